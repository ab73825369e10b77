/*
 * Shows one centre's details, fetched from the server with request code 704 using the centreID and
 * centreName from the launching intent. setResultJsonData maps the reply's content.centreInfo onto
 * a CentreInfo, and pullDataToView fills the read-only rows from it. The edit button opens
 * CentreAddActivity with that CentreInfo under request code 1. When the edit comes back saved, the
 * details are fetched again, and isUpdate makes leaving the screen return RESULT_OK.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CentreBizInfo;
import com.pelvomex.xiaoniuandroid.model.CentreInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

/**
 * 描述:网点详细信息
 */
public class CentreDetailActivity extends NiuBaseActivity implements
		View.OnClickListener {
	/** 界面组件：城市 **/
	private NiuItem niCentreCity;
	/** 界面组件：街道 **/
	private NiuItem niCentreAddress;
	/** 界面组件：联系人 **/
	private NiuItem niCentreName;
	/** 界面组件：联系电话 **/
	private NiuItem niCentreMobile;
	/** 界面组件：网点类型 **/
	private NiuItem niCentreType;
	/** 界面组件：业务范围 **/
	private NiuItem niCentreBizInfo;
	/** 界面组件：描述 **/
	private TextView tvCentreDesc;
	/** 底部：进入下一个操作的按钮对象 **/
	private Button btnGo;

	/**
	 * Set once an edit has been saved; the back button and the back key then return RESULT_OK to
	 * the caller.
	 */
	private boolean isUpdate;
	private NiuDataParser _niuDataParser = null;
	private CentreInfo _centreInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_detail);
		// Views are bound before the request is sent, so the reply can fill them.
		initView();
		_niuDataParser = new NiuDataParser(704);
		_niuDataParser.setData("centreID", getIntent().getStringExtra("centreID"));
		_niuDataParser.setData("centreName", getIntent().getStringExtra("centreName"));

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
				704, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 编辑网点保存成功时返回结果码1
		if (resultCode == RESULT_OK || resultCode == 1) {
			switch (requestCode) {
			case 1:
				isUpdate = true;
				// A new parser with the same intent IDs as in onCreate, so the reload fetches the
				// same centre.
				_niuDataParser = new NiuDataParser(704);
				_niuDataParser.setData("centreID", getIntent().getStringExtra("centreID"));
				_niuDataParser.setData("centreName", getIntent().getStringExtra("centreName"));
				// Stays hidden until pullDataToView shows it after a successful reply.
				findViewById(R.id.container).setVisibility(View.GONE);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(704, this);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (isUpdate) {
			setResult(RESULT_OK, getIntent());
		}
		super.onBackPressed();
	}

	/**
	 * 描述:获取并解析返回的json数据
	 * 
	 * @param resultData
	 *            返回的json数据
	 * */
	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// Success means the body's code is 0 or more; otherwise the server message is shown and
		// the rows keep what they had.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			JsonObject jsonDriverInfo = null;
			JsonObject jsonContent = !(jsonBody.get("content") instanceof JsonNull) ? (JsonObject) jsonBody
					.get("content") : null;

            // The centreInfo object inside content is turned into a CentreInfo through
            // Utils.getObjectFromJson.
            jsonDriverInfo = (JsonObject) jsonContent.get("centreInfo");
            _centreInfo = Utils.getObjectFromJson(jsonDriverInfo, CentreInfo.class);


			pullDataToView();

		} else {
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * 描述：加载数据
	 */
	public void pullDataToView() {
		// With no CentreInfo, nothing is shown and the container's visibility is left as it was.
		if (_centreInfo != null) {

			findViewById(R.id.container).setVisibility(View.VISIBLE);
			
			String cityName = null;
			String address = null;
			// Address and contact are optional here; if either is missing, its rows get null.
			if (_centreInfo.getAddressInfo() != null) {
				cityName = _centreInfo.getAddressInfo().getCityShortName();
				address = _centreInfo.getAddressInfo().getFullAddress();
			}
			String name = null;
			String mobile = null;
			LinkmanInfo linkmanInfo = _centreInfo.getLinkmanInfo();
			if (linkmanInfo != null) {
				name = linkmanInfo.getName();
				mobile = linkmanInfo.getMobile();
			}

			String desc = null;
			String centreType = null;

            centreType = _centreInfo.getCentreType();
			desc = _centreInfo.getDesc();


			// Empty values are passed as null rather than "".
			niCentreCity.setContents(TextUtils.isEmpty(cityName) ? null
					: DisplayUtils.getCityShortName(cityName));
			niCentreAddress.setContents(TextUtils.isEmpty(address) ? null
					: address);
			niCentreName.setContents(TextUtils.isEmpty(name) ? null : name);
			niCentreMobile.setContents(TextUtils.isEmpty(mobile) ? null
					: mobile);
			niCentreType.setContents(TextUtils.isEmpty(centreType) ? null
					: centreType);
            ArrayList<CentreBizInfo> arrCentreBizInfo=_centreInfo.getArrCentreBizInfo();
            StringBuffer sb = new StringBuffer();
            // Business names are joined with " | ", e.g. "A" and "B" give "A | B"; an empty list
            // gives null contents.
            for(int i=0;i<arrCentreBizInfo.size();i++){
                sb.append(arrCentreBizInfo.get(i).getCentreBiz());
                if(i!=(arrCentreBizInfo.size()-1)){
                    sb.append(" | ");
                }
            }
			niCentreBizInfo.setContents(TextUtils.isEmpty(sb.toString()) ? null
					: sb.toString());
			tvCentreDesc.setText(TextUtils.isEmpty(desc) ? null : desc);
		}

	}

	/**
	 * 描述:初始化界面组件，并绑定事件
	 */
	private void initView() {
		// 设置标题
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isUpdate) {
					setResult(RESULT_OK, getIntent());
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		View btn_modify_activity = findViewById(R.id.btn_edit_activity);
		btn_modify_activity.setOnClickListener(this);
		niCentreCity = (NiuItem) findViewById(R.id.niCentreCity);
		niCentreAddress = (NiuItem) findViewById(R.id.niCentreAddress);
		niCentreName = (NiuItem) findViewById(R.id.niCentreName);
		niCentreMobile = (NiuItem) findViewById(R.id.niCentreMobile);
		niCentreType = (NiuItem) findViewById(R.id.niCentreType);
		niCentreBizInfo = (NiuItem) findViewById(R.id.niCentreBizInfo);
		tvCentreDesc = (TextView) findViewById(R.id.tvCentreDesc);
		btnGo = (Button) findViewById(R.id.btnGo);

		btnGo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit_activity:
			Intent intent = new Intent(this, CentreAddActivity.class);
			// If no reply has arrived yet, _centreInfo is null and CentreAddActivity opens in
			// new-centre mode.
			intent.putExtra("CentreInfo", _centreInfo);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		}

	}

}
