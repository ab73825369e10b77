/*
 * Searches companies on the server under service 7101 and lists them so one can be chosen for
 * charge collection settings. In the search box, the search action with non-blank text sets
 * companyName and requests again, and emptying the box clears the name and requests again.
 * setResultJsonData rebuilds _listData, which the adapter shares, and shows a no-data message when
 * nothing came back. A tapped company opens ChargeCollectionPersonSettingActivity, and if that
 * screen returns RESULT_OK this one finishes with RESULT_OK as well.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.databridge.PlatformCompanyListQryAdapter;
import com.pelvomex.xiaoniuandroid.model.CompanyQryParamInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 运费代收设置,第一步
 */
public class ChargeCollectionAddListActivity extends NiuBaseActivity implements View.OnClickListener {

	private NiuDataParser _niuDataParser = null;

	protected EmptyLayout mErrorLayout = null;

	/**
	 * Received as chargeCollectionType and passed on unchanged to the settings screen.
	 */
	String chargeCollectinTypeId;

	private PullToRefreshListView _pullToRefreshListView = null;;

	PlatformCompanyListQryAdapter platformCompanyListQryAdapter;

	/**
	 * The adapter is built on this list object, so it is only cleared and refilled, never
	 * reassigned.
	 */
	private ArrayList<CompanyQryParamInfo> _listData = new ArrayList<CompanyQryParamInfo>();

	EditText search_view;
	private final int ACTIVITY_RESULT_CODE = 2;

	/**
	 * 主入口程序，设置内容视图
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_collection_add_list);

		initView();

	}

	private void initView() {
		chargeCollectinTypeId = getIntent().getStringExtra("chargeCollectionType");

		_niuDataParser = new NiuDataParser(7101);
		search_view = ((EditText) this.findViewById(R.id.search_view));
		this.findViewById(R.id.btn_back_activity).setOnClickListener(this);
		this.findViewById(R.id.btn_ok_activity).setVisibility(View.GONE);
		((TextView) this.findViewById(R.id.activity_title)).setText("根据货主设定运费代收");
		search_view.setHint("公司名称");
		search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search IME action with non-blank text triggers a request, and the
				// trimmed text is what gets sent, so "  abc " becomes "abc".
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						&& !"".equals(((TextView) search_view).getText().toString().trim())) {
					mErrorLayout.setErrorType(2);
					_niuDataParser.setData("companyName", ((TextView) search_view).getText().toString().trim());
					requestData();
				}
				return false;
			}
		});

		search_view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchStr = s.toString();
				// Only a truly empty box triggers a request here, so deleting everything reloads
				// with companyName set to null without pressing search; leaving just spaces does
				// not.
				if ("".equals(searchStr)) {
					mErrorLayout.setErrorType(2);
					_niuDataParser.setData("companyName", null);
					requestData();
				}

			}
		});
		// initList runs before requestData because the response handler uses the mErrorLayout and
		// adapter it sets up.
		initList();

		requestData();
	}

	private void initList() {
		// 错误图层
		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		_pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.driver_list);
		// Pull gestures are off, so the list only reloads through requestData.
		_pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// 填写公司列表
		platformCompanyListQryAdapter = new PlatformCompanyListQryAdapter(this,
				R.layout.charge_collection_owner_item, _listData);
		_pullToRefreshListView.setAdapter(platformCompanyListQryAdapter);
		_pullToRefreshListView.getRefreshableView().setDivider(
				new ColorDrawable(getResources().getColor(R.color.g4)));
		_pullToRefreshListView.getRefreshableView().setDividerHeight(ViewUtils.dip2px(this, 1));
		_pullToRefreshListView.setClickable(false);
		// A cache color hint of 0 is transparent, which avoids a solid background showing behind
		// rows while scrolling.
		_pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
		if (mErrorLayout != null) {
			mErrorLayout.setErrorType(2);
		}

		_pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击进入代收设置
				Intent intent = new Intent(ChargeCollectionAddListActivity.this,
						ChargeCollectionPersonSettingActivity.class);
				intent.putExtra("chargeCollectinTypeId", chargeCollectinTypeId);
				// The position is reduced by one before indexing _listData, so row 1 maps to
				// _listData.get(0).
				intent.putExtra("CompanyInfo", (Serializable) _listData.get(position - 1));
				startActivityForResult(intent, ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});

	}

	private void requestData() {
		// 向服务器提交数据
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7101, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity:
			finish();
			break;
		}
	}

	/**
	 * 从网络获取到数据，并进行显示
	 * 
	 * @param resultData
	 * @param nService
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		// Error type 4 is set for every response before the body is checked; type 2 was set when
		// the request was made.
		mErrorLayout.setErrorType(4);
		JsonObject body = null;
		if (resultData != null) {
			body = (JsonObject) resultData.get("body");
		}
		// On failure the previous rows stay on screen, and ViewUtils.alertMessage receives the
		// body, which may be null here.
		if (body == null || body.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, body);
			return;
		}
		// Clearing before parsing means a successful response with null content or a null array
		// ends as an empty list.
		_listData.clear();
		if (!(body.get("content") instanceof JsonNull)) {
			JsonObject content = null;
			switch (nService) {
			case 7101:
				if (!(body.get("content") instanceof JsonNull)) {
					content = (JsonObject) body.get("content");
				}
				if (content != null && !(content.get("arrCompanyQryParamInfo") instanceof JsonNull)) {
					JsonArray companyList = (JsonArray) content.get("arrCompanyQryParamInfo");

					// 将返回的JSON数组转为ArryList<Model>
					ArrayList<CompanyQryParamInfo> resultListData = (ArrayList<CompanyQryParamInfo>) Utils
							.getListFromJson(companyList, new TypeToken<ArrayList<CompanyQryParamInfo>>() {
							}.getType());

					if (resultListData != null && resultListData.size() > 0) {
						_listData.addAll(resultListData);
					}
				}
				break;
			default:
			}
		}
		platformCompanyListQryAdapter.notifyDataSetChanged();

		// An empty result switches the error layout to type 7 with an invitation message instead
		// of leaving a blank list.
		if (_listData == null || _listData.size() == 0) {
			mErrorLayout.setNoDataContent("平台上没有找到该用户，您可以邀请TA来注册！");
			mErrorLayout.setErrorType(7);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from the settings screen closes this step too and passes RESULT_OK back to
		// its caller; other results keep this screen open.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}

	}

}
