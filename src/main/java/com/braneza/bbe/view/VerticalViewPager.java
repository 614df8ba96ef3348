/*
 * Pages vertically through a support PagerAdapter. setAdapter creates every page at once and keeps
 * them in mItems, onLayout stacks each child at its page index times the view height, and the
 * current page is shown by scrolling to mCurItem times the height. setCurrentItem updates
 * mCurItem, reports onPageSelected, then scrollToItem animates the scroll with a ValueAnimator.
 * The animation reports onPageScrolled on each frame and the settling and idle states around it.
 * All pages are visible while scrolling, and only the current one at rest.
 */
package com.braneza.bbe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直翻页的ViewPager。页面由 support 的 PagerAdapter 给出（FragmentPagerAdapter 的 Fragment
 * 视图由 FragmentManager 加到本控件里），各页上下排列、每页占满本控件，一次只显示当前页；
 * setCurrentItem 时竖直滚动到目标页，并像ViewPager一样回调 OnPageChangeListener。
 */
public class VerticalViewPager extends ViewGroup {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_SETTLING = 2;
	/**
	 * Scroll animation length in milliseconds.
	 */
	private static final int SCROLL_DURATION = 300;

	public interface OnPageChangeListener {
		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter mAdapter;
	/** 已实例化的页对象，下标就是页号 */
	private final List<Object> mItems = new ArrayList<Object>();
	private int mCurItem = 0;
	private OnPageChangeListener mOnPageChangeListener;
	/**
	 * Non-null only while an animation runs, and onLayout checks it so a layout pass does not snap
	 * the scroll mid-animation.
	 */
	private ValueAnimator mScroller;

	public VerticalViewPager(Context context) {
		super(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter's pages are destroyed between startUpdate and finishUpdate, the
			// PagerAdapter's batching protocol.
			mAdapter.startUpdate(this);
			for (int i = 0; i < mItems.size(); i++) {
				mAdapter.destroyItem(this, i, mItems.get(i));
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			// mCurItem is kept if it is still in range for the new adapter, and otherwise reset to
			// 0.
			if (mCurItem >= mAdapter.getCount()) {
				mCurItem = 0;
			}
			populate();
			requestLayout();
		}
	}

	/**
	 * 页数很少（登录页2页），所以全部页一次实例化并一直保留。
	 */
	private void populate() {
		mAdapter.startUpdate(this);
		// The loop starts at mItems.size(), so only pages not yet created are added and existing
		// ones are kept.
		for (int i = mItems.size(); i < mAdapter.getCount(); i++) {
			mItems.add(mAdapter.instantiateItem(this, i));
		}
		if (mCurItem < mItems.size()) {
			mAdapter.setPrimaryItem(this, mCurItem, mItems.get(mCurItem));
		}
		mAdapter.finishUpdate(this);
	}

	public void setCurrentItem(int item) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			// With no pages, the request is stored, clamped at 0, and setAdapter later keeps it if
			// it is in range.
			mCurItem = Math.max(item, 0);
			return;
		}
		// The target is clamped to a valid page, so item 5 with 2 pages becomes 1.
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		if (item == mCurItem) {
			return;
		}
		mCurItem = item;
		populate();
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
		scrollToItem(item);
	}

	private void scrollToItem(int item) {
		// Listeners are removed before cancel, because cancel would otherwise fire onAnimationEnd
		// and snap the scroll to a finished state.
		if (mScroller != null) {
			mScroller.removeAllListeners();
			mScroller.cancel();
			mScroller = null;
		}
		final int height = getHeight();
		// A page's scroll offset is its index times the height, so page 1 in an 800 px view
		// scrolls to 800.
		final int target = item * height;
		// All pages are made visible so the neighbouring page shows while sliding.
		showPages(-1);
		dispatchScrollState(SCROLL_STATE_SETTLING);
		// 还没布局或不在窗口上时直接跳到目标页
		if (height == 0 || getWindowToken() == null || getScrollY() == target) {
			completeScroll();
			return;
		}
		mScroller = ValueAnimator.ofInt(getScrollY(), target);
		mScroller.setDuration(SCROLL_DURATION);
		mScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int y = (Integer) animation.getAnimatedValue();
				scrollTo(0, y);
				if (mOnPageChangeListener != null && height > 0) {
					// y is split into page, fraction and pixels: y = 1000 with height 800 gives
					// page 1, 0.25 and 200.
					mOnPageChangeListener.onPageScrolled(y / height, (y % height) / (float) height, y % height);
				}
			}
		});
		mScroller.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Cleared before completeScroll so onLayout resumes positioning the scroll itself.
				mScroller = null;
				completeScroll();
			}
		});
		mScroller.start();
	}

	private void completeScroll() {
		// The final position is recomputed from mCurItem and the current height, not from the
		// animated value.
		scrollTo(0, mCurItem * getHeight());
		showPages(mCurItem);
		dispatchScrollState(SCROLL_STATE_IDLE);
	}

	private void dispatchScrollState(int state) {
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	/** position 小于0时显示全部页（滚动中），否则只显示该页 */
	private void showPages(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Hidden pages use INVISIBLE rather than GONE, so onMeasure still measures them and
			// they stay laid out.
			int visibility = position < 0 || positionOf(child) == position ? VISIBLE : INVISIBLE;
			if (child.getVisibility() != visibility) {
				child.setVisibility(visibility);
			}
		}
	}

	private int positionOf(View child) {
		if (mAdapter != null) {
			for (int i = 0; i < mItems.size(); i++) {
				if (mAdapter.isViewFromObject(child, mItems.get(i))) {
					return i;
				}
			}
		}
		// A child that matches no page counts as page 0 and is laid out at the top.
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Each child gets EXACTLY specs at the pager's own size, so every page fills the pager.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(childWidthSpec, childHeightSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int top = positionOf(child) * height;
			child.layout(0, top, width, top + height);
		}
		// While an animation runs, layout leaves the scroll and visibility alone so the slide is
		// not interrupted.
		if (mScroller == null) {
			scrollTo(0, mCurItem * height);
			showPages(mCurItem);
		}
	}
}
