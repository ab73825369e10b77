/*
 * Builds rows that pair a vehicle selector with a driver selector for each VehicleAndDriverInfo,
 * for use inside DispatchCreatorActivity. Each part that is present fills its selector: the
 * driver's name and mobile, and the vehicle text from DisplayUtils.getVehicleDesc. A clicked
 * selector reports the row position to the activity, with 0 for the vehicle or 1 for the driver.
 * The context must therefore be a DispatchCreatorActivity.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.DispatchCreatorActivity;
import com.pelvomex.xiaoniuandroid.model.VehicleAndDriverInfo;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

public class ListViewVehicleAndDriverAdapter extends CommonListAdapter
{

	public ListViewVehicleAndDriverAdapter(Context cx, ArrayList<?> dataList)
	{
		super(cx, dataList);
	}

	/**
	 * Drops the pair at position and redraws; position must be inside the list.
	 */
	public void notifyDataUpdate(int position)
	{
		dataList.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	// 绑定数据到组件
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so a fresh row is inflated on every call and no stale contents
		// carry over between positions.
		View view = inflater.inflate(R.layout.item_vehicleanddriver, null);
		// 绑定数据
		final VehicleAndDriverInfo vehicleAndDriverInfo = (VehicleAndDriverInfo) getItem(position);
		final NiuItem vehicleItem = (NiuItem) view.findViewById(R.id.vehicle_selector);
		final NiuItem driverItem = (NiuItem) view.findViewById(R.id.driver_selector);

		// A null entry, or a missing driver or vehicle part, still gets a row whose selectors stay
		// empty but remain clickable.
		if (null != vehicleAndDriverInfo)
		{
			if (null != vehicleAndDriverInfo.getDriverAbstractInfo())
			{
				String driverStr = vehicleAndDriverInfo.getDriverAbstractInfo().getName();
				String mobileStr = vehicleAndDriverInfo.getDriverAbstractInfo().getMobile();
				driverItem.setContents(driverStr);
				driverItem.setExtContentPhoneNumber(mobileStr);
			}

			if (null != vehicleAndDriverInfo.getVehicleAbstractInfo2())
			{
				String vehicleStr = DisplayUtils.getVehicleDesc(vehicleAndDriverInfo.getVehicleAbstractInfo2());
						vehicleItem.setContents(vehicleStr);
			}
		}

		// The second argument tells the activity which selector was tapped, 0 for the vehicle and
		// 1 for the driver, for the same row position.
		vehicleItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((DispatchCreatorActivity) cx).setClickItemPosition(position, 0);
			}
		});

		driverItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((DispatchCreatorActivity) cx).setClickItemPosition(position, 1);
			}
		});
		return view;
	}
}
