/*
 * Lets the user pick one of three preset rows or type custom text, then returns the choice to the
 * caller as the "time" extra through setResult. The choice is also stored in "userInfo" under
 * "elseflag", and typed text under "elsetext", so the next launch can mark it again. onCreate
 * loads the stored flag, and onResume shows the check image of the matching row. The text watcher
 * shows the save row only while the input holds text.
 */
package com.braneza.bbe.activity.mall.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneza.bbe.R;

public class ChoiceCartTimeActivity extends Activity implements View.OnClickListener,TextWatcher{
	

	private RelativeLayout relayout1;
	private RelativeLayout relayout2;
	private RelativeLayout relayout3;
	private RelativeLayout timeSave;//保存
	
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private String ttt;
	private ImageView imag1;
	private ImageView imag2;
	private ImageView imag3;
	private RelativeLayout backk;
	
	/**
	 * Holds "1" to "3" for a preset row or "4" for typed text. onCreate overwrites the default
	 * with the stored value, which is empty when nothing was saved.
	 */
	private String flag = "1";
	
	private EditText edit;
	private int editStart, editEnd;
	private CharSequence temp; 
	private SharedPreferences shared ;
	private SharedPreferences.Editor editor;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_choicetime);
		shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		flag = shared.getString("elseflag", "");
		
		Log.i("ss", "保存的数据"+ttt);
		Log.i("qq", "上次选择的时间");
		
		initview();
		
	}
	/**
	 * The save row starts hidden and only appears once afterTextChanged sees non-empty input.
	 */
	private void initview() {
		
		relayout1 = (RelativeLayout) findViewById(R.id.relay1_cart);
		relayout2 = (RelativeLayout) findViewById(R.id.relay2_cart);
		relayout3 = (RelativeLayout) findViewById(R.id.relay3_cart);
		
		relayout1.setOnClickListener(this);
		relayout2.setOnClickListener(this);
		relayout3.setOnClickListener(this);
		
		timeSave = (RelativeLayout) findViewById(R.id.timeSave_cart);
		timeSave.setVisibility(View.GONE);
		timeSave.setOnClickListener(this);
		
		text1  = (TextView)findViewById(R.id.text1_cart);
		text2  = (TextView)findViewById(R.id.text2_cart);
		text3  = (TextView)findViewById(R.id.text3_cart);
		
		imag1 = (ImageView) findViewById(R.id.img1_cart);
		imag2 = (ImageView) findViewById(R.id.img2_cart);
		imag3 = (ImageView) findViewById(R.id.img3_cart);
		
		backk = (RelativeLayout)findViewById(R.id.banck_cart);
		backk.setOnClickListener(this);
		
		edit = (EditText) findViewById(R.id.edit4_cart);
		edit.addTextChangedListener(this);
	}
	
	/**
	 * Flag "4" hides all three images because the choice is the typed text. An empty or unknown
	 * flag leaves the images as the layout defines them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if ("1".equals(flag)) {
			imag1.setVisibility(View.VISIBLE);
			imag2.setVisibility(View.GONE);
			imag3.setVisibility(View.GONE);
		}else if ("2".equals(flag)) {
			imag2.setVisibility(View.VISIBLE);
			imag1.setVisibility(View.GONE);
			imag3.setVisibility(View.GONE);
			
		}else if ("3".equals(flag)) {
			imag3.setVisibility(View.VISIBLE);
			imag2.setVisibility(View.GONE);
			imag1.setVisibility(View.GONE);
			
		}else if ("4".equals(flag)) {
			imag2.setVisibility(View.GONE);
			imag3.setVisibility(View.GONE);
			imag1.setVisibility(View.GONE);
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike the other rows, this row starts CartAddressActivity with the current flag as a
		// new activity instead of returning a result.
		case R.id.banck_cart:
			Intent intent5 = new Intent(this,CartAddressActivity.class);
			intent5.putExtra("time", flag);
			this.startActivity(intent5);
			finish();
			break;
		// ----第一行
		case R.id.relay1_cart:
			imag1.setVisibility(View.VISIBLE);
			imag2.setVisibility(View.GONE);
			imag3.setVisibility(View.GONE);
			flag = "1";
			editor.putString("elseflag", flag);
			editor.commit();
			
			Bundle bundlee = new Bundle();
			bundlee.putString("time", flag);
			setResult( RESULT_OK, getIntent().putExtras(bundlee) );
			finish();
			break; 
		// ----第二行
		case R.id.relay2_cart:
			imag2.setVisibility(View.VISIBLE);
			imag1.setVisibility(View.GONE);
			imag3.setVisibility(View.GONE);
			flag = "2";
			editor.putString("elseflag", flag);
			editor.commit();
			
			Bundle bundless = new Bundle();
			bundless.putString("time", flag);
			setResult( RESULT_OK, getIntent().putExtras(bundless) );
			finish();
			break;
		 // ----第三行
		case R.id.relay3_cart:
			imag3.setVisibility(View.VISIBLE);
			imag2.setVisibility(View.GONE);
			imag1.setVisibility(View.GONE);
			flag = "3";
			editor.putString("elseflag", flag);
			editor.commit();
			
			Bundle bundles = new Bundle();
			bundles.putString("time", flag);
			setResult( RESULT_OK, getIntent().putExtras(bundles) );
			finish();
			break; 
		 
		 // 保存第四栏
		case R.id.timeSave_cart :
			Bundle bundle = new Bundle();
			
			flag = "4";
			
			bundle.putString("text", edit.getText().toString());
			bundle.putString("time", flag);
			
			editor.putString("elseflag", flag);
			editor.putString("elsetext", edit.getText().toString());
			editor.commit();
			setResult( RESULT_OK, getIntent().putExtras(bundle) );
			finish(); 
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	/**
	 * Relies on temp, which onTextChanged sets before afterTextChanged runs for the same edit.
	 * Typing one character gives length 1 and shows the save row, and deleting it gives 0 and
	 * hides the row again.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		 editStart = edit.getSelectionStart(); 
		 editEnd = edit.getSelectionEnd();
		 
		 
		 if (temp.length() > 0) {
				timeSave.setVisibility(View.VISIBLE);
			}else {
				timeSave.setVisibility(View.GONE);
			}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		 // Keeps the whole current text, not just the changed span, so afterTextChanged can test
		 // its length.
		 temp = s; 
		
	}
	
}
