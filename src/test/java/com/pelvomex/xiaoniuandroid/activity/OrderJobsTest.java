package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowDialog;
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
        Activity main = host.login("13800001001", "secret1");
        order("钢材", 1234567.5);
        String second = order("水泥", 800);
        Host.call(506, Map.of("orderID", second, "orderStatus", "1121050"));

        Activity list = mineTile(main, R.id.allOrderLayout);
        assertEquals(2, count(rows(list)));
        assertEquals("1,234,567.50", text(rows(list), 2, R.id.money));

        list.findViewById(R.id.btn_search_activity).performClick();
        Activity search = host.follow(list);
        search.findViewById(R.id.OrderStatus).performClick();
        pick(search, "已取消");
        search.findViewById(R.id.btnCommit).performClick();
        returnTo(list, search);
        Host.settle();
        assertEquals(1, count(rows(list)));
        assertEquals("水泥", text(rows(list), 1, R.id.CargoName));

        Activity trace = mineTile(main, R.id.btn_activity_follow);
        assertEquals("订单跟踪", ((TextView) trace.findViewById(R.id.activity_title)).getText().toString());
        rows(trace).performItemClick(null, 1, 1);
        Intent next = started();
        assertEquals(DispatchListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second, next.getStringExtra("orderID"));
    }

    private Activity mineTile(Activity main, int tile) throws Exception {
        main.findViewById(R.id.btn_mine_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        Intent open = started();

        ActivityController<CreateNewOrderActivity> form = Robolectric.buildActivity(CreateNewOrderActivity.class, open).setup();
        leave(form);
        form = Robolectric.buildActivity(CreateNewOrderActivity.class, open).setup();
        CreateNewOrderActivity a = form.get();
        a.findViewById(R.id.orderType).performClick();
        pick(a, "委托订单");
        item(a, R.id.CargoName).setEditContent("钢材");
        item(a, R.id.WeightOrVolume).setEditContent("12");
        city(a, R.id.ConsignorCity, "310115", "上海市,市辖区,浦东新区");
        city(a, R.id.ConsigneeCity, "320102", "江苏省,南京市,玄武区");
        a.findViewById(R.id.DeliveryTime).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
        String picked = item(a, R.id.DeliveryTime).getContentText();
        a.findViewById(R.id.btn_ok_activity).performClick();
        assertEquals("请选择承运人!", ShadowToast.getTextOfLatestToast());
        leave(form);

        form = Robolectric.buildActivity(CreateNewOrderActivity.class, open).setup();
        a = form.get();
        assertEquals("钢材", item(a, R.id.CargoName).getEditContent());
        assertEquals("上海市浦东新区", item(a, R.id.ConsignorCity).getContentText());
        assertEquals(picked, item(a, R.id.DeliveryTime).getContentText());
        a.findViewById(R.id.niAddOrderConsignor).performClick();
        pick(a, "物流乙");
        a.findViewById(R.id.btn_ok_activity).performClick();
        Host.settle();
        assertTrue(a.isFinishing());
        assertEquals("", item(Robolectric.buildActivity(CreateNewOrderActivity.class, open).setup().get(), R.id.CargoName).getEditContent());

        Activity list = mineTile(main, R.id.allOrderLayout);
        rows(list).performItemClick(null, 1, 1);
        Activity detail = host.follow(list);
        assertEquals("物流乙", item(detail, R.id.CarrierCompany).getExtContentText());
        assertEquals(picked, item(detail, R.id.delivery_time).getExtContentText());
        assertEquals(View.GONE, detail.findViewById(R.id.receiving_time).getVisibility());
    }

    // D3: the shipper takes a carrier's quote on published goods and makes the order from it
    @Test
    public void orderFromQuote() throws Exception {
        JsonObject carrier = host.register("13800003002", "secret2", "物流丙", "2541020");
        host.register("13800003001", "secret1", "货主丙", "2541010");
        Activity main = host.login("13800003001", "secret1");
        String goods = content(Host.call(201, Map.of("consignorInfo", linkman("张三", "310100", "上海"),
                "consigneeInfo", linkman("李四", "320100", "南京"), "valuationMode", "1131000", "priceMode", "1171010",
                "deliveryDate", "2030-01-02 08:00:00",
                "arrCargoInfo", List.of(Map.of("cargoName", "钢材", "valuationMode", "1131000",
                        "arrAmountInfo", List.of(Map.of("amountBizType", 1, "weight", 12, "weightUnitID", "1002000"))))))).get("goodsID").getAsString();
        as(carrier, 207, Map.of("goodsID", goods, "price", 150, "totalPrice", 1800));

        Activity detail = host.open(new Intent(main, GoodsDetailActivity.class).putExtra("goodsID", goods));
        detail.findViewById(R.id.Quote_item).performClick();
        Activity quotes = host.follow(detail);
        ((ListView) quotes.findViewById(R.id.Quote)).performItemClick(null, 0, 0);
        Activity quote = host.follow(quotes);
        quote.findViewById(R.id.btnGo).performClick();
        Activity add = host.follow(quote);
        assertEquals("物流丙", item(add, R.id.Carrier).getExtContentText());
        add.findViewById(R.id.btnSave).performClick();
        Host.settle();
        assertEquals("订单已生成", ShadowToast.getTextOfLatestToast());

        Activity list = mineTile(main, R.id.allOrderLayout);
        assertEquals("1,800.00", text(rows(list), 1, R.id.money));
    }

    // D4, D5: the shipper opens the order, urges the carrier, calls it, finds no contract yet and cancels from the
    // menu, which asks for a rating once; an order ended elsewhere opens without asking (reviewed fault, D4)
    @Test
    public void orderDetailUrgeCallAndCancel() throws Exception {
        JsonObject carrier = host.register("13800004002", "secret2", "物流丁", "2541020");
        host.register("13800004001", "secret1", "货主丁", "2541010");
        Activity main = host.login("13800004001", "secret1");
        String ended = order("水泥", 500, carrier);
        Host.call(506, Map.of("orderID", ended, "orderStatus", "1121065"));
        order("钢材", 800, carrier);

        Activity list = mineTile(main, R.id.allOrderLayout);
        rows(list).performItemClick(null, 1, 1);
        Activity detail = host.follow(list);
        assertEquals("物流丁", item(detail, R.id.CarrierCompany).getExtContentText());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.settle();
        assertEquals("已发送催促短信至承运人，请耐心等待！", ShadowToast.getTextOfLatestToast());
        item(detail, R.id.CarrierName)._operationIcon.performClick();
        assertEquals("tel:13800004002", started().getData().toString());
        detail.findViewById(R.id.contract_detail).performClick();
        Host.settle();
        assertEquals("暂无合同", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.btn_more).performClick();
        GridView menu = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_menu);
        tap(menu, "取消");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.settle();
        assertEquals("已取消", ((TextView) detail.findViewById(R.id.com_biz_state)).getText().toString());
        assertEquals(UserActionSelectorActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(null, started());
        assertTrue(host.open(new Intent(main, OrderDetailActivity.class).putExtra("orderID", ended)) instanceof OrderDetailActivity);
    }

    // D6: the order's contract freight opens as its fee lines and total (money grouped by thousands)
    @Test
    public void contractFreight() throws Exception {
        host.register("13800006001", "secret1", "物流己", "2541020");
        Activity main = host.login("13800006001", "secret1");
        Activity detail = host.open(new Intent(main, OrderDetailActivity.class).putExtra("orderID", order("钢材", 1234567.5)));
        detail.findViewById(R.id.ContractFreight).performClick();
        Activity freight = host.follow(detail);
        assertEquals("合同金额", ((TextView) freight.findViewById(R.id.activity_title)).getText().toString());
        assertTrue(shows(freight.getWindow().getDecorView(), "￥1,234,567.50"));
    }

    // D7: a business log added to the order lists under it, and its author deletes it again
    @Test
    public void orderLogAddAndDelete() throws Exception {
        host.register("13800007001", "secret1", "物流庚", "2541020");
        Activity main = host.login("13800007001", "secret1");
        Activity detail = host.open(new Intent(main, OrderDetailActivity.class).putExtra("orderID", order("钢材", 800)));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        detail.findViewById(R.id.logdeal).performClick();
        Activity log = host.follow(detail);
        ((EditText) log.findViewById(R.id.log_content)).setText("已装车");
        log.findViewById(R.id.btn_save_activity).performClick();
        Host.settle();
        ListView logs = (ListView) log.findViewById(R.id.com_log_list);
        View row = logs.getAdapter().getView(0, null, logs);
        assertEquals("已装车", ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.settle();
        detail.findViewById(R.id.logdeal).performClick();
        log = host.follow(detail);
        assertEquals(null, ((ListView) log.findViewById(R.id.com_log_list)).getAdapter());
    }

    // D8: the driver carrying an order sets who collects its freight, and the order shows that payee
    @Test
    public void orderPayee() throws Exception {
        JsonObject shipper = host.register("13800008001", "secret1", "货主辛", "2541010");
        JsonObject driver = host.register("13800008002", "secret2", "司机辛", "2541030");
        Activity main = host.login("13800008002", "secret2");
        String id = content(as(shipper, 501, order("钢材", 800, companyOf(driver)))).get("orderID").getAsString();
        Host.call(102, Map.of("mobile", "13800008002", "bizCode", 3));
        Host.call(1224, Map.of("bankAccount", "6222020200000000006", "userName", "司机辛",
                "captcha", host.backend().sentCaptcha("13800008002")));

        Activity detail = host.open(new Intent(main, OrderDetailActivity.class).putExtra("orderID", id));
        detail.findViewById(R.id.charge_collection_person).performClick();
        Activity payee = host.follow(detail);
        ListView people = ((PullToRefreshListView) payee.findViewById(R.id.driver_list)).getRefreshableView();
        people.performItemClick(null, 1, 1);
        payee.findViewById(R.id.btn_ok_activity).performClick();
        Host.settle();
        returnTo(detail, payee);
        Host.settle();
        assertEquals("司机辛", item(detail, R.id.charge_collection_person).getExtContentText());
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void tap(AdapterView<?> list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, label)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String companyOf(JsonObject registered) {
        return content(registered).getAsJsonObject("userInfo").getAsJsonObject("companyInfo").get("companyID").getAsString();
    }

    /** Back on the form, then the system destroys it (which saves the draft). */
    private static void leave(ActivityController<CreateNewOrderActivity> form) {
        form.get().findViewById(R.id.btn_back_activity).performClick();
        form.pause().stop().destroy();
    }

    private static NiuItem item(Activity a, int id) {
        return (NiuItem) a.findViewById(id);
    }

    /** Taps a city row and answers the city picker it opens with the city a user picks there. */
    private static void city(Activity a, int row, String code, String names) {
        a.findViewById(row).performClick();
        Intent picker = started();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CITY_CODE", code).putExtra("CITES_NAME", names));
    }

    /** The carrier (registered, not logged in) asks the logged-in user to become partners, who agrees. */
    private static void partner(JsonObject carrier) throws Exception {
        as(carrier, 1101, Map.of("companyIDs", List.of(NiuApplication.getInstance().getCurrentUserCompanyID())));
        Host.call(1206, Map.of("companyID", companyOf(carrier), "isAgree", true));
    }

    /** One request sent for another registered user (with the token of its register reply). */
    private static JsonObject as(JsonObject registered, int code, Map<String, Object> body) throws Exception {
        SharedPreferencesUtils prefs = NiuApplication.getInstance().getSharedPreferencesUtils();
        String mine = prefs.loadStringSharedPreference("token");
        prefs.saveSharedPreferences("token", registered.getAsJsonObject("header").get("token").getAsString());
        JsonObject reply = Host.call(code, body);
        prefs.saveSharedPreferences("token", mine);
        return reply;
    }

    private static JsonObject content(JsonObject reply) {
        return reply.getAsJsonObject("body").getAsJsonObject("content");
    }

    private static Map<String, Object> linkman(String name, String cityCode, String city) {
        return Map.of("name", name, "mobile", "13900000001",
                "addressInfo", Map.of("cityCode", cityCode, "cityName", city, "cityShortName", city, "address", "中山路1号"));
    }

    /** Opens the picker the screen just started, taps the row showing name and hands the choice back. */
    private void pick(Activity caller, String name) throws Exception {
        Activity picker = host.follow(caller);
        tap((ListView) picker.findViewById(R.id.listView), name);
        returnTo(caller, picker);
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
    private static void returnTo(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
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
        return content(Host.call(501, order(cargo, total, NiuApplication.getInstance().getCurrentUserCompanyID()))).get("orderID").getAsString();
    }

    private static String order(String cargo, double total, JsonObject carrier) throws Exception {
        return content(Host.call(501, order(cargo, total, companyOf(carrier)))).get("orderID").getAsString();
    }

    private static Map<String, Object> order(String cargo, double total, String carrierCompanyID) {
        Map<String, Object> fee = Map.of("feesDesc", "运费", "subtotal", total);
        return Map.of("consignorInfo", linkman("张三", "310100", "上海"),
                "consigneeInfo", linkman("李四", "320100", "南京"), "valuationMode", "1131000", "carrierCompanyID", carrierCompanyID,
                "arrCargoInfo", List.of(Map.of("cargoName", cargo, "valuationMode", "1131000",
                        "arrAmountInfo", List.of(Map.of("amountBizType", 2, "weight", 10, "weightUnitID", "1002000")))),
                "freightInfo", Map.of("total", total, "arrFeesInfo", List.of(fee)));
    }
}
