package com.pelvomex.xiaoniuandroid.utils;

import android.util.Log;

/**
 * 调试日志，AppConfig.LOG 打开时输出，标签为调用类的类名，多段内容以空格连接
 */
public class LogUtils {

	public static void printLog(Class<?> cls, Object... strMessages) {
		if (AppConfig.LOG) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strMessages.length; i++) {
				if (i > 0) {
					sb.append(' ');
				}
				sb.append(strMessages[i]);
			}
			Log.d(cls.getSimpleName(), sb.toString());
		}
	}
}
