/*
 * Sets a ListView's height to the sum of all its rows plus dividers, so the list shows every row
 * and does not need to scroll inside a ScrollView.
 */
package com.braneza.bbe.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 界面工具。
 */
public class Utility {

	/** 按所有行的高度设置 ListView 的高度，用于嵌在 ScrollView 里的列表 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no recycled view, and measured with UNSPECIFIED specs,
			// so its natural height counts instead of a height limited by the list.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n-1 dividers between them, so 3 rows of 50 px with 1 px dividers give 152.
		// Math.max keeps an empty list at 0 instead of minus one divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
