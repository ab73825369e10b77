/*
 * Lets the user create a new centre or edit an existing one, then sends it to the server under
 * request code 701. onCreate picks the mode from the CentreInfo extra and seeds a NiuDataParser.
 * That parser prefills the form in initView and later carries the request body. Type, business and
 * city are chosen on other screens through NiuApplication, and onActivityResult writes each pick
 * back into the form, keeping IDs in view tags and fields. doCommit checks the form,
 * prepareSubmitData copies the fields into the parser, and setResultJsonData closes the screen on
 * success or re-enables it on failure.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CentreBizInfo;
import com.pelvomex.xiaoniuandroid.model.CentreInfo;
import com.pelvomex.xiaoniuandroid.model.CentreTypeInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:新增网点
 */

public class CentreAddActivity extends NiuBaseActivity implements
		View.OnClickListener {
	/** 系统数据字典：网点类型 **/
	private static final int REQUEST_CODE_CENTRE_TYPE=2;
	/** 系统数据字典：主营业务 **/
	private static final int REQUEST_CODE_CENTRE_BIZINFO=3;
	/** 取得联系人信息 **/
	private static final int REQUEST_CODE_LINKMAN_FAHUOREN = 0;
	/** 城市信息 **/
	private static final int REQUEST_CODE_DEPART = 1;

	/**
	 * On the type, business and city rows, the view tag holds the chosen ID while the contents
	 * show the name.
	 */
	private NiuItem niAddCentreName;
	private NiuItem niAddCentreType;
	private NiuItem niAddCentreBizInfo;
	private NiuItem niAddCentreCity;
	private NiuItem niAddCentreAddress;
	private NiuItem niAddCentreContacts;
	private NiuItem niAddCentreMobile;
	private NiuItem niAddCentreDesc;
	private Button btnGo = null;


	private LinkmanInfo linkmanInfo = null;
	private CentreInfo _centreInfo = null;
	private NiuDataParser _niuDataParser = null;
	/**
	 * True when a CentreInfo extra arrived. It decides whether the form is prefilled, whether
	 * centreID is kept on submit, and which result code is returned.
	 */
	private boolean _bIsUpdate;
    /**
     * Null until a business pick returns; prepareSubmitData then falls back to the parser's
     * arrCentreBizInfo list.
     */
    private ArrayList<CentreBizInfo> arrCentreBizModeInfo =null;

	/**
	 * Passed to the type picker as the preselected item; set from the loaded centre or from the
	 * latest pick.
	 */
	String centretypeId = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_add);
		// Uses request code 701, the same code as the NiuAsyncHttp in doCommit, whose body is this
		// parser's getData().
		_niuDataParser = new NiuDataParser(701);
		_centreInfo = (CentreInfo) getIntent().getSerializableExtra("CentreInfo");
		if(_centreInfo != null) {
			_bIsUpdate = true;
			// Fills the parser from the passed centre so initView can read its name, type,
			// business list, address, contact and description back by key.
			_niuDataParser.initData(_centreInfo);
		}
		else{
			// A new centre starts with an empty business list, so initView's loop and the business
			// picker get a list to call size() on.
			ArrayList<CentreBizInfo> arrCentreBizModeInfo = new ArrayList<CentreBizInfo>();
			_niuDataParser.setData("arrCentreBizInfo",arrCentreBizModeInfo);
		}
		// Must run after the parser is seeded, because initView reads its values from it.
		initView();
	}

	/**
	 * 描述:初始化界面组件，并绑定事件
	 */
	private void initView() {
		// 设置标题
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_cancel_activity = findViewById(R.id.btn_cancel_activity);
		btn_cancel_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Cancelling sets no result, so the calling screen sees the default result.
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}
		});
		View btn_save_activity = findViewById(R.id.btn_save_activity);
		// The title-bar save button and btnGo both reach doCommit through onClick.
		btn_save_activity.setOnClickListener(this);

		niAddCentreName = (NiuItem) findViewById(R.id.niAddCentreName);
		niAddCentreType = (NiuItem) findViewById(R.id.niAddCentreType);
		niAddCentreBizInfo = (NiuItem)findViewById(R.id.niAddCentreBizInfo);
		niAddCentreCity = (NiuItem) findViewById(R.id.niAddCentreCity);
		niAddCentreAddress = (NiuItem) findViewById(R.id.niAddCentreAddress);
		niAddCentreContacts = (NiuItem) findViewById(R.id.niAddCentreContacts);
		niAddCentreMobile = (NiuItem) findViewById(R.id.niAddCentreMobile);
		niAddCentreDesc = (NiuItem) findViewById(R.id.niAddCentreDesc);
		btnGo = (Button) findViewById(R.id.btnGo);


		String _niAddCentreName =(String)_niuDataParser.getDataByKey("centreName");
		String _centreType = (String)_niuDataParser.getDataByKey("centreType");
		String _centreTypeId = (String)_niuDataParser.getDataByKey("centreTypeID");


		@SuppressWarnings("unchecked")
        ArrayList<CentreBizInfo> _centreBizInfo = (ArrayList<CentreBizInfo>)_niuDataParser.getDataByKey("arrCentreBizInfo");
		StringBuffer arrBizModeInfos = new StringBuffer();
		StringBuffer arrBizModeInfoMode = new StringBuffer();

		// Joins the business names with " | ", e.g. names "A" and "B" give "A | B"; an empty list
		// gives "".
		for (int i = 0; i < _centreBizInfo.size(); i++) {
			arrBizModeInfos.append(_centreBizInfo.get(i).getCentreBiz());
			arrBizModeInfoMode.append(_centreBizInfo.get(i).getCentreBizID());
			if (i != (_centreBizInfo.size() - 1)) {
				arrBizModeInfos.append(" | ");
				arrBizModeInfoMode.append(",");
			}
		}

		AddressInfo addressInfo = (AddressInfo) _niuDataParser
				.getDataByKey("addressInfo");
		LinkmanInfo linkmanInfo = (LinkmanInfo) _niuDataParser
				.getDataByKey("linkmanInfo");
		String desc = (String) _niuDataParser.getDataByKey("desc");

		// Only edit mode prefills. A new form starts blank, and its type and city rows have no tag
		// until something is picked.
		if(_bIsUpdate) {
            centretypeId = _centreTypeId;
			// The loaded type and city are submitted unless others are picked.
			niAddCentreType.setTag(_centreTypeId);
			niAddCentreCity.setTag(addressInfo.getCityCode());
			// orEmpty turns a null value into an empty field rather than the text "null".
			niAddCentreName.setEditContent(orEmpty(_niAddCentreName));
			niAddCentreType.setContents(orEmpty(_centreType));
			niAddCentreBizInfo.setContents(""+arrBizModeInfos.toString());
			niAddCentreCity.setContents(orEmpty(
					DisplayUtils.getCityShortName(addressInfo
					.getCityShortName())));
			niAddCentreAddress.setEditContent(orEmpty(addressInfo.getAddress()));
			niAddCentreContacts.setEditContent(orEmpty(linkmanInfo.getName()));
			niAddCentreMobile.setEditContent(orEmpty(linkmanInfo.getMobile()));
			niAddCentreDesc.setEditContent(orEmpty(desc));

		}

		niAddCentreType.setOnClickListener(this);
		niAddCentreBizInfo.setOnClickListener(this);
		niAddCentreCity.setOnClickListener(this);
		// Only the contact row's icon opens the contact picker; its result comes back as request
		// code 0.
		niAddCentreContacts
				._operationIcon
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((NiuApplication) getApplication()).getLinkman(
								CentreAddActivity.this,
								REQUEST_CODE_LINKMAN_FAHUOREN);
					}
				});
		btnGo.setOnClickListener(this);
	}

	/**
	 * Example: null gives "", the number 5 gives "5".
	 */
	private static String orEmpty(Object o) {
		return o == null ? "" : "" + o;
	}

	/**
	 * onActivityResult方法 请结合NiuApplication进行处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no Intent leaves the form unchanged.
		if (data != null) {
			@SuppressWarnings("unchecked")
            ArrayList<HashMap<String, Object>> arrBizModeInfo = null;
            switch (requestCode) {
			case REQUEST_CODE_LINKMAN_FAHUOREN:
				linkmanInfo = (LinkmanInfo) data
						.getSerializableExtra("LINKMAN");
				// Also stored in the parser under "consignorInfo". Submission rebuilds linkmanInfo
				// from the contact and mobile fields, so any text edited after the pick is what
				// gets sent.
				_niuDataParser.setData("consignorInfo", linkmanInfo);
				niAddCentreContacts.setEditContent(linkmanInfo.getName());
				niAddCentreMobile.setEditContent(linkmanInfo.getMobile());
				break;
			case REQUEST_CODE_DEPART:
				// prepareSubmitData reads the city code from this tag; the row shows the name
				// shortened by DisplayUtils.
				niAddCentreCity.setTag(data
						.getStringExtra("CITY_CODE"));
				niAddCentreCity
						.setContents(DisplayUtils.getCityShortName(data
								.getStringExtra("CITES_NAME")));
				break;
			case REQUEST_CODE_CENTRE_TYPE:
				@SuppressWarnings("unchecked")
                HashMap<String, Object> niCentreModeInfo = (HashMap<String, Object>)data.getSerializableExtra("DICT_CHECKED_ITEM");
				CentreTypeInfo centreTypeInfo = new CentreTypeInfo();
				centreTypeInfo.setCentreTypeId(""+niCentreModeInfo.get("dict_id"));
				centreTypeInfo.setCentreTypeValue((String)niCentreModeInfo.get("dict_name"));
				_niuDataParser.setData("centreTypeInfo", centreTypeInfo);

                // Remembered so the next time the type picker opens, this item is preselected.
                centretypeId = centreTypeInfo.getCentreTypeId();

				// The tag holds the raw dict_id object; prepareSubmitData calls toString on it.
				niAddCentreType.setTag(niCentreModeInfo.get("dict_id"));
				niAddCentreType.setContents(centreTypeInfo.getCentreTypeValue());

				break;
			case REQUEST_CODE_CENTRE_BIZINFO:
				// A new list each time, so a pick replaces the earlier selection instead of adding
				// to it.
				arrCentreBizModeInfo =new ArrayList<CentreBizInfo>();
				arrBizModeInfo = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("DICT_CHECKED_ITEM");

				String strDeliveryModeDisplay = "";
				String strDeliveryModeTag = "";
				for (int i = 0; i < arrBizModeInfo.size(); i++) {
					CentreBizInfo centreBizInfo = new CentreBizInfo();
					centreBizInfo.setCentreBizID((String)arrBizModeInfo.get(i).get("dict_id"));
					centreBizInfo.setCentreBiz((String)arrBizModeInfo.get(i).get("dict_name"));
					arrCentreBizModeInfo.add(centreBizInfo);
					// Puts separators before every item after the first. Example: ids "1","2" and
					// names "A","B" give tag "1,2" and display "A | B".
					if (strDeliveryModeDisplay.length() > 0) {
						strDeliveryModeDisplay += " | ";
						strDeliveryModeTag += ",";
					}
					strDeliveryModeTag += centreBizInfo.getCentreBizID();
					strDeliveryModeDisplay += centreBizInfo.getCentreBiz();
				}
				// The parser list is updated too, so the next time the business picker opens,
				// these IDs are preselected.
				_niuDataParser.setData("arrCentreBizInfo",arrCentreBizModeInfo);
				niAddCentreBizInfo.setTag(strDeliveryModeTag);
				niAddCentreBizInfo.setContents(strDeliveryModeDisplay);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Single selection (true) from the "outlets_type" dictionary, with the current type ID
		// preselected.
		case R.id.niAddCentreType:
			((NiuApplication) getApplication()).getDictSelectedItem(
					this,
					true,
					"outlets_type",
					centretypeId,
					REQUEST_CODE_CENTRE_TYPE);
			break;
		case R.id.niAddCentreBizInfo:
			 @SuppressWarnings("unchecked")
	            ArrayList<CentreBizInfo> _arrCentreBizInfo=(ArrayList<CentreBizInfo>) _niuDataParser.getDataByKey("arrCentreBizInfo");
			                // The IDs in the parser's current business list become the
			                // preselection for the multi-selection (false) picker.
			                ArrayList<String> arrDeliveryMode = new ArrayList<String>();
				for(int i=0;i<_arrCentreBizInfo.size();i++){
					arrDeliveryMode.add(_arrCentreBizInfo.get(i).getCentreBizID());
				}	

			((NiuApplication) getApplication()).getDictSelectedItem(
					this,
					false,
					"outlets_business",
					arrDeliveryMode,
					REQUEST_CODE_CENTRE_BIZINFO);
			break;
		case R.id.niAddCentreCity:
			((NiuApplication) getApplication()).getCity(this,
					3, REQUEST_CODE_DEPART);
			break;
		case R.id.btnGo:
		case R.id.btn_save_activity:
			doCommit();
			break;
		}
	}

	/**
	 * 描述:序列号提交数据请求网络请求
	 */
	public void doCommit() {
		// 数据验证
		if (ViewUtils.doVerify(this)) {
			// Both save buttons are disabled and the container hidden while the request is
			// pending; setResultJsonData restores them if it fails.
			findViewById(R.id.btn_save_activity).setEnabled(false);
			findViewById(R.id.btnGo).setEnabled(false);
			findViewById(R.id.container).setVisibility(View.GONE);
			// Must come before doCommunicate, because getData() sends what this step writes.
			prepareSubmitData();
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
					701, this);
			niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		}
	}

	/**
	 * 描述:准备请求网络数据
	 */
	public void prepareSubmitData() {
        String _centreName = niAddCentreName.getEditContent();

		// The city code is the tag: the loaded centre's, or the one picked.
		String cityCode = niAddCentreCity.getTag().toString();
		String city = niAddCentreCity.getContentText();
		String address = niAddCentreAddress.getEditContent();
		String name = niAddCentreContacts.getEditContent();
		String mobile = niAddCentreMobile.getEditContent();
		String _desc = niAddCentreDesc.getEditContent();
        // Always true, so every submitted centre carries isPublic true.
        boolean isPublic = true;

		// The type ID is the tag: the loaded centre's, or the one picked.
		String _centreTypeID =niAddCentreType.getTag().toString();
		List<String> list = new ArrayList<String>();
		// A selection made on this screen goes into arrCentreBizID; in edit mode with no new
		// pick, the loaded list is sent.
		if(arrCentreBizModeInfo==null) {
			arrCentreBizModeInfo = (ArrayList<CentreBizInfo>) _niuDataParser.getDataByKey("arrCentreBizInfo");
		}
		if(arrCentreBizModeInfo!=null&&arrCentreBizModeInfo.size()>0) {
			for(int i=0;i<arrCentreBizModeInfo.size();i++) {
				list.add(arrCentreBizModeInfo.get(i).getCentreBizID());
			}
		}

		AddressInfo addressInfo = new AddressInfo();
		// Here and below, empty field text is sent as null rather than "".
		addressInfo.setCityCode(TextUtils.isEmpty(cityCode) ? null : cityCode);
		addressInfo.setCityShortName(city);
		addressInfo.setAddress(address);

		LinkmanInfo linkmanInfo = new LinkmanInfo();
		linkmanInfo.setName(TextUtils.isEmpty(name) ? null : name);
		linkmanInfo.setMobile(TextUtils.isEmpty(mobile) ? null : mobile);

        // Always empty, so bizTime is always sent as null.
        String bizTime ="";
		String desc = TextUtils.isEmpty(_desc) ? null : _desc;
		// Edit mode keeps the centreID that initData loaded; a new centre sends a null centreID.
		if (_bIsUpdate) {
			_niuDataParser.setData("centreID",_niuDataParser.getDataByKey("centreID"));
		} else {
			_niuDataParser.setData("centreID", null);
		}
		_niuDataParser.setData("centreName", TextUtils.isEmpty(_centreName) ? null : _centreName);
		_niuDataParser.setData("isPublic", isPublic);
		_niuDataParser.setData("centreTypeID", TextUtils.isEmpty(_centreTypeID) ? null : _centreTypeID);
		_niuDataParser.setData("arrCentreBizID",list);

		_niuDataParser.setData("addressInfo", addressInfo);
		_niuDataParser.setData("linkmanInfo", linkmanInfo);
		_niuDataParser.setData("bizTime", TextUtils.isEmpty(bizTime) ? null : bizTime);
		_niuDataParser.setData("desc", TextUtils.isEmpty(desc) ? null : desc);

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
		// Success means the body's code is 0 or more; a missing body counts as failure.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			if(_bIsUpdate) {
				Intent intent = new Intent();
				// Edit mode returns result code 1, which CentreDetailActivity accepts along with
				// RESULT_OK; a new centre returns RESULT_OK with the launching intent.
				setResult(1, intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				setResult(RESULT_OK, getIntent());
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}

		} else {
			// Undoes doCommit's lockout so the user can correct the form and save again.
			findViewById(R.id.btn_save_activity).setEnabled(true);
			findViewById(R.id.btnGo).setEnabled(true);
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

}
