// Plain stand-in for the Baidu push SDK (a push service that is not rebuilt).
// startWork answers with the service's bind broadcast (action RECEIVE, method "bind", error_msg 0,
// content {"response_params":{"appid","user_id","channel_id"}}), the ids generated once and kept in
// the SharedPreferences file "push_standin". While working (startWork/resumeWork until stopWork) it
// asks the stand-in server every 3 s for the messages queued for its channel
// (GET http://push.standin/pull?channel_id=..., a JSON array of strings) and sends each one as the
// service's MESSAGE broadcast with extra "message_string". Broadcasts go to this app's package only.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

public class PushManager {
    private static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    private static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    private static final String PULL_URL = "http://push.standin/pull?channel_id=";
    private static final long INTERVAL = 3000;

    private static Context sContext;
    private static String sChannelId;
    private static boolean sWorking;
    private static volatile boolean sBusy;
    private static Handler sHandler;

    private static final Runnable POLL = new Runnable() {
        @Override
        public void run() {
            if (!sWorking) {
                return;
            }
            sHandler.postDelayed(this, INTERVAL);
            if (!sBusy) {
                sBusy = true;
                pull(sContext, sChannelId, sHandler);
            }
        }
    };

    /**
     * loginType and apiKey are ignored in this stub, and the ids come from local random digits.
     * The Baidu SDK instead uses the API key to register the app with its push servers.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        final Context ctx = appContext(context);
        SharedPreferences sp = ctx.getSharedPreferences("push_standin", Context.MODE_PRIVATE);
        final byte[] content;
        try {
            JSONObject params = new JSONObject();
            params.put("appid", id(sp, "appid", 7));
            params.put("user_id", id(sp, "user_id", 18));
            params.put("channel_id", id(sp, "channel_id", 19));
            content = new JSONObject().put("response_params", params).toString().getBytes("UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_RECEIVE);
                intent.putExtra("method", "bind");
                intent.putExtra("error_msg", 0);
                intent.putExtra("content", content);
                intent.setPackage(ctx.getPackageName());
                ctx.sendBroadcast(intent);
            }
        });
        work(ctx);
    }

    public static void resumeWork(Context context) {
        work(appContext(context));
    }

    public static void stopWork(Context context) {
        synchronized (PushManager.class) {
            sWorking = false;
            if (sHandler != null) {
                sHandler.removeCallbacks(POLL);
            }
        }
    }

    public static void activityStoped(Context context) {
    }

    private static synchronized void work(Context ctx) {
        sContext = ctx;
        sChannelId = id(ctx.getSharedPreferences("push_standin", Context.MODE_PRIVATE), "channel_id", 19);
        sWorking = true;
        if (sHandler != null) {
            sHandler.removeCallbacks(POLL);
        }
        sHandler = new Handler(Looper.getMainLooper());
        sHandler.postDelayed(POLL, INTERVAL);
    }

    /** One poll on a worker thread; failures are dropped, the next poll tries again. */
    private static void pull(final Context ctx, final String channelId, final Handler main) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(PULL_URL
                            + URLEncoder.encode(channelId, "UTF-8")).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() != 200) {
                        conn.disconnect();
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    JSONArray messages = new JSONArray(out.toString("UTF-8"));
                    for (int i = 0; i < messages.length(); i++) {
                        final String message = messages.getString(i);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ACTION_MESSAGE);
                                intent.putExtra("message_string", message);
                                intent.setPackage(ctx.getPackageName());
                                ctx.sendBroadcast(intent);
                            }
                        });
                    }
                } catch (Exception ignored) {
                    // no server or a bad answer: nothing to deliver this time
                } finally {
                    sBusy = false;
                }
            }
        }, "push-standin");
        t.setDaemon(true);
        t.start();
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /** A stored id, generated (digits) on first use. */
    private static String id(SharedPreferences sp, String key, int digits) {
        String value = sp.getString(key, null);
        if (value == null) {
            Random random = new Random();
            StringBuilder sb = new StringBuilder().append(1 + random.nextInt(9));
            while (sb.length() < digits) {
                sb.append(random.nextInt(10));
            }
            value = sb.toString();
            sp.edit().putString(key, value).commit();
        }
        return value;
    }
}
