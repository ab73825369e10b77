/*
 * Lets the user search companies by name, tick some in a list and submit them, then hands the
 * chosen company IDs back to the calling activity. A search submit sends service 1100 with the
 * query text, and the OK button sends service 1101 with the checked IDs joined by commas.
 * Responses to both arrive in setResultJsonData, which branches on the service number. The shared
 * _listData backs the adapter and is refilled in place after each search. The ID string built on
 * the OK tap is reused when returning the result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CompanyMemberAddActivity extends NiuBaseActivity implements SearchView.OnQueryTextListener{
	
	private NiuAdapter _niuAdapter=null;
	private ListView _listview=null;
	private SearchView _searchView=null;
	/**
	 * Owned by this activity and passed to the adapter, so it is cleared and refilled rather than
	 * replaced; otherwise the adapter would keep showing the old list.
	 */
	private ArrayList<CompanyInfo> _listData= new ArrayList<CompanyInfo>();
	private NiuDataParser _niuDataParser=null;
	private NiuDialog _niuDialog;
	private TextView noDataTxt;
	/**
	 * Rebuilt on every OK tap, and read again in the success dialog, so it holds the IDs of the
	 * last submission.
	 */
	private StringBuffer companyIDs=null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_member);
		TextView activity_title=(TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		
		View btn_back_activity=findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the soft keyboard the search field may have opened before leaving.
				ViewUtils.closeInputMethod(CompanyMemberAddActivity.this);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});	
		
		 _listview=(ListView) findViewById(R.id.listView);
		 noDataTxt=(TextView) findViewById(R.id.noDataTxt);
		 _listview.setDivider(new ColorDrawable(getResources().getColor(R.color.g5)));
		 // The 1dp divider is converted to pixels for the current screen density.
		 _listview.setDividerHeight(ViewUtils.dip2px(this, 1));
		 
		 // 1100: company list service
		 _niuAdapter=new NiuAdapter(1100,_listData,this);
		
		 _listview.setAdapter(_niuAdapter);
		 _listview.setTextFilterEnabled(true);
		 
		 _searchView=(SearchView) findViewById(R.id.search_view);
		 _searchView.setIconifiedByDefault(false);
		 _searchView.setOnQueryTextListener(this);
		 _searchView.setSubmitButtonEnabled(true);
		
		 findViewById(R.id.btn_ok_activity).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // A fresh buffer per tap keeps repeated taps from piling up IDs.
				 companyIDs=new StringBuffer();
				 boolean isAddCompanyNull=false;
				 // The array can keep entries for positions that were unchecked, with the value
				 // false, hence the valueAt test below.
				 SparseBooleanArray sparseBooleanArray = _listview.getCheckedItemPositions();
				 for (int i = 0; i < sparseBooleanArray.size(); i++) {
				     if(sparseBooleanArray.valueAt(i)){
				    	 // The comma goes only before the second and later IDs, so checked
				    	 // companies with IDs "A" and "B" give "A,B".
				    	 if(companyIDs.length()>0){
				    		 companyIDs.append(",");
				    	 }
				    	 // Checked-item keys are adapter positions used directly as indexes into
				    	 // _listData, so the list must not change between selection and this tap.
				    	 // A new search that refills the list clears the checked items first, so
				    	 // no position stays checked for a different company.
				    	 companyIDs.append(_listData.get(sparseBooleanArray.keyAt(i)).getCompanyID());
				    	 isAddCompanyNull=true;
				     }
				 }
				 // This flag is true once at least one checked position was found; otherwise
				 // nothing is sent and a toast asks for a selection.
				 if(isAddCompanyNull){
					 // 1101: add company member service
					 NiuDataParser niuDataParser=new NiuDataParser(1101);
						niuDataParser.setData("companyIDs", companyIDs.toString());
						NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1101, CompanyMemberAddActivity.this);
						niuAsyncHttp.doCommunicate(niuDataParser.getData());
				 }else{
					 Toast.makeText(CompanyMemberAddActivity.this, "您还未选择要添加的公司,请选择!", Toast.LENGTH_LONG).show();
				 }
			 }
		 });
	}

	/**
	 * Handles replies by service number; a code of zero or more counts as success, and anything
	 * else is passed to alertMessage.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject bodyData=null;
		if(resultData!=null){
			bodyData=(JsonObject) resultData.get("body");
		}
		if(bodyData!=null&&bodyData.get("code").getAsInt()>=0){
			switch (nService) {
			case 1100:
				try{
					if(!(bodyData.get("content") instanceof JsonNull)){
						JsonObject content=null;
						if(!(bodyData.get("content") instanceof JsonNull)){
							content=(JsonObject) bodyData.get("content");
						}
						JsonArray companies=(JsonArray) content.get("arrCompanyInfo");
						ArrayList<CompanyInfo> resultListData=Utils.getListFromJson(companies, new TypeToken<ArrayList<CompanyInfo>>(){}.getType());
						
						if(_listData!=null){
							// The list is emptied in place because the adapter holds this same
							// list.
							_listData.removeAll(_listData);
						}
						if(resultListData.size()>0)
							_listData.addAll(resultListData);
						_listview.clearChoices();
						_niuAdapter.notifyDataSetChanged();
						// An empty result shows the no-data label; onQueryTextChange hides it
						// again once the user edits the query.
						if(_listData.size()==0){
							noDataTxt.setVisibility(View.VISIBLE);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			break;
			case 1101:
				try{
					// On success, a dialog's OK button returns the submitted IDs with RESULT_OK
					// and closes this screen.
					_niuDialog = ViewUtils.showNiuDialog(this, 
											getResources().getString(R.string.title_dialog), 
											getResources().getString(R.string.msg_company_member), 
											new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("companyIDs", companyIDs.toString());
							setResult(RESULT_OK, intent);
							_niuDialog.dismiss();
							finish();
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
						}
					}, 
					getResources().getString(R.string.msg_btn_ok), 
					null, 
					null, 
					false);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}else{
			ViewUtils.alertMessage(this, bodyData);
		}
	}

	
	
	@Override
	public boolean onQueryTextChange(String newText) {
		// The no-data label belongs to the last search, so it is hidden as soon as the query text
		// changes.
		if(noDataTxt.getVisibility()==View.VISIBLE){
			noDataTxt.setVisibility(View.GONE);
		}
		// Returning true marks the change as handled by this listener.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		_niuDataParser=new NiuDataParser(1100);
		// The current query text from the search view is sent as the companyName filter.
		_niuDataParser.setData("companyName", _searchView.getQuery());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1100, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		// Returning false lets the SearchView also perform its default submit action.
		return false;
	}
	
	
}
