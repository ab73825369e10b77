/*
 * Lists VoyagesInsuranceRateInfo entries by their indemnity limit, using the same addressName text
 * and clickable ll container as the other selector adapters here.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.VoyagesInsuranceRateInfo;

import java.util.List;

public class PolicyGoodsHcLimitAdapter extends BaseQuickAdapter<VoyagesInsuranceRateInfo, BaseViewHolder> {
    private View.OnClickListener mOnItemClickListener;

    public PolicyGoodsHcLimitAdapter(int layoutResId, List data, View.OnClickListener mOnItemClickListener) {
        super(layoutResId, data);
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, VoyagesInsuranceRateInfo item) {
        // The limit is shown with the unit suffix 万 appended by string concatenation, e.g. a limit
        // of 50 becomes "50万".
        helper.setText(R.id.addressName, item.getIndemnityLimit() + "万");
        // Tag and listener are set only when a listener exists.
        if (mOnItemClickListener != null) {
            helper.getView(R.id.ll).setTag(item);
            helper.getView(R.id.ll).setOnClickListener(mOnItemClickListener);
        }
    }
}
