package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.model.ActionItem;

import java.util.ArrayList;

/**
 * 标题栏右上角弹出的操作菜单：每项为图标加文字，点击后关闭菜单并回调 OnItemOnClickListener
 */
public class MenuPopup extends PopupWindow {

	private final Context mContext;
	private final LinearLayout mList;
	private final ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	public MenuPopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xEE333333);
		bg.setCornerRadius(dp(4));
		mList.setBackgroundDrawable(bg);
		setContentView(mList);
	}

	private int dp(float dp) {
		return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void addAction(ActionItem action) {
		if (action == null) {
			return;
		}
		final int position = mActionItems.size();
		mActionItems.add(action);

		TextView item = new TextView(mContext);
		item.setText(action.mTitle);
		item.setTextColor(Color.WHITE);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(dp(16), dp(12), dp(16), dp(12));
		if (action.mDrawable != null) {
			int size = dp(20);
			action.mDrawable.setBounds(0, 0, size, size);
			item.setCompoundDrawables(action.mDrawable, null, null, null);
			item.setCompoundDrawablePadding(dp(10));
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		mList.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 在 view 下方、右边对齐弹出
	 */
	public void show(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int x = screenWidth - getWidth() - dp(8);
		int y = location[1] + view.getHeight();
		showAtLocation(view, Gravity.NO_GRAVITY, x, y);
	}
}
