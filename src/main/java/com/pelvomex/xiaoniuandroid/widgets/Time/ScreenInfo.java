package com.pelvomex.xiaoniuandroid.widgets.Time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息（像素）
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
