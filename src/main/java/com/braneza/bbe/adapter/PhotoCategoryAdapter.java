/*
 * Shows categories with the one whose flag is "1" highlighted; the selection lives in the Category
 * flags, and the adapter keeps no selected index of its own.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Category;
import com.braneza.bbe.widget.AbsObjectAdapter;

import java.util.List;

/**
 * 商城分类、排序弹出列表：每行显示名称，flag 为 "1" 的一项是当前选中的，标色并打勾。
 */
public class PhotoCategoryAdapter extends AbsObjectAdapter<Category> {

	public PhotoCategoryAdapter(Context context, List<Category> categorys) {
		super(context, categorys, R.layout.item_photo_category);
	}

	@Override
	protected void setData(int pos, View convertView, Category itemData) {
		TextView title = (TextView) getViewFromHolder(convertView, R.id.tvCategoryTitle);
		title.setText(itemData.getTitle());
		// Both branches set the colour and the check visibility, so a recycled row that showed a
		// selected item is reset when it shows an unselected one.
		boolean selected = "1".equals(itemData.getFlag());
		title.setTextColor(Color.parseColor(selected ? "#ff6600" : "#333333"));
		getViewFromHolder(convertView, R.id.tvCategorySelected).setVisibility(selected ? View.VISIBLE : View.GONE);
	}
}
