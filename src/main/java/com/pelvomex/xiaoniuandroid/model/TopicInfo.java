/*
 * Holds one topic or reply as a serializable record and renders its likers into a TextView.
 * setLikeUsers decides whether the like line shows at all. addClickablePart builds the text: it
 * moves the current user's like to the front, takes at most ten names when limited, and makes each
 * name a link to that user's page. It adds a count suffix when fewer names are shown than the
 * total. getIsLike and addClickablePart both scan the like list for the current user ID held by
 * the application singleton, and addClickablePart reorders that list in place. Nested replies sit
 * in arrTopicInfo as further TopicInfo objects.
 */
package com.pelvomex.xiaoniuandroid.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicInfo implements Serializable {

    private String topicID;
    private UserSimpleInfo userSimpleInfo;
    private UserSimpleInfo replyUserSimpleInfo;
    private Boolean isAnonymous;
    private String content;
    /**
     * Starts as an empty list so callers can add replies without a null check, though the setter
     * may still replace it with null.
     */
    private ArrayList<TopicInfo> arrTopicInfo = new ArrayList<TopicInfo>();
    private String createTime;
    /**
     * Null until set; the getters report a missing count as 0.
     */
    private Integer topicLikeCount;
    private Integer topicInfoCount;
    /**
     * addClickablePart reorders this same list in place, so other readers see the new order after
     * the like line has been rendered.
     */
    private ArrayList<TopicLikeInfo> arrTopicLikeInfo = new ArrayList<TopicLikeInfo>();
    private String arrImageURL;
    /**
     * 1 once the current user is found among the likers; getIsLike can raise it to 1 but never
     * sets it back to 0.
     */
    private int isLike;

    public String getTopicID() {
        return topicID;
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    public UserSimpleInfo getUserSimpleInfo() {
        return userSimpleInfo;
    }

    public void setUserSimpleInfo(UserSimpleInfo userSimpleInfo) {
        this.userSimpleInfo = userSimpleInfo;
    }

    public UserSimpleInfo getReplyUserSimpleInfo() {
        return replyUserSimpleInfo;
    }

    public void setReplyUserSimpleInfo(UserSimpleInfo replyUserSimpleInfo) {
        this.replyUserSimpleInfo = replyUserSimpleInfo;
    }

    /**
     * A missing flag reads as false, so callers can unbox the result without a null check.
     */
    public Boolean getIsAnonymous() {
        if (isAnonymous == null) {
            return false;
        }
        return isAnonymous;
    }

    public void setIsAnonymous(Boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public ArrayList<TopicInfo> getArrTopicInfo() {
        return arrTopicInfo;
    }

    public void setArrTopicInfo(ArrayList<TopicInfo> arrTopicInfo) {
        this.arrTopicInfo = arrTopicInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ArrayList<TopicLikeInfo> getArrTopicLikeInfo() {
        return arrTopicLikeInfo;
    }

    public void setArrTopicLikeInfo(ArrayList<TopicLikeInfo> arrTopicLikeInfo) {
        this.arrTopicLikeInfo = arrTopicLikeInfo;
    }

    public String getContent() {
        return content;
    }

    /**
     * Stores the value that getContent returns.
     */
    public void setContents(String content) {
        this.content = content;
    }

    /**
     * Null reads as 0 so setLikeUsers can compare the count with 0 and concatenate it without a
     * check.
     */
    public Integer getTopicLikeCount() {
        if (topicLikeCount == null) {
            return 0;
        }
        return topicLikeCount;
    }

    public void setTopicLikeCount(Integer topicLikeCount) {
        this.topicLikeCount = topicLikeCount;
    }

    public Integer getTopicInfoCount() {
        if (topicInfoCount == null) {
            return 0;
        }
        return topicInfoCount;
    }

    public void setTopicInfoCount(Integer topicInfoCount) {
        this.topicInfoCount = topicInfoCount;
    }

    public String getArrImageURL() {
        return arrImageURL;
    }

    public void setArrImageURL(String arrImageURL) {
        this.arrImageURL = arrImageURL;
    }

    /**
     * The like line shows only when the count is positive and at least one liker is listed; in
     * every other case the view is hidden and cleared. The button shows the count either way, 0
     * when absent. limit is passed on to addClickablePart, which caps the listed names at ten.
     */
    public void setLikeUsers(final Context mContext, TextView likeUser, Button btnLikeState, boolean limit) {
        if (this.getTopicLikeCount() > 0 && this.getArrTopicLikeInfo() != null && !this.getArrTopicLikeInfo().isEmpty()) {
            btnLikeState.setText(this.getTopicLikeCount() + "");
            likeUser.setVisibility(View.VISIBLE);
            likeUser.setMovementMethod(LinkMovementMethod.getInstance());//响应链接事件需要，不写无法响应
            likeUser.setText(addClickablePart(mContext, limit), TextView.BufferType.SPANNABLE);
        } else {
            likeUser.setVisibility(View.GONE);
            // Cleared as well as hidden, so spans from an earlier call don't stay in the view.
            likeUser.setText("");
            btnLikeState.setText(this.getTopicLikeCount() + "");

        }
    }

    /**
     * 添加点击事件
     */
    private SpannableStringBuilder addClickablePart(final Context mContext, boolean limit) {
        // Collects the liker IDs, each followed by a full-width comma, so that the final separator
        // can be cut off below.
        StringBuffer sbIDBuilder = new StringBuffer();
        int showCunt = this.getArrTopicLikeInfo().size();
        // With limit set and, say, 14 likers, only the first 10 names are used; without limit all
        // 14 are.
        if (limit && showCunt >= 10) {
            showCunt = 10;
        }

        // When the current user has liked the topic, their entry is taken out and reinserted at
        // index 0, so their name leads the line.
        if (this.getIsLike() == 1) {
            TopicLikeInfo topicLikeInfo = null;
            for (int n = 0; n < this.getArrTopicLikeInfo().size(); n++) {
                UserSimpleInfo userSimpleInfo = this.getArrTopicLikeInfo().get(n).getUserSimpleInfo();
                if (userSimpleInfo != null) {
                    if (userSimpleInfo.getUserID().equals(NiuApplication.getInstance().getCurrentUserID())) {
                        topicLikeInfo = this.getArrTopicLikeInfo().get(n);
                        this.getArrTopicLikeInfo().remove(n);
                    }
                }
            }

            // The server may list only some likers; without the current user nothing is moved.
            if (topicLikeInfo != null) {
                this.getArrTopicLikeInfo().add(0, topicLikeInfo);
            }


        }
        // A name and an ID are added under the same null check, so the i-th name and the i-th ID
        // belong to the same liker.
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < showCunt; i++) {
            UserSimpleInfo userSimpleInfo = this.getArrTopicLikeInfo().get(i).getUserSimpleInfo();
            if (userSimpleInfo != null) {
                names.add(String.valueOf(userSimpleInfo.getUserName()));
                sbIDBuilder.append(userSimpleInfo.getUserID() + "，");
            }
        }

        // For likers A and B with IDs 1 and 2, this gives "A，B", and the builder holds "1，2，".
        final String likeUsersStr = TextUtils.join("，", names);
        // Cuts at the last separator, dropping the trailing one added in the loop, so "1，2，"
        // becomes "1，2".
        final String likeUsersIDStr = sbIDBuilder.substring(0, sbIDBuilder.lastIndexOf("，")).toString();
        // spanStr is empty, so its length adds 0 to each span start below.
        SpannableString spanStr = new SpannableString("");
        SpannableStringBuilder ssbLike = new SpannableStringBuilder(spanStr);
        ssbLike.append(likeUsersStr);
        // Names are taken whole, as a name may itself hold "，"; IDs are split on it and paired by
        // index.
        final String[] likeUsers = names.toArray(new String[0]);
        final String[] likeUsersID = likeUsersIDStr.split("，");
        if (likeUsers.length > 0 && likeUsersID.length > 0) {
            for (int i = 0; i < likeUsers.length; i++) {
                String name = likeUsers[i];
                final String userID = likeUsersID[i];
                //这里将点击事件先设置好，然后再用Span对象分别设置进builder中
                int start = likeUsersStr.indexOf(name) + spanStr.length();
                ssbLike.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Each span captures its own userID, so tapping a name passes that liker's
                        // ID to ViewUtils.toMyUserCenterActivity.
                        ViewUtils.toMyUserCenterActivity(mContext, userID);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the link colour set by the parent span but drops the underline.
                        ds.setUnderlineText(false);
                    }
                }, start, start + name.length(), 0);
            }
        }
        // A suffix is added only when fewer names are shown than the total count. With 3 names and
        // a count of 12, the text ends in "等12人觉得很赞".
        if (likeUsers.length < this.getTopicLikeCount()) {
            ssbLike.append("等");
            // start is read after "等" is appended, so only the "12人" part gets the span, and its
            // onClick does nothing.
            int start = ssbLike.length();
            String name = this.getTopicLikeCount() + "人";
            ssbLike.append(name);
//设置更多人的点击区域（无下划线，点击无操作）
            ssbLike.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, start + name.length(), 0);

            // append returns the same builder, so ssbLike still refers to the same object.
            ssbLike = ssbLike.append("觉得很赞");
        }
        return ssbLike;
    }

    public int getIsLike() {
        // Sets isLike to 1 when any listed liker has the current user's ID; otherwise it returns
        // the value stored by setIsLike or by deserialization.
        if (this.getArrTopicLikeInfo() != null && !this.getArrTopicLikeInfo().isEmpty()) {
            for (int n = 0; n < this.getArrTopicLikeInfo().size(); n++) {
                UserSimpleInfo userSimpleInfo = this.getArrTopicLikeInfo().get(n).getUserSimpleInfo();
                if (userSimpleInfo != null) {
                    if (userSimpleInfo.getUserID().equals(NiuApplication.getInstance().getCurrentUserID())) {
                        isLike = 1;
                    }
                }

            }
        }
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
