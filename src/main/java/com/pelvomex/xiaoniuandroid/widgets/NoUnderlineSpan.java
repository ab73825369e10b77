package com.pelvomex.xiaoniuandroid.widgets;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * 去掉下划线的样式，用于自动识别出的电话号码、链接等
 */
public class NoUnderlineSpan extends UnderlineSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
