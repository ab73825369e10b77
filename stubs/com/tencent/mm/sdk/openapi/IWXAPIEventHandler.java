/*
 * Stand-in for the old WeChat SDK's IWXAPIEventHandler: hears the requests and answers that
 * IWXAPI.handleIntent finds (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
