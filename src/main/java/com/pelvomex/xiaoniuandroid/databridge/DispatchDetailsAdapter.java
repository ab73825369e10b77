/*
 * Renders the step cells of a dispatch's progress header, one per DispatchDetailsTopInfo. Each
 * item's view type picks one of three layouts. convert writes the step number and its label, then
 * colours the circle and connector line or lines grey or blue from the item's status.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DispatchDetailsTopInfo;

import java.util.List;

public class DispatchDetailsAdapter extends BaseMultiItemQuickAdapter<DispatchDetailsTopInfo, BaseViewHolder> {


    public DispatchDetailsAdapter(List data) {
        super(data);
        // Item types 1, 2 and 3 map to these layouts; only type 2's layout has the second
        // connector, view_two.
        addItemType(1, R.layout.dispatch_detail2_top_tablayout);
        addItemType(2, R.layout.dispatch_detail2_top_tablayout_two);
        addItemType(3, R.layout.dispatch_detail2_top_tablayout_three);
    }


    @Override
    protected void convert(BaseViewHolder helper, DispatchDetailsTopInfo item) {
        // The raw number is written into the circle. Values 1 to 4 also get a label in tv_one,
        // while any other value leaves tv_one as it was.
        helper.setText(R.id.tv, "" + item.getTextShow());
        if (item.getTextShow() == 1){
            helper.setText(R.id.tv_one, "已到场");
        }else if (item.getTextShow() == 2){
            helper.setText(R.id.tv_one, "已装运");
        }else if (item.getTextShow() == 3){
            helper.setText(R.id.tv_one, "在途");
        }else if (item.getTextShow() == 4){
            helper.setText(R.id.tv_one, "已签收");
        }

        // Item status 1 means grey (grey_round and colour g3), and any other status means blue.
        // For example, a type-2 cell with status 0 gets blue_round and both view_one and view_two
        // blue. Types 1 and 3 bind the same way but touch only view_one.
        switch (helper.getItemViewType()){
            case  1:
                if (item.getItemStatus() == 1){
                    helper.setBackgroundRes(R.id.tv,R.drawable.grey_round);
                    helper.setBackgroundColor(R.id.view_one,mContext.getResources().getColor(R.color.g3));
                }else {
                    helper.setBackgroundRes(R.id.tv,R.drawable.blue_round);
                    helper.setBackgroundColor(R.id.view_one,mContext.getResources().getColor(R.color.blue));
                }
                break;
            case 2:
                if (item.getItemStatus() == 1){
                    helper.setBackgroundRes(R.id.tv,R.drawable.grey_round);
                    helper.setBackgroundColor(R.id.view_one,mContext.getResources().getColor(R.color.g3));
                    helper.setBackgroundColor(R.id.view_two,mContext.getResources().getColor(R.color.g3));
                }else {
                    helper.setBackgroundRes(R.id.tv,R.drawable.blue_round);
                    helper.setBackgroundColor(R.id.view_one,mContext.getResources().getColor(R.color.blue));
                    helper.setBackgroundColor(R.id.view_two,mContext.getResources().getColor(R.color.blue));
                }
                break;
            case 3:
                if (item.getItemStatus() == 1){
                    helper.setBackgroundRes(R.id.tv,R.drawable.grey_round);
                    helper.setBackgroundColor(R.id.view_one,mContext.getResources().getColor(R.color.g3));
                }else {
                    helper.setBackgroundRes(R.id.tv,R.drawable.blue_round);
                    helper.setBackgroundColor(R.id.view_one,mContext.getResources().getColor(R.color.blue));
                }
                break;
        }


    }
}
