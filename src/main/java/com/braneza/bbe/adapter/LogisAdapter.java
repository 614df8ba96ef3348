/*
 * Turns a list of Logistics records into list rows, each showing a record's content and time
 * beside an icon. getView inflates logis_item only for a new row and keeps its three child views
 * in a ViewHodler tag, then rebinds text and styling on every call. The record at position 0 is
 * drawn in green with the dayuan_1 icon, and every later one in grey with wuliujilu.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Logistics;

import java.util.List;

/**
 * 
 * 物流的adapter
 * */
public class LogisAdapter extends BaseAdapter {

	private List<Logistics> list;
	private Context context;

	/**
	 * The list is held by reference, so changes the caller makes to it appear once the list view
	 * is told to refresh.
	 */
	public LogisAdapter(List<Logistics> logis, Context context) {
		this.list = logis;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("wuliu2", "getview" + position);
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(context, R.layout.logis_item, null);
			hodler.content = (TextView) convertView.findViewById(R.id.content);
			hodler.time = (TextView) convertView.findViewById(R.id.time);
			hodler.image = (ImageView) convertView
					.findViewById(R.id.image_wuliu);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		Logistics logis = list.get(position);
		// Both branches set the icon and both colours because a recycled row may have been
		// position 0 before; setting only one case would leave the old styling on it.
		if (position == 0) {
			hodler.image.setBackgroundResource(R.drawable.dayuan_1);
			hodler.content.setTextColor(Color.parseColor("#27a481"));
			hodler.time.setTextColor(Color.parseColor("#27a481"));
		} else {
			hodler.image.setBackgroundResource(R.drawable.wuliujilu);
			hodler.content.setTextColor(Color.parseColor("#999999"));
			hodler.time.setTextColor(Color.parseColor("#999999"));
		}
		
		hodler.time.setText(logis.getTime());
		hodler.content.setText(logis.getContext());

		return convertView;
	}

	class ViewHodler {
		public TextView content;
		public TextView time;
		public ImageView image;
	}
}
