/*
 * Lets the user type an address or pick one from the local history table, limited to the source
 * given by the "from" extra. Each edit runs a new LIKE search on the typed text, and an empty box
 * lists the whole history for that source. Tapping a row fills the box and keeps its city code,
 * city name and address. OK returns a LocalAddressInfo in the result intent; the clear button
 * deletes that source's history after the user confirms.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.LocalAddressInfo;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.widgets.EditTextWithDelete;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalDataActivity extends NiuBaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
	private ListView listView;
	private InputMethodManager imm;
	private EditTextWithDelete editText;
	private String address;
	private Button btn_clear_cache = null;
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private String temp;
	/**
	 * Sentinel: passing it to setList lists every entry for the source rather than filtering by
	 * text.
	 */
	private String initAllList = "INITALL";
	private String from = "";
	/**
	 * Set by the first row tap and never reset here; after that, typing no longer filters and only
	 * clears the picked row.
	 */
	private boolean clickItem = false;
	private NiuDialog niuDialog = null;
	private LocalAddressInfo localAddressInfo = null;
	/**
	 * Address part of the tapped row; when it is non-empty, OK returns the picked row instead of
	 * the typed text.
	 */
	private String street;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		
		initView();
	}

	private void initView() {
		address = getIntent().getStringExtra("address");
		from = getIntent().getStringExtra("from");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		
		// 顶部返回
		View btn_back_activity = (View) findViewById(R.id.btn_back_activity);
		View btn_ok_activity = (View) findViewById(R.id.btn_ok_activity);
		editText = (EditTextWithDelete) findViewById(R.id.edit);
		btn_clear_cache = (Button)findViewById(R.id.btn_clear_cache);
		editText.setTag("0");
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		
		// The prefill happens before the text watcher is added, so it starts no search and the
		// list opens with all history.
		if(!TextUtils.isEmpty(address)) {
			editText.setText(address);
		}
		editText.requestFocus();
		editText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					imm.showSoftInput(v, 0);
				else
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		editText.addTextChangedListener(this);
		btn_back_activity.setOnClickListener(this);
		btn_ok_activity.setOnClickListener(this);
		btn_clear_cache.setOnClickListener(this);
		setList(initAllList,from);
		
	}
	
	/**
	 * 获取数据
	 * @param temp
	 * @param mFrom
	 * @return
	 */
	private ArrayList<HashMap<String,Object>> getLocalAddressData(String temp,String mFrom) {
		ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();
		String sql = "";
		// temp must be non-null; setList calls this only with non-empty text. Rows come newest id
		// first, and the filter matches any description containing the text.
		if(temp.equalsIgnoreCase(initAllList)){
			sql = "SELECT history_city_code, history_city_name, history_address_desc, history_address_from " +
					" FROM niu_history_address WHERE history_address_from = '"+escapeSql(mFrom)+"' ORDER BY history_address_id DESC";
		}else{
			sql = "SELECT history_city_code, history_city_name, history_address_desc, history_address_from " +
					" FROM niu_history_address WHERE history_address_desc LIKE '%"+escapeSql(temp)+"%'" +
					"AND history_address_from = '"+escapeSql(mFrom)+"' ORDER BY history_address_id DESC";
		}
		Cursor cursor = NiuApplication.mDatabaseHelper.query(sql);
		while (cursor.moveToNext()) {
			String city_code = cursor.getString(cursor.getColumnIndex("history_city_code"));
			String city_name = cursor.getString(cursor.getColumnIndex("history_city_name"));
			String address = cursor.getString(cursor.getColumnIndex("history_address_desc"));
			String from    = cursor.getString(cursor.getColumnIndex("history_address_from"));
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("city_code", city_code);
			map.put("city_name", city_name);
			map.put("address", address);
			// The row's only visible field: city name followed by address.
			map.put("detail_address", city_name+address);
			map.put("from", from);
			
			listItem.add(map);
		}
		cursor.close();
		return listItem;
	}

	// 转义单引号，供拼接进SQL字符串字面量
	private static String escapeSql(String value) {
		// Doubling quotes keeps a typed apostrophe inside the literal, e.g. O'Hare becomes
		// O''Hare.
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity: // 顶部返回
			finish();
			break;
			
		case R.id.btn_clear_cache: //清空历史记录
			niuDialog = ViewUtils.showNiuDialog(this,
					getResources().getString(R.string.title_dialog),
					getResources().getString(R.string.msg_clear_cache),
					new View.OnClickListener() {
						public void onClick(View v) {
							NiuApplication.mDatabaseHelper.delete("niu_history_address", from);
							// Passing null empties the list and hides the clear button without
							// running a new query.
							setList(null, from);
							niuDialog.dismiss();
						}
					}, getResources().getString(R.string.msg_btn_clear_cache),
					new View.OnClickListener() {
						public void onClick(View v) {
							niuDialog.dismiss();
						}
					}, 
					getResources().getString(R.string.msg_btn_cancel),
					false);
			break;
		case R.id.btn_ok_activity: //确定按钮
			
			findViewById(R.id.edit).clearFocus();
			String address;
			// street is set only by a row tap; otherwise the trimmed typed text is used. A tapped
			// row's info is reused, so its city code and name go back too; if not, a new object
			// carrying only the address is returned.
			if(TextUtils.isEmpty(street)){
				address = editText.getText().toString().trim();
			}else{
				address = street;
			}
			Intent intent = getIntent();
			if(localAddressInfo == null){
				localAddressInfo = new LocalAddressInfo();
				localAddressInfo.setAddress(address);
			}
			intent.putExtra("LocalAddressInfo", localAddressInfo);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The setText in onItemClick fires this while clickItem is true and street is still null,
		// so nothing is cleared; street is set right after, and a later edit clears both it and
		// the info.
		if(!clickItem){
			temp = editText.getText().toString();
			setList(temp, from);
		}else if(!TextUtils.isEmpty(street)){
			street = null;
			localAddressInfo = null;
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Runs after onTextChanged, so blank or whitespace text replaces that filtered result with
		// the full history.
		String text = s.toString().trim();
		if(TextUtils.isEmpty(text)){
			setList(initAllList, from);
		}
	}

	private void setList(String temp, String from) {
		// The list is replaced rather than reused, and a new adapter is built each time, so
		// onItemClick positions index the current listItem.
		listItem.clear();
		if(!TextUtils.isEmpty(temp)) {
			listItem = getLocalAddressData(temp,from);
		}else{
			listItem = new ArrayList<HashMap<String, Object>>();
		}
		if(listItem.size()>0){
			btn_clear_cache.setVisibility(View.VISIBLE);
		}else{
			btn_clear_cache.setVisibility(View.GONE);
		}
		SimpleAdapter adapter = refresh(listItem);
		listView.setAdapter(adapter);
	}
	
	public SimpleAdapter refresh(ArrayList<HashMap<String, Object>> list) {
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.com_local_address_list_item, new String[] { "detail_address" },
				new int[] { R.id.localaddress_tv });
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		clickItem = true;
		street = null;
		localAddressInfo = new LocalAddressInfo();
		localAddressInfo.setCityCode(listItem.get(position).get("city_code").toString());
		localAddressInfo.setCityName(listItem.get(position).get("city_name").toString());
		localAddressInfo.setAddress(listItem.get(position).get("address").toString());
		editText.setText( listItem.get(position).get("city_name").toString()+listItem.get(position).get("address").toString());
		street =  listItem.get(position).get("address").toString();
	}
}
