/*
 * Stand-in for the old WeChat SDK's IWXAPI, the app's link to the WeChat app, which is not
 * installed here (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
