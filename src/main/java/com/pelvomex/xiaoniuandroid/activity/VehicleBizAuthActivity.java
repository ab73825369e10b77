/*
 * Lets the user submit two vehicle photos, a driving licence and a front view, for verification
 * through service 401. A VehicleInfo2 from the intent seeds a NiuDataParser and decides whether
 * the screen can be edited. When locked, tapping a photo opens a full-screen viewer over IMAGES
 * instead of a picker. When editable, each NiuImager picker returns a local path to
 * onActivityResult. doCommit then checks both paths, attaches them to the parser and sends it, and
 * setResultJsonData handles the reply.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;

import java.util.ArrayList;

public class VehicleBizAuthActivity extends NiuBaseActivity implements View.OnClickListener {
	/**
	 * Request codes that route each picker's result back to the matching photo in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_LICENSE 		= 100;
	private static final int REQUEST_CODE_FRONT 		= 200;

	private NiuImager _VehicleLicenseImg;
	private NiuImager _VehicleFrontImg;

	/**
	 * Local paths of newly picked photos. Server URLs from VehicleInfo2 never fill these, so
	 * doVerify needs both photos picked on this screen.
	 */
	private String _strPhotoLicense					= null;
	private String _strPhotoFront 					= null;

	private NiuDataParser _niuDataParser 			= null;
	private VehicleInfo2 _vehicleInfo 					= null;
	
	/**
	 * Static, so the OK listener in setResultJsonData can reach the dialog returned by
	 * showNiuDialog through it.
	 */
	private static NiuDialog niuDialog     			= null;
	
	private NiuImageItem drivingLicensePhotoImg;
	private NiuImageItem frontPhotoImg;
	/**
	 * Server URLs in display order; each photo view's tag holds its own index into this list for
	 * the full-screen viewer.
	 */
	public  ArrayList<String> IMAGES                     = new ArrayList<String>();
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	private  boolean isCertification;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_biz_auth);
		_niuDataParser = new NiuDataParser(401);

		_vehicleInfo = (VehicleInfo2) getIntent().getSerializableExtra("VehicleInfo");
		
		if (_vehicleInfo != null) {
			_niuDataParser.initData(_vehicleInfo);
			// carInfo is set on its own after initData, from getCarInfo2.
			_niuDataParser.setData("carInfo", _vehicleInfo.getCarInfo2());
		}
		
		
		initView();
	}

	public void initView(){
             IMAGES.clear();
             IMAGES = new ArrayList<String>();

		TextView mTitle = (TextView) findViewById(R.id.activity_title);
		mTitle.setText(getTitle());
		
		_VehicleLicenseImg 	= new NiuImager(this, REQUEST_CODE_LICENSE);
		_VehicleLicenseImg.setCropType(10);
		_VehicleFrontImg 	= new NiuImager(this, REQUEST_CODE_FRONT);
		_VehicleFrontImg.setCropType(10);
         drivingLicensePhotoImg = (NiuImageItem) findViewById(R.id.VehicleLicenseImg);
		frontPhotoImg = (NiuImageItem) findViewById(R.id.VehicleFrontImg);
		View btn_cancel_activity = findViewById(R.id.btn_back_activity);
		btn_cancel_activity.setOnClickListener(this);

		if (_vehicleInfo != null) {
			isCertification = _vehicleInfo.getIsCertification();
			String vehicleLicenseUrl  = _vehicleInfo.getDrivingLicensePhotoUrl();
			String vehilceFrontUrl  = _vehicleInfo.getFrontPhotoUrl();

           // The screen stays editable only while a URL is missing and the vehicle is not
           // certified. For example, a licence URL with no front URL on an uncertified vehicle
           // stays editable, while having both URLs locks it even when getIsCertification is
           // false.
           if ((TextUtils.isEmpty(vehicleLicenseUrl) || TextUtils.isEmpty(vehilceFrontUrl)) && !isCertification){

		   }else{
		   	   isCertification = true;
			   findViewById(R.id.btnBizAuth).setEnabled(false);
			   ((Button)findViewById(R.id.btnBizAuth)).setText("我们将尽快完成审核,请稍候");
		   }
			if (!TextUtils.isEmpty(vehicleLicenseUrl)) {
				// The tag is read before add, so it equals the new element's index. With both URLs
				// the licence gets 0 and the front gets 1; with only the front URL the front gets
				// 0.
				drivingLicensePhotoImg.setTag(IMAGES.size());
				IMAGES.add(vehicleLicenseUrl);
				_imageLoader.displayImage(vehicleLicenseUrl, drivingLicensePhotoImg.getImageView());
			}
			if (!TextUtils.isEmpty(vehilceFrontUrl)) {
				frontPhotoImg.setTag(IMAGES.size());
				IMAGES.add(vehilceFrontUrl);
				_imageLoader.displayImage(vehilceFrontUrl, frontPhotoImg.getImageView());
			}
		}

		drivingLicensePhotoImg.setOnClickListener(this);
		frontPhotoImg.setOnClickListener(this);
		findViewById(R.id.VehicleLicenseImg).setOnClickListener(this);
		findViewById(R.id.VehicleFrontImg).setOnClickListener(this);
		findViewById(R.id.btnBizAuth).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the earlier path and preview unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LICENSE:
				_strPhotoLicense = data.getStringExtra("IMAGE_PATH");
				((NiuImageItem)findViewById(R.id.VehicleLicenseImg)).setImage(BitmapUtils.getBitmapBySize(_strPhotoLicense, 200, 200));
				break;
			case REQUEST_CODE_FRONT:
				_strPhotoFront = data.getStringExtra("IMAGE_PATH");
				((NiuImageItem)findViewById(R.id.VehicleFrontImg)).setImage(BitmapUtils.getBitmapBySize(_strPhotoFront, 200, 200));
				break;

			default:
				break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.VehicleLicenseImg:
			// In locked mode the tag set in initView gives the viewer its starting index in
			// IMAGES.
			if(isCertification){
				Intent intent = new Intent(VehicleBizAuthActivity.this,ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(drivingLicensePhotoImg.getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);

			}else{
				_VehicleLicenseImg.popImagerMenu();
			}
			break;
		case R.id.VehicleFrontImg:
			if(isCertification){
				Intent intent = new Intent(VehicleBizAuthActivity.this,ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(frontPhotoImg.getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);

			}else{
				_VehicleFrontImg.popImagerMenu();
			}
			break;
		case R.id.btnBizAuth:
			doCommit();
			break;
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}

		// Any non-negative code in body counts as success.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			
			niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), "您的车船认证信息已提交成功，我们将在1工作日内完成审核。",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hands back the launching intent unchanged with RESULT_OK, then
							// closes with the back animation.
							VehicleBizAuthActivity.this.setResult(RESULT_OK, VehicleBizAuthActivity.this.getIntent());
	            			VehicleBizAuthActivity.this.finish();
							VehicleBizAuthActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	            			niuDialog.dismiss();
						}
					}, getResources().getString(R.string.msg_btn_ok), null, null,
					false);

		} else {
			// The button and form come back so the user can submit again.
			findViewById(R.id.btnBizAuth).setEnabled(true);
			ViewUtils.alertMessage(this, jsonBody);
			findViewById(R.id.container).setVisibility(View.VISIBLE);
		}
	}

	private void doCommit() {
		// doVerify runs first, so nothing is disabled or sent while a photo is missing.
		if (doVerify()) {
			findViewById(R.id.btnBizAuth).setEnabled(false);
			findViewById(R.id.container).setVisibility(View.GONE);
			findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
			prepareSubmitData();

			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(401, this);
			// The parser itself, with its attachments, is passed rather than its getData output.
			niuAsyncHttp.doCommunicate(_niuDataParser);

		} else {
			ViewUtils.alertMessage(this, "认证图片不能为空!" + getResources().getString(R.string.desc_biz_auth_vehile_1_desc) + "。");
		}
	}

	private boolean doVerify() {
		boolean result = true;
		
		// Both checks always run, with no early return, so each photo shows its own warning or OK
		// mark.
		if (TextUtils.isEmpty(_strPhotoLicense)) {
			result = false;
			((NiuImageItem)findViewById(R.id.VehicleLicenseImg)).showInputWarn();
		} else {
			((NiuImageItem)findViewById(R.id.VehicleLicenseImg)).showInputOK();
		}
		
		if (TextUtils.isEmpty(_strPhotoFront)) {
			result = false;
			((NiuImageItem)findViewById(R.id.VehicleFrontImg)).showInputWarn();
		} else {
			((NiuImageItem)findViewById(R.id.VehicleFrontImg)).showInputOK();
		}

		
		return result;
	}

	private void prepareSubmitData() {

		if (!TextUtils.isEmpty(_strPhotoLicense)) {
			// Each file goes under its own field name: drivingLicensePhotoID for the licence and
			// frontPhotoID for the front view.
			_niuDataParser.addAttachmentFile(new NiuFileInfo("drivingLicensePhotoID", _strPhotoLicense, 4));
		}

		if (!TextUtils.isEmpty(_strPhotoFront)) {
			_niuDataParser.addAttachmentFile(new NiuFileInfo("frontPhotoID", _strPhotoFront, 5));
		}

	}
}
