/*
 * Runs the real-name verification screen, where the user gives an ID number and photos of the ID
 * card front and back, plus a driver license photo in some cases. onCreate binds one NiuImager
 * picker to each request code, and initViewAndData fills the screen from the stored UserInfo. Each
 * picked image comes back through onActivityResult as a local path; a new front image also starts
 * OCR to fill in the ID number. doCommit checks the input, attaches only photos that have no
 * uploaded URL, and sends service 103. setResultJsonData then handles the JSON reply.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.IDCardUtil;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.loadingDialog.LCProgressFlower;

import java.io.File;
import java.util.ArrayList;

public class UserCenterRealnameActivity extends NiuBaseActivity implements OnClickListener {

	// 选择图片的请求码
	private final static int REQUEST_CODE_IMAGER_IDCARD_FRONT = 101;// 身份证正面拍照／调用图库
	/**
	 * onActivityResult switches on these codes to tell which picker returned, so each value must
	 * stay distinct.
	 */
	private final static int REQUEST_CODE_IMAGER_IDCARD_BACK = 102;
	private final static int REQUEST_CODE_IMAGER_DRIVER_LICENSE = 103;

	/**
	 * Static, so the success dialog's click handler can reach and dismiss the dialog it belongs
	 * to.
	 */
	private static NiuDialog niuDialog = null;// 定义自己的Dialog
	private NiuDialog _niuDialog;

	private String strCompanyType = null; // 用户类别
	/**
	 * Local paths of newly picked images; null until the user picks one for that slot.
	 */
	private String _strIDCardFrontFullPath = null;
	private String _strIDCardBackFullPath = null;
	private String _strDriverLicenseFullPath = null;

	private NiuImager _niuImagerIDCardFront = null, _niuImagerIDCardBack = null, _niuImagerDriverLicense = null;
	private NiuImageItem frontImageItem;
	private NiuImageItem backImageItem;
	private NiuImageItem driverLicenseImageItem;

	/**
	 * URLs of photos already on the server, in display order. Each image item's tag holds its
	 * index here, so the full-screen viewer can open at that photo.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();// 当做临时变量，保存大图片的地址

	private UserInfo _userInfo = null;
	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	private boolean isRealName = false;
	/**
	 * Stays -1 until read from the company info. 2 locks the form and turns image taps into a
	 * viewer; 0 and -1 leave it editable.
	 */
	private int certifitcationStatus = -1;
	private String fromActivity = null;
	/**
	 * Non-empty means the photo is already on the server and is not uploaded again. Picking a new
	 * image clears it.
	 */
	private String idFrontPhotoUrl;
	private String idBackPhotoUrl;
	private String idDriverLicenseUrl;
	private NiuDataParser _niuDataParser = null;
	private NiuAsyncHttp niuAsyncHttp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname);

		_niuImagerIDCardFront = new NiuImager(this, REQUEST_CODE_IMAGER_IDCARD_FRONT);
		_niuImagerIDCardBack = new NiuImager(this, REQUEST_CODE_IMAGER_IDCARD_BACK);
		_niuImagerDriverLicense = new NiuImager(this, REQUEST_CODE_IMAGER_DRIVER_LICENSE);

		// True makes the ID number and both card photos required, and back leaves at once. False
		// makes them optional, and back goes through showDialog first.
		isRealName = getIntent().getBooleanExtra("REALNAME_ONLY", false);
		fromActivity = getIntent().getStringExtra("FROM_ACTIVITY");
		initViewAndData(); // 初始化页面及相应控件的显示，尤其是控件的可编辑属性

		// Created once here and shared with recIDCard, which shows it during each OCR call.
		dialog=Utils.showLoadingDialog("正在识别图片中", this);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 取得返回的图像数据，并且设定要传输的数据
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_IMAGER_IDCARD_FRONT:
				// Clearing the old URL makes prepareSubmitData upload the new file, and makes
				// doVerifyRealname accept the local path.
				idFrontPhotoUrl = null;
				_strIDCardFrontFullPath = data.getStringExtra("IMAGE_PATH");
				frontImageItem.setImage(_strIDCardFrontFullPath);
				// Only the front side is sent to OCR; back and license picks only update the
				// preview.
				recIDCard("front", _strIDCardFrontFullPath);
				break;
			case REQUEST_CODE_IMAGER_IDCARD_BACK:
				idBackPhotoUrl = null;
				_strIDCardBackFullPath = data.getStringExtra("IMAGE_PATH");
				backImageItem.setImage(_strIDCardBackFullPath);
				break;
			case REQUEST_CODE_IMAGER_DRIVER_LICENSE:
				idDriverLicenseUrl = null;
				_strDriverLicenseFullPath = data.getStringExtra("IMAGE_PATH");
				driverLicenseImageItem.setImage(_strDriverLicenseFullPath);
				break;
			}
		}
	}

	// 功能描述：初始化页面及相应控件的显示，尤其是控件的可编辑属性
	private void initViewAndData() {
		IMAGES.clear();
		IMAGES = new ArrayList<String>();
		findViewById(R.id.container).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle()); // 设置Activity的Title
		findViewById(R.id.btn_back_activity).setOnClickListener(this);

		_userInfo = NiuApplication.getInstance().getUserInfo();

		frontImageItem = (NiuImageItem) findViewById(R.id.IDCardFrontPhoto);
		backImageItem = (NiuImageItem) findViewById(R.id.IDCardBackPhoto);
		driverLicenseImageItem = (NiuImageItem) findViewById(R.id.DrivingLicensePhoto);

		 // When company type is "2541030", the license is required and shown for a natural-person
		 // org type and hidden for any other. Other company types keep the layout's visibility
		 // without forcing the license.
		 if (isRealName) {
		 ((NiuItem) findViewById(R.id.IDNumber)).setMust(true);
		 frontImageItem.setMust(true);
		 backImageItem.setMust(true);
		 String companyType =
		 NiuApplication.getInstance().getCompanyInfo().getCompanyType();
		 if (!TextUtils.isEmpty(companyType) &&
		 companyType.equalsIgnoreCase("2541030")) {
		 if
		 (NiuApplication.getInstance().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person))
		 {
		 driverLicenseImageItem.setMust(true);
		 driverLicenseImageItem.setVisibility(View.VISIBLE);
		 } else {
		 driverLicenseImageItem.setVisibility(View.GONE);
		 }
		 }
		 } else {
		 ((NiuItem) findViewById(R.id.IDNumber)).setMust(false);
		 frontImageItem.setMust(false);
		 backImageItem.setMust(false);
		 driverLicenseImageItem.setVisibility(View.VISIBLE);
		 driverLicenseImageItem.setMust(false);
		 }

		if (_userInfo != null) {
			idFrontPhotoUrl = _userInfo.getIdFrontPhotoUrl();
			idBackPhotoUrl = _userInfo.getIdBackPhotoUrl();
			idDriverLicenseUrl = _userInfo.getLicensePhotoUrl();
			strCompanyType = _userInfo.getCompanyType();
			String idNumber = _userInfo.getIdNumber();
			// getCompanyInfo() is dereferenced directly, so a UserInfo without company info would
			// throw here.
			certifitcationStatus = _userInfo.getCompanyInfo().getCertificationStatus();
			String companyType = _userInfo.getCompanyInfo().getCompanyType();

			// Status 2 disables the confirm button and every input, and drops their required
			// marks.
			switch (certifitcationStatus) {
			case 0:
				if (!TextUtils.isEmpty(companyType)) {
					if (companyType.equalsIgnoreCase("2541010")) {
						getString(R.string.desc_realname_shipper);
					} else {
						getString(R.string.desc_realname_carrier);
					}
				}
				break;
			case 2:
				((Button) findViewById(R.id.btnConfirm)).setText("我们将尽快完成审核,请稍候");
				findViewById(R.id.btnConfirm).setEnabled(false);
				((NiuItem) findViewById(R.id.IDNumber)).setEditEnabled(false);
				frontImageItem.setEnabled(false);
				backImageItem.setEnabled(false);
				driverLicenseImageItem.setEnabled(false);
				((NiuItem) findViewById(R.id.IDNumber)).setMust(false);
				frontImageItem.setMust(false);
				backImageItem.setMust(false);
				driverLicenseImageItem.setMust(false);
				break;
			}

			((NiuItem) findViewById(R.id.IDNumber)).setEditContent(TextUtils.isEmpty(idNumber) ? "" : idNumber);

			// The tag is set to IMAGES.size() before the add, so it equals the new URL's index.
			// For example, with front and license URLs but no back URL, the front tag is 0 and the
			// license tag is 1.
			if (!TextUtils.isEmpty(idFrontPhotoUrl)) {
				frontImageItem.setTag(IMAGES.size());
				IMAGES.add(idFrontPhotoUrl);
				_imageLoader.displayImage(idFrontPhotoUrl, frontImageItem.getImageView());
				// Items are enabled again here, so under status 2 photos that exist can still be
				// tapped to open the viewer.
				frontImageItem.setEnabled(true);
				frontImageItem.setOnClickListener(this);
			}
			if (!TextUtils.isEmpty(idBackPhotoUrl)) {
				backImageItem.setTag(IMAGES.size());
				IMAGES.add(idBackPhotoUrl);
				_imageLoader.displayImage(idBackPhotoUrl, backImageItem.getImageView());
				backImageItem.setEnabled(true);
				backImageItem.setOnClickListener(this);
			}
			if (!TextUtils.isEmpty(idDriverLicenseUrl)) {
				driverLicenseImageItem.setTag(IMAGES.size());
				IMAGES.add(idDriverLicenseUrl);
				_imageLoader.displayImage(idDriverLicenseUrl, driverLicenseImageItem.getImageView());
				driverLicenseImageItem.setEnabled(true);
				driverLicenseImageItem.setOnClickListener(this);
			}
			if (!TextUtils.isEmpty(strCompanyType)) {

			}
		}
		frontImageItem.setOnClickListener(this);
		backImageItem.setOnClickListener(this);
		driverLicenseImageItem.setOnClickListener(this);

		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnConfirm:
			doCommit();
			break;
		case R.id.IDCardFrontPhoto:
			// Under status 2, the tag index and the whole IMAGES list go to the viewer. Otherwise
			// the picker menu for this slot opens.
			if (certifitcationStatus == 2) {
				intent = new Intent(this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(frontImageItem.getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
			} else {
				_niuImagerIDCardFront.popImagerMenu();
			}
			break;
		case R.id.IDCardBackPhoto:
			if (certifitcationStatus == 2) {
				intent = new Intent(this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(backImageItem.getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
			} else {
				_niuImagerIDCardBack.popImagerMenu();
			}

			break;
		case R.id.DrivingLicensePhoto:
			if (certifitcationStatus == 2) {
				intent = new Intent(this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(driverLicenseImageItem.getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
			} else {
				_niuImagerDriverLicense.popImagerMenu();
			}
			break;
		case R.id.btn_back_activity: // Activity标题栏上的返回按钮
			// Mirrors onKeyDown, so the title back button and the hardware back key behave the
			// same.
			if (!isRealName) {
				showDialog();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}
			break;
		}

	}

	// 功能描述：执行Confirm按钮事件的处理，包括上传数据到后台服务器
	public void doCommit() {
		// 验证页面的数据逻辑有效性
		if (ViewUtils.doVerify(this) && doVerifyRealname()) {
			showWaitDialog(getString(R.string.desc_subit_wait));
			// Disabled to stop a double submit; only the error branch of setResultJsonData enables
			// it again.
			findViewById(R.id.btnConfirm).setEnabled(false);
			// 准备数据&&初始化网络连接
			_niuDataParser = new NiuDataParser(103);
			prepareSubmitData(true);
			niuAsyncHttp = new NiuAsyncHttp(103, this);
			niuAsyncHttp.doCommunicate(_niuDataParser);
		}
	}

	// 功能描述：准备提交需要的数据；判断是否需要重新上传图片文件
	private void prepareSubmitData(boolean isRealnameOnly) {
		// With false, nothing is added; doCommit always passes true.
		if (isRealnameOnly) {
			String idNumber = ((NiuItem) findViewById(R.id.IDNumber)).getEditContent();
			// An empty ID number is sent as null, not as an empty string.
			_niuDataParser.setData("idNumber", TextUtils.isEmpty(idNumber) ? null : idNumber);

			// A URL already on record wins over a local file, and a slot with neither adds no
			// attachment.
			if (!TextUtils.isEmpty(idFrontPhotoUrl)) {
				// 当身份证正面已经上传过图像文件URL，那么这次就不再上传了
			} else if (!TextUtils.isEmpty(_strIDCardFrontFullPath)) {// 如果身份证正面没有上传过图像文件URL且选择了文件，就上传文件
				_niuDataParser.addAttachmentFile(
						new NiuFileInfo("idFrontPhotoFileID", _strIDCardFrontFullPath, 1));
			}
			if (!TextUtils.isEmpty(idBackPhotoUrl)) {
				// 当身份证反面已经上传过图像文件URL，那么这次就不再上传了
			} else if (!TextUtils.isEmpty(_strIDCardBackFullPath)) {// 如果身份证反面没有上传过图像文件URL且选择了文件，就上传文件
				_niuDataParser.addAttachmentFile(
						new NiuFileInfo("idBackPhotoFileID", _strIDCardBackFullPath, 1));
			}
			if (!TextUtils.isEmpty(idDriverLicenseUrl)) {
				// 当驾驶证已经上传过图像文件URL，那么这次就不再上传了
			} else if (!TextUtils.isEmpty(_strDriverLicenseFullPath)) {// 如果驾驶证没有上传过图像文件URL且选择了文件，就上传文件
				_niuDataParser.addAttachmentFile(new NiuFileInfo("licensePhotoFileID",
						_strDriverLicenseFullPath, 1));
			}
		}
	}

	/** 功能描述：验证用户输入的身份证号码的有效性。 */
	private boolean doverifyIdNumber(String idNumber) {
		boolean result = true;
		// An invalid number is marked in red: the hint when the field is empty, otherwise the
		// typed text.
		if (!IDCardUtil.isIDCard(idNumber)) {
			result = false;
			if (TextUtils.isEmpty(idNumber)) {
				((EditText) ((NiuItem) findViewById(R.id.IDNumber))._edit)
						.setHintTextColor(getResources().getColor(R.color.flag_red));
			} else {
				((EditText) ((NiuItem) findViewById(R.id.IDNumber))._edit)
						.setTextColor(getResources().getColor(R.color.flag_red));
			}
		} else {
			((NiuItem) findViewById(R.id.IDNumber)).showInputOK();
		}

		return result;

	}

	// 功能描述：实名认证页面的验证，包括身份证号码及证件照片。
	private boolean doVerifyRealname() {
		String idNumber = ((NiuItem) findViewById(R.id.IDNumber)).getEditContent();

		boolean result = doverifyIdNumber(idNumber);
		if (result) {
			((NiuItem) findViewById(R.id.IDNumber)).showInputOK();
		}

		// Each photo passes if it has a new local path or an existing uploaded URL.
		if (TextUtils.isEmpty(_strIDCardFrontFullPath) && TextUtils.isEmpty(idFrontPhotoUrl)) {
			result = false;
			((NiuImageItem) findViewById(R.id.IDCardFrontPhoto)).showInputWarn();
		} else {
			((NiuImageItem) findViewById(R.id.IDCardFrontPhoto)).showInputOK();
		}

		if (TextUtils.isEmpty(_strIDCardBackFullPath) && TextUtils.isEmpty(idBackPhotoUrl)) {
			result = false;
			((NiuImageItem) findViewById(R.id.IDCardBackPhoto)).showInputWarn();
		} else {
			((NiuImageItem) findViewById(R.id.IDCardBackPhoto)).showInputOK();
		}
		// A GONE license item is skipped, so it cannot block the submit.
		int visibility = driverLicenseImageItem.getVisibility();
		if (visibility == View.VISIBLE) {
			if (TextUtils.isEmpty(_strDriverLicenseFullPath) && TextUtils.isEmpty(idDriverLicenseUrl)) {
				result = false;
				((NiuImageItem) findViewById(R.id.DrivingLicensePhoto)).showInputWarn();
			} else {
				((NiuImageItem) findViewById(R.id.DrivingLicensePhoto)).showInputOK();
			}
		}

		// Every check runs before this, so all failing fields are marked at once and one toast
		// covers them.
		if (!result) {
			Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
		}
		return result;
	}

	/**
	 * Handles the submit reply. A body code of 0 or more counts as success: the user info is
	 * replaced from content.userInfo and the success dialog is shown. A null reply or a missing
	 * body falls to the error branch with a null body.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		hideWaitDialog();
		// 提取返回参数中的错误信息
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			JsonObject jsonContent = (JsonObject) (jsonBody.get("content"));
			// 更新User类及其相关类的本地数据
			NiuApplication.getInstance().setUserInfo(
					(UserInfo) Utils.getObjectFromJson(jsonContent.get("userInfo"), UserInfo.class));
			switch (nService) {
			case 103:
				niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),
						"您的实名认证信息已提交成功，我们将在1工作日内完成审核。", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 如果是从注册第二步过来的，就直接跳转到登录页面，不然就返回上一页
								if (!TextUtils.isEmpty(fromActivity) && fromActivity.equalsIgnoreCase("UserCenterRegisterTwoActivity")) {
									startActivity(new Intent(UserCenterRealnameActivity.this, UserCenterLoginActivity.class));
									finish();
									overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
									niuDialog.dismiss();
								} else {
									setResult(Activity.RESULT_OK, getIntent());
									finish();
									overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
									niuDialog.dismiss();
								}
							}
						}, getResources().getString(R.string.msg_btn_ok), null, null, false);
				break;
			}

		} else { // Error
			// Enables the button again so the user can retry after fixing the input.
			findViewById(R.id.btnConfirm).setEnabled(true);
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * Kept in a field so both button handlers can dismiss it. OK opens SplashScreenActivity and
	 * closes this screen; cancel only closes the dialog.
	 */
	private void showDialog() {
		_niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),
				getResources().getString(R.string.msg_not_realname), new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserCenterRealnameActivity.this, SplashScreenActivity.class);
						startActivity(intent);
						finish();
						_niuDialog.dismiss();
					}
				}, getResources().getString(R.string.msg_btn_ok), new OnClickListener() {
					@Override
					public void onClick(View v) {
						_niuDialog.dismiss();
					}
				}, getResources().getString(R.string.msg_btn_cancel), true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isRealName) {
				showDialog();
				// Returning true consumes the back key, so the screen stays open until the dialog
				// decides.
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	LCProgressFlower dialog;
	/**
	 * Runs asynchronously through the Baidu OCR SDK. On success, the ID number field is filled
	 * only if a non-empty number came back. On error, only the dialog is closed, so the field
	 * keeps what it had.
	 */
	private void recIDCard(String idCardSide, String filePath) {
		dialog.show();
		 IDCardParams param = new IDCardParams();
	        // Called only from onActivityResult, with "front" as the side.
	        param.setImageFile(new File(filePath));
	        // 设置身份证正反面
	        param.setIdCardSide(idCardSide);
	        // 设置方向检测
	        param.setDetectDirection(true);
	        // 设置图像压缩质量
	        param.setImageQuality(20);

	    OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
	            @Override
	            public void onResult(IDCardResult result) {
	            	dialog.dismiss();
	            	if (result != null && result.getIdNumber()!=null&&!result.getIdNumber().equals("")) {
	            		((NiuItem) findViewById(R.id.IDNumber)).setEditContent(result.getIdNumber().toString());
					}
	            }
	            @Override
	            public void onError(OCRError error) {
	            	dialog.dismiss();
	            }
	         });
	}
}
