/*
 * Lays out products two per row: row n shows products 2n and 2n+1, and the right half is hidden
 * when the last row has only one. Each half shows a picture, a name, an "exchanged N times" count
 * and one of two flag icons. Tapping a half opens ProductCartDetailsActivity with that product's
 * id as the productId extra. Images load through Universal Image Loader with options built once in
 * the constructor, and rows are reused through a ViewHolder in the view's tag. The public list and
 * setList replace the data, and the host must refresh after either changes it.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.braneza.bbe.activity.mall.cart.ProductCartDetailsActivity;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class CartFirstListAdapter extends BaseAdapter {

	private Context context;
	public ArrayList<Product> list;
	private LayoutInflater inflater;

	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	public CartFirstListAdapter(Context context, ArrayList<Product> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		initoptions();
	}

	private void initoptions() {
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
	}

	/**
	 * A null argument becomes an empty list, so getCount never sees null; no change notification
	 * is sent.
	 */
	public void setList(ArrayList<Product> list) {
		if (list == null) {
			this.list = new ArrayList<Product>();
		} else {
			this.list = list;
		}

	}

	@Override
	public int getCount() {
		// The row count is half the product count rounded up: 5 products give 3 rows, 4 give 2,
		// and 0 gives 0.
		return list.size() % 2 > 0 ? list.size() / 2 + 1 : list.size() / 2; // 总条目变为一半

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
			convertView = inflater.inflate(R.layout.collect_item, null);
			holder.layout1 = (LinearLayout) convertView
					.findViewById(R.id.good_item_layout1);
			holder.frame1 = (FrameLayout) convertView
					.findViewById(R.id.good_item_frame1);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.goods_item_image1);
			holder.name1 = (TextView) convertView
					.findViewById(R.id.text_goodname_layout1);
			holder.price1 = (TextView) convertView
					.findViewById(R.id.text_good_price_layout1);
			holder.priceold1 = (TextView) convertView
					.findViewById(R.id.text_goodold_price_layout1);
			holder.item1 = (ImageView) convertView
					.findViewById(R.id.imageflag_re1);
			holder.item2 = (ImageView) convertView
					.findViewById(R.id.imageflag_sale1);

			holder.layout2 = (LinearLayout) convertView
					.findViewById(R.id.good_item_layout2);
			holder.frame2 = (FrameLayout) convertView
					.findViewById(R.id.good_item_frame2);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.goods_item_image2);
			holder.name2 = (TextView) convertView
					.findViewById(R.id.text_goodname_layout2);
			holder.price2 = (TextView) convertView
					.findViewById(R.id.text_good_price_layout2);
			holder.priceold2 = (TextView) convertView
					.findViewById(R.id.text_goodold_price_layout2);
			holder.items1 = (ImageView) convertView
					.findViewById(R.id.imageflag_re2);
			holder.items2 = (ImageView) convertView
					.findViewById(R.id.imageflag_sale2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both halves are filled only when the right index is in range; with 5 products, row 2
		// gives 2*2+1 = 5, which is not below 5, so it takes the single-product branch and shows
		// only product 4.
		if ((position * 2) + 1 < list.size()) {
			final Product collect1 = list.get(position * 2);

			final Product collect2 = list.get(position * 2 + 1);
			// An empty picture string cancels the reused view's pending load and clears it, so the
			// previous product's picture does not linger.
			if (!Tools.isNull(collect1.getImage())) {
				Log.i("jjj", "图片" + collect1.getImage());
				imageLoader.displayImage(collect1.getImage(), holder.image1, options);
			} else {
				imageLoader.cancelDisplayTask(holder.image1);
				holder.image1.setImageDrawable(null);
			}
			if (!Tools.isNull(collect2.getImage())) {
				imageLoader.displayImage(collect2.getImage(), holder.image2, options);
			} else {
				imageLoader.cancelDisplayTask(holder.image2);
				holder.image2.setImageDrawable(null);
			}
			// Flag "1" shows the item2 icon and "2" the item1 icon; sales are parsed as a double
			// and truncated, so "12.0" reads 已兑换12次, while other flags leave the icons and count
			// as the reused row last had them.
			if ("1".equals(collect1.getFlag())) {
				holder.price1.setText("已兑换"
						+ (int) Double.parseDouble(collect1.getSales()) + "次");
				holder.item1.setVisibility(View.GONE);
				holder.item2.setVisibility(View.VISIBLE);
			} else if ("2".equals(collect1.getFlag())) {
				holder.item1.setVisibility(View.VISIBLE);
				holder.item2.setVisibility(View.GONE);
				holder.price1.setText("已兑换"
						+ (int) Double.parseDouble(collect1.getSales()) + "次");
			}

			if ("1".equals(collect2.getFlag())) {
				holder.items1.setVisibility(View.GONE);
				holder.items2.setVisibility(View.VISIBLE);
				holder.price2.setText("已兑换"
						+ (int) Double.parseDouble(collect2.getSales()) + "次");
			} else if ("2".equals(collect2.getFlag())) {

				holder.items1.setVisibility(View.VISIBLE);
				holder.items2.setVisibility(View.GONE);
				holder.price2.setText("已兑换"
						+ (int) Double.parseDouble(collect2.getSales()) + "次");
			}

			holder.name1.setText(collect1.getName());
			holder.name2.setText(collect2.getName());
			// Made visible again because a reused row may come from the single-product branch,
			// which hid it.
			holder.layout2.setVisibility(View.VISIBLE);

			// Listeners are replaced on every bind, and each click uses the final local product
			// captured here, so it opens the product now shown.
			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ProductCartDetailsActivity.class);
					intent.putExtra("productId", collect1.getProductid());
					context.startActivity(intent);
				}
			});
			holder.layout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ProductCartDetailsActivity.class);
					intent.putExtra("productId", collect2.getProductid());
					Log.i("good", "选择的商品id" + collect2.getProductid());
					context.startActivity(intent);
				}
			});

		} else {
			// Only the left product exists here; its flag icons are not updated in this branch.
			final Product collect1 = list.get(position * 2);
			if (!Tools.isNull(collect1.getImage())) {
				imageLoader.displayImage(collect1.getImage(), holder.image1, options);
			} else {
				imageLoader.cancelDisplayTask(holder.image1);
				holder.image1.setImageDrawable(null);
			}
			holder.name1.setText(collect1.getName());
			// INVISIBLE rather than GONE keeps the empty right half's space in the layout.
			holder.layout2.setVisibility(View.INVISIBLE);
			// The count is shown whatever the flag is; a null or non-numeric sales string throws.
			holder.price1.setText("已兑换"
					+ (int) Double.parseDouble(collect1.getSales()) + "次");

			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							ProductCartDetailsActivity.class);
					intent.putExtra("productId", collect1.getProductid());
					Log.i("good", "选择的商品id" + collect1.getProductid());
					context.startActivity(intent);

				}
			});
		}

		return convertView;
	}

	static class ViewHolder {

		private FrameLayout frame1, frame2; // 定义整个主布局
		private LinearLayout layout1, layout2; // 定义每一个具体条目的布局文件
		private ImageView image1, image2, item1, item2, items1, items2; // 商品图片及标记图标
		private TextView name1, name2, price1, price2, priceold1, priceold2; // 商品名称,商品价格,商品原价
		private ImageView remove1, remove2;
	}

}
