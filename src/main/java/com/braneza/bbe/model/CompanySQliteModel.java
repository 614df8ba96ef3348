/*
 * Stores company bulletins in the local SQLite table "companys", keyed by bulletin id and scoped
 * by the company, site and user ids read from "userInfo" at construction. add inserts a row,
 * update changes only the flag, and select rebuilds CompanyBrocast objects for the current scope.
 * Each call opens a writable database into the shared db field and closes it before returning.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braneza.bbe.been.CompanyBrocast;

import java.util.ArrayList;

public class CompanySQliteModel {
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private SharedPreferences shared;
	private String company,site,userid;
	
	public CompanySQliteModel(Context context) {
		helper = new DBOpenHelper(context);
		shared=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		company=shared.getString("companyId", "");
		site=shared.getString("siteId", "");
		userid=shared.getString("userId", "");
	}
	
	public void add(CompanyBrocast cbrocast){
		db = helper.getWritableDatabase();
		// The bulletin body goes into the column "text" from getCont, and select reads it back
		// with setCont.
		db.execSQL("insert into companys (id,title,text,time,flag,company,site,userid) values (?,?,?,?,?,?,?,?)",
				new Object[]{
				cbrocast.getId(),cbrocast.getTitle(),
				cbrocast.getCont(),cbrocast.getTime(),
				cbrocast.getFlag(),company,site,userid});
		db.close();
	}

	public void update(CompanyBrocast cbrocast){
		db = helper.getWritableDatabase();
		// Matches on bulletin id within the current company, site and user, so only this scope's
		// copy of the bulletin gets the new flag.
		db.execSQL("update companys set flag=? where id=? and company=? and site=? and userid=?",
				new Object[]{
				cbrocast.getFlag(),cbrocast.getId(),company,site,userid});
		db.close();
	}
	
	public ArrayList<CompanyBrocast> select(){
		db=helper.getWritableDatabase();
		ArrayList<CompanyBrocast>list=new ArrayList<CompanyBrocast>(); 
		Cursor cursor=db.rawQuery("select * from companys where company=? and site=? and userid=?", new String[]{company,site,userid}); 
		CompanyBrocast cbrocast;
		cursor.moveToFirst();
		
		// On an empty result the cursor starts after the last row, so the loop body never runs and
		// an empty list is returned.
		for(cursor.moveToFirst();!cursor.isAfterLast();){
			cbrocast=new CompanyBrocast(); 
			cbrocast.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			cbrocast.setCont(cursor.getString(cursor.getColumnIndex("text")));
			cbrocast.setTime(cursor.getString(cursor.getColumnIndex("time")));
			cbrocast.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
			cbrocast.setId(cursor.getString(cursor.getColumnIndex("id")));
			list.add(cbrocast);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return list;
	}
}
