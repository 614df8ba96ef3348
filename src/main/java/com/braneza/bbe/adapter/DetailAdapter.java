/*
 * Lists order items from a CartItem list, each row showing the product image, its points price,
 * title and quantity, plus two action buttons whose visibility follows the product's order status.
 * Both buttons share the listener given to the constructor and carry the row position as their
 * tag, so that listener can look up the CartItem through getItem.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DetailAdapter extends BaseAdapter {
	List<CartItem> itemList;
	private Context context;
	private View.OnClickListener onClickListener;

	public DetailAdapter(Context context, List<CartItem> itemList, View.OnClickListener onClickListener) {
		this.itemList = itemList;
		this.context = context;
		this.onClickListener = onClickListener;
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return itemList.hashCode();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// Rows are inflated only when convertView is null; recycled rows reuse the holder stored
		// in their tag.
		ViewHodler hodler = null;
		if (null == convertView){
			hodler = new ViewHodler();
			convertView = View.inflate(context, R.layout.detail_item, null);
			hodler.imageView = (ImageView) convertView.findViewById(R.id.image);
			hodler.points = (TextView) convertView.findViewById(R.id.point);
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.num = (TextView) convertView.findViewById(R.id.num);
			hodler.btnwuliu = (Button) convertView.findViewById(R.id.btnwuliu);
			hodler.btnsure = (Button) convertView.findViewById(R.id.btnsure);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
		}

		CartItem cartItem = itemList.get(pos);
		// With no image URL, the pending load is cancelled and the image cleared, so a recycled
		// row cannot show the previous product's picture.
		if (!Tools.isNull(cartItem.getProduct().getImage())){
			ImageLoader.getInstance().displayImage(cartItem.getProduct().getImage(),hodler.imageView);
		}else {
			ImageLoader.getInstance().cancelDisplayTask(hodler.imageView);
			hodler.imageView.setImageDrawable(null);
		}
		// Products whose points_isspecial is "1" show the special points price instead of the
		// regular one.
		if ("1".equals(cartItem.getProduct().getPoints_isspecial())){
			// Points are parsed as a double and cut to an int, so "120.9" shows as 120; text that
			// is not a number makes parseDouble throw NumberFormatException.
			hodler.points.setText(context.getString(R.string.mall_integral)+(int)Double.parseDouble(cartItem.getProduct().getPoints_special()));
		}else {
			hodler.points.setText(context.getString(R.string.mall_integral)+(int)Double.parseDouble(cartItem.getProduct().getPoints()));
		}
		hodler.name.setText(cartItem.getProduct().getTitle());
		hodler.num.setText(cartItem.getQuantity()+"");
		String status = cartItem.getProduct().getOrderinfostatus();
		// Statuses "105" and "106" show both buttons, "107" shows only btnwuliu, and any other
		// status hides both.
		if ("105".equals(status)){
			hodler.btnsure.setVisibility(View.VISIBLE);
			hodler.btnwuliu.setVisibility(View.VISIBLE);
		}else if ("106".equals(status)){
			hodler.btnsure.setVisibility(View.VISIBLE);
			hodler.btnwuliu.setVisibility(View.VISIBLE);
		}else if ("107".equals(status)){
			hodler.btnwuliu.setVisibility(View.VISIBLE);
			hodler.btnsure.setVisibility(View.GONE);
		}else {
			hodler.btnwuliu.setVisibility(View.GONE);
			hodler.btnsure.setVisibility(View.GONE);
		}
		// The row position goes into each button's tag, since one listener serves every row and
		// must find out which row was tapped.
		hodler.btnwuliu.setTag(pos);
		hodler.btnsure.setTag(pos);
		hodler.btnwuliu.setOnClickListener(onClickListener);
		hodler.btnsure.setOnClickListener(onClickListener);

		return convertView;
	}

	static class ViewHodler {
		private ImageView imageView;
		private TextView points;
		private TextView name;
		private TextView num;
		private Button btnwuliu;
		private Button btnsure;
	}
}
