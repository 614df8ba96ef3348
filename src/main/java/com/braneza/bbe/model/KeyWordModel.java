/*
 * Stores search keywords in a local keyword table, scoped by company, site and user. Each method
 * opens a database through DBOpenHelper and closes it before returning. add inserts one row, find
 * returns up to ten of the newest rows for the current scope, and delete removes a row by id
 * within that scope. The scope values are read once from the "userInfo" preferences in the
 * constructor, so a change of user needs a new instance.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.bbe.been.SearchKeyWord;

import java.util.ArrayList;

/***
 *    搜索关键字的Model
 */
public class KeyWordModel extends BaseModel{

    private SQLiteDatabase db;
    private DBOpenHelper helper;
    private SharedPreferences shared;
    private String company;
    private String site;
    private String userid;

    public KeyWordModel(Context context) {
        super(context);
        helper = new DBOpenHelper(context);
        shared = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");

    }

    /**
     * Each call inserts a new row, so a text searched twice is stored twice and can show up twice
     * in find.
     */
    public void add(SearchKeyWord keyWord) {

        db = helper.getWritableDatabase();
        db.execSQL("insert into keyword (text,company,site,useridd) values(?,?,?,?)",new Object[]{
                keyWord.getText(),company,site,userid
        });
        db.close();
    }

    public ArrayList<SearchKeyWord> find() {
        db = helper.getWritableDatabase();
        ArrayList<SearchKeyWord> list = new ArrayList<SearchKeyWord>();
        // Rows come back newest first by keyid; the limit is bound as the string "10", which
        // SQLite accepts as a number.
        Cursor cursor = db.rawQuery(
                "select * from keyword where company=? and site=? and useridd=? order by keyid desc limit ?",
                new String[]{ company,site, userid, "10"});
        cursor.moveToLast();

        cursor.moveToFirst();
        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        while (!cursor.isAfterLast()) {
            SearchKeyWord mLeague5 = new SearchKeyWord();
            mLeague5.setId(cursor.getString(cursor.getColumnIndex("keyid")));
            mLeague5.setText(cursor.getString(cursor.getColumnIndex("text")));
            list.add(mLeague5);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    public void delete(SearchKeyWord keyWord) {
        int flag = -1;
        db = helper.getWritableDatabase();
        // The scope columns are matched too, so an id that belongs to another user or site deletes
        // nothing.
        db.execSQL("delete from keyword where keyid=? and company=? and site=? and useridd=?",
                new Object[] {keyWord.getId(),company,site,userid});

        if (flag == 1) {
            Log.i("zz", "删除成功");
        }
        db.close();
    }
}
