/*
 * Stand-in for the zbar camera QR scanner library's QrConfig (not served; it also needs a camera and
 * native zbar). QrManager opens no camera here, so the scan screen's settings change nothing: the
 * builder takes the settings the app calls and keeps none.
 */
package cn.bertsir.zbar;

public class QrConfig {

    private QrConfig() {
    }

    public static class Builder {

        public Builder setDesText(String desText) {
            return this;
        }

        public Builder setShowDes(boolean showDes) {
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            return this;
        }

        public Builder setShowAlbum(boolean showAlbum) {
            return this;
        }

        public Builder setCornerColor(int cornerColor) {
            return this;
        }

        public Builder setLineColor(int lineColor) {
            return this;
        }

        public Builder setLineSpeed(int lineSpeed) {
            return this;
        }

        public Builder setScanType(int scanType) {
            return this;
        }

        public Builder setScanViewType(int scanViewType) {
            return this;
        }

        public Builder setCustombarcodeformat(int custombarcodeformat) {
            return this;
        }

        public Builder setPlaySound(boolean playSound) {
            return this;
        }

        public Builder setNeedCrop(boolean needCrop) {
            return this;
        }

        public Builder setIsOnlyCenter(boolean isOnlyCenter) {
            return this;
        }

        public Builder setTitleText(String titleText) {
            return this;
        }

        public Builder setTitleBackgroudColor(int titleBackgroudColor) {
            return this;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            return this;
        }

        public Builder setShowZoom(boolean showZoom) {
            return this;
        }

        public Builder setAutoZoom(boolean autoZoom) {
            return this;
        }

        public Builder setFingerZoom(boolean fingerZoom) {
            return this;
        }

        public Builder setScreenOrientation(int screenOrientation) {
            return this;
        }

        public Builder setDoubleEngine(boolean doubleEngine) {
            return this;
        }

        public Builder setOpenAlbumText(String openAlbumText) {
            return this;
        }

        public Builder setLooperScan(boolean looperScan) {
            return this;
        }

        public Builder setLooperWaitTime(int looperWaitTime) {
            return this;
        }

        public Builder setScanLineStyle(int scanLineStyle) {
            return this;
        }

        public Builder setAutoLight(boolean autoLight) {
            return this;
        }

        public Builder setShowVibrator(boolean showVibrator) {
            return this;
        }

        public QrConfig create() {
            return new QrConfig();
        }
    }
}
