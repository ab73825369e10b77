/*
 * Renders LinkmanInfo entries either as a person (typed name, mobile, company) or, when the user
 * ID is empty, as a company-only row, and attaches an optional shared click listener that finds
 * the entry through the row's tag.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;

import java.util.List;

public class PolicySelectorAdapter extends BaseQuickAdapter<LinkmanInfo, BaseViewHolder> {
    private View.OnClickListener mOnItemClickListener;

    public PolicySelectorAdapter(int layoutResId, List data, View.OnClickListener mOnItemClickListener) {
        super(layoutResId, data);
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, LinkmanInfo item) {
        // TextUtils.isEmpty treats null and empty IDs alike, so both select the company-only
        // branch.
        if (!TextUtils.isEmpty(item.getUserID())) {
            // The type and full-width colon prefix the name only for a non-null type, e.g. type
            // "A" and name "B" give "A：B", while a null type gives just "B".
            helper.setText(R.id.name, (item.getUserType() == null ? "" : item.getUserType() + "：") + item.getName());
            helper.setText(R.id.mobile, item.getMobile());
            helper.setText(R.id.compangName, item.getCompanyName());
        } else {
            // In this branch mobile and company views are cleared, so a recycled row does not keep
            // earlier text there.
            helper.setText(R.id.name, item.getCompanyName());
            helper.setText(R.id.mobile, "");
            helper.setText(R.id.compangName, "");
        }
        if (mOnItemClickListener != null) {
            helper.getView(R.id.ll).setTag(item);
            helper.getView(R.id.ll).setOnClickListener(mOnItemClickListener);
        }
    }
}
