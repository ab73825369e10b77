package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The numbers that the code holds (the wheel demo's R, SplashVideoActivity's raw video) name the app's own resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceTableTest {

    @Test
    public void pinnedIdsNameTheAppsResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : com.ixnotix.wheel.R.class.getClasses()) {
            String typeName = type.getSimpleName().equals("id_2") ? "id" : type.getSimpleName();
            for (Field f : type.getFields()) {
                String name = typeName.equals("layout") && f.getName().equals("activity_main") ? "wheel_activity_main" : f.getName();
                assertEquals("com.pelvomex.xiaoniuandroid:" + typeName + "/" + name,
                        res.getResourceName(f.getInt(null)));
            }
        }
        assertEquals("com.pelvomex.xiaoniuandroid:raw/splash_video", res.getResourceName(2131099655));
    }
}
