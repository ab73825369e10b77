/*
 * Edits a list of frequently run cities for VehicleAddActivity, one NiuItem row per map in
 * dataList, read by its CityName key. Tapping the delete icon removes that entry and redraws.
 * Tapping the row records its position on the activity and opens the city picker through
 * NiuApplication.getCity, so the context must be a VehicleAddActivity.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.VehicleAddActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewEditAdapter extends CommonListAdapter{

	public ListViewEditAdapter(Context cx, ArrayList<?> dataList)
	{
		super(cx, dataList);
	}

	@Override
	public Object getItem(int position)
	{
		return this.dataList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call, so listeners and input state never carry over
		// from a recycled view.
		View itemView=inflater.inflate(R.layout.item_car_intention_direction, null);
		@SuppressWarnings("unchecked")
		HashMap<String, String> aVehicleNeedsInfo = (HashMap<String, String>) getItem(position);

		NiuItem toCityValue = (NiuItem) itemView.findViewById(R.id.toCityValue);
		toCityValue.setMust(true);
		toCityValue.setDelAble(true);
		toCityValue._icon.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// notifyDataSetChanged rebuilds every row, so the positions captured by new
				// listeners match the shortened list. The list must support remove.
				dataList.remove(position);
				ListViewEditAdapter.this.notifyDataSetChanged();
			}
		});
		toCityValue.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				((VehicleAddActivity) cx).setClickItemPosition(position);

				// 选城市模式 3，请求码 9
				((NiuApplication) ((VehicleAddActivity) cx).getApplication()).getCity(
						cx, 3, 9);
			}
		});
		// A missing or empty CityName shows the warning state with the 常跑城市 hint; otherwise the
		// name is shown as confirmed content.
		String str = aVehicleNeedsInfo.get("CityName");
		if(!TextUtils.isEmpty(str))
		{
			toCityValue.showInputOK();
			toCityValue.setContents(str);
		}
		else
		{
			toCityValue.showInputWarn();
			toCityValue.setDesc("常跑城市");
		}
		
		return itemView;
	}
}
