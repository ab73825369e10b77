package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Drivers — my drivers, adding/editing one, a driver certifying themself, the driver detail. */
public class DriverJobsTest extends JobsTest {

    private FleetSteps user;

    @Before
    public void setUp() throws Exception {
        user = new FleetSteps(host);
    }

    // my drivers are listed, searched by name, and one is deleted with a long press
    @Test
    public void listSearchDeleteDrivers() throws Exception {
        Activity main = user.mine("13800000041", "陈一", "2541020");
        Host.call(800, Map.of("name", "张师傅", "mobile", "13900000001", "relationType", 1));
        Host.call(800, Map.of("name", "李师傅", "mobile", "13900000002", "relationType", 1));
        Activity list = drivers(main);
        ListView rows = FleetSteps.list(list, R.id.driver_list);
        assertEquals("李师傅 13900000002 外协", FleetSteps.text(rows, 1));
        assertEquals("张师傅 13900000001 外协", FleetSteps.text(rows, 2));

        Activity search = user.tap(list, R.id.btn_search_activity);
        ((NiuItem) search.findViewById(R.id.DriverName)).setEditContent("张");
        Host.press(search.findViewById(R.id.btnCommit));
        user.back(list, search);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("张师傅 13900000001 外协", FleetSteps.text(rows, 1));

        Host.longPressRow(rows, 1);
        FleetSteps.ok();
        FleetSteps.ok();
        assertEquals(2, rows.getAdapter().getCount());
    }

    // add a driver (photo, ID number, relation, team) from my drivers, then rename them; a missing photo or a bad ID number is refused
    @Test
    public void addAndEditDriver() throws Exception {
        Activity main = user.mine("13800000042", "陈二", "2541020");
        Host.call(1402, Map.of("teamName", "二车队", "relationType", 1));
        Activity list = drivers(main);
        Activity add = user.tap(list, R.id.btn_add_activity);
        ((NiuItem) add.findViewById(R.id.niDriverName)).setEditContent("王师傅");
        ((NiuItem) add.findViewById(R.id.niDriverMobile)).setEditContent("13900000003");
        ((NiuItem) add.findViewById(R.id.niDriverIdNumber)).setEditContent("440306199003071233");
        Host.press(add.findViewById(R.id.btn_save_activity));
        assertEquals("您的身份证号有误,请确认输入信息的正确性！", ShadowToast.getTextOfLatestToast());
        ((NiuItem) add.findViewById(R.id.niDriverIdNumber)).setEditContent("440306199003071232");
        Host.press(add.findViewById(R.id.btn_save_activity));
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

        user.photo(add, add.findViewById(R.id.headerRl));
        user.pick(add, R.id.niDriverRelationType, 0);
        Activity teams = user.tap(add, R.id.niTransportName);
        FleetSteps.click(teams.findViewById(R.id.listview), 0);
        user.back(add, teams);
        user.photo(add, ((GridView) add.findViewById(R.id.picList)).getChildAt(0).findViewById(R.id.rl));
        Host.press(add.findViewById(R.id.btn_save_activity));
        Host.settle();
        assertTrue(add.isFinishing());
        user.back(list, add);
        ListView rows = FleetSteps.list(list, R.id.driver_list);
        assertEquals("王师傅 13900000003 外协", FleetSteps.text(rows, 1));

        Activity detail = user.row(list, rows, 1);
        assertEquals("二车队", ((NiuItem) detail.findViewById(R.id.DrivingTeam)).getExtContentText());
        assertEquals("外协司机", ((NiuItem) detail.findViewById(R.id.Relation)).getExtContentText());
        Activity edit = user.tap(detail, R.id.btnEdit);
        ((NiuItem) edit.findViewById(R.id.niDriverName)).setEditContent("王大师傅");
        Host.press(edit.findViewById(R.id.btn_save_activity));
        Host.settle();
        user.back(detail, edit);
        assertEquals("王大师傅", ((NiuItem) detail.findViewById(R.id.Name)).getExtContentText());
    }

    // real name: an uncertified driver certifies from the goods list banner with the account's own mobile
    @Test
    public void driverCertifiesFromBanner() throws Exception {
        Activity main = user.mine("13800000043", "小赵", "2541030");
        Host.press(main.findViewById(R.id.btn_goods_page));
        Host.settle();
        Activity add = user.tap(main, R.id.company_auth_btn);
        assertEquals("实名认证", ((TextView) add.findViewById(R.id.activity_title)).getText().toString());
        assertFalse(add.findViewById(R.id.niDriverMobile).isShown());
        ((NiuItem) add.findViewById(R.id.niDriverName)).setEditContent("赵师傅");
        ((NiuItem) add.findViewById(R.id.niDriverIdNumber)).setEditContent("440306199003071232");
        user.photo(add, add.findViewById(R.id.headerRl));
        Host.press(add.findViewById(R.id.btn_save_activity));
        Host.settle();
        assertTrue(add.isFinishing());

        Activity again = host.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        Host.press(again.findViewById(R.id.btn_mine_page));
        Host.settle();
        assertEquals("赵师傅", ((TextView) again.findViewById(R.id.Name)).getText().toString());

        // the driver list (Q070050) shows the driver's own record
        Activity drivers = host.open(new Intent(RuntimeEnvironment.getApplication(), DriverListActivity.class));
        assertTrue(FleetSteps.text(FleetSteps.list(drivers, R.id.driver_list), 1).startsWith("赵师傅 13800000043"));
    }

    // a driver signing up certifies on the driver form (head photo required), then the app starts again as them
    @Test
    public void driverSignUpCertification() throws Exception {
        user.mine("13800000044", "小钱", "2541030");
        Activity auth = host.open(new Intent(RuntimeEnvironment.getApplication(), DriverAuthenticationActivity.class)
                .putExtra("FROMACTIVITY", "UserCenterRegisterTwoActivity"));
        ((NiuItem) auth.findViewById(R.id.niDriverName)).setEditContent("钱师傅");
        ((NiuItem) auth.findViewById(R.id.niDriverIdNumber)).setEditContent("440306199003071232");
        Host.press(auth.findViewById(R.id.btnGo));
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

        user.photo(auth, auth.findViewById(R.id.headerRl));
        GridView tiles = auth.findViewById(R.id.picList);
        user.photo(auth, tiles.getChildAt(0).findViewById(R.id.rl));
        user.photo(auth, tiles.getChildAt(1).findViewById(R.id.rl));
        user.photo(auth, tiles.getChildAt(3).findViewById(R.id.rl));
        Host.press(auth.findViewById(R.id.btnGo));
        Activity main = host.follow(auth);
        assertTrue(main.getClass().getName(), main instanceof MainWorldActivity);
        assertEquals(1, (int) NiuApplication.getInstance().getCompanyInfo().getCertificationStatus());
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        assertEquals("钱师傅", ((TextView) main.findViewById(R.id.Name)).getText().toString());
    }

    // the driver detail masks the ID number; another company's driver can be kept as a favourite
    @Test
    public void driverDetailAndFavourite() throws Exception {
        JsonObject other = host.register("13800000045", "secret1", "孙一", "2541020");
        NiuApplication.getInstance().setServiceToken(other.getAsJsonObject("header").get("token").getAsString());
        String theirs = Host.call(800, Map.of("name", "外司机", "mobile", "13900000005", "relationType", 1))
                .getAsJsonObject("body").getAsJsonObject("content").getAsJsonObject("driverInfo").get("driverID").getAsString();
        Activity main = user.mine("13800000046", "孙二", "2541020");
        Host.call(800, Map.of("name", "本司机", "mobile", "13900000006", "relationType", 2, "idNumber", "440306199003071232"));
        Activity list = drivers(main);
        Activity detail = user.row(list, FleetSteps.list(list, R.id.driver_list), 1);
        assertEquals("4403061990****1232", ((NiuItem) detail.findViewById(R.id.IDNumber)).getExtContentText());
        assertEquals("公司同事", ((NiuItem) detail.findViewById(R.id.Relation)).getExtContentText());
        assertFalse(detail.findViewById(R.id.btnCollect).isShown());

        Activity stranger = host.open(new Intent(RuntimeEnvironment.getApplication(), DriverDetailActivity.class)
                .putExtra("driverID", theirs));
        Host.press(stranger.findViewById(R.id.btnCollect));
        Host.settle();
        assertTrue(FleetSteps.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("外司机已经成功收藏到我的司机。"));
    }

    private Activity drivers(Activity main) throws Exception {
        return user.tap(user.tap(main, R.id.btn_activity_fleet), R.id.btn_activity_driver);
    }
}
