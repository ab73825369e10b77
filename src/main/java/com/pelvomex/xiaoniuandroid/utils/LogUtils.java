package com.pelvomex.xiaoniuandroid.utils;

import android.util.Log;

/**
 * 调试日志，AppConfig.LOG 打开时输出，标签为调用类的类名
 */
public class LogUtils {

	public static void printLog(Class<?> cls, String strMessage) {
		if (AppConfig.LOG) {
			Log.d(cls.getSimpleName(), String.valueOf(strMessage));
		}
	}
}
