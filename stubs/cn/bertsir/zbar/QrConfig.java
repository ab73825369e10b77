/*
 * Stand-in for the zbar camera QR scanner library's QrConfig (not served; it also needs a camera and
 * native zbar). It keeps the scan screen's settings; QrManager opens no camera here, so they change
 * nothing.
 */
package cn.bertsir.zbar;

public class QrConfig {

    String desText;
    boolean showDes;
    boolean showTitle;
    boolean showAlbum;
    int cornerColor;
    int lineColor;
    int lineSpeed;
    int scanType;
    int scanViewType;
    int custombarcodeformat;
    boolean playSound;
    boolean needCrop;
    boolean isOnlyCenter;
    String titleText;
    int titleBackgroudColor;
    int titleTextColor;
    boolean showZoom;
    boolean autoZoom;
    boolean fingerZoom;
    int screenOrientation;
    boolean doubleEngine;
    String openAlbumText;
    boolean looperScan;
    int looperWaitTime;
    int scanLineStyle;
    boolean autoLight;
    boolean showVibrator;

    private QrConfig() {
    }

    public static class Builder {

        private final QrConfig config = new QrConfig();

        public Builder setDesText(String desText) {
            config.desText = desText;
            return this;
        }

        public Builder setShowDes(boolean showDes) {
            config.showDes = showDes;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            config.showTitle = showTitle;
            return this;
        }

        public Builder setShowAlbum(boolean showAlbum) {
            config.showAlbum = showAlbum;
            return this;
        }

        public Builder setCornerColor(int cornerColor) {
            config.cornerColor = cornerColor;
            return this;
        }

        public Builder setLineColor(int lineColor) {
            config.lineColor = lineColor;
            return this;
        }

        public Builder setLineSpeed(int lineSpeed) {
            config.lineSpeed = lineSpeed;
            return this;
        }

        public Builder setScanType(int scanType) {
            config.scanType = scanType;
            return this;
        }

        public Builder setScanViewType(int scanViewType) {
            config.scanViewType = scanViewType;
            return this;
        }

        public Builder setCustombarcodeformat(int custombarcodeformat) {
            config.custombarcodeformat = custombarcodeformat;
            return this;
        }

        public Builder setPlaySound(boolean playSound) {
            config.playSound = playSound;
            return this;
        }

        public Builder setNeedCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder setIsOnlyCenter(boolean isOnlyCenter) {
            config.isOnlyCenter = isOnlyCenter;
            return this;
        }

        public Builder setTitleText(String titleText) {
            config.titleText = titleText;
            return this;
        }

        public Builder setTitleBackgroudColor(int titleBackgroudColor) {
            config.titleBackgroudColor = titleBackgroudColor;
            return this;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            config.titleTextColor = titleTextColor;
            return this;
        }

        public Builder setShowZoom(boolean showZoom) {
            config.showZoom = showZoom;
            return this;
        }

        public Builder setAutoZoom(boolean autoZoom) {
            config.autoZoom = autoZoom;
            return this;
        }

        public Builder setFingerZoom(boolean fingerZoom) {
            config.fingerZoom = fingerZoom;
            return this;
        }

        public Builder setScreenOrientation(int screenOrientation) {
            config.screenOrientation = screenOrientation;
            return this;
        }

        public Builder setDoubleEngine(boolean doubleEngine) {
            config.doubleEngine = doubleEngine;
            return this;
        }

        public Builder setOpenAlbumText(String openAlbumText) {
            config.openAlbumText = openAlbumText;
            return this;
        }

        public Builder setLooperScan(boolean looperScan) {
            config.looperScan = looperScan;
            return this;
        }

        public Builder setLooperWaitTime(int looperWaitTime) {
            config.looperWaitTime = looperWaitTime;
            return this;
        }

        public Builder setScanLineStyle(int scanLineStyle) {
            config.scanLineStyle = scanLineStyle;
            return this;
        }

        public Builder setAutoLight(boolean autoLight) {
            config.autoLight = autoLight;
            return this;
        }

        public Builder setShowVibrator(boolean showVibrator) {
            config.showVibrator = showVibrator;
            return this;
        }

        public QrConfig create() {
            return config;
        }
    }
}
