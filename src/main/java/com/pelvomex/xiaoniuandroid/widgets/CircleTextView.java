package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.pelvomex.xiaoniuandroid.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 话题内容：文中的 #话题# 高亮显示，可点击时点击回调 OnTagClickListener（参数为含 # 的话题）
 */
public class CircleTextView extends TextViewPlus {

	private static final Pattern TAG_PATTERN = Pattern.compile("#(.*?)#");

	private OnTagClickListener mOnTagClickListener;

	public interface OnTagClickListener {
		void onTagClick(String tag);
	}

	public CircleTextView(Context context) {
		super(context);
	}

	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	/**
	 * @param text      内容
	 * @param type      缓冲类型
	 * @param clickable 话题是否可点击
	 */
	public void setText(String text, BufferType type, boolean clickable) {
		if (text == null) {
			setText("", type);
			return;
		}
		final int color = getResources().getColor(R.color.flag_blue);
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = TAG_PATTERN.matcher(text);
		while (matcher.find()) {
			final String tag = matcher.group();
			if (clickable) {
				spannable.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (mOnTagClickListener != null) {
							mOnTagClickListener.onTagClick(tag);
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(color);
						ds.setUnderlineText(false);
					}
				}, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(spannable, BufferType.SPANNABLE);
	}
}
