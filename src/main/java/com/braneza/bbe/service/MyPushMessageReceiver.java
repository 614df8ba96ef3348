/*
 * Handles the push service's broadcasts. A successful bind with a logged-in user uploads the push
 * user and channel ids through PushModel. A pass-through message goes to onMessage, which saves a
 * Notice, then either broadcasts a friend request or saves an IMMessage and broadcasts its id, and
 * posts a system notification while isBackground is true. A notification click opens the main
 * screen, and nothing is saved or uploaded while userInfo holds no userId.
 */
package com.braneza.bbe.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.braneza.bbe.activity.PhotoBBEMainActivity;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.been.Notice;
import com.braneza.bbe.model.PushModel;
import com.braneza.bbe.utils.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * 百度推送消息接收：绑定成功后上传推送用户信息（3005）；透传消息存为 IMMessage 和 Notice 并广播，
 * 在后台时显示通知；点击通知打开主界面。
 * 透传消息 message_string 的格式：{"type","userid","title","send_content","content","message_type","id"}，
 * type 为 chat、comment、gift、company、notice 或 friend。
 */
public class MyPushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "MyPushMessageReceiver";
    /** 主界面不在前台时为 true，收到消息时显示通知 */
    public static boolean isBackground = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String userId = shared.getString("userId", "");
        String action = intent.getAction();
        if ("com.baidu.android.pushservice.action.RECEIVE".equals(action)) {
            // 方法返回错误码，0 表示成功
            int errorCode = intent.getIntExtra("error_msg", 0);
            byte[] content = intent.getByteArrayExtra("content");
            // Only a successful bind that has a reply body is parsed, and only when a user is
            // logged in.
            if ("bind".equals(intent.getStringExtra("method")) && errorCode == 0 && content != null
                    && !TextUtils.isEmpty(userId)) {
                try {
                    // A reply without response_params, user_id or channel_id throws JSONException,
                    // and then nothing is uploaded.
                    JSONObject params = new JSONObject(new String(content)).getJSONObject("response_params");
                    Log.i(TAG, "绑定成功" + params);
                    new PushModel(context).upLoadPushUserDate(params.getString("user_id"),
                            params.getString("channel_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("com.baidu.android.pushservice.action.MESSAGE".equals(action)) {
            String message = intent.getStringExtra("message_string");
            Log.i(TAG, "透传消息" + message);
            // Malformed JSON or a missing type field ends in the catch below, so no Notice or
            // IMMessage is saved.
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(userId)) {
                try {
                    onMessage(context, new JSONObject(message), userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("com.baidu.android.pushservice.action.notification.CLICK".equals(action)) {
            context.startActivity(mainIntent(context));
        }
    }

    /**
     * 聊天存在发送者名下（msgType 1 文字、2 图片、3 语音）；评论、礼物、公司消息、公告存在 comment、gift、
     * company、notice 名下；好友请求只存通知（noticeType 1）。
     */
    private void onMessage(Context context, JSONObject json, String userId) throws JSONException {
        // getString throws when type is absent, while the optX calls below fall back to an empty
        // string or 0.
        String type = json.getString("type");
        String from = json.optString("userid");
        String time = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
        boolean isChat = "chat".equals(type);
        boolean isFriend = "friend".equals(type);
        // Chat and friend messages are filed under the sender's id and the other types under the
        // type name itself; e.g. type gift gives remote gift, so all gifts share one conversation
        // in MessageManager.
        String remote = isChat || isFriend ? from : type;

        Notice notice = new Notice();
        notice.title = json.optString("title");
        // 1 for a friend request, 3 for chat and 2 for every other type, matching the type numbers
        // NoticeManager counts by.
        notice.noticeType = isFriend ? 1 : isChat ? 3 : 2;
        notice.content = json.optString("content");
        notice.noticeFrom = remote;
        notice.noticeTo = userId;
        // Saved as unread; NoticeManager.updateStatusByFrom with this remote marks it read.
        notice.status = 1;
        notice.noticeTime = time;
        notice.noticeId = json.optLong("id");
        notice.save();

        if (isFriend) {
            Intent intent = new Intent("roster.subscribe");
            intent.putExtra("roster.subscribe.from", from);
            context.sendBroadcast(intent);
        } else {
            IMMessage msg = new IMMessage();
            msg.fromSubJid = remote;
            msg.toSubJid = userId;
            msg.content = notice.content;
            msg.time = time;
            String messageType = json.optString("message_type");
            // message_type 112 is an image and 113 a voice clip; anything else, absent included,
            // is text.
            msg.msgType = "112".equals(messageType) ? IMMessage.VALUE_LEFT_IMAGE
                    : "113".equals(messageType) ? IMMessage.VALUE_LEFT_AUDIO : IMMessage.VALUE_LEFT_TEXT;
            // 图片和语音的 content 是文件地址，下载后才算收到
            msg.state = msg.msgType == IMMessage.VALUE_LEFT_TEXT ? IMMessage.STATE_SUCCESS : IMMessage.STATE_INPROGRESS;
            // 评论时是回复id
            msg.type = json.optInt("id");
            msg.save();
            // The row id exists only after save, and the broadcast carries just this id, not the
            // message.
            long id = msg.getId();
            Intent intent = new Intent("roster.newmessage");
            intent.putExtra(IMMessage.IMMESSAGE_KEY, id);
            context.sendBroadcast(intent);
        }

        if (isBackground) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message.
            PendingIntent pi = PendingIntent.getActivity(context, 0, mainIntent(context),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // notify uses id 0 each time, so a new message replaces the previous notification
            // instead of adding one.
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setTicker(json.optString("send_content"))
                    .setContentTitle(notice.title)
                    .setContentText(json.optString("send_content"))
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
        }
    }

    private Intent mainIntent(Context context) {
        Intent intent = new Intent(context, PhotoBBEMainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's non-activity context;
        // SINGLE_TOP reuses the main screen when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
