package com.pelvomex.xiaoniuandroid.activity;

import static com.pelvomex.xiaoniuandroid.activity.ContactJobsTest.NO_CALLBACK;
import static com.pelvomex.xiaoniuandroid.activity.ContactJobsTest.befriend;
import static com.pelvomex.xiaoniuandroid.activity.ContactJobsTest.id;
import static com.pelvomex.xiaoniuandroid.activity.ContactJobsTest.tab;
import static com.pelvomex.xiaoniuandroid.activity.ContactJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.fragment.ContactsFragment;
import com.pelvomex.xiaoniuandroid.fragment.MsgFragment;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Conversations and chat, group chats, sharing to a contact. */
public class ChatJobsTest extends JobsTest {

    // a friend's message waits in the messages tab (unread badge); opening it shows the message, and the reply is listed as mine
    @Test
    public void chatWithFriend() throws Exception {
        String a = id(host.register("13900000071", "pw0071", "李雷", "2541010"));
        String b = id(host.register("13900000072", "pw0072", "韩梅梅", "2541030"));
        befriend(a, b);
        EMClient.getInstance().login(a, a, NO_CALLBACK);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody("明天装货"));
        message.setReceipt(b);
        EMClient.getInstance().chatManager().sendMessage(message);
        Activity main = host.login("13900000072", "pw0072");
        assertEquals("1", text(main, R.id.tab_msg_unread));
        tab(main, R.id.btn_contacts_page, ContactsFragment.class);
        View msgs = tab(main, R.id.btn_msg_page, MsgFragment.class).getView();
        ListView list = msgs.findViewById(R.id.msg_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李雷", text(row, R.id.name));
        assertEquals("明天装货", text(row, R.id.message));
        Host.pressRow(list, 0);
        Activity chat = host.follow(main);
        assertEquals("李雷", text(chat, R.id.activity_title));
        ((EditText) chat.findViewById(R.id.chat_input)).setText("好的");
        Host.press(chat.findViewById(R.id.btn_chat_send));
        Host.settle();
        ListView lines = chat.findViewById(R.id.chat_list);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("明天装货", text(lines.getAdapter().getView(0, null, lines), R.id.tv_chat_content));
        View mine = lines.getAdapter().getView(1, null, lines);
        assertTrue(text(mine, R.id.tv_chat_name).startsWith("我"));
        assertEquals("好的", text(mine, R.id.tv_chat_content));
    }

    // "发起群聊" in the messages menu makes a group of the picked friends; it is listed under groups and opens a group chat
    @Test
    public void createGroupChat() throws Exception {
        String a = id(host.register("13900000081", "pw0081", "李雷", "2541010"));
        befriend(a, id(host.register("13900000082", "pw0082", "王芳", "2541030")));
        befriend(a, id(host.register("13900000083", "pw0083", "陈明", "2541030")));
        Activity main = host.login("13900000081", "pw0081");
        tab(main, R.id.btn_contacts_page, ContactsFragment.class);
        Host.press(tab(main, R.id.btn_msg_page, MsgFragment.class).getView().findViewById(R.id.btn_add_activity));
        menu("发起群聊");
        Activity pick = host.follow(main);
        ListView people = pick.findViewById(R.id.listView);
        Host.press(pick.findViewById(R.id.btn_text_activity)); // nobody ticked: nothing happens
        assertFalse(pick.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 2; i++) {
            Host.pressRow(people, i);
        }
        assertEquals("确定(2)", text(pick, R.id.tv_confirm));
        Host.press(pick.findViewById(R.id.btn_text_activity));
        shadowOf(main).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        Host.settle();

        View contacts = tab(main, R.id.btn_contacts_page, ContactsFragment.class).getView();
        Host.press(contacts.findViewById(R.id.item_groups_layout));
        Activity groups = host.follow(main);
        ListView list = groups.findViewById(R.id.group_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("陈明、王芳", text(row, R.id.name));
        Host.pressRow(list, 0);
        Activity chat = host.follow(groups);
        assertEquals("陈明、王芳", text(chat, R.id.activity_title));
    }

    // goods shared with a friend arrive as a chat message naming the route, which opens the goods; held, it offers to forward
    @Test
    public void shareGoodsToFriend() throws Exception {
        String a = id(host.register("13900000091", "pw0091", "李雷", "2541010"));
        befriend(a, id(host.register("13900000092", "pw0092", "王芳", "2541030")));
        Activity main = host.login("13900000091", "pw0091");
        tab(main, R.id.btn_contacts_page, ContactsFragment.class);
        Activity pick = host.open(new Intent(RuntimeEnvironment.getApplication(), PickContactsActivity.class)
                .putExtra("is_share", true).putExtra("type", 1).putExtra("portraitUrl", "")
                .putExtra("end", "北京").putExtra("start", "上海").putExtra("id", "G100"));
        ListView people = pick.findViewById(R.id.listView);
        assertEquals("王芳", text(people.getAdapter().getView(0, null, people), R.id.name));
        Host.pressRow(people, 0);
        Host.settle();
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(pick.isFinishing());

        MsgFragment msgs = (MsgFragment) tab(main, R.id.btn_msg_page, MsgFragment.class);
        Host.pull(msgs.getView().findViewById(R.id.swipe_layout), true);
        ListView list = msgs.getView().findViewById(R.id.msg_list);
        Host.settle();
        Host.pressRow(list, 0);
        Activity chat = host.follow(main);
        ListView lines = chat.findViewById(R.id.chat_list);
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("李雷分享了货源\n上海 → 北京", text(line, R.id.tv_chat_content));
        Host.pressRow(lines, 0);
        Intent goods = shadowOf(chat).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("G100", goods.getStringExtra("goodsID"));

        Host.longPressRow(lines, 0);
        Dialog forward = ShadowDialog.getLatestDialog();
        assertTrue(forward instanceof NiuDialog && forward.isShowing());
        Host.press(forward.findViewById(android.R.id.button1));
        Intent to = shadowOf(chat).getNextStartedActivity();
        assertEquals(PickContactsActivity.class.getName(), to.getComponent().getClassName());
        assertEquals(((EMMessage) lines.getAdapter().getItem(0)).getMsgId(), to.getStringExtra("forward_msg_id"));
    }

    /** Taps an entry of the popup menu on top. */
    static void menu(String label) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                Host.press(items.getChildAt(i));
                return;
            }
        }
        throw new AssertionError(label + " not in the menu");
    }
}
