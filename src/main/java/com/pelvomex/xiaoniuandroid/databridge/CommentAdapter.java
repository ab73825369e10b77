/*
 * Fills each row of a post's comment list with the author's name and avatar, the formatted
 * creation time and the comment text. When the comment answers another user, the text is prefixed
 * with a reply marker and that user's name, and the name is colored with a span. Every row uses
 * the plain comment text view and hides the collapsible one. The constructor sets comment_empty as
 * the text to show when there is no data.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.widgets.CollapsibleTextView;

/**
 * 帖子评论的适配器
 *
 */
public class CommentAdapter extends NiuListBaseAdapter<TopicInfo> {

    public CommentAdapter() {
        super();
        setNoDataText(R.string.comment_empty);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A convert view without a tag is inflated again, so only rows built by this method are
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_comment, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        TopicInfo topicInfo = mDatas.get(position);
        UserSimpleInfo userSimpleInfo = topicInfo.getUserSimpleInfo();
        UserSimpleInfo replyUserSimpleInfo = topicInfo.getReplyUserSimpleInfo();
        String replyUsername = null;
        String firstStr =null;
        String contentStr  = StringUtils.getString(topicInfo.getContent()) ;

        // Without author info, the name and avatar are not set, and a reused row keeps what it
        // last showed.
        if (userSimpleInfo != null) {
            vh.tv_nickname.setText(StringUtils.getString(userSimpleInfo.getUserName()));
            mImageLoader.displayImage(userSimpleInfo.getPortraitPhotoUrl(), vh.iv_icon);
        }
        vh.tv_time.setText(DateUtils.convertTimeToFormat(topicInfo.getCreateTime()));

        if (replyUserSimpleInfo != null) {
            replyUsername = StringUtils.getString(replyUserSimpleInfo.getUserName());
            // The prefix is built only when a reply target exists; otherwise replyUsername stays
            // null and the plain text branch below is taken.
            firstStr = "回复" + replyUsername + "：";
        }

        vh.tv_content.setVisibility(View.GONE);
        vh.tv_content_comment.setVisibility(View.VISIBLE);

        // The span starts at 2 to skip the two-character reply marker and ends after the name; for
        // a reply name "Tom" it covers characters 2 to 5 of the joined string, so the colon and
        // the comment keep the default color.
        if (!TextUtils.isEmpty(replyUsername)) {
        	 SpannableString msp = new SpannableString(firstStr+contentStr);
        	 msp.setSpan(new ForegroundColorSpan(Color.parseColor("#0189FF")), 2, replyUsername.length()+2,
        			 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
            vh.tv_content_comment.setText(msp);
        } else {
        	vh.tv_content_comment.setText(contentStr);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_nickname;
        TextView tv_time;
        TextView tv_content_comment;
        CollapsibleTextView tv_content;

        public ViewHolder(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_nickname = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content_comment = (TextView) view.findViewById(R.id.tv_content_comment);
            tv_content = (CollapsibleTextView) view.findViewById(R.id.tv_content);
        }

    }

}
