/*
 * Feeds a FragmentPagerAdapter from a list supplied by the caller: the page count is the list
 * size, and page n is the list's n-th fragment.
 */
package com.braneza.bbe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 登录页竖直翻页的适配器：按列表顺序给出各页的Fragment。
 */
public class VerticalPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, not copied, so later edits by the caller change which pages exist.
	 */
	private List<Fragment> fragments;

	public VerticalPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
