/*
 * Stand-in for the old WeChat SDK's WXMediaMessage: what a share shows in WeChat (see WXAPIFactory;
 * nothing can be shared here).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    /** The shared content, such as a WXWebpageObject. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
