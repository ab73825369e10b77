/*
 * Stand-in for the zbar camera QR scanner library's Qr holder class: only its ScanResult, the text
 * a scan read (see QrManager).
 */
package cn.bertsir.zbar;

public class Qr {

    public static class ScanResult {

        private final String content;

        ScanResult(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
