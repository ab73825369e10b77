/*
 * Fills the electronic business card screen from the application's current UserInfo: QR code,
 * rounded portrait, VIP mark, name, a role label derived from the company type, company name,
 * mobile and address. Nothing is filled when there is no user info. Tapping the portrait opens
 * ViewPagerImageShower with a list of image URLs that holds only the portrait, starting at index
 * 0.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.fragment.MineFragment;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;

import java.util.ArrayList;

/**
 * 展示电子名片
 * 
 * @ClassName: MineVisitCardActivity
 */
public class MineVisitCardActivity extends NiuBaseActivity {
	/**
	 * URLs handed to the big-image viewer. initData replaces the list on each call and adds the
	 * portrait URL only when it is non-empty.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();
	/**
	 * Start index for the viewer; 0 because the list holds only the portrait.
	 */
	public static final int IMG_INDEX = 0;
	private ImageLoader _imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new MineFragment.AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_visit_card);

		((TextView) findViewById(R.id.activity_title)).setText("我");
		findViewById(R.id.btn_back_activity).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MineVisitCardActivity.this.finish();
					}
				});

		initData();
	}

	public void initData() {
		UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
		if (userInfo != null) {
			IMAGES.clear();
			IMAGES = new ArrayList<String>();
			if (userInfo != null) {

				ImageView iv_show = (ImageView) findViewById(R.id.iv_show);
				// The QR code is loaded only for a non-null, non-empty URL.
				if (userInfo.getQrcodePhotoUrl() != null
						&& !"".equals(userInfo.getQrcodePhotoUrl()))
					_imageLoader.displayImage(
							userInfo.getQrcodePhotoUrl(), iv_show);

				String portaitUrl = userInfo.getPortraitPhotoUrl();
				// header_none is shown while loading, on failure and for an empty URI. Images are
				// cached in memory and on disk, decoded as RGB_565, and drawn with a corner radius
				// of 10.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.header_none)
						.showImageOnFail(R.drawable.header_none)
						.showImageForEmptyUri(R.drawable.header_none)
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new RoundedBitmapDisplayer(10)).build();
					if (null != findViewById(R.id.Photo)) {
						_imageLoader.displayImage(portaitUrl,
								(ImageView) findViewById(R.id.Photo), options,
								animateFirstListener);
						
					}
				// Vip标
				int status = userInfo.getCompanyInfo().getCertificationStatus();
				// Only a certification status of 1 shows the VIP mark; any other value hides it.
				if (status == 1) {
					findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.vipImg).setVisibility(View.GONE);
				}

				// 大图
				if (!TextUtils.isEmpty(portaitUrl)) {
					IMAGES.add(portaitUrl);
					findViewById(R.id.Photo).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent local = new Intent(
											MineVisitCardActivity.this,
											ViewPagerImageShower.class);
									local.putExtra("BigImgUrlID",
											MineVisitCardActivity.IMG_INDEX);
									local.putStringArrayListExtra(
											"BigImgUrlList",
											IMAGES);
									MineVisitCardActivity.this
											.startActivity(local);
								}
							});
				}
				
				((TextView) findViewById(R.id.Name)).setText(userInfo
						.getUserName());

				String roleStr = "";
				// Company type codes are compared case-insensitively: 2541020 gives "物流商", 2541030
				// gives "司机" and 2541010 gives "货主". Any other code leaves roleStr empty, which
				// hides roleDesc.
				if (userInfo.getCompanyInfo().getCompanyType()
						.equalsIgnoreCase("2541020")) {
					roleStr = "物流商";
				} else if (userInfo.getCompanyInfo().getCompanyType()
						.equalsIgnoreCase("2541030")) {
					roleStr = "司机";
				} else if (userInfo.getCompanyInfo().getCompanyType()
						.equalsIgnoreCase("2541010")) {
					roleStr = "货主";
				}
				if ("".equals(roleStr)) {
					((TextView) findViewById(R.id.roleDesc))
							.setVisibility(View.GONE);
				} else {
					((TextView) findViewById(R.id.roleDesc))
							.setText(roleStr);
				}
				
				// The company name is shown only when the org type is set and is not
				// CompanyInfo.natural_person; otherwise UserDesc is hidden.
				if (!TextUtils.isEmpty(userInfo.getCompanyInfo()
						.getOrgType())
						&& !userInfo.getCompanyInfo().getOrgType()
								.equalsIgnoreCase(CompanyInfo.natural_person)) {

					((TextView) findViewById(R.id.UserDesc))
							.setVisibility(userInfo.getCompanyInfo() != null ? View.VISIBLE
									: View.GONE);
					((TextView) findViewById(R.id.UserDesc)).setText(userInfo
							.getCompanyInfo() != null ? userInfo
							.getCompanyInfo().getCompanyName() : null);
				} else {
					((TextView) findViewById(R.id.UserDesc)).setVisibility(View.GONE);
				}
				// An empty mobile number hides its field.
				if (!TextUtils.isEmpty(userInfo.getMobile())) {
					((TextView) findViewById(R.id.tv_mobile)).setText(userInfo
							.getMobile());
				} else {
					((TextView) findViewById(R.id.tv_mobile)).setVisibility(View.GONE);
				}

				// The company's full address is used when present and non-empty; otherwise the
				// user's own address info is shown.
				if (userInfo.getCompanyInfo().getAddressInfo() != null
						&& !TextUtils.isEmpty(userInfo.getCompanyInfo()
								.getAddressInfo().getFullAddress())) {

					((TextView) findViewById(R.id.tv_address)).setText(userInfo
							.getCompanyInfo().getAddressInfo().getFullAddress());
				} else {
					((TextView) findViewById(R.id.tv_address)).setText(userInfo
							.getAddressInfo().getFullAddress());
				}
			}
		}
	}
}
