/*
 * Shows a running-condition web page for one vehicle, plus that vehicle's plate code and default
 * driver. onCreate reads the company type from NiuApplication, fills the driver row from the
 * current user for the type "2541030", then calls requestData, which asks service 2020 for
 * vehicles. setResultJsonData takes the first vehicle returned, stores "vehicleID=<id>" as
 * tv_car's tag and loads url plus that tag into the AdvancedWebView. Tapping the car row opens
 * MyVehicleListActivity, and onActivityResult does the same filling for the picked vehicle;
 * tapping the driver row dials the number held in tv_drive's tag.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.DriverInfo2;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import im.delight.android.webview.AdvancedWebView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RunningConditionActivity extends NiuBaseActivity implements View.OnClickListener {
	/**
	 * Holds the parameters of the most recent request; each request method replaces it.
	 */
	private NiuDataParser _niuDataParser = null;
	View layout_car, layout_drive;
	TextView tv_car, tv_drive;
	AdvancedWebView wv_news;
	/**
	 * Base page address from the running_condition_url resource; tv_car's tag, for example
	 * "vehicleID=7", is appended to it unchanged whenever a page is loaded.
	 */
	String url;
	LinearLayout progress_bar;
	String companyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getString(R.string.running_condition_url);
		setContentView(R.layout.activity_running_condition);
		progress_bar = (LinearLayout) findViewById(R.id.progress_bar);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		layout_car = findViewById(R.id.layout_car);
		layout_drive = findViewById(R.id.layout_drive);
		layout_car.setOnClickListener(this);
		layout_drive.setOnClickListener(this);
		((TextView) layout_drive.findViewById(R.id.tv_left)).setText(getResources().getString(R.string.desc_driver_now));
		tv_drive = ((TextView) layout_drive.findViewById(R.id.tv_right));
		tv_car = ((TextView) layout_car.findViewById(R.id.tv_right));
		setDrawableRight(tv_drive, R.drawable.phone_blue);
		setDrawableRight(tv_car, R.drawable.btn_detail_selector);
		// The driver row starts hidden for every company type; the branch below only sets its text
		// and tag, so it becomes visible only when a loaded vehicle has a default driver or a 2080
		// reply has a mobile.
		tv_drive.setVisibility(View.GONE);

		companyType = NiuApplication.getInstance().getCompanyInfo().getCompanyType();
		if (!TextUtils.isEmpty(companyType)) {
			// For this company type the row is prefilled with the logged-in user's name and
			// mobile; a missing value keeps it hidden.
			if (companyType.equalsIgnoreCase("2541030")) {
				if (NiuApplication.getInstance().getCurrentUserName() != null)
					tv_drive.setText(NiuApplication.getInstance().getCurrentUserName());
				else
					tv_drive.setVisibility(View.GONE);

				if (NiuApplication.getInstance().getCurrentUserMobile() != null)
					tv_drive.setTag(NiuApplication.getInstance().getCurrentUserMobile());
				else
					tv_drive.setVisibility(View.GONE);
			}
		} else {
			tv_drive.setVisibility(View.GONE);
		}

		requestData();
		wv_news = (AdvancedWebView) findViewById(R.id.wv_webview);
		initSettings();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_car:
				Intent in = new Intent();
				in.setClass(this, MyVehicleListActivity.class);
				in.putExtra("TRIGGER_EVENT", "CHOOSE_VEHICLE");
				// Request code 1 is the value onActivityResult checks to pick up the chosen
				// vehicle.
				startActivityForResult(in, 1);
				break;
			case R.id.layout_drive:
				// A hidden driver row ignores taps; a visible one with an empty tag shows the
				// desc_driver_warm message instead of dialing.
				if (tv_drive.getVisibility() == View.VISIBLE) {
					if (tv_drive.getTag() != null && !"".equals(tv_drive.getTag())) {
						// ACTION_DIAL only opens the dialer with the number filled in, so no call
						// permission is needed.
						Intent callNumberIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_drive.getTag()));
						startActivity(callNumberIntent);
					} else {
						ViewUtils.alertMessage(RunningConditionActivity.this, getResources().getString(R.string.desc_driver_warm));
					}
				}
				break;
			case R.id.btn_back_activity:
				finish();
				break;
		}
	}

	/**
	 * setCompoundDrawables draws at the drawable's own bounds, so they are set here to a fixed 50
	 * by 50 pixels regardless of screen density.
	 */
	private void setDrawableRight(TextView attention, int drawables) {
		Drawable drawable = getResources().getDrawable(drawables);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, 50, 50);
		attention.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		//如果是车主的请求所有车辆
		if ("2541030".equalsIgnoreCase(companyType)) {
			// Without a driver ID no request is sent, leaving the car row and web page empty.
			if (NiuApplication.getInstance().getUserInfo().getDriverID() != null)
				requestData1(NiuApplication.getInstance().getUserInfo().getDriverID());
		} else {
			//所有的企业都请求车辆
			//装载请求参数
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(2020, RunningConditionActivity.this);
			_niuDataParser = new NiuDataParser(2020);
			// Asks for a page size of 1; only the first vehicle of the reply is used in any case.
			_niuDataParser.setData("pageSize", 1);
			niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		}
	}

	/**
	 * 车主请求数据L1,请求所有车辆数据
	 */
	private void requestData1(String driverID) {
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(2020, RunningConditionActivity.this);
		_niuDataParser = new NiuDataParser(2020);
		_niuDataParser.setData("driverID", driverID);
		// Sends the same service 2020 as the other path, but with the driver ID and isMyVehicle
		// true instead of a page size.
		_niuDataParser.setData("isMyVehicle", true);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * Replies are told apart by _nService: 2020 replies carry arrVehicleAbstractInfo and 2080
	 * replies carry arrDriverInfo. A JsonNull content is skipped without any message.
	 */
	public void setResultJsonData(JsonObject resultData, int _nService) {
		JsonObject jsonBody = null, jsonContent = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		//如果jsonBody不为空，则说明请求已在服务端处理完毕
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			try {
				if (!(jsonBody.get("content") instanceof JsonNull)) {
					if (!(jsonBody.get("content") instanceof JsonNull))
						jsonContent = (JsonObject) jsonBody.get("content");
					if (_nService == 2020) {
						//获取返回的车辆信息
						JsonArray jsonArray = (JsonArray) jsonContent.get("arrVehicleAbstractInfo");
						ArrayList<?> resultListData = null;
						Type type = new TypeToken<ArrayList<VehicleAbstractInfo2>>() {
						}.getType();
						resultListData = Utils.getListFromJson(jsonArray, type);
						if (resultListData != null && resultListData.size() != 0) {
							// Only the first vehicle is shown; an empty or null list leaves the
							// current display unchanged.
							VehicleAbstractInfo2 vehicleAbstractInfo2 = (VehicleAbstractInfo2) resultListData.get(0);
							//默认加载它
							tv_car.setText(vehicleAbstractInfo2.getCarInfo().getVehicleCode());
							tv_car.setTag("vehicleID=" + vehicleAbstractInfo2.getVehicleID());
							wv_news.loadUrl(url + tv_car.getTag());
							// Without a default driver, text and tag become empty strings and the
							// row is hidden.
							tv_drive.setText(vehicleAbstractInfo2.getDefaultDriverInfo() == null ? "" : vehicleAbstractInfo2.getDefaultDriverInfo().getName());
							tv_drive.setTag(vehicleAbstractInfo2.getDefaultDriverInfo() == null ? "" : vehicleAbstractInfo2.getDefaultDriverInfo().getMobile());
							if (vehicleAbstractInfo2.getDefaultDriverInfo() != null) {
								tv_drive.setVisibility(View.VISIBLE);
							} else {
								tv_drive.setVisibility(View.GONE);
							}
						}
					} else if (_nService == 2080) {
						//获取返回的司机信息
						JsonArray jsonArray = (JsonArray) jsonContent.get("arrDriverInfo");
						ArrayList<?> resultListData = null;
						Type type = new TypeToken<ArrayList<DriverInfo2>>() {
						}.getType();
						resultListData = Utils.getListFromJson(jsonArray, type);
						// An empty driver list throws here; the catch below then alerts only when
						// the body's code is nonzero.
						DriverInfo2 driverInfo2 = (DriverInfo2) resultListData.get(0);
						// Chains into a 2020 request for that driver's vehicles, whose reply fills
						// the car row and web page.
						requestData1(driverInfo2.getDriverID().toString());
						if (driverInfo2.getMobile() != null) {
							tv_drive.setVisibility(View.VISIBLE);
						} else
							tv_drive.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (jsonBody != null && jsonBody.get("code").getAsInt() != 0) {
					ViewUtils.alertMessage(this, jsonBody);
				}
			}
		} else {
			// Among failed replies only code -99 is reported; other negative codes are not shown.
			if (jsonBody != null && jsonBody.get("code").getAsInt() == -99) {
				ViewUtils.alertMessage(this, jsonBody);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Expects the picker to return a VehicleAbstractInfo2 under the "vehicle" extra;
				// the steps mirror the first-vehicle handling of a 2020 reply.
				VehicleAbstractInfo2 vehicle = (VehicleAbstractInfo2) data.getSerializableExtra("vehicle");
				//默认加载它
				tv_car.setText(vehicle.getCarInfo().getVehicleCode());
				tv_car.setTag("vehicleID=" + vehicle.getVehicleID());
				wv_news.loadUrl(url + tv_car.getTag());
				tv_drive.setText(vehicle.getDefaultDriverInfo() == null ? "" : vehicle.getDefaultDriverInfo().getName());
				tv_drive.setTag(vehicle.getDefaultDriverInfo() == null ? "" : vehicle.getDefaultDriverInfo().getMobile());
				// As on the first load, the driver row is shown or hidden here according to
				// whether a default driver exists.
				if (vehicle.getDefaultDriverInfo() != null) {
					tv_drive.setVisibility(View.VISIBLE);
				} else {
					tv_drive.setVisibility(View.GONE);
				}
			}
		}
	}

	private String getVehicleCode(String vehicleCode) {
		// 将逗号前面的车牌号截取出来
		String[] codes = vehicleCode.split(",");
		return codes[0];
	}

	@SuppressLint("JavascriptInterface")
	private void initSettings() {
		// JavaScript and DOM storage are enabled for the loaded page; the client overrides below
		// only call their superclass methods.
		WebSettings ws = wv_news.getSettings();
		// 指定编码
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setSupportZoom(true); // 设置可以支持缩放
		ws.setBuiltInZoomControls(true); // 设置出现缩放工具
		ws.setDomStorageEnabled(true);
		// 优先使用单列渲染正文内容：
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_news.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		wv_news.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Replaces the page with a trivial HTML snippet before the view reference is dropped.
		wv_news.loadData("<a></a>", "text/html", "utf-8");
		if (wv_news != null) {
			wv_news = null;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity but still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}


		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads another address into the web view, doing nothing once onDestroy has cleared the
	 * reference.
	 */
	public void loadUrl(String url) {
		if (null != wv_news) {
			wv_news.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv_news.onResume();
	}
}
