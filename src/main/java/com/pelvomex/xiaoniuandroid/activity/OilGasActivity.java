/*
 * Shows a list of supply points loaded by the list base class. On a row tap it starts car
 * navigation from the current position to that point, using the installed map app or, failing
 * that, a web navigation page. While the screen is open it runs continuous location updates. The
 * location callback posts each result to a Handler, which stores a successful fix both in this
 * activity's fields and in the shared application object that the navigation step reads. Updates
 * stop on pause, and the client is released on destroy.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.CompanySupplyInfo;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;

import java.util.Date;

public class OilGasActivity extends NiuListActivity implements View.OnClickListener,AMapLocationListener  {
	private AMapLocationClient mLocationClient=null;
	private AMapLocationClientOption mLocationOption= null;
	/**
	 * Seeded from the last position stored in the application, so they hold a value before the
	 * first fix arrives.
	 */
	double latitude = NiuApplication.getInstance().getLatitude();
	double longitude = NiuApplication.getInstance().getLongitude();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The base class is configured through this fresh Bundle, which carries the service number
		// and list view id instead of the saved state.
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 6020);
		bundle.putInt("LIST_VIEW_ID", R.id.dispatch_list);
		super.onCreate(bundle);

		findViewById(R.id.btn_back_activity).setOnClickListener(this); // 返回按钮
		findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		findViewById(R.id.btn_search_activity).setVisibility(View.GONE);
		
		// Order matters: setLocation uses the client that initLoc creates.
		initLoc();
		setLocation();
		
	}

	/**
	 * 列表点击事件要处理的方法
	 */
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions run one ahead of the data list, so position 1 reads element 0.
		CompanySupplyInfo companySupplyInfo = (CompanySupplyInfo) getListData().get(position-1);

		if(Utils.isInstallByread("com.autonavi.minimap")) {// 如果已经安装了高德地图，使用高德地图
			// 调用高德地图客户端
			Utils.gaodeNavigationGh(OilGasActivity.this,
					NiuApplication.getInstance().getLongitude()+"",
					NiuApplication.getInstance().getLatitude()+"", 
					companySupplyInfo.getLongitude(),
					companySupplyInfo.getLatitude());
		}
		else {// 如果没有安装高德地图，使用网页导航
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("name", "导航");
			intent.putExtra("url",
					"http://m.amap.com/navi/?start="+
					NiuApplication.getInstance().getLongitude()+
					","+NiuApplication.getInstance().getLatitude()
					+"&dest="+ companySupplyInfo.getLongitude()+
					","+companySupplyInfo.getLatitude()+"&naviBy=car&key=YOUR_AMAP_KEY");
			// Request code 1 gets no handling here beyond the base class.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult-------");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		int nId = view.getId();
		switch (nId) {
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}
	
	
	private void initLoc() {
		// 初始化定位
		mLocationClient= new AMapLocationClient(getApplicationContext());
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);
		//初始化AMapLocationClientOption对象
		mLocationOption=new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 需要返回地址信息
		mLocationOption.setNeedAddress(true);
		// 持续定位
		mLocationOption.setOnceLocation(false);
		//设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(10000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	};
	private void setLocation() {
		// 停止定位
		mLocationClient.stopLocation();
		// 开始定位
		mLocationClient.startLocation();
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		// 定位成功回调信息，设置相关消息
		if (location != null) {
			// The result is queued to mHandler, which was created with the activity on the main
			// thread, so the toast and the shared position update run there.
			Message msg = mHandler.obtainMessage();
			msg.obj = location;
			msg.what = MSG_LOCATION_FINISH;
			mHandler.sendMessage(msg);
			Log.e("@@@@@@@@@@@@@@@@","啦啦啦啦，定位成功！");
		} else {
			// A null result shows a hint that depends on whether the GPS provider is enabled.
			showGPSContacts();
			Log.e("@@@@@@@@@@@@@@@@","定位失败!");
		}
	}
	private void showGPSContacts() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean ok = manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		if(ok) {
			Toast.makeText(this, "网络不稳定,刷新重试", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_SHORT).show();
		}
	}
	public static final int MSG_LOCATION_FINISH= 1;
	Handler mHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				// 定位结果返回
				case MSG_LOCATION_FINISH:
					AMapLocation loc = (AMapLocation)msg.obj;
					
					Log.e("@@@@@@@@" ,loc.getErrorCode() + "错误原因是：");
					// An error code of 0 is a successful fix; any other code keeps the previous
					// position and shows a retry hint.
					if (loc.getErrorCode() == 0) {
						LogUtils.printLog(NewsActivity.class, "locationSuccess=" + DateUtils.getStringByDate(new Date()));
						// 定位完成,获取经纬度
						latitude = loc.getLatitude();
						longitude = loc.getLongitude();
						NiuApplication.getInstance().setLongitude(longitude);
						NiuApplication.getInstance().setLatitude(latitude);
					} else {
						Toast.makeText(OilGasActivity.this, "网络不稳定,刷新重试", Toast.LENGTH_SHORT).show();
					}
					break;
				default:break;
			}
		};
	};
	@Override
	public void onPause() {
		super.onPause();
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
	}
	@Override
	public void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
}
