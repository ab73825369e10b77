/*
 * Shows a goods list through the NiuListActivity base and opens a detail screen when an item is
 * tapped. When launched with isMyGoods it shows a two-tab filter header, status and type, and
 * hides the add and search buttons. Each tab opens a picker through NiuApplication, and the picked
 * item comes back in onActivityResult. There the choice is written into the shared NiuDataParser
 * conditions, and the request code is rewritten to 15, the same code the search screen uses,
 * before the result is passed to the base class.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.GoodsAbstractInfo4;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 描述：货源列表
 */
public class GoodsListActivity extends NiuListActivity implements
		View.OnClickListener {
	/**
	 * 货源状态请求ID
	 */
	public final static int REQUEST_CODE_GOODS_STATUS = 4;
	/**
	 * 货源类型请求ID
	 */
	public final static int REQUEST_CODE_GOODS_TYPE = 5;
	/** 判断是不是我的货源页面 */
	private boolean isMyGoods = false;
	/** 记录货源状态 */
	private String _strHistoryGoodStatus = null;
	/**
	 * 货源类型
	 */
	private String _strHistoryGoodsType = null;
	/**
	 * 货源类型名称
	 */
	private String goodsTypes[] = { "全部货源", "我发布的", "我报价的" };

	/** 导航栏文字切换显示 */
	private TextView oneTextview, twoTextView;
	/** 导航栏切换图标 */
	private ImageView oneImageView, twoImageView;
	/**
	 * 货源类型查询关键字
	 */
	private ArrayList<String> arrHistoryDictIDs = new ArrayList<String>();

	/**
	 * 货源筛选标志
	 */
	private boolean tabStateArr[] = new boolean[2];

	/**
	 * The base onCreate receives a settings Bundle built here (service 203, the goods_list view,
	 * the my-goods flag and the status filter from the launching intent) instead of
	 * savedInstanceState.
	 */
	public void onCreate(Bundle savedInstanceState) {
		isMyGoods = this.getIntent().getBooleanExtra("isMyGoods", false);

		Bundle mBdData = new Bundle();
		mBdData.putInt("SERVICE", 203);
		mBdData.putInt("LIST_VIEW_ID", R.id.goods_list);
		mBdData.putBoolean("isMyGoods", isMyGoods);
		mBdData.putString("goodsStatus", this.getIntent().getStringExtra("goodsStatus"));
		mBdData.putString("goodsStatusDesc", this.getIntent().getStringExtra("goodsStatusDesc"));
		super.onCreate(mBdData);

		String titleStr = "";
		// 我的货源按钮
		View view = findViewById(R.id.app_goods_header);
		// The header's text and image fields are assigned only in this branch, so every later call
		// touching them must also run only when isMyGoods is true.
		if (isMyGoods) {
			titleStr = this.getResources().getString(R.string.title_my_goods);
			// 添加button
			findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
			// 搜索按钮
			findViewById(R.id.btn_search_activity).setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			oneTextview = (TextView) view.findViewById(R.id.one_textView);
			twoTextView = (TextView) view.findViewById(R.id.two_textView);
			// 上下箭头
			oneImageView = (ImageView) view.findViewById(R.id.one_img);
			twoImageView = (ImageView) view.findViewById(R.id.two_img);

			findViewById(R.id.one_layout).setOnClickListener(this);
			findViewById(R.id.two_layout).setOnClickListener(this);
			// 默认导航字体颜色
			navBtnResetText();

		} else {
			view.setVisibility(View.GONE);

			titleStr = this.getResources().getString(R.string.title_goods_list);
			// 添加button
			findViewById(R.id.btn_add_activity).setVisibility(View.VISIBLE);
			// 搜索按钮
			findViewById(R.id.btn_search_activity).setVisibility(View.VISIBLE);
		}

		TextView title = (TextView) findViewById(R.id.activity_title);
		title.setText(titleStr);

		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_add_activity).setOnClickListener(this);
		findViewById(R.id.btn_search_activity).setOnClickListener(this);

	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		Intent i = new Intent(this, GoodsDetailActivity.class);
		i.putExtra("goodsID",
				((GoodsAbstractInfo4) _listData.get(position - 1)).getGoodsID());
		// A RESULT_OK coming back with code 12 matches no case in onActivityResult and is
		// forwarded to the base class unchanged.
		startActivityForResult(i, 12);
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);

	}

	/**
	 * Results other than RESULT_OK are dropped entirely, so the base class never sees a cancelled
	 * pick.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 重置设置（导航栏只在我的货源页面存在）
			if (isMyGoods) {
				// Both tabs go back to grey with down arrows first; the handled case then colours
				// only the tab that was picked.
				navBtnReset();
			}
			// 获取条件数据对象
			NiuDataParser _niuDataParser = getNiuDataParser();
			HashMap<String, Object> mHashMap = null;
			switch (requestCode) {
			case REQUEST_CODE_GOODS_STATUS:// 货源状态
				mHashMap = (HashMap<String, Object>) data
						.getSerializableExtra("DICT_CHECKED_ITEM");
				// 设置查询条件dict_id
				_niuDataParser.setData("goodsStatus", mHashMap.get("dict_id"));
				_niuDataParser.setData("goodsStatusDesc",
						mHashMap.get("dict_name"));
				// The updated conditions ride on the returned intent, so the base class receives
				// them as if they came from the search screen.
				data.putExtra("CONDITIONS", _niuDataParser);
				// Reusing 15, the search request code, lets the base class handle a filter pick
				// the same way as a search result.
				requestCode = 15;
				oneTextview.setTextColor(getResources().getColor(
						R.color.flag_blue));
				oneTextview.setText((String) mHashMap.get("dict_name"));
				break;
			case REQUEST_CODE_GOODS_TYPE:// 货源类型:

				mHashMap = (HashMap<String, Object>) data
						.getSerializableExtra("DICT_CHECKED_ITEM");
				// Only the latest chosen type id is kept; it is handed back to the picker next
				// time as the preselected entry.
				arrHistoryDictIDs.clear();
				arrHistoryDictIDs.add((String) mHashMap.get("dict_id"));
				// The type filter uses dict_code, not dict_id; for example, picking "我发布的" sets
				// goodsCondition to "3".
				_niuDataParser.setData("goodsCondition",
						mHashMap.get("dict_code"));
				data.putExtra("CONDITIONS", _niuDataParser);
				requestCode = 15;

				twoTextView.setTextColor(getResources()
						.getColor(R.color.flag_blue));
				twoTextView.setText((String) mHashMap.get("dict_name"));
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * reset navigation text
	 */
	private void navBtnResetText() {
		// This must run after the header views are found in onCreate, since it writes to them
		// directly.
		navBtnReset();
		oneTextview.setText(getString(R.string.button_all_status));
		twoTextView.setText(getString(R.string.button_all_type));
	}

	/**
	 * reset navigation colors and arrows
	 */
	private void navBtnReset() {
		oneTextview.setTextColor(getResources().getColor(R.color.g1));
		twoTextView.setTextColor(getResources().getColor(R.color.g1));
		// 切换箭头
		oneImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_down));
		twoImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_down));

	}

	/**
	 * Tapping a filter tab opens a picker for a result; the filter itself changes only in
	 * onActivityResult.
	 */
	public void onClick(View v) {
		Intent i = null;
		HashMap<String, Object> hash;
		switch (v.getId()) {
		case R.id.btn_back_activity:
			finish();
			// 设置动画
			this.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.btn_add_activity:
			i = new Intent(this, GoodsAddActivity.class);

			i.putExtra("CONDITIONS", getNiuDataParser());
			startActivity(i);
			// 设置动画
			this.overridePendingTransition(R.anim.slide_down_in,
					R.anim.slide_none);
			break;
		case R.id.btn_search_activity:
			i = new Intent(this, GoodsSearchActivity.class);

			i.putExtra("CONDITIONS", getNiuDataParser());
			startActivityForResult(i, 15);
			// 设置动画
			this.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_none);
			break;
		case R.id.one_layout:
			// Opening one tab marks the other as closed, so at most one tab flag is true at a
			// time.
			tabStateArr[0] = !tabStateArr[0];
			tabStateArr[1] = false;
			setTabState(oneImageView, oneTextview, tabStateArr[0]);
			// The current goodsStatus condition is passed to the picker so it can show the active
			// choice.
			_strHistoryGoodStatus = (String) getNiuDataParser().getDataByKey(
					"goodsStatus");
			NiuApplication.getInstance().getDictSelectedItem(this, true,
					"goods_status", _strHistoryGoodStatus,
					REQUEST_CODE_GOODS_STATUS);
			break;
		case R.id.two_layout:
			tabStateArr[0] = false;
			tabStateArr[1] = !tabStateArr[1];
			setTabState(twoImageView, twoTextView, tabStateArr[1]);
			ArrayList<HashMap> dictNodeList = new ArrayList<HashMap>();
			// This builds the three type options locally; index 0 maps to dict_code "1", index 1
			// to "3" and index 2 to "4", each paired with the matching goodsTypes name.
			for (int i1 = 0; i1 < goodsTypes.length; i1++) {
				hash = new HashMap();
				switch (i1) {
				case 0:// 全部货源
					hash.put("dict_code", "1");
					break;
				case 1:// 我发布的
					hash.put("dict_code", "3");
					break;
				case 2:// 我报价的
					hash.put("dict_code", "4");
					break;
				default:
					break;
				}
				hash.put("dict_name", goodsTypes[i1]);
				dictNodeList.add(hash);
			}
			NiuApplication.getInstance().getDictSelectedItemByData(this, true,
					"goods_condition", dictNodeList, arrHistoryDictIDs,
					REQUEST_CODE_GOODS_TYPE);
			break;
		default:
			break;
		}

	}

	/*
	 * 切换筛选条件
	 */
	private void setTabState(ImageView img, TextView txtView, boolean state) {
		// true shows the tab as open, with an up arrow and blue text; false restores the grey text
		// and down arrow.
		if (state) {
			img.setImageDrawable(getResources().getDrawable(R.drawable.btn_up));
			txtView.setTextColor(getResources().getColor(R.color.flag_blue));
		} else {
			// 切换箭头
			img.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_down));
			txtView.setTextColor(getResources().getColor(R.color.g1));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
