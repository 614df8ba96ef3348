/*
 * Builds the recent-conversation list from the Notice table: getInstance refreshes the shared
 * preferences from the caller's context, and getRecentContactsWithLastMsg reads the current userId
 * from them, queries every notice sent by or to that user except friend requests, newest first,
 * and folds the results into one ChartHisBean per remote party.
 */
package com.braneza.bbe.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.external.activeandroid.query.Select;
import com.braneza.bbe.been.ChartHisBean;
import com.braneza.bbe.been.Notice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息管理：从 Notice 表整理最近会话。
 */
public class MessageManager {

    private static MessageManager messageManager;
    private SharedPreferences shared;

    private MessageManager() {
    }

    /** The prefs are taken from the caller's application each time: the logged-in user is read from them. */
    public static synchronized MessageManager getInstance(Context context) {
        if (messageManager == null) {
            messageManager = new MessageManager();
        }
        messageManager.shared = context.getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        return messageManager;
    }

    /**
     * 每个会话对方一行，最新的在前：对方是聊天的同事，或 comment、gift、notice、company。
     * 行里是最后一条通知和对方发来的未读数。好友请求不在其中。list 就地清空后填充。
     */
    public void getRecentContactsWithLastMsg(List<ChartHisBean> list) {
        list.clear();
        String userId = shared.getString("userId", "");
        // 自己发出的通知 noticeFrom 是自己，对方在 noticeTo
        List<Notice> notices = new Select().from(Notice.class)
                .where("noticeType<>? and (noticeFrom=? or noticeTo=?)", "1", userId, userId)
                .orderBy("noticeTime desc, Id desc").execute();
        // Keyed by remote party, so each later, older notice for a party reuses the bean created
        // from that party's newest notice.
        Map<String, ChartHisBean> beans = new HashMap<String, ChartHisBean>();
        for (Notice notice : notices) {
            // When the user sent the notice the other side is noticeTo, otherwise noticeFrom; the
            // push receiver stores noticeTo as the user, so the remote is the sender id or a type
            // name such as comment.
            String remote = userId.equals(notice.noticeFrom) ? notice.noticeTo : notice.noticeFrom;
            ChartHisBean bean = beans.get(remote);
            if (bean == null) {
                bean = new ChartHisBean();
                bean.setRemote(remote);
                bean.setTitle(notice.title);
                bean.setContent(notice.content);
                bean.setNoticeTime(notice.noticeTime);
                bean.setNoticeType(notice.noticeType);
                bean.setNoticeSum(0);
                beans.put(remote, bean);
                // Adding only on first sight keeps list newest-first: the party with the newest
                // notice comes first.
                list.add(bean);
            }
            // Counts every status-1 notice for the party, whichever way it went; e.g. three unread
            // and two read notices give a sum of 3.
            if (notice.status == 1) {
                bean.setNoticeSum(bean.getNoticeSum() + 1);
            }
        }
    }
}
