/*
 * Presents products as a two-column list: each row of collect_item_ofmall holds the products at
 * indexes 2p and 2p+1 of the public list field. getCount returns half the product count, rounded
 * up. getView fills one or both cells from the ViewHolder stored in the row tag. Tapping a cell
 * starts ProductDetailsActivity with that product's id under the "productId" extra.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.ProductDetailsActivity;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.utils.Tools;

import java.util.ArrayList;

public class ProductScoreAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read directly by getCount and getView on every call, and replaced by setList.
	 */
	public ArrayList<Product> list;
	private ListView listView;
	private LayoutInflater inflater;

	public ProductScoreAdapter(Context context, ArrayList<Product> pList,
			boolean isCart,
			CompoundButton.OnCheckedChangeListener checkListener,
			ListView listView) {
		this.context = context;
		this.listView = listView;
		this.setList(pList);
	}

	/**
	 * Keeps the given list by reference, and substitutes an empty ArrayList for null so that size
	 * calls never meet a null list.
	 */
	public void setList(ArrayList<Product> newList) {
		if (newList == null) {
			list = new ArrayList<Product>();
		} else {
			list = newList;
		}
	}

	public int getCount() {
		// Rounds up the halved size, since an odd product count still needs a row for its last
		// item: 7 products give 3+1 = 4 rows, and 6 give 3.
		return list.size() % 2 > 0 ? list.size() / 2 + 1 : list.size() / 2;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Both cells' views are looked up once per inflated row and kept in the holder. A recycled
		// row is rebound fully below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.collect_item_ofmall,
					null);
			holder.layout1 = (LinearLayout) convertView
					.findViewById(R.id.good_item_layout1_new);
			holder.frame1 = (FrameLayout) convertView
					.findViewById(R.id.good_item_frame1_new);
			holder.image1 = (WebImageView) convertView
					.findViewById(R.id.goods_item_image1_new);
			holder.name1 = (TextView) convertView
					.findViewById(R.id.text_goodname_layout1_new);
			holder.price1 = (TextView) convertView
					.findViewById(R.id.text_good_price_layout1_new);
			holder.priceold1 = (TextView) convertView
					.findViewById(R.id.text_goodold_price_layout1_new);

			holder.layout2 = (LinearLayout) convertView
					.findViewById(R.id.good_item_layout2_new);
			holder.frame2 = (FrameLayout) convertView
					.findViewById(R.id.good_item_frame2_new);
			holder.image2 = (WebImageView) convertView
					.findViewById(R.id.goods_item_image2_new);
			holder.name2 = (TextView) convertView
					.findViewById(R.id.text_goodname_layout2_new);
			holder.price2 = (TextView) convertView
					.findViewById(R.id.text_good_price_layout2_new);
			holder.priceold2 = (TextView) convertView
					.findViewById(R.id.text_goodold_price_layout2_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// each row shows two products side by side
		if (position * 2 + 1 < list.size()) {
			final Product collect1 = list.get(position * 2);
			final Product collect2 = list.get(position * 2 + 1);
			// The first image is skipped when Tools.isNull reports its URL. The second image is
			// always passed to setImageWithURL.
			if (!Tools.isNull(collect1.getImage())) {
				holder.image1.setImageWithURL(context, collect1.getImage(),
						R.drawable.default_image);
			}
			holder.image2.setImageWithURL(context, collect2.getImage(),
					R.drawable.default_image);
			// Makes the right cell visible again in case this recycled row last showed a single
			// product.
			holder.layout2.setVisibility(View.VISIBLE);
			holder.name1.setText(collect1.getName());
			holder.name2.setText(collect2.getName());
			holder.price1.setText("积分:" + collect1.getPoints_special() + "分");
			holder.price2.setText("积分:" + collect2.getPoints_special() + "分");
			holder.priceold1.setText("已兑换:" + collect1.getSales());
			holder.priceold2.setText("已兑换:" + collect2.getSales());
			// Each bind installs fresh listeners that capture the current products, so a recycled
			// row never opens the product it displayed before.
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
			final Product collect1 = list.get(position * 2);
			// Hidden with INVISIBLE, so the right cell still takes its space and the single
			// product keeps the left position.
			holder.layout2.setVisibility(View.INVISIBLE);
			holder.image1.setImageWithURL(context, collect1.getImage(),
					R.drawable.default_image);
			holder.name1.setText(collect1.getName());
			holder.price1.setText("积分:" + collect1.getPoints_special());
			holder.priceold1.setText("已兑换:" + collect1.getSales());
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

	class ViewHolder {
		private LinearLayout layout1;
		private LinearLayout layout2;
		private ImageView remove1;
		private ImageView remove2;
		private TextView name1;
		private TextView name2;
		private TextView price1;
		private TextView price2;
		private TextView priceold1;
		private TextView priceold2;
		private WebImageView image1;
		private WebImageView image2;
		private FrameLayout frame1;
		private FrameLayout frame2;
	}

}
