/*
 * Binds a list of orders to list rows, inflating the row layout once per recycled view and keeping
 * its child views in a holder stored as the view's tag. Each bind shows the order's total, number
 * and a locale-dependent time, then either one product's title and image or a horizontal strip of
 * thumbnails for orders with several items. Which action buttons appear and how they are labelled
 * depends on the order's status string. Both buttons share the listener passed to the constructor
 * and carry the bound Order as their tag. getView writes the current order and its items into
 * instance fields, so those fields only reflect the row bound last.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.OrderDetailActivity;
import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.Order;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.OrdersModel;
import com.braneza.bbe.utils.TimestampTool;
import com.braneza.bbe.utils.TimestampToolEN;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class UnpayAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared by both row buttons; it gets the row's Order by reading the clicked button's tag, set
	 * at the end of getView.
	 */
	private View.OnClickListener orderListen;
	/**
	 * Kept non-null by setlist, so getCount returns 0 when the adapter was given a null list.
	 */
	private List<Order> pList;

	private UnpayAdapter unpayAdapter;
	private LinearLayout childview;
	private List<ImageView> lists=new ArrayList<ImageView>();

	private OrdersModel ordersModel;
	/**
	 * Used only for the multi-item thumbnail strip: images stretched to the exact view size and
	 * cached in memory; the single-item image uses BeeFrameworkApp.options instead.
	 */
	private DisplayImageOptions options;

	
	private ImageLoader imageLoader;
	public UnpayAdapter(Context context, List<Order> plist,View.OnClickListener orderListen) {
		super();
		this.context = context;
		setlist(plist);
		this.orderListen=orderListen;
		imageLoader = ImageLoader.getInstance();
		initoptions();
	}
	private void initoptions() {
		options=new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.build();
		
	}

	/**
	 * Swaps in the given list without copying it; null becomes a new empty list, and that list is
	 * what gets returned. The adapter does not call notifyDataSetChanged here.
	 */
	public List<Order> setlist(List<Order> plist) {
		if (plist == null) {
			pList = plist = new ArrayList<Order>();
		} else {
			pList = plist;
		}
		return plist;
	}

	@Override
	public int getCount() {
		return pList.size();
	}

	@Override
	public Object getItem(int pos) {
		return pList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are just positions, so they are not stable across list changes.
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHodler holder;
		
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {

			holder = new ViewHodler();
			
			convertView = View.inflate(context, R.layout.wo_unpay_item, null);
			
			//layout1
			holder.ordertimelayout1 = (TextView) convertView
					.findViewById(R.id.layout1unpaytext_ordertime);
			holder.layout1goodname = (TextView) convertView
					.findViewById(R.id.layout1textname);
			holder.ordernumlayout1 = (TextView) convertView
					.findViewById(R.id.layout1unpaytext_ordernum);
			holder.layout1goodpictures = (WebImageView) convertView
					.findViewById(R.id.layout1unpay_goodimg);

			
			holder.btncancel = (Button) convertView.findViewById(R.id.unpaybtn_cancal);
			holder.btnexchange = (Button) convertView.findViewById(R.id.unpaybtn_exchange);
			holder.linerTwo = (LinearLayout) convertView.findViewById(R.id.liner_two);
			holder.linerOne = (LinearLayout) convertView.findViewById(R.id.liner_one);
			
			holder.goodtotalprice=(TextView) convertView.findViewById(R.id.unpaytext_goodtotalprice);
			holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontalScrollView1);
			holder.liner=(LinearLayout) convertView.findViewById(R.id.liner_liiner);
			holder.order_status = (TextView) convertView.findViewById(R.id.text_orderstatus);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		
		// Overwrites the shared order and items fields on every bind.
		order = pList.get(position);
		
		items=order.getItemList();
		//totalprice column
		holder.goodtotalprice.setText(String.valueOf((int)Double.parseDouble(order.getTotal())));
		
		holder.ordernumlayout1.setText(context.getResources().getString(R.string.unpay_order_number)+order.getNo());
		
		//set time
		if (context.getResources().getConfiguration().locale.getCountry().equals("US")) {
			holder.ordertimelayout1.setText(context.getResources().getString(R.string.order_deal_time)
					+TimestampToolEN.getTime(order.getDate()));
		}else {
			holder.ordertimelayout1.setText(context.getResources().getString(R.string.order_deal_time)
					+TimestampTool.getTime(order.getDate()));
		}

		
		
		// With zero items neither branch runs, and both layouts keep whatever visibility the
		// recycled row had.
		if (items.size()==1) {
			holder.linerOne.setVisibility(View.VISIBLE);
			holder.linerTwo.setVisibility(View.GONE);
			
			Product product = null;
			List<CartItem> itemlist=order.getItemList();
			// The loop leaves product set to the last item's product, which with exactly one item
			// is the only one.
			for (int i = 0; i < itemlist.size(); i++) {
				CartItem ci = itemlist.get(i);
				product =ci.getProduct();
			}
			holder.layout1goodname.setText(product.getTitle());
			// With no image URL the pending load is cancelled and the drawable cleared, so a
			// recycled row stops showing the previous order's picture.
			if (!Tools.isNull(product.getImage())) {
				ImageLoader.getInstance().displayImage(product.getImage(), holder.layout1goodpictures,BeeFrameworkApp.options);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.layout1goodpictures);
				holder.layout1goodpictures.setImageDrawable(null);
			}

			

			//end of layout 1
		} else if (items.size()> 1) {
			holder.linerTwo.setVisibility(View.VISIBLE);	
			holder.linerOne.setVisibility(View.GONE);
			
			// The strip is emptied next because recycled rows still hold the thumbnails from their
			// previous order.
			this.cartItemlist = order.getItemList();
			// 清空view
			holder.liner.removeAllViews();
			
			//为liner添加点击监听，开启订单详情界面
			LinearLayout.OnClickListener openDetailListener = new LinearLayout.OnClickListener() {
				@Override
				public void onClick(View v) {
					Order clickedOrder =  pList.get(position);
					Intent intent = new Intent(context,
							OrderDetailActivity.class);
					intent.putExtra("no", clickedOrder.getNo());
					context.startActivity(intent);
				}
			};
			// The listener reads pList at click time with the captured position, so it opens
			// details for whatever order sits there then, passing its number as the "no" extra.
			holder.liner.setOnClickListener(openDetailListener);
				
			//设置进界面
			for (int i = 0; i < items.size(); i++) {
				Log.i("unpay", "i"+i);
			
				// Each item gets a new ImageView inserted at index i in both branches, so indexes
				// stay contiguous after the strip was cleared.
				Product product = new Product();
				product = items.get(i).getProduct();
				final ImageView imageView = new ImageView(context);
				if (!Tools.isNull(product.getImage())) {
					// Size and padding are set only in the callbacks: 170x170 with padding 5 on
					// success, the default drawable with padding 8,8,8,5 on failure.
					imageLoader.displayImage(product.getImage(), imageView,options,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							imageView.setBackgroundResource(R.drawable.default_image);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(170, 170));
							imageView.setPadding(8, 8, 8, 5);
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							imageView.setLayoutParams(new LinearLayout.LayoutParams(170, 170));
							imageView.setPadding(5, 5, 5, 5);
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});

					holder.liner.addView(imageView, i);
				}else {
					// Without a URL the default drawable is shown at once at the same 170x170
					// size.
					imageView.setBackgroundResource(R.drawable.default_image);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(170, 170));
					imageView.setPadding(5, 5, 5, 5);
					holder.liner.addView(imageView, i);
				}
				

				
			}
		
				

			

			
		}
		
		holder.order_status.setText(order.getStatusName());
		// "101" shows both buttons and relabels exchange, "102" shows only cancel, "104" shows
		// only exchange with the reminder label, any other status hides both.
		if("101".equals(order.getStatus())){
			holder.btncancel.setVisibility(View.VISIBLE);
			holder.btnexchange.setVisibility(View.VISIBLE);
			holder.btnexchange.setText(context.getResources().getString(R.string.go_exchange));
		}else if("102".equals(order.getStatus())){
			holder.btnexchange.setVisibility(View.GONE);
			holder.btncancel.setVisibility(View.VISIBLE);
			holder.btncancel.setText(context.getResources().getString(R.string.cancel_order));
		}else if("104".equals(order.getStatus())){
			holder.btnexchange.setVisibility(View.VISIBLE);
			holder.btncancel.setVisibility(View.GONE);
			holder.btnexchange.setText(context.getResources().getString(R.string.remind_delivery));
		}else {
			holder.btnexchange.setVisibility(View.GONE);
			holder.btncancel.setVisibility(View.GONE);
		}
		
		holder.btncancel.setOnClickListener(orderListen);
		holder.btnexchange.setOnClickListener(orderListen);
		// The shared listener tells rows apart only through these tags, so they must be reset on
		// every bind of a recycled row.
		holder.btnexchange.setTag(order);
		holder.btncancel.setTag(order);
		
		

		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so getView avoids repeated findViewById calls.
	 */
	class ViewHodler {
		WebImageView layout1goodpictures;
		TextView layout1goodname;

		//total count
		TextView goodtotalprice;
		
		Button btncancel, btnexchange;

		TextView ordernumlayout1, order_status,
				ordertimelayout1;
		
		LinearLayout linerTwo;
		LinearLayout linerOne;
		
		
		HorizontalScrollView scrollView;
		LinearLayout liner;
	}

	List<Product> products = new ArrayList<Product>();
	/**
	 * Set by getView to the item list of the row bound last; not tied to any particular row.
	 */
	List<CartItem> items = null;
	List<CartItem> cartItemlist = null;
	
	
	
	
	Order order = null;
	
	BirthPagerAdapter bpa4;

}
