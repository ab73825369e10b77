/*
 * Edits a list of VehicleNeedsInfo requirements for GoodsAddActivity, one deletable NiuItem row
 * per entry, labelled by DisplayUtils.getVehicleNeedsDesc. The delete icon removes the entry and
 * redraws. Tapping the row only reports its position to the activity, so the context must be a
 * GoodsAddActivity and every element a VehicleNeedsInfo.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.GoodsAddActivity;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

public class ListViewNeedsEditAdapter extends CommonListAdapter{

	public ListViewNeedsEditAdapter(Context cx, ArrayList<?> dataList)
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
		// Each call inflates a fresh row and ignores convertView, so listeners and state never
		// carry over between positions.
		View itemView=inflater.inflate(R.layout.item_goods_intention_direction, null);
		VehicleNeedsInfo aVehicleNeedsInfo = (VehicleNeedsInfo)getItem(position);
		
		NiuItem toNeedsValue = (NiuItem) itemView.findViewById(R.id.toNeedsValue);
		toNeedsValue.setDelAble(true);
		toNeedsValue._icon.setOnClickListener(new View.OnClickListener()
		{
					
			@Override
			public void onClick(View v)
			{
				dataList.remove(position);
				ListViewNeedsEditAdapter.this.notifyDataSetChanged();
			}
		});

		toNeedsValue.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				((GoodsAddActivity) cx).setClickItemPosition(position);
			}
		});

		String needs = DisplayUtils.getVehicleNeedsDesc(aVehicleNeedsInfo);
		// An empty description shows the warning state with the 载具要求 hint. Unlike the city editor,
		// this row is never marked required.
		if(!TextUtils.isEmpty(needs))
		{
			toNeedsValue.showInputOK();
			toNeedsValue.setContents(needs);
		}
		else
		{
			toNeedsValue.showInputWarn();
			toNeedsValue.setDesc("载具要求");
		}
		return itemView;
	}
}
