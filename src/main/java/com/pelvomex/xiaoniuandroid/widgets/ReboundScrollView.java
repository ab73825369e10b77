package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 有回弹效果的 ScrollView：滚到顶部或底部后继续拖动，内容随手指移动一半距离，松手后弹回原位
 */
public class ReboundScrollView extends ScrollView {

	/** 拖动距离与内容移动距离之比 */
	private static final float MOVE_FACTOR = 0.5f;
	/** 回弹动画时长 */
	private static final int ANIM_TIME = 300;

	private View mContentView;
	private final Rect mOriginalRect = new Rect();
	private float mStartY;
	private boolean mIsMoved = false;
	private boolean mCanPullDown = false;
	private boolean mCanPullUp = false;

	public ReboundScrollView(Context context) {
		super(context);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			mContentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mContentView != null) {
			mOriginalRect.set(mContentView.getLeft(), mContentView.getTop(),
					mContentView.getRight(), mContentView.getBottom());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mContentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mCanPullDown = isCanPullDown();
				mCanPullUp = isCanPullUp();
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsMoved) {
					TranslateAnimation anim = new TranslateAnimation(0, 0,
							mContentView.getTop(), mOriginalRect.top);
					anim.setDuration(ANIM_TIME);
					mContentView.startAnimation(anim);
					mContentView.layout(mOriginalRect.left, mOriginalRect.top,
							mOriginalRect.right, mOriginalRect.bottom);
					mCanPullDown = false;
					mCanPullUp = false;
					mIsMoved = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mCanPullDown && !mCanPullUp) {
					mStartY = ev.getY();
					mCanPullDown = isCanPullDown();
					mCanPullUp = isCanPullUp();
					break;
				}
				int deltaY = (int) (ev.getY() - mStartY);
				boolean shouldMove = (mCanPullDown && deltaY > 0) || (mCanPullUp && deltaY < 0)
						|| (mCanPullUp && mCanPullDown);
				if (shouldMove) {
					int offset = (int) (deltaY * MOVE_FACTOR);
					mContentView.layout(mOriginalRect.left, mOriginalRect.top + offset,
							mOriginalRect.right, mOriginalRect.bottom + offset);
					mIsMoved = true;
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isCanPullDown() {
		return getScrollY() == 0 || mContentView.getHeight() < getHeight() + getScrollY();
	}

	private boolean isCanPullUp() {
		return mContentView.getHeight() <= getHeight() + getScrollY();
	}
}
