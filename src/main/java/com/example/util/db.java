/*
 * SQLiteOpenHelper that creates the config, news and notice tables and offers single-call helpers
 * for statements and queries. Each helper first opens the database into the public field d.
 * execute closes it afterwards, while select leaves it open for the returned cursor.
 */
package com.example.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class db extends SQLiteOpenHelper {

	public SQLiteDatabase d = null;
	
    public db(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
          super(context, name, factory, version);
    }
    public db(Context context, String name, int version) {
        super(context, name, null, version);
  }
    public void connect()
    {
    	d = this.getReadableDatabase();
    }
    public void close()
    {
    	d.close();
    }
	@Override
	public void onCreate(SQLiteDatabase d) {
		this.createDataTable(d);	
	}

	@Override
	public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
		// An upgrade drops all three tables and recreates them, so all stored rows are lost and
		// the config row is seeded again.
		d.execSQL("drop table config");
		d.execSQL("drop table news");
		d.execSQL("drop table notice");
		this.createDataTable(d);
	}

	public void createDataTable(SQLiteDatabase d)
	{
		// Most columns have no declared type, so SQLite keeps values as given. config starts with
		// one row, id 1, with empty strings and autologin 0.
		d.execSQL("create table config (id integer,number,name,autologin integer,snumber)");
		d.execSQL("insert into config (id,number,name,autologin,snumber) values (1,'','',0,'')");
		
		d.execSQL("create table news (id integer,atitle,acontent,adate,astate,aimage integer,acid integer)");
		
		d.execSQL("create table notice (id integer,ntitle,ncontent,ndate,nstate integer)");
	}
	
	public void execute(String sql)
	{
		
		this.connect();
		this.d.execSQL(sql);
		this.d.close();

	}
	public void execute(String sql, Object[] args)
	{
		this.connect();
		this.d.execSQL(sql, args);
		this.d.close();
	}
	/**
	 * The caller must close the cursor; the database stays open.
	 */
	public Cursor select(String sql)
	{
		this.connect();
		Cursor c = this.d.rawQuery(sql, null);
		return c;
	}
	// returns the first column of the first row, or "" when there is none
	@SuppressLint("NewApi")
	public Object result(String sql)
	{

		this.connect();
		Cursor c = this.d.rawQuery(sql, null);
		
		// Only the first row is read; a NULL value falls out of the switch and also yields "".
		// The cursor is closed on every return.
		try {
		while (c.moveToNext()) {
			
			int type = c.getType(0);
			switch(type)
			{
				case Cursor.FIELD_TYPE_BLOB:
					return c.getBlob(0);
				case Cursor.FIELD_TYPE_FLOAT:
					return c.getFloat(0);
				case Cursor.FIELD_TYPE_INTEGER:
					return c.getInt(0);
				case Cursor.FIELD_TYPE_STRING:
					return c.getString(0);
			}
			break;
		}
		

			return "";
		} finally {
			c.close();
		}

	}
	
}
