package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

/**
 * MainActivity 的首页：各业务入口，点击交给 MainActivity 的 *FromNav 方法
 */
public class HomeFragment extends NiuBaseFragment {

	private static final int[] NAV_IDS = { R.id.home_goods_list, R.id.home_goods_add, R.id.home_line_list,
			R.id.home_vehicle_list, R.id.home_order_list, R.id.home_trace_order, R.id.home_dispatch_add,
			R.id.home_my_vehicle, R.id.home_vehicle_add, R.id.home_my_driver, R.id.home_user_update };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_nav, container, false);
		for (int nID : NAV_IDS) {
			view.findViewById(nID).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 首次进入：司机先提示添加车辆，其余用户检查注册类型和实名认证
		MainActivity mainActivity = (MainActivity) getActivity();
		if ("2541030".equalsIgnoreCase(NiuApplication.getInstance().getCompanyInfo().getCompanyType())) {
			mainActivity.vehicleAddCreFromNav();
		} else {
			mainActivity.showToActivity();
		}
	}

	@Override
	public void onClick(View v) {
		MainActivity mainActivity = (MainActivity) getActivity();
		switch (v.getId()) {
		case R.id.home_goods_list:
			mainActivity.goodsListFromNav();
			break;
		case R.id.home_goods_add:
			mainActivity.goodsCreFromNav();
			break;
		case R.id.home_line_list:
			mainActivity.lineListFromNav();
			break;
		case R.id.home_vehicle_list:
			mainActivity.vehicleListFromNav();
			break;
		case R.id.home_order_list:
			mainActivity.myOrderListFromNav();
			break;
		case R.id.home_trace_order:
			mainActivity.traceOrderListFromNav();
			break;
		case R.id.home_dispatch_add:
			mainActivity.dispatchCreFromNav();
			break;
		case R.id.home_my_vehicle:
			mainActivity.myVehicleListFromNav();
			break;
		case R.id.home_vehicle_add:
			mainActivity.vehicleCreFromNav();
			break;
		case R.id.home_my_driver:
			mainActivity.myDriverListFromNav();
			break;
		case R.id.home_user_update:
			mainActivity.myUserCenterUploadFromNav();
			break;
		default:
			break;
		}
	}
}
