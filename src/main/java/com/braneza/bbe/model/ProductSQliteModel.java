/*
 * Keeps four local lists of products in the SQLite tables promote, hot, new and point, each row
 * tagged with the company, site and user id read from the "userInfo" preferences when the model is
 * built. Every add, find and delete call opens a database from the helper, runs one statement and
 * closes it before returning, so no connection stays open between calls. Rows written by an add
 * method come back from the matching find method as new Product objects, and a delete removes them
 * by product id within the same company, site and user scope.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braneza.bbe.been.Product;

import java.util.ArrayList;

public class ProductSQliteModel {

    /**
     * Reassigned by every method from helper and closed before that method returns, so it holds no
     * usable connection between calls.
     */
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    private SharedPreferences shared;
    /**
     * Scope values captured once in the constructor; an instance built before the preferences
     * change keeps writing and reading under the old company, site and user, and missing keys
     * become empty strings that are stored and matched as they are.
     */
    private String userid;
    private String company;
    private String site;

    public ProductSQliteModel(Context context) {
        helper = new DBOpenHelper(context);
        // The same preference file and keys as the network models, so local rows follow whoever
        // was logged in when this model was built.
        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");
    }

    /**
     * Inserts one row into promote; the eleven placeholders are bound in the order of the column
     * list, so the value array and the column list must be changed together. The product's flag is
     * stored here and returned by find, which the other tables do not keep.
     */
    public void add(Product product) {
        db = helper.getWritableDatabase();
        Log.i("zz", "添加时的商品id" + product.getProductid());
        db.execSQL(
                "insert into promote (proid,title,image,points,isspecial,points_yuan,sales,company,site,useridd,flag) values(?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {product.getProductid(), product.getName(),
                        product.getImage(), product.getPoints(),
                        product.getPoints_isspecial(),
                        product.getPoints_special(), product.getSales(),
                        company, site, userid, product.getFlag()});
        db.close();
    }

    /**
     * Reads every promote row for the current company, site and user and rebuilds one Product per
     * row from its named columns, including flag; the page field is left unset because it is not
     * read here.
     */
    public ArrayList<Product> find() {
        db = helper.getWritableDatabase();
        ArrayList<Product> data = new ArrayList<Product>();
        Cursor cursor = db
                .rawQuery(
                        "select * from promote where company=? and site=? and useridd=?",
                        new String[] {company, site, userid});
        // On an empty result the cursor is already after the last row, so the loop body never runs
        // and an empty list is returned.
        cursor.moveToFirst();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Product product = new Product();
            // Columns are looked up by name rather than position, so column order in the table
            // does not matter, but each name must exist in the query result.
            product.setProductid(cursor.getString(cursor
                    .getColumnIndex("proid")));
            product.setName(cursor.getString(cursor.getColumnIndex("title")));
            product.setImage(cursor.getString(cursor.getColumnIndex("image")));
            product.setPoints(cursor.getString(cursor.getColumnIndex("points")));
            product.setSales(cursor.getString(cursor.getColumnIndex("sales")));
            product.setPoints_isspecial(cursor.getString(cursor
                    .getColumnIndex("isspecial")));
            product.setPoints_special(cursor.getString(cursor
                    .getColumnIndex("points_yuan")));
            product.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
            data.add(product);
            cursor.moveToNext();
        }
        // The cursor is closed before the database it was read from.
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Removes every promote row with this product id in the current scope, so duplicates that add
     * inserted go together; only the product's id is used.
     */
    public void delete(Product product) {
        int i = -1;
        db = helper.getWritableDatabase();
        db.execSQL(
                "delete from promote where proid=? and company=? and site=? and useridd=?",
                new Object[] {product.getProductid(), company, site, userid});
        if (i == 1) {
            Log.i("zz", "删除成功");
        }
        db.close();
    }

    /**
     * Same as add but for the hot table, storing the product's page value in pageall in place of
     * the flag.
     */
    public void addhot(Product product) {
        db = helper.getWritableDatabase();
        Log.i("zz", "添加时的商品id" + product.getProductid());
        db.execSQL(
                "insert into hot (proid,title,image,points,isspecial,points_yuan,sales,company,site,useridd,pageall) values(?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {product.getProductid(), product.getName(),
                        product.getImage(), product.getPoints(),
                        product.getPoints_isspecial(),
                        product.getPoints_special(), product.getSales(),
                        company, site, userid, product.getPage()});
        db.close();
    }

    /**
     * Mirrors find for hot, reading pageall back into the product's page and leaving flag unset.
     */
    public ArrayList<Product> findhot() {
        db = helper.getWritableDatabase();
        ArrayList<Product> data = new ArrayList<Product>();
        Cursor cursor = db
                .rawQuery(
                        "select * from hot where company=? and site=? and useridd=?",
                        new String[] {company, site, userid});
        cursor.moveToFirst();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Product product = new Product();
            product.setProductid(cursor.getString(cursor
                    .getColumnIndex("proid")));
            Log.i("zz", "查询时的商品id" + product.getProductid());
            product.setName(cursor.getString(cursor.getColumnIndex("title")));
            product.setImage(cursor.getString(cursor.getColumnIndex("image")));
            product.setPoints(cursor.getString(cursor.getColumnIndex("points")));
            product.setSales(cursor.getString(cursor.getColumnIndex("sales")));
            product.setPoints_isspecial(cursor.getString(cursor
                    .getColumnIndex("isspecial")));
            product.setPoints_special(cursor.getString(cursor
                    .getColumnIndex("points_yuan")));
            product.setPage(cursor.getString(cursor.getColumnIndex("pageall")));
            data.add(product);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Deletes from hot by product id within the current company, site and user.
     */
    public void deletehot(Product product) {
        int i = -1;
        db = helper.getWritableDatabase();
        db.execSQL(
                "delete from hot where proid=? and company=? and site=? and useridd=?",
                new Object[] {product.getProductid(), company, site, userid});
        Log.i("zz", "删除成功");
        if (i == 1) {
            Log.i("zz", "删除成功");
        }
        db.close();
    }

    /**
     * Same layout as addhot, written to the new table, with page stored in pageall.
     */
    public void addnew(Product product) {
        db = helper.getWritableDatabase();
        Log.i("zz", "添加时的商品id" + product.getProductid());
        db.execSQL(
                "insert into new (proid,title,image,points,isspecial,points_yuan,sales,company,site,useridd,pageall) values(?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {product.getProductid(), product.getName(),
                        product.getImage(), product.getPoints(),
                        product.getPoints_isspecial(),
                        product.getPoints_special(), product.getSales(),
                        company, site, userid, product.getPage()});
        db.close();
    }

    /**
     * Reads the new table for the current scope the same way findhot reads hot, page included.
     */
    public ArrayList<Product> findnew() {
        db = helper.getWritableDatabase();
        ArrayList<Product> data = new ArrayList<Product>();
        Cursor cursor = db
                .rawQuery(
                        "select * from new where company=? and site=? and useridd=?",
                        new String[] {company, site, userid});
        cursor.moveToFirst();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Product product = new Product();
            product.setProductid(cursor.getString(cursor
                    .getColumnIndex("proid")));
            Log.i("zz", "查询时的商品id" + product.getProductid());
            product.setName(cursor.getString(cursor.getColumnIndex("title")));
            product.setImage(cursor.getString(cursor.getColumnIndex("image")));
            product.setPoints(cursor.getString(cursor.getColumnIndex("points")));
            product.setSales(cursor.getString(cursor.getColumnIndex("sales")));
            product.setPoints_isspecial(cursor.getString(cursor
                    .getColumnIndex("isspecial")));
            product.setPoints_special(cursor.getString(cursor
                    .getColumnIndex("points_yuan")));
            product.setPage(cursor.getString(cursor.getColumnIndex("pageall")));
            data.add(product);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Removes rows from new by product id within the current company, site and user.
     */
    public void deletenew(Product product) {
        int i = -1;
        db = helper.getWritableDatabase();
        db.execSQL(
                "delete from new where proid=? and company=? and site=? and useridd=?",
                new Object[] {product.getProductid(), company, site, userid});
        if (i == 1) {
            Log.i("zz", "删除成功");
        }
        db.close();
    }

    /**
     * Inserts into point with ten values: neither flag nor page is stored, so products read back
     * by findpoint carry only the shared fields.
     */
    public void addpoint(Product product) {
        db = helper.getWritableDatabase();
        Log.i("zz", "添加时的商品id" + product.getProductid());
        db.execSQL(
                "insert into point (proid,title,image,points,isspecial,points_yuan,sales,company,site,useridd) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[] {product.getProductid(), product.getName(),
                        product.getImage(), product.getPoints(),
                        product.getPoints_isspecial(),
                        product.getPoints_special(), product.getSales(),
                        company, site, userid});
        db.close();
    }

    /**
     * Reads point rows for the current scope; flag and page are not set on the returned products.
     */
    public ArrayList<Product> findpoint() {
        db = helper.getWritableDatabase();
        ArrayList<Product> data = new ArrayList<Product>();
        Cursor cursor = db
                .rawQuery(
                        "select * from point where company=? and site=? and useridd=?",
                        new String[] {company, site, userid});
        cursor.moveToFirst();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Product product = new Product();
            product.setProductid(cursor.getString(cursor
                    .getColumnIndex("proid")));
            Log.i("zz", "查询时的商品id" + product.getProductid());
            product.setName(cursor.getString(cursor.getColumnIndex("title")));
            product.setImage(cursor.getString(cursor.getColumnIndex("image")));
            product.setPoints(cursor.getString(cursor.getColumnIndex("points")));
            product.setSales(cursor.getString(cursor.getColumnIndex("sales")));
            product.setPoints_isspecial(cursor.getString(cursor
                    .getColumnIndex("isspecial")));
            product.setPoints_special(cursor.getString(cursor
                    .getColumnIndex("points_yuan")));
            data.add(product);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Removes rows from point by product id within the current company, site and user.
     */
    public void deletepoint(Product product) {
        int i = -1;
        db = helper.getWritableDatabase();
        db.execSQL(
                "delete from point where proid=? and company=? and site=? and useridd=?",
                new Object[] {product.getProductid(), company, site, userid});
        if (i == 1) {
            Log.i("zz", "删除成功");
        }
        db.close();
    }
}
