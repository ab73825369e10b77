package com.pelvomex.xiaoniuandroid.host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A job test: each test runs the app in Robolectric against a backend stand-in and a chat world of its own. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class JobsTest {

    public Host host;

    @Before
    public void startHost() throws Exception {
        host = Host.start();
    }

    @After
    public void stopHost() {
        host.stop();
    }
}
