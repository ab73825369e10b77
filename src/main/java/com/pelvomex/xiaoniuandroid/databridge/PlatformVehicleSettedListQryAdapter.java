/*
 * Binds each DriverChargeCollectionInfo to a vehicle row showing vehicle code, collector name and
 * collector mobile; empty values fall back to fixed text.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DriverChargeCollectionInfo;

import java.util.List;

public class PlatformVehicleSettedListQryAdapter extends NiuBaseAdapter<DriverChargeCollectionInfo> {

    public PlatformVehicleSettedListQryAdapter(Context context, int layoutResId, List<DriverChargeCollectionInfo> mDatas) {
        super(context, mDatas, layoutResId);
    }


    @Override
    public void convert(ViewHolder helper, DriverChargeCollectionInfo item) {
        helper.setText(R.id.vehicle_code, TextUtils.isEmpty(item.getVehicleCode())?"":item.getVehicleCode());
        // The prefix is kept for an empty name too: a null collector name yields "代收人：无" rather
        // than a blank field.
        helper.setText(R.id.collection_name,TextUtils.isEmpty(item.getCollectionUserName())?"代收人：无":"代收人："+item.getCollectionUserName());
        helper.setText(R.id.collection_mobile,TextUtils.isEmpty(item.getCollectionMobile())?"无":item.getCollectionMobile());

    }
}
