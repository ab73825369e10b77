package com.pelvomex.xiaoniuandroid.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of the title bar's pop-up menu (widgets.MenuPopup): an icon and a title. The fields are
 * public because the menu and the click handlers read them directly.
 */
public class ActionItem {
	public Drawable mDrawable;// 菜单图标
	public CharSequence mTitle;// 菜单文字

	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.mTitle = title;
		// -1: an entry without an icon
		this.mDrawable = drawableId == -1 ? null : context.getResources().getDrawable(drawableId);
	}
}
