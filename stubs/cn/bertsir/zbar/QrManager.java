/*
 * Stand-in for the zbar camera QR scanner library's QrManager. There is no camera here, so
 * startScan opens nothing: it hands the callback, on the main thread, the next result text that a
 * caller queued with queueResult (as if that code had been scanned), and does nothing when none is
 * queued (as if the user backed out of the scan screen).
 */
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

public class QrManager {

    public interface OnScanResultCallback {
        void onScanSuccess(Qr.ScanResult result);
    }

    private static final QrManager instance = new QrManager();

    private final LinkedList<String> queued = new LinkedList<String>();

    private QrManager() {
    }

    public static QrManager getInstance() {
        return instance;
    }

    public QrManager init(QrConfig config) {
        return this;
    }

    /** Queues the text that the next startScan reads, in place of a camera (for tests and demos). */
    public synchronized void queueResult(String content) {
        queued.add(content);
    }

    public void startScan(Activity activity, final OnScanResultCallback callback) {
        final String content;
        synchronized (this) {
            content = queued.poll();
        }
        if (content == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onScanSuccess(new Qr.ScanResult(content));
            }
        });
    }
}
