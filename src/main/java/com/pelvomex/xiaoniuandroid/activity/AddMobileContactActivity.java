/*
 * Lists the phone's contacts, matches their numbers against server accounts, and lets the user
 * open, add or invite each one. An AsyncQueryHandler reads phone rows sorted by sort_key. Its
 * onQueryComplete keeps one entry per contact id, gives each a section letter, sorts them, and
 * hands them to setListAdapter. setListAdapter joins the numbers with commas and sends request
 * 115. setResultJsonData then relabels matched entries with the server user's id, name, photo and
 * status, and builds the adapter. The adapter, the side bar and the search box all read the shared
 * _listData field, which the filter replaces, with _listDataBak keeping the full list once
 * searching starts.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.InvitationInfo;
import com.pelvomex.xiaoniuandroid.model.ListItemInfo;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.CharacterParser;
import com.pelvomex.xiaoniuandroid.utils.PinyinComparator;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.widgets.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 邀请手机联系人
 */
public class AddMobileContactActivity extends NiuBaseActivity {
    private ListView _listview = null;
    /**
     * Stays null until the case 115 response is handled, which is why the side bar and search
     * listeners check it before use.
     */
    private MyAdapter adapter = null;
    /**
     * The list the adapter shows and the click handlers index into; the filter's publishResults
     * replaces this reference with its result list, so a position always refers to the list
     * currently on screen.
     */
    private ArrayList<ListItemInfo> _listData = new ArrayList<ListItemInfo>();
    /**
     * Null until the first search; performFiltering then copies the unfiltered _listData into it,
     * and every later search filters this copy rather than the already filtered list.
     */
    private ArrayList<ListItemInfo> _listDataBak = null;// 备份
    private SideBar sideBar = null;
    private TextView dialog = null;
    /**
     * Maps a contact id to the first entry built for it, so a contact with several numbers appears
     * once, with whichever number came first in cursor order.
     */
    private Map<Integer, ListItemInfo> contactIdMap = null;// 已经读取的联系人
    private EditText query;

    /**
     * Built by onQueryComplete and copied into _listData by setListAdapter.
     */
    private ArrayList<ListItemInfo> list = null;
    /**
     * Comma-separated numbers sent with request 115; setListAdapter appends to whatever this
     * holds.
     */
    String userMobiles = "";
    private EmptyLayout error_layout;
    /**
     * Created on the main thread in initView, so its onQueryComplete callback also runs on the
     * main thread and may touch views directly.
     */
    private AsyncQueryHandler asyncQueryHandler; // 异步查询数据库类对象

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Shown only while the search box holds text.
     */
    private ImageButton clearSearch;// 清除搜索框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_contacts);
        initView();
    }

    /**
     * Returns RESULT_OK with an empty "queryEdt" extra to the caller, the same result the
     * title-bar back button produces, then plays the slide-out animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("queryEdt", "");
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Wires up the views and starts the contact query. init() can run before _listview is looked
     * up because the query result is posted back to the main thread and cannot be handled until
     * onCreate has returned, by which point every view field is set.
     */
    private void initView() {
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText(getTitle());
        View btn_back_activity = findViewById(R.id.btn_back_activity);
        btn_back_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TDevice.hideSoftKeyboard(v);
                Intent intent = new Intent();
                intent.putExtra("queryEdt", "");
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        error_layout = (EmptyLayout) findViewById(R.id.error_layout);
        // State 2 is shown while contacts load; setResultJsonData changes it to state 4 as soon as
        // any server response arrives.
        error_layout.setErrorType(2);
        // Must exist before init() calls startQuery on it.
        asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver());
        init();

        _listview = (ListView) findViewById(R.id.listView);

        // Only entries matched to a server user open the detail screen; UNKNOW entries (not yet
        // matched) and NOINFO entries (server returned no users) do nothing. The position indexes
        // the current _listData, filtered or not.
        _listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListItemInfo item = _listData.get(position);
                if (item.getStatus() == ListItemInfo.ItemStatus.UNKNOW || item.getStatus() == ListItemInfo.ItemStatus.NOINFO) {
                    return;
                }
                Intent intent = new Intent(AddMobileContactActivity.this, InfoDetailActivity.class);
                intent.putExtra("userID", item.getItemID());
                intent.putExtra("type", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // Jumps to the first row whose section letter equals the touched letter. For rows with
        // letters A, A, M at positions 0 to 2, touching "M" selects position 2. A letter with no
        // rows gives -1, and the list stays where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter == null) {
                    return;
                }
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    _listview.setSelection(position);
                }

            }
        });

        query = (EditText) findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The _listDataBak test lets searching continue after a search has left _listData
                // empty, so deleting the text can still bring back the full list.
                if (null != adapter && ((null != _listData && !_listData.isEmpty()) || null != _listDataBak)) {
                    adapter.getFilter().filter(s);
                    if (s.length() > 0) {
                        clearSearch.setVisibility(View.VISIBLE);
                    } else {
                        clearSearch.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // full list and hides this button.
                query.getText().clear();
                TDevice.hideSoftKeyboard(v);
            }
        });
    }

    /**
     * Queries the Phone data table, which returns one row per phone number, so a contact with two
     * numbers yields two rows. The projection order fixes the cursor indices read in
     * onQueryComplete: 1 name, 2 number, 3 sort key, 4 contact id, 5 photo id, 6 lookup key. The
     * sort order puts rows in localized sort_key order before any in-app sort.
     */
    private void init() {
        // 在这里系统会根据URI来查找需要匹配的ContentProvider
        Uri uri = Phone.CONTENT_URI;
        /*
		 * 创建一个数组，其中已经包含了所需获取的数据的列名
		 */
        String[] projection = {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY,
                Phone.CONTACT_ID, Phone.PHOTO_ID, Phone.LOOKUP_KEY};
        // 最后的 sort_key 是一个排序的参数。
        asyncQueryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
    }

    /**
     * Despite its name, this sets no adapter. It copies the contacts into _listData and appends
     * their numbers to userMobiles, putting a comma before every entry except the first, so
     * descriptions "111" and "222" give "111,222". If the result is empty it shows the no-data
     * state (7) and sends nothing; otherwise it sends request 115.
     */
    public void setListAdapter(ArrayList<ListItemInfo> result) {
        _listData.clear();
        _listData.addAll(result);
        for (int i = 0; i < _listData.size(); i++) {
            userMobiles = userMobiles + (i == 0 ? "" : ",") + _listData.get(i).getItemDesc();
        }

        if (TextUtils.isEmpty(userMobiles)) {
            error_layout.setNoDataContent(getResources().getString(R.string.no_data_desc));
            error_layout.setErrorType(7);
        } else {
            userListQryByUserMobiles(userMobiles);
        }
    }

    /**
     * 获取用户简要信息
     */
    public void userListQryByUserMobiles(String userMobiles) {
        // Sends the joined numbers as "mobiles" and the contact count as "pageSize", so 40
        // contacts ask for a page of 40; case 115 in setResultJsonData reads the
        // arrUserAbstractInfo list this request returns.
        NiuDataParser _niuDataParser = new NiuDataParser(115);
        _niuDataParser.setData("mobiles", userMobiles);
        _niuDataParser.setData("pageSize", Integer.valueOf(_listData.size()));
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(115, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * Invites one number through request 1200. The number is checked before it is normalized, so
     * only null or empty text is rejected here.
     */
    private void doCommit(String mobile) {
        // 验证
        if (doVerify(mobile)) {
            // A leading "+" is kept and every other non-digit is removed, so "+1 (23) 4-5" becomes
            // "+12345" and "12 34" becomes "1234".
            mobile = mobile.startsWith("+") ? "+" + mobile.replaceAll("[^0-9]", "") : mobile.replaceAll("[^0-9]", "");

            NiuDataParser _niuDataParser = new NiuDataParser(1200);

            // The request takes a list, but it always carries exactly one InvitationInfo here.
            ArrayList<InvitationInfo> arrInvitationInfo = new ArrayList<InvitationInfo>();
            InvitationInfo invitationInfo = new InvitationInfo();
            invitationInfo.setMobile(mobile.toString());
            arrInvitationInfo.add(invitationInfo);
            _niuDataParser.setData("arrInvitationInfo", arrInvitationInfo);

            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1200, this);
            niuAsyncHttp.doCommunicate(_niuDataParser.getData());
        }
    }

    /**
     * 表单验证
     */
    private boolean doVerify(String mobile) {
        boolean result = true;
        // 非空
        if (TextUtils.isEmpty(mobile)) {
            result = false;
            ViewUtils.alertMessage(this, "请输入正确的手机号码");
            return result;
        }

        return result;
    }

    /**
     * Handles the server response for both requests. Any response first moves the empty layout to
     * state 4. A missing body or a negative "code" shows the body's "desc" text, or the generic
     * unknown-error string when desc is absent, empty or unreadable, and then stops without
     * touching the list.
     */
    public void setResultJsonData(JsonObject resultData, int service) {
        error_layout.setErrorType(4);
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }
        if (null == jsonBody || jsonBody.get("code").getAsInt() < 0) {
            String strMessage = "";
            try {
                if (jsonBody != null && !jsonBody.equals("null") && jsonBody.get("desc") != null && !TextUtils.isEmpty(jsonBody.get("desc").getAsString())) {
                    strMessage = jsonBody.get("desc").getAsString();
                } else {
                    strMessage = getResources().getString(R.string.desc_unknow_error);
                }
            } catch (Exception e) {
                strMessage = getResources().getString(R.string.desc_unknow_error);
            }

            ViewUtils.alertMessage(this, strMessage);
            return;
        }

        serviceSwitch:
        switch (service) {
            case 115:
                // Reads content.arrUserAbstractInfo into a list of server users, each carrying a
                // mobile, user id, name and portrait URL.
                JsonArray jsonArray = (JsonArray) (((JsonObject) jsonBody
                        .get("content")).get("arrUserAbstractInfo"));
                TypeToken<ArrayList<UserAbstractInfo>> token = new TypeToken<ArrayList<UserAbstractInfo>>() {
                };
                ArrayList<UserAbstractInfo> resultListData = Utils.<UserAbstractInfo>getListFromJson(jsonArray, token.getType());
                if (null != _listData && _listData.size() > 0) {
                    for (int i = 0; i < _listData.size(); i++) {
                        // An empty or missing result marks every entry NOINFO, which hides its
                        // button and makes the row ignore clicks.
                        if (resultListData == null || resultListData.size() == 0) {
                                _listData.get(i).setStatus(ListItemInfo.ItemStatus.NOINFO);
                        } else {
        
                            // With fewer results than entries, each entry is compared with every
                            // result.
                            if (resultListData.size() < _listData.size()) {
                         
                                for (int y = 0; y < resultListData.size(); y++) {
                              
                                    // Matches on phone number, ignoring case. On a match the
                                    // entry's description changes from the phone number to the
                                    // server user name, so later searches compare against that
                                    // name instead of the number.
                                    if (_listData.get(i).getItemDesc().equalsIgnoreCase(resultListData.get(y).getMobile())) {
                                        _listData.get(i).setItemID(resultListData.get(y).getUserID());
                                        _listData.get(i).setItemDesc(resultListData.get(y).getUserName());
                                        _listData.get(i).setItemImgUrl(resultListData.get(y).getPortraitPhotoUrl());
                                        // 本人
                                        String currentUserID = NiuApplication.getInstance().getCurrentUserID();
                                        // This labeled break leaves the whole switch, not just the
                                        // loop: entries not yet visited keep their status and the
                                        // adapter creation after the loops does not run for this
                                        // response.
                                        if (TextUtils.isEmpty(currentUserID) || TextUtils.isEmpty(resultListData.get(y).getUserID())) {
                                            break serviceSwitch;
                                        }
                                        // The server id is lowercased and then compared with the
                                        // current user id ignoring case, so "AB" and "ab" count as
                                        // the same user.
                                        boolean isTwo = currentUserID.equalsIgnoreCase(resultListData.get(y).getUserID().toLowerCase());
                                        if (isTwo) {
                                            _listData.get(i).setStatus(ListItemInfo.ItemStatus.OWN);
                                        } else {
                                            // 好友
                                            if (HXSDKHelper.getInstance() != null && ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList() != null && ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().containsKey(resultListData.get(y).getUserID().toLowerCase())) {
                                                _listData.get(i).setStatus(ListItemInfo.ItemStatus.ADDED);
                                            } else {
                                         
                                                _listData.get(i).setStatus(ListItemInfo.ItemStatus.UNADD);
                                            }
                                        }
                                    }
                                }
                            } else {
                          
                                // In this branch the results number at least as many as the
                                // entries, so bounding y by the entry count keeps every index
                                // inside the results list.
                                for (int y = 0; y < _listData.size(); y++) {
                                   
                                    if (_listData.get(i).getItemDesc().equalsIgnoreCase(resultListData.get(y).getMobile())) {
                                        _listData.get(i).setItemID(resultListData.get(y).getUserID());
                                        _listData.get(i).setItemDesc(resultListData.get(y).getUserName());
                                        _listData.get(i).setItemImgUrl(resultListData.get(y).getPortraitPhotoUrl());
                                        // 本人
                                        String currentUserID = NiuApplication.getInstance().getCurrentUserID();
                                        if (TextUtils.isEmpty(currentUserID) || TextUtils.isEmpty(resultListData.get(y).getUserID())) {
                                            break serviceSwitch;
                                        }
                                        boolean isTwo = currentUserID.equalsIgnoreCase(resultListData.get(y).getUserID().toLowerCase());
                                        if (isTwo) {
                                            _listData.get(i).setStatus(ListItemInfo.ItemStatus.OWN);
                                        } else if (HXSDKHelper.getInstance() != null && ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList() != null && null != resultListData.get(y) && !TextUtils.isEmpty(resultListData.get(y).getUserID())) {
                                            // 好友
                                            if (((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().containsKey(resultListData.get(y).getUserID().toLowerCase())) {
                                                _listData.get(i).setStatus(ListItemInfo.ItemStatus.ADDED);
                                            } else {
                                              
                                                _listData.get(i).setStatus(ListItemInfo.ItemStatus.UNADD);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }

                } else {
                    // Reached only when there are no contacts at all; it shows the
                    // no-matching-data text in state 7.
                    error_layout.setNoDataContent(getResources().getString(R.string.desc_no_matching_data));
                    error_layout.setErrorType(7);
                }

                // A new adapter is built for each 115 response. From here on, the side bar and
                // search listeners find a non-null adapter and start working.
                adapter = new MyAdapter(this);
                _listview.setAdapter(adapter);
                break;
            case 1200:
                // Request 1200 succeeded; the row keeps its invite button, so the same number can
                // be invited again.
                Toast.makeText(this, "邀请成功！", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Holds the views of one row; getView fills a new instance for every row it builds.
     */
    private static class ViewHolder {
        ImageView avator;
        TextView name;
        TextView reason;
        Button status;
        LinearLayout groupContainer;
        TextView groupname;
        TextView catalog;// 目录
    }


    /**
     * Reads the outer _listData field on every call instead of keeping its own copy, so when the
     * filter replaces that field the adapter shows the new list after notifyDataSetChanged.
     * Sections are the character codes of the entries' sort letters.
     */
    class MyAdapter extends BaseAdapter implements Filterable {

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return _listData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entry; callers read entries from _listData by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call and replaces the incoming convertView, then sets the
         * section header, texts, avatar and a status button chosen from the entry's status.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.row_invite_msg, null);
            holder.avator = (ImageView) convertView.findViewById(R.id.avatar);
            holder.reason = (TextView) convertView.findViewById(R.id.message);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (Button) convertView.findViewById(R.id.user_state);
            holder.groupContainer = (LinearLayout) convertView.findViewById(R.id.ll_group);
            holder.groupname = (TextView) convertView.findViewById(R.id.tv_groupName);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);// 目录
            convertView.setTag(holder);

            final ListItemInfo item = _listData.get(position);
            if (null != item) {

                // 然后用section取得该section的第一个item的位置
                int section = getSectionForPosition(position);
                if (position == getPositionForSection(section)) {
                    holder.catalog.setVisibility(View.VISIBLE);
                    holder.catalog.setText(item.getSortLetters());
                } else {
                    holder.catalog.setVisibility(View.GONE);
                }

                // For unmatched entries this is the phone number; for matched entries it is the
                // server user name.
                final String itemDesc = item.getItemDesc().trim().toString();
                holder.name.setText(item.getItemValue().trim().toString());
                holder.reason.setText(TextUtils.isEmpty(itemDesc) ? "" : itemDesc);
                UserUtils.setUserAvaterUrl(context, item.getItemImgUrl(), holder.avator);
                // 设置按钮文字
                String str = context.getResources().getString(R.string.button_add);
                String str2 = context.getResources().getString(R.string.button_added);
                String str3 = context.getResources().getString(R.string.button_invitation);

                // ADDED and OWN show disabled labels with no background. UNADD opens the
                // add-contact verification screen with the user id. UNKNOW shows an invite button.
                // Any other status, such as NOINFO, hides the button.
                if (item.getStatus() == ListItemInfo.ItemStatus.ADDED) {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(str2);
                    holder.status.setTextSize(14);
                    holder.status.setTextColor(getResources().getColor(R.color.g3_1));
                    holder.status.setBackgroundDrawable(null);
                    holder.status.setEnabled(false);

                } else if (item.getStatus() == ListItemInfo.ItemStatus.OWN) {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText("本人");
                    holder.status.setTextSize(14);
                    holder.status.setTextColor(getResources().getColor(R.color.g3_1));
                    holder.status.setBackgroundDrawable(null);
                    holder.status.setEnabled(false);

                } else if (item.getStatus() == ListItemInfo.ItemStatus.UNADD) {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setTextColor(getResources().getColor(R.color.g1));
                    holder.status.setBackgroundResource(R.drawable.btn_gray_selector_1);
                    holder.status.setEnabled(true);
                    holder.status.setText(str);
                    holder.status.setTextSize(14);
                    holder.status.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AddMobileContactActivity.this, AddContactVerifyActivity.class);
                            intent.putExtra("userId", item.getItemID());
                            AddMobileContactActivity.this.startActivity(intent);
                            AddMobileContactActivity.this.overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                        }
                    });
                } else if (item.getStatus() == ListItemInfo.ItemStatus.UNKNOW) {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setBackgroundResource(R.drawable.btn_green_selector);
                    holder.status.setEnabled(true);
                    holder.status.setText(str3);
                    holder.status.setTextSize(14);

                    holder.status.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 触发邀请方法
                            doCommit(itemDesc);
                        }
                    });
                } else {
                    holder.status.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Returns the first character of the sort letter as an int, so "K" gives 75, which
         * getPositionForSection compares against.
         */
        public int getSectionForPosition(int position) {
            return _listData.get(position).getSortLetters().charAt(0);
        }

        /**
         * Scans from the top and returns the first row whose uppercased sort letter matches, or -1
         * if none does; the side bar and the header logic in getView both rely on this.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = _listData.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // For an empty query the result is _listDataBak itself, so _listData and the
                    // backup then refer to the same list object.
                    _listData = (ArrayList<ListItemInfo>) results.values; // has the filtered values
                    notifyDataSetChanged(); // notifies the data with new filtered values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
                    ArrayList<ListItemInfo> FilteredArrList = new ArrayList<ListItemInfo>();

                    // The backup is taken once, at the first search, from whatever _listData holds
                    // at that moment.
                    if (_listDataBak == null) {
                        _listDataBak = new ArrayList<ListItemInfo>(_listData); // saves the original data in _listDataBak
                    }

                    /********
                     *
                     * If constraint(CharSequence that is received) is null returns the _listDataBak(Original) values else does the Filtering and returns FilteredArrList(Filtered)
                     *
                     ********/
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = _listDataBak.size();
                        results.values = _listDataBak;
                    } else {
                        // The query is lowercased. An entry matches if its name contains the query
                        // (compared with the name's own case), if getSelling of the name starts
                        // with it, or if the description contains it in either case. For example,
                        // "zh" keeps an entry whose getSelling output starts with "zh".
                        constraint = constraint.toString().toLowerCase();

                        for (int i = 0; i < _listDataBak.size(); i++) {
                            ListItemInfo listItemInfo = _listDataBak.get(i);
                            String name = listItemInfo.getItemValue();
                            String mobile = listItemInfo.getItemDesc();

                            if (name.indexOf(constraint.toString()) != -1 || characterParser.getSelling(name).startsWith(constraint.toString()) || mobile.indexOf(constraint.toString()) != -1 || mobile.toLowerCase().indexOf(constraint.toString()) >= 0) {
                                FilteredArrList.add(listItemInfo);
                                // 排序
                                Collections.sort(FilteredArrList, new Comparator<ListItemInfo>() {
                                    @Override
                                    public int compare(ListItemInfo lhs, ListItemInfo rhs) {
                                        // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
                                        if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                                            return 0;
                                        } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
                                            return -1;
                                        } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
                                            return 1;
                                        } else {
                                            return lhs.getSortLetters().compareTo(rhs.getSortLetters());
                                        }
                                    }
                                });
                            }

                        }

                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
            return filter;
        }
    }

    /**
     * Turns the contact cursor into list entries and passes them to setListAdapter once the query
     * completes.
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Both collections are rebuilt on each completion, so entries from an earlier query
            // are dropped.
            contactIdMap = new HashMap<Integer, ListItemInfo>();

            list = new ArrayList<ListItemInfo>();
            if (cursor != null && cursor.getCount() > 0) {
                // 游标移动到第一项
                cursor.moveToFirst();
                // Rows with an empty name or number are skipped. For a contact id already in the
                // map, the row is ignored, so the first number wins.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    int contactId = cursor.getInt(4);
                    Long photoId = cursor.getLong(5);
                    String lookUpKey = cursor.getString(6);
                    if (name == null || name.isEmpty()) {
                        continue;
                    }

                    if (number == null || number.isEmpty()) {
                        continue;
                    }

                    if (contactIdMap.containsKey(contactId)) {

                    } else {
                        // 无联系人，存入contactIdMap
                        ListItemInfo listItemInfo = new ListItemInfo();
                        listItemInfo.setItemValue(name);
                        // The number is stored as the description, which is what is sent to the
                        // server and later shown under the name.
                        listItemInfo.setItemDesc(Utils.trim(number));
                        listItemInfo.setStatus(ListItemInfo.ItemStatus.UNKNOW);

                        // The section letter is the first character of getSelling(name),
                        // uppercased. Anything outside A to Z becomes "#": a result starting with
                        // "9" gives "#", one starting with "z" gives "Z".
                        String sortStr = characterParser.getSelling(name).substring(0, 1).toUpperCase();

                        if (sortStr.matches("[A-Z]")) {
                            listItemInfo.setSortLetters(sortStr.toUpperCase());
                        } else {
                            listItemInfo.setSortLetters("#");
                        }

                        list.add(listItemInfo);
                        contactIdMap.put(contactId, listItemInfo);
                    }
                }

                if (list.size() > 0) {
                    // Uses the same ordering as the filter. Because the cursor is already ordered
                    // by sort_key and the sort is stable, rows keep that order within each letter.
                    Collections.sort(list, new Comparator<ListItemInfo>() {
                        @Override
                        public int compare(ListItemInfo lhs, ListItemInfo rhs) {
                            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
                            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                                return 0;
                            } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
                                return -1;
                            } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
                                return 1;
                            } else {
                                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
                            }
                        }
                    });
                }
            }
            // Called even when the cursor is null or empty; setListAdapter then finds no numbers
            // and shows the no-data state.
            setListAdapter(list);
            super.onQueryComplete(token, cookie, cursor);
        }

    }

}
