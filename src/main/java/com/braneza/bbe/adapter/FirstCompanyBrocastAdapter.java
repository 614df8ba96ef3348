package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Notice;

import java.util.List;

/**
 * 公司公告列表：每行显示公告的标题、时间和内容。
 */
public class FirstCompanyBrocastAdapter extends BaseAdapter {

	private Context context;
	private List<Notice> notices;

	public FirstCompanyBrocastAdapter(Context context, List<Notice> notices) {
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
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
			convertView = View.inflate(context, R.layout.item_company_msg, null);
			holder.title = (TextView) convertView.findViewById(R.id.tvNoticeTitle);
			holder.time = (TextView) convertView.findViewById(R.id.tvNoticeTime);
			holder.content = (TextView) convertView.findViewById(R.id.tvNoticeContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice notice = notices.get(position);
		holder.title.setText(notice.title);
		holder.time.setText(notice.noticeTime);
		holder.content.setText(notice.content);
		return convertView;
	}

	public final class ViewHolder {
		public TextView title, time, content;
	}
}
