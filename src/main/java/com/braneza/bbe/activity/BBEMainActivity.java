/*
 * Hosts the main screen: on creation it starts a server version check, stores the incoming tab and
 * the marker "bbe" under key "which" in the "userInfo" preferences, starts the network state
 * service, shows a one-time overlay and binds push if no binding exists. The version check reports
 * back through OnMessageResponse, which opens showdialog when the server version differs from the
 * installed one. Push payloads reach pushIntent either from the launching intent in onCreate or
 * through onNewIntent and handleIntent. The back key uses a two-press exit guarded by isExit,
 * which handler clears three seconds after the first press.
 */
package com.braneza.bbe.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BeeQuery;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.ToastView;
import com.braneza.bbe.BBEApp;
import com.braneza.bbe.BBEManager;
import com.braneza.bbe.R;
import com.braneza.bbe.model.CheckVersionModel;
import com.braneza.bbe.utils.Tools;
import com.braneza.bbe.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BBEMainActivity extends FragmentActivity implements BusinessResponse
{
    /**
     * Created once in onCreate and reused by the overlay click listener and the exit path, so it
     * must be assigned before either can run.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences shared;
    /**
     * Replies from this model arrive in OnMessageResponse because the activity registers itself as
     * its listener.
     */
    private CheckVersionModel checkVersion;
    private String tab;
    private RelativeLayout relativeLayout;
    /**
     * Read from key "beeactivity", which is missing (read as an empty string) until the overlay is
     * tapped once, and holds "2" after that.
     */
    private String first = "0";
    //baidu
    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
    public static final String ACTION_PUSHCLICK = "bccsclient.action.PUSHCLICK";
    public static final String EXTRA_MESSAGE = "message";

    public static final String RESPONSE_METHOD = "method";
    public static final String RESPONSE_CONTENT = "content";
    public static final String RESPONSE_ERRCODE = "errcode";
    protected static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String CUSTOM_CONTENT = "CustomContent";
    /**
     * Static, so every instance shares it; onStart reloads it from BBEManager before each
     * startWork call.
     */
    public static String API_KEY;

    /**
     * True for three seconds after a first back press; a second press while it is set exits the
     * app.
     */
    private boolean isExit = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The listener is registered before checkVersion is called, so the reply is routed to
        // OnMessageResponse.
        checkVersion=new CheckVersionModel(this);
        checkVersion.addResponseListener(this);
        checkVersion.checkVersion();

        this.editor = shared.edit();
        first = shared.getString("beeactivity", "");
        Log.i("bee", "first" + first);

        tab = getIntent().getStringExtra("tab");
        Log.i("tab", "tab" + tab);
        // A missing extra gives null, which also passes this check, so the put runs for null as
        // well as for any non-empty value; only an empty string leaves the stored "tab" unchanged.
        if (!"".equals(tab))
        {
            this.editor.putString("tab", tab);
            this.editor.commit();
        }
        // The other main screens write their own marker to this key, and the exit path clears it
        // to an empty string.
        this.editor.putString("which", "bbe");
        this.editor.commit();
        setContentView(R.layout.main);

        ((BBEApp) getApplication()).addActivity(this);

        // 在主界面加载的时候启动网络状态service
        Intent intent = new Intent();
        // The service is addressed by action name; the second back press stops it with the same
        // action.
        intent.setAction("com.braneza.BeeFramework.NetworkStateService");
        startService(intent);

        // 处理推送消息带来的自定义内容
        if(getIntent().getStringExtra(BBEMainActivity.CUSTOM_CONTENT)!=null){
            pushIntent(getIntent().getStringExtra(BBEMainActivity.CUSTOM_CONTENT));
        }

        Log.i("bee", "first" + first);
        // findViewById needs the layout inflated above. The overlay stays visible only while
        // "beeactivity" is unset; tapping it hides it and stores "2", so later launches take the
        // else branch and hide it at once.
        relativeLayout = (RelativeLayout) findViewById(R.id.relayout_fuceng);
        if (Tools.isNull(first)){
            relativeLayout.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    relativeLayout.setVisibility(View.GONE);
                    editor.putString("beeactivity", "2");
                    editor.commit();
                }

            });
        }else{
            relativeLayout.setVisibility(View.GONE);
        }

        // This binding uses the api_key meta value and runs only when Utils.hasBind reports no
        // binding; onStart calls startWork again with the key from BBEManager.
        if(!Utils.hasBind(getApplicationContext())){
            PushManager.startWork(getApplicationContext(),
                    0,
                    Utils.getMetaValue(this, "api_key"));
        }

    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent rather than the one that
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }



    /**
     * Dispatches on the intent action; only ACTION_PUSHCLICK has work, passing the CUSTOM_CONTENT
     * extra to pushIntent.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();

        Log.d("X9X9X", Utils.logStringCache);

        if (ACTION_RESPONSE.equals(action)) {

        } else if (ACTION_LOGIN.equals(action)) {

        } else if (ACTION_MESSAGE.equals(action)) {

        } else if (ACTION_PUSHCLICK.equals(action)) {
            String cContent = intent.getStringExtra(CUSTOM_CONTENT);
            pushIntent(cContent);
        }
    }
    /**
     * Parses the payload as JSON and branches on field "a": "s" reads and URL-decodes field "k",
     * and "w" reads and URL-decodes field "u". optString returns an empty string for an absent
     * field, so a missing "a" matches neither branch without throwing. Text that is not valid JSON
     * is caught below, and a null payload skips everything. Example: a "k" of "a%20b" decodes to
     * "a b".
     */
    public void pushIntent(String cContent){
        if (cContent!=null){
            try {
                JSONObject customJson = new JSONObject(cContent);
                String action=customJson.optString("a");
                if(action.compareTo("s")==0){
                    String k=customJson.optString("k");
                    if (k!=null&&k.length()>0)
                    {
                        try {
                            // UTF-8 support is required by the Java platform, so this catch should
                            // not be reached; a "+" in the value decodes to a space.
                            k= URLDecoder.decode(k,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }else if(action.compareTo("w")==0){
                    String u=customJson.optString("u");
                    if (u!=null&&u.length()>0)
                    {

                        try {
                            u= URLDecoder.decode(u,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The key is read on every start, so each start passes the current value to startWork.
        API_KEY = BBEManager.getPushKey(this);

        PushManager.startWork(this, 0,
                API_KEY);
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause in onPause so the statistics library can measure time on
        // this page.
        StatService.onResume(this);
    }




    /**
     * Two-press exit: the first back press shows the again_exit toast, sets isExit and schedules
     * message 0 on handler after 3000 ms to clear it. A second press before then clears "which",
     * stops the network service, calls BBEApp.exit and returns false. Example: presses at 0 s and
     * 2 s exit; presses at 0 s and 4 s show the toast twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit==false) {
                isExit=true;
                String exit_tip = getBaseContext().getResources().getString(
                        R.string.again_exit);
                ToastView toast = new ToastView(getApplicationContext(),
                        exit_tip);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                handler.sendEmptyMessageDelayed(0, 3000);

                BeeQuery.environment();
            }
            else {
                editor.putString("which", "");
                editor.commit();

                Intent intent = new Intent();
                intent.setAction("com.braneza.BeeFramework.NetworkStateService");
                stopService(intent);
                ((BBEApp) getApplication()).exit();
                ToastView.cancel();
                return false;
            }
            // Returning true consumes the first press, so the system does not finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Created on the UI thread during field initialisation, so handleMessage also runs there and
     * can reset isExit without locking.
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
        // Tells the push library that this activity has stopped.
        PushManager.activityStoped(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        int version;
        String appUpdateUrl;
        if(jo!=null){
            version=jo.getJSONObject("responseMessage").getInt("version");
            appUpdateUrl=jo.getJSONObject("responseMessage").getString("appUpdateUrl");
            int currentVersion=0; //本地版本
            String currentVersionName=""; //本地版本号名，例如1.2.3
            try {
                currentVersion=this.getPackageManager().getPackageInfo("com.braneza.bbe", 0).versionCode;
                currentVersionName=this.getPackageManager().getPackageInfo("com.braneza.bbe", 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Any difference prompts, not only a higher server value: local 12 with server 13
            // prompts, and so does server 11. If the package lookup failed, currentVersion stays
            // 0, so any non-zero server version prompts.
            if (version!=currentVersion) {
                Log.d("MA11", "currentVersion-->" + currentVersion + "--version-->" + version + "--appUpdateUrl--"
                        + appUpdateUrl);
                String message="当前版本是"+currentVersionName+",发现新版本,是否更新？";
                boolean isUpdate=true;
                showdialog(message, isUpdate, appUpdateUrl);
            }

        }
    }
    /**
     * Builds the update prompt. With isUpdate true, the confirm button opens url through
     * ACTION_VIEW and a second button only dismisses. With isUpdate false, there is just the
     * confirm button, which closes the dialog.
     */
    public void showdialog(String message,final boolean isUpdate,final String url) {
        AlertDialog.Builder dialog=new AlertDialog.Builder(BBEMainActivity.this);

        dialog.setTitle("软件更新");
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isUpdate) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The intent names no component, so the system picks an app that can view the
                    // parsed URL.
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }

            }
        });
        if (isUpdate) {

            dialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        dialog.create().show();
    }
}
