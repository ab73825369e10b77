package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标控件一角显示数字，初始隐藏，show()/hide() 切换
 *
 * 目标控件在原位置被一个 FrameLayout 包住（沿用目标的布局参数），角标作为其子控件叠在目标上。
 */
public class BadgeView extends TextView {

	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;
	private static final int POSITION_CENTER = 5;

	private int mBadgePosition = POSITION_TOP_RIGHT;
	private int mBadgeMarginH = 0;
	private int mBadgeMarginV = 0;

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		init();
		if (target != null) {
			applyTo(target);
		}
	}

	private void init() {
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		setVisibility(View.GONE);
	}

	private void applyTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent == null) {
			return;
		}
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		applyLayoutParams();
	}

	private void applyLayoutParams() {
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (mBadgePosition) {
			case POSITION_TOP_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				break;
			case POSITION_BOTTOM_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
				break;
			case POSITION_BOTTOM_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				break;
			case POSITION_CENTER:
				lp.gravity = Gravity.CENTER;
				break;
			case POSITION_TOP_RIGHT:
			default:
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
				break;
		}
		lp.setMargins(mBadgeMarginH, mBadgeMarginV, mBadgeMarginH, mBadgeMarginV);
		setLayoutParams(lp);
	}

	/**
	 * 角标位置，1 左上，2 右上，3 左下，4 右下，5 居中
	 */
	public void setBadgePosition(int layoutPosition) {
		mBadgePosition = layoutPosition;
		applyLayoutParams();
	}

	/**
	 * 角标距目标边缘的水平与垂直距离（像素）
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		mBadgeMarginH = horizontal;
		mBadgeMarginV = vertical;
		applyLayoutParams();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
