/*
 * Binds Category entries to mall menu rows. Each row has a title, an icon chosen by category id,
 * and a count with side views that show only for flagged entries. Rows are recycled through a
 * ViewHolder tag, so getView sets the visibility of the count views on every call.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Category;

import java.util.ArrayList;

public class PhotoMallSetingAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Category> categorys;

	public PhotoMallSetingAdapter(Context context,
			final ArrayList<Category> setingCategory) {
		this.context = context;
		this.categorys = setingCategory;
	}

	@Override
	public int getCount() {

		return categorys.size();
	}

	@Override
	public Object getItem(int position) {

		return categorys.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.photo_mallsetting_item,
					null);
			holder.title = (TextView) convertView
					.findViewById(R.id.photo_seting_title);
			holder.num = (TextView) convertView.findViewById(R.id.photo_seting_num);

			holder.left = (TextView) convertView.findViewById(R.id.photo_numleft);

			holder.right = (TextView) convertView
					.findViewById(R.id.photo_numright);
			
			holder.img=(ImageView)convertView.findViewById(R.id.img_mall);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Category category = categorys.get(pos);

		// The Category is attached as the title view's tag, so code holding that view can get the
		// entry back without knowing its position.
		holder.title.setTag(category);
		// Flag "1" shows the count together with its left and right views. Any other flag,
		// including null, hides all three with GONE, so they take no space.
		if ("1".equals(categorys.get(pos).getFlag())) {

			holder.title.setText(categorys.get(pos).getTitle());
			holder.num.setVisibility(View.VISIBLE);
			holder.num.setText(categorys.get(pos).getNum());
				holder.left.setVisibility(View.VISIBLE);
				holder.right.setVisibility(View.VISIBLE);
				
			}
		else{
			holder.title.setText(categorys.get(pos).getTitle());
			holder.num.setVisibility(View.GONE);
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.GONE);
		}

		// Ids "1" to "6" each pick one icon. Any other id sets none, so a recycled row keeps the
		// icon of the entry it showed before.
		if ("1".equals(categorys.get(pos).getId())) {
			holder.img.setBackgroundResource(R.drawable.mall_collect);
			
		}
		else if("2".equals(categorys.get(pos).getId())){
			holder.img.setBackgroundResource(R.drawable.mall_all);
		}
		else if("3".equals(categorys.get(pos).getId())){
			holder.img.setBackgroundResource(R.drawable.mall_dai);
		}
		else if("4".equals(categorys.get(pos).getId())){
			holder.img.setBackgroundResource(R.drawable.mall_fa);
		}
		else if("5".equals(categorys.get(pos).getId())){
			holder.img.setBackgroundResource(R.drawable.mall_shou);
		}
		else if("6".equals(categorys.get(pos).getId())){
			holder.img.setBackgroundResource(R.drawable.mall_addre);
		}
		
		
		return convertView;
	}

	/**
	 * Holds the five child views and is stored as the row's tag after the row is first inflated.
	 */
	public final class ViewHolder {
		public TextView title;//标题
		private ImageView img;//标题图片
		public TextView num;//数量
		public TextView left;//数量加减号
		public TextView right;
		
	}

}
