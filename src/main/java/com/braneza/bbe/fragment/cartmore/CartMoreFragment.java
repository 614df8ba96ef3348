/*
 * Hosts four tab screens in one container and switches between them by hiding and showing rather
 * than replacing. Each tab image's click calls OnTabSelected with a key. That method creates the
 * matching fragment on first use, passes it to switchContent, then sets all four tab icons and
 * makes one indicator bar visible. switchContent tracks the shown fragment in mContent, which
 * starts as a placeholder. The first tab is chosen from the one-shot "tab_in" preference, which
 * init blanks after use.
 */
package com.braneza.bbe.fragment.cartmore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braneza.bbe.R;
import com.braneza.bbe.utils.Tools;

public class CartMoreFragment extends Fragment{
	
	ImageView tab_one;
	OrderFragment fragment;  //订单
	
	ImageView tab_two;
	
	CartHomeFrament homeFragment; //首页
	
	ImageView tab_four;

	MoreFragment moreFragment;
	
	ImageView  tab_five;
	
	ActivitFragment  activitFragment; //活动
	
	private Fragment mContent;
	private String tab;
	private SharedPreferences shared;
	
	/**
	 * Indicator bars under the tabs; each OnTabSelected branch makes exactly one of them visible.
	 */
	ImageView tab_onebg;
	ImageView tab_twobg;
	ImageView tab_fourbg;
	ImageView tab_fivebg;
	
	private SharedPreferences.Editor editor;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.cartmore_toolbar,container,false);
		shared = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		editor = shared.edit();
		// On a restored instance, Tools.hideRestored is given the fragment manager and container
		// id before the tabs are built again.
		if (savedInstanceState != null) Tools.hideRestored(getFragmentManager(), R.id.fragment_container_cart_more);
		init(mainView);
		return mainView;
	}

	private void init(View mainView) { 
		// Placeholder, so the first switchContent has a current fragment to hide; it is never
		// added to the manager.
		mContent = new Fragment();	
		
		tab_one = (ImageView)mainView.findViewById(R.id.toolbar_tabone_in);
		tab_onebg = (ImageView) mainView.findViewById(R.id.toolbar_tabonebg_in);
		tab_one.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				OnTabSelected("tab_one");		
			}
		});
		
		tab_two = (ImageView)mainView.findViewById(R.id.toolbar_tabtwo_in);
		tab_twobg = (ImageView) mainView.findViewById(R.id.toolbar_tabtwobg_in);
		tab_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("TabsFragment", "\tmallFragment3");
				OnTabSelected("tab_two");		
			}
		});
		
		// This image selects the activity screen under the key "tab_three"; tab_five below uses
		// the key "tab_four".
		tab_four=(ImageView) mainView.findViewById(R.id.toolbar_tabfour_integral);
		tab_fourbg = (ImageView) mainView.findViewById(R.id.toolbar_tabfourbg_in);
		tab_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnTabSelected("tab_three");
				
			}
		});
		
		tab_five=(ImageView) mainView.findViewById(R.id.toolbar_tabfive_in);
		tab_fivebg = (ImageView) mainView.findViewById(R.id.toolbar_tabfivebg_in);
		tab_five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnTabSelected("tab_four");
				
			}
		});
		
		// Any non-empty "tab_in" opens the order tab, for example "1" leads to tab_two, and an
		// empty value opens home. Blanking it afterwards means it affects only this creation.
		tab=shared.getString("tab_in", "");
		Log.i("integral", "TabsFragments="+tab);
		if (!"".equals(tab)) {
			OnTabSelected("tab_two");
		}else{
			OnTabSelected("tab_one");
		}
		
		editor.putString("tab_in", "");
		editor.commit();

	}
	
	/**
	 * Called with one of the four literal keys; any other key does nothing. Each branch reuses its
	 * fragment once made, so a screen keeps its state between tab switches.
	 */
	void OnTabSelected(String tabName){
		Log.i("TabsFragment", "\tmallFragment");
		
		if(tabName == "tab_one"){
			if(homeFragment == null){
				homeFragment = new CartHomeFrament();
			}
			switchContent(homeFragment);	
			
			// Home selected: home icon in its selected form, the other three unselected, and only
			// the first bar visible.
			tab_one.setImageResource(R.drawable.tab_home);
			tab_two.setImageResource(R.drawable.cart_ding);
			tab_four.setImageResource(R.drawable.cart_huo);
			tab_five.setImageResource(R.drawable.cart_shizhi);
			
			tab_onebg.setVisibility(View.VISIBLE);
			tab_fivebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.INVISIBLE);
			tab_fourbg.setVisibility(View.INVISIBLE);
		
		}else if(tabName == "tab_two"){
			if(fragment == null){
				fragment = new OrderFragment();
			}
			
			switchContent(fragment);
			
		
			// Order selected: home switches to its unselected icon and the order icon takes its
			// highlighted form.
			tab_one.setImageResource(R.drawable.tab_home_unselected);
			tab_two.setImageResource(R.drawable.cart_dingdan_liang);
			tab_four.setImageResource(R.drawable.cart_huo);
			tab_five.setImageResource(R.drawable.cart_shizhi);
			
			tab_onebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.VISIBLE);
			tab_fivebg.setVisibility(View.INVISIBLE);
			tab_fourbg.setVisibility(View.INVISIBLE);
			
		}else if(tabName == "tab_three"){			
			if(activitFragment==null){
				activitFragment=new ActivitFragment();
			}
			switchContent(activitFragment);
			
					
			tab_one.setImageResource(R.drawable.tab_home_unselected);
			tab_two.setImageResource(R.drawable.cart_ding);
			// Activity selected: only the third image shows its highlighted icon.
			tab_four.setImageResource(R.drawable.cart_hou_liang);
			tab_five.setImageResource(R.drawable.cart_shizhi);
			
			
			tab_onebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.INVISIBLE);
			tab_fourbg.setVisibility(View.VISIBLE);
			tab_fivebg.setVisibility(View.INVISIBLE);
						
			
		}else if(tabName == "tab_four"){
			// The MoreFragment is made on the first selection and reused, so switchContent
			// shows the earlier one afterwards.
			if(moreFragment == null){
				moreFragment = new MoreFragment();
			}
			switchContent(moreFragment);
			
			tab_one.setImageResource(R.drawable.tab_home_unselected);
			tab_two.setImageResource(R.drawable.cart_ding);
			tab_four.setImageResource(R.drawable.cart_huo);
			tab_five.setImageResource(R.drawable.cart_shezhi_liang);
			
			tab_onebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.INVISIBLE);
			// The more tab shows its own bar and hides the other three bars.
			tab_fivebg.setVisibility(View.VISIBLE);
			tab_fourbg.setVisibility(View.INVISIBLE);
			

		}
	}
	
	/**
	 * Adds `to` to the container the first time and only shows it later, hiding the current one
	 * first. For example, home to order adds order, and order back to home shows home. Picking the
	 * tab already shown makes no transaction. It uses the manager that holds this fragment, so the
	 * tab screens are its siblings, not its children.
	 */
	private void switchContent(Fragment to) {
		if (mContent != to) {
			FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				localFragmentTransaction.hide(mContent).add(R.id.fragment_container_cart_more, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				localFragmentTransaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			
			// commit only schedules the transaction, so mContent changes before the switch is
			// applied on the main thread.
			mContent = to;	
		}
		
	}
	

}
