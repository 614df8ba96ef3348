/*
 * Adapts a List to a ListView, with every row inflated from one layout id. getView inflates only
 * when no recycled row is given, attaches a SparseArray as the new row's tag and hands the row to
 * the subclass's setData. Subclasses fetch child views through getViewFromHolder, which finds each
 * id once per row and caches it in that SparseArray.
 */
package com.braneza.bbe.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用同一个布局，子类在 setData 里绑定一行的数据；
 * getViewFromHolder 按id取行里的子View并缓存在行的tag里。
 */
public abstract class AbsObjectAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> mData;
	private int mLayoutId;

	public AbsObjectAdapter(Context context, List<T> data, int layoutId) {
		this.mContext = context;
		this.mData = data;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching gives the row the parent's layout
			// params, and the list attaches it later.
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
			// The tag is set only on new rows, and recycled rows keep their cache because they
			// come from the same layout.
			convertView.setTag(new SparseArray<View>());
		}
		setData(position, convertView, getItem(position));
		return convertView;
	}

	/** 把第 pos 行的数据绑定到行视图上 */
	protected abstract void setData(int pos, View convertView, T itemData);

	@SuppressWarnings("unchecked")
	protected View getViewFromHolder(View convertView, int id) {
		// convertView must be a row made by getView, or this cast of its tag fails.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		View view = holder.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			// An id that is missing from the row is stored as null, so it is searched again on
			// every call.
			holder.put(id, view);
		}
		return view;
	}
}
