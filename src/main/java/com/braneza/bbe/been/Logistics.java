/*
 * One tracking entry of a shipment: a text held in context and its time, both as strings.
 */
package com.braneza.bbe.been;

/**
 * 物流信息的一条记录。
 */
public class Logistics {

    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
