package com.pelvomex.xiaoniuandroid.activity;

import static com.pelvomex.xiaoniuandroid.activity.GoodsJobsTest.callAs;
import static com.pelvomex.xiaoniuandroid.activity.GoodsJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.fragment.GoodsListFragment;
import com.pelvomex.xiaoniuandroid.fragment.HomeFragment;
import com.pelvomex.xiaoniuandroid.fragment.LineListFragment;
import com.pelvomex.xiaoniuandroid.fragment.MineFragment;
import com.pelvomex.xiaoniuandroid.fragment.VehicleListFragment;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The app's branches (the branch_version setting): 1-3 log in from the launcher onto the five-tab MainActivity. */
public class BranchJobsTest extends JobsTest {

    // a carrier (branch 2) lands on the five tabs: each tab shows its page and header actions; the lines tab lists the
    // lines and opens one, publishes and searches; the vehicles tab lists the public vehicles
    @Test
    @Config(application = Host.CarrierBranch.class)
    public void carrierBranch() throws Exception {
        JsonObject other = host.register("13900000202", "pw0202", "王五", "2541020");
        callAs(other, 301, LineJobsTest.line("320100", "南京", "440300", "深圳", 180));
        callAs(other, 401, Map.of("carInfo", Map.of("vehicleCode", "浙C10002", "typeID", "1061020")));
        host.register("13900000201", "pw0201", "李四", "2541020");
        Activity main = main("13900000201", "pw0201");
        assertTrue(page(main) instanceof HomeFragment);
        assertNull(main.findViewById(R.id.btn_showTime)); // the date-wheel demo's row is the demo's alone

        View goods = tab(main, R.id.btn_goods_page, GoodsListFragment.class);
        assertEquals(GoodsSearchActivity.class.getName(), header(main, goods, R.id.btn_search_activity));
        assertEquals(GoodsAddActivity.class.getName(), header(main, goods, R.id.btn_add_activity));

        View lines = tab(main, R.id.btn_line_page, LineListFragment.class);
        ListView lineRows = ((PullToRefreshListView) lines.findViewById(R.id.line_list)).getRefreshableView();
        assertTrue(rows(lineRows), rows(lineRows).contains("南京| → |深圳|重货 |180.00|"));
        Host.pressRow(lineRows, 1);
        assertEquals(LineDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LineSearchActivity.class.getName(), header(main, lines, R.id.btn_search_activity));
        assertEquals(LineAddActivity.class.getName(), header(main, lines, R.id.btn_add_activity));

        View vehicles = tab(main, R.id.btn_vehicle_page, VehicleListFragment.class);
        ListView vehicleRows = ((PullToRefreshListView) vehicles.findViewById(R.id.vehicle_list)).getRefreshableView();
        assertTrue(rows(vehicleRows), rows(vehicleRows).contains("浙C10002"));
        assertEquals(VehicleSearchActivity.class.getName(), header(main, vehicles, R.id.btn_search_activity));
        assertEquals(VehicleAddActivity.class.getName(), header(main, vehicles, R.id.btn_add_activity));

        tab(main, R.id.btn_mine_page, MineFragment.class);
    }

    // a shipper (branch 1) lands on the five tabs; lines and vehicles are only searched, not published
    @Test
    @Config(application = Host.ShipperBranch.class)
    public void shipperBranch() throws Exception {
        host.register("13900000203", "pw0203", "张三", "2541010");
        Activity main = main("13900000203", "pw0203");
        View lines = tab(main, R.id.btn_line_page, LineListFragment.class);
        assertEquals(View.GONE, lines.findViewById(R.id.btn_add_activity).getVisibility());
        View vehicles = tab(main, R.id.btn_vehicle_page, VehicleListFragment.class);
        assertEquals(View.GONE, vehicles.findViewById(R.id.btn_add_activity).getVisibility());
        assertEquals(VehicleSearchActivity.class.getName(), header(main, vehicles, R.id.btn_search_activity));
    }

    // a natural-person carrier (branch 3) lands on the five tabs; it adds vehicles but publishes no lines
    @Test
    @Config(application = Host.NaturalCarrierBranch.class)
    public void naturalCarrierBranch() throws Exception {
        host.register("13900000204", "pw0204", "赵六", "2541020");
        Activity main = main("13900000204", "pw0204");
        View lines = tab(main, R.id.btn_line_page, LineListFragment.class);
        assertEquals(View.GONE, lines.findViewById(R.id.btn_add_activity).getVisibility());
        View vehicles = tab(main, R.id.btn_vehicle_page, VehicleListFragment.class);
        assertEquals(VehicleAddActivity.class.getName(), header(main, vehicles, R.id.btn_add_activity));
    }

    private Activity main(String mobile, String password) throws Exception {
        Activity main = main(host, mobile, password);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        return main;
    }

    /**
     * Logs in from the launcher and returns the main screen: on branches 1-3 it opens the prompt to certify on top, and
     * the user goes back from it.
     */
    static Activity main(Host host, String mobile, String password) throws Exception {
        Activity prompt = host.login(mobile, password);
        Activity main = NiuApplication.getInstance().getMainActivity();
        if (prompt != main) {
            Host.press(prompt.findViewById(R.id.btn_back_activity));
            assertTrue(prompt.isFinishing());
        }
        return main;
    }

    /** Presses a tab and returns the page it shows. */
    private static View tab(Activity main, int button, Class<? extends Fragment> page) throws Exception {
        Host.press(main.findViewById(button));
        Host.settle();
        assertEquals(page, page(main).getClass());
        return page(main).getView();
    }

    private static Fragment page(Activity main) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().isShown()) return f;
        }
        return null;
    }

    /** Presses a header action of the page; returns the screen it opens. */
    private static String header(Activity main, View page, int button) {
        Host.press(page.findViewById(button));
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }
}
