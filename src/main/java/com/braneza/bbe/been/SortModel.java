/*
 * Pairs a User with the letter used to file that user in an alphabetically sorted list.
 */
package com.braneza.bbe.been;

/**
 * 按拼音首字母排序的联系人。
 */
public class SortModel {

    private User user;
    private String sortLetters;// 首字母

    public void setUser(User user) {
        this.user = user;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
