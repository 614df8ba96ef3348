/*
 * Carries one order as a set of String fields plus a list of CartItem lines, with a plain getter
 * and setter for each. Nothing is parsed or validated: amounts, dates, quantities and yes/no flags
 * all stay text. Setters keep whatever value or list reference they are given. Code that fills an
 * Order and code that reads it must agree on which field holds each value, since no field is ever
 * derived from another.
 */
package com.braneza.bbe.been;

import java.util.List;

public class Order {

    private String id;

    private String no;

    /**
     * The order date is text, so sorting orders by date needs parsing by the caller.
     */
    private String date;

    /**
     * total and totel are independent fields, and setting one never updates the other. A screen
     * that reads getTotal sees nothing passed to setTotel.
     */
    private String total;

    /**
     * The points amounts are text. Arithmetic on them needs parsing by the caller, which must also
     * handle null or non-numeric strings.
     */
    private String pointspay;

    /**
     * status and statusName are set separately, so nothing keeps the display name matching the
     * status value.
     */
    private String status;

    private String statusName;

    /**
     * ispayed, isvalid and similar flags are Strings, not booleans. Any check on them is a string
     * comparison whose accepted values this class does not define.
     */
    private String ispayed;

    private String pointsadjusted;

    private String isvalid;

    /**
     * timetype and time_desc are filled independently of each other.
     */
    private String timetype;

    private String time_desc;

    private String imagmiddleurl;

    private String imagbigurl;

    private String userid;

    private String companyid;

    private String siteid;

    /**
     * The ship fields hold the delivery contact and address as separate text values.
     * shipaddressid, shipregionid, shipmodeid and shiptimeid sit beside their display text but are
     * not kept in step with it.
     */
    private String shipman;

    private String shipregion;

    private String shipaddress;

    private String shippostcode;

    private String shipmobile;

    private String shiptel;

    private String area;

    /**
     * shi is stored beside province and area, with no link between the three in this class.
     */
    private String shi;

    /**
     * paytype and paymode are separate fields, and neither is filled from the other.
     */
    private String paytype;

    private String province;

    private String shipemail;

    private String shipremark;

    private String shipmodeid;

    private String shipmode;

    private String paymode;

    private String shiptimeid;

    private String shiptime;

    private String shipweight;

    private String shipaddressid;

    private String shipregionid;

    /**
     * paydate, expressdate and receiptdate are text like the other dates, so a missing step simply
     * leaves its field null.
     */
    private String paydate;

    /**
     * Holds the invoice flag plus the invoice title and content. Title and content are stored
     * whatever isinvoice says, because nothing here checks the flag.
     */
    private String isinvoice;

    private String invoicetitle;

    private String invoicecont;

    /**
     * express, expressabb, expressno and expressdate are independent Strings, each null until set.
     */
    private String express;

    private String expressabb;

    private String expressno;

    private String expressdate;

    private String receiptdate;

    private String totel;

    /**
     * quantity is text and is not derived from the size or contents of itemList.
     */
    private String quantity;

    /**
     * examinedesc is free text with no limit enforced here.
     */
    private String examinedesc;


    /**
     * Holds the order's CartItem lines. It is null until setItemList is called, so callers must
     * check for null before iterating.
     */
    private List<CartItem> itemList;

    public String getExaminedesc() {
        return examinedesc;
    }

    public void setExaminedesc(String examinedesc) {
        this.examinedesc = examinedesc;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTimetype() {
        return timetype;
    }

    public void setTimetype(String timetype) {
        this.timetype = timetype;
    }

    public String getTime_desc() {
        return time_desc;
    }

    public void setTime_desc(String time_desc) {
        this.time_desc = time_desc;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getTotel() {
        return totel;
    }

    public void setTotel(String totel) {
        this.totel = totel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }


    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getImagmiddleurl() {
        return imagmiddleurl;
    }

    public void setImagmiddleurl(String imagmiddleurl) {
        this.imagmiddleurl = imagmiddleurl;
    }

    public String getImagbigurl() {
        return imagbigurl;
    }

    public void setImagbigurl(String imagbigurl) {
        this.imagbigurl = imagbigurl;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getIsvalid() {
        return isvalid;
    }

    public void setIsvalid(String isvalid) {
        this.isvalid = isvalid;
    }

    public String getPointsadjusted() {
        return pointsadjusted;
    }

    public void setPointsadjusted(String pointsadjusted) {
        this.pointsadjusted = pointsadjusted;
    }

    public String getPointspay() {
        return pointspay;
    }

    public void setPointspay(String pointspay) {
        this.pointspay = pointspay;
    }

    public String getIspayed() {
        return ispayed;
    }

    public void setIspayed(String ispayed) {
        this.ispayed = ispayed;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getPaymode() {
        return paymode;
    }

    public void setPaymode(String paymode) {
        this.paymode = paymode;
    }

    public String getShipweight() {
        return shipweight;
    }

    public void setShipweight(String shipweight) {
        this.shipweight = shipweight;
    }

    public String getShipaddressid() {
        return shipaddressid;
    }

    public void setShipaddressid(String shipaddressid) {
        this.shipaddressid = shipaddressid;
    }

    public String getShipregionid() {
        return shipregionid;
    }

    public void setShipregionid(String shipregionid) {
        this.shipregionid = shipregionid;
    }

    public String getShipmodeid() {
        return shipmodeid;
    }

    public void setShipmodeid(String shipmodeid) {
        this.shipmodeid = shipmodeid;
    }

    public String getShipmode() {
        return shipmode;
    }

    public void setShipmode(String shipmode) {
        this.shipmode = shipmode;
    }

    public String getShiptimeid() {
        return shiptimeid;
    }

    public void setShiptimeid(String shiptimeid) {
        this.shiptimeid = shiptimeid;
    }

    public String getShiptime() {
        return shiptime;
    }

    public void setShiptime(String shiptime) {
        this.shiptime = shiptime;
    }

    public String getShipremark() {
        return shipremark;
    }

    public void setShipremark(String shipremark) {
        this.shipremark = shipremark;
    }

    public String getIsinvoice() {
        return isinvoice;
    }

    public void setIsinvoice(String isinvoice) {
        this.isinvoice = isinvoice;
    }

    public String getInvoicetitle() {
        return invoicetitle;
    }

    public void setInvoicetitle(String invoicetitle) {
        this.invoicetitle = invoicetitle;
    }

    public String getInvoicecont() {
        return invoicecont;
    }

    public void setInvoicecont(String invoicecont) {
        this.invoicecont = invoicecont;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpressabb() {
        return expressabb;
    }

    public void setExpressabb(String expressabb) {
        this.expressabb = expressabb;
    }

    public String getExpressno() {
        return expressno;
    }

    public void setExpressno(String expressno) {
        this.expressno = expressno;
    }

    public String getExpressdate() {
        return expressdate;
    }

    public void setExpressdate(String expressdate) {
        this.expressdate = expressdate;
    }

    public String getReceiptdate() {
        return receiptdate;
    }

    public void setReceiptdate(String receiptdate) {
        this.receiptdate = receiptdate;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getShipman() {
        return shipman;
    }

    public void setShipman(String shipman) {
        this.shipman = shipman;
    }

    public String getShipregion() {
        return shipregion;
    }

    public void setShipregion(String shipregion) {
        this.shipregion = shipregion;
    }

    public String getShipaddress() {
        return shipaddress;
    }

    public void setShipaddress(String shipaddress) {
        this.shipaddress = shipaddress;
    }

    public String getShippostcode() {
        return shippostcode;
    }

    public void setShippostcode(String shippostcode) {
        this.shippostcode = shippostcode;
    }

    public String getShipmobile() {
        return shipmobile;
    }

    public void setShipmobile(String shipmobile) {
        this.shipmobile = shipmobile;
    }

    public String getShiptel() {
        return shiptel;
    }

    public void setShiptel(String shiptel) {
        this.shiptel = shiptel;
    }

    public String getShipemail() {
        return shipemail;
    }

    public void setShipemail(String shipemail) {
        this.shipemail = shipemail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, so adding or removing through the result changes this
     * order's items.
     */
    public List<CartItem> getItemList() {
        return itemList;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show up
     * in this order.
     */
    public void setItemList(List<CartItem> itemList) {
        this.itemList = itemList;
    }

}
