/*
 * Binds a list of Address records to rows of list_item_activity, showing name, mobile number and
 * address. getView reuses rows through a ViewHolder stored in each row's tag. It then styles the
 * row by the address's default flag. The list is kept by reference, so items added through
 * adapterAddNewItem or by the list's owner appear once the host refreshes.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private Context context;
	private List<Address> addresss;
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list change what the
	 * adapter reports.
	 */
	public AddressAdapter(Context context,List<Address> addresss){
		this.context = context;
		this.addresss = addresss;
		
	}
	@Override
	public int getCount() {
		return addresss.size();
	}
	@Override
	public Object getItem(int pos) {
		return addresss.get(pos);
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup p) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_activity,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.region = (TextView) convertView.findViewById(R.id.region);
			holder.detailAddress = (TextView) convertView
					.findViewById(R.id.detailAddress);
			holder.btnselect = (ImageView) convertView.findViewById(R.id.btnselect);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A flag of "1" shows the btnselect icon with dark text; any other value, null included,
		// hides the icon and greys the region and address lines.
		String flag = addresss.get(pos).getDefaul();
		Log.i("info", "flag==" + flag);  
		holder.name.setTextColor(Color.parseColor("#333333"));
		if ("1".equals(flag)) {
			holder.btnselect.setVisibility(View.VISIBLE);
			holder.region.setTextColor(Color.parseColor("#333333"));
			holder.detailAddress.setTextColor(Color.parseColor("#333333"));
		} else {
			holder.btnselect.setVisibility(View.GONE);
			holder.region.setTextColor(Color.parseColor("#999999"));
			holder.detailAddress.setTextColor(Color.parseColor("#999999"));
		}

		holder.name.setText(addresss.get(pos).getName());
		// The region view shows the mobile number, not a region.
		holder.region.setText(addresss.get(pos).getMobile());
		holder.detailAddress.setText(addresss.get(pos).getAddress());

		return convertView;
	}
	
	/**
	 * Appends to the shared list without calling notifyDataSetChanged, so the caller must do that
	 * for the new row to appear.
	 */
	public void adapterAddNewItem(Address address){
		addresss.add(address);
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView region;
		public TextView detailAddress;
		public ImageView btnselect;
		public Button viewBtn;
	}
}
