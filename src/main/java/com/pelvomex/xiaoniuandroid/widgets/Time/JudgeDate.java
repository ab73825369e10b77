package com.pelvomex.xiaoniuandroid.widgets.Time;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期字符串校验
 */
public class JudgeDate {

	/**
	 * 判断字符串能否按指定格式解析为日期
	 *
	 * Parsing is strict on field values (no 2月30日), but text after the matched pattern is
	 * ignored, so "2024-02-29 13:45:10" passes for "yyyy-MM-dd HH:mm".
	 */
	public static boolean isDate(String strDate, String pattern) {
		if (TextUtils.isEmpty(strDate) || TextUtils.isEmpty(pattern)) {
			return false;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
		formatter.setLenient(false);
		try {
			formatter.parse(strDate);
		} catch (ParseException e) {
			return false;
		}
		return true;
	}
}
