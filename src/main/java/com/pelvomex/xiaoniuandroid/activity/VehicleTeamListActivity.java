/*
 * Lists vehicle teams page by page. A tapped team either opens its detail screen or, in header
 * mode, goes back to the calling screen. sendRequestData asks NiuApi for the current page only
 * when the permission check passes; otherwise it shows a no-permission message in the error
 * layout. The header holds shortcuts to the full vehicle list and the full driver list.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.databridge.VehicleTeamAdapter;
import com.pelvomex.xiaoniuandroid.model.VehicleTeamInfo;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VehicleTeamListActivity extends
		BaseHeaderListActivity<VehicleTeamInfo> implements View.OnClickListener {


	@Override
	protected VehicleTeamAdapter getListAdapter() {
		return new VehicleTeamAdapter();
	}

	@Override
	protected void sendRequestData() {
		if (Utils.isAuth("Q070010")) {
			// Page 0 counts as a refresh and later pages as appends. For example, page 0 sets
			// refresh to true and page 2 sets it to false.
			if (mCurrentPage == 0) {
				super.refresh = true;
			} else {
				super.refresh = false;
			}
			NiuApi.transportTeamQry(_strFirstUpdateTime, _strLastUpdateTime,
					mCurrentPage, this, super.refresh);
			// The timestamp is taken after the call. So this request carries the previous
			// _strLastUpdateTime, and the next one carries the new value.
			if (super.refresh) {
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				_strLastUpdateTime = sDateFormat.format(date);
			}
		} else {
			mErrorLayout.setNoDataContent(getString(R.string.desc_no_auth));
			mErrorLayout.setErrorType(5);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Code 1 sets isAfresh and calls onRefresh. Code 2 clears isAfresh and sends the
			// request for mCurrentPage again.
			case 1:
				isAfresh = true;
				onRefresh();
				break;
			case 2:
				isAfresh = false;
				sendRequestData();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void fillDetailData(boolean isRefresh) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Without the header, the list position is one ahead of the adapter index, e.g. position 3
		// reads item 2. A result below 0, as from position 0, is clamped to item 0.
		int realPosition = isShowHeader ? position : position - 1;
		if (realPosition < 0)
			realPosition = 0;
		VehicleTeamInfo vehicleTeamInfo = (VehicleTeamInfo) mAdapter
				.getItem(realPosition);
		if (vehicleTeamInfo != null) {
			// In header mode, the tapped team's name and ID go back to the caller on the launching
			// intent with RESULT_OK.
			if (isShowHeader) {
				Intent intent = getIntent();
				intent.putExtra("CHECKED_TEAM_NAME",
						vehicleTeamInfo.getTeamName());
				intent.putExtra("CHECKED_TEAM_ID",
						vehicleTeamInfo.getTeamID());
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			} else {
				ViewUtils
						.toVehicleTeamDetailActivity(this, vehicleTeamInfo);
			}
		}
	}

	@Override
	protected View initHeaderView() {
		View header = LayoutInflater.from(this).inflate(R.layout.header_transprt, null);
		header.findViewById(R.id.btn_activity_vehicle).setOnClickListener(
				this);
		((TextView) header.findViewById(R.id.vehicle_tv))
				.setText(getString(R.string.desc_all_vehicle_tv));

		header.findViewById(R.id.btn_activity_driver).setOnClickListener(this);
		((TextView) header.findViewById(R.id.driver_tv))
				.setText(getString(R.string.desc_all_driver_tv));
		return header;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each header button opens its full list screen.
		switch (v.getId()) {
		case R.id.btn_activity_vehicle:
			intent = new Intent(this, MyVehicleListActivity.class);
			break;
		case R.id.btn_activity_driver:
			intent = new Intent(this, DriverListActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);

	}

}
