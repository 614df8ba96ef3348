/*
 * Takes pages straight from the caller's list. instantiateItem attaches the View at that index to
 * the pager and returns the View itself as the page key, so isViewFromObject is an identity check.
 */
package com.braneza.bbe.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器：每页就是列表里已经建好的一个View，按列表顺序排页。
 */
public class DetailPagerAdapter extends PagerAdapter {

	private List<? extends View> views;

	public DetailPagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaching on destroy lets the same View be attached again when the pager comes back to
		// that page.
		container.removeView((View) object);
	}
}
