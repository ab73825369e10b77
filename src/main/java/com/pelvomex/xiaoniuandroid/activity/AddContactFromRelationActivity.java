/*
 * Shows a list of users for one of three relation kinds, chosen by the "relation" intent extra,
 * and opens a user's detail screen when a row is tapped. initView maps the extra to a numeric
 * queryType and a title. It binds the list view to an adapter over contactList and then calls
 * searchContact, which shows the loading state and sends a request carrying queryType.
 * setResultJsonData takes the response, stores the returned user info on the application and
 * rebuilds contactList. The adapter and the item click handler share that list, so row positions
 * match list indexes.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.ListItemAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.ListItemInfo;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class AddContactFromRelationActivity extends  NiuBaseActivity {
    private ListView contactListView=null;
    private ListItemAdapter adapter=null;
    private List<ListItemInfo> contactList;
    private EmptyLayout error_layout;
    private String relation=null;
    /**
     * Stays -1 when the relation extra matches none of the three cases, and that -1 is then sent
     * as the query type.
     */
    private int queryType=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_relation);
        initView();

    }

    private void initView(){
        relation=getIntent().getStringExtra("relation");
        TextView activity_title =(TextView) findViewById(R.id.activity_title); ;
        // The "relation" extra must be present, because a switch on a null String throws
        // NullPointerException; an unmatched value leaves queryType at -1 and the title unchanged.
        switch (relation){
            case "item_colleague":
                queryType=1;
                activity_title.setText(getResources().getString(R.string.item_colleague));
                break;
            case "item_paisan":
                queryType=2;
                activity_title.setText(getResources().getString(R.string.item_paisan));
                break;
            case "item_trade_purview":
                queryType=3;
                activity_title.setText(getResources().getString(R.string.item_trade_purview));
                break;
        }
        View btn_back_activity = findViewById(R.id.btn_back_activity);
        btn_back_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        contactListView=(ListView)findViewById(R.id.listView);
        contactList = new ArrayList<ListItemInfo>();

        adapter=new ListItemAdapter(this, R.layout.com_add_friend_item,contactList);
        contactListView.setAdapter(adapter);
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this list, so the clicked position indexes
                // contactList directly.
                ListItemInfo listItemInfo = contactList.get(position);
                Intent intent=new Intent(AddContactFromRelationActivity.this,InfoDetailActivity.class);
                intent.putExtra("userID",listItemInfo.getItemID());
                intent.putExtra("type",0);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            }
        });
        error_layout=(EmptyLayout)findViewById(R.id.error_layout);

        // Runs last because searchContact uses error_layout, which must already be assigned.
        searchContact();
    }
    /**
     * Treats a "body" whose "code" is zero or more as success: it saves content.userInfo to the
     * application and turns each entry of content.arrUserAbstractInfo into a row. A null response,
     * a missing body or a negative code goes to the alert branch instead.
     */
    public void setResultJsonData(JsonObject resultData) {
        // 4: hide the layout
        error_layout.setErrorType(4);
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }
        if (jsonBody != null && jsonBody.get("code").getAsInt()>=0) {
            // Empties the list before refilling, so a repeated response replaces the rows rather
            // than appending duplicates.
            contactList.removeAll(contactList);
            JsonObject  jsonContent=(JsonObject)jsonBody.get("content");
            NiuApplication.getInstance()
                    .setUserInfo(Utils.getObjectFromJson(jsonContent.get("userInfo"),
                            UserInfo.class));
            JsonArray jsonArray = (JsonArray)jsonContent.get("arrUserAbstractInfo");
            ArrayList<UserAbstractInfo> resultListData = (ArrayList<UserAbstractInfo>) Utils
                    .getListFromJson(jsonArray, new TypeToken<ArrayList<UserAbstractInfo>>() {
                    }.getType());
            if (resultListData != null && resultListData.size() >0) {
                for (int i = 0; i < resultListData.size(); i++) {
                    ListItemInfo itemInfo = new ListItemInfo();
                    itemInfo.setItemValue(resultListData.get(i).getUserName());
                    // The description is the label followed by the mobile number, e.g. a mobile of
                    // 123 gives "手机号:123".
                    itemInfo.setItemDesc("手机号:"+resultListData.get(i).getMobile());
                    itemInfo.setItemType("");
                    itemInfo.setItemID(resultListData.get(i).getUserID());
                    itemInfo.setItemImgUrl(resultListData.get(i).getPortraitPhotoUrl());
                    // Each row is marked to show the detail indicator, matching the tap action
                    // that opens the detail screen.
                    itemInfo.setIsShowDetailImg(true);
                    contactList.add(itemInfo);
                }
            }else {
                error_layout.setNoDataContent(getResources().getString(
                        R.string.desc_no_matching_data));
                // 7: no data
                error_layout.setErrorType(7);
            }
            // Called in both branches, so an emptied list is redrawn as empty too.
            adapter.notifyDataSetChanged();

        } else {
            // jsonBody may be null here when the response or its body was missing.
            ViewUtils.alertMessage(this,jsonBody);
        }
    }
    /**
     * Shows the loading state and sends queryType as the only request parameter.
     */
    public void searchContact() {
        // 2: loading
        error_layout.setErrorType(2);
        // The same request code is given to both the parser and the HTTP object.
        NiuDataParser _niuDataParser = new NiuDataParser(116);
        _niuDataParser.setData("queryType", queryType);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(116,
                AddContactFromRelationActivity.this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }
}
