/*
 * Binds each Notice into an item_company_msg row; CompanyMsgAdapter inherits this binding
 * unchanged, so any change here affects both lists.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Notice;
import com.braneza.bbe.widget.AbsObjectAdapter;

import java.util.List;

/**
 * 公司公告列表：每行显示公告的标题、时间和内容。
 */
public class FirstCompanyBrocastAdapter extends AbsObjectAdapter<Notice> {

	public FirstCompanyBrocastAdapter(Context context, List<Notice> notices) {
		super(context, notices, R.layout.item_company_msg);
	}

	/**
	 * Fields are set straight from the notice, so a null title, time or content shows as an empty
	 * text view.
	 */
	@Override
	protected void setData(int pos, View convertView, Notice itemData) {
		((TextView) getViewFromHolder(convertView, R.id.tvNoticeTitle)).setText(itemData.title);
		((TextView) getViewFromHolder(convertView, R.id.tvNoticeTime)).setText(itemData.noticeTime);
		((TextView) getViewFromHolder(convertView, R.id.tvNoticeContent)).setText(itemData.content);
	}
}
