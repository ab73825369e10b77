package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InsuranceJobsTest {

    private Host host;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        host = Host.start();
        host.register("13900000001", "pw1", "顺达物流", "2541020");
        main = host.login("13900000001", "pw1");
        String driverID = content(Host.call(800, Map.of("mobile", "13900000002", "name", "王师傅")))
                .getAsJsonObject("driverInfo").get("driverID").getAsString();
        String vehicleID = content(Host.call(401, Map.of("carInfo", Map.of("vehicleCode", "沪A12345", "tonnage", "20"),
                "driverID", driverID))).get("vehicleID").getAsString();
        String orderID = content(Host.call(501, Map.of(
                "consignorInfo", party("张发货", "13900000003", "310100", "上海市", "浦东路1号"),
                "consigneeInfo", party("李收货", "13900000004", "320100", "南京市", "中山路2号"),
                "valuationMode", "1131000",
                "arrCargoInfo", List.of(Map.of("cargoName", "钢材", "valuationMode", "1131000",
                        "arrAmountInfo", List.of(Map.of("amountBizType", 2, "weight", 8.0, "weightUnitID", "1002000",
                                "weightUnit", "吨"))))))).get("orderID").getAsString();
        String cargoID = content(Host.call(504, Map.of("orderID", orderID))).getAsJsonArray("arrCargoInfo").get(0)
                .getAsJsonObject().get("cargoID").getAsString();
        content(Host.call(603, Map.of("vehicleID", vehicleID, "chiefDriverID", driverID, "arrDispatchPlanInfo", List.of(
                Map.of("orderID", orderID, "arrCargoInfo", List.of(Map.of("cargoID", cargoID, "arrAmountInfo", List.of(
                        Map.of("amountBizType", 6, "weight", 8.0, "weightUnitID", "1002000")))))))));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static Map<String, Object> party(String name, String mobile, String cityCode, String city, String address) {
        return Map.of("name", name, "mobile", mobile, "addressInfo",
                Map.of("cityCode", cityCode, "cityName", city, "cityShortName", city, "address", address));
    }

    private static JsonObject content(JsonObject reply) {
        assertEquals(reply.toString(), 0, reply.getAsJsonObject("body").get("code").getAsInt());
        return reply.getAsJsonObject("body").getAsJsonObject("content");
    }

    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static void dump(Activity a) {
        System.out.println("SCREEN " + a.getClass().getName());
        System.out.println("TEXT " + text(a.getWindow().getDecorView()));
    }

    @Test
    public void explore() throws Exception {
        Activity list = host.open(new Intent(main, InsurancePolicyListActivity.class));
        dump(list);
        list.findViewById(R.id.btn_add_activity).performClick();
        Activity batches = host.follow(list);
        dump(batches);
        batches.findViewById(R.id.payNowRl).performClick();
        Activity add = host.follow(batches);
        dump(add);
    }
}
