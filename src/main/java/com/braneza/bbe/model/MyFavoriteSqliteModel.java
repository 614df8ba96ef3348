/*
 * Keeps favorite products in a local SQLite table named "product", scoped to the user, company and
 * site read from the "userInfo" preferences. add inserts a row, delete removes one product within
 * that scope, and select returns every row of the scope as Product objects. Each method opens the
 * database through DBOpenHelper and closes it before returning, so the calls do not depend on each
 * other.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braneza.bbe.been.Product;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteSqliteModel {
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private String userid;
	private String company;
	private String site;
	private SharedPreferences shared;
	public MyFavoriteSqliteModel(Context context)
	{
		helper=new DBOpenHelper(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		company=shared.getString("companyId", "");
		site=shared.getString("siteId", "");
		// The scope is fixed when the object is built, so a user or site change needs a new
		// instance.
		userid=shared.getString("userId", "");
	}
	public void add(Product products){
		db =helper.getWritableDatabase();
		String sql="insert into product(productid,proname,propoints,prosales,proimag,company,site,useridd) values(?,?,?,?,?,?,?,?)";
		// The binding order must match the column list: five product fields, then company, site
		// and user id.
		db.execSQL(sql, new Object[]{products.getProductid(),products.getTitle(),products.getPoints(),products.getSales(),products.getImage(),company,site,userid});
		db.close();
	}
	public void delete(Product products){
		db =helper.getWritableDatabase();
		// Only the current scope's row is removed, and an unmatched product deletes nothing.
		String sql ="delete from product where productid=? and  useridd=? and company=? and site=?";
		db.execSQL(sql, new Object[]{products.getProductid(),userid,company,site});
		db.close();
	}
	public List<Product> select(){
		db =helper.getWritableDatabase();
		List<Product> products=new ArrayList<Product>();
		String sql ="select * from product where company=? and site=? and useridd=? ";
		// The arguments follow the placeholder order: company, site, user id.
		Cursor c=db.rawQuery(sql, new String[]{company,site,userid});
		c.moveToFirst();
		c.moveToFirst();
		// On an empty result, moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		while(!c.isAfterLast()){
			Product pro=new Product();
			// Columns are looked up by name, so the table's column order does not matter. The
			// scope columns are not copied into Product.
			pro.setProductid(c.getString(c.getColumnIndex("productid")));
			pro.setPoints(c.getString(c.getColumnIndex("propoints")));
			pro.setSales(c.getString(c.getColumnIndex("prosales")));
			pro.setImage(c.getString(c.getColumnIndex("proimag")));
			pro.setTitle(c.getString(c.getColumnIndex("proname")));
			products.add(pro);
			c.moveToNext();
		}
		c.close();
		db.close();
		return products;
	}
}
