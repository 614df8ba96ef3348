/*
 * Binds a list of State posts to feed rows, recycling row views through a ViewHodler kept in each
 * view's tag. Each row shows the author's name (realname, else alias), avatar, an optional picture
 * sized from the screen width and the post's size ratio, smiley-parsed text, a locale-formatted
 * time, like state and counts. Tapping the avatar opens a profile screen chosen by isFirst and
 * isMain, and tapping the text area opens StateDetailActivity with the State. The like and comment
 * areas share one caller listener, tagged with the row position. dip2px and px2dp convert between
 * dp and pixels using densityDpi / 160.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.colleague.ColleagueDetailActivity;
import com.braneza.bbe.activity.news.OtherStateActivity;
import com.braneza.bbe.activity.news.StateDetailActivity;
import com.braneza.bbe.been.State;
import com.braneza.bbe.utils.SmileyParserAdapter;
import com.braneza.bbe.utils.TimestampTool;
import com.braneza.bbe.utils.TimestampToolEN;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态列表适配器
 * 
 */
public class StateAdapter extends BaseAdapter {
	private List<State> list;
	private Context context;
	private SharedPreferences shared;
	private String userId;
	private boolean isMain;
	private View.OnClickListener cartOnclickListener;

	private int screenWidth;
	private DisplayImageOptions options;


	/**
	 * Chooses the avatar-click behaviour: when true, isMain and the current user id shape the
	 * intent; when false, ColleagueDetailActivity always opens with only the user id.
	 */
	boolean isFirst;
	private ImageLoader imageLoader;
	private SmileyParserAdapter parser;

	public StateAdapter(List<State> list, Context context,
			View.OnClickListener cartOnclickListener, int screenWidth,
			boolean isMain, boolean isFirst) {
		this.cartOnclickListener = cartOnclickListener;
		this.context = context;
		this.list = list;
		this.screenWidth = screenWidth;
		this.isMain = isMain;
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Defaults to "-1" when no id is saved. It is compared with each post's userid to mark the
		// current user's own posts.
		userId = shared.getString("userId", "-1");
		imageLoader = ImageLoader.getInstance();
		initoptions();
		this.isFirst = isFirst;
		parser = new SmileyParserAdapter(context);
	}

	/**
	 * Post pictures are cached in memory and on disc and decoded as RGB_565, two bytes per pixel
	 * instead of four for ARGB_8888. Avatars use BeeFrameworkApp.options_head instead.
	 */
	public void initoptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position gets the same id, list.hashCode(), which changes whenever the list's
		// contents change.
		return list.hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(context,
					R.layout.photo_firstadapter_item, null);
			hodler.imghead = (ImageView) convertView
					.findViewById(R.id.photo_first_imghead);
			hodler.imgzan = (ImageView) convertView
					.findViewById(R.id.photo_first_imgzan);
			hodler.name = (TextView) convertView
					.findViewById(R.id.photo_first_textname);
			hodler.time = (TextView) convertView
					.findViewById(R.id.photo_first_texttime);
			hodler.content = (TextView) convertView
					.findViewById(R.id.photo_first_textdescribe);
			hodler.img = (ImageView) convertView
					.findViewById(R.id.photo_first_img);
			hodler.textzan = (TextView) convertView.findViewById(R.id.tvZan);
			hodler.relpinglun  = (TextView) convertView.findViewById(R.id.tv_pinglun);
			hodler.relzan = (RelativeLayout) convertView
					.findViewById(R.id.photo_rel_zan);

			hodler.rlTVHeight = (RelativeLayout) convertView
					.findViewById(R.id.rlTvHeight);
			hodler.view = convertView
					.findViewById(R.id.viewItem);
			hodler.rlPinlun=(RelativeLayout) convertView.findViewById(R.id.rel_photo_pinglun);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		final State state = list.get(position);
		if (Tools.isNull(state.realname)) {
			hodler.name.setText(state.alias);
		} else {
			hodler.name.setText(state.realname);
		}
		// head_url_s must not be null, since startsWith would throw. Only an "http:" prefix is
		// loaded remotely, and a non-empty all-digit string is used as a drawable id. Any other
		// value, such as an "https:" URL, leaves the image the recycled row last showed.
		if (state.head_url_s.startsWith("http:")) {
			imageLoader.displayImage(state.head_url_s, hodler.imghead,
					BeeFrameworkApp.options_head);
		} else if (!TextUtils.isEmpty(state.head_url_s) && TextUtils.isDigitsOnly(state.head_url_s)) {
			hodler.imghead.setImageResource((Integer
					.parseInt(state.head_url_s)));
		}
		hodler.imghead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A post without a userid ignores avatar taps.
				if (TextUtils.isEmpty(state.userid)) {
					return;
				}
				// For example, with isFirst and isMain both true, tapping one's own post opens
				// OtherStateActivity with transType "6010", name and userId.
				if (isFirst) {
					Intent intent = new Intent(context,
							ColleagueDetailActivity.class);
					if (isMain) {
						intent = new Intent(context, OtherStateActivity.class);
					}
					if (state.userid.equals(userId)) {
						intent.putExtra("transType", "6010");
					}
					intent.putExtra("name", state.realname);
					intent.putExtra("userId", state.userid);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							ColleagueDetailActivity.class);
					intent.putExtra("userId", state.userid);
					context.startActivity(intent);

				}
			}
		});
		Log.i("state", "pic_url 数据为空的时候" + state.pic_url);
		// Without a picture, the image is cleared, shrunk to 0x0 and hidden, and the spacer view
		// is shown instead.
		if (Tools.isNull(state.pic_url)) {

			Log.i("state", "pic_url 数据为空的时候dd" + state.pic_url);
			hodler.img.setImageBitmap(null);
			hodler.img.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			hodler.img.setVisibility(View.GONE);
			hodler.view.setVisibility(View.VISIBLE);
		} else {
			hodler.img.setVisibility(View.VISIBLE);
			// Width is the screen width minus 20 dp. With a screen width of 1080 and densityDpi
			// 480, dip2px gives 60, so width is 1020; a size of "0.75" then gives a height of 765.
			// A size that is not a number throws NumberFormatException.
			float width = screenWidth
					- dip2px(context, Float.parseFloat("20"));
			float size = Float.parseFloat(state.size);
			float height = width * size;
			Log.d("saw", "screenWidth-->" + screenWidth + "--size--" + state.size+"----height-->"+height);
			hodler.img.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) width,
					(int) height));
			ImageLoader.getInstance().displayImage(state.pic_url, hodler.img,
					options);
			if (Tools.isNull(state.content)) {
				hodler.content.setVisibility(View.GONE);
			} else {
				hodler.content.setPadding(10, 10, 0, 10);
			}
		}

		// Reset first, because a recycled row may still carry the 200 minimum set for short text.
		hodler.rlTVHeight.setMinimumHeight(0);
		if (Tools.isNull(state.content)) {
			hodler.content.setVisibility(View.GONE);
			hodler.rlTVHeight.setPadding(0, 0, 0, 0);
		} else if (state.content.length() < 100 && state.content.length() > 0) {
			hodler.content.setVisibility(View.VISIBLE);
			hodler.rlTVHeight.setMinimumHeight(200);
			hodler.rlTVHeight.setPadding(0, 0, 0, 10);
			hodler.content.setGravity(Gravity.CENTER_VERTICAL);
			hodler.content.setText(parser.replaceSmiley(state.content));
		} else if (state.content.length() >= 100) {
			hodler.content.setVisibility(View.VISIBLE);
			hodler.rlTVHeight.setPadding(0, 0, 0, 10);
			hodler.content.setGravity(Gravity.CENTER_VERTICAL);
			hodler.content.setText(parser.replaceSmiley(state.content));
		}
		// The detail screen receives the post id, the State object itself and the position as a
		// string.
		hodler.rlTVHeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						StateDetailActivity.class);
				intent.putExtra("stateId", state.statid);
				intent.putExtra("state", state);
				intent.putExtra("pos", position+"");
				context.startActivity(intent);
			}
		});

		if (context.getResources().getConfiguration().locale.getCountry()
				.equals("US")) {
			hodler.time.setText(TimestampToolEN.getTime(state.date));
		} else {
			hodler.time.setText(TimestampTool.getTime(state.date));
		}
		// "1" shows the liked icon and "0" the unliked one. Any other value keeps the recycled
		// row's icon, and a null is_like throws.
		if (state.is_like.equals("1")) {
			hodler.imgzan.setImageResource(R.drawable.zan_clicked);
		} else if (state.is_like.equals("0")) {
			hodler.imgzan.setImageResource(R.drawable.zan_unclick);
		}

		hodler.textzan.setText(state.click_like_num);
		hodler.relpinglun.setText(state.reply_num);
		// The like and comment areas carry the same position tag and share one listener, so the
		// listener must tell them apart by the clicked view.
		hodler.relzan.setTag(String.valueOf(position));
		hodler.relzan.setOnClickListener(cartOnclickListener);
		hodler.rlPinlun.setOnClickListener(cartOnclickListener);
		hodler.rlPinlun.setTag(String.valueOf(position));
		return convertView;
	}

	/**
	 * Caches the row's child views so each lookup runs only when the row is first inflated.
	 */
	class ViewHodler {
		public ImageView img;
		public ImageView imghead;
		public ImageView imgzan;
		public TextView name;
		public TextView time;
		public TextView content;
		public TextView textzan;
		public TextView textpinglun;
		public RelativeLayout relzan;
		public RelativeLayout rlTVHeight;
		public View view;
		public TextView relpinglun;
		public RelativeLayout rlPinlun;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Multiplies dp by densityDpi / 160 and truncates: 20 dp at 480 dpi gives 60 pixels.
		final float scale = (float) context.getResources().getDisplayMetrics().densityDpi;
		return (int) (scale / 160 * dpValue);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(Context context, float pxValue) {
		// The inverse of dip2px, 160 × px / densityDpi, truncated: 60 pixels at 480 dpi gives 20
		// dp.
		final float scale = (float) context.getResources().getDisplayMetrics().densityDpi;
		return (int) (160 * pxValue / scale);
	}
}
