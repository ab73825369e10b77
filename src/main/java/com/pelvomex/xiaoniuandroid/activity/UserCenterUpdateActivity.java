/*
 * Shows the signed-in user's profile (name, mobile, city, address, ID number, portrait and ID card
 * photos), lets the user change it, and submits it as service 105, or as service 103 when the
 * intent extra REALNAME_ONLY is true. onCreate builds three image pickers, each tied to its own
 * request code, and initViewAndData fills the views from the UserInfo held by the application.
 * onActivityResult then records the chosen city and the picked file paths in fields. doCommit
 * validates the form, creates _niuDataParser, and has prepareSubmitData fill it before
 * NiuAsyncHttp sends it. setResultJsonData handles the reply for each service number. The parser
 * and the picked paths are the state these steps share, so the parser must exist before
 * prepareSubmitData runs.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.FileUtils;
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

/**
 * 个人资料界面
 */
public class UserCenterUpdateActivity extends NiuBaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so it is shared by every instance; it holds the dialog most recently shown so that
	 * the dialog's own button listeners can dismiss it.
	 */
	private static NiuDialog niuDialog = null;

	private final static int REQUEST_CODE_CITY = 1;
	/**
	 * Each of these three codes goes to one NiuImager in onCreate, and onActivityResult routes the
	 * picked image by that code.
	 */
	private final static int REQUEST_CODE_IMAGER_PHOTO = 100;
	private final static int REQUEST_CODE_IMAGER_IDCARD_FRONT = 101;
	private final static int REQUEST_CODE_IMAGER_IDCARD_BACK = 102;
	/**
	 * Set to true only after a successful 105 reply; the cancel button then returns RESULT_OK
	 * instead of a plain finish.
	 */
	private boolean _isUpdate;
	/**
	 * Kept as a field rather than a local so the confirm dialog's OK listener can send the same
	 * data that doCommit prepared.
	 */
	private NiuDataParser _niuDataParser;
	private NiuImager _niuImagerPhoto = null;
	private NiuImager _niuImagerIDCardFront = null;
	private NiuImager _niuImagerIDCardBack = null;
	/**
	 * Paths of newly picked images; null until a picker returns RESULT_OK. A non-empty path makes
	 * prepareSubmitData attach the file, and doVerifyRealname requires both ID paths.
	 */
	private String _strPhotoFullPath = null;
	private String _strIDCardFrontFullPath = null;
	private String _strIDCardBackFullPath = null;

	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	private UserInfo _userInfo = null;
	/**
	 * URLs of existing ID photos passed to the full-screen viewer; each ID image item's tag holds
	 * its index here. For example, with only a back URL, the back item's tag is 0.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();
	/**
	 * Made visible while a request is in flight, with the form container hidden; an error reply
	 * shows the container again.
	 */
	private View _progressBar = null;
	private TextView progress_tv = null;
	private boolean isAuthUpLoadPic = false;

	NiuAsyncHttp niuAsyncHttp = null;
	private RelativeLayout layout_modify_icon;
	LCProgressFlower dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_update);
		// Only the portrait picker gets a crop type; the two ID card pickers keep their defaults.
		_niuImagerPhoto = new NiuImager(UserCenterUpdateActivity.this,
				REQUEST_CODE_IMAGER_PHOTO);
		_niuImagerPhoto.setCropType(11);
		_niuImagerIDCardFront = new NiuImager(UserCenterUpdateActivity.this,
				REQUEST_CODE_IMAGER_IDCARD_FRONT);
		_niuImagerIDCardBack = new NiuImager(UserCenterUpdateActivity.this,
				REQUEST_CODE_IMAGER_IDCARD_BACK);

		initViewAndData();
		// Created once here and reused by recIDCard, so it must exist before any ID card image can
		// be picked.
		dialog = Utils.showLoadingDialog("正在识别图片中", UserCenterUpdateActivity.this);


	}


	private void initViewAndData() {

		IMAGES.clear();
		IMAGES = new ArrayList<String>();

		findViewById(R.id.container).setVisibility(View.VISIBLE);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		_progressBar = findViewById(R.id.progress_bar);
		_progressBar.setVisibility(View.GONE);

		progress_tv = (TextView) _progressBar.findViewById(R.id.progress_tv);

		// All of the view setup and every click listener below depend on this being non-null;
		// otherwise the screen stays empty and even the save and cancel buttons have no listener.
		_userInfo = ((NiuApplication) getApplication()).getUserInfo();
		portraitPhotoImageItem = (NiuImageItem) findViewById(R.id.portraitPhoto);
		frontImageItem = (NiuImageItem) findViewById(R.id.IDCardFrontPhoto);
		backImageItem = (NiuImageItem) findViewById(R.id.IDCardBackPhoto);

		if (_userInfo != null) {
			DisplayImageOptions options;
			// Uses the header placeholder while loading, on failure and for an empty URL, caches
			// in memory and on disk, decodes as RGB_565 for a smaller bitmap, and rounds the
			// corners with radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none)
					.showImageForEmptyUri(R.drawable.header_none)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(20)).build();
			_imageLoader.displayImage(_userInfo.getPortraitPhotoUrl(),
					((ImageView) findViewById(R.id.Photo)), options);

			layout_modify_icon = (RelativeLayout) findViewById(R.id.layout_modify_icon);



			((NiuItem) findViewById(R.id.UserName))
					.setEditContent(_userInfo.getUserName());
			((NiuItem) findViewById(R.id.Mobile)).setEditContent(_userInfo
					.getMobile());
			((NiuItem) findViewById(R.id.Mobile)).setEditEnabled(false);
			((NiuItem) findViewById(R.id.IDNumber)).setEditContent(_userInfo
					.getIdNumber());


			// 设置所在城市
			if (_userInfo.getAddressInfo() != null && !TextUtils.isEmpty(_userInfo.getAddressInfo().getCityShortName())) {
				((NiuItem) findViewById(R.id.City)).setContents(DisplayUtils
						.getCityShortName(_userInfo.getAddressInfo()
								.getCityShortName()));
				((NiuItem) findViewById(R.id.City)).setTag(_userInfo.getAddressInfo().getCityCode());
				((NiuItem) findViewById(R.id.Address))
						.setEditContent(_userInfo.getAddressInfo().getAddress());
			}else{
				((NiuItem) findViewById(R.id.City)).setDesc(getString(R.string.desc_city));
			}

			// Copied into fields so onClick and the mode branches below can read them without
			// going back to _userInfo.
			portraitPhotoUrl = _userInfo.getPortraitPhotoUrl();
			idFrontPhotoUrl = _userInfo.getIdFrontPhotoUrl();
			idBackPhotoUrl = _userInfo.getIdBackPhotoUrl();
			certifitcationStatus = _userInfo.getCompanyInfo().getCertificationStatus();


			// Locks the ID number when isChangeOK holds (natural person with status 1); in that
			// state onClick opens the photo viewer instead of a picker.
			if (isChangeOK()) {
				((NiuItem) findViewById(R.id.IDNumber)).setEditEnabled(false);

			}
			// Real-name-only mode hides the profile fields, makes the ID number and both ID photos
			// required, and relabels the save button. No ID URLs are added to IMAGES here, so the
			// ID item tags stay null.
			if (getIntent().getBooleanExtra("REALNAME_ONLY", false)) {
				findViewById(R.id.layout_modify_icon).setVisibility(View.GONE);
				findViewById(R.id.UserName).setVisibility(View.GONE);
				findViewById(R.id.Mobile).setVisibility(View.GONE);
				findViewById(R.id.City).setVisibility(View.GONE);
				findViewById(R.id.Address).setVisibility(View.GONE);
				findViewById(R.id.portraitPhoto).setVisibility(View.VISIBLE);

				((NiuItem) findViewById(R.id.IDNumber)).setMust(true);

				frontImageItem.setMust(true);
				backImageItem.setMust(true);

				if (!TextUtils.isEmpty(portraitPhotoUrl)) {

					_imageLoader.displayImage(portraitPhotoUrl, portraitPhotoImageItem.getImageView());

				}


				((Button)findViewById(R.id.btnSave)).setText("申请实名认证");
			} else {
				//正面照
				if (!TextUtils.isEmpty(idFrontPhotoUrl)){
					// The tag is set before the add, so it equals the URL's index; the front
					// photo, when present, is always index 0.
					frontImageItem.setTag(IMAGES.size());
					IMAGES.add(idFrontPhotoUrl);
					_imageLoader.displayImage(idFrontPhotoUrl, frontImageItem.getImageView());
					frontImageItem.setEnabled(true);
					frontImageItem.setOnClickListener(UserCenterUpdateActivity.this);
				}

				//反面照
				if (!TextUtils.isEmpty(idBackPhotoUrl)) {
					// Index 1 when a front URL was added first, otherwise 0.
					backImageItem.setTag(IMAGES.size());
					IMAGES.add(idBackPhotoUrl);
					_imageLoader.displayImage(idBackPhotoUrl, backImageItem.getImageView());
					backImageItem.setEnabled(true);
					backImageItem.setOnClickListener(UserCenterUpdateActivity.this);
				}

			}

			layout_modify_icon.setOnClickListener(this);
			findViewById(R.id.City).setOnClickListener(this);


			findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
			findViewById(R.id.portraitPhoto).setOnClickListener(this);
			findViewById(R.id.IDCardBackPhoto).setOnClickListener(this);
			findViewById(R.id.IDCardFrontPhoto).setOnClickListener(this);

			// The save buttons are shown and wired only when this permission code passes; without
			// it doCommit is never reached from the screen.
			if (Utils.isAuth("Q100020")) {
				findViewById(R.id.btn_save_activity).setVisibility(
						View.VISIBLE);
				findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_save_activity).setOnClickListener(this);
				findViewById(R.id.btnSave).setOnClickListener(this);

			} else {
				findViewById(R.id.btn_save_activity).setVisibility(View.GONE);
				findViewById(R.id.btnSave).setVisibility(View.GONE);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or city choice changes nothing, so previously picked paths are kept.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_CODE_CITY:
			// When the user has no address, the new AddressInfo is only local; the code that
			// prepareSubmitData later reads travels through the City item's tag.
			AddressInfo addressInfo = _userInfo.getAddressInfo();
			if (addressInfo == null)
				addressInfo = new AddressInfo();
			addressInfo.setCityCode(data.getStringExtra("CITY_CODE"));
			// The short name and the full name both come from the same extra.
			addressInfo.setCityShortName(data.getStringExtra("CITES_NAME"));
			addressInfo.setCityName(data.getStringExtra("CITES_NAME"));
			findViewById(R.id.City).setTag(addressInfo.getCityCode());
			((NiuItem) findViewById(R.id.City)).setContents(DisplayUtils
									.getCityShortName(addressInfo
											.getCityShortName()));
			break;
		case REQUEST_CODE_IMAGER_PHOTO:
			_strPhotoFullPath = data.getStringExtra("IMAGE_PATH");
			// In real-name mode the portrait goes into the portrait item; otherwise it is decoded
			// at 480 by 480 for the header image view.
			final boolean isRealnameOnly = getIntent().getBooleanExtra(
					"REALNAME_ONLY", false);
			if (isRealnameOnly) {
				((NiuImageItem) findViewById(R.id.portraitPhoto))
						.setImage(_strPhotoFullPath);
			} else {
				Bitmap bmp = BitmapUtils.getBitmapBySize(_strPhotoFullPath,
						480, 480);
				((ImageView) findViewById(R.id.Photo)).setImageBitmap(null);
				((ImageView) findViewById(R.id.Photo)).setImageBitmap(bmp);
			}
			break;
		case REQUEST_CODE_IMAGER_IDCARD_FRONT:
			_strIDCardFrontFullPath = data.getStringExtra("IMAGE_PATH");
			((NiuImageItem) findViewById(R.id.IDCardFrontPhoto))
					.setImage(_strIDCardFrontFullPath);
			// Only the front side is sent to OCR, which may fill in the ID number field.
			recIDCard("front",_strIDCardFrontFullPath)	;
			break;
		case REQUEST_CODE_IMAGER_IDCARD_BACK:
			// The back image is stored and shown without any recognition.
			_strIDCardBackFullPath = data.getStringExtra("IMAGE_PATH");
			((NiuImageItem) findViewById(R.id.IDCardBackPhoto))
					.setImage(_strIDCardBackFullPath);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.City:
			((NiuApplication) getApplication()).getCity(
					UserCenterUpdateActivity.this, 3, REQUEST_CODE_CITY);
			break;
		case R.id.layout_modify_icon:
		// The header icon area and the portrait item open the same picker.
		case R.id.portraitPhoto:
			_niuImagerPhoto.popImagerMenu();
			break;
		case R.id.btnSave:
		case R.id.btn_save_activity:
			doCommit();
			break;

		case R.id.IDCardFrontPhoto: {

			// When locked, a tap opens the viewer at the index stored in the tag; a null or empty
			// tag, meaning no URL was loaded, does nothing. When not locked, the picker opens.
			if (isChangeOK()) {


				if (frontImageItem.getTag() == null || "".equals(frontImageItem.getTag().toString())){

				}else {
					//跳转
						Intent intent1 = new Intent(UserCenterUpdateActivity.this,ViewPagerImageShower.class);
						// The tag always holds an Integer set in initViewAndData, so parsing its
						// string form gives back that index.
						intent1.putExtra("BigImgUrlID",Integer.parseInt(frontImageItem.getTag().toString()));
						intent1.putStringArrayListExtra("BigImgUrlList",IMAGES);
						startActivity(intent1);


				}

			} else {
				_niuImagerIDCardFront.popImagerMenu();
			}
		}
			break;
		case R.id.IDCardBackPhoto: {

			if (isChangeOK()) {

				if (backImageItem.getTag() == null || "".equals(backImageItem.getTag().toString())){

				}else {
						Intent intent1 = new Intent(UserCenterUpdateActivity.this,ViewPagerImageShower.class);
						intent1.putExtra("BigImgUrlID",Integer.parseInt(backImageItem.getTag().toString()));
						intent1.putStringArrayListExtra("BigImgUrlList",IMAGES);
						startActivity(intent1);

				}

			} else {
				_niuImagerIDCardBack.popImagerMenu();
			}
		}
			break;
		case R.id.btnLogout:
			// Logging out writes an empty token file, then opens the login screen and finishes
			// this one.
			FileUtils.writeFileSdcard(AppConfig.NIU_TOKEN_FILE_PATH, "");
			intent = new Intent(UserCenterUpdateActivity.this,
					UserCenterLoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_cancel_activity:
			// Returns RESULT_OK only if a 105 save already succeeded.
			if (_isUpdate) {
				setResult(RESULT_OK, new Intent());
			}
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		}
	}
	private String idFrontPhotoUrl;
	private String idBackPhotoUrl;
	private String portraitPhotoUrl;
	private NiuImageItem portraitPhotoImageItem;

	private NiuImageItem frontImageItem;
	private NiuImageItem backImageItem;
	private int certifitcationStatus;



	public void doCommit() {
		// Generic view checks run first; the mode-specific checks and the send follow only if they
		// pass.
		if (ViewUtils.doVerify(UserCenterUpdateActivity.this)) {
			((EditText) ((NiuItem) findViewById(R.id.IDNumber))._edit)
					.setTextColor(getResources().getColor(R.color.g3));
			String idNumber;
			_niuDataParser = null;
			final boolean isRealnameOnly = getIntent().getBooleanExtra(
					"REALNAME_ONLY", false);
			if (isRealnameOnly) {
				if (doVerifyRealname()) {
					// Only btn_save_activity is disabled here; the parser is created before
					// prepareSubmitData because that method writes into the field.
					findViewById(R.id.btn_save_activity).setEnabled(false);
					_niuDataParser = new NiuDataParser(103);
					prepareSubmitData(true);
					niuAsyncHttp = new NiuAsyncHttp(103, UserCenterUpdateActivity.this);
					niuAsyncHttp.doCommunicate(_niuDataParser);
					_progressBar.setVisibility(View.VISIBLE);
					findViewById(R.id.container).setVisibility(View.GONE);

				}

			} else {

				idNumber = ((NiuItem) findViewById(R.id.IDNumber))
						.getEditContent();
				// In normal mode an empty ID number is allowed; only a non-empty one must pass the
				// format check.
				if (!TextUtils.isEmpty(idNumber)) {
					boolean result = doverifyIdNumber(idNumber);
					if (!result) {
						Toast.makeText(UserCenterUpdateActivity.this,
								"请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
						return;
					}
				}

				_niuDataParser = new NiuDataParser(105);
				prepareSubmitData(false);

				// The flag is set only inside prepareSubmitData when the ID number changed or an
				// ID photo was picked while the account is a certified natural person; otherwise
				// the key is never set and counts as false.
				boolean isNeedCertification = Boolean.TRUE.equals(_niuDataParser
						.getDataByKey("isNeedCertification"));
				// When re-certification is needed, sending waits for the dialog's OK, which sends
				// the parser already stored in the field.
				if (isNeedCertification) {
					showModifyInfoDialog();
				}else{
					niuAsyncHttp = new NiuAsyncHttp(105, UserCenterUpdateActivity.this);
					niuAsyncHttp.doCommunicate(_niuDataParser);
					_progressBar.setVisibility(View.VISIBLE);
					findViewById(R.id.btn_save_activity).setEnabled(false);
					findViewById(R.id.container).setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * OK sends service 105 and hides the form; Cancel only dismisses, and the next doCommit
	 * rebuilds the parser from scratch.
	 */
	public void showModifyInfoDialog(){
		niuDialog = ViewUtils.showNiuDialog(UserCenterUpdateActivity.this,
				getResources().getString(R.string.title_dialog),
				"资料修改后，需要重新认证。您确定要修改吗？",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						niuAsyncHttp = new NiuAsyncHttp(105,
								UserCenterUpdateActivity.this);
						niuAsyncHttp
								.doCommunicate(_niuDataParser);
						_progressBar.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_save_activity)
								.setEnabled(false);
						findViewById(R.id.container).setVisibility(
								View.GONE);
						niuDialog.dismiss();
					}
				},
				getResources().getString(R.string.msg_btn_ok),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						niuDialog.dismiss();
					}
				},
				getResources().getString(R.string.msg_btn_cancel), false);
	}

	/*
	 * 校验身份证号，不通过时标红
	 */
	private boolean doverifyIdNumber(String idNumber) {
		boolean result = true;

		// A failing empty value turns the hint red, and a failing non-empty value turns the text
		// red; a valid number shows the OK mark.
		if (!IDCardUtil.isIDCard(idNumber)) {
			result = false;
			if (TextUtils.isEmpty(idNumber)) {
				((EditText) ((NiuItem) findViewById(R.id.IDNumber))._edit)
						.setHintTextColor(getResources().getColor(
								R.color.flag_red));
			} else {
				((EditText) ((NiuItem) findViewById(R.id.IDNumber))._edit)
						.setTextColor(getResources().getColor(
								R.color.flag_red));
			}

		} else {
			((NiuItem) findViewById(R.id.IDNumber)).showInputOK();
		}
		return result;
	}

	private boolean doVerifyRealname() {
		// Runs all three checks with no early exit, so every failing item is marked, and a single
		// toast covers them.
		boolean result = true;
		String idNumber = ((NiuItem) findViewById(R.id.IDNumber))
				.getEditContent();
		result = doverifyIdNumber(idNumber);
		if (TextUtils.isEmpty(_strIDCardFrontFullPath)) {
			result = false;
			((NiuImageItem) findViewById(R.id.IDCardFrontPhoto)).showInputWarn();
		} else {
			((NiuImageItem) findViewById(R.id.IDCardFrontPhoto)).showInputOK();
		}
		if (TextUtils.isEmpty(_strIDCardBackFullPath)) {
			result = false;
			((NiuImageItem) findViewById(R.id.IDCardBackPhoto)).showInputWarn();
		} else {
			((NiuImageItem) findViewById(R.id.IDCardBackPhoto)).showInputOK();
		}
		if (!result) {
			Toast.makeText(UserCenterUpdateActivity.this,
					"请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
		}

		return result;
	}

	/**
	 * Requires _niuDataParser to be set already. In real-name mode only the ID number, the company
	 * type and the picked photos go in; in normal mode the name, mobile and address are added too.
	 */
	public void prepareSubmitData(boolean isRealnameOnly) {
		String idNumber = null;
		if (isRealnameOnly) {

		} else {
			String name = ((NiuItem) findViewById(R.id.UserName))
					.getEditContent();
			String mobile = ((NiuItem) findViewById(R.id.Mobile))
					.getEditContent();

			AddressInfo _addressInfo = new AddressInfo();
			String address = ((NiuItem) findViewById(R.id.Address))
					.getEditContent();
			String cityName = ((NiuItem) findViewById(R.id.City))
					.getContentText();
			_addressInfo.setAddress(TextUtils.isEmpty(address) ? null : address);
			_addressInfo.setCityShortName(TextUtils.isEmpty(cityName) ? null
					: cityName);


			// The code is taken from the City tag, set by initViewAndData or the city result, and
			// only when city text is shown; otherwise it is null.
			_addressInfo.setCityCode(TextUtils.isEmpty(cityName) ? null : ((NiuItem) findViewById(R.id.City))
					.getTag().toString());
			_niuDataParser.setData("name", TextUtils.isEmpty(name) ? null : name);
			_niuDataParser.setData("mobile", TextUtils.isEmpty(mobile) ? null : mobile);
			_niuDataParser.setData("addressInfo", _addressInfo == null ? null : _addressInfo);

		}
		idNumber = ((NiuItem) findViewById(R.id.IDNumber)).getEditContent();
		// An empty entry is sent as null rather than as an empty string.
		_niuDataParser.setData("idNumber", TextUtils.isEmpty(idNumber) ? null : idNumber);
		_niuDataParser.setData("companyType", NiuApplication.getInstance().getCompanyInfo().getCompanyType());
		// Flags re-certification when the ID number differs from the stored one (ignoring case)
		// and isOK holds, for example for a certified natural person who edits the number.
		if (!idNumber.equalsIgnoreCase(_userInfo.getIdNumber())&&isOK()) {
			_niuDataParser.setData("isNeedCertification", true);
		}


		// Each picked image becomes an attachment under its own key; an image not picked is not
		// sent.
		if (!TextUtils.isEmpty(_strPhotoFullPath)){
			_niuDataParser.addAttachmentFile(new NiuFileInfo(
					"portraitPhotoFileID", _strPhotoFullPath, 1));
		}

		if (!TextUtils.isEmpty(_strIDCardFrontFullPath)) {
			// Picking a new ID photo of either side also requires re-certification under the same
			// isOK rule.
			if (isOK()) {
				_niuDataParser.setData("isNeedCertification", true);
			}

			_niuDataParser.addAttachmentFile(new NiuFileInfo(
					"idFrontPhotoFileID", _strIDCardFrontFullPath, 1));
		}
		if (!TextUtils.isEmpty(_strIDCardBackFullPath)) {
			if (isOK()) {
				_niuDataParser.setData("isNeedCertification", true);
			}

			_niuDataParser.addAttachmentFile(new NiuFileInfo(
					"idBackPhotoFileID", _strIDCardBackFullPath, 1));
		}
	}

	// 已通过 && 自然人
    private boolean isOK() {
		// True only for a natural-person account whose certification status is 2.
		boolean ok = NiuApplication.getInstance().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)
				&& (NiuApplication.getInstance().getCompanyInfo().getCertificationStatus().intValue() == 2);
        return ok;
    }

	/**
	 * True only when company info exists, the org type is natural person and the status is 1. Any
	 * other case gives false, for example status 2, which leaves the ID fields editable.
	 */
	private boolean isChangeOK() {

		boolean changeOk = true;

		if (NiuApplication.getInstance().getCompanyInfo() != null) {

			if (NiuApplication.getInstance().getCompanyInfo().getOrgType()
					.equalsIgnoreCase(CompanyInfo.natural_person)) {

				if (NiuApplication.getInstance().getCompanyInfo().getCertificationStatus() == 1) {
					changeOk = true;

				} else {
					changeOk = false;
				}
			} else {
				changeOk = false;
			}
		} else {
			changeOk = false;
		}
		return changeOk;
	}

	/**
	 * A null result, a missing body or a negative code restores the form, re-enables
	 * btn_save_activity and shows the server message. Otherwise the returned userInfo replaces the
	 * application's cached user.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		JsonObject jsonContent = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// A code of zero or above counts as success.
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_save_activity).setEnabled(true);
			ViewUtils.alertMessage(UserCenterUpdateActivity.this, jsonBody);
			return;
		}
		jsonContent = (JsonObject) jsonBody.get("content");
		// Done before the switch, so both services refresh the cached user.
		NiuApplication.getInstance()
				.setUserInfo(Utils.getObjectFromJson(
						jsonContent.get("userInfo"), UserInfo.class));
		switch (nService) {
		case 103:
			// For 103 the screen stays open until the user confirms the dialog, which then
			// finishes with RESULT_OK.
			niuDialog = ViewUtils.showNiuDialog(
					UserCenterUpdateActivity.this,
					getResources().getString(R.string.title_dialog),
					"您的实名认证信息已提交成功，我们将在1工作日内完成审核。",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setResult(RESULT_OK,
									getIntent());
							finish();
							overridePendingTransition(
									R.anim.slide_left_in,
									R.anim.slide_right_out);
							niuDialog.dismiss();
						}
					},
					getResources().getString(R.string.msg_btn_ok),
					null, null, false);
			break;
		case 105:
			// For 105 the screen closes at once with RESULT_OK.
			_isUpdate = true;
			setResult(RESULT_OK, getIntent());
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the superclass state is saved; the picked path fields are not written to the
		// bundle.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Shows the loading dialog and sends the image asynchronously with the side, direction
	 * detection and compression quality 20. Both callbacks dismiss the dialog, and only a
	 * non-empty recognized ID number replaces the field; all other result fields are ignored.
	 */
	private void recIDCard(String idCardSide, String filePath) {

		dialog.show();

		IDCardParams param = new IDCardParams();
		param.setImageFile(new File(filePath));
		// 设置身份证正反面
		param.setIdCardSide(idCardSide);
		// 设置方向检测
		param.setDetectDirection(true);
		// 设置图像压缩质量
		param.setImageQuality(20);

		OCR.getInstance(UserCenterUpdateActivity.this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
			@Override
			public void onResult(IDCardResult result) {
				dialog.dismiss();
				// 调用成功，返回IDCardResult对象
				if (result != null) {
					if (result.getIdNumber()!=null){
						if (!result.getIdNumber().equals("")) {
							//身份证
							((NiuItem) findViewById(R.id.IDNumber)).setEditContent(result.getIdNumber().toString());

						}
					}



				}

			}

			@Override
			public void onError(OCRError error) {
				// On failure the dialog closes and the ID number field is left as it was.
				dialog.dismiss();

				// 调用失败，返回OCRError对象
			}
		});


	}

}
