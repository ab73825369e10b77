package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.model.VehicleInfo2;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/** Vehicles — the public list, my vehicles, adding/editing, the detail, certification photos, empty-vehicle reports. */
public class VehicleJobsTest extends JobsTest {

    private FleetSteps user;

    @Before
    public void setUp() throws Exception {
        user = new FleetSteps(host);
    }

    // add a vehicle from my vehicles with its team, type and photos; a bad plate is refused
    @Test
    public void addVehicle() throws Exception {
        Activity main = user.mine("13800000021", "王五", "2541020");
        Host.call(1402, Map.of("teamName", "一车队", "relationType", 1));
        Activity teams = user.tap(main, R.id.btn_activity_fleet);
        Activity mine = user.tap(teams, R.id.btn_activity_vehicle);
        Activity add = user.tap(mine, R.id.btn_add_activity);
        assertTrue(add.getClass().getName(), add instanceof VehicleAddActivity);

        Host.press(add.findViewById(R.id.btn_save_activity));
        Host.settle();
        assertFalse(add.findViewById(R.id.progress_bar).isShown());
        ((NiuItem) add.findViewById(R.id.niVehicleNumber)).setEditContent("浙A1234");
        Host.press(add.findViewById(R.id.btn_save_activity));
        Host.settle();
        assertFalse(add.isFinishing());
        assertEquals("请检查输入的车牌是否正确", ShadowToast.getTextOfLatestToast());

        ((NiuItem) add.findViewById(R.id.niVehicleNumber)).setEditContent("浙A12345");
        Activity teamPicker = user.tap(add, R.id.niTransportName);
        FleetSteps.click(teamPicker.findViewById(R.id.listview), 0);
        user.back(add, teamPicker);
        user.pick(add, R.id.niCarType, 2);
        GridView photos = add.findViewById(R.id.picList);
        user.photo(add, photos.getChildAt(0).findViewById(R.id.rl));
        user.photo(add, photos.getChildAt(5).findViewById(R.id.rl));
        Host.press(add.findViewById(R.id.btn_save_activity));
        Host.settle();
        assertTrue(add.isFinishing());
        user.back(mine, add);

        ListView rows = FleetSteps.list(mine, R.id.vehicle_list);
        assertEquals("浙A12345 厢式车 任意方向 空载", FleetSteps.text(rows, 1));
        Activity detail = user.row(mine, rows, 1);
        assertEquals("一车队 厢式车", FleetSteps.ext(detail, R.id.arrTeamID) + " " + FleetSteps.ext(detail, R.id.typeID));
        Activity edit = user.tap(detail, R.id.btnModify);
        GridView tiles = edit.findViewById(R.id.picList);
        assertEquals("行驶证", FleetSteps.text(tiles.getChildAt(0)));
        assertEquals("+ 登记证书", FleetSteps.text(tiles.getChildAt(4)));
        assertEquals("检验合格证", FleetSteps.text(tiles.getChildAt(5)));
    }

    // the detail shows the certificates in their order and switches order-taking off
    @Test
    public void vehicleDetail() throws Exception {
        Activity main = user.mine("13800000022", "赵六", "2541020");
        String id = FleetSteps.vehicle("浙B54321", "driveringLicensePhotoID", "inspectionCertificateID");
        String inspection = Host.call(404, Map.of("vehicleID", id)).getAsJsonObject("body").getAsJsonObject("content")
                .getAsJsonObject("vehicleInfo").getAsJsonObject("vehicleArchivesInfo").get("inspectionCertificateUrl").getAsString();
        Activity mine = myVehicles(main);
        ListView rows = FleetSteps.list(mine, R.id.vehicle_list);
        Activity detail = user.row(mine, rows, 1);
        assertEquals("浙B54321", ((TextView) detail.findViewById(R.id.vehicleCode)).getText().toString());

        Host.press(detail.findViewById(R.id.inspectionCertificateID));
        Intent shown = shadowOf(detail).getNextStartedActivity();
        ArrayList<String> images = shown.getStringArrayListExtra("BigImgUrlList");
        assertEquals(inspection, images.get(shown.getIntExtra("BigImgUrlID", -1)));

        assertEquals("正在接单中", ((TextView) detail.findViewById(R.id.vehicleStatusDesc)).getText().toString());
        Host.press(detail.findViewById(R.id.vehicleStatusBtn));
        Host.settle();
        Host.press(detail.findViewById(R.id.btn_back_activity));
        user.back(mine, detail);
        assertEquals("浙B54321 任意方向 满载", FleetSteps.text(rows, 1));
    }

    // the public list shows other companies' vehicles that take orders; the search narrows it by car type
    @Test
    public void findVehicles() throws Exception {
        JsonObject other = host.register("13800000023", "secret1", "孙八", "2541020");
        NiuApplication.getInstance().setServiceToken(other.getAsJsonObject("header").get("token").getAsString());
        FleetSteps.vehicle("浙C10001");
        Host.call(401, Map.of("carInfo", Map.of("vehicleCode", "浙C10002", "typeID", "1061020")));
        String busy = FleetSteps.vehicle("浙C10003");
        Host.call(406, Map.of("vehicleID", busy, "isFree", false));
        user.mine("13800000024", "周九", "2541020");

        Activity list = host.open(new Intent(RuntimeEnvironment.getApplication(), VehicleListActivity.class));
        ListView rows = FleetSteps.list(list, R.id.vehicle_list);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("浙C10002 厢式车 任意方向 空载", FleetSteps.text(rows, 1));
        assertEquals("浙C10001 任意方向 空载", FleetSteps.text(rows, 2));

        Activity search = user.tap(list, R.id.btn_search_activity);
        user.pick(search, R.id.VehicleMode, 0);
        user.pick(search, R.id.CarType, 2);
        Host.press(search.findViewById(R.id.btnCommit));
        user.back(list, search);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("浙C10002 厢式车 任意方向 空载", FleetSteps.text(rows, 1));
    }

    // my vehicles are listed and one is deleted with a long press, here by a driver (vehicle list Q070090, delete Q070120)
    @Test
    public void deleteMyVehicle() throws Exception {
        Activity main = user.mine("13800000025", "吴十", "2541030");
        FleetSteps.vehicle("浙D20001");
        FleetSteps.vehicle("浙D20002");
        Activity mine = myVehicles(main);
        ListView rows = FleetSteps.list(mine, R.id.vehicle_list);
        assertEquals("浙D20002 任意方向 空载", FleetSteps.text(rows, 1));
        assertEquals("浙D20001 任意方向 空载", FleetSteps.text(rows, 2));

        Host.longPressRow(rows, 1);
        FleetSteps.ok();
        FleetSteps.ok();
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("浙D20001 任意方向 空载", FleetSteps.text(rows, 1));
    }

    // certification photos are required, then uploaded; the vehicle then waits for review
    @Test
    public void certifyVehicle() throws Exception {
        user.mine("13800000027", "郑一", "2541020");
        String id = FleetSteps.vehicle("浙E30001");
        Activity auth = host.open(new Intent(RuntimeEnvironment.getApplication(), VehicleBizAuthActivity.class)
                .putExtra("VehicleInfo", vehicleInfo(id)));
        Host.press(auth.findViewById(R.id.btnBizAuth));
        assertTrue(FleetSteps.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("认证图片不能为空!"));
        FleetSteps.ok();

        user.photo(auth, auth.findViewById(R.id.VehicleLicenseImg));
        user.photo(auth, auth.findViewById(R.id.VehicleFrontImg));
        Host.press(auth.findViewById(R.id.btnBizAuth));
        Host.settle();
        FleetSteps.ok();
        assertTrue(auth.isFinishing());

        Activity again = host.open(new Intent(RuntimeEnvironment.getApplication(), VehicleBizAuthActivity.class)
                .putExtra("VehicleInfo", vehicleInfo(id)));
        assertFalse(again.findViewById(R.id.btnBizAuth).isEnabled());
        assertEquals("我们将尽快完成审核,请稍候", ((TextView) again.findViewById(R.id.btnBizAuth)).getText().toString());
    }

    // report an empty vehicle from its detail, cancel it, then report it again by changing it
    @Test
    public void emptyVehicleReport() throws Exception {
        user.mine("13800000028", "冯二", "2541020");
        Activity detail = host.open(new Intent(RuntimeEnvironment.getApplication(), VehicleDetailActivity.class)
                .putExtra("vehicleID", FleetSteps.vehicle("浙F40001")));
        Activity report = user.tap(detail, R.id.btnCarReport);
        Activity add = user.tap(report, R.id.btn_add_activity);
        Host.press(add.findViewById(R.id.btnCarReport));
        Host.settle();
        assertFalse(add.isFinishing());

        user.city(add, R.id.departureAddress, 10, 0, 2);
        user.city(add, R.id.destinationAddress, 10, 1, 0);
        ((NiuItem) add.findViewById(R.id.tonnage)).setEditContent("12");
        Host.press(add.findViewById(R.id.btnCarReport));
        Host.settle();
        user.back(report, add);
        assertEquals("浙F40001 排队中 浙江省杭州市西湖区~浙江省宁波市海曙区", FleetSteps.text(report.findViewById(R.id.rlContent)));

        Activity shown = user.tap(report, R.id.rlContent);
        assertEquals("12", FleetSteps.ext(shown, R.id.tonnage));
        Host.press(shown.findViewById(R.id.btnCarReport));
        Host.settle();
        user.back(report, shown);
        assertEquals("浙F40001 已失效 浙江省杭州市西湖区~浙江省宁波市海曙区", FleetSteps.text(report.findViewById(R.id.rlContent)));

        shown = user.tap(report, R.id.rlContent);
        Activity edit = user.tap(shown, R.id.btn_ok_activity);
        ((NiuItem) edit.findViewById(R.id.tonnage)).setEditContent("8");
        Host.press(edit.findViewById(R.id.btnCarReport));
        Host.settle();
        user.back(shown, edit);
        assertEquals("8", FleetSteps.ext(shown, R.id.tonnage));
        Host.press(shown.findViewById(R.id.btn_back_activity));
        user.back(report, shown);
        assertEquals("浙F40001 排队中 浙江省杭州市西湖区~浙江省宁波市海曙区", FleetSteps.text(report.findViewById(R.id.rlContent)));
    }

    private Activity myVehicles(Activity main) throws Exception {
        return user.tap(user.tap(main, R.id.btn_activity_fleet), R.id.btn_activity_vehicle);
    }

    private static VehicleInfo2 vehicleInfo(String id) throws Exception {
        return Utils.getObjectFromJson(Host.call(404, Map.of("vehicleID", id)).getAsJsonObject("body")
                .getAsJsonObject("content").get("vehicleInfo"), VehicleInfo2.class);
    }
}
