/*
 * A stored search keyword: an id paired with the text that was searched for.
 */
package com.braneza.bbe.been;

/**
 * 搜索历史关键字。
 */
public class SearchKeyWord {

    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
