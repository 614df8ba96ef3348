package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Region;

import java.util.List;

/**
 * 省、市、区选择列表：每行显示一个地区名称。
 */
public class RegionAdapter extends BaseAdapter {

	private Context context;
	private List<Region> regions;

	public RegionAdapter(Context context, List<Region> regions) {
		this.context = context;
		this.regions = regions;
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_region, null);
			holder.name = (TextView) convertView.findViewById(R.id.tvRegionName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(regions.get(position).getName());
		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
	}
}
