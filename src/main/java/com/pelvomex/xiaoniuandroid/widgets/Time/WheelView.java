package com.pelvomex.xiaoniuandroid.widgets.Time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.pelvomex.xiaoniuandroid.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件
 *
 * 上下拖动或快速滑动切换当前项，松手后对齐到最近的一项；当前项每次变化都通知 changing 监听。
 */
public class WheelView extends View {

	/**
	 * 条目文字大小（像素），所有滚轮共用；在测量前赋值才会生效
	 */
	public static int TEXT_SIZE = 24;

	/** 默认可见条目数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 条目上下留白（相对文字大小） */
	private static final float ITEM_SPACING = 0.8f;
	/** 对齐动画时长 */
	private static final int JUSTIFY_DURATION = 200;

	private static final int VALUE_TEXT_COLOR = 0xF0000000;
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private String label;
	private boolean isCyclic = false;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Drawable centerDrawable;

	/** 当前滚动偏移（像素），正值表示内容向下移动 */
	private int scrollingOffset;
	private boolean isTouching;
	private int lastScrollY;

	private GestureDetector gestureDetector;
	private Scroller scroller;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);

		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
	}

	/**
	 * 设置数据；原当前项超出新数据范围时落到最后一项（如 31 日切到 2 月变为 28/29 日）
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter != null ? adapter.getItemsCount() : 0;
		if (count > 0 && currentItem >= count) {
			int old = currentItem;
			currentItem = count - 1;
			notifyChangingListeners(old, currentItem);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；越界时循环滚轮取模，非循环滚轮忽略
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	private int getItemHeight() {
		return (int) (TEXT_SIZE * (1 + ITEM_SPACING));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);

		int maxLength = adapter != null ? adapter.getMaximumLength() : -1;
		if (maxLength <= 0 && adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null && item.length() > maxLength) {
					maxLength = item.length();
				}
			}
		}
		String widest = repeat("0", Math.max(maxLength, 1)) + (label != null ? label : "");
		int width = (int) Math.ceil(valuePaint.measureText(widest)) + getPaddingLeft()
				+ getPaddingRight() + TEXT_SIZE;
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	private static String repeat(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * 取相对当前项偏移 offset 的条目文本，非循环滚轮越界返回 null
	 */
	private String getTextItem(int offset) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		int index = currentItem + offset;
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			while (index < 0) {
				index += count;
			}
			index %= count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);

		int itemHeight = getItemHeight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int centerX = getWidth() / 2;

		// 中间选中框
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);

		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2;

		int half = visibleItems / 2 + 1;
		canvas.save();
		canvas.clipRect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			if (i == 0 && Math.abs(scrollingOffset) < itemHeight / 2) {
				canvas.drawText(label != null ? text + label : text, centerX, y + baseline, valuePaint);
			} else {
				canvas.drawText(text, centerX, y + baseline, itemsPaint);
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			isTouching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isTouching = false;
		}
		// A fling on release starts the scroller itself; any other release snaps to an item.
		boolean flung = gestureDetector.onTouchEvent(event) && action == MotionEvent.ACTION_UP;
		if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			int maxY = 0x7FFFFFFF;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
			invalidate();
			return true;
		}
	};

	/**
	 * 按像素滚动；每滚过一个条目高度当前项变化一次。非循环滚轮在两端最多再拉出半个条目。
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			scroller.forceFinished(true);
			scrollingOffset = 0;
			return;
		}
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		scrollingOffset += delta;

		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else {
			if (pos < 0) {
				pos = 0;
			} else if (pos >= count) {
				pos = count - 1;
			}
			steps = currentItem - pos;
			int rest = scrollingOffset - steps * itemHeight;
			int limit = itemHeight / 2;
			if (pos == 0 && rest > limit || pos == count - 1 && rest < -limit) {
				rest = rest > 0 ? limit : -limit;
				scroller.forceFinished(true);
			}
			scrollingOffset = rest + steps * itemHeight;
		}
		scrollingOffset -= steps * itemHeight;
		setCurrentItem(pos);
		invalidate();
	}

	/**
	 * 松手后把半个条目以内的偏移对齐回当前项，超过半个条目则对齐到相邻项
	 */
	private void justify() {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		int target = 0;
		if (Math.abs(offset) > itemHeight / 2) {
			boolean canMove = isCyclic
					|| (offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1);
			if (canMove) {
				target = offset > 0 ? itemHeight : -itemHeight;
			}
		}
		if (target != offset) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, target - offset, JUSTIFY_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postInvalidate();
			} else if (!isTouching) {
				justify();
			}
		}
	}
}
