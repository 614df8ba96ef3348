/*
 * Pager adapter for the splash pages; it hands the list of already built LinearLayout pages
 * unchanged to its parent adapter.
 */
package com.braneza.bbe.adapter;

import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 启动欢迎页的ViewPager适配器：每页就是列表里已经建好的一个View。
 */
public class SplashAdapter extends DetailPagerAdapter {

	public SplashAdapter(ArrayList<LinearLayout> views) {
		super(views);
	}
}
