package com.pelvomex.xiaoniuandroid.activity;

import static com.pelvomex.xiaoniuandroid.activity.ContactJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.model.LocalAddressInfo;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** The shared pickers, photos, web pages and the WeChat answer. (Dialling is checked in ContactJobsTest and MessageJobsTest.) */
public class PickerJobsTest extends JobsTest {

    // province, city and district are picked level by level (the tabs of the levels reached can be tapped again); "全国" answers at once
    @Test
    public void pickCity() throws Exception {
        NiuApplication.getInstance().initDB();
        Activity picker = host.open(city(3, false));
        pick(picker, "浙江省");
        pick(picker, "杭州市");
        assertTrue(picker.findViewById(R.id.radioCityTwo).isEnabled() && picker.findViewById(R.id.radioCityThree).isEnabled());
        pick(picker, "西湖区");
        assertTrue(picker.isFinishing());
        assertEquals("330106", shadowOf(picker).getResultIntent().getStringExtra("CITY_CODE"));
        assertEquals("浙江省,杭州市,西湖区", shadowOf(picker).getResultIntent().getStringExtra("CITES_NAME"));

        picker = host.open(city(2, true));
        pick(picker, picker.getString(R.string.button_nationwide));
        assertEquals(CitySelectorActivity.ALLCODE, shadowOf(picker).getResultIntent().getStringExtra("CITY_CODE"));
        assertEquals(picker.getString(R.string.button_nationwide), shadowOf(picker).getResultIntent().getStringExtra("CITES_NAME"));
    }

    // a multiple choice from the local dictionary starts from the earlier choice and keeps "不需要回单" apart; a single choice from the server's list answers at once
    @Test
    @SuppressWarnings("unchecked")
    public void pickDictionaryItems() throws Exception {
        host.register("13900000131", "pw0131", "李雷", "2541020");
        host.login("13900000131", "pw0131");
        Activity picker = host.open(dict(false, "pod_type").putExtra("HIS_DICT_IDS", "2001000,2001010"));
        ListView list = picker.findViewById(R.id.listView);
        assertTrue(list.isItemChecked(0) && list.isItemChecked(1));
        Host.pressRow(list, 3);
        assertFalse(list.isItemChecked(0) || list.isItemChecked(1));
        Host.press(picker.findViewById(R.id.btn_ok_activity));
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(picker).getResultCode());
        ArrayList<HashMap<String, Object>> checked = (ArrayList<HashMap<String, Object>>)
                shadowOf(picker).getResultIntent().getSerializableExtra("DICT_CHECKED_ITEM");
        assertEquals(1, checked.size());
        assertEquals("不需要回单", checked.get(0).get("dict_name"));

        picker = host.open(dict(true, "principal"));
        list = picker.findViewById(R.id.listView);
        Host.pressRow(list, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        HashMap<String, Object> one = (HashMap<String, Object>) shadowOf(picker).getResultIntent().getSerializableExtra("DICT_CHECKED_ITEM");
        assertEquals("李雷", one.get("dict_name"));
        assertEquals(NiuApplication.getInstance().getCurrentUserID(), one.get("dict_code"));
    }

    // a photo taken in a chat is scaled, saved and sent as an image message
    @Test
    public void takePhotoInChat() throws Exception {
        String b = ContactJobsTest.id(host.register("13900000142", "pw0142", "王芳", "2541030"));
        host.register("13900000141", "pw0141", "李雷", "2541010");
        host.login("13900000141", "pw0141");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity chat = host.open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userName", "王芳").putExtra("userId", b));
        Host.press(chat.findViewById(R.id.btn_chat_picture));
        Intent toImager = shadowOf(chat).getNextStartedActivity();
        // the user once refused the camera: the imager explains in the app's own dialog, and the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Activity imager = Robolectric.buildActivity(NiuImagerActivity.class, toImager).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof NiuDialog && ask.isShowing());
        Host.press(ask.findViewById(android.R.id.button1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(imager).getLastRequestedPermission();
        imager.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        Intent toCamera = shadowOf(imager).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        // the camera (a device) writes its picture where it was told to
        try (FileOutputStream out = new FileOutputStream(toCamera.getStringExtra("output"))) {
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(imager).receiveResult(toCamera, Activity.RESULT_OK, new Intent());
        assertTrue(imager.isFinishing());
        shadowOf(chat).receiveResult(toImager, Activity.RESULT_OK, shadowOf(imager).getResultIntent());
        Host.settle();
        ListView lines = chat.findViewById(R.id.chat_list);
        assertEquals(1, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals(View.VISIBLE, line.findViewById(R.id.iv_chat_image).getVisibility());
        assertEquals(View.GONE, line.findViewById(R.id.tv_chat_content).getVisibility());
    }

    // an address is typed or picked from the history of that side of the form (newest first), with its city
    @Test
    public void pickAddressFromHistory() throws Exception {
        NiuApplication.getInstance().initDB();
        Utils.addAddressToLocal("330106", "杭州市西湖区", "文三路1号", "2");
        Thread.sleep(20); // the next address is saved later (the history is keyed by the wall clock's milliseconds)
        Utils.addAddressToLocal("320100", "南京市", "中山路2号", "2");
        Utils.addAddressToLocal("310100", "上海市", "世纪大道3号", "1");
        Activity picker = host.open(new Intent(RuntimeEnvironment.getApplication(), LocalDataActivity.class)
                .putExtra("address", "").putExtra("from", "2"));
        ListView list = picker.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("南京市中山路2号", text(list.getAdapter().getView(0, null, list), R.id.localaddress_tv));
        ((EditText) picker.findViewById(R.id.edit)).setText("文三");
        assertEquals(1, list.getAdapter().getCount());
        Host.settle();
        Host.pressRow(list, 0);
        Host.press(picker.findViewById(R.id.btn_ok_activity));
        LocalAddressInfo address = (LocalAddressInfo) shadowOf(picker).getResultIntent().getSerializableExtra("LocalAddressInfo");
        assertEquals("330106", address.getCityCode());
        assertEquals("文三路1号", address.getAddress());
    }

    // the settings open the privacy policy page under its name, and the complaint page under the page's own title
    @Test
    public void webPages() throws Exception {
        host.register("13900000151", "pw0151", "李雷", "2541010");
        Activity main = host.login("13900000151", "pw0151");
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        Host.press(main.findViewById(R.id.btn_activity_setting));
        Activity settings = host.follow(main);
        Host.press(settings.findViewById(R.id.secretItem));
        Activity page = host.follow(settings);
        assertEquals("隐私权政策", text(page, R.id.activity_title));
        WebView web = page.findViewById(R.id.news_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("agreementType=4360020"));

        Host.press(settings.findViewById(R.id.adviceItem));
        page = host.follow(settings);
        web = page.findViewById(R.id.news_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/complaint/manage/" + NiuApplication.getInstance().getCurrentUserID()));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "投诉建议");
        assertEquals("投诉建议", text(page, R.id.activity_title));
    }

    // WeChat's answer to a share is told to the user and the screen closes
    @Test
    public void weChatShareAnswer() throws Exception {
        Activity answer = host.open(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0));
        assertEquals(answer.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
        answer = host.open(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2));
        assertEquals(answer.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
    }

    /** The picker as NiuApplication.getCity opens it. */
    private static Intent city(int level, boolean all) {
        return new Intent(RuntimeEnvironment.getApplication(), CitySelectorActivity.class)
                .putExtra("CITY_LEVEL", level).putExtra("IS_ALL", all);
    }

    /** The picker as NiuApplication.getDictSelectedItem opens it. */
    private static Intent dict(boolean single, String module) {
        return new Intent(RuntimeEnvironment.getApplication(), DictSelectorActivity.class)
                .putExtra("SINGLE_CHOICE", single).putExtra("DICT_MODULE", module);
    }

    /** Taps the row of this name in the city list shown. */
    @SuppressWarnings("unchecked")
    private static void pick(Activity picker, String name) throws Exception {
        AdapterView<?> list = (AdapterView<?>) ((ViewGroup) picker.findViewById(R.id.city_fragment_container)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((HashMap<String, String>) list.getAdapter().getItem(i)).get("dict_name"))) {
                Host.pressRow(list, i);
                Host.settle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
