/*
 * Node of the province/city/area hierarchy, with an id, a name and the parent id that links it to
 * the level above.
 */
package com.braneza.bbe.been;

/**
 * 省、市、区。
 */
public class Region {

    private String id;
    private String name;
    private String parentid;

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

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }
}
