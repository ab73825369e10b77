/*
 * Shows the current company's colleagues in a searchable list and lets a company admin add
 * colleagues from contacts or switch every row into delete mode. The list is loaded by sending
 * service 1202 through NiuAsyncHttp, and setResultJsonData takes a reply with its service number
 * and refills _listData in place. The adapter shares _listData, so that refill plus
 * notifyDataSetChanged is enough to redraw. Any RESULT_OK coming back from a child screen sends
 * the 1202 request again. Text typed in the SearchView becomes the ListView's text filter.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.MyColleagueListViewAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的同事
 * 
 */
public class MyColleagueActivity extends NiuBaseActivity implements OnClickListener, OnQueryTextListener {

	/**
	 * Request code for the colleague detail screen; onActivityResult ignores request codes, so
	 * this value only tags the call.
	 */
	public static final int ACTIVITY_RESULT_CODE = 0x01;

	private NiuDataParser _niuDataParser;

	private ListView _listview = null;
	private SearchView _searchView = null;

	/**
	 * Backing list handed to the adapter in initView; it is cleared and refilled but never
	 * replaced, so the adapter keeps seeing the same object.
	 */
	private ArrayList<UserInfo> _listData = new ArrayList<UserInfo>();

	private MyColleagueListViewAdapter adapter;
	// 从通讯录获取同事结果Activity请求Code
	public final int REQUEST_CODE_LINKMAN = 0x0;

	private boolean isCompanyAdmin;
	/**
	 * Tracks which way the edit button toggles: false shows "编辑" and the next tap marks all rows,
	 * true shows "完成" and the next tap unmarks them.
	 */
	private boolean isAllEdit = false;

	/**
	 * Per-colleague delete-mode flag given to the adapter on each toggle; it is never cleared, so
	 * users from earlier loads keep their entries.
	 */
	private HashMap<UserInfo, Boolean> editDelSelected = new HashMap<UserInfo, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_colleague);

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		initView();
	}

	private void initView() {
		findViewById(R.id.btn_back_activity).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reporting RESULT_OK lets a caller that used startActivityForResult treat leaving
				// this screen as success.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		((TextView) findViewById(R.id.tv_edit)).setText("编辑");
		View btn_edit_activity = findViewById(R.id.btn_edit_activity);

		// 是否为企业管理员，控制删,加同事的判断
		isCompanyAdmin = getIntent().getBooleanExtra("isCompanyAdmin", false);

		findViewById(R.id.search_bar_container).setVisibility(View.VISIBLE);

		// Only admins see the add-from-contacts row and the edit button; for others both are GONE.
		if (isCompanyAdmin) {
			findViewById(R.id.toContactsLayout).setVisibility(View.VISIBLE);
			btn_edit_activity.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.toContactsLayout).setVisibility(View.GONE);
			btn_edit_activity.setVisibility(View.GONE);
		}

		// 一键设置编辑状态
		btn_edit_activity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode needs at least one colleague; with an empty list the label stays
				// unchanged and a hint to add from contacts is shown.
				if (_listData != null && _listData.size() > 0) {
					if (!isAllEdit) {
						((TextView) findViewById(R.id.tv_edit)).setText("完成");
						EditAllColleague();
					} else {
						((TextView) findViewById(R.id.tv_edit)).setText("编辑");
						FinishEditAllColleague();
					}
				} else {
					ViewUtils.alertMessage(MyColleagueActivity.this, "您还未添加同事,点击从通讯录添加吧!");
				}
			}
		});

		// Same three-step load as in onActivityResult and the 1203 branch: a fresh parser for
		// service 1202, a new NiuAsyncHttp for 1202, then send the parser's data.
		_niuDataParser = new NiuDataParser(1202);
		// 向服务器请求同事数据
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1202, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());

		_listview = (ListView) findViewById(R.id.listView);
		_listview.setDivider(new ColorDrawable(getResources().getColor(R.color.g5)));
		_listview.setDividerHeight(ViewUtils.dip2px(this, 1));
		adapter = new MyColleagueListViewAdapter(this, _listData);
		// 为listview挂上适配的数据源
		_listview.setAdapter(adapter);
		// listview开启过滤器功能
		_listview.setTextFilterEnabled(true);

		_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyColleagueActivity.this, MyColleagueDetailActivity.class);
				// Reads the row from the adapter, so a filtered list opens the colleague shown.
				intent.putExtra("UserInfo", (UserInfo) adapter.getItem(position));
				startActivityForResult(intent, ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});

		_searchView = (SearchView) findViewById(R.id.search_view);

		// 搜索框默认展开
		_searchView.setIconifiedByDefault(false);

		_searchView.setOnQueryTextListener(this);

		// 设置是否显示搜索框展开时的提交按钮
		_searchView.setSubmitButtonEnabled(false);

		findViewById(R.id.toContactsLayout).setOnClickListener(this);
	}

	// 编辑列表所有同事
	public void EditAllColleague() {
		// Sets every loaded colleague to true and flips isAllEdit, then hands the map to the
		// adapter and redraws.
		for (int i = 0; i < _listData.size(); i++) {
			UserInfo userInfo = _listData.get(i);
			editDelSelected.put(userInfo, true);
		}
		isAllEdit = true;
		adapter.setIsDelEdit(editDelSelected);
		adapter.notifyDataSetChanged();
	}

	// 完成编辑列表所有同事
	public void FinishEditAllColleague() {
		for (int i = 0; i < _listData.size(); i++) {
			UserInfo userInfo = _listData.get(i);
			editDelSelected.put(userInfo, false);
		}
		isAllEdit = false;
		adapter.setIsDelEdit(editDelSelected);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any child that returns RESULT_OK, detail or contacts, triggers a reload of the list.
		if (resultCode == RESULT_OK) {
			_niuDataParser = new NiuDataParser(1202);

			// 向服务器请求同事数据
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1202, this);
			niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		}
	}

	public void setResultJsonData(JsonObject resultData, int nService) {

		JsonObject body = null, content = null;

		try {

			if (resultData != null) {
				// A body that is not a JSON object throws here, and the catch below only prints
				// it.
				body = (JsonObject) resultData.get("body");
			}

			// A missing body or a negative code shows the body as an alert and stops before any
			// list change.
			if (body == null || body.get("code").getAsInt() < 0) {
				ViewUtils.alertMessage(this, body);
				return;
			}

			// content stays null when the server sends JSON null for it.
			if (!(body.get("content") instanceof JsonNull))
				content = (JsonObject) body.get("content");

			switch (nService) {
			// 设置同事列表
			case 1202: {
				// Only a non-null content replaces the list; a reply with null content leaves the
				// old rows on screen.
				if (!(body.get("content") instanceof JsonNull)) {
					_listData.clear();
					JsonArray jarrayVehicleList = (JsonArray) content.get("arrUserInfo");
					ArrayList<UserInfo> arrayListVehicleInfos = Utils.getListFromJson(jarrayVehicleList,
							new TypeToken<ArrayList<UserInfo>>() {
							}.getType());
					// An empty arrUserInfo still leaves _listData cleared, so the list shows no
					// rows.
					if (arrayListVehicleInfos.size() > 0) {
						_listData.addAll(arrayListVehicleInfos);
					}
					findViewById(R.id.search_bar_container).setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			// Stores the returned company on the application's current user, then reloads
			// colleagues so the list matches the updated company.
			case 1203: {
				// 转换成公司Model
				CompanyInfo companyInfo = Utils.getObjectFromJson(content.get("companyInfo"), CompanyInfo.class);
				// 设置用户信息中的公司信息
				((NiuApplication) getApplication()).getUserInfo().setCompanyInfo(companyInfo);

				_niuDataParser = new NiuDataParser(1202);

				// 向服务器请求同事数据
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1202, this);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
				break;
			}
			}
		} catch (Exception e) {
			// Any parse or cast failure is printed and swallowed, leaving the list as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.toContactsLayout: {
			intent = new Intent(this, Linkman2Activity.class);
			intent.putExtra("FromActivity", "MyColleagueActivity");
			// 当前用户firmID
			intent.putExtra("companyID", getIntent().getStringExtra("CompanyID"));
			// The contacts screen gets the "CompanyID" extra this screen was opened with, passed
			// on as "companyID".
			startActivityForResult(intent, REQUEST_CODE_LINKMAN);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		}

		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		// Filtering is skipped while the list is empty; an empty query removes the filter so all
		// rows show again.
		if (_listData != null && _listData.size() > 0) {
			if (TextUtils.isEmpty(newText)) {
				_listview.clearTextFilter();
			} else {
				_listview.setFilterText(newText);
			}
		}
		// Returning false leaves the SearchView's default handling in place.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

}
