/*
 * Shows attributes stored as "name:value" strings, one per row, as a name label followed by a
 * full-width colon and then a value text. Rows are recycled through a ViewHoder tag.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.bbe.R;

import java.util.ArrayList;

/**
 * 
 * 显示具体属性
 * */
public class PackageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> arrts;

	/**
	 * The list is held by reference, and its strings are split afresh on each getView call.
	 */
	public PackageAdapter(Context context, ArrayList<String> arrts) {
		this.context = context;
		this.arrts = arrts;
	}

	@Override
	public int getCount() {
		return arrts.size();
	}

	@Override
	public Object getItem(int position) {
		return arrts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, the list's hashCode.
		return arrts.hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = View.inflate(context, R.layout.package_item, null);
			hoder.name = (TextView) convertView.findViewById(R.id.name);
			hoder.text = (TextView) convertView.findViewById(R.id.textpackage);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// For example, "Color:Red" yields name "Color ：" and text "Red". "Size:L:XL" splits into
		// three parts, and only "L" is shown.
		String[] values = arrts.get(position).split(":");
	
		Log.i("product", "builder.toString()" + values[0] + "===" + values[0]);
		Log.i("product", "builder.toString()" + values.length);
		if (values.length >= 2) {
			hoder.name.setText(values[0]+" ："); 
			hoder.text.setText(values[1]);
		} else if(values.length==1){
			// With only a name present, the value text is cleared.
			hoder.name.setText(values[0]+" ："); 
			hoder.text.setText("");
		}

		return convertView;

	}

	class ViewHoder {
		TextView name;
		TextView text;
	}
}
