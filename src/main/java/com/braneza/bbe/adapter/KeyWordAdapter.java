package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.SearchKeyWord;

import java.util.List;

/**
 * 搜索历史列表：每行显示一个搜过的关键词。
 */
public class KeyWordAdapter extends BaseAdapter {

	private Context context;
	private List<SearchKeyWord> keyWords;

	public KeyWordAdapter(Context context, List<SearchKeyWord> keyWords) {
		this.context = context;
		this.keyWords = keyWords;
	}

	@Override
	public int getCount() {
		return keyWords.size();
	}

	@Override
	public Object getItem(int position) {
		return keyWords.get(position);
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
			convertView = View.inflate(context, R.layout.item_key_word, null);
			holder.text = (TextView) convertView.findViewById(R.id.tvKeyWord);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(keyWords.get(position).getText());
		return convertView;
	}

	public final class ViewHolder {
		public TextView text;
	}
}
