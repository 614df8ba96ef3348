/*
 * Binds a list of Play records to rows of list_item_play. The caller's list is kept by reference,
 * so the count and the rows follow whatever that list holds when the view asks for them. getView
 * reuses recycled rows through a ViewHolder stored in the row tag and loads the organizer avatar
 * through the shared ImageLoader. It then fills the title, start date, place, a status label, the
 * organizer name and the join count.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.view.RoundedWebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Play;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlayAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stored as given, without a copy; getCount and getView read it on every call, so changes to
	 * it show once the adapter is notified.
	 */
	private List<Play> plays;

	public PlayAdapter(Context context, List<Play> plays) {
		this.context = context;
		this.plays = plays;
	}

	@Override
	public int getCount() {
		return plays.size();
	}

	@Override
	public Object getItem(int position) {
		return plays.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the position, so ids shift when items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only when there is no row to recycle. A recycled
		// convertView carries its ViewHolder in the tag set below, so every field must be rebound
		// on each call or a previous row's data would show.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_play, null);
			holder.rivUserIcon = (RoundedWebImageView) convertView
					.findViewById(R.id.rivUserIcon);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.time = (TextView) convertView.findViewById(R.id.tvPlayTime);
			holder.organizer = (TextView) convertView
					.findViewById(R.id.tvPlayOrganizer);
			holder.tvActivityState = (TextView) convertView
					.findViewById(R.id.tvActivityState);
			holder.tvFaqiren = (TextView) convertView
					.findViewById(R.id.faqiren);
			holder.tvJoinNum = (TextView) convertView
					.findViewById(R.id.tvJoinNum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Log.d("PlayAct", "place-->" + plays.get(pos).getPlace());

		// A null or empty head URL skips the image load and clears the avatar for this row.
		if (!TextUtils.isEmpty(plays.get(pos).getHeadUrl())) {
			ImageLoader.getInstance()
					.displayImage(plays.get(pos).getHeadUrl(),
							holder.rivUserIcon,
							BeeFrameworkApp.options_head);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.rivUserIcon);
			holder.rivUserIcon.setImageDrawable(null);
		}

		holder.title.setText(plays.get(pos).getTitle());
		holder.time.setText(plays.get(pos).getBeginDate());
		holder.organizer.setText(plays.get(pos).getPlace());

		// Status "1" gets the first label in dark gray #333333, and any other value gets the
		// second label in lighter #999999. Both branches set the color because a recycled row
		// keeps whatever color it last had.
		if (plays.get(pos).getStatus().equals("1")) {
			holder.tvActivityState.setText("活动召集中");
			holder.tvActivityState.setTextColor(Color.parseColor("#333333"));
		} else {
			holder.tvActivityState.setText("已失效");
			holder.tvActivityState.setTextColor(Color.parseColor("#999999"));
		}
		holder.tvFaqiren.setText(plays.get(pos).getRealname());
		holder.tvJoinNum.setText(plays.get(pos).getJoinNum());

		return convertView;
	}

	public final class ViewHolder {
		public Button viewBtn;
		public RoundedWebImageView rivUserIcon;
		public TextView title, time, organizer, tvActivityState, tvFaqiren,
				tvJoinNum;
	}
}
