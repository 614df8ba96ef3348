/*
 * Runs a shake-counting screen in which each reported shake plays a split-panel animation and adds
 * two to a local counter. After more than two seconds without a shake, the count is posted through
 * ShakeModel and a toast is shown. The activity listens for the model's responses, which replace
 * total, current and the toast text and refresh the progress views. After each shake the listener
 * is stopped and restarted 200 ms later through one shared Handler. onPause cancels that queued
 * restart and onResume performs it if it was pending.
 */
package com.braneza.bbe.activity.colleague.find.shake;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.listener.ShakeListener;
import com.braneza.bbe.model.ShakeModel;
import com.braneza.bbe.view.GifView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakePlayActivity extends Activity implements BusinessResponse,View.OnClickListener {
    private RelativeLayout mImgUp;
    private RelativeLayout mImgDn;
    private RelativeLayout imageView_back;
    private LinearLayout llCenter;
    private TextView tvTaget;
    private TextView tvCurrentTotal;
    private TextView tvCurrentPercent;
    private TextView tvMySubmit;
    private ShakeModel shakeModel;
    private String total ;
    private String current ;

    ShakeListener mShakeListener = null;
    Vibrator mVibrator;
    /**
     * Toast text; it starts as the built-in encouragement and is replaced by each response's
     * "words".
     */
    String msg = "加油加油！再多摇几下";
    /**
     * Time in ms of the last shake or the last sent update; onStopShake measures the quiet gap
     * from it.
     */
    private long preTime = 0;
    /**
     * True from a shake until its update is sent, so a quiet period with no shake sends nothing.
     */
    private boolean isShaking = false;
    /**
     * Grows by two per shake; it is sent with every update and shown in tvMySubmit.
     */
    private int i = 0 ;
    /**
     * Lets the firework toast appear at most once per activity instance.
     */
    private boolean showFireWork = true ;
    /**
     * A single handler for the delayed restarts, so that onPause and onDestroy can cancel every
     * queued one at once.
     */
    private final Handler mHandler = new Handler();
    /**
     * True while a restart is queued; if onPause cancels it, onResume uses this flag to start the
     * listener instead.
     */
    private boolean restartPending = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_play);
        imageView_back = (RelativeLayout)findViewById(R.id.imageView_back);
        imageView_back.setOnClickListener(this);
        llCenter = (LinearLayout) findViewById(R.id.llCenter);
        mVibrator = (Vibrator) getApplication().getSystemService(
                VIBRATOR_SERVICE);
        tvTaget = (TextView) findViewById(R.id.tvTaget);
        tvCurrentTotal = (TextView) findViewById(R.id.tvCurrentTotal);
        tvCurrentPercent = (TextView) findViewById(R.id.tvCurrentPercent);
        tvMySubmit = (TextView) findViewById(R.id.tvMySubmit);
        mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
        mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);

        total = getIntent().getStringExtra("total");
        current = getIntent().getStringExtra("current");
        setTextView(total,current);

        tvTaget.setText(total);
        tvCurrentTotal.setText(current);

        mShakeListener = new ShakeListener(ShakePlayActivity.this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                isShaking = true ;
                startAnim();
                mShakeListener.stop();
                preTime = System.currentTimeMillis() ;
                // Example: after three shakes the next request carries 6.
                i += 2 ;
                restartPending = true;
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        restartPending = false;
                        mShakeListener.start();
                    }
                }, 200);

            }

            @Override
            public void onStopShake() {
                long currentTime =  System.currentTimeMillis();
                Long min = (currentTime - preTime);
                // Example: last shake at 10,000 ms. A stop report at 11,500 gives 1,500 and sends
                // nothing. One at 12,100 gives 2,100 and sends the update, and isShaking stays
                // false until the next shake.
                if ( min> 2000 && isShaking){
                    updateDate();
                    preTime = currentTime ;
                    isShaking = false ;
                }
            }

        });
        shakeModel = new ShakeModel(this);
        shakeModel.addResponseListener(this);

    }

    private void updateDate() {
        if (!TextUtils.isEmpty(current) || !TextUtils.isEmpty(total)){
            //弹出对话框，提示加油
            Log.d("StopShake","msg--->" + msg );
            // Sends the running total i, not the number of shakes since the last update.
            shakeModel.updateShakeDate(i, "http://shake.example/letsyao.ashx");
            Toast  toast =  Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout toastView = (LinearLayout) toast.getView();
            toastView.setBackgroundResource(R.drawable.chengbg);
            ImageView imageCodeProject = new ImageView(getApplicationContext());
            // Example: current "50" and total "50" give 50 >= 50, so the first time the firework
            // replaces the toast content; afterwards showFireWork is false and the image branch
            // runs.
            if(Integer.parseInt(current)>=Integer.parseInt(total) && showFireWork){
                showFireWork = false ;
                // Removing all views drops the toast's own message, so msg is not shown with the
                // firework.
                toastView.removeAllViews();
                // A transparent background leaves only the animated image. The toast is held for
                // the long duration.
                toastView.setBackgroundColor(Color.TRANSPARENT);
                GifView gf = new GifView(this);
                gf.setGifImage(R.drawable.firework);
                toast.setDuration(Toast.LENGTH_LONG);
                toastView.addView(gf);
            }else{
                imageCodeProject.setImageResource(R.drawable.said);
                // Index 0 places the image above the toast's message text.
                toastView.addView(imageCodeProject,0);//添加图片
            }
            toast.show();
        }

    }

    /**
     * Each panel moves half its own height over 500 ms and back over the next 500 ms (start offset
     * 500), ending where it began; the upper panel goes up first and the lower panel goes down
     * first.
     */
    public void startAnim() {  // 定义摇一摇动画动画
        AnimationSet animup = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimup0.setDuration(500);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimup1.setDuration(500);
        mytranslateanimup1.setStartOffset(500);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animup);

        AnimationSet animdn = new AnimationSet(true);
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimdn0.setDuration(500);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimdn1.setDuration(500);
        mytranslateanimdn1.setStartOffset(500);
        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animdn);

    }

    public void startVibrato() {   //定义震动

        // Android reads the pattern as off/on pairs: wait 500 ms, vibrate 200 ms, wait 500 ms,
        // vibrate 200 ms.
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);   //第一个｛｝里面是节奏数组， 第二个参数是重复次数，-1为不重复，0为一直震动

    }

    public void shake_activity_back(View v) {
        finish();
    }

    public void linshi(View v) {
        startAnim();    //开始 摇一摇手掌动画

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the listener only when onPause cancelled a queued restart; if nothing was
        // pending, the listener is not started here.
        if (restartPending && mShakeListener != null) {
            restartPending = false;
            mShakeListener.start();
        }
    }

    protected void onPause() {  //Activity不显示  程序页面进入后台
        super.onPause();
        // The queue is cleared first so that a queued restart cannot start the listener after it
        // is stopped below; restartPending stays true for onResume.
        mHandler.removeCallbacksAndMessages(null);
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    protected void onDestroy() {    //Activity销毁时
        super.onDestroy();
        // Dropping queued restarts keeps a delayed start from running on the listener after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        if(jo != null){
            total = jo.getString("total");
            current = jo.getString("current");
            msg = jo.getString("words");
            setTextView(total,current);
        }
    }
    /**
     * Three cases: both strings empty, total "0", and the usual one. The first two show the raw
     * strings and clear the percentage and shake count.
     */
    private void setTextView(String total,String current){
        if (TextUtils.isEmpty(total) && TextUtils.isEmpty(current)){
            tvTaget.setText(total);
            tvCurrentTotal.setText(current);
            tvCurrentPercent.setText("");
            tvMySubmit.setText("");
        }else if(total.equals("0")){
            tvTaget.setText(total);
            tvCurrentTotal.setText(current);
            tvCurrentPercent.setText("");
            tvMySubmit.setText("");
        }else{
            tvTaget.setText(total);
            tvCurrentTotal.setText(current);
            // Integer division truncates. Example: current "7" and total "20" give 700/20 = 35,
            // shown as "35%"; current "1" and total "3" give 33.
            tvCurrentPercent.setText(Integer.parseInt(current)*100/Integer.parseInt(total) + "%");
            tvMySubmit.setText(String.valueOf(i));
        }
    }

    @Override
    public void onClick(View arg0) {
        // Only the back area is handled, and it closes the screen; other clicks do nothing.
        switch (arg0.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            default:
                break;
        }
    }
}
