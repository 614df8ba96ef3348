/*
 * Data holder for one points record: time, income, expense, points and remark, all as strings.
 * Income and expense are separate fields, and numeric use needs parsing by the caller.
 */
package com.braneza.bbe.been;

/**
 * 积分记录。
 */
public class Recode {

    private String time;
    private String income;
    private String expense;
    private String points;
    private String remark;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getExpense() {
        return expense;
    }

    public void setExpense(String expense) {
        this.expense = expense;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
