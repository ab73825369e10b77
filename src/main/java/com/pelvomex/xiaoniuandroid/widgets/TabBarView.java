package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

import java.util.ArrayList;

/**
 * 筛选标签栏：一排标签，点击标签在栏下方展开对应的菜单视图，再点一次或按返回键收起
 */
public class TabBarView extends LinearLayout {

	private final ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private final ArrayList<View> mViews = new ArrayList<View>();
	private PopupWindow mPopup;
	private FrameLayout mPopupContent;
	private int mSelected = -1;

	public TabBarView(Context context) {
		super(context);
		init(context);
	}

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		mPopupContent = new FrameLayout(context);
		mPopupContent.setBackgroundColor(0x66000000);
		mPopupContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPressBack();
			}
		});
		mPopup = new PopupWindow(mPopupContent, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				selectTab(-1);
			}
		});
	}

	/**
	 * 设置各标签的文字与对应的菜单视图（一一对应）
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		mTabs.clear();
		mViews.clear();
		mViews.addAll(viewArray);
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < textArray.size(); i++) {
			if (i > 0) {
				View split = new View(getContext());
				split.setBackgroundColor(getResources().getColor(R.color.g5));
				LayoutParams lp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
				lp.topMargin = lp.bottomMargin = (int) (10 * density);
				addView(split, lp);
			}
			TextView tab = new TextView(getContext());
			tab.setText(textArray.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setTextColor(getResources().getColor(R.color.g1));
			int padding = (int) (12 * density);
			tab.setPadding(0, padding, 0, padding);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSelected == index) {
						onPressBack();
					} else {
						showMenu(index);
					}
				}
			});
			mTabs.add(tab);
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private void showMenu(int index) {
		View menu = mViews.get(index);
		mPopupContent.removeAllViews();
		if (menu.getParent() != null) {
			((ViewGroup) menu.getParent()).removeView(menu);
		}
		mPopupContent.addView(menu, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		selectTab(index);
		if (!mPopup.isShowing()) {
			mPopup.showAsDropDown(this);
		}
	}

	private void selectTab(int index) {
		mSelected = index;
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.flag_blue : R.color.g1));
		}
	}

	public void setTitle(String title, int index) {
		if (index >= 0 && index < mTabs.size()) {
			mTabs.get(index).setText(title);
		}
	}

	public String getTitle(int index) {
		if (index >= 0 && index < mTabs.size()) {
			return mTabs.get(index).getText().toString();
		}
		return "";
	}

	/**
	 * 收起展开的菜单
	 *
	 * @return 有菜单被收起时返回 true
	 */
	public boolean onPressBack() {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
			return true;
		}
		return false;
	}
}
