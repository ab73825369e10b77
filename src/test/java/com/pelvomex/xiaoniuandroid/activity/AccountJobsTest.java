package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.services.NiuServiceUpdate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.Timer;

/** Privacy and agreement, update prompt and download, sign-up, role, forgotten password. */
public class AccountJobsTest extends JobsTest {

    private static final String MOBILE = "13800002001";

    // the first login screen shows the privacy dialog with the policy page; accepting it signs the current user agreement
    @Test
    public void acceptPrivacyAndSignAgreement() throws Exception {
        host.register(MOBILE, "secret1", "张三", "2541010");
        Activity login = launch();
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textv_content);
        Host.pressLink(text, "《隐私权政策》");
        Activity policy = host.follow(login);
        assertEquals("用户隐私协议政策", text(policy, R.id.activity_title));

        press(android.R.id.button1);
        assertTrue(logIn(login, "secret1") instanceof MainWorldActivity);
        assertEquals("1", Host.call(7020, Map.of("agreementType", "4360020"))
                .getAsJsonObject("body").getAsJsonObject("content").get("currentVer").getAsString());
    }

    // a new release makes login offer the update, "later" goes on to the main screen; a forced release refuses the old version
    @Test
    public void updatePromptAtLogin() throws Exception {
        host.register(MOBILE, "secret1", "张三", "2541010");
        host.backend().release("4.3.0", false);
        Activity login = launch();
        assertTrue(logIn(login, "secret1") instanceof UserCenterLoginActivity);
        assertEquals("发现新版本，是否现在更新？", dialogText());
        press(android.R.id.button2);
        assertTrue(host.follow(login) instanceof MainWorldActivity);

        host.backend().release("4.4.0", true);
        Activity again = launch();
        assertTrue(logIn(again, "secret1") instanceof UserCenterLoginActivity);
        assertEquals("当前版本过低，请更新到最新版本后使用", dialogText());

        // 立即更新: the download screen shows while the update service fetches the package the server serves
        byte[] apk = "xiaoniu 4.4.0".getBytes();
        host.backend().uploadPackage(apk);
        press(android.R.id.button1);
        Activity loading = host.follow(again);
        assertTrue(loading instanceof LoadingActivity);
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NiuServiceUpdate.class.getName(), update.getComponent().getClassName());
        // the system (the host) reads the downloaded file as this app's package, signed as the installed app is
        File file = new File(Environment.getExternalStorageDirectory(), "小牛物流.apk");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo installed = shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.signatures = new Signature[]{new Signature("0a0b0c")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = installed.packageName;
        archive.signatures = installed.signatures;
        shadowOf(pm).setPackageArchiveInfo(file.getPath(), archive);
        Robolectric.buildIntentService(NiuServiceUpdate.class, update).handleIntent();
        Host.settle();
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(loading.isFinishing());
    }

    // sign up with name, mobile, SMS captcha, password and role; a wrong captcha is refused; the new account stays logged in
    @Test
    public void registerAccount() throws Exception {
        Activity reg = signUpForm();
        String captcha = text(reg, R.id.Captcha);
        type(reg, R.id.Captcha, "1");
        Host.press(reg.findViewById(R.id.btnShipper));
        host.follow(reg);
        assertEquals("验证码错误", dialogText());
        press(android.R.id.button1);

        type(reg, R.id.Captcha, captcha);
        Host.press(reg.findViewById(R.id.btnShipper));
        assertTrue(host.follow(reg) instanceof NewUserCenterJoinCompangActivity);
        stopCountdown(reg);
        assertTrue(launch() instanceof MainWorldActivity);
        assertEquals("王五", NiuApplication.getInstance().getUserInfo().getUserName());
    }

    // a user without a role is sent to step 2 at start; the chosen role is saved and joining a company follows
    @Test
    public void chooseRoleAtStart() throws Exception {
        Host.call(102, Map.of("mobile", MOBILE, "bizCode", 1));
        Host.call(117, Map.of("mobile", MOBILE, "captcha", host.backend().sentCaptcha(MOBILE), "password", "secret1",
                "name", "赵六"));
        Activity two = host.login(MOBILE, "secret1");
        assertTrue(two instanceof UserCenterRegisterTwoActivity);
        assertEquals("赵六", text(two, R.id.UserName));
        Host.press(two.findViewById(R.id.btnLogisticsComapny));
        assertTrue(host.follow(two) instanceof UserCenterJoinCompanyActivity);
        assertTrue(launch() instanceof MainWorldActivity);
        assertEquals("2541020", NiuApplication.getInstance().getCompanyInfo().getCompanyType());
    }

    // sign-up "next" leads to step 2, where the role chosen completes the registration
    @Test
    public void registerThenChooseRole() throws Exception {
        Activity reg = signUpForm();
        Host.press(reg.findViewById(R.id.btnNextStep));
        Activity two = host.follow(reg);
        stopCountdown(reg);
        type(two, R.id.UserName, "王五");
        Host.press(two.findViewById(R.id.btnShipper));
        assertTrue(host.follow(two) instanceof UserCenterJoinCompanyActivity);
        assertTrue(launch() instanceof MainWorldActivity);
        assertEquals("2541010", NiuApplication.getInstance().getCompanyInfo().getCompanyType());
    }

    // reset a forgotten password by SMS captcha (unknown mobiles refused); the old password fails, the new one logs in
    @Test
    public void resetForgottenPassword() throws Exception {
        host.register(MOBILE, "secret1", "张三", "2541010");
        Activity login = launch();
        Host.acceptPrivacy();
        Host.press(login.findViewById(R.id.ForgetPassword));
        Activity reset = host.follow(login);
        assertEquals("重置密码", text(reset, R.id.activity_title));
        type(reset, R.id.Mobile, "13800009999");
        Host.press(reset.findViewById(R.id.btnCaptcha));
        host.follow(reset);
        assertEquals("该手机号码未注册", dialogText());
        press(android.R.id.button1);

        type(reset, R.id.Mobile, MOBILE);
        Host.press(reset.findViewById(R.id.btnCaptcha));
        type(reset, R.id.Captcha, sentCaptcha());
        type(reset, R.id.PasswordOne, "newpass2");
        Host.press(reset.findViewById(R.id.btnPassword));
        host.follow(reset);
        stopCountdown(reset);
        press(android.R.id.button1);
        Activity again = host.follow(reset);
        assertTrue(logIn(again, "secret1") instanceof UserCenterLoginActivity);
        assertTrue(dialogText().startsWith("手机号码或密码错误"));
        press(android.R.id.button1);
        assertTrue(logIn(again, "newpass2") instanceof MainWorldActivity);
    }

    private Activity launch() throws Exception {
        return host.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    /** Opens sign-up from the login screen, agrees to its terms, fills in the form and the SMS captcha sent. */
    private Activity signUpForm() throws Exception {
        Activity login = launch();
        Host.acceptPrivacy();
        Host.press(login.findViewById(R.id.Register));
        Activity reg = host.follow(login);
        press(android.R.id.button1);
        type(reg, R.id.UserName, "王五");
        type(reg, R.id.Mobile, MOBILE);
        type(reg, R.id.PasswordOne, "abc123");
        Host.press(reg.findViewById(R.id.btnCaptcha));
        type(reg, R.id.Captcha, sentCaptcha());
        return reg;
    }

    /** The SMS captcha the server sends to MOBILE once the app has asked for it. */
    private String sentCaptcha() throws InterruptedException {
        for (int i = 0; i < 10 && host.backend().sentCaptcha(MOBILE) == null; i++) {
            Host.settle();
        }
        return host.backend().sentCaptcha(MOBILE);
    }

    /** Stops the screen's captcha countdown: its java.util.Timer runs 30 s of real time and would post into the next test. */
    private static void stopCountdown(Activity screen) throws Exception {
        Field timer = screen.getClass().getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(screen)).cancel();
    }

    /** Logs in on the login screen shown; returns the screen the app ends on. */
    private Activity logIn(Activity login, String password) throws Exception {
        Host.acceptPrivacy();
        type(login, R.id.Mobile, MOBILE);
        type(login, R.id.Password, password);
        Host.press(login.findViewById(R.id.btnLogin));
        return host.follow(login);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textv_content)).getText().toString();
    }

    /** Accepts the privacy dialog that the first login screen shows over itself, when it is up. */
    private static void press(int button) {
        Host.press(ShadowDialog.getLatestDialog().findViewById(button));
    }
}
