/*
 * Lists the vehicles of one team through NiuListActivity, configured with service 2020 and the
 * vehicle_list view. The "TRIGGER_EVENT" extra picks the mode. "CHOOSE_VEHICLE" turns a row tap
 * into returning that vehicle to the caller. "CREATE_VEHICLE" opens the add-vehicle page once on
 * start. Without a trigger, a tap opens the vehicle detail. Add, search and back buttons are wired
 * here, and add is shown only with the "Q070100" permission.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.utils.Utils;

/**
 * 我的车辆
 * 
 */
public class MyVehicleListActivity extends NiuListActivity implements OnClickListener {

	/**
	 * Mode from the caller; cleared after the create trigger fires so it runs only once.
	 */
	private String _strTriggerEvent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The arguments are built before super.onCreate because this Bundle is passed to it in
		// place of the saved state.
		Bundle hashArguments = new Bundle();
		hashArguments.putInt("SERVICE", 2020);
		hashArguments.putInt("LIST_VIEW_ID", R.id.vehicle_list);

		// 车队ID
		hashArguments.putString("TEAM_ID", getIntent().getStringExtra("teamID"));
		// 车队名称
		hashArguments.putString("CHECKED_TEAM_NAME", getIntent().getStringExtra("CHECKED_TEAM_NAME"));
		// 触发事件
		_strTriggerEvent = getIntent().getStringExtra("TRIGGER_EVENT");

		// The views used below only exist after the base class has set up the screen.
		super.onCreate(hashArguments);

		this.findViewById(R.id.btn_back_activity).setOnClickListener(this);

		// 有添加权限时才显示添加按钮
		if (!Utils.isAuth("Q070100"))
			this.findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		else {
			this.findViewById(R.id.btn_add_activity).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_add_activity).setOnClickListener(this);
		}

		this.findViewById(R.id.btn_search_activity).setOnClickListener(this);

		// Runs after the permission check, so choose mode hides the add button even for users
		// allowed to add.
		if (_strTriggerEvent != null && _strTriggerEvent.equals("CHOOSE_VEHICLE")) {
			this.findViewById(R.id.btn_search_activity).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		// 由创建车辆事件进入时直接打开添加车辆页面
		if (_strTriggerEvent != null && _strTriggerEvent.equalsIgnoreCase("CREATE_VEHICLE")) {
			_strTriggerEvent = null;
			Intent intent = new Intent(this, VehicleAddActivity.class);
			startActivityForResult(intent, 20);
		}
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; any list refresh after a child returns is left to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		if (_strTriggerEvent != null && _strTriggerEvent.equals("CHOOSE_VEHICLE")) {
			// 将所选车辆返回给调用方
			Intent intent = new Intent();
			// The row position is one past the index in _listData, so position 1 returns element
			// 0.
			intent.putExtra("vehicle", (VehicleAbstractInfo2) _listData.get(position - 1));
			setResult(RESULT_OK, intent);
			this.finish();
		} else {
			Intent intent = new Intent(this, VehicleDetailActivity.class);
			intent.putExtra("vehicleID", ((VehicleAbstractInfo2) _listData.get(position - 1)).getVehicleID());
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_search_activity: {
			// 打开车辆搜索
			intent = new Intent(this, VehicleSearchActivity.class);
			// 传参数
			intent.putExtra("CONDITIONS", getNiuDataParser());
			// Marks the search as scoped to my vehicles; the current parser is sent as the search
			// conditions.
			intent.putExtra("isMyVehicle", true);
			startActivityForResult(intent, 21);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		}
		case R.id.btn_add_activity: {
			intent = new Intent(this, VehicleAddActivity.class);
			// Uses request code 1, the same as the detail screen, while the automatic add on start
			// uses 20.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		}
		case R.id.btn_back_activity: {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		}
		}
	}
}
