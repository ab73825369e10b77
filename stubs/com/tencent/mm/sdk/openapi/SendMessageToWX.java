/*
 * Stand-in for the old WeChat SDK's SendMessageToWX: the share request (see WXAPIFactory; nothing
 * can be shared here).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        /** Share to a chat. */
        public static final int WXSceneSession = 0;
        /** Share to the moments feed. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
