package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** I1-I3: the fleet — vehicle teams, their detail, the fleet tabs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FleetJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = Host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    // I1: add a team from the fleet list, see it listed, delete it with a long press
    @Test
    public void addListAndDeleteTeam() throws Exception {
        host.register("13800000011", "secret1", "李四", "2541020");
        Activity main = host.login("13800000011", "secret1");
        main.findViewById(R.id.btn_mine_page).performClick();
        Host.settle();
        Activity list = tap(main, R.id.btn_activity_fleet);
        assertTrue(list.getClass().getName(), list instanceof VehicleTeamListActivity);

        Activity add = tap(list, R.id.btn_add_activity);
        assertTrue(add.getClass().getName(), add instanceof VehicleTeamAddActivity);
        ((NiuItem) add.findViewById(R.id.NiuTeamName)).setEditContent("一车队");
        pick(add, R.id.NiuRelationType, 0);
        pick(add, R.id.NiuTeamManagerName, 0);
        add.findViewById(R.id.btnSave).performClick();
        Host.settle();
        assertTrue(add.isFinishing());
        back(list, add);

        ListView rows = list.findViewById(R.id.listview);
        assertEquals("一车队 负责人 李四｜司机 0｜载具 0", row(rows, 1));

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.settle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.settle();
        assertEquals(2, rows.getAdapter().getCount());
        System.out.println("ROW1=" + row(rows, 1));
    }

    private Activity tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return host.follow(a);
    }

    /** Opens the picker behind the item, chooses row pos and hands the choice back. */
    private void pick(Activity a, int id, int pos) throws Exception {
        Activity dict = tap(a, id);
        ListView lv = dict.findViewById(R.id.listView);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        back(a, dict);
    }

    private Activity back(Activity parent, Activity child) throws Exception {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return host.follow(parent);
    }

    private static String row(ListView list, int pos) {
        StringBuilder sb = new StringBuilder();
        texts(list.getAdapter().getView(pos, null, list), sb);
        return sb.toString().trim();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(' ').append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
