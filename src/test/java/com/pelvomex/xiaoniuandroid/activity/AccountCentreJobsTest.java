package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.widgets.MyQrodeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A8–A14: real-name, personal certification, user centre, profile, log out, settings, business card. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountCentreJobsTest {

    private static final String MOBILE = "13800003001";
    private static final String ID = "440306199003071232";
    private static final String REQUIRED = "请输入必要的信息，并确保内容格式的正确性";

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = Host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    // A10: the user centre shows name, role, mobile and the real-name link (in grey)
    @Test
    public void userCentreShowsProfile() throws Exception {
        Activity uc = mine(logIn(), R.id.btn_activity_uc);
        assertEquals("张三", text(uc, R.id.Name));
        assertEquals("货主", text(uc, R.id.roleDesc));
        assertEquals(MOBILE, ((NiuItem) uc.findViewById(R.id.Mobile)).getContentText());
        NiuItem id = (NiuItem) uc.findViewById(R.id.IDNumber);
        assertEquals("申请实名认证", id.getExtContentText());
        assertEquals(uc.getResources().getColor(R.color.g3), ((TextView) id._extContent).getCurrentTextColor());
    }

    // A8: real-name from the user centre needs the ID number and both ID photos; once sent the centre shows it certified
    @Test
    public void realNameVerification() throws Exception {
        Activity uc = mine(logIn(), R.id.btn_activity_uc);
        uc.findViewById(R.id.IDNumber).performClick();
        Activity real = host.follow(uc);
        real.findViewById(R.id.btnConfirm).performClick();
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());

        ((NiuItem) real.findViewById(R.id.IDNumber)).setEditContent(ID);
        pick(real, real.findViewById(R.id.IDCardFrontPhoto));
        pick(real, real.findViewById(R.id.IDCardBackPhoto));
        real.findViewById(R.id.btnConfirm).performClick();
        host.follow(real);
        press(android.R.id.button1);
        returnTo(uc, real);
        NiuItem row = (NiuItem) uc.findViewById(R.id.IDNumber);
        assertEquals(ID, row.getContentText());
        assertEquals("已认证", row.getExtContentText());
    }

    // A9: personal certification ("join a company later"): head, ID photos, name and ID number; log in again certified
    @Test
    public void personalCertification() throws Exception {
        Activity join = host.open(new Intent(logIn(), NewUserCenterJoinCompangActivity.class));
        join.findViewById(R.id.btnLater).performClick();
        Activity auth = host.follow(join);
        auth.findViewById(R.id.btnGo).performClick();
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());

        ((NiuItem) auth.findViewById(R.id.niDriverName)).setEditContent("张三");
        ((NiuItem) auth.findViewById(R.id.niDriverIdNumber)).setEditContent(ID);
        pick(auth, auth.findViewById(R.id.headerRl));
        GridView photos = (GridView) auth.findViewById(R.id.picList);
        pick(auth, photos.getChildAt(0).findViewById(R.id.rl));
        pick(auth, photos.getChildAt(1).findViewById(R.id.rl));
        auth.findViewById(R.id.btnGo).performClick();
        host.follow(auth);
        assertEquals("您已提交认证请重新登录", dialogText());
        press(android.R.id.button1);
        Activity main = logIn(host.follow(auth));
        main.findViewById(R.id.btn_mine_page).performClick();
        Host.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.vipImg).getVisibility());
    }

    // A11: edit the profile: a malformed ID number is refused; a new name is saved and shown in the user centre
    @Test
    public void editProfile() throws Exception {
        Activity uc = mine(logIn(), R.id.btn_activity_uc);
        uc.findViewById(R.id.btn_edit_activity).performClick();
        Activity edit = host.follow(uc);
        ((NiuItem) edit.findViewById(R.id.IDNumber)).setEditContent("123");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());

        ((NiuItem) edit.findViewById(R.id.IDNumber)).setEditContent("");
        ((NiuItem) edit.findViewById(R.id.UserName)).setEditContent("张三丰");
        edit.findViewById(R.id.btnSave).performClick();
        host.follow(edit);
        returnTo(uc, edit);
        assertEquals("张三丰", text(uc, R.id.Name));
    }

    // A12: log out from the user centre: the login screen shows, and the next start asks to log in again
    @Test
    public void logOut() throws Exception {
        Activity uc = mine(logIn(), R.id.btn_activity_uc);
        uc.findViewById(R.id.btnLogout).performClick();
        assertTrue(host.follow(uc) instanceof UserCenterLoginActivity);
        assertTrue(host.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get())
                instanceof UserCenterLoginActivity);
    }

    // A13: settings open the user's complaint/feedback page and the privacy policy page
    @Test
    public void settingsPages() throws Exception {
        Activity settings = mine(logIn(), R.id.btn_activity_setting);
        settings.findViewById(R.id.adviceItem).performClick();
        assertTrue(url(host.follow(settings)).endsWith("/complaint/manage/"
                + NiuApplication.getInstance().getUserInfo().getUserID()));
        settings.findViewById(R.id.secretItem).performClick();
        Activity privacy = host.follow(settings);
        assertEquals("隐私权政策", text(privacy, R.id.activity_title));
        assertTrue(url(privacy).endsWith("agreementType=4360020"));
    }

    // A14: the business card shows name, role, mobile and the user's QR code; the mine header's QR icon shows it too
    @Test
    public void businessCardAndQrCode() throws Exception {
        Activity main = logIn();
        Activity card = mine(main, R.id.ll_card);
        assertEquals("张三", text(card, R.id.Name));
        assertEquals("货主", text(card, R.id.roleDesc));
        assertEquals(MOBILE, text(card, R.id.tv_mobile));
        ImageView code = (ImageView) card.findViewById(R.id.iv_show);
        for (int i = 0; i < 5 && code.getDrawable() == null; i++) {
            Host.settle();
        }
        assertNotNull(code.getDrawable());

        main.findViewById(R.id.iv_qr_code).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof MyQrodeDialog && qr.isShowing());
    }

    /** Registers a shipper and logs in from the launcher; returns the main screen. */
    private Activity logIn() throws Exception {
        host.register(MOBILE, "secret1", "张三", "2541010");
        return host.login(MOBILE, "secret1");
    }

    /** Logs in on the login screen shown; returns the screen the app ends on. */
    private Activity logIn(Activity login) throws Exception {
        ((EditText) login.findViewById(R.id.Mobile)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.Password)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        return host.follow(login);
    }

    /** Opens an entry of the mine tab. */
    private Activity mine(Activity main, int entry) throws Exception {
        main.findViewById(R.id.btn_mine_page).performClick();
        Host.settle();
        main.findViewById(entry).performClick();
        return host.follow(main);
    }

    /** Picks a photo for an image item as the user does (menu, album); the album's answer is stood in for. */
    private static void pick(Activity screen, View item) throws Exception {
        item.performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        if (menu != null && menu.isShowing()) {
            shadowOf(menu).clickOnItem(1);
        }
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NiuImagerActivity.class.getName(), picker.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", photo.getPath()));
        Host.settle();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnTo(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.news_webview)).getLastLoadedUrl();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textv_content)).getText().toString();
    }

    private static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }
}
