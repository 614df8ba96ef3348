/*
 * Adds nothing to DetailPagerAdapter beyond requiring the pages to be LinearLayouts.
 */
package com.braneza.bbe.adapter;

import android.widget.LinearLayout;

import java.util.List;

/**
 * 同事页的消息、发现、通讯录三页的ViewPager适配器：每页就是列表里已经建好的一个View。
 */
public class QiXinPagerAdapter extends DetailPagerAdapter {

	public QiXinPagerAdapter(List<LinearLayout> views) {
		super(views);
	}
}
