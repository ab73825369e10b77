/*
 * Lets the user tick contacts, either for a new group or, when a groupId extra is given, for
 * inviting into that existing group, and hands the chosen usernames back to the caller. initView
 * wires the title bar, search box, letter side bar and both lists, and calls initData, which fills
 * contactsList from the chat helper's contact map, drops the special item entries, gives each user
 * a one-letter header and sorts by it. A row tap flips that user's entry in the adapter's
 * checkedMap and adds a copy of the user to checkedList, or removes it; the horizontal strip shows
 * checkedList and the confirm label shows its size. Confirm collects the ticked usernames that are
 * not already group members and, if there is at least one, finishes with them as the result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.databridge.CheckedImgAdapter;
import com.pelvomex.xiaoniuandroid.databridge.GroupAdapter;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.utils.CharacterParser;
import com.pelvomex.xiaoniuandroid.utils.PinyinComparator;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;
import com.pelvomex.xiaoniuandroid.widgets.HorizontalListView;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.widgets.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupPickContactsActivity extends NiuBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Message codes for the handler below; each one picks a toast text.
     */
    private static final int HANDLER_SHARE_SUCCESS = 0;
    private static final int HANDLER_SHARE_FAIL = 1;
    /**
     * 分组布局控件
     */
    private MiniListView groupListView = null;
    private GroupAdapter groupAdapter = null;
    /**
     * 联系人列表
     */
    private ListView contacts_listview;
    /**
     * 可选联系人列表
     */
    private List<User> contactsList;
    /**
     * 被邀请的联系人列表同屏滚动展示控件
     */
    private HorizontalListView checkedContack;
    /**
     * Draws checkedList in the horizontal strip, so it must be notified after every add to or
     * remove from that list.
     */
    private CheckedImgAdapter checkedAdapter;
    /**
     * 被选用户详细信息列表
     */
    private ArrayList<User> checkedList;
    // 提交按钮
    private View btn_confirm_activity;
    /**
     * 提交按钮上显示的文字
     */
    private TextView tv_confirm;
    private EditText query;
    private ImageButton clearSearch;
    private LinearLayout horizontalLayout;
    /**
     * 联系人详细信息适配器
     */
    private PickContactAdapter adapter;
    /**
     * 联系人列表星标分类控件
     */
    private SideBar sideBar = null;
    private TextView dialog = null;
    public PinyinComparator pinyinComparator;
    private static CharacterParser characterParser;
    /**
     * 群组信息：用来决定是否为创建群组还是群组邀请
     */
    protected boolean isCreatingNewGroup;
    /**
     * 群组已有成员
     */
    private List<String> exitingMembers;
    private ProgressDialog pd = null;
    protected List<EMGroup> grouplist;
    private boolean progressShow;
    private boolean hasMeasured = false;
    /**
     * 可选用户数量总数
     */
    private int maxCount = 5;
    /**
     * 当前选中用户数量
     */
    private int countChecked = 0;
    /**
     * 单聊判断
     */
    private boolean isSignleChecked;
    /**
     * Shows a long toast for each of the two share codes; any other what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_SHARE_SUCCESS:
                    Toast.makeText(GroupPickContactsActivity.this, "分享成功!", Toast.LENGTH_LONG).show();
                    break;
                case HANDLER_SHARE_FAIL:
                    Toast.makeText(GroupPickContactsActivity.this, "分享失败!", Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        // groupId为空表示新建群组，否则为向该群组邀请朋友
        String groupId = getIntent().getStringExtra("groupId");
        if (groupId == null) {
            isCreatingNewGroup = true;
        } else {
            // In invite mode the group's current members are read from the local group manager.
            // Their rows are drawn with a gray checkbox, forced to checked, ignored on tap and
            // left out of the result.
            EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
            exitingMembers = group.getMembers();
        }
        initView();
    }

    /**
     * 初始化页面布局
     *
     * @Title: initView
     * @return: void
     */
    public void initView() {
        // characterParser is static and is used by initData and by the search filter, so it must
        // be set before initData runs a few lines below.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText(getTitle());
        // 按取消退出本Activity
        View btn_cancel_activity = findViewById(R.id.btn_cancel_activity);
        btn_cancel_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TDevice.hideSoftKeyboard(v);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        // The confirm button starts gray and unclickable. addToCheckedList turns it green and
        // onItemClick makes it clickable; removeByName resets both once checkedList is empty.
        btn_confirm_activity = findViewById(R.id.btn_text_activity);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setTextColor(getResources().getColor(R.color.flag_gray));
        btn_confirm_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showLoginDialog has to run first, because it creates pd, which is then read when
                // the dialog is dismissed.
                showLoginDialog();
                List<String> addMembers = getToBeAddMembers();
                if (addMembers != null && addMembers.size() > 0) {
                    // The result is RESULT_OK with the usernames as a String array under
                    // "newmembers". It is set only when at least one new member was picked.
                    setResult(RESULT_OK, new Intent().putExtra("newmembers", addMembers.toArray(new String[0])));
                    if (!GroupPickContactsActivity.this.isFinishing() && pd.isShowing())
                        pd.dismiss();
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
        btn_confirm_activity.setClickable(false);
        query = (EditText) findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-runs the adapter's filter with the whole current text. The clear
                // button is visible only while the box holds text.
                adapter.getFilter().filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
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
                // Clearing the text fires onTextChanged with an empty string, and the filter then
                // puts back the full contact list.
                query.getText().clear();
                TDevice.hideSoftKeyboard(v);
            }
        });
        // 字母索引侧栏
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter is passed as the section, so touching
                // "C" looks for the first row whose header starts with 'C'. -1 means no such row,
                // and the list is not moved.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contacts_listview.setSelection(position);
                }
            }
        });
        contacts_listview = (ListView) findViewById(R.id.listView);
        // This same list object becomes the adapter's backing list. The filter later clears and
        // refills it in place, so contactsList always matches the rows on screen.
        contactsList = new ArrayList<User>();
        initData();
        // The adapter is built after initData so that its constructor gives every loaded contact
        // an unchecked entry in checkedMap.
        adapter = new PickContactAdapter(GroupPickContactsActivity.this, R.layout.row_contact_with_checkbox, contactsList);
        contacts_listview.setAdapter(adapter);
        contacts_listview.setOnItemClickListener(this);
        horizontalLayout = (LinearLayout) findViewById(R.id.horizontalLayout);
        checkedContack = (HorizontalListView) findViewById(R.id.imgList);
        checkedList = new ArrayList<User>();
        // In create mode there are no existing members. An empty list lets onItemClick and
        // getToBeAddMembers call contains without a null check.
        if (exitingMembers == null) {
            exitingMembers = new ArrayList<String>();
        }
        checkedAdapter = new CheckedImgAdapter(GroupPickContactsActivity.this, checkedList);
        checkedContack.setAdapter(checkedAdapter);
        checkedContack.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User user = checkedList.get(position);
                Map<String, Boolean> checkedMap = adapter.getCheckedMap();
                // A strip entry named "default" is never unticked; only the strip is refreshed.
                if (!user.getUsername().equals("default")) {
                    checkedMap.put(user.getUsername(), false);
                    adapter.notifyDataSetChanged();
                    removeByName(user.getUsername());
                }
                checkedAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows a modal progress dialog that taps outside cannot dismiss. Cancelling it with back only
     * clears progressShow.
     */
    private void showLoginDialog() {
        progressShow = true;
        pd = new ProgressDialog(GroupPickContactsActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.loading_create_group));
        pd.show();
    }

    /**
     * 获取被选中的好友id
     */
    private List<String> getToBeAddMembers() {
        // Walks the strip's users in the order they were picked and keeps each one that is still
        // true in checkedMap and not already a group member. The result is empty when nothing
        // qualifies.
        List<String> members = new ArrayList<>();
        for (int i = 0; i < checkedList.size(); i++) {
            String userID = checkedList.get(i).getUsername();
            if ((Boolean) adapter.getCheckedMap().get(userID)) {
                if (!exitingMembers.contains(userID)) {
                    members.add(userID);
                }
            }
        }
        return members;
    }

    /**
     * 初始化数据
     *
     * @Title: initData
     * @return: void
     */
    public void initData() {
        // 清空联系人列表
        contactsList.removeAll(contactsList);
        // 通过环信方法获得联系人列表
        ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
        // 联系人列表
        for (User user : ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().values()) {
            // Usernames that mark special list entries rather than real contacts are skipped here
            // and again in the adapter's filter.
            if (!user.getUsername().equals("item_new _friends")
                    && !user.getUsername().equals("item_colleague")
                    && !user.getUsername().equals("item_paisan")
                    && !user.getUsername().equals("item_trade_purview")
                    && !user.getUsername().equals("item_groups")) {
                // Every kept contact shows a checkbox. Its nickname is looked up by the lowercased
                // username and stored on the user for display and search.
                user.setIsShowCheckBox(true);
                // 获取联系人姓名
                String niuName = UserUtils.getUserNicK(GroupPickContactsActivity.this, user.getUsername().toLowerCase());
                user.setNiuName(niuName);
                // 获取首字母
                String sortString = null;
                if (!TextUtils.isEmpty(niuName)) {
                    // The header is the first letter of the nickname's spelling from
                    // CharacterParser, made upper case. A spelling that starts with "z" gives "Z",
                    // while one starting with "8" fails the A-Z test below and gives "#".
                    sortString = characterParser.getSelling(niuName).substring(0, 1).toUpperCase();
                }
                if (!TextUtils.isEmpty(sortString) && sortString.matches("[A-Z]")) {
                    user.setHeader(sortString.toUpperCase());
                } else {
                    user.setHeader("#");
                }
                contactsList.add(user);// 获得显示的联系人信息
            }
        }
        // Collections.sort is stable, so users with the same header keep the order in which the
        // contact map yielded them.
        Collections.sort(contactsList, new Comparator<User>() {

            @Override
            public int compare(User l1, User l2) {
                // Headers are one letter A-Z or "#", as set above. "#" always sorts after the
                // letters; "@" is tested but initData never assigns it. Equal headers compare
                // as equal.
                if (l1.getHeader().equals(l2.getHeader())) {
                    return 0;
                } else if (l1.getHeader().equals("@") || l2.getHeader().equals("#")) {
                    return -1;
                } else if (l1.getHeader().equals("#") || l2.getHeader().equals("@")) {
                    return 1;
                } else {
                    return l1.getHeader().compareTo(l2.getHeader());
                }

            }
        });
    }

    /**
     * 前端展示：联系人列表适配器，提供CheckBox选用方式
     *
     * @ClassName: PickContactAdapter
     */
    private class PickContactAdapter extends ArrayAdapter<User> {

        private int res;
        /**
         * Maps username to ticked state. It is filled with false for every contact at construction
         * and then shared with the activity, which writes to it on taps.
         */
        public Map<String, Boolean> checkedMap;
        private List<User> userList;
        /**
         * Refreshed from userList on every notify that does not come from the filter.
         */
        private List<User> copyUserList;
        /**
         * Created lazily on the first search and then reused, so its full-list snapshot is taken
         * only once.
         */
        private Filter myFilter;
        /**
         * Set only around the filter's own notify, so that call leaves copyUserList untouched.
         */
        private boolean notiyfyByFilter;
        private LayoutInflater layoutInflater;

        /**
         * objects is kept as userList. The filter rewrites it in place, and that is the list
         * ArrayAdapter displays.
         */
        public PickContactAdapter(Context context, int textViewResourceId, List<User> objects) {
            super(context, textViewResourceId, objects);
            res = textViewResourceId;
            userList = objects;
            this.copyUserList = new ArrayList<User>();
            copyUserList.addAll(objects);
            checkedMap = new Hashtable<String, Boolean>();
            layoutInflater = LayoutInflater.from(context);
            setCheckedData();
        }

        public Map<String, Boolean> getCheckedMap() {
            return this.checkedMap;
        }

        private void setCheckedData() {
            for (User user : userList) {
                checkedMap.put(user.getUsername(), false);
            }
        }

        @Override
        public Filter getFilter() {
            if (myFilter == null) {
                // The filter needs its own copy of the full list, because publishResults clears
                // userList. Without this copy, the first search would erase the source that later
                // searches read.
                List<User> contactsList = new ArrayList<User>();
                for (User user : userList) {
                    if (!user.getUsername().equals("item_new _friends")
                            && !user.getUsername().equals("item_colleague")
                            && !user.getUsername().equals("item_paisan")
                            && !user.getUsername().equals("item_trade_purview")
                            && !user.getUsername().equals("item_groups")) {
                        contactsList.add(user);
                    }
                }
                myFilter = new MyFilter(contactsList);
            }
            return myFilter;
        }

        /**
         * The filter sets notiyfyByFilter before calling this, so copyUserList keeps the
         * unfiltered contents while filtered results are shown.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (!notiyfyByFilter) {
                copyUserList.clear();
                copyUserList.addAll(userList);
            }
        }

        /**
         * Reuses row views through a ViewHolder stored in the view's tag. Each call rebinds the
         * header, name, avatar and checkbox from the item at position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(res, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.unreadMsgView = (TextView) convertView.findViewById(R.id.unread_msg_number);
                holder.nameTextview = (TextView) convertView.findViewById(R.id.name);
                holder.tvHeader = (TextView) convertView.findViewById(R.id.header);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            User user = getItem(position);
            String username = getItem(position).getNiuName();
            final String userID = getItem(position).getUsername();
            boolean isShowCheckBox = getItem(position).isShowCheckBox();
            CheckBox checkBox = holder.checkBox;
            if (isShowCheckBox) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            String header = user.getHeader();
            // A header is shown only on the first row of each letter group. With headers A, A, B,
            // rows 0 and 2 show "A" and "B", and row 1 hides its header.
            if (position == 0 || header == null || !header.equals(getItem(position - 1).getHeader())) {
                if (TextUtils.isEmpty(header)) {
                    holder.tvHeader.setVisibility(View.GONE);
                } else {
                    holder.tvHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(header);
                }
            } else {
                holder.tvHeader.setVisibility(View.GONE);
            }
            holder.nameTextview.setText(username);
            UserUtils.setUserAvatar(getContext(), userID, holder.avatar);
            // Existing members get the gray checkbox drawable; everyone else gets the normal one.
            if (exitingMembers != null && exitingMembers.contains(userID)) {
                holder.checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
            } else {
                holder.checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
            }
            if (holder.checkBox != null) {
                // The checkbox is only a display: it takes no clicks, so taps reach the list's
                // item click handler. Its state is always read back from checkedMap, which needs
                // an entry for every username shown.
                holder.checkBox.setClickable(false);
                holder.checkBox.setEnabled(false);
                // Existing members are written into checkedMap as true here, which is what keeps
                // them ticked.
                if (exitingMembers.contains(userID)) {
                    checkedMap.put(userID, true);
                    holder.checkBox.setChecked(checkedMap.get(userID));
                } else {
                    holder.checkBox.setChecked(checkedMap.get(userID));
                }
            }
            return convertView;
        }

        /**
         * Searches the snapshot taken in getFilter and returns a new list. publishResults copies
         * that list into userList.
         */
        private class MyFilter extends Filter {
            List<User> mOriginalList = null;

            public MyFilter(List<User> myList) {
                this.mOriginalList = myList;
            }

            /**
             * Runs off the UI thread and only reads the snapshot.
             */
            @Override
            protected synchronized FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                if (mOriginalList == null) {
                    mOriginalList = new ArrayList<User>();
                }
                // An empty or null query returns the whole snapshot, unfiltered.
                if (prefix == null || prefix.length() == 0) {
                    results.values = mOriginalList;
                    results.count = mOriginalList.size();
                } else {
                    // Only the query is lowercased, not the nickname. Typing "Ab" searches for
                    // "ab", so a nickname containing only "Ab" fails the contains test.
                    String prefixString = prefix.toString().toLowerCase();

                    final int count = mOriginalList.size();
                    final ArrayList<User> newValues = new ArrayList<User>();

                    for (int i = 0; i < count; i++) {
                        final User user = mOriginalList.get(i);
                        final String username = user.getNiuName();

                        // Because && binds tighter than ||, a user matches when its nickname is
                        // non-empty and contains the query, or when its nickname's spelling starts
                        // with the query.
                        if (!TextUtils.isEmpty(username) && username.indexOf(prefixString.toString()) != -1 || characterParser.getSelling(username).startsWith(prefixString.toString())) {
                            newValues.add(user);
                            // The matches are kept in header order by the same rule as initData.
                            Collections.sort(newValues, new Comparator<User>() {

                                @Override
                                public int compare(User l1, User l2) {
                                    // Same ordering rule as in initData, with equal headers
                                    // comparing as equal.
                                    if (l1.getHeader().equals(l2.getHeader())) {
                                        return 0;
                                    } else if (l1.getHeader().equals("@") || l2.getHeader().equals("#")) {
                                        return -1;
                                    } else if (l1.getHeader().equals("#") || l2.getHeader().equals("@")) {
                                        return 1;
                                    } else {
                                        return l1.getHeader().compareTo(l2.getHeader());
                                    }

                                }
                            });
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            /**
             * Runs on the UI thread. It replaces the displayed list with the results, then
             * refreshes the view, or invalidates it when nothing matched.
             */
            @Override
            protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
                userList.clear();
                userList.addAll((List<User>) results.values);
                if (results.count > 0) {
                    // The flag is raised only for this call, so the adapter's notifyDataSetChanged
                    // does not overwrite copyUserList with the filtered rows.
                    notiyfyByFilter = true;
                    notifyDataSetChanged();
                    notiyfyByFilter = false;
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        /**
         * Holds a row's child views so getView can skip the findViewById calls when a view is
         * reused.
         */
        private class ViewHolder {
            ImageView avatar;
            TextView unreadMsgView;
            TextView nameTextview;
            TextView tvHeader;
            CheckBox checkBox;
        }

        /**
         * Scans the displayed list and returns the index of the first user whose upper-cased
         * header starts with the section character, or -1 if none does. It searches only rows that
         * survive the current filter.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = userList.get(i).getHeader();
                if (!TextUtils.isEmpty(sortStr)) {
                    char firstChar = sortStr.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }

            }
            return -1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // contactsList is the adapter's backing list, so position indexes the filtered rows
        // actually on screen.
        User user = contactsList.get(position);
        String userID = user.getUsername();
        LinearLayout layout = (LinearLayout) view;
        String userName = user.getNiuName();
        String touxiangUrl = user.getAvatar();
        // Taps on existing members do nothing, so they can never be unticked or added twice.
        if (!exitingMembers.contains(userID)) {
            // The checkbox is reached through the row layout itself: the second child of the row,
            // then that child's first child. This depends on the structure of
            // row_contact_with_checkbox.
            LinearLayout contentLayout = (LinearLayout) layout.getChildAt(1);
            Map<String, Boolean> checkedMap = adapter.getCheckedMap();
            CheckBox ckb = (CheckBox) contentLayout.getChildAt(0);
            // The checkbox state drawn by getView decides whether this tap unticks or ticks.
            if (ckb.isChecked()) {
                checkedMap.put(userID, false);
                removeByName(userID);
                checkedAdapter.notifyDataSetChanged();
            } else {
                // Ticking updates checkedMap, adds a copy of the user to the strip and scrolls the
                // strip to its last entry.
                btn_confirm_activity.setClickable(true);
                checkedContack.setSelection(adapter.getCount() - 1);
                checkedMap.put(userID, true);
                addToCheckedList(userName, userID, touxiangUrl);
                checkedAdapter.notifyDataSetChanged();
                checkedContack.setSelection(checkedAdapter.getCount() - 1);
            }
            // Redraws the rows so each checkbox shows the new checkedMap value.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the strip and appends a new User holding only id, nickname and avatar, so checkedList
     * never shares objects with contactsList.
     */
    private void addToCheckedList(String _name, String _id, String _touxiang) {
        horizontalLayout.setVisibility(View.VISIBLE);
        User newUser = new User(_id);
        newUser.setNiuName(_name);
        newUser.setAvatar(_touxiang);
        checkedList.add(newUser);
        // The label carries the running count; after a third pick it reads "确定(3)".
        tv_confirm.setText("确定(" + checkedList.size() + ")");
        tv_confirm.setTextColor(getResources().getColor(R.color.flag_green));
    }

    /**
     * Removes the strip entry whose username matches _name. Once the list is empty the label,
     * button and strip go back to their starting state.
     */
    private void removeByName(String _name) {
        checkedList.remove(findCheckedPositionByName(_name));
        if (checkedList.size() == 0) {
            tv_confirm.setText("确定");
            btn_confirm_activity.setClickable(false);
            horizontalLayout.setVisibility(View.GONE);
            tv_confirm.setTextColor(getResources().getColor(R.color.flag_gray));
        } else {
            tv_confirm.setText("确定(" + checkedList.size() + ")");
            btn_confirm_activity.setClickable(true);
        }
    }

    /**
     * Scans every contact and keeps the last one whose username equals name. Returns null when
     * nothing matches.
     */
    private User findContactsByName(String name) {
        User user = null;
        Iterator<User> iterator = contactsList.iterator();
        while (iterator.hasNext()) {
            User u = iterator.next();
            if (name.equals(u.getUsername())) {
                user = u;
            }
        }
        return user;
    }

    /**
     * Returns the index of the first strip user whose username equals name, or -1 if there is
     * none.
     */
    private int findCheckedPositionByName(String name) {
        int i = -1;
        Iterator<User> iterator = checkedList.iterator();
        while (iterator.hasNext()) {
            User m = iterator.next();
            i++;
            if (name.equals(m.getUsername())) {
                return i;
            }
        }
        return -1;
    }
}
