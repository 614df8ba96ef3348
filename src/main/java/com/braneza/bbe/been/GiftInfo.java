/*
 * Holds one gift record as sixteen String fields, each with a getter and setter. Setters store the
 * given value as is, null included. Nothing checks or converts the values, so callers must parse
 * the date and the flags themselves.
 */
package com.braneza.bbe.been;

public class GiftInfo {

    /**
     * giftid and gift_id are separate fields with separate accessors. Filling one leaves the other
     * untouched, so code that reads a record must use the same field the producer wrote.
     */
    private String giftid;
    private String staff_pictures;
    private String send_id;
    /**
     * send_date is kept as raw text, so no format or time zone is guaranteed here. Comparing or
     * sorting gifts by date needs parsing outside this class.
     */
    private String send_date;
    /**
     * The privacy and anonymous settings are Strings rather than booleans. Any check on them is a
     * string comparison, and the accepted values are defined by the caller, not by this class.
     */
    private String send_privacy;
    private String send_anonymous;
    private String staff_id;
    private String staff_name;
    private String staff_from_id;
    private String staff_from_name;
    /**
     * birth_id and birth_name are set independently, so nothing here keeps the name matching the
     * id. The same holds for each staff id and name pair.
     */
    private String birth_id;
    private String birth_name;
    private String gift_id;
    private String gift_name;
    private String gift_picture;
    /**
     * wishes is free text, and no length or content limit is enforced here.
     */
    private String wishes;

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getStaff_pictures() {
        return staff_pictures;
    }

    public void setStaff_pictures(String staff_pictures) {
        this.staff_pictures = staff_pictures;
    }

    public String getSend_id() {
        return send_id;
    }

    public void setSend_id(String send_id) {
        this.send_id = send_id;
    }

    public String getSend_date() {
        return send_date;
    }

    public void setSend_date(String send_date) {
        this.send_date = send_date;
    }

    public String getSend_privacy() {
        return send_privacy;
    }

    public void setSend_privacy(String send_privacy) {
        this.send_privacy = send_privacy;
    }

    public String getSend_anonymous() {
        return send_anonymous;
    }

    public void setSend_anonymous(String send_anonymous) {
        this.send_anonymous = send_anonymous;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getStaff_from_id() {
        return staff_from_id;
    }

    public void setStaff_from_id(String staff_from_id) {
        this.staff_from_id = staff_from_id;
    }

    public String getStaff_from_name() {
        return staff_from_name;
    }

    public void setStaff_from_name(String staff_from_name) {
        this.staff_from_name = staff_from_name;
    }

    public String getBirth_id() {
        return birth_id;
    }

    public void setBirth_id(String birth_id) {
        this.birth_id = birth_id;
    }

    public String getBirth_name() {
        return birth_name;
    }

    public void setBirth_name(String birth_name) {
        this.birth_name = birth_name;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_picture() {
        return gift_picture;
    }

    public void setGift_picture(String gift_picture) {
        this.gift_picture = gift_picture;
    }

    public String getWishes() {
        return wishes;
    }

    public void setWishes(String wishes) {
        this.wishes = wishes;
    }
}
