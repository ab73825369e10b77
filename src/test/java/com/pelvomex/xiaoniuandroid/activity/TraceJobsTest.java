package com.pelvomex.xiaoniuandroid.activity;

import static com.pelvomex.xiaoniuandroid.activity.DispatchJobsTest.content;
import static com.pelvomex.xiaoniuandroid.activity.DispatchJobsTest.id;
import static com.pelvomex.xiaoniuandroid.activity.DispatchJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.services.NiuServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Where the waybill and the vehicle are, as the app shows it without the map renderer or AMap's servers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TraceJobsTest {

    /** The same company, vehicle, driver and shipper's orders as the dispatch jobs. */
    private final DispatchJobsTest fleet = new DispatchJobsTest();

    @Before
    public void setUp() throws Exception {
        fleet.startHost();
        fleet.setUp();
    }

    @After
    public void tearDown() {
        fleet.stopHost();
    }

    // track a departed waybill from its detail: the timeline, the driver and vehicle, the map page's addresses
    @Test
    public void trace() throws Exception {
        JsonObject waybill = fleet.dispatch(fleet.order("钢材"));
        content(Host.call(607, Map.of("dispatchID", id(waybill), "deliveryDate", "2024-05-06 07:08:00")));
        Activity trace = fleet.click(fleet.detail(waybill), R.id.Trace);
        assertTrue(trace instanceof TraceDetailActivity);
        String shown = text(trace);
        assertTrue(shown, shown.contains("|已调度，车辆 沪A12345|"));
        assertTrue(shown.contains("|提货发车 上海市浦东路1号|2024-05-06 07:08:00|正在定位...|"));
        assertTrue(shown.contains("|到达签收 南京市中山路2号|"));
        assertTrue(shown.contains("|王师傅|13900000002|沪A12345 | 厢式车 | 20吨|"));

        Host.press(trace.findViewById(R.id.radioMap));
        Host.settle();
        assertTrue(text(trace), text(trace).contains("起点：上海市浦东路1号\n终点：南京市中山路2号"));
    }

    // the main screen starts the position service; a fix from the location SDK is reported and kept for the app
    @Test
    public void reportPosition() throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(fleet.main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        fleet.main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]); // the user allows them all
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NiuServices.class.getName(), started.getComponent().getClassName());
        NiuServices service = Robolectric.buildService(NiuServices.class, started).create().startCommand(0, 1).get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(121.47);
        fix.setLatitude(31.23);
        service.onLocationChanged(fix);
        Host.settle();
        assertEquals(121.47, NiuApplication.getInstance().getLongitude(), 1e-9);
        assertEquals(31.23, NiuApplication.getInstance().getLatitude(), 1e-9);
    }

    // the fuel station list (an orphan screen) asks for the stations near the kept position; none are on file
    @Test
    public void fuelStations() throws Exception {
        Activity stations = fleet.host.open(new Intent(RuntimeEnvironment.getApplication(), OilGasActivity.class));
        assertTrue(text(stations), text(stations).contains("没有找到匹配的数据"));
    }

    // the running-condition page (an orphan screen) shows the company's vehicle and loads its live page
    @Test
    public void runningCondition() throws Exception {
        Activity page = fleet.host.open(new Intent(RuntimeEnvironment.getApplication(), RunningConditionActivity.class));
        assertTrue(text(page), text(page).contains("沪A12345"));
        assertEquals(page.getString(R.string.running_condition_url) + "vehicleID=" + fleet.vehicleID,
                shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }
}
