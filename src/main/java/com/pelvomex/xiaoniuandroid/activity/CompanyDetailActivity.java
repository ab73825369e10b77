/*
 * Shows one company's profile (logo, name, star rating, counts, turnover, contact, bank and tax
 * details, badges and photos) and routes taps on it to related screens. onCreate takes the
 * CompanyInfo from the intent when the caller tag is "InfoDetailActivity", otherwise from the
 * application's shared copy. initView then calls pullDataToView, which fills every view and
 * registers click handlers. Whether the current user's mobile equals the company linkman's mobile
 * decides which action-sheet entries are offered and how a selection is handled. Screens launched
 * for a result come back through onActivityResult, which reloads the shared copy and repaints; the
 * reply to request 108 arrives in setResultJsonData.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet.OnActionSheetItemSelected;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet4WeChat;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheetConfig;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

public class CompanyDetailActivity extends NiuBaseActivity implements
		OnClickListener, OnActionSheetItemSelected {
	/**
	 * Request code for the update and colleague screens; onActivityResult looks only at
	 * resultCode, not at this value.
	 */
	public static final int ACTIVITY_RESULT_CODE = 1;
	/**
	 * Company being shown; replaced from the application singleton after each RESULT_OK return.
	 */
	private CompanyInfo _companyInfo = null;
	private int certifitcationStatus;
	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	/**
	 * Confirmation dialog opened from the action sheet; both button listeners dismiss it through
	 * this field, so it is assigned when the dialog is shown.
	 */
	NiuDialog _niuDialog = null;
	/**
	 * URLs of the photos whose address is non-empty, in logo, licence, company-photo order; each
	 * clickable photo view's tag is its index here, and the whole list goes to the image pager.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();
	/**
	 * Caller tag from the FROM_ACTIVITY extra; "InfoDetailActivity" (ignoring case) selects a
	 * read-only mode that hides the more button, the detail layout and the colleague row.
	 */
	public String fromActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_detail);

		fromActivity = getIntent().getStringExtra("FROM_ACTIVITY");
		if (fromActivity.equalsIgnoreCase("InfoDetailActivity")) {
			findViewById(R.id.btn_more).setVisibility(View.GONE);
			// In read-only mode the company arrives serialized in the intent instead of coming
			// from the application.
			_companyInfo = (CompanyInfo) getIntent().getSerializableExtra(
					"CompanyInfo");
		} else {
			findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
			_companyInfo = NiuApplication.getInstance().getCompanyInfo();
		}
		// Runs after _companyInfo is set, because initView ends by painting from it.
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads from the application singleton, so a launched screen must store
		// its changes there for them to appear.
		if (resultCode == RESULT_OK) {
			_companyInfo = NiuApplication.getInstance().getCompanyInfo();
			pullDataToView();
		}
	}

	/**
	 * Callback for an async request, with nService naming the request. A reply counts as success
	 * only when body.code is 0 or more; on success content.userInfo replaces the application's
	 * user before the service is acted on.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		if (resultData != null)
			jsonBody = (JsonObject) resultData.get("body");
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			JsonObject jsonContent = (JsonObject) jsonBody.get("content");
			((NiuApplication) getApplication())
					.setUserInfo(Utils.getObjectFromJson(
							jsonContent.get("userInfo"), UserInfo.class));
			switch (nService) {
			// After request 108 succeeds the app restarts from the splash screen and this screen
			// is closed.
			case 108:
				Intent intent = new Intent(CompanyDetailActivity.this,
				SplashScreenActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		} else {
			// A missing body or a negative code shows the container again, which the dialog's OK
			// handler hid before sending, and shows the message from the reply.
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * Repaints everything from _companyInfo at start and after each RESULT_OK return; calling it
	 * again resets listeners and rebuilds IMAGES from scratch.
	 */
	public void pullDataToView() {
		certifitcationStatus = _companyInfo.getCertificationStatus();

		// Placeholder icon for loading, failure and empty URL, cached in memory and on disk;
		// RGB_565 uses two bytes per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iconfont)
				.showImageOnFail(R.drawable.iconfont)
				.showImageForEmptyUri(R.drawable.iconfont).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The logo view first gets the company photo URL; a non-empty logo URL below loads over
		// it.
		_imageLoader.displayImage(_companyInfo.getCompanyPhotoUrl(),
				(ImageView) findViewById(R.id.CompanyLogo));
		((TextView) findViewById(R.id.CompanyName))
				.setText(_companyInfo.getCompanyName());

		// Read-only mode also leaves the edit button without a click listener.
		if (fromActivity.equalsIgnoreCase("InfoDetailActivity")) {
			findViewById(R.id.btn_detail_layout).setVisibility(View.GONE);
			((NiuItem) findViewById(R.id.ＭyColleague))
					.setVisibility(View.GONE);

		} else {
			findViewById(R.id.btn_detail_layout).setVisibility(View.VISIBLE);
			((NiuItem) findViewById(R.id.ＭyColleague))
					.setVisibility(View.VISIBLE);

			findViewById(R.id.btn_activity_company)
					.setOnClickListener(this);

		}

		// When the viewer is the linkman and the company has no colleagues, the row shows an icon
		// and an invite prompt with empty extra text; otherwise the icon is hidden and the count
		// is shown, for example "3".
		if (_companyInfo
				.getLinkmanMobile()
				.equalsIgnoreCase(
						NiuApplication.getInstance().getUserInfo().getMobile())
				&& _companyInfo.getColleagueCount() == 0) {
			((NiuItem) findViewById(R.id.ＭyColleague))._icon
					.setVisibility(View.VISIBLE);
			((NiuItem) findViewById(R.id.ＭyColleague))
					.setDesc(getResources().getString(
							R.string.desc_add_company_colleague));
			((NiuItem) findViewById(R.id.ＭyColleague)).setExtContent("");
		} else {
			((NiuItem) findViewById(R.id.ＭyColleague))._icon
					.setVisibility(View.GONE);
			((NiuItem) findViewById(R.id.ＭyColleague)).setExtContent(""
					+ _companyInfo.getColleagueCount());
		}

		int starimgStar = _companyInfo.getServiceStar();
		// Draws the integer star rating into evaluate_img; below, a null traded count shows "0"
		// and a null evaluation count shows placeholder text.
		ViewUtils.displayStarImgByInt(
				findViewById(R.id.evaluate_img), starimgStar);

		((NiuItem) findViewById(R.id.TradedCount))
				.setExtContent(""
						+ (_companyInfo.getTradedCount() == null ? "0"
								: _companyInfo.getTradedCount()));

		((NiuItem) findViewById(R.id.estimated))
				.setExtContent(""
						+ (_companyInfo.getEvaluationCount() == null ? "暂无评价"
								: _companyInfo.getEvaluationCount()));

		// The complaint row is visible only for a positive count, so null or 0 hides it and it
		// cannot be tapped.
		if (_companyInfo.getComplainCount() != null
				&& _companyInfo.getComplainCount() > 0) {

			((NiuItem) findViewById(R.id.ComplainCount))
					.setVisibility(View.VISIBLE);
			((NiuItem) findViewById(R.id.ComplainCount))
					.setExtContent(""
							+ (_companyInfo.getComplainCount()));

		} else {
			((NiuItem) findViewById(R.id.ComplainCount))
					.setVisibility(View.GONE);
		}

		// A null turnover shows "0.00"; otherwise DisplayUtils formats it with 2 decimal places.
		if (_companyInfo.getTurnover() == null) {
			((NiuItem) findViewById(R.id.Turnover))
					.setExtContentMoney("0.00");
		} else {

			((NiuItem) findViewById(R.id.Turnover))
					.setExtContentMoney(DisplayUtils.getDecimalFormatStr(
							_companyInfo.getTurnover(), 2));
		}

		((NiuItem) findViewById(R.id.Linkman))
				.setExtContent(_companyInfo.getLinkmanName());
		((NiuItem) findViewById(R.id.Tel))
				.setExtContent(_companyInfo.getLinkmanMobile());
		((NiuItem) findViewById(R.id.Address))
				.setExtContent(_companyInfo.getFullAddress());

		((NiuItem) findViewById(R.id.OpeningBank))
				.setExtContent(_companyInfo.getOpeningBank());
		((NiuItem) findViewById(R.id.BankAccount))
				.setExtContent(_companyInfo.getBankAccount());
		((NiuItem) findViewById(R.id.TaxCode))
				.setExtContent(_companyInfo.getTaxCode());

		// realname_img follows getIsVip, while vip_img appears only when the certification status
		// equals 1.
		if (_companyInfo.getIsVip()) {
			findViewById(R.id.realname_img).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.realname_img).setVisibility(View.GONE);
		}

		if (_companyInfo.getCertificationStatus() == 1) {
			findViewById(R.id.vip_img).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.vip_img).setVisibility(View.GONE);
		}

		// each clickable photo keeps its index in IMAGES as its tag
		IMAGES.clear();
		IMAGES = new ArrayList<String>();
		// Example: with logo and licence URLs set and no company photo URL, the logo gets tag 0
		// and the licence gets tag 1, IMAGES holds 2 entries, and this pass adds no listener to
		// the company photo.
		if (!TextUtils.isEmpty(_companyInfo.getLogoPhotoUrl())) {
			findViewById(R.id.CompanyLogo).setOnClickListener(this);
			findViewById(R.id.CompanyLogo).setTag(IMAGES.size());
			IMAGES.add(_companyInfo.getLogoPhotoUrl());
			_imageLoader.displayImage(_companyInfo.getLogoPhotoUrl(),
					(ImageView) findViewById(R.id.CompanyLogo));
		}

		if (!TextUtils.isEmpty(_companyInfo.getBizLicensePhotoUrl())) {
			findViewById(R.id.BizLicensePhoto).setOnClickListener(this);
			findViewById(R.id.BizLicensePhoto).setTag(IMAGES.size());
			IMAGES.add(_companyInfo.getBizLicensePhotoUrl());
		}
		// The licence and company photos load even for an empty URL, which the options turn into
		// the placeholder icon.
		_imageLoader.displayImage(_companyInfo.getBizLicensePhotoUrl(),
				((NiuImageItem) findViewById(R.id.BizLicensePhoto))
						.getImageView(), options);

		if (!TextUtils.isEmpty(_companyInfo.getCompanyPhotoUrl())) {
			findViewById(R.id.CompanyPhoto).setOnClickListener(this);
			findViewById(R.id.CompanyPhoto).setTag(IMAGES.size());
			IMAGES.add(_companyInfo.getCompanyPhotoUrl());
		}
		_imageLoader.displayImage(_companyInfo.getCompanyPhotoUrl(),
				((NiuImageItem) findViewById(R.id.CompanyPhoto))
						.getImageView(), options);

		// The more button gets its listener even when onCreate hid it.
		findViewById(R.id.btn_more).setOnClickListener(this);
		findViewById(R.id.ＭyColleague).setOnClickListener(this);

		findViewById(R.id.estimated).setOnClickListener(this);
		findViewById(R.id.ComplainCount).setOnClickListener(this);

	}

	/**
	 * Titles the bar with the activity label, makes back finish with a slide-out animation, then
	 * paints the data.
	 */
	private void initView() {
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		pullDataToView();

	}

	/**
	 * Handles every view registered in pullDataToView; the photo cases open the pager at the
	 * tapped photo's index.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_more:
			ActionSheet4WeChat _sheet = new ActionSheet4WeChat();
			ActionSheetConfig _asc = new ActionSheetConfig();
			// The linkman gets three entries, everyone else gets one; the colors array has four
			// entries either way.
			if (_companyInfo.getLinkmanMobile().equalsIgnoreCase(
					NiuApplication.getInstance().getUserInfo().getMobile())) {
				_asc.actionSheetStrings = new String[] { "实名认证", "修改", "退出公司" };
			} else {
				_asc.actionSheetStrings = new String[] { "退出公司" };
			}
			_asc.colors = new int[] { getResources().getColor(R.color.g3),
					getResources().getColor(R.color.g3),
					getResources().getColor(R.color.g3),
					getResources().getColor(R.color.w) };
			_asc.actionsheetStyle = 1;
			_sheet.show(CompanyDetailActivity.this, _asc,
					CompanyDetailActivity.this,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
			break;

		// Opened for a result so that edits repaint on return.
		case R.id.btn_activity_company:
			intent = new Intent(CompanyDetailActivity.this,
					CompanyUpdateActivity.class);
			startActivityForResult(intent, ACTIVITY_RESULT_CODE);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;

		case R.id.ＭyColleague:
			intent = new Intent(CompanyDetailActivity.this,
					MyColleagueActivity.class);
			// The admin flag uses the same linkman-mobile comparison as the action sheet.
			intent.putExtra("isCompanyAdmin", _companyInfo.getLinkmanMobile()
					.equalsIgnoreCase(
							NiuApplication.getInstance().getUserInfo()
									.getMobile()));
			startActivityForResult(intent, ACTIVITY_RESULT_CODE);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;

		case R.id.estimated:
			intent = new Intent(CompanyDetailActivity.this,
					ListViewDataActivity.class);
			// The evaluation and complaint rows open the same list screen, with type 0 and type 1
			// respectively, both with busiType 1.
			intent.putExtra("companyID", _companyInfo.getCompanyID());
			intent.putExtra("type", 0);
			intent.putExtra("busiType", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;

		case R.id.ComplainCount:
			intent = new Intent(CompanyDetailActivity.this,
					ListViewDataActivity.class);
			intent.putExtra("companyID", _companyInfo.getCompanyID());
			intent.putExtra("type", 1);
			intent.putExtra("busiType", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;

		case R.id.BizLicensePhoto:
			Intent BizLicenseIntent = new Intent(this,
					ViewPagerImageShower.class);
			// The tag was stored as an Integer and is read back through toString; because tag and
			// listener are set together only for non-empty URLs, a tapped photo always has a tag.
			BizLicenseIntent.putExtra("BigImgUrlID", Integer
					.parseInt(findViewById(R.id.BizLicensePhoto).getTag()
							.toString()));
			BizLicenseIntent.putStringArrayListExtra("BigImgUrlList", IMAGES);
			startActivity(BizLicenseIntent);
			break;

		case R.id.CompanyPhoto:
			Intent CompanyIntent = new Intent(this, ViewPagerImageShower.class);
			CompanyIntent.putExtra("BigImgUrlID", Integer
					.parseInt(findViewById(R.id.CompanyPhoto).getTag()
							.toString()));
			CompanyIntent.putStringArrayListExtra("BigImgUrlList", IMAGES);
			startActivity(CompanyIntent);
			break;

		case R.id.CompanyLogo:
			Intent CompanyLogoIntent = new Intent(this,
					ViewPagerImageShower.class);
			CompanyLogoIntent.putExtra("BigImgUrlID", Integer
					.parseInt(findViewById(R.id.CompanyLogo).getTag()
							.toString()));
			CompanyLogoIntent.putStringArrayListExtra("BigImgUrlList", IMAGES);
			startActivity(CompanyLogoIntent);
			break;

		}

	}

	@Override
	public void onActionSheetItemSelected(Activity activity, int whichButton) {
		// Repeats the linkman test from onClick, so the cases handled here match the entries that
		// were shown.
		if (_companyInfo.getLinkmanMobile().equalsIgnoreCase(
				NiuApplication.getInstance().getUserInfo().getMobile())) {
			switch (whichButton) {
			// Opens the join-company screen with this company and a back button, sliding down over
			// this screen.
			case 1:
				Intent VipIntent = new Intent(CompanyDetailActivity.this,
						UserCenterJoinCompanyActivity.class);
				VipIntent.putExtra("FROM_ACTIVITY", "CompanyDetailActivity");
				VipIntent.putExtra("CompanyInfo", _companyInfo);
				VipIntent.putExtra("showBackBtn", true);
				startActivity(VipIntent);

				overridePendingTransition(R.anim.slide_down_in,
						R.anim.slide_none);
				break;

			case 2:
				// Editing also needs Utils.isAuth to pass for this code; otherwise only a
				// no-permission toast appears.
				if (Utils.isAuth("Q100040")) {
					Intent rintent = new Intent(CompanyDetailActivity.this,
							CompanyUpdateActivity.class);
					startActivityForResult(rintent, ACTIVITY_RESULT_CODE);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);

				} else {
					ToastUtils.showToast(getString(R.string.desc_no_auth));
				}

				break;
			case 3:
				// OK hides the container, sends request 108 and dismisses; the reply comes to
				// setResultJsonData. Cancel only dismisses.
				_niuDialog = ViewUtils.showNiuDialog(
						this,
						getResources().getString(R.string.title_dialog),
						getResources().getString(R.string.msg_uc_update),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								findViewById(R.id.container).setVisibility(
										View.GONE);
								NiuDataParser niuDataParser = new NiuDataParser(
										108);
								NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
										108,
										CompanyDetailActivity.this);
								niuAsyncHttp.doCommunicate(niuDataParser
										.getData());
								_niuDialog.dismiss();
							}
						},
						getResources().getString(R.string.msg_btn_ok),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								_niuDialog.dismiss();
							}
						},
						getResources().getString(R.string.msg_btn_cancel), true);
				break;
			default:
				break;

			}
		} else {
			// For a non-linkman, selection 1 runs the same confirm-and-send-108 dialog as case 3
			// above; any other value does nothing.
			switch (whichButton) {
			case 1:
				_niuDialog = ViewUtils.showNiuDialog(
						this,
						getResources().getString(R.string.title_dialog),
						getResources().getString(R.string.msg_uc_update),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								findViewById(R.id.container).setVisibility(
										View.GONE);
								NiuDataParser niuDataParser = new NiuDataParser(
										108);
								NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
										108,
										CompanyDetailActivity.this);
								niuAsyncHttp.doCommunicate(niuDataParser
										.getData());
								_niuDialog.dismiss();
							}
						},
						getResources().getString(R.string.msg_btn_ok),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								_niuDialog.dismiss();
							}
						},
						getResources().getString(R.string.msg_btn_cancel), true);
				break;
			default:
				break;

			}
		}

	}
}
