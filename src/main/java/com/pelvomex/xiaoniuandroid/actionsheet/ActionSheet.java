package com.pelvomex.xiaoniuandroid.actionsheet;

import android.app.Activity;

/**
 * 操作菜单的公共约定
 */
public class ActionSheet {

	/**
	 * 菜单项选中回调
	 */
	public interface OnActionSheetItemSelected {
		/**
		 * @param activity    弹出菜单的界面
		 * @param whichButton 选中项：列表菜单为从 1 开始的序号，图标菜单为菜单项的 idx，取消为 0
		 */
		void onActionSheetItemSelected(Activity activity, int whichButton);
	}
}
