package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The fleet — vehicle teams, a team's detail, the fleet tabs. */
public class FleetJobsTest extends JobsTest {

    private FleetSteps user;

    @Before
    public void setUp() throws Exception {
        user = new FleetSteps(host);
    }

    // add a team from the fleet list (its name is required), see it listed, delete it with a long press
    @Test
    public void addListAndDeleteTeam() throws Exception {
        Activity main = user.mine("13800000011", "李四", "2541020");
        Activity list = user.tap(main, R.id.btn_activity_fleet);
        assertTrue(list.getClass().getName(), list instanceof VehicleTeamListActivity);

        Activity add = user.tap(list, R.id.btn_add_activity);
        user.pick(add, R.id.NiuRelationType, 0);
        user.pick(add, R.id.NiuTeamManagerName, 0);
        Host.press(add.findViewById(R.id.btnSave));
        Host.settle();
        assertFalse(add.isFinishing());
        ((NiuItem) add.findViewById(R.id.NiuTeamName)).setEditContent("一车队");
        Host.press(add.findViewById(R.id.btnSave));
        Host.settle();
        user.back(list, add);

        ListView rows = list.findViewById(R.id.listview);
        assertEquals("一车队 负责人 李四｜司机 0｜载具 0", FleetSteps.text(rows, 1));
        Host.longPressRow(rows, 1);
        FleetSteps.ok();
        FleetSteps.ok();
        assertEquals(2, rows.getAdapter().getCount());
    }

    // a team's detail shows its counts and opens its vehicles; the team is renamed and gets a vehicle from its menu
    @Test
    public void teamDetail() throws Exception {
        Activity main = user.mine("13800000012", "周一", "2541020");
        String team = Host.call(1402, Map.of("teamName", "三车队", "relationType", 1,
                "manager", Map.of("userName", "周一", "mobile", "13800000012")))
                .getAsJsonObject("body").getAsJsonObject("content").get("teamID").getAsString();
        Host.call(401, Map.of("carInfo", Map.of("vehicleCode", "浙G50001"), "arrTeamID", List.of(team)));
        Activity teams = user.tap(main, R.id.btn_activity_fleet);
        Activity detail = user.row(teams, teams.findViewById(R.id.listview), 1);
        assertEquals("自有车队 周一 1 0", FleetSteps.ext(detail, R.id.NiuRelationType) + " " + FleetSteps.ext(detail, R.id.NiuTeamManagerName)
                + " " + FleetSteps.ext(detail, R.id.NiuTeamVehicleCount) + " " + FleetSteps.ext(detail, R.id.NiuTeamDriverCount));

        Activity vehicles = user.tap(detail, R.id.NiuTeamVehicleCount);
        assertEquals("三车队", ((TextView) vehicles.findViewById(R.id.activity_title)).getText().toString());
        assertEquals("浙G50001 任意方向 空载", FleetSteps.text(FleetSteps.list(vehicles, R.id.vehicle_list), 1));

        Activity edit = user.tap(detail, R.id.btnEdit);
        ((NiuItem) edit.findViewById(R.id.NiuTeamName)).setEditContent("三车队甲");
        Host.press(edit.findViewById(R.id.btnSave));
        Host.settle();
        user.back(detail, edit);
        assertEquals("三车队甲", FleetSteps.ext(detail, R.id.NiuTeamName));

        Host.press(detail.findViewById(R.id.btn_add_activity));
        FleetSteps.menu(detail, detail.getString(R.string.pop_menu_add_vehicle));
        Activity add = host.follow(detail);
        ((NiuItem) add.findViewById(R.id.niVehicleNumber)).setEditContent("浙G50002");
        Host.press(add.findViewById(R.id.btn_save_activity));
        Host.settle();
        user.back(detail, add);
        assertEquals("2", FleetSteps.ext(detail, R.id.NiuTeamVehicleCount));

        // a driver added from the team's menu joins the team
        Host.press(detail.findViewById(R.id.btn_add_activity));
        FleetSteps.menu(detail, detail.getString(R.string.pop_menu_add_driver));
        Activity driver = host.follow(detail);
        assertTrue(FleetSteps.text(driver.findViewById(R.id.niTransportName)).contains("三车队甲"));
        ((NiuItem) driver.findViewById(R.id.niDriverName)).setEditContent("郑师傅");
        ((NiuItem) driver.findViewById(R.id.niDriverMobile)).setEditContent("13900000012");
        ((NiuItem) driver.findViewById(R.id.niDriverIdNumber)).setEditContent("440306199003071232");
        user.photo(driver, driver.findViewById(R.id.headerRl));
        user.pick(driver, R.id.niDriverRelationType, 0);
        Host.press(driver.findViewById(R.id.btn_save_activity));
        Host.settle();
        user.back(detail, driver);
        assertEquals("1", FleetSteps.ext(detail, R.id.NiuTeamDriverCount));
    }

    // the fleet screen's tabs list the company's vehicles and drivers
    @Test
    public void fleetTabs() throws Exception {
        user.mine("13800000013", "周二", "2541020");
        FleetSteps.vehicle("浙H60001");
        Host.call(800, Map.of("name", "吴师傅", "mobile", "13900000011", "relationType", 1));
        FragmentActivity fleet = (FragmentActivity) host.open(new Intent(RuntimeEnvironment.getApplication(), FleetActivity.class));
        assertEquals("浙H60001 任意方向 空载", FleetSteps.text(tab(fleet, 0), 1));

        Host.press(fleet.findViewById(R.id.radioListDriver));
        Host.settle();
        assertEquals("吴师傅 13900000011 外协", FleetSteps.text(tab(fleet, 1), 1));
        // each driver once: the refresh header, the driver, the footer
        assertEquals(3, tab(fleet, 1).getAdapter().getCount());
    }

    private static ListView tab(FragmentActivity fleet, int page) {
        return ((PullToRefreshListView) fleet.getSupportFragmentManager().getFragments().get(page).getView()
                .findViewById(R.id.fleet_list)).getRefreshableView();
    }
}
