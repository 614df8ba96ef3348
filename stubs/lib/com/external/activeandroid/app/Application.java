// Stand-in for the ActiveAndroid library's Application as the app's copy had it (no registry serves it):
// opens the ORM's database in onCreate and holds the few values that screens share through it.
package com.external.activeandroid.app;

import android.widget.TabWidget;

import com.braneza.bbe.been.CartItem;
import com.braneza.bbe.been.User;
import com.external.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.List;

public class Application extends android.app.Application {
    private User user;
    private final List<CartItem> cartList = new ArrayList<CartItem>();
    private String categoryId = "";
    private String keyword = "";
    private TabWidget mTabWidget;

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }

    public User getUser_2() {
        return user;
    }

    /** The local cart, kept in memory. */
    public List<CartItem> getCartList() {
        return cartList;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public TabWidget getmTabWidget() {
        return mTabWidget;
    }
}
