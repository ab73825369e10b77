package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.model.DispatchInfo2;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import cn.bertsir.zbar.QrManager;

/**
 * A logistics company dispatches a shipper's order to its vehicle and driver and runs the waybill.
 */
public class DispatchJobsTest extends JobsTest {

    Activity main;
    String shipperCompanyID, shipperUserID, driverID, vehicleID;

    @Before
    public void setUp() throws Exception {
        JsonObject shipper = content(host.register("13900000005", "pw5", "宏远贸易", "2541010")).getAsJsonObject("userInfo");
        shipperCompanyID = shipper.get("companyID").getAsString();
        shipperUserID = shipper.get("userID").getAsString();
        host.register("13900000001", "pw1", "顺达物流", "2541020");
        main = host.login("13900000001", "pw1");
        driverID = content(Host.call(800, Map.of("mobile", "13900000002", "name", "王师傅")))
                .getAsJsonObject("driverInfo").get("driverID").getAsString();
        vehicleID = vehicle("沪A12345");
    }

    String vehicle(String code) throws Exception {
        return content(Host.call(401, Map.of("carInfo", Map.of("vehicleCode", code, "type", "厢式车", "typeID", "1061020",
                "tonnage", "20"), "driverID", driverID))).get("vehicleID").getAsString();
    }

    /** The shipper's order of 8 t of the cargo, carried by the logged-in company. */
    String order(String cargo) throws Exception {
        return content(Host.call(501, Map.of("trustorCompanyID", shipperCompanyID, "trustorUserID", shipperUserID,
                "consignorInfo", party("张发货", "13900000003", "310100", "上海市", "浦东路1号"),
                "consigneeInfo", party("李收货", "13900000004", "320100", "南京市", "中山路2号"),
                "valuationMode", "1131000", "arrCargoInfo", List.of(Map.of("cargoName", cargo, "valuationMode", "1131000",
                        "arrAmountInfo", List.of(tonnes(2, 8))))))).get("orderID").getAsString();
    }

    private static Map<String, Object> tonnes(int type, double weight) {
        return Map.of("amountBizType", type, "weight", weight, "weightUnitID", "1002000", "weightUnit", "吨",
                "volume", 0.0, "volumeUnitID", "1001000", "volumeUnit", "m³", "quantity", 0, "quantityUnit", "件");
    }

    private static Map<String, Object> party(String name, String mobile, String cityCode, String city, String address) {
        return Map.of("name", name, "mobile", mobile, "addressInfo",
                Map.of("cityCode", cityCode, "cityName", city, "cityShortName", city, "address", address));
    }

    /** Setup: the whole order on one waybill for the vehicle; returns the waybill as the list shows it. */
    JsonObject dispatch(String orderID) throws Exception {
        String cargoID = content(Host.call(504, Map.of("orderID", orderID))).getAsJsonArray("arrCargoInfo").get(0)
                .getAsJsonObject().get("cargoID").getAsString();
        String batchID = content(Host.call(603, Map.of("vehicleID", vehicleID, "chiefDriverID", driverID,
                "arrDispatchPlanInfo", List.of(Map.of("orderID", orderID, "arrCargoInfo",
                        List.of(Map.of("cargoID", cargoID, "arrAmountInfo", List.of(tonnes(6, 8))))))))).get("dispatchBatchID").getAsString();
        return content(Host.call(612, Map.of("dispatchBatchID", batchID))).getAsJsonArray("arrDispatchBatchInfo").get(0)
                .getAsJsonObject().getAsJsonArray("arrDispatchAbstractInfo").get(0).getAsJsonObject();
    }

    static String id(JsonObject waybill) {
        return waybill.get("dispatchID").getAsString();
    }

    static JsonObject content(JsonObject reply) {
        assertEquals(reply.toString(), 0, reply.getAsJsonObject("body").get("code").getAsInt());
        return reply.getAsJsonObject("body").get("content") instanceof JsonObject
                ? reply.getAsJsonObject("body").getAsJsonObject("content") : null;
    }

    /** The visible text of a screen or view, fields joined by "|". */
    static String text(Object screen) {
        View v = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : (View) screen;
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Every row of the waybill list as it shows when scrolled to. */
    private static String rows(Activity list) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.dispatch_list)).getRefreshableView();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
            sb.append(text(row));
        }
        return sb.toString();
    }

    /** Mine tab, then one of its dispatch entries. */
    private Activity fromMine(int entry) throws Exception {
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        Host.press(main.findViewById(entry));
        return host.follow(main);
    }

    /** The waybill detail as a list row opens it. */
    Activity detail(JsonObject waybill) throws Exception {
        return host.open(new Intent(RuntimeEnvironment.getApplication(), DispatchDetailActivity.class)
                .putExtra("fromActivity", (String) null).putExtra("dispatchID", id(waybill)));
    }

    Activity click(Activity screen, int id) throws Exception {
        Host.press(screen.findViewById(id));
        return host.follow(screen);
    }

    /** Confirms the latest dialog (OK button) and follows the app. */
    private Activity confirm(Activity screen) throws Exception {
        Host.settle();
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        return host.follow(screen);
    }

    /** Picks an entry of the screen's "more" menu. */
    Activity menu(Activity screen, String entry) throws Exception {
        Host.press(screen.findViewById(R.id.btn_more));
        Host.settle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_menu);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i)).contains(entry)) {
                Host.pressRow(grid, i);
                return host.follow(screen);
            }
        }
        throw new AssertionError("no menu entry " + entry + " in " + text(grid));
    }

    /** Picks a photo for the image field as the user does. */
    private void photo(Activity screen, int field) throws Exception {
        Host.press(screen.findViewById(field));
        pick(screen);
    }

    /** The photo menu's first button, the picker returns a JPEG. */
    private void pick(Activity screen) throws Exception {
        Host.settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        if (menu != null && menu.isShowing()) {
            Host.press(menu.findViewById(android.R.id.button1));
        }
        Intent picker = shadowOf(screen).getNextStartedActivity();
        File f = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", f.getAbsolutePath()));
    }

    /** The user's pull on a list: down to reload, up for the next page. */
    private static void pull(PullToRefreshListView list, boolean down) throws Exception {
        Host.pull(list, down);
        Host.settle();
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    private Activity back(Activity caller, Activity done) throws Exception {
        assertTrue(done.getClass().getSimpleName() + " still open", done.isFinishing());
        ShadowActivity s = shadowOf(done);
        shadowOf(caller).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
        return host.follow(caller);
    }

    // the waybill list from the mine tab, its status tiles and the search by order
    @Test
    public void listFilterAndSearch() throws Exception {
        String steel = dispatch(order("钢材")).get("dispatchCode").getAsString();
        JsonObject cement = dispatch(order("水泥"));
        content(Host.call(607, Map.of("dispatchID", id(cement))));

        String waiting = rows(fromMine(R.id.unexecutedDispatchLayout));
        assertTrue(waiting, waiting.contains(steel + "|未执行|"));
        assertFalse(waiting.contains(cement.get("dispatchCode").getAsString()));

        Activity list = fromMine(R.id.btn_activity_dispatch);
        assertTrue(rows(list).contains(steel));
        Activity search = click(list, R.id.btn_search_activity);
        Activity orders = click(search, R.id.Order);
        ListView picker = ((PullToRefreshListView) orders.findViewById(R.id.listView)).getRefreshableView();
        Host.pressRow(picker, 1); // newest first: the cement order
        back(search, orders);
        Host.press(search.findViewById(R.id.btnCommit));
        back(list, search);
        assertTrue(rows(list), rows(list).contains(cement.get("dispatchCode").getAsString() + "|运输中|"));
        assertFalse(rows(list).contains(steel));
    }

    // tick order lines (the total follows), a vehicle (the selector's pull-down reloads from page 0) and submit
    @Test
    public void createDispatch() throws Exception {
        order("钢材");
        order("水泥");
        Activity list = fromMine(R.id.btn_activity_dispatch);
        Activity add = click(list, R.id.btn_add_activity);
        ListView lines = add.findViewById(R.id.listView);
        Host.pressRow(lines, 0);
        Host.pressRow(lines, 1);
        assertTrue(text(add), text(add).contains("选择2票：16吨|"));
        Host.pressRow(lines, 1);
        Activity creator = click(add, R.id.btn_forward_activity);
        assertTrue(text(creator), text(creator).contains("选择1票：8吨|"));
        Host.press(creator.findViewById(R.id.btnCreateDispatch));
        assertEquals("请输入必要的信息，并确保内容格式的正确性", ShadowToast.getTextOfLatestToast());

        Activity selector = click(creator, R.id.vehicle_selector);
        PullToRefreshListView vehicles = selector.findViewById(R.id.vehicle_selector_list);
        pull(vehicles, false); // the next page: none
        vehicle("苏B67890");
        pull(vehicles, true);
        ListView rows = vehicles.getRefreshableView();
        assertTrue(text(rows), text(rows).contains("苏B67890"));
        Host.pressRow(rows, 1);
        back(creator, selector);
        assertTrue(text(creator), text(creator).contains("苏B67890 | 厢式车 | 20吨||*|王师傅|"));

        Activity done = click(creator, R.id.btnCreateDispatch);
        assertTrue(done instanceof DispatchListActivity);
        assertTrue(text(done), text(done).contains("苏B67890|王师傅|"));
        assertTrue(text(done).contains("|未执行|发货:上海市|收货:南京市|货量:8吨|"));
    }

    // the waybill detail shows the parties, cargo and vehicle; the map jump and the contract
    @Test
    public void detail() throws Exception {
        Activity detail = detail(dispatch(order("钢材")));
        String shown = text(detail);
        assertTrue(shown, shown.contains("|未执行|"));
        assertTrue(shown.contains("上海市浦东路1号|发货人||张发货|"));
        assertTrue(shown.contains("南京市中山路2号|收货人||李收货|"));
        assertTrue(shown.contains("钢材|派车量||8吨|"));
        assertTrue(shown.contains("沪A12345|厢式车 | 20吨|王师傅（主驾驶）|13900000002|"));
        assertTrue(shown.contains("货主||宏远贸易|"));
        Host.press(((NiuItem) detail.findViewById(R.id.Consignor_info))._operationIcon);
        assertEquals("tel:13900000003", shadowOf(detail).getNextStartedActivity().getDataString());
        Host.press(((NiuItem) detail.findViewById(R.id.consignee_info))._operationIcon);
        assertEquals("tel:13900000004", shadowOf(detail).getNextStartedActivity().getDataString());

        Host.press(detail.findViewById(R.id.ll_collect_map));
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().contains("q="));
        click(detail, R.id.contract_detail);
        assertEquals("暂无合同", ShadowToast.getTextOfLatestToast());
    }

    // depart with the amount loaded and the lading bill photo (refused without the photo)
    @Test
    public void depart() throws Exception {
        Activity detail = detail(dispatch(order("钢材")));
        Activity process = click(detail, R.id.btnStart);
        assertTrue(text(process), text(process).contains("提货|"));
        Host.press(process.findViewById(R.id.btnOK));
        Host.settle();
        assertEquals("请上传一张提货单", ShadowToast.getTextOfLatestToast());

        photo(process, R.id.ladingBillPhotoID);
        Host.press(process.findViewById(R.id.btnOK));
        Host.settle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("提货成功"));
        confirm(process);
        back(detail, process);
        assertTrue(text(detail), text(detail).contains("|运输中|"));
        assertTrue(text(detail).contains("装运量||8吨|"));
    }

    // sign for the delivery with the signed document's photo (refused without it)
    @Test
    public void sign() throws Exception {
        JsonObject waybill = dispatch(order("钢材"));
        content(Host.call(607, Map.of("dispatchID", id(waybill))));
        Activity detail = detail(waybill);
        Activity process = click(detail, R.id.btnSinge);
        Host.press(process.findViewById(R.id.btnOK));
        Host.settle();
        assertEquals("您还未选择签字单据,请选择签字单据!", ShadowToast.getTextOfLatestToast());

        photo(process, R.id.PhotoOne);
        ((NiuItem) process.findViewById(R.id.signPerson)).setEditContent("李收货");
        Host.press(process.findViewById(R.id.btnOK));
        Host.settle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("签收"));
        confirm(process);
        back(detail, process);
        assertTrue(text(detail), text(detail).contains("|已签收|"));
        assertTrue(text(detail).contains("签收量||8吨|"));
        assertTrue(text(detail).contains("|签收人||李收货|"));

        ListView receipts = detail.findViewById(R.id.com_photo_list);
        for (int i = 0; i < 3; i++) { // three receipt photos, each in the slot 添加回单照片 adds; the detail reloads
            Host.press(detail.findViewById(R.id.niAddPhotos));
            Host.settle();
            Host.pressRow(receipts, i);
            pick(detail);
            Host.settle();
        }
        for (int i = 0; i < 3; i++) { // each row whole in the list once its thumbnail is loaded
            View row = receipts.getChildAt(i);
            ImageView thumbnail = ((NiuImageItem) row.findViewById(R.id.Photo)).getImageView();
            Host.awaitPicture(thumbnail);
            assertTrue(text(row), text(row).contains("回单照片") && row.getBottom() <= receipts.getHeight());
            Host.shown(thumbnail);
        }
        String third = ((DispatchInfo2.ArrOtherPhotoInfo) receipts.getAdapter().getItem(2)).getOtherPhotoUrl();
        assertNotNull(third);
        Host.tap(((NiuImageItem) receipts.getChildAt(2).findViewById(R.id.Photo)).getImageView()); // its picture
        assertEquals(List.of(third), shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("BigImgUrlList"));
        Host.tap(((NiuImageItem) detail.findViewById(R.id.SignedPhotoOne)).getImageView()); // 签收照片: the signed sheet
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(content(Host.call(606, Map.of("dispatchID", id(waybill)))).get("recordPhotoUrl").getAsString(),
                viewer.getStringArrayListExtra("BigImgUrlList").get(viewer.getIntExtra("BigImgUrlID", -1)));
    }

    // mark a waybill arrived from its list row, cancel another from its detail menu
    @Test
    public void arriveAndCancel() throws Exception {
        JsonObject first = dispatch(order("钢材"));
        Activity list = fromMine(R.id.btn_activity_dispatch);
        Host.press(list.findViewById(R.id.be_present));
        list = confirm(list);
        confirm(list);
        assertTrue(text(list), text(list).contains(first.get("dispatchCode").getAsString() + "|到场|"));

        JsonObject second = dispatch(order("水泥"));
        Activity detail = detail(second);
        menu(detail, "作废");
        confirm(detail);
        confirm(detail);
        assertTrue(text(detail), text(detail).contains("|已作废|"));
        assertTrue(content(Host.call(504, Map.of("orderID", second.get("orderID").getAsString())))
                .get("isExistRemain").getAsBoolean());
    }

    // the QR code for the other party, and the scan from the message tab that departs the waybill
    @Test
    public void qrHandover() throws Exception {
        JsonObject waybill = dispatch(order("钢材"));
        Activity qr = host.open(new Intent(RuntimeEnvironment.getApplication(), QrCodeActivity.class)
                .putExtra("optType", "1").putExtra("title", "提货").putExtra("dispatchID", id(waybill)));
        assertTrue(text(qr), text(qr).contains("提货|"));

        String code = content(Host.call(99, Map.of("dispatchID", id(waybill), "optType", "1")))
                .get("qrCodeContent").getAsString();
        QrManager.getInstance().queueResult(code);
        Host.press(main.findViewById(R.id.btn_add_activity));
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Host.press(popup.getChildAt(2)); // 扫一扫
        Activity process = host.follow(main);
        assertTrue(process instanceof DispatchProcessActivity);
        assertTrue(text(process), text(process).contains("钢材|"));
        photo(process, R.id.ladingBillPhotoID);
        Host.press(process.findViewById(R.id.btnOK));
        Host.settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " DIALOG " + text(ShadowDialog.getLatestDialog()));
        confirm(process);
        Activity detail = detail(waybill);
        assertTrue(text(detail), text(detail).contains("|运输中|"));
    }

    // bind a GPS card to the waybill's vehicle: the detail menu opens the scanner screen, which sends the scanned code
    @Test
    public void bindCard() throws Exception {
        Activity scanner = menu(detail(dispatch(order("钢材"))), "绑定牛卡");
        assertTrue(scanner instanceof AddContactActivity);
        QrManager.getInstance().queueResult("860012345678");
        Host.pressRow(scanner.findViewById(R.id.listView), 2); // 扫一扫
        Host.settle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("绑定成功"));
        assertEquals("860012345678", content(Host.call(404, Map.of("vehicleID", vehicleID)))
                .getAsJsonObject("vehicleInfo").get("deviceCode").getAsString());
    }

    // rate the waybill's counterpart from the detail menu (the rating shows on the waybill), share the waybill
    @Test
    public void rateAndShare() throws Exception {
        JsonObject waybill = dispatch(order("钢材"));
        Activity detail = detail(waybill);
        Activity rating = menu(detail, "评价");
        assertTrue(rating instanceof UserActionSelectorActivity);
        ((TextView) rating.findViewById(R.id.context)).setText("准时送达");
        for (int bar : new int[]{R.id.ratingbar1, R.id.ratingbar2, R.id.ratingbar3, R.id.ratingbar4}) {
            ((android.widget.RatingBar) rating.findViewById(bar)).setRating(5);
        }
        Host.press(rating.findViewById(R.id.btnQuotation));
        Host.settle();
        back(detail, rating);
        assertTrue(text(detail), text(detail).contains("准时送达"));

        Activity share = menu(detail, "发送给朋友");
        assertTrue(share instanceof PickContactsActivity);
        assertEquals(id(waybill), share.getIntent().getStringExtra("id"));
    }
}
