/*
 * Lists activity types, passing the item_activities layout to AbsObjectAdapter and filling each
 * row's name view in setData.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.widget.AbsObjectAdapter;

import java.util.List;

/**
 * 企业开通的活动列表（如摇一摇）：每行显示活动类型的名称。
 */
public class ActivitiesAdapter extends AbsObjectAdapter<ActiivityType> {

	public ActivitiesAdapter(Context context, List<ActiivityType> types) {
		super(context, types, R.layout.item_activities);
	}

	/**
	 * Shares its row layout with ActivityAdapter, which binds a different field into the same text
	 * view.
	 */
	@Override
	protected void setData(int pos, View convertView, ActiivityType itemData) {
		((TextView) getViewFromHolder(convertView, R.id.tvActivityName)).setText(itemData.name);
	}
}
