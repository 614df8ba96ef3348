/*
 * Hosts the photo main screen: onCreate records the "tab" extra and the marker "bbe" under "which"
 * in the "userInfo" preferences. It also starts push work with the api_key meta value on every
 * creation and registers homePressReceiver for ACTION_CLOSE_SYSTEM_DIALOGS. onDestroy unregisters
 * that receiver, so the two calls must stay paired. The static flag
 * MyPushMessageReceiver.isBackground is cleared in onResume and set in onPause and onBackPressed,
 * telling that receiver whether this screen is in front. The back key uses the same three-second
 * two-press exit as the other main screens, but this one leaves "which" unchanged when exiting.
 */
package com.braneza.bbe.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;

import com.baidu.android.pushservice.PushManager;
import com.braneza.BeeFramework.model.BeeQuery;
import com.braneza.BeeFramework.view.ToastView;
import com.braneza.bbe.BBEApp;
import com.braneza.bbe.R;
import com.braneza.bbe.service.MyPushMessageReceiver;
import com.braneza.bbe.utils.Utils;

public class PhotoBBEMainActivity extends FragmentActivity {
    private SharedPreferences.Editor editor;
    private SharedPreferences shared;
    private NotificationManager notificationManager;
    private String tab;
    private String first = "0";
    private boolean isExit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shared = getSharedPreferences("userInfo", MODE_PRIVATE);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        this.editor = shared.edit();
        first = shared.getString("beeactivity", "");
        Log.i("bee", "first" + first);

        tab = getIntent().getStringExtra("tab");
        Log.i("tab", "tab" + tab);
        // A null extra also passes this check, so only an empty string keeps the stored "tab".
        if (!"".equals(tab)) {
            this.editor.putString("tab", tab);
            this.editor.commit();
        }
        this.editor.putString("which", "bbe");
        this.editor.commit();
        setContentView(R.layout.photo_main);

        ((BBEApp) getApplication()).addActivity(this);


        // 开启百度推送服务
        Log.i("mypush", "绑定开始startWork");
        // Unlike BBEMainActivity, this call is not guarded by a binding check, so it runs on every
        // creation.
        PushManager.startWork(getApplicationContext(),
                0,
                Utils.getMetaValue(this, "api_key"));
        Log.i("mypush", "绑定完成startWork");

        // This broadcast is sent when system dialogs are dismissed, for example on a Home key
        // press.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homePressReceiver, homeFilter);

        Log.d("PBM", "MAIN onreate");

    }

    /**
     * A final field, so the instance registered in onCreate is the same one unregistered in
     * onDestroy; the constants name the "reason" extra and its Home-key value.
     */
    private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * The first back press shows the again_exit toast, sets isExit and schedules its reset after
     * 3000 ms. A second press inside that window stops the network service, calls BBEApp.exit and
     * returns false; otherwise it returns true so the screen stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit == false) {
                isExit = true;
                String exit_tip = getBaseContext().getResources().getString(R.string.again_exit);
                ToastView toast = new ToastView(getApplicationContext(),
                        exit_tip);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                handler.sendEmptyMessageDelayed(0, 3000);

                BeeQuery.environment();
            } else {

                Intent intent = new Intent();
                intent.setAction("com.braneza.BeeFramework.NetworkStateService");
                stopService(intent);
                ((BBEApp) getApplication()).exit();
                ToastView.cancel();
                return false;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created on the UI thread, so the delayed reset of isExit runs there as well.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Clears isBackground each time the screen comes to the front; onPause sets it again.
     */
    @Override
    public void onResume(){
        Log.d("PBM", "MAIN onResume");
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("roster.newmessage");
        MyPushMessageReceiver.isBackground = false;
    }

    @Override
    protected void onPause() {
        // The flag is set before super.onPause, so it is already true while the pause proceeds.
        MyPushMessageReceiver.isBackground = true;
        super.onPause();
        Log.d("PBM", "MAIN onPause");
    }

    @Override
    public void onBackPressed() {
        // Marks the screen as background before the default back handling runs.
        MyPushMessageReceiver.isBackground = true;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the push library that this activity has stopped.
        PushManager.activityStoped(this);
    }

    @Override
    protected void onDestroy() {
        // Must match the registerReceiver call in onCreate: unregistering a receiver that was
        // never registered throws, and skipping this leaks the receiver.
        unregisterReceiver(homePressReceiver);
        super.onDestroy();
    }
}
