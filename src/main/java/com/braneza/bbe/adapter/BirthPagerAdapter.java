/*
 * Adds nothing to DetailPagerAdapter; it only narrows the constructor to a list of plain Views.
 */
package com.braneza.bbe.adapter;

import android.view.View;

import java.util.List;

/**
 * 礼物分页（每页一排礼物）的ViewPager适配器：每页就是列表里已经建好的一个View。
 */
public class BirthPagerAdapter extends DetailPagerAdapter {

	public BirthPagerAdapter(List<View> views) {
		super(views);
	}
}
