/*
 * Adapter for the replies under one feed topic, each shown as a single TextView row. A reply reads
 * "author：content" or "author回复target：content", with the names as blue clickable spans that open
 * that user's center page. When fewer replies are loaded than the topic's total count, one extra
 * trailing row reads "显示更多". That row opens the topic's detail screen instead of a user page.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.List;

public class CircleItemCommentsAdapter extends BaseAdapter {

    private final Context mContext;
    private List<TopicInfo> mTopicInfosList;
    /**
     * The topic's total reply count. It is compared with the loaded list size to decide whether to
     * add the extra row.
     */
    private int mCount;
    private TopicInfo mParentTopicInfo;

    public CircleItemCommentsAdapter(Context context, List<TopicInfo> topicInfossList, int count, TopicInfo parentTopicInfo) {
        mContext = context;
        mTopicInfosList = topicInfossList;
        mCount = count;
        mParentTopicInfo = parentTopicInfo;
    }

    @Override
    public int getCount() {
        // For example, 3 loaded replies with a count of 5 give 4 rows, and the fourth is "show
        // more". 5 loaded replies with a count of 5 give 5 rows. A null list gives 0.
        return mTopicInfosList != null ? (mTopicInfosList.size() < mCount ? mTopicInfosList.size() + 1 : mTopicInfosList.size()) : 0;
    }

    @Override
    public Object getItem(int position) {
        return mTopicInfosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Rows are recycled; the holder caches the row's only TextView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_comment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //判断是否显示更多
        boolean isShowMore = mTopicInfosList.size() < mCount ? true : false;
        //判断是否是最后一条数据
        boolean isEnd = position == mTopicInfosList.size() ? true : false;
        //设置显示更多的点击事件
        if (isShowMore && isEnd) {
            viewHolder.tv_text.setText("显示更多");
            viewHolder.tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.toCircleDetailActivity(mContext, mParentTopicInfo);
                }
            });
        } else {
            TopicInfo topicInfo = mTopicInfosList.get(position);

            final UserSimpleInfo userSimpleInfo = topicInfo.getUserSimpleInfo();
            final UserSimpleInfo replyUserSimpleInfo = topicInfo.getReplyUserSimpleInfo();

            String firstStr = null;

            String username = "";
            String replyUsername = null;
            String contentStr = StringUtils.getString(topicInfo.getContent());

            if (userSimpleInfo != null) {
                 username = StringUtils.getString(userSimpleInfo.getUserName());
            }
            if (replyUserSimpleInfo != null) {
                 replyUsername = StringUtils.getString(replyUserSimpleInfo
                        .getUserName());
                firstStr = username + "回复" + replyUsername + "：";
            } else {
                firstStr = username + "：";
            }
            // The two-name layout is used only when the reply target's name is non-empty;
            // otherwise the single-name branch below is used.
            if (!TextUtils.isEmpty(replyUsername)) {
            SpannableString msp = new SpannableString(firstStr + contentStr);

                msp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ViewUtils.toMyUserCenterActivity(mContext, userSimpleInfo.getUserID());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Link colour is replaced and the underline removed, so the names look
                        // like coloured text.
                        ds.setColor(Color.parseColor("#03a9f4"));
                        ds.setUnderlineText(false);
                    }
                }, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                msp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ViewUtils.toMyUserCenterActivity(mContext, replyUserSimpleInfo.getUserID());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#03a9f4"));
                        ds.setUnderlineText(false);
                    }
                }, username.length() + 2, username.length() + 2 + replyUsername.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.tv_text.setText(msp);
            } else {
                SpannableString msp = new SpannableString(firstStr + contentStr);

                msp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // with no author the span covers the lone "："
                        if (userSimpleInfo != null) {
                            ViewUtils.toMyUserCenterActivity(mContext, userSimpleInfo.getUserID());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#03a9f4"));
                        ds.setUnderlineText(false);
                    }
                }, 0, username.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.tv_text.setText(msp);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_text;
    }
}
