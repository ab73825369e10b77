package com.pelvomex.xiaoniuandroid.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 选择结算公司（挂靠车辆的结算方）：按公司名称查询公司（接口1100），点选一家后以 companyInfo 返回 RESULT_OK
 */
public class SettleSelectorActiviy extends NiuBaseActivity implements SearchView.OnQueryTextListener {

	private ListView _listview = null;
	private SearchView _searchView = null;
	private TextView noDataTxt = null;
	private ArrayList<CompanyInfo> _listData = new ArrayList<CompanyInfo>();
	private ArrayAdapter<CompanyInfo> _adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settle_selector);
		((TextView) findViewById(R.id.activity_title)).setText("选择结算公司");
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewUtils.closeInputMethod(SettleSelectorActiviy.this);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		noDataTxt = (TextView) findViewById(R.id.noDataTxt);
		_listview = (ListView) findViewById(R.id.listView);
		_listview.setDivider(new ColorDrawable(getResources().getColor(R.color.g5)));
		_listview.setDividerHeight(ViewUtils.dip2px(this, 1));
		// 每行：公司名称；开户银行和账号
		_adapter = new ArrayAdapter<CompanyInfo>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, _listData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				CompanyInfo companyInfo = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(
						TextUtils.isEmpty(companyInfo.getAnyCompanyName()) ? "" : companyInfo.getAnyCompanyName());
				String strBank = (TextUtils.isEmpty(companyInfo.getOpeningBank()) ? "" : companyInfo.getOpeningBank())
						+ " " + (TextUtils.isEmpty(companyInfo.getBankAccount()) ? "" : companyInfo.getBankAccount());
				((TextView) view.findViewById(android.R.id.text2)).setText(strBank.trim());
				return view;
			}
		};
		_listview.setAdapter(_adapter);
		_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewUtils.closeInputMethod(SettleSelectorActiviy.this);
				getIntent().putExtra("companyInfo", _listData.get(position));
				setResult(RESULT_OK, getIntent());
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		_searchView = (SearchView) findViewById(R.id.search_view);
		_searchView.setIconifiedByDefault(false);
		_searchView.setOnQueryTextListener(this);
		_searchView.setSubmitButtonEnabled(true);

		doService("");
	}

	private void doService(String companyName) {
		NiuDataParser niuDataParser = new NiuDataParser(1100);
		niuDataParser.setData("companyName", companyName);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1100, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, jsonBody);
			return;
		}
		_listData.clear();
		if (!(jsonBody.get("content") instanceof JsonNull)) {
			JsonArray companies = (JsonArray) ((JsonObject) jsonBody.get("content")).get("arrCompanyInfo");
			ArrayList<CompanyInfo> resultListData = Utils.getListFromJson(companies,
					new TypeToken<ArrayList<CompanyInfo>>() {}.getType());
			if (resultListData != null) {
				_listData.addAll(resultListData);
			}
		}
		_adapter.notifyDataSetChanged();
		noDataTxt.setVisibility(_listData.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		doService(query == null ? "" : query.trim());
		ViewUtils.closeInputMethod(this);
		return true;
	}
}
