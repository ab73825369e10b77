/*
 * Binds DeskItem cells for picking desk entries: the name, a drawable image, a hidden unread badge
 * and a top-left check mark. The mark is always visible but is red or grey by the item's isShowDel
 * flag. Clicks go to one shared listener that reads the DeskItem from the container's tag.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DeskItem;

import java.util.List;

public class DeskaddNewAdapter  extends BaseQuickAdapter<DeskItem,BaseViewHolder> {


    private View.OnClickListener mOnItemClickListener;

    public DeskaddNewAdapter( int layoutResId, List data, View.OnClickListener mOnItemClickListener) {
        super(layoutResId, data);

        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeskItem item) {

        helper.setText(R.id.textview, item.getDeskName());
        helper.setImageResource(R.id.imageview,item.getImgUrl());

        // The badge is never shown in this list, whatever the item's count.
        helper.setVisible(R.id.unread_number, false);

        // 当前的状态 是否是显示移除列表
        if(item.isShowDel()){
            // Both branches set the mark visible, so a recycled cell always shows it; only the
            // drawable tells selected from unselected.
            helper.setBackgroundRes(R.id.image_top_left, R.drawable.desk_gou_red);
            helper.setVisible(R.id.image_top_left,true);
        }else{
            helper.setBackgroundRes(R.id.image_top_left, R.drawable.desk_gou_grey);
            helper.setVisible(R.id.image_top_left,true);
        }

        if (null != mOnItemClickListener) {
            helper.getView(R.id.rl_list).setTag(item);
            helper.getView(R.id.rl_list).setOnClickListener(mOnItemClickListener);
        }
    }

}
