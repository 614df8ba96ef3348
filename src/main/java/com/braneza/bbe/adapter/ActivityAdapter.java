package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Activity;

import java.util.List;

/**
 * 企业活动链接列表：每行显示活动名称（点开进内置浏览器）。
 */
public class ActivityAdapter extends BaseAdapter {

	private Context context;
	private List<Activity> activities;

	public ActivityAdapter(Context context, List<Activity> activities) {
		this.context = context;
		this.activities = activities;
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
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
			convertView = View.inflate(context, R.layout.item_activities, null);
			holder.name = (TextView) convertView.findViewById(R.id.tvActivityName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(activities.get(position).aname);
		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
	}
}
