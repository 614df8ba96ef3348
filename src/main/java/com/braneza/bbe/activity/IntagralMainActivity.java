/*
 * Hosts the integral main screen: onCreate writes the "tab_in" extra and the marker "integral"
 * under "which" in the "userInfo" preferences, then sets its layout and registers with BBEApp. The
 * back key needs two presses within three seconds to exit. The first press raises isExit and
 * schedules handler to lower it. The second press clears "which", stops the network state service
 * and exits through BBEApp.
 */
package com.braneza.bbe.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;

import com.baidu.android.pushservice.PushManager;
import com.braneza.BeeFramework.model.BeeQuery;
import com.braneza.BeeFramework.view.ToastView;
import com.braneza.bbe.BBEApp;
import com.braneza.bbe.R;

public class IntagralMainActivity extends FragmentActivity
{
    private int count = 0;
    private SharedPreferences.Editor editor;
    private SharedPreferences shared;
    private String tab;
    private boolean isExit=false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	
        super.onCreate(savedInstanceState);
        shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        this.editor = shared.edit();
        tab = getIntent().getStringExtra("tab_in");
		// The extra is null when absent, and null passes this test, so only an empty string skips
		// the write.
		if (!"".equals(tab))
		{
			this.editor.putString("tab_in", tab);
			this.editor.commit();
		}
	    this.editor.putString("which", "integral");
	    this.editor.commit();
        setContentView(R.layout.integral_main);

        ((BBEApp) getApplication()).addActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit==false) {
				isExit=true;
				String exit_tip = getBaseContext().getResources().getString(R.string.again_exit);
				ToastView toast = new ToastView(getApplicationContext(),exit_tip);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				handler.sendEmptyMessageDelayed(0, 3000);

				BeeQuery.environment();
			} else {
				editor.putString("which", "");
				editor.commit();

				Intent intent = new Intent();
				intent.setAction("com.braneza.BeeFramework.NetworkStateService");
				stopService(intent);

				((BBEApp) getApplication()).exit();
				ToastView.cancel();
				return false;
			}
			// Consuming the first back press keeps the screen open until a second press arrives in
			// time.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * Tied to the UI thread, so the reset of isExit runs there after the 3000 ms delay.
     */
    Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit=false;
		}
    };
    @Override
	protected void onStop() {
		super.onStop();
		// Reports the stop to the push library.
		PushManager.activityStoped(this);
	}
}
