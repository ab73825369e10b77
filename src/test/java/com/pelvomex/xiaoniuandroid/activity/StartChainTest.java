package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Log in with mobile and password from the launcher, and later start again on the saved token. */
public class StartChainTest extends JobsTest {

    @Test
    public void logInThenStartOnSavedToken() throws Exception {
        host.register("13800000001", "secret1", "张三", "2541010");
        Activity login = host.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        assertTrue(login instanceof UserCenterLoginActivity);
        // the first login asks to accept the privacy policy
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));

        ((EditText) login.findViewById(R.id.Mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.Password)).setText("wrong");
        Host.press(login.findViewById(R.id.btnLogin));
        assertTrue(host.follow(login) instanceof UserCenterLoginActivity);
        Host.press(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));

        ((EditText) login.findViewById(R.id.Password)).setText("secret1");
        Host.press(login.findViewById(R.id.btnLogin));
        Activity main = host.follow(login);
        assertTrue(main.getClass().getName(), main instanceof MainWorldActivity);
        assertEquals("张三", NiuApplication.getInstance().getUserInfo().getUserName());
        assertTrue(Utils.isAuth("Q010020"));

        Activity again = host.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        assertTrue(again.getClass().getName(), again instanceof MainWorldActivity);
    }
}
