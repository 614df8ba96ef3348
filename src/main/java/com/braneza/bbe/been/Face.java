/*
 * Emoticon entry pairing its text name with an int path; both are set once in the constructor and
 * have no setters.
 */
package com.braneza.bbe.been;

import java.io.Serializable;

/**
 * 表情：文字和图片资源id。
 */
public class Face implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int path;

    public Face(String name, int path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getPath() {
        return path;
    }
}
