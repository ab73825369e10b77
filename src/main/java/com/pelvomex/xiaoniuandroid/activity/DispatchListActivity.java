/*
 * Shows a dispatch list through the base list class, which gets a Bundle of list arguments built
 * from the launching intent: service 612, the list view id, and optional source, status and order
 * filters. After setup it wires the header buttons according to company type and launch source,
 * and adds a share entry to the menu. It also sends a request to service 215, whose reply fills a
 * static company setting object that the static freightSettleSwitch() reads. onStart replays a
 * one-shot trigger event from the intent by opening the add or detail screen. Search hands the
 * current conditions to DispatchSearchActivity under request code 11.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanySettingInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

public class DispatchListActivity extends NiuListActivity implements
		View.OnClickListener {
	/**
	 * Sent as ACTIVITY_FROM when a CREATE_DISPATCH trigger opens the add screen; the add button
	 * sends "DispatchListActivityAdd" instead.
	 */
	public static final String ACTIVITY_FROM = "DispatchListActivity";
	/**
	 * Read from the BIZ and TRIGGER_EVENT extras; the trigger is set to null once onStart handles
	 * it.
	 */
	private String _strBiz = null,
			_strTriggerEvent = null;

	/**
	 * Set when an orderID extra is present; the list arguments then carry ORDER_ID and the search
	 * button is hidden.
	 */
	private boolean _bFromOrder = false;

	/**
	 * Static reference to the most recently created instance, assigned after super.onCreate and
	 * never cleared in this class.
	 */
	public static DispatchListActivity instance = null;
	private String fromActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		_strBiz = getIntent().getStringExtra("BIZ");
		_strTriggerEvent = getIntent().getStringExtra("TRIGGER_EVENT");

		fromActivity = getIntent().getStringExtra("ACTIVITY_FROM");

		// The base class receives this Bundle in place of savedInstanceState, so every list
		// setting must be added before the call below.
		Bundle listArgs = new Bundle();
		listArgs.putInt("SERVICE", 612);
		listArgs.putInt("LIST_VIEW_ID", R.id.dispatch_list);
		
		if (!TextUtils.isEmpty(fromActivity)) {
			listArgs.putString("ACTIVITY_FROM", fromActivity);
		}
		
		String strdispatchStatus = getIntent().getStringExtra("dispatchStatus");
		if (!TextUtils.isEmpty(strdispatchStatus)) {
			listArgs.putString("dispatchStatus", strdispatchStatus);
		}

		String strOrderID = getIntent().getStringExtra("orderID");
		if (!TextUtils.isEmpty(strOrderID)) {
			listArgs.putString("ORDER_ID", strOrderID);
			_bFromOrder = true;
		}

		// This activity never calls setContentView itself, so the views looked up below depend on
		// what the base class sets up in this call.
		super.onCreate(listArgs);
		instance = this;

		// The add button stays active unless the company type equals "2541010", ignoring case; a
		// null or empty type keeps it active. For that type the button is INVISIBLE, so it keeps
		// its space in the layout.
		if (TextUtils.isEmpty(NiuApplication.getInstance().getCompanyInfo().getCompanyType())
			|| !NiuApplication.getInstance().getCompanyInfo().getCompanyType().equalsIgnoreCase("2541010")) {
			findViewById(R.id.btn_add_activity).setOnClickListener(this);
		}else {
			findViewById(R.id.btn_add_activity).setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		if(_bFromOrder){
			findViewById(R.id.btn_search_activity).setVisibility(View.GONE);
		}else{
			findViewById(R.id.btn_search_activity).setOnClickListener(this);
		}
		
		menu_tv.add(new MenuConfig.Builder(R.drawable.send_friend_icon,
				getString(R.string.send_friend_img_text)).build());
		
        // Any non-empty source hides both search and add and changes the title. This runs after
        // the branches above, so it overrides them.
        if (!TextUtils.isEmpty(fromActivity)) {
        	findViewById(R.id.btn_search_activity).setVisibility(View.GONE);
        	findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
        	((TextView)findViewById(R.id.activity_title)).setText(getResources().getString(R.string.desc_add_insurance));
        }
        
        // The request is asynchronous, so freightSettleSwitch() returns null until the reply
        // arrives.
        getPlatformCompanySettingInfo();
    }

	public void showMoreMenu(final String dispatchBatchID) {
		showGridViewMoreMenu();
		ToastUtils.showToast(dispatchBatchID);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The field is set to null before the next screen starts, so each trigger fires only once.
		// For example, with TRIGGER_EVENT "DISPATCH_DETAIL", the detail screen opens with
		// DISPATCH_ID; when the user returns, onStart runs again, finds null and does nothing.
		if (_strTriggerEvent != null) {
			if (_strTriggerEvent.equalsIgnoreCase("CREATE_DISPATCH")) {
				_strTriggerEvent = null;
				Intent intent = new Intent(this, DispatchAddActivity.class);
				intent.putExtra("ACTIVITY_FROM", ACTIVITY_FROM);
				startActivityForResult(intent, 1);
			} else if (_strTriggerEvent.equalsIgnoreCase("DISPATCH_DETAIL")) {
				_strTriggerEvent = null;
				Intent intent = new Intent(this, DispatchDetailActivity.class);
				intent.putExtra("dispatchID", getIntent().getStringExtra("DISPATCH_ID"));
				startActivityForResult(intent, 1);
			} else if (_strTriggerEvent.equalsIgnoreCase("DISPATCH_STATUS_UPD")) {
				_strTriggerEvent = null;
				// This branch needs the DISPATCH_ABSTRACT_INFO extra; its id and status are
				// forwarded to the detail screen together with the same trigger.
				DispatchAbstractInfo2 dispatchAbstractInfo = (DispatchAbstractInfo2) getIntent().getSerializableExtra("DISPATCH_ABSTRACT_INFO");
				Intent intent = new Intent(this, DispatchDetailActivity.class);
				intent.putExtra("TRIGGER_EVENT", "DISPATCH_STATUS_UPD");
				intent.putExtra("dispatchID", dispatchAbstractInfo.getDispatchID());
				intent.putExtra("DISPATCH_STATUS", dispatchAbstractInfo.getDispatchStatus());
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View v, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		// Uses plain startActivity, so no result comes back from the add screen.
		case R.id.btn_add_activity:
			Intent intent = new Intent(this, DispatchAddActivity.class);
			intent.putExtra("ACTIVITY_FROM", "DispatchListActivityAdd");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.id.btn_search_activity:
			Intent searchDispatchIntent = new Intent(this,
					DispatchSearchActivity.class);
			// The list's current condition parser goes out as CONDITIONS; this class's
			// onActivityResult only forwards request 11 to the base class.
			searchDispatchIntent.putExtra("CONDITIONS", getNiuDataParser());
			startActivityForResult(searchDispatchIntent, 11);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		}
	}
	
	
	
	//--------------------------------处理运费结算开启关闭-------------------------------------
	private static CompanySettingInfo companySettingInfo;
	
	/**
	 * 获取平台公司设置信息
	 */
	private void getPlatformCompanySettingInfo() {
		UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
		NiuDataParser _settingDataParser = new NiuDataParser(215);
		_settingDataParser.setData("companyId", userInfo.getCompanyInfo()
				.getCompanyID());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
				215, DispatchListActivity.this);
		niuAsyncHttp.doCommunicate(_settingDataParser.getData());
	}

	@Override
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			// A null reply leaves jsonBody null, which sends service 215 into the alert branch.
			jsonBody = (JsonObject) resultData.get("body");
		}
		switch (nService) {
		case 215:
			// A non-negative code counts as success. A JSON null content leaves the stored
			// settings unchanged, as does a failure.
			if (null != jsonBody && jsonBody.get("code").getAsInt() >= 0) {
				JsonObject jsonContent = null;
				if (!(jsonBody.get("content") instanceof JsonNull)) {
					jsonContent = (JsonObject) jsonBody.get("content");
				}
				if (null != jsonContent) {
					// Static, so the value is shared by all instances and kept after this screen
					// closes; a later successful reply overwrites it.
					DispatchListActivity.companySettingInfo = (CompanySettingInfo) Utils
							.getObjectFromJson(
									jsonContent.get("companySettingInfo"),
									CompanySettingInfo.class);
				}
			} else {
				ViewUtils.alertMessage(DispatchListActivity.this, jsonBody);
			}
			break;
		// Other services, including the list's own 612, go to the base class.
		default:
			super.setResultJsonData(resultData, nService);
			break;
		}
	}

	/**
	 * Returns null until a successful 215 reply has stored the settings.
	 */
	public static String freightSettleSwitch() {
		String freightSettleSwitch = null;
		if (null != companySettingInfo) {
			freightSettleSwitch = companySettingInfo.getFreightSettleSwitch();
		}
		return freightSettleSwitch;
	}
	
}
