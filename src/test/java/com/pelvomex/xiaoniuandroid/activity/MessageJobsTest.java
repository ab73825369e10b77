package com.pelvomex.xiaoniuandroid.activity;

import static com.pelvomex.xiaoniuandroid.activity.ChatJobsTest.menu;
import static com.pelvomex.xiaoniuandroid.activity.ContactJobsTest.as;
import static com.pelvomex.xiaoniuandroid.activity.ContactJobsTest.tab;
import static com.pelvomex.xiaoniuandroid.activity.ContactJobsTest.text;
import static com.pelvomex.xiaoniuandroid.activity.ContactJobsTest.token;
import static com.pelvomex.xiaoniuandroid.activity.GoodsJobsTest.callAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.fragment.MsgFragment;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.message.NiuMessageCenter;
import com.pelvomex.xiaoniuandroid.message.NiuPushMessageReceiver;
import com.pelvomex.xiaoniuandroid.model.Notice;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The messages tab, the system message list, push commands and badge counts. */
public class MessageJobsTest extends JobsTest {

    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
    }

    // a driver's messages tab shows the unfinished waybills, which open the waybill list; the menu adds a friend or calls customer service
    @Test
    public void driverMessagesTab() throws Exception {
        JsonObject shipper = host.register("13900000101", "pw0101", "宏远贸易", "2541010")
                .getAsJsonObject("body").getAsJsonObject("content").getAsJsonObject("userInfo");
        String company = token(host.register("13900000102", "pw0102", "顺达物流", "2541020"));
        String driverID = content(as(company, 800, Map.of("mobile", "13900000103", "name", "王师傅")))
                .getAsJsonObject("driverInfo").get("driverID").getAsString();
        String vehicleID = content(as(company, 401, Map.of("carInfo", Map.of("vehicleCode", "沪A12345", "type", "厢式车",
                "typeID", "1061020", "tonnage", "20"), "driverID", driverID))).get("vehicleID").getAsString();
        String orderID = content(as(company, 501, Map.of("trustorCompanyID", shipper.get("companyID").getAsString(),
                "trustorUserID", shipper.get("userID").getAsString(),
                "consignorInfo", party("张发货", "13900000104", "310100", "上海市"),
                "consigneeInfo", party("李收货", "13900000105", "320100", "南京市"), "valuationMode", "1131000",
                "arrCargoInfo", List.of(Map.of("cargoName", "钢材", "valuationMode", "1131000",
                        "arrAmountInfo", List.of(tonnes(2))))))).get("orderID").getAsString();
        String cargoID = content(as(company, 504, Map.of("orderID", orderID))).getAsJsonArray("arrCargoInfo").get(0)
                .getAsJsonObject().get("cargoID").getAsString();
        as(company, 603, Map.of("vehicleID", vehicleID, "chiefDriverID", driverID, "arrDispatchPlanInfo",
                List.of(Map.of("orderID", orderID, "arrCargoInfo", List.of(Map.of("cargoID", cargoID,
                        "arrAmountInfo", List.of(tonnes(6))))))));
        host.register("13900000103", "pw0103", "王师傅", "2541030");
        Activity main = host.login("13900000103", "pw0103");
        View msgs = tab(main, R.id.btn_msg_page, MsgFragment.class).getView();
        assertEquals(View.VISIBLE, msgs.findViewById(R.id.rl_notice_item).getVisibility());
        assertEquals("待完成的运单（1）", text(msgs, R.id.tv_notice));
        Host.press(msgs.findViewById(R.id.rl_notice_item));
        assertEquals(DispatchListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Host.press(msgs.findViewById(R.id.btn_add_activity));
        menu("添加朋友");
        Activity add = host.follow(main);
        assertEquals(main.getString(R.string.button_message), text(add, R.id.back_text));
        Host.press(msgs.findViewById(R.id.btn_add_activity));
        menu("电话客服");
        assertEquals("tel:4001234567", shadowOf(main).getNextStartedActivity().getDataString());
    }

    // the system message list shows the stored messages; a pull-down adds only newer ones, also in the afternoon; a tap opens the goods
    @Test
    public void systemMessageList() throws Exception {
        host.register("13900000111", "pw0111", "李雷", "2541010");
        host.login("13900000111", "pw0111");
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // the device's clock reads 15 o'clock
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 15 - now.get(Calendar.HOUR_OF_DAY))));
        NiuApplication app = NiuApplication.getInstance();
        app.addMsgToQueue(1, 1007, "您的货源有新报价", "{\"id\":\"G100\"}", ago(60), app.getCurrentUserID(), 0);
        Activity messages = host.open(new Intent(app, MessageListActivity.class));
        PullToRefreshListView pull = messages.findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        assertEquals("您的货源有新报价", text(list.getAdapter().getView(1, null, list), R.id.tv_message_content));
        Host.pull(pull, true);
        Host.settle();
        app.addMsgToQueue(1, 1007, "您的货源又有新报价", "{\"id\":\"G100\"}", ago(-1), app.getCurrentUserID(), 0);
        Host.pull(pull, true);
        Host.settle();
        assertEquals(1 + 2 + 1, list.getAdapter().getCount());
        assertEquals("您的货源又有新报价", text(list.getAdapter().getView(1, null, list), R.id.tv_message_content));
        assertEquals("您的货源有新报价", text(list.getAdapter().getView(2, null, list), R.id.tv_message_content));
        Host.pressRow(list, 2);
        Intent goods = shadowOf(messages).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("G100", goods.getStringExtra("goodsID"));
        assertEquals(1, app.getmNotice().getMessageCount());
    }

    // pushed server commands are applied (location settings, a stale one ignored), and queued messages drive the badges; a new quotation is no order
    @Test
    public void pushCommandsAndBadges() throws Exception {
        host.register("13900000121", "pw0121", "李雷", "2541020");
        Activity main = host.login("13900000121", "pw0121");
        NiuApplication app = NiuApplication.getInstance();
        NiuPushMessageReceiver receiver = new NiuPushMessageReceiver();
        receiver.onMessage(app, command(10000, "{\\\"ts\\\":\\\"200\\\",\\\"interval\\\":\\\"300\\\",\\\"precision\\\":\\\"50\\\"}"), null);
        receiver.onMessage(app, command(10000, "{\\\"ts\\\":\\\"150\\\",\\\"interval\\\":\\\"900\\\",\\\"precision\\\":\\\"10\\\"}"), null);
        assertEquals(300L, app.getSharedPreferences(AppConfig.NIU_DATA_BETWEEN_SERVICE, Context.MODE_PRIVATE).getLong("interval", 0));

        assertEquals(View.INVISIBLE, main.findViewById(R.id.goods_msg).getVisibility());
        String me = app.getCurrentUserID();
        app.addMsgToQueue(1, 1007, "您的货源有新报价", "{\"id\":\"G1\"}", ago(3), me, 0);
        app.addMsgToQueue(1, 1010, "新业务报价", "{\"id\":\"G2\"}", ago(2), me, 0);
        app.addMsgToQueue(1, 1021, "运单已发车", "{\"id\":\"D1\"}", ago(1), me, 0);
        NiuMessageCenter.addNoticeToQueue();
        Host.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.goods_msg).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_msg).getVisibility());
        Notice notice = app.getmNotice();
        assertEquals(3, notice.getMessageCount());
        assertEquals(1, notice.getQuotationNewCount());
        assertEquals(0, notice.getOrderCount());
        assertEquals(1, notice.getDispatchCount());
    }

    // on the carrier branch: pushed applications reach the administrator's notification, which opens the
    // message list, where the join is agreed and the partnership refused; a quote on the administrator's goods raises
    // the goods badge and its row opens the goods
    @Test
    @Config(application = Host.CarrierBranch.class)
    public void pushedMessages() throws Exception {
        JsonObject admin = host.register("13900000131", "pw0131", "李经理", "2541020");
        String companyID = company(admin, "牛牛物流有限公司");
        JsonObject applicant = host.register("13900000132", "pw0132", "王五", "2541020");
        JsonObject partner = host.register("13900000133", "pw0133", "钱七", "2541020");
        company(partner, "七星物流有限公司");
        host.login("13900000131", "pw0131");
        NiuApplication app = NiuApplication.getInstance();
        Activity main = app.getMainActivity();
        assertTrue(main instanceof MainActivity);

        callAs(applicant, 107, Map.of("companyID", companyID));
        Activity messages = fromNotification(main, "王五申请加入贵公司");
        Host.press(row(messages, "王五申请加入贵公司").findViewById(R.id.tv_btn_agree));
        Host.settle();
        assertEquals("您的操作已受理成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.call(1202, Map.of()).toString().contains("王五"));

        callAs(partner, 1101, Map.of("companyIDs", companyID));
        messages = fromNotification(messages, "七星物流有限公司申请成为合作企业");
        Host.press(row(messages, "七星物流有限公司申请成为合作企业").findViewById(R.id.tv_btn_reject));
        Host.settle();
        assertEquals("您的操作已受理成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", Host.call(2070, Map.of()).getAsJsonObject("body").getAsJsonObject("content").get("arrCompanyInfo").toString());

        String goodsID = callAs(admin, 201, GoodsJobsTest.goods(GoodsJobsTest.NANJING, GoodsJobsTest.SHENZHEN, "钢材", 10))
                .getAsJsonObject("content").get("goodsID").getAsString();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.goods_msg).getVisibility());
        callAs(partner, 207, Map.of("goodsID", goodsID, "price", 100));
        Host.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.goods_msg).getVisibility());
        messages = fromNotification(messages, "您的货源有新报价");
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.listView)).getRefreshableView();
        Host.pressRow(list, list.indexOfChild(row(messages, "您的货源有新报价")) + list.getFirstVisiblePosition());
        Intent goods = shadowOf(messages).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(goodsID, goods.getStringExtra("goodsID"));

        // an order for the administrator's company, and a waybill the administrator drives, are pushed as well
        String orderID = callAs(partner, 501, Map.of("carrierCompanyID", companyID,
                "consignorInfo", party("张发货", "13900000104", "310100", "上海市"),
                "consigneeInfo", party("李收货", "13900000105", "320100", "南京市"), "valuationMode", "1131000",
                "arrCargoInfo", List.of(Map.of("cargoName", "钢材", "valuationMode", "1131000",
                        "arrAmountInfo", List.of(tonnes(2)))))).getAsJsonObject("content").get("orderID").getAsString();
        String driverID = callAs(admin, 800, Map.of("mobile", "13900000131", "name", "李经理")).getAsJsonObject("content")
                .getAsJsonObject("driverInfo").get("driverID").getAsString();
        String vehicleID = callAs(admin, 401, Map.of("carInfo", Map.of("vehicleCode", "沪A12345", "typeID", "1061020"),
                "driverID", driverID)).getAsJsonObject("content").get("vehicleID").getAsString();
        String cargoID = callAs(admin, 504, Map.of("orderID", orderID)).getAsJsonObject("content")
                .getAsJsonArray("arrCargoInfo").get(0).getAsJsonObject().get("cargoID").getAsString();
        callAs(admin, 603, Map.of("vehicleID", vehicleID, "chiefDriverID", driverID, "arrDispatchPlanInfo",
                List.of(Map.of("orderID", orderID, "arrCargoInfo", List.of(Map.of("cargoID", cargoID,
                        "arrAmountInfo", List.of(tonnes(6))))))));
        Host.settle();
        assertEquals(1, app.getmNotice().getOrderformNewCount());
        assertEquals(1, app.getmNotice().getDispatchListNewCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_msg).getVisibility());
    }

    /** The user taps the notification showing this text; returns the screen it opens. */
    private Activity fromNotification(Activity current, String text) throws Exception {
        Host.settle();
        NotificationManager manager = (NotificationManager) current.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(text, shadowOf(notification).getContentText().toString());
        notification.contentIntent.send();
        Activity opened = host.follow(current);
        assertTrue(opened instanceof MessageListActivity);
        return opened;
    }

    /** The shown row of the message list that holds this text. */
    private static View row(Activity messages, String text) {
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.listView)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_message_content);
            if (content != null && text.equals(content.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** Registers the user's company as its administrator; returns its id. */
    private static String company(JsonObject user, String name) throws Exception {
        return callAs(user, 110, Map.of("companyName", name, "addressInfo",
                Map.of("cityCode", "310100", "cityShortName", "上海", "address", "世纪大道1号")))
                .getAsJsonObject("content").getAsJsonObject("userInfo").getAsJsonObject("companyInfo").get("companyID").getAsString();
    }


    private static String command(int code, String params) {
        return "{\"messageType\":5,\"code\":" + code + ",\"params\":\"" + params + "\"}";
    }

    private static String ago(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private static JsonObject content(JsonObject reply) {
        return reply.getAsJsonObject("body").getAsJsonObject("content");
    }

    private static Map<String, Object> tonnes(int type) {
        return Map.of("amountBizType", type, "weight", 8, "weightUnitID", "1002000", "weightUnit", "吨");
    }

    private static Map<String, Object> party(String name, String mobile, String cityCode, String city) {
        return Map.of("name", name, "mobile", mobile, "addressInfo",
                Map.of("cityCode", cityCode, "cityName", city, "cityShortName", city, "address", "中山路1号"));
    }
}
