/*
 * Lists Activity items in the same item_activities row layout that ActivitiesAdapter uses, showing
 * each item's aname.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Activity;
import com.braneza.bbe.widget.AbsObjectAdapter;

import java.util.List;

/**
 * 企业活动链接列表：每行显示活动名称（点开进内置浏览器）。
 */
public class ActivityAdapter extends AbsObjectAdapter<Activity> {

	public ActivityAdapter(Context context, List<Activity> activities) {
		super(context, activities, R.layout.item_activities);
	}

	/**
	 * Reads aname rather than a name field, so it binds a different member from
	 * ActivitiesAdapter's into the same view.
	 */
	@Override
	protected void setData(int pos, View convertView, Activity itemData) {
		((TextView) getViewFromHolder(convertView, R.id.tvActivityName)).setText(itemData.aname);
	}
}
