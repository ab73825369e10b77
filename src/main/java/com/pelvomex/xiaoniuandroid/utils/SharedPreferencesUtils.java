package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SharedPreferencesUtils {

	public static final String DEFAULT_NAME = "niu_preferences";

	private SharedPreferences _sharedPreferences;

	public SharedPreferencesUtils(Context context) {
		this(context, DEFAULT_NAME);
	}

	/**
	 * @param strName 文件名
	 */
	public SharedPreferencesUtils(Context context, String strName) {
		_sharedPreferences = context.getSharedPreferences(strName, Context.MODE_PRIVATE);
	}

	public void saveSharedPreferences(String strKey, String strValue) {
		_sharedPreferences.edit().putString(strKey, strValue).commit();
	}

	public void saveSharedPreferences(String strKey, boolean bValue) {
		_sharedPreferences.edit().putBoolean(strKey, bValue).commit();
	}

	public void saveSharedPreferences(String strKey, long lValue) {
		_sharedPreferences.edit().putLong(strKey, lValue).commit();
	}

	// 没有时为 ""
	public String loadStringSharedPreference(String strKey) {
		return _sharedPreferences.getString(strKey, "");
	}

	// 没有时为 false
	public boolean loadBooleanSharedPreference(String strKey) {
		return loadBooleanSharedPreference(strKey, false);
	}

	public boolean loadBooleanSharedPreference(String strKey, boolean bDefault) {
		return _sharedPreferences.getBoolean(strKey, bDefault);
	}

	// 没有时为 0
	public Long loadLongSharedPreference(String strKey) {
		return _sharedPreferences.getLong(strKey, 0L);
	}
}
