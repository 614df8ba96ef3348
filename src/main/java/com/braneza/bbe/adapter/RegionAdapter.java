/*
 * Adapts a list of Region objects for a list view, one row per region, each row built from the
 * item_region layout given to the base class and showing the region's name.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Region;
import com.braneza.bbe.widget.AbsObjectAdapter;

import java.util.List;

/**
 * 省、市、区选择列表：每行显示一个地区名称。
 */
public class RegionAdapter extends AbsObjectAdapter<Region> {

	public RegionAdapter(Context context, List<Region> regions) {
		super(context, regions, R.layout.item_region);
	}

	/**
	 * itemData must not be null: its name goes straight into the row's tvRegionName text.
	 */
	@Override
	protected void setData(int pos, View convertView, Region itemData) {
		((TextView) getViewFromHolder(convertView, R.id.tvRegionName)).setText(itemData.getName());
	}
}
