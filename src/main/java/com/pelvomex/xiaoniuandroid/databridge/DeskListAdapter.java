/*
 * Binds DeskItem rows into BaseQuickAdapter cells. Each cell shows the name text, a drawable
 * background, an unread-count badge and a top-left removal marker. The click listener and the
 * optional long-click listener are shared by every row. Each row's clickable container carries its
 * DeskItem as the view tag, so a shared listener can tell which item was hit.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DeskItem;

import java.util.List;

public class DeskListAdapter extends BaseQuickAdapter<DeskItem,BaseViewHolder> {



    private View.OnClickListener mOnItemClickListener;
    private View.OnLongClickListener mOnLongClickListener;

    /**
     * Without a long-click argument, mOnLongClickListener stays null, and that null is what
     * convert passes to setOnLongClickListener.
     */
    public DeskListAdapter( int layoutResId, List data, View.OnClickListener mOnItemClickListener) {
        super(layoutResId, data);

        this.mOnItemClickListener = mOnItemClickListener;
    }

    public DeskListAdapter( int layoutResId, List data, View.OnClickListener mOnItemClickListener, View.OnLongClickListener mOnLongClickListener) {
        super(layoutResId, data);

        this.mOnItemClickListener = mOnItemClickListener;
        this.mOnLongClickListener = mOnLongClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeskItem item) {
        helper.setText(R.id.textview, item.getDeskName());
        // getImgUrl supplies a drawable resource id here, used as the image view's background
        // rather than as an image source.
        helper.setBackgroundRes(R.id.imageview,item.getImgUrl());

// 未读消息数量
        if(item.getCount()!=null && !item.getCount().equals("")&&!item.getCount().equals("0")&&!item.getCount().equals("-1")){

            // Null, empty, "0" and "-1" hide the badge, and counts above 9 collapse to "...". So
            // "12" shows "..." and "5" shows "5". A non-numeric count passes the string checks and
            // makes parseInt throw NumberFormatException.
            if(Integer.parseInt(item.getCount())>9){
                helper.setVisible(R.id.unread_number, true);
                helper.setText(R.id.unread_number,"...");
            }else{
                helper.setVisible(R.id.unread_number, true);
                helper.setText(R.id.unread_number,item.getCount());
            }
        }else{
            helper.setVisible(R.id.unread_number, false);
        }

        // 当前的状态 是否是显示移除列表
        if(item.isShowDel()){
            helper.setVisible(R.id.image_top_left, true);

        }else{
            helper.setVisible(R.id.image_top_left, false);
        }

        // Listeners and the tag are attached only when a click listener was given; the shared
        // listener relies on the tag to recover this row's DeskItem.
        if (null != mOnItemClickListener) {
            helper.getView(R.id.rl_list).setTag(item);
            helper.getView(R.id.rl_list).setOnClickListener(mOnItemClickListener);
            helper.getView(R.id.rl_list).setOnLongClickListener(mOnLongClickListener);
        }
    }


}
