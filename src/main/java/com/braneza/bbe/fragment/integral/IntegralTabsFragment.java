/*
 * Hosts a four-tab bottom bar for the points section and swaps the matching fragment into
 * fragment_container_integral. onCreateView sets up preferences and calls init, which wires each
 * tab's click to OnTabSelected and opens the starting tab. OnTabSelected picks or creates the
 * fragment, switchContent hides the current one and adds or shows the new one, and the icons and
 * label colours are repainted. mContent tracks the fragment on screen between calls. Home and mall
 * fragments are created once and reused, while the cart and IntegralWoFragment tabs get a new
 * instance on every selection.
 */
package com.braneza.bbe.fragment.integral;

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
import com.braneza.bbe.fragment.function.MallFragment;
import com.braneza.bbe.utils.Tools;

public class IntegralTabsFragment extends Fragment {

	LinearLayout lin_one, lin_two, lin_three, lin_four;
	/**
	 * Icons pair with labels by position, not by suffix: tab_one with tvone (home), tab_two with
	 * tvtwo (mall), tab_four with tvthree (cart), and tab_five with tvfour (IntegralWoFragment).
	 */
	ImageView tab_one, tab_two, tab_four, tab_five;
	TextView tvone, tvtwo, tvthree, tvfour;
	private String tab;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Fragment currently shown in the container; switchContent hides it on the next switch.
	 */
	private Fragment mContent;
	BuyCarFragment buyCarFragment;
	IntegralWoFragment woFragment;
	IntegralHomeFragment homeFragment;
	MallFragment mallFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.integral_toolbar, container,
				 false);
		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		// Runs only when recreated from saved state, before init adds or shows any fragment.
		if (savedInstanceState != null) Tools.hideRestored(getFragmentManager(), R.id.fragment_container_integral);
		init(mainView);
		return mainView;
	}

	/**
	 * @Title：init
	 * @Description:初始化页面
	 */
	private void init(View mainView) {
		// Placeholder that is never added. It differs from every real tab fragment, so the first
		// switchContent always runs; that call hides the placeholder and then replaces it.
		mContent = new Fragment();
		
		tab_one = (ImageView) mainView.findViewById(R.id.toolbar_tabone_in);
		lin_one = (LinearLayout) mainView.findViewById(R.id.linOne_in);
		tvone = (TextView) mainView.findViewById(R.id.tvOne);
		lin_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_one");
			}
		});
		//云币商城
		tab_two = (ImageView) mainView.findViewById(R.id.toolbar_tabtwo_in);
		lin_two = (LinearLayout) mainView.findViewById(R.id.linTwo_in);
		tvtwo = (TextView) mainView.findViewById(R.id.tvtwo);
		lin_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("TabsFragment", "	mallFragment3" );
				OnTabSelected("tab_two");
			}
		});
		//购物车
		tab_four = (ImageView) mainView
				.findViewById(R.id.toolbar_tabfour_integral);
		lin_three = (LinearLayout) mainView.findViewById(R.id.linThree_in);
		tvthree = (TextView) mainView.findViewById(R.id.tvthree);

		lin_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_three");
			}
		});
		//我的
		tab_five = (ImageView) mainView.findViewById(R.id.toolbar_tabfive_in);
		lin_four = (LinearLayout) mainView.findViewById(R.id.linFour_in);
		tvfour = (TextView) mainView.findViewById(R.id.tvFour);

		lin_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnTabSelected("tab_four");
			}
		});
		tab = shared.getString("tab_in", "");
		Log.i("integral", "TabsFragments=" +tab);
		// Any non-empty "tab_in" value opens the mall tab instead of home.
		if(!"".equals(tab)){
			OnTabSelected("tab_two");
		}else{
			OnTabSelected("tab_one");
		}
		// Cleared and committed at once, so a stored flag affects only the next creation of this
		// fragment.
		editor.putString("tab_in", "");
		editor.commit();
		
	}

	/**
	 * @Title: switchContent
	 * @Description: fragment切换
	 * @param to
	 * 
	 */

	private void switchContent(Fragment to) {
		// Selecting the tab already shown does nothing for home and mall; cart and
		// IntegralWoFragment are new instances, so they always switch.
		if (mContent != to) {
			FragmentTransaction localFragmentTransaction = getFragmentManager()
					.beginTransaction();
			// A fragment not yet added is added to the container; one added earlier is only shown
			// again, keeping its state.
			if (!to.isAdded()) { // 先判断是否被add过
				localFragmentTransaction.hide(mContent).add(
						R.id.fragment_container_integral, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				localFragmentTransaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			mContent = to;
		}
	}

	/**
	 * Tabs are matched with ==, which compares references. The four listeners pass string
	 * literals, which Java interns, so they match; any other string selects nothing.
	 */
	void OnTabSelected(String tab) {
		Log.i("TabsFragment", "	mallFragment" );
		if (tab == "tab_one") {
			if(homeFragment == null){
				homeFragment = new IntegralHomeFragment();
			}
			switchContent(homeFragment);
			tab_one.setImageResource(R.drawable.shouye);
			tab_two.setImageResource(R.drawable.tab_shop_unselect_in);
			tab_four.setImageResource(R.drawable.tab_gouw_unselect_in);
			tab_five.setImageResource(R.drawable.tab_wo_unselected);

			// The selected label uses "#ff6600" and the other three use "#999999"; each branch
			// repaints all four labels and icons.
			tvone.setTextColor(Color.parseColor("#ff6600"));
			tvtwo.setTextColor(Color.parseColor("#999999"));
			tvthree.setTextColor(Color.parseColor("#999999"));
			tvfour.setTextColor(Color.parseColor("#999999"));

		} else if (tab == "tab_two") {
			Log.i("TabsFragment", "	mallFragment=" +mallFragment );
			if (mallFragment == null) {
				mallFragment = new MallFragment();
			}
			switchContent(mallFragment);
			
			tab_one.setImageResource(R.drawable.shouyehui);
			tab_four.setImageResource(R.drawable.tab_gouw_unselect_in);
			tab_two.setImageResource(R.drawable.tab_shop_in);
			tab_five.setImageResource(R.drawable.tab_wo_unselected);

			tvone.setTextColor(Color.parseColor("#999999"));
			tvtwo.setTextColor(Color.parseColor("#ff6600"));
			tvthree.setTextColor(Color.parseColor("#999999"));
			tvfour.setTextColor(Color.parseColor("#999999"));

		} else if (tab == "tab_three") {
			Log.i("TabsFragment", "		homeFragment =" +buyCarFragment );
			// A new cart fragment is made on every selection, so it is always added fresh and
			// reloads. The earlier instance is detached first, which frees its views while a late
			// reply can still reach its activity.
			if (buyCarFragment != null && buyCarFragment.isAdded()) {
				getFragmentManager().beginTransaction().detach(buyCarFragment).commit();
			}
			buyCarFragment = new BuyCarFragment();
			switchContent(buyCarFragment);

			tab_one.setImageResource(R.drawable.shouyehui);
			tab_two.setImageResource(R.drawable.tab_shop_unselect_in);
			tab_four.setImageResource(R.drawable.tab_gouwu_in);
			tab_five.setImageResource(R.drawable.tab_wo_unselected);

			tvone.setTextColor(Color.parseColor("#999999"));
			tvtwo.setTextColor(Color.parseColor("#999999"));
			tvthree.setTextColor(Color.parseColor("#ff6600"));
			tvfour.setTextColor(Color.parseColor("#999999"));

		} else if (tab == "tab_four") {
			Log.i("TabsFragment", "	woFragment=" +woFragment );
			// Same detach-and-recreate as the cart tab, so this page reloads on every selection.
			if (woFragment != null && woFragment.isAdded()) {
				getFragmentManager().beginTransaction().detach(woFragment).commit();
			}
			woFragment = new IntegralWoFragment();
			switchContent(woFragment);

			tab_one.setImageResource(R.drawable.shouyehui);
			tab_two.setImageResource(R.drawable.tab_shop_unselect_in);
			tab_four.setImageResource(R.drawable.tab_gouw_unselect_in);
			tab_five.setImageResource(R.drawable.tab_wo);

			tvone.setTextColor(Color.parseColor("#999999"));
			tvtwo.setTextColor(Color.parseColor("#999999"));
			tvthree.setTextColor(Color.parseColor("#999999"));
			tvfour.setTextColor(Color.parseColor("#ff6600"));

		}
	}
}
