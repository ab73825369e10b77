/*
 * Lists CargoInsuranceRateInfo entries by cargo type name; each row's ll container, when a
 * listener was passed, holds the item as its tag and forwards clicks to that listener.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.CargoInsuranceRateInfo;

import java.util.List;

public class PolicyGoodsHwAdapter extends BaseQuickAdapter<CargoInsuranceRateInfo, BaseViewHolder> {
    private View.OnClickListener mOnItemClickListener;

    public PolicyGoodsHwAdapter(int layoutResId, List data, View.OnClickListener mOnItemClickListener) {
        super(layoutResId, data);
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CargoInsuranceRateInfo item) {
        // The name is set exactly as the getter returns it, with no fallback text for empty
        // values.
        helper.setText(R.id.addressName, item.getCargoTypeName());
        if (mOnItemClickListener != null) {
            helper.getView(R.id.ll).setTag(item);
            helper.getView(R.id.ll).setOnClickListener(mOnItemClickListener);
        }
    }
}
