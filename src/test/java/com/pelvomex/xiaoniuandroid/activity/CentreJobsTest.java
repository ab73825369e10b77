package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.model.CentreAbstractInfo;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The company's centres (stations): list, search, pick, add, view and edit. */
public class CentreJobsTest extends JobsTest {

    @Before
    public void setUp() throws Exception {
        host.register("13900000011", "pw0011", "孙经理", "2541020");
        Activity main = host.login("13900000011", "pw0011");
        for (int i = 0; i < 5 && !(main instanceof MainWorldActivity); i++) {
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            main = host.follow(main);
        }
    }

    // the centre list shows the company's centres, a search by name narrows it, and the selector returns the centre picked
    @Test
    public void listSearchAndPickCentres() throws Exception {
        for (String name : new String[]{"浦东网点", "静安网点"}) {
            Host.call(701, Map.of("centreName", name, "addressInfo", Map.of("cityCode", "310100", "cityShortName", "上海", "address", "1号"),
                    "linkmanInfo", Map.of("name", "周强", "mobile", "13900000012")));
        }
        Activity list = host.open(new Intent(RuntimeEnvironment.getApplication(), CentreListActivity.class));
        assertEquals(Arrays.asList("静安网点", "浦东网点"), names(list, 2));
        Host.press(list.findViewById(R.id.btn_search_activity));
        Activity search = host.follow(list);
        ((NiuItem) search.findViewById(R.id.CentreName)).setEditContent("浦东");
        Host.press(search.findViewById(R.id.btnCommit));
        back(list, search);
        assertEquals(Arrays.asList("浦东网点"), names(list, 1));

        Activity selector = host.open(new Intent(RuntimeEnvironment.getApplication(), CentreSelectorActivity.class));
        ListView rows = selector.findViewById(R.id.listView);
        await(() -> rows.getChildCount() == 2);
        ((SearchView) selector.findViewById(R.id.search_view)).setQuery("静安", false);
        await(() -> rows.getChildCount() == 1);
        Host.pressRow(rows, 0);
        assertEquals("静安网点", ((CentreAbstractInfo) shadowOf(selector).getResultIntent().getSerializableExtra("CENTRE")).getCentreName());
    }

    // a centre is added from the list (no description), opened from it and edited; the detail shows what was saved
    @Test
    public void addViewAndEditCentre() throws Exception {
        Activity list = host.open(new Intent(RuntimeEnvironment.getApplication(), CentreListActivity.class));
        Host.press(list.findViewById(R.id.btn_add_activity));
        Activity add = host.follow(list);
        ((NiuItem) add.findViewById(R.id.niAddCentreName)).setEditContent("浦东网点");
        Host.press(add.findViewById(R.id.niAddCentreType));
        answer(add, new Intent().putExtra("DICT_CHECKED_ITEM", dict("1", "营业部")));
        Host.press(add.findViewById(R.id.niAddCentreBizInfo));
        answer(add, new Intent().putExtra("DICT_CHECKED_ITEM", new ArrayList<>(Arrays.asList(dict("11", "整车"), dict("12", "零担")))));
        Host.press(add.findViewById(R.id.niAddCentreCity));
        answer(add, new Intent().putExtra("CITY_CODE", "310115").putExtra("CITES_NAME", "上海浦东新区"));
        ((NiuItem) add.findViewById(R.id.niAddCentreAddress)).setEditContent("张杨路88号");
        ((NiuItem) add.findViewById(R.id.niAddCentreContacts)).setEditContent("周强");
        ((NiuItem) add.findViewById(R.id.niAddCentreMobile)).setEditContent("13900000012");
        Host.press(add.findViewById(R.id.btn_save_activity));
        await(add::isFinishing);
        back(list, add);
        assertEquals(Arrays.asList("浦东网点"), names(list, 1));

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.centre_list)).getRefreshableView();
        Host.pressRow(rows, 1);
        Activity detail = host.follow(list);
        await(() -> detail.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertEquals("营业部", content(detail, R.id.niCentreType));
        assertEquals("整车 | 零担", content(detail, R.id.niCentreBizInfo));
        assertEquals("周强", content(detail, R.id.niCentreName));
        assertTrue(content(detail, R.id.niCentreAddress), content(detail, R.id.niCentreAddress).endsWith("张杨路88号"));

        Host.press(detail.findViewById(R.id.btn_edit_activity));
        Activity edit = host.follow(detail);
        assertEquals("张杨路88号", ((NiuItem) edit.findViewById(R.id.niAddCentreAddress)).getEditContent());
        assertEquals("", ((NiuItem) edit.findViewById(R.id.niAddCentreDesc)).getEditContent());
        ((NiuItem) edit.findViewById(R.id.niAddCentreDesc)).setEditContent("周日休息");
        Host.press(edit.findViewById(R.id.btn_save_activity));
        await(edit::isFinishing);
        back(detail, edit);
        await(() -> detail.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertEquals("周日休息", ((TextView) detail.findViewById(R.id.tvCentreDesc)).getText().toString());
        assertEquals("营业部", content(detail, R.id.niCentreType));
    }

    /** The names the centre list shows once it has this many rows. */
    private static List<String> names(Activity list, int rows) throws Exception {
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.centre_list)).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        await(() -> adapter.getCount() == rows);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, view).findViewById(R.id.centreName)).getText().toString());
        }
        return names;
    }

    private static String content(Activity activity, int id) {
        return ((NiuItem) activity.findViewById(id)).getContentText();
    }

    private static HashMap<String, Object> dict(String id, String name) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("dict_id", id);
        item.put("dict_name", name);
        return item;
    }

    /** Lets app time pass until the app shows what the test waits for (a reply has come). */
    private static void await(BooleanSupplier shown) throws Exception {
        for (int i = 0; i < 20 && !shown.getAsBoolean(); i++) {
            Host.settle();
        }
    }

    /** The screen the caller opened for a result (dictionary, city) gives back this answer. */
    private static void answer(Activity caller, Intent data) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    /** A screen this one opened for a result closed: its result reaches this one. */
    private static void back(Activity caller, Activity opened) throws Exception {
        assertTrue(opened.isFinishing());
        shadowOf(caller).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        Host.settle();
    }
}
