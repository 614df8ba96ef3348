/*
 * Keeps the shopping cart in the local SQLite table "buys" through DBOpenHelper, with every row
 * scoped by the company, site and user ids read from "userInfo" when the model is built. add
 * inserts a row, update changes quantity and flag, find rebuilds CartItem and Product objects from
 * the matching rows, and delete removes a product's rows. Each method opens a writable database
 * into the shared db field, so calls on one instance should not overlap. A model built while the
 * preferences are empty keeps empty ids until it is recreated.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.Product;

import java.util.ArrayList;
import java.util.List;

public class BuyCarModel {

    private DBOpenHelper helper;
    private SQLiteDatabase db;
    private SharedPreferences shared;
    private String company,site,userid;

    public BuyCarModel(Context context) {
        helper = new DBOpenHelper(context);
        //初始化共享变量
        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");
    }

    /**
     * Inserts without checking for an existing row, so adding the same product twice gives two
     * rows, and update would then change both of them together.
     */
    public void add(CartItem cartItem) {
        db = helper.getWritableDatabase();

        db.execSQL(
                "insert into buys (quantity,productid,name,integral,imgurl,flag,company,site,userid,points_isspecial,points_special) values (?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {
                        cartItem.getQuantity(),
                        cartItem.getProduct().getProductid(),
                        cartItem.getProduct().getTitle(),
                        cartItem.getProduct().getPoints(),
                        cartItem.getProduct().getImage(),
                        cartItem.getFlag(),
                        company,
                        site,
                        userid,
                        cartItem.getProduct().getPoints_isspecial(),
                        cartItem.getProduct().getPoints_special()
                });
        db.close();
    }

    /**
     * Matches on product id plus the stored company, site and user, so every row for that product
     * in this scope gets the new quantity and flag.
     */
    public void update(CartItem cartItem) {
        db = helper.getWritableDatabase();
        db.execSQL(
                "update buys set quantity=?,flag=? where productid=? and company=? and site=? and userid=? ",
                new Object[] {
                        cartItem.getQuantity(),
                        cartItem.getFlag(),
                        cartItem.getProduct().getProductid(),
                        company,
                        site,
                        userid
                });
        db.close();
    }

    /**
     * 获取所有的item
     */
    public List<CartItem> find() {
        List<CartItem> list = new ArrayList<CartItem>();
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "select * from buys where company=? and site=? and userid=?",new String[]{company, site, userid});

        cursor.moveToFirst();
        // The loop advances with moveToNext at the end of its body. On an empty result the cursor
        // is already after the last row, so an empty list comes back.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); ) {
            CartItem cartItem=new CartItem();
            Product product=new Product();
            // A null quantity column makes Integer.valueOf throw NumberFormatException.
            cartItem.setQuantity(Integer.valueOf(cursor.getString(cursor.getColumnIndex("quantity"))));
            Log.i("cc", "数量"+cursor.getString(cursor.getColumnIndex("quantity")));
            cartItem.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
            product.setImage(cursor.getString(cursor.getColumnIndex("imgurl")));
            product.setTitle(cursor.getString(cursor.getColumnIndex("name")));
            product.setPoints(cursor.getString(cursor.getColumnIndex("integral")));
            product.setPoints_isspecial(cursor.getString(cursor.getColumnIndex("points_isspecial")));
            product.setPoints_special(cursor.getString(cursor.getColumnIndex("points_special")));
            Log.i("cc", "积分"+cursor.getString(cursor.getColumnIndex("integral")));
            product.setProductid(cursor.getString(cursor.getColumnIndex("productid")));
            cartItem.setProduct(product);
            list.add(cartItem);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return list;
    }

    public void delete(int productId) {
        db = helper.getWritableDatabase();
        // The int id is turned into text with String.valueOf (42 becomes "42") so it can be bound
        // against the productid column.
        db.execSQL("delete from buys where productid=? and company=? and site=? and userid=?", new String[]{String.valueOf(productId),company, site, userid});
    }

}
