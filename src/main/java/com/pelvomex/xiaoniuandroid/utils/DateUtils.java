package com.pelvomex.xiaoniuandroid.utils;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：服务器时间（yyyy-MM-dd HH:mm:ss）与各种显示格式之间的转换、比较和计算
 */
public class DateUtils {

	public static final String PATTERN_YMDHMS = "yyyy-MM-dd HH:mm:ss";

	public static final String PATTERN_YMDHM = "yyyy-MM-dd HH:mm";

	public static final String PATTERN_YMD = "yyyy-MM-dd";

	private static final String[] PATTERNS = new String[] { PATTERN_YMDHMS, PATTERN_YMDHM, PATTERN_YMD };

	/**
	 * 解析日期文本，依次尝试 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd，整段都要符合；无法识别时返回 null
	 */
	private static Date parse(String strDate) {
		if (TextUtils.isEmpty(strDate)) {
			return null;
		}
		String str = strDate.trim();
		for (int i = 0; i < PATTERNS.length; i++) {
			SimpleDateFormat sdf = new SimpleDateFormat(PATTERNS[i], Locale.getDefault());
			sdf.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = sdf.parse(str, position);
			if (date != null && position.getIndex() == str.length()) {
				return date;
			}
		}
		return null;
	}

	private static String format(Date date, String strPattern) {
		return new SimpleDateFormat(strPattern, Locale.getDefault()).format(date);
	}

	/**
	 * 把服务器日期转成指定格式；无法识别时原样返回，null 返回空串
	 */
	private static String reformat(String strDate, String strPattern) {
		Date date = parse(strDate);
		if (date == null) {
			return strDate == null ? "" : strDate;
		}
		return format(date, strPattern);
	}

	/**
	 * 毫秒时间戳（应答头 timestamp）转 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringByTimestamp(String strTimestamp) {
		return format(new Date(Long.parseLong(strTimestamp.trim())), PATTERN_YMDHMS);
	}

	/**
	 * 日期转 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringByDate(Date date) {
		return format(date, PATTERN_YMDHMS);
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateTime() {
		return format(new Date(), PATTERN_YMDHMS);
	}

	/**
	 * 服务器日期转 yyyy-MM-dd HH:mm（显示用）
	 */
	public static String getStringByDateYYMMDDHHMM(String strDate) {
		return reformat(strDate, PATTERN_YMDHM);
	}

	/**
	 * 服务器日期转 yyyy-MM-dd HH:mm（时间选择框的格式）
	 */
	public static String getDateYYMMDDHHMM(String strDate) {
		return reformat(strDate, PATTERN_YMDHM);
	}

	/**
	 * 服务器日期转 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringByDateYYMMDDHHMMSS(String strDate) {
		return reformat(strDate, PATTERN_YMDHMS);
	}

	/**
	 * 服务器日期转 MM-dd
	 */
	public static String getStringByDateMMDD(String strDate) {
		return reformat(strDate, "MM-dd");
	}

	/**
	 * 服务器日期取月日 MM-dd
	 */
	public static String getMonthAndDay(String strDate) {
		return reformat(strDate, "MM-dd");
	}

	/**
	 * 服务器日期取时分 HH:mm
	 */
	public static String getHourAndMinute(String strDate) {
		return reformat(strDate, "HH:mm");
	}

	/**
	 * 识别出的日期（yyyyMMdd）转 yyyy-MM-dd；无法识别时返回空串
	 */
	public static String getCorrectDate(String strWords) {
		if (TextUtils.isEmpty(strWords)) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		sdf.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		String str = strWords.trim();
		Date date = sdf.parse(str, position);
		if (date == null || position.getIndex() != str.length()) {
			return "";
		}
		return format(date, PATTERN_YMD);
	}

	/**
	 * 比较两个日期：date1 晚于 date2 返回 1，早于返回 -1，相同（或无法识别）返回 0
	 */
	public static int compare_date(String strDate1, String strDate2) {
		Date date1 = parse(strDate1);
		Date date2 = parse(strDate2);
		if (date1 == null || date2 == null) {
			return 0;
		}
		if (date1.getTime() > date2.getTime()) {
			return 1;
		} else if (date1.getTime() < date2.getTime()) {
			return -1;
		}
		return 0;
	}

	/**
	 * 两个日期相差的毫秒数（strEnd - strStart）；无法识别时为 0
	 */
	public static long dateDiff(String strStart, String strEnd) {
		Date start = parse(strStart);
		Date end = parse(strEnd);
		if (start == null || end == null) {
			return 0;
		}
		return end.getTime() - start.getTime();
	}

	/**
	 * 从该日期到现在经过的毫秒数；无法识别时为 0
	 */
	public static long dateDiff(String strStart) {
		Date start = parse(strStart);
		if (start == null) {
			return 0;
		}
		return System.currentTimeMillis() - start.getTime();
	}

	/**
	 * 剩余秒数转显示文字，如 3725 秒为“01:02:05”，超过一天为“1天01:02:05”
	 */
	public static String getClosingTime(int nSeconds) {
		int days = nSeconds / (24 * 3600);
		int hours = nSeconds % (24 * 3600) / 3600;
		int minutes = nSeconds % 3600 / 60;
		int seconds = nSeconds % 60;
		String strTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
		return days > 0 ? days + "天" + strTime : strTime;
	}

	/**
	 * 友好的时间显示：刚刚、N分钟前、N小时前、N天前、N个月前、N年前；无法识别时原样返回
	 */
	public static String convertTimeToFormat(String strTime) {
		Date date = parse(strTime);
		if (date == null) {
			return strTime == null ? "" : strTime;
		}
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 3600) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 30L * 24 * 3600) {
			return seconds / (24 * 3600) + "天前";
		} else if (seconds < 365L * 24 * 3600) {
			return seconds / (30L * 24 * 3600) + "个月前";
		}
		return seconds / (365L * 24 * 3600) + "年前";
	}
}
