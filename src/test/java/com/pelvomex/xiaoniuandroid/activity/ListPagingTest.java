package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuListBaseAdapter;
import com.pelvomex.xiaoniuandroid.databridge.VehicleTeamAdapter;
import com.pelvomex.xiaoniuandroid.model.VehicleTeamInfo;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A paged list (the vehicle teams) decides from each page whether more may follow, and refresh replaces what load-more appends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListPagingTest {

    @Test
    public void pageSizeDecidesTheFooter() {
        VehicleTeamListActivity activity = Robolectric.buildActivity(VehicleTeamListActivity.class).get();
        activity.mAdapter = new VehicleTeamAdapter();
        activity.mErrorLayout = new EmptyLayout(activity);

        activity.onLoadDataSuccess(page(0), "LOAD_NEW_DATA", "t0");
        assertEquals(NiuListBaseAdapter.STATE_EMPTY_ITEM, activity.mAdapter.getState());
        assertEquals(1, activity.mAdapter.getCount());

        activity.onLoadDataSuccess(page(20), "LOAD_NEW_DATA", "t1");
        assertEquals(NiuListBaseAdapter.STATE_LOAD_MORE, activity.mAdapter.getState());
        assertEquals(21, activity.mAdapter.getCount());

        activity.onLoadDataSuccess(page(7), "LOAD_HIS_DATA", "t2");
        assertEquals(NiuListBaseAdapter.STATE_NO_MORE, activity.mAdapter.getState());
        assertEquals(28, activity.mAdapter.getCount());
        TextView footer = (TextView) activity.mAdapter.getView(27, null, new ListView(activity))
                .findViewById(R.id.tv_footer);
        assertEquals(activity.getString(R.string.footer_type_not_more), footer.getText().toString());

        activity.onLoadDataSuccess(page(3), "LOAD_NEW_DATA", "t3");
        assertEquals(4, activity.mAdapter.getCount());
    }

    private static ArrayList<Object> page(int size) {
        ArrayList<Object> page = new ArrayList<Object>();
        for (int i = 0; i < size; i++) {
            page.add(new VehicleTeamInfo());
        }
        return page;
    }
}
