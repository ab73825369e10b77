/*
 * A list row that inflates one of many layouts, chosen by an integer service code, and then fills
 * that layout from a model object. The service code is fixed at construction. getView runs one
 * branch for that code, casts its argument to the model type the branch expects and writes text,
 * images, colors and visibility into child views found by id. Many click handlers set up during
 * binding cast the hosting Context to particular activity classes to start screens, call back into
 * the host or send requests. pickGoods and sendGoods build batch payloads with NiuDataParser and
 * send them through NiuAsyncHttp.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.AddContactVerifyActivity;
import com.pelvomex.xiaoniuandroid.activity.ChargeCollectionPersonSettingActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchListActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsQuoteDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsQuoteListActivity;
import com.pelvomex.xiaoniuandroid.activity.InsurancePolicyAddActivity;
import com.pelvomex.xiaoniuandroid.activity.LogActivity;
import com.pelvomex.xiaoniuandroid.activity.OrderDetailActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.CircleItemGVPicAdapter;
import com.pelvomex.xiaoniuandroid.databridge.DispatchAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CentreAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.CityInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.CompanySupplyInfo;
import com.pelvomex.xiaoniuandroid.model.ComplainInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.DispatchBatchChargeCollectionInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchBatchInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchCargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchExecInfo;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.DriverChargeCollectionInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsAbstractInfo4;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.InvoiceInfo;
import com.pelvomex.xiaoniuandroid.model.LineAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.MemberInfo;
import com.pelvomex.xiaoniuandroid.model.OrderAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.OtherLogInfo;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.model.PolicyInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.widgets.CustomGridView;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.widgets.NoUnderlineSpan;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One service code is held for the object's whole life, and a row is never switched to another
 * layout. getView must receive a model of the type that its branch casts to, or a
 * ClassCastException is thrown.
 */
public class NiuComplexItem extends LinearLayout {

	/**
	 * -1 matches no layout and no getView branch. Both constructors overwrite it, and getView
	 * reads it to pick its branch.
	 */
	private int _nService = -1;
	/**
	 * Stays at -2 until setPosition is called. The rating and log cancel handlers read this field
	 * at click time, not at bind time, so they send the row index from the most recent setPosition
	 * call.
	 */
	private int mPosition = -2;
	/**
	 * Used to start activities and, in many branches, cast to a specific host activity. It must be
	 * an Activity whenever a branch casts it to Activity or to a named screen.
	 */
	private Context _context = null;
	private String mobile = null;
	/**
	 * The shared Universal Image Loader singleton. The library requires it to be initialized with
	 * a configuration before displayImage is used. Every image branch below loads through it
	 * asynchronously.
	 */
	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	/**
	 * Null unless the four-argument constructor is used. The dispatch batch branch compares it
	 * with "InsurancePolicyListActivity" and forwards it to DispatchAdapter and to
	 * DispatchDetailActivity.
	 */
	private String _fromActivity;
	/**
	 * Set only by the three-argument constructor. The four-argument constructor uses a local
	 * inflater, so this field stays null on objects built through that path.
	 */
	private LayoutInflater inflater;

	/**
	 * inflate(resource, this) attaches the inflated views as children of this LinearLayout. That
	 * is what lets getView find them with this view's own findViewById. The layout must be
	 * inflated before getView is first called.
	 */
	public NiuComplexItem(int nService, Context context, AttributeSet attrs) {
		super(context, attrs);
		// The system layout inflater is taken from the given context. Its theme and resources
		// therefore match the host that shows the row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_nService = nService;
		_context = context;

		// Several codes share a layout. 403 and 2020 both use the vehicle layout, and 1100 and
		// 2070 both use the company selector layout. getView then tells these codes apart only
		// where its branches test the code itself.
		switch (_nService) {
		case 403:
			inflater.inflate(R.layout.com_complex_item_vehicle, this);
			break;
		case 203://委托列表
			inflater.inflate(R.layout.com_complex_item_goods, this);
			break;
		case 303:
			inflater.inflate(R.layout.com_complex_item_line, this);
			break;
		case 503:
			inflater.inflate(R.layout.com_complex_item_order, this);
			break;
		// 211 falls through to 2000, so both quote codes inflate the same quote layout and are
		// bound by the same getView branch.
		case 211:
		case 2000:
			inflater.inflate(R.layout.com_complex_item_good_quotes, this);
			break;
		case 703:
			inflater.inflate(R.layout.com_complex_item_centre, this);
			break;
		case 2030:
			inflater.inflate(R.layout.com_complex_item_centre_selector, this);
			break;
		case 1001:
			inflater.inflate(R.layout.com_complex_item_message, this);
			break;
		case 116:
			inflater.inflate(R.layout.com_add_friend_item, this);
			break;
		case 906:
			inflater.inflate(R.layout.com_complex_item_evaluate, this);
			break;
		case 1218:
			inflater.inflate(R.layout.com_complex_item_complain, this);
			break;
		case 1202:
			inflater.inflate(R.layout.com_biz_uc, this);
			break;
		case 1600:
			inflater.inflate(R.layout.com_complex_item_requent_address, this);
			break;
		case 1100:
			inflater.inflate(R.layout.com_complex_item_company_selector, this);
			break;
		case 2020:
			inflater.inflate(R.layout.com_complex_item_vehicle, this);
			break;
		case 2050:
			inflater.inflate(R.layout.com_complex_item_vehicle_selector, this);
			break;
		case 2060:
			inflater.inflate(R.layout.com_complex_item_order_selector, this);
			break;
		case 2070:
			inflater.inflate(R.layout.com_complex_item_company_selector, this);
			break;
		case 602:
			inflater.inflate(R.layout.com_complex_item_dispatch_cargo, this);
			break;
		case 612:
			inflater.inflate(R.layout.com_complex_item_dispatch_batch, this);
			break;
		case 802:
			inflater.inflate(R.layout.com_complex_item_driver, this);
			break;
		case 2040:
			inflater.inflate(R.layout.com_complex_item_driver_selector, this);
			break;
		case 507:// 记录
			inflater.inflate(R.layout.com_complex_item_log, this);
			break;
		case 4000:// 保险列表
			inflater.inflate(R.layout.com_insurance_list_item, this);
			break;
		case 1700:// 发票列表
			inflater.inflate(R.layout.com_complex_invoice_item, this);
			break;
		case 5040:// 公司selector
			inflater.inflate(R.layout.com_company_selector_item, this);
			break;
		case 6020:// 加油列表
			inflater.inflate(R.layout.oil_gas_item, this);
			break;
		// An unlisted code inflates nothing. Every findViewById call in getView would then return
		// null, and any branch that ran would throw NullPointerException.
		default:
			break;

		}
	}

	/**
	 * 
	 * 描述：fromActivity 用于判断是否从保险列表点击进入的
	 * 
	 * @param nService
	 * @param context
	 * @param attrs
	 * @param fromActivity
	 */
	public NiuComplexItem(int nService, Context context, AttributeSet attrs,
			String fromActivity) {
		// Works like the other constructor but also records which screen created the row. The
		// code-to-layout mapping is written out twice, so adding or changing a code means editing
		// both switches identically.
		super(context, attrs);
		// This local shadows the inflater field. The field is therefore never assigned when this
		// constructor runs.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The name of the creating screen is stored before any binding. getView's dispatch batch
		// branch reads it to decide whether the insurance pay button appears.
		_fromActivity = fromActivity;
		_nService = nService;
		_context = context;

		// The same code-to-layout mapping as the three-argument constructor.
		switch (_nService) {
		case 403:
			inflater.inflate(R.layout.com_complex_item_vehicle, this);
			break;
		case 203://委托列表
			inflater.inflate(R.layout.com_complex_item_goods, this);
			break;
		case 303:
			inflater.inflate(R.layout.com_complex_item_line, this);
			break;
		case 503:
			inflater.inflate(R.layout.com_complex_item_order, this);
			break;
		case 211:
		case 2000:
			inflater.inflate(R.layout.com_complex_item_good_quotes, this);
			break;
		case 703:
			inflater.inflate(R.layout.com_complex_item_centre, this);
			break;
		case 2030:
			inflater.inflate(R.layout.com_complex_item_centre_selector, this);
			break;
		case 1001:
			inflater.inflate(R.layout.com_complex_item_message, this);
			break;
		case 116:
			inflater.inflate(R.layout.com_add_friend_item, this);
			break;
		case 906:
			inflater.inflate(R.layout.com_complex_item_evaluate, this);
			break;
		case 1218:
			inflater.inflate(R.layout.com_complex_item_complain, this);
			break;
		case 1202:
			inflater.inflate(R.layout.com_biz_uc, this);
			break;
		case 1600:
			inflater.inflate(R.layout.com_complex_item_requent_address, this);
			break;
		case 1100:
			inflater.inflate(R.layout.com_complex_item_company_selector, this);
			break;
		case 2020:
			inflater.inflate(R.layout.com_complex_item_vehicle, this);
			break;
		case 2050:
			inflater.inflate(R.layout.com_complex_item_vehicle_selector, this);
			break;
		case 2060:
			inflater.inflate(R.layout.com_complex_item_order_selector, this);
			break;
		case 2070:
			inflater.inflate(R.layout.com_complex_item_company_selector, this);
			break;
		case 602:
			inflater.inflate(R.layout.com_complex_item_dispatch_cargo, this);
			break;
		case 612:
			inflater.inflate(R.layout.com_complex_item_dispatch_batch, this);
			break;
		case 802:
			inflater.inflate(R.layout.com_complex_item_driver, this);
			break;
		case 2040:
			inflater.inflate(R.layout.com_complex_item_driver_selector, this);
			break;
		case 507:// 记录
			inflater.inflate(R.layout.com_complex_item_log, this);
			break;
		case 4000:// 保险列表
			inflater.inflate(R.layout.com_insurance_list_item, this);
			break;
		case 1700:// 发票列表
			inflater.inflate(R.layout.com_complex_invoice_item, this);
			break;
		case 5040:// 公司selector
			inflater.inflate(R.layout.com_company_selector_item, this);
			break;
		case 6020:// 加油列表
			inflater.inflate(R.layout.oil_gas_item, this);
			break;
		default:
			break;

		}
	}

	@SuppressLint("ResourceAsColor")
	@TargetApi(16)
	public void getView(Object objData) {
		// Company selector rows: company name, the linkman's mobile and the linkman's name go
		// straight into three text views.
		if (_nService == 5040) {
			CompanyInfo company = (CompanyInfo) objData;
			((TextView) findViewById(R.id.companyName)).setText(company
					.getCompanyName());
			((TextView) findViewById(R.id.mobile)).setText(company
					.getLinkmanMobile());
			((TextView) findViewById(R.id.userName)).setText(company
					.getLinkmanName());
		} else if (_nService == 4000) {
			// Policy rows show the dispatch batch code and a route built from both city names
			// shortened and joined by " → ". The premium is shown with "元" appended through string
			// concatenation.
			PolicyInfo policy = (PolicyInfo) objData;
			((TextView) findViewById(R.id.dispatchCode)).setText(policy.getDispatchBatchCode());
			((TextView) findViewById(R.id.startAddress)).setText(DisplayUtils.getCityShortName(policy.getStartAddressInfo().getCityName())
					+ " → " + DisplayUtils.getCityShortName(policy.getDestAddressInfo().getCityName()));
			((TextView) findViewById(R.id.premium)).setText(policy.getTotalActualPremium() + "元");
		} else if (_nService == 6020) {
			// Supply rows fall back to "¥-" when the price is empty and to "-" when the distance
			// is empty. Otherwise "¥" is prefixed to the price and "km" is appended to the
			// distance.
			CompanySupplyInfo body = (CompanySupplyInfo) objData;
			((TextView) findViewById(R.id.companySupplyName)).setText(body
					.getCompanySupplyName());

			((TextView) findViewById(R.id.oilGasPrice))
					.setText(TextUtils.isEmpty(body.getOilGasPrice()) ? "¥-"
							: "¥" + body.getOilGasPrice());
			((TextView) findViewById(R.id.distance))
					.setText(TextUtils.isEmpty(body.getDistance()) ? "-" : body
							.getDistance() + "km");
			// The address view is written only when both the linkman and its address info are
			// present. An empty address shows "-". If either object is null, the view keeps its
			// previous text.
			if (body.getLinkmanInfo() != null) {
				if (body.getLinkmanInfo().getAddressInfo() != null) {
					if (TextUtils.isEmpty(body.getLinkmanInfo()
							.getAddressInfo().getAddress()))
						((TextView) findViewById(R.id.address)).setText("-");
					else
						((TextView) findViewById(R.id.address)).setText(body
								.getLinkmanInfo().getAddressInfo().getAddress());
				}
			}
		} else if (_nService == 1202) {
			// 处理用户中心数据
			UserInfo body = (UserInfo) objData;
			// Portrait options: header_none covers loading, empty URL and failure, images are
			// cached in memory and on disk and drawn with a corner radius of 10. RGB_565 stores 2
			// bytes per pixel instead of 4, halving bitmap memory, at the cost of transparency.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none)
					.showImageForEmptyUri(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// Loading is asynchronous. The header_none placeholder is shown until the bitmap
			// arrives, and also for a null or empty URL.
			_imageLoader.displayImage(body.getPortraitPhotoUrl(),
					(ImageView) findViewById(R.id.Photo), options);

			findViewById(R.id.del_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.del_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
			((TextView) findViewById(R.id.Name)).setText(body.getUserName());
			((TextView) findViewById(R.id.UserDesc))
					.setText("注册时间：" + body.getCreateTime());
			// The company certification status must be exactly 1 for the real-name badge to be
			// shown. Any other value hides it through ViewUtils.displayRealname.
			int authType = body.getCompanyInfo().getCertificationStatus();
			ViewUtils.displayRealname(findViewById(R.id.vipImg),
					authType == 1 ? true : false);

		} else if (_nService == 203) {
			// Goods list rows. Consignor, consignee, trustor and their address info are all
			// dereferenced without null checks, so the server data must supply them.
			GoodsAbstractInfo4 body = (GoodsAbstractInfo4) objData;
			body.getTrustorInfo();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none)
					.showImageForEmptyUri(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			_imageLoader.displayImage(body.getTrustorInfo().getPortraitPhotoUrl(),
					(ImageView) findViewById(R.id.portraitPhoto), options);

			// The bid type picks one of two icons: the time type shows goods_img and the month
			// type shows bid_img. Any other bid type leaves both icons as they were.
			if (body.getBidType().toString()
					.equalsIgnoreCase(GoodsInfo.bid_type_time)) {
				findViewById(R.id.goods_img).setVisibility(View.VISIBLE);
				findViewById(R.id.bid_img).setVisibility(View.GONE);
			} else if (body.getBidType().toString()
					.equalsIgnoreCase(GoodsInfo.bid_type_month)) {
				findViewById(R.id.goods_img).setVisibility(View.GONE);
				findViewById(R.id.bid_img).setVisibility(View.VISIBLE);
			}

			// Branch version 4 skips the notice badge entirely. Otherwise, a positive quotation
			// notice count for this goods ID shows msg_tv. A zero count makes it INVISIBLE rather
			// than GONE, so the row layout keeps its space.
			if (NiuApplication.getInstance().getBranchVersion() != 4) {
				int count = NiuApplication.getInstance().getmNotice()
						.getQuotationNotice(body.getGoodsID());
				if (count > 0)
					findViewById(R.id.msg_tv).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.msg_tv).setVisibility(View.INVISIBLE);
			}

			((TextView) findViewById(R.id.deliveryCity))
					.setText(DisplayUtils.getCityShortName(body
							.getConsignorInfo().getAddressInfo()
							.getCityShortName()));
			((TextView) findViewById(R.id.destinationCity))
					.setText(DisplayUtils.getCityShortName(body
							.getConsigneeInfo().getAddressInfo()
							.getCityShortName()));

			// The cargo amount display is skipped for a null or empty cargo list. Mode 1 is passed
			// here; the order branch passes 2 to the same helper.
			ArrayList<CargoInfo> arrCargoInfo = body.getArrCargoInfo();
			if (arrCargoInfo != null && arrCargoInfo.size() > 0) {
				ViewUtils.displayCargoAmount(this, arrCargoInfo,
						1, true);
			}

			((TextView) findViewById(R.id.deliverydate_desc))
					.setText(body.getCreateTime() != null ? DateUtils
							.getStringByDateMMDD(body.getCreateTime()) : "");
			// Only the first vehicle need is described. With no needs, vehicleNeeds stays null and
			// the text becomes two spaces.
			String vehicleNeeds = null;
			ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo = body
					.getArrVehicleNeedsInfo();
			if (arrVehicleNeedsInfo != null && arrVehicleNeedsInfo.size() > 0) {
				vehicleNeeds = DisplayUtils
						.getVehicleNeedsDesc(arrVehicleNeedsInfo.get(0));
			}

			// The background is reset to the normal color before the status logic. Only the gray
			// cases below replace it with g5, so every other row ends with item_background.
			findViewById(R.id.list_item_layout).setBackgroundColor(
					getResources().getColor(R.color.item_background));
			((TextView) findViewById(R.id.deliverydate_text)).setText("  "
					+ (TextUtils.isEmpty(vehicleNeeds) ? "" : vehicleNeeds));

			// The trustor's own goods show the quotation count or goods status through
			// displayGoodsQuoteOrStatus. Every other viewer gets the per-user status chain below.
			if (body.getTrustorInfo()
					.getUserID()
					.equalsIgnoreCase(
							NiuApplication.getInstance().getCurrentUserID())) {
				ViewUtils.displayGoodsQuoteOrStatus(findViewById(R.id.status),
						body.getQuotationCount(), body.getGoodsStatus());
			} else {
				// curUserQuoted drives the label for other viewers. Under goods status "2131000",
				// 2 gives red "已中标", any other positive value gives purple "已报价", and zero or less
				// hides the label. For example, a result of 1 under that status shows purple,
				// while the same result under an unlisted status falls to the yellow case below.
				int infoQuoted = body.curUserQuoted();
				if (body.getGoodsStatus().equalsIgnoreCase(
						"2131000")) {// 投标中
					// Only positive results make the status visible in this state. No background
					// change is made here, so the row keeps item_background.
					if (infoQuoted > 0) {
						((TextView) findViewById(R.id.status))
								.setVisibility(View.VISIBLE);
						if (infoQuoted == 2) {
							((TextView) findViewById(R.id.status))
									.setBackgroundColor(getResources()
											.getColor(R.color.flag_red));
							((TextView) findViewById(R.id.status))
									.setText("已中标");
						} else {
							((TextView) findViewById(R.id.status))
									.setBackgroundColor(getResources()
											.getColor(R.color.flag_purple));
							((TextView) findViewById(R.id.status))
									.setText("已报价");
						}
					} else
						((TextView) findViewById(R.id.status))
								.setVisibility(View.GONE);
				} else if (body.getGoodsStatus().equalsIgnoreCase(
						"2131040")) {// 已流标
					// A status of "2131040" grays the row and shows a gray "已流标" label whatever
					// curUserQuoted returned.
					findViewById(R.id.list_item_layout).setBackgroundColor(
							getResources().getColor(R.color.g5));
					((TextView) findViewById(R.id.status))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.status))
							.setBackgroundColor(getResources().getColor(
									R.color.flag_gray));
					((TextView) findViewById(R.id.status)).setText("已流标");
				} else if (body.getGoodsStatus().equalsIgnoreCase(
						"2131020")) {// 已作废
					// A status of "2131020" is handled the same way, with the label "已作废".
					findViewById(R.id.list_item_layout).setBackgroundColor(
							getResources().getColor(R.color.g5));
					((TextView) findViewById(R.id.status))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.status))
							.setBackgroundColor(getResources().getColor(
									R.color.flag_gray));
					((TextView) findViewById(R.id.status)).setText("已作废");
				} else if (infoQuoted == 1) {// userQuoted
					((TextView) findViewById(R.id.status))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.status))
							.setBackgroundColor(getResources().getColor(
									R.color.flag_yellow));
					((TextView) findViewById(R.id.status)).setText("已报价");

				} else if (infoQuoted == 2)// userHitted
				{
					((TextView) findViewById(R.id.status))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.status))
							.setBackgroundColor(getResources().getColor(
									R.color.flag_red));
					((TextView) findViewById(R.id.status)).setText("已中标");
				} else
				// 有客户已经中标或已成交
				{
					// Reached when the status is none of the three tested codes and curUserQuoted
					// is neither 1 nor 2. For example, a result of 0 with an unlisted status shows
					// a grayed row labeled "已成交".
					findViewById(R.id.list_item_layout).setBackgroundColor(
							getResources().getColor(R.color.g5));

					((TextView) findViewById(R.id.status))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.status))
							.setBackgroundColor(getResources().getColor(
									R.color.flag_gray));
					((TextView) findViewById(R.id.status)).setText("已成交");
				}
			}
		} else if (_nService == 303) {

			// Line rows: heavy and light prices, route cities, certification badge and owner
			// portrait.
			LineAbstractInfo lineAbstractInfo = (LineAbstractInfo) objData;

			// A heavy price equal to zero is shown as "面议" in g2 with the unit label hidden. Any
			// other value is formatted in the money color with the unit shown. The price must be
			// non-null for doubleValue to succeed.
			if (lineAbstractInfo.getHeavyPrice().doubleValue() == 0d) {
				((TextView) findViewById(R.id.heavyPrice)).setTextColor(this
						.getResources().getColor(R.color.g2));
				((TextView) findViewById(R.id.heavyPrice)).setText("面议");
				((TextView) findViewById(R.id.heavy_unit_tv))
						.setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.heavyPrice)).setTextColor(this
						.getResources().getColor(R.color.money));
				((TextView) findViewById(R.id.heavyPrice))
						.setText(DisplayUtils
								.getDecimalFormatStrDisplay(lineAbstractInfo
										.getHeavyPrice()));
				((TextView) findViewById(R.id.heavy_unit_tv))
						.setVisibility(View.VISIBLE);
			}

			// The light price follows the same zero rule as the heavy price, using its own view
			// and unit label.
			if (lineAbstractInfo.getLightPrice().doubleValue() == 0d) {
				((TextView) findViewById(R.id.lightPrice)).setTextColor(this
						.getResources().getColor(R.color.g2));
				((TextView) findViewById(R.id.lightPrice)).setText("面议");
				((TextView) findViewById(R.id.light_unit_tv))
						.setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.lightPrice)).setTextColor(this
						.getResources().getColor(R.color.money));
				((TextView) findViewById(R.id.lightPrice))
						.setText(DisplayUtils
								.getDecimalFormatStrDisplay(lineAbstractInfo
										.getLightPrice()));
				((TextView) findViewById(R.id.light_unit_tv))
						.setVisibility(View.VISIBLE);
			}

			((TextView) findViewById(R.id.deliveryCity))
					.setText(DisplayUtils.getCityShortName(lineAbstractInfo
							.getDeliveryCity()));
			((TextView) findViewById(R.id.destinationCity))
					.setText(DisplayUtils.getCityShortName(lineAbstractInfo
							.getDestinationCity()));
			// A line without a user abstract counts as uncertified (0), so the VIP badge is
			// hidden. With a user, only a company certification status of 1 shows it.
			int isAuth = lineAbstractInfo.getUserAbstractInfo() == null ? 0 : lineAbstractInfo.getUserAbstractInfo()
					.getCompanyAbstractInfo().getCertificationStatus();
			if (isAuth == 1) {
				findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
			} else// 未通过认证
			{
				findViewById(R.id.vipImg).setVisibility(View.GONE);
			}

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none)
					.showImageForEmptyUri(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// A missing user passes a null URL, which makes the loader show the header_none
			// empty-URL image.
			_imageLoader.displayImage(lineAbstractInfo.getUserAbstractInfo() == null ? null : lineAbstractInfo.getUserAbstractInfo()
					.getPortraitPhotoUrl(),
					(ImageView) findViewById(R.id.portraitPhoto), options);

		} else if (_nService == 403 || _nService == 2020
				|| _nService == 2050) {
			// Vehicle rows for codes 403, 2020 and 2050. The free or busy flag is shown through
			// displayVehicleStatus.
			VehicleAbstractInfo2 body = (VehicleAbstractInfo2) objData;
			ViewUtils.displayVehicleStatus(findViewById(R.id.status_tv),
					body.isFree());

			// isShowSJKLine returns false for every vehicle, so shijiao_img is always set to GONE.
			if (isShowSJKLine(body))
			{
				findViewById(R.id.shijiao_img).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.shijiao_img).setVisibility(View.GONE);
			}

			// A vehicle mode of "1071000" reads from the car info. Every other mode reads from the
			// ship info and puts its zone into the length view. Tonnage gets "吨" appended after
			// subZeroAndDot, and empty tonnage shows nothing.
			if (body.getVehicleMode().equalsIgnoreCase(
					"1071000")) {
				((TextView) findViewById(R.id.vehicleCode)).setText(body
						.getCarInfo().getVehicleCode());
				((TextView) findViewById(R.id.type)).setText(body.getCarInfo()
						.getType());
				((TextView) findViewById(R.id.length)).setText(body
						.getCarInfo().getLength());
				((TextView) findViewById(R.id.tonnage))
						.setText(TextUtils.isEmpty(body.getCarInfo()
								.getTonnage()) ? "" : DisplayUtils
								.subZeroAndDot(body.getCarInfo().getTonnage())
								+ "吨");
			} else {
				((TextView) findViewById(R.id.vehicleCode)).setText(body
						.getShipInfo().getVehicleCode());
				((TextView) findViewById(R.id.type)).setText(body.getShipInfo()
						.getType());
				((TextView) findViewById(R.id.length)).setText(body
						.getShipInfo().getZone());
				((TextView) findViewById(R.id.tonnage))
						.setText(TextUtils.isEmpty(body.getShipInfo()
								.getTonnage()) ? "" : DisplayUtils
								.subZeroAndDot(body.getShipInfo().getTonnage())
								+ "吨");
			}
			// The level-1 city name of the location is shown in short form. The location view is
			// hidden when the location info is missing or that name is empty.
			if (body.getLocationCityInfo() != null) {
				String locationCity = body.getLocationCityInfo()
						.getCityNameByLevel(1);
				if (TextUtils.isEmpty(locationCity))
					((TextView) findViewById(R.id.locationCity))
							.setVisibility(View.GONE);
				else {
					((TextView) findViewById(R.id.locationCity))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.locationCity))
							.setText(DisplayUtils.getCityShortName(locationCity));
				}

			} else
				((TextView) findViewById(R.id.locationCity))
						.setVisibility(View.GONE);

			// The served cities are joined with spaces into one string. A city already shown as
			// the location is left out, so the same place does not appear twice.
			ArrayList<CityInfo> _arrCities = body.getArrCityInfo();
			String cityName = "";
			if (_arrCities != null) {
				for (int i = 0; i < _arrCities.size(); i++) {
					if (cityName.length() > 0)
						cityName += " ";
					// getCityName must be non-null here, because indexOf is called on it. A name
					// containing a comma is replaced by its level-1 name.
					String strCityAreaName = _arrCities.get(i).getCityName();
					if (strCityAreaName.indexOf(",") != -1)
						strCityAreaName = _arrCities.get(i)
								.getCityNameByLevel(1);
					// The comparison uses the location text already on screen, which is the
					// shortened name. The separator is added before the skip check. For example,
					// cities B, A, C with location A give "B", then "B " (A skipped), then "B  C".
					// With cities A, B and location A, the result is just "B".
					if (!TextUtils.isEmpty(strCityAreaName)) {
						String locationCity = ((TextView) findViewById(R.id.locationCity))
								.getText().toString().trim();
						// 与所在城市相同的不重复显示
						if (TextUtils.isEmpty(locationCity)
								|| !locationCity.equalsIgnoreCase(strCityAreaName
										.trim()))
							cityName += strCityAreaName;
					}
				}
			}
			// When no city survives, or the list is null, the text becomes "任意方向".
			if (TextUtils.isEmpty(cityName))
				cityName = "任意方向";
			((TextView) findViewById(R.id.cityArray)).setText(cityName);

			// The placeholder matches the mode: icon_car for "1071000" and icon_ship otherwise. It
			// also shows while the front photo loads and when that photo fails.
			int drawableR = body.getVehicleMode().equalsIgnoreCase(
					"1071000") ? R.drawable.icon_car
					: R.drawable.icon_ship;
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(drawableR)
					.showImageForEmptyUri(drawableR)
					.showImageOnFail(drawableR).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			_imageLoader.displayImage(body.getFrontPhotoUrl(),
					(ImageView) findViewById(R.id.portraitPhoto), options);

			// The certification badge follows the vehicle's own certification flag in every
			// vehicle code.
			boolean CertificationStatus = body.getIsCertification();
			if (CertificationStatus) {
				findViewById(R.id.CertificationImg)
						.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.CertificationImg).setVisibility(View.GONE);
			}
			// Only the vehicle selector (2050) changes the row background. A vehicle that needs
			// certification but lacks it is grayed with g5. One that needs and has it keeps its
			// current background. One that needs none gets the list item selector drawable.
			if (_nService== 2050) {
				boolean needCertification = body.getNeedCertification();
				if(needCertification){
					if(!body.getIsCertification())
					findViewById(R.id.ll).setBackgroundColor(getResources().getColor(R.color.g5));	
				}else{
					// View.setBackground was added in API 16. That is the API level the method's
					// @TargetApi(16) annotation names.
					findViewById(R.id.ll).setBackground(getResources().getDrawable(R.drawable.list_item_selector));
					}
			}
		} else if (_nService == 503 || _nService == 2060) {
			// Order rows for codes 503 and 2060: code, status, route cities, cargo amounts, money
			// and a portrait.
			final OrderAbstractInfo body = (OrderAbstractInfo) objData;

			((TextView) findViewById(R.id.orderCode)).setText(body
					.getOrderCode());
			ViewUtils.displayOrderStatus(findViewById(R.id.status),
					body.getOrderStatus());
			((TextView) findViewById(R.id.deliveryCity))
					.setText(DisplayUtils.getCityShortName(body
							.getConsignorInfo().getAddressInfo()
							.getCityShortName()));
			((TextView) findViewById(R.id.destinationCity))
					.setText(DisplayUtils.getCityShortName(body
							.getConsigneeInfo().getAddressInfo()
							.getCityShortName()));

			ArrayList<CargoInfo> arrCargoInfo = body.getArrCargoInfo();
			if (arrCargoInfo != null && arrCargoInfo.size() > 0) {
				ViewUtils.displayCargoAmount(this, arrCargoInfo,
						2, true);
			}

			((TextView) findViewById(R.id.money)).setText(DisplayUtils
					.getDecimalFormatStrDisplay(body.getMoney()));

			// Unlike the goods and line branches, these options enable neither memory nor disk
			// caching, and they keep the default bitmap config.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none)
					.showImageForEmptyUri(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none)
					.displayer(new RoundedBitmapDisplayer(10)).build();

			// temp is true when the current user's company is the order's trustor company. In that
			// case the carrier's portrait is shown; otherwise the trustor's. The row therefore
			// shows the other party.
			boolean temp = NiuApplication.getInstance().getUserInfo()
					.getCompanyInfo().getCompanyID()
					.equalsIgnoreCase(body.getTrustorInfo().getCompanyInfo().getCompanyID());
			String orderImagPath = "";
			if (temp) {
				orderImagPath = body.getCarrierInfo().getPortraitPhotoUrl();
			} else
				orderImagPath = body.getTrustorInfo().getPortraitPhotoUrl();

			// Branch version 4 skips the badge. Otherwise, getBadgeV is called on the portrait
			// with null, and a positive order notice count shows msg_tv, while zero makes it
			// INVISIBLE.
			if (NiuApplication.getInstance().getBranchVersion() != 4) {
				int count = NiuApplication.getInstance().getmNotice()
						.getOrderNotice(body.getOrderID());
				ViewUtils.getBadgeV(_context, findViewById(R.id.portraitPhoto), null);
				if (count > 0)
					findViewById(R.id.msg_tv).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.msg_tv).setVisibility(View.INVISIBLE);
			}

			_imageLoader.displayImage(orderImagPath,
					(ImageView) findViewById(R.id.portraitPhoto), options);

		} else if (_nService == 703 || _nService == 2030) {
			// Centre rows for codes 703 and 2030. Address info and linkman info are dereferenced
			// without null checks.
			CentreAbstractInfo body = (CentreAbstractInfo) objData;
			((TextView) findViewById(R.id.centreName)).setText(body
					.getCentreName());
			((TextView) findViewById(R.id.centreAddress)).setText(body
					.getAddressInfo().getFullAddress());
			((TextView) findViewById(R.id.userName)).setText(body
					.getLinkmanInfo().getName());
			((TextView) findViewById(R.id.mobile)).setText(body
					.getLinkmanInfo().getMobile());

		} else if (_nService == 1100 || _nService == 2070) {// 公司选择
			// A null company leaves every view untouched. Empty fields are written as "" so that
			// text from an earlier binding is cleared.
			CompanyInfo body = (CompanyInfo) objData;
			if (body != null) {
				((TextView) findViewById(R.id.companyName)).setText(TextUtils
						.isEmpty(body.getAnyCompanyName()) ? "" : body
						.getAnyCompanyName());
				((TextView) findViewById(R.id.companyAddress)).setText(TextUtils
						.isEmpty(body.getFullAddress()) ? "" : body
						.getFullAddress());
				((TextView) findViewById(R.id.userName)).setText(TextUtils
						.isEmpty(body.getLinkmanName()) ? "" : body
						.getLinkmanName());
				((TextView) findViewById(R.id.mobile)).setText(TextUtils
						.isEmpty(body.getLinkmanMobile()) ? "" : body
						.getLinkmanMobile());
			}

		} else if (_nService == 116) {// 添加朋友
			// Add-friend rows. The button starts visible, and its state then depends on whether
			// the user is already a contact.
			final UserAbstractInfo user = (UserAbstractInfo) objData;
			TextView itemType = (TextView) findViewById(R.id.itemTv);
			TextView itemDescType = (TextView) findViewById(R.id.itemDescTv);
			ImageView avatar = (ImageView) findViewById(R.id.avatar);
			ImageView itemIcon = (ImageView) findViewById(R.id.operationIcon);
			Button agreeBtn = (Button) findViewById(R.id.agreeBtn);
			agreeBtn.setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.added_tv);

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none).build();
			_imageLoader.displayImage(user.getPortraitPhotoUrl(), avatar,
					options);

			itemType.setText(user.getUserName());
			itemDescType.setText("手机号:" + user.getMobile());

			String status = getResources().getString(R.string.desc_added);
			// The chat helper's contact map is keyed by the lowercased user ID. A null map or a
			// missing key enables the add button with the button_add_1 text.
			if (((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList() == null
					|| !((NiuHXSDKHelper) HXSDKHelper.getInstance())
						.getContactList().containsKey(
								user.getUserID().toLowerCase())) {
				agreeBtn.setEnabled(true);
				agreeBtn.setText(getResources().getString(
						R.string.button_add_1));
			} else {// 已经有好友了
				// A user already in the contact list shows the added label and a disabled button.
				agreeBtn.setText(status);
				agreeBtn.setTextSize(14);
				agreeBtn.setTextColor(getResources().getColor(R.color.g3_1));
				agreeBtn.setBackgroundDrawable(null);
				agreeBtn.setEnabled(false);
			}

			// The listener is attached in both states. A disabled button does not deliver clicks,
			// so only users not yet added reach AddContactVerifyActivity.
			agreeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_context,
							AddContactVerifyActivity.class);
					// The ID is lowercased here to match the key form used in the contact lookup
					// above.
					intent.putExtra("userId", user.getUserID().toLowerCase());//注意此处的大小写
					_context.startActivity(intent);
				}
			});

		} else if (_nService == 906) {// 我的评价
			// Rating rows: rater portrait and company, star score, time, comment, a type flag and
			// a cancel action.
			RatingInfo body = (RatingInfo) objData;

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none)
					.showImageForEmptyUri(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none)
					.displayer(new RoundedBitmapDisplayer(10)).build();

			_imageLoader.displayImage(body.getRatingUserAbstractInfo()
					.getPortraitPhotoUrl(),
					(ImageView) findViewById(R.id.portraitPhoto), options);
			CompanyAbstractInfo companyInfo = body.getRatingUserAbstractInfo()
					.getCompanyAbstractInfo();
			((TextView) findViewById(R.id.companyName))
					.setText(companyInfo != null ? companyInfo
							.getCompanyName() : "");

			// A null score is passed as "" to the star helper. An empty rating time or comment
			// shows "".
			ViewUtils.displayStarImg(findViewById(R.id.scale_icon),
					body.getScore() != null ? body.getScore() : "");
			((TextView) findViewById(R.id.date)).setText(TextUtils
					.isEmpty(body.getRatingTime()) ? "" : DateUtils
					.getStringByDateYYMMDDHHMM(body.getRatingTime()));
			((TextView) findViewById(R.id.content)).setText(TextUtils
					.isEmpty(body.getComment()) ? "" : body.getComment());

			((TextView) findViewById(R.id.evaluate_complaint_flag))
					.setBackgroundColor(body.getRatingType() == 1 ? getResources()
							.getColor(R.color.flag_green) : getResources()
							.getColor(R.color.flag_yellow));
			((TextView) findViewById(R.id.evaluate_complaint_flag))
					.setText(body.getRatingType() == 1 ? R.string.desc_evaluate
							: R.string.desc_complaint);

			((TextView) findViewById(R.id.cancel))
					.setVisibility(body
							.getRatingUserAbstractInfo()
							.getUserID()
							.equalsIgnoreCase(
									NiuApplication.getInstance().getUserInfo()
											.getUserID()) ? View.VISIBLE
							: View.GONE);

			((TextView) findViewById(R.id.cancel))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cancel handler supports only two hosts, OrderDetailActivity and
							// DispatchDetailActivity. Each receives the row index and rating ID;
							// under any other host the click does nothing.
							if (_context instanceof OrderDetailActivity) {
								((OrderDetailActivity) _context)
										.showRatingActions(mPosition,
												body.getRatingID());
							} else if (_context instanceof DispatchDetailActivity) {
								((DispatchDetailActivity) _context)
										.showRatingActions(mPosition,
												body.getRatingID());
							}
						}
					});
		} else if (_nService == 507) {// 操作记录
			// Log rows: creator portrait and name, date, content, optional photos and a delete
			// action.
			final OtherLogInfo body = (OtherLogInfo) objData;

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none)
					.showImageForEmptyUri(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none)
					.displayer(new RoundedBitmapDisplayer(10)).build();

			// A missing creator gives a null portrait URL, which shows the header_none image, and
			// an empty name.
			_imageLoader.displayImage(body.getCreaterInfo() != null ? body.getCreaterInfo().getPortraitPhotoUrl() : null,
					(ImageView) findViewById(R.id.portraitPhoto), options);
			((TextView) findViewById(R.id.companyName))
					.setText(body.getCreaterInfo() != null ? body
							.getCreaterInfo().getUserName() : "");

			((TextView) findViewById(R.id.date)).setText(TextUtils
					.isEmpty(body.getCreateDate()) ? "" : DateUtils
					.getStringByDateYYMMDDHHMM(body.getCreateDate()));
			((TextView) findViewById(R.id.content)).setText(TextUtils
					.isEmpty(body.getContent()) ? "" : body.getContent());

			FrameLayout frame = (FrameLayout) findViewById(R.id.flame_image);
			CustomGridView mOilLogImageView = (CustomGridView) findViewById(R.id.gridLogPhoto);
			ImageView mPortraitPhotoView = (ImageView) findViewById(R.id.logPhoto);
			// With photos, the frame and grid are shown and the single photo view is hidden. The
			// grid's adapter is built from every photo URL. The context is cast to LogActivity
			// here, so a row with photos requires that host.
			if (body.getArrOtherPhoto() != null
					&& body.getArrOtherPhoto().size() > 0) {
				frame.setVisibility(View.VISIBLE);
				mOilLogImageView.setVisibility(View.VISIBLE);
				mPortraitPhotoView.setVisibility(View.GONE);
				ArrayList<String> photoAddrUrl = new ArrayList<String>();
				for (int k = 0; k < body.getArrOtherPhoto().size(); k++) {
					photoAddrUrl.add(body.getArrOtherPhoto().get(k)
							.getOtherPhotoUrl());
				}
				CircleItemGVPicAdapter mEaluationGvPicAdaper = new CircleItemGVPicAdapter(
						(LogActivity) _context, photoAddrUrl, true);
				mOilLogImageView.setAdapter(mEaluationGvPicAdaper);
			} else {
				// Without photos, the whole frame is hidden. The inner single-photo view's
				// visibility is left unchanged.
				frame.setVisibility(View.GONE);
			}

			((TextView) findViewById(R.id.cancel))
					.setVisibility(body
							.getCreaterInfo()
							.getUserID()
							.equalsIgnoreCase(
									NiuApplication.getInstance().getUserInfo()
											.getUserID()) ? View.VISIBLE
							: View.GONE);

			((TextView) findViewById(R.id.cancel))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only a LogActivity host handles delete. It receives the current row
							// index and the log ID.
							if (_context instanceof LogActivity) {
								((LogActivity) _context).confirmDeleteLog(
										mPosition, body.getOtherLogID());
							}
						}
					});
		} else if (_nService == 1218) {
			// 投诉记录
			ComplainInfo body = (ComplainInfo) objData;

			((TextView) findViewById(R.id.name)).setText("匿名客户");
			((TextView) findViewById(R.id.date)).setText(TextUtils
					.isEmpty(body.getComplainTime()) ? "" : body
					.getComplainTime());
			((TextView) findViewById(R.id.content)).setText(TextUtils
					.isEmpty(body.getComment()) ? "" : body.getComment());
		} else if (_nService == 211 || _nService == 2000) {
			// Quote rows for codes 211 and 2000. The quoting user and company info are
			// dereferenced without null checks.
			final QuotationInfo3 body = (QuotationInfo3) objData;
			((TextView) findViewById(R.id.good_quote_company_name))
					.setText(body.getUserInfo().getCompanyInfo()
							.getAnyCompanyName());
			((TextView) findViewById(R.id.good_quote_turnover_count))
					.setText(body.getUserInfo().getCompanyInfo()
							.getTradedCount() == null ? "0" : body
							.getUserInfo().getCompanyInfo().getTradedCount()
							.toString());

			((TextView) findViewById(R.id.good_quote_complain_count))
					.setText(body.getUserInfo().getCompanyInfo()
							.getComplainCount() == null ? "0" : body
							.getUserInfo().getCompanyInfo().getComplainCount()
							.toString());

			// The company's service star count feeds the integer star helper.
			int starimgStar = body.getUserInfo().getCompanyInfo()
					.getServiceStar();

			ViewUtils.displayStarImgByInt(findViewById(R.id.evaluate_img),
					starimgStar);

			// A null total price shows "－" and sets the g1 text color. A priced quote shows "￥"
			// plus the formatted amount, and its color is not set here.
			String money = null;
			if (body.getTotalPrice() == null) {
				money = "－";
				((TextView) findViewById(R.id.good_quote_totalPrice))
						.setTextColor(getResources().getColor(R.color.g1));
			} else {
				money = "￥"
						+ DisplayUtils.getDecimalFormatStrDisplay(body
								.getTotalPrice());
			}
			((TextView) findViewById(R.id.good_quote_totalPrice)).setText(money);
			if (TextUtils.isEmpty(body.getDesc())) {
				((TextView) findViewById(R.id.good_quote_desc))
						.setVisibility(GONE);
			} else {
				((TextView) findViewById(R.id.good_quote_desc))
						.setVisibility(VISIBLE);
				((TextView) findViewById(R.id.good_quote_desc)).setText(body
						.getDesc());
			}

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none)
					.showImageForEmptyUri(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none)
					.displayer(new RoundedBitmapDisplayer(10)).build();
			_imageLoader.displayImage(
					body.getUserInfo().getPortraitPhotoUrl(),
					(ImageView) findViewById(R.id.portraitPhoto), options);

			int authType = body.getUserInfo().getCompanyInfo()
					.getCertificationStatus();
			if (authType == 1) {
				findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.vipImg).setVisibility(View.GONE);
			}

			// The goods being quoted come from the host. A GoodsQuoteListActivity host also
			// supplies goodsStatus. Any other host is cast to GoodsDetailActivity, and goodsStatus
			// stays null there.
			GoodsInfo goodsInfo = null;
			String goodsStatus = null;
			if (_context instanceof GoodsQuoteListActivity) {
				goodsInfo = ((GoodsQuoteListActivity) _context).getGoodsInfo();
				goodsStatus = ((GoodsQuoteListActivity) _context)
						.getGoodsStatus();
			} else {
				goodsInfo = ((GoodsDetailActivity) _context).getGoodsInfo();
			}
			// The quoted carrying amount is described with the "all" mode and shown. The view is
			// hidden when the quote has no amount info.
			AmountInfo amountInfo = body.getAmountInfo();
			if (amountInfo != null) {
				String amountValue = DisplayUtils.getCountDesc(amountInfo,
						"all");
				((TextView) (findViewById(R.id.good_quote_ni_chengyunliang)))
						.setText(amountValue);
				findViewById(R.id.good_quote_ni_chengyunliang).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.good_quote_ni_chengyunliang).setVisibility(
						View.GONE);

			}

			// Invoice type "1031010" appends "（" + desc_price_includes_tax + "）" to the total
			// price label. "1031000", any other type, or no invoice info leaves just desc_zongjia.
			InvoiceInfo invoiceInfo = goodsInfo.getInvoiceInfo();
			String priceInfos = null;
			if (invoiceInfo != null) {
				switch (invoiceInfo.getInvoiceType()) {
				case "1031010":
					priceInfos = "（"
							+ getResources().getString(
									R.string.desc_price_includes_tax) + "）";
					break;
				case "1031000":
					break;
				}
			}
			((TextView) findViewById(R.id.good_quote_totalPrice_desc))
					.setText(getResources().getString(R.string.desc_zongjia)
							+ (TextUtils.isEmpty(priceInfos) ? "" : priceInfos));

			// When the goods' trustor company is the current user's company, the owner menu (style
			// one) is shown with a dial action and a delegate or order action. Otherwise the
			// read-only style two appears.
			if (goodsInfo.getTrustorInfo().getCompanyInfo() != null
					&& goodsInfo
							.getTrustorInfo()
							.getCompanyInfo()
							.getCompanyID()
							.equalsIgnoreCase(
									NiuApplication.getInstance()
											.getCurrentUserCompanyID())) {
				// Menu Config
				findViewById(R.id.item_menu_style_one).setVisibility(
						View.VISIBLE);
				findViewById(R.id.item_menu_style_two).setVisibility(View.GONE);
				((TextView) findViewById(R.id.menu_layout_1_text))
						.setTextColor(getResources().getColor(R.color.g3));
				((TextView) findViewById(R.id.menu_layout_1_text)).setText(body
						.getUserInfo().getUserName());
				findViewById(R.id.menu_layout_1).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_DIAL opens the dialer with the quoting user's number
								// filled in; the user still places the call.
								Intent intent = new Intent(
										Intent.ACTION_DIAL,
										Uri.parse("tel:"
												+ body.getUserInfo()
														.getMobile()));
								_context.startActivity(intent);
							}
						});
				findViewById(R.id.menu_layout_1_icon).setBackgroundResource(
						R.drawable.phone_blue);

				// Only quote statuses 1 and 2 set up the second menu item. Any other status leaves
				// it as the layout or an earlier binding left it.
				switch (body.getStatus()) {
				case 1: {
					// For goods status "2131000" or "2131050", the delegate button is shown when
					// no closing time is set. When a closing time is set, compare_date decides.
					// Any other goods status hides the button.
					if (goodsStatus
							.equalsIgnoreCase("2131000")
							|| goodsStatus
									.equalsIgnoreCase("2131050")) {
						String strQuotationClosingTime = goodsInfo
								.getQuotationClosingTime();
						if (!TextUtils.isEmpty(strQuotationClosingTime)) {
							String strCurDate = DateUtils
									.getStringByDate(new Date());
							int nResult = DateUtils
									.compare_date(
											goodsInfo.getQuotationClosingTime(),
											strCurDate);
							// Only a compare_date result of -1, for the closing time against the
							// current date and time string, shows the red "委托" button. Any other
							// result hides it.
							if (nResult == -1)
							{
								((TextView) findViewById(R.id.menu_layout_2_text))
										.setText("委托");
								((TextView) findViewById(R.id.menu_layout_2_text))
										.setTextColor(getResources().getColor(
												R.color.flag_white));
								findViewById(R.id.menu_layout_2)
										.setBackgroundColor(
												getResources().getColor(
														R.color.flag_red_2));
								findViewById(R.id.menu_layout_2_icon)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.menu_layout_2_icon)
										.setBackgroundResource(
												R.drawable.btn_order_default_w);
							} else
							{
								findViewById(R.id.menu_layout_2).setVisibility(
										View.GONE);
							}
						} else {
							((TextView) findViewById(R.id.menu_layout_2_text))
									.setText("委托");
							((TextView) findViewById(R.id.menu_layout_2_text))
									.setTextColor(getResources().getColor(
											R.color.flag_white));
							findViewById(R.id.menu_layout_2)
									.setBackgroundColor(
											getResources().getColor(
													R.color.flag_red_2));
							findViewById(R.id.menu_layout_2_icon)
									.setVisibility(View.VISIBLE);
							findViewById(R.id.menu_layout_2_icon)
									.setBackgroundResource(
											R.drawable.btn_order_default_w);
						}

					} else {
						// The item is hidden for goods statuses outside the two accepted codes.
						findViewById(R.id.menu_layout_2)
								.setVisibility(View.GONE);
					}

					// goodsInfo is assigned more than once above, so it is not effectively final.
					// The anonymous listener needs this final copy to read it.
					final GoodsInfo _goodsInfo = goodsInfo;
					// The listener is set even when the item is hidden. It casts the context to
					// GoodsQuoteListActivity, so it relies on that host.
					findViewById(R.id.menu_layout_2).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									GoodsQuoteListActivity _currentActivity = (GoodsQuoteListActivity) _context;
									GoodsInfo v3GoodsInfo = _currentActivity
											.getGoodsInfo();
									// The quoted amount is described with the valuation mode of
									// the goods as read at click time. The goods total is
									// described from its cargo list with the same mode.
									String hsQuantity = DisplayUtils
											.getCountDesc(
													body.getAmountInfo(),
													v3GoodsInfo
															.getValuationMode());

									String goodsQuantity = DisplayUtils
											.getAmountDesc(
													_currentActivity
															.getGoodsInfo()
															.getArrCargoInfo(),
													1,
													6,
													false,
													v3GoodsInfo
															.getValuationMode());
									// The numeric parts extracted by StringUtils.getDecimal are
									// compared. For example, a quote parsed as 8 against goods
									// parsed as 10 shows the web-only toast, while 10 against 10
									// continues. An empty quoted amount skips the comparison. A
									// non-numeric extract throws NumberFormatException.
									if (!StringUtils.isEmpty(hsQuantity)
											&& Double.parseDouble(StringUtils
													.getDecimal(hsQuantity)) < Double.parseDouble(StringUtils
													.getDecimal(goodsQuantity))) {
										ToastUtils.showToast("该操作需要在WEB上进行！");
									} else {
										// Delegation requires the "Q010030" property to be
										// non-empty. Without it, only the desc_no_auth toast is
										// shown.
										String strAuthID = NiuApplication
												.getInstance().getProperty(
														"Q010030");
										if (!TextUtils.isEmpty(strAuthID)) {
											// A closing time on the goods captured at bind time,
											// together with a bid type other than the time type,
											// sends request 206 directly with the quotation ID.
											// Otherwise the user goes to the quote detail screen
											// to delegate.
											if (!TextUtils
													.isEmpty(_goodsInfo
															.getQuotationClosingTime())
													&& (!v3GoodsInfo
															.getBidType()
															.toString()
															.equalsIgnoreCase(
																	GoodsInfo.bid_type_time))) {
												// The parser and the HTTP call share the request
												// code 206, and only quotationID is set in the
												// payload.
												NiuDataParser _trenderNiuDataParse = new NiuDataParser(
														206);

												_trenderNiuDataParse
														.setData(
																"quotationID",
																body.getQuotationID());
												NiuAsyncHttp niuAsyncHttpOrderVehicle = new NiuAsyncHttp(
														206,
														_context);
												niuAsyncHttpOrderVehicle
														.doCommunicate(_trenderNiuDataParse
																.getData());
											} else {
												// The detail screen gets the quote, the goods and
												// the trigger "QUOTE_DELEGATE" under request code 4.
												// The host then plays the slide animation and
												// finishes itself.
												Intent intent = new Intent(
														_context,
														GoodsQuoteDetailActivity.class);
												intent.putExtra(
														"quotationInfo", body);
												intent.putExtra("goodsInfo",
														v3GoodsInfo);
												intent.putExtra(
														"EVENT_TRIGGER",
														"QUOTE_DELEGATE");
												((Activity) _context)
														.startActivityForResult(
																intent, 4);
												((Activity) _context)
														.overridePendingTransition(
																R.anim.slide_right_in,
																R.anim.slide_left_out);
												((Activity) _context).finish();
											}
										} else {
											ToastUtils
													.showToast(_context
															.getString(R.string.desc_no_auth));
										}
									}
								}
							});
					break;
				}
				// For status 2 the item is always shown with the neutral button background and g3
				// text. The bid type then decides whether it only labels the result or opens the
				// order.
				case 2: {
					// 已中标
					findViewById(R.id.menu_layout_2).setVisibility(
							View.VISIBLE);
					findViewById(R.id.menu_layout_2).setBackgroundColor(
							getResources().getColor(
									R.color.complex_item_btn_bg));
					((TextView) findViewById(R.id.menu_layout_2_text))
							.setTextColor(getResources().getColor(R.color.g3));
					// A month bid only shows "已中标" with no icon and is made unclickable. Other bid
					// types show "查看订单" and open OrderDetailActivity with the quote's order ID.
					if (goodsInfo.getBidType().toString()
							.equalsIgnoreCase(GoodsInfo.bid_type_month)) {
						findViewById(R.id.menu_layout_2_icon).setVisibility(
								View.GONE);
						((TextView) findViewById(R.id.menu_layout_2_text))
								.setText("已中标");
						findViewById(R.id.menu_layout_2).setClickable(false);
					} else {
						findViewById(R.id.menu_layout_2_icon)
								.setBackgroundResource(
										R.drawable.btn_order_default);
						((TextView) findViewById(R.id.menu_layout_2_text))
								.setText("查看订单");
						findViewById(R.id.menu_layout_2).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = null;
										intent = new Intent(_context,
												OrderDetailActivity.class);
										intent.putExtra("orderID",
												body.getOrderID());
										((Activity) _context)
												.startActivity(intent);
										((Activity) _context)
												.overridePendingTransition(
														R.anim.slide_right_in,
														R.anim.slide_left_out);
									}
								});
					}
					break;
				}
				}
			} else {
				// Viewers who do not own the goods get the single text item. It is clickable only
				// in the order-viewing case.
				findViewById(R.id.item_menu_style_one).setVisibility(View.GONE);
				findViewById(R.id.item_menu_style_two).setVisibility(
						View.VISIBLE);
				((TextView) findViewById(R.id.menu_layout_3_text))
						.setTextColor(getResources().getColor(R.color.g3));
				switch (body.getStatus()) {
				// Status 1 reads "等待货主委托" while the goods status is "2131000"; any other goods
				// status reads "已成交，未中标".
				case 1: {
					if (goodsInfo.getGoodsStatus().equalsIgnoreCase(
							"2131000")) {
						((TextView) findViewById(R.id.menu_layout_3_text))
								.setText("等待货主委托");
					} else {
						((TextView) findViewById(R.id.menu_layout_3_text))
								.setText("已成交，未中标");
					}
					findViewById(R.id.menu_layout_3).setClickable(false);
					break;
				}
				case 2: {
					// For status 2, a month bid only shows "已中标". Other bid types open
					// GoodsQuoteDetailActivity with the trigger "QUOTE_ORDER_DETAIL".
					if (goodsInfo.getBidType().toString()
							.equalsIgnoreCase(GoodsInfo.bid_type_month)) {
						((TextView) findViewById(R.id.menu_layout_3_text))
								.setText("已中标");
						findViewById(R.id.menu_layout_3).setClickable(false);
					} else {
						((TextView) findViewById(R.id.menu_layout_3_text))
								.setText("查看订单");
						findViewById(R.id.menu_layout_3_icon)
								.setBackgroundResource(
										R.drawable.btn_order_default);
						findViewById(R.id.menu_layout_3).setClickable(true);
						findViewById(R.id.menu_layout_3).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {

										Intent intent = new Intent(_context,
												GoodsQuoteDetailActivity.class);
										intent.putExtra("quotationInfo", body);
										// This handler casts the context to GoodsDetailActivity,
										// matching the host this non-owner path is used from.
										// Under a different host it would throw ClassCastException
										// on click.
										GoodsDetailActivity _currentActivity = (GoodsDetailActivity) _context;
										intent.putExtra("goodsInfo",
												_currentActivity.getGoodsInfo());
										intent.putExtra("orderID",
												body.getOrderID());
										intent.putExtra("EVENT_TRIGGER",
												"QUOTE_ORDER_DETAIL");
										((Activity) _context)
												.startActivity(intent);
										((Activity) _context)
												.overridePendingTransition(
														R.anim.slide_right_in,
														R.anim.slide_left_out);
									}
								});
					}
					break;
				}
				}
			}
		} else if (_nService == 612) {// 配载信息
			// Dispatch batch rows: batch code, update date and time, insurance pay button,
			// payments, driver, collection info, batch actions and the nested dispatch list.
			final DispatchBatchInfo body = (DispatchBatchInfo) objData;
			((TextView) findViewById(R.id.dispatchBatchCode)).setText(body
					.getDispatchBatchCode());
			((TextView) findViewById(R.id.createTime_date)).setText(DateUtils
					.getMonthAndDay((body.getUpdateTime())));
			((TextView) findViewById(R.id.createTime_time))
					.setText(DateUtils.getHourAndMinute((body.getUpdateTime())));
			// A non-empty creating screen shows the pay button, with a 15-pixel top padding, only
			// when it is "InsurancePolicyListActivity"; other non-empty values leave the button as
			// it was. An empty or null value hides it.
			if (!TextUtils.isEmpty(_fromActivity)) {
				if ("InsurancePolicyListActivity".equals(_fromActivity)) {
					findViewById(R.id.ll).setPadding(0, 15, 0, 0);
					findViewById(R.id.payNowRl).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.payNowRl).setVisibility(View.GONE);
			}
			// 获取保险相关
			findViewById(R.id.payNowRl).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Pay opens InsurancePolicyAddActivity with the whole batch as an
							// extra. The model must therefore be Serializable or Parcelable for
							// putExtra.
							Intent intent = new Intent(_context,
									InsurancePolicyAddActivity.class);

							intent.putExtra("dispatchBatchInfo", body);

							((Activity) _context).startActivity(intent);
							((Activity) _context).overridePendingTransition(
									R.anim.slide_right_in,
									R.anim.slide_left_out);
						}
					});
			// 获取保险相关完毕

			String vehicleCode = body.getVehicleAbstractInfo().getVehicleCode();

			// 分享按钮
			findViewById(R.id.sendImg).setVisibility(View.GONE);
			// The share button is hidden but still given a listener. The listener asks a
			// DispatchListActivity host for its more-menu for this batch.
			findViewById(R.id.sendImg).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (_context instanceof DispatchListActivity) {

								((DispatchListActivity) _context)
										.showMoreMenu(body.getDispatchBatchID());
							}
						}
					});

			// The chief driver must be present. An empty name hides the driver view instead of
			// showing blank text.
			String driverName = body.getChiefDriver().getName();
			if (TextUtils.isEmpty(driverName)) {
				((TextView) findViewById(R.id.DriverName)).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.DriverName)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.DriverName)).setText(driverName);
			}

			// 支付
			if (NiuApplication.getInstance().getCompanyInfo().getCompanyType() != null
					&& !"2541010".equalsIgnoreCase(NiuApplication
							.getInstance().getCompanyInfo().getCompanyType())) {

				// This summary is built only when the company type is set and differs from
				// "2541010". Payments are joined into one colored line, and an empty result hides
				// both money views.
				ArrayList<PaymentModeInfo> arrPayments = body
						.getArrPaymentModeInfo();

				if (arrPayments != null && arrPayments.size() > 0
						&& !arrPayments.isEmpty()) {
					StringBuffer sbBuild = new StringBuffer();

					for (int i = 0; i < arrPayments.size(); i++) {
						BigDecimal money = arrPayments.get(i).getMoney();
						// compareTo, unlike equals, ignores scale, so a money of 0.00 is also
						// skipped. For example, payments X 0.00 and Y 120.50 build "Y￥120.50  ".
						if (money.compareTo(new BigDecimal(0)) == 0)
							continue;
						sbBuild.append(arrPayments.get(i).getPaymentModeDesc());

						sbBuild.append("￥" + money + "  ");
					}
					// When every payment is zero, the money row and its text are hidden.
					if (sbBuild.toString().equals("")) {
						findViewById(R.id.ll_money).setVisibility(View.GONE);
						((TextView) findViewById(R.id.payment_money))
								.setVisibility(View.GONE);
					} else {
						// The color span starts at the first "￥" and runs to the end. In "A￥10
						// B￥20  ", everything from index 1 on, including "B", is colored.
						SpannableString spannableString = new SpannableString(
								StringUtils.getString(sbBuild.toString()));
						spannableString.setSpan(
								new ForegroundColorSpan(Color
										.parseColor("#CC0000")),
								StringUtils.getString(sbBuild.toString())
										.indexOf("￥"), spannableString.length(),
								18);
						findViewById(R.id.ll_money).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.payment_money))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.payment_money))
								.setText(spannableString);
					}
				}
			}
			((TextView) findViewById(R.id.vehicleCode)).setText(TextUtils
					.isEmpty(vehicleCode) ? "" : vehicleCode);
			// The nested list shows the batch's dispatches inside this row.
			MiniListView listView = (MiniListView) findViewById(R.id.dispatchlistView);
			final ArrayList<DispatchAbstractInfo2> arrDispatchAbstractInfo = body
					.getArrDispatchAbstractInfo();

			LinearLayout llPl = (LinearLayout) findViewById(R.id.llPl);
			LinearLayout ll = (LinearLayout) findViewById(R.id.collection_ll);

			// 根据true 显示代收收据，false隐藏代收收据
			if (!AppConfig.isHaveCollection) {
				ll.setVisibility(View.GONE);
			}
			// This branch casts the context to DispatchListActivity unconditionally. The dispatch
			// batch code therefore requires that host, or binding throws ClassCastException.
			DispatchListActivity dActivity = (DispatchListActivity) _context;
			String json = dActivity.freightSettleSwitch();
			// The collection row is enabled, with its arrow shown, only when the freight switch is
			// "1" and the chief driver's ID equals the current user's driver ID. The settlement
			// object must also equal that driver ID. Any null along the chain disables it.
			if ((json != null
					&& json.equals("1")
					&& body.getChiefDriver() != null
					&& body.getChiefDriver().getDriverID() != null
					&& NiuApplication.getInstance().getUserInfo()
							.getDriverID() != null
					&&body.getChiefDriver().getDriverID()
							.equals(NiuApplication.getInstance().getUserInfo()
							.getDriverID()) && body.getSettlementObject()!=null&&body
							.getSettlementObject()
							.equals(NiuApplication.getInstance().getUserInfo()
							.getDriverID()
							))) {
				ll.setEnabled(true);
				findViewById(R.id.iv).setVisibility(View.VISIBLE);

			} else {
				ll.setEnabled(false);
				findViewById(R.id.iv).setVisibility(View.GONE);
			}
			// A disabled row does not deliver clicks. When enabled, the click opens the collection
			// setting screen for this batch under request code 18.
			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_context,
							ChargeCollectionPersonSettingActivity.class);
					intent.putExtra(
							"chargeCollectinTypeId",
							DriverChargeCollectionInfo.order_charge_collectioninfo);
					intent.putExtra("dispatchBatchID",
							body.getDispatchBatchID());
					((DispatchListActivity) _context).startActivityForResult(
							intent, 18);

					((DispatchListActivity) _context).overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_left_out);
				}
			});

			// Account type "4500010" labels the collector by user name; other types use the
			// company name. Empty names read "代收人：无". The phone falls back to "无" but is written
			// only when an account type exists.
			if (body.getDispatchBatchChargeCollectionInfo() != null) {
				DispatchBatchChargeCollectionInfo collectionCompanyInfo = body.getDispatchBatchChargeCollectionInfo();
				if(!TextUtils.isEmpty(collectionCompanyInfo.getCollectionAccountType())){
					if(collectionCompanyInfo.getCollectionAccountType().equals("4500010")){
						((TextView) findViewById(R.id.collection_name)).setText(TextUtils
								.isEmpty(collectionCompanyInfo.getCollectionUserName()) ? "代收人：无"
										: "代收人："+ collectionCompanyInfo.getCollectionUserName());
					}else{
						((TextView) findViewById(R.id.collection_name)).setText(TextUtils
								.isEmpty(collectionCompanyInfo.getCollectionCompanyName()) ? "代收人：无"
										: "代收人："+ collectionCompanyInfo.getCollectionCompanyName());
					}
					
					((TextView) findViewById(R.id.collection_phone)).setText(TextUtils
							.isEmpty(collectionCompanyInfo
									.getCollectionMobile()) ? "无" : collectionCompanyInfo
									.getCollectionMobile());
				}else{
					((TextView) findViewById(R.id.collection_name)).setText("代收人：无");
				}
			} else {
				((TextView) findViewById(R.id.collection_name)).setText("代收人：无");
			}

			TextView plTh = (TextView) findViewById(R.id.plTh);
			TextView plSign = (TextView) findViewById(R.id.plSign);

			// Batch pick-up and sign actions appear only when the batch holds more than one
			// dispatch. Their backgrounds follow the batch status: "1142000" enables both, while
			// "1142010" and "1142020" enable signing only.
			if (arrDispatchAbstractInfo != null
					&& arrDispatchAbstractInfo.size() > 1) {

				llPl.setVisibility(View.VISIBLE);

				// Only the batch status "1142000" gets the blue pick-up button.
				if ("1142000".equals(body
						.getDispatchBatchStatus())) {
					plTh.setBackgroundResource(R.drawable.btn_blue_selector);
					plTh.setClickable(true);
				} else {
					plTh.setBackgroundResource(R.drawable.item_dispatch_grey_white_shape);
					plTh.setClickable(false);
				}

				// Signing gets the blue button for any of the three batch statuses tested here.
				if ("1142000".equals(body
						.getDispatchBatchStatus())
						|| "1142020".equals(body
								.getDispatchBatchStatus())
						|| "1142010".equals(body
								.getDispatchBatchStatus())) {
					plSign.setBackgroundResource(R.drawable.btn_blue_selector);
					plSign.setClickable(true);
				} else {
					plSign.setBackgroundResource(R.drawable.item_dispatch_grey_white_shape);
					plSign.setClickable(false);
				}

			} else {
				llPl.setVisibility(View.GONE);
			}

			// Pick-up first records the batch on the DispatchListActivity host and then sends the
			// 607 request built by pickGoods.
			plTh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((DispatchListActivity) _context)
							.setClickDispatchBatchInfo(body);
					pickGoods(body, _context);
				}
			});

			// Signing records the batch on the host the same way, then sends the 5000 request
			// built by sendGoods.
			plSign.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((DispatchListActivity) _context)
							.setClickDispatchBatchInfo(body);
					sendGoods(body, _context);

				}
			});

			// The adapter gets the row layout and the creating screen name. A null or empty
			// dispatch list hides the nested list.
			if (arrDispatchAbstractInfo != null
					&& arrDispatchAbstractInfo.size() > 0
					&& !arrDispatchAbstractInfo.isEmpty()) {
				listView.setVisibility(View.VISIBLE);
				DispatchAdapter listAdapter = new DispatchAdapter(_context,
						arrDispatchAbstractInfo,
						R.layout.com_complex_item_dispatch, _fromActivity);
				listView.setAdapter(listAdapter);

				// The dispatch is looked up by position in the captured list. Its detail screen
				// receives the creating screen name and opens under request code 1.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						Intent intent = new Intent(_context,
								DispatchDetailActivity.class);
						intent.putExtra("fromActivity", _fromActivity);
						intent.putExtra("dispatchID",
								arrDispatchAbstractInfo.get(position)
										.getDispatchID());
						((DispatchListActivity) _context).startActivityForResult(
								intent,
								1);

						((DispatchListActivity) _context).overridePendingTransition(
								R.anim.slide_right_in, R.anim.slide_left_out);
					}
				});
			} else {
				listView.setVisibility(View.GONE);
			}

		} else if (_nService == 602) {// 配载订单
			// Dispatch cargo rows: order code, progress, addresses, and planned (amount type 5)
			// versus executed (amount type 6) weight, volume and quantity.
			final DispatchCargoInfo body = (DispatchCargoInfo) objData;
			ArrayList<CargoInfo> arrCargoInfos = body.getArrCargoInfo();

			// This loop changes the model's cargo objects in place. After it, every cargo has
			// type-6 amounts, which the display code below reads.
			for (int i = 0; i < body.getArrCargoInfo().size(); i++) {
				CargoInfo cargoInfo = arrCargoInfos.get(i);
				if (!cargoInfo.haveAmountBizType(6))// 没有6类数量时，用5类数量代替
				{
					cargoInfo.copyAmount(5, 6);
				}
			}

			((TextView) findViewById(R.id.orderCode)).setText("订单  "
					+ body.getOrderCode());
			ViewUtils.displayPercent(findViewById(R.id.com_biz_percent),
					body.getExecutePercent());
			((TextView) findViewById(R.id.DeliveryAddress)).setText(body
					.getConsignorInfo().getAddressInfo().getFullAddress());
			((TextView) findViewById(R.id.DestinationAddress)).setText(body
					.getConsigneeInfo().getAddressInfo().getFullAddress());

			// With a single cargo, each value is shown as the formatted string from getCountDesc.
			// Volume and piece fields are blanked when that string is "0.00" or "0", while weight
			// is always shown with its unit.
			if (arrCargoInfos.size() == 1) {
				CargoInfo countCargoInfo = arrCargoInfos.get(0);
				String MaxplanheavyAmount = DisplayUtils
						.getCountDesc(
								countCargoInfo,
								5,
								3,
								true,
								CargoInfo.VALUATION_MODE_HEAVY);
				String MaxplanlightAmount = DisplayUtils
						.getCountDesc(
								countCargoInfo,
								5,
								3,
								true,
								CargoInfo.VALUATION_MODE_LIGHT);
				// -1 and 1 request the cargo name description used for CargoName, and the type-5
				// calls with 4 give the planned piece count.
				String planCountDesc = DisplayUtils.getCountDesc(
						countCargoInfo, -1, 1, true,
						body.getValuationMode());
				String maxexcecute_pieces = DisplayUtils.getCountDesc(
						countCargoInfo, 5,
						4, true, body.getValuationMode());
				String excecutesheavyAmount = DisplayUtils
						.getCountDesc(
								countCargoInfo,
								6,
								3,
								true,
								CargoInfo.VALUATION_MODE_HEAVY);
				String excecuteslightAmount = DisplayUtils
						.getCountDesc(
								countCargoInfo,
								6,
								3,
								true,
								CargoInfo.VALUATION_MODE_LIGHT);

				String excecutepieces = DisplayUtils.getCountDesc(
						countCargoInfo, 6,
						4, true, body.getValuationMode());
				((TextView) findViewById(R.id.CargoName)).setText(
						ViewUtils.DispalyCarName(planCountDesc));
				/* 最大重量 */
				((TextView) findViewById(R.id.MaxWeightOrVolume)).setText(
						MaxplanheavyAmount
						+ countCargoInfo.getAmoutDescUnit(
								5,
								CargoInfo.VALUATION_MODE_HEAVY));
				/* 最大体积 */
				if (MaxplanlightAmount != null && !MaxplanlightAmount.equals("0.00") && !MaxplanlightAmount.equals("0")) {
					((TextView) findViewById(R.id.MaxVolume))
							.setText(MaxplanlightAmount
									+ countCargoInfo.getAmoutDescUnit(
											5,
											CargoInfo.VALUATION_MODE_LIGHT));
				} else {
					((TextView) findViewById(R.id.MaxVolume)).setText("");
				}
				/* 最大件数 */
				if (maxexcecute_pieces != null && !maxexcecute_pieces.equals("0.00") && !maxexcecute_pieces.equals("0")) {
					((TextView) findViewById(R.id.MaxQuantity))
							.setText(maxexcecute_pieces
									+ countCargoInfo
											.getDisplayQuantityUnit(5));
				} else {
					((TextView) findViewById(R.id.MaxQuantity)).setText("");
				}

				/* 重量 */
				((TextView) findViewById(R.id.WeightOrVolume)).setText(
						excecutesheavyAmount
						+ countCargoInfo.getAmoutDescUnit(
								6,
								CargoInfo.VALUATION_MODE_HEAVY));
				/* 体积 */
				if (excecuteslightAmount != null && !excecuteslightAmount.equals("0.00") && !excecuteslightAmount.equals("0")) {
					((TextView) findViewById(R.id.volume))
							.setText(excecuteslightAmount
									+ countCargoInfo.getAmoutDescUnit(
											6,
											CargoInfo.VALUATION_MODE_LIGHT));
				} else {
					((TextView) findViewById(R.id.volume)).setText("");
				}
				/* 件数 */
				if (excecutepieces != null && !excecutepieces.equals("0.00") && !excecutepieces.equals("0")) {
					((TextView) findViewById(R.id.Quantity))
							.setText(excecutepieces
									+ countCargoInfo
											.getDisplayQuantityUnit(6));
				} else {
					((TextView) findViewById(R.id.Quantity)).setText("");
				}

			} else if (arrCargoInfos.size() > 1) {
				// With several cargos, each figure is summed as a double across all cargos.
				// Concatenation then shows the sum in Java's double form, for example 4.0 rather
				// than 4.00.
				double MaxplanheavyAmount = 0;
				double excecutesheavyAmount = 0;

				double MaxplanlightAmount = 0;
				double excecuteslightAmount = 0;

				double planCountDesc = 0;
				double excecutepieces = 0;

				String cargoTypeName = "";

				// Cargo names are joined, each followed by three spaces, before DispalyCarName
				// formats them.
				for (CargoInfo cargoInfo : arrCargoInfos) {
					cargoTypeName += DisplayUtils.getCountDesc(cargoInfo, -1,
							1, true,
							body.getValuationMode())
							+ "   ";

					// getCountDesc results are parsed with Double.valueOf, so each must be a plain
					// number string here. For example, type-5 piece strings "3" and "2" give 5.0,
					// shown as "5.0" plus desc_unit.
					planCountDesc += Double.valueOf(DisplayUtils.getCountDesc(
							cargoInfo, 5,
							4, true,
							body.getValuationMode()));
					excecuteslightAmount += Double.valueOf(DisplayUtils
							.getCountDesc(cargoInfo,
									6,
									3, true,
									CargoInfo.VALUATION_MODE_LIGHT));
					excecutesheavyAmount += Double.valueOf(DisplayUtils
							.getCountDesc(cargoInfo,
									6,
									3, true,
									CargoInfo.VALUATION_MODE_HEAVY));

					excecutepieces += Double.valueOf(DisplayUtils
							.getCountDesc(cargoInfo,
									6,
									4, true,
									body.getValuationMode()));
					MaxplanlightAmount += Double.valueOf(DisplayUtils
							.getCountDesc(cargoInfo,
									5,
									3, true,
									CargoInfo.VALUATION_MODE_LIGHT));
					MaxplanheavyAmount += Double.valueOf(DisplayUtils
							.getCountDesc(cargoInfo,
									5,
									3, true,
									CargoInfo.VALUATION_MODE_HEAVY));
				}
				// Units are taken from the first cargo. The sums therefore assume every cargo uses
				// the same units.
				CargoInfo countCargoInfo = arrCargoInfos.get(0);

				((TextView) findViewById(R.id.CargoName)).setText(ViewUtils.DispalyCarName(cargoTypeName));
				// A summed volume of exactly zero blanks the field, matching the zero rule of the
				// single-cargo case.
				if (MaxplanlightAmount != 0) {
					((TextView) findViewById(R.id.MaxVolume))
							.setText(MaxplanlightAmount
									+ countCargoInfo.getAmoutDescUnit(
											5,
											CargoInfo.VALUATION_MODE_LIGHT));
				} else {
					((TextView) findViewById(R.id.MaxVolume)).setText("");
				}
				/* 最大重量 */
				((TextView) findViewById(R.id.MaxWeightOrVolume))
						.setText(MaxplanheavyAmount
								+ countCargoInfo.getAmoutDescUnit(
										5,
										CargoInfo.VALUATION_MODE_HEAVY));

				((TextView) findViewById(R.id.MaxQuantity)).setText(planCountDesc+
						getResources().getString(R.string.desc_unit));
				/* 重量 */
				((TextView) findViewById(R.id.WeightOrVolume))
						.setText(excecutesheavyAmount
								+ countCargoInfo.getAmoutDescUnit(
										6,
										CargoInfo.VALUATION_MODE_HEAVY));
				if (excecuteslightAmount != 0) {
					((TextView) findViewById(R.id.volume))
							.setText(excecuteslightAmount
									+ countCargoInfo.getAmoutDescUnit(
											6,
											CargoInfo.VALUATION_MODE_LIGHT));
				} else {
					((TextView) findViewById(R.id.volume)).setText("");
				}
				/* 件数 */
				((TextView) findViewById(R.id.Quantity))
						.setText(excecutepieces+
								getResources().getString(R.string.desc_unit));
			}
		} else if (_nService == 802 || _nService == 2040) {// 司机列表

			// Driver rows for codes 802 and 2040: stars, name, mobile, relation label and
			// portrait.
			final DriverAbstractInfo body = (DriverAbstractInfo) objData;
			// Stars are drawn only for code 802 and a non-empty star string. Integer.parseInt
			// throws NumberFormatException on a non-integer value.
			if (!TextUtils.isEmpty(body.getServiceStar())
					&& _nService == 802) {// 司机
				int serviceStar = Integer.parseInt(body.getServiceStar());
				ViewUtils.displayStarImgByInt(findViewById(R.id.iv),
						serviceStar);
			}
			((TextView) findViewById(R.id.name)).setText(body.getName());
			((TextView) findViewById(R.id.mobile)).setText(body.getMobile());

			NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();

			// If the mobile text is spannable, which it is when the view turns it into a link,
			// NoUnderlineSpan is applied across the whole text.
			if (((TextView) findViewById(R.id.mobile)).getText() instanceof Spannable) {
				Spannable s = (Spannable) ((TextView) findViewById(R.id.mobile))
						.getText();
				s.setSpan(mNoUnderlineSpan, 0, s.length(),
						17);
			}

			((TextView) findViewById(R.id.other))
					.setText(body.getRelationType() == 1 ? getResources()
							.getString(R.string.desc_waixie) : getResources()
							.getString(R.string.desc_yuangong));
			// An empty portrait URL sets header_none directly without the loader. A present URL
			// loads with the loader's default options.
			if (!TextUtils.isEmpty(body.getPortraitPhotoUrl()))
				_imageLoader.displayImage(body.getPortraitPhotoUrl(),
						(ImageView) findViewById(R.id.portraitPhoto));
			else
				((ImageView) findViewById(R.id.portraitPhoto))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.header_none));

		} else if (_nService == 1600) {// 常用地址

			// Frequent-address rows. A null member returns early, leaving the views unchanged.
			MemberInfo body = (MemberInfo) objData;
			if (body == null)
				return;

			((TextView) findViewById(R.id.companyName)).setText(TextUtils
					.isEmpty(body.getCompanyAbstractInfo().getCompanyName()) ? ""
					: body.getCompanyAbstractInfo().getCompanyName());

			// Contact name, phone and address are written only when the linkman exists, and the
			// address only when its address info exists.
			if (body.getLinkmanInfo() != null) {

				((TextView) findViewById(R.id.contactName))
						.setText(TextUtils.isEmpty(body.getLinkmanInfo()
								.getName()) ? "" : body.getLinkmanInfo()
								.getName());
				((TextView) findViewById(R.id.contactPhone))
						.setText(TextUtils.isEmpty(body.getLinkmanInfo()
								.getMobile()) ? "" : body.getLinkmanInfo()
								.getMobile());

				if (body.getLinkmanInfo().getAddressInfo() != null) {

					((TextView) findViewById(R.id.contactAddress))
							.setText(TextUtils.isEmpty(body.getLinkmanInfo()
									.getAddressInfo().getFullAddress()) ? ""
									: body.getLinkmanInfo().getAddressInfo()
											.getFullAddress());
				}
			}
		}
	}

	/**
	 * Places two bitmaps side by side, each loaded by BitmapUtils with a 200 by 200 size request.
	 * For example, 200x150 and 120x200 inputs give a 320x200 result.
	 */
	private Bitmap add2Bitmap(String firstBitmapUrl, String secondBitmapUrl) {
		Bitmap first = BitmapUtils.getBitmapBySize(firstBitmapUrl, 200, 200);
		Bitmap second = BitmapUtils.getBitmapBySize(secondBitmapUrl, 200, 200);

		// The width is the sum of the two widths and the height is the taller of the two.
		// ARGB_8888 keeps the unused area under the shorter image transparent.
		int width = first.getWidth() + second.getWidth();
		int height = Math.max(first.getHeight(), second.getHeight());

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(first, 0, 0, null);
		canvas.drawBitmap(second, first.getWidth(), 0, null);
		return result;
	}

	/**
	 * Returns false for every vehicle, so the vehicle branch always hides shijiao_img.
	 */
	private boolean isShowSJKLine(VehicleAbstractInfo2 body) {
		return false;

	}

	/**
	 * Stores the row index that the rating and log cancel handlers pass to their hosts when
	 * clicked.
	 */
	public void setPosition(int position) {
		this.mPosition = position;
	}

	/**
	 * Builds and sends the batch pick-up request (607). The cargo objects of the batch are changed
	 * in place and reused as the payload lists. Response handling belongs to NiuAsyncHttp and the
	 * host.
	 */
	private void pickGoods(DispatchBatchInfo dispatchBatchInfo, Context context) {
		ArrayList<DispatchExecInfo> arrDispatchExecInfo = new ArrayList<DispatchExecInfo>();

		// The parser and the HTTP call use the same request code 607, and dispatchBatchID
		// identifies the batch.
		NiuDataParser _niuDataParser = new NiuDataParser(
				607);
		_niuDataParser
				.setData("dispatchBatchID",
						dispatchBatchInfo.getDispatchBatchID());
		// Only dispatches whose status is "1141000" are sent. Every cargo of such a dispatch
		// receives the volume, weight and quantity of its own first amount entry under
		// amount type 7. A null volume, weight or quantity is sent as 0. A cargo with no amount
		// entry throws IndexOutOfBoundsException.
		for (int i = 0; i < dispatchBatchInfo.getArrDispatchAbstractInfo()
				.size(); i++) {
			if ("1141000"
					.equals(dispatchBatchInfo.getArrDispatchAbstractInfo()
							.get(i).getDispatchStatus())) {
				ArrayList<CargoInfo> arrCargoInfo = dispatchBatchInfo
						.getArrDispatchAbstractInfo().get(i)
						.getArrCargoInfo();
				for (int j = 0; j < arrCargoInfo.size(); j++) {
					CargoInfo cargoInfo = arrCargoInfo.get(j);
					cargoInfo
							.setAmountWorV(
									7,
									arrCargoInfo.get(j).getArrAmountInfo()
											.get(0),
									Double.valueOf(arrCargoInfo.get(j).getArrAmountInfo()
											.get(0).getVolume() == null ? 0.0
											: arrCargoInfo.get(j)
													.getArrAmountInfo().get(0)
													.getVolume().doubleValue()),
									CargoInfo.VALUATION_MODE_LIGHT);
					cargoInfo
							.setAmountWorV(
									7,
									arrCargoInfo.get(j).getArrAmountInfo()
											.get(0),
									Double.valueOf(arrCargoInfo.get(j).getArrAmountInfo()
											.get(0).getWeight() == null ? 0.0
											: arrCargoInfo.get(j)
													.getArrAmountInfo().get(0)
													.getWeight().doubleValue()),
									CargoInfo.VALUATION_MODE_HEAVY);
					cargoInfo
							.setQuantity(7,
									arrCargoInfo.get(j).getArrAmountInfo()
											.get(0),
									Long.valueOf(arrCargoInfo.get(j).getArrAmountInfo()
											.get(0).getQuantity() == null ? 0L
											: arrCargoInfo.get(j)
													.getArrAmountInfo().get(0)
													.getQuantity().longValue()));
				}
				// Each qualifying dispatch becomes one exec entry carrying its ID and its updated
				// cargo list. A batch with no qualifying dispatch sends an empty list.
				DispatchExecInfo dispatchExecInfo = new DispatchExecInfo();
				dispatchExecInfo.setDispatchID(dispatchBatchInfo
						.getArrDispatchAbstractInfo().get(i).getDispatchID());
				dispatchExecInfo.setArrCargoInfo(arrCargoInfo);
				arrDispatchExecInfo.add(dispatchExecInfo);
			}
		}
		// The handover mode is always sent as "0".
		_niuDataParser.setData("handoverMode", "0");
		_niuDataParser.setData("arrDispatchExecInfo", arrDispatchExecInfo);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp((
				607), context);

		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * Builds and sends the batch signing request (5000). It mirrors pickGoods but selects
	 * dispatches with status "1141010" and writes amount type 8. It also marks the request as an
	 * agent sign-off by the current user at the current time.
	 */
	private void sendGoods(DispatchBatchInfo dispatchBatchInfo, Context context) {
		ArrayList<DispatchExecInfo> arrDispatchExecInfo = new ArrayList<DispatchExecInfo>();

		NiuDataParser _niuDataParser = new NiuDataParser(
				5000);
		_niuDataParser
				.setData("dispatchBatchID",
						dispatchBatchInfo.getDispatchBatchID());
		for (int i = 0; i < dispatchBatchInfo.getArrDispatchAbstractInfo()
				.size(); i++) {
			// Only dispatches in status "1141010" are included. Each of their cargos receives
			// amount type 8 from its first amount entry, with null values sent as 0.
			if ("1141010"
					.equals(dispatchBatchInfo.getArrDispatchAbstractInfo()
							.get(i).getDispatchStatus())) {
				ArrayList<CargoInfo> arrCargoInfo = dispatchBatchInfo
						.getArrDispatchAbstractInfo().get(i)
						.getArrCargoInfo();
				for (int j = 0; j < arrCargoInfo.size(); j++) {
					CargoInfo cargoInfo = arrCargoInfo.get(j);
					cargoInfo.setAmountWorV(
							8, arrCargoInfo
									.get(j).getArrAmountInfo().get(0),
							Double.valueOf(arrCargoInfo.get(j).getArrAmountInfo().get(0)
									.getVolume() == null ? 0.0 : arrCargoInfo
									.get(j).getArrAmountInfo().get(0)
									.getVolume().doubleValue()),
							CargoInfo.VALUATION_MODE_LIGHT);
					cargoInfo.setAmountWorV(
							8, arrCargoInfo
									.get(j).getArrAmountInfo().get(0),
							Double.valueOf(arrCargoInfo.get(j).getArrAmountInfo().get(0)
									.getWeight() == null ? 0.0 : arrCargoInfo
									.get(j).getArrAmountInfo().get(0)
									.getWeight().doubleValue()),
							CargoInfo.VALUATION_MODE_HEAVY);
					cargoInfo
							.setQuantity(8,
									arrCargoInfo.get(j).getArrAmountInfo()
											.get(0),
									Long.valueOf(arrCargoInfo.get(j).getArrAmountInfo()
											.get(0).getQuantity() == null ? 0L
											: arrCargoInfo.get(j)
													.getArrAmountInfo().get(0)
													.getQuantity().longValue()));
				}
				DispatchExecInfo dispatchExecInfo = new DispatchExecInfo();
				dispatchExecInfo.setDispatchID(dispatchBatchInfo
						.getArrDispatchAbstractInfo().get(i).getDispatchID());
				dispatchExecInfo.setArrCargoInfo(arrCargoInfo);
				arrDispatchExecInfo.add(dispatchExecInfo);
			}
		}
		// The signing time is formatted as "yyyy-MM-dd HH:mm:ss" in the device's default locale
		// and time zone.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
				.getDefault());
		String datetime = df.format(new Date());
		// isAgent is always true, and the consignee name is the current user's name from
		// NiuApplication.
		_niuDataParser.setData("isAgent", true);
		_niuDataParser.setData("consigneeName", NiuApplication.getInstance()
				.getUserInfo().getUserName());
		_niuDataParser.setData("signedTime", datetime);

		_niuDataParser.setData("arrDispatchExecInfo", arrDispatchExecInfo);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp((
				5000), context);

		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
}
