/*
 * Shows the tracking timeline for one dispatch inside TraceDetailActivity and fills a panel of
 * driver, vehicle and cargo details. onCreateView reads the dispatch from the host activity and
 * sends a request keyed by its dispatchID, passing this fragment to the request. setResultJsonData
 * then builds the timeline rows and the panel. It also keeps a reference to any "current position"
 * row it inserts. setCurrentPointIsNull and setTraceInfo later rewrite that row's text, and they
 * do nothing if no such row was created.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.NewsActivity;
import com.pelvomex.xiaoniuandroid.activity.TraceDetailActivity;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.ScheduleInfo;
import com.pelvomex.xiaoniuandroid.model.TraceInfo;
import com.pelvomex.xiaoniuandroid.model.TrajectoryInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.ComTracePoint;
import com.pelvomex.xiaoniuandroid.widgets.NoUnderlineSpan;

import java.util.ArrayList;
import java.util.HashMap;

public class TraceListFragment extends NiuBaseFragment implements View.OnClickListener {

	private TraceInfo _traceInfo = null;

	private View mMainView = null;

	/**
	 * Taken from the host activity in onCreateView and read again by initAdditionInfoContainer and
	 * onClick, so those rely on onCreateView having run first.
	 */
	private DispatchAbstractInfo2 _dispatchAbstractInfo = null;

	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	/**
	 * Holds only the last current-position row added by the loop in setResultJsonData, or null if
	 * none was added.
	 */
	private ComTracePoint mComTracePointCurrent = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_trace_list, container, false);

		// The cast requires the host to be a TraceDetailActivity; any other host throws
		// ClassCastException.
		_dispatchAbstractInfo = ((TraceDetailActivity) getActivity()).getDispatchInfo();

		HashMap<String, Object> conditions = new HashMap<String, Object>();

		conditions.put("dispatchID", _dispatchAbstractInfo.getDispatchID());

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(901, this);
		niuAsyncHttp.doCommunicate(conditions);

		return mMainView;
	}

	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;

		if (resultData != null && resultData.get("body") instanceof JsonObject) {
			jsonBody = (JsonObject) resultData.get("body");
		}

		// A body with a code of zero or more counts as success; a missing or non-object body
		// leaves jsonBody null, and the else branch passes that null to the alert.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			getActivity().findViewById(R.id.rg_tab_group).setVisibility(View.VISIBLE);// 如果搜索到结果，则显示RadioButton
																						// group

			// 1、生成运单内容

			JsonObject jsonContent = (jsonBody.get("content") instanceof JsonNull) ? null : (JsonObject) jsonBody
					.get("content");
			_traceInfo = Utils.getObjectFromJson(jsonContent, TraceInfo.class);

			TableLayout tableLayout = (TableLayout) mMainView.findViewById(R.id.table_layout);
			// The header row always comes first and is always marked finished; it carries the
			// trace's location mode and device code rather than a schedule entry.
			ComTracePoint comTracePoint = new ComTracePoint(mMainView.getContext(), 1, true, _traceInfo.getLocationMode(), _traceInfo.getDeviceCode());
			tableLayout.addView(comTracePoint);

			ArrayList<ScheduleInfo> arrScheduleInfo = _traceInfo.getArrScheduleInfo();
			// Once a finished bizCode "5" entry is seen, this flag stays true for all later
			// entries. For example, with entries 5 (status 2) and then 6 (status 1), the
			// current-position row is added just before the 6 row. If several unfinished "6"
			// entries follow, each adds its own row and only the last one stays referenced.
			boolean isDelivery = false;
			for (int i = 0; i < arrScheduleInfo.size(); i++) {
				ScheduleInfo scheduleInfo = arrScheduleInfo.get(i);

				boolean isFinished = false;

				if (scheduleInfo.getStatus().equalsIgnoreCase("2")) {
					isFinished = true;
				}

				String strBizCode = scheduleInfo.getBizCode();
				if (strBizCode.equalsIgnoreCase("5") && isFinished) {
					isDelivery = true;
				}

				// 已完成"5"但"6"尚未完成时，插入当前位置节点
				if (strBizCode.equalsIgnoreCase("6") && !isFinished && isDelivery) {
					mComTracePointCurrent = new ComTracePoint(mMainView.getContext(), "正在定位...", "");
					tableLayout.addView(mComTracePointCurrent);
				}

				ComTracePoint scheduleTracePoint = null;

				// bizCode "9" entries get row kind 3 and all other entries get kind 2; an entry
				// counts as finished only when its status is "2", compared ignoring case.
				if (strBizCode.equalsIgnoreCase("9")) {
					scheduleTracePoint = new ComTracePoint(mMainView.getContext(), 3, isFinished, scheduleInfo.getDesc(), scheduleInfo.getTime());
				} else {
					scheduleTracePoint = new ComTracePoint(mMainView.getContext(), 2, isFinished, scheduleInfo.getDesc(), scheduleInfo.getTime());
				}

				tableLayout.addView(scheduleTracePoint);
			}

			// 2、生成toolbox
			initAdditionInfoContainer();

			getActivity().findViewById(R.id.listContainer).setVisibility(View.VISIBLE);

			// 3、显示toolbox
			getActivity().findViewById(R.id.ll_additional_info).setVisibility(View.VISIBLE);
		} else {
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * Replaces the placeholder text of the current-position row when no trajectory is available.
	 */
	public void setCurrentPointIsNull() {
		if (mComTracePointCurrent != null) {
			String strDesc = "当前位置";
			String strAddition = "没有行驶轨迹信息";
			mComTracePointCurrent.setContents(strDesc, strAddition);
		}
	}

	/**
	 * Combines the current address, the expected arrival time and the distance in km into the
	 * current-position row; it is ignored when no such row exists.
	 */
	public void setTraceInfo(TrajectoryInfo trajectoryInfo) {
		if (mComTracePointCurrent != null) {
			String strDesc = "位于 " + trajectoryInfo.getCurrentAddress();
			String strAddition = "预计" + trajectoryInfo.getDestinationTime() + "到达（" + trajectoryInfo.getC2dDistance() + "km）";
			mComTracePointCurrent.setContents(strDesc, strAddition);
		}

	}

	/**
	 * Fills the panel under mMainView and connects its phone icon and mobile text to onClick.
	 */
	private void initAdditionInfoContainer() {
		View viewContainer = mMainView.findViewById(R.id.ll_additional_info);
		ImageView portrait = (ImageView) viewContainer.findViewById(R.id.img_portrait);
		TextView tvRealname = (TextView) viewContainer.findViewById(R.id.tv_realname);
		TextView tvName = (TextView) viewContainer.findViewById(R.id.tv_name);
		TextView tvMobile = (TextView) viewContainer.findViewById(R.id.tv_mobile);
		TextView tvVehicle = (TextView) viewContainer.findViewById(R.id.tv_vehicle);
		TextView tvCargo = (TextView) viewContainer.findViewById(R.id.tv_cargo);

		viewContainer.findViewById(R.id.iv_phone).setOnClickListener(this);

		// The chief driver may be null here, as in onClick, which also checks it for null.
		DriverAbstractInfo driverAbstractInfo = _dispatchAbstractInfo.getChiefDriverAbstractInfo();

		tvName.setText(driverAbstractInfo != null ? driverAbstractInfo.getName() : null);
		tvMobile.setText(driverAbstractInfo != null ? driverAbstractInfo.getMobile() : null);
		NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
		// The underline span is applied only when the TextView already holds Spannable text; plain
		// text is left unchanged.
		if (tvMobile.getText() instanceof Spannable) {
			Spannable spannable = (Spannable) tvMobile.getText();
			spannable.setSpan(mNoUnderlineSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		tvMobile.setOnClickListener(this);

		tvRealname.setVisibility(View.GONE);

		// The portrait is loaded only for a non-empty URL; otherwise the ImageView keeps what the
		// layout gives it.
		if (driverAbstractInfo != null && !TextUtils.isEmpty(driverAbstractInfo.getPortraitPhotoUrl())) {
			_imageLoader.displayImage(driverAbstractInfo.getPortraitPhotoUrl(), portrait);
		}

		// 2、显示车辆
		tvVehicle.setText(DisplayUtils.getVehicleDesc(_dispatchAbstractInfo.getVehicleAbstractInfo()));

		// 3、显示货物
		tvCargo.setText(DisplayUtils.getCargoDesc(_dispatchAbstractInfo.getArrCargoInfo(), 6, false, _dispatchAbstractInfo.getValuationMode()));

		// The extra layout and its click handlers depend on isShowSJKLine, the same check onClick
		// repeats.
		if (isShowSJKLine()) {
			viewContainer.findViewById(R.id.show_sj_layout).setVisibility(View.VISIBLE);
			viewContainer.findViewById(R.id.vehicle_layout).setOnClickListener(this);
			viewContainer.findViewById(R.id.show_sj_layout).setOnClickListener(this);
		} else {
			viewContainer.findViewById(R.id.show_sj_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_phone:
			// The chief driver and the mobile number are checked on every click. ACTION_DIAL only
			// opens the dialer with the number filled in and does not place the call.
			if (_dispatchAbstractInfo.getChiefDriverAbstractInfo() != null && !TextUtils.isEmpty(_dispatchAbstractInfo.getChiefDriverAbstractInfo().getMobile())) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _dispatchAbstractInfo.getChiefDriverAbstractInfo().getMobile()));
				startActivity(intent);
			}
			break;

		case R.id.vehicle_layout:
		case R.id.show_sj_layout:
			if (isShowSJKLine()) {
				// Missing dates become empty strings so the query never contains "null". For
				// example, dispatch 42 with no dates gives SHIJIAO + "42&beginTime=&endTime=".
				String deliveryDate = TextUtils.isEmpty(_dispatchAbstractInfo.getDeliveryDate()) ? "" : _dispatchAbstractInfo.getDeliveryDate();
				String endDate = TextUtils.isEmpty(_dispatchAbstractInfo.getDestinationDate()) ? "" : _dispatchAbstractInfo.getDestinationDate();

				String url = AppConfig.SHIJIAO + _dispatchAbstractInfo.getDispatchID() + "&beginTime=" + deliveryDate + "&endTime=" + endDate;
				Intent intent = new Intent(getActivity(), NewsActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("Url", url);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Controls both the visibility of the extra layout and whether its clicks open NewsActivity.
	 * As written it returns false, so the layout stays hidden and those click cases do nothing.
	 */
	private boolean isShowSJKLine() {
		boolean isvisible = false;

		return isvisible;
	}

}
