package com.pelvomex.xiaoniuandroid.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What a user does on the fleet, vehicle and driver screens, for VehicleJobsTest, DriverJobsTest and FleetJobsTest. */
class FleetSteps {

    final Host host;

    FleetSteps(Host host) {
        this.host = host;
    }

    /** Registers and logs in; returns the main screen showing its "mine" tab. */
    Activity mine(String mobile, String name, String companyType) throws Exception {
        host.register(mobile, "secret1", name, companyType);
        Activity main = host.login(mobile, "secret1");
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        return main;
    }

    Activity tap(Activity a, int id) throws Exception {
        Host.press(a.findViewById(id));
        return host.follow(a);
    }

    /** Hands a finished screen's result back to the screen that started it, and follows where it leads. */
    Activity back(Activity parent, Activity child) throws Exception {
        result(parent, child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return host.follow(parent);
    }

    /** Hands a result to a screen that only reacts locally (a picker's choice). */
    static void result(Activity parent, Intent request, int code, Intent data) {
        shadowOf(parent).receiveResult(request, code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row pos of a list (header rows count) and follows where it leads. */
    Activity row(Activity a, AdapterView<?> list, int pos) throws Exception {
        click(list, pos);
        return host.follow(a);
    }

    /** Taps row pos of a list on a screen that only reacts locally. */
    static void click(AdapterView<?> list, int pos) {
        Host.pressRow(list, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a city, level by level (rows of province, city, district), in the city picker behind the item. */
    void city(Activity a, int id, int... rows) throws Exception {
        Activity picker = tap(a, id);
        for (int r : rows) {
            click((AdapterView<?>) ((ViewGroup) picker.findViewById(R.id.city_fragment_container)).getChildAt(0), r);
        }
        result(a, picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The rows of a pull-to-refresh list. */
    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Opens the picker behind the item, chooses row pos and hands the choice back. */
    void pick(Activity a, int id, int pos) throws Exception {
        Activity picker = tap(a, id);
        click(picker.findViewById(R.id.listView), pos);
        result(a, picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The value an item shows. */
    static String ext(Activity a, int id) {
        return ((NiuItem) a.findViewById(id)).getExtContentText();
    }

    /** Taps an entry of the pop-up menu the screen shows. */
    static void menu(Activity a, String entry) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        ArrayList<View> found = new ArrayList<View>();
        windows.get(windows.size() - 1).findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
        Host.press(found.get(0));
    }

    /** Presses the latest dialog's OK button. */
    static void ok() throws InterruptedException {
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        Host.settle();
    }

    /** Takes a photo for an image item: from the album when its menu offers one, else with the camera. */
    void photo(Activity form, View item) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog before = ShadowDialog.getLatestDialog();
        Host.press(item);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        if (menu != null && menu != before && menu.isShowing()) {
            Host.press(menu.findViewById(android.R.id.button2));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity imager = Robolectric.buildActivity(NiuImagerActivity.class, start).setup().get();
        Intent device = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File jpeg = device.hasExtra("output") ? new File(device.getStringExtra("output"))
                : File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        result(imager, device, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        result(form, start, shadowOf(imager).getResultCode(), shadowOf(imager).getResultIntent());
    }

    /** Setup: saves a vehicle of the logged-in user's company through the app's client, with a photo under each file key. */
    static String vehicle(String plate, String... photoKeys) throws Exception {
        NiuDataParser parser = new NiuDataParser(401);
        parser.setData("carInfo", Map.of("vehicleCode", plate));
        for (String key : photoKeys) {
            File jpeg = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(jpeg)) {
                out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            }
            parser.addAttachmentFile(new NiuFileInfo(key, jpeg.getPath(), 4));
        }
        Host.Reply reply = new Host.Reply();
        new NiuAsyncHttp(401, reply).doCommunicate(parser);
        for (int i = 0; i < 100 && reply.json == null; i++) Host.settle();
        return reply.json.getAsJsonObject("body").getAsJsonObject("content").get("vehicleID").getAsString();
    }

    /** The visible text of one row of a list, as the user reads it. */
    static String text(AdapterView<?> list, int pos) {
        return text(list.getAdapter().getView(pos, null, list));
    }

    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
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
