/*
 * Persisted model mapped to the Notice table through @Table and @Column annotations. Each public
 * field is stored in the column of the same name, and saving and loading go through the Model base
 * class.
 */
package com.braneza.bbe.been;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

/**
 * 通知类：聊天、礼物、评论、公司消息和好友请求各存一行。
 * noticeType：1 好友请求，2 系统消息，3 聊天；status：1 未读，0 已读。
 */
@Table(name = "Notice")
public class Notice extends Model {

    @Column(name = "noticeId")
    public long noticeId;// 公告id
    @Column(name = "title")
    public String title;
    @Column(name = "content")
    public String content;
    @Column(name = "noticeType")
    public int noticeType;
    @Column(name = "noticeFrom")
    public String noticeFrom;
    @Column(name = "noticeTo")
    public String noticeTo;
    @Column(name = "status")
    public int status;
    /**
     * With a fixed-width year-to-second format, string comparison orders these times
     * chronologically.
     */
    @Column(name = "noticeTime")
    public String noticeTime;// yyyy-MM-dd HH:mm:ss
}
