package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.fragment.ContactsFragment;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Contacts, friend requests, phone book, relation lists and a person's card. */
public class ContactJobsTest extends JobsTest {

    // the contacts tab lists the friends by name with their count; a long press deletes one; the phone button dials customer service; inviting WeChat friends needs WeChat
    @Test
    public void contactsListAndDelete() throws Exception {
        String a = id(host.register("13900000021", "pw0021", "李雷", "2541010"));
        befriend(a, id(host.register("13900000022", "pw0022", "王芳", "2541030")));
        befriend(a, id(host.register("13900000023", "pw0023", "陈明", "2541030")));
        Activity main = host.login("13900000021", "pw0021");
        ContactsFragment contacts = (ContactsFragment) tab(main, R.id.btn_contacts_page, ContactsFragment.class);
        ListView list = contacts.getView().findViewById(R.id.listView);
        assertEquals("陈明", name(list, 1));
        assertEquals("王芳", name(list, 2));
        assertEquals("2位联系人", text(contacts.getView(), R.id.contacts_count_text));

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        Host.longPress(list.getChildAt(1));
        tap("删除联系人");
        Host.settle();
        assertEquals("1位联系人", text(contacts.getView(), R.id.contacts_count_text));
        Host.pull(contacts.getView().findViewById(R.id.swipe_layout), true);
        Host.settle();
        assertEquals("王芳", name(list, 1));
        assertEquals("1位联系人", text(contacts.getView(), R.id.contacts_count_text));

        Host.press(contacts.getView().findViewById(R.id.ib_call));
        assertEquals("tel:4000000000", shadowOf(main).getNextStartedActivity().getDataString());
        Host.press(list.getChildAt(0).findViewById(R.id.item_add_wechat_layout));
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    // search a person by mobile (the search button shows once a mobile is typed; the clear button empties the results), open the card and send a friend request
    @Test
    public void addFriendByMobile() throws Exception {
        host.register("13900000011", "pw0011", "李雷", "2541010");
        host.register("13900000012", "pw0012", "韩梅梅", "2541030");
        Activity main = host.login("13900000011", "pw0011");
        Host.press(tab(main, R.id.btn_contacts_page, ContactsFragment.class).getView().findViewById(R.id.btn_add_activity));
        Activity add = host.follow(main);
        assertFalse(add.findViewById(R.id.btn_search).isShown());
        ((EditText) add.findViewById(R.id.query)).setText("13900000012");
        Host.press(add.findViewById(R.id.btn_search));
        host.follow(add);
        ListView found = add.findViewById(R.id.search_listView);
        assertEquals(1, found.getAdapter().getCount());
        Host.press(add.findViewById(R.id.search_clear));
        ((EditText) add.findViewById(R.id.query)).setText("1");
        Host.settle();
        assertEquals(0, found.getChildCount());
        ((EditText) add.findViewById(R.id.query)).setText("13900000012");
        Host.press(add.findViewById(R.id.btn_search));
        host.follow(add);
        Host.pressRow(found, 0);
        Activity card = host.follow(add);
        assertEquals("韩梅梅", text(card, R.id.Name));
        Host.shown(card.findViewById(R.id.Name));
        Button addButton = card.findViewById(R.id.btnAddOrSendMsg);
        assertEquals(card.getString(R.string.button_add_contact), addButton.getText().toString());
        Host.press(addButton);
        Activity verify = host.follow(card);
        assertEquals("我是李雷", text(verify, R.id.verify_editText));
        Host.press(verify.findViewById(R.id.btnSend));
        Host.settle();
        assertEquals(verify.getString(R.string.send_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
    }

    // the phone book is matched with the registered people (add friend), and a non-user is invited by mobile
    @Test
    public void phoneBookAndInvitation() throws Exception {
        host.register("13900000031", "pw0031", "李雷", "2541010");
        host.register("13900000032", "pw0032", "韩梅梅", "2541030");
        PhoneBook.people = new String[][]{{"1", "韩梅梅", "139 0000 0032"}, {"2", "周杰", "13900000099"}};
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Activity main = host.login("13900000031", "pw0031");
        Host.press(tab(main, R.id.btn_contacts_page, ContactsFragment.class).getView().findViewById(R.id.item_add_mobile_layout));
        Activity book = host.follow(main);
        ListView list = book.findViewById(R.id.listView);
        View row = list.getChildAt(0);
        assertEquals("韩梅梅", text(row, R.id.name));
        // a number that is no user's is offered an invitation
        assertEquals("周杰", text(list.getChildAt(1), R.id.name));
        Button inviteRow = list.getChildAt(1).findViewById(R.id.user_state);
        assertEquals(book.getString(R.string.button_invitation), inviteRow.getText().toString());
        Host.press(inviteRow);
        Host.settle();
        assertEquals("邀请成功！", ShadowToast.getTextOfLatestToast());
        Button add = row.findViewById(R.id.user_state);
        assertEquals(book.getString(R.string.button_add), add.getText().toString());
        Host.press(add);
        Activity verify = host.follow(book);
        assertTrue(verify instanceof AddContactVerifyActivity);

        Activity invite = host.open(new Intent(main, InvitationActivity.class));
        ((EditText) invite.findViewById(R.id.edit_phone)).setText("1390000");
        Host.press(invite.findViewById(R.id.Invitation_phone_join));
        assertEquals("请输入正确的手机号码", dialogText(R.id.textv_content));
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        ((EditText) invite.findViewById(R.id.edit_phone)).setText("13900000099");
        Host.press(invite.findViewById(R.id.Invitation_phone_join));
        Host.settle();
        assertEquals("邀请成功！", ShadowToast.getTextOfLatestToast());
    }

    // a friend request reaches the invited user, who agrees to it; the new friend is listed after a pull-down
    @Test
    public void acceptFriendRequest() throws Exception {
        String a = id(host.register("13900000041", "pw0041", "李雷", "2541010"));
        String b = id(host.register("13900000042", "pw0042", "韩梅梅", "2541030"));
        EMClient.getInstance().login(a, a, NO_CALLBACK);
        EMClient.getInstance().contactManager().addContact(b, "我是李雷");
        Activity main = host.login("13900000042", "pw0042");
        ContactsFragment contacts = (ContactsFragment) tab(main, R.id.btn_contacts_page, ContactsFragment.class);
        // the request counted at login is shown on 新的联系人
        View newFriends = contacts.getView().findViewById(R.id.item_new_friend_layout);
        Host.shown(newFriends.findViewById(R.id.unread_msg_number));
        assertEquals("1", text(newFriends, R.id.unread_msg_number));
        Host.press(contacts.getView().findViewById(R.id.item_new_friend_layout));
        Activity requests = host.follow(main);
        ListView rows = requests.findViewById(R.id.list);
        View row = rows.getChildAt(0);
        assertEquals("李雷", text(row, R.id.name));
        assertEquals("我是李雷", text(row, R.id.message));
        Host.press(row.findViewById(R.id.user_state));
        Host.settle();
        Button state = rows.getAdapter().getView(0, null, rows).findViewById(R.id.user_state);
        assertEquals(requests.getString(R.string.Has_agreed_to), state.getText().toString());
        assertEquals(requests.getColor(R.color.g3_1), state.getCurrentTextColor());

        Host.pull(contacts.getView().findViewById(R.id.swipe_layout), true);
        ListView list = contacts.getView().findViewById(R.id.listView);
        Host.settle();
        assertEquals("李雷", name(list, 1));
    }

    // the colleagues entry lists the other members of the user's company
    @Test
    public void colleagues() throws Exception {
        String[] admin = admin("13900000051", "李经理", "牛牛物流有限公司");
        JsonObject member = host.register("13900000052", "pw0052", "王五", "2541020");
        as(token(member), 107, Map.of("companyID", admin[1]));
        as(admin[0], 109, Map.of("applicantUserID", id(member), "isAgree", true));
        Activity main = host.login("13900000051", "pw0051");
        Host.press(tab(main, R.id.btn_contacts_page, ContactsFragment.class).getView().findViewById(R.id.item_colleague_layout));
        Activity colleagues = host.follow(main);
        assertEquals("牛牛物流有限公司", text(colleagues, R.id.textCompanyNameDesc));
        ListView list = ((PullToRefreshListView) colleagues.findViewById(R.id.colleagues_list)).getRefreshableView();
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("王五", text(row, R.id.itemTv));
        assertEquals(colleagues.getString(R.string.button_add_1), text(row, R.id.agreeBtn));
    }

    // a friend's card offers the dialler, chat and deletion; once deleted the card offers to add him again
    @Test
    public void friendCard() throws Exception {
        String a = id(host.register("13900000061", "pw0061", "李雷", "2541010"));
        befriend(a, id(host.register("13900000062", "pw0062", "王芳", "2541030")));
        Activity main = host.login("13900000061", "pw0061");
        ListView list = tab(main, R.id.btn_contacts_page, ContactsFragment.class).getView().findViewById(R.id.listView);
        // the user scrolls down past the entries to the friends
        list.setSelection(1);
        Host.settle();
        Host.pressRow(list, 1);
        Activity card = host.follow(main);
        assertEquals("王芳", text(card, R.id.Name));
        Host.press(((NiuItem) card.findViewById(R.id.userinfo_Mobile))._operationIcon);
        assertEquals("tel:13900000062", shadowOf(card).getNextStartedActivity().getDataString());
        Host.press(card.findViewById(R.id.btnAddOrSendMsg));
        Activity chat = host.follow(card);
        assertEquals("王芳", text(chat, R.id.activity_title));
        Host.press(card.findViewById(R.id.btnDelContact));
        Host.settle();
        assertTrue(card.isFinishing());
        Activity again = host.open(card.getIntent());
        assertEquals(again.getString(R.string.button_add_contact), text(again, R.id.btnAddOrSendMsg));
    }

    static final EMCallBack NO_CALLBACK = new EMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String error) {
        }

        public void onProgress(int progress, String status) {
        }
    };

    /** The chat stand-in lives as long as the JVM while each test's backend hands out the same user IDs: start an empty chat world. */
    /** Two users are friends on the chat server (what a request and its acceptance leave behind). */
    static void befriend(String a, String b) throws Exception {
        EMClient.getInstance().login(b, b, NO_CALLBACK);
        EMClient.getInstance().contactManager().acceptInvitation(a);
        EMClient.getInstance().logout(true, null);
    }

    /** The chat user name of a registered user (its userID, lower case). */
    static String id(JsonObject reply) {
        return reply.getAsJsonObject("body").getAsJsonObject("content").getAsJsonObject("userInfo")
                .get("userID").getAsString().toLowerCase();
    }

    static String token(JsonObject reply) {
        return reply.getAsJsonObject("header").get("token").getAsString();
    }

    static JsonObject as(String token, int code, Map<String, Object> body) throws Exception {
        NiuApplication.getInstance().setServiceToken(token);
        JsonObject reply = Host.call(code, body);
        NiuApplication.getInstance().setServiceToken(null);
        assertTrue(reply.toString(), reply.getAsJsonObject("body").get("code").getAsInt() >= 0);
        return reply;
    }

    /** A company's administrator with the company; returns [token, companyID]. */
    private String[] admin(String mobile, String name, String company) throws Exception {
        String token = token(host.register(mobile, "pw" + mobile.substring(7), name, "2541020"));
        JsonObject user = as(token, 110, Map.of("companyName", company, "addressInfo",
                Map.of("cityCode", "310100", "cityShortName", "上海", "address", "世纪大道1号")))
                .getAsJsonObject("body").getAsJsonObject("content").getAsJsonObject("userInfo");
        return new String[]{token, user.getAsJsonObject("companyInfo").get("companyID").getAsString()};
    }

    static Fragment tab(Activity main, int button, Class<?> type) throws Exception {
        Host.press(main.findViewById(button));
        Host.settle();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type + " not shown");
    }

    private static String name(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list), R.id.name);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Taps the row showing this text in the dialog on top (a context menu). */
    static void tap(String label) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog.findViewById(android.R.id.list) != null ? dialog.findViewById(android.R.id.list)
                : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(items.getAdapter().getItem(i).toString())) {
                Host.pressRow(items, i);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    /** The phone's contacts (a device's data): rows of contact id, name, number. */
    public static class PhoneBook extends ContentProvider {
        static String[][] people = new String[0][];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] p : people) {
                cursor.addRow(new Object[]{p[0], p[1], p[2], p[1], Integer.valueOf(p[0]), 0L, "k" + p[0]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
