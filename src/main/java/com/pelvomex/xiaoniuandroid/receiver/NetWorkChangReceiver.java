package com.pelvomex.xiaoniuandroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelvomex.xiaoniuandroid.activity.NiuBaseActivity;
import com.pelvomex.xiaoniuandroid.utils.NetUtil;

/**
 * 网络变化广播：通知当前界面（NiuBaseActivity.evevt）
 */
public class NetWorkChangReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			int netMobile = NetUtil.getNetWorkState(context);
			if (NiuBaseActivity.evevt != null) {
				NiuBaseActivity.evevt.onNetChange(netMobile);
			}
		}
	}

	/**
	 * 网络变化事件
	 */
	public interface NetEvevt {
		/**
		 * @param netMobile -1：没有网络 0：移动网络 1：WIFI
		 */
		void onNetChange(int netMobile);
	}
}
