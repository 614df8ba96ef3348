/*
 * Groups gifts under a category id and name. The gift list starts empty rather than null and has
 * no setter; callers fill it through the list returned by getGifts, which is the field itself.
 */
package com.braneza.bbe.been;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物分类和其中的礼物。
 */
public class GiftCategory {

    private String categoryId;
    private String categoryName;
    private List<Gift> gifts = new ArrayList<Gift>();

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<Gift> getGifts() {
        return gifts;
    }
}
