package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.model.SendGoodsUserInfo;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Joining, creating and running a company, colleagues, applications and partner companies. */
public class CompanyJobsTest extends JobsTest {

    private static final String SHIPPER = "2541010", CARRIER = "2541020";

    // a logistics user finds an existing company by its name and applies to join it
    @Test
    public void findCompanyAndApplyToJoin() throws Exception {
        admin("13900000001", "李经理", "牛牛物流有限公司");
        host.register("13900000002", "pw0002", "王五", CARRIER);
        Activity uc = mine(login("13900000002"), R.id.btn_activity_uc);
        Host.press(uc.findViewById(R.id.JoinToCompany));
        Activity join = host.follow(uc);
        ((NiuItem) join.findViewById(R.id.CompanyName)).setEditContent("牛牛物流有限公司");
        Host.press(join.findViewById(R.id.btnNext));
        await(() -> join.findViewById(R.id.btnJoin).getVisibility() == View.VISIBLE);
        assertEquals("您输入的公司已经存在，要申请加入吗？", text(join, R.id.tvMessage));
        Host.press(join.findViewById(R.id.btnJoin));
        await(() -> join.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE);
        assertTrue(text(join, R.id.tvMessage), text(join, R.id.tvMessage).contains("牛牛物流有限公司")
                && text(join, R.id.tvMessage).contains("李经理（ 13900000001 ）"));
    }

    // a shipper whose company is not found registers it with its licence and city; after logging in again it is the user's company, whose profile (no street address) saves
    @Test
    public void registerCompany() throws Exception {
        host.register("13900000003", "pw0003", "赵六", SHIPPER);
        login("13900000003");
        Activity join = host.open(new Intent(RuntimeEnvironment.getApplication(), NewUserCenterJoinCompangActivity.class));
        ((NiuItem) join.findViewById(R.id.CompanyName)).setEditContent("赵氏贸易有限公司");
        Host.press(join.findViewById(R.id.btnNext));
        Activity create = next(join);
        assertEquals("赵氏贸易有限公司", ((NiuItem) create.findViewById(R.id.companyName)).getEditContent());
        ((NiuItem) create.findViewById(R.id.code)).setEditContent("91310000MA1234567X");
        Host.press(create.findViewById(R.id.City)); // a shipper in Wuhan
        GoodsJobsTest.pick(create, "湖北省", "武汉市", "江汉区");
        Host.press(create.findViewById(R.id.btnNext));
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
        Host.press(create.findViewById(R.id.businessLicenseRl));
        Host.settle();
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2));
        answer(create, new Intent().putExtra("IMAGE_PATH", photo()));
        Host.settle();
        Host.press(create.findViewById(R.id.btnNext));
        await(() -> dialogShows("您已提交认证请重新登录"));
        tap("确定");
        Activity login = host.follow(create);
        ((EditText) login.findViewById(R.id.Mobile)).setText("13900000003");
        ((EditText) login.findViewById(R.id.Password)).setText("pw0003");
        Host.press(login.findViewById(R.id.btnLogin));
        Activity uc = mine(main(login), R.id.btn_activity_uc);
        assertEquals("赵氏贸易有限公司", ((NiuItem) uc.findViewById(R.id.CompanyName)).getContentText());
        assertEquals(View.VISIBLE, uc.findViewById(R.id.vipImg).getVisibility());
        Host.press(uc.findViewById(R.id.CompanyName));
        Activity detail = host.follow(uc);
        assertEquals("湖北省武汉市江汉区", ((NiuItem) detail.findViewById(R.id.Address)).getExtContentText());
        Host.press(detail.findViewById(R.id.btn_more));
        tap("修改");
        Activity update = host.follow(detail);
        Host.press(update.findViewById(R.id.btnSave));
        await(update::isFinishing);
    }

    // a member opens the company's detail from the user centre and leaves the company
    @Test
    public void viewCompanyAndLeaveIt() throws Exception {
        String[] a = admin("13900000001", "李经理", "牛牛物流有限公司");
        member(a, "13900000002", "王五");
        Activity uc = mine(login("13900000002"), R.id.btn_activity_uc);
        Host.press(uc.findViewById(R.id.CompanyName));
        Activity detail = host.follow(uc);
        assertEquals("牛牛物流有限公司", text(detail, R.id.CompanyName));
        assertEquals("李经理", ((NiuItem) detail.findViewById(R.id.Linkman)).getExtContentText());
        assertEquals("2", ((NiuItem) detail.findViewById(R.id.ＭyColleague)).getExtContentText());
        Host.press(detail.findViewById(R.id.btn_more));
        tap("退出公司");
        tap("确定");
        uc = mine(main(detail), R.id.btn_activity_uc);
        assertEquals(View.VISIBLE, uc.findViewById(R.id.JoinToCompany).getVisibility());
        assertEquals(View.GONE, uc.findViewById(R.id.CompanyName).getVisibility());
    }

    // the administrator edits the company's bank, tax and address; the detail shows the saved values
    @Test
    public void editCompanyProfile() throws Exception {
        admin("13900000001", "李经理", "牛牛物流有限公司");
        Activity uc = mine(login("13900000001"), R.id.btn_activity_uc);
        Host.press(uc.findViewById(R.id.CompanyName));
        Activity detail = host.follow(uc);
        Host.press(detail.findViewById(R.id.btn_more));
        tap("修改");
        Activity update = host.follow(detail);
        ((NiuItem) update.findViewById(R.id.Address)).setEditContent("浦东大道100号");
        ((NiuItem) update.findViewById(R.id.OpeningBank)).setEditContent("招商银行");
        ((NiuItem) update.findViewById(R.id.BankAccount)).setEditContent("6225880011112222");
        ((NiuItem) update.findViewById(R.id.TaxCode)).setEditContent("91310000MA7654321Y");
        Host.press(update.findViewById(R.id.btnSave));
        await(update::isFinishing);
        back(detail, update);
        assertEquals("招商银行", ((NiuItem) detail.findViewById(R.id.OpeningBank)).getExtContentText());
        assertEquals("6225880011112222", ((NiuItem) detail.findViewById(R.id.BankAccount)).getExtContentText());
        assertEquals("91310000MA7654321Y", ((NiuItem) detail.findViewById(R.id.TaxCode)).getExtContentText());
        assertEquals("上海浦东大道100号", ((NiuItem) detail.findViewById(R.id.Address)).getExtContentText());
    }

    // the administrator finds a colleague by name, opens the colleague's detail, then removes the colleague
    @Test
    public void manageColleagues() throws Exception {
        String[] a = admin("13900000001", "李经理", "牛牛物流有限公司");
        member(a, "13900000002", "王五");
        Activity uc = mine(login("13900000001"), R.id.btn_activity_uc);
        Host.press(uc.findViewById(R.id.CompanyName));
        Activity detail = host.follow(uc);
        Host.press(detail.findViewById(R.id.ＭyColleague));
        Activity colleagues = host.follow(detail);
        ListView list = colleagues.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 2);
        ((SearchView) colleagues.findViewById(R.id.search_view)).setQuery("王五", false);
        await(() -> list.getAdapter().getCount() == 1);
        Host.pressRow(list, 0);
        assertEquals("王五", text(host.follow(colleagues), R.id.Name));
        ((SearchView) colleagues.findViewById(R.id.search_view)).setQuery("", false);
        await(() -> list.getChildCount() == 2);
        Host.press(colleagues.findViewById(R.id.btn_edit_activity));
        Host.settle();
        View row = list.getChildAt(1);
        assertEquals("王五", ((TextView) row.findViewById(R.id.Name)).getText().toString());
        Host.press(row.findViewById(R.id.del_layout));
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李经理", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.Name)).getText().toString());
    }

    // the administrator agrees to a join application and a partner application from the system messages
    @Test
    public void approveApplications() throws Exception {
        String[] a = admin("13900000001", "李经理", "牛牛物流有限公司");
        String[] p = admin("13900000005", "钱七", "七星物流有限公司");
        as(p[0], 1101, Map.of("companyIDs", a[1]));
        JsonObject reply = host.register("13900000002", "pw0002", "王五", CARRIER);
        as(token(reply), 107, Map.of("companyID", a[1]));
        String applicant = content(reply).getAsJsonObject("userInfo").get("userID").getAsString();
        // the world branch (4) starts no push service: the two applications are stored as the app stores a pushed message
        NiuApplication app = NiuApplication.getInstance();
        login("13900000001");
        app.addMsgToQueue(3, 1031, "王五申请加入贵公司", "{\"id\":\"" + applicant + "\"}", "2024-01-01 10:00:00", a[2], 0);
        app.addMsgToQueue(3, 1032, "七星物流有限公司申请成为合作企业", "{\"id\":\"" + p[1] + "\"}", "2024-01-01 11:00:00", a[2], 0);
        Activity messages = host.open(new Intent(app, MessageListActivity.class));
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.listView)).getRefreshableView();
        for (int row = 0; row < 2; row++) {
            View item = list.getChildAt(1 + row - list.getFirstVisiblePosition());
            int toasts = ShadowToast.shownToastCount();
            Host.press(item.findViewById(R.id.tv_btn_agree));
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("您的操作已受理成功!", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.ll_btn_container).getVisibility());
        ListView colleagues = host.open(new Intent(app, MyColleagueActivity.class).putExtra("isCompanyAdmin", true))
                .findViewById(R.id.listView);
        await(() -> colleagues.getAdapter().getCount() == 2);
        assertEquals(2, colleagues.getAdapter().getCount());
        assertEquals("七星物流有限公司", partnerRow(host.open(new Intent(app, CompanySelectorActivity.class))));
    }

    // a shipper adds a partner company found by name (a new search drops an earlier tick), and picks it as the company the goods are appointed to
    @Test
    public void addPartnerAndAppointIt() throws Exception {
        String[] a = admin("13900000001", "李经理", "牛牛物流有限公司");
        host.register("13900000003", "pw0003", "赵六", SHIPPER);
        login("13900000003");
        Activity selector = host.open(new Intent(RuntimeEnvironment.getApplication(), CompanySelectorActivity.class));
        Host.press(selector.findViewById(R.id.AddNewMember));
        Activity add = host.follow(selector);
        ((SearchView) add.findViewById(R.id.search_view)).setQuery("牛牛", true);
        ListView found = add.findViewById(R.id.listView);
        await(() -> found.getChildCount() == 1);
        assertEquals(1, found.getChildCount());
        assertEquals("牛牛物流有限公司", ((TextView) found.getChildAt(0).findViewById(R.id.companyName)).getText().toString());
        Host.pressRow(found, 0);
        ((SearchView) add.findViewById(R.id.search_view)).setQuery("无此公司", true);
        await(() -> found.getChildCount() == 0);
        Host.press(add.findViewById(R.id.btn_ok_activity));
        assertEquals("您还未选择要添加的公司,请选择!", ShadowToast.getTextOfLatestToast());
        ((SearchView) add.findViewById(R.id.search_view)).setQuery("牛牛", true);
        await(() -> found.getChildCount() == 1);
        Host.pressRow(found, 0);
        Host.press(add.findViewById(R.id.btn_ok_activity));
        await(() -> dialogShows("添加成员企业成功"));
        tap("确定");
        back(selector, add);
        assertEquals("牛牛物流有限公司", partnerRow(selector));
        Host.press(selector.findViewById(R.id.btn_ok_activity));
        assertEquals(a[1], shadowOf(selector).getResultIntent().getStringArrayListExtra("DICT_CHECKED_ITEM").get(0));
    }

    /** Registers a company's administrator and the company (before anyone logs in on the device); returns [token, companyID]. */
    private String[] admin(String mobile, String name, String company) throws Exception {
        String token = token(host.register(mobile, "pw" + mobile.substring(7), name, CARRIER));
        JsonObject reply = as(token, 110, Map.of("companyName", company,
                "addressInfo", Map.of("cityCode", "310100", "cityShortName", "上海", "address", "世纪大道1号")));
        JsonObject user = content(reply).getAsJsonObject("userInfo");
        return new String[]{token, user.getAsJsonObject("companyInfo").get("companyID").getAsString(), user.get("userID").getAsString()};
    }

    /** Registers a user who applies to join the administrator's company and is let in. */
    private void member(String[] admin, String mobile, String name) throws Exception {
        JsonObject reply = host.register(mobile, "pw" + mobile.substring(7), name, CARRIER);
        as(token(reply), 107, Map.of("companyID", admin[1]));
        as(admin[0], 109, Map.of("applicantUserID", content(reply).getAsJsonObject("userInfo").get("userID").getAsString(),
                "isAgree", true));
    }

    /** A screen this one opened for a result closed: its result reaches this one. */
    private static void back(Activity caller, Activity opened) throws Exception {
        assertTrue(opened.isFinishing());
        shadowOf(caller).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        Host.settle();
    }

    /** The first row of the company selector, once its list has come. */
    private static String partnerRow(Activity selector) throws Exception {
        ListView list = ((PullToRefreshListView) selector.findViewById(R.id.driver_list)).getRefreshableView();
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        return ((SendGoodsUserInfo) list.getAdapter().getItem(1)).getCompanyName();
    }

    /** The screen the caller opened for a result (city, dictionary, photo) gives back this answer. */
    private static void answer(Activity caller, Intent data) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getPath();
    }

    private static JsonObject as(String token, int code, Map<String, Object> body) throws Exception {
        NiuApplication.getInstance().setServiceToken(token);
        JsonObject reply = Host.call(code, body);
        NiuApplication.getInstance().setServiceToken(null);
        assertTrue(reply.toString(), reply.getAsJsonObject("body").get("code").getAsInt() >= 0);
        return reply;
    }

    private static String token(JsonObject reply) {
        return reply.getAsJsonObject("header").get("token").getAsString();
    }

    private static JsonObject content(JsonObject reply) {
        return reply.getAsJsonObject("body").getAsJsonObject("content");
    }

    /** Lets app time pass until the app shows what the test waits for (a reply has come). */
    private static void await(BooleanSupplier shown) throws Exception {
        for (int i = 0; i < 20 && !shown.getAsBoolean(); i++) {
            Host.settle();
        }
    }

    /** Follows the app once it has started the next screen (after a reply). */
    private Activity next(Activity current) throws Exception {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return host.follow(current);
    }

    /** Follows the app until it shows the main screen (login, 112 and 1501 replies on the way). */
    private Activity main(Activity current) throws Exception {
        for (int i = 0; i < 5 && !(current instanceof MainWorldActivity); i++) {
            current = next(current);
        }
        return current;
    }

    private Activity login(String mobile) throws Exception {
        return main(host.login(mobile, "pw" + mobile.substring(7)));
    }

    private static boolean dialogShows(String label) {
        return ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label) != null;
    }

    /** Opens the mine tab of the main screen and taps one of its entries. */
    private Activity mine(Activity main, int id) throws Exception {
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        Host.press(main.findViewById(id));
        return host.follow(main);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view showing this text in the dialog on top. */
    private static void tap(String label) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertTrue(label, v != null);
        Host.press(v);
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
