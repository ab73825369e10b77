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
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.utils.SharedPreferencesUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Orders: list and search, create by hand (draft kept), from a quote, detail, cancel, freight, log, payee. */
public class OrderJobsTest extends JobsTest {

    // the mine tab lists the user's orders (money grouped by thousands), search filters by status, follow mode tracks
    @Test
    public void orderListSearchAndTrace() throws Exception {
        host.register("13800001001", "secret1", "货主甲", "2541010");
        Activity main = host.login("13800001001", "secret1");
        order("钢材", 1234567.5);
        String second = order("水泥", 800);
        Host.call(506, Map.of("orderID", second, "orderStatus", "1121050"));

        Activity list = mineTile(main, R.id.btn_activity_order);
        assertEquals(2, count(rows(list)));
        assertEquals("1,234,567.50", text(rows(list), 2, R.id.money));

        Host.press(list.findViewById(R.id.btn_search_activity));
        Activity search = host.follow(list);
        Host.press(search.findViewById(R.id.OrderStatus));
        pick(search, "已取消");
        Host.press(search.findViewById(R.id.btnCommit));
        returnTo(list, search);
        Host.settle();
        assertEquals(1, count(rows(list)));
        assertEquals("水泥", text(rows(list), 1, R.id.CargoName));

        Activity trace = mineTile(main, R.id.btn_activity_follow);
        assertEquals("订单跟踪", ((TextView) trace.findViewById(R.id.activity_title)).getText().toString());
        Host.pressRow(rows(trace), 1);
        Intent next = started();
        assertEquals(DispatchListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second, next.getStringExtra("orderID"));
    }

    private Activity mineTile(Activity main, int tile) throws Exception {
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        Host.press(main.findViewById(tile));
        return host.follow(main);
    }

    // a shipper enters an order by hand for a partner carrier; leaving the form keeps a draft that opens again;
    // the next order takes the city and street of each side from the address history
    @Test
    public void createOrderByHandKeepsDraft() throws Exception {
        JsonObject carrier = host.register("13800002002", "secret2", "物流乙", "2541020");
        host.register("13800002001", "secret1", "货主甲", "2541010");
        Activity main = host.login("13800002001", "secret1");
        partner(carrier);
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        Host.press(main.findViewById(R.id.btn_create_new_order));
        Intent open = started();

        ActivityController<CreateNewOrderActivity> form = Robolectric.buildActivity(CreateNewOrderActivity.class, open).setup();
        leave(form);
        form = Robolectric.buildActivity(CreateNewOrderActivity.class, open).setup();
        CreateNewOrderActivity a = form.get();
        Host.press(a.findViewById(R.id.orderType));
        pick(a, "委托订单");
        item(a, R.id.CargoName).setEditContent("钢材");
        item(a, R.id.WeightOrVolume).setEditContent("12");
        city(a, R.id.ConsignorCity, "310115", "上海市,市辖区,浦东新区");
        city(a, R.id.ConsigneeCity, "320102", "江苏省,南京市,玄武区");
        street(a, R.id.ConsignorStreet, "中山路1号");
        street(a, R.id.ConsigneeStreet, "北京东路2号");
        String consignee = item(a, R.id.ConsigneeCity).getContentText();
        Host.press(a.findViewById(R.id.DeliveryTime));
        Host.press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit));
        String picked = item(a, R.id.DeliveryTime).getContentText();
        Host.press(a.findViewById(R.id.btn_ok_activity));
        assertEquals("请选择承运人!", ShadowToast.getTextOfLatestToast());
        leave(form);

        form = Robolectric.buildActivity(CreateNewOrderActivity.class, open).setup();
        a = form.get();
        assertEquals("钢材", item(a, R.id.CargoName).getEditContent());
        assertEquals("上海市浦东新区", item(a, R.id.ConsignorCity).getContentText());
        assertEquals(picked, item(a, R.id.DeliveryTime).getContentText());
        Host.press(a.findViewById(R.id.niAddOrderConsignor));
        pick(a, "物流乙");
        Host.press(a.findViewById(R.id.btn_ok_activity));
        Host.settle();
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(CreateNewOrderActivity.class, open).setup().get();
        assertEquals("", item(a, R.id.CargoName).getEditContent());
        history(a, R.id.ConsignorStreet);
        history(a, R.id.ConsigneeStreet);
        assertEquals("上海市浦东新区|310115|中山路1号", item(a, R.id.ConsignorCity).getContentText() + "|"
                + a.findViewById(R.id.ConsignorCity).getTag() + "|" + item(a, R.id.ConsignorStreet).getContentText());
        assertEquals(consignee + "|320102|北京东路2号", item(a, R.id.ConsigneeCity).getContentText() + "|"
                + a.findViewById(R.id.ConsigneeCity).getTag() + "|" + item(a, R.id.ConsigneeStreet).getContentText());

        Activity list = mineTile(main, R.id.btn_activity_order);
        Host.pressRow(rows(list), 1);
        Activity detail = host.follow(list);
        assertEquals("物流乙", item(detail, R.id.CarrierCompany).getExtContentText());
        assertEquals(picked, item(detail, R.id.delivery_time).getExtContentText());
        assertEquals(View.GONE, detail.findViewById(R.id.receiving_time).getVisibility());
    }

    // the shipper takes a carrier's quote on published goods and makes the order from it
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
        Host.press(detail.findViewById(R.id.Quote_item));
        Activity quotes = host.follow(detail);
        Host.pressRow((ListView) quotes.findViewById(R.id.Quote), 0);
        Activity quote = host.follow(quotes);
        Host.press(quote.findViewById(R.id.btnGo));
        Activity add = host.follow(quote);
        assertEquals("物流丙", item(add, R.id.Carrier).getExtContentText());
        Host.press(add.findViewById(R.id.btnSave));
        Host.settle();
        assertEquals("订单已生成", ShadowToast.getTextOfLatestToast());

        Activity list = mineTile(main, R.id.btn_activity_order);
        assertEquals("1,800.00", text(rows(list), 1, R.id.money));
    }

    // the shipper opens its new order from the mine tab's tile, sees the company's fields (the multiple choice
    // last), urges the carrier, calls it, finds no contract yet and cancels from the menu, which asks for a rating once;
    // back on the tile's list the order is gone; an order ended elsewhere opens without asking
    @Test
    public void orderDetailUrgeCallAndCancel() throws Exception {
        JsonObject carrier = host.register("13800004002", "secret2", "物流丁", "2541020");
        host.register("13800004001", "secret1", "货主丁", "2541010");
        Activity main = host.login("13800004001", "secret1");
        String company = NiuApplication.getInstance().getCurrentUserCompanyID();
        String note = host.backend().addExpansionField(company, "1133000", "到货备注", 2521000);
        String tools = host.backend().addExpansionField(company, "1133000", "随车工具", 2521007, "篷布", "护角");
        String ended = order("水泥", 500, carrier);
        Host.call(506, Map.of("orderID", ended, "orderStatus", "1121065"));
        Map<String, Object> steel = new java.util.HashMap<String, Object>(order("钢材", 800, companyOf(carrier)));
        steel.put("arrExpansionFieldColumn", List.of(Map.of("columnID", note, "columnName", "到货备注", "columnValue", "轻放"),
                Map.of("columnID", tools, "columnName", "随车工具", "columnValue", "篷布"),
                Map.of("columnID", tools, "columnName", "随车工具", "columnValue", "护角")));
        Host.call(501, steel);

        Activity list = mineTile(main, R.id.noDispathOrderLayout);
        assertEquals(1, count(rows(list)));
        Host.pressRow(rows(list), 1);
        Activity detail = host.follow(list);
        assertEquals("物流丁", item(detail, R.id.CarrierCompany).getExtContentText());
        assertEquals("到货备注||轻放|随车工具||篷布,护角|", GoodsJobsTest.text(detail.findViewById(R.id.expansionField_layout)));
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        Host.settle();
        assertEquals("已发送催促短信至承运人，请耐心等待！", ShadowToast.getTextOfLatestToast());
        Host.press(item(detail, R.id.CarrierName)._operationIcon);
        assertEquals("tel:13800004002", started().getData().toString());
        Host.press(detail.findViewById(R.id.contract_detail));
        Host.settle();
        assertEquals("暂无合同", ShadowToast.getTextOfLatestToast());

        Host.press(detail.findViewById(R.id.btn_more));
        GridView menu = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_menu);
        Host.settle();
        tap(menu, "取消");
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        Host.settle();
        assertEquals("已取消", ((TextView) detail.findViewById(R.id.com_biz_state)).getText().toString());
        assertEquals(UserActionSelectorActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(null, started());
        Host.press(detail.findViewById(R.id.btn_back_activity));
        returnTo(list, detail);
        Host.settle();
        assertEquals(0, count(rows(list)));
        assertTrue(host.open(new Intent(main, OrderDetailActivity.class).putExtra("orderID", ended)) instanceof OrderDetailActivity);
    }

    // the order's contract freight opens as its fee lines and total (money grouped by thousands); once the order
    // is done the carrier applies for settlement, and the shipper looks at it and agrees, then rejects it with a reason
    @Test
    public void contractFreight() throws Exception {
        JsonObject shipper = host.register("13800006002", "secret2", "货主己", "2541010");
        host.register("13800006001", "secret1", "物流己", "2541020");
        Activity main = host.login("13800006001", "secret1");
        Map<String, Object> body = new java.util.HashMap<String, Object>(order("钢材", 1234567.5, NiuApplication.getInstance().getCurrentUserCompanyID()));
        body.put("trustorCompanyID", companyOf(shipper));
        body.put("trustorUserID", content(shipper).getAsJsonObject("userInfo").get("userID").getAsString());
        String id = content(Host.call(501, body)).get("orderID").getAsString();
        carry(id);
        Host.call(1224, Map.of("bankAccount", "6222020200000000006", "userName", "物流己"));

        Activity detail = host.open(new Intent(main, OrderDetailActivity.class).putExtra("orderID", id));
        Host.press(detail.findViewById(R.id.ContractFreight));
        Activity freight = host.follow(detail);
        assertEquals("合同金额", ((TextView) freight.findViewById(R.id.activity_title)).getText().toString());
        assertTrue(shows(freight.getWindow().getDecorView(), "￥1,234,567.50"));
        assertEquals("￥1,234,567.50", item(freight, R.id.Total).getExtContentText());
        Host.press(freight.findViewById(R.id.btn_back_activity));
        returnTo(detail, freight);

        Host.press(detail.findViewById(R.id.btn_apply_closing));
        Activity apply = host.follow(detail);
        Host.press(apply.findViewById(R.id.btnSave));
        Host.settle();
        returnTo(detail, apply);
        Host.settle();
        assertEquals(View.GONE, detail.findViewById(R.id.carrier_menu_layout).getVisibility());
        assertEquals("￥1,234,567.50", item(detail, R.id.SettlementFreight).getExtContentText());

        NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", "");
        main = host.login("13800006002", "secret2");
        detail = host.open(new Intent(main, OrderDetailActivity.class).putExtra("orderID", id));
        Host.press(detail.findViewById(R.id.btn_agree_closing));
        Activity agree = host.follow(detail);
        Host.press(agree.findViewById(R.id.chkItem));
        Host.press(agree.findViewById(R.id.btnAgreeClosing));
        returnTo(detail, agree);
        Host.settle();
        Host.press(detail.findViewById(R.id.btn_not_agree_closing));
        Activity reject = host.follow(detail);
        ((EditText) reject.findViewById(R.id.Desc)).setText("少算了装卸费");
        Host.press(reject.findViewById(R.id.btnSave));
        Host.settle();
        returnTo(detail, reject);
        Host.settle();
        assertEquals(View.GONE, detail.findViewById(R.id.consignor_menu_layout).getVisibility());
    }

    /** The logged-in carrier carries the whole order on one waybill, departs and signs: the order is done. */
    private static void carry(String orderID) throws Exception {
        String driver = content(Host.call(800, Map.of("mobile", "13900000009", "name", "王师傅")))
                .getAsJsonObject("driverInfo").get("driverID").getAsString();
        String vehicle = content(Host.call(401, Map.of("carInfo", Map.of("vehicleCode", "沪A12345", "type", "厢式车",
                "typeID", "1061020", "tonnage", "20"), "driverID", driver))).get("vehicleID").getAsString();
        String cargo = content(Host.call(504, Map.of("orderID", orderID))).getAsJsonArray("arrCargoInfo")
                .get(0).getAsJsonObject().get("cargoID").getAsString();
        String batch = content(Host.call(603, Map.of("vehicleID", vehicle, "chiefDriverID", driver, "arrDispatchPlanInfo",
                List.of(Map.of("orderID", orderID, "arrCargoInfo", List.of(Map.of("cargoID", cargo, "arrAmountInfo",
                        List.of(Map.of("amountBizType", 6, "weight", 10, "weightUnitID", "1002000"))))))))).get("dispatchBatchID").getAsString();
        Host.call(607, Map.of("dispatchBatchID", batch));
        Host.call(609, Map.of("dispatchBatchID", batch));
    }

    // a business log added to the order lists under it, and its author deletes it again
    @Test
    public void orderLogAddAndDelete() throws Exception {
        host.register("13800007001", "secret1", "物流庚", "2541020");
        Activity main = host.login("13800007001", "secret1");
        Activity detail = host.open(new Intent(main, OrderDetailActivity.class).putExtra("orderID", order("钢材", 800)));
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2));
        Host.press(detail.findViewById(R.id.logdeal));
        Activity log = host.follow(detail);
        ((EditText) log.findViewById(R.id.log_content)).setText("已装车");
        Host.press(log.findViewById(R.id.btn_save_activity));
        Host.settle();
        ListView logs = (ListView) log.findViewById(R.id.com_log_list);
        View row = logs.getChildAt(0);
        assertEquals("已装车", ((TextView) row.findViewById(R.id.content)).getText().toString());
        Host.press(row.findViewById(R.id.cancel));
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        Host.settle();
        Host.press(detail.findViewById(R.id.logdeal));
        log = host.follow(detail);
        assertEquals(null, ((ListView) log.findViewById(R.id.com_log_list)).getAdapter());
    }

    // the driver carrying an order sets who collects its freight, and the order shows that payee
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
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2));
        Host.press(detail.findViewById(R.id.charge_collection_person));
        Activity payee = host.follow(detail);
        ListView people = ((PullToRefreshListView) payee.findViewById(R.id.driver_list)).getRefreshableView();
        Host.pressRow(people, 1);
        Host.press(payee.findViewById(R.id.btn_ok_activity));
        Host.settle();
        returnTo(detail, payee);
        Host.settle();
        assertEquals("司机辛", item(detail, R.id.charge_collection_person).getExtContentText());
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void tap(AdapterView<?> list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), label)) {
                Host.pressRow(list, list.getFirstVisiblePosition() + i);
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
        Host.press(form.get().findViewById(R.id.btn_back_activity));
        form.pause().stop().destroy();
    }

    private static NiuItem item(Activity a, int id) {
        return (NiuItem) a.findViewById(id);
    }

    /** Taps a city row and answers the city picker it opens with the city a user picks there. */
    private static void city(Activity a, int row, String code, String names) {
        Host.press(a.findViewById(row));
        Intent picker = started();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CITY_CODE", code).putExtra("CITES_NAME", names));
    }

    /** Taps a street row and types the street on the address screen it opens. */
    private void street(Activity a, int row, String street) throws Exception {
        Host.press(a.findViewById(row));
        Activity local = host.follow(a);
        ((EditText) local.findViewById(R.id.edit)).setText(street);
        Host.press(local.findViewById(R.id.btn_ok_activity));
        returnTo(a, local);
    }

    /** Taps a street row and picks the latest address of the history that the address screen lists. */
    private void history(Activity a, int row) throws Exception {
        Host.press(a.findViewById(row));
        Activity local = host.follow(a);
        Host.pressRow((ListView) local.findViewById(R.id.listView), 0);
        Host.press(local.findViewById(R.id.btn_ok_activity));
        returnTo(a, local);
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
