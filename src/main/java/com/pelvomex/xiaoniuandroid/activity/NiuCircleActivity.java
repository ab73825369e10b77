/*
 * Topic list with nested replies, built on BaseHeaderListActivity. NiuCircleAdapter posts messages
 * to aHandler to open the reply box (0), filter by a topic key (1) or request deletion of a child
 * reply (2). Opening the reply box chains to tHandler after a delay, which focuses the input,
 * shows the keyboard and scrolls the tapped topic into view. When that topic is the second to
 * last, the last topic is removed temporarily and the global-layout listener adds it back after
 * the keyboard closes. Replies and deletions change the list before the NiuApi request is sent; a
 * reply is removed again in setResultJsonData if service 1302 reports failure.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuCircleAdapter;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 小牛圈界面
 */
public class NiuCircleActivity extends BaseHeaderListActivity<TopicInfo> implements View.OnClickListener {

    //头部
    private LinearLayout linearLayout;
    /**
     * btnAll clears the topic filter; btnTopicKey displays the key chosen through aHandler message
     * 1.
     */
    private Button btnAll;
    private Button btnTopicKey;

    /**
     * commentTopicInfo is the topic the reply box targets; the two pending fields hold the
     * optimistic reply so a failed post can take it back out.
     */
    private TopicInfo commentTopicInfo = null;
    private TopicInfo _pendingReplyParent = null;
    private TopicInfo _pendingReplyInfo = null;

    /**
     * currentPosition starts as the tapped data index, and tHandler shifts it by the header count
     * plus one. The three strings come from the adapter's message, and btnReply requires
     * parentTopID and replyTopicID.
     */
    private int currentPosition;
    private String parentTopID;
    private String replyTopicID;
    private String replyUserName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled: request 1 reloads from the top with isAfresh set, and request
        // 2 requests data again with isAfresh cleared.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 1:

                    isAfresh = true;
                    onRefresh();
                    break;
                case 2:
                    isAfresh = false;
                    sendRequestData();

                    break;
            }

        }
    }

    @Override
    protected void btnReply() {
        String commentStr = commentEdit.getText().toString();
        // Empty text gives the empty-content toast; text present but a missing topic ID gives the
        // unknown-error toast.
        if (TextUtils.isEmpty(commentStr) || TextUtils.isEmpty(parentTopID) || TextUtils.isEmpty(replyTopicID)) {
            String strToast = "回复内容不能为空！";
            if (!TextUtils.isEmpty(commentStr)) {
                strToast = "未知异常！";
            }
            Toast.makeText(this, strToast, Toast.LENGTH_LONG).show();
        } else {
            showWaitDialog("加载中...");

            // When replying to a named user, replyTopicID is reused as that user's ID.
            TopicInfo replyTopicInfo = new TopicInfo();

            if (!TextUtils.isEmpty(replyUserName)) {
                UserSimpleInfo replyUserSimpleInfo = new UserSimpleInfo();
                replyUserSimpleInfo.setUserName(replyUserName);
                replyUserSimpleInfo.setUserID(replyTopicID);
                replyTopicInfo.setReplyUserSimpleInfo(replyUserSimpleInfo);
            }

            UserSimpleInfo userSimpleInfo = new UserSimpleInfo();
            userSimpleInfo.setUserName(NiuApplication.getInstance().getCurrentUserName());
            userSimpleInfo.setUserID(NiuApplication.getInstance().getCurrentUserID());

            replyTopicInfo.setContents(commentStr);
            replyTopicInfo.setUserSimpleInfo(userSimpleInfo);

            // Added before the request so it shows at once, and removed by setResultJsonData if
            // the post fails. Requires aHandler message 0 to have set commentTopicInfo first.
            commentTopicInfo.getArrTopicInfo().add(replyTopicInfo);
            _pendingReplyParent = commentTopicInfo;
            _pendingReplyInfo = replyTopicInfo;

            NiuApi.topicPost(parentTopID, false, commentStr, null, replyTopicID, this);
        }

    }

    /**
     * Last topic held out of the list while the keyboard is open; the global-layout listener puts
     * it back.
     */
    private TopicInfo lastListData;

    private Handler aHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Stores the target topic and IDs, clears the text and sets the hint, then lets
                // tHandler focus and scroll 500 ms later.
                case 0:
                    rl_bottom.setVisibility(View.VISIBLE);

                    currentPosition = msg.getData().getInt("position");
                    commentTopicInfo = (TopicInfo) _listData.get(currentPosition);
                    commentEdit.setText("");

                    parentTopID = msg.getData().getString("parentTopID");
                    replyTopicID = msg.getData().getString("replyTopicID");
                    replyUserName = msg.getData().getString("replyUserName");

                    if (!TextUtils.isEmpty(replyUserName)) {
                        commentEdit.setHint("回复" + replyUserName + "：");
                    } else {
                        commentEdit.setHint("回复：");
                    }

                    tHandler.sendEmptyMessageDelayed(0, 500);

                    break;

                // Shows the header, jumps to the top, empties the adapter and reloads with the new
                // key.
                case 1:
                    topicKey = msg.getData().getString("topicKey");
                    btnTopicKey.setText(topicKey);

                    showHeaderView();

                    mListView.setSelection(0);
                    isAfresh = true;

                    mAdapter.clear();
                    onRefresh();

                    break;

                // Remembers the parent, reply ID and both positions for optionDel, then shows the
                // menu whose option 1 deletes.
                case 2:
                    delParentTopicID = msg.getData().getString("parentTopID");
                    topicID = msg.getData().getString("topicID");
                    superPosition = msg.getData().getInt("position");
                    childPostion = msg.getData().getInt("childPos");

                    showNiuMoreMenu();
                    break;
            }
        }
    };


    private long lastKeyboardShowTime = 0;
    private boolean listenerStatus = false;
    /**
     * Fixed keyboard height in pixels used by setYOffset; it is not measured.
     */
    private int keyboardHeight = 500;
    private int listViewVisibleHeight;

    private Handler tHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Example with one header and 10 topics, tapping position 8: setYOffset makes
            // currentPosition 9 and the increment makes it 10. count plus headers is 11, so 10
            // matches the second branch. Tapping position 9 gives 11 and the first branch.
            setReplyEditFocusable();

            ViewUtils.ShowInputMethod(commentEdit);

            lastKeyboardShowTime = System.currentTimeMillis();

            int yOffset = setYOffset();

            currentPosition++;
            //至此，currentPosition 就是 topicInfo 所在的位置

            rl_bottom.setVisibility(View.VISIBLE);

            // Tapped the last topic: scroll to the bottom and keep the list pinned there with
            // always-scroll transcript mode.
            if (mAdapter.getCount() + mListView.getHeaderViewsCount() == currentPosition) {
                mListView.setSelection(mListView.getBottom());
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

            } else if (mAdapter.getCount() + mListView.getHeaderViewsCount() - 1 == currentPosition) {
                // Tapped the second to last topic: the last one is taken out and kept, and
                // listenerStatus arms the layout listener to restore it.
                lastListData = (TopicInfo) _listData.get(_listData.size() - 1); //保存最后一条数据
                _listData.remove(_listData.size() - 1); //删除最后一条
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mListView.getBottom());
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                listenerStatus = true;
            } else {
                // Any other row: its top is placed listViewVisibleHeight pixels below the list
                // top, and nothing is held back.
                listenerStatus = false;
                lastListData = null;
                mListView.setSelectionFromTop(currentPosition, yOffset);
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
        }
    };

    /**
     * 设置y的偏移量
     */
    private int setYOffset() {

        // Example: screen 1920, keyboard 500, bottom bar 120, title 150 and status bar 60 give
        // 1090. This method also adds the header count to currentPosition, so it must run exactly
        // once per tHandler message, before the increment.
        int screenHeight = (int) TDevice.getScreenHeight();
        int i_rl_bottom = rl_bottom.getHeight();
        int i_header_title = title_bar.getHeight();
        int status_height = TDevice.getStatusHeight(this);

        listViewVisibleHeight = screenHeight - keyboardHeight - i_rl_bottom - i_header_title - status_height;

        currentPosition = currentPosition + mListView.getHeaderViewsCount();

        return listViewVisibleHeight;
    }

    /**
     * Puts back the last topic that tHandler took out while the reply box was open, once the
     * keyboard has closed (the space outside the list is smaller again).
     */
    @Override
    protected void addOnGlobalLayoutListener() {
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // offset is the height outside the list. Restoring needs all four conditions:
                // offset under the threshold, more than 1 s since the keyboard was shown, an armed
                // listener and a saved topic. Clearing listenerStatus makes it happen once.
                int offset = mListView.getRootView().getHeight() - mListView.getHeight();
                if (offset < listViewVisibleHeight && System.currentTimeMillis() - lastKeyboardShowTime > 1000
                        && listenerStatus && lastListData != null) {
                    _listData.add(lastListData);
                    mAdapter.notifyDataSetChanged();
                    listenerStatus = false;
                }
            }
        });
    }

    @Override
    protected NiuCircleAdapter getListAdapter() {
        // aHandler is how the adapter's reply, filter and delete requests reach this activity.
        return new NiuCircleAdapter(NiuCircleActivity.this, aHandler);
    }

    @Override
    protected boolean initHideHeaderView() {
        return true;
    }

    @Override
    protected View initHeaderView() {
        // The container stays hidden until a topic key is chosen.
        View view = LayoutInflater.from(this).inflate(com.pelvomex.xiaoniuandroid.R.layout.header_circle_hot, null);
        linearLayout = (LinearLayout) view.findViewById(com.pelvomex.xiaoniuandroid.R.id.item_container);
        linearLayout.setVisibility(View.GONE);

        btnAll = (Button) view.findViewById(com.pelvomex.xiaoniuandroid.R.id.btnAll);
        btnTopicKey = (Button) view.findViewById(com.pelvomex.xiaoniuandroid.R.id.btnTopicKey);

        btnAll.setOnClickListener(this);
        btnTopicKey.setOnClickListener(this);

        return view;
    }

    @Override
    protected boolean isAfresh() {
        return isAfresh;
    }

    @Override
    protected void fillDetailData(boolean isRefresh) {

    }

    @Override
    protected void sendRequestData() {
        // Page 0 counts as a refresh. The query is sent with the old time window first; only on
        // refresh does the last-update time then move to _strPrevUpdateTime and the current local
        // time become the new _strLastUpdateTime.
        if (mCurrentPage == 0) {
            refresh = true;
        } else {
            refresh = false;
        }
        NiuApi.topicListQry(userID, parentTopicID, topicKey, _strFirstUpdateTime, _strLastUpdateTime, mCurrentPage, this, refresh);
        if (refresh) {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            _strPrevUpdateTime = _strLastUpdateTime;
            _strLastUpdateTime = simpleDateFormat.format(date);
        }

    }

    @Override
    public void setResultJsonData(JsonObject resultData, int nService) {
        // Only a 1302 result with a reply pending is checked. A null result, a null body or a
        // negative code removes the optimistic reply. The pending fields are cleared either way,
        // and the base class still handles the result.
        if (nService == 1302 && _pendingReplyParent != null) {
            JsonObject jsonBody = resultData == null ? null : (JsonObject) resultData.get("body");
            if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
                _pendingReplyParent.getArrTopicInfo().remove(_pendingReplyInfo);
                mAdapter.notifyDataSetChanged();
            }
            _pendingReplyParent = null;
            _pendingReplyInfo = null;
        }
        super.setResultJsonData(resultData, nService);
    }

    @Override
    public void onClick(View v) {
        // Hides the header, drops the key filter and reloads from the top.
        switch (v.getId()) {
            case com.pelvomex.xiaoniuandroid.R.id.btnAll:
                hideHeaderView();
                topicKey = null;
                isAfresh = true;
                onRefresh();
                break;
        }
    }


    @Override
    protected void onNiuMoreItemSelected(Activity activity, int whichButton) {

        // Option index 1 deletes; other options are ignored.
        switch (whichButton) {

            case 1:
                optionDel(this, delParentTopicID, topicID);

                break;
            default:
                break;
        }
    }


    private void optionDel(final Context context, final String fatherTopID, final String childTopicID) {
        // Without a network connection, only a toast is shown.
        if (!TDevice.isNetWorkConnected(context)) {
            Toast.makeText(context, "删除失败！无网络连接！", Toast.LENGTH_LONG).show();
        } else {
            // The confirmation dialog is held app-wide by NiuApplication. On confirm, the reply at
            // childPostion is removed from the topic at superPosition before topicDel is sent,
            // then that dialog is dismissed and cleared.
            ViewUtils.alertMessage(context, "确定删除吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWaitDialog("正在删除中...");

                    ((TopicInfo) mAdapter.getItem(superPosition)).getArrTopicInfo().remove(childPostion);
                    mAdapter.notifyDataSetChanged();

                    NiuApi.topicDel(fatherTopID, childTopicID, context);
                    NiuApplication.getInstance().getNiuDialog().dismiss();
                    NiuApplication.getInstance().setNiuDialog(null);
                }
            }, false);
        }
    }

    private void showHeaderView() {
        linearLayout.setVisibility(View.VISIBLE);
    }

    private void hideHeaderView() {
        linearLayout.setVisibility(View.GONE);
    }
}
