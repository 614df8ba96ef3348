/*
 * Handles Baidu push service broadcasts. Pass-through messages are ignored. For a RECEIVE result
 * with error code 0, the JSON content is parsed and response_params.user_id is saved as "UUID" in
 * the "userInfo" preferences, the same file BBEApp reads birthday fields from.
 */
package com.braneza.BeeFramework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver：绑定成功后把云推送返回的 user_id 保存为 UUID。
 */
public class PushMessageReceiver extends BroadcastReceiver {


    private SharedPreferences.Editor editor;
    private SharedPreferences shared;

    @Override
    public void onReceive(Context context, Intent intent) {
        shared=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
            // 透传消息不做处理
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
            // 处理绑定等方法的返回数据

            // 获取方法
            intent.getStringExtra("method");
            // 方法返回错误码，0 表示成功
            int errorCode = intent.getIntExtra("error_msg",
                    0);
            // 返回内容
            String content = "";
            String uuid;
            content = new String(intent
                    .getByteArrayExtra("content"));

            if (errorCode == 0) {

                try {
                    JSONObject cc = new JSONObject(content);
                    JSONObject ross = cc
                            .getJSONObject("response_params");
                    // appid and channel_id are not kept, but getString throws JSONException when
                    // either is absent, and then the UUID is not saved.
                    ross.getString("appid");
                    ross.getString("channel_id");
                    uuid = ross.getString("user_id");
                    editor.putString("UUID", uuid);
                    // commit writes synchronously before onReceive returns; on a JSONException
                    // nothing is written and any earlier UUID stays.
                    editor.commit();
                } catch (JSONException e) {

                }
            }
        } else {
            intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK");
        }

    }
}
