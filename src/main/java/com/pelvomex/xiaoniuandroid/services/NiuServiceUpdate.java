package com.pelvomex.xiaoniuandroid.services;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.UserCenterLoginActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

/**
 * Fills in the update service's settings for this app. The values are read once, at the start of
 * each download.
 */
public class NiuServiceUpdate extends ServiceUpdate {

    @Override
    public String setAppName() {
        // Also used as the apk file name, as app_name + ".apk" in external storage.
        return getString(R.string.app_name);
    }

    /**
     * 设置下载的路径
     */
    @Override
    public String setDownloadUrl() {
        // The download address comes from the application at call time. If it is null or
        // malformed, new URL fails and the download is reported as failed.
        String downlaod_url = NiuApplication.getInstance().getSoftUploadUrl();
        return downlaod_url;
    }

    /**
     * 设置notification布局
     */
    @Override
    public int setNotificationViewResId() {
        return R.layout.notification_item;
    }

    /**
     * 设置文字说明的textview R.id.id
     */
    @Override
    public int setTextViewContentResId() {
        return R.id.notificationTitle;
    }

    /**
     * 设置进度条的ProgressBar R.id.id
     */
    @Override
    public int setProgressBarResId() {
        return R.id.notificationProgress;
    }

    /**
     * 设置百分比的TextViwe R.id.id
     */
    @Override
    public int setTextViewProgressResId() {
        return R.id.notificationPercent;
    }

    /**
     * 设置notification中的图标R.drawable.id
     */
    @Override
    public int setIconResId() {
        return R.drawable.ic_launcher;
    }

    /**
     * 设置跳转的Activity class
     */
    @Override
    public Class<?> setTargetActivityClass() {
        // The activity opened when the progress notification or the failure notification is
        // tapped.
        return UserCenterLoginActivity.class;
    }


}
