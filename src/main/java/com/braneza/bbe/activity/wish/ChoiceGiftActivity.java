/*
 * Lets the user pick a gift for the colleague passed in the "colleague" extra, with gifts grouped
 * into five category pagers. onCreate registers the activity as a listener on GiftListModel and
 * requests the categories. OnMessageResponse then chains the two requests: a type 0 reply fills
 * giftCategorys and asks for the gift list, and a type 3 reply files each gift under the category
 * whose id matches its classid, then calls initDat. initDat sets the five titles and builds pages
 * of up to five gifts with getLineView. Tapping a gift image opens EditGiftActivity with the
 * colleague and that gift, and closes this screen.
 */
package com.braneza.bbe.activity.wish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.BirthPagerAdapter;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.Gift;
import com.braneza.bbe.been.GiftCategory;
import com.braneza.bbe.model.GiftListModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceGiftActivity extends Activity implements View.OnClickListener,
		BusinessResponse {
	private Gift gift;
	private Colleague colleague;
	private TextView tvT1,tvT2,tvT3,tvT4,tvT5;
	private LinearLayout llChoiceGift;
	private boolean getGiftCagegory = true;
	private RelativeLayout layoutBack;
	/**
	 * Each list holds the page views for one pager, in category order 0 to 4; initDat appends to
	 * them.
	 */
	private List<View> festivalLines;
	private List<View> birthLines;
	private List<View> friendShipLines;
	private List<View> blessLines;
	private List<View> jokLines;
	private LayoutInflater inflater;
	private List<Gift> gifts;
	private GiftListModel giftListModel;  
	private ViewPager vpThumbnailFestival,vpThumbnailBirth,vpThumbnailFriendShip,vpThumbnailBless,vpThumbnailJok;
	private List<GiftCategory> giftCategorys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_gift);
		giftListModel=new GiftListModel(this);
		giftListModel.addResponseListener(this);
		giftListModel.getGiftCategory();
		colleague = getIntent().getParcelableExtra("colleague");
		inflater=LayoutInflater.from(this);
		initView();
		giftCategorys=new ArrayList<GiftCategory>();
		gifts=new ArrayList<Gift>();
		for(Gift gift:gifts){
			for(int j=0;j<giftCategorys.size();j++){
				if(giftCategorys.get(j).getCategoryId().equals(gift.getClassId())){
					giftCategorys.get(j).getGifts().add(gift);
				}
			}
		}
		initDat();
	}

	private void initView() {
		layoutBack = (RelativeLayout) findViewById(R.id.imag_back_gift);
		layoutBack.setOnClickListener(this);
		llChoiceGift=(LinearLayout)findViewById(R.id.llchoiceGift);
		tvT1=(TextView)findViewById(R.id.tvT1);
		tvT2=(TextView)findViewById(R.id.tvT2);
		tvT3=(TextView)findViewById(R.id.tvT3);
		tvT4=(TextView)findViewById(R.id.tvT4);
		tvT5=(TextView)findViewById(R.id.tvT5);
		
		vpThumbnailFestival=(ViewPager)findViewById(R.id.vpThumbnailFestival);
		vpThumbnailBirth=(ViewPager)findViewById(R.id.vpThumbnailbirth);
		vpThumbnailFriendShip=(ViewPager)findViewById(R.id.vpThumbnailFriendShip);
		vpThumbnailBless=(ViewPager)findViewById(R.id.vpThumbnailBless);
		vpThumbnailJok=(ViewPager)findViewById(R.id.vpThumbnailJok);
		giftCategorys=new ArrayList<GiftCategory>();
		festivalLines = new ArrayList<View>();
		birthLines = new ArrayList<View>();
		friendShipLines = new ArrayList<View>();
		blessLines = new ArrayList<View>();
		jokLines = new ArrayList<View>();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.imag_back_gift:
			finish();
			break;
		case R.id.iv1:
		case R.id.iv2:
		case R.id.iv3:
		case R.id.iv4:
		case R.id.iv5:
			// The tag is the Gift that getLineView bound to this image slot; only filled slots get
			// this listener, so the tag is set whenever this case runs.
			gift=(Gift) v.getTag();
			Intent intent=new Intent(ChoiceGiftActivity.this, EditGiftActivity.class);
			intent.putExtra("colleague", colleague);
			intent.putExtra("gift", gift);
			startActivity(intent);
			// Finishing here means that going back from EditGiftActivity skips the picker.
			finish();
			break;

		default:
			break;
		}
	}
	public void initDat(){
		// Nothing is drawn until categories have arrived; once any exist, the entries at indexes 0
		// through 4 are all read for titles and pagers.
		if(giftCategorys.size()>0){
			String title=giftCategorys.get(0).getCategoryName();
			Log.i("gift", "a"+title.substring(0, 2));
			// Only the first two characters of the first category's name are shown in its tab.
			tvT1.setText(title.substring(0, 2));
			tvT2.setText(giftCategorys.get(1).getCategoryName());
			tvT3.setText(giftCategorys.get(2).getCategoryName());
			tvT4.setText(giftCategorys.get(3).getCategoryName());
			tvT5.setText(giftCategorys.get(4).getCategoryName());
			// Each page of a pager shows up to five gifts
			for (int i = 0; i < giftCategorys.get(0).getGifts().size(); i += 5) {
				Log.i("ff", "wish"+ i);
				Log.i("ff", "wish"+ giftCategorys.get(0).getGifts().size());
				// With 12 gifts, i takes the values 0, 5 and 10, giving three pages; the last page
				// holds gifts 10 and 11. An empty category adds no pages, so its pager has an
				// empty adapter.
				festivalLines.add(getLineView(i, 0)); 
			}
			BirthPagerAdapter bpa = new BirthPagerAdapter(festivalLines);
			vpThumbnailFestival.setAdapter(bpa);
			
			for (int i = 0; i < giftCategorys.get(1).getGifts().size(); i += 5) {
				birthLines.add(getLineView(i, 1)); 
			}
			BirthPagerAdapter bpa2 = new BirthPagerAdapter(birthLines);
			vpThumbnailBirth.setAdapter(bpa2);
			
			for (int i = 0; i < giftCategorys.get(2).getGifts().size(); i += 5) {
				friendShipLines.add(getLineView(i, 2)); 
			}
			BirthPagerAdapter bpa3 = new BirthPagerAdapter(friendShipLines);
			vpThumbnailFriendShip.setAdapter(bpa3);
			
			for (int i = 0; i < giftCategorys.get(3).getGifts().size(); i += 5) {
				blessLines.add(getLineView(i, 3)); 
			}
			BirthPagerAdapter bpa4 = new BirthPagerAdapter(blessLines);
			vpThumbnailBless.setAdapter(bpa4);
			
			for (int i = 0; i < giftCategorys.get(4).getGifts().size(); i += 5) {
				jokLines.add(getLineView(i, 4)); 
			}
			BirthPagerAdapter bpa5 = new BirthPagerAdapter(jokLines);
			vpThumbnailJok.setAdapter(bpa5);
		}
	}

	 /**
	  * i is the index of the first gift on the page, and cateGoryId is a position in
	  * giftCategorys, not a server category id. Slot 1 is always filled because the callers' loops
	  * keep i below the size. Slots 2 to 5 are filled only while i+k is below the size; the rest
	  * keep the layout's defaults with no tag or listener, so taps on them do nothing.
	  */
	 public View getLineView(int i,int cateGoryId) {
		 View birthLine=inflater.inflate(R.layout.gift_item, null);
		 ImageView iv1=(ImageView)birthLine.findViewById(R.id.iv1);
		 ImageView iv2=(ImageView)birthLine.findViewById(R.id.iv2);
		 ImageView iv3=(ImageView)birthLine.findViewById(R.id.iv3);
		 ImageView iv4=(ImageView)birthLine.findViewById(R.id.iv4);
		 ImageView iv5=(ImageView)birthLine.findViewById(R.id.iv5);
		 TextView tv1=(TextView)birthLine.findViewById(R.id.tv1);
		 TextView tv2=(TextView)birthLine.findViewById(R.id.tv2);
		 TextView tv3=(TextView)birthLine.findViewById(R.id.tv3);
		 TextView tv4=(TextView)birthLine.findViewById(R.id.tv4);
		 TextView tv5=(TextView)birthLine.findViewById(R.id.tv5);
		 List<Gift>gifts=giftCategorys.get(cateGoryId).getGifts();
			ImageLoader.getInstance().displayImage(gifts.get(i).getPicture(), iv1, BeeFrameworkApp.options);
			iv1.setTag(gifts.get(i));
			iv1.setOnClickListener(this);
			tv1.setText(gifts.get(i).getName());
			if (i+1 < gifts.size()) {
				ImageLoader.getInstance().displayImage(gifts.get(i+1).getPicture(), iv2, BeeFrameworkApp.options);
				iv2.setTag(gifts.get(i+1));
				iv2.setOnClickListener(this);
				tv2.setText(gifts.get(i+1).getName());
				}
			if (i+2 < gifts.size()) {
				ImageLoader.getInstance().displayImage(gifts.get(i+2).getPicture(), iv3, BeeFrameworkApp.options);
				iv3.setTag(gifts.get(i+2));
				iv3.setOnClickListener(this);
				tv3.setText(gifts.get(i+2).getName());
				}
			if (i+3 < gifts.size()) {
				ImageLoader.getInstance().displayImage(gifts.get(i+3).getPicture(), iv4, BeeFrameworkApp.options);
				iv4.setTag(gifts.get(i+3));
				iv4.setOnClickListener(this);
				tv4.setText(gifts.get(i+3).getName());
				}
			if (i+4 < gifts.size()) {
				ImageLoader.getInstance().displayImage(gifts.get(i+4).getPicture(), iv5, BeeFrameworkApp.options);
				iv5.setTag(gifts.get(i+4));
				iv5.setOnClickListener(this);
				tv5.setText(gifts.get(i+4).getName());
			   }
		 return birthLine;
		}
		
	 @Override
		public void onBackPressed() {
			super.onBackPressed();
		}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Both reply types must carry result.responseMessage.list; if any key is missing, a
		// JSONException is thrown before the type is checked.
		JSONArray array = jo.getJSONObject("result").getJSONObject(
				"responseMessage").getJSONArray("list");
		// Here "type" is read as an int: 0 means categories, 3 means gifts, and any other value is
		// ignored.
		switch (jo.getInt("type")) {
		case 0:
			Log.d("GiftCAT", array.toString());
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				GiftCategory giftCategory=new GiftCategory();
				giftCategory.setCategoryId(obj.getString("id"));
				giftCategory.setCategoryName(obj.getString("name"));
				giftCategorys.add(giftCategory);
			}
			// Gifts are requested only after categories are stored, so each gift has categories to
			// match against.
			giftListModel.getHotGift();
			break;
		case 3:
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Gift gift = new Gift();
				gift.setId(obj.getString("id"));
				gift.setName(obj.getString("name"));
				gift.setPoints(obj.getString("points"));
				gift.setPicture(obj.getString("picture"));
				gift.setWishes(obj.getString("wishes"));
				gift.setClassId(obj.getString("classid"));
				// A gift whose classid matches no category is dropped. If it matches several
				// categories, it is added to each one.
				for(int j=0;j<giftCategorys.size();j++){
					if(giftCategorys.get(j).getCategoryId().equals(gift.getClassId())){
						giftCategorys.get(j).getGifts().add(gift);
					}
				}
			}
			// Builds the titles and pagers now that every gift is sorted into its category.
			initDat();
			break;
		default:
			break;
		}
	}
}
