package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.widgets.MyQrodeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Real-name, personal certification, user centre, profile, log out, settings, business card. */
public class AccountCentreJobsTest extends JobsTest {

    private static final String MOBILE = "13800003001";
    private static final String ID = "440306199003071232";
    private static final String REQUIRED = "请输入必要的信息，并确保内容格式的正确性";

    // the user centre shows name, role, mobile and the real-name link (in grey)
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

    // real-name from the user centre needs the ID number and both ID photos; once sent the centre shows it certified
    @Test
    public void realNameVerification() throws Exception {
        Activity uc = mine(logIn(), R.id.btn_activity_uc);
        Host.press(uc.findViewById(R.id.IDNumber));
        Activity real = host.follow(uc);
        Host.press(real.findViewById(R.id.btnConfirm));
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());

        ((NiuItem) real.findViewById(R.id.IDNumber)).setEditContent(ID);
        pick(real, real.findViewById(R.id.IDCardFrontPhoto));
        pick(real, real.findViewById(R.id.IDCardBackPhoto));
        Host.press(real.findViewById(R.id.btnConfirm));
        host.follow(real);
        press(android.R.id.button1);
        returnTo(uc, real);
        NiuItem row = (NiuItem) uc.findViewById(R.id.IDNumber);
        assertEquals(ID, row.getContentText());
        assertEquals("已认证", row.getExtContentText());
    }

    // personal certification ("join a company later"): head, ID and bank card photos, name and ID number; log in again
    // certified
    @Test
    public void personalCertification() throws Exception {
        Activity join = host.open(new Intent(logIn(), NewUserCenterJoinCompangActivity.class));
        Host.press(join.findViewById(R.id.btnLater));
        Activity auth = host.follow(join);
        Host.press(auth.findViewById(R.id.btnGo));
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());

        ((NiuItem) auth.findViewById(R.id.niDriverName)).setEditContent("张三");
        ((NiuItem) auth.findViewById(R.id.niDriverIdNumber)).setEditContent(ID);
        pick(auth, auth.findViewById(R.id.headerRl));
        GridView photos = (GridView) auth.findViewById(R.id.picList);
        pick(auth, photos.getChildAt(0).findViewById(R.id.rl));
        pick(auth, photos.getChildAt(1).findViewById(R.id.rl));
        pick(auth, photos.getChildAt(2).findViewById(R.id.rl));
        Host.press(auth.findViewById(R.id.btnGo));
        host.follow(auth);
        assertEquals("您已提交认证请重新登录", dialogText());
        press(android.R.id.button1);
        Activity main = logIn(host.follow(auth));
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.vipImg).getVisibility());
        assertTrue(Host.call(113, Map.of()).toString().contains("bankCardFrontPhotoUrl"));
    }

    // edit the profile: a malformed ID number is refused; a new name is saved and shown in the user centre
    @Test
    public void editProfile() throws Exception {
        Activity uc = mine(logIn(), R.id.btn_activity_uc);
        Host.press(uc.findViewById(R.id.btn_edit_activity));
        Activity edit = host.follow(uc);
        ((NiuItem) edit.findViewById(R.id.IDNumber)).setEditContent("123");
        Host.press(edit.findViewById(R.id.btnSave));
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());

        ((NiuItem) edit.findViewById(R.id.IDNumber)).setEditContent("");
        ((NiuItem) edit.findViewById(R.id.UserName)).setEditContent("张三丰");
        Host.press(edit.findViewById(R.id.btnSave));
        host.follow(edit);
        returnTo(uc, edit);
        assertEquals("张三丰", text(uc, R.id.Name));
    }

    // log out from the user centre: the login screen shows, and the next start asks to log in again
    @Test
    public void logOut() throws Exception {
        Activity uc = mine(logIn(), R.id.btn_activity_uc);
        Host.press(uc.findViewById(R.id.btnLogout));
        assertTrue(host.follow(uc) instanceof UserCenterLoginActivity);
        assertTrue(host.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get())
                instanceof UserCenterLoginActivity);
    }

    // settings open the user's complaint/feedback page and the privacy policy page
    @Test
    public void settingsPages() throws Exception {
        Activity settings = mine(logIn(), R.id.btn_activity_setting);
        Host.press(settings.findViewById(R.id.adviceItem));
        assertTrue(url(host.follow(settings)).endsWith("/complaint/manage/"
                + NiuApplication.getInstance().getUserInfo().getUserID()));
        Host.press(settings.findViewById(R.id.secretItem));
        Activity privacy = host.follow(settings);
        assertEquals("隐私权政策", text(privacy, R.id.activity_title));
        assertTrue(url(privacy).endsWith("agreementType=4360020"));
    }

    // the business card shows name, role, mobile and the user's QR code; the mine header's QR icon shows it too
    @Test
    public void businessCardAndQrCode() throws Exception {
        Activity main = logIn();
        Activity card = mine(main, R.id.ll_card);
        assertEquals("张三", text(card, R.id.Name));
        assertEquals("货主", text(card, R.id.roleDesc));
        assertEquals(MOBILE, text(card, R.id.tv_mobile));
        ImageView code = (ImageView) card.findViewById(R.id.iv_show);
        Host.awaitPicture(code);
        assertNotNull(code.getDrawable());

        Host.press(main.findViewById(R.id.iv_qr_code));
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
        Host.press(login.findViewById(R.id.btnLogin));
        return host.follow(login);
    }

    /** Opens an entry of the mine tab. */
    private Activity mine(Activity main, int entry) throws Exception {
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        Host.press(main.findViewById(entry));
        return host.follow(main);
    }

    /** Picks a photo for an image item as the user does (menu, album); the album's answer is stood in for. */
    private static void pick(Activity screen, View item) throws Exception {
        Host.press(item);
        Dialog menu = ShadowDialog.getLatestDialog();
        if (menu != null && menu.isShowing()) {
            // the app's own dialog: "从相册选择" is its second button
            assertTrue(menu instanceof NiuDialog);
            Host.press(menu.findViewById(android.R.id.button2));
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
        Host.press(ShadowDialog.getLatestDialog().findViewById(button));
    }
}
