/*
 * Lists the members of the user's company for a given memberType, fetched with service 1600, and
 * lets the user pick one. A single parser holds the query conditions. It is passed to the search
 * screen, and the edited copy that comes back replaces it and triggers a new query. Tapping a row
 * returns the chosen MemberInfo to the caller with result code 1.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.MemberInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class FrequentAddressActivity extends NiuBaseActivity {
	private LinearLayout btn_search_activity;
	private NiuAdapter _niuAdapter = null;
	private ListView _listview = null;
	/**
	 * Request code for the search screen; onActivityResult matches it.
	 */
	final int ACTIVITY_DRIVER_SEARCH = 1;
	private ArrayList<MemberInfo> _listData = new ArrayList<MemberInfo>();
	/**
	 * Current query conditions: memberType and company fields, plus any filters set on the search
	 * screen.
	 */
	private NiuDataParser _niuDataParser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freguent_address);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		// A non-empty title extra overrides the activity's own title.
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			activity_title.setText(title);
		} else {
			activity_title.setText(this.getTitle());
		}
		btn_search_activity = (LinearLayout) findViewById(R.id.btn_search_activity);
		btn_search_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FrequentAddressActivity.this,
						FrequentAddressSearchActivity.class);
				// Passes the current conditions so the search form can prefill its fields.
				intent.putExtra("CONDITIONS", _niuDataParser);
				startActivityForResult(intent, ACTIVITY_DRIVER_SEARCH);
				FrequentAddressActivity.this.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_none);
			}
		});
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ViewUtils.closeInputMethod(FrequentAddressActivity.this);
				FrequentAddressActivity.this.finish();
				FrequentAddressActivity.this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		// The initial query is filtered by memberType from the intent and by the user's company ID
		// and name.
		_niuDataParser = new NiuDataParser(1600);
		_niuDataParser.setData("memberType", getIntent().getStringExtra("memberType"));
		UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
		_niuDataParser.setData("companyId", userInfo.getCompanyInfo().getCompanyID());
		_niuDataParser.setData("companyName", userInfo.getCompanyInfo().getCompanyName());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1600,
				this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		_listview = (ListView) findViewById(R.id.listView);
		_listview.setDivider(new ColorDrawable(getResources().getColor(R.color.g5)));
		_listview.setDividerHeight(ViewUtils.dip2px(this, 1));
		_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = getIntent();//取得起始Intent
				// The position indexes _listData directly, which works because the adapter is
				// built on the same list.
				intent.putExtra("frequentAress", (Serializable)_listData.get(position));
				// Uses result code 1 rather than RESULT_OK (-1), so the caller must check for 1.
				setResult(1, intent);//放入回传资料
				finish();
				FrequentAddressActivity.this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		// The adapter shares _listData, so clearing or adding to the list and then calling
		// notifyDataSetChanged refreshes the rows.
		_niuAdapter = new NiuAdapter(1600, _listData, this);
		_listview.setAdapter(_niuAdapter);
		_listview.setTextFilterEnabled(true);
	}

	/**
	 * Handles a 1600 response: an error shows an alert and keeps the list, and a success replaces
	 * the list with the returned members.
	 */
	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}

		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, jsonBody);
			return;
		}
		try {
			// A null content means there are no records. The list is emptied and the search bar is
			// left as it was.
			if(jsonBody.get("content") instanceof JsonNull){
				// 无收(发)货人记录
				_listData.clear();
				_niuAdapter.notifyDataSetChanged();
				return;
			}
			// Clears the list first, so each response replaces the previous results instead of
			// appending to them.
			_listData.clear();
			JsonObject content = null;
			if (jsonBody.get("content") instanceof JsonNull == false) {
				content = (JsonObject) jsonBody.get("content");
			}
			JsonArray jsonArray = (JsonArray) content.get("arrMemberInfo");
			ArrayList<MemberInfo> resultListData = Utils.getListFromJson(jsonArray,
					new TypeToken<ArrayList<MemberInfo>>() {}.getType());
			// The search bar is only ever made visible here, never hidden, so it stays visible
			// after a later empty result.
			if (resultListData.size() > 0) {
				_listData.addAll(resultListData);
				// 显示查询
				findViewById(R.id.search_bar_container).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any parsing failure is only printed; the list, possibly already cleared, is still
			// refreshed below.
			e.printStackTrace();
		}
		_niuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return re-queries, using the returned conditions; backing out leaves
		// the old conditions and list in place.
		if (resultCode == RESULT_OK && requestCode == ACTIVITY_DRIVER_SEARCH) {
			_niuDataParser = (NiuDataParser) data.getSerializableExtra("CONDITIONS");
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1600,
					this);
			niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		}
	}
}
