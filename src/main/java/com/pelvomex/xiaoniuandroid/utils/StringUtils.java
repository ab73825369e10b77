package com.pelvomex.xiaoniuandroid.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	private static final Pattern DECIMAL = Pattern.compile("\\d+(\\.\\d+)?");

	/**
	 * null 显示为空串
	 */
	public static String getString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 取文字中的第一个数（可带小数），如“12.5吨”取“12.5”；没有数字时返回空串
	 */
	public static String getDecimal(String str) {
		if (str == null) {
			return "";
		}
		Matcher matcher = DECIMAL.matcher(str);
		return matcher.find() ? matcher.group() : "";
	}

	/**
	 * 只保留文字中的数字，如“12件”取“12”
	 */
	public static String getNumbers(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("[^0-9]", "");
	}

	/**
	 * 把符合 regex 的部分（如 #话题#）标成蓝色
	 */
	public static SpannableStringBuilder highlight(String text, String regex) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = Pattern.compile(regex).matcher(text);
		int color = NiuApplication.getInstance().getResources().getColor(R.color.flag_blue);
		while (matcher.find()) {
			builder.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
