/*
 * Adds nothing to DetailPagerAdapter beyond requiring the pages to be ImageViews.
 */
package com.braneza.bbe.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * 商品/聊天图片浏览的ViewPager适配器：每页就是列表里已经建好的一个View。
 */
public class ProductPicPagerAdapter extends DetailPagerAdapter {

	public ProductPicPagerAdapter(List<ImageView> views) {
		super(views);
	}
}
