package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可点击文字片段的 TextView
 *
 * 只有按在可点击片段（ClickableSpan）上的触摸才由本控件处理，其余触摸交给父控件，
 * 所以放在列表条目中时不会挡住条目本身的点击。
 */
public class TextViewPlus extends TextView {

	private ClickableSpan mPressedSpan;

	public TextViewPlus(Context context) {
		super(context);
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!(getText() instanceof Spanned)) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mPressedSpan = findSpan(event);
			return mPressedSpan != null;
		}
		if (mPressedSpan == null) {
			return false;
		}
		if (action == MotionEvent.ACTION_UP) {
			if (findSpan(event) == mPressedSpan) {
				mPressedSpan.onClick(this);
			}
			mPressedSpan = null;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mPressedSpan = null;
		}
		return true;
	}

	private ClickableSpan findSpan(MotionEvent event) {
		Layout layout = getLayout();
		if (layout == null) {
			return null;
		}
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		int line = layout.getLineForVertical(y);
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}
}
