/*
 * Shows a list of dictionary-style entries for picking one (single choice) or several (multiple
 * choice) and hands the pick back to the launching screen in its own intent. onCreate reads the
 * mode and a module key from the intent and fills _listData from one of four sources: rows passed
 * in the intent, fixed rows, a server request whose reply is handled in setResultJsonData, or a
 * query on the local niu_dict table. Every row is a map with dict_id, dict_code and dict_name, and
 * the adapter shows dict_name. Rows whose id or code match HIS_DICT_IDS are pre-checked once the
 * data is in place, and again after a server reply.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.DictionaryInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchCityGroupInfo;
import com.pelvomex.xiaoniuandroid.model.OrgInfo;
import com.pelvomex.xiaoniuandroid.model.SettlemtTargetInfo;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.view.MultiChoiceItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.SingleChoiceItem;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * @function 字典项选择界面（单选/多选）
 *
 */
public class DictSelectorActivity extends NiuBaseActivity  {

	/**
	 * Overwritten in onCreate by the SINGLE_CHOICE extra; it decides header layout, list choice
	 * mode, row view type and how a click ends the screen.
	 */
	private boolean 		_isSingleChoice = true;
	/**
	 * Module key from the DICT_MODULE extra, compared case-insensitively; it selects the data
	 * source, the title and the initial empty-layout type.
	 */
	private String			_strDictModule = null;
	/**
	 * Header title; set by the onCreate branches, or by getChoiceItemData from the database for
	 * plain dictionary modules, and read once in initComponentStyle.
	 */
	private String			_strDictModuleName = null;
	private MyAdapter		_myAdapter = null;
	/**
	 * Request parser created by buildDictForPara and sent by doService.
	 */
	private NiuDataParser 	_niuDataParser = null;
	private ListView 		_listview = null;
	/**
	 * Service number of the request; the same number selects the parsing branch in
	 * setResultJsonData.
	 */
	private int		   		_nService ;
	/**
	 * Rows on screen; an index in this list is the same as the ListView position, which the click
	 * handler, the OK button and the history check all rely on.
	 */
	private  ArrayList<HashMap<String, Object>>	_listData = null;

	 /**
	  * True when a multiple-choice list holds the "不需要回单" row, which turns on the exclusive check
	  * logic in the click listener; it is only computed once in onCreate.
	  */
	 private boolean  huidan=false;
	 /**
	  * Shown below the list only when the list is empty at start; setResultJsonData later changes
	  * its type.
	  */
	 private EmptyLayout mErrorLayout=null;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dict_selector);
		
		// Missing extra means single choice.
		_isSingleChoice = getIntent().getBooleanExtra("SINGLE_CHOICE", true);
		// The extra must be present: every branch below calls equalsIgnoreCase on it, so null
		// throws a NullPointerException.
		_strDictModule  = getIntent().getStringExtra("DICT_MODULE");

		// Created before the branch chain because initComponentStyle and setResultJsonData both
		// call it.
		mErrorLayout=new EmptyLayout(this);
		
		// Each branch fills _listData and sets the title; any key not listed falls to the final
		// else, which reads the local table and takes the title from the database as well.
		if(_strDictModule.equalsIgnoreCase("delivery_city_selector")){  //配送地和目的地共用构建方法，名称格式略有不同
			buildDictDataForDispatchRoute();
			_strDictModuleName =  getResources().getString(R.string.title_delivery_selector);

		} else if(_strDictModule.equalsIgnoreCase("exanpand_field")){
			buildDictDataExpandData();
			_strDictModuleName =  getResources().getString(R.string.title_exandpand);

		} else if(_strDictModule.equalsIgnoreCase("destination_city_selector")){
			buildDictDataForDispatchRoute();
			_strDictModuleName =  getResources().getString(R.string.title_destination_selector);

		}else if(_strDictModule.equalsIgnoreCase("newOrderType")){
			buildOrderTypeForDispatchRoute();
			_strDictModuleName =  getResources().getString(R.string.desc_order_type);

		} else if(_strDictModule.equalsIgnoreCase("relationType")){
			buildDictDataForDispatch();
			_strDictModuleName =  getResources().getString(R.string.desc_driver_relationType);

		} else if(_strDictModule.equalsIgnoreCase("member_ship")){
			buildDictDataForDispatch();
			_strDictModuleName =  getResources().getString(R.string.desc_driver_menber_ship);

		} else if(_strDictModule.equalsIgnoreCase("price_mode")){
			buildDictDataForDispatch();
			_strDictModuleName =  getResources().getString(R.string.desc_driver_price_mode);

		} else if(_strDictModule.equalsIgnoreCase("gsrelationType")){
			buildDictDataForDispatch();
			_strDictModuleName =  getResources().getString(R.string.desc_driver_gsrelationType);

		} else if(_strDictModule.equalsIgnoreCase("insuranceinvoice")){
			buildDictDataForDispatch();
			_strDictModuleName =  getResources().getString(R.string.desc_open_invoice);

		} else if(_strDictModule.equalsIgnoreCase("insuranceStatusType")){
			buildDictDataForDispatch();
			_strDictModuleName =  getResources().getString(R.string.desc_insurance_insurance_status);

		}else if(_strDictModule.equalsIgnoreCase("insuranceNameType")){
			buildDictDataForDispatch();
			_strDictModuleName =  getResources().getString(R.string.desc_insurance_name);

		}else if(_strDictModule.equalsIgnoreCase("idNumType")){
			buildDictDataForDispatch();
			_strDictModuleName =  "是否永久有效";

		}else if(_strDictModule.equalsIgnoreCase("gender")){
			buildDictDataForDispatch();
			_strDictModuleName =  "性别";

		} else if(_strDictModule.equalsIgnoreCase("goods_condition")){
			buildDictDataForGoodsCondition();
			_strDictModuleName =  getResources().getString(R.string.desc_huoyuanleixing);

		}else if(_strDictModule.equalsIgnoreCase("car_color")){
			buildDictDataForColor();
			_strDictModuleName =  getResources().getString(R.string.desc_car_card_color);

		}else if(_strDictModule.equalsIgnoreCase("department")){
			// The four network branches start with an empty list so the size checks below work
			// before the reply arrives; rows are added in setResultJsonData.
			_listData = new ArrayList<HashMap<String,Object>>();
			buildDictForPara(118);
			doService();

			_strDictModuleName =  getResources().getString(R.string.desc_bumeng);

		}else if(_strDictModule.equalsIgnoreCase("settle_select")){
			_listData = new ArrayList<HashMap<String,Object>>();
					buildDictForPara(5020);
			doService();

			_strDictModuleName =  getResources().getString(R.string.desc_settle);

		}else if(_strDictModule.equalsIgnoreCase("car_type_net")){//网络请求的车型
			_listData = new ArrayList<HashMap<String,Object>>();
			buildDictForPara(7091);
			doService();

			_strDictModuleName =  getResources().getString(R.string.desc_car_type);

		}else if(_strDictModule.equalsIgnoreCase("principal")){//网络请求的负责人
			if(_listData==null){
				_listData = new ArrayList<HashMap<String,Object>>();
			}
			buildDictForPara(119);
			doService();

			_strDictModuleName =  getResources().getString(R.string.desc_fuzeren);

		}else{
		//业务字典数据
			_listData  = getChoiceItemData();
		}
		
		// The ListView is taken from a separate layout and inserted into this screen's layout by
		// initComponentStyle.
		_listview = (ListView)View.inflate(this, R.layout.com_dict_item_listview, null).
									findViewById(R.id.listView);

		// Needs _listview and the title to exist, since it sets the choice mode and the header
		// text.
		initComponentStyle();
		
		//判断是否需要回单的item位置，是否是回单
		int size = _listData.size();
		// For network modules the list is still empty here, so huidan stays false for them.
		if (!_isSingleChoice) {
			for (int i = 0; i < size; i++) {
				if(_listData.get(i).get("dict_name").equals("不需要回单")){
					huidan=true;
					break;
				}
			}
		}
		
		_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Single choice: the tapped row map and its position go back with RESULT_OK and
				// the screen closes at once.
				if (_isSingleChoice) {
					Intent nIntent = getIntent();
					nIntent.putExtra("DICT_CHECKED_ITEM", (Serializable)_listData.get(position));
					nIntent.putExtra("DICT_CHECKED_POSITION", position);

					setResult(RESULT_OK,nIntent);
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				} else {
					// With one row, a tap acts as pressing OK.
					if(_listData.size()==1){//只有一个item的话
						findViewById(R.id.btn_ok_activity).performClick();
					}else{				
						// The list view has already toggled the tapped row before this runs; these
						// loops then make "不需要回单" exclusive. Example: rows A, 不需要回单, B with A
						// checked; tapping position 1 leaves only position 1 checked, and tapping
						// B afterwards unchecks position 1 and keeps B.
						if(huidan){
							if(_listData.get(position).get("dict_name").equals("不需要回单")){//选中了不需要回单
								//只保留不需要回单为选中
								int size = _listData.size();
								for (int i = 0; i < size; i++) {
									if(_listData.get(i).get("dict_name").equals("不需要回单")){
										_listview.setItemChecked(i, true);
									}else{
										_listview.setItemChecked(i, false);
									}
								}
							}else{//选中了其他
								//取消选择   不需要回单的
								int size = _listData.size();
								for (int i = 0; i < size; i++) {
									if(_listData.get(i).get("dict_name").equals("不需要回单")){
										_listview.setItemChecked(i, false);
									}
								}
							}
							
						}
					}
				}
			}
		});
		//设置返回按钮的事件
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		// Back returns RESULT_CANCELED with no data.
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	
		// Set after initComponentStyle so the choice mode is already fixed when rows are bound.
		_myAdapter = new MyAdapter(this);
		_listview.setAdapter(_myAdapter);
		
		// The OK button is wired only in multiple-choice mode; its header layout is chosen in
		// initComponentStyle.
		if (!_isSingleChoice) {
			//设置确定按钮的事件
			View btn_ok_activity = findViewById(R.id.btn_ok_activity);
			btn_ok_activity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ArrayList<Integer> nCheckedPostition = new ArrayList<Integer>();
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					Intent nIntent = getIntent();
					
					// The sparse array can hold positions whose value is false (checked then
					// unchecked), hence the valueAt test. Keys come in ascending order, so the two
					// returned lists are parallel: checked positions 0 and 2 give rows [row0,
					// row2] and positions [0, 2].
					SparseBooleanArray sparseBooleanArray = _listview.getCheckedItemPositions();
					for (int i = 0; i < sparseBooleanArray.size(); i++) { 
						if (sparseBooleanArray.valueAt(i)) {
							 list.add(_listData.get(sparseBooleanArray.keyAt(i)));
							 nCheckedPostition.add(sparseBooleanArray.keyAt(i));
						}
					}
					nIntent.putExtra("DICT_CHECKED_ITEM", list);
					nIntent.putExtra("DICT_CHECKED_POSITION", nCheckedPostition);
					// Multiple choice returns RESULT_FIRST_USER, not RESULT_OK, so the caller
					// tells the two modes apart by result code.
					setResult(RESULT_FIRST_USER,nIntent);
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
			});
		}
		
		// Runs after the adapter is set; for network modules the list is empty now, so it is run
		// again when the reply arrives.
		setItemCheckedByHistoryChoice();
		
	}

	//货源类型(Goodstype)
    private void buildDictDataForGoodsCondition() {
        // DICT_DATA must hold a list of maps; a missing extra throws at arrData.size(). dict_id
        // takes the dict_code value, so a history value matches the row through either key.
        _listData = new ArrayList<HashMap<String, Object>>();
        ArrayList<HashMap>  arrData = (ArrayList<HashMap>) getIntent().getSerializableExtra("DICT_DATA");
        for(int i=0; i < arrData.size(); i++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();

            hashMap.put("dict_id", 	 arrData.get(i).get("dict_code"));
            hashMap.put("dict_code", arrData.get(i).get("dict_code"));
            hashMap.put("dict_name", arrData.get(i).get("dict_name"));
            _listData.add(hashMap);
        }
    }
  //颜色选择
	 private void buildDictDataForColor() {
		 // Same mapping as the goods-condition builder: id and code both take dict_code.
		 _listData = new ArrayList<HashMap<String, Object>>();
	        ArrayList<HashMap>  arrData = (ArrayList<HashMap>) getIntent().getSerializableExtra("DICT_DATA");
	        for(int i=0; i < arrData.size(); i++) {
	            HashMap<String, Object> hashMap = new HashMap<String, Object>();

	            hashMap.put("dict_id", 	 arrData.get(i).get("dict_code"));
	            hashMap.put("dict_code", arrData.get(i).get("dict_code"));
	            hashMap.put("dict_name", arrData.get(i).get("dict_name"));
	            _listData.add(hashMap);
	        }
	}

	 /**
	  * Copies every key and value from each map in DICT_PARA into a new parser for the given
	  * service; with no DICT_PARA the parser carries no parameters. Editable values are turned
	  * into Strings, and written back into the map, before being set.
	  */
	 private void buildDictForPara(int service) {

		 _nService=service;

			_niuDataParser = new NiuDataParser(service);
	        ArrayList<HashMap<String, Object>>  arrData = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("DICT_PARA");
			if (arrData!=null&&arrData.size()>0&&!arrData.isEmpty()){
				for (int i = 0; i < arrData.size(); i++) {
					HashMap<String, Object> hmParams = arrData.get(i);
					Iterator<Map.Entry<String, Object>> it = hmParams.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry entry = (Map.Entry) it.next();
						if (entry.getValue() instanceof Editable) {
							entry.setValue(entry.getValue().toString());
						}
						_niuDataParser.setData((String) entry.getKey(), entry.getValue());
					}

				}
			}

	}

	/**
	 * Requires buildDictForPara first, since it sends _niuDataParser under _nService. The wait
	 * dialog shown here is hidden at the start of setResultJsonData.
	 */
	private void doService(){
		showWaitDialog(getString(R.string.loading)); // 显示等待框

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(_nService, this);
		niuAsyncHttp.doCommunicate(_niuDataParser);

	}

	/**
	 * 配送地型目的地的选择
	 */
	private void buildDictDataForDispatchRoute() {
		// dict_id and dict_code both hold the city code. Only the delivery variant appends the
		// count, e.g. a city with count 12 is shown as its short name plus "（12）".
		_listData = new ArrayList<HashMap<String, Object>>();
		ArrayList<DispatchCityGroupInfo> arrData =  
				(ArrayList<DispatchCityGroupInfo>)getIntent().getSerializableExtra("DICT_DATA");

		for(int i=0; i < arrData.size(); i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();

			hashMap.put("dict_id", 	 arrData.get(i).getCityCode());
			hashMap.put("dict_code", arrData.get(i).getCityCode());
			
			if(_strDictModule.equalsIgnoreCase("delivery_city_selector")){
				hashMap.put("dict_name", DisplayUtils.getCityShortName(arrData.get(i).getCity()) + "（" + arrData.get(i).getCount() + "）");
			} else {
				hashMap.put("dict_name", DisplayUtils.getCityShortName(arrData.get(i).getCity()));
			}
			_listData.add(hashMap);
		}

	}

	/**
	 * 承运委托
	 */
	private void buildOrderTypeForDispatchRoute() {
		// Two fixed rows: id and code "0" named 承运订单, and "1" named 委托订单.
		_listData = new ArrayList<HashMap<String, Object>>();
		for (int i=0; i< 2;i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("dict_id", 	 ""+i);
			hashMap.put("dict_code", ""+i);
			hashMap.put("dict_name", ""+((i==0)?"承运订单":"委托订单"));
			_listData.add(hashMap);
		}
	}

	/**
	 * Copies dict_id, dict_code and dict_name as given.
	 */
	private void buildDictDataExpandData(){
		_listData = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap> arrData = (ArrayList<HashMap>) getIntent().getSerializableExtra("DICT_DATA");
		for (int i = 0; i < arrData.size(); i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("dict_id", arrData.get(i).get("dict_id"));
			hashMap.put("dict_code", arrData.get(i).get("dict_code"));
			hashMap.put("dict_name", arrData.get(i).get("dict_name"));
			_listData.add(hashMap);
		}
	}

	/**
	 * dict_id is the row index as a string ("0", "1", ...), so a history value of "1" can select
	 * the second row by id unless an earlier row has code "1".
	 */
	private void buildDictDataForDispatch() {
		_listData = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap> arrData = (ArrayList<HashMap>) getIntent().getSerializableExtra("DICT_DATA");
		for (int i = 0; i < arrData.size(); i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("dict_id", 	 ""+i);
			hashMap.put("dict_code", arrData.get(i).get("dict_code"));
			hashMap.put("dict_name", arrData.get(i).get("dict_name"));
			_listData.add(hashMap);
		}
	}


	/**
	 * HIS_DICT_IDS may be a comma-separated String or an ArrayList of Strings. Each value checks
	 * the first row whose dict_id or dict_code equals it ignoring case, then stops, so one value
	 * checks at most one row. In single-choice mode each new check clears the previous one, so the
	 * last match stays. A value equal to no row is ignored.
	 */
	private void setItemCheckedByHistoryChoice() {
		Serializable  serializable = getIntent().getSerializableExtra("HIS_DICT_IDS");

		if(serializable != null) {
			if (_listData==null) {
				return;
			}

			if (serializable instanceof String) {
				String strHistoryDictCode = (String)serializable;
				// An empty string checks nothing; "a,b" is tried as "a" then "b".
				if (strHistoryDictCode.length() != 0) {
					String[] strCodeArray = strHistoryDictCode.split(",");

					for(int i=0; i < strCodeArray.length; i++) {
						for(int j=0; j < _listData.size(); j++) {
							HashMap<String, Object> hashMap =_listData.get(j);

							// equalsIgnoreCase with a null argument is false, so a row with a null
							// dict_id can still match by code.
							if (strCodeArray[i].equalsIgnoreCase((String)hashMap.get("dict_id"))
								 || strCodeArray[i].equalsIgnoreCase((String)hashMap.get("dict_code"))) {

								_listview.setItemChecked(j, true);
								break;
							}
						}
					}
				}
			} else if(serializable instanceof ArrayList)  {
				ArrayList<String> strHistoryDictCode = (ArrayList<String>) serializable;
				for(int i=0; i < strHistoryDictCode.size(); i++) {
					for(int j=0; j < _listData.size(); j++) {
						HashMap<String, Object> hashMap =_listData.get(j);

						if (strHistoryDictCode.get(i).equalsIgnoreCase((String)hashMap.get("dict_id"))
							    || strHistoryDictCode.get(i).equalsIgnoreCase((String)hashMap.get("dict_code"))) {

							_listview.setItemChecked(j, true);
							break;
						}
					}
				}


			}
		}


	}
	
	// 初始化控件样式
	private void initComponentStyle() {

		View headerView;

		// Single choice uses the header without an OK button; multiple choice uses the one with
		// it.
		if (_isSingleChoice) {
			headerView = View.inflate(this, R.layout.header_back_title, null);
			_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} else {
			headerView = View.inflate(this, R.layout.header_back_title_ok, null);
			_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_dict_selector);
		// Header goes at index 0, the list at 1, the empty layout at 2.
		linearLayout.addView(headerView, 0);
		linearLayout.addView( _listview, 1);

		// 无数据时显示空布局，部门和负责人列表初始为加载状态
		if (_listData.size() == 0) {
			// Only department and principal get type 2; settle_select and car_type_net also start
			// empty but get type 3.
			if (!_strDictModule.equalsIgnoreCase("department") && !_strDictModule.equalsIgnoreCase("principal")) {
				mErrorLayout.setErrorType(3);
			} else {
				mErrorLayout.setErrorType(2);
			}
			linearLayout.addView(mErrorLayout, 2);
		}
		
		 //恢复标题样式
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
		// getLayoutParams is read after addView, which gives the header default params from the
		// container, so it is not null here.
		params.height = getResources().
				getDimensionPixelOffset(R.dimen.com_header_height);
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		headerView.setLayoutParams(params);

    
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		// The title must already be set by the onCreate branch or by getChoiceItemData.
		activity_title.setText(_strDictModuleName);
	}

	
	// 获取业务字典表相应模块无序数据，且该数据在选择范围
	private  ArrayList<HashMap<String, Object>>  getChoiceItemData() {
		// DICT_IDS_RANGE is an optional list of allowed dict_id values; see choiceItemInRange.
		ArrayList<String> arrRange =(ArrayList<String>)getIntent().getSerializableExtra("DICT_IDS_RANGE");

		ArrayList<HashMap<String, Object>>  list = new ArrayList<HashMap<String, Object>> ();

		// 手工增加数据
		if (_strDictModule.equalsIgnoreCase("goods_status")){
			// The "全部" row is added before the query and is not filtered by the range.
			HashMap<String, Object> hMap = new HashMap<String, Object>();
			hMap.put("dict_id", 	null);	
			hMap.put("dict_code", 	"allType");	
			hMap.put("dict_name", 	"全部");
			list.add(hMap);
		}
		
		NiuApplication module =(NiuApplication)getApplication();
		// Reads rows of this module that are not deleted; single quotes in the key are doubled so
		// they stay inside the SQL string literal.
		Cursor  cursor  = NiuApplication.mDatabaseHelper.query("SELECT dict_id, dict_code, dict_name FROM niu_dict WHERE dict_module = '"+
					_strDictModule.replace("'", "''")+"' and is_delete= '0' ");

		while (cursor.moveToNext()) {
			// Column 0 is dict_id, matched against the range.
			if (!choiceItemInRange(arrRange,  cursor.getString(0))) {  // dict_id 在选择范围中
				continue;
			}

			HashMap<String, Object> hashMap = new HashMap<String, Object>();

			hashMap.put("dict_id",	cursor.getString(0));
			hashMap.put("dict_code",cursor.getString(1));
			hashMap.put("dict_name",cursor.getString(2));
			list.add(hashMap);
		}
		cursor.close();

		// 该公司类型下去掉 dict_id 为 1191010 的项
		if(NiuApplication.getInstance().getCompanyInfo().getCompanyType().equalsIgnoreCase("2541010")) { 
			// The null test skips rows such as "全部" that have no dict_id.
			int i = 0;
			while(i < list.size()){
				if (list.get(i).get("dict_id") != null) {
					if(list.get(i).get("dict_id").equals("1191010")){
						list.remove(i);
					}
				}
				i++;
			}
		}
		
		// The 已完结 row is appended after filtering, so the range never removes it; its dict_code is
		// null, so it matches history only by id.
		if (_strDictModule.equalsIgnoreCase("order_status")) {
			HashMap<String, Object> hMap = new HashMap<String, Object>();
			hMap.put("dict_id", 	"1121060");							  
			hMap.put("dict_code", 	null);
			hMap.put("dict_name", 	"已完结");
			list.add(hMap);
		}
		

		NiuApplication module1 =(NiuApplication)getApplication();
		// Replaces the title with the module name stored in the database.
		_strDictModuleName = NiuApplication.mDatabaseHelper.getDictModuleName(_strDictModule);
		
		return list;
	}
	
	
	// 判断业务字典id是否在选择范围中
	private  boolean  choiceItemInRange(ArrayList<String> arrRange,  String strID) {
		// A null or empty range lets every id through; otherwise the match is exact and
		// case-sensitive, so range ["a"] rejects id "A", unlike the case-insensitive history
		// check.
		if (arrRange != null) {
			if (arrRange.size() == 0) {
				return  true;
			} else {
				if (arrRange.contains(strID)) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return true;
		}
	}

	/**
	 * Handles the reply of the request sent by doService. A null reply or missing body, or a
	 * negative code, shows an alert and leaves the list unchanged.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		
		hideWaitDialog();//隐藏等待条
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}

		if (jsonBody != null) {
			int nCode = jsonBody.get("code").getAsInt();
			if (nCode < 0) {
				ViewUtils.alertMessage(this,jsonBody);
				return;
			}
		} else {
			ViewUtils.alertMessage(this,jsonBody);
			return;
		}
		try {
			// Each case converts the content array into model objects with a Gson TypeToken and
			// appends rows to the existing list. It sets error type 4 when rows were added and 3
			// when none were, then refreshes the adapter and repeats the history check.
			switch (nService) {
				case 7091://车型
					if (!(jsonBody.get("content") instanceof JsonNull)) {
						JsonObject jsonContent = (JsonObject) jsonBody.get("content");

						JsonArray arrCBillsInfo = (JsonArray) jsonContent.get("arrDicts");
						Type typeCBillsInfo = new TypeToken<ArrayList<DictionaryInfo>>() {
						}.getType();
						ArrayList<DictionaryInfo> arrDictionaryInfo = (ArrayList<DictionaryInfo>) Utils.getListFromJson(arrCBillsInfo, typeCBillsInfo);
						if (arrDictionaryInfo!=null&&arrDictionaryInfo.size()>0) {//有数据
							if (_listData == null) {
								_listData = new ArrayList<HashMap<String, Object>>();
							}
							for (int i = 0; i < arrDictionaryInfo.size(); i++) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								DictionaryInfo dicationaryInfo = arrDictionaryInfo.get(i);
								// Vehicle types: id and code both take the entry id.
								hashMap.put("dict_id", dicationaryInfo.getId());
								hashMap.put("dict_code", dicationaryInfo.getId());
								hashMap.put("dict_name", dicationaryInfo.getName());
								_listData.add(hashMap);
							}
							mErrorLayout.setErrorType(4);
						}else{
							mErrorLayout.setErrorType(3);
						}
						_myAdapter.notifyDataSetChanged();//跟新适配器
						setItemCheckedByHistoryChoice();
					}
					break;
				case 5020://结算对象
					if (!(jsonBody.get("content") instanceof JsonNull)) {
						JsonObject jsonContent = (JsonObject) jsonBody.get("content");

						JsonArray arrCBillsInfo = (JsonArray) jsonContent.get("arrSettlemtTargetInfo");
						Type typeCBillsInfo = new TypeToken<ArrayList<SettlemtTargetInfo>>() {
						}.getType();
						ArrayList<SettlemtTargetInfo> arrSettlemtTargetInfo = (ArrayList<SettlemtTargetInfo>) Utils.getListFromJson(arrCBillsInfo, typeCBillsInfo);
						if (arrSettlemtTargetInfo!=null&&arrSettlemtTargetInfo.size()>0) {//有数据
							if (_listData == null) {
								_listData = new ArrayList<HashMap<String, Object>>();
							}
							for (int i = 0; i < arrSettlemtTargetInfo.size(); i++) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								SettlemtTargetInfo settlemtTargetInfo = arrSettlemtTargetInfo.get(i);
								// dict_id holds the whole SettlemtTargetInfo object, so the caller
								// receives it in the returned row map.
								hashMap.put("dict_id", settlemtTargetInfo);
								hashMap.put("dict_code", settlemtTargetInfo.getSettlementTargetType());
								hashMap.put("dict_name", settlemtTargetInfo.getSettlementTargetName());
								_listData.add(hashMap);
							}
							mErrorLayout.setErrorType(4);
						}else{
							mErrorLayout.setErrorType(3);
						}
						_myAdapter.notifyDataSetChanged();//跟新适配器
						setItemCheckedByHistoryChoice();
					}
					break;
				case 118://部门
					if (!(jsonBody.get("content") instanceof JsonNull)) {
						JsonObject jsonContent = (JsonObject) jsonBody.get("content");

						JsonArray arrCBillsInfo = (JsonArray) jsonContent.get("arrOrgInfo");
						Type typeCBillsInfo = new TypeToken<ArrayList<OrgInfo>>() {
						}.getType();
						ArrayList<OrgInfo> arrOrgInfo = (ArrayList<OrgInfo>) Utils.getListFromJson(arrCBillsInfo, typeCBillsInfo);
						if (arrOrgInfo!=null&&arrOrgInfo.size()>0) {//有数据
							if (_listData == null) {
								_listData = new ArrayList<HashMap<String, Object>>();
							}
							for (int i = 0; i < arrOrgInfo.size(); i++) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								OrgInfo orgInfo = arrOrgInfo.get(i);
								// Departments: dict_id is the index string and dict_code the org
								// id.
								hashMap.put("dict_id", ""+i);
								hashMap.put("dict_code", orgInfo.getOrgID());
								hashMap.put("dict_name", orgInfo.getOrgName());
								_listData.add(hashMap);
							}
							mErrorLayout.setErrorType(4);
						}else{
							mErrorLayout.setErrorType(3);
						}
						_myAdapter.notifyDataSetChanged();//跟新适配器
						setItemCheckedByHistoryChoice();
					}
					break;

				case 119://负责人
					if (!(jsonBody.get("content") instanceof JsonNull)) {
						JsonObject jsonContent = (JsonObject) jsonBody.get("content");

						JsonArray arrUserInfo = (JsonArray) jsonContent.get("arrUserSimpleInfo");
						Type typeCBillsInfo = new TypeToken<ArrayList<UserSimpleInfo>>() {
						}.getType();
						ArrayList<UserSimpleInfo> arrUserSimpleInfo = (ArrayList<UserSimpleInfo>) Utils.getListFromJson(arrUserInfo, typeCBillsInfo);
						if (arrUserSimpleInfo!=null&&arrUserSimpleInfo.size()>0) {//有数据
							if (_listData == null) {
								_listData = new ArrayList<HashMap<String, Object>>();
							}
							for (int i = 0; i < arrUserSimpleInfo.size(); i++) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								UserSimpleInfo userSimpleInfo = arrUserSimpleInfo.get(i);
								// Users: dict_id is the mobile as a string (a null mobile becomes
								// "null"), dict_code is the user id.
								hashMap.put("dict_id", ""+userSimpleInfo.getMobile());
								hashMap.put("dict_code", userSimpleInfo.getUserID());
								hashMap.put("dict_name", userSimpleInfo.getUserName());
								_listData.add(hashMap);
							}
							mErrorLayout.setErrorType(4);
						}else{
							mErrorLayout.setErrorType(3);
						}
						_myAdapter.notifyDataSetChanged();//跟新适配器
						setItemCheckedByHistoryChoice();
					}
					break;

				default:
					// An unknown service only sets type 3 and refreshes.
					if (!(jsonBody.get("content") instanceof JsonNull)) {
						mErrorLayout.setErrorType(3);
						_myAdapter.notifyDataSetChanged();//跟新适配器
						setItemCheckedByHistoryChoice();
					}
					break;
				}




		} catch (Exception e) {
			e.printStackTrace();
		}
		
	
		
	}	
	
	// 适配器
	class MyAdapter extends BaseAdapter {
		/**
		 * Used only to build row views.
		 */
		private Context context;
		
		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Counts zero when no list exists yet.
			return _listData == null ? 0 : _listData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; callers read rows from _listData directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built on every call; convertView is not reused.
			NiuItem niuItem;
			
			if (_isSingleChoice) {
				niuItem = new  SingleChoiceItem(context,null);
			} else {
				niuItem = new  MultiChoiceItem(context,null);
				niuItem.setOperationIcon(R.drawable.icon_multi_selector);
			}
			
			// The last row hides its divider line.
			if (position == _listData.size()-1) {
				niuItem.setLineVisibility (View.GONE);
			}

			niuItem.setContents((String) _listData.get(position).get("dict_name"), true);
		
			return niuItem;
		}
	}


}
