/*
 * Lists the saved invite messages of one type and fills in missing sender names and avatars from
 * the server. The type comes from the launching intent; the new-friend type gets the activity
 * title and every other type gets the trade-purview title. init loads the messages through
 * InviteMessgeDao and sends one service-114 request for senders whose cached record has no name.
 * setResultJsonData then writes the returned names and avatars into the same msgs list the adapter
 * shows, and into the database. Both back paths return RESULT_OK with an empty "queryEdt" extra.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.InviteMessgeDao;
import com.pelvomex.xiaoniuandroid.databridge.NewFriendsMsgAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;
import com.pelvomex.xiaoniuandroid.model.InviteMessage.MessageType;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.InviteMessageUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends NiuBaseActivity implements OnClickListener {
    /**
     * Request code checked in onActivityResult; an OK result for it makes the adapter refresh the
     * row at the returned "position".
     */
    public static final int REQUEST_TRADE_CIRCLE = 1100;
    private ListView list;
    private NewFriendsMsgAdapter adapter;
    /**
     * Filled once in init and handed to the adapter, so edits made by setResultJsonData show up
     * after notifyDataSetChanged.
     */
    private List<InviteMessage> msgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        init();

    }

    @Override
    public void onBackPressed() {
        // Gives the same result as the header back button: RESULT_OK with an empty "queryEdt",
        // then the slide-out animation after finish.
        Intent intent = new Intent();
        intent.putExtra("queryEdt", "");
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private void init() {
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        View btn_back_activity = findViewById(R.id.btn_back_activity);
        btn_back_activity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("queryEdt", "");
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        // Falls back to -1 when the extra is absent, and -1 takes the trade-purview title branch
        // below.
        int type = getIntent().getIntExtra("Type", -1);
        findViewById(R.id.btn_text_activity).setVisibility(View.GONE);
        if (type == MessageType.NEWFRIEND.ordinal()) {
            activity_title.setText(getTitle());
        }
        else {
            activity_title.setText(getString(R.string.title_trade_purview));
        }
        list = (ListView) findViewById(R.id.list);
        InviteMessgeDao dao = new InviteMessgeDao(this);
        msgs = dao.getMessagesList(type);
        String userIDs = "";
        // Checks the cached record from InviteMessageUtils, not the loaded entry, and joins
        // senders with no cached name by commas; senders "a" and "b" give "a,b". A sender listed
        // twice is added twice.
        for (int i = 0; i < msgs.size(); i++) {
            InviteMessage msg = InviteMessageUtils.getInviteMessage(this, msgs.get(i).getFrom());
            if (msg != null) {
                if (msg.getNiuname() == null) {
                    userIDs += (userIDs.isEmpty() ? "" : ",") + msg.getFrom();
                }
            }
        }
        // The request is sent only when at least one name is missing, and its reply is handled
        // later in setResultJsonData.
        if (!TextUtils.isEmpty(userIDs)) {
            userListQryByUserIDs(userIDs);
        }
        adapter = new NewFriendsMsgAdapter(this, 1, msgs);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a group ID do nothing on tap; only person rows open the sender's
                // detail page.
                if (adapter.getItem(position).getGroupId() == null) {
                    Intent intentTo = new Intent(NewFriendActivity.this, InfoDetailActivity.class);
                    intentTo.putExtra("userID", adapter.getItem(position).getFrom());
                    intentTo.putExtra("type", 0);
                    startActivity(intentTo);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                }
            }
        });

        // Runs only when logged in, and only if the contact list has the "item_new _friends" key
        // exactly as spelled, including its space.
        if (NiuHXSDKHelper.getInstance().isLogined()) {
            // 清零新朋友条目的未读数
            if (((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new _friends") != null)
                ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new _friends")
                        .setUnreadMsgCount(0);
        }
    }

    /**
     * 获取用户信息 
     */
    public void userListQryByUserIDs(String userIDs) {
        // 114 is the service number; setResultJsonData branches on the same number to handle the
        // reply.
        NiuDataParser mDataParser = new NiuDataParser(114);
        mDataParser.setData("userIDs", userIDs);
        NiuAsyncHttp mAsyncHttp = new NiuAsyncHttp(114, this);
        mAsyncHttp.doCommunicate(mDataParser.getData());
    }

    @SuppressWarnings("unchecked")
    public void setResultJsonData(JsonObject resultData, int nService) {
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }
        // A body code of 0 or more means success; any other code, or a missing body, goes to the
        // alert in the else branch.
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            JsonObject jsonContent = (JsonObject) jsonBody.get("content");
            switch (nService) {
                case 114:
                    JsonArray jsonArray = (JsonArray) jsonContent.get("arrUserAbstractInfo");
                    ArrayList<UserAbstractInfo> resultListData = Utils.getListFromJson(
                            jsonArray,
                            new TypeToken<ArrayList<UserAbstractInfo>>() {
                            }.getType()
                            );
                    // Each result is paired with the msgs entries whose sender matches its user ID.
                    if (resultListData != null && resultListData.size() > 0) {
                        // For each returned user, every message whose sender matches the user ID
                        // ignoring case gets the name and avatar. The values are also stored in
                        // the database under the lowercased ID.
                        for (int i = 0; i < resultListData.size(); i++) {
                            String userID = resultListData.get(i).getUserID();
                            String username = resultListData.get(i).getUserName();
                            String avatar = resultListData.get(i).getPortraitPhotoUrl();
                            for (InviteMessage msg : msgs) {
                                if (userID.equalsIgnoreCase(msg.getFrom())) {
                                    msg.setNiuname(username);
                                    msg.setAvatar(avatar);
                                }
                            }
                            // The database access uses the application context from HXSDKHelper,
                            // not this activity.
                            Context context = HXSDKHelper.getInstance().getAppContext();
                            InviteMessgeDao dao = new InviteMessgeDao(context);
                            ContentValues values = new ContentValues();
                            values.put("niuname", username);
                            values.put("avatar", avatar);
                            dao.updateMessage(resultListData.get(i).getUserID().toLowerCase(), values);
                        }
                        // A single refresh after all results, and only when at least one result
                        // came back.
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
        else {
            ViewUtils.alertMessage(this, jsonBody);
        }
    }

    // 点击进入添加通讯录好友页面
    @Override
    public void onClick(View v) {
        // Starts null; only the two listed button IDs set a target screen.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_text_activity:
                intent = new Intent(this, AddContactActivity.class);
                // Tells AddContactActivity by name which screen opened it.
                intent.putExtra("fromActivity", "NewFriendActivity");
                break;
            case R.id.btn_activity_contacts:
                intent = new Intent(this, AddMobileContactActivity.class);
                break;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TRADE_CIRCLE) {
            if (resultCode == Activity.RESULT_OK) {
                // Passes -1 when the result has no "position" extra.
                adapter.tradeCircleRefresh(data.getIntExtra("position", -1));
            }
        }
    }
}
