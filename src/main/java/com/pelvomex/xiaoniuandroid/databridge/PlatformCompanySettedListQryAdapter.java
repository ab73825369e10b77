/*
 * Binds one DriverChargeCollectionInfo to one company row per convert call: the company name, its
 * linkman and mobile, then a collector block whose name depends on the collection account type.
 * Empty fields get fixed fallback text instead of being left blank.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DriverChargeCollectionInfo;

import java.util.List;

public class PlatformCompanySettedListQryAdapter extends NiuBaseAdapter<DriverChargeCollectionInfo> {

    public PlatformCompanySettedListQryAdapter(Context context, int layoutResId, List<DriverChargeCollectionInfo> mDatas) {
        // Arguments go to NiuBaseAdapter in data-then-layout order, which is not the order this
        // constructor takes them in.
        super(context, mDatas, layoutResId);
    }


    @Override
    public void convert(ViewHolder helper, DriverChargeCollectionInfo item) {
        helper.setText(R.id.company_name, TextUtils.isEmpty(item.getCompanyName())?"":item.getCompanyName());
        // The label prefix stays even when the linkman is missing, so a null or empty name shows
        // as the prefix followed by 无.
        helper.setText(R.id.company_person, TextUtils.isEmpty(item.getCompanyLinkmanName())?"联系人：无":"联系人："+item.getCompanyLinkmanName());
        helper.setText(R.id.company_mobile,TextUtils.isEmpty(item.getCompanyLinkmanMobile())?"无":item.getCompanyLinkmanMobile());

        // The block is made visible and its name reset on every call, so the outcome never depends
        // on what the row showed for an earlier item.
        helper.getView(R.id.collection_person_ll).setVisibility(View.VISIBLE);
        helper.setText(R.id.collection_name,"无");
        if(!TextUtils.isEmpty(item.getCollectionAccountType())){
            // Only the two account types below set the collection name; any other or empty type
            // keeps the "无" fallback set above.
            if(item.getCollectionAccountType().equals("4500010")){//个人
                helper.setText(R.id.collection_name,TextUtils.isEmpty(item.getCollectionUserName())?"无":item.getCollectionUserName());
            }else if(item.getCollectionAccountType().equals("4500020")){//企业
                helper.setText(R.id.collection_name,TextUtils.isEmpty(item.getCollectionCompanyName())?"无":item.getCollectionCompanyName());
            }
        }

        helper.setText(R.id.collection_mobile,TextUtils.isEmpty(item.getCollectionMobile())?"无":item.getCollectionMobile());

    }
}
