/*
 * Shows a row of icons, one per page of the attached ViewPager, whose adapter must also implement
 * IconPagerAdapter. setViewPager moves the page-change listener to the new pager and rebuilds the
 * icons. After that, onPageSelected marks the matching icon as selected, so its selected-state
 * image shows.
 */
package com.braneza.bbe.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 表情翻页下面的一排指示点：每页一个图标（IconPagerAdapter.getIconResId），当前页的被选中。
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager view) {
		// Passing the same pager again does nothing, so the listener is never registered twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		removeAllViews();
		// The pager's adapter must implement IconPagerAdapter, or this cast throws.
		IconPagerAdapter iconAdapter = (IconPagerAdapter) mViewPager.getAdapter();
		// 4 dp converted to pixels, so 12 px at density 3.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < iconAdapter.getCount(); i++) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(iconAdapter.getIconResId(i));
			view.setPadding(padding, padding, padding, padding);
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		// The rebuilt icons all start unselected, so the current page is marked again.
		setCurrentItem(mViewPager.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		// Only the child at item is selected, and an item out of range leaves every icon
		// unselected.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
