/*
 * Binds a list of Recode records to list_item_recode rows showing time, income, expense, balance
 * and remark. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Recode;

import java.util.List;

public class RecodesAdapter extends BaseAdapter {
	private Context context;
	private List<Recode> recodes;

	public RecodesAdapter(Context context, List<Recode> recodes) {
		this.context = context;
		this.recodes = recodes;
	}

	@Override
	public int getCount() {
		return recodes.size();
	}

	@Override
	public Object getItem(int position) {
		return recodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Finds the five TextViews only for a newly inflated row; recycled rows bring them back
		// through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_recode, null);
			holder.tvExTime = (TextView) convertView.findViewById(R.id.tvExTime);
			holder.tvInCome = (TextView) convertView.findViewById(R.id.tvIncome);
			holder.tvExpence = (TextView) convertView.findViewById(R.id.tvExpense);
			holder.tvBlance = (TextView) convertView.findViewById(R.id.tvBlance);
			holder.tvReMark = (TextView) convertView.findViewById(R.id.tvExWay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Recode recode = recodes.get(pos);
		holder.tvExTime.setText(recode.getTime());
		// Income, expense and balance arrive as strings, are parsed as double and cast to int,
		// which truncates toward zero, so "12.75" shows as 12 and "-3.5" as -3. A null or
		// non-numeric string makes Double.parseDouble throw.
		holder.tvInCome.setText(""+(int) Double.parseDouble(recode.getIncome()));
		holder.tvExpence.setText(""+(int)Double.parseDouble(recode.getExpense()));
		holder.tvBlance.setText(""+(int)Double.parseDouble(recode.getPoints()));
		holder.tvReMark.setText(recode.getRemark());
		return convertView;
	}

	public final class ViewHolder {
		public TextView tvExTime, tvInCome, tvExpence, tvBlance, tvReMark;	
	}
}
