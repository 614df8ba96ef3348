/*
 * Binds GiftInfo records to gift rows whose wording, named person and button actions depend on a
 * flag fixed at construction: "1" for gifts received, "2" for gifts sent. getView reuses rows
 * through a ViewHodler tag and sets the flag-specific texts and click listeners. It then fills the
 * gift name, a locale-dependent date, the wishes and the two images through the shared
 * ImageLoader. Both button paths look for a stored Colleague by user id and otherwise build one
 * carrying only a name and userId, then start ChoiceGiftActivity. The head image opens
 * ColleagueDetailActivity.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.external.activeandroid.query.Select;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.colleague.ColleagueDetailActivity;
import com.braneza.bbe.activity.wish.ChoiceGiftActivity;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.GiftInfo;
import com.braneza.bbe.utils.TimestampTool;
import com.braneza.bbe.utils.TimestampToolEN;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyGiftListAdadapter extends BaseAdapter {
	private ArrayList<GiftInfo> list = new ArrayList<GiftInfo>();
	private Context context;

	/**
	 * Only "1" and "2" are tested; any other value leaves the person text, button text and
	 * listeners as the recycled row last had them.
	 */
	private String flag;

	public MyGiftListAdadapter(Context context, final ArrayList<GiftInfo> list,
			String flag) {
		
		this.list = list;
		this.context = context;
		this.flag = flag;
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
		// The id is taken from the record's hashCode, not from the position.
		return list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(context, R.layout.mygift_list_item, null);
			hodler.giftname = (TextView) convertView
					.findViewById(R.id.textView_giftname);
			hodler.giftto = (TextView) convertView
					.findViewById(R.id.textView_giftto);
			hodler.giftdate = (TextView) convertView
					.findViewById(R.id.textView_giftdate);
			hodler.giftwish = (TextView) convertView
					.findViewById(R.id.textView_giftwish);

			hodler.headview = (WebImageView) convertView
					.findViewById(R.id.image_view);
			hodler.giftimg = (WebImageView) convertView
					.findViewById(R.id.imageView_giftpictures);
			hodler.text = (Button) convertView.findViewById(R.id.textView_text);

			hodler.sendtext = (TextView) convertView
					.findViewById(R.id.text_sendorget);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		final GiftInfo giftInfo = list.get(position);
		/** 如果是接受过来的礼物 */
		if ("1".equals(flag)) {

			hodler.giftto.setText(giftInfo.getStaff_from_name());
			hodler.text.setText(context.getResources().getString(
					R.string.in_return));
			hodler.sendtext.setText(context.getResources().getString(
					R.string.send_you_gift));
			// 设置回赠事件
			hodler.text.setOnClickListener(new View.OnClickListener() {
				// 查询数据库中是否有相应员工
				Colleague colleague = new Select().from(
						Colleague.class)
						.where("userId=?", giftInfo.getStaff_from_id())
						.executeSingle();

				@Override
				public void onClick(View v) {

					// The Colleague lookup in this listener's field runs once, when getView
					// creates the listener, not at click time. When nothing matched, the first
					// click stores a minimal Colleague in that field, and later clicks reuse it.
					Intent intent = new Intent(context,
							ChoiceGiftActivity.class);
					if (colleague == null) {
						colleague = new Colleague();
						colleague.name = giftInfo.getStaff_from_name();
						colleague.userId = giftInfo.getStaff_from_id();
					}

					intent.putExtra("colleague", colleague);
					context.startActivity(intent);
				}
			});

			// 设置头像点击事件
			hodler.headview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							ColleagueDetailActivity.class);
					// Opens the sender's profile; the sent-gift branch passes the recipient's id
					// instead.
					intent.putExtra("userId", giftInfo.getStaff_from_id());
					context.startActivity(intent);

				}
			});

		}
		/** ---是我送出去的礼物--- */
		else if ("2".equals(flag)) {
			hodler.sendtext.setText(context.getResources().getString(
					R.string.receive_you_gift));
			hodler.giftto.setText(giftInfo.getStaff_name());
			hodler.text.setText(context.getResources().getString(
					R.string.contiue_send_gift));

			hodler.text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Here the lookup runs on every click, so a Colleague stored after the row was
					// bound is still found.
					Colleague colleagues = new Select().from(
							Colleague.class)
							.where("userId=?", giftInfo.getStaff_id())
							.executeSingle();
					Log.i("gift", "继续赠送colleagues " + colleagues);
					Intent intent = new Intent(context,
							ChoiceGiftActivity.class);
					// With no stored match, a Colleague holding only the recipient's name and id
					// is built, so ChoiceGiftActivity still receives a "colleague" extra.
					if (colleagues == null) {
						colleagues = new Colleague();
						colleagues.name = giftInfo.getStaff_name();
						colleagues.userId = giftInfo.getStaff_id();
					}
					intent.putExtra("colleague", colleagues);
					context.startActivity(intent);
				}
			});

			// 设置头像点击事件
			hodler.headview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							ColleagueDetailActivity.class);
					intent.putExtra("userId", giftInfo.getStaff_id());
					context.startActivity(intent);

				}
			});
		}

		hodler.giftname.setText(giftInfo.getGift_name());
		// Only the country part of the locale is checked. "US" picks the English formatter, and
		// every other country, including other English-speaking ones, uses TimestampTool.
		String language = context.getResources().getConfiguration().locale
				.getCountry();
		if (language.equals("US")) {
			hodler.giftdate.setText(TimestampToolEN.getTime(giftInfo
					.getSend_date()));
		} else {
			hodler.giftdate.setText(TimestampTool.getTime(giftInfo
					.getSend_date()));
		}
		hodler.giftwish.setText(giftInfo.getWishes());
		// The gift image is requested only when Tools.isNull reports a value. Otherwise giftimg
		// is reset to the empty-URI image of the options.
		if (!Tools.isNull(giftInfo.getGift_picture())) {
			ImageLoader.getInstance().displayImage(giftInfo.getGift_picture(),
					hodler.giftimg, BeeFrameworkApp.options);
		} else {
			ImageLoader.getInstance().displayImage(null, hodler.giftimg,
					BeeFrameworkApp.options);
		}

		// Requested for every row with options_head, so a recycled row gets a new request even
		// when the URI is missing. The check below repeats the same request when Tools.isNull
		// reports a value.
		ImageLoader.getInstance().displayImage(giftInfo.getStaff_pictures(),
				hodler.headview, BeeFrameworkApp.options_head);

		if (!Tools.isNull(giftInfo.getStaff_pictures())) {
			ImageLoader.getInstance().displayImage(
					giftInfo.getStaff_pictures(), hodler.headview,
					BeeFrameworkApp.options_head);
		}

		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHodler {
		TextView sendtext;
		TextView giftname;
		TextView giftto;

		TextView giftdate;
		TextView giftwish;
		Button text;// 按键
		WebImageView headview;// 头像

		WebImageView giftimg;// 礼物图片

	}
}
