package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** A logistics company insures the cargo of a dispatch batch, pays the premium and finds its policies. */
public class InsuranceJobsTest extends JobsTest {

    private Activity main;
    private String batchID;

    @Before
    public void setUp() throws Exception {
        host.register("13900000001", "pw1", "顺达物流", "2541020");
        host.login("13900000001", "pw1");
        // the profile address prefills the applicant's and the insured's city
        content(Host.call(105, Map.of("addressInfo", Map.of("cityCode", "310100", "cityName", "上海市",
                "address", "浦东路9号", "fullAddress", "上海市浦东路9号"))));
        main = host.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        String driverID = content(Host.call(800, Map.of("mobile", "13900000002", "name", "王师傅")))
                .getAsJsonObject("driverInfo").get("driverID").getAsString();
        String vehicleID = content(Host.call(401, Map.of("carInfo", Map.of("vehicleCode", "沪A12345", "tonnage", "20"),
                "driverID", driverID))).get("vehicleID").getAsString();
        String orderID = content(Host.call(501, Map.of(
                "consignorInfo", party("310100", "上海市", "浦东路1号"), "consigneeInfo", party("320100", "南京市", "中山路2号"),
                "valuationMode", "1131000", "arrCargoInfo", List.of(Map.of("cargoName", "钢材", "valuationMode", "1131000",
                        "arrAmountInfo", List.of(Map.of("amountBizType", 2, "weight", 8.0, "weightUnitID", "1002000")))))))
                .get("orderID").getAsString();
        String cargoID = content(Host.call(504, Map.of("orderID", orderID))).getAsJsonArray("arrCargoInfo").get(0)
                .getAsJsonObject().get("cargoID").getAsString();
        batchID = content(Host.call(603, Map.of("vehicleID", vehicleID, "chiefDriverID", driverID, "arrDispatchPlanInfo",
                List.of(Map.of("orderID", orderID, "arrCargoInfo", List.of(Map.of("cargoID", cargoID, "arrAmountInfo",
                        List.of(Map.of("amountBizType", 6, "weight", 8.0, "weightUnitID", "1002000")))))))))
                .get("dispatchBatchID").getAsString();
    }

    private static Map<String, Object> party(String cityCode, String city, String address) {
        return Map.of("name", "张三", "mobile", "13900000003", "addressInfo",
                Map.of("cityCode", cityCode, "cityName", city, "address", address));
    }

    private static JsonObject content(JsonObject reply) {
        assertEquals(reply.toString(), 0, reply.getAsJsonObject("body").get("code").getAsInt());
        return reply.getAsJsonObject("body").getAsJsonObject("content");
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

    /** Opens the picker the caller started, lets choose pick in it, and hands its result back to the caller. */
    private static void pick(Activity caller, Consumer<Activity> choose) throws Exception {
        Host.settle();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        choose.accept(picker);
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps row i of a picker: the dictionary list or the policy selectors' recycler view. */
    private static void row(Activity picker, int i) {
        ListView dict = picker.findViewById(R.id.listView);
        if (dict != null) {
            Host.pressRow(dict, i);
            return;
        }
        RecyclerView rv = picker.findViewById(R.id.rv_form);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        Host.press(rv.getChildAt(i).findViewById(R.id.ll));
    }

    private static void edit(Activity a, int id, String value) {
        ((NiuItem) a.findViewById(id)).setEditContent(value);
    }

    /** A cargo-insurance policy for the batch, as the two insure screens post it (4010). */
    private String insure() throws InterruptedException {
        Map<String, Object> person = Map.of("orgType", "1", "name", "顺达物流", "certificateNo", "11010519491231002X",
                "linkmanInfo", Map.of("name", "顺达物流", "mobile", "13900000001",
                        "addressInfo", Map.of("cityCode", "310100", "cityName", "上海市", "address", "浦东路9号")));
        Map<String, Object> body = new HashMap<String, Object>(Map.of("dispatchBatchID", batchID, "insuranceProduct", "4001000",
                "startAddressInfo", Map.of("cityCode", "310100", "cityName", "上海市", "address", "浦东路1号"),
                "destAddressInfo", Map.of("cityCode", "320100", "cityName", "南京市", "address", "中山路2号"),
                "startDate", "2030-01-02 08:00:00", "arrCargoInfo", List.of(Map.of("cargoName", "钢材")),
                "cargoInsuranceRateInfo", Map.of("cargoTypeName", "普通货物", "premiumRate", "0.0003"), "cargoValue", 200000));
        body.putAll(Map.of("applicantInfo", person, "insurantInfo", person,
                "invoiceInfo", Map.of("invoiceType", "1031050", "invoiceTypeDesc", "增值税普通发票", "companyName", "顺达物流")));
        return content(Host.call(4010, body)).get("insurancePolicyID").getAsString();
    }

    // insure a waiting dispatch batch from the policy list's add button; the invoice is required
    @Test
    public void insureDispatchBatch() throws Exception {
        Activity list = host.open(new Intent(main, InsurancePolicyListActivity.class));
        Host.press(list.findViewById(R.id.btn_add_activity));
        Activity batches = host.follow(list);
        assertTrue(text(batches), text(batches).contains("添加保险|PC"));
        Host.press(batches.findViewById(R.id.payNowRl));
        Activity add = host.follow(batches);
        assertTrue(add instanceof InsurancePolicyAddActivity);
        Host.press(add.findViewById(R.id.insuranceProduct));
        pick(add, p -> row(p, 0));
        for (int id : new int[]{R.id.bdPerson, R.id.startAddress, R.id.endAddress}) {
            Host.press(add.findViewById(id));
            pick(add, p -> row(p, 0));
        }
        Host.press(add.findViewById(R.id.startTime));
        Host.press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit));
        Host.press(add.findViewById(R.id.cargoType));
        pick(add, p -> row(p, 1));
        edit(add, R.id.eclarationdValue, "100000");
        Host.press(add.findViewById(R.id.btnNext));
        Activity next = host.follow(add);
        assertTrue(text(next), text(next).contains("被保险人|顺达物流||证件号码|||联系电话|13900000001|"));
        edit(next, R.id.socialCreditNumber, "11010519491231002X");
        edit(next, R.id.idNumber, "11010519491231002X");

        Host.press(next.findViewById(R.id.btnPay));
        assertEquals(next, host.follow(next));
        assertEquals("请输入必要的信息，并确保内容格式的正确性", ShadowToast.getTextOfLatestToast());

        Host.press(next.findViewById(R.id.bdInvoice));
        pick(next, invoice -> {
            Host.press(invoice.findViewById(R.id.invoiceRequest));
            try {
                pick(invoice, p -> row(p, 1));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            edit(invoice, R.id.invoiceRise, "顺达物流");
            Host.press(invoice.findViewById(R.id.btnPay));
        });
        Host.press(next.findViewById(R.id.btnPay));
        Activity detail = host.follow(next);
        assertTrue(detail instanceof InsurancePolicyDetailActivity);
        assertTrue(add.isFinishing());
        String shown = text(detail);
        for (String s : new String[]{"保单状态|待支付|", "货物名称||钢材|", "起运地||上海市浦东路1号|目的地||南京市中山路2号|",
                "申报价值||100000元|费率||0.0008|保费||80.00元|", "身份证号||11010519491231002X|", "发票抬头||顺达物流|"}) {
            assertTrue(shown, shown.contains(s));
        }
    }

    // the payment page opens unpaid; once the payer pays there, back on the detail the policy is insured
    @Test
    public void payPremium() throws Exception {
        Intent intent = new Intent(main, InsurancePolicyDetailActivity.class);
        intent.putExtra("insurancePolicyID", insure());
        Activity detail = host.open(intent);
        assertTrue(text(detail), text(detail).contains("保单状态|待支付|"));
        assertTrue(text(detail), text(detail).contains("申报价值||200000元|费率||0.0003|保费||60.00元|"));

        Host.press(detail.findViewById(R.id.btnPay));
        Activity page = host.follow(detail);
        String url = shadowOf((WebView) page.findViewById(R.id.news_webview)).getLastLoadedUrl();
        // the web view opens the payment page (the payment provider, stood in for by the backend): opening it pays nothing
        String shownPage = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(shownPage, shownPage.contains("保费60.00元，待支付"));
        Host.press(page.findViewById(R.id.btn_back_activity));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        Host.settle();
        assertEquals("尚未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(text(detail), text(detail).contains("保单状态|待支付|"));

        // the payer pays on the provider's page; back on the detail the policy is insured
        host.backend().pay(url.substring(url.lastIndexOf('/') + 1));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        Host.settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(text(detail), text(detail).contains("保单状态|已承保|"));
        assertEquals(View.GONE, detail.findViewById(R.id.btnPay).getVisibility());
    }

    // the policy list shows the company's policies (batch, route, premium); the search narrows them by policy status; a row opens its policy
    @Test
    public void listAndSearchPolicies() throws Exception {
        insure();
        Activity list = host.open(new Intent(main, InsurancePolicyListActivity.class));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.dispatch_list))
                .getRefreshableView();
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertEquals("货运保险", ((TextView) list.findViewById(R.id.activity_title)).getText().toString());
        assertTrue(text(list), text(list).contains("|上海市 → 南京市|60.00元|"));

        search(list, 2); // 已承保
        assertTrue(text(list), text(list).contains("没有找到匹配的数据"));
        search(list, 1); // 待支付
        assertTrue(text(list), text(list).contains("|上海市 → 南京市|60.00元|"));
        Host.pressRow(rows, rows.getHeaderViewsCount());
        Activity detail = host.follow(list);
        assertTrue(detail instanceof InsurancePolicyDetailActivity);
        assertTrue(text(detail), text(detail).contains("保单状态|待支付|"));
    }

    private void search(Activity list, int status) throws Exception {
        Host.press(list.findViewById(R.id.btn_search_activity));
        pick(list, form -> {
            Host.press(form.findViewById(R.id.OrderStatus));
            try {
                pick(form, p -> row(p, status));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            Host.press(form.findViewById(R.id.btnCommit));
        });
        Host.settle();
    }
}
