/*
 * List adapter for a popup menu that reuses Reply items as menu entries, showing each item's
 * content text in the tvPopText view of the item_state_pop row layout.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Reply;
import com.braneza.bbe.widget.AbsObjectAdapter;

import java.util.List;

/**
 * 动态详情长按评论弹出的菜单（复制、删除）：每行显示一项的文字。
 */
public class StatePopAdapter extends AbsObjectAdapter<Reply> {

	public StatePopAdapter(Context context, List<Reply> replys) {
		super(context, replys, R.layout.item_state_pop);
	}

	/**
	 * Only the content field of each Reply is read; all other Reply fields are ignored for menu
	 * rows.
	 */
	@Override
	protected void setData(int pos, View convertView, Reply itemData) {
		((TextView) getViewFromHolder(convertView, R.id.tvPopText)).setText(itemData.content);
	}
}
