package com.pelvomex.xiaoniuandroid.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        resetChat();
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.service_url));
        return new Host(NiuBackend.start(url.getPort()));
    }

    /**
     * The chat stand-in's world lives as long as the JVM: each start gets an empty one, as the backend does, and the
     * contacts list's refresh state (a static of the app's that a refresh may leave set) starts as a new process has it.
     */
    public static void resetChat() throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> chat = Class.forName("com.hyphenate.chat.ChatServer").getDeclaredConstructor();
        chat.setAccessible(true);
        java.lang.reflect.Field server = com.hyphenate.chat.EMClient.class.getDeclaredField("server");
        server.setAccessible(true);
        server.set(com.hyphenate.chat.EMClient.getInstance(), chat.newInstance());
        com.pelvomex.xiaoniuandroid.fragment.ContactsFragment.mState = com.pelvomex.xiaoniuandroid.fragment.ContactsFragment.STATE_NONE;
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

    /**
     * Starts the app from its launcher activity and logs in on the login screen, first accepting the privacy dialog that
     * the first login shows; returns the main screen.
     */
    public Activity login(String mobile, String password) throws Exception {
        Activity login = follow(Robolectric.buildActivity(
                com.pelvomex.xiaoniuandroid.activity.SplashScreenActivity.class).setup().get());
        acceptPrivacy();
        ((EditText) login.findViewById(R.id.Mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.Password)).setText(password);
        press(login.findViewById(R.id.btnLogin));
        return follow(login);
    }

    /** Accepts the privacy dialog that the first login screen shows, when it is up. */
    public static void acceptPrivacy() {
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            press(privacy.findViewById(android.R.id.button1));
        }
    }

    /** Opens a screen with the intent its caller builds, and follows the app from there. */
    public Activity open(Intent intent) throws Exception {
        return follow(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get());
    }

    /** The app built as branch 1 (shipper): a test runs it with @Config(application = Host.ShipperBranch.class). */
    public static class ShipperBranch extends NiuApplication {
        @Override
        public int getBranchVersion() {
            return 1;
        }
    }

    /** The app built as branch 2 (carrier). */
    public static class CarrierBranch extends NiuApplication {
        @Override
        public int getBranchVersion() {
            return 2;
        }
    }

    /** The app built as branch 3 (natural-person carrier). */
    public static class NaturalCarrierBranch extends NiuApplication {
        @Override
        public int getBranchVersion() {
            return 3;
        }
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

    /**
     * Presses a view as a user does: it must be shown, in the dialog or popup on top when one is up; a view that takes
     * no taps (disabled or not clickable) does nothing.
     */
    public static void press(View view) {
        shown(view);
        if (view.isEnabled() && view.isClickable()) view.performClick();
    }

    /**
     * Taps a shown view with a finger: scrolls it into view, then a touch goes down and up at its centre through the
     * window, reaching whichever view takes it there.
     */
    public static void tap(View view) {
        shown(view);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent touch = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a row of a list or grid as a user does: the row must be shown. */
    public static void pressRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** The shown view of a row of a list or grid, which the user first scrolls into view when it is off screen. */
    private static View row(AdapterView<?> list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            shown(list);
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " is not on screen");
        }
        shown(row);
        return row;
    }

    /** Fails unless the view is on screen: attached, every parent visible, and in the window on top. */
    public static void shown(View view) {
        if (view == null || !view.isShown()) {
            throw new AssertionError("not shown on screen: " + view);
        }
        View root = view.getRootView();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            if (popup.getContentView().getRootView() == root) return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView() != root) {
            throw new AssertionError("covered by a dialog: " + view);
        }
    }

    /**
     * Runs the main looper through 3 s of the app's time; while requests of the app's client are in flight, or the
     * app's own background tasks (plain threads, Thread-N) run, time stands and the looper waits for them (30 s at
     * most), so that each reply and result reaches its screen.
     */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        for (int i = 0; i < 30; ) {
            if ((NiuAsyncHttp.getRequestsInFlight() > 0 || backgroundTaskRunning()) && System.currentTimeMillis() < end) {
                Thread.sleep(2);
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                i++;
            }
        }
    }

    /** Gives the image loader, which fetches on its own threads, real time (5 s at most) to put a picture in the view. */
    public static void awaitPicture(ImageView view) throws InterruptedException {
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
            Thread.sleep(100);
            settle();
        }
    }

    private static boolean backgroundTaskRunning() {
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        int n = Thread.enumerate(threads);
        for (int i = 0; i < n; i++) {
            if (threads[i].getName().startsWith("Thread-")) return true;
        }
        return false;
    }

    /** Holds a finger on a row of a list or grid as a user does: the row must be shown. */
    public static void longPressRow(AdapterView<?> list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Taps the link that covers the given words of a shown text, as a user does. */
    public static void pressLink(android.widget.TextView view, String words) {
        shown(view);
        android.text.Spanned text = (android.text.Spanned) view.getText();
        int at = text.toString().indexOf(words);
        text.getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(view);
    }

    /** Holds a finger on a shown view, as a user does. */
    public static void longPress(View view) {
        shown(view);
        view.performLongClick();
    }

    /**
     * The user pulls a shown list down (or a pull-to-refresh list up, for the next page) and lets go: the widget hands
     * the release to the screen's listener, as it does when its animation ends (Robolectric runs none).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(View view, boolean down) throws ReflectiveOperationException {
        shown(view);
        if (view instanceof android.support.v4.widget.SwipeRefreshLayout) {
            java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
            return;
        }
        com.handmark.pulltorefresh.library.PullToRefreshBase list = (com.handmark.pulltorefresh.library.PullToRefreshBase) view;
        java.lang.reflect.Field two = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        two.setAccessible(true);
        com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 listener =
                (com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2) two.get(list);
        if (down) {
            listener.onPullDownToRefresh(list);
        } else {
            listener.onPullUpToRefresh(list);
        }
    }
}
