/*
 * Describes one catalogue product in a form that Java serialization can write. Scalar details are
 * Strings, variant options and image addresses are String lists, and settingList and presentList
 * hold nested Products. Serializing a Product writes the whole object graph, including every
 * nested Product. It fails with NotSerializableException if any list passed in through a
 * List-typed setter is not serializable. Accessors store and return references as given, with no
 * copying and no defaults.
 */
package com.braneza.bbe.been;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Serializable {

    /**
     * These constants are plain key strings. Most repeat a field name, but ID is "id" while the
     * identifier field is named productid.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String IMAGE = "image";
    public static final String POINTS = "points";
    public static final String POINTS_SPECIAL = "points_special";
    public static final String POINTS_ISSPECIAL = "points_isspecial";
    public static final String PROMOTE = "promote";
    public static final String SALES = "sales";

    /**
     * Fixed at 1L so that streams written before a field was added or removed still deserialize.
     * Fields missing from an older stream come back null.
     */
    private static final long serialVersionUID = 1L;

    private String productid;

    private String sku;

    private String title;

    private String name;

    private String image;

    private String packings;

    private String summary;

    private String decription;

    private String page;

    /**
     * The point prices are text. points_special and the points_isspecial flag sit beside points,
     * and nothing here chooses between them, so the caller decides which value to show.
     */
    private String points;

    private String points_special;

    private String points_isspecial;

    private String promote;

    private String sales;

    private String visits;

    /**
     * Declared as List, so any implementation can be set, but only serializable ones survive
     * serialization.
     */
    private List<String> colorList;

    private List<String> sizeList;

    /**
     * Holds whole Product objects, so one Product can carry a tree of them. A Product placed in
     * its own list is written once, with a back-reference instead of an endless loop.
     */
    private List<Product> settingList;

    private List<Product> presentList;

    /**
     * The three image sizes are kept as separate ArrayLists, and nothing ties their lengths or
     * order together. imageList, imagesmall, imagemiddle and imagebig are further independent
     * fields.
     */
    private ArrayList<String> imageSmallList;

    private ArrayList<String> imageMiddleList;

    private ArrayList<String> imageBigList;

    private ArrayList<String> attrlist;

    private String flag;

    /**
     * iscollect and collectId are set independently, so changing one never clears or fills the
     * other.
     */
    private String iscollect;

    private String collectId;

    private String orderid;

    private String orderinfostatus;

    private String imagesmall;

    private String imagemiddle;

    private String imagebig;

    private ArrayList<String> imageList;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderinfostatus() {
        return orderinfostatus;
    }

    public void setOrderinfostatus(String orderinfostatus) {
        this.orderinfostatus = orderinfostatus;
    }

    /**
     * This setter takes an ArrayList, but getImageMiddleList returns the field typed as List.
     * Callers must cast to use ArrayList-only methods on it.
     */
    public void setImageMiddleList(ArrayList<String> imageMiddleList) {
        this.imageMiddleList = imageMiddleList;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getImagesmall() {
        return imagesmall;
    }

    public void setImagesmall(String imagesmall) {
        this.imagesmall = imagesmall;
    }

    public String getImagemiddle() {
        return imagemiddle;
    }

    public void setImagemiddle(String imagemiddle) {
        this.imagemiddle = imagemiddle;
    }

    public String getImagebig() {
        return imagebig;
    }

    public void setImagebig(String imagebig) {
        this.imagebig = imagebig;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPoints_special() {
        return points_special;
    }

    public void setPoints_special(String points_special) {
        this.points_special = points_special;
    }

    public String getPoints_isspecial() {
        return points_isspecial;
    }

    public void setPoints_isspecial(String points_isspecial) {
        this.points_isspecial = points_isspecial;
    }

    public String getPromote() {
        return promote;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getVisits() {
        return visits;
    }

    public void setVisits(String visits) {
        this.visits = visits;
    }

    public String getPackings() {
        return packings;
    }

    public void setPackings(String packings) {
        this.packings = packings;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public ArrayList<String> getImageSmallList() {
        return imageSmallList;
    }

    public void setImageSmallList(ArrayList<String> imageSmallList) {
        this.imageSmallList = imageSmallList;
    }

    /**
     * Returns the stored reference, or null if the setter was never called.
     */
    public List<String> getImageMiddleList() {
        return imageMiddleList;
    }

    public ArrayList<String> getImageBigList() {
        return imageBigList;
    }

    public void setImageBigList(ArrayList<String> imageBigList) {
        this.imageBigList = imageBigList;
    }

    public List<String> getColorList() {
        return colorList;
    }

    public void setColorList(List<String> colorList) {
        this.colorList = colorList;
    }

    public List<String> getSizeList() {
        return sizeList;
    }

    public void setSizeList(List<String> sizeList) {
        this.sizeList = sizeList;
    }

    public ArrayList<String> getAttrlist() {
        return attrlist;
    }

    public void setAttrlist(ArrayList<String> attrlist) {
        this.attrlist = attrlist;
    }

    public List<Product> getSettingList() {
        return settingList;
    }

    public void setSettingList(List<Product> settingList) {
        this.settingList = settingList;
    }

    public List<Product> getPresentList() {
        return presentList;
    }

    public void setPresentList(List<Product> presentList) {
        this.presentList = presentList;
    }
}
