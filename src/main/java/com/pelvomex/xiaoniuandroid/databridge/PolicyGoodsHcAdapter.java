/*
 * Lists VoyagesInsuranceCargoTypeInfo entries by their cargo type description, reusing view IDs
 * named addressName and ll. A supplied listener is attached to each row's ll with the item as tag.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.VoyagesInsuranceCargoTypeInfo;

import java.util.List;

public class PolicyGoodsHcAdapter extends BaseQuickAdapter<VoyagesInsuranceCargoTypeInfo, BaseViewHolder> {
    private View.OnClickListener mOnItemClickListener;

    public PolicyGoodsHcAdapter(int layoutResId, List data, View.OnClickListener mOnItemClickListener) {
        super(layoutResId, data);
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, VoyagesInsuranceCargoTypeInfo item) {
        helper.setText(R.id.addressName, item.getCargoTypeDesc());
        // The tag lets the one shared listener tell which cargo type was tapped; a null listener
        // leaves rows without tag or handler.
        if (mOnItemClickListener != null) {
            helper.getView(R.id.ll).setTag(item);
            helper.getView(R.id.ll).setOnClickListener(mOnItemClickListener);
        }
    }
}
