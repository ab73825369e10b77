package com.pelvomex.xiaoniuandroid.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import backend.NiuBackend;

/**
 * Runs the app as a user would in Robolectric: the backend stand-in listens where the app's service_url setting
 * points, and {@link #follow} lets time pass, waits for the server's replies and opens each activity the app starts.
 */
public class Host {

    private final NiuBackend backend;

    private Host(NiuBackend backend) {
        this.backend = backend;
    }

    public static Host start() throws Exception {
        // the chat stand-in's world lives as long as the JVM: each start gets an empty one, as the backend does
        java.lang.reflect.Constructor<?> chat = Class.forName("com.hyphenate.chat.ChatServer").getDeclaredConstructor();
        chat.setAccessible(true);
        java.lang.reflect.Field server = com.hyphenate.chat.EMClient.class.getDeclaredField("server");
        server.setAccessible(true);
        server.set(com.hyphenate.chat.EMClient.getInstance(), chat.newInstance());
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.service_url));
        return new Host(NiuBackend.start(url.getPort()));
    }

    public void stop() {
        backend.stop();
    }

    public NiuBackend backend() {
        return backend;
    }

    /** Sends one request through the app's own client and returns the server's reply. */
    public static JsonObject call(int code, Map<String, Object> body) throws InterruptedException {
        NiuDataParser parser = new NiuDataParser(code);
        for (Map.Entry<String, Object> e : body.entrySet()) {
            parser.setData(e.getKey(), e.getValue());
        }
        Reply reply = new Reply();
        new NiuAsyncHttp(code, reply).doCommunicate(parser.getData());
        for (int i = 0; i < 100 && reply.json == null; i++) {
            settle();
        }
        return reply.json;
    }

    /** Registers a user (captcha, then 117) as the register screen does; companyType 2541010 shipper, 2541020 logistics, 2541030 driver. */
    public JsonObject register(String mobile, String password, String name, String companyType) throws InterruptedException {
        call(102, Map.of("mobile", mobile, "bizCode", 1));
        return call(117, Map.of("mobile", mobile, "captcha", backend.sentCaptcha(mobile), "password", password,
                "name", name, "companyType", companyType));
    }

    /** Starts the app from its launcher activity and logs in on the login screen; returns the main screen. */
    public Activity login(String mobile, String password) throws Exception {
        Activity login = follow(Robolectric.buildActivity(
                com.pelvomex.xiaoniuandroid.activity.SplashScreenActivity.class).setup().get());
        ((EditText) login.findViewById(R.id.Mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.Password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return follow(login);
    }

    /** Opens a screen with the intent its caller builds, and follows the app from there. */
    public Activity open(Intent intent) throws Exception {
        return follow(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get());
    }

    public static class Reply {
        public JsonObject json;

        public void setResultJsonData(JsonObject json) {
            this.json = json;
        }
    }

    /** Lets the app run (timers, replies, started activities) until it waits for the user; returns the screen it shows. */
    public Activity follow(Activity current) throws Exception {
        for (int step = 0; step < 20; step++) {
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return current;
            }
            current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        return current;
    }

    /** Runs the main looper through 3 s of the app's time while the network threads answer. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
