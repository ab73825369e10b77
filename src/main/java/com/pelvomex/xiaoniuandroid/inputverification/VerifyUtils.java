/*
 * Checks input strings against regular expressions and reports any failure to the user as a long
 * toast. Both verify overloads return a status code: 1 for a match, 0 for an empty string, -1 for
 * a mismatch and -99 when an exception is caught. The doVerify helpers turn that code into a
 * boolean and a message.
 */
package com.pelvomex.xiaoniuandroid.inputverification;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyUtils {
	public static boolean doVerifyRequired(Context mContext, String content,
			String rule, String blank, String error) {
		boolean result = true;
		// Each else-if calls verify again; any code other than 1, 0 and -1 (that is, -99) falls to
		// the last branch.
		if (verify(content, rule) == 1) {
		} else if (verify(content, rule) == 0) {

			if (!blank.equals("")) {
				Toast.makeText(mContext, blank, Toast.LENGTH_LONG).show();
			}
			result = false;
		} else if (verify(content, rule) == -1) {
			if (!error.equals("")) {
				Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
			}
			result = false;
		} else {
			Toast.makeText(mContext, "未知错误", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	public static boolean doVerifyOptional(Context mContext, String content,
			String rule, String error) {
		boolean result = true;
		// Unlike doVerifyRequired, an empty string (code 0) counts as valid, so only a mismatch or
		// an exception fails.
		if (verify(content, rule) == 1) {
		} else if (verify(content, rule) == 0) {
		} else if (verify(content, rule) == -1) {
			if (!error.equals("")) {
				Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
			}
			result = false;
		} else {
			Toast.makeText(mContext, "未知错误", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	/**
	 * Fails with the blank message only for null; any non-null object passes.
	 */
	public static boolean doVerify4Object(Context mContext, Object content,
			String blank) {
		boolean result = true;
		if (content == null) {
			Toast.makeText(mContext, blank, Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	public static int verify(VerifyPair verifyPair) {
		int code = 1;
		try {
			if (verifyPair.getContent().equals("")) {
				code = 0;
			} else {
				Pattern pattern = Pattern.compile(verifyPair.getRule());
				Matcher matcher = pattern.matcher(verifyPair.getContent());
				if (!matcher.matches()) {
					code = -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = -99;
		}
		return code;
	}

	/**
	 * An empty input returns 0 before any regex work is done. matches() needs the whole string to
	 * fit, so "abc" against "^.{1,2}$" gives -1. A null content or an invalid rule gives -99.
	 */
	public static int verify(String content, String rule) {
		int code = 1;
		try {
			if (content.equals("")) {
				code = 0;
			} else {
				Pattern pattern = Pattern.compile(rule);
				Matcher matcher = pattern.matcher(content);
				if (!matcher.matches()) {
					code = -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = -99;
		}
		return code;
	}
}
