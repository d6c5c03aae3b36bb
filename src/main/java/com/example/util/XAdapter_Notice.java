package com.example.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps no rows locally and only remembers the highest notice id saved, so StartBind can send it
 * as maxid once it is above 0.
 */
public class XAdapter_Notice extends XAdapterWithStorage {

	public XAdapter_Notice(Context _ctx, int _holeId, int _xmlId,
			String[] _keys, int[] _ids, DataBack db) {
		super(_ctx, _holeId, _xmlId, _keys, _ids, db);

	}

	int max = 0;
	
	@Override
	protected int getMaxId() {
		return this.max;
	}
	@Override
	protected int getMinId() {
		return 0;
	}

	@Override
	protected List<Map<String, Object>> getPrevNews(int minid) {
		List<Map<String, Object>> lm2 = new ArrayList<Map<String,Object>>();
		return lm2;
	}

	@Override
	protected void saveNews(List<Map<String, Object>> items) {
		for(Map<String,Object> m: items)
		{
			int id = Integer.parseInt(m.get("id").toString());
			// Raises max to the highest id in each saved reply.
			if(id > this.max)
			{
				this.max = id;
			}
		}
		
	}

}
