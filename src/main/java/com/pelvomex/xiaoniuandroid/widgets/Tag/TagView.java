package com.pelvomex.xiaoniuandroid.widgets.Tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 标签列表中的一个标签
 */
public class TagView extends TextView {

	public TagView(Context context) {
		super(context);
		init();
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
	}

	/**
	 * 按标签数据显示：文字、背景（未指定时为圆角边框，选中为主题色）与左右图标
	 */
	void setTagData(Tag tag) {
		setText(tag.getTitle());
		int color = getResources().getColor(tag.isChecked() ? R.color.flag_blue : R.color.g3);
		setTextColor(color);
		if (tag.getBackgroundResId() > 0) {
			setBackgroundResource(tag.getBackgroundResId());
		} else {
			GradientDrawable bg = new GradientDrawable();
			bg.setCornerRadius(12 * getResources().getDisplayMetrics().density);
			bg.setStroke(1, color);
			setBackgroundDrawable(bg);
		}
		setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0,
				tag.getRightDrawableResId(), 0);
	}
}
