/*
 * Shows a list of Product entries as rows of list_item_product, each with an image, a title, a
 * points price and a sales count. setList swaps in a new list, and a null list becomes an empty
 * one. getView binds each row through a recycled ViewHolder and loads the image through the shared
 * ImageLoader singleton with BeeFrameworkApp.options. It chooses between a plain points display
 * and a special-price display from the product's points_isspecial flag.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.view.AsyncImageLoader;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private Context context;
	private List<Product> pList;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	private boolean isCart;
	private ImageLoader imageLoader;

	public ProductAdapter(Context context, List<Product> pList, boolean isCart,
			CompoundButton.OnCheckedChangeListener checkListener,
			ListView listView) {
		this.context = context;
		this.listView = listView;
		this.setList(pList);
		asyncImageLoader = new AsyncImageLoader();
		this.isCart = isCart;

		imageLoader = ImageLoader.getInstance();
		initoptions();
	}

	private DisplayImageOptions options;

	private void initoptions() {
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisc(true).build();
	}

	/**
	 * Replaces the backing list by reference, without copying. A null argument yields a fresh
	 * empty ArrayList, so getCount and getView never see null. This method does not call
	 * notifyDataSetChanged.
	 */
	public void setList(List<Product> newList) {
		if (newList == null) {
			pList = new ArrayList<Product>();
		} else {
			pList = newList;
		}
	}

	public int getCount() {
		return pList.size();
	}

	@Override
	public Object getItem(int pos) {
		return pList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pList.hashCode();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.i("timee", "getview开始");
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_product,
					null);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.img);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvPoints = (TextView) convertView
					.findViewById(R.id.tvpoints);
			holder.tvSales = (TextView) convertView.findViewById(R.id.tvSales);
			holder.tvPoints_yuan = (TextView) convertView
					.findViewById(R.id.tvpoints_yuan);
			// The original-price view starts hidden and is shown only for special-price products
			// in getView.
			holder.tvPoints_yuan.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imageUrl = pList.get(pos).getImage();
		// The view's tag records the URL currently bound to this image view.
		holder.ivImg.setTag(imageUrl);
		// When Tools.isNull flags the URL, any pending load into this recycled view is cancelled
		// and its image cleared, so a picture from an earlier row does not remain.
		if (!Tools.isNull(imageUrl)) {
			imageLoader.displayImage(imageUrl, holder.ivImg,
					BeeFrameworkApp.options);
		} else {
			imageLoader.cancelDisplayTask(holder.ivImg);
			holder.ivImg.setImageDrawable(null);
		}
		// The name is used only when the title is missing; otherwise the title is shown.
		if (Tools.isNull(pList.get(pos).getTitle())) {
			holder.tvTitle.setText(pList.get(pos).getName());
		} else {
			holder.tvTitle.setText(pList.get(pos).getTitle());
		}
		// For special pricing, the struck-through view shows the regular points and tvPoints shows
		// points_special. Both values are parsed as double and cast to int, which truncates, so
		// "199.9" becomes 199; a non-numeric value throws NumberFormatException. The else branch
		// hides the view again because rows are recycled.
		if ("1".equals(pList.get(pos).getPoints_isspecial())) {
			holder.tvPoints_yuan.setVisibility(View.VISIBLE);
			holder.tvPoints_yuan.setText(context
					.getString(R.string.mall_integral_old)
					+ (int) Double.parseDouble(pList.get(pos).getPoints()));
			holder.tvPoints_yuan.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvPoints.setText(context.getString(R.string.mall_integral)
					+ (int) Double.parseDouble(pList.get(pos)
							.getPoints_special()));
		} else {
			holder.tvPoints_yuan.setVisibility(View.GONE);
			holder.tvPoints.setText(context.getString(R.string.mall_integral)
					+ (int) Double.parseDouble(pList.get(pos).getPoints()));
		}
		// Concatenating with "" hands setText a String, so the CharSequence overload is used.
		holder.tvSales.setText(pList.get(pos).getSales() + "");

		return convertView;
	}

	public final class ViewHolder {
		public ImageView ivImg;
		public TextView tvTitle, tvSales, tvPoints, tvPoints_yuan, tvInfo;
		public Button btnExc;
		public EditText etCount;
		public LinearLayout llExChanged;
		public Button cbSelect;
	}
}
