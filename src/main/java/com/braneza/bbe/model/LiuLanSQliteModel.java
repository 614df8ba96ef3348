/*
 * Keeps a local history of viewed products in the liulan table, scoped by company, site and user
 * read once from "userInfo" preferences. It does not extend BaseModel and makes no server calls;
 * each method opens the database through DBOpenHelper and closes it before returning. add stores
 * one row per call, find rebuilds Product objects from the last ten rows for the scope, and delete
 * removes rows by product id.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braneza.bbe.been.Product;

import java.util.ArrayList;

/***
 *    浏览记录的Model
 */
public class LiuLanSQliteModel {

    private SQLiteDatabase db;
    private DBOpenHelper helper;
    private SharedPreferences shared;
    private String company;
    private String site;
    private String userid;

    public LiuLanSQliteModel(Context context) {

        helper = new DBOpenHelper(context);
        shared = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");
    }

    public void add(Product product) {

        db = helper.getWritableDatabase();
        Log.i("zz","添加时的商品id"+product.getProductid());
        // Each call adds a new row even for a product already stored, so duplicates are possible;
        // getPoints_special is written to the points_yuan column, and find reads that column back
        // into the same field.
        db.execSQL("insert into liulan (proid,title,image,points,isspecial,points_yuan,sales,company,site,useridd) values(?,?,?,?,?,?,?,?,?,?)",new Object[]{
                product.getProductid(),product.getTitle(),product.getImage(),product.getPoints(),product.getPoints_isspecial(),product.getPoints_special(),product.getSales(),company,site,userid
        });
        db.close();
    }

    public ArrayList<Product> find() {
        db = helper.getWritableDatabase();
        ArrayList<Product> list = new ArrayList<Product>();
        // The ten most recently added rows come back, shown oldest first.
        Cursor cursor = db.rawQuery("select * from (select * from liulan where company=? and site=? and useridd=? order by _id desc limit ?) order by _id",
                new String[]{ company,site, userid, "10"});
        cursor.moveToFirst();

        cursor.moveToFirst();
        // Columns are looked up by name for each row; on an empty result isAfterLast is true at
        // once and an empty list is returned.
        while (!cursor.isAfterLast()) {
            Product mLeague5 = new Product();
            mLeague5.setProductid(cursor.getString(cursor.getColumnIndex("proid")));
            Log.i("zz","查询时的商品id"+mLeague5.getProductid());
            mLeague5.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            mLeague5.setImage(cursor.getString(cursor.getColumnIndex("image")));
            mLeague5.setPoints(cursor.getString(cursor.getColumnIndex("points")));
            mLeague5.setSales(cursor.getString(cursor.getColumnIndex("sales")));
            mLeague5.setPoints_isspecial(cursor.getString(cursor.getColumnIndex("isspecial")));
            mLeague5.setPoints_special(cursor.getString(cursor.getColumnIndex("points_yuan")));

            list.add(mLeague5);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    public void delete(Product product) {
        int flag = -1;
        db = helper.getWritableDatabase();
        // Removes every row with this product id in the current scope, including duplicates left
        // by repeated adds.
        db.execSQL("delete from liulan where proid=? and company=? and site=? and useridd=?",
                new Object[] {product.getProductid(),company,site,userid});

        if (flag == 1) {
            Log.i("zz", "删除成功");
        }
        db.close();
    }
}
