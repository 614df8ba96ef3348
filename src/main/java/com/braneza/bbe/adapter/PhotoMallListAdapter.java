/*
 * Lays out mall products two per list row: row n shows products 2n and 2n+1, and a last row with
 * an odd product left over shows only its left half. getView reuses photo_collect_item through a
 * ViewHolder tag and loads product images with the shared ImageLoader. It writes name, points and
 * sales text and sets click listeners that open ProductDetailsActivity with the product id. The
 * list field is public and can also be swapped through setList; getCount and getView read it
 * afresh on each call.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class PhotoMallListAdapter extends BaseAdapter {

	/**
	 * Public and replaceable; getCount and getView use whatever list it holds at call time, and
	 * only setList turns a null into an empty list.
	 */
	public ArrayList<Product> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public PhotoMallListAdapter(Context context, ArrayList<Product> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * A null argument becomes an empty list, so getCount returns 0 instead of failing. The method
	 * does not notify the list view, so the caller must call notifyDataSetChanged for the change
	 * to appear.
	 */
	public void setList(ArrayList<Product> list) {
		if (list == null) {
			this.list = new ArrayList<Product>();
		} else {
			this.list = list;
		}
	}

	// Each row shows two products
	@Override
	public int getCount() {
		// Rounds up: 5 products give 5 % 2 = 1, so 5 / 2 + 1 = 3 rows, while 4 products give
		// exactly 2 rows.
		return list.size() % 2 > 0 ? list.size() / 2 + 1 : list.size() / 2;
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

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_collect_item, null);
			holder.layout1 = (LinearLayout) convertView
					.findViewById(R.id.photo_item_layout1);
			holder.frame1 = (FrameLayout) convertView
					.findViewById(R.id.photo_item_frame1);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.photo_item_image1);
			holder.name1 = (TextView) convertView
					.findViewById(R.id.text_photoname_layout1);
			holder.price1 = (TextView) convertView
					.findViewById(R.id.text_photo_price_layout1);

			holder.priceold1 = (TextView) convertView
					.findViewById(R.id.text_photoold_price_layout1);

			holder.layout2 = (LinearLayout) convertView
					.findViewById(R.id.photo_item_layout2);
			holder.frame2 = (FrameLayout) convertView
					.findViewById(R.id.photo_item_frame2);
			
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.photo_item_image2);
			holder.name2 = (TextView) convertView
					.findViewById(R.id.text_photoname_layout2);
			
			holder.price2 = (TextView) convertView
					.findViewById(R.id.text_photo_price_layout2);
			holder.priceold2 = (TextView) convertView
					.findViewById(R.id.text_photoold_price_layout2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.i("mall", "position" + position);
		Log.i("mall", "list.size()" + list.size());

		// A row is paired when its second index exists. With 5 products, row 1 checks 3 < 5 and
		// shows products 2 and 3, while row 2 checks 5 < 5, fails, and goes to the single-product
		// branch.
		if (position * 2 + 1 < list.size()) {
			// Made visible on every paired row because a recycled row may have had frame2 hidden
			// by the single-product branch.
			holder.frame2.setVisibility(View.VISIBLE);
			final Product collect1 = list.get(position * 2);
			final Product collect2 = list.get(position * 2 + 1);
			if (!Tools.isNull(collect1.getImage())) {
				Log.i("mall", "图片" + collect1.getImage());

				imageLoader.displayImage(collect1.getImage(), holder.image1,
						BeeFrameworkApp.options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								// A failed load sets default_image as image1's background; nothing
								// in this adapter clears that background again.
								holder.image1
										.setBackgroundResource(R.drawable.default_image);

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			} else {
				// Without an image, any load still pending for this recycled ImageView is
				// cancelled and its drawable cleared, so an earlier product's picture neither
				// arrives late nor stays visible.
				imageLoader.cancelDisplayTask(holder.image1);
				holder.image1.setImageDrawable(null);
			}
			if (!Tools.isNull(collect2.getImage())) {

				ImageLoader.getInstance().displayImage(collect2.getImage(),
						holder.image2, BeeFrameworkApp.options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								holder.image2
										.setBackgroundResource(R.drawable.default_image);

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			} else {
				imageLoader.cancelDisplayTask(holder.image2);
				holder.image2.setImageDrawable(null);
			}
			// Points are parsed as a double and truncated toward zero for display, so "12.8" shows
			// as 12. A null or non-numeric value makes Double.parseDouble throw.
			holder.price1.setText(context.getString(R.string.mall_integral)
					+ ((int) Double.parseDouble(collect1.getPoints())));

			holder.priceold1.setText(context.getString(R.string.mall_sold)
					+ collect1.getSales() + context.getString(R.string.pieces));

			holder.price2.setText(context.getString(R.string.mall_integral)
					+ ((int) Double.parseDouble(collect2.getPoints())));
			holder.priceold2.setText(context.getString(R.string.mall_sold)
					+ collect2.getSales() + context.getString(R.string.pieces));

			holder.name1.setText(collect1.getName());
			holder.name2.setText(collect2.getName());

			// Listeners on layout1 and layout2 are replaced on every bind, so a recycled row opens
			// the products it currently shows.
			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ProductDetailsActivity.class);
					intent.putExtra("productId", collect1.getProductid());
					context.startActivity(intent);
				}
			});
			holder.layout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ProductDetailsActivity.class);
					intent.putExtra("productId", collect2.getProductid());
					Log.i("good", "选择的商品id" + collect2.getProductid());
					context.startActivity(intent);

				}
			});

		} else {

			holder.frame2.setVisibility(View.GONE);

			// Reached only for the last row of an odd product count, where position * 2 equals
			// list.size() - 1, so the last product is the one shown.
			final Product collect1 = list.get(list.size() - 1);

			if (!Tools.isNull(collect1.getImage())) {
				imageLoader.displayImage(collect1.getImage(), holder.image1,
						BeeFrameworkApp.options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			} else {
				imageLoader.cancelDisplayTask(holder.image1);
				holder.image1.setImageDrawable(null);
			}
			holder.name1.setText(collect1.getName());
			// Unlike the paired branch, points are shown as the raw getPoints string, so "12.8"
			// stays "12.8".
			holder.price1.setText(context.getString(R.string.mall_integral)
					+ collect1.getPoints());
			holder.priceold1.setText(context.getString(R.string.mall_sold)
					+ collect1.getSales() + context.getString(R.string.pieces));
			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ProductDetailsActivity.class);
					intent.putExtra("productId", collect1.getProductid());
					Log.i("good", "选择的商品id" + collect1.getProductid());
					context.startActivity(intent);

				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	@SuppressWarnings("unused")
	static class ViewHolder {
		private LinearLayout layout1;
		private FrameLayout frame1;
		private ImageView image1;
		private TextView name1;
		private TextView priceold1;
		private TextView price1;
		private ImageView item1;
		private ImageView items1;
		private LinearLayout layout2;
		private FrameLayout frame2;
		private ImageView image2;
		private TextView name2;
		private TextView price2;
		private TextView priceold2;
		private ImageView item2;
		private ImageView items2;
		private ImageView remove1;
		private ImageView remove2;
	}
}
