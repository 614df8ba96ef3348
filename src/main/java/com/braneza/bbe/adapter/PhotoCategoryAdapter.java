package com.braneza.bbe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Category;

import java.util.List;

/**
 * 商城分类、排序弹出列表：每行显示名称，flag 为 "1" 的一项是当前选中的，标色并打勾。
 */
public class PhotoCategoryAdapter extends BaseAdapter {

	private Context context;
	private List<Category> categorys;

	public PhotoCategoryAdapter(Context context, List<Category> categorys) {
		this.context = context;
		this.categorys = categorys;
	}

	@Override
	public int getCount() {
		return categorys.size();
	}

	@Override
	public Object getItem(int position) {
		return categorys.get(position);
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
			convertView = View.inflate(context, R.layout.item_photo_category, null);
			holder.title = (TextView) convertView.findViewById(R.id.tvCategoryTitle);
			holder.selected = (TextView) convertView.findViewById(R.id.tvCategorySelected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Category category = categorys.get(position);
		holder.title.setText(category.getTitle());
		if ("1".equals(category.getFlag())) {
			holder.title.setTextColor(Color.parseColor("#ff6600"));
			holder.selected.setVisibility(View.VISIBLE);
		} else {
			holder.title.setTextColor(Color.parseColor("#333333"));
			holder.selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView title, selected;
	}
}
