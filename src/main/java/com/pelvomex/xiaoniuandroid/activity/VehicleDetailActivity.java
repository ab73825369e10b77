/*
 * Shows the stored details of one vehicle, chosen by the vehicleID extra, and lets the user toggle
 * whether it takes orders, open the edit and empty-car-report screens, and page through its
 * document photos. onCreate sends two requests: service 404 for the vehicle and 6010 for the
 * company's field-visibility settings. setResultJsonData routes each reply by its service number:
 * 404 fills the views through pullDataToView, 6010 shows or hides fields, and 406, the
 * order-status update, triggers a fresh 404 load. The loaded vehicle is kept in _vehicleInfo, and
 * photo URLs collected while binding go into IMAGES, whose indexes the photo views carry as tags
 * for onClick. isUpdate records any change so that the caller gets RESULT_OK on the way back.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CarInfo;
import com.pelvomex.xiaoniuandroid.model.CityInfo;
import com.pelvomex.xiaoniuandroid.model.CustomDocumentInfo;
import com.pelvomex.xiaoniuandroid.model.DrivingLicenseInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractTeamInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleArchivesInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so one onClick serves the buttons and the photo items. The
 * status toggle and the photo items get this listener only once the data behind them has been
 * bound.
 */
public class VehicleDetailActivity extends NiuBaseActivity implements View.OnClickListener {
	/**
	 * Request builder for the vehicle query. It is replaced with a fresh 404 parser before each
	 * reload rather than reused.
	 */
	private NiuDataParser _niuDataParser;
	private  View btn_modify_activity ;
	/**
	 * Null until the first 404 reply is parsed. onClick, vehicleSetFree and vehicleStatusInit all
	 * read it.
	 */
	private VehicleInfo2 _vehicleInfo = null;
	/**
	 * Read from the intent extra and sent with 404 only when non-empty. pullDataToView later
	 * overwrites it with the loaded vehicle's mode.
	 */
	private String _vehicleMode = null;
	private String _companyID = null;// 车辆所属企业
	private ImageView vehicleStatusBtn;
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	/**
	 * Visibility rules from the last 6010 reply, kept after showOrHideView has applied them.
	 */
	ArrayList<CustomDocumentInfo> resultListData = null;
	NiuItem cityCode;
	NiuItem niDispatchCount;
	NiuItem vin;
	NiuItem vehicleCodeColor;
	NiuItem typeID;
	NiuItem lengthID;
	NiuItem widthID;
	NiuItem tonnage;
	NiuItem volume;
	NiuItem vehicleType;
	NiuItem owner;
	NiuItem brandModel;
	NiuItem engineNo;
	NiuItem driverID;
	NiuItem relationType;
	NiuItem registerDate;
	NiuItem issueDate;
	NiuItem grossMass;
	NiuItem useCharacter;
	NiuItem driveringLicenseFrontID;
	NiuItem driveringLicenseBackID;
	NiuItem arrTeamID;
	NiuItem driveringLicenseFileNo;
	NiuItem settleCompanyBankAccount;
	NiuItem settleCompanyBankAccountName;
	NiuItem settleCompanyOpeningBank;
	NiuItem settleCompanyID;
	NiuItem settleCompanyReserveMobile;

	NiuItem roadTransportCertificateNumber;
	NiuItem roadTransportCertificateExpireDate;
	NiuItem deviceCode;
	Button btnModify, btnCarReport;
	/**
	 * Set by a status toggle or by any return from a screen started here. Both back paths then
	 * send RESULT_OK.
	 */
	private boolean isUpdate; // 是否修改过数据
	/**
	 * Photo URLs in the order they were added while binding. Each photo view's container is tagged
	 * with the list size minus one right after its URL is added, so the tag is the 0-based index of
	 * that photo. For example, with a licence photo and a front photo present, the tags are 0 and 1.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();// 图片

	/**
	 * Views are bound before any request goes out, so reply handling can find them. The 404
	 * request carries vehicleID and companyID and adds vehicleMode only when the extra is
	 * non-empty, so a missing mode is left out rather than sent empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_detail);
		initView();
		_niuDataParser = new NiuDataParser(404);
		_niuDataParser.setData("vehicleID", this.getIntent().getStringExtra("vehicleID"));
		_companyID = this.getIntent().getStringExtra("companyID");
		_niuDataParser.setData("companyID", _companyID);
		_vehicleMode = this.getIntent().getStringExtra("vehicleMode");
		if (!TextUtils.isEmpty(_vehicleMode)) {
			_niuDataParser.setData("vehicleMode", _vehicleMode);
		}

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(404, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		// Sent right after the vehicle request, without waiting for its reply.
		showOrHide();
	}

	/**
	 * Asks for the custom document settings of the logged-in company, taken from NiuApplication
	 * rather than the companyID extra, for document type 1133200. The reply is handled by the 6010
	 * case.
	 */
	private void showOrHide() {
		NiuDataParser _niuDataParser2 = new NiuDataParser(6010);

		NiuAsyncHttp niuAsyncHttp2 = new NiuAsyncHttp(6010, this);
		_niuDataParser2.setData("companyId", NiuApplication.getInstance().getCompanyInfo().getCompanyID());
		_niuDataParser2.setData("documentType", "1133200");
		niuAsyncHttp2.doCommunicate(_niuDataParser2.getData());
	}

	/**
	 * Reloads the vehicle whenever a started screen returns, whatever the request or result code.
	 * The container is hidden until pullDataToView shows it again, and isUpdate is set so the
	 * caller is told to refresh. This reload sends vehicleID and vehicleMode but not companyID.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		_niuDataParser = new NiuDataParser(404);
		_niuDataParser.setData("vehicleID", this.getIntent().getStringExtra("vehicleID"));
		_vehicleMode = this.getIntent().getStringExtra("vehicleMode");
		if (!TextUtils.isEmpty(_vehicleMode)) {
			_niuDataParser.setData("vehicleMode", _vehicleMode);
		}
		findViewById(R.id.container).setVisibility(View.GONE);
		isUpdate = true;
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(404, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * A plain back press reports RESULT_OK with an empty intent when anything changed. Otherwise
	 * the default result stands.
	 */
	@Override
	public void onBackPressed() {
		if (isUpdate) {
			setResult(Activity.RESULT_OK, new Intent());
		}
		super.onBackPressed();
	}

	private void initView() {
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btnModify = (Button) findViewById(R.id.btnModify);
		btnCarReport = (Button) findViewById(R.id.btnCarReport);
		btnCarReport.setOnClickListener(this);

		// The title-bar back button follows the same result rule as onBackPressed, then finishes
		// with a slide-out animation.
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isUpdate) {
					setResult(Activity.RESULT_OK, new Intent());
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

			}
		});
		// Both edit controls start hidden. pullDataToView shows them only when the user holds the
		// Q070110 permission.
		btn_modify_activity = findViewById(R.id.btn_edit_activity);
		btn_modify_activity.setVisibility(View.GONE);
		btn_modify_activity.setOnClickListener(this);
		niDispatchCount = (NiuItem) findViewById(R.id.niDispatchCount);

		vehicleStatusBtn = (ImageView) findViewById(R.id.vehicleStatusBtn);// 接单状态
		btnModify.setVisibility(View.GONE);
		btnModify.setOnClickListener(this);
		findViewById(R.id.vehicle_detail_layout).setOnClickListener(this);
	}

	/**
	 * Handles a reply for service nService. A reply counts as a success only when it has a body
	 * whose code is zero or more. Anything else, including a null reply, goes to alertMessage with
	 * the body, which may then be null. content stays null when the server sent JSON null, and the
	 * 404 and 6010 cases read it without a check, so they expect a successful reply to carry
	 * content.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject body = null;
		if (resultData != null) {
			body = (JsonObject) resultData.get("body");
		}
		if (body != null && body.get("code").getAsInt() >= 0) {
			JsonObject content = null;
			if (!(body.get("content") instanceof JsonNull)) {
				content = (JsonObject) body.get("content");
			}

			switch (nService) {
				case 404:
					// The vehicle sits under content.vehicleInfo and is mapped onto VehicleInfo2
					// before binding.
					JsonObject jsonVehicleInfo = (JsonObject) content.get("vehicleInfo");
					_vehicleInfo = Utils.getObjectFromJson(jsonVehicleInfo, VehicleInfo2.class);// 车辆信息
					pullDataToView();
					break;
				// 406 is the order-status update sent by vehicleSetFree. On success the vehicle is
				// fetched again, with only vehicleID, so the screen shows the server's state.
				case 406:
					_niuDataParser = new NiuDataParser(404);
					_niuDataParser.setData("vehicleID", this.getIntent().getStringExtra("vehicleID"));
					NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(404, this);
					niuAsyncHttp.doCommunicate(_niuDataParser.getData());
					break;
				case 6010:
					// Rules arrive as arrCustomDocumentInfo, one entry per field attribute.
					JsonArray jsonArray = (JsonArray) content.get("arrCustomDocumentInfo");
					resultListData = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<CustomDocumentInfo>>() {
					}.getType());
					showOrHideView(resultListData);
					break;
			}

		} else {
			ViewUtils.alertMessage(VehicleDetailActivity.this, body);
		}
	}

	/**
	 * Matches every NiuItem on the screen against the rules by tag. An item whose tag string
	 * equals a rule's objAttr becomes VISIBLE or GONE according to that rule's isShow. Items with
	 * no tag or no matching rule keep their current visibility. The inner loop does not stop at a
	 * match, so the last matching rule wins: for tag vin with rules [vin shown, vin hidden], the
	 * item ends GONE. The work is items times rules.
	 */
	private void showOrHideView(ArrayList<CustomDocumentInfo> resultListData) {
		List<NiuItem> listNiuItems = ViewUtils.getAllNiuItem(this);
		for (int i = 0; i < listNiuItems.size(); i++) {
			for (int j = 0; j < resultListData.size(); j++) {
				if (listNiuItems.get(i).getTag() != null
						&& listNiuItems.get(i).getTag().toString().equals(resultListData.get(j).getObjAttr())) {
					if (resultListData.get(j).isShow()) {
						listNiuItems.get(i).setVisibility(View.VISIBLE);
					} else {
						listNiuItems.get(i).setVisibility(View.GONE);
					}
				}

			}
		}
	}

	/**
	 * Copies _vehicleInfo into the views and does nothing while it is null. Most text fields are
	 * written only when the value is non-empty, so an empty value leaves whatever the item already
	 * showed, including text from an earlier load. Present photos take the next IMAGES index in a
	 * fixed order: driving licence, front, back, road transport, registration, inspection,
	 * purchase tax, purchase invoice, alignment protocol, man-vehicle.
	 */
	private void pullDataToView() {
		if (_vehicleInfo != null) {
			// The car icon is the placeholder while loading, on failure and for an empty URL.
			// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes
			// per pixel and has no alpha.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_car)
					.showImageOnFail(R.drawable.icon_car).showImageForEmptyUri(R.drawable.icon_car).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

			// Reverses the hide done in onActivityResult.
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			// Cleared first, so a reload rebuilds the indexes from 0 instead of appending after
			// the old URLs.
			IMAGES.clear();
			if (!TextUtils.isEmpty(_vehicleInfo.getFrontPhotoUrl())) {
				_imageLoader.displayImage(_vehicleInfo.getFrontPhotoUrl(), (ImageView) findViewById(R.id.vehicleIcon),
						options);
			} else {
				// Without a photo the icon follows the vehicle mode: 1071000 a car, others a ship.
				((ImageView) findViewById(R.id.vehicleIcon)).setImageResource("1071000".equalsIgnoreCase(_vehicleInfo.getVehicleMode()) ? R.drawable.icon_car : R.drawable.icon_ship);
			}
			// A certified vehicle shows the badge image. Otherwise a grey 尚未认证 text label takes
			// its place.
			boolean isCertification = _vehicleInfo.getIsCertification();
			if (isCertification) {
				findViewById(R.id.CertificationImg).setVisibility(View.VISIBLE);
				findViewById(R.id.Certification).setVisibility(View.GONE);
			} else {
				findViewById(R.id.CertificationImg).setVisibility(View.GONE);
				findViewById(R.id.Certification).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.Certification)).setText("尚未认证");
				((TextView) findViewById(R.id.Certification)).setBackgroundColor(getResources().getColor(R.color.g4));
			}
			// Both edit controls follow the same Q070110 check, so they are always shown or hidden
			// together.
			if (Utils.isAuth("Q070110")) {
				// 允许修改
				btn_modify_activity.setVisibility(View.VISIBLE);
				btnModify.setVisibility(View.VISIBLE);
			} else {
				btn_modify_activity.setVisibility(View.GONE);
				btnModify.setVisibility(View.GONE);
			}

			// Draws the order-status area from the loaded value before the toggle is made
			// clickable.
			vehicleStatusInit(_vehicleInfo.getIsFree());
			// Only a vehicle owned by the logged-in company gets a working toggle. For any other
			// vehicle the toggle is INVISIBLE, which keeps its layout space, and no listener is
			// attached on that path.
			if (NiuApplication.getInstance().getCompanyInfo().getCompanyID()
					.equalsIgnoreCase(_vehicleInfo.getUserAbstractInfo().getCompanyAbstractInfo().getCompanyID())) {
				vehicleStatusBtn.setVisibility(View.VISIBLE);
				vehicleStatusBtn.setOnClickListener(this);
			} else {
				vehicleStatusBtn.setVisibility(View.INVISIBLE);
			}
			// From here on, _vehicleMode holds the server's value, not the intent's.
			_vehicleMode = _vehicleInfo.getVehicleMode();
			/** 车辆来源位置 */
			ArrayList<CityInfo> arrCityInfo = _vehicleInfo.getArrCityInfo();
			// Builds a space-separated list of city names. A name that contains a comma is
			// replaced by its level-1 name from getCityNameByLevel. For names A and B,C, the text
			// is A, a space, then the level-1 name of the second city. With no usable name, the
			// text becomes 任意方向.
			String strCites = "";
			if (arrCityInfo != null) {
				for (int i = 0; i < arrCityInfo.size(); i++) {
					if (strCites.length() > 0) {
						strCites = strCites + " ";
					}
					String cityName = arrCityInfo.get(i).getCityName();
					if (cityName.indexOf(",") != -1) {
						cityName = arrCityInfo.get(i).getCityNameByLevel(1);
					}
					if (!TextUtils.isEmpty(cityName)) {
						strCites = strCites + cityName;
					}
				}
			}
			if (TextUtils.isEmpty(strCites)) {
				strCites = "任意方向";
			}
			((NiuItem) this.findViewById(R.id.cityCode)).setExtContent(ViewUtils.DispalyCarName(strCites));
			// Always rewritten, so the count is current after every reload.
			niDispatchCount.setExtContent("已安全承运" + _vehicleInfo.getDispatchCount() + "单");

			// Vehicle specs come from getCarInfo2. The plate text is the only field in this block
			// written even when empty, and it is set to an empty string in that case.
			if (_vehicleInfo.getCarInfo2() != null) {
				CarInfo carInfo = _vehicleInfo.getCarInfo2();
				if (!TextUtils.isEmpty(carInfo.getVehicleCodeColorDesc())) {
					((NiuItem) this.findViewById(R.id.vehicleCodeColor)).setExtContent(carInfo
							.getVehicleCodeColorDesc());
				}
				if (!TextUtils.isEmpty(carInfo.getType())) {
					((NiuItem) this.findViewById(R.id.typeID)).setExtContent(carInfo.getType());
				}
				if (!TextUtils.isEmpty(carInfo.getLength())) {
					((NiuItem) this.findViewById(R.id.lengthID)).setExtContent(carInfo.getLength());
				}
				if (!TextUtils.isEmpty(carInfo.getWidth())) {
					((NiuItem) this.findViewById(R.id.widthID)).setExtContent(carInfo.getWidth());
				}
				if (!TextUtils.isEmpty(carInfo.getTonnage())) {
					((NiuItem) this.findViewById(R.id.tonnage)).setExtContent(carInfo.getTonnage());
				}
				if (!TextUtils.isEmpty(carInfo.getVolume())) {
					((NiuItem) this.findViewById(R.id.volume)).setExtContent(carInfo.getVolume());
				}
				if (!TextUtils.isEmpty(carInfo.getVehicleEnergyTypeDesc())) {
					((NiuItem) this.findViewById(R.id.vehicleType)).setExtContent(carInfo.getVehicleEnergyTypeDesc());
				}
				((TextView) this.findViewById(R.id.vehicleCode))
						.setText(TextUtils.isEmpty(carInfo.getVehicleCode()) ? "" : carInfo
								.getVehicleCode());

			}

			// Joins team names with commas and no spaces: teams T1 and T2 give T1,T2. A separator
			// is added only once teamName is non-empty.
			if (_vehicleInfo.getArrVehicleAbstractTeamInfo() != null
					&& _vehicleInfo.getArrVehicleAbstractTeamInfo().size() > 0) {
				String teamName = "";
				for (int i = 0; i < _vehicleInfo.getArrVehicleAbstractTeamInfo().size(); i++) {
					if (!teamName.equals("")) {
						teamName = teamName
								+ ","
								+ ((VehicleAbstractTeamInfo) _vehicleInfo.getArrVehicleAbstractTeamInfo().get(i))
										.getTeamName();
					} else {
						teamName = ((VehicleAbstractTeamInfo) _vehicleInfo.getArrVehicleAbstractTeamInfo().get(i))
								.getTeamName();
					}

				}
				((NiuItem) this.findViewById(R.id.arrTeamID)).setExtContent(teamName);
			}

			// Shows the default driver's name only when a driver is set and the name is non-empty.
			if (_vehicleInfo.getDefaultDriverInfo() != null
					&& !TextUtils.isEmpty(_vehicleInfo.getDefaultDriverInfo().getName())) {
				((NiuItem) this.findViewById(R.id.driverID)).setExtContent(_vehicleInfo.getDefaultDriverInfo()
						.getName());
			}

			// Only code 2711010 maps to 外协载具. Any other non-empty code shows 自有载具.
			if (!TextUtils.isEmpty(_vehicleInfo.getRelationType())) {
				((NiuItem) this.findViewById(R.id.relationType)).setExtContent(_vehicleInfo.getRelationType().equals(
						"2711010") ? "外协载具" : "自有载具");
			}

			// Each licence photo goes through the same steps: add the URL, tag its container with
			// the new index, load the image, then attach the click listener. A photo with no URL
			// gets no tag or listener on this pass.
			if (_vehicleInfo.getDrivingLicenseInfo() != null) {
				DrivingLicenseInfo drivingLicenseInfo = _vehicleInfo.getDrivingLicenseInfo();
				if (!TextUtils.isEmpty(drivingLicenseInfo.getDrivingLicensePhotoUrl())) {
					// The tag is set after the add, as size minus one, so that it equals this
					// photo's index in IMAGES. Keep this add-then-tag order for every photo below.
					IMAGES.add(drivingLicenseInfo.getDrivingLicensePhotoUrl());
					((NiuImageItem) this.findViewById(R.id.driveringLicensePhotoID)).findViewById(R.id.container).setTag(
							IMAGES.size() - 1);
				_imageLoader.displayImage(drivingLicenseInfo.getDrivingLicensePhotoUrl(),
						((NiuImageItem) this.findViewById(R.id.driveringLicensePhotoID)).getImageView());
				((NiuImageItem) this.findViewById(R.id.driveringLicensePhotoID)).setOnClickListener(this);

				}
				// The front photo's index is 0 when the licence photo is absent and 1 when it is
				// present.
				if (!TextUtils.isEmpty(drivingLicenseInfo.getDriveringLicenseFrontUrl())) {

						IMAGES.add(drivingLicenseInfo.getDriveringLicenseFrontUrl());
						((NiuImageItem) this.findViewById(R.id.driveringLicenseFrontID)).findViewById(R.id.container)
								.setTag(
								IMAGES.size() - 1);
				_imageLoader.displayImage(drivingLicenseInfo.getDriveringLicenseFrontUrl(),
						((NiuImageItem) this.findViewById(R.id.driveringLicenseFrontID)).getImageView());
				((NiuImageItem) this.findViewById(R.id.driveringLicenseFrontID)).setOnClickListener(this);
				}
				// The back photo's index equals the number of licence and front photos present
				// before it, from 0 to 2.
				if (!TextUtils.isEmpty(drivingLicenseInfo.getDriveringLicenseBackUrl())) {
						IMAGES.add(drivingLicenseInfo.getDriveringLicenseBackUrl());
						((NiuImageItem) this.findViewById(R.id.driveringLicenseBackID)).findViewById(R.id.container)
								.setTag(
								IMAGES.size() - 1);

				_imageLoader.displayImage(drivingLicenseInfo.getDriveringLicenseBackUrl(),
						((NiuImageItem) this.findViewById(R.id.driveringLicenseBackID)).getImageView());
				((NiuImageItem) this.findViewById(R.id.driveringLicenseBackID)).setOnClickListener(this);
				}

				/** 行驶证信息 */

				if (!TextUtils.isEmpty(drivingLicenseInfo.getDriveringLicenseFileNo())) {
					((NiuItem) this.findViewById(R.id.driveringLicenseFileNo)).setExtContent(drivingLicenseInfo
							.getDriveringLicenseFileNo());
				}
				// These licence text fields, like the file number above them, are each written
				// only when non-empty and shown without reformatting.
				if (!TextUtils.isEmpty(drivingLicenseInfo.getRegisterDate())) {
					((NiuItem) this.findViewById(R.id.registerDate)).setExtContent(drivingLicenseInfo.getRegisterDate());
				}
				if (!TextUtils.isEmpty(drivingLicenseInfo.getIssueDate())) {
					((NiuItem) this.findViewById(R.id.issueDate)).setExtContent(drivingLicenseInfo.getIssueDate());
				}
				if (!TextUtils.isEmpty(drivingLicenseInfo.getGrossMass())) {
					((NiuItem) this.findViewById(R.id.grossMass)).setExtContent(drivingLicenseInfo.getGrossMass());
				}
				if (!TextUtils.isEmpty(drivingLicenseInfo.getVin())) {
					((NiuItem) this.findViewById(R.id.vin)).setExtContent(drivingLicenseInfo.getVin());
				}
				if (!TextUtils.isEmpty(drivingLicenseInfo.getUseCharacter())) {
					((NiuItem) this.findViewById(R.id.useCharacter)).setExtContent(drivingLicenseInfo.getUseCharacter());
				}
				if (!TextUtils.isEmpty(drivingLicenseInfo.getOwner())) {
					((NiuItem) this.findViewById(R.id.owner)).setExtContent(drivingLicenseInfo.getOwner());
				}
				if (!TextUtils.isEmpty(drivingLicenseInfo.getBrandModel())) {
					((NiuItem) this.findViewById(R.id.brandModel)).setExtContent(drivingLicenseInfo.getBrandModel());
				}
				if (!TextUtils.isEmpty(drivingLicenseInfo.getEngineNo())) {
					((NiuItem) this.findViewById(R.id.engineNo)).setExtContent(drivingLicenseInfo.getEngineNo());
				}
			}

			/** 结算企业信息 */
			if (!TextUtils.isEmpty(_vehicleInfo.getSettleCompanyName())) {
				((NiuItem) this.findViewById(R.id.settleCompanyID)).setExtContent(_vehicleInfo.getSettleCompanyName());
			}
			// Settlement details are read directly from the vehicle object, not from a nested
			// model, and follow the same non-empty rule.
			if (!TextUtils.isEmpty(_vehicleInfo.getSettleCompanyBankAccount())) {
				((NiuItem) this.findViewById(R.id.settleCompanyBankAccount)).setExtContent(_vehicleInfo
						.getSettleCompanyBankAccount());
			}
			if (!TextUtils.isEmpty(_vehicleInfo.getSettleCompanyBankAccountName())) {
				((NiuItem) this.findViewById(R.id.settleCompanyBankAccountName)).setExtContent(_vehicleInfo
						.getSettleCompanyBankAccountName());
			}
			if (!TextUtils.isEmpty(_vehicleInfo.getSettleCompanyOpeningBank())) {
				((NiuItem) this.findViewById(R.id.settleCompanyOpeningBank)).setExtContent(_vehicleInfo
						.getSettleCompanyOpeningBank());
			}
			if (!TextUtils.isEmpty(_vehicleInfo.getSettleCompanyReserveMobile())) {
				((NiuItem) this.findViewById(R.id.settleCompanyReserveMobile)).setExtContent(_vehicleInfo
						.getSettleCompanyReserveMobile());
			}
			/** 道路运输证信息 */
			if (!TextUtils.isEmpty(_vehicleInfo.getRoadTransportBusinessLicensePhotoUrl())) {
				// The road transport photo follows the licence photos, so its index equals the
				// number of licence photos present, from 0 to 3.
				IMAGES.add(_vehicleInfo.getRoadTransportBusinessLicensePhotoUrl());
				((NiuImageItem) this.findViewById(R.id.roadTransportCertificatePhotoID))
						.findViewById(R.id.container)
						.setTag(
						IMAGES.size() - 1);
				_imageLoader.displayImage(_vehicleInfo.getRoadTransportBusinessLicensePhotoUrl(),
						((NiuImageItem) this.findViewById(R.id.roadTransportCertificatePhotoID)).getImageView());
				((NiuImageItem) this.findViewById(R.id.roadTransportCertificatePhotoID)).setOnClickListener(this);
			}

			if (!TextUtils.isEmpty(_vehicleInfo.getRoadTranCertCode())) {
				((NiuItem) this.findViewById(R.id.roadTransportCertificateNumber)).setExtContent(_vehicleInfo
						.getRoadTranCertCode());
			}
			if (!TextUtils.isEmpty(_vehicleInfo.getRoadTranCertAvailableDate())) {
				((NiuItem) this.findViewById(R.id.roadTransportCertificateExpireDate)).setExtContent(_vehicleInfo
						.getRoadTranCertAvailableDate());
			}

			/** 车辆管理信息 */
			if (_vehicleInfo.getVehicleArchivesInfo() != null) {
				// The four archive photos take the next indexes in this order: registration,
				// inspection, purchase tax, purchase invoice. They are collected only when the
				// archives object exists.
				VehicleArchivesInfo vehicleArchivesInfo = _vehicleInfo.getVehicleArchivesInfo();
				if (!TextUtils.isEmpty(vehicleArchivesInfo.getRegistraterCertificateUrl())) {
					IMAGES.add(vehicleArchivesInfo.getRegistraterCertificateUrl());
					((NiuImageItem) this.findViewById(R.id.registraterCertificateID)).findViewById(R.id.container).setTag(
							IMAGES.size() - 1);
				_imageLoader.displayImage(vehicleArchivesInfo.getRegistraterCertificateUrl(),
						((NiuImageItem) this.findViewById(R.id.registraterCertificateID)).getImageView());
				((NiuImageItem) this.findViewById(R.id.registraterCertificateID)).setOnClickListener(this);
				}
				if (!TextUtils.isEmpty(vehicleArchivesInfo.getInspectionCertificateUrl())) {
						IMAGES.add(vehicleArchivesInfo.getInspectionCertificateUrl());
						((NiuImageItem) this.findViewById(R.id.inspectionCertificateID)).findViewById(R.id.container)
								.setTag(
								IMAGES.size() - 1);
				_imageLoader.displayImage(vehicleArchivesInfo.getInspectionCertificateUrl(),
						((NiuImageItem) this.findViewById(R.id.inspectionCertificateID)).getImageView());
				((NiuImageItem) this.findViewById(R.id.inspectionCertificateID)).setOnClickListener(this);
				}

				if (!TextUtils.isEmpty(vehicleArchivesInfo.getPurchaseTaxUrl())) {
					IMAGES.add(vehicleArchivesInfo.getPurchaseTaxUrl());
					((NiuImageItem) this.findViewById(R.id.purchaseTaxID)).findViewById(R.id.container).setTag(
							IMAGES.size() - 1);
				_imageLoader.displayImage(vehicleArchivesInfo.getPurchaseTaxUrl(),
						((NiuImageItem) this.findViewById(R.id.purchaseTaxID)).getImageView());
				((NiuImageItem) this.findViewById(R.id.purchaseTaxID)).setOnClickListener(this);
				}
				if (!TextUtils.isEmpty(vehicleArchivesInfo.getPurchaseInvoiceUrl())) {
						IMAGES.add(vehicleArchivesInfo.getPurchaseInvoiceUrl());
						((NiuImageItem) this.findViewById(R.id.purchaseInvoiceID)).findViewById(R.id.container).setTag(
								IMAGES.size() - 1);
				_imageLoader.displayImage(vehicleArchivesInfo.getPurchaseInvoiceUrl(),
						((NiuImageItem) this.findViewById(R.id.purchaseInvoiceID)).getImageView());
				((NiuImageItem) this.findViewById(R.id.purchaseInvoiceID)).setOnClickListener(this);
				}
			}
			// Sits outside the archives block, so this photo is added even when archives are null.
			if (!TextUtils.isEmpty(_vehicleInfo.getAlignmentProtocolPhotoUrl())) {
				IMAGES.add(_vehicleInfo.getAlignmentProtocolPhotoUrl());
				((NiuImageItem) this.findViewById(R.id.alignmentProtocolPhotoID)).findViewById(R.id.container).setTag(
						IMAGES.size() - 1);
				_imageLoader.displayImage(_vehicleInfo.getAlignmentProtocolPhotoUrl(),
						((NiuImageItem) this.findViewById(R.id.alignmentProtocolPhotoID)).getImageView());
				((NiuImageItem) this.findViewById(R.id.alignmentProtocolPhotoID)).setOnClickListener(this);

			}
			if (!TextUtils.isEmpty(_vehicleInfo.getDeviceCode())) {
				((NiuItem) this.findViewById(R.id.deviceCode)).setExtContent(_vehicleInfo.getDeviceCode());
			}
			// Last photo in IMAGES. With all ten photos present, it gets index 9.
			if (!TextUtils.isEmpty(_vehicleInfo.getManVehiclePhotoUrl())) {
				IMAGES.add(_vehicleInfo.getManVehiclePhotoUrl());
				((NiuImageItem) this.findViewById(R.id.manVehiclePhotoID)).findViewById(R.id.container).setTag(
						IMAGES.size() - 1);
			_imageLoader.displayImage(_vehicleInfo.getManVehiclePhotoUrl(),
					((NiuImageItem) this.findViewById(R.id.manVehiclePhotoID)).getImageView());
			((NiuImageItem) this.findViewById(R.id.manVehiclePhotoID)).setOnClickListener(this);
		}
	}

	}

	/**
	 * All click handling for this screen. Photo cases pass the tagged index and the full IMAGES
	 * list to ViewPagerImageShower. Integer.parseInt throws if a view is clicked
	 * before its tag was set.
	 */
	@Override
	public void onClick(View v) {
		// Each case builds its own intent. The screens started for a result use request code 1,
		// which onActivityResult does not check.
		Intent intent;
		switch (v.getId()) {
		/*
		 * 空车上报
		 */
			case R.id.btnCarReport:
				// Passes the loaded vehicle as an extra. Coming back from this screen triggers a
				// reload through onActivityResult.
				intent = new Intent(VehicleDetailActivity.this, EmptyCarReportActivity.class);
				intent.putExtra("VehicleInfo", _vehicleInfo);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
				break;
			// The bottom button and the title-bar edit button open the same edit screen with the
			// same vehicle.
			case R.id.btnModify:
		case R.id.btn_edit_activity:
				intent = new Intent(VehicleDetailActivity.this, VehicleAddActivity.class);
				intent.putExtra("VehicleInfo", _vehicleInfo);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
				break;
			// Marks the screen as changed and sends the opposite of the current isFree, which
			// vehicleStatusInit keeps in step with the display. A vehicle taking orders is set to
			// stopped, and a stopped one is set to taking orders.
			case R.id.vehicleStatusBtn:
				isUpdate = true;
				vehicleSetFree(_vehicleInfo.getIsFree() ? false : true);
				break;
			// The photo cases differ only in the view id. Each reads the index tag from the item's
			// container and opens the viewer at that index over the whole IMAGES list.
			case R.id.driveringLicensePhotoID:
				intent = new Intent(VehicleDetailActivity.this, ViewPagerImageShower.class);
				// The tag was stored as an Integer and is read back through toString and parseInt.
				intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.driveringLicensePhotoID)
						.findViewById(R.id.container).getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
				break;
			case R.id.driveringLicenseFrontID:
				intent = new Intent(VehicleDetailActivity.this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.driveringLicenseFrontID).findViewById(
						R.id.container).getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
				break;
			case R.id.driveringLicenseBackID:
				intent = new Intent(VehicleDetailActivity.this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.driveringLicenseBackID).findViewById(
						R.id.container).getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
				break;
			case R.id.roadTransportCertificatePhotoID:
				intent = new Intent(VehicleDetailActivity.this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.roadTransportCertificatePhotoID)
						.findViewById(R.id.container).getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
				break;
			case R.id.registraterCertificateID:
				intent = new Intent(VehicleDetailActivity.this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.registraterCertificateID).findViewById(
						R.id.container).getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
				break;
			case R.id.inspectionCertificateID:
				intent = new Intent(VehicleDetailActivity.this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.inspectionCertificateID).findViewById(
						R.id.container).getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
				break;
			case R.id.purchaseTaxID:
				intent = new Intent(VehicleDetailActivity.this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.purchaseTaxID).findViewById(
						R.id.container).getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
				break;

			case R.id.purchaseInvoiceID:
				intent = new Intent(VehicleDetailActivity.this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.purchaseInvoiceID).findViewById(
						R.id.container).getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
				break;
			case R.id.alignmentProtocolPhotoID:
				intent = new Intent(VehicleDetailActivity.this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.alignmentProtocolPhotoID).findViewById(
						R.id.container).getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
				break;
			case R.id.manVehiclePhotoID:
				intent = new Intent(VehicleDetailActivity.this, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.manVehiclePhotoID).findViewById(
						R.id.container).getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
				break;
		}
	}

	/**
	 * 改变车辆接单状态
	 */
	private void vehicleSetFree(boolean isFree) {
		// The switch and _vehicleInfo change before the request goes out, so the tap shows at
		// once. A successful 406 reply then reloads the vehicle from the server.
		vehicleStatusInit(isFree);
		NiuDataParser niuStatusDataParser = new NiuDataParser(406);
		niuStatusDataParser.setData("vehicleID", _vehicleInfo.getVehicleID());
		niuStatusDataParser.setData("isFree", Boolean.valueOf(isFree));
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(406, this);
		niuAsyncHttp.doCommunicate(niuStatusDataParser.getData());
	}

	/**
	 * Draws the order status for isFree and writes the value back into _vehicleInfo, which the
	 * next toggle reads. It requires _vehicleInfo to be loaded.
	 */
	private void vehicleStatusInit(boolean isFree) {
		/*
		 * 接单状态
		 */
		((TextView) findViewById(R.id.vehicleStatus_tv)).setTextColor(getResources().getColor(R.color.flag_white));
		ViewUtils.displayVehicleStatus(((TextView) findViewById(R.id.vehicleStatus_tv)), isFree);
		if (isFree) {
			((TextView) findViewById(R.id.vehicleStatusDesc)).setText("正在接单中");
			((ImageView) findViewById(R.id.vehicleStatusBtn)).setImageResource(R.drawable.btn_boolean_true);
			// Keeps the model in step with the drawn state, so the next toggle flips from what the
			// user sees.
			_vehicleInfo.setFree(true);
		} else {
			((TextView) findViewById(R.id.vehicleStatusDesc)).setText("已停止接单");
			((ImageView) findViewById(R.id.vehicleStatusBtn)).setImageResource(R.drawable.btn_boolean_false);
			_vehicleInfo.setFree(false);
		}
	}
}
