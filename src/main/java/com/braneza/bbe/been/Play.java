/*
 * Data holder for a colleague activity. It holds the activity id, the posting user and that user's
 * name, title, place, begin and end dates, description, contact details, status, validity time,
 * join count and head image address. Every value is a String, so dates and counts must be parsed
 * by callers before comparison or arithmetic.
 */
package com.braneza.bbe.been;

/**
 * 同事活动。
 */
public class Play {

    private String activityId;
    private String companyId;
    private String userId;
    private String realname;
    private String title;
    private String place;
    /**
     * Begin and end dates are separate strings; nothing here checks that the end comes after the
     * begin.
     */
    private String beginDate;
    private String endDate;
    private String description;
    private String contactWay;
    private String contact;
    /**
     * Compared as text; any value other than "1", including null, is not the gathering state.
     */
    private String status;// "1" 活动召集中
    private String validTime;
    /**
     * Count as text; parse it before arithmetic, e.g. "12" to 12. A missing value stays null
     * rather than "0".
     */
    private String joinNum;
    private String postDate;
    private String enterprisePlatformType;
    /**
     * Kept as given; no check that it is a well-formed address.
     */
    private String headUrl;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public void setEnterprisePlatformType(String enterprisePlatformType) {
        this.enterprisePlatformType = enterprisePlatformType;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
