package com.braneza.bbe.view;

/**
 * 给 IconPageIndicator 提供每页图标的适配器接口（由 PagerAdapter 一起实现）。
 */
public interface IconPagerAdapter {

	/** 第 index 页指示点的图标资源 */
	int getIconResId(int index);

	int getCount();
}
