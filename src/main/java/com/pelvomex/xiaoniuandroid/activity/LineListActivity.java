/*
 * Lists logistics lines on top of NiuListActivity, which receives a configuration Bundle naming
 * service 303, the fragment layout and the list view id. Tapping a row opens LineDetailActivity
 * for that line's ID. The title-bar buttons go back, open LineSearchActivity, or open
 * LineAddActivity, and the last two receive the list's current NiuDataParser as "CONDITIONS".
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.LineAbstractInfo;

public class LineListActivity extends NiuListActivity implements
		View.OnClickListener {

	public static final int ACTIVITY_RESULT_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// savedInstanceState is not forwarded; super.onCreate receives this configuration bundle
		// in its place.
		Bundle args = new Bundle();
		args.putInt("SERVICE", 303);
		args.putInt("FRAGMENT_RESOURCE_ID", R.layout.fragment_line);
		args.putInt("LIST_VIEW_ID", R.id.line_list);
		super.onCreate(args);
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, LineDetailActivity.class);
		// The clicked position is shifted down by one, so the row at position 1 maps to element 0
		// of _listData.
		intent.putExtra("lineID", ((LineAbstractInfo) _listData
				.get(position - 1)).getLineID());
		startActivityForResult(intent, 23);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
		((TextView) this.findViewById(R.id.activity_title))
				.setText(getResources().getString(R.string.title_line));
		// Title and listeners are set in onStart, so they are applied again each time the activity
		// becomes visible.
		this.findViewById(R.id.btn_back_activity).setOnClickListener(this);
		this.findViewById(R.id.btn_add_activity).setOnClickListener(this);
		this.findViewById(R.id.btn_search_activity).setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.btn_search_activity:
			intent = new Intent(this, LineSearchActivity.class);
			intent.putExtra("CONDITIONS", this.getNiuDataParser());
			startActivityForResult(intent, 16);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		case R.id.btn_add_activity:
			intent = new Intent(this, LineAddActivity.class);
			intent.putExtra("CONDITIONS", this.getNiuDataParser());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		default:
			break;
		}
	}
}
