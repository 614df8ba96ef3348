/*
 * Lists the items of one cart or order with picture, title and quantity, and shows two action
 * buttons according to the product's order status code. Both buttons share the caller's click
 * listener and carry the row position as an Integer tag. The listener can use that tag to find the
 * CartItem in the list it passed in. Rows are reused through a ViewHolder in each view's tag.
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

public class CartDetailAdapter  extends BaseAdapter{
	private Context context;
	private View.OnClickListener onClickListener;
	List<CartItem> itemList;
	public CartDetailAdapter(Context context,List<CartItem> itemList,View.OnClickListener onClickListener){
		this.itemList = itemList;
		this.context = context;
		this.onClickListener = onClickListener;
	}

	
	@Override
	public int getCount() {
		return itemList.size();
	}
	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the list's hashCode, so every row reports the same value.
		return itemList.hashCode();
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(context, R.layout.cart_detail_item,
					null);
			hodler.imageView = (ImageView)convertView.findViewById(R.id.image_cart);
			hodler.name = (TextView)convertView.findViewById(R.id.name_cart);
			hodler.num = (TextView)convertView.findViewById(R.id.num_cart);
			hodler.btnwuliu = (Button)convertView.findViewById(R.id.btnwuliu_cart);
			hodler.btnsure = (Button)convertView.findViewById(R.id.btnsure_cart);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		CartItem cartItem = itemList.get(pos);
		// An empty image string cancels any pending load for this reused view and clears it, so an
		// earlier item's picture does not stay; otherwise the loader's default configuration is
		// used.
		if (!Tools.isNull(cartItem.getProduct().getImage())) {
		  ImageLoader.getInstance().displayImage(cartItem.getProduct().getImage(), hodler.imageView);
		} else {
		  ImageLoader.getInstance().cancelDisplayTask(hodler.imageView);
		  hodler.imageView.setImageDrawable(null);
		}
		hodler.name.setText(cartItem.getProduct().getTitle());
		// Concatenating with "" turns the quantity into text; an int passed straight to setText
		// would be taken as a string resource id.
		hodler.num.setText(""+cartItem.getQuantity());
		String status = cartItem.getProduct().getOrderinfostatus();
		// Codes "105" and "106" show both buttons, "107" shows only btnwuliu, and any other code
		// or null hides both; every branch sets both buttons, so a reused row never keeps its
		// previous state.
		if("105".equals(status)){
			hodler.btnsure.setVisibility(View.VISIBLE);
			hodler.btnwuliu.setVisibility(View.VISIBLE);
		}else if ("106".equals(status)) {
			hodler.btnsure.setVisibility(View.VISIBLE);
			hodler.btnwuliu.setVisibility(View.VISIBLE);
		}else if("107".equals(status)){
			hodler.btnwuliu.setVisibility(View.VISIBLE);
			hodler.btnsure.setVisibility(View.GONE);
		}else{
			hodler.btnwuliu.setVisibility(View.GONE);
			hodler.btnsure.setVisibility(View.GONE);
		}
		// The tags are Integer positions, unlike the String tags in CartAdapter, and are reset on
		// every bind.
		hodler.btnwuliu.setTag(pos);
		hodler.btnsure.setTag(pos);
		hodler.btnwuliu.setOnClickListener(onClickListener);
		hodler.btnsure.setOnClickListener(onClickListener);
		return convertView;
	}
	 static class ViewHodler{
		private ImageView imageView;
		private TextView name;
		private TextView num;
		private Button btnwuliu;
		private Button btnsure;
	}
}
