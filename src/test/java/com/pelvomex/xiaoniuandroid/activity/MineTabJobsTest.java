package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The mine tab of each branch: the tiles its code handles are there and open their screens; tiles nothing wires are gone. */
public class MineTabJobsTest extends JobsTest {

    // branch 4: the centre tile opens the company's centres; the account and invoice tiles, which nothing wires, are gone
    @Test
    public void worldMineTab() throws Exception {
        Activity main = mine("13900000031", "2541020", MainWorldActivity.class);
        assertFalse(shown(main.findViewById(R.id.btn_activity_account)));
        assertFalse(shown(main.findViewById(R.id.btn_activity_fp)));
        Host.press(main.findViewById(R.id.btn_activity_centre));
        Activity centres = host.follow(main);
        assertTrue(centres.getClass().getName(), centres instanceof CentreListActivity);
    }

    // branch 2 (carrier): the message tile opens the message list; the fleet tile, which branch 2 does not wire, is gone
    @Test
    @Config(application = Host.CarrierBranch.class)
    public void carrierMineTab() throws Exception {
        Activity main = mine("13900000032", "2541020", MainActivity.class);
        assertTrue(shown(main.findViewById(R.id.btn_activity_vehicle)));
        assertFalse(shown(main.findViewById(R.id.btn_activity_fleet)));
        Host.press(main.findViewById(R.id.btn_activity_message));
        Activity messages = host.follow(main);
        assertTrue(messages.getClass().getName(), messages instanceof MessageListActivity);
    }

    /** Registers and logs in from the launcher, waits for the main screen and opens its mine tab. */
    private Activity mine(String mobile, String companyType, Class<?> mainScreen) throws Exception {
        host.register(mobile, "pw" + mobile.substring(7), "钱经理", companyType);
        Activity main = BranchJobsTest.main(host, mobile, "pw" + mobile.substring(7));
        assertTrue(main.getClass().getName(), mainScreen.isInstance(main));
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        return main;
    }

    private static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
