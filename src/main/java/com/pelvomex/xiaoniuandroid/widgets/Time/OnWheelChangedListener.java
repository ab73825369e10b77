package com.pelvomex.xiaoniuandroid.widgets.Time;

/**
 * 滚轮当前项变化监听
 */
public interface OnWheelChangedListener {

	/**
	 * 当前项变化时回调
	 *
	 * @param wheel    发生变化的滚轮
	 * @param oldValue 原当前项
	 * @param newValue 新当前项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
