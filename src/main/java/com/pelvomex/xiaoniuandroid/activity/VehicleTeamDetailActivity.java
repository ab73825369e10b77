/*
 * Shows one vehicle team's details, fetched by the team ID in the launching intent, and lets the
 * user edit the team, open its drivers or vehicles, or add a vehicle or driver from a popup menu.
 * onCreate builds the views, then binds listeners, then requests service 1403. setResultJsonData
 * parses the reply into _vehicleTeamInfo, and pullDataToView copies it into the rows. Every child
 * screen is started for a result, and a RESULT_OK return under either request code reruns the same
 * request so the rows show the change. The count rows and popup actions read the shared
 * _vehicleTeamInfo, so they do nothing until the first reply has been parsed.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.ActionItem;
import com.pelvomex.xiaoniuandroid.model.VehicleTeamInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.widgets.MenuPopup;

public class VehicleTeamDetailActivity extends NiuBaseActivity implements
		View.OnClickListener, MenuPopup.OnItemOnClickListener {

	/**
	 * Set to true whenever a child screen returns RESULT_OK and the details are reloaded.
	 */
	private boolean isUpdate;
	//自定义属性控件tv
	private NiuItem NiuTeamName,NiuRelationType,NiuTeamManagerName,NiuTeamManagerMobile,NiuTeamDriverCount,NiuTeamVehicleCount,NiuTeamBank,NiuTeamBankAccount,niuTeamBankAccountName;
	//公用的tv
	private TextView vDesc;
	//实体类
	private VehicleTeamInfo _vehicleTeamInfo;
	
	/**
	 * Popup of add actions shown from the add button. It is created in initMenuData, so initView
	 * must run before initEvent attaches its listener.
	 */
	private MenuPopup titlePopup;
	//自定义Btn
	private Button btnEdit;
	
	private View btn_back_activity, btn_add_activity;
	
	/**
	 * Request code for the add-vehicle and add-driver screens opened from the popup.
	 */
	public static final int ADDUPLOAD = 1;

	/**
	 * Request code for the edit screen and for the driver and vehicle list screens.
	 */
	public static final int ACTIVITY_RESULT_CODE=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_team_detail);
		// Order matters: initEvent uses the views and titlePopup that initView assigns, and
		// doService's reply writes into those views.
		initView();
		initEvent();
		doService();
	}

	private void doService() {
		// The dialog stays up until setResultJsonData hides it.
		showWaitDialog(getString(R.string.loading));
		// The same service number goes to the parser and to the HTTP call, and setResultJsonData
		// acts only on replies tagged with it.
		NiuDataParser dataParser = new NiuDataParser(1403);
		dataParser.setData("teamID",
				getIntent().getStringExtra("teamID"));
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1403,
				this);
		niuAsyncHttp.doCommunicate(dataParser.getData());
	}

	private void initView() {
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_add_activity = findViewById(R.id.btn_add_activity);
		//将查询按钮屏蔽掉
		findViewById(R.id.btn_search_activity).setVisibility(View.GONE);
		
		NiuTeamName=(NiuItem) findViewById(R.id.NiuTeamName);
		NiuRelationType=(NiuItem) findViewById(R.id.NiuRelationType);
		NiuTeamManagerName=(NiuItem) findViewById(R.id.NiuTeamManagerName);
		NiuTeamManagerMobile=(NiuItem) findViewById(R.id.NiuTeamManagerMobile);
		NiuTeamDriverCount=(NiuItem) findViewById(R.id.NiuTeamDriverCount);
		NiuTeamVehicleCount=(NiuItem) findViewById(R.id.NiuTeamVehicleCount);
		NiuTeamBank=(NiuItem) findViewById(R.id.NiuTeamBank);
		NiuTeamBankAccount=(NiuItem) findViewById(R.id.NiuTeamBankAccount);
		niuTeamBankAccountName=(NiuItem) findViewById(R.id.niuTeamBankAccountName);
		
		vDesc=(TextView) findViewById(R.id.Desc);
		
		btnEdit=(Button) findViewById(R.id.btnEdit);
		
		// Creates titlePopup here so it exists before initEvent runs.
		initMenuData();
	}

	private void initEvent() {
		btn_back_activity.setOnClickListener(this);
		btn_add_activity.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		// Only these two rows are clickable, and onClick opens their list screens.
		NiuTeamDriverCount.setOnClickListener(this);
		NiuTeamVehicleCount.setOnClickListener(this);
		
		
		titlePopup.setItemOnClickListener(this);
		
	}

	private void initMenuData() {
		titlePopup = new MenuPopup(this,
				(int) TDevice.getScreenWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.addAction(new ActionItem(this, getString(R.string.pop_menu_add_vehicle),
				-1));
		titlePopup.addAction(new ActionItem(this, getString(R.string.pop_menu_add_driver),
				-1));
	}
	
	/**
	 * Handles a reply for a request. Any other outcome, including a missing body, goes to
	 * alertMessage with the body as it is.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		hideWaitDialog();
		JsonObject jsonBody = null;
		if (resultData != null)
			jsonBody = (JsonObject) resultData.get("body");
		// A body code of zero or more counts as success.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			// Content that is JSON null is treated as no content and passed to getObjectFromJson
			// as null.
			JsonObject jsonContent = (jsonBody.get("content") instanceof JsonNull) ? null : (JsonObject) jsonBody
					.get("content");
			switch (nService) {
			case 1403:
				_vehicleTeamInfo = Utils.getObjectFromJson(jsonContent,
						VehicleTeamInfo.class);
				pullDataToView();
				break;
			default:
				break;
			}
		} else {
			ViewUtils.alertMessage(this, jsonBody);
		}

	}
	
	/**
	 * Does nothing when no team was parsed, so the rows keep what they showed before.
	 */
	private void pullDataToView(){
		if(_vehicleTeamInfo != null){
			NiuTeamName.setExtContent(StringUtils.getString(_vehicleTeamInfo.getTeamName()));
			
			String relationType = null;
			// Relation types 1 and 2 get their own labels. Any other value leaves relationType
			// null for StringUtils.getString to handle.
			switch (_vehicleTeamInfo.getRelationType()) {
			case 1:
				relationType = "自有车队";
				break;
			case 2:
				relationType = "外协车队";
				break;
			default:
				break;
			}
			NiuRelationType.setExtContent(StringUtils.getString(relationType));
			NiuTeamManagerName.setExtContent(StringUtils.getString(_vehicleTeamInfo.getManager().getUserName()));
			NiuTeamManagerMobile.setExtContent(StringUtils.getString(_vehicleTeamInfo.getManager().getMobile()));
			
			// The counts are appended to an empty string to turn them into text.
			NiuTeamDriverCount.setExtContent(_vehicleTeamInfo.getDrivercount()+"");
			NiuTeamVehicleCount.setExtContent(_vehicleTeamInfo.getVehicleCount()+"");
			
			
			NiuTeamBank.setExtContent(StringUtils.getString(_vehicleTeamInfo.getBank()));
			NiuTeamBankAccount.setExtContent(StringUtils.getString(_vehicleTeamInfo.getBankAccount()));
			niuTeamBankAccountName.setExtContent(StringUtils.getString(_vehicleTeamInfo.getBankAccountName()));
			//备注信息
			String desc = _vehicleTeamInfo.getDesc();
			// The description view is hidden when the text is null or empty, so no blank block is
			// left.
			if(TextUtils.isEmpty(desc)){
				vDesc.setVisibility(View.GONE);
			}else{
				vDesc.setVisibility(View.VISIBLE);
				vDesc.setText(desc);
			}

				
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnEdit:
			intent = new Intent(this, VehicleTeamAddActivity.class);
			intent.putExtra("VehicleTeamInfo", _vehicleTeamInfo);
			startActivityForResult(intent, ACTIVITY_RESULT_CODE);
			overridePendingTransition(R.anim.slide_down_in,
					R.anim.slide_none);
			break;
		case R.id.NiuTeamDriverCount:
			// Opens the team's driver list only when the team is loaded, has at least one driver
			// and the user passes the permission check. Otherwise the tap is ignored.
			if (_vehicleTeamInfo != null && _vehicleTeamInfo.getDrivercount() != null && _vehicleTeamInfo.getDrivercount()>0) {
				if (Utils.isAuth("Q070050")) {
					intent = new Intent(this, DriverListActivity.class);
					// Both the ID and the name are passed, so the list can filter by team and show
					// which team it is for.
					intent.putExtra("teamID", _vehicleTeamInfo.getTeamID());
					intent.putExtra("CHECKED_TEAM_NAME",
							_vehicleTeamInfo.getTeamName());
					startActivityForResult(intent, ACTIVITY_RESULT_CODE);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				}
			}
			break;
		case R.id.NiuTeamVehicleCount:
			// Same rule as the driver row: the team must be loaded, have at least one vehicle and
			// pass its own permission check.
			if (_vehicleTeamInfo != null && _vehicleTeamInfo.getVehicleCount() != null
					&& _vehicleTeamInfo.getVehicleCount() > 0) {
				if (Utils.isAuth("Q070090")) {
					intent = new Intent(this, MyVehicleListActivity.class);
					intent.putExtra("teamID", _vehicleTeamInfo.getTeamID());
					intent.putExtra("CHECKED_TEAM_NAME",
							_vehicleTeamInfo.getTeamName());
					startActivityForResult(intent, ACTIVITY_RESULT_CODE);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				}
			}
			break;
		case R.id.btn_add_activity:
			// Shows the add popup anchored to the tapped button. The choice comes back in
			// onItemClick.
			titlePopup.show(v);
			break;
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled returns leave the shown details as they are.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ADDUPLOAD:
				// Both request codes reload the same details by calling doService again.
				isUpdate = true;
				doService();
				break;
			case ACTIVITY_RESULT_CODE:
				isUpdate = true;
				doService();
			default:
				break;
			}

		}
	}

	@Override
	public void onItemClick(ActionItem item, int position) {
		Intent intent = null;
		// Positions follow the order of the addAction calls in initMenuData: 0 adds a vehicle and
		// 1 adds a driver.
		switch (position) {
		case 0:
			intent = new Intent(this, VehicleAddActivity.class);
			break;
		case 1:
			intent = new Intent(this, DriverAddActivity.class);
			break;
		default:
			break;
		}
		// Nothing happens until the details have loaded, because the new screen needs the team ID
		// and name.
		if (_vehicleTeamInfo == null)
			return;
		intent.putExtra("teamID",_vehicleTeamInfo.getTeamID());
		intent.putExtra("teamName",_vehicleTeamInfo.getTeamName());
		// Started with ADDUPLOAD, so a successful add reloads the counts here.
		startActivityForResult(intent, ADDUPLOAD);
		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
	}

}
