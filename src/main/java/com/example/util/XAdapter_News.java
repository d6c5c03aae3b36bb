/*
 * Backs the list with the local news table, filtered by the category id cid, so stored rows show
 * before the network is asked and fetched rows are kept. All queries go through Memory.d.
 */
package com.example.util;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XAdapter_News extends XAdapterWithStorage {

	
	
	
	public XAdapter_News(Context _ctx, int _holeId, int _xmlId,
			String[] _keys, int[] _ids, DataBack db) {
		super(_ctx, _holeId, _xmlId, _keys, _ids, db);
	}

	public String cid = "0";
	
	@Override
	protected int getMaxId() {
		// ifnull makes an empty category give 0, which sends StartBind to the network.
		return Integer.parseInt(Memory.d.result("select ifnull(max(id),0) from news where acid=" + cid).toString());
	}
	@Override
	protected int getMinId() {
		return Integer.parseInt(Memory.d.result("select ifnull(min(id),0) from news where acid=" + cid).toString());
	}

	@Override
	protected List<Map<String, Object>> getPrevNews(int minid) {
		// Returns up to 10 rows below minid, newest first, keyed like the rows the list binds; the
		// astate column goes under "state".
		Cursor c = Memory.d.select("select id,atitle,acontent,adate,astate,aimage from news where acid=" + cid + " and id<" + minid + " order by id desc limit 10");
		List<Map<String, Object>> lm2 = new ArrayList<Map<String,Object>>();
		
		while(c.moveToNext())
		{
			Map<String,Object> m = new HashMap<String, Object>();
			m.put("id", String.valueOf(c.getInt(0)));
			m.put("atitle", c.getString(1));
			m.put("acontent", c.getString(2));
			m.put("adate", c.getString(3));
			m.put("state", String.valueOf(c.getInt(4)));
			m.put("aimage", c.getString(5));
			lm2.add(m);
		}
		c.close();
		return lm2;
	}

	@Override
	protected void saveNews(List<Map<String, Object>> items) {
		for(Map<String,Object> m : items)
		{
			int id = Integer.parseInt(m.get("id").toString());
			// Only ids not yet stored are inserted, so repeated replies add no duplicates. astate
			// is written as 0 and acid as the row holds it.
			if(Memory.d.result("select count(*) from news where id=" + id).toString().equals("0"))
			{
				Memory.d.execute("insert into news (id,atitle,acontent,adate,astate,acid,aimage) values (?,?,?,?,0,?,?)",
						new Object[] { String.valueOf(m.get("id")), String.valueOf(m.get("atitle")), String.valueOf(m.get("acontent")),
								String.valueOf(m.get("adate")), m.get("acid"), String.valueOf(m.get("aimage")) });
			}
		}
		
	}

}
