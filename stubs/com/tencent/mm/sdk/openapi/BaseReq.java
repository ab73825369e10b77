/*
 * Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk.openapi; only the later opensdk
 * packages are served): a request to, or from, the WeChat app. WeChat is not installed here.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    /** Lets the app match WeChat's answer to this request. */
    public String transaction;
}
