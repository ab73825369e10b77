package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.TraceDetailActivity;
import com.pelvomex.xiaoniuandroid.map.NiuMapAsync;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;

import java.util.HashMap;
import java.util.List;

/**
 * 运单跟踪的“地图”页：不画地图，把 NiuMapAsync 算出的起点、终点、当前位置、距离和轨迹点以文字列出
 */
public class TraceMapFragment extends NiuBaseFragment {

	private View mMainView = null;
	private TextView tvTrace = null;
	private TextView tvPoints = null;
	private DispatchAbstractInfo2 _dispatchAbstractInfo = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_trace_map_text, container, false);
		tvTrace = (TextView) mMainView.findViewById(R.id.trace_map_text);
		tvPoints = (TextView) mMainView.findViewById(R.id.trace_map_points);

		_dispatchAbstractInfo = ((TraceDetailActivity) getActivity()).getDispatchInfo();
		tvTrace.setText(getAddressText() + "\n正在定位...");
		// 没有轨迹点，只取起点和终点的坐标
		new NiuMapAsync(getActivity(), this, _dispatchAbstractInfo, null,
				getResources().getColor(R.color.flag_blue)).execute(NiuMapAsync.SERVICE_TraceMapFragment);
		return mMainView;
	}

	private String getAddressText() {
		return "起点：" + _dispatchAbstractInfo.getConsignorInfo().getAddressInfo().getFullAddress()
				+ "\n终点：" + _dispatchAbstractInfo.getConsigneeInfo().getAddressInfo().getFullAddress();
	}

	/**
	 * 只有起点和终点
	 */
	public void drawStartAndEndUI(HashMap result) {
		if (mMainView == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(getAddressText());
		sb.append("\n起点坐标：").append(getPointText((LatLng) result.get("DELIVERY_ADDRESS_POINT")));
		sb.append("\n终点坐标：").append(getPointText((LatLng) result.get("DESTINATION_ADDRESS_POINT")));
		tvTrace.setText(sb.toString());
		tvPoints.setText("没有行驶轨迹信息");
		((TraceDetailActivity) getActivity()).setCurrentPointIsNull();
	}

	/**
	 * 起点、终点、当前位置、距离和轨迹点
	 */
	public void drawMapUI(HashMap result) {
		if (mMainView == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(getAddressText());
		sb.append("\n起点坐标：").append(getPointText((LatLng) result.get("DELIVERY_ADDRESS_POINT")));
		sb.append("\n终点坐标：").append(getPointText((LatLng) result.get("DESTINATION_ADDRESS_POINT")));
		if (result.get("CURRENT_ADDRESS_POINT") != null) {
			sb.append("\n当前位置：").append(result.get("CURRENT_ADDRESS"));
			sb.append("\n当前坐标：").append(getPointText((LatLng) result.get("CURRENT_ADDRESS_POINT")));
			sb.append("\n已行驶：").append(getKmText(result.get("DELIVERY_TO_CURRENT_DISTANCE")));
			sb.append("\n距目的地：").append(getKmText(result.get("CURRENT_TO_DESTINATION_DISTANCE")));
		}
		tvTrace.setText(sb.toString());

		List<LatLonPoint> points = (List<LatLonPoint>) result.get("LATLON_OPTIONS");
		StringBuilder sbPoints = new StringBuilder("轨迹点（" + (points == null ? 0 : points.size()) + "个）");
		if (points != null) {
			for (LatLonPoint point : points) {
				sbPoints.append("\n").append(point.getLongitude()).append(",").append(point.getLatitude());
			}
		}
		tvPoints.setText(sbPoints.toString());
	}

	private String getPointText(LatLng latLng) {
		return latLng == null ? "未知" : latLng.longitude + "," + latLng.latitude;
	}

	// 距离单位为米
	private String getKmText(Object distance) {
		if (!(distance instanceof Float)) {
			return "未知";
		}
		return String.format("%.1fkm", (Float) distance / 1000);
	}
}
