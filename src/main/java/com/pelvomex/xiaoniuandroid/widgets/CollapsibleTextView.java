package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 可折叠的长文本：超过 MAX_LINES 行时只显示前几行，下方的“全文/收起”切换展开与折叠
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	/** 折叠时显示的行数 */
	private static final int MAX_LINES = 4;

	private static final int STATE_NONE = 0;
	private static final int STATE_SHRINKUP = 1;
	private static final int STATE_SPREAD = 2;

	private TextView mDesc;
	private TextView mOp;
	private int mState = STATE_NONE;

	public CollapsibleTextView(Context context) {
		super(context);
		init(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mDesc = new TextView(context);
		mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mDesc.setTextColor(getResources().getColor(R.color.g1));
		addView(mDesc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mOp = new TextView(context);
		mOp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mOp.setTextColor(getResources().getColor(R.color.flag_blue));
		mOp.setVisibility(View.GONE);
		mOp.setOnClickListener(this);
		addView(mOp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @param desc        内容
	 * @param type        缓冲类型
	 * @param collapsible 超长时是否折叠；否则总是完整显示
	 */
	public void setDesc(CharSequence desc, TextView.BufferType type, boolean collapsible) {
		mDesc.removeCallbacks(mCheckLines);
		mDesc.setText(desc, type);
		mDesc.setMaxLines(Integer.MAX_VALUE);
		mOp.setVisibility(View.GONE);
		mState = STATE_NONE;
		if (collapsible) {
			// The line count is known only after layout.
			mDesc.post(mCheckLines);
		}
	}

	private final Runnable mCheckLines = new Runnable() {
		@Override
		public void run() {
			if (mDesc.getLineCount() > MAX_LINES) {
				shrinkup();
			}
		}
	};

	private void shrinkup() {
		mState = STATE_SHRINKUP;
		mDesc.setMaxLines(MAX_LINES);
		mOp.setText(R.string.desc_spread);
		mOp.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (mState == STATE_SHRINKUP) {
			mState = STATE_SPREAD;
			mDesc.setMaxLines(Integer.MAX_VALUE);
			mOp.setText(R.string.desc_shrinkup);
		} else if (mState == STATE_SPREAD) {
			shrinkup();
		}
	}
}
