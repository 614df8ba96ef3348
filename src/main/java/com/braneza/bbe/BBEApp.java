/*
 * Application class that sets up the Baidu Frontia SDK and keeps app-wide helpers (Gson,
 * NotificationManager, SharePreferenceUtil) behind getters. It tracks started activities so exit
 * can finish them all and kill the process. It also registers a minute-tick receiver that reads
 * the birthday stored in "userInfo" preferences. When today's month and day match that birthday
 * and the clock reads 09:00, the receiver builds a birthday push payload for the user's colleagues
 * and passes it to LoginModel.set.
 */
package com.braneza.bbe;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.external.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.listener.PhoneStateChangeListener;
import com.braneza.bbe.model.LoginModel;
import com.braneza.bbe.utils.SharePreferenceUtil;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BBEApp extends BeeFrameworkApp {
    public static DisplayImageOptions options;
    public static DisplayImageOptions options_head;
    public static boolean isApplicationFirstStart = true;
    /**
     * Filled by addActivity and drained by the exit methods; entries are never removed, so
     * finished activities stay referenced.
     */
    public List<Activity> activityList = new LinkedList<>();
    public static final String SP_FILE_NAME = "push_msg_sp";
    /**
     * Set in onCreate; getInstance_2 constructs a bare BBEApp only if it is still null, and such
     * an object has not run onCreate, so its managers and listeners stay null.
     */
    public static BBEApp instance;
    public static final String API_KEY = "YOUR_API_KEY";
    private SharePreferenceUtil mSpUtil;
    private Gson mGson;
    private SharedPreferences shared;

    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private TelephonyManager telephonyManager;

    private DataChangeReceiver receiver;

    private PhoneStateListener phoneStateListener;
    private MediaPlayer mMediaPlayer;

    /**
     * Returns the same singleton as getInstance_2, typed as the framework base class.
     */
    public static BeeFrameworkApp getInstance() {
        return getInstance_2();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("application", "BBEApp");
        instance = this;

        FrontiaApplication.initFrontiaApplication(getApplicationContext());
        shared = this.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);

        // 电话状态的监听
        phoneStateListener = new PhoneStateChangeListener(this);
        // 获取系统的电话管理
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        initData();
    }

    private void initData() {
        mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Because mGson is already set here, getGson's lazy branch is skipped on this instance, so
        // callers get a plain Gson that serialises every field rather than only @Expose ones.
        mGson = new Gson();


        receiver = new DataChangeReceiver();
        IntentFilter filters = new IntentFilter();
        // ACTION_TIME_TICK fires once a minute and is delivered only to receivers registered in
        // code, which is why the birthday check is registered here rather than declared
        // statically.
        filters.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiver, filters);
    }

    /**
     * 每分钟检查一次，生日当天 09:00 推送生日消息
     */
    public class DataChangeReceiver extends BroadcastReceiver {
        /**
         * Example: stored month "3" and day "7" become "03-07". On March 7, compare returns 0, and
         * at 09:00 compareTime also returns 0, so the payload is sent once that day. The year only
         * has to be non-empty.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("newlogins", "时间发生变化。。。");
            // Preferences are reread on every tick so birthday changes are picked up; set() relies
            // on shareda being assigned here first.
            shareda = context.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
            birthyear = shareda.getString("birthyear", "");
            birthmonth = shareda.getString("birthmonth", "");
            birthday = shareda.getString("birthday", "");
            loginModela = new LoginModel(context);
            if (!Tools.isNull(birthyear)) {
                if (!Tools.isNull(birthmonth)) {
                    if (!Tools.isNull(birthday)) {
                        StringBuilder sb = new StringBuilder();
                        if (birthmonth.length() == 1) {
                            sb.append("0").append(birthmonth);
                        } else {
                            sb.append(birthmonth);
                        }
                        if (birthday.length() == 1) {
                            sb.append("-0").append(birthday);
                        } else {
                            sb.append("-" + birthday);
                        }
                        SimpleDateFormat s = new SimpleDateFormat("MM-dd");
                        String date = s.format(new Date());
                        Log.i("newlogins", "当前生日==" + date);
                        Log.i("newlogins", "sb生日==" + sb.toString());
                        // Both strings are parsed without a year, so 0 means the same month and
                        // day.
                        long d = compare(date, sb.toString());
                        Log.i("newlogins", "d==" + d);

                        if (d == 0) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                            String nowTime = simpleDateFormat.format(new Date());
                            StringBuilder sbd = new StringBuilder();
                                sbd.append("09").append(":").append("00");
                            // The argument order gives the seconds from 09:00 to now, for example
                            // 60 at 09:01. Ticks land on whole minutes, so 0 occurs only in the
                            // 09:00 tick.
                            long a = compareTime(sbd.toString(), nowTime);
                            Log.i("newlogins", "当前生日mm==" + nowTime);
                            Log.i("newlogins", "sb生日==mm" + sbd.toString());
                            Log.i("newlogins", "a" + a);
                                if (a == 0) {
                                    loginModela.set(set());
                                }
                        }
                    }
                }
            }
        }

        private SharedPreferences shareda;
        private String birthyear;
        private String birthmonth;
        private String birthday;
        private LoginModel loginModela;
        /**
         * Reused across calls and cleared at the start of set(); the local sb in onReceive shadows
         * it there.
         */
        StringBuilder sb = new StringBuilder();
        /**
         * Joins the userId of every Colleague whose type is 'both' or 'to' with "_": ids 12 and 34
         * give "_12_34", then "12_34" after the leading underscore is removed. With no rows the
         * string stays empty and deleteCharAt is skipped, since it would throw on an empty
         * builder.
         */
        public JSONObject set() {
            ArrayList<String> list = new ArrayList();
            sb.setLength(0);
            List<Colleague> query = new Select().from(Colleague.class).where("type in ('both','to')").execute();
            if (query.size() > 0) {
                for (int a = 0; a < query.size(); a++) {
                    Colleague model = query.get(a);
                    sb.append("_" + model.userId);
                }
                sb = sb.deleteCharAt(0);
            }

            JSONObject object = new JSONObject();
            JSONObject json = new JSONObject();
            try {
                json.put("type", "2");
                Log.i("newlogins",""+shareda);
                Log.i("newlogins",""+shareda.getString("name", ""));
                // Uses the "name" preference, so a missing name yields a message without a name.
                json.put("message", "今天是" + shareda.getString("name", "") + "的生日");
                json.put("pushuserid", sb.toString());
                // The type/message/pushuserid object is nested under transMessage, alongside the
                // transType code.
                object.put("transType", "3006");
                object.put("transMessage", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;

        }
    }

    public static BBEApp getInstance_2() {
        if (instance == null) {
            instance = new BBEApp();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes each tracked activity and then terminates the process with status 0. The overload
     * taking a Context does the same and ignores its argument.
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    public void exit(Context context) {
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * 注册数据连接状态的监听
     */
    private void registerConnectivityReceiver() {
        // Starts delivering data-connection state changes to the PhoneStateChangeListener;
        // LISTEN_NONE in the method below stops them.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    /**
     * 取消数据连接状态的监听
     */
    private void unregisterConnectivityReceiver() {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }


    /**
     * 获取Gson实例
     *
     */
    public synchronized Gson getGson() {
        // Lazily builds a Gson limited to @Expose fields; synchronized so concurrent first calls
        // create only one instance.
        if (mGson == null) {
            mGson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
        }
        return mGson;
    }

    /**
     * 获取通知管理者
     *
     */
    public NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * 获取SharePreferenceUtil
     */
    public synchronized SharePreferenceUtil getSpUtil() {
        if (mSpUtil == null) {
            mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
        }
        return mSpUtil;
    }


    /**
     * 两个 MM-dd 日期相差的天数
     */
    private long compare(String str1, String str2) {
        long days = 0;
        SimpleDateFormat sd = new SimpleDateFormat("MM-dd");
        Date d1 = null;
        try {
            d1 = sd.parse(str1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date d2 = null;
        try {
            d2 = sd.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar g1 = new GregorianCalendar();
        GregorianCalendar g2 = new GregorianCalendar();
        g1.setTime(d1);
        g2.setTime(d2);

        days = (g2.getTimeInMillis() - g1.getTimeInMillis()) / (1000 * 60 * 60 * 24);
        return days;
    }

    /**
     * 两个 HH:mm 时间相差的秒数
     */
    private long compareTime(String str1, String str2) {
        long seconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date d1 = null;
        try {
            d1 = sdf.parse(str1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date d2 = null;
        try {
            d2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        GregorianCalendar g1 = new GregorianCalendar();
        GregorianCalendar g2 = new GregorianCalendar();
        g1.setTime(d1);
        g2.setTime(d2);

        seconds = (g2.getTimeInMillis() - g1.getTimeInMillis()) / (1000);
        return seconds;
    }

}
