package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.fragment.GoodsListFragment;
import com.pelvomex.xiaoniuandroid.fragment.GoodsViewPagerFragment;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.utils.SharedPreferencesUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Goods on the world screen's goods tab, from publishing to quoting, awarding and sharing. */
public class GoodsJobsTest extends JobsTest {

    static final String SHIPPER = "13800000001", CARRIER = "13800000002", PASSWORD = "secret1";
    static final String[] NANJING = {"320102", "江苏省,南京市,玄武区"}, SHENZHEN = {"440305", "广东省,深圳市,南山区"},
            SHANGHAI = {"310101", "上海市,市辖区,黄浦区"}, BEIJING = {"110105", "北京市,市辖区,朝阳区"};
    // The goods list shows the day the goods were published, which the backend stand-in takes from the clock.
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd"));

    private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();

    @Before
    public void setUp() throws Exception {
        users.put(SHIPPER, host.register(SHIPPER, PASSWORD, "张三", "2541010"));
        users.put(CARRIER, host.register(CARRIER, PASSWORD, "李四", "2541020"));
    }

    // a shipper publishes goods from the goods tab; required fields and the publishing range are enforced.
    @Test
    public void publishGoods() throws Exception {
        Activity main = goodsTab(SHIPPER);
        Host.press(main.findViewById(R.id.app_world_goods_header_ship).findViewById(R.id.ll_right));
        Activity add = host.follow(main);
        Host.press(add.findViewById(R.id.btnGo));
        assertEquals("请输入必要的信息，并确保内容格式的正确性", ShadowToast.getTextOfLatestToast());
        Host.press(add.findViewById(R.id.ConsignorCity));
        pick(add, "四川省", "成都市", "青羊区");
        Host.press(add.findViewById(R.id.ConsigneeCity));
        pick(add, "陕西省", "西安市", "碑林区");
        ((NiuItem) add.findViewById(R.id.CargoName)).setEditContent("钢材");
        ((NiuItem) add.findViewById(R.id.WeightOrVolume)).setEditContent("12.5");
        Host.press(add.findViewById(R.id.btnGo));
        assertEquals("请选择发布范围！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        Host.press(add.findViewById(R.id.publicGoods));
        Host.press(add.findViewById(R.id.btnGo));
        back(add, main);
        assertTrue(rows(goodsRows(main)), rows(goodsRows(main)).contains("四川省成都市青羊区| → |陕西省西安市碑林区|货源|钢材|12.5吨"));
    }

    // the shipper edits its goods; the company's own fields, a multiple choice among them, keep their values.
    @Test
    public void editGoods() throws Exception {
        String company = userInfo(SHIPPER).get("companyID").getAsString();
        String handling = host.backend().addExpansionField(company, "1133090", "装卸要求", 2521007, "需叉车", "需搬运");
        String note = host.backend().addExpansionField(company, "1133090", "卸货说明", 2521000);
        Map<String, Object> goods = goods(NANJING, SHENZHEN, "钢材", 12.5);
        goods.put("arrExpansionFieldColumn", List.of(Map.of("columnID", handling, "columnName", "装卸要求", "columnValue", "需叉车"),
                Map.of("columnID", handling, "columnName", "装卸要求", "columnValue", "需搬运"),
                Map.of("columnID", note, "columnName", "卸货说明", "columnValue", "轻放")));
        publish(SHIPPER, goods);
        Activity main = goodsTab(SHIPPER);
        tap(goodsRows(main), "钢材");
        Activity detail = host.follow(main);
        assertEquals("装卸要求||需叉车,需搬运|卸货说明||轻放|", text(detail.findViewById(R.id.expansionField_layout)));
        Host.press(detail.findViewById(R.id.btn_more));
        tapDialog("修改");
        Activity edit = host.follow(detail);
        assertEquals("装卸要求||需叉车、需搬运|轻放||", text(edit.findViewById(R.id.expandLl)));
        ((NiuItem) edit.findViewById(R.id.CargoName)).setEditContent("钢板");
        Host.press(edit.findViewById(R.id.btn_save_activity));
        back(edit, detail);
        String shown = text(detail.findViewById(R.id.container));
        assertTrue(shown, shown.contains("|钢板|货物量||12.50吨") && shown.contains("装卸要求||需叉车,需搬运|卸货说明||轻放|"));
    }

    // a carrier browses the open goods and narrows them by delivery city and by goods condition.
    @Test
    public void browseAndFilterGoods() throws Exception {
        publish(SHIPPER, goods(NANJING, SHENZHEN, "钢材", 12.5));
        String quoted = publish(SHIPPER, goods(SHANGHAI, BEIJING, "家具", 3));
        callAs(CARRIER, 207, Map.of("goodsID", quoted, "totalPrice", 800));
        Activity main = goodsTab(CARRIER);
        assertTrue(rows(goodsRows(main)).contains("钢材") && rows(goodsRows(main)).contains("家具"));

        View tab = goodsList(main).getView();
        Host.press(tab.findViewById(R.id.one_layout));
        pick(main, "江苏省", "南京市", "玄武区");
        Host.settle();
        assertEquals("江苏省南京市玄武区", ((TextView) tab.findViewById(R.id.one_textView)).getText().toString());
        assertTrue(rows(goodsRows(main)).contains("钢材") && !rows(goodsRows(main)).contains("家具"));

        // the search form, opened as the tab's search button opens it, starts from the list's own conditions
        main.startActivityForResult(new Intent(main, GoodsSearchActivity.class)
                .putExtra("CONDITIONS", goodsList(main).getNiuDataParser()), GoodsViewPagerFragment.ACTIVITY_GOODS_SEARCH);
        Activity search = next(main);
        assertEquals("全部货源", ((NiuItem) search.findViewById(R.id.BIZ_EVENT_GOODS_TYPE)).getContentText());
        Host.press(search.findViewById(R.id.BIZ_EVENT_RESET));
        Host.press(search.findViewById(R.id.BIZ_EVENT_GOODS_TYPE));
        Activity picker = next(search);
        ListView conditions = (ListView) picker.findViewById(R.id.listView);
        assertTrue(text(conditions.getAdapter().getView(conditions.getCheckedItemPosition(), null, conditions)).startsWith("全部货源|"));
        choose(picker, search, "我报价的");
        Host.press(search.findViewById(R.id.BIZ_EVENT_COMMIT));
        back(search, main);
        assertTrue(rows(goodsRows(main)).contains("家具") && !rows(goodsRows(main)).contains("钢材"));
    }

    // a driver filters the goods by one of the routes he often runs (from the waybills he drove).
    @Test
    public void driverFiltersByFrequentRoute() throws Exception {
        String driverMobile = "13800000003";
        users.put(driverMobile, host.register(driverMobile, PASSWORD, "王师傅", "2541030"));
        waybill(driverMobile, "1131000", "家具");
        publish(SHIPPER, goods(SHANGHAI, NANJING, "家具", 3));
        publish(SHIPPER, goods(NANJING, SHENZHEN, "钢材", 12.5));
        Activity main = goodsTab(driverMobile);
        assertTrue(rows(goodsRows(main)).contains("钢材") && rows(goodsRows(main)).contains("家具"));
        Host.press(goodsList(main).getView().findViewById(R.id.three_layout));
        ListView routes = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("上海市黄浦区| → |江苏省南京市玄武区|\n", rows(routes));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.pressRow(routes, 0);
        Host.settle();
        assertTrue(rows(goodsRows(main)).contains("家具") && !rows(goodsRows(main)).contains("钢材"));
        assertEquals("上海市黄浦区|", text(goodsList(main).getView().findViewById(R.id.one_textView)));
    }

    // cargo account: a waybill charged by volume totals its cargos in m³, whatever unit each cargo was entered in.
    @Test
    public void dispatchCargoAccount() throws Exception {
        String dispatchID = waybill("13800000003", "1131010", "家具", "灯具");
        Activity main = host.login(CARRIER, PASSWORD);
        Activity dispatch = host.open(new Intent(main, DispatchDetailActivity.class).putExtra("dispatchID", dispatchID));
        Host.press(dispatch.findViewById(R.id.show_cargo_detail));
        Activity account = next(dispatch);
        assertEquals("家具|2.00m³|\n灯具|2.00m³|\n合计|4.00m³（0）|\n", rows((AdapterView<?>) account.findViewById(R.id.goods_account_list)));
    }

    // a carrier opens goods from the list: route, cargo, the shipper's price, the company's fields (a multiple choice
    // last), a call to the shipper, the cargo account.
    @Test
    public void goodsDetail() throws Exception {
        Map<String, Object> goods = goods(NANJING, SHENZHEN, "钢材", 12.5);
        goods.put("arrCargoInfo", List.of(cargo("钢材", 12.5), cargo("铝锭", 7.5)));
        goods.put("priceMode", "1171000");
        goods.put("consignorTotalPrice", 1234567.5);
        String company = userInfo(SHIPPER).get("companyID").getAsString();
        String note = host.backend().addExpansionField(company, "1133090", "到货备注", 2521000);
        String tools = host.backend().addExpansionField(company, "1133090", "随车工具", 2521007, "篷布", "护角");
        goods.put("arrExpansionFieldColumn", List.of(Map.of("columnID", note, "columnName", "到货备注", "columnValue", "易碎"),
                Map.of("columnID", tools, "columnName", "随车工具", "columnValue", "篷布"),
                Map.of("columnID", tools, "columnName", "随车工具", "columnValue", "护角")));
        publish(SHIPPER, goods);
        Activity main = goodsTab(CARRIER);
        tap(goodsRows(main), "钢材、铝锭");
        Activity detail = host.follow(main);
        String shown = text(detail.findViewById(R.id.container));
        assertTrue(shown, shown.contains("发|江苏省南京市玄武区|发货人||联系人委托后公开|收|广东省深圳市南山区|")
                && shown.contains("钢材、铝锭|货物量||20.00吨") && shown.contains("货主||张三|")
                && shown.contains("= ¥1,234,567.50|") && shown.contains("我要报价|"));
        assertEquals("到货备注||易碎|随车工具||篷布,护角|", text(detail.findViewById(R.id.expansionField_layout)));
        Host.press(((NiuItem) detail.findViewById(R.id.TrustorName))._operationIcon);
        assertEquals("tel:" + SHIPPER, shadowOf(detail).getNextStartedActivity().getData().toString());
        Host.press(detail.findViewById(R.id.show_cargo_detail));
        Activity account = next(detail);
        assertEquals("钢材|12.50吨|\n铝锭|7.50吨|\n合计|20.00吨（0）|\n", rows((AdapterView<?>) account.findViewById(R.id.goods_account_list)));
    }

    // a shipper deletes goods from the list, refreshes too early, declares other goods a failed bid and publishes them again.
    @Test
    public void manageOwnGoods() throws Exception {
        publish(SHIPPER, goods(NANJING, SHENZHEN, "钢材", 12.5));
        publish(SHIPPER, goods(SHANGHAI, BEIJING, "家具", 3));
        Activity main = goodsTab(SHIPPER);
        ListView list = goodsRows(main);
        int row = rows(list).split("\n")[1].contains("家具") ? 1 : 2;
        View pressed = list.getChildAt(row - list.getFirstVisiblePosition());
        Host.longPress(pressed);
        tapDialog("确定");
        Host.settle();
        tapDialog("确定");
        Host.settle();
        assertFalse(rows(goodsRows(main)).contains("家具"));

        tap(goodsRows(main), "钢材");
        Activity detail = host.follow(main);
        Host.press(detail.findViewById(R.id.btn_more));
        tapDialog("刷新");
        assertEquals("刷新太频繁,请30分钟后再尝试！", ShadowToast.getTextOfLatestToast());
        Host.press(detail.findViewById(R.id.btn_more));
        tapDialog("丢标");
        tapDialog("确定");
        Host.settle();
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该票货源已经流标"));
        tapDialog("确定");
        Host.press(detail.findViewById(R.id.btn_more));
        tapDialog("再次发布");
        tapDialog("确定");
        back(detail, main);
        String rows = rows(goodsRows(main));
        assertTrue(rows, rows.contains("钢材|12.5吨|" + TODAY + "|  |\n") && rows.contains("钢材|12.5吨|" + TODAY + "|  |已流标|"));
    }

    // a carrier quotes on open goods (the total is required) and then changes the quotation.
    @Test
    public void quoteOnGoods() throws Exception {
        publish(SHIPPER, goods(NANJING, SHENZHEN, "钢材", 12.5));
        Activity main = goodsTab(CARRIER);
        tap(goodsRows(main), "钢材");
        Activity detail = host.follow(main);
        Host.press(detail.findViewById(R.id.btnQuotation));
        Activity quote = next(detail);
        assertEquals("12.50", ((NiuItem) quote.findViewById(R.id.Amount)).getEditContent());
        Host.press(quote.findViewById(R.id.btnSave));
        assertEquals("请输入必要的信息，并确保内容格式的正确性", ShadowToast.getTextOfLatestToast());
        ((NiuItem) quote.findViewById(R.id.UnitPrice)).setEditContent("100");
        assertEquals("1250.00", ((NiuItem) quote.findViewById(R.id.TotalPrice)).getEditContent());
        Host.press(quote.findViewById(R.id.btnSave));
        back(quote, detail);
        assertEquals(View.GONE, detail.findViewById(R.id.btnQuotation).getVisibility());

        tap(detail.findViewById(R.id.Quote), "李四");
        Activity mine = next(detail);
        Host.press(mine.findViewById(R.id.btnEdit));
        Activity edit = next(mine);
        ((NiuItem) edit.findViewById(R.id.UnitPrice)).setEditContent("120");
        Host.press(edit.findViewById(R.id.btnSave));
        back(edit, mine);
        String shown = text(mine.getWindow().getDecorView());
        assertTrue(shown, shown.contains("单价||120.00|数量||12.50吨|总价||￥1,500.00|"));
    }

    // the shipper reviews the quotation on its goods and awards it, which makes an order and deals the goods.
    @Test
    public void awardQuotation() throws Exception {
        Map<String, Object> goods = goods(NANJING, SHENZHEN, "钢材", 12.5);
        goods.put("deliveryDate", "2030-01-02 08:00:00");
        String goodsID = publish(SHIPPER, goods);
        callAs(CARRIER, 207, Map.of("goodsID", goodsID, "price", 100, "totalPrice", 1250));
        Activity main = goodsTab(SHIPPER);
        assertTrue(rows(goodsRows(main)).contains("钢材|12.5吨|" + TODAY + "|  |报价1|"));
        tap(goodsRows(main), "钢材");
        Activity detail = host.follow(main);
        assertTrue(text(detail.findViewById(R.id.container)).contains("共收到1个报价|"));
        Host.press(detail.findViewById(R.id.Quote_item));
        Activity quotes = host.follow(detail);
        assertTrue(rows((AdapterView<?>) quotes.findViewById(R.id.Quote)).contains("李四|0|0|总价|￥1,250.00|12.50吨|李四|委托|"));
        tap(quotes.findViewById(R.id.Quote), "李四");
        Activity quote = next(quotes);
        Host.press(quote.findViewById(R.id.btnGo));
        Activity order = next(quote);
        assertTrue(text(order.getWindow().getDecorView()).contains("承运方||李四|"));
        Host.press(order.findViewById(R.id.btnSave));
        Host.settle();
        assertEquals("订单已生成", ShadowToast.getTextOfLatestToast());
        returnTo(detail);
        Host.press(detail.findViewById(R.id.btn_back_activity));
        back(detail, main);
        assertTrue(rows(goodsRows(main)).contains("钢材|12.5吨|" + TODAY + "|  |已成交|"));
    }

    // the shipper sends its public goods as a card to a chat contact.
    @Test
    public void shareGoodsCard() throws Exception {
        String shipper = userID(SHIPPER), carrier = userID(CARRIER);
        Host.resetChat();
        ContactJobsTest.befriend(carrier, shipper);
        String goodsID = publish(SHIPPER, goods(NANJING, SHENZHEN, "钢材", 12.5));
        Activity main = goodsTab(SHIPPER);
        tap(goodsRows(main), "钢材");
        Activity detail = host.follow(main);
        Host.press(detail.findViewById(R.id.btn_more));
        tapDialog("发送给朋友");
        Activity pick = next(detail);
        Host.pressRow((AdapterView<?>) pick.findViewById(R.id.listView), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
        EMMessage card = EMClient.getInstance().chatManager().getConversation(carrier, EMConversation.EMConversationType.Chat, false).getLastMessage();
        assertEquals("张三分享了货源", ((EMTextMessageBody) card.getBody()).getMessage());
        assertEquals(goodsID, card.getStringAttribute("id", null));
        assertEquals("江苏省南京市玄武区", card.getStringAttribute("start", null));
        assertEquals("广东省深圳市南山区", card.getStringAttribute("end", null));
    }

    // ---------------------------------------------------------------- steps

    /** Logs in from the launcher and opens the goods tab of the world screen. */
    private Activity goodsTab(String mobile) throws Exception {
        Activity main = host.login(mobile, PASSWORD);
        Host.press(main.findViewById(R.id.btn_goods_page));
        Host.settle();
        return main;
    }

    /** The screen finished; its answer goes back to the screen that opened it. */
    static void back(Activity from, Activity to) throws Exception {
        Host.settle();
        answer(from, to);
        Host.settle();
    }

    /** The screen's result goes back at once to the screen that opened it. */
    static void answer(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user comes back to a screen left open under the one that finished. */
    static void returnTo(Activity activity) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(activity);
        Host.settle();
    }

    /** Opens the screen the app has just started, before anything is loaded from the server. */
    static Activity next(Activity caller) {
        Intent intent = shadowOf(caller.getApplication()).getNextStartedActivity();
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user taps the named rows in turn in the picker the screen opened, which answers the screen. */
    static void pick(Activity caller, String... names) throws Exception {
        choose(next(caller), caller, names);
    }

    static void choose(Activity picker, Activity caller, String... names) throws Exception {
        for (String name : names) {
            assertTrue(name, tap(picker.getWindow().getDecorView(), name));
            shadowOf(Looper.getMainLooper()).idle();
        }
        answer(picker, caller);
    }

    /** Taps the shown list row (or else the view) whose text is label. */
    static boolean tap(View v, String label) {
        if (!v.isShown()) return false;
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) { // the rows that the user scrolls through
                if (text(list.getAdapter().getView(i, null, list)).contains(label + "|")) {
                    Host.pressRow(list, i);
                    return true;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), label)) return true;
            }
        } else if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            Host.press(v);
            return true;
        }
        return false;
    }

    /** Taps a button of the dialog shown last, once it is laid out. */
    static void tapDialog(String label) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(label, tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a view, each followed by "|". */
    static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup && !(v instanceof AbsListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                if (c.getVisibility() == View.VISIBLE) sb.append(text(c));
            }
        }
        return sb.toString();
    }

    static String rows(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(text(list.getAdapter().getView(i, null, list))).append('\n');
        return sb.toString();
    }

    static GoodsListFragment goodsList(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof GoodsListFragment && c.getView() != null) return (GoodsListFragment) c;
            }
        }
        return null;
    }

    static ListView goodsRows(Activity main) {
        return ((PullToRefreshListView) goodsList(main).getView().findViewById(R.id.goods_list)).getRefreshableView();
    }

    // ---------------------------------------------------------------- setup through the app's client

    /** One request sent as the given registered user (setup, e.g. another user publishing goods). */
    private JsonObject callAs(String mobile, int code, Map<String, Object> body) throws Exception {
        return callAs(users.get(mobile), code, body);
    }

    /** One request sent with the token of a registration reply; the reply's body. */
    static JsonObject callAs(JsonObject registered, int code, Map<String, Object> body) throws Exception {
        SharedPreferencesUtils prefs = NiuApplication.getInstance().getSharedPreferencesUtils();
        String saved = prefs.loadStringSharedPreference("token");
        prefs.saveSharedPreferences("token", registered.getAsJsonObject("header").get("token").getAsString());
        JsonObject reply = Host.call(code, body);
        prefs.saveSharedPreferences("token", saved == null ? "" : saved);
        assertTrue(reply.toString(), reply.getAsJsonObject("body").get("code").getAsInt() >= 0);
        return reply.getAsJsonObject("body");
    }

    private JsonObject userInfo(String mobile) {
        return users.get(mobile).getAsJsonObject("body").getAsJsonObject("content").getAsJsonObject("userInfo");
    }

    private String userID(String mobile) {
        return userInfo(mobile).get("userID").getAsString();
    }

    /**
     * Setup: the carrier's waybill for the shipper's order of the named cargos (3 t and 2 m³ each, entered as heavy
     * cargo) from Shanghai to Nanjing, charged by valuationMode and run by the driver of the given mobile.
     */
    private String waybill(String driverMobile, String valuationMode, String... cargoNames) throws Exception {
        String driverID = callAs(CARRIER, 800, Map.of("mobile", driverMobile, "name", "王师傅"))
                .getAsJsonObject("content").getAsJsonObject("driverInfo").get("driverID").getAsString();
        String vehicleID = callAs(CARRIER, 401, Map.of("carInfo", Map.of("vehicleCode", "沪A12345", "type", "厢式车",
                "typeID", "1061020", "tonnage", "20"), "driverID", driverID)).getAsJsonObject("content").get("vehicleID").getAsString();
        List<Map<String, Object>> cargos = new ArrayList<Map<String, Object>>();
        for (String name : cargoNames) {
            cargos.add(Map.of("cargoName", name, "valuationMode", "1131000", "arrAmountInfo", List.of(amount(2))));
        }
        String orderID = callAs(CARRIER, 501, Map.of("trustorCompanyID", userInfo(SHIPPER).get("companyID").getAsString(),
                "trustorUserID", userID(SHIPPER), "consignorInfo", linkman("王发货", "13900000001", SHANGHAI),
                "consigneeInfo", linkman("赵收货", "13900000002", NANJING), "valuationMode", valuationMode,
                "arrCargoInfo", cargos)).getAsJsonObject("content").get("orderID").getAsString();
        List<Map<String, Object>> plan = new ArrayList<Map<String, Object>>();
        for (JsonElement cargo : callAs(CARRIER, 504, Map.of("orderID", orderID)).getAsJsonObject("content").getAsJsonArray("arrCargoInfo")) {
            plan.add(Map.of("cargoID", cargo.getAsJsonObject().get("cargoID").getAsString(), "arrAmountInfo", List.of(amount(6))));
        }
        String batchID = callAs(CARRIER, 603, Map.of("vehicleID", vehicleID, "chiefDriverID", driverID, "arrDispatchPlanInfo",
                List.of(Map.of("orderID", orderID, "arrCargoInfo", plan)))).getAsJsonObject("content").get("dispatchBatchID").getAsString();
        return callAs(CARRIER, 612, Map.of("dispatchBatchID", batchID)).getAsJsonObject("content").getAsJsonArray("arrDispatchBatchInfo")
                .get(0).getAsJsonObject().getAsJsonArray("arrDispatchAbstractInfo").get(0).getAsJsonObject().get("dispatchID").getAsString();
    }

    static Map<String, Object> amount(int bizType) {
        return Map.of("amountBizType", bizType, "weight", 3, "weightUnitID", "1002000", "weightUnit", "吨",
                "volume", 2, "volumeUnitID", "1001000", "volumeUnit", "m³");
    }

    private String publish(String mobile, Map<String, Object> goods) throws Exception {
        return callAs(mobile, 201, goods).getAsJsonObject("content").get("goodsID").getAsString();
    }

    static Map<String, Object> goods(String[] from, String[] to, String cargo, double tons) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("consignorInfo", linkman("王发货", "13900000001", from));
        body.put("consigneeInfo", linkman("赵收货", "13900000002", to));
        body.put("arrCargoInfo", List.of(cargo(cargo, tons)));
        body.put("valuationMode", "1131000");
        body.put("priceMode", "1171010");
        body.put("priceType", "1181000");
        body.put("publicGoods", true);
        return body;
    }

    static Map<String, Object> cargo(String name, double tons) {
        return Map.of("cargoName", name, "valuationMode", "1131000", "arrAmountInfo",
                List.of(Map.of("amountBizType", 1, "weight", tons, "weightUnitID", "1002000", "weightUnit", "吨")));
    }

    static Map<String, Object> linkman(String name, String mobile, String[] city) {
        return Map.of("name", name, "mobile", mobile, "addressInfo", Map.of("cityCode", city[0], "cityName", city[1], "cityShortName", city[1]));
    }
}
