package com.pelvomex.xiaoniuandroid.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验（18 位）：地区、出生日期和校验码
 */
public class IDCardUtil {

	/**
	 * 省级行政区划代码（号码前两位）
	 */
	private static final String[] PROVINCE_CODES = new String[] { "11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
			"54", "61", "62", "63", "64", "65", "71", "81", "82" };

	/**
	 * 前 17 位的加权因子
	 */
	private static final int[] WEIGHTS = new int[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/**
	 * 加权和除以 11 的余数对应的校验码
	 */
	private static final char[] CHECK_CODES = new char[] { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 是否有效的 18 位身份证号码（末位 x 大小写均可）
	 */
	public static boolean isIDCard(String strIDCard) {
		if (strIDCard == null) {
			return false;
		}
		String id = strIDCard.trim().toUpperCase(Locale.ROOT);
		if (!id.matches("^\\d{17}[\\dX]$")) {
			return false;
		}
		// 地区
		String province = id.substring(0, 2);
		boolean bProvince = false;
		for (String code : PROVINCE_CODES) {
			if (code.equals(province)) {
				bProvince = true;
				break;
			}
		}
		if (!bProvince) {
			return false;
		}
		// 出生日期：真实存在，不晚于今天，不早于 1900 年
		String birthday = id.substring(6, 14);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
		sdf.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = sdf.parse(birthday, position);
		if (date == null || position.getIndex() != birthday.length() || date.after(new Date())
				|| Integer.parseInt(birthday.substring(0, 4)) < 1900) {
			return false;
		}
		// 校验码
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11] == id.charAt(17);
	}
}
