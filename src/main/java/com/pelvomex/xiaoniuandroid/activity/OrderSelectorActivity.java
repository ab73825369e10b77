/*
 * Shows a paged, searchable list of order summaries fetched from the server and returns the tapped
 * order to the caller. doService builds a request from the current page index and optional order
 * code and sends it through NiuAsyncHttp. setResultJsonData handles a reply by replacing the rows
 * for page 0, or appending them for later pages, before refreshing the adapter. Pull-down resets
 * to page 0 and pull-up moves to the next page, while submitting or clearing the search text
 * restarts at page 0. _listData is shared by the adapter, the reply handler and the item click
 * handler.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.OrderAbstractInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.SingleChoiceComplexItem;
import com.pelvomex.xiaoniuandroid.view.loadingDialog.LCProgressFlower;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class OrderSelectorActivity extends NiuBaseActivity implements SearchView.OnQueryTextListener
{
	/**
	 * Shown on create and before each search reload, and dismissed when a reply arrives or the
	 * activity is destroyed.
	 */
	LCProgressFlower dialog;
	MyAdapter myAdapter;

	private PullToRefreshListView _listview = null;
	private SearchView _searchView = null;
	private ArrayList<OrderAbstractInfo> _listData = new ArrayList<OrderAbstractInfo>();
	private ArrayList<OrderAbstractInfo> _listDataBak = null;
	private NiuDataParser _niuDataParser = null;
	/**
	 * A zero-based page number sent as "pageIndex"; page 0 replaces the rows.
	 */
	private int _nDownCurPageIndex = 0;
	/**
	 * Set by a search submit and reset to null when the search box is cleared.
	 */
	String orderCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_selector);
		dialog = Utils.showLoadingDialog("正在加载中", this);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				OrderSelectorActivity.this.finish();
				OrderSelectorActivity.this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		_listview = (PullToRefreshListView) findViewById(R.id.listView);
		_listview.setMode(PullToRefreshBase.Mode.BOTH);
		myAdapter = new MyAdapter(this);
		_listview.setAdapter(myAdapter);
		_listview.getRefreshableView().setDivider(
				new ColorDrawable(this.getResources().getColor(R.color.g4)));
		_listview.getRefreshableView().setDividerHeight(ViewUtils.dip2px(this, 1.0f));
		_listview.setClickable(true);
		_listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = getIntent();
				// The pull-to-refresh list puts its header at position 0, so tapping the first
				// order gives position 1 and reads _listData.get(0).
				intent.putExtra("ORDER", (Serializable) _listData.get(position - 1));
				// The launching Intent is reused as the reply, and the result code is 1, which
				// equals RESULT_FIRST_USER rather than RESULT_OK.
				setResult(1, intent);
				finish();
				OrderSelectorActivity.this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		// A transparent cache color hint stops the list from painting a solid background while it
		// scrolls.
		_listview.getRefreshableView().setCacheColorHint(0x00000000);

		_searchView = (SearchView) findViewById(R.id.search_view);
		_searchView.setIconifiedByDefault(false);
		_searchView.setSubmitButtonEnabled(true);
		_searchView.setOnQueryTextListener(this);
		dialog.show();
		doService();
	}

	private void doService()
	{
		// A fresh request is built on each call, so the page index and order code are read at the
		// moment of sending.
		_niuDataParser = new NiuDataParser(503);
		_niuDataParser.setData("pageIndex", _nDownCurPageIndex);
		_niuDataParser.setData("orderCode", orderCode);

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(2060, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	@Override
	public void onStart()
	{
		super.onStart();

		/**
		 * 刷新数据
		 */
		_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				_nDownCurPageIndex = 0;
				doService();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The index moves forward before the request. If that page comes back empty it
				// stays moved, so the next pull-up asks for the page after it.
				_nDownCurPageIndex++;
				doService();
			}
		});
	}

	public void setResultJsonData(JsonObject resultData)
	{
		if (dialog.isShowing())
		{
			dialog.dismiss();
		}
		// A missing reply, a missing body or a negative "code" ends the refresh without touching
		// the rows.
		JsonObject jsonBody = (resultData != null ? (JsonObject) resultData.get("body") : null);
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0)
		{
			onRefreshComplete(false, null, null, true);
		}
		else
		{
			try
			{
				JsonObject jsonHeader = (JsonObject) resultData.get("header");
				String strServerTime = DateUtils.getStringByTimestamp(jsonHeader.get("timestamp")
						.getAsString());
				String strOperationFlag = null;
				// "privateField" is optional: if it is absent the exception is swallowed and the
				// flag stays null.
				try
				{
					strOperationFlag = jsonHeader.get("privateField").getAsString();
				}
				catch (Exception e)
				{
				}

				JsonArray goodsList = (JsonArray) ((JsonObject) jsonBody.get("content"))
						.get("arrOrderAbstractInfo");
				ArrayList<OrderAbstractInfo> resultListData = Utils.getListFromJson(goodsList,
						new TypeToken<ArrayList<OrderAbstractInfo>>()
						{
						}.getType());
				if (resultListData.size() > 0 || _nDownCurPageIndex == 0)
				{
					// Page 0 replaces the rows and later pages append. A later page with no
					// items changes nothing.
					if (_nDownCurPageIndex == 0)
					{
						_listData.clear();
					}

					_listData.addAll(resultListData);
					myAdapter.notifyDataSetChanged();
				}

				onRefreshComplete(true, strOperationFlag, strServerTime, false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				onRefreshComplete(false, null, null, false);
			}
		}
	}

	/**
	 * Shows the list and ends the pull-to-refresh animation 2000 ms later, through a Handler bound
	 * to the calling thread's Looper.
	 */
	public void onRefreshComplete(boolean isSuccess, String strOperationFlag,
			String strServerTimestamp, boolean showMessage)
	{
		_listview.setVisibility(View.VISIBLE);

		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				_listview.onRefreshComplete();
			}
		}, 2000);
	}

	/**
	 * Returning false lets SearchView also carry out its default submit action.
	 */
	public boolean onQueryTextSubmit(String s)
	{
		_nDownCurPageIndex = 0;
		orderCode = s;
		if (!dialog.isShowing())
		{
			dialog.show();
		}
		doService();
		return false;
	}

	public boolean onQueryTextChange(String s)
	{
		// Typing alone does not search. Only a box emptied of text drops the filter and reloads
		// page 0.
		if (TextUtils.isEmpty(s))
		{
			_nDownCurPageIndex = 0;
			orderCode = null;
			if (!dialog.isShowing())
			{
				dialog.show();
			}
			doService();
		}
		return false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving its activity.
		if (dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	/**
	 * Reads _listData directly, so notifyDataSetChanged must follow every change to that list.
	 */
	class MyAdapter extends BaseAdapter
	{
		private Context context;

		public MyAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return _listData.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position rather than the order; the click handler reads _listData
			// itself.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Builds a new row view on every call and ignores convertView, so a recycled view
			// never carries an earlier order's contents.
			SingleChoiceComplexItem singleChoiceComplexItem = new SingleChoiceComplexItem(
					2060, context, null);
			OrderAbstractInfo orderAbstractInfo = _listData.get(position);
			singleChoiceComplexItem.getView(orderAbstractInfo);
			return singleChoiceComplexItem;
		}
	}
}
