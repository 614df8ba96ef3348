/*
 * Runs the app's start screen: it either shows a first-run welcome pager or a remote splash image,
 * then routes to login or to one of several main screens. onCreate reads saved preferences and
 * calls getChoice, which sends a request through SplashModel. Replies arrive in OnMessageResponse.
 * An "one" reply replaces the stored Company rows, and a "two" reply supplies the splash image
 * URL. Replies post message 0 to the handler, which runs getLogin; getLogin shows the image and
 * schedules message 1, which runs redirectto. On first run, navigation waits for a tap on the
 * welcome pager's last page.
 */
package com.braneza.BeeFramework.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.external.activeandroid.query.Delete;
import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.CartActivityMainActivity;
import com.braneza.bbe.activity.CartMainActivity;
import com.braneza.bbe.activity.CartMoreMainActivity;
import com.braneza.bbe.activity.IntagralMainActivity;
import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.activity.login.LoginActivity;
import com.braneza.bbe.adapter.SplashAdapter;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.been.Company;
import com.braneza.bbe.model.SplashModel;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 启动界面
public class StartActivity extends Activity implements BusinessResponse,View.OnClickListener,ViewPager.OnPageChangeListener {

	/**
	 * Splash image view. It shows either the downloaded image or the local splash_no drawable, and
	 * getWeclom hides it.
	 */
	private ImageView webImg;
	private Handler handler;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Read once in onCreate and sent as channelid and platformcode when a user name or password is
	 * stored.
	 */
	private String compangId,siteId;
	private RelativeLayout relativeLayout;
	/**
	 * Image URL taken from a "two" reply. While it is unset or empty, getLogin shows the local
	 * drawable instead of loading.
	 */
	private String newurl;
	/**
	 * Each path through getLogin assigns a fresh Timer here. onDestroy cancels whichever one the
	 * field holds at that moment.
	 */
	private Timer timer;

	private ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions options;//显示图片的配置
	private SplashModel splashmodel;
	private String sitetype;
	private RelativeLayout rlLogin;
	private ViewPager viewPager;
	private SplashAdapter splashAdapter;
	/**
	 * Keeps the value read in onCreate, even after getChoice writes "1" to preferences. In a
	 * first-run session it therefore stays empty, and replies do not start getLogin.
	 */
	private String loginfisrt="0";
	// 欢迎页页面集合
	private ArrayList<LinearLayout> layouts = new ArrayList<LinearLayout>();
	private LinearLayout layout1,layout2,layout3,firstlayout,layout4;
	/**
	 * Request body shared by the branches of getChoice. Each call fills transType and transMessage
	 * again, replacing the earlier keys.
	 */
	JSONObject  jsonObject=new JSONObject();
	/**
	 * Set while redirectto scans saved ActiivityType codes: ertype marks a code "101" and type
	 * marks a code "103". Both start false.
	 */
	boolean ertype = false;
	boolean type = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash); 
		firstlayout=(LinearLayout) findViewById(R.id.first);
		firstlayout.setVisibility(View.VISIBLE);
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();
		compangId = shared.getString("companyId", "");
		siteId = shared.getString("siteId", "");
		loginfisrt =shared.getString("loginfisrt","");
		webImg = (ImageView) findViewById(R.id.splasha);
		splashmodel= new SplashModel(this);
		splashmodel.addResponseListener(this);
		//初始化
		imageLoader=ImageLoader.getInstance();
		initoptions();

		// Built on the main thread in onCreate, so timer threads can post here to touch views.
		// Message 0 runs getLogin and message 1 runs redirectto.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// Once the splash is finishing, a late reply or timer opens no next screen.
				if (isFinishing()) {
					return;
				}
				switch (msg.what) {
				case 0:
					getLogin();
					break;
				case 1:

					redirectto();
					break;
				}
			}
		};

		// Starts the request; everything after it is driven by the reply callbacks or by the
		// welcome button.
		getChoice();
	}
	//初始化图片显示配置
	private void initoptions() {
		// Images are stretched to fill the view and cached in memory and on disc, so a repeated
		// URL can display without a new download.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	//获取选择的界面
	public void getChoice(){
		//首次启动时显示欢迎页
		if(Tools.isNull(loginfisrt)){
			Log.i("login", "是不是第一次登陆3"+loginfisrt);
			// The flag is committed before the welcome pages appear, so the next launch takes the
			// else branch even if the user leaves early.
			editor.putString("loginfisrt", "1");
			editor.commit();
			JSONObject  jsonObjects=new JSONObject();
			try {
		        // On first run no company is known, so channelid and platformcode are sent empty.
		        jsonObject.put("transType", "1001");
		        jsonObjects.put("channelid", "");
			    jsonObjects.put("platformcode", "");
			    jsonObject.put("transMessage", jsonObjects);
		    } catch (JSONException e1) {
		      e1.printStackTrace();
		   }
			splashmodel.getNewSplash(jsonObject);
			relativeLayout=(RelativeLayout) findViewById(R.id.weclom_relayout);
			relativeLayout.setVisibility(View.VISIBLE);
			// Shows the welcome container on a white background; getWeclom then fills the pager.
			firstlayout.setBackgroundColor(Color.parseColor("#ffffff"));
			getWeclom();
		}else{
			String userName = shared.getString("userName", "");
			String passWord = shared.getString("pwd", "");
			//登录状态判断
			if(Tools.isNull(userName) && Tools.isNull(passWord)){//未登录
				JSONObject  jsonObject1=new JSONObject();
				try {
					jsonObject.put("transType", "1001");
					jsonObject1.put("channelid", "");
					jsonObject1.put("platformcode", "");
					jsonObject.put("transMessage", jsonObject1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				splashmodel.getNewSplash(jsonObject);
			}else{
				JSONObject  jsonObject1=new JSONObject();
				try {
					jsonObject.put("transType", "1001");
					jsonObject1.put("channelid",compangId);
					jsonObject1.put("platformcode",siteId);
					jsonObject.put("transMessage", jsonObject1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				splashmodel.getTwoSplash(jsonObject);
			}
		}
	}

	/**
	 * Inflates the three welcome pages and attaches them to the pager. The button on page three
	 * calls redirectto directly, skipping the handler.
	 */
	private void getWeclom() {
		webImg.setVisibility(View.GONE);
        layout1 = (LinearLayout) View.inflate(this, R.layout.spalsh_first, null);
        layout2 = (LinearLayout) View.inflate(this, R.layout.spalsh_two, null);
        layout3 = (LinearLayout) View.inflate(this, R.layout.spalsh_three, null);
        rlLogin = (RelativeLayout) layout3.findViewById(R.id.rlbottoma);
        rlLogin.setOnClickListener(this);
        
        viewPager = (ViewPager) findViewById(R.id.vpDetailWecol);
 
        layouts.add(layout1);
        layouts.add(layout2);
        layouts.add(layout3);
        
        splashAdapter = new SplashAdapter(layouts);
        viewPager.setAdapter(splashAdapter);
        viewPager.setOnPageChangeListener(this);	
    }
	
	/**
	 * Runs on message 0. Each branch and each image callback ends by scheduling message 1, so
	 * redirectto runs once the delay passes.
	 */
	public void getLogin(){
		Log.i("spalsh", "newurl"+newurl);
		if(Tools.isNull(newurl)){
			//没有图片地址  加载本地图片
			webImg.setVisibility(View.VISIBLE);
			webImg.setBackgroundResource(R.drawable.splash_no);
			//没有启动图片也跳转到下一页
			timer = new Timer();    
			TimerTask task = new  TimerTask(){          
				public void run() {                   
					handler.sendEmptyMessage(1);
				}       
			};      
			timer.schedule(task,1500);
		}else{
			Log.i("spalsh", "newurl3"+newurl);
			relativeLayout=(RelativeLayout) findViewById(R.id.weclom_relayout);
			firstlayout.setBackgroundColor(Color.parseColor("#ffffff"));
			webImg.setVisibility(View.VISIBLE);
			// The delay before routing depends on the load result: 1000 ms after a failure, 1500
			// ms after success and 0 ms after cancellation. Each delay is posted from a Timer
			// thread through the handler.
			imageLoader.displayImage(newurl, webImg, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					Log.i("company", "下载失败");
					webImg.setBackgroundResource(R.drawable.splash_no);
					//没有启动图片也跳转到下一页
					timer = new Timer();    
					TimerTask task = new  TimerTask(){          
						public void run() {                   
							handler.sendEmptyMessage(1);
						}       
					};      
					timer.schedule(task,1000);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					Log.i("company", "下载wanchen");
					 // ImageLoader sets the loaded bitmap as the image, so this background only
					 // shows behind it.
					 webImg.setBackgroundResource(R.drawable.splash_no);
					//延时跳转到下一页
					timer = new Timer();    
					TimerTask task = new  TimerTask(){          
						public void run() {                   
							handler.sendEmptyMessage(1);
						}       
					};      
					timer.schedule(task,1500);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					Log.i("company", "取消下载");
					//立即跳转到下一页
					timer = new Timer();    
					TimerTask task = new  TimerTask(){          
						public void run() {                   
							handler.sendEmptyMessage(1);
						}       
					};      
					timer.schedule(task,0);
				}
			});
		}
	}
	//跳转到下一页
	private void redirectto() {
		String userName = shared.getString("userName", "");
		String passWord = shared.getString("pwd", "");
		Log.i("company", "开始登陆--userName"+userName);
		shared.getString("companyName", "");
		
		if (Tools.isNull(userName) && Tools.isNull(passWord)) {
			Intent intent = new Intent(StartActivity.this, LoginActivity.class);    
			startActivity(intent);
			finish();
		} else {
			sitetype = shared.getString("siteType", "");				
			sitetype = shared.getString("sitetype", "");	
			Log.i("login", "sitetype"+sitetype);
			// This pass over the table only logs each code.
			List<ActiivityType> lista = new Select().from(ActiivityType.class).execute();
			if (lista.size() > 0) {
				for (int i = 0; i < lista.size(); i++) {
					ActiivityType item = lista.get(i);	
					Log.i("login", "sitetype"+item.code);
				}
			}

			// A logged-in user with no stored site type is still sent to login.
			if("".equals(sitetype)){
				Intent intent = new Intent(StartActivity.this, LoginActivity.class);    
				startActivity(intent);
				finish();
			}else if ("102".equals(sitetype)) {
				// This value is also written under the siteType key.
				editor.putString("siteType", sitetype);
				editor.commit();
				List<ActiivityType> list = new Select().from(ActiivityType.class).execute();
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if ("101".equals(list.get(i).code)) {
							ertype = true;
						}
					}
					if (ertype) {
						Intent intent = new Intent(StartActivity.this,
								CartMoreMainActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(StartActivity.this,
								CartMainActivity.class);
						startActivity(intent);
						finish();
					}
				}else{
					Intent intent = new Intent(StartActivity.this,CartMainActivity.class);
					startActivity(intent);
					finish();
				}
			} else if("101".equals(sitetype)){
				List<ActiivityType> list =new Select().from(ActiivityType.class).execute();
				if(list.size()>0){
					for(int i=0;i<list.size();i++){
						ActiivityType item = list.get(i);	
						Log.i("login", "item"+item.code);
						if("103".equals(item.code)){
							type=true;
						}
						if("101".equals(item.code)){
							ertype=true;
						}
					}
					
					if(type){
						Intent intent=new Intent(StartActivity.this, PhotoBBEMainActivity.class);
						startActivity(intent);
						finish();
					}else{
						if(ertype){
							Intent intentb=new Intent(StartActivity.this, CartActivityMainActivity.class);
							startActivity(intentb);
							finish();
						}else{
							Intent intent=new Intent(StartActivity.this, IntagralMainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}else{
					Intent intent=new Intent(StartActivity.this, IntagralMainActivity.class);
					startActivity(intent);
					finish();
				}
			} else if("103".equals(sitetype)){
				List<ActiivityType> list =new Select().from(ActiivityType.class).execute();
				if(list.size()>0){
					for(int i=0;i<list.size();i++){
						ActiivityType item = list.get(i);	
						if("103".equals(item.code)){
							type=true;
						}
						if("101".equals(item.code)){
							ertype=true;
						}
					}
					Log.i("login", type+"--"+ertype);
					if(type){
						Intent intent=new Intent(StartActivity.this, PhotoBBEMainActivity.class);
						startActivity(intent);
						finish();
					}else{
						if(ertype){
							Intent intentb=new Intent(StartActivity.this, CartActivityMainActivity.class);
							startActivity(intentb);
							finish();
						}else{
							Intent intent=new Intent(StartActivity.this, IntagralMainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}else{
					Intent intent=new Intent(StartActivity.this, IntagralMainActivity.class);
					startActivity(intent);
					finish();
				}
			}else {
				Intent intent = new Intent(StartActivity.this,IntagralMainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	//接口回调
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Log.i("newsplash", "臭" + jo);
		JSONObject jsonObject = jo.getJSONObject("result");
		Log.i("newsplash", "臭" + jsonObject);
		String action = jo.getString("action");
		// An "one" reply carries an enterprise array. When that array is non-empty it replaces
		// every stored Company row; when it is empty, stored rows are kept.
		if ("one".equals(action)) {
				if (jsonObject != null&&jsonObject.length() != 0) {
					JSONArray jsonArray = jsonObject.getJSONObject("responseMessage").getJSONArray("enterprise");
					List<Company> listq = new Select().from(Company.class).execute();
					if (jsonArray.length() > 0) {
						// Old rows are deleted only if some exist. Both branches then save each
						// array entry in order.
						if (listq.size()>0) {
							new Delete().from(Company.class).execute();
							for (int i = 0; i < jsonArray.length(); i++) {
								Company company;
								JSONObject y = jsonArray.getJSONObject(i);
								company = Company.fromJson(y);
								company.save();
							}
						} else {
							for (int i = 0; i < jsonArray.length(); i++) {
								Company company;
								JSONObject y = jsonArray.getJSONObject(i);
								company = Company.fromJson(y);
								company.save();
							}
						}
					}
					// Outside first run this moves on to getLogin; on first run the welcome button
					// does the routing instead.
					if(!Tools.isNull(loginfisrt)){
						handler.sendEmptyMessage(0);
					}
				} else if(!Tools.isNull(loginfisrt)){
					handler.sendEmptyMessage(0);
				}
		}
		//启动图片接口返回
		if("two".equals(action)){
			if(jsonObject != null && jsonObject.length() != 0){					
				newurl=jsonObject.getJSONObject("responseMessage").getString("image_url");
				handler.sendEmptyMessage(0);
			}else{	
				Log.i("newspalsh", "图片2"+jsonObject);
				webImg.setVisibility(View.VISIBLE);
				webImg.setBackgroundResource(R.drawable.splash_no);
				handler.sendEmptyMessage(0);
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlbottoma:
			redirectto();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private boolean enabled = true;
}
