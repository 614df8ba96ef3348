/*
 * Shows search keywords one per item_key_word row, taking the text from each SearchKeyWord's
 * getText.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.SearchKeyWord;
import com.braneza.bbe.widget.AbsObjectAdapter;

import java.util.List;

/**
 * 搜索历史列表：每行显示一个搜过的关键词。
 */
public class KeyWordAdapter extends AbsObjectAdapter<SearchKeyWord> {

	public KeyWordAdapter(Context context, List<SearchKeyWord> keyWords) {
		super(context, keyWords, R.layout.item_key_word);
	}

	/**
	 * Only the keyword text is bound; the row has no other view to set or reset.
	 */
	@Override
	protected void setData(int pos, View convertView, SearchKeyWord itemData) {
		((TextView) getViewFromHolder(convertView, R.id.tvKeyWord)).setText(itemData.getText());
	}
}
