package com.braneza.bbe.fragment.function;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.fragment.photo.PhotoWoFragment;
import com.braneza.bbe.manager.NoticeManager;
import com.braneza.bbe.utils.Tools;

public class TabsFragment extends Fragment implements  DialogInterface.OnClickListener
{
	private Fragment mContent;
	ImageView tab_one;
	ImageView tab_onebg;
	ImageView tab_two;
	ImageView tab_twobg;
	ImageView tab_three;
	ImageView tab_threebg;
	ImageView tab_four;
	ImageView tab_fourbg;
	ImageView tab_five;
	ImageView tab_fivebg;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private String tab;
	HomeFragment homeFragment;
	ColleagueFragment colleagueFragment;
	WishFragment wishFragment;
	MallFragment mallFragment;
	PhotoWoFragment woFragment;
	private static LinearLayout llSNSMsg;
	private static TextView shopping_cart_num;
	private RelativeLayout relativeLayout;
	private ContacterReceiver receiver = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View mainView = inflater.inflate(R.layout.toolbar, container, false);
		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		if (savedInstanceState != null) Tools.hideRestored(getFragmentManager(), R.id.fragment_container);
		init(mainView);

		return mainView;
	}

	@Override
	public void onPause()
	{
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

	private void checkSNSMSGCount()
	{
		NoticeManager noticeManager = NoticeManager.getInstance(getActivity());
		int unreadCount = noticeManager.getUnReadNoticeCountByType(3);
		int countAdd = noticeManager.getUnReadNoticeCountByType(1);
		int countSys = noticeManager.getUnReadNoticeCountByType(2);
		Log.d("SNS", "unread conut--->" + unreadCount + "-- add conut--->" + countAdd + "-- sys conut--->" + countSys);
		if ((unreadCount + countAdd) > 0)
		{
			llSNSMsg.setVisibility(View.VISIBLE);
		}
		else
		{
			llSNSMsg.setVisibility(View.INVISIBLE);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
	}

	void init(View mainView)
	{
		mContent = new Fragment();
		receiver = new ContacterReceiver();
		shopping_cart_num = (TextView) mainView.findViewById(R.id.shopping_cart_num);
		llSNSMsg = (LinearLayout) mainView.findViewById(R.id.shopping_cart_num_bg);
		tab_one = (ImageView) mainView.findViewById(R.id.toolbar_tabone);
		tab_onebg = (ImageView) mainView.findViewById(R.id.toolbar_tabonebg);
		tab_one.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				OnTabSelected("tab_one");
			}

		});
		tab_two = (ImageView) mainView.findViewById(R.id.toolbar_tabtwo);
		tab_twobg = (ImageView) mainView.findViewById(R.id.toolbar_tabtwobg);
		tab_two.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				OnTabSelected("tab_two");
			}

		});
		tab_three = (ImageView) mainView.findViewById(R.id.toolbar_tabthree);
		tab_threebg = (ImageView) mainView.findViewById(R.id.toolbar_tabthreebg);
		tab_three.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				OnTabSelected("tab_three");
			}

		});
		tab_four = (ImageView) mainView.findViewById(R.id.toolbar_tabfour);
		tab_fourbg = (ImageView) mainView.findViewById(R.id.toolbar_tabfourbg);
		tab_four.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				OnTabSelected("tab_four");
			}

		});
		tab_five = (ImageView) mainView.findViewById(R.id.toolbar_tabfive);
		tab_fivebg = (ImageView) mainView.findViewById(R.id.toolbar_tabfivebg);
		tab_five.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				OnTabSelected("tab_five");
			}

		});


		tab = shared.getString("tab", "");
		if (!"".equals(tab))
		{
			OnTabSelected("tab_four");
		}
		else
		{
			OnTabSelected("tab_one");
		}

		editor.putString("tab", "");
		editor.commit();

	}

	void OnTabSelected(String tabName)
	{
		if (tabName == "tab_one")
		{
			Log.i("TabsFragment", "\t\thomeFragment =" + homeFragment);
			if (homeFragment == null)
			{
				homeFragment = new HomeFragment();
			}
			switchContent(homeFragment);
			tab_one.setImageResource(R.drawable.tab_home);
			tab_two.setImageResource(R.drawable.tab_collauge_unselected);
			tab_three.setImageResource(R.drawable.tab_wish_unselected);
			tab_four.setImageResource(R.drawable.tab_shop_unselected);
			tab_five.setImageResource(R.drawable.tab_wo_unselected);
			tab_onebg.setVisibility(View.VISIBLE);
			tab_twobg.setVisibility(View.INVISIBLE);
			tab_threebg.setVisibility(View.INVISIBLE);
			tab_fourbg.setVisibility(View.INVISIBLE);
			tab_fivebg.setVisibility(View.INVISIBLE);
		}
		else if (tabName == "tab_two")
		{
			Log.i("TabsFragment", "\t\tcolleagueFragment =" + colleagueFragment);
			if (colleagueFragment == null)
			{
				colleagueFragment = new ColleagueFragment();
			}
			switchContent(colleagueFragment);
			tab_one.setImageResource(R.drawable.tab_home_unselected);
			tab_two.setImageResource(R.drawable.tab_collauge);
			tab_three.setImageResource(R.drawable.tab_wish_unselected);
			tab_four.setImageResource(R.drawable.tab_shop_unselected);
			tab_five.setImageResource(R.drawable.tab_wo_unselected);
			tab_onebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.VISIBLE);
			tab_threebg.setVisibility(View.INVISIBLE);
			tab_fourbg.setVisibility(View.INVISIBLE);
			tab_fivebg.setVisibility(View.INVISIBLE);

		}
		else if (tabName == "tab_three")
		{
			Log.i("TabsFragment", "\twishFragment =" + wishFragment);
			// Rebuilt on every selection; the earlier instance is detached first.
			if (wishFragment != null && wishFragment.isAdded())
			{
				getFragmentManager().beginTransaction().detach(wishFragment).commit();
			}
			wishFragment = new WishFragment();
			switchContent(wishFragment);
			tab_one.setImageResource(R.drawable.tab_home_unselected);
			tab_two.setImageResource(R.drawable.tab_collauge_unselected);
			tab_three.setImageResource(R.drawable.tab_wish);
			tab_four.setImageResource(R.drawable.tab_shop_unselected);
			tab_five.setImageResource(R.drawable.tab_wo_unselected);
			tab_onebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.INVISIBLE);
			tab_threebg.setVisibility(View.VISIBLE);
			tab_fourbg.setVisibility(View.INVISIBLE);
			tab_fivebg.setVisibility(View.INVISIBLE);

		}
		else if (tabName == "tab_four")
		{
			Log.i("TabsFragment", "\tmallFragment=" + mallFragment);
			if (mallFragment == null)
			{
				mallFragment = new MallFragment();
			}
			switchContent(mallFragment);
			tab_one.setImageResource(R.drawable.tab_home_unselected);
			tab_two.setImageResource(R.drawable.tab_collauge_unselected);
			tab_three.setImageResource(R.drawable.tab_wish_unselected);
			tab_four.setImageResource(R.drawable.tab_shop);
			tab_five.setImageResource(R.drawable.tab_wo_unselected);
			tab_onebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.INVISIBLE);
			tab_threebg.setVisibility(View.INVISIBLE);
			tab_fourbg.setVisibility(View.VISIBLE);
			tab_fivebg.setVisibility(View.INVISIBLE);
		}
		else if (tabName == "tab_five")
		{
			Log.i("TabsFragment", "\twoFragment=" + woFragment);
			// Like the wish tab, rebuilt on every selection; the earlier instance is detached first.
			if (woFragment != null && woFragment.isAdded())
			{
				getFragmentManager().beginTransaction().detach(woFragment).commit();
			}
			woFragment = new PhotoWoFragment();
			switchContent(woFragment);
			tab_one.setImageResource(R.drawable.tab_home_unselected);
			tab_two.setImageResource(R.drawable.tab_collauge_unselected);
			tab_three.setImageResource(R.drawable.tab_wish_unselected);
			tab_four.setImageResource(R.drawable.tab_shop_unselected);
			tab_five.setImageResource(R.drawable.tab_wo);
			tab_onebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.INVISIBLE);
			tab_threebg.setVisibility(View.INVISIBLE);
			tab_fourbg.setVisibility(View.INVISIBLE);
			tab_fivebg.setVisibility(View.VISIBLE);
		}

	}

	private void switchContent(Fragment to)
	{
		if (mContent != to)
		{
			FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
			if (!to.isAdded())
			{    // 先判断是否被add过
				localFragmentTransaction.hide(mContent).add(R.id.fragment_container, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			}
			else
			{
				localFragmentTransaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			mContent = to;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}
	@Override
	public void onResume()
	{
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("roster.newmessage");
		filter.addAction("roster.subscribe");
		filter.addAction("action_sys_msg");
		filter.addAction("action_reconnect_state");//重新连接
		getActivity().registerReceiver(receiver, filter);
		setShoppingcartNum();
		checkSNSMSGCount();
	}

	public static void setShoppingcartNum(){
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	private class ContacterReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			intent.getAction();
			checkSNSMSGCount();
		}
	}
}
