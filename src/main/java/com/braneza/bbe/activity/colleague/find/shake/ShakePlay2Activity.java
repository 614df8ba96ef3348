/*
 * Runs a shake-counting screen: a ShakeListener reports shakes, and each shake plays a split-panel
 * animation and adds one to a local counter. Once shaking has been quiet for more than two
 * seconds, the count goes out through ShakeModel and a toast is shown. The activity registers as
 * the model's response listener, so OnMessageResponse replaces total, current and the toast text,
 * then refreshes the progress views. After each shake the listener is stopped and restarted 200 ms
 * later unless the activity is paused, and the lifecycle methods start and stop it too. A button
 * opens LuckerListActivity.
 */
package com.braneza.bbe.activity.colleague.find.shake;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Button;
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

public class ShakePlay2Activity extends Activity implements BusinessResponse,View.OnClickListener {
    private RelativeLayout mImgUp;
    private RelativeLayout mImgDn;
    private RelativeLayout imageView_back;
    private LinearLayout llCenter;
    private TextView tvTaget;
    private TextView tvCurrentTotal;
    private TextView tvCurrentPercent;
    private TextView tvMySubmit;
    private Button btnLucker;
    private ShakeModel shakeModel;
    /**
     * Target count as a decimal string, taken first from the intent and later from each response's
     * "total".
     */
    private String total ;
    /**
     * Reached count as a decimal string, taken first from the intent and later from each
     * response's "current".
     */
    private String current ;
    private TextView tv;

    ShakeListener mShakeListener = null;
    Vibrator mVibrator;
    /**
     * Toast text; it starts as the built-in encouragement and is replaced by each response's
     * "words".
     */
    String msg = "加油加油！再多摇几下";
    /**
     * Time in ms of the last shake or the last sent update; onStopShake measures the quiet gap
     * from this value.
     */
    private long preTime = 0;
    /**
     * True from a shake until its update is sent, so a quiet period with no shake sends nothing.
     */
    private boolean isShaking = false;
    /**
     * Set by onPause and cleared by onResume; the delayed restart in onShake checks it.
     */
    private boolean isPaused = false;
    /**
     * Shakes counted by this activity instance, one per onShake; it is sent with every update and
     * shown in tvMySubmit.
     */
    private int i = 0 ;
    /**
     * Lets the firework toast appear at most once per activity instance.
     */
    private boolean showFireWork = true ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_play);
        btnLucker =(Button) findViewById(R.id.btnLucker);
        btnLucker.setVisibility(View.VISIBLE);
        btnLucker.setOnClickListener(this);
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
        // setTextView skips every view when total is "0", so the two lines below still show the
        // raw intent values.
        setTextView(total,current);

        tvTaget.setText(total);
        tvCurrentTotal.setText(current);

        mShakeListener = new ShakeListener(ShakePlay2Activity.this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                isShaking = true ;
                startAnim();
                // With the listener stopped, no further shake is reported until the delayed start
                // below runs 200 ms later.
                mShakeListener.stop();
                preTime = System.currentTimeMillis() ;
                i ++ ;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Without this check, a restart that fires after onPause would start the
                        // listener again while the activity is in the background.
                        if (!isPaused) {
                            mShakeListener.start();
                        }
                    }
                }, 200);

            }

            @Override
            public void onStopShake() {
                long currentTime =  System.currentTimeMillis();
                Long min = (currentTime - preTime);
                // Example: last shake at 10,000 ms. A stop report at 11,500 gives 1,500 and sends
                // nothing. One at 12,100 gives 2,100 and sends the update, and isShaking then
                // stays false until the next shake.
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

    /**
     * Sends the cumulative count and shows a toast, which is either the one-time firework or the
     * response text plus a rank line.
     */
    private void updateDate() {
        if (!TextUtils.isEmpty(current) || !TextUtils.isEmpty(total)){
            //弹出对话框，提示加油
            Log.d("StopShake","msg--->" + msg );
            String url = "http://shake.example/letsyaoprize.ashx";
            // The request carries the running total i, not the number of shakes since the last
            // update.
            shakeModel.updateShakeDate(i,url);
            Toast  toast =  Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout toastView = (LinearLayout) toast.getView();
            toastView.setBackgroundResource(R.drawable.chengbg);
            ImageView imageCodeProject = new ImageView(getApplicationContext());
            tv = new TextView(getApplicationContext());
            tv.setTextSize(18);
            tv.setTextColor(Color.WHITE);
            // Example: current "50" and total "50" give 50 >= 50, so the first time the firework
            // fills the toast; later calls take the text branch because showFireWork is now false.
            if(Integer.parseInt(current)>=Integer.parseInt(total) && showFireWork){
                showFireWork = false ;
                // Removing all views drops the toast's own message, so msg is not shown alongside
                // the firework.
                toastView.removeAllViews();
                toastView.setBackgroundColor(Color.TRANSPARENT);
                GifView gf = new GifView(this);
                gf.setGifImage(R.drawable.firework);
                toast.setDuration(Toast.LENGTH_LONG);
                toastView.addView(gf);
            }else{
                tv.setText("您摇到公司的第"+ current +"位");
                // Index 0 places the rank line above the toast's message text.
                toastView.addView(tv,0);//添加文字
            }
            toast.show();
        }

    }

    /**
     * Each panel moves half its own height over 500 ms and back over the next 500 ms (start offset
     * 500), so both end where they began; the upper panel goes up first and the lower panel goes
     * down first.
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


    protected void onResume() {
        super.onResume();
        // Clearing the flag before starting lets later delayed restarts go through again.
        isPaused = false;
        if (mShakeListener != null) {
            mShakeListener.start();
        }
    }

    protected void onPause() {  //Activity不显示  程序页面进入后台
        super.onPause();
        // Set before stopping so that a restart already queued by onShake does nothing.
        isPaused = true;
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    protected void onDestroy() {    //Activity销毁时
        super.onDestroy();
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
    private void setTextView(String total,String current){
        // Either string may be empty, but the literal "0" is excluded so the percentage has no
        // zero divisor. Example: total "120" and current "30" give 30*100/120 = 25 with integer
        // division, shown as "25%".
        if ((!TextUtils.isEmpty(total) || !TextUtils.isEmpty(current)) && !total.equals("0")){
            tvTaget.setText(total);
            tvCurrentTotal.setText(current);
            tvCurrentPercent.setText(Integer.parseInt(current)*100/Integer.parseInt(total) + "%");
            // Shows the shake count as it stands at the time of the refresh.
            tvMySubmit.setText(String.valueOf(i));
        }
    }


    @Override
    public void onClick(View arg0) {
        // The back area closes the screen, and the lucky-list button opens LuckerListActivity on
        // top of this one.
        switch (arg0.getId()) {

            case R.id.imageView_back:
                finish();
                break;
            case R.id.btnLucker:
                Intent intent = new Intent(this,LuckerListActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
