package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Reply;

import java.util.List;

/**
 * 动态详情长按评论弹出的菜单（复制、删除）：每行显示一项的文字。
 */
public class StatePopAdapter extends BaseAdapter {

	private Context context;
	private List<Reply> replys;

	public StatePopAdapter(Context context, List<Reply> replys) {
		this.context = context;
		this.replys = replys;
	}

	@Override
	public int getCount() {
		return replys.size();
	}

	@Override
	public Object getItem(int position) {
		return replys.get(position);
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
			convertView = View.inflate(context, R.layout.item_state_pop, null);
			holder.content = (TextView) convertView.findViewById(R.id.tvPopText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setText(replys.get(position).content);
		return convertView;
	}

	public final class ViewHolder {
		public TextView content;
	}
}
