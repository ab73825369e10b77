package com.pelvomex.xiaoniuandroid.widgets.Time;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnotix.wheel.MainActivity;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The date wheel returns the picked date in the pattern the caller asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateWheelTest {

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static WheelView wheel(PopupWindow pop, int id) {
        return (WheelView) pop.getContentView().findViewById(id);
    }

    /** Drags the wheel up by the given number of rows (plus a little less than half a row). */
    private static void dragUp(WheelView w, int rows) {
        w.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        w.layout(0, 0, w.getMeasuredWidth(), w.getMeasuredHeight());
        float row = w.getHeight() / 5f, x = 100, y = w.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * row * (rows + 0.3f) / 10, 0));
        }
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - row * (rows + 0.3f), 0));
    }

    @Test
    public void demoButtonShowsTheDateTurnedOnTheWheels() {
        MainActivity demo = Robolectric.setupActivity(MainActivity.class);
        Host.press(demo.findViewById(com.ixnotix.wheel.R.id_2.btn_showTime));
        PopupWindow pop = latestPopup();
        wheel(pop, R.id.year).setCurrentItem(2023 - WheelMain.getSTART_YEAR());
        wheel(pop, R.id.month).setCurrentItem(0);
        wheel(pop, R.id.day).setCurrentItem(30);
        // January 31st turned to February of a common year ends on the 28th
        wheel(pop, R.id.month).setCurrentItem(1);
        wheel(pop, R.id.hour).setCurrentItem(9);
        WheelView minute = wheel(pop, R.id.minute);
        minute.setCurrentItem(5);
        dragUp(minute, 2);
        Host.press(pop.getContentView().findViewById(R.id.submit));
        assertEquals("2023-02-28 09:07",
                ((TextView) demo.findViewById(com.ixnotix.wheel.R.id_2.tv_time)).getText().toString());
    }

    @Test
    public void opensAtTheGivenDateInTheRequestedPattern() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final String[] picked = new String[1];
        new SelectDateTimePopWin(activity, "2024-02-29", activity.getWindow().getDecorView(),
                SelectDateTimePopWin.PATTERN_YMD) {
            @Override
            public void returnDate(String time) {
                picked[0] = time;
            }
        };
        Host.press(latestPopup().getContentView().findViewById(R.id.submit));
        assertEquals("2024-02-29", picked[0]);
    }
}
