package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Site;

import java.util.List;

/**
 * 登录页选择平台的弹出列表：每行显示一个站点（Site）的名称。
 */
public class MyPopWindowAdappter extends BaseAdapter {

	private Context context;
	private List<Site> sites;

	public MyPopWindowAdappter(Context context, List<Site> sites) {
		this.context = context;
		this.sites = sites;
	}

	@Override
	public int getCount() {
		return sites.size();
	}

	@Override
	public Object getItem(int position) {
		return sites.get(position);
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
			convertView = View.inflate(context, R.layout.item_my_pop_window, null);
			holder.name = (TextView) convertView.findViewById(R.id.tvSiteName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(sites.get(position).name);
		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
	}
}
