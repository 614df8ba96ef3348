/*
 * Binds a list of Reply objects to reply rows, reusing recycled row views through a ViewHolder
 * kept in each view's tag. Each row shows the smiley-parsed content, the sender's name, a time
 * formatted by the locale's country, an optional reply-target name and the sender's head image.
 * Clicks on the head image go to a listener supplied by the caller. The image's tag carries the
 * row position as a string so that listener can look up the Reply.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Reply;
import com.braneza.bbe.utils.SmileyParserAdapter;
import com.braneza.bbe.utils.TimestampTool;
import com.braneza.bbe.utils.TimestampToolEN;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 回复列表适配器
 * 
 */
public class ReplyAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied: getCount and getView read this list directly, so a caller
	 * that changes it must notify the adapter.
	 */
	private List<Reply> replys;
	private Context context;
	private SharedPreferences shared;
	private boolean isMain;
	private String userId;
	private View.OnClickListener clickListener;
	private SmileyParserAdapter parser;

	public ReplyAdapter(Context context, List<Reply> replys, boolean isMain,
			View.OnClickListener clickListener) {
		this.context = context;
		this.replys = replys;
		parser = new SmileyParserAdapter(context);
		this.isMain = isMain;
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		this.clickListener = clickListener;
		// Falls back to "-1" when no user id has been saved in the "userInfo" preferences.
		userId = shared.getString("userId", "-1");

	}

	@Override
	public int getCount() {
		Log.i("stateaa", "jo adapter1" + replys.size());
		return replys.size();
	}

	@Override
	public Object getItem(int position) {
		Log.i("stateaa", "jo adapter2" + replys.get(position));
		return replys.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.i("stateaa", "jo adapter3" + position);
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		Log.i("stateaa", "jo adapter4");
		final ViewHolder holder;
		// A null convertView means nothing can be recycled, so the row is inflated and its child
		// views are cached once in a new holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_reply, null);
			holder.name = (TextView) convertView.findViewById(R.id.tvBlogName);
			holder.postTime = (TextView) convertView
					.findViewById(R.id.tvPostTime);
			holder.content = (TextView) convertView
					.findViewById(R.id.tvBlogCont);
			holder.tvreplay = (TextView) convertView
					.findViewById(R.id.tvreply);
			holder.tvReplayName = (TextView) convertView.findViewById(R.id.tvreplyName);
			holder.img = (WebImageView) convertView.findViewById(R.id.img_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Reply reply = replys.get(pos);
		holder.content.setText(parser.replaceSmiley(reply.content));
		holder.name.setText(reply.suser_realname);
		// Only the country code "US" selects the English formatter; every other country, including
		// an empty one, uses TimestampTool.
		if (context.getResources().getConfiguration().locale.getCountry()
				.equals("US")) {
			holder.postTime.setText(TimestampToolEN.getTime(reply.date));
		} else {
			holder.postTime.setText(TimestampTool.getTime(reply.date));
		}
		// A replytype of "0" hides the reply marker and target name, and "1" shows them with
		// muser_realname. Any other value leaves both as the recycled row last set them.
		if ("0".equals(reply.replytype)) {
			holder.tvreplay.setVisibility(View.GONE);
			holder.tvReplayName.setVisibility(View.GONE);
		} else if ("1".equals(reply.replytype)) {
			holder.tvreplay.setVisibility(View.VISIBLE);
			holder.tvReplayName.setVisibility(View.VISIBLE);
			holder.tvReplayName.setText(reply.muser_realname);
		}
		
		// Only a string starting with "http" is loaded remotely. Any other value that Tools.isNull
		// does not flag is parsed as a drawable resource id, so a non-numeric value throws
		// NumberFormatException. A value it flags gets the default icon.
		if (reply.suser_head_url_s!=null&&reply.suser_head_url_s.startsWith("http")) {
			
			ImageLoader.getInstance().displayImage(reply.suser_head_url_s, holder.img, BeeFrameworkApp.options_head);
			
		} else {
			if (!Tools.isNull(reply.suser_head_url_s)) {
				holder.img.setImageResource(Integer.parseInt(reply.suser_head_url_s));
			} else {
				holder.img.setImageResource(R.drawable.default_icon_0);
			}
		}
		
		// For example, row 3 gets the tag "3", which lets the shared listener find the clicked
		// reply.
		holder.img.setTag(String.valueOf(pos));
		holder.img.setOnClickListener(clickListener);
		
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public final class ViewHolder {
		public Button viewBtn;
		public TextView postTime;
		public TextView content;
		public TextView name;
		private TextView tvreplay;
		private TextView tvReplayName;
		public WebImageView img;
	}
}
