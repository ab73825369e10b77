/*
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk.openapi; only the later opensdk
 * packages are served): WeChat's answer to a request, as IWXAPI.handleIntent reads it from the
 * intent that opened the app's WXEntryActivity (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
}
