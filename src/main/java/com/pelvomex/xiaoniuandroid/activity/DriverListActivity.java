/*
 * Shows the driver list through NiuListActivity, configured by a Bundle that holds the service
 * number, the list view id and team values taken from the launching Intent, and routes toolbar
 * clicks. Tapping a row opens DriverDetailActivity for that driver. The add and search buttons
 * hand the current query conditions from getNiuDataParser to DriverAddActivity or
 * DriverSearchActivity, and their results come back through the inherited onActivityResult.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.utils.Utils;

public class DriverListActivity extends NiuListActivity implements OnClickListener 
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		// The configuration Bundle is passed to super.onCreate in place of savedInstanceState, so
		// the base class gets these keys as its parameter instead of any saved state.
		Bundle p_Bundle = new Bundle();
		p_Bundle.putInt("SERVICE", 802);
		p_Bundle.putInt("LIST_VIEW_ID", R.id.driver_list);
		p_Bundle.putString("TEAM_ID", getIntent().getStringExtra("teamID")); 
		p_Bundle.putString("CHECKED_TEAM_NAME", getIntent().getStringExtra("CHECKED_TEAM_NAME"));
		
		super.onCreate(p_Bundle);
		
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		
		// The add button is shown and wired only when Utils.isAuth accepts the given code;
		// otherwise it is hidden and never gets a listener.
		if(Utils.isAuth("Q070060")){
			findViewById(R.id.btn_add_activity).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_add_activity).setOnClickListener(this);
		}else{
			//不显示
			findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		}
		
		findViewById(R.id.btn_search_activity).setOnClickListener(this);
	}

	@Override
	public void onListItemClick(AdapterView<?> p_adapterView, View arg1, int p_position, long p_id)
	{
		Intent t_intent = new Intent(DriverListActivity.this, DriverDetailActivity.class);
		// Subtracts one from the adapter position before indexing _listData, so position 1 reads
		// element 0.
		t_intent.putExtra("driverID", ((DriverAbstractInfo) (_listData.get(p_position - 1))).getDriverID());
		DriverListActivity.this.startActivityForResult(t_intent, 1);
		DriverListActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		System.out.println("onActivityResult-------");
		// Only logs, then defers to the base class, which receives request code 1 from the detail
		// and add screens and 13 from search.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View paramView)
	{
		Intent t_intent;
		
		switch (paramView.getId())
		{
		case R.id.btn_back_activity:
			//返回
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_add_activity:
			//添加
			
			t_intent = new Intent( DriverListActivity.this, DriverAddActivity.class);
            t_intent.putExtra("CONDITIONS", getNiuDataParser());
            this.startActivityForResult(t_intent, 1);
            overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			
			break;
		case R.id.btn_search_activity:
			//搜索
			t_intent = new Intent(DriverListActivity.this, DriverSearchActivity.class);
            t_intent.putExtra("CONDITIONS", getNiuDataParser());
            // Request code 13 sets search results apart from the code 1 used for the detail and
            // add screens.
            this.startActivityForResult(t_intent, 13);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			
			break;
		}
	}


}
