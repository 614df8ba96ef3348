package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.ActiivityType;

import java.util.List;

/**
 * 企业开通的活动列表（如摇一摇）：每行显示活动类型的名称。
 */
public class ActivitiesAdapter extends BaseAdapter {

	private Context context;
	private List<ActiivityType> types;

	public ActivitiesAdapter(Context context, List<ActiivityType> types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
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
		holder.name.setText(types.get(position).name);
		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
	}
}
