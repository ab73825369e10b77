package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * 拒绝结算：承运方申请结算后，委托方填写拒绝原因并提交（接口1223），成功后返回 RESULT_OK，订单详情重新加载
 */
public class SettlementRejectActivity extends NiuBaseActivity implements View.OnClickListener {

	private String _strOrderID = null;
	private EditText vDesc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settlement_reject);
		_strOrderID = getIntent().getStringExtra("orderID");

		((TextView) findViewById(R.id.activity_title)).setText("拒绝结算");
		((TextView) findViewById(R.id.btn_ok_activity)).setText("提交");
		vDesc = (EditText) findViewById(R.id.Desc);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_ok_activity).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok_activity:
		case R.id.btnSave:
			doCommit();
			break;
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	private void doCommit() {
		String desc = vDesc.getText().toString().trim();
		if (TextUtils.isEmpty(desc)) {
			Toast.makeText(this, "请填写拒绝结算的原因", Toast.LENGTH_LONG).show();
			return;
		}
		// 提交期间按钮不可用，失败时恢复
		findViewById(R.id.btn_ok_activity).setEnabled(false);
		findViewById(R.id.btnSave).setEnabled(false);
		NiuDataParser niuDataParser = new NiuDataParser(1223);
		niuDataParser.setData("orderID", _strOrderID);
		niuDataParser.setData("desc", desc);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1223, this);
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
		getIntent().putExtra("orderID", _strOrderID);
		setResult(RESULT_OK, getIntent());
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
