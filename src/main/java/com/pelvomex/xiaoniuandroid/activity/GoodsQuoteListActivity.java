/*
 * Shows the quotations for one goods record passed in by intent, in a list that three drop-down
 * menus on a tab bar can re-sort. onCreate reads the goods record, builds the menus and the list,
 * then requests the quotations with service number 211. setResultJsonData handles a JSON reply: it
 * replaces the list contents, sorts them by creation time and notifies the adapter. A menu choice
 * re-sorts the loaded list in place and resets the other two tab titles. The goods record and its
 * status sit in static fields, so the most recent instance overwrites them and the static getters
 * return them. Tapping a row opens the detail screen with that quotation, the goods record and the
 * status.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MenuViewOne;
import com.pelvomex.xiaoniuandroid.view.MenuViewThree;
import com.pelvomex.xiaoniuandroid.view.MenuViewTwo;
import com.pelvomex.xiaoniuandroid.widgets.TabBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GoodsQuoteListActivity extends NiuBaseActivity implements
		AdapterView.OnItemClickListener {
	private static final int REQUEST_QUOTE = 2;
	public static final int REQUEST_DELEGATE = 3;
	public static final int REQUEST_QUOTE_UPDATE = 4;
	private static final int REQUEST_UPDATE = 1;
	private PullToRefreshListView _pullToRefreshListView = null;
	private View _progressBar = null;
	private NiuAdapter _niuAdapter = null;
	private NiuDataParser _niuDataParser = null;
	/**
	 * Static, so it is shared by every instance; onCreate sets it, and doServiceData reads its
	 * goods ID, so a null here makes that call throw.
	 */
	private static GoodsInfo _goodsInfo = null;
	private static String _goodsStatus = null;
	/**
	 * The adapter's backing list: every change sorts or refills it in place and then notifies the
	 * adapter, and each element is cast to QuotationInfo3 when compared or opened.
	 */
	ArrayList<Object> _listData = new ArrayList<Object>();
	private ArrayList<String> textArray;
	private ArrayList<View> mViewArray;
	private MenuViewOne view1;
	private MenuViewTwo view2;
	private MenuViewThree view3;
	private TabBarView bar_item_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goods_quote_list);
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		// The title depends only on whether the bid type matches bid_type_month, ignoring case.
		_goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
		if (_goodsInfo.getBidType().toString()
				.equalsIgnoreCase(GoodsInfo.bid_type_month)) {
			((TextView) findViewById(R.id.activity_title)).setText("招标报价");
		} else {
			((TextView) findViewById(R.id.activity_title)).setText("货源报价");
		}
		_progressBar = findViewById(R.id.progress_bar);
		_progressBar.setVisibility(View.VISIBLE);
		// The order matters: init hands textArray and mViewArray to the tab bar and registers
		// listeners on view1 to view3, so they must exist first.
		initPopWindowsData();
		init();
		doServiceData();
	}

	/**
	 * The two lists are matched by index: getPositon returns an index into mViewArray, and
	 * onRefresh's cases 0, 1 and 2 and its setTitle indexes assume price, newest and status in
	 * that order.
	 */
	private void initPopWindowsData() {
		textArray = new ArrayList<String>();
		textArray.add("按价格排序");
		textArray.add("最新报价");
		textArray.add("全部状态");

		mViewArray = new ArrayList<View>();
		view1 = new MenuViewOne(this);
		view2 = new MenuViewTwo(this);
		view3 = new MenuViewThree(this);
		mViewArray.add(view1);
		mViewArray.add(view2);
		mViewArray.add(view3);
	}

	private void init() {
		bar_item_layout = (TabBarView) findViewById(R.id.bar_item_layout);
		bar_item_layout.setValue(textArray, mViewArray);
		ListView mlvQuote = (ListView) findViewById(R.id.Quote);
		mlvQuote.setDivider(new ColorDrawable(getResources().getColor(
				R.color.g5)));
		mlvQuote.setDividerHeight(ViewUtils.dip2px(this, 10));
		mlvQuote.setOnItemClickListener(this);
		// 数据(类型，集合,上下文)
		_niuAdapter = new NiuAdapter(211,
				_listData, this);
		mlvQuote.setAdapter(_niuAdapter);

		view1.setOnSelectListener(new MenuViewOne.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText, int pos) {
				onRefresh(view1, showText, pos);

			}
		});
		view2.setOnSelectListener(new MenuViewTwo.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText, int pos) {
				onRefresh(view2, showText, pos);
			}
		});
		view3.setOnSelectListener(new MenuViewThree.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText, int pos) {
				onRefresh(view3, showText, pos);
			}
		});
	}

	/**
	 * Closes the open menu, finds the tab index of the menu that fired, sorts the list by that
	 * tab's criterion using the chosen entry pos, and resets the other two titles to their
	 * defaults. Price tab: pos 1 sorts ascending (totals 300, 100, 200 become 100, 200, 300), pos
	 * 2 descending, and any other pos or a null total on either side compares as 0. Newest tab:
	 * pos 1 sorts by ascending creation time, pos 0 descending. Status tab: pos 1 puts higher
	 * status first, and any other pos compares everything as equal.
	 */
	private void onRefresh(View view, String showText, final int pos) {
		bar_item_layout.onPressBack();
		int position = getPositon(view);

		switch (position) {
		case 0:
			bar_item_layout.setTitle("最新报价", 1);
			bar_item_layout.setTitle("全部状态", 2);
			// 以下为根据对应业务的需求,对ListView根据选择的条件 进行排序,升序降序
			Collections.sort(_listData, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					int result = 0;
					if (((QuotationInfo3) lhs).getTotalPrice() != null && ((QuotationInfo3) rhs).getTotalPrice() != null) {
						if (pos == 1) {
							result = ((QuotationInfo3) lhs).getTotalPrice().compareTo(((QuotationInfo3) rhs).getTotalPrice());
						} else if (pos == 2) {
							result = ((QuotationInfo3) rhs).getTotalPrice().compareTo(((QuotationInfo3) lhs).getTotalPrice());
						}
					}
					return result;
				}
			});
			break;
		case 1:
			bar_item_layout.setTitle("按价格排序", 0);
			bar_item_layout.setTitle("全部状态", 2);
			// 以下为根据对应业务的需求,对ListView根据选择的条件 进行排序,升序降序
			Collections.sort(_listData, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					int result = 0;
					if (pos == 1) {
						result = ((QuotationInfo3) lhs).getCreateTime()
								.compareTo(((QuotationInfo3) rhs).getCreateTime());
					} else if (pos == 0) {
						result = ((QuotationInfo3) rhs).getCreateTime()
								.compareTo(((QuotationInfo3) lhs).getCreateTime());
					}
					return result;
				}
			});
			break;
		case 2:
			bar_item_layout.setTitle("按价格排序", 0);
			bar_item_layout.setTitle("最新报价", 1);

			// 以下为根据对应业务的需求,对ListView根据选择的条件 进行排序,升序降序
			Collections.sort(_listData, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					int result = 0;
					if (pos == 1) {
						result = ((QuotationInfo3) rhs).getStatus()
								- ((QuotationInfo3) lhs).getStatus();
					}
					return result;
				}
			});
			break;
		default:
			break;
		}
		_niuAdapter.notifyDataSetChanged();
		// getPositon returns -1 for a view not in mViewArray, so the guard keeps setTitle from
		// getting a bad index; the title is only rewritten when it differs.
		if (position >= 0 && !bar_item_layout.getTitle(position).equals(showText)) {
			bar_item_layout.setTitle(showText, position);
		}

	}

	/**
	 * Matches by reference (==), not equals, so only the exact menu instances added in
	 * initPopWindowsData are found.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// The activity finishes only when onPressBack returns false.
		if (!bar_item_layout.onPressBack()) {
			finish();
		}
	}

	public static GoodsInfo getGoodsInfo() {
		return _goodsInfo;
	}

	public static String getGoodsStatus() {
		return _goodsStatus;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on every return to this screen, so changes made on screens opened from here show
		// up.
		doServiceData();
	}

	private void doServiceData() {
		_niuDataParser = new NiuDataParser(
				211);
		_niuDataParser.setData("goodsID", _goodsInfo.getGoodsID());

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
				211, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * A reply counts as success only when body.code is 0 or more; a null reply or a negative code
	 * goes to the alert instead. A success with service 206 only triggers a fresh load of the
	 * list. Any other success with non-null content replaces the list and stores goodsStatus both
	 * in the static field and on the goods record.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		_progressBar.setVisibility(View.GONE);
		JsonObject jsonBody = null;
		JsonObject jsonContent = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			if (!(jsonBody.get("content") instanceof JsonNull)) {
				jsonContent = (JsonObject) jsonBody.get("content");
			}
			if ((206 == nService)) {
				doServiceData();
			} else if (jsonContent != null) {
				// jsonContent stays null when "content" is JsonNull, and such a reply is not
				// loaded.
				JsonArray jsonArray = (JsonArray) jsonContent
						.get("arrQuotationInfo");
				_goodsStatus = jsonContent.get("goodsStatus").getAsString();
				_goodsInfo.setGoodsStatus(_goodsStatus);
				ArrayList<?> resultListData = Utils.getListFromJson(jsonArray,
						new TypeToken<ArrayList<QuotationInfo3>>() {
						}.getType());
				// The list is cleared before the size check. An empty reply therefore leaves the
				// list empty, and the adapter is notified either way.
				_listData.removeAll(_listData);
				if (resultListData.size() > 0) {
					_listData.addAll(resultListData);
					// Fresh data always starts in ascending creation-time order, oldest first,
					// whatever the tab titles show.
					Collections.sort(_listData, new Comparator<Object>() {
						@Override
						public int compare(Object lhs, Object rhs) {
							return ((QuotationInfo3) lhs).getCreateTime()
									.compareTo(
											((QuotationInfo3) rhs)
													.getCreateTime());
						}
					});
				}
				_niuAdapter.notifyDataSetChanged();
			}
		} else {
			ViewUtils.alertMessage(this, jsonBody);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, GoodsQuoteDetailActivity.class);
		// The row position is used directly as the index into _listData.
		intent.putExtra("quotationInfo", (QuotationInfo3) _listData.get(position));
		intent.putExtra("goodsInfo", _goodsInfo);
		intent.putExtra("goodStatus", _goodsStatus);
		startActivity(intent);

		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
