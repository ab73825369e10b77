/*
 * Lets the user choose one centre from a list loaded from the server, with a search box that
 * narrows it by centre name or address. onCreate hands a NiuDataParser built with 703 to
 * NiuAsyncHttp for service 2030. setResultJsonData takes the response, replaces the rows in
 * _listData and then re-checks the row matching HIS_CENTRE_ID. Typing feeds the ListView text
 * filter, which filters the backup list _listDataBak and swaps the result into _listData. Tapping
 * a row returns that centre as CENTRE.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CentreAbstractInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.SingleChoiceComplexItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单个选择,带搜索功能
 */
public class CentreSelectorActivity extends NiuBaseActivity implements SearchView.OnQueryTextListener {

	private ListView _listview = null;
	private SearchView _searchView = null;

	/**
	 * Holds the rows currently shown; the filter replaces this reference, so it may be a filtered
	 * subset or the very same object as _listDataBak.
	 */
	private ArrayList<CentreAbstractInfo> _listData = new ArrayList<CentreAbstractInfo>();
	/**
	 * Null until a filter runs; filtering always reads from this list, so typing "ab" after "a"
	 * filters the full list again rather than the already narrowed one.
	 */
	private ArrayList<CentreAbstractInfo> _listDataBak = null;

	private NiuDataParser _niuDataParser = null;

	/**
	 * 主入口程序，设置内容视图
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_selector);

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		_niuDataParser = new NiuDataParser(703);

		// 向服务器提交数据
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(2030, this);
		// Nothing else fills the list, so it stays empty until setResultJsonData receives rows.
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());

		_listview = (ListView) findViewById(R.id.listView);
		_listview.setDivider(new ColorDrawable(getResources().getColor(R.color.g5)));
		_listview.setDividerHeight(ViewUtils.dip2px(this, 1));
		_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = CentreSelectorActivity.this.getIntent();
				// After a search _listData is the filtered list, so position indexes the rows
				// actually on screen. The launch Intent is reused, so its extras such as
				// HIS_CENTRE_ID go back along with CENTRE.
				intent.putExtra("CENTRE", (Serializable) _listData.get(position));
				// Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so callers check
				// for 1.
				setResult(1, intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		// 构造Adapter
		MyAdapter myAdapter = new MyAdapter(this);
		_listview.setAdapter(myAdapter);

		// With text filtering enabled and a Filterable adapter, setFilterText in onQueryTextChange
		// reaches MyAdapter.getFilter.
		_listview.setTextFilterEnabled(true);

		// 设置搜索框参数
		_searchView = (SearchView) findViewById(R.id.search_view);
		_searchView.setIconifiedByDefault(false);
		_searchView.setOnQueryTextListener(this);
		_searchView.setSubmitButtonEnabled(false);

		// This runs before any rows have loaded; onRefreshComplete repeats it once data arrives.
		setItemCheckedByHistoryChoice();
	}

	/**
	 * 依据历史的选择设置显示的状态
	 */
	private void setItemCheckedByHistoryChoice() {
		String strHisCentreID = this.getIntent().getStringExtra("HIS_CENTRE_ID");
		// Returns early on a missing or empty id; otherwise the first row whose centre id matches
		// ignoring case is checked, so "c01" matches a row with id "C01".
		if (strHisCentreID == null || strHisCentreID.length() == 0) {
			return;
		}
		for (int i = 0; i < _listData.size(); i++) {
			if (strHisCentreID.equalsIgnoreCase(_listData.get(i).getCentreID())) {
				_listview.setItemChecked(i, true);
				break;
			}
		}
	}

	/**
	 * 自定义适配器
	 */
	class MyAdapter extends BaseAdapter implements Filterable {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return _listData.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * 组织填充显示框
		 * 
		 * @param position
		 * @param convertView
		 * @param parent
		 * @return
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is built on every call; convertView is not reused.
			SingleChoiceComplexItem singleChoiceComplexItem = new SingleChoiceComplexItem(2030, context, null);
			// 取得
			final CentreAbstractInfo centreAbstractInfo = _listData.get(position);
			// 填充数据
			singleChoiceComplexItem.getView(centreAbstractInfo);

			return singleChoiceComplexItem;
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {

					// Per the Filter contract this runs on the UI thread; for an empty query the
					// results are _listDataBak itself, so both fields then point to one list.
					_listData = (ArrayList<CentreAbstractInfo>) results.values; // has
					// the
					// filtered
					// values
					notifyDataSetChanged(); // notifies the data with new filtered
											// values
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults(); // Holds the
					// results of a
					// filtering
					// operation in
					// values
					ArrayList<CentreAbstractInfo> FilteredArrList = new ArrayList<CentreAbstractInfo>();

					if (_listDataBak == null) {
						// This copy is taken when the first filter runs, and again after new
						// rows are loaded.
						_listDataBak = new ArrayList<CentreAbstractInfo>(_listData); // saves
						// the
						// original
						// data
						// in
						// _listDataBak
					}

					/********
					 * 
					 * If constraint(CharSequence that is received) is null returns
					 * the _listDataBak(Original) values else does the Filtering
					 * and returns FilteredArrList(Filtered)
					 * 
					 ********/
					if (constraint == null || constraint.length() == 0) {

						// set the Original result to return
						results.count = _listDataBak.size();
						results.values = _listDataBak;
					} else {
						// Matching is a case-insensitive substring test on name or full address:
						// the query "Road" keeps a centre whose address contains "road" even if
						// its name does not.
						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < _listDataBak.size(); i++) {
							CentreAbstractInfo centreAbstractInfo = _listDataBak.get(i);
							if (centreAbstractInfo.getCentreName().toLowerCase().indexOf(constraint.toString()) >= 0
									|| centreAbstractInfo.getAddressInfo().getFullAddress().toLowerCase()
											.indexOf(constraint.toString()) >= 0) {
								FilteredArrList.add(centreAbstractInfo);
							}
						}
						// set the Filtered result to return
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}
					return results;
				}
			};
			return filter;
		}
	}

	/**
	 * 从网络获取到数据，并进行显示
	 * 
	 * @param resultData
	 */
	public void setResultJsonData(JsonObject resultData) {
		JsonObject body = null;
		if (resultData != null) {
			body = (JsonObject) resultData.get("body");
		}
		// A missing body or a negative code leaves the list untouched, and
		// onRefreshComplete(false) still re-applies the history check.
		if (body == null || body.get("code").getAsInt() < 0) {
			onRefreshComplete(false);
			return;
		}
		try {
			if (!(body.get("content") instanceof JsonNull)) {
				JsonObject content = null;
				if (!(body.get("content") instanceof JsonNull)) {
					content = (JsonObject) body.get("content");
				}
				JsonArray cityList = (JsonArray) content.get("arrCentreAbstractInfo");

				// 将返回的JSON数组转为ArryList<Model>
				ArrayList<CentreAbstractInfo> resultListData = (ArrayList<CentreAbstractInfo>) Utils
						.getListFromJson(cityList, new TypeToken<ArrayList<CentreAbstractInfo>>() {
						}.getType());

				// An empty result array keeps the previous rows; otherwise rows are replaced
				// inside the same list object the adapter reads.
				if (resultListData.size() > 0) {
					_listData.removeAll(_listData);
					_listData.addAll(resultListData);
					_listDataBak = null;
					((MyAdapter) _listview.getAdapter()).notifyDataSetChanged();
				}
			}
			// Parse and cast failures are caught below and reported as onRefreshComplete(false).
			onRefreshComplete(true);
		} catch (Exception e) {
			e.printStackTrace();
			onRefreshComplete(false);
		}
	}

	/**
	 * 接收完成的处理方法
	 * 
	 * @param isSuccess
	 */
	public void onRefreshComplete(boolean isSuccess) {
		// isSuccess is not read; success and failure both just restore the checked row.
		setItemCheckedByHistoryChoice();
	}

	/**
	 * 只要搜索框内容改变，就会回调此方法
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		// Update the list filter with the new search text.
		if (TextUtils.isEmpty(newText)) {
			// An empty query clears the filter so the full list shows again.
			_listview.clearTextFilter();
		} else {
			_listview.setFilterText(newText);
		}
		// Returning false keeps the SearchView's default handling.
		return false;
	}

	/**
	 * 按下搜索按钮会回调此方法
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Don't care about this.
		return false;
	}
}
