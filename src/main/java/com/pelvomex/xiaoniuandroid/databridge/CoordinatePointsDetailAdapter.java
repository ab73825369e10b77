/*
 * Binds one tracked location per row, with its own layout for the first point and a two-part
 * layout for the others. Each row shows the address detail, or "longitude,latitude" when that is
 * empty; only later points show their location time.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.LocationInfo;

import java.util.List;

/**
 * 轨迹坐标点明细的cell适配器
 *
 */
public class CoordinatePointsDetailAdapter extends NiuBaseAdapter<LocationInfo> {

	public CoordinatePointsDetailAdapter(Context context, int layoutResId, List<LocationInfo> mDatas) {
		super(context, mDatas, layoutResId);
	}

	@Override
	public void convert(ViewHolder helper, LocationInfo item) {
		//第一个
		if(item.getFirst()!=null&&item.getFirst()){
			// A null first flag counts as not first, so such a point gets the normal two-part row.
			helper.getView(R.id.firstLl).setVisibility(View.VISIBLE);
			helper.getView(R.id.lltwo).setVisibility(View.GONE);
			helper.getView(R.id.llone).setVisibility(View.GONE);
			
			// For example, an empty address with longitude 120.1 and latitude 30.2 shows
			// "120.1,30.2"; the time view is hidden for the first point.
			helper.setText(R.id.oneAddress, (TextUtils.isEmpty(item.getAddressDetail())?(item.getLongitude()+","+item.getLatitude()):item.getAddressDetail()));
			helper.getView(R.id.oneTime).setVisibility(View.GONE);
		}else{
			helper.getView(R.id.firstLl).setVisibility(View.GONE);
			helper.getView(R.id.lltwo).setVisibility(View.VISIBLE);
			helper.getView(R.id.llone).setVisibility(View.VISIBLE);
			
			helper.setText(R.id.address, (TextUtils.isEmpty(item.getAddressDetail())?(item.getLongitude()+","+item.getLatitude()):item.getAddressDetail()));
			// An empty location time shows as blank text, not as a missing view.
			helper.setText(R.id.time, TextUtils.isEmpty(item.getLocationTime())?"":item.getLocationTime());
		}
		
	}
}
