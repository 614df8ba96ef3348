/*
 * Settings menu. It opens the password, feedback, about and QR code screens, switches push on or
 * off, checks for updates and logs out. The push on/off state lives in the isChexked preference
 * and in the isChecked field, and each toggle event flips both of them. An update check is
 * answered asynchronously in OnMessageResponse, which then calls showdialog. Logging out clears
 * push registration, local tables and login preferences before asking BBEApp to exit.
 */
package com.braneza.bbe.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.external.activeandroid.query.Delete;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.BBEApp;
import com.braneza.bbe.R;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.been.Notice;
import com.braneza.bbe.model.CheckVersionModel;
import com.braneza.bbe.model.PushModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BusinessResponse {
private Button btnpassword;
    private Button btnFeedBack;
    private Button btnAbout;
    private Button btnCheckUpdapter;
    private Button btnQRCode;
    private Button btnExit;
    private ToggleButton tbPush;
    /**
     * In-memory copy of the stored isChexked flag. This value, not the ToggleButton's own checked
     * state, decides whether push is on.
     */
    private  boolean isChecked;
    private CheckVersionModel checkVersion;
    private SharedPreferences shared;
    /**
     * Editor used by onCheckedChanged to save the push flag.
     */
    private SharedPreferences.Editor editor;
    private RelativeLayout layout;
    /**
     * Value of the "else" intent extra. "cart" hides the push row.
     */
    private String elses;
    private ProgressBar progressBar;
    private RelativeLayout rlProgress;
    private RelativeLayout rlpush;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		shared = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		checkVersion = new CheckVersionModel(this);
		checkVersion.addResponseListener(this);
		elses=getIntent().getStringExtra("else");
		initViews();
	}

	private void initViews() {
		rlpush=(RelativeLayout) findViewById(R.id.rlpush);
		progressBar=(ProgressBar)findViewById(R.id.progressBar_more);
		rlProgress=(RelativeLayout)findViewById(R.id.rlProgressBar_more);
		btnpassword = (Button) findViewById(R.id.btnpassword);
		btnpassword.setOnClickListener(this);
		tbPush = (ToggleButton) findViewById(R.id.tbPush);
		layout = (RelativeLayout) findViewById(R.id.image_more);
		layout.setOnClickListener(this);
		shared = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		btnFeedBack = (Button) findViewById(R.id.btnFeedBack);
		btnAbout = (Button) findViewById(R.id.btnAbout);
		btnCheckUpdapter = (Button) findViewById(R.id.btnCheckUpdapter);
		btnQRCode = (Button) findViewById(R.id.btnQRCode);
		btnExit = (Button) findViewById(R.id.btnExit);
		// Defaults to true, so push counts as on until the user turns it off.
		isChecked=  shared.getBoolean("isChexked", true);
		if("cart".equals(elses)){
			rlpush.setVisibility(View.GONE);
		}else{
			rlpush.setVisibility(View.VISIBLE);
		}
			Log.i("more","resumeWork初始化"+isChecked);	
		if(isChecked){
				tbPush.setBackgroundResource(R.drawable.push_kai);
			}else {
				tbPush.setBackgroundResource(R.drawable.push_guan);
			}
		// The button is set to unchecked before the listener is attached, so this setup step never
		// reaches onCheckedChanged. The on/off state is shown only through the background.
		tbPush.setChecked(false);
		tbPush.setOnCheckedChangeListener(this);
		btnFeedBack.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnCheckUpdapter.setOnClickListener(this);
		btnQRCode.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_more:
				this.finish();
			break;
		
		case R.id.btnpassword:
			Intent intent=new Intent(MoreActivity.this,ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.btnFeedBack:
			Intent intentFeedBack=new Intent(MoreActivity.this,FeedBackActivity.class);
			startActivity(intentFeedBack);
			break;
		case R.id.btnAbout:
			Intent intentAbout=new Intent(MoreActivity.this,AboutActivity.class);
			startActivity(intentAbout);
			break;
		case R.id.btnCheckUpdapter:
			// The result comes back later, in OnMessageResponse.
			checkVersion.checkVersion();
			break;
		case R.id.btnQRCode:
			Intent intentQRCode=new Intent(MoreActivity.this,QRCodeActivity.class);
			startActivity(intentQRCode);
			break;
		case R.id.btnExit:
			AlertDialog.Builder builder=new AlertDialog.Builder(MoreActivity.this);
			builder.setMessage(getString(R.string.more_confirm_exit));
			builder.setTitle(getString(R.string.alert));
			builder.setPositiveButton(getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 退出时先上传空的推送用户信息
					new PushModel(MoreActivity.this).upLoadPushUserDate("","");
					PushManager.stopWork(getApplicationContext());
					// Notice, IMMessage and Colleague rows are deleted, so the next login starts
					// with none of them.
					new Delete().from(Notice.class).execute();
					new Delete().from(IMMessage.class).execute();
					new Delete().from(Colleague.class).execute();
					// Login and site keys are blanked rather than removed, and companyId is not
					// among them. isChexked returns to true, so the next session starts with push
					// on.
					SharedPreferences shared =getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit= shared.edit();
					edit.putString("userName", "");
					edit.putString("pwd", "");
					edit.putString("tab", "");
					edit.putString("userId", "");
					edit.putString("which", "");
					edit.putString("siteId", "");
					edit.putString("sitetype", "");
					edit.putString("siteType", "");
					edit.putString("companyLogo", "");
					edit.putString("LogoVI", "");
					edit.putBoolean("isChexked", true);
					// commit writes synchronously, so the blanked values are stored before the app
					// exits below.
					edit.commit();
					// These two keys are logged but not cleared, so they survive logout.
					Log.i("bee","first退出的"+shared.getString("beeactivity", ""));
					Log.i("bee","first退出的"+shared.getString("loginfisrt",""));
					//退出的时候清除活动类型信息
					new Delete().from(ActiivityType.class).execute();
					((BBEApp)getApplication()).exit();
				}
			});
			// Cancel only closes the dialog. Nothing is cleared.
			builder.setNegativeButton(getString(R.string.CancelChinese), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			builder.create().show();
			break;
		}
		
	}
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// arg1 is not read. Each change flips isChecked and switches the background, the push
		// state and the stored flag together. Going from true to false calls stopWork, and going
		// from false to true calls resumeWork.
		if(isChecked){
			tbPush.setBackgroundResource(R.drawable.push_guan);
			PushManager.stopWork(getApplicationContext());
			isChecked=false;
			editor.putBoolean("isChexked", false);
			editor.commit();
		} else {
			tbPush.setBackgroundResource(R.drawable.push_kai);
			PushManager.resumeWork(getApplicationContext());
			isChecked=true;
			editor.putBoolean("isChexked", true);
			editor.commit();
		}
		
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// If the package lookup fails, currentVersion stays 0 and the name stays empty, so any
		// non-zero server version then prompts an update.
		int currentVersion=0;
		String appUpdateUrl="";
		String currentVersionName="";
		// A null reply does nothing: no dialog and no message.
		if(jo!=null){
			int version=jo.getJSONObject("responseMessage").getInt("version");
			appUpdateUrl=jo.getJSONObject("responseMessage").getString("appUpdateUrl");
			try {
				currentVersion=getPackageManager().getPackageInfo("com.braneza.bbe", 0).versionCode;
				currentVersionName=getPackageManager().getPackageInfo("com.braneza.bbe", 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String message;
			boolean isUpdate;
			// Any difference counts, not only a newer server version. Server 12 against installed
			// 11 prompts an update, and so does server 10 against installed 11.
			if(version!=currentVersion){
				Log.d("MA11", "currentVersion-->"+currentVersion+"--version-->"+version+"--appUpdateUrl--"+appUpdateUrl);
				message=getString(R.string.update_one) + currentVersionName+(getString(R.string.update_two));
				isUpdate = true;
			}else {
				message = getString(R.string.update_three);
				isUpdate = false;
			}
			showdialog(message,isUpdate,appUpdateUrl);
		}

	}
	/**
	 * The confirm button opens url through ACTION_VIEW only when isUpdate is true; otherwise it
	 * just closes the dialog. The update_no button is added only when an update is offered.
	 */
	public void showdialog(String message, final boolean isUpdate, final String url){
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.update));
		dialog.setMessage(message);
		dialog.setPositiveButton(getString(R.string.SureChinese), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isUpdate){
					Intent intent=new Intent();  
		              intent.setAction(Intent.ACTION_VIEW);  
		              Uri content_url = Uri.parse(url);    
		              intent.setData(content_url);  
		              startActivity(intent); 	
				}
			}
		});
		if(isUpdate){
			dialog.setNegativeButton(getString(R.string.update_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		dialog.create().show();
	}

}
