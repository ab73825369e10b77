package com.pelvomex.xiaoniuandroid.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.SharedPreferencesUtils;

/**
 * Started service that reports the device position with request 903. It cannot be bound.
 */
public class NiuServices extends Service implements AMapLocationListener {
    private SharedPreferencesUtils sharedPreferencesUtils = null;
    /**
     * 5 minutes, 1000 * 60 * 5 = 300000 ms. This is only used when continuous location is on.
     */
    private Long _locationInterval = 1000 * 60 * 5L;  //5分钟
    private Long _locationPrecision = 1L;
    private String _strMobile = null;
    /**
     * runnable is never assigned here, so removing it in onDestroy has no effect.
     */
    private final Handler handler = new Handler();
    private Runnable runnable = null;
    private final Handler locationHandler = new Handler();
    private Runnable locationRunnable = null;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 定位返回
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                double longitude = amapLocation.getLongitude(); // 经度
                double latitude = amapLocation.getLatitude(); // 纬度
                Log.e("NiuServices", "监测到位置移动，正在向服务器报告……" + longitude + "----" + latitude);
                NiuDataParser niuDataParser = new NiuDataParser(903);
                // The device is identified by the current user's mobile number.
                niuDataParser.setData("locationMode", "1111000");
                niuDataParser.setData("deviceCode", NiuApplication.getInstance().getCurrentUserMobile());
                niuDataParser.setData("longitude", longitude);
                niuDataParser.setData("latitude", latitude);

                // The position is cached in the application before the zero check, so a 0,0 fix
                // still overwrites the cached values.
                NiuApplication.getInstance().setLongitude(longitude);
                NiuApplication.getInstance().setLatitude(latitude);

                //网络上传经纬度
                if (longitude != 0 && latitude != 0) {
                    NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(903);
                    niuAsyncHttp.doCommunicate(niuDataParser.getData());
                }
            } else {
                Log.e("NiuServices", "发现错误！【" + amapLocation.getErrorCode() + "】");
            }


        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void initLoc() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取地址信息
        mLocationOption.setNeedAddress(true);
        // Only companies of type "2541030" get repeated location every interval. Everyone else
        // gets a single fix per start command. getUserInfo() must not be null here.
        if (NiuApplication.getInstance().getUserInfo().getCompanyInfo() != null && !TextUtils.isEmpty(NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyType()) && NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyType().equals("2541030")) {
            //设置是否只定位一次
            mLocationOption.setOnceLocation(false);
        } else {
            mLocationOption.setOnceLocation(true);
        }

        mLocationOption.setWifiActiveScan(true);//是否强制刷新WIFI，默认为true，强制刷新。
        mLocationOption.setMockEnable(false);//是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setInterval(_locationInterval);//设置定位时间间隔；毫秒级
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.e("NiuServices", "进来");
        initLoc();
        // Every start command builds a new client with initLoc. Stopping before starting makes a
        // restart begin a fresh request. The clients from earlier starts are never stopped or
        // destroyed.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
