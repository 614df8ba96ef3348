/*
 * Data holder for a company announcement: id, title, body text, time and a read flag, all kept as
 * strings with plain getters and setters.
 */
package com.braneza.bbe.been;

/**
 * 公司公告，对应 companys 表；flag "1" 为未读。
 */
public class CompanyBrocast {

    private String id;
    private String title;
    private String cont;
    private String time;
    /**
     * Compared as text; null or any value other than "1" does not count as unread.
     */
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
