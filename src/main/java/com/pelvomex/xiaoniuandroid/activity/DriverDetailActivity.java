/*
 * Shows one driver's details and lets the user collect, edit or delete that driver. onCreate sends
 * service 803 with the driverID intent extra, and service 6010 to ask which rows the company
 * shows. setResultJsonData handles replies by service number: 803 fills _driverInfo and
 * pullDataToView writes it into the NiuItem rows and photo views, while 6010 drives
 * showOrHideView. Both steps change the visibility of the ID end-date row, so whichever reply is
 * handled last decides it. pullDataToView also rebuilds IMAGES, and each photo's container tag
 * holds that photo's index in it, which onClick passes to the image pager. An edit that returns
 * RESULT_OK for request code 1 reloads the detail and sets isUpdate, so leaving the screen then
 * reports RESULT_OK.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CustomDocumentInfo;
import com.pelvomex.xiaoniuandroid.model.DeskItem;
import com.pelvomex.xiaoniuandroid.model.DriverInfo;
import com.pelvomex.xiaoniuandroid.model.OtherPhotoInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.widgets.NoUnderlineSpan;

import java.util.ArrayList;
import java.util.List;

public class DriverDetailActivity extends NiuBaseActivity implements
		View.OnClickListener {
	/**
	 * Request for service 803, keyed by driverID; onActivityResult replaces it when it reloads
	 * after an edit.
	 */
	private NiuDataParser _niuDataParser;
	/**
	 * Set only by a successful 803 reply, so it stays null until then; the collect, edit, comment
	 * and delete handlers read it directly.
	 */
	private DriverInfo _driverInfo;
	/**
	 * Static, and shared by both button callbacks of the delete dialog, each of which dismisses
	 * it.
	 */
	private static NiuDialog niuDialog = null;
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	/**
	 * Becomes true after an edit returns RESULT_OK; the back key and the back button then set
	 * RESULT_OK with the original intent before closing.
	 */
	private boolean isUpdate;
	/**
	 * Photo URLs in the order they were added. Each photo's container tag stores its index in this
	 * list, and the pager opens at that index.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();
	private String _licensePhotoUrl = null; // 驾驶证
	private String _idFrontUrl = null; // 身份证正面
	private String _idBackUrl = null; // 身份证反面
	/**
	 * Despite the name, holds the photo URL taken from getQualificationCerrificatePhotoUrl, and is
	 * used both as an IMAGES entry and as an image source.
	 */
	private String qualificationCertificateFileID = null; // 道路从业资格证
	private OtherPhotoInfo _otherPhotoInfo = null;
	private NiuItem desc;
	/**
	 * License types from Utils.getJszType; pullDataToView matches their id against the driver's
	 * license-type code to get the name to show.
	 */
	private List<DeskItem> jszList;
	private NiuAsyncHttp niuAsyncHttp = null;
	private NiuItem bankAccountName;
	private NiuItem bankName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and the findViewById calls that follow.
		this.setContentView(R.layout.activity_driver_detail);

		initView();

		_niuDataParser = new NiuDataParser(803);
		_niuDataParser.setData("driverID",
				this.getIntent().getStringExtra("driverID"));
		niuAsyncHttp = new NiuAsyncHttp(803, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		// pullDataToView calls setExtContent on this field, so it must be assigned before the 803
		// reply is handled.
		desc = (NiuItem) findViewById(R.id.Desc);
		// 查询页面那些选项需要隐藏.
		showOrHide();
	}

	/**
	 * 查看自定义文档权限
	 */
	private void showOrHide() {
		// Local parser and client, so the 803 fields are not overwritten; the company ID and
		// document type select which visibility config the 6010 reply returns.
		NiuDataParser _niuDataParser = new NiuDataParser(6010);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(6010, this);
		_niuDataParser.setData("companyId", NiuApplication.getInstance()
				.getCompanyInfo().getCompanyID());
		_niuDataParser.setData("documentType", "1133210");
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	private void showOrHideView(ArrayList<CustomDocumentInfo> resultListData) {
		// Each NiuItem whose tag string equals an entry's objAttr is set VISIBLE or GONE by that
		// entry's isShow. Untagged items and items with no match keep their state, and if several
		// entries match one tag, the last entry wins.
		List<NiuItem> listNiuItems = ViewUtils.getAllNiuItem(this);
		for (int i = 0; i < listNiuItems.size(); i++) {
			for (int j = 0; j < resultListData.size(); j++) {
				if (listNiuItems.get(i).getTag() != null) {
					if (listNiuItems.get(i).getTag().toString()
							.equals(resultListData.get(j).getObjAttr())) {
						if (resultListData.get(j).isShow()) {
							listNiuItems.get(i).setVisibility(View.VISIBLE);
						} else {
							listNiuItems.get(i).setVisibility(View.GONE);
						}
					}
				}

			}
		}
		// The "permanent" row only qualifies the ID start and end dates, so it is hidden when both
		// date rows are hidden.
		if (this.findViewById(R.id.niDriverIdNumberSt).getVisibility() == View.GONE
				&& this.findViewById(R.id.niDriverIdNumberEt).getVisibility() == View.GONE) {
			this.findViewById(R.id.idNumberEff).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the edit screen, is handled here. The container stays hidden until
		// the reloaded 803 reply makes pullDataToView show it again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				isUpdate = true;
				// 更新成功，重新拉取数据.
				_niuDataParser = new NiuDataParser(803);
				_niuDataParser.setData("driverID",
						this.getIntent().getStringExtra("driverID"));
				this.findViewById(R.id.container).setVisibility(View.GONE);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(803, this);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (isUpdate) {
			setResult(RESULT_OK, getIntent());
		}
		super.onBackPressed();
	}

	/**
	 * Reply handler for every service started here. A body code of 0 or more counts as success; a
	 * JsonNull content becomes null, and 803 and 6010 then read fields from it. A failure, or a
	 * null resultData, passes the body, possibly null, to ViewUtils.alertMessage.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		JsonObject jsonContent = null;
		if (resultData != null)
			jsonBody = (JsonObject) resultData.get("body");
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			jsonContent = jsonBody.get("content") instanceof JsonNull ? null
					: (JsonObject) jsonBody.get("content");
			ArrayList<?> resultListData = null;
			switch (nService) {
			case 803:
				JsonObject jsonDriverInfo = (JsonObject) jsonContent
						.get("driverInfo");
				// Replaces the previous driver object; pullDataToView then redraws from it.
				_driverInfo = (DriverInfo) Utils.getObjectFromJson(
						jsonDriverInfo, DriverInfo.class);
				pullDataToView();
				break;
			case 801:
				// 删除司机成功，直接返回。
				setResult(RESULT_OK, this.getIntent());
				// The result is set before finish so the caller sees RESULT_OK for the deletion.
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			case 804:
				// 收藏司机成功，提示用户。
				ViewUtils.alertMessage(
						this,
						_driverInfo.getName()
								+ "已经成功收藏到我的司机。");
				break;
			case 6010:
				//查询自定义文档
				JsonArray jsonArray = (JsonArray) jsonContent
						.get("arrCustomDocumentInfo");
				// The TypeToken keeps the generic element type so Gson builds CustomDocumentInfo
				// objects rather than maps.
				resultListData = Utils.getListFromJson(jsonArray,
						new TypeToken<ArrayList<CustomDocumentInfo>>() {
						}.getType());
				showOrHideView((ArrayList<CustomDocumentInfo>) resultListData);
				break;
			}

		} else {
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * 拉取数据到Activity中
	 */
	private void pullDataToView() {
		jszList = Utils.getJszType();
		if (_driverInfo != null) {
			// Called on every load, so it starts a fresh list and a reload does not add the same
			// URLs twice. Index tags are recomputed below.
			IMAGES.clear();
			IMAGES = new ArrayList<String>();
			((View) this.findViewById(R.id.container))
					.setVisibility(View.VISIBLE);
			this._licensePhotoUrl = _driverInfo.getLicensePhotoUrl();
			this._idFrontUrl = _driverInfo.getIdPhotoUrl();
			this._idBackUrl = _driverInfo.getIdBackPhotoFileUrl();
			qualificationCertificateFileID = _driverInfo
					.getQualificationCerrificatePhotoUrl();
			// Optional fields are written only when non-empty, so on a reload a field that became
			// empty keeps its previous text.
			if (!TextUtils.isEmpty(_driverInfo.getResMobile())) {
				((NiuItem) this.findViewById(R.id.reserveMobile))
						.setExtContent(_driverInfo.getResMobile()); // 备用手机号
			}

			if (_driverInfo.getArrOtherPhotoInfo() != null
					&& _driverInfo.getArrOtherPhotoInfo().size() > 0) {
				this._otherPhotoInfo = (OtherPhotoInfo) _driverInfo
						.getArrOtherPhotoInfo().get(0);
			}

			if (!TextUtils.isEmpty(_driverInfo.getEffectiveStartDate())) {
				((NiuItem) this.findViewById(R.id.niDriverIdNumberSt))
						.setExtContent(_driverInfo.getEffectiveStartDate());// 身份证有效期开始时间
			}
			if (!TextUtils.isEmpty(_driverInfo.getEffectiveEndDate())) {
				((NiuItem) this.findViewById(R.id.niDriverIdNumberEt))
						.setExtContent(_driverInfo.getEffectiveEndDate());// 身份证有效期结束时间
			}
			// isEndless "1" shows 是; any other non-null value shows 否; null leaves the row
			// unchanged.
			if (_driverInfo.getIsEndless() != null) {
				((NiuItem) this.findViewById(R.id.idNumberEff))
						.setExtContent(_driverInfo.getIsEndless().equals("1") ? "是"
								: "否");// 身份证永久有效
			}
			// The end date row is shown only when isEndless is present and not "1", because a
			// permanent ID has no end date.
			if (_driverInfo.getIsEndless() != null) {
				if (_driverInfo.getIsEndless().equals("1")) {
					((NiuItem) this.findViewById(R.id.niDriverIdNumberEt))
							.setVisibility(View.GONE);// 身份证有效期结束时间
				} else {
					((NiuItem) this.findViewById(R.id.niDriverIdNumberEt))
							.setVisibility(View.VISIBLE);// 身份证有效期结束时间
				}
			} else {
				((NiuItem) this.findViewById(R.id.niDriverIdNumberEt))
						.setVisibility(View.GONE);// 身份证有效期结束时间
			}

			if (!TextUtils.isEmpty(_driverInfo.getDriverLicenceFirstGetDate())) {
				((NiuItem) this.findViewById(R.id.niDriverQualificationFirstTime))
						.setExtContent(_driverInfo
								.getDriverLicenceFirstGetDate());// 驾驶证初领日期
			}
			
			if (!TextUtils.isEmpty(_driverInfo.getDriverLicenseAuthority())) {
				((NiuItem) this.findViewById(R.id.driverLicenseAuthority))
						.setExtContent(_driverInfo
								.getDriverLicenseAuthority());// 驾驶证发证机关
			}
			
			if (!TextUtils.isEmpty(_driverInfo.getDriverLicenseType())) {
				for (int i = 0; i < jszList.size(); i++) {
					// The license type must be a decimal integer string, because Integer.parseInt
					// throws on anything else. Each matching id writes its name, so the last match
					// wins.
					if (jszList.get(i).getId() == Integer.parseInt(_driverInfo
							.getDriverLicenseType())) {
						((NiuItem) this
								.findViewById(R.id.niDriverQualificationType))
								.setExtContent(jszList.get(i).getName()); // 驾驶证类型
					}
				}
			}
			if (!TextUtils.isEmpty(_driverInfo.getDriverLicenceStartDate())) {
				((NiuItem) this.findViewById(R.id.niDriverQualificationSt))
						.setExtContent(_driverInfo.getDriverLicenceStartDate()); // 驾驶证有效期开始日期
			}
			if (!TextUtils.isEmpty(_driverInfo.getDriverLicenceExpiryDate())) {
				((NiuItem) this.findViewById(R.id.niDriverQualificationEt))
						.setExtContent(_driverInfo
								.getDriverLicenceExpiryDate()); // 驾驶证有效期结束日期
			}
			if (!TextUtils.isEmpty(_driverInfo.getRoadBusinessLicenseCode())) {
				((NiuItem) this
						.findViewById(R.id.roadTransportBusinessLicenseNumber))
						.setExtContent(_driverInfo.getRoadBusinessLicenseCode()); // 道路运输经营许可证编号
			}
			String gender = "";
			// Gender 1 appends "/先生" and 2 appends "/女士"; any other value adds nothing. For
			// example, name "Li" with gender 2 shows "Li/女士".
			switch (_driverInfo.getGender()) {
			case 1:
				gender = "/先生";
				break;
			case 2:
				gender = "/女士";
				break;
			}
			((NiuItem) this.findViewById(R.id.driverLicenseNo))
					.setExtContent(_driverInfo.getDriverLicenseNo());// 驾驶证号
		
			((NiuItem) this.findViewById(R.id.Name)).setExtContent(_driverInfo
					.getName() + gender);
			((NiuItem) this.findViewById(R.id.Mobile))
					.setExtContent(_driverInfo.getMobile());

			((NiuItem) this.findViewById(R.id.bankAccountName))
			.setExtContent(TextUtils.isEmpty(_driverInfo.getBankAccName()) ? ""
					: _driverInfo.getBankAccName()); // 开户人姓名
			((NiuItem) this.findViewById(R.id.bankName)).
					setExtContent(TextUtils.isEmpty(_driverInfo.getOpeningBank()) ? ""
							: _driverInfo.getOpeningBank());// 开户行名称

			NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
			// The underline span is removed only when the mobile text is already Spannable; plain
			// text is left as is.
			if (((TextView) ((NiuItem) this.findViewById(R.id.Mobile))._extContent)
					.getText() instanceof Spannable) {
				Spannable s = ((Spannable) ((TextView) ((NiuItem) this
						.findViewById(R.id.Mobile))._extContent).getText());
				s.setSpan(mNoUnderlineSpan, 0, s.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			/* 区分显示收藏按钮或者联系人 */
			if (_driverInfo.getRelationType() == 9) {
				((View) this.findViewById(R.id.btnCollect))
						.setVisibility(View.VISIBLE);
			} else {
				((View) this.findViewById(R.id.Relation))
						.setVisibility(View.VISIBLE);
				((View) this.findViewById(R.id.btnCollect))
						.setVisibility(View.GONE);
				((NiuItem) this.findViewById(R.id.Relation))
						.setExtContent(_driverInfo.getRelationType() == 1 ? "外协司机"
								: "公司同事");
			}
			NiuItem niTeam = (NiuItem) this.findViewById(R.id.DrivingTeam);
			if (!TextUtils.isEmpty(_driverInfo.getTeamName())) {
				niTeam.setExtContent(_driverInfo.getTeamName());// 所屬車隊
			}
			/** 银行卡号 */
			NiuItem niCardNumber = (NiuItem) this.findViewById(R.id.cardNumber);
			if (!TextUtils.isEmpty(_driverInfo.getBankcardNumber())) {
				niCardNumber.setExtContent(_driverInfo.getBankcardNumber());
			}
			// An empty ID number shows the unregistered text; otherwise the value is formatted by
			// DisplayUtils.getIDNumber before it is shown.
			if (TextUtils.isEmpty(_driverInfo.getIdNumber())) {
				((NiuItem) this.findViewById(R.id.IDNumber)).setExtContent(this
						.getResources().getString(R.string.desc_unregistered_idnumber));
			} else {
				((NiuItem) this.findViewById(R.id.IDNumber))
						.setExtContent(DisplayUtils.getIDNumber(_driverInfo
								.getIdNumber()));
			}
			/** 从业资格证号 **/
			if (!TextUtils
					.isEmpty(_driverInfo.getQualificationCerrificateNumber())) {
				((NiuItem) this.findViewById(R.id.qualificationNumber))
						.setExtContent(_driverInfo
								.getQualificationCerrificateNumber());
			}
			// The real-name icon is only ever made visible here; a reload where this turns false
			// does not hide it again.
			if (_driverInfo.getIsRealname()) {
				((NiuItem) this.findViewById(R.id.IDNumber))._operationIcon
						.setVisibility(View.VISIBLE);
			}
			((NiuItem) this.findViewById(R.id.Exchange)).setExtContent(""
					+ _driverInfo.getExecCount());
			((NiuItem) this.findViewById(R.id.comment)).setExtContent(""
					+ _driverInfo.getRatingCount());
			// Photos are appended in this order: ID front, qualification, ID back, bank card,
			// license. Each tag is the list size before its add, so missing photos shift the
			// indexes. For example, with no ID front, the qualification photo gets 0 and the ID
			// back gets 1.
			if (!TextUtils.isEmpty(_idFrontUrl)) {
				((NiuImageItem) this.findViewById(R.id.idFrontPhoto))
						.findViewById(R.id.container).setTag(IMAGES.size());
				IMAGES.add(_idFrontUrl);
				_imageLoader.displayImage(_idFrontUrl,
						((NiuImageItem) this.findViewById(R.id.idFrontPhoto))
								.getImageView());
				this.findViewById(R.id.idFrontPhoto).setOnClickListener(this);
			}
			if(!TextUtils.isEmpty(qualificationCertificateFileID)){
				((NiuImageItem) this.findViewById(R.id.qualificationCertificateFileID))
				.findViewById(R.id.container).setTag(IMAGES.size());
				IMAGES.add(qualificationCertificateFileID);
				_imageLoader.displayImage(qualificationCertificateFileID,
						((NiuImageItem) this
								.findViewById(R.id.qualificationCertificateFileID))
								.getImageView());
				this.findViewById(R.id.qualificationCertificateFileID)
						.setOnClickListener(this);
				
			}
			if (!TextUtils.isEmpty(_idBackUrl)) {
				((NiuImageItem) this.findViewById(R.id.idBackPhoto))
						.findViewById(R.id.container).setTag(IMAGES.size());
				IMAGES.add(_idBackUrl);
				_imageLoader.displayImage(_idBackUrl,
						((NiuImageItem) this.findViewById(R.id.idBackPhoto))
								.getImageView());
				this.findViewById(R.id.idBackPhoto).setOnClickListener(this);
			}
			if (!TextUtils.isEmpty(_driverInfo.getBankCardFrontPhotoUrl())) {
				((NiuImageItem) this.findViewById(R.id.yhkZmPhoto))
						.findViewById(R.id.container).setTag(IMAGES.size());
				IMAGES.add(_driverInfo.getBankCardFrontPhotoUrl());
				_imageLoader.displayImage(_driverInfo.getBankCardFrontPhotoUrl(),
						((NiuImageItem) this.findViewById(R.id.yhkZmPhoto))
								.getImageView());
				this.findViewById(R.id.yhkZmPhoto).setOnClickListener(this);
			}
			if (!TextUtils.isEmpty(_licensePhotoUrl)) {
				((NiuImageItem) this.findViewById(R.id.DrivingLicense))
						.findViewById(R.id.container).setTag(IMAGES.size());
				IMAGES.add(_licensePhotoUrl);
				_imageLoader.displayImage(_licensePhotoUrl,
						((NiuImageItem) this.findViewById(R.id.DrivingLicense))
								.getImageView());
				this.findViewById(R.id.DrivingLicense).setOnClickListener(this);
			}
			desc.setExtContent(_driverInfo.getDesc());
			/** 根据权限控制编辑按钮是否显示 */
			if (!TextUtils.isEmpty(_driverInfo.getCreateUserID())
					&& _driverInfo.getCreateUserID().equalsIgnoreCase(
							((NiuApplication) this.getApplication())
									.getUserInfo().getUserID())
					&& Utils.isAuth("Q070070")) {
				this.findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
				this.findViewById(R.id.btn_edit_activity).setVisibility(
						View.VISIBLE);
			} else {
				this.findViewById(R.id.btnEdit).setVisibility(View.GONE);
				this.findViewById(R.id.btn_edit_activity).setVisibility(
						View.GONE);
			}
			// The comment row listener is attached on every load, but it acts only when the rating
			// count is positive.
			this.findViewById(R.id.comment).setOnClickListener(this);
		}
	}

	private void initView() {
		TextView activity_title = (TextView) this
				.findViewById(R.id.activity_title);
		activity_title.setText(this.getTitle());

		View btn_back_activity = (View) this.findViewById(R.id.btn_back_activity);
		// Does the same as onBackPressed but also plays the slide-out transition.
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果有更新，返回更新后的信息。
				if (isUpdate) {
					setResult(RESULT_OK, DriverDetailActivity.this.getIntent());
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		/** 编辑 **/
		this.findViewById(R.id.btn_edit_activity).setOnClickListener(this);
		this.findViewById(R.id.btnCollect).setOnClickListener(this);
		this.findViewById(R.id.btnEdit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Each photo case reads the index back from its container tag and opens the pager on the
		// full IMAGES list, so the pager can swipe through every photo.
		case R.id.idFrontPhoto:
			intent = new Intent(this, ViewPagerImageShower.class);
			intent.putExtra("BigImgUrlID", Integer.parseInt(this
					.findViewById(R.id.idFrontPhoto)
					.findViewById(R.id.container).getTag().toString()));
			intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
			this.startActivity(intent);
			break;
		case R.id.idBackPhoto:
			intent = new Intent(this, ViewPagerImageShower.class);
			intent.putExtra("BigImgUrlID", Integer.parseInt(this
					.findViewById(R.id.idBackPhoto).findViewById(R.id.container)
					.getTag().toString()));
			intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
			this.startActivity(intent);
			break;
		case R.id.yhkZmPhoto:
			intent = new Intent(this, ViewPagerImageShower.class);
			intent.putExtra("BigImgUrlID", Integer.parseInt(this
					.findViewById(R.id.yhkZmPhoto).findViewById(R.id.container)
					.getTag().toString()));
			intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
			this.startActivity(intent);
			break;
		case R.id.DrivingLicense:
			intent = new Intent(this, ViewPagerImageShower.class);
			intent.putExtra("BigImgUrlID", Integer.parseInt(this
					.findViewById(R.id.DrivingLicense)
					.findViewById(R.id.container).getTag().toString()));
			intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
			this.startActivity(intent);
			break;
		case R.id.qualificationCertificateFileID:
			intent = new Intent(this, ViewPagerImageShower.class);
			intent.putExtra("BigImgUrlID", Integer.parseInt(this
					.findViewById(R.id.qualificationCertificateFileID)
					.findViewById(R.id.container).getTag().toString()));
			intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
			this.startActivity(intent);
			break;
		// Sends service 804 for the shown driver; the reply handler then confirms using the
		// driver's name.
		case R.id.btnCollect:
			// 收藏司机
			NiuDataParser niuDataParser = new NiuDataParser(804);
			niuDataParser.setData("driverID", _driverInfo.getDriverID());
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(804, this);
			niuAsyncHttp.doCommunicate(niuDataParser.getData());
			break;
		// Both edit buttons open the edit screen with request code 1, which is the only code
		// onActivityResult handles.
		case R.id.btnEdit:
		case R.id.btn_edit_activity:
			// 编辑司机
			intent = new Intent(this, DriverAddActivity.class);
			intent.putExtra("DriverInfo", _driverInfo);
			this.startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.id.comment:
			// 对司机的评价
			if (_driverInfo.getRatingCount() > 0) {
				intent = new Intent(this, ListViewDataActivity.class);
				intent.putExtra("companyID", _driverInfo.getUserID());
				intent.putExtra("type", 0);
				intent.putExtra("bizType", 2);
				this.startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
			break;
		case R.id.btnDel:
			// 删除司机
			niuDialog = ViewUtils.showNiuDialog(this, this.getResources()
					.getString(R.string.title_dialog), this.getResources()
					.getString(R.string.msg_driver_1),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NiuDataParser niuDataParser = new NiuDataParser(801);
							niuDataParser.setData("driverID",
									_driverInfo.getDriverID());
							NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
									801,
									DriverDetailActivity.this);
							niuAsyncHttp.doCommunicate(niuDataParser.getData());
							niuDialog.dismiss();
						}
					}, this.getResources().getString(R.string.msg_btn_ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							niuDialog.dismiss();
						}
					}, this.getResources().getString(R.string.msg_btn_cancel),
					false);
			break;
		}
	}
}
