/*
 * Shows one row per Colleague with a portrait, a name and a birthday label. Rows are reused
 * through a ViewHolder in each view's tag. getView picks the portrait source from the
 * portraitSmall string and builds the label from birthDayCount. When the birthday is a week or
 * more away, it compares birthMonth with the current month.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Colleague;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

public class BirthDayAdapter extends BaseAdapter {
	private Context context;
	private List<Colleague> birthInfos;

	public BirthDayAdapter(Context context, List<Colleague> birthInfos) {
		this.context = context;
		this.birthInfos = birthInfos;

	}

	@Override
	public int getCount() {
		return birthInfos.size();
	}

	@Override
	public Object getItem(int pos) {
		return birthInfos.get(pos);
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
			convertView = View.inflate(context, R.layout.list_item_birthday,
					null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.ivPersonIcon);
			holder.name = (TextView) convertView.findViewById(R.id.birthName);
			holder.birthday = (TextView) convertView
					.findViewById(R.id.tvBirthDay);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Colleague birthInfo = birthInfos.get(pos);
		// An http value goes to the image loader; any other non-null value is parsed as an integer
		// drawable resource id, so a non-numeric string throws NumberFormatException; null goes to
		// the loader with a null URI and options_head decides what shows.
		if (birthInfo.portraitSmall != null&&birthInfo.portraitSmall.startsWith("http")) {

			ImageLoader.getInstance().displayImage(
					birthInfo.portraitSmall, holder.img,BeeFrameworkApp.options_head );
		}else if(birthInfo.portraitSmall != null){
			holder.img.setImageResource(Integer.parseInt(birthInfo.portraitSmall));
		}else{
			ImageLoader.getInstance().displayImage(
					null, holder.img,BeeFrameworkApp.options_head );
		}
		holder.name.setText(birthInfo.name);
		// Calendar.MONTH is zero-based, so one is added before comparing with the 1-to-12
		// birthMonth.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// A count of 0 reads "birthday today" and 1 to 6 reads "N days until birthday"; otherwise
		// the date is shown, prefixed "next year" when the birth month is earlier than this one,
		// e.g. birthMonth "3" in May gives 明年3月…日生日.
		if (birthInfo.birthDayCount == 0) {
			holder.birthday.setText("今天过生日");
		} else if (birthInfo.birthDayCount < 7) {
			holder.birthday.setText(birthInfo.birthDayCount + "天后过生日");
		} else {
			// birthMonth must be a numeric string, or parseInt throws.
			if (Integer.parseInt(birthInfo.birthMonth) >= month) {
				holder.birthday.setText(birthInfo.birthMonth + "月"
						+ birthInfo.birthDay + "日生日");
			} else {
				holder.birthday.setText("明年" + birthInfo.birthMonth + "月"
						+ birthInfo.birthDay + "日生日");
			}
		}

		return convertView;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView birthday;
		public TextView detailAddress;
		public Button viewBtn;
	}
}
