/*
 * Shows one image full-screen from the URL passed as "bigImageUrl" and closes the screen when the
 * image is tapped.
 */
package com.braneza.bbe.activity.colleague;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.braneza.bbe.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowBigImageActivity extends Activity implements View.OnClickListener{
	
	private ImageView ivBigImage;
	private String imageUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image);
		ivBigImage 	= (ImageView) findViewById(R.id.ivBigImagess);
		Intent intent = getIntent();
		imageUrl = intent.getStringExtra("bigImageUrl");
		ivBigImage.setOnClickListener(this);
		// Only strings beginning with "http:" go to the shared ImageLoader; a null or any other
		// value leaves the view without an image, though tapping it still closes the screen.
		if (imageUrl != null && imageUrl.startsWith("http:")) {
			ImageLoader.getInstance().displayImage(imageUrl, ivBigImage);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ivBigImagess:
			finish();
			break;
		}
	}
}
