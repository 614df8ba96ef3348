/*
 * Runs the login flow as a two-page vertical pager, with the company page first and the login page
 * second, both served by VerticalPagerAdapter. Before the adapter is set, the activity stores its
 * pager in the static vvp field of both fragment classes so they can reach it. On destroy it
 * clears those references, but only where they still point at this pager. Every scroll-state
 * change asks the login fragment to load the company logo.
 */
package com.braneza.bbe.activity.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.braneza.bbe.R;
import com.braneza.bbe.adapter.VerticalPagerAdapter;
import com.braneza.bbe.fragment.LoginCompanyFragment;
import com.braneza.bbe.fragment.LoginFragment;
import com.braneza.bbe.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends FragmentActivity {

    private VerticalViewPager login_pager;
    private LoginCompanyFragment loginCompanyFrament;
    private LoginFragment loginFragment;
    private SharedPreferences shared;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        login_pager = (VerticalViewPager) findViewById(R.id.login_pager);
        loginCompanyFrament = new LoginCompanyFragment();
        loginFragment = new LoginFragment();

        fragments = new ArrayList<Fragment>();
        // The pager goes into static fields shared by all instances of each fragment class, so it
        // must be cleared in onDestroy to avoid holding this activity's view after it is gone.
        LoginCompanyFragment.vvp = login_pager;
        LoginFragment.vvp = login_pager;
        // The order added fixes the page index: the company page is position 0 and the login page
        // is position 1.
        fragments.add(loginCompanyFrament);

        fragments.add(loginFragment);

        VerticalPagerAdapter ver = new VerticalPagerAdapter(getSupportFragmentManager(), fragments);
        login_pager.setAdapter(ver);

        login_pager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d("la", "onPageSelected--" + position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("la", "onPageScrolled--" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("company", "onPageScrollStateChanged--" + state);
                // This runs on every scroll-state change, not only when a page settles, so
                // loadCompanyLogo can be called several times during one swipe.
                loginFragment.loadCompanyLogo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The identity check leaves the field alone if another LoginActivity has already replaced
        // it with its own pager.
        if (LoginCompanyFragment.vvp == login_pager) {
            LoginCompanyFragment.vvp = null;
        }
        if (LoginFragment.vvp == login_pager) {
            LoginFragment.vvp = null;
        }
        super.onDestroy();
    }


}
