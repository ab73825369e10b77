package com.pelvomex.xiaoniuandroid.activity;

import static com.pelvomex.xiaoniuandroid.activity.GoodsJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.fragment.LineListFragment;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transport lines. Only the five-tab main screen (MainActivity, the branches other than the world screen's)
 * has a lines tab, so the tests open it with the intent the launcher builds for those branches.
 */
public class LineJobsTest extends JobsTest {

    private JsonObject carrier;

    @Before
    public void setUp() throws Exception {
        carrier = host.register(CARRIER, PASSWORD, "李四", "2541020");
        host.register(SHIPPER, PASSWORD, "张三", "2541010");
    }

    // a shipper browses the lines on the lines tab and searches them by departure city.
    @Test
    public void browseAndSearchLines() throws Exception {
        callAs(carrier, 301, line("320100", "南京", "440300", "深圳", 1234567.5));
        callAs(carrier, 301, line("310100", "上海", "110100", "北京", 200));
        Activity main = linesTab(SHIPPER);
        assertEquals("\n上海| → |北京|重货 |200.00||  轻货 |面议|\n南京| → |深圳|重货 |1,234,567.50||  轻货 |面议|\n\n",
                rows(lineRows(main)));
        Host.press(lineList(main).getView().findViewById(R.id.btn_search_activity));
        Activity search = next(main);
        Host.press(search.findViewById(R.id.Depart));
        pick(search, "江苏省", "南京市");
        Host.press(search.findViewById(R.id.btnCommit));
        back(search, main);
        assertEquals("\n南京| → |深圳|重货 |1,234,567.50||  轻货 |面议|\n\n", rows(lineRows(main)));
    }

    // a logistics company publishes a line (required fields enforced) and edits it from the line's detail; the
    // lines tab offers 添加 in the carrier build.
    @Test
    @Config(application = Host.CarrierBranch.class)
    public void publishAndEditLine() throws Exception {
        Activity main = linesTab(CARRIER);
        Host.press(lineList(main).getView().findViewById(R.id.btn_add_activity));
        Activity add = next(main);
        Host.press(add.findViewById(R.id.btnGo));
        assertEquals("请输入必要的信息，并确保内容格式的正确性", ShadowToast.getTextOfLatestToast());
        Host.press(add.findViewById(R.id.niDepart));
        pick(add, "江苏省", "南京市", "玄武区");
        Host.press(add.findViewById(R.id.niArrive));
        pick(add, "广东省", "深圳市", "南山区");
        Host.press(add.findViewById(R.id.niTransportMode));
        pick(add, "公路运输");
        Host.press(add.findViewById(R.id.niTimeType));
        pick(add, "快件");
        Host.press(add.findViewById(R.id.niDeliveryMode));
        Activity modes = next(add);
        tap(modes.getWindow().getDecorView(), "门到门");
        tap(modes.getWindow().getDecorView(), "网点到网点");
        Host.press(modes.findViewById(R.id.btn_ok_activity));
        answer(modes, add);
        ((NiuItem) add.findViewById(R.id.niETA)).setEditContent("48");
        ((NiuItem) add.findViewById(R.id.niHeavyCargoUnitPrice)).setEditContent("180");
        Host.press(add.findViewById(R.id.btnGo));
        back(add, main);
        assertTrue(rows(lineRows(main)).contains("江苏省南京市玄武区| → |广东省深圳市南山区|重货 |180.00||  轻货 |面议|"));

        pressRow(lineRows(main), "江苏省南京市玄武区");
        Activity detail = host.follow(main);
        Host.press(detail.findViewById(R.id.btnModify));
        Activity edit = next(detail);
        assertEquals("180.00", ((NiuItem) edit.findViewById(R.id.niHeavyCargoUnitPrice)).getEditContent());
        ((NiuItem) edit.findViewById(R.id.niHeavyCargoUnitPrice)).setEditContent("200");
        Host.press(edit.findViewById(R.id.btnGo));
        back(edit, detail);
        String shown = text(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|公路运输||快件||门到门 | 网点到网点||运输时效||48|重货单价||￥200.00|轻货单价||面议|"));
    }

    // a shipper opens a line and ships goods on it; the freight follows the line's price, the order is listed
    // and keeps the delivery mode that the line offers.
    @Test
    public void shipOnLine() throws Exception {
        Map<String, Object> line = line("320100", "南京", "440300", "深圳", 180);
        line.put("arrDeliveryModeInfo", List.of(Map.of("deliveryMode", "1011020", "deliveryModeDesc", "网点到网点")));
        callAs(carrier, 301, line);
        Activity main = linesTab(SHIPPER);
        pressRow(lineRows(main), "南京");
        Activity detail = host.follow(main);
        assertTrue(text(detail.getWindow().getDecorView()).contains("南京 -> 深圳||李四|13800000002|"));
        Host.press(detail.findViewById(R.id.btnGo));
        Activity order = next(detail);
        ((NiuItem) order.findViewById(R.id.CargoName)).setEditContent("钢材");
        ((NiuItem) order.findViewById(R.id.Weight)).setEditContent("10");
        assertEquals("1800.00", ((NiuItem) order.findViewById(R.id.Freight)).getEditContent());
        ((NiuItem) order.findViewById(R.id.ConsigneeName)).setEditContent("赵收货");
        ((NiuItem) order.findViewById(R.id.ConsigneeMobile)).setEditContent("13900000002");
        Host.press(order.findViewById(R.id.DeliveryDate));
        Host.press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit));
        Host.press(order.findViewById(R.id.btnSave));
        Host.settle();
        assertEquals("订单已生成", ShadowToast.getTextOfLatestToast());
        Activity orders = host.open(new Intent(main, OrderListActivity.class));
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.order_list)).getRefreshableView();
        assertTrue(rows(list).contains("|待确认|南京| → |深圳|钢材||1,800.00|"));
        pressRow(list, "待确认");
        Activity shown = host.follow(orders);
        assertEquals("网点到网点", ((NiuItem) shown.findViewById(R.id.DeliveryMode)).getExtContentText());
    }

    /** Taps the shown row whose text has this label. */
    private static void pressRow(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(label + "|")) {
                Host.pressRow(list, i);
                return;
            }
        }
        throw new AssertionError(label + " not listed");
    }

    /** Logs in, opens the five-tab main screen as the launcher opens it for the other branches, and shows its lines tab. */
    private Activity linesTab(String mobile) throws Exception {
        Activity world = host.login(mobile, PASSWORD);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(world, MainActivity.class).putExtra("Show_Vehicle_Add", false)).setup().get();
        Host.settle();
        // the prompt to certify the company opens on top; the user goes back from it
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) {
        }
        Host.press(main.findViewById(R.id.btn_line_page));
        Host.settle();
        return main;
    }

    static LineListFragment lineList(Activity main) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof LineListFragment) return (LineListFragment) f;
        }
        return null;
    }

    static ListView lineRows(Activity main) {
        return ((PullToRefreshListView) lineList(main).getView().findViewById(R.id.line_list)).getRefreshableView();
    }

    static Map<String, Object> line(String fromCode, String from, String toCode, String to, double heavyPrice) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("deliveryCityCode", fromCode);
        body.put("deliveryCity", from);
        body.put("destinationCityCode", toCode);
        body.put("destinationCity", to);
        body.put("transportMode", "1041000");
        body.put("transportModeDesc", "公路运输");
        body.put("agingType", "1161000");
        body.put("agingTypeDesc", "普件");
        body.put("arrDeliveryModeInfo", List.of(Map.of("deliveryMode", "1011000", "deliveryModeDesc", "门到门")));
        body.put("planDateDesc", "2天");
        body.put("heavyPrice", String.valueOf(heavyPrice));
        body.put("lightPrice", "0");
        body.put("deadweightPrice", "0");
        return body;
    }
}
