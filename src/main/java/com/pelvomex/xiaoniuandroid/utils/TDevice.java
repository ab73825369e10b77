package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.application.NiuApplication;

/**
 * 设备相关：屏幕尺寸、软键盘、网络
 */
public class TDevice {

	public static float getScreenWidth() {
		return NiuApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static float getScreenHeight() {
		return NiuApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度（px）
	 */
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusHeight = frame.top;
		if (statusHeight <= 0) {
			int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return statusHeight;
	}

	public static void hideSoftKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftKeyboard(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetWorkConnected(Context context) {
		return NetUtil.getNetWorkState(context) != NetUtil.NETWORK_NONE;
	}

	/**
	 * 请求失败时的提示：没有网络时提示检查网络，否则提示加载失败
	 */
	public static void errorNetMes(Context context) {
		if (!isNetWorkConnected(context)) {
			Toast.makeText(context, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
