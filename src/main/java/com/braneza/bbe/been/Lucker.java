/*
 * Holds one prize winner's id, name, job number, cur value and int prize, and orders winners by
 * prize.
 */
package com.braneza.bbe.been;

public class Lucker implements Comparable<Lucker> {

    private String userId;

    private String cur;

    private String realname;

    private String jobno;

    private int prize;

    public Lucker() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getJobno() {
        return jobno;
    }

    public void setJobno(String jobno) {
        this.jobno = jobno;
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    @Override
    public int compareTo(Lucker another) {
        // Orders ascending by prize: prizes 1 and 3 give -1, and equal prizes give 0. Comparing
        // instead of subtracting stops extreme values such as Integer.MIN_VALUE from overflowing
        // into the wrong sign.
        return this.prize > another.getPrize() ? 1 : (this.prize < another.getPrize() ? -1 : 0);
    }

}
