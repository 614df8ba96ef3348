/*
 * Full-screen gallery of the images exchanged in a chat. It reads the partner id ("to") and the
 * tapped image ("content") from the intent. It queries all messages from that partner to the
 * current user and keeps those whose content looks like an image file name. It builds one
 * ImageView per image for a ViewPager with a row of indicator dots, and opens on the page whose
 * URI matches the tapped image.
 */
package com.braneza.bbe.activity.colleague;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.external.activeandroid.query.Select;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.ProductPicPagerAdapter;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.utils.ImageUtil;
import com.braneza.bbe.utils.StringUtil;
import com.braneza.bbe.view.GestureImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatPicActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager vpDetailPic;
	private LinearLayout llPointsPic;
	/**
	 * Pages and indicator dots are built from the same list, so both lists have one entry per
	 * image.
	 */
	private List<ImageView> picList = new ArrayList<ImageView>();
	private List<ImageView> ivPoints = new ArrayList<ImageView>();
	private LinearLayout.LayoutParams PlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private List<String> uris;
    private String content;
    private String to;
    private SharedPreferences shared;
    private GestureImageView imagview;
	/**
	 * Start page; it stays 0 when no image matches the tapped content.
	 */
	int index=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details_pic);
		shared=getSharedPreferences("userInfo", MODE_PRIVATE);
		to=getIntent().getStringExtra("to");
		content=getIntent().getStringExtra("content");
		vpDetailPic = (ViewPager) findViewById(R.id.vpDetailPic);
		llPointsPic = (LinearLayout) findViewById(R.id.lPointsPic);
		Log.d("cpa", "content--->"+content);
		initProductPicViewPager();
	}

	public void initProductPicViewPager() {
    uris=new ArrayList<String>();
    List<IMMessage> message_pool = new Select().from(IMMessage.class)
			.where("fromSubJid=? and toSubJid=?", to,
					StringUtil.getJidByName(shared.getString("userId", "")))
					.orderBy("time desc").execute();
    for(IMMessage message :message_pool){
    	// The suffix test is case-sensitive and runs on the untrimmed text: "a.JPG" passes, but
    	// "a.Png", "a.GIF", "a.JPEG" or "a.png " (trailing space) do not.
    	if(message.content.endsWith(".png")||message.content.endsWith(".PNG")||message.content.endsWith(".JPG")||
    			message.content.endsWith(".jpg")||message.content.endsWith(".gif")
    			||message.content.endsWith(".jpeg")){
    		uris.add(message.content.trim());
    	}
    }
    for (int i = 0; i < uris.size(); i++) {
  		ImageView img=new ImageView(this);
  		// Each image is decoded up front through ImageUtil.getimage with 200 as its second
  		// argument, before the pager is shown.
  		Bitmap bitmap=ImageUtil.getimage(uris.get(i), 200);
  		img.setImageBitmap(bitmap);	
  		picList.add(img);
  	    // The trimmed URI is compared with the raw content. If the same image occurs at positions
  	    // 1 and 4, the loop leaves index at 4, the last match.
  	    if(uris.get(i).equals(content)){
  	    	index=i;
  	    }
  	}
     Log.d("cpa", "index--->"+index);
	ProductPicPagerAdapter pppa = new ProductPicPagerAdapter(picList);
		// Keeps up to 9 pages on each side of the current one alive, so nearby pages are not
		// rebuilt while swiping.
		vpDetailPic.setOffscreenPageLimit(9);
		vpDetailPic.setAdapter(pppa);
		vpDetailPic.setOnPageChangeListener(this);
		initlPoints(picList.size());
		// Set after the adapter is attached so that the start position refers to existing pages.
		vpDetailPic.setCurrentItem(index);
	}

	public void initlPoints(int pointNum) {
		for (int i = 0; i < pointNum; i++) {
			ImageView ivPont = new ImageView(this);
			ivPont.setImageResource(R.drawable.page_indicator_bg);
			ivPont.setPadding(5, 5, 5, 5);
			llPointsPic.addView(ivPont, PlayoutParams);
			// The first dot starts enabled even when the pager opens elsewhere; onPageScrolled
			// moves the highlight as soon as a scroll is reported.
			if (i == 0) {
				ivPont.setEnabled(true);
			} else {
				ivPont.setEnabled(false);
			}
			ivPoints.add(ivPont);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg0 is the position of the leftmost visible page; its dot is enabled and all others are
		// disabled.
		for (int i = 0; i < ivPoints.size(); i++) {
			if (i == arg0) {
				ivPoints.get(i).setEnabled(true);
			} else {
				ivPoints.get(i).setEnabled(false);
			}
		}
	}

	@Override
	public void onPageSelected(int arg0) {

	}

}
