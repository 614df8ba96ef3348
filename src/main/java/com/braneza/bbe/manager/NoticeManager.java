package com.braneza.bbe.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.external.activeandroid.query.Select;
import com.external.activeandroid.query.Update;
import com.braneza.bbe.been.Notice;

/**
 * 通知管理：未读数和已读状态，数据在 Notice 表。
 */
public class NoticeManager {

    private static NoticeManager noticeManager;
    private SharedPreferences shared;

    private NoticeManager() {
    }

    /** The prefs are taken from the caller's application each time: the logged-in user is read from them. */
    public static synchronized NoticeManager getInstance(Context context) {
        if (noticeManager == null) {
            noticeManager = new NoticeManager();
        }
        noticeManager.shared = context.getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        return noticeManager;
    }

    /**
     * 当前用户收到的某类未读通知数（1 好友请求，2 系统消息，3 聊天）
     */
    public int getUnReadNoticeCountByType(int type) {
        return new Select().from(Notice.class)
                .where("noticeType=? and status=? and noticeTo=?",
                        String.valueOf(type), "1", shared.getString("userId", ""))
                .execute().size();
    }

    /**
     * 更新来自 from 的全部通知的状态（0 已读）
     */
    public void updateStatusByFrom(String from, int status) {
        new Update(Notice.class).set("status=?", String.valueOf(status))
                .where("noticeFrom=?", from).execute();
    }
}
