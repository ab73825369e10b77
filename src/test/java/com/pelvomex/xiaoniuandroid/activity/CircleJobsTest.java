package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The circle feed. A driver posts two pictures and a comment and logs out; a shipper then uses the circle. */
public class CircleJobsTest extends JobsTest {

    private Activity main;
    private String t2Picture;
    private String t2ID;

    @Before
    public void setUp() throws Exception {
        host.register("13600000001", "pw1", "赵老板", "2541010");
        host.register("13600000002", "pw2", "钱师傅", "2541030");
        Activity mainB = host.login("13600000002", "pw2");
        post(null, "南京回程车求货", "a.jpg");
        JsonObject t2 = post(null, "#运价# 上海到南京今天多少钱", "b.jpg");
        t2Picture = t2.get("arrImageURL").getAsString();
        t2ID = t2.get("topicID").getAsString();
        post(t2ID, "三千左右", null);
        // the driver logs out in the settings; the shipper logs in on the login screen that follows
        Activity settings = host.open(new Intent(mainB, UserSettingActivity.class));
        Host.press(settings.findViewById(R.id.btnLogout));
        Activity login = host.follow(settings);
        ((EditText) login.findViewById(R.id.Mobile)).setText("13600000001");
        ((EditText) login.findViewById(R.id.Password)).setText("pw1");
        Host.press(login.findViewById(R.id.btnLogin));
        main = host.follow(login);
    }

    /** A topic (or a reply to parent) as the app posts it (1302), with one picture file when named. */
    private static JsonObject post(String parent, String text, String picture) throws Exception {
        NiuDataParser p = new NiuDataParser(1302);
        p.setData("parentTopicID", parent);
        p.setData("isAnonymous", false);
        p.setData("content", text);
        p.setData("replyTopicID", parent);
        if (picture != null) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), picture);
            Files.write(f.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
            p.addAttachmentFile(new NiuFileInfo("arrImageID", f.getPath(), 9));
        }
        Host.Reply reply = new Host.Reply();
        new NiuAsyncHttp(1302, reply).doCommunicate(p);
        for (int i = 0; i < 100 && reply.json == null; i++) Host.settle();
        return content(reply.json);
    }

    private static JsonObject content(JsonObject reply) {
        assertEquals(reply.toString(), 0, reply.getAsJsonObject("body").get("code").getAsInt());
        return reply.getAsJsonObject("body").get("content").isJsonObject()
                ? reply.getAsJsonObject("body").getAsJsonObject("content") : null;
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static String text(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Row i (after the header rows) of a circle list screen. */
    private static View row(Activity a, int i) {
        ListView list = ((BaseListActivity<?>) a).mListView;
        return list.getChildAt(list.getHeaderViewsCount() + i);
    }

    private static void tapRow(Activity a, int i) {
        ListView list = ((BaseListActivity<?>) a).mListView;
        Host.pressRow(list, list.getHeaderViewsCount() + i);
    }

    // the feed shows the posts with their comments; a post's single picture opens its own picture; after the reply box on
    // the last post has been opened and the keyboard has gone, that post takes a reply;
    // a topic key narrows the feed (on a phone's screen, where the list shows above the keyboard)
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void browseFeed() throws Exception {
        Activity feed = host.open(new Intent(main, CircleActivity.class));
        assertTrue(text(feed), text(feed).contains("钱师傅|钱师傅|+关注|#运价# 上海到南京今天多少钱|刚刚|0|评论|钱师傅：三千左右|"
                + "钱师傅|钱师傅|+关注|南京回程车求货|"));
        ListView rows = feed.findViewById(R.id.listview);
        Host.press(rows.getChildAt(0).findViewById(R.id.iv_image));
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewPagerImageShower.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("BigImgUrlID", -1));
        assertEquals(List.of(t2Picture), viewer.getStringArrayListExtra("BigImgUrlList"));

        Activity circle = host.open(new Intent(main, NiuCircleActivity.class));
        assertEquals(2, ((BaseListActivity<?>) circle).mAdapter.getDataSize());
        Host.press(row(circle, 1).findViewById(R.id.btn_comment));
        Host.settle();
        Thread.sleep(1100);
        circle.getWindow().getDecorView().requestLayout(); // the keyboard closes
        Host.settle();
        Host.press(row(circle, 1).findViewById(R.id.btn_comment));
        Host.settle();
        ((EditText) circle.findViewById(R.id.et_sendcomment)).setText("我有车");
        Host.press(circle.findViewById(R.id.btn_reply));
        Host.settle();
        assertTrue(text(circle), text(circle).contains("|南京回程车求货||刚刚|0|评论|赵老板：我有车|"));
        Host.pressLink((TextView) row(circle, 0).findViewById(R.id.content_tv), "#运价#");
        Host.settle();
        assertEquals(1, ((BaseListActivity<?>) circle).mAdapter.getDataSize());
        assertTrue(text(circle), text(circle).contains("全部|#运价#|钱师傅|钱师傅|+关注|#运价# 上海到南京今天多少钱|"));
    }

    // post anonymously with a hot topic key (empty posts are refused); the feed shows the post, its author may delete it
    @Test
    public void postAnonymously() throws Exception {
        Activity feed = host.open(new Intent(main, CircleActivity.class));
        Host.press(feed.findViewById(R.id.btn_add_activity));
        Host.press(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "匿名发布"));
        Host.settle();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(AddCircleMsgActivity.class, request).setup().get();
        Host.settle();
        Host.press(add.findViewById(R.id.btn_text_activity));
        assertEquals("说点什么吧!", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_content)).setText("有冷链车吗");
        Host.press(find(add.findViewById(R.id.hottagview), "#运价#"));
        Host.press(add.findViewById(R.id.btn_text_activity));
        Host.settle();
        assertTrue(add.isFinishing());
        shadowOf(feed).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Host.settle();
        // the server names an anonymous post's author to him alone: this feed shows him his own post, with the delete
        assertTrue(text(feed), text(feed).contains("发布|赵老板|赵老板|有冷链车吗 #运价#|刚刚|删除|0|评论|钱师傅|"));

        // the circle shows the post as anonymous and offers its author the delete; his own page leaves it off
        Activity circle = host.open(new Intent(main, NiuCircleActivity.class));
        assertTrue(text(circle), text(circle).contains("|匿名||有冷链车吗 #运价#|"));
        Host.shown(row(circle, 0).findViewById(R.id.tv_del));
        Activity page = host.open(new Intent(main, CircleUserCenterActivity.class)
                .putExtra("userId", NiuApplication.getInstance().getCurrentUserID()));
        assertTrue(text(page), text(page).contains("赵老板|"));
        assertTrue(text(page), !text(page).contains("有冷链车吗"));
    }

    // from a post's author page to the post: like it, reply to a comment (under the post), delete the own reply; a
    // liker whose name holds the comma that the like line puts between names is shown whole
    @Test
    public void topicDetail() throws Exception {
        Activity circle = host.open(new Intent(main, NiuCircleActivity.class));
        Host.press(row(circle, 0).findViewById(R.id.iv_icon));
        Activity page = host.follow(circle);
        assertTrue(text(page), text(page).contains("钱师傅|"));
        tapRow(page, 0);
        Activity detail = host.follow(page);
        assertTrue(text(detail), text(detail).contains("#运价# 上海到南京今天多少钱|刚刚|0|评论|钱师傅|刚刚|||三千左右|"));
        GoodsJobsTest.callAs(host.register("13600000003", "pw3", "孙，七", "2541030"), 1303, Map.of("topicID", t2ID));
        Host.press(detail.findViewById(R.id.btn_Like));
        Host.settle();
        tapRow(detail, 0);
        Host.settle();
        ((EditText) detail.findViewById(R.id.et_sendcomment)).setText("我有车");
        Host.press(detail.findViewById(R.id.btn_reply));
        Host.settle();
        assertTrue(text(detail), text(detail).contains("赵老板|赵老板|刚刚|||回复钱师傅：我有车|"));

        tapRow(detail, 0);
        Host.press(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        Host.settle();
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        Host.settle();
        assertTrue(detail.isFinishing());
        Activity again = host.open(new Intent(main, NiuCircleActivity.class));
        assertTrue(text(again), text(again).contains("|2|评论|赵老板，孙，七|钱师傅：三千左右|"));
        assertTrue(text(again), !text(again).contains("我有车"));
    }
}
