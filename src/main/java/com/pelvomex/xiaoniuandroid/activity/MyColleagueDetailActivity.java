/*
 * Shows a read-only profile of the UserInfo passed in the "UserInfo" extra, as MyColleagueActivity
 * sends it. The screen shows the portrait, name, registration time, real-name badge, company name
 * and mobile number. The details button area is hidden and the colleague note is left blank.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

/**
 * 同事详情
 */
public class MyColleagueDetailActivity extends NiuBaseActivity {

	/**
	 * Shared Universal Image Loader instance used for the portrait.
	 */
	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_colleague_detail);

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		findViewById(R.id.btn_back_activity).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		initView();
	}

	private void initView() {
		// The extra must be present; every field below reads from this object without a null
		// check.
		UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");

		// 不显示详情按钮区域
		findViewById(R.id.btn_detail_layout).setVisibility(View.GONE);

		// Portrait options: header_none covers loading, failure and empty URL, the image is cached
		// in memory and on disk, decoded as RGB_565 and drawn with 20-pixel rounded corners.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header_none)
				.showImageOnFail(R.drawable.header_none).showImageForEmptyUri(R.drawable.header_none).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)).build();
		this._imageLoader.displayImage(userInfo.getPortraitPhotoUrl(), (ImageView) findViewById(R.id.Photo), options);

		// 姓名
		((TextView) findViewById(R.id.Name)).setText(userInfo.getUserName());
		// 注册时间
		((TextView) findViewById(R.id.UserDesc)).setText("注册时间：" + userInfo.getCreateTime());

		// With no company, status defaults to 0; only status 1 turns the real-name badge on.
		int status = userInfo.getCompanyInfo() != null ? userInfo.getCompanyInfo().getCertificationStatus() : 0;
		// 实名认证标识
		ViewUtils.displayRealname(findViewById(R.id.realnameimg), (status == 1) ? true : false);

		// CompanyName stays null when the user has no company and is passed to the item unchanged.
		String CompanyName = null;
		if (userInfo.getCompanyInfo() != null) {
			CompanyName = userInfo.getCompanyInfo().getAnyCompanyName();
		}

		// 公司
		((NiuItem) findViewById(R.id.CompanyName)).setExtContent(CompanyName);
		// 电话
		((NiuItem) findViewById(R.id.Tel)).setExtContent(TextUtils.isEmpty(userInfo.getMobile()) ? "" : userInfo.getMobile());
		// 同事说明
		((NiuItem) findViewById(R.id.colleague_desc)).setExtContent("");
	}
}
