package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.VehicleTeamInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新增/修改车队：带 VehicleTeamInfo 时为修改，否则为新增；保存（接口1402）成功后返回 RESULT_OK，
 * 车队列表或车队详情据此重新加载
 */
public class VehicleTeamAddActivity extends NiuBaseActivity implements View.OnClickListener {

	private final int REQUEST_CODE_RELATION_TYPE = 1;
	private final int REQUEST_CODE_DEPARTMENT = 2;
	private final int REQUEST_CODE_PRINCIPAL = 3;

	private final String[] relationTypes = {"自有车队", "外协车队"};

	private NiuItem NiuTeamName, NiuRelationType, NiuManageDept, NiuTeamManagerName, NiuTeamManagerMobile,
			NiuTeamBank, NiuTeamBankAccount, niuTeamBankAccountName;
	private EditText vDesc;

	// 修改时的车队，新增时为 null
	private VehicleTeamInfo _vehicleTeamInfo = null;
	private Integer relationType = null;
	private String manageDeptID = null;
	private String managerUserID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_team_add);
		_vehicleTeamInfo = (VehicleTeamInfo) getIntent().getSerializableExtra("VehicleTeamInfo");

		((TextView) findViewById(R.id.activity_title)).setText(_vehicleTeamInfo == null ? "新增车队" : "修改车队");
		((TextView) findViewById(R.id.btn_ok_activity)).setText("保存");
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_ok_activity).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);

		NiuTeamName = (NiuItem) findViewById(R.id.NiuTeamName);
		NiuRelationType = (NiuItem) findViewById(R.id.NiuRelationType);
		NiuManageDept = (NiuItem) findViewById(R.id.NiuManageDept);
		NiuTeamManagerName = (NiuItem) findViewById(R.id.NiuTeamManagerName);
		NiuTeamManagerMobile = (NiuItem) findViewById(R.id.NiuTeamManagerMobile);
		NiuTeamBank = (NiuItem) findViewById(R.id.NiuTeamBank);
		NiuTeamBankAccount = (NiuItem) findViewById(R.id.NiuTeamBankAccount);
		niuTeamBankAccountName = (NiuItem) findViewById(R.id.niuTeamBankAccountName);
		vDesc = (EditText) findViewById(R.id.Desc);

		NiuRelationType.setOnClickListener(this);
		NiuManageDept.setOnClickListener(this);
		NiuTeamManagerName.setOnClickListener(this);

		if (_vehicleTeamInfo != null) {
			initData();
		}
	}

	/**
	 * 修改时带出原车队信息
	 */
	private void initData() {
		NiuTeamName.setEditContent(_vehicleTeamInfo.getTeamName());
		int nRelationType = _vehicleTeamInfo.getRelationType();
		if (nRelationType == 1 || nRelationType == 2) {
			relationType = nRelationType;
			NiuRelationType.setExtContent(relationTypes[nRelationType - 1]);
		}
		manageDeptID = _vehicleTeamInfo.getManageDeptID();
		NiuManageDept.setExtContent(TextUtils.isEmpty(_vehicleTeamInfo.getManageDept()) ? "" : _vehicleTeamInfo.getManageDept());
		managerUserID = _vehicleTeamInfo.getManager().getUserID();
		NiuTeamManagerName.setExtContent(TextUtils.isEmpty(_vehicleTeamInfo.getManager().getUserName()) ? ""
				: _vehicleTeamInfo.getManager().getUserName());
		NiuTeamManagerMobile.setExtContent(TextUtils.isEmpty(_vehicleTeamInfo.getManager().getMobile()) ? ""
				: _vehicleTeamInfo.getManager().getMobile());
		NiuTeamBank.setEditContent(_vehicleTeamInfo.getBank());
		NiuTeamBankAccount.setEditContent(_vehicleTeamInfo.getBankAccount());
		niuTeamBankAccountName.setEditContent(_vehicleTeamInfo.getBankAccountName());
		vDesc.setText(TextUtils.isEmpty(_vehicleTeamInfo.getDesc()) ? "" : _vehicleTeamInfo.getDesc());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.NiuRelationType:
			ArrayList<HashMap> list = new ArrayList<HashMap>();
			// 字典编码 1 自有车队，2 外协车队
			for (int i = 0; i < relationTypes.length; i++) {
				HashMap hash = new HashMap();
				hash.put("dict_code", "" + (i + 1));
				hash.put("dict_name", relationTypes[i]);
				list.add(hash);
			}
			NiuApplication.getInstance().getDictSelectedItemByData(this, true, "relationType", list, null,
					REQUEST_CODE_RELATION_TYPE);
			break;
		case R.id.NiuManageDept:
			NiuApplication.getInstance().getDictSelectedItemByNetwork(this, true, "department", getDictPara(false), null,
					REQUEST_CODE_DEPARTMENT);
			break;
		case R.id.NiuTeamManagerName:
			NiuApplication.getInstance().getDictSelectedItemByNetwork(this, true, "principal", getDictPara(true), null,
					REQUEST_CODE_PRINCIPAL);
			break;
		case R.id.btn_ok_activity:
		case R.id.btnSave:
			doCommit();
			break;
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 部门、负责人查询条件：本公司；选了部门时负责人只查该部门
	 */
	private ArrayList<HashMap<String, Object>> getDictPara(boolean isPrincipal) {
		ArrayList<HashMap<String, Object>> arrPara = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hmPara = new HashMap<String, Object>();
		hmPara.put("companyID", NiuApplication.getInstance().getCurrentUserCompanyID());
		if (isPrincipal && !TextUtils.isEmpty(manageDeptID)) {
			hmPara.put("orgID", manageDeptID);
		}
		arrPara.add(hmPara);
		return arrPara;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		HashMap<String, Object> info = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
		if (info == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_RELATION_TYPE:
			relationType = Integer.parseInt(info.get("dict_code").toString());
			NiuRelationType.setExtContent((String) info.get("dict_name"));
			break;
		case REQUEST_CODE_DEPARTMENT:
			// 部门：dict_code 为部门ID
			String strDeptID = (String) info.get("dict_code");
			if (strDeptID != null && !strDeptID.equals(manageDeptID)) {
				// 换了部门，原负责人不一定属于新部门，需重新选择
				managerUserID = null;
				NiuTeamManagerName.setExtContent("");
				NiuTeamManagerMobile.setExtContent("");
			}
			manageDeptID = strDeptID;
			NiuManageDept.setExtContent((String) info.get("dict_name"));
			break;
		case REQUEST_CODE_PRINCIPAL:
			// 负责人：dict_code 为用户ID，dict_id 为手机号
			managerUserID = (String) info.get("dict_code");
			NiuTeamManagerName.setExtContent((String) info.get("dict_name"));
			NiuTeamManagerMobile.setExtContent((String) info.get("dict_id"));
			break;
		default:
			break;
		}
	}

	private void doCommit() {
		if (!ViewUtils.doVerify(this)) {
			return;
		}
		findViewById(R.id.btn_ok_activity).setEnabled(false);
		findViewById(R.id.btnSave).setEnabled(false);

		HashMap<String, Object> manager = new HashMap<String, Object>();
		manager.put("userID", managerUserID);
		manager.put("userName", NiuTeamManagerName.getExtContentText());
		manager.put("mobile", NiuTeamManagerMobile.getExtContentText());

		String desc = vDesc.getText().toString().trim();
		NiuDataParser niuDataParser = new NiuDataParser(1402);
		niuDataParser.setData("teamID", _vehicleTeamInfo == null ? null : _vehicleTeamInfo.getTeamID());
		niuDataParser.setData("teamName", NiuTeamName.getEditContent());
		niuDataParser.setData("relationType", relationType);
		niuDataParser.setData("manageDeptID", manageDeptID);
		niuDataParser.setData("manageDept", TextUtils.isEmpty(NiuManageDept.getExtContentText()) ? null
				: NiuManageDept.getExtContentText());
		niuDataParser.setData("manager", manager);
		niuDataParser.setData("bank", NiuTeamBank.getEditContent());
		niuDataParser.setData("bankAccount", NiuTeamBankAccount.getEditContent());
		niuDataParser.setData("bankAccountName", niuTeamBankAccountName.getEditContent());
		niuDataParser.setData("desc", TextUtils.isEmpty(desc) ? null : desc);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1402, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			findViewById(R.id.btn_ok_activity).setEnabled(true);
			findViewById(R.id.btnSave).setEnabled(true);
			ViewUtils.alertMessage(this, jsonBody);
			return;
		}
		setResult(RESULT_OK, new Intent());
		finish();
		overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
	}
}
