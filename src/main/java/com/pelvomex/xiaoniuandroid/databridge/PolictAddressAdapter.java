/*
 * Shows each AddressInfo as a row holding its shortened city name; when a click listener is
 * supplied, every row's ll container shares that listener and carries its own item as tag.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;

import java.util.List;

public class PolictAddressAdapter extends BaseQuickAdapter<AddressInfo, BaseViewHolder> {
    private View.OnClickListener mOnItemClickListener;

    public PolictAddressAdapter(int layoutResId, List data, View.OnClickListener mOnItemClickListener) {
        super(layoutResId, data);
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressInfo item) {
        helper.setText(R.id.addressName, DisplayUtils.getCityShortName(item.getCityName()));
        // With a null listener no tag or handler is set, so rows get no click handling from this
        // adapter; otherwise the listener can read the clicked AddressInfo back with getTag().
        if (mOnItemClickListener != null) {
            helper.getView(R.id.ll).setTag(item);
            helper.getView(R.id.ll).setOnClickListener(mOnItemClickListener);
        }
    }
}
