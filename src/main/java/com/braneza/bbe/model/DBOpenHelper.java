/*
 * Creates and opens the app's local SQLite database through Android's SQLiteOpenHelper, under a
 * fixed file name at schema version 1. The first time a caller asks for the database, onCreate
 * builds all eleven tables in one pass; later opens at the same version skip it. Every table keys
 * its rows on an autoincrement integer and stores every other column as varchar text. Every table
 * also carries company and site columns, and most add a user identifier column beside them.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's private databases directory; changing it starts an
     * empty database next to the old file.
     */
    private static final String DBNAME = "newbbe.db";
    /**
     * Stored inside the database file; raising it makes SQLiteOpenHelper call onUpgrade on an
     * existing file instead of onCreate, so tables added to onCreate reach only fresh installs
     * unless onUpgrade creates them too.
     */
    private static final int VERSION = 1;

    /**
     * Passing null for the cursor factory gives the platform's default cursors; nothing is opened
     * or created until the helper's database is first requested.
     */
    public DBOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    //onCreate什么时候调用？当应用程序第一次访问数据库的时候这个方法才执行
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every column here has text affinity, so quantity and integral come back as strings and
        // sort as text: "10" orders before "9" unless the query casts them.
        db.execSQL("create table buys (_id integer primary key autoincrement," +
                "quantity varchar(100)," +//数量
                "productid varchar(100)," +//商品ID

                "name varchar(20)," +
                "integral varchar(100)," +
                "imgurl varchar(100)," +
                "isbuy varchar(2)," +
                "flag varchar(2)," +
                "company varchar(20), " +//公司
                "site varchar(20)," +
                "userid varchar(20)," +//个人用户标识
                "points_isspecial varchar(100)," +
                "points_special varchar(100))");
        db.execSQL("create table companys (_id integer primary key autoincrement," +
                "id varchar(20)," +
                "title varchar(20)," +
                "text varchar(20)," +
                "time varchar(20)," +//时间
                "flag varchar(20)," +
                "company varchar(20), " +//公司
                "site varchar(20)," +
                "userid varchar(20))");//个人标识

        // SQLiteOpenHelper runs onCreate inside one transaction, so if any statement throws, none
        // of the tables survive; these log lines only show how far creation got.
        Log.i("aa", "表创建成功1");
        // Has both a userid and a useridd column, and todaybirth below uses the identical column
        // list, so rows map between the two tables column for column.
        db.execSQL("create table birthdays (_id integer primary key autoincrement," +
                "userid varchar(20)," +
                "name varchar(20)," +//名字
                "sex varchar(20)," +
                "url varchar(20)," +
                "flag varchar(20)," +
                "company varchar(20), " +//公司
                "site varchar(20)," +
                "useridd varchar(20)," +//个人标识
                "birth varchar(20))");

        db.execSQL("create table todaybirth (_id integer primary key autoincrement," +
                "userid varchar(20)," +
                "name varchar(20)," +//名字
                "sex varchar(20)," +
                "url varchar(20)," +
                "flag varchar(20)," +
                "company varchar(20), " +//公司
                "site varchar(20)," +
                "useridd varchar(20)," +//个人标识
                "birth varchar(20))");
        Log.i("aa", "表创建成功2");

        // liulan, promote, hot, point and new share these goods columns; promote and hot add flag,
        // and hot, point and new add pageall, while product uses its own column names.
        db.execSQL("create table liulan(_id integer primary key autoincrement," +
                "proid varchar(20)," +//商品ID
                "title varchar(20)," +//商品名称
                "image varchar(20)," +//商品图片地址
                "points varchar(20)," +//所需积分
                "isspecial varchar(20)," +//是否是特价
                "points_yuan varchar(20)," +
                "sales varchar(20)," +
                "company varchar(20), " +//公司
                "site varchar(20)," +
                "useridd varchar(20))");//个人标识
        db.execSQL("create table product(_id integer primary key autoincrement," +
                "productid varchar(20)," +
                "proname varchar(20)," +
                "propoints varchar(20)," +
                "prosales varchar(20)," +
                "proimag varchar(20)," +
                "company varchar(20), " +//公司
                "site varchar(20)," +
                "useridd varchar(20))");//个人标识
        Log.i("aa", "表创建成功3");


        db.execSQL("create table promote(_id integer primary key autoincrement," +
                "proid varchar(20)," +//商品ID
                "title varchar(20)," +//商品名称
                "image varchar(20)," +//商品图片地址
                "points varchar(20)," +//所需积分
                "isspecial varchar(20)," +//是否是特价
                "points_yuan varchar(20)," +
                "sales varchar(20)," +
                "company varchar(20), " +//公司
                "site varchar(20)," +
                "useridd varchar(20)," +//个人标识
                "flag varchar(10))");

        db.execSQL("create table hot(_id integer primary key autoincrement," +
                "proid varchar(20)," +//商品ID
                "title varchar(20)," +//商品名称
                "image varchar(20)," +//商品图片地址
                "points varchar(20)," +//所需积分
                "isspecial varchar(20)," +//是否是特价
                "points_yuan varchar(20)," +
                "sales varchar(20)," +
                "company varchar(20), " +//公司
                "site varchar(20)," +
                "useridd varchar(20)," +//个人标识
                "flag varchar(10)," +
                "pageall varchar(20))");

        db.execSQL("create table point(_id integer primary key autoincrement," +
                "proid varchar(20)," +//商品ID
                "title varchar(20)," +//商品名称
                "image varchar(20)," +//商品图片地址
                "points varchar(20)," +//所需积分
                "isspecial varchar(20)," +//是否是特价
                "points_yuan varchar(20)," +
                "sales varchar(20)," +
                "company varchar(20), " +//公司
                "site varchar(20)," +
                "useridd varchar(20)," +//个人标识
                "pageall varchar(20))");

        db.execSQL("create table new(_id integer primary key autoincrement," +
                "proid varchar(20)," +//商品ID
                "title varchar(20)," +//商品名称
                "image varchar(20)," +//商品图片地址
                "points varchar(20)," +//所需积分
                "isspecial varchar(20)," +//是否是特价
                "points_yuan varchar(20)," +
                "sales varchar(20)," +
                "company varchar(20), " +//公司
                "site varchar(20)," +
                "useridd varchar(20)," +//个人标识
                "pageall varchar(20))");


        // Unlike the other tables, the key here is named keyid rather than _id, so a cursor over
        // this table needs the key aliased as _id before Android's CursorAdapter can use it.
        db.execSQL("create table keyword(keyid integer primary key autoincrement," +
                "text varchar(20)," +
                "company varchar(20), " +//公司
                "site varchar(20)," +
                "useridd varchar(20))");//个人标识
    }

    /**
     * Empty, so bumping VERSION leaves every existing table and row as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //如果需要更改数据库的表结构，就在这个地方去实现，不要去更改onCreate方法
    }

}
