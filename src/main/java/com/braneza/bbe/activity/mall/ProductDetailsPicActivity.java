/*
 * Shows product images full screen in a pager, using the URIs from the "uris" extra and starting
 * at the index in the "num" extra. initProductPicViewPager builds one ImageView per URI, then
 * initlPoints builds the same number of dots, and onPageScrolled keeps exactly one dot enabled.
 * Tapping any image or the back area finishes the screen.
 */
package com.braneza.bbe.activity.mall;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.ProductPicPagerAdapter;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsPicActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	private ViewPager vpDetailPic;
	/**
	 * picList and ivPoints line up by index: page i pairs with dot i.
	 */
	private List<ImageView> picList = new ArrayList<ImageView>();
	private LinearLayout llPointsPic;
	private List<ImageView> ivPoints = new ArrayList<ImageView>();
	private LinearLayout.LayoutParams PlayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	boolean flag = false;
	private RelativeLayout relativeLayout;
	private Button button;
	private String startIndex = "";
	private List<String> uris;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details_pic);
		uris = getIntent().getStringArrayListExtra("uris");
		vpDetailPic = (ViewPager) findViewById(R.id.vpDetailPic);
		llPointsPic = (LinearLayout) findViewById(R.id.lPointsPic);
		relativeLayout = (RelativeLayout) findViewById(R.id.rela_backdetails);
		relativeLayout.setOnClickListener(this);
		// startIndex goes through Integer.parseInt twice, so a missing or non-numeric "num" extra
		// throws NumberFormatException.
		startIndex = getIntent().getStringExtra("num");
		initProductPicViewPager();

	}
	
	public void initProductPicViewPager() {
		for (int i = 0; i < uris.size(); i++) {
			final ImageView img = new ImageView(this);
			// The placeholder background stays behind the image, and it is all that shows when a
			// URI is empty.
			img.setBackgroundResource(R.drawable.mall_xiangqing);
			if(!Tools.isNull(uris.get(i))){
				ImageLoader.getInstance().displayImage(uris.get(i), img, BeeFrameworkApp.options);
			}
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			picList.add(img);
		}
		ProductPicPagerAdapter pppa = new ProductPicPagerAdapter(picList);
		// A limit of 9 keeps up to nine pages on each side of the current one built, so images are
		// not reloaded while paging.
		vpDetailPic.setOffscreenPageLimit(9);
		vpDetailPic.setAdapter(pppa);

		vpDetailPic.setOnPageChangeListener(this);

		// The pager moves to startIndex before the dots exist, so initlPoints enables the starting
		// dot itself.
		vpDetailPic.setCurrentItem(Integer.parseInt(startIndex));
		initlPoints(picList.size());
	}

	/**
	 * 显示中间的小点
	 */
	public void initlPoints(int pointNum) {

		for (int i = 0; i < pointNum; i++) {
			ImageView ivPont = new ImageView(this);
			ivPont.setImageResource(R.drawable.page_indicator_bg);
			ivPont.setPadding(5, 5, 5, 5);

			llPointsPic.addView(ivPont, PlayoutParams);

			// Only one dot starts enabled: the one whose index equals startIndex.
			if (i == Integer.parseInt(startIndex)) {
				ivPont.setEnabled(true);
			} else {
				ivPont.setEnabled(false);
			}
			ivPoints.add(ivPont);

		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the page at the left edge while dragging. For example, dragging forward from
		// page 2 keeps dot 2 lit until page 3 settles.
		for (int i = 0; i < ivPoints.size(); i++) {
			if (i == position) {
				ivPoints.get(i).setEnabled(true);
			} else {
				ivPoints.get(i).setEnabled(false);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_backdetails:
			finish();
		break;

		default:
			break;
		}
		
	}



}
