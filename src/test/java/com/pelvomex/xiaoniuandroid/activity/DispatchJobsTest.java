package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DispatchJobsTest {

    private Host host;
    private Activity main;
    private String orderID, vehicleID, driverID;

    @Before
    public void setUp() throws Exception {
        host = Host.start();
        host.register("13900000001", "pw1", "顺达物流", "2541020");
        main = host.login("13900000001", "pw1");
        driverID = content(Host.call(800, Map.of("mobile", "13900000002", "name", "王师傅")))
                .getAsJsonObject("driverInfo").get("driverID").getAsString();
        vehicleID = content(Host.call(401, Map.of("carInfo", Map.of("vehicleCode", "沪A12345", "type", "厢式车", "typeID", "1061020", "tonnage", "20"),
                "driverID", driverID))).get("vehicleID").getAsString();
        orderID = content(Host.call(501, Map.of(
                "consignorInfo", party("张发货", "13900000003", "310100", "上海市", "浦东路1号"),
                "consigneeInfo", party("李收货", "13900000004", "320100", "南京市", "中山路2号"),
                "valuationMode", "1131000",
                "arrCargoInfo", List.of(Map.of("cargoName", "钢材", "valuationMode", "1131000",
                        "arrAmountInfo", List.of(Map.of("amountBizType", 2, "weight", 8.0, "weightUnitID", "1002000",
                                "weightUnit", "吨"))))))).get("orderID").getAsString();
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

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Picks a photo for the image field as the user does: the menu's first item, the picker returns a JPEG. */
    private void photo(Activity screen, int field) throws Exception {
        screen.findViewById(field).performClick();
        Host.settle();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (menu instanceof android.app.AlertDialog && menu.isShowing()) {
            org.robolectric.Shadows.shadowOf((android.app.AlertDialog) menu).clickOnItem(0);
        }
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        java.io.File f = java.io.File.createTempFile("photo", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        org.robolectric.Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new android.content.Intent().putExtra("IMAGE_PATH", f.getAbsolutePath()));
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    private Activity back(Activity caller, Activity done) throws Exception {
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(done);
        assertTrue(done.isFinishing());
        s.getResultCode();
        org.robolectric.Shadows.shadowOf(caller).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
        return host.follow(caller);
    }

    // E1: the dispatch list from the mine tab
    @Test
    public void explore() throws Exception {
        String cargoID = content(Host.call(504, Map.of("orderID", orderID))).getAsJsonArray("arrCargoInfo").get(0)
                .getAsJsonObject().get("cargoID").getAsString();
        content(Host.call(603, Map.of("vehicleID", vehicleID, "chiefDriverID", driverID, "arrDispatchPlanInfo", List.of(
                Map.of("orderID", orderID, "arrCargoInfo", List.of(Map.of("cargoID", cargoID, "arrAmountInfo", List.of(
                        Map.of("amountBizType", 6, "weight", 8.0, "weightUnitID", "1002000")))))))));
        main.findViewById(R.id.btn_mine_page).performClick();
        Host.settle();
        main.findViewById(R.id.btn_activity_dispatch).performClick();
        Activity list = host.follow(main);
        System.out.println("SCREEN " + list.getClass().getName());
        System.out.println("TEXT " + text(list.getWindow().getDecorView()));
        android.widget.ListView rows = list.findViewById(R.id.dispatchlistView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = host.follow(list);
        System.out.println("SCREEN " + detail.getClass().getName());
        System.out.println("TEXT " + text(detail.getWindow().getDecorView()));
        detail.findViewById(R.id.btnStart).performClick();
        Activity process = host.follow(detail);
        System.out.println("SCREEN " + process.getClass().getName());
        System.out.println("TEXT " + text(process.getWindow().getDecorView()));
        photo(process, R.id.ladingBillPhotoID);
        process.findViewById(R.id.btnOK).performClick();
        Host.settle();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + text(d.getWindow().getDecorView()));
        d.findViewById(android.R.id.button1).performClick();
        detail = back(detail, process);
        System.out.println("TEXT " + text(detail.getWindow().getDecorView()));
    }
}
