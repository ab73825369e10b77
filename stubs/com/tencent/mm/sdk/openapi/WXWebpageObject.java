/*
 * Stand-in for the old WeChat SDK's WXWebpageObject: a web page link to share (see WXAPIFactory;
 * nothing can be shared here).
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
