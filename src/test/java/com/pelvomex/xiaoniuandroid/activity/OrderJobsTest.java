package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.utils.SharedPreferencesUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** D. Orders: list and search, create by hand (draft kept), from a quote, detail, cancel, freight, log, payee. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = Host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    // D1: the mine tab lists the user's orders (money grouped by thousands), search filters by status, follow mode tracks
    @Test
    public void orderListSearchAndTrace() throws Exception {
        host.register("13800001001", "secret1", "货主甲", "2541010");
        long t0 = System.currentTimeMillis();
        Activity main = host.login("13800001001", "secret1");
        System.out.println("TIMING login " + (System.currentTimeMillis() - t0));
        long t1 = System.currentTimeMillis(); Host.settle(); System.out.println("TIMING settle " + (System.currentTimeMillis() - t1));
        t1 = System.currentTimeMillis(); Host.settle(); System.out.println("TIMING settle " + (System.currentTimeMillis() - t1));
        String first = order("钢材", 1234567.5);
        String second = order("水泥", 800);
        Host.call(506, Map.of("orderID", second, "orderStatus", "1121050"));

        System.out.println("TIMING orders " + (System.currentTimeMillis() - t0));
        Activity list = mineTile(main, R.id.allOrderLayout);
        System.out.println("TIMING list " + (System.currentTimeMillis() - t0));
        assertEquals(2, count(rows(list)));
        assertEquals("1,234,567.50", text(rows(list), 2, R.id.money));

        list.findViewById(R.id.btn_search_activity).performClick();
        Activity search = host.follow(list);
        search.findViewById(R.id.OrderStatus).performClick();
        pick(search, "已取消");
        search.findViewById(R.id.btnCommit).performClick();
        returnTo(list, search);
        assertEquals(1, count(rows(list)));
        assertEquals("水泥", text(rows(list), 1, R.id.CargoName));

        System.out.println("TIMING search " + (System.currentTimeMillis() - t0));
        Activity trace = mineTile(main, R.id.btn_activity_follow);
        assertEquals("订单跟踪", ((TextView) trace.findViewById(R.id.activity_title)).getText().toString());
        rows(trace).performItemClick(null, 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DispatchListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second, next.getStringExtra("orderID"));
    }

    private Activity mineTile(Activity main, int tile) throws Exception {
        main.findViewById(R.id.btn_mine_page).performClick();
        Host.settle();
        main.findViewById(tile).performClick();
        return host.follow(main);
    }

    // D2: a shipper enters an order by hand for a partner carrier; leaving the form keeps a draft that opens again
    @Test
    public void createOrderByHandKeepsDraft() throws Exception {
        JsonObject carrier = host.register("13800002002", "secret2", "物流乙", "2541020");
        host.register("13800002001", "secret1", "货主甲", "2541010");
        Activity main = host.login("13800002001", "secret1");
        partner(carrier);
        main.findViewById(R.id.btn_mine_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_create_new_order).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        ActivityController<CreateNewOrderActivity> form = Robolectric.buildActivity(CreateNewOrderActivity.class, open).setup();
        leave(form);
        form = Robolectric.buildActivity(CreateNewOrderActivity.class, open).setup();
        CreateNewOrderActivity a = form.get();
        a.findViewById(R.id.orderType).performClick();
        pick(a, "委托订单");
        item(a, R.id.CargoName).setEditContent("钢材");
        item(a, R.id.WeightOrVolume).setEditContent("12");
        city(a, R.id.ConsignorCity, "310115", "上海市,市辖区,浦东新区");
        a.findViewById(R.id.DeliveryTime).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
        String picked = item(a, R.id.DeliveryTime).getContentText();
        a.findViewById(R.id.btn_ok_activity).performClick();
        assertEquals("请选择承运人!", ShadowToast.getTextOfLatestToast());
        leave(form);

        form = Robolectric.buildActivity(CreateNewOrderActivity.class, open).setup();
        a = form.get();
        assertEquals("钢材", item(a, R.id.CargoName).getEditContent());
        assertEquals("上海浦东新区", item(a, R.id.ConsignorCity).getContentText());
        assertEquals(picked, item(a, R.id.DeliveryTime).getContentText());
        a.findViewById(R.id.niAddOrderConsignor).performClick();
        pick(a, "物流乙");
        city(a, R.id.ConsigneeCity, "320102", "江苏省,南京市,玄武区");
        a.findViewById(R.id.btn_ok_activity).performClick();
        Host.settle();
        assertTrue(a.isFinishing());

        Activity list = mineTile(main, R.id.allOrderLayout);
        rows(list).performItemClick(null, 1, 1);
        Activity detail = host.follow(list);
        assertEquals("物流乙", item(detail, R.id.CarrierCompany).getExtContentText());
        assertEquals(picked, item(detail, R.id.delivery_time).getExtContentText());
    }

    /** Back on the form, then the system destroys it (which saves the draft). */
    private static void leave(ActivityController<CreateNewOrderActivity> form) throws InterruptedException {
        Host.settle();
        form.get().findViewById(R.id.btn_back_activity).performClick();
        form.pause().stop().destroy();
    }

    private static NiuItem item(Activity a, int id) {
        return (NiuItem) a.findViewById(id);
    }

    /** Taps a city row and answers the city picker it opens with the city a user picks there. */
    private static void city(Activity a, int row, String code, String names) throws InterruptedException {
        a.findViewById(row).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CITY_CODE", code).putExtra("CITES_NAME", names));
    }

    /** The carrier (registered, not logged in) asks the logged-in user to become partners, who agrees. */
    private static void partner(JsonObject carrier) throws Exception {
        SharedPreferencesUtils prefs = NiuApplication.getInstance().getSharedPreferencesUtils();
        String mine = prefs.loadStringSharedPreference("token");
        prefs.saveSharedPreferences("token", carrier.getAsJsonObject("header").get("token").getAsString());
        Host.call(1101, Map.of("companyIDs", List.of(NiuApplication.getInstance().getCurrentUserCompanyID())));
        prefs.saveSharedPreferences("token", mine);
        Host.call(1206, Map.of("companyID", carrier.getAsJsonObject("body").getAsJsonObject("content")
                .getAsJsonObject("userInfo").getAsJsonObject("companyInfo").get("companyID").getAsString(), "isAgree", true));
    }

    /** Opens the picker the screen just started, taps the row showing name and hands the choice back. */
    private void pick(Activity caller, String name) throws Exception {
        Activity picker = host.follow(caller);
        ListView lv = (ListView) picker.findViewById(R.id.listView);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (shows(row, name)) {
                lv.performItemClick(row, i, i);
                returnTo(caller, picker);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The finished screen's result goes back to the one that started it, as the system hands it over. */
    private static void returnTo(Activity caller, Activity done) throws InterruptedException {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Host.settle();
    }

    private static int count(ListView rows) {
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
    }

    private static ListView rows(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.order_list)).getRefreshableView();
    }

    private static String text(ListView rows, int position, int id) {
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An order the logged-in user enters for the own company (501), as the create screen posts it. */
    private static String order(String cargo, double total) throws Exception {
        Map<String, Object> amount = Map.of("amountBizType", 2, "weight", 10, "weightUnitID", "1002000");
        JsonObject reply = Host.call(501, Map.of(
                "consignorInfo", Map.of("name", "张三", "mobile", "13900000001",
                        "addressInfo", Map.of("cityCode", "310100", "cityName", "上海", "cityShortName", "上海", "address", "浦东路1号")),
                "consigneeInfo", Map.of("name", "李四", "mobile", "13900000002",
                        "addressInfo", Map.of("cityCode", "320100", "cityName", "南京", "cityShortName", "南京", "address", "中山路2号")),
                "arrCargoInfo", List.of(Map.of("cargoName", cargo, "valuationMode", "1131000", "arrAmountInfo", List.of(amount))),
                "valuationMode", "1131000",
                "freightInfo", Map.of("total", total)));
        return reply.getAsJsonObject("body").getAsJsonObject("content").get("orderID").getAsString();
    }
}
