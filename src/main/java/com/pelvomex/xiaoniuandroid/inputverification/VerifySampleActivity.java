/*
 * Shows, on creation, how the verify helpers are chained: each check runs only if the previous one
 * passed.
 */
package com.pelvomex.xiaoniuandroid.inputverification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class VerifySampleActivity extends Activity{
	private Context mContext;

	
	private Object needVerifyObject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		this.doVerify(); // 验证
	}

	
	/**
	 * 验证相关
	 * @return
	 */
	private boolean doVerify() {
		boolean result = true;

		// Any string of one to twenty characters matches this rule, so the three-character sample
		// passes and no toast is shown.
		result = VerifyUtils.doVerifyRequired(mContext, "莉诺雅", "^.{1,20}$",
				"名字不能为空", "名字格式或长度不正确");
		if (result) {
			result = VerifyUtils.doVerifyOptional(mContext, "莉诺雅", "^.{1,20}$",
					"名字格式或长度不正确");
			if (result) {
				result = VerifyUtils.doVerify4Object(mContext, this.needVerifyObject,
						"needVerifyObject不能为空");
			}
		}
		return result;
		

	}
	

	
}
