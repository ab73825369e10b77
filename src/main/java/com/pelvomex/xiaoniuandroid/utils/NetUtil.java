package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

	public static final int NETWORK_NONE = -1;// 没有网络

	public static final int NETWORK_MOBILE = 0;// 移动网络

	public static final int NETWORK_WIFI = 1;// 无线网络

	/**
	 * 当前网络：-1 没有网络，0 移动网络，1 WIFI
	 */
	public static int getNetWorkState(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_WIFI;
			}
			return NETWORK_MOBILE;
		}
		return NETWORK_NONE;
	}
}
