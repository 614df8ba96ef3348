/*
 * Product category entry with an id, a title and a string selection flag, plus a company id and a
 * num value.
 */
package com.braneza.bbe.been;

/**
 * 商品分类；flag "1" 为选中。
 */
public class Category {

    private String id;
    private String title;
    private String flag;
    private String companyId;
    /**
     * Held as text, so any numeric use needs parsing by the caller, e.g. "12" to 12.
     */
    private String num;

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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
