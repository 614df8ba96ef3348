/*
 * Lays out products as a two-column grid inside a list: row n holds products 2n and 2n+1. getView
 * fills each slot's image, name and points text, formats the price line according to the product's
 * flag, and opens ProductDetailsActivity with the product id when a slot is tapped. The list is
 * read on every call, so changes take effect at the next redraw. setList can replace it.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class FirstListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and read directly by getCount and getView, so outside code can change the data; the
	 * adapter needs notifyDataSetChanged afterwards to show it.
	 */
	public ArrayList<Product> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;

	public FirstListAdapter(Context context, ArrayList<Product> list
			) {

		this.context = context;
		this.list=list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		initoptions();
	}

	private void initoptions() {
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}


	/**
	 * A null argument becomes an empty list, so getCount never sees null. This method does not
	 * call notifyDataSetChanged, so the caller has to do it.
	 */
	public void setList(ArrayList<Product> list)
	{
		if (list == null)
			this.list = new ArrayList<Product>();
		else
			this.list = list;
	}

	@Override
	public int getCount() {
		// The row count is the product count divided by two and rounded up: 5 products give 3 rows
		// and 4 give 2. The last row of an odd list holds one product.
		if (list.size() % 2 > 0) {
			return list.size() / 2 + 1;
		}
		return list.size() / 2;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are inflated only when convertView is null; recycled rows get their holder from the
		// tag, so each view is set again below.
		if (convertView == null)
		{	holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.collect_item, null);
			//第一个商品布局
			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.good_item_layout1);
			//浮动边框
			holder.frame1 = (FrameLayout) convertView.findViewById(R.id.good_item_frame1);
			//商品图片
			holder.image1 = (ImageView) convertView.findViewById(R.id.goods_item_image1);
			//商品名称
			holder.name1 = (TextView) convertView.findViewById(R.id.text_goodname_layout1);
			//商品花费积分
			holder.price1 = (TextView) convertView.findViewById(R.id.text_good_price_layout1);
			//商品花费积分旧值
			holder.priceold1 = (TextView) convertView.findViewById(R.id.text_goodold_price_layout1);
			//商品标识1
			holder.item1 = (ImageView) convertView.findViewById(R.id.imageflag_re1);
			//商品标识2
			holder.item2 = (ImageView) convertView.findViewById(R.id.imageflag_sale1);
			//第二个商品布局
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.good_item_layout2);
			//浮动边框2
			holder.frame2 = (FrameLayout) convertView.findViewById(R.id.good_item_frame2);
			//商品图片
			holder.image2 = (ImageView) convertView.findViewById(R.id.goods_item_image2);
			//商品名称
			holder.name2 = (TextView) convertView.findViewById(R.id.text_goodname_layout2);
			//商品花费积分
			holder.price2 = (TextView) convertView.findViewById(R.id.text_good_price_layout2);
			//商品花费积分旧值
			holder.priceold2 = (TextView) convertView.findViewById(R.id.text_goodold_price_layout2);
			//商品标识1
			holder.items1 = (ImageView) convertView.findViewById(R.id.imageflag_re2);
			//商品标识2
			holder.items2 = (ImageView) convertView.findViewById(R.id.imageflag_sale2);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}


		// item is the index of the row's second product. When it is past the end of the list,
		// the row shows only its first product and the second slot is hidden.
		final int item = position * 2 + 1;
		// Guards the first slot; getCount keeps position * 2 inside the list, so this holds for
		// every position it reports.
		if (position * 2 < list.size())
		{
			final Product collect1 = list.get(position * 2);
			final Product collect2 = item < list.size() ? list.get(item) : null;
			// INVISIBLE keeps the empty slot's space in the layout. Invisible views also receive
			// no taps, so the listener on layout2 does not fire for a missing second product.
			holder.layout2.setVisibility(collect2 == null ? View.INVISIBLE : View.VISIBLE);
			//图片链接
			if(!Tools.isNull(collect1.getImage())) {
				Log.i("jjj", "图片" + collect1.getImage());
				imageLoader.displayImage(collect1.getImage(), holder.image1,options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A failed load shows the default image as the view's background.
						holder.image1.setBackgroundResource(R.drawable.default_image);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}else {
				// Cancelling the pending load stops an earlier download from landing in this
				// recycled view after the image is cleared.
				imageLoader.cancelDisplayTask(holder.image1);
				holder.image1.setImageDrawable(null);
			}
			if(collect2 != null && !Tools.isNull(collect2.getImage())) {
				imageLoader.displayImage(collect2.getImage(), holder.image2,options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						holder.image2.setBackgroundResource(R.drawable.default_image);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}else {
				imageLoader.cancelDisplayTask(holder.image2);
				holder.image2.setImageDrawable(null);
			}
			//服务器对商品的标识
			if("1".equals(collect1.getFlag())){
				// Flag "1" shows the special price and the old regular price with strike-through.
				// Flag "2" shows the regular price with the sales count. Points are parsed as
				// double and cut to int, so "99.5" shows as 99 followed by "分".
				holder.price1.setText(context.getResources().getString(R.string.mall_integral)+(int)Double.parseDouble(collect1.getPoints_special())+"分");
				holder.priceold1.setText(context.getResources().getString(R.string.mall_integral_old)+(int)Double.parseDouble(collect1.getPoints())+"分");
				// setFlags replaces every paint flag with strike-through alone, while the flag "2"
				// branch clears only the strike bit. A recycled row needs that clearing, or a
				// price that should stay plain would keep the line through it.
				holder.priceold1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.item1.setVisibility(View.GONE);
				holder.item2.setVisibility(View.VISIBLE);
			}else if("2".equals(collect1.getFlag())){
				holder.item1.setVisibility(View.VISIBLE);
				holder.item2.setVisibility(View.GONE);
				holder.price1.setText(context.getResources().getString(R.string.mall_integral)+(int)Double.parseDouble(collect1.getPoints())+"分");
				holder.priceold1.setText(context.getResources().getString(R.string.mall_exchange)+collect1.getSales());
				holder.priceold1.getPaint().setFlags(holder.priceold1.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}

			// The second slot follows the same flag rules. A product with any other flag keeps the
			// texts and markers that the recycled row last showed.
			if(collect2 != null && "1".equals(collect2.getFlag())){
				holder.items1.setVisibility(View.GONE);
				holder.items2.setVisibility(View.VISIBLE);
				holder.priceold2.setText(context.getResources().getString(R.string.mall_integral_old)+(int)Double.parseDouble(collect2.getPoints())+"分");
				holder.priceold2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.price2.setText(context.getResources().getString(R.string.mall_integral)+(int)Double.parseDouble(collect2.getPoints_special())+"分");

			}else if(collect2 != null && "2".equals(collect2.getFlag())){
				holder.items1.setVisibility(View.VISIBLE);
				holder.items2.setVisibility(View.GONE);
				holder.price2.setText(context.getResources().getString(R.string.mall_integral)+(int)Double.parseDouble(collect2.getPoints())+"分");
				holder.priceold2.setText(context.getResources().getString(R.string.mall_exchange)+collect2.getSales());
				holder.priceold2.getPaint().setFlags(holder.priceold2.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}

			holder.name1.setText(collect1.getName());
			// A missing second product leaves an empty name, so the hidden slot holds no text from
			// a recycled row.
			holder.name2.setText(collect2 == null ? "" : collect2.getName());
			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ProductDetailsActivity.class);
					// ProductDetailsActivity receives the product through the "productId" extra.
					intent.putExtra("productId", collect1.getProductid());
					context.startActivity(intent);
				}
			});
			holder.layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ProductDetailsActivity.class);
					intent.putExtra("productId", collect2.getProductid());
					Log.i("good","选择的商品id"+collect2.getProductid());
					context.startActivity(intent);
				}
			});

		}
		return convertView;
	}
	static class ViewHolder {
      private LinearLayout layout1;
		private FrameLayout frame1;
		private ImageView image1;
		private TextView name1;
		private TextView price1;
		private TextView priceold1;
		private ImageView item1;
		private ImageView item2;
		private LinearLayout layout2;
		private FrameLayout frame2;
		private ImageView image2;
		private TextView priceold2;
		private TextView price2;
		private ImageView items1;
		private ImageView items2;
		private TextView name2;
		private ImageView remove1;
		private ImageView remove2;

   }
}
