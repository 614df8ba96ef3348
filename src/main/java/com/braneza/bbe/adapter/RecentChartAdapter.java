/*
 * Binds each ChartHisBean to an item_recent_chart row and picks the title and icon from its remote
 * value. The four fixed remotes get a fixed title and the launcher icon. Any other remote is
 * treated as a user id and looked up in the local Colleague table each time the row is bound. When
 * that lookup finds nothing, a UserDetailModel, created on first need, is handed the row's holder
 * so it can fill in the row.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.bbe.R;
import com.braneza.bbe.been.ChartHisBean;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.model.UserDetailModel;
import com.braneza.bbe.utils.SmileyParserAdapter;
import com.external.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 最近会话列表：每行一个会话对象，显示名称、最后一条消息、时间和未读数。
 * 同事会话的 new_content 的tag是该同事（Colleague），点击时据此打开聊天；
 * 本地没有这个同事时由 UserDetailModel.setPersonIconByUserid 取回名称、头像和tag。
 * "comment"、"gift"、"notice"、"company" 是固定的几类通知。
 */
public class RecentChartAdapter extends BaseAdapter {

	private Context context;
	private List<ChartHisBean> inviteUsers;
	private SmileyParserAdapter parser;
	private UserDetailModel userDetailModel;

	public RecentChartAdapter(Context context, List<ChartHisBean> inviteUsers) {
		this.context = context;
		this.inviteUsers = inviteUsers;
		parser = new SmileyParserAdapter(context);
	}

	@Override
	public int getCount() {
		return inviteUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return inviteUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderx holder;
		if (convertView == null) {
			holder = new ViewHolderx();
			convertView = View.inflate(context, R.layout.item_recent_chart, null);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.ivItemIcon);
			holder.newTitle = (TextView) convertView.findViewById(R.id.tvNewTitle);
			holder.newContent = (TextView) convertView.findViewById(R.id.new_content);
			holder.newDate = (TextView) convertView.findViewById(R.id.tvNewDate);
			holder.paopao = (TextView) convertView.findViewById(R.id.tvPaoPao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderx) convertView.getTag();
		}
		ChartHisBean notice = inviteUsers.get(position);
		String remote = notice.getRemote();
		// Cleared first because rows are recycled; otherwise a notification row could keep the
		// colleague tag from an earlier conversation.
		holder.newContent.setTag(null);
		// Null content shows as empty text instead of going through the smiley parser.
		holder.newContent.setText(notice.getContent() == null ? "" : parser.replaceSmiley(notice.getContent()));
		holder.newDate.setText(notice.getNoticeTime());
		Integer sum = notice.getNoticeSum();
		// A null or zero unread count hides the badge; a count of 3 shows "3".
		if (sum != null && sum > 0) {
			holder.paopao.setText(String.valueOf(sum));
			holder.paopao.setVisibility(View.VISIBLE);
		} else {
			holder.paopao.setVisibility(View.GONE);
		}

		if ("comment".equals(remote)) {
			setFixedRow(holder, "评论");
		} else if ("gift".equals(remote)) {
			setFixedRow(holder, "礼物");
		} else if ("notice".equals(remote)) {
			setFixedRow(holder, "公司公告");
		} else if ("company".equals(remote)) {
			setFixedRow(holder, "企业消息");
		} else {
			// The database is queried on every bind of this row, including when the row scrolls
			// back into view.
			Colleague colleague = new Select().from(Colleague.class).where("userId=?", remote).executeSingle();
			if (colleague != null) {
				holder.newTitle.setText(colleague.name);
				holder.newContent.setTag(colleague);
				setIcon(holder.itemIcon, colleague);
			} else {
				// 本地没有这个同事：先显示id，再从服务器取名称和头像
				holder.newTitle.setText(remote);
				holder.itemIcon.setImageResource(R.drawable.default_icon_nan);
				// Created on first need and shared by all rows whose user is missing from the
				// local table.
				if (userDetailModel == null) {
					userDetailModel = new UserDetailModel(context);
				}
				// The holder is passed so the fetched name, icon and tag can be applied to this
				// row's views.
				userDetailModel.setPersonIconByUserid(remote, holder, null);
			}
		}
		return convertView;
	}

	private void setFixedRow(ViewHolderx holder, String title) {
		holder.newTitle.setText(title);
		// All fixed rows share the launcher icon; only the title tells them apart.
		holder.itemIcon.setImageResource(R.drawable.ic_launcher);
	}

	/** 头像是网址就加载，是数字就是默认头像的资源id，都没有则按性别给默认头像 */
	private void setIcon(ImageView icon, Colleague colleague) {
		String portrait = colleague.portraitSmall;
		if (portrait != null && portrait.startsWith("http")) {
			ImageLoader.getInstance().displayImage(portrait, icon, BeeFrameworkApp.options_head);
		} else if (!TextUtils.isEmpty(portrait) && TextUtils.isDigitsOnly(portrait)) {
			icon.setImageResource(Integer.parseInt(portrait));
		} else if ("1".equals(colleague.sex)) {
			icon.setImageResource(R.drawable.default_icon_nan);
		} else {
			icon.setImageResource(R.drawable.default_icon_nv);
		}
	}

	public static final class ViewHolderx {
		public ImageView itemIcon;
		public TextView newTitle;
		public TextView newContent;
		public TextView newDate;
		public TextView paopao;
	}
}
