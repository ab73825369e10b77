/*
 * Handles WeChat SDK callbacks. onCreate builds the API object with the application's app id and
 * passes the launching intent to handleIntent, which dispatches to onReq or onResp. Requests are
 * ignored, while each response is logged, turned into a toast message and then closes the
 * activity.
 */
package com.pelvomex.xiaoniuandroid.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.NiuBaseActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;

/**
 * 微信回调类
 */
public class WXEntryActivity extends NiuBaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, NiuApplication.getInstance().getWxAppId(), false);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
	}
	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogUtils.printLog(WXEntryActivity.class,
				"baseResp.errCode:" + baseResp.errCode + ",baseResp.errStr:"
						+ baseResp.errStr, 1);

		int result = 0;
		
		// Only success, user cancel and auth denied get their own messages, and every other code
		// falls through to the unknown message.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		
		// Finishes after every response, whatever its code, so the toast is the only visible
		// result.
		finish();
	}
}
