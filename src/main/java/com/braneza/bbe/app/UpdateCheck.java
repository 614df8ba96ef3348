/*
 * Checks a version endpoint for a different app build and offers to download and install it.
 * checkUpdate queries the server on a background thread, stores the version code in newVerCode and
 * the download URL in Config.APK_URL, then sends what 0 on success or 1 on failure to
 * versionCheckHandler. On success, a server code that differs from the installed one shows an
 * update dialog; accepting it downloads the APK on another thread, and handler then hides the
 * progress dialog and launches the package installer. Both handlers are created with the object,
 * so it must be built on a thread with a Looper, normally the UI thread.
 */
package com.braneza.bbe.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.braneza.bbe.utils.Config;
import com.braneza.bbe.utils.NetworkTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UpdateCheck
{
	
	private Context context;
	public ProgressDialog pBar;

	/**
	 * Carries download results back to the constructing thread so the progress dialog can be
	 * dismissed there.
	 */
	private Handler handler = new Handler();
	private SharedPreferences shared;
	
	/**
	 * Written by the worker thread in getServerVerCode and read by versionCheckHandler only after
	 * the message is sent.
	 */
	private int newVerCode = 0;
	private String newVerName = "";
	private boolean showNoUpdate = false;
	
	/**
	 * 更新检测
	 * @param context	上下文
	 * @param showNoUpdate	当没有版本更新的时候是否提示
	 */
	public UpdateCheck(Context context, boolean showNoUpdate){
		this.context = context;
		this.showNoUpdate = showNoUpdate;
		// companyId and siteId from this store go into the version query; missing keys become
		// empty strings.
		shared=context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
	}

	public void checkUpdate()
	{
			new Thread(new Runnable(){
				public void run() {
					boolean result = getServerVerCode();
					if (result) {
						Log.d("version", "0");
						versionCheckHandler.sendEmptyMessage(0);
					} else {
						Log.d("version", "1");
						versionCheckHandler.sendEmptyMessage(1);
					}
				}
			}).start();
	}
	/**
	 * 比较服务器版本与当前版本，并提示用户
	 */
	Handler versionCheckHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Log.d("version", "msg"+msg.what);
			// Message 1 (any failure) is ignored, so a failed check never shows a dialog, even
			// when showNoUpdate is true.
			if (msg.what == 0)
			{
				int vercode = Config.getVerCode(context);
				
				// Any mismatch prompts, not only a higher code: a server code of 12 against an
				// installed 13 still offers the update.
				if (newVerCode != vercode)
				{
					doNewVersionUpdate();
				}
				else
				{
					if(showNoUpdate) notNewVersionShow();
				}
			}
			
		}
	};
	
	/**
	 * 从服务器获取最新版本
	 */
	private boolean getServerVerCode()
	{
	    try
	    {
	    		String UPDATE_SERVER = "http://apk.updates.example/version.aspx?company="+shared.getString("companyId", "")+
		    			"&site="+shared.getString("siteId", "")+"&type=1";
		    	
		    	String verjson = NetworkTool.getContent(UPDATE_SERVER);
		    	Log.i("version", verjson);
				JSONObject obj = new JSONObject(verjson);
				try
				{
					// The name is derived from the code, e.g. 12 becomes "12.0"; a missing or
					// non-integer versioncode resets the code to -1 and returns false.
					newVerCode = Integer.parseInt(obj.getString("versioncode"));
					Config.APK_URL =obj.getString("url");
					newVerName = newVerCode+".0";
				}
				catch (Exception e)
				{
					e.printStackTrace();
					newVerCode = -1;
					newVerName = "";
					return false;
				}
				return true;
						
	    }
	    catch (Exception e)
	    {
	        // Network or JSON parse failures also end in false, which becomes message 1.
	        e.printStackTrace();
	    }
	   
	    return false;
	}
	
	
	//当前为最新版本时提示
	private void notNewVersionShow()
	{
		float f = Config.getVerCode(context);
		String verName = Config.getVerName(context);
		
		
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(",\n已是最新版,无需更新!");
		Dialog dialog = new AlertDialog.Builder(context)
		.setTitle("软件更新").setMessage(sb.toString())
		// 设置内容
		.setPositiveButton("确定",// 设置确定按钮
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
				
					}
				}).create();// 创建				
		// 显示对话框
		dialog.show();
	}
	
	
	/**
	 * 提示用户是否更新
	 */
	private void doNewVersionUpdate()
	{
		String verName = Config.getVerName(context);
		
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(", 发现新版本");
		sb.append(", 是否更新?");
		Dialog dialog = new AlertDialog.Builder(context)
		.setTitle("软件更新").setMessage(sb.toString())
		// 设置内容
		.setPositiveButton("更新",// 设置确定按钮
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// pBar is created only here, and downFile, down and downFailed all use it,
						// so they must run after this click.
						pBar = new ProgressDialog(context);
						pBar.setTitle("正在下载");
						pBar.setMessage("请稍候...");
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						
						downFile(Config.APK_URL);
						
					}
				})
		.setNegativeButton("暂不更新", 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}).create();// 创建				
		// 显示对话框
		dialog.show();
	}

	
	/**
	 * Streams the response in 1 KB chunks into Update.apk in external storage, replacing any
	 * earlier contents, closes both streams in the finally block, then reports through down or
	 * downFailed.
	 */
	void downFile(final String url) {  
		pBar.show();  
		new Thread() {  
			public void run() {  
				HttpClient client = new DefaultHttpClient();  
				HttpGet get = new HttpGet(url);  
				HttpResponse response;  
				try {  
					response = client.execute(get);  
					HttpEntity entity = response.getEntity();  
					long length = entity.getContentLength();  
					InputStream is = entity.getContent();  
					FileOutputStream fileOutputStream = null;  
					try {
					if (is != null) {  
						File file = new File(  
								Environment.getExternalStorageDirectory(),  
								"Update.apk");
						if (!file.exists()) {
							
							file.createNewFile();
						}
						
						fileOutputStream = new FileOutputStream(file);  
						
						
						
						byte[] buf = new byte[1024];  
						int ch = -1;  
						int count = 0;  
						// read returns -1 at end of stream; count only totals the bytes written.
						while ((ch = is.read(buf)) != -1) {  
							fileOutputStream.write(buf, 0, ch);  
							count += ch;  
						}  
					}  
					fileOutputStream.flush();  
					} finally {
					if (fileOutputStream != null) {  
						fileOutputStream.close();  
					}  
					if (is != null) {
						is.close();
					}
					}
					down();  
				} catch (ClientProtocolException e) {  
					e.printStackTrace();  
					downFailed();
				} catch (IOException e) {  
					e.printStackTrace();  
					downFailed();
				}  
			}  
		}.start();  

	}
	/**
	 * Runs on the handler thread so the dialog is cancelled and the installer started from the UI
	 * side.
	 */
	void down() {  
		handler.post(new Runnable() {  
			public void run() {  
				pBar.cancel();  
				update();  
			}  
		});  
	}  
	private void downFailed() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
			}
		});
	}
	/**
	 * Points the installer at the same Update.apk path that downFile wrote, using the APK MIME
	 * type.
	 */
	void update() {  
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		intent.setDataAndType(Uri.fromFile(new File(Environment  
				.getExternalStorageDirectory(), "Update.apk")),  
				"application/vnd.android.package-archive");  
		context.startActivity(intent);  
	}  


}
