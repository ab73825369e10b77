/*
 * Lists insurance policies through the shared list base, set up for service 4000, and opens the
 * detail screen for a tapped row. The header buttons close the screen, start a new policy from the
 * dispatch list when the user holds Q020320, or open the search screen with the current request
 * conditions, expecting a result under request code 11.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.PolicyInfo;
import com.pelvomex.xiaoniuandroid.utils.Utils;

public class InsurancePolicyListActivity extends NiuListActivity implements View.OnClickListener {
	/**
	 * Set to the most recent instance in onCreate and never cleared, so it can refer to a finished
	 * activity until another one is created.
	 */
	public static InsurancePolicyListActivity instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The configuration bundle is passed to the parent's onCreate in place of
		// savedInstanceState, giving it the service number, list view id and title.
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 4000);
		bundle.putInt("LIST_VIEW_ID", R.id.dispatch_list);
		bundle.putString("CHECKED_TEAM_NAME", getTitle().toString());
		super.onCreate(bundle);
		instance = this;
		this.findViewById(R.id.btn_back_activity).setOnClickListener(this);
		this.findViewById(R.id.btn_add_activity).setOnClickListener(this);
		this.findViewById(R.id.btn_search_activity).setOnClickListener(this);
		
		if(Utils.isAuth("Q020320")){
			this.findViewById(R.id.btn_add_activity).setVisibility(View.VISIBLE);
		}
		else
		{
			this.findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		}
	}

	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		// Only delegates to the parent; the search screen's result returns here under request code
		// 11.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onListItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// the list's first row is its header, so data rows start at position 1
		Intent intent = new Intent(InsurancePolicyListActivity.this, InsurancePolicyDetailActivity.class);
		intent.putExtra("insurancePolicyID", ((PolicyInfo) _listData.get(position - 1)).getInsurancePolicyID());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity:
			this.finish();
			this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			break;
		case R.id.btn_add_activity:
			Intent toDispatchList = new Intent(InsurancePolicyListActivity.this, DispatchListActivity.class);
			// Marks this screen as the caller in the ACTIVITY_FROM extra.
			toDispatchList.putExtra("ACTIVITY_FROM", "InsurancePolicyListActivity");
			startActivity(toDispatchList);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.id.btn_search_activity:
			Intent intent = new Intent(InsurancePolicyListActivity.this,InsurancePolicySearchActivity.class);
			// Passes the list's current NiuDataParser as CONDITIONS to the search screen.
			intent.putExtra("CONDITIONS", getNiuDataParser());
			this.startActivityForResult(intent, 11);
			InsurancePolicyListActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		}
	}
}
