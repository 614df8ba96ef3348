/*
 * Adds nothing to FirstCompanyBrocastAdapter, so company messages use its row layout and all three
 * of its bound fields.
 */
package com.braneza.bbe.adapter;

import android.content.Context;

import com.braneza.bbe.been.Notice;

import java.util.List;

/**
 * 企业消息列表：和公告列表一样，每行显示标题、时间和内容。
 */
public class CompanyMsgAdapter extends FirstCompanyBrocastAdapter {

	public CompanyMsgAdapter(Context context, List<Notice> notices) {
		super(context, notices);
	}
}
