/*
 * Fills each company query row with the company name, admin name and admin mobile, using fixed
 * fallback text when a value is empty.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.CompanyQryParamInfo;

import java.util.List;

public class PlatformCompanyListQryAdapter extends NiuBaseAdapter<CompanyQryParamInfo> {
    /**
     * The base constructor takes the data list before the layout ID, so the arguments are passed
     * in that order.
     */
    public PlatformCompanyListQryAdapter(Context context, int layoutResId, List<CompanyQryParamInfo> mDatas) {
        super(context, mDatas, layoutResId);
    }

    @Override
    public void convert(ViewHolder helper, CompanyQryParamInfo item) {
        // An empty company name shows blank, an empty admin name shows the contact label with "无",
        // and an empty mobile shows "无".
        helper.setText(R.id.company_name, TextUtils.isEmpty(item.getCompanyName())?"":item.getCompanyName());
        helper.setText(R.id.company_person, TextUtils.isEmpty(item.getAdminName())?"联系人：无":"联系人："+item.getAdminName());
        helper.setText(R.id.company_mobile, TextUtils.isEmpty(item.getAdminMobile())?"无":item.getAdminMobile());
    }
}
