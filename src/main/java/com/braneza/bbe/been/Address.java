/*
 * Plain data holder for a delivery address, with a getter and setter per field. Region data is
 * kept as id/name pairs for province, city and area, plus a separate region/regionid pair. Contact
 * details are split into tel, mobile and email. Every value is a String, including the
 * default-address marker, so callers compare text instead of testing booleans or numbers.
 */
package com.braneza.bbe.been;

/**
 * 收货地址。
 */
public class Address {

    private String id;
    private String name;
    private String address;
    private String postcode;
    private String tel;
    private String mobile;
    private String email;
    private String defaul;// 是否默认地址，"1" 为默认
    /**
     * Province, city and area each carry an id and a display name through separate setters;
     * nothing here keeps an id and its name in step, so callers must set both together.
     */
    private String provinceid;
    private String provincename;
    private String cityid;
    private String cityname;
    private String areaid;
    private String areaname;
    /**
     * A further name/id pair, held apart from the province, city and area fields.
     */
    private String region;
    private String regionid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the raw marker string; there is no boolean form, so callers compare it with "1"
     * themselves.
     */
    public String getDefaul() {
        return defaul;
    }

    public void setDefaul(String defaul) {
        this.defaul = defaul;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }
}
