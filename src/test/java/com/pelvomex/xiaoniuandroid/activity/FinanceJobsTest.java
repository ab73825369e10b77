package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A driver's bank card, freight charge collection and account pages. */
public class FinanceJobsTest extends JobsTest {

    private Activity main;
    private String driverID;

    @Before
    public void setUp() throws Exception {
        host.register("13700000001", "pw1", "李师傅", "2541030");
        host.login("13700000001", "pw1");
        // the driver certifies as one (relationType 2 with the own mobile)
        driverID = content(Host.call(800, Map.of("mobile", "13700000001", "name", "李师傅", "relationType", 2)))
                .getAsJsonObject("driverInfo").get("driverID").getAsString();
        main = host.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    private static JsonObject content(JsonObject reply) {
        assertEquals(reply.toString(), 0, reply.getAsJsonObject("body").get("code").getAsInt());
        return reply.getAsJsonObject("body").get("content").isJsonObject()
                ? reply.getAsJsonObject("body").getAsJsonObject("content") : null;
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

    interface Step {
        void run(Activity screen) throws Exception;
    }

    /**
     * Opens the picker the caller started, once its replies are in, lets choose pick in it, and hands its result back
     * to the caller.
     */
    private void pick(Activity caller, Step choose) throws Exception {
        Activity picker = host.follow(caller);
        choose.run(picker);
        back(caller, picker);
    }

    /** Hands the result of a finished screen to the screen that started it. */
    private static void back(Activity caller, Activity screen) throws InterruptedException {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(caller).getNextStartedActivityForResult();
        } while (!started.intent.getComponent().getClassName().equals(screen.getClass().getName()));
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Host.settle();
    }

    /** Taps the rows named in a list picker (dictionary or city levels). */
    private static void choose(Activity picker, String... names) {
        for (String name : names) {
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = picker.findViewById(R.id.city_list);
            if (list == null) list = picker.findViewById(R.id.listView);
            GoodsJobsTest.tap(list, name);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a data row of a pull-to-refresh list (row 0 is its header). */
    private static void tapRow(Activity a, int row) {
        ListView rows = ((PullToRefreshListView) a.findViewById(R.id.driver_list)).getRefreshableView();
        Host.pressRow(rows, row + 1);
    }

    private static void edit(Activity a, int id, String value) {
        ((NiuItem) a.findViewById(id)).setEditContent(value);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.textv_content)).getText().toString();
    }

    private static void dialogOk() throws InterruptedException {
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        Host.settle();
    }

    private void bindCard(String account) throws InterruptedException {
        content(Host.call(1224, Map.of("bankcode", "3011050", "userName", "李师傅", "bankAccount", account,
                "bankCityCode", "310115", "openingBank", "浦东支行")));
    }

    private Activity mineTile(int id) throws Exception {
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        Host.press(main.findViewById(id));
        return host.follow(main);
    }

    // bind a bank card, then change it after the SMS re-verification (a wrong code is refused)
    @Test
    public void bindAndChangeBankCard() throws Exception {
        Activity card = host.open(new Intent(main, BindBankCardActivity.class));
        Host.press(card.findViewById(R.id.bankName));
        pick(card, p -> choose(p, "招商银行"));
        edit(card, R.id.bankCardName, "李师傅");
        edit(card, R.id.bankCardNumber, "6222021234567890128");
        Host.press(card.findViewById(R.id.bankCardAddress));
        pick(card, p -> choose(p, "上海市", "市辖区", "浦东新区"));
        edit(card, R.id.bank_deposit, "浦东支行");
        Host.press(card.findViewById(R.id.btnNext));
        Host.settle();
        assertEquals("银行卡绑定成功", dialogText());
        dialogOk();

        edit(card, R.id.bankCardNumber, "6228480012345678903");
        Host.press(card.findViewById(R.id.btnNext));
        Activity verify = host.follow(card);
        assertTrue(text(verify), text(verify).contains("137****0001|"));
        ((EditText) verify.findViewById(R.id.Captcha)).setText("000000");
        Host.press(verify.findViewById(R.id.btnOk));
        Host.settle();
        assertEquals("验证码错误", dialogText());
        dialogOk();
        ((EditText) verify.findViewById(R.id.Captcha)).setText(host.backend().sentCaptcha("13700000001"));
        Host.press(verify.findViewById(R.id.btnOk));
        Host.settle();
        back(card, verify);
        assertEquals("银行卡修改成功", dialogText());
        dialogOk();

        Activity again = host.open(new Intent(main, BindBankCardActivity.class));
        assertTrue(text(again), text(again).contains("开户银行||招商银行|持卡人|李师傅||卡号|6228480012345678903||"
                + "开户城市||上海市浦东新区|开户支行|浦东支行|"));
    }

    // a driver sets the charge-collection type from the mine tab; the screen shows it when opened again
    @Test
    public void setChargeCollectionType() throws Exception {
        Activity type = mineTile(R.id.charge_collection);
        assertTrue(text(type), text(type).contains("代收方式||无|"));
        Host.press(type.findViewById(R.id.charge_collection_type));
        pick(type, p -> choose(p, "货主代收"));
        Host.settle();
        Activity again = host.open(new Intent(main, ChargeCollectionTypeActivity.class));
        assertTrue(text(again), text(again).contains("代收方式||货主代收|根据货主设定运费代收||货主代收|"));
    }

    // per-vehicle collection: add a vehicle and its payee; the list shows it
    @Test
    public void addVehicleCollection() throws Exception {
        content(Host.call(401, Map.of("carInfo", Map.of("vehicleCode", "沪B54321", "tonnage", "20"))));
        bindCard("6222021234567890128");
        content(Host.call(7098, Map.of("driverID", driverID, "chargeCollectionType", "4380020")));
        Activity type = mineTile(R.id.charge_collection);
        Host.press(type.findViewById(R.id.charge_collection_type_desc));
        Activity list = host.follow(type);
        assertTrue(text(list), text(list).contains("根据车辆设定运费代收||添加新的车辆代收人|"));
        Host.press(list.findViewById(R.id.AddNewMember));
        pick(list, vehicles -> {
            assertTrue(text(vehicles), text(vehicles).contains("沪B54321|"));
            tapRow(vehicles, 0);
            pick(vehicles, setting -> {
                assertTrue(text(setting), text(setting).contains("李师傅|个人账户|联系人：李师傅|13700000001|"));
                tapRow(setting, 0);
                Host.press(setting.findViewById(R.id.btn_ok_activity));
                Host.settle();
            });
        });
        assertTrue(text(list), text(list).contains("沪B54321|代收人：李师傅|13700000001|"));
    }

    // changing a collection's payee needs the driver's receiving account; then the new payee is saved
    @Test
    public void choosePayeeAccount() throws Exception {
        String vehicleID = content(Host.call(401, Map.of("carInfo", Map.of("vehicleCode", "沪B54321", "tonnage", "20"))))
                .get("vehicleID").getAsString();
        String companyID = content(Host.call(113, Map.of())).getAsJsonObject("userInfo").get("companyID").getAsString();
        content(Host.call(7095, Map.of("driverID", driverID, "chargeCollectionType", "4380020", "vehicleID", vehicleID,
                "collectionAccountType", "4500020", "collectionCompanyID", companyID)));
        Intent intent = new Intent(main, ChargeCollectionListActivity.class);
        intent.putExtra("chargeCollectionType", "4380020");
        Activity list = host.open(intent);
        assertTrue(text(list), text(list).contains("沪B54321|代收人：无|"));
        tapRow(list, 0);
        pick(list, setting -> {
            tapRow(setting, 0);
            Host.press(setting.findViewById(R.id.btn_ok_activity));
            Host.settle();
            assertEquals("您还未开通收款账户，是否现在去开通？", dialogText());
            dialogOk();
            Activity page = host.follow(setting);
            assertTrue(text(page), text(page).contains("收款账户|"));
            assertTrue(shadowOf((WebView) page.findViewById(R.id.news_webview)).getLastLoadedUrl().endsWith("nsBank/account"));
            bindCard("6222021234567890128");
            Host.press(setting.findViewById(R.id.btn_ok_activity));
            Host.settle();
            assertTrue(setting.isFinishing());
        });
        assertTrue(text(list), text(list).contains("沪B54321|代收人：李师傅|13700000001|"));
    }

    // the consumption account and the points mall open as web pages; back from the mall the user is reloaded
    @Test
    public void accountPages() throws Exception {
        Activity page = mineTile(R.id.btn_activity_consumption_account);
        assertTrue(text(page), text(page).contains("消费账户|"));
        String userID = content(Host.call(113, Map.of())).getAsJsonObject("userInfo").get("userID").getAsString();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.news_webview)).getLastLoadedUrl().endsWith("driver/consume/" + userID));

        Host.press(main.findViewById(R.id.btn_activity_niushop));
        Activity mall = host.follow(main);
        assertTrue(text(mall), text(mall).contains("积分商城|"));
        content(Host.call(105, Map.of("name", "李大师傅")));
        Host.press(mall.findViewById(R.id.btn_back_activity));
        back(main, mall);
        assertTrue(text(main), text(main).contains("我的|李大师傅|"));
    }
}
