/*
 * Shows a list set up for NiuListActivity through a Bundle holding a service, a query type and a
 * list view id. Leaving by Back or by the back button returns RESULT_OK with an empty "queryEdt"
 * extra, and item clicks do nothing.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;

public class PaisanActivity extends NiuListActivity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// This configuration Bundle is passed to super.onCreate in place of savedInstanceState, so
		// the saved state is not passed on.
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 116);
		bundle.putInt("QUERYTYPE", 2);
		bundle.putInt("LIST_VIEW_ID", R.id.paisans_list);
		super.onCreate(bundle);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id)
	{

	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		intent.putExtra("queryEdt", "");
		setResult(RESULT_OK, intent);
		this.finish();
		this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Gives the same reply as onBackPressed, so the caller sees the same result whichever
			// way the user leaves.
			case R.id.btn_back_activity:
				Intent intent = new Intent();
				intent.putExtra("queryEdt", "");
				setResult(RESULT_OK, intent);
				finish();
				this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;

			default:
				break;
		}
	}
}
