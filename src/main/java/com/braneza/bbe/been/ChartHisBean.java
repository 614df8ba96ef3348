/*
 * One row of the recent-conversations list. It holds the conversation partner, the title, content
 * and time of the latest notice, that notice's type, and the unread count.
 */
package com.braneza.bbe.been;

/**
 * 最近会话的一行：会话对方（用户id或 comment、gift、notice、company）和最后一条通知。
 */
public class ChartHisBean {

    private String remote;
    private String title;
    private String content;
    private String noticeTime;
    private int noticeType;
    /**
     * Boxed Integer, so it can be null when no count was set; unboxing a null value into an int
     * throws NullPointerException, so callers should check for null first.
     */
    private Integer noticeSum;// 未读数

    public String getRemote() {
        return remote;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public Integer getNoticeSum() {
        return noticeSum;
    }

    public void setNoticeSum(Integer noticeSum) {
        this.noticeSum = noticeSum;
    }
}
