package com.pelvomex.xiaoniuandroid.interf;

/**
 * 再次选中当前tab时通知页面（通常是刷新列表）。
 */
public interface OnTabReselectListener {

	void onTabReselect(int position);
}
