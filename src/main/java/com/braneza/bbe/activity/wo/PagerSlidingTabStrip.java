/*
 * A horizontal tab row bound to a ViewPager. setViewPager must be called after the pager has its
 * adapter; it builds tabs if none exist, wires tab clicks to page changes and installs the strip's
 * own page listener. That listener keeps currentPosition and currentPositionOffset in step with
 * scrolling and triggers redraws, and onDraw uses them to slide the indicator bar between two
 * tabs. Outside listeners receive every page event second-hand through the delegate, because a
 * listener set directly on the pager afterwards would replace the strip's own.
 */
package com.braneza.bbe.activity.wo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 跟随ViewPager的标签栏。标签是布局里写在本控件中的子View（按页序）；布局里没有子View时，
 * 按页数生成标签，文字取适配器的 getPageTitle。点标签翻到该页，当前页的标签被选中，下面画一条指示线。
 * setViewPager 接管了ViewPager的页面监听，页面变化经 setOnPageChangeListener 转给调用者。
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private static final int INDICATOR_COLOR = Color.parseColor("#ff6600");

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private final Paint paint = new Paint();
	private int currentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition toward the next page, as reported by
	 * onPageScrolled.
	 */
	private float currentPositionOffset = 0f;
	private int indicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		paint.setColor(INDICATOR_COLOR);
		// 3 dp converted to pixels, e.g. 6 px at density 2.0.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		PagerAdapter adapter = pager.getAdapter();
		if (adapter == null) {
			// Tabs are built from and bound to the adapter, so the pager must already have one.
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// 布局里没有标签时，按页数生成
		if (getChildCount() == 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				TextView tab = new TextView(getContext());
				CharSequence title = adapter.getPageTitle(i);
				tab.setText(title == null ? "" : title);
				tab.setGravity(Gravity.CENTER);
				tab.setTextColor(Color.parseColor("#333333"));
				// Zero width with weight 1 splits the strip's width evenly across all the
				// generated tabs.
				addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			}
		}
		// 点标签翻到对应页；调用者已给标签设了点击处理的，保留调用者的
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			if (getChildAt(i).hasOnClickListeners()) {
				continue;
			}
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
		}
		pager.setOnPageChangeListener(new PageListener());
		// Starts from the pager's current page, so the selection and indicator are correct before
		// any scrolling happens.
		currentPosition = pager.getCurrentItem();
		updateTabSelection();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	private void updateTabSelection() {
		for (int i = 0; i < getChildCount(); i++) {
			// Selection follows the pager's current item, so any selected-state styling on the
			// tabs marks the visible page.
			getChildAt(i).setSelected(i == pager.getCurrentItem());
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs, or with fewer tabs than pages, nothing is drawn for a page that has no
		// tab.
		if (getChildCount() == 0 || currentPosition >= getChildCount()) {
			return;
		}
		// 指示线在当前标签和下一个标签之间按滑动比例移动
		View currentTab = getChildAt(currentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < getChildCount() - 1) {
			View nextTab = getChildAt(currentPosition + 1);
			// Linear blend toward the next tab, e.g. offset 0.25 with tab lefts 0 and 100 gives
			// 0.25·100 + 0.75·0 = 25.
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Redraws on every scroll step so the indicator follows the finger; tab selection only
			// changes in onPageSelected.
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			// The offset is reset so the indicator snaps fully onto the selected tab.
			currentPositionOffset = 0f;
			updateTabSelection();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
