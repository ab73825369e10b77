package com.pelvomex.xiaoniuandroid.widgets.Time;

/**
 * 滚轮数据适配器
 */
public interface WheelAdapter {

	/**
	 * 条目数
	 */
	int getItemsCount();

	/**
	 * 指定位置的显示文本，越界返回 null
	 */
	String getItem(int index);

	/**
	 * 最长条目的字符数，用于计算滚轮宽度；-1 表示不限定
	 */
	int getMaximumLength();
}
