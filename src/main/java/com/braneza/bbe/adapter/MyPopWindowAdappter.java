/*
 * Shows each Site's name in an item_my_pop_window row of the login page's site list.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Site;
import com.braneza.bbe.widget.AbsObjectAdapter;

import java.util.List;

/**
 * 登录页选择平台的弹出列表：每行显示一个站点（Site）的名称。
 */
public class MyPopWindowAdappter extends AbsObjectAdapter<Site> {

	public MyPopWindowAdappter(Context context, List<Site> sites) {
		super(context, sites, R.layout.item_my_pop_window);
	}

	@Override
	protected void setData(int pos, View convertView, Site itemData) {
		((TextView) getViewFromHolder(convertView, R.id.tvSiteName)).setText(itemData.name);
	}
}
