package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 应用的分页容器
 */
public class NiuViewPager extends ViewPager {

	public NiuViewPager(Context context) {
		super(context);
	}

	public NiuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
