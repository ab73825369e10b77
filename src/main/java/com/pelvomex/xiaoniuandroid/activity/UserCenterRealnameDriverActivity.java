/*
 * Only sets the driver certification layout when created; this class defines no other handling.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;

import com.pelvomex.xiaoniuandroid.R;

public class UserCenterRealnameDriverActivity extends NiuBaseActivity {//司机认证界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_realname_driver);//加载司机认证界面的布局
		
	}
	

}
