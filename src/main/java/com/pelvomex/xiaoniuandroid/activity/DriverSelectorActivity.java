/*
 * Lets the user pick one driver from the full list requested by doService, narrow that list by
 * name or mobile through the SearchView, and return the choice. setResultJsonData parses a
 * response, swaps its rows into _listData and re-applies the earlier selection given as HIS_ID.
 * MyAdapter both renders _listData and filters it, keeping the unfiltered rows in _listDataBak. A
 * row tap puts that DriverAbstractInfo in the DRIVER extra and finishes. When opened from the
 * dispatch creator, an add button lets a new driver be created, and the list then reloads.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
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
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.SingleChoiceComplexItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 选择司机（支持按姓名、手机号关键字查询，查询全部记录）
 * 
 *
 */

public class DriverSelectorActivity extends NiuBaseActivity implements OnQueryTextListener
{
	private ListView _listview = null;
	private SearchView _searchView = null;
	/**
	 * _listData is what the adapter shows; the filter replaces it with a filtered list, while
	 * _listDataBak keeps the full set from the first filter run after each load.
	 */
	private ArrayList<DriverAbstractInfo> _listData = new ArrayList<DriverAbstractInfo>();
	private ArrayList<DriverAbstractInfo> _listDataBak = null;
	
	/**
	 * Replaced by a new parser on every doService call, so each reload starts from fresh
	 * conditions.
	 */
	private NiuDataParser _niuDataParser = null;
	
	/**
	 * Used both as the request code for DriverAddActivity and as the result code set when a driver
	 * is picked.
	 */
	public static final int ACTIVITY_RESULT_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_driver_selector);
		
		//标题
		TextView activity_title =(TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		
		//返回按钮
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				DriverSelectorActivity.this.finish();
				
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
		View btn_search_activity = findViewById(R.id.btn_search_activity);
		btn_search_activity.setVisibility(View.GONE);		
		
		View btn_add_activity = findViewById(R.id.btn_add_activity);
        //如果是在派车单创建页面加载的司机选择列表，则支持在此新增司机
        String fromActivity = getIntent().getStringExtra("fromActivity");
        // The add button stays visible only when fromActivity equals DispatchCreatorActivity,
        // ignoring case; its listener is attached either way.
        if(TextUtils.isEmpty(fromActivity))
        {
            btn_add_activity.setVisibility(View.GONE);
        }
        else if(!fromActivity.equalsIgnoreCase("DispatchCreatorActivity"))
        {
            btn_add_activity.setVisibility(View.GONE);
        }
		
		btn_add_activity.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				Intent t_intent = new Intent( DriverSelectorActivity.this, DriverAddActivity.class);
				DriverSelectorActivity.this.startActivityForResult(t_intent, ACTIVITY_RESULT_CODE);
	            
	            overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			}
		});
		
		
		//查询接口
		doService();
		
		
		
		
		//ListView
		_listview = (ListView)findViewById(R.id.listView);
		
		_listview.setDivider(new ColorDrawable(getResources().getColor(R.color.g5)));
		_listview.setDividerHeight(ViewUtils.dip2px(this, 1));
		
		_listview.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				//返回界面
				Intent intent = getIntent();
				// position indexes _listData directly, which after filtering is the filtered list,
				// so the driver on the tapped row is the one returned.
				intent.putExtra("DRIVER", (Serializable)_listData.get(position));
				// Returns the launching Intent with the DRIVER extra added, under result code 1
				// rather than RESULT_OK.
				setResult(ACTIVITY_RESULT_CODE, intent); 
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
		
		MyAdapter t_myAdapter = new MyAdapter(this);
		_listview.setAdapter(t_myAdapter);
		//搜索内容
		_listview.setTextFilterEnabled(true);
		
		//SearchView
		_searchView = (SearchView)findViewById(R.id.search_view);
		_searchView.setIconifiedByDefault(false);
		_searchView.setOnQueryTextListener(this);
		_searchView.setSubmitButtonEnabled(false);
	}
	
	private void doService()
	{
		// isPlatForm is set to "1" only when the company info exists and its no-car-carrier flag
		// is non-null and true; otherwise the key is left unset.
		_niuDataParser = new NiuDataParser(802);
		//只显示无车承运人信息：1-是
		if(NiuApplication.getInstance().getUserInfo().getCompanyInfo() != null
		      && NiuApplication.getInstance().getUserInfo().getCompanyInfo().isNoCarCarrierPlatform() != null
		      && NiuApplication.getInstance().getUserInfo().getCompanyInfo().isNoCarCarrierPlatform())
	    {
            this._niuDataParser.setData("isPlatForm", "1");;
        }
		
		_niuDataParser.setData("pageSize", Integer.valueOf(-1)); //查询所有数据。
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(2040, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData()); 
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a RESULT_OK from the add screen reloads the list so the new driver appears; a
	    // cancelled add leaves the list unchanged.
	    if(RESULT_OK == resultCode && ACTIVITY_RESULT_CODE == requestCode)
	    {
	        doService();
	    }
	}

    
	//设置ListView的选中条件
	private void setItemCheckedByHistoryChoice()
	{
		// Checks the first row whose driver ID equals HIS_ID, ignoring case; a missing or empty
		// HIS_ID leaves nothing checked.
		String strHisID = this.getIntent().getStringExtra("HIS_ID");
		if(strHisID == null || strHisID.length() == 0)
		    return;
		
		for(int i = 0; i < _listData.size(); i++)
		{
			if(strHisID.equalsIgnoreCase(_listData.get(i).getDriverID()))
			{
				_listview.setItemChecked(i, true);
				break;
			}
		}
	}
	
	//解析返回数据
	public void setResultJsonData(JsonObject resultData)
	{
		try
		{
			JsonObject jsonResualt = null;
			if (resultData != null)
				jsonResualt = resultData.get("body").getAsJsonObject();
			
			// A code of zero or more counts as success; a null response, a negative code or any
			// exception while parsing falls through to onRefreshComplete(false).
			if (jsonResualt != null && jsonResualt.get("code").getAsInt() >= 0)
			{
				jsonResualt = jsonResualt.get("content") instanceof JsonNull ? null : jsonResualt.get("content").getAsJsonObject();
				JsonArray rows = jsonResualt.get("arrDriverInfo").getAsJsonArray();
				
				ArrayList<DriverAbstractInfo> resultListData = (ArrayList<DriverAbstractInfo>)Utils.getListFromJson(rows, new TypeToken<ArrayList<DriverAbstractInfo>>(){}.getType());
				// An empty result keeps the rows already shown. Otherwise _listDataBak is cleared
				// so the next filter run captures the new rows as its full set, and _listData is
				// refilled in place.
				if(resultListData.size() > 0)
				{					
					_listDataBak = null;
			        _listData.removeAll(_listData);
					_listData.addAll(resultListData); 
					/* 刷新列表 */  
					((MyAdapter)(_listview.getAdapter())).notifyDataSetChanged(); 
				}
				
				onRefreshComplete(true);
				
				return;
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Both outcomes reapply the history selection, since onRefreshComplete does not read
		// isSuccess.
		onRefreshComplete(false);		
		
	}
	
	/** 
	 * 刷新完成事件
	 */  
	public void onRefreshComplete(boolean isSuccess)
	{  
		/*根据历史选择设置选中项*/
		setItemCheckedByHistoryChoice();
	}


	//SearchView
	@Override
	public boolean onQueryTextChange(String newText)
	{
		// Clearing the query restores the full list at once, while typed text filters only when it
		// is submitted.
		if (TextUtils.isEmpty(newText))
		{
			_listview.clearTextFilter();
		}
		
		// Returning false lets SearchView carry out its default handling as well.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		if (TextUtils.isEmpty(query))
		{
			_listview.clearTextFilter();
		}
		else
		{
			// setFilterText hands the query to MyAdapter's Filter, which ListView uses because the
			// adapter is Filterable and text filtering is enabled.
			_listview.setFilterText(query);
		}
		
		return false;
	}
	

	/**
	 * Reads the outer _listData on every call, so swapping that reference in publishResults
	 * changes what the list shows.
	 */
	class MyAdapter extends BaseAdapter implements Filterable
	{
		private Context context;

		public MyAdapter(Context context)
		{
			this.context = context;
		}

		public int getCount()
		{
			return _listData.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Builds a new row view on every call and ignores convertView, so no row views are
			// reused.
			SingleChoiceComplexItem singleChoiceComplexItem = new SingleChoiceComplexItem(2040, context, null);
			
			DriverAbstractInfo driverAbstractInfo = _listData.get(position);
			singleChoiceComplexItem.getView(driverAbstractInfo);
			
			return  singleChoiceComplexItem;
		}
	 

		/**
		 * A new Filter is built on each call; it shares state with the activity only through
		 * _listData and _listDataBak.
		 */
		public Filter getFilter()
		{
			Filter filter = new Filter()
			{

				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint,FilterResults results)
				{
					// Replaces the _listData reference with the result list, which is either
					// _listDataBak itself or a new filtered list.
					_listData = (ArrayList<DriverAbstractInfo>) results.values; 
					notifyDataSetChanged();
				}

				protected FilterResults performFiltering(CharSequence constraint)
				{

					FilterResults results = new FilterResults();
					ArrayList<DriverAbstractInfo> FilteredArrList = new ArrayList<DriverAbstractInfo>();

					// The full list is captured on the first filter after each load; a reload
					// clears _listDataBak so the new data is captured again.
					if (_listDataBak == null)
					{
						_listDataBak = new ArrayList<DriverAbstractInfo>(_listData);// saves the original data in
						                                                                 // _listDataBak
					}

					/******
					 * 
					 * If constraint(CharSequence that is received) is null returns the _listDataBak(Original) else
					 * does the Filtering and returns FilteredArrList(Filtered)
					 * 
					 ******/
					if (constraint == null || constraint.length() == 0)
					{

						// set the Original result to return
						results.count = _listDataBak.size();
						// An empty constraint returns the backup list object itself, so after
						// publishResults _listData and _listDataBak are the same list.
						results.values = _listDataBak;
					}
					else
					{
						// Matching is a case-insensitive substring test on name or mobile: "138"
						// keeps a driver with mobile 13812345678, and "AB" becomes "ab" and keeps
						// any name containing it.
						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < _listDataBak.size(); i++)
						{
							DriverAbstractInfo data = _listDataBak.get(i);
							//通过名字、手机号码检索
							if ( (data.getName().toLowerCase()).indexOf(constraint.toString()) >= 0
							    || (data.getMobile().toLowerCase()).indexOf(constraint.toString()) >= 0)
							{
								FilteredArrList.add(data);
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

}
