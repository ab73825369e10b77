package com.pelvomex.xiaoniuandroid.utils;

import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.application.NiuApplication;

/**
 * 短提示（用应用的上下文，不依赖当前界面）
 */
public class ToastUtils {

	public static void showToast(String strMessage) {
		Toast.makeText(NiuApplication.getInstance(), strMessage, Toast.LENGTH_SHORT).show();
	}
}
