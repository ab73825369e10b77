/*
 * Shows the vehicle list through NiuListFragment. It configures the parent with a service number,
 * a layout and a list view id. Tapping a row opens VehicleDetailActivity for that vehicle. On each
 * start it binds the shared header's title and its add and search buttons, and forwards those
 * clicks to MainActivity.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.activity.VehicleDetailActivity;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;

public class VehicleListFragment extends NiuListFragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes the configuration Bundle to the parent in place of savedInstanceState, so the
		// saved state is not forwarded; these values must match the ones in onCreateView.
		Bundle extras = new Bundle();
		extras.putInt("SERVICE", 403);
		extras.putInt("FRAGMENT_RESOURCE_ID", R.layout.fragment_vehicle);
		extras.putInt("LIST_VIEW_ID", R.id.vehicle_list);

		super.onCreate(extras);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle extras = new Bundle();
		extras.putInt("SERVICE", 403);
		extras.putInt("FRAGMENT_RESOURCE_ID", R.layout.fragment_vehicle);
		extras.putInt("LIST_VIEW_ID", R.id.vehicle_list);

		return super.onCreateView(inflater, container, extras);
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		// item的点击事件。。

		Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
		// List positions are one ahead of _listData, so a tap at position 1 reads element 0.
		intent.putExtra("vehicleID", ((VehicleAbstractInfo2) _listData.get(position - 1)).getVehicleID());
		intent.putExtra("vehicleMode", ((VehicleAbstractInfo2) _listData.get(position - 1)).getVehicleMode());
		// Started from the activity, so the result for request 33 reaches the activity's
		// onActivityResult and not this fragment's.
		getActivity().startActivityForResult(intent, 33);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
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

		// The header lives in the activity, so it is looked up and its listeners are bound again
		// on every onStart.
		View rootView = getActivity().findViewById(R.id.app_vehicle_header);
		TextView activityTitle = (TextView) rootView.findViewById(R.id.activity_title);
		activityTitle.setText(getResources().getString(R.string.title_vehicle));

		rootView.findViewById(R.id.btn_add_activity).setOnClickListener(this);
		rootView.findViewById(R.id.btn_search_activity).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Both buttons call MainActivity.onHeaderBtnClick with their own code, which requires the
		// host to be a MainActivity. Other ids are ignored.
		switch (v.getId()) {
		case R.id.btn_add_activity:
			((MainActivity) getActivity()).onHeaderBtnClick(32);
			break;

		case R.id.btn_search_activity:
			((MainActivity) getActivity()).onHeaderBtnClick(31);
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
