/*
 * Edits a set of goods search conditions received as a NiuDataParser under "CONDITIONS", shows
 * cities, goods status and goods condition in NiuItem rows, and returns the edited parser under
 * the same key with RESULT_OK on commit. Each row opens a picker for a result, and
 * onActivityResult writes the choice back into both the parser and the row. The goods-condition
 * row keeps its code in the view tag and the picked dict_id in arrHistoryDictIDs, which goes to
 * the picker as the current selection. Reset clears the parser and the row texts. Cancel finishes
 * without setting a result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsSearchActivity extends NiuBaseActivity implements View.OnClickListener {
	/**
	 * The request codes tell the pickers apart in onActivityResult, so the four values must stay
	 * distinct.
	 */
	final int REQUEST_CODE_CITY_FROM = 0; 
	final int REQUEST_CODE_CITY_TO = 1; 
	final int REQUEST_CODE_GOODS_STATUS = 2; 
	final int REQUEST_CODE_GOODS_TYPE = 3; 
	private NiuDataParser _niuDataParser = null;
	private String _strHistoryGoodStatus = null;
	private String _strHistoryGoodsType = null;
	private NiuItem niGoodsType;
	/**
	 * Holds at most one entry: each writer clears it before adding.
	 */
	private ArrayList<String> arrHistoryDictIDs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_search);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		_niuDataParser = (NiuDataParser) getIntent()
				.getSerializableExtra("CONDITIONS");
		((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_FROM))
				.setContents((String) _niuDataParser.getDataByKey("deliveryCity"));
		((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_TO))
				.setContents((String) _niuDataParser.getDataByKey("destinationCity"));
		((NiuItem) findViewById(R.id.BIZ_EVENT_GOODS_STATUS))
				.setContents((String) _niuDataParser.getDataByKey("goodsStatusDesc"));

			
		niGoodsType = (NiuItem) findViewById(R.id.BIZ_EVENT_GOODS_TYPE);
		String goodsConditionDesc = null;
		int goodsCondition = -1;
		// Codes "1" to "4" map to a label after trimming; for example " 3 " gives tag "3" and text
		// 我发布的. Any other value leaves goodsCondition at -1 and the label null, so the tag and
		// history become "-1" and the row shows an empty string.
		if(_niuDataParser.getDataByKey("goodsCondition") != null){
			      
			String strGoodsType = (String)_niuDataParser.getDataByKey("goodsCondition");
			switch(strGoodsType.trim()){
				case "1":
					goodsCondition = 1;
					goodsConditionDesc = "全部货源";
					break;
				case "2":
					goodsCondition = 2;
					goodsConditionDesc = "签约货源";
					break;
				case "3":
					goodsCondition = 3;
					goodsConditionDesc = "我发布的";
					break;
				case "4":
					goodsCondition = 4;
					goodsConditionDesc = "我报价的";
					break;
				
			}
			niGoodsType.setTag("" + goodsCondition);
			arrHistoryDictIDs.clear();
			// The selector history holds the code itself, which the goods-condition picker uses
			// as each entry's dict_id.
			arrHistoryDictIDs.add("" + goodsCondition);
			niGoodsType.setContents(TextUtils.isEmpty(goodsConditionDesc)?"":goodsConditionDesc);
		}
		
		// A company type of "2541010" hides the goods-condition row. An empty or null company type
		// clears isMyGoods in the parser instead.
		String companyType = NiuApplication.getInstance().getCompanyInfo().getCompanyType();
		if(!TextUtils.isEmpty(companyType)){
			if(companyType.equalsIgnoreCase("2541010")){
				niGoodsType.setVisibility(View.GONE);
			}
		}else{
			_niuDataParser.setData("isMyGoods", null);
		}
		findViewById(R.id.BIZ_EVENT_CITY_FROM).setOnClickListener(this);
		findViewById(R.id.BIZ_EVENT_CITY_TO).setOnClickListener(this);
		findViewById(R.id.BIZ_EVENT_GOODS_STATUS).setOnClickListener(this);
		niGoodsType.setOnClickListener(this);
		findViewById(R.id.BIZ_EVENT_RESET).setOnClickListener(this);
		findViewById(R.id.BIZ_EVENT_COMMIT).setOnClickListener(this);
		findViewById(R.id.BIZ_EVENT_CANCEL).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked; a null intent leaves everything unchanged.
		if (null != data) {
			switch (requestCode) {
				case REQUEST_CODE_CITY_FROM: 
					_niuDataParser.setData("deliveryCityCode", data.getStringExtra("CITY_CODE"));
					// The shortened city name is stored in the parser and shown in the row, while
					// the code is kept as returned.
					_niuDataParser.setData("deliveryCity", DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
					((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_FROM))
							.setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
					break;
				case REQUEST_CODE_CITY_TO: 
					_niuDataParser.setData("destinationCityCode", data.getStringExtra("CITY_CODE"));
					_niuDataParser.setData("destinationCity", DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
					((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_TO))
							.setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
					break;
				case REQUEST_CODE_GOODS_STATUS:
					@SuppressWarnings("unchecked")
					HashMap<String, Object> hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
					// The status id is read back as the picker's history on the next click of the
					// status row.
					_niuDataParser.setData("goodsStatus", hashMap.get("dict_id"));
					_niuDataParser.setData("goodsStatusDesc", hashMap.get("dict_name"));
					((NiuItem) findViewById(R.id.BIZ_EVENT_GOODS_STATUS))
							.setContents((String) hashMap.get("dict_name"));
					break;
				case REQUEST_CODE_GOODS_TYPE:
					@SuppressWarnings("unchecked")
					HashMap<String, Object> info = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
					// The history stores the entry's dict_id, while the parser and the row tag
					// store its dict_code.
					arrHistoryDictIDs.clear();
					arrHistoryDictIDs.add((String) info.get("dict_id"));
					_niuDataParser.setData("goodsCondition", info.get("dict_code"));
					niGoodsType.setTag((String)info.get("dict_code"));
					niGoodsType.setContents((String) info.get("dict_name"));
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.BIZ_EVENT_CITY_FROM:
				((NiuApplication) getApplication()).getCity(this, 2, REQUEST_CODE_CITY_FROM);
				break;
			case R.id.BIZ_EVENT_CITY_TO:
				((NiuApplication) getApplication()).getCity(this, 2, REQUEST_CODE_CITY_TO);
				break;
			case R.id.BIZ_EVENT_GOODS_STATUS:
				_strHistoryGoodStatus = (String) _niuDataParser.getDataByKey("goodsStatus");
				((NiuApplication) getApplication()).getDictSelectedItem(this, true, "goods_status", _strHistoryGoodStatus,
						REQUEST_CODE_GOODS_STATUS);
				break;
			case R.id.BIZ_EVENT_GOODS_TYPE:
				// Builds one entry per goodsTypes label, pairing indexes 0, 1 and 2 with codes
				// "1", "3" and "4"; code "2" is not offered here, though onCreate can display it.
				// Each entry holds only dict_code and dict_name. A label added to goodsTypes
				// without a matching case gets no dict_code.
				ArrayList<HashMap> list = new ArrayList<HashMap>();
				for (int i = 0; i < goodsTypes.length; i++) {
					@SuppressWarnings("rawtypes")
					HashMap hash = new HashMap();
					switch(i){
						case 0:
							hash.put("dict_code","1");
							break;
						case 1:
							hash.put("dict_code","3");
							break;
						case 2:
							hash.put("dict_code","4");
							break;
					}
					hash.put("dict_name", goodsTypes[i]);
					list.add(hash);
				}
				((NiuApplication) getApplication()).getDictSelectedItemByData(this, true, "goods_condition", list, arrHistoryDictIDs,
						REQUEST_CODE_GOODS_TYPE);
				break;
			case R.id.BIZ_EVENT_RESET:
				// Only the parser and the row texts are reset; the goods-condition tag and
				// arrHistoryDictIDs keep their values.
				_niuDataParser.clearAndRebuild();
				((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_FROM)).setContents(null);
				((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_TO)).setContents(null);
				((NiuItem) findViewById(R.id.BIZ_EVENT_GOODS_STATUS)).setContents(null);
				((NiuItem) findViewById(R.id.BIZ_EVENT_GOODS_TYPE)).setContents(null);
				break;
			case R.id.BIZ_EVENT_COMMIT:
				Intent intent = new Intent();
				// With a company type, an empty goods-condition text sends "1" and any other text
				// sends the row's tag; for example, after choosing 我报价的 the tag "4" is sent.
				// Without a company type, isMyGoods is cleared instead.
				String companyTypes = NiuApplication.getInstance().getCompanyInfo().getCompanyType();
				String googdType = niGoodsType.getContentText();
				if(!TextUtils.isEmpty(companyTypes)){
					if(TextUtils.isEmpty(googdType)){
						_niuDataParser.setData("goodsCondition", "1");
					}else{
						String tag = (String) niGoodsType.getTag();
						_niuDataParser.setData("goodsCondition", tag);
					}
				}else{
					_niuDataParser.setData("isMyGoods", null);
				}
			
				intent.putExtra("CONDITIONS", _niuDataParser);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
				break;
			case R.id.BIZ_EVENT_CANCEL:
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
				break;
			default:
				break;
		}
	}
	
	/**
	 * The index order matters: onClick maps index 0, 1 and 2 to codes "1", "3" and "4".
	 */
	private String[] goodsTypes = new String[]{"全部货源","我发布的","我报价的"};
}
