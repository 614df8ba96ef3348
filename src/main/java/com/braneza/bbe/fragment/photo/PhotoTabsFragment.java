/*
 * Bottom tab bar with five tabs. Each tab is a clickable layout plus an icon and a label, wired by
 * index through parallel id arrays. OnTabSelected lazily creates the tab's fragment, swaps it into
 * fragment_container_photo via switchContent, and recolours every icon and label. switchContent
 * hides the current fragment instead of removing it, so each tab keeps its state once added.
 * mContent tracks the fragment now shown and is what switchContent compares against.
 */
package com.braneza.bbe.fragment.photo;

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
import android.widget.TextView;

import com.braneza.bbe.R;
import com.braneza.bbe.utils.Tools;

/**
 * 图片版主界面底部标签栏：动态、商城、消息、活动、我的。子界面在 fragment_container_photo 中
 * 以 hide/show 切换。非空的 "tab" 首选项打开商城标签，随后清空。
 */
public class PhotoTabsFragment extends Fragment {

	/**
	 * The five arrays are parallel: index i in each refers to the same tab, so a new tab needs an
	 * entry at the same position in all of them and a matching change to the bound 5 in the loops
	 * and array sizes.
	 */
	private static final int[] TAB_IDS = { R.id.linOne_photo, R.id.linTwo_photo, R.id.linThree_photo,
			R.id.linFour_photo, R.id.linFive_photo };
	private static final int[] ICON_IDS = { R.id.toolbar_tabone_photo, R.id.toolbar_tabtwo_photo,
			R.id.toolbar_tabthree_photo, R.id.toolbar_tabfour_photo, R.id.toolbar_tabfive_photo };
	private static final int[] TEXT_IDS = { R.id.tvOne_photo, R.id.tvTwo_photo, R.id.tvThree_photo,
			R.id.tvFour_photo, R.id.tvFive_photo };
	private static final int[] ICONS = { R.drawable.tab_home, R.drawable.tab_shop, R.drawable.tab_collauge,
			R.drawable.tab_wish, R.drawable.tab_wo };
	private static final int[] ICONS_UNSELECTED = { R.drawable.tab_home_unselected, R.drawable.tab_shop_unselected,
			R.drawable.tab_collauge_unselected, R.drawable.tab_wish_unselected, R.drawable.tab_wo_unselected };

	private final ImageView[] icons = new ImageView[5];
	private final TextView[] texts = new TextView[5];
	private final Fragment[] tabs = new Fragment[5];
	private Fragment mContent;
	private SharedPreferences shared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.photo_toolbar, container, false);
		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Only when restoring from saved state is Tools.hideRestored called on the container,
		// before any tab is chosen.
		if (savedInstanceState != null) Tools.hideRestored(getFragmentManager(), R.id.fragment_container_photo);
		// Placeholder that is never added, so the first switch always runs.
		mContent = new Fragment();
		for (int i = 0; i < 5; i++) {
			final int index = i;
			icons[i] = (ImageView) mainView.findViewById(ICON_IDS[i]);
			texts[i] = (TextView) mainView.findViewById(TEXT_IDS[i]);
			mainView.findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnTabSelected(index);
				}
			});
		}
		String tab = shared.getString("tab", "");
		Log.i("PhotoTabsFragment", "tab=" + tab);
		// Any non-empty "tab" value selects index 1, the mall tab, whatever its text; an empty or
		// missing value selects index 0. For example, "x" gives 1 and "" gives 0.
		OnTabSelected("".equals(tab) ? 0 : 1);
		// Cleared right after use, so the next creation opens tab 0 unless the value is set again.
		shared.edit().putString("tab", "").commit();
		return mainView;
	}

	/**
	 * index must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException at the first
	 * array access.
	 */
	void OnTabSelected(int index) {
		// Each fragment is created only on its first selection and cached in tabs, so later
		// selections reuse the same instance; the default branch covers index 4.
		if (tabs[index] == null) {
			switch (index) {
			case 0: tabs[0] = new PhotoFragment(); break;
			case 1: tabs[1] = new PhotoMallFragment(); break;
			case 2: tabs[2] = new MessageFrament(); break;
			case 3: tabs[3] = new PhotoActivityFragment(); break;
			default: tabs[4] = new PhotoWoFragment(); break;
			}
		}
		switchContent(tabs[index]);
		for (int i = 0; i < 5; i++) {
			icons[i].setImageResource(i == index ? ICONS[i] : ICONS_UNSELECTED[i]);
			texts[i].setTextColor(Color.parseColor(i == index ? "#ff6600" : "#999999"));
		}
	}

	private void switchContent(Fragment to) {
		// Choosing the tab already shown does nothing, so no empty transaction is committed.
		if (mContent != to) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// The first visit adds the fragment and later visits only show it, so the same
			// fragment is never added to the manager twice.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(mContent).add(R.id.fragment_container_photo, to).commit();
			} else {
				transaction.hide(mContent).show(to).commit();
			}
			mContent = to;
		}
	}
}
