/*
 * Hosts a five-tab bottom bar whose tabs swap child fragments inside one container, keeping each
 * one added and only hidden when another tab is chosen. onCreateView inflates the layout, opens
 * the "userInfo" preferences and calls init, which wires each tab row's click to OnTabSelected and
 * picks the starting tab from a one-shot "tab_in" preference. OnTabSelected creates the tab's
 * fragment if needed, hands it to switchContent and repaints all five icons and labels.
 * switchContent records the visible fragment in mContent, so every switch has to go through it for
 * the hide step to target the right fragment.
 */
package com.braneza.bbe.fragment.cartactivty;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.fragment.cartmore.ActivitFragment;
import com.braneza.bbe.fragment.cartmore.BuyCarMoreFragment;
import com.braneza.bbe.fragment.function.MallFragment;
import com.braneza.bbe.fragment.integral.IntegralHomeFragment;
import com.braneza.bbe.fragment.integral.IntegralWoFragment;
import com.braneza.bbe.utils.Tools;

public class CartActivityFramgnt extends Fragment {


    ImageView tab_one;
    ImageView tab_two;
    ImageView tab_three;
    ImageView tab_four;
    ImageView tab_five;
    LinearLayout lin_one;
    LinearLayout lin_two;
    LinearLayout lin_three;
    LinearLayout lin_four;
    LinearLayout lin_five;
    TextView tvone;
    TextView tvtwo;
    TextView tvthree;
    TextView tvfour;
    TextView tvfive;
    /**
     * These fields cache the tab fragments, so a reselected tab is shown again with its existing
     * views and state instead of being rebuilt; the cart tab's field is the exception and is
     * replaced on each selection.
     */
    IntegralHomeFragment homeFragment;
    MallFragment mallFragment;
    IntegralWoFragment woFragment;
    /**
     * The fragment currently visible in the container; switchContent compares the target against
     * it and hides it on each switch.
     */
    private Fragment mContent;
    /**
     * Holds the value read from the tab_in preference; it is only consulted while init chooses the
     * starting tab.
     */
    private String tab;
    private SharedPreferences.Editor editor;
    private SharedPreferences shared;
    BuyCarMoreFragment buyCarFragment;
    ActivitFragment activitFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.cart_activity_toolbar, container, false);
        shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();

        // The container is passed to Tools.hideRestored only when the fragment is re-created from
        // saved state, and this happens before init adds the starting tab, because this new
        // instance's cached fragment fields all start out null.
        if (savedInstanceState != null) Tools.hideRestored(getFragmentManager(), R.id.fragment_container_cart_activty);
        init(mainView);
        return mainView;
    }
    private void init(View mainView){
        // A bare Fragment that is never added serves as the initial mContent, so the first
        // switchContent call has something to hide and always differs from the target.
        mContent = new Fragment();
        tab_one = (ImageView) mainView.findViewById(R.id.toolbar_tabone_cart);
        lin_one = (LinearLayout) mainView.findViewById(R.id.linOne_cart);
        tvone = (TextView) mainView.findViewById(R.id.tvone_cart);
        // The listener sits on the whole row rather than on the icon, so tapping the label
        // switches tabs too.
        lin_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected("tab_one");
            }
        });

        tab_two = (ImageView) mainView.findViewById(R.id.toolbar_tabtwo_cart);
        lin_two = (LinearLayout) mainView.findViewById(R.id.linTwo_cart);
        tvtwo = (TextView) mainView.findViewById(R.id.tvtwo_cart);
        lin_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TabsFragment", "\tmallFragment3");
                OnTabSelected("tab_two");
            }
        });

        tab_three = (ImageView) mainView.findViewById(R.id.toolbar_tabthree_cart);
        lin_three = (LinearLayout) mainView.findViewById(R.id.linThree_cart);
        tvthree = (TextView) mainView.findViewById(R.id.tvthree_cart);
        lin_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected("tab_three");
            }
        });

        tab_four = (ImageView) mainView.findViewById(R.id.toolbar_tabfour_cart);
        lin_four = (LinearLayout) mainView.findViewById(R.id.linFour_cart);
        tvfour = (TextView) mainView.findViewById(R.id.tvfour_cart);
        lin_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected("tab_four");
            }
        });

        tab_five = (ImageView) mainView.findViewById(R.id.toolbar_tabfive_cart);
        lin_five = (LinearLayout) mainView.findViewById(R.id.linFive_cart);
        tvfive = (TextView) mainView.findViewById(R.id.tvfive_cart);

        lin_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabSelected("tab_five");
            }
        });
        // Any non-empty tab_in value opens the second tab and anything else opens the first; for
        // example "x" selects tab_two, while a missing key or "" selects tab_one.
        tab = shared.getString("tab_in", "");
        Log.i("integral", "TabsFragments=" + tab);
        if (!"".equals(tab)) {
            OnTabSelected("tab_two");
        } else {
            OnTabSelected("tab_one");
        }
        // Clearing the value with a synchronous commit makes it one-shot, so the next creation of
        // this view opens tab one unless tab_in is written again.
        editor.putString("tab_in", "");
        editor.commit();


    }
    /**
     * Each branch repaints all five icons and labels, because nothing else resets the previous
     * selection's highlight. A name that matches no branch changes neither the content nor the
     * bar.
     */
    void OnTabSelected(String tabName) {
        Log.i("TabsFragment", "\tmallFragment");
        if (tabName == "tab_one") {

            if (homeFragment == null) {
                homeFragment = new IntegralHomeFragment();
            }
            switchContent(homeFragment);
            // The chosen tab gets its selected drawable and the #ff6600 label colour, and the
            // other four get their unselected drawables and #999999; every branch below follows
            // this same pattern.
            tab_one.setImageResource(R.drawable.shouye);
            tab_two.setImageResource(R.drawable.tab_shop_unselect_in);
            tab_three.setImageResource(R.drawable.tab_gouw_unselect_in);
            tab_four.setImageResource(R.drawable.cart_huo);
            tab_five.setImageResource(R.drawable.tab_wo_unselected);
            tvone.setTextColor(Color.parseColor("#ff6600"));
            tvtwo.setTextColor(Color.parseColor("#999999"));
            tvthree.setTextColor(Color.parseColor("#999999"));
            tvfour.setTextColor(Color.parseColor("#999999"));
            tvfive.setTextColor(Color.parseColor("#999999"));

        } else if (tabName == "tab_two") {

            if (mallFragment == null) {
                mallFragment = new MallFragment();
            }
            switchContent(mallFragment);

            tab_one.setImageResource(R.drawable.shouyehui);
            tab_three.setImageResource(R.drawable.tab_gouw_unselect_in);
            tab_two.setImageResource(R.drawable.tab_shop_in);
            tab_five.setImageResource(R.drawable.tab_wo_unselected);
            tab_four.setImageResource(R.drawable.cart_huo);
            tvone.setTextColor(Color.parseColor("#999999"));
            tvtwo.setTextColor(Color.parseColor("#ff6600"));
            tvthree.setTextColor(Color.parseColor("#999999"));
            tvfour.setTextColor(Color.parseColor("#999999"));
            tvfive.setTextColor(Color.parseColor("#999999"));
        } else if (tabName == "tab_three") {// 购物车

            Log.i("TabsFragment", "\t\thomeFragment =" + buyCarFragment);
            // Unlike the other tabs, this fragment is rebuilt on every selection. The new instance
            // is never already added, so switchContent always takes the add path and the cart
            // content starts fresh each time. The previous instance is detached first, which
            // frees its views while a late reply can still reach its activity.
            if (buyCarFragment != null) {
                getFragmentManager().beginTransaction().detach(buyCarFragment).commit();
            }
            buyCarFragment=new BuyCarMoreFragment();
                switchContent(buyCarFragment);

            tab_four.setImageResource(R.drawable.cart_huo);
            tab_one.setImageResource(R.drawable.shouyehui);
            tab_two.setImageResource(R.drawable.tab_shop_unselect_in);

            tab_three.setImageResource(R.drawable.tab_gouwu_in);
            tab_five.setImageResource(R.drawable.tab_wo_unselected);
            tvone.setTextColor(Color.parseColor("#999999"));
            tvtwo.setTextColor(Color.parseColor("#999999"));
            tvthree.setTextColor(Color.parseColor("#ff6600"));
            tvfour.setTextColor(Color.parseColor("#999999"));
            tvfive.setTextColor(Color.parseColor("#999999"));

        } else if (tabName == "tab_four") {
            if (activitFragment == null) {
                activitFragment = new ActivitFragment();
            }
            switchContent(activitFragment);

            // Tab four is the only tab that uses a separate selected drawable here; every other
            // branch sets it to cart_huo.
            tab_four.setImageResource(R.drawable.cart_hou_liang);
            tab_one.setImageResource(R.drawable.shouyehui);
            tab_two.setImageResource(R.drawable.tab_shop_unselect_in);
            tab_three.setImageResource(R.drawable.tab_gouw_unselect_in);
            tab_five.setImageResource(R.drawable.tab_wo_unselected);
            tvone.setTextColor(Color.parseColor("#999999"));
            tvtwo.setTextColor(Color.parseColor("#999999"));
            tvthree.setTextColor(Color.parseColor("#999999"));
            tvfour.setTextColor(Color.parseColor("#ff6600"));
            tvfive.setTextColor(Color.parseColor("#999999"));

        } else if (tabName == "tab_five") {

            if (woFragment == null) {
                woFragment = new IntegralWoFragment();
            }
            switchContent(woFragment);
            tab_four.setImageResource(R.drawable.cart_huo);
            tab_one.setImageResource(R.drawable.shouyehui);
            tab_two.setImageResource(R.drawable.tab_shop_unselect_in);
            tab_three.setImageResource(R.drawable.tab_gouw_unselect_in);
            tab_five.setImageResource(R.drawable.tab_wo);
            tvone.setTextColor(Color.parseColor("#999999"));
            tvtwo.setTextColor(Color.parseColor("#999999"));
            tvthree.setTextColor(Color.parseColor("#999999"));
            tvfour.setTextColor(Color.parseColor("#999999"));
            tvfive.setTextColor(Color.parseColor("#ff6600"));
        }
    }
    /**
     * Does nothing when the target is already showing. Otherwise a single transaction hides the
     * current fragment and then either adds the target to the container on its first use or shows
     * it again, so hidden fragments keep their views. For example, choosing tabs one, two and then
     * one adds home, adds mall, and finally only shows home again.
     */
    private void switchContent(Fragment to) {
        if (mContent != to) {
            FragmentTransaction localFragmentTransaction = getFragmentManager()
                    .beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                localFragmentTransaction.hide(mContent).add(R.id.fragment_container_cart_activty, to)
                        .commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                localFragmentTransaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            // The commit is queued and runs later, but mContent is updated right away, so a second
            // switch made before the first transaction runs still hides the fragment that this
            // call made current.
            mContent = to;

        }
    }
}
