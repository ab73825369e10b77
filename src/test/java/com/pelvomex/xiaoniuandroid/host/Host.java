package com.pelvomex.xiaoniuandroid.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelvomex.xiaoniuandroid.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.service_url));
        return new Host(NiuBackend.start(url.getPort()));
    }

    public void stop() {
        backend.stop();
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
