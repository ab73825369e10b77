/*
 * Shows the centre list, fetched under service code 703 through the shared list base class, and
 * routes row taps and the three header buttons to other screens. A row tap opens the detail screen
 * with the centre's id and name. Add and Search both receive the current query conditions as
 * CONDITIONS. Every screen is started for a result, and results are passed straight to the base
 * class.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.CentreAbstractInfo;

public class CentreListActivity extends NiuListActivity implements View.OnClickListener {

	/**
	 * 主入口程序，设置Layout
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The base class gets its settings, service 703 and the id of the list view, through the
		// Bundle handed to super.onCreate, so it is filled before that call.
		Bundle arguments = new Bundle();
		arguments.putInt("SERVICE", 703);
		arguments.putInt("LIST_VIEW_ID", R.id.centre_list);

		super.onCreate(arguments);

		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_add_activity).setOnClickListener(this);
		findViewById(R.id.btn_search_activity).setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 列表中的条目按下事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CentreDetailActivity.class);
		// The adapter position is one ahead of _listData, so tapping position 1 reads
		// _listData.get(0).
		intent.putExtra("centreID", ((CentreAbstractInfo) _listData.get(position - 1)).getCentreID());
		intent.putExtra("centreName", ((CentreAbstractInfo) _listData.get(position - 1)).getCentreName());
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * 按钮按下事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_activity: {
			Intent intent = new Intent(this, CentreAddActivity.class);
			intent.putExtra("CONDITIONS", getNiuDataParser());
			startActivityForResult(intent, 1);

			// 页面动画
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
		}
			break;
		case R.id.btn_back_activity:
			finish();
			// 页面动画
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_search_activity:
			Intent intent = new Intent(this, CentreSearchActivity.class);
			intent.putExtra("CONDITIONS", getNiuDataParser());
			// Search starts with request code 14, while Add and the detail screen use 1, so its
			// result can be told apart.
			startActivityForResult(intent, 14);
			// 页面动画
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		default:
			break;
		}
	}
}
