package com.pelvomex.xiaoniuandroid.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.LoadingActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterLoginActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * IntentService that downloads the app's apk on a worker thread, shows progress in a notification,
 * and then either opens the installer or posts a failure notice. Subclasses supply the name, the
 * URL and the resource ids.
 */
public abstract class ServiceUpdate extends IntentService {
    /**
     * 抽象方法,设置文件名称
     */
    public abstract String setAppName();

    /**
     * 抽象方法,设置下载的路径
     */
    public abstract String setDownloadUrl();

    /**
     * 抽象方法,设置notification布局
     */
    public abstract int setNotificationViewResId();

    /**
     * 抽象方法,设置文字说明的textview R.id.id
     */
    public abstract int setTextViewContentResId();

    /**
     * 抽象方法,设置进度条的ProgressBar R.id.id
     */
    public abstract int setProgressBarResId();

    /**
     * 抽象方法,设置百分比的TextViwe R.id.id
     */
    public abstract int setTextViewProgressResId();

    /**
     * 抽象方法,设置notification中的图标R.drawable.id
     */
    public abstract int setIconResId();

    /**
     * 抽象方法,设置跳转的Activity class
     */
    public abstract Class<?> setTargetActivityClass();

    protected String appName;
    protected String downloadUrl;
    protected int notificationViewResId;
    protected int textViewContentResId;
    protected int progressBarResId;
    protected int textViewProgressResId;
    protected int iconResId;
    protected Class<?> targetActivityClass;

    protected final int NOTIFICATION_ID = 0;
    protected final int UPDATE_FAIL = 0;//下载失败
    protected final int UPDATE_SUCCESS = 1;//下载完成
    protected final int UPLOAD_PROGRESS_VALUE = 2;//下载进度值
    protected Handler handler = new NotificationHandler(this);
    protected File apkFile;

    /**
     * Static, so it is shared by all instances. It holds the server's Content-Length, which is -1
     * when the length is unknown.
     */
    protected static int apkSize;
    String id = "utte_channel_01";
    String name = "utte_channel";

    private Context context;

    public ServiceUpdate() {
        super("ServiceUpdate");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onHandleIntent(Intent intent) {
        // All settings are read from the subclass on each request, before the download starts.
        context = this;
        appName = setAppName();
        downloadUrl = setDownloadUrl();
        notificationViewResId = setNotificationViewResId();
        textViewContentResId = setTextViewContentResId();
        progressBarResId = setProgressBarResId();
        textViewProgressResId = setTextViewProgressResId();
        iconResId = setIconResId();
        targetActivityClass = setTargetActivityClass();
        getUpdate();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void getUpdate() {
        try {
            String root = Environment.getExternalStorageDirectory().getPath();
            // Any previous apk with the same name is deleted first, so the stream always writes
            // into a fresh file.
            apkFile = new File(root,
                    appName + ".apk");
            if (apkFile.exists())
                apkFile.delete();
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            long downloadSize = downloadNewApk(downloadUrl, apkFile.toString());
            // Success needs two things: the byte count must be at least the advertised length, and
            // the archive must be this same package, signed exactly like the installed app. An apk
            // with a different package or signature is reported as a failure.
            if (downloadSize >= apkSize && isSignedLikeInstalledPackage(apkFile)) {
                Message msg = handler.obtainMessage();
                msg.what = UPDATE_SUCCESS;
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = UPDATE_FAIL;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = UPDATE_FAIL;
            handler.sendMessage(msg);

        }
    }

    /**
     * Returns false if the archive cannot be parsed, has no signatures, belongs to another
     * package, or its signature array differs from the installed one.
     */
    private boolean isSignedLikeInstalledPackage(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures in order and element by element, so the signer
            // sets must match exactly.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private long downloadNewApk(String down_url, String file) throws Exception {
        int downloadCount = 0;
        int updateCount = 0;

        URL url = new URL(down_url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30 * 1000);
        // The 20-minute read timeout allows slow downloads of a large file.
        conn.setReadTimeout(20 * 60 * 1000);
        apkSize = conn.getContentLength();
        // Only 404 is rejected here. Other error codes fail when getInputStream is called and go
        // to the caller's catch.
        if (conn.getResponseCode() == 404)
            throw new Exception("fail");
        InputStream is = conn.getInputStream();
        OutputStream os = new FileOutputStream(file, false);

        byte buffer[] = new byte[1024];
        int readsize = 0;

        long lastTime = 0;

        while ((readsize = is.read(buffer)) != -1) {
            os.write(buffer, 0, readsize);
            downloadCount += readsize;

            long nowTime = System.currentTimeMillis();
            // Throttled to at most one notification per second. lastTime starts at 0, so the first
            // chunk always posts.
            if (nowTime - lastTime > 1000) { //每秒最多刷新一次通知
                lastTime = nowTime;
                // Example: 512000 of 1024000 bytes gives 50. If apkSize is -1, the value is
                // negative.
                updateCount = (int) (((double) downloadCount / apkSize) * 100);
                RemoteViews contentView = new RemoteViews(getPackageName(), notificationViewResId);
                contentView.setTextViewText(textViewContentResId, getResources().getString(R.string.desc_download));
                contentView.setTextViewText(textViewProgressResId, updateCount + "%");
                contentView.setProgressBar(progressBarResId, 100, updateCount, false);
                Intent intent = new Intent(this, targetActivityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        0, intent, 0);

                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // With no notification manager, that progress tick is skipped but the download
                // goes on.
                if (manager == null) continue;
                Notification.Builder builder = null;
                Notification notification = null;
                // Android 8.0 and later need a channel before notifying. Creating the same channel
                // again is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
                    manager.createNotificationChannel(mChannel);
                    builder = new Notification.Builder(this, id);
                } else {
                    builder = new Notification.Builder(this);
                }
                notification = builder
                        .setSmallIcon(
                                iconResId)
                        .setTicker(getResources().getString(R.string.desc_download))
                        .setContent(contentView)
                        .setContentIntent(pendingIntent).setAutoCancel(false).build();

                manager.notify(NOTIFICATION_ID, notification);

            }
        }
        // The streams are closed only on the normal path. If an exception is thrown, they stay
        // open.
        if (conn != null) {
            conn.disconnect();
        }
        is.close();
        os.close();
        return downloadCount;
    }

    /**
     * Runs the result on the thread whose looper was current when the service was constructed. It
     * holds the service weakly, but get() is not checked for null.
     */
    static class NotificationHandler extends Handler {
        WeakReference<ServiceUpdate> service;

        public NotificationHandler(ServiceUpdate service) {
            this.service = new WeakReference<ServiceUpdate>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service.get());

            NotificationManager manager = (NotificationManager) service.get()
                    .getSystemService(NOTIFICATION_SERVICE);
            if (msg.what == service.get().UPDATE_SUCCESS) {
                Uri uri = Uri.fromFile(service.get().apkFile);// fromFilez指向该文件.
                Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                // Android7.0之后获取uri要用contentProvider
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(service.get(), "com.zjhy.yunshuquan.fileprovider", service.get().apkFile);
                    promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
                    promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
                    promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                service.get().startActivity(promptInstall);
                // Closes the login and loading screens after the installer is started.
                NiuApplication.getInstance().getActivityManager().popActivity(UserCenterLoginActivity.class);
                NiuApplication.getInstance().getActivityManager().popActivity(LoadingActivity.class);


            } else if (msg.what == service.get().UPDATE_FAIL) {
                Intent intent = null;
                PendingIntent pendingIntent = null;
                Log.e("下载进来", "失败");
                intent = new Intent(service.get(), service.get().targetActivityClass);

                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pendingIntent = PendingIntent.getActivity(
                        (Context) service.get(), 0, intent, 0);
                builder.setContentTitle(service.get().appName)
                        .setContentText("下载失败").setOngoing(false)
                        .setSmallIcon(
                                service.get().iconResId).setTicker("下载失败")
                        .setContentIntent(pendingIntent).setAutoCancel(true);
                if (manager != null) {
                    manager.notify(service.get().NOTIFICATION_ID, builder.build());
                }
                // On failure only the loading screen is closed, and a cancellable failure
                // notification replaces the progress notification, since both use the same id.
                NiuApplication.getInstance().getActivityManager().popActivity(LoadingActivity.class);
            }

        }
    }


}
