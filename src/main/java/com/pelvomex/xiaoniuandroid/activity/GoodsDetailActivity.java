/*
 * Shows one goods listing. onCreate requests it from service 204 using the goodsID extra, and
 * setResultJsonData stores the parsed GoodsInfo in the static _goodsInfo and calls pullDataToView
 * to fill the layout. buttonStatus then sets the quote button and builds the more-menu entries
 * from the viewer's role, the goods status and the company type. A chosen menu entry comes back
 * through onActionSheetItemSelected, which starts a status service or another screen. Replies to
 * status services, OK results from child screens and onRestart reload the listing through
 * doServiceData, and isUpdate records that a change happened so the back button can return
 * RESULT_OK.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet.OnActionSheetItemSelected;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CarLengthInfo;
import com.pelvomex.xiaoniuandroid.model.CarTypeInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.ExpansionFieldColumn;
import com.pelvomex.xiaoniuandroid.model.GoodsGroupInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.model.PriceModeInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtil;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuMoreMenu;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own click listener for the ids handled in onClick and as the action-sheet listener
 * for the more-menu entries built in buttonStatus.
 */
public class GoodsDetailActivity extends NiuBaseActivity implements Serializable, OnClickListener,
		OnActionSheetItemSelected {
	/**
	 * Request codes shared with onActivityResult.
	 */
	public static final int REQUEST_DELEGATE = 3;
	private final static int MODIFY = 1, INVALID = 3, FINISH = 2;
	/**
	 * An OK result with this code, as with REQUEST_DELEGATE, only reloads the listing; it neither
	 * sets isUpdate nor removes views.
	 */
	public static final int REQUEST_QUOTE_UPDATE = 4;
	/**
	 * Listing parsed from the latest successful 204 reply. It is static, so getGoodsInfo can read
	 * it from elsewhere, and it stays set until the next 204 reply replaces it; againAddGoods
	 * changes its cargo objects in place.
	 */
	private static GoodsInfo _goodsInfo = null;
	private NiuDataParser _niuDataParser = null;
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
    /**
     * onActivityResult removes every view held in this list and in arrAppointCompanyView from
     * item_group_other before reloading after a quote or an edit.
     */
    ArrayList<View> arrInvoiceView = new ArrayList<View>();
    ArrayList<View> arrAppointCompanyView = new ArrayList<View>();
    /**
     * Set once the listing may have changed: a status reply, a returned quote or edit, a notice
     * marked read, or a restart. The back button then returns RESULT_OK unless the screen was
     * opened for sharing.
     */
    private  boolean isUpdate;
    /**
     * Static so the dialog-button listeners can dismiss the confirmation dialog shown last; each
     * new dialog replaces the reference.
     */
    private static NiuDialog niuDialog = null;
    /**
     * Request codes for the add-quote and quote-list screens (REQUEST_QUOTE) and the goods edit
     * screen (REQUEST_UPDATE). An OK result with either strips the extra views, turns off isQuote
     * and reloads.
     */
    private final static int REQUEST_QUOTE =2,REQUEST_UPDATE=1;
    /**
     * Each flag limits its pre-draw listener to copying a measured height on the first pass only.
     * Because they are fields, they keep their value across reloads of the same activity.
     */
    private boolean hasMeasured,hasMeasured2,hasMeasured3;
    /**
     * Read from the is_share extra; when true the back button never sets a result.
     */
    private boolean isShare;
    private LinearLayout ConsignorLayout1,ConsignorLayout2,ConsigneeLayout1,ConsigneeLayout2,CargoNameLL;
    /**
     * Decides whether consignor and consignee names and dial icons are shown. pullDataToView only
     * sets it to true, and addView reads it, so it has to be settled before the group rows are
     * built.
     */
    private boolean isShowLinkmanInfos;
    private LinearLayout singleGoods,aggregateGoods;
    private LayoutInflater mLayountInflater;
    private NiuMoreMenu niuMenu = null;
    /**
     * Trustor mobile stored by pullDataToView. The TrustorName dial listener reads this field at
     * tap time, so it always dials the number from the latest load.
     */
    private String mobile = null;
	/**
	 * Decimal string of the bidType extra. It is compared with GoodsInfo.bid_type_time to pick the
	 * title and which date rows are shown.
	 */
	private String mBidType = "";
	private ArrayList<String> menu_btn_tv = new ArrayList<String>();
	/**
	 * Allows eventTrigger to run after a 204 reply. onActivityResult and onRestart clear it, so
	 * the automatic quote screen can only open on loads before the first return to this screen.
	 */
	private boolean isQuote =true;
	/**
	 * Server time taken from the header of the latest successful reply. It serves as "now" when
	 * counting down to the quotation closing time.
	 */
	private String strServerTime = null;
	private String fromCity = null;
	private String toCity = null;
	private String imgUrl = null;
	private String companyType = null;
	/**
	 * Closing time of the current listing. pullDataToView stores it, and ClosingTimer and
	 * buttonStatus read it.
	 */
	String quotationClosingTime = null;
	/**
	 * Countdown timer. ClosingTimer replaces it, and the handler and onDestroy cancel it.
	 */
	private Timer timer;

	/**
	 * Sets up the layout and the back button, then sends the first service 204 request for the
	 * goodsID extra. The views stay empty until setResultJsonData receives the reply.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail_2);
		isShare = getIntent().getBooleanExtra("is_share", false);
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		singleGoods = (LinearLayout) findViewById(R.id.singleGoods);
		aggregateGoods = (LinearLayout) findViewById(R.id.aggregateGoods);
		mLayountInflater = LayoutInflater.from(this);

		btn_back_activity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Telling the caller RESULT_OK lets it refresh its own list after a change;
				// otherwise the result keeps its default.
				if(!isShare && isUpdate){
					setResult(RESULT_OK,new Intent());
				}
				
				finish();
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
		});

		// Service 204 takes only the goodsID; doServiceData builds the same request again for
		// reloads.
		_niuDataParser = new NiuDataParser(204);
        _niuDataParser.setData("goodsID", getIntent().getStringExtra("goodsID"));
        // The long extra becomes its decimal string; when the extra is missing the given default
        // long is used.
        mBidType = String.valueOf(getIntent().getLongExtra("bidType",2527010L));

        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        // Time bids get one title and every other bid type gets the other. pullDataToView uses the
        // same test to choose the date rows.
        if (mBidType.equalsIgnoreCase(GoodsInfo.bid_type_time)) {
            activity_title.setText("货源详情");
        } else {
            activity_title.setText("招标详情");
        }

        // The activity is passed in with the service number, and the 204 case of setResultJsonData
        // processes the reply.
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(204, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * Returns the listing from the most recent 204 reply, or null if none has arrived yet.
	 */
	public static GoodsInfo getGoodsInfo() {
		return _goodsInfo;
	}
	/**
	 * Only RESULT_OK returns trigger work. Quote and edit returns mark the listing changed, remove
	 * the tracked views and reload. Delegation and quote-update returns just reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if((requestCode == REQUEST_QUOTE && resultCode == RESULT_OK) || (requestCode == REQUEST_UPDATE && resultCode == RESULT_OK)){
	    	isUpdate = true;
	        for (int i = 0; i < arrInvoiceView.size(); i++) {
	        	((ViewGroup) findViewById(R.id.item_group_other)).removeView(arrInvoiceView.get(i));
	        }
	        for (int i = 0; i < arrAppointCompanyView.size(); i++) {
	        	((ViewGroup) findViewById(R.id.item_group_other)).removeView(arrAppointCompanyView.get(i));
	        }
	    	isQuote = false;

	    	// isQuote is cleared first so the reload does not open the add-quote screen again
	    	// through eventTrigger.
	    	doServiceData();
	    }else if( ( requestCode == REQUEST_DELEGATE || requestCode == REQUEST_QUOTE_UPDATE) && resultCode == RESULT_OK ) {
	    	// Delegation and quote-update returns reload without setting isUpdate and without
	    	// removing the tracked views.
	    	doServiceData();
	    }
	}

	/**
	 * Hides the content until service 204 answers; pullDataToView makes it visible again. The ID
	 * comes from this screen's own intent.
	 */
	private void doServiceData() {
		findViewById(R.id.container).setVisibility(View.GONE);
		_niuDataParser = new NiuDataParser(204);
        _niuDataParser.setData("goodsID", getIntent().getStringExtra("goodsID"));
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(204, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * Handles every service reply, chosen by nService. A reply succeeds only when its body exists
	 * and body.code is zero or more. Anything else, including a null resultData, goes to
	 * alertMessage with the body, which may be null.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
	    JsonObject jsonBody = null;
	    if (resultData != null) {
	        jsonBody = (JsonObject) resultData.get("body");
	    }
	    if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
	        // Every successful reply updates strServerTime from header.timestamp before the
	        // switch, so the countdown always starts from the latest server time.
	        strServerTime = DateUtils.getStringByTimestamp(((JsonObject) resultData.get("header")).get("timestamp").getAsString());
	        JsonObject jsonContent = null;
	        // A JSON null content leaves jsonContent null; only the 204 case reads it.
	        if (!(jsonBody.get("content") instanceof JsonNull)) {
	                jsonContent = (JsonObject) jsonBody.get("content");
	        }
	        switch (nService) {
	        /**
	         * 货源详情接口
	         */
	        case 204:
	        	// Replaces the static listing, fills the views and then, if isQuote is still set,
	        	// may open the add-quote screen.
	        	_goodsInfo = Utils.getObjectFromJson(jsonContent,GoodsInfo.class);
                pullDataToView();
                if (isQuote) eventTrigger();
                break;

	        /**
	         * 再次发布
	         */
	        case 201:
	            // Republishing (201) closes the screen with RESULT_OK instead of reloading it;
	            // refreshing (210) below does the same.
	            setResult(RESULT_OK, new Intent());
	            finish();
	            overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	            break;

	        /**
	         * 作废货源
	         */
	        case 209:
	            // Voiding (209), failing (214) and ending quotes (202) each mark the listing
	            // changed, reload it to show the new status and show an alert.
	            isUpdate = true;
	            doServiceData();
	            ViewUtils.alertMessage(this, "该票货源已经作废");
	            break;

	        /**
	         * 货源流标
	         */
	        case 214:
	            isUpdate = true;
	            doServiceData();
	            ViewUtils.alertMessage(this, "该票货源已经流标");
	            break;

	        /**
	         * 结束货源报价
	         */
	        case 202:
	            isUpdate = true;
	            doServiceData();
                    ViewUtils.alertMessage(GoodsDetailActivity.this, "该票货源已经结束");
	            break;

	        /**
	         * 查询联系人信息
	         */
	        case 212:
	            // After the contact query (212) the listing is reloaded, so the detail comes from
	            // a fresh 204 reply.
	            doServiceData();
	            break;

	        /**
	         * 刷新货源
	         */
	        case 210:
	            setResult(RESULT_OK, new Intent());
	            finish();
	            overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	            break;
	        default:
	        	break;
	        }
	    } else {
	        ViewUtils.alertMessage(this, jsonBody);
	    }
	}

	/**
	 * Opens the add-quote screen at once when the caller set EVENT_TRIGGER to ADD_GOODS_QUTOTE
	 * (case ignored). That screen reports back as REQUEST_QUOTE, so an OK result reloads this one.
	 */
	private void eventTrigger() {
		String strEvent = getIntent().getStringExtra("EVENT_TRIGGER");
		if (!TextUtils.isEmpty(strEvent)) {
			if (strEvent.equalsIgnoreCase("ADD_GOODS_QUTOTE")) {
				Intent intent = new Intent(this, GoodsQuoteAddActivity.class);
				intent.putExtra("goodsInfo", _goodsInfo);
				startActivityForResult(intent, REQUEST_QUOTE);
				overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
				getIntent().putExtra("ADD_GOODS_QUTOTE", "");
			}
		}
	}

	/**
	 * Starts a countdown that ticks once per second towards quotationClosingTime. The start value
	 * is the whole number of seconds dateDiff reports between strServerTime and the closing time.
	 * For 300000 ms the first message carries 300, the next 299, and so on.
	 */
	public void ClosingTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			// Evaluated once, when the task is created. run posts the current value and then
			// decrements it, so the handler receives falling values.
			int i = (int) (DateUtils.dateDiff(strServerTime,quotationClosingTime) / 1000);
			public void run() {
				Message msg = new Message();
				msg.what = i--;
				handler.sendMessage(msg);
			}
		};
		// The first tick comes after one second, then one per second. Each call cancels the
		// previous Timer, creates a new one and replaces the reference in the timer field.
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can update the button even
	 * though the Timer ticks on its own thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A positive count shows the remaining time from DateUtils.getClosingTime. Zero or
			// less disables the button, marks it closed and cancels the timer, so a closing time
			// already past disables the button on the first tick.
			if (msg.what > 0) {
				String closingTime = DateUtils.getClosingTime(msg.what);
				((Button)findViewById(R.id.btnQuotation)).setText(getResources().getString(R.string.desc_woyaobaojia)+"（" + closingTime+"）");
			} else {
				((Button)findViewById(R.id.btnQuotation)).setEnabled(false);
				((Button)findViewById(R.id.btnQuotation)).setText(getResources().getString(R.string.desc_woyaobaojia)+"（" + getResources().getString(R.string.desc_quotation_closing)+"）");
				timer.cancel();
			}
		}
	};


	/**
	 * Fills every section from _goodsInfo and shows the container again. Expects the trustor,
	 * consignor and consignee, with their address and company objects, to be present. Order
	 * matters: isShowLinkmanInfos is settled before addView builds the group rows, and
	 * buttonStatus runs after quotationClosingTime and companyType are stored.
	 */
	private void pullDataToView() {
		findViewById(R.id.container).setVisibility(View.VISIBLE);
		// Outside branch version 4, unread quotation notices for this listing are marked read.
		// isUpdate is set so the caller is told to refresh when the user goes back.
		if(NiuApplication.getInstance().getBranchVersion() != 4 ){
			int notice = NiuApplication.getInstance().getmNotice().getQuotationNotice(_goodsInfo.getGoodsID());
			if(notice > 0){
				//标记消息已读
				Utils.updateNotice(_goodsInfo.getGoodsID());
				isUpdate = true;
			}
		}
		// A listing with goods groups uses the aggregate layout, which addView fills at the end of
		// this method; otherwise the single-goods layout is used.
		if (_goodsInfo.getArrGoodsGroupInfo()!=null && _goodsInfo.getArrGoodsGroupInfo().size() > 0) {
			singleGoods.setVisibility(View.GONE);
			aggregateGoods.setVisibility(View.VISIBLE);
		} else {
			singleGoods.setVisibility(View.VISIBLE);
			aggregateGoods.setVisibility(View.GONE);
		}
		// 委托人信息
		UserInfo trustorInfo = _goodsInfo.getTrustorInfo();
		// 发货人信息
		LinkmanInfo consignorInfo = _goodsInfo.getConsignorInfo();
		// 收货人信息
		LinkmanInfo consigneeInfo = _goodsInfo.getConsigneeInfo();
		// 货物信息
		ArrayList<CargoInfo> arrCargoInfo = _goodsInfo.getArrCargoInfo();
		// 货物产品要求(车厢类型信息)
		_goodsInfo.getArrCarTypeInfo();
		// 货物产品要求(车厢长度信息)
		_goodsInfo.getArrCarLengthInfo();
		// 货物产品要求(车厢宽度信息)
		_goodsInfo.getArrCarWidthInfo();
		// 发货时间
		String deliveryDate = _goodsInfo.getDeliveryDate();
		// 到货时间
		String receivingDate = _goodsInfo.getArrivalDate();
		// 执行开始时间
		String execStartDate = _goodsInfo.getExecuteStartTime();
		// 执行结束时间
		String execEndDate = _goodsInfo.getExecuteEndTime();
		// 报价截止日期
		quotationClosingTime = _goodsInfo.getQuotationClosingTime();
		// 付款方式
		String paymentMode = _goodsInfo.getPaymentMode();
		// 货主报价方式
		String priceMode = _goodsInfo.getPriceMode();
		// 货主报价描述
		String priceModeDesc = _goodsInfo.getPriceModeDesc();

		// 发票要求
		String invoiceRequest = _goodsInfo.getInvoiceRequest();
		// 货源的所有报价
		ArrayList<QuotationInfo3> arrQuotationInfo = _goodsInfo.getArrQuotationInfo3();
		// 备注
		String desc = _goodsInfo.getDesc();
		// 指定公司
		ArrayList<CompanyInfo> arrAppointCompanyInfo = _goodsInfo.getArrCompanyInfo();
		// 指定司机
		_goodsInfo.getArrAppointDriverInfo();
		// 车辆需求无报价标识
		boolean vehicleQuotation = _goodsInfo.getVehicleQuotation();


		ConsignorLayout1 = (LinearLayout) findViewById(R.id.ConsignorLayout1);
		ConsignorLayout2 = (LinearLayout) findViewById(R.id.ConsignorLayout2);
		ConsigneeLayout1 = (LinearLayout) findViewById(R.id.ConsigneeLayout1);
		ConsigneeLayout2 = (LinearLayout) findViewById(R.id.ConsigneeLayout2);
		CargoNameLL = (LinearLayout) findViewById(R.id.CargoNameLL);
	    // Once the right consignor column has been measured, the left column gets the same height
	    // so both sides line up. Returning true lets the frame draw.
	    ViewTreeObserver vto = ConsignorLayout2.getViewTreeObserver();
	    vto.addOnPreDrawListener(new OnPreDrawListener() {
	        @Override
	        public boolean onPreDraw() {
	        if (!hasMeasured) {
	            int height = ConsignorLayout2.getMeasuredHeight();

	            ViewGroup.LayoutParams lp1 = ConsignorLayout1.getLayoutParams();
	            lp1.height = height;
	            ConsignorLayout1.requestLayout();

	            hasMeasured = true;
	            }
	            return true;
	        }
	    });

	    // Same height matching for the consignee columns, guarded by hasMeasured2.
	    ViewTreeObserver vto1 = ConsigneeLayout2.getViewTreeObserver();
	    vto1.addOnPreDrawListener(new OnPreDrawListener() {
	        @Override
	        public boolean onPreDraw() {
	        if (!hasMeasured2) {
	            int height = ConsigneeLayout2.getMeasuredHeight();

	            ViewGroup.LayoutParams lp1 = ConsigneeLayout1.getLayoutParams();
	            lp1.height = height;
	            ConsigneeLayout1.requestLayout();

	            hasMeasured2 = true;
	            }
	            return true;
	        }
	    });

	    // The full addresses are kept in fields because the share entry passes them to
	    // PickContactsActivity.
	    fromCity = consignorInfo.getAddressInfo().getFullAddress();
		toCity = consigneeInfo.getAddressInfo().getFullAddress();
		imgUrl = trustorInfo.getPortraitPhotoUrl();
		companyType = NiuApplication.getInstance().getCompanyInfo().getCompanyType();
	    // The trustor is identified by user ID here, while isMygoods and the quote section below
	    // compare company IDs.
	    boolean isTrustor = _goodsInfo.getTrustorInfo().getUserID().equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserID());
	    // The deadline row and the countdown are used only when the trustor's company setting
	    // enables a closing time, and the trustor never gets the countdown.
	    if ( trustorInfo.getCompanyInfo().getCompanySettingInfo().getQuotationClosingTime()) {
			if (!TextUtils.isEmpty(quotationClosingTime)) {
					if ( !isTrustor ) {
						ClosingTimer();
					}
				// If the layout has no deadline view, pullDataToView returns here, and neither the
				// remaining sections nor buttonStatus run.
				if (findViewById(R.id.deadline) == null)
					return;
				findViewById(R.id.deadline).setVisibility(View.VISIBLE);
			} else {
				if (findViewById(R.id.deadline) == null)
					return;
				findViewById(R.id.deadline).setVisibility(View.GONE);
			}
				((NiuItem)findViewById(R.id.deadline))
						.setExtContent(TextUtils.isEmpty(quotationClosingTime) ? "" : DateUtils
								.getStringByDateYYMMDDHHMMSS(quotationClosingTime));
		}
		((TextView) findViewById(R.id.ConsignorAddress)).setText(fromCity);
		((TextView) findViewById(R.id.ConsigneeAddress)).setText(toCity);
		// Cleared first because every reload adds the expansion field items again.
		LinearLayout columnView = (LinearLayout) findViewById(R.id.expansionField_layout);
		columnView.removeAllViews();

		// Time bids show the delivery and arrival dates, each hidden when empty. Other bid types
		// show the execution start and end instead.
		if (mBidType.equalsIgnoreCase(GoodsInfo.bid_type_time)) {
			findViewById(R.id.exec_start_time).setVisibility(View.GONE);
			findViewById(R.id.exec_end_time).setVisibility(View.GONE);

			if (TextUtils.isEmpty(deliveryDate)) {
			    ((NiuItem)findViewById(R.id.delivery_time)).setVisibility(View.GONE);
			} else {
			    ((NiuItem)findViewById(R.id.delivery_time)).setVisibility(View.VISIBLE);
			    ((NiuItem)findViewById(R.id.delivery_time))
					    .setExtContent(TextUtils.isEmpty(deliveryDate) ? "" : DateUtils
							    .getStringByDateYYMMDDHHMM(deliveryDate));
			}

			// Without an arrival date, the delivery row also hides its divider line.
			if (TextUtils.isEmpty(receivingDate)) {
			    ((NiuItem)findViewById(R.id.delivery_time)).setLineVisibility(View.GONE);
			    ((NiuItem)findViewById(R.id.receiving_time)).setVisibility(View.GONE);
			} else {
			    ((NiuItem)findViewById(R.id.delivery_time)).setLineVisibility(View.VISIBLE);
			    ((NiuItem)findViewById(R.id.receiving_time)).setVisibility(View.VISIBLE);
			    ((NiuItem)findViewById(R.id.receiving_time))
					    .setExtContent(TextUtils.isEmpty(receivingDate) ? "" : DateUtils
							    .getStringByDateYYMMDDHHMM(receivingDate));
			}
		} else {
			findViewById(R.id.delivery_time).setVisibility(View.GONE);
			findViewById(R.id.receiving_time).setVisibility(View.GONE);
			((NiuItem)findViewById(R.id.exec_start_time)).setVisibility(View.VISIBLE);
			((NiuItem)findViewById(R.id.exec_start_time))
					.setExtContent(TextUtils.isEmpty(execStartDate) ? "" : DateUtils
							.getStringByDateYYMMDDHHMM(execStartDate));
			((NiuItem)findViewById(R.id.exec_end_time)).setVisibility(View.VISIBLE);
			((NiuItem)findViewById(R.id.exec_end_time))
					.setExtContent(TextUtils.isEmpty(execEndDate) ? "" : DateUtils
							.getStringByDateYYMMDDHHMM(execEndDate));
		}
		// 加载扩展字段列表
		ArrayList<ExpansionFieldColumn> arrExpansionFieldColumns = _goodsInfo.getArrExpansionFieldColumn();
		// Goes through the columns in order. Each getType value has to parse as an integer, or
		// parseInt throws. Consecutive multi-choice columns (2521007) with values are joined with
		// commas into one item. Photo columns (2521006) get an image item, and every other type
		// gets a plain text item.
		int columnCount = arrExpansionFieldColumns.size();
		if(columnCount > 0 && !arrExpansionFieldColumns.isEmpty()){
			columnView.setVisibility(View.VISIBLE);
			String strMoreChoose = ""; //多项选择数据容器
			 boolean boolMoreChoose = false; //多项选择标记
			for(int i=0;i < columnCount;i++){ // 视同照片标记：2521006，多项选择标记：2521007
				// Example: columns A and B of type 2521007 with values x and y, then text column C
				// with value z. At i=0 the pending text is x, and at i=1 it is x,y. At i=2 an item
				// titled B shows x,y, and then C adds its own item showing z.
				if (Integer.parseInt(arrExpansionFieldColumns.get(i).getType()) == 2521007)
					boolMoreChoose = true;
				else
					boolMoreChoose = false;
				if(Integer.parseInt(arrExpansionFieldColumns.get(i).getType()) == 2521007 || boolMoreChoose || !strMoreChoose.equals("")){ // 多项选择处理
					if(arrExpansionFieldColumns.get(i).getColumnValue() != null){
						if(boolMoreChoose){
							if(strMoreChoose.equals(""))
								strMoreChoose = arrExpansionFieldColumns.get(i).getColumnValue();
							else
								strMoreChoose = strMoreChoose + "," + arrExpansionFieldColumns.get(i).getColumnValue();
						}
						if(!boolMoreChoose && !strMoreChoose.equals("")){
							NiuItem niuItem=new NiuItem(this);

							// The joined values belong to the run that ended at i-1, so that
							// column's name labels them.
							final String descStr = arrExpansionFieldColumns.get(i-1).getColumnName();
							columnView.addView(niuItem);
							niuItem.setDesc(TextUtils.isEmpty(descStr) ? "" : descStr);
							((TextView)niuItem._desc).setTextColor(getResources().getColor(R.color.g1));
							((TextView) niuItem._extContent).setTextColor(getResources().getColor(R.color.g3));
							niuItem.setVisibility(View.VISIBLE);

							if(i==arrExpansionFieldColumns.size()){
								niuItem.setLineVisibility(View.GONE);
							}
							niuItem.setExtContent(TextUtils.isEmpty(strMoreChoose) ? "" : strMoreChoose);
							strMoreChoose = "";
						}
					}else{
						// A null value here adds an item with this column's own name and empty
						// text, and drops any pending joined values.
						NiuItem niuItem=new NiuItem(this);
						final String descStr = arrExpansionFieldColumns.get(i).getColumnName();
						final String extValueStr = arrExpansionFieldColumns.get(i).getColumnValue();
						columnView.addView(niuItem);
						niuItem.setDesc(TextUtils.isEmpty(descStr) ? "" : descStr);
						((TextView)niuItem._desc).setTextColor(getResources().getColor(R.color.g1));
						((TextView) niuItem._extContent).setTextColor(getResources().getColor(R.color.g3));
						niuItem.setVisibility(View.VISIBLE);
						if(i==arrExpansionFieldColumns.size()){
							niuItem.setLineVisibility(View.GONE);
						}
						niuItem.setExtContent(TextUtils.isEmpty(extValueStr) ? "" : extValueStr);
						strMoreChoose = "";
					}
				}
				// 视同照片处理
				if(Integer.parseInt(arrExpansionFieldColumns.get(i).getType()) == 2521006){
					// A photo column with a URL loads the image into the item. A tap opens
					// ViewPagerImageShower with a one-image list at index 0. Without a URL only
					// the label is shown.
					NiuImageItem niuItem=new NiuImageItem(this);
					final String descStr = arrExpansionFieldColumns.get(i).getColumnName();
					final String extValueStr = arrExpansionFieldColumns.get(i).getColumnValue();
					columnView.addView(niuItem);
					niuItem.setDesc(TextUtils.isEmpty(descStr) ? "" : descStr);
					((TextView)niuItem._desc).setTextColor(getResources().getColor(R.color.g1));
					((TextView) niuItem._extContent).setTextColor(getResources().getColor(R.color.g3));
					niuItem.setVisibility(View.VISIBLE);
					if(i==arrExpansionFieldColumns.size()){
						niuItem.setLineVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(extValueStr)) {
						_imageLoader.displayImage(extValueStr, niuItem.getImageView());
						niuItem.getImageView().setVisibility(View.VISIBLE);
						niuItem.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(GoodsDetailActivity.this, ViewPagerImageShower.class);
								intent.putExtra("BigImgUrlID", 0);
								intent.putStringArrayListExtra("BigImgUrlList",
										new ArrayList<String>(Arrays
												.asList(extValueStr)));
								startActivity(intent);
							}
						});
					}
				}
				// Plain columns show their name and value directly; an empty value shows as an
				// empty string.
				if(Integer.parseInt(arrExpansionFieldColumns.get(i).getType()) != 2521006 && Integer.parseInt(arrExpansionFieldColumns.get(i).getType()) != 2521007){ // 正常扩展字段处理，照片和多选除外
					NiuItem niuItem=new NiuItem(this);
					final String descStr = arrExpansionFieldColumns.get(i).getColumnName();
					final String extValueStr = arrExpansionFieldColumns.get(i).getColumnValue();
					columnView.addView(niuItem);
					niuItem.setDesc(TextUtils.isEmpty(descStr) ? "" : descStr);
					((TextView)niuItem._desc).setTextColor(getResources().getColor(R.color.g1));
					((TextView) niuItem._extContent).setTextColor(getResources().getColor(R.color.g3));
					niuItem.setVisibility(View.VISIBLE);
					if(i==arrExpansionFieldColumns.size()){
						niuItem.setLineVisibility(View.GONE);
					}
					niuItem.setExtContent(TextUtils.isEmpty(extValueStr) ? "" : extValueStr);
				}
			}
			// A multi-choice run at the very end has no later column to flush it, so it is shown
			// here under the last column's name.
			if(!strMoreChoose.equals("")){ // 末尾的多项选择
				NiuItem niuItem=new NiuItem(this);
				columnView.addView(niuItem);
				niuItem.setDesc(arrExpansionFieldColumns.get(columnCount-1).getColumnName());
				((TextView)niuItem._desc).setTextColor(getResources().getColor(R.color.g1));
				((TextView) niuItem._extContent).setTextColor(getResources().getColor(R.color.g3));
				niuItem.setExtContent(strMoreChoose);
			}
		}else{
			columnView.setVisibility(View.GONE);
		}

		// 跳转到货主信息
		findViewById(R.id.btn_more).setVisibility(View.GONE);
		((NiuItem)findViewById(R.id.TrustorCompany)).setExtContent(trustorInfo.getCompanyInfo().getAnyCompanyName());
		// Ownership goes by company: any user in the trustor's company counts as the owner for the
		// appointed-company summary.
		boolean isMygoods;
		if (trustorInfo.getCompanyInfo().getCompanyID().equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserCompanyID())) {
			isMygoods =true;
		} else {
			isMygoods =false;
		}
		String name = trustorInfo.getUserName();
		// Stored in the field that the TrustorName dial listener reads.
		mobile = trustorInfo.getMobile();
		((NiuItem)findViewById(R.id.TrustorName)).setExtContent(name);
		if (TextUtils.isEmpty(mobile)) {
			((NiuItem)findViewById(R.id.TrustorName)).setOperationIcon(-1);
		} else {
			((NiuItem)findViewById(R.id.TrustorName)).setOperationIcon(-1);
		}
		((NiuItem)findViewById(R.id.TrustorName))._operationIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mobile));
		        startActivity(intent);
			}}
		    );

		// 已参与报价，或者货主本人看到的才有点击联系人的功能
		if (arrQuotationInfo!=null&&arrQuotationInfo.size()>0) {
			// Contact names are revealed to the trustor's own company, and, when quotations exist,
			// to any company that has a quotation with status 2.
			if (NiuApplication.getInstance().getCurrentUserCompanyID().equalsIgnoreCase(_goodsInfo.getTrustorInfo().getCompanyInfo().getCompanyID())) {
				isShowLinkmanInfos = true;
			}
			for (int i = 0; i < arrQuotationInfo.size(); i++) {
				QuotationInfo3 quotationInfo = arrQuotationInfo.get(i);
				if (quotationInfo.getStatus() == 2 && NiuApplication.getInstance().getCurrentUserCompanyID().equalsIgnoreCase(quotationInfo.getUserInfo().getCompanyInfo().getCompanyID())) {
					isShowLinkmanInfos = true;
				}
			}
		}else{
			if (NiuApplication.getInstance().getCurrentUserCompanyID().equalsIgnoreCase(_goodsInfo.getTrustorInfo().getCompanyInfo().getCompanyID())) {
				isShowLinkmanInfos = true;
			}
		}



		// When contacts are hidden, a placeholder text is shown with no dial icon. When they are
		// revealed but have no name, a not-filled text is shown, also without an icon.
		if (isShowLinkmanInfos) {
			if (TextUtils.isEmpty(consignorInfo.getName())) {
				((NiuItem)findViewById(R.id.Consignor_info)).setOperationIcon(-1);
				((NiuItem)findViewById(R.id.Consignor_info)).setExtContent("未填写");
			} else {
				((NiuItem)findViewById(R.id.Consignor_info)).setOperationIcon(R.drawable.phone_blue);
				((NiuItem)findViewById(R.id.Consignor_info)).setExtContent(consignorInfo.getName());
			}
		} else {
			((NiuItem)findViewById(R.id.Consignor_info)).setExtContent("联系人委托后公开");
			((NiuItem)findViewById(R.id.Consignor_info)).setOperationIcon(-1);
		}

		if (isShowLinkmanInfos) {
			if (TextUtils.isEmpty(consigneeInfo.getName())) {
				((NiuItem)findViewById(R.id.consignee_info)).setOperationIcon(-1);
				((NiuItem)findViewById(R.id.consignee_info)).setExtContent("未填写");
			} else {
				((NiuItem)findViewById(R.id.consignee_info)).setOperationIcon(R.drawable.phone_blue);
				((NiuItem)findViewById(R.id.consignee_info)).setExtContent(consigneeInfo.getName());
			}
		} else {
			((NiuItem)findViewById(R.id.consignee_info)).setExtContent("联系人委托后公开");
			((NiuItem)findViewById(R.id.consignee_info)).setOperationIcon(-1);
		}
		((NiuItem)findViewById(R.id.Consignor_info))._operationIcon.
			setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// These dial listeners are attached whether or not an icon is shown, and they
					// read the mobile from the captured LinkmanInfo at tap time.
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+consignorInfo.getMobile()));
			        startActivity(intent);
				}}
			    );
		((NiuItem)findViewById(R.id.consignee_info))._operationIcon.
			setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+consigneeInfo.getMobile()));
			        startActivity(intent);
				}}
	    );

		// 货物名称、数量、委托数量
		String cargoName = null;
		String cargoAmount = null;
		String cargoCommissionedAmount = null;
		// When a summary cargo record exists, it takes priority over the per-cargo list for the
		// name, amount and commissioned amount texts.
		CargoInfo countCargoInfo = _goodsInfo.getCountCargoInfo();
		if (countCargoInfo!=null) {
			cargoName = DisplayUtils.getCountDesc(countCargoInfo,-1,1,false);
			cargoAmount = DisplayUtils.getCountDesc(countCargoInfo,1,2,false);
			cargoCommissionedAmount = DisplayUtils.getCountDesc(countCargoInfo,2,2,false);
		} else if (arrCargoInfo!=null&&arrCargoInfo.size()>0) {
			cargoName = DisplayUtils.getAmountDesc(arrCargoInfo,-1,1,false);
			cargoAmount = DisplayUtils.getAmountDesc(arrCargoInfo,1,2,false);
			cargoCommissionedAmount = DisplayUtils.getAmountDesc(arrCargoInfo,2,2,false);
		}
		// With more than one cargo, the detail row shows the count and sends taps to onClick,
		// which opens GoodsAccountActivity. With one cargo it is hidden, and a null list leaves
		// the row unchanged.
		if (arrCargoInfo!=null) {
			if (arrCargoInfo.size()>1) {
				((NiuItem)findViewById(R.id.show_cargo_detail)).setExtContent(""+arrCargoInfo.size());
				((NiuItem)findViewById(R.id.show_cargo_detail)).setOnClickListener(this);
			} else {
				((NiuItem)findViewById(R.id.show_cargo_detail)).setVisibility(View.GONE);
				((NiuItem)findViewById(R.id.show_cargo_detail)).setClickable(false);
			}
		}
		TextView goodsName = (TextView) findViewById(R.id.CargoName);
		goodsName.setText(TextUtils.isEmpty(cargoName) ? "" : cargoName);

		final NiuItem cargoAmountNiu = (NiuItem)findViewById(R.id.CargoAmount);

		final NiuItem cargoCommissioned = (NiuItem)findViewById(R.id.CargoCommissioned);

		// On the first pre-draw, the cargo name column sets the row heights. If it is taller than
		// 100dp, the amount and commissioned rows each take half its height; otherwise the name
		// column is raised to 100dp. For a 300 px column where 100dp is 200 px, each row becomes
		// 150 px, and a 150 px column is set to 200 px.
		ViewTreeObserver v = CargoNameLL.getViewTreeObserver();
	    v.addOnPreDrawListener(new OnPreDrawListener() {
	        @Override
	        public boolean onPreDraw() {
	        if (!hasMeasured3) {
	            int height = CargoNameLL.getMeasuredHeight();
	            System.out.println("??????????????" + height +" " +DisplayUtil.dip2px(GoodsDetailActivity.this, 100));
	            if (height > DisplayUtil.dip2px(GoodsDetailActivity.this, 100)) {
		            ViewGroup.LayoutParams lp1 = ((RelativeLayout) cargoCommissioned.containerRL).getLayoutParams();
		            lp1.height = height/2;
		            ((RelativeLayout) cargoCommissioned.containerRL).requestLayout();

		            ViewGroup.LayoutParams lp2 = ((RelativeLayout) cargoAmountNiu.containerRL).getLayoutParams();
		            lp2.height = height/2;
		            ((RelativeLayout) cargoAmountNiu.containerRL).requestLayout();
	            } else {
		            ViewGroup.LayoutParams lp2 = CargoNameLL.getLayoutParams();
		            lp2.height = DisplayUtil.dip2px(GoodsDetailActivity.this, 100);
		            CargoNameLL.requestLayout();
	            }

	            hasMeasured3 = true;
	            }
	            return true;
	        }
	    });

		// Amounts longer than 20 characters switch the text to multi-line and get a line break
		// after the first 10 characters. Shorter values stay on one line, and an empty value shows
		// as an empty string.
		if (!TextUtils.isEmpty(cargoAmount) && cargoAmount.length()>20) {
			((TextView) cargoAmountNiu._extContent).setSingleLine(false);
			int nullPoint = 10;
			cargoAmountNiu.setExtContent(cargoAmount.substring(0,nullPoint)+ "\n" + cargoAmount.substring(11,cargoAmount.length()));
		} else {
			cargoAmountNiu.setExtContent(TextUtils.isEmpty(cargoAmount) ?  "" : cargoAmount);
		}

		// Same two-line rule for the commissioned amount.
		if (!TextUtils.isEmpty(cargoCommissionedAmount) &&cargoCommissionedAmount.length()>20) {
			((TextView) cargoCommissioned._extContent).setSingleLine(false);
			int nullPoint = 10;
			cargoCommissioned.setExtContent(cargoCommissionedAmount.substring(0,nullPoint) + "\n" +  cargoCommissionedAmount.substring(11,cargoCommissionedAmount.length()));
		} else {
			cargoCommissioned.setExtContent(TextUtils.isEmpty(cargoCommissionedAmount)  ? "" : cargoCommissionedAmount);
		}

		// The loading-needs block is made visible only when there is text.
		String ladingNeeds = _goodsInfo.getLoadingNeeds();
		if (!TextUtils.isEmpty(ladingNeeds)) {
			findViewById(R.id.loading_needs_layout).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.loading_needs)).setText(ladingNeeds);
		}
		// 货物产品要求(车厢类型信息、车厢长度信息)
		ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo = _goodsInfo.getArrVehicleNeedsInfo();
		// Vehicle needs are shown only when the first entry's mode is 1071000; any other mode, or
		// an empty list, hides the block and clears its padding.
		if(arrVehicleNeedsInfo!=null&&arrVehicleNeedsInfo.size()>0){
			if(arrVehicleNeedsInfo.get(0).getVehicleMode().equalsIgnoreCase("1071000")){ // 专业车辆一
                findViewById(R.id.vehicle_needs_layout).setVisibility(View.VISIBLE);
			    findViewById(R.id.vehicle_needs_layout).setPadding(0, 20, 0, 0);
				View VehicleNeeds = findViewById(R.id.VehicleNeeds);
				((NiuItem)VehicleNeeds).setExtContent(DisplayUtils.getVehicleNeedsDesc(arrVehicleNeedsInfo.get(0)));
				// Each further entry is appended after the previous item, so VehicleNeeds always
				// points to the newest one. The last entry hides its divider.
				for (int i = 1; i < arrVehicleNeedsInfo.size(); i++) {
					VehicleNeeds = ViewUtils.appendNiuItem(this, VehicleNeeds, null, null, DisplayUtils.getVehicleNeedsDesc(arrVehicleNeedsInfo.get(i)));
					((TextView)((NiuItem)VehicleNeeds)._extContent).setTextColor(getResources().getColor(R.color.g3));
					if (i+1 == arrVehicleNeedsInfo.size())
					{
						((NiuItem)VehicleNeeds).setLineVisibility(View.GONE);
					}
				}
			}else{ // 专业车辆二
				findViewById(R.id.vehicle_needs_layout).setVisibility(View.GONE);
			    findViewById(R.id.vehicle_needs_layout).setPadding(0, 0, 0, 0);

			}
		}else{
			findViewById(R.id.vehicle_needs_layout).setVisibility(View.GONE);
		    findViewById(R.id.vehicle_needs_layout).setPadding(0, 0, 0, 0);

		}
		// 车辆需求无报价标识
		if ( vehicleQuotation )
		{
		    ((NiuItem)findViewById(R.id.VehicleQuotation)).setVisibility(View.VISIBLE);
		    ((NiuItem)findViewById(R.id.VehicleQuotation)).setContents(getResources().getString(R.string.desc_vehilce_quotation));
		} else
		    ((NiuItem)findViewById(R.id.VehicleQuotation)).setVisibility(View.GONE);

        // 付款方式
		((NiuItem)findViewById(R.id.PaymentMode)).setExtContent(PaymentModeInfo.getPaymentModeDesc(paymentMode));
		// 发票要求
		if (!TextUtils.isEmpty(invoiceRequest)) {
		    // Invoice codes are compared as strings. 1031000 and 1031010 select the two texts, any
		    // other code leaves the row as laid out, and an empty value hides the row.
		    switch (invoiceRequest) {
	        case "1031000":// 无需开发票
	            ((NiuItem)findViewById(R.id.Invoice)).setExtContent(getResources().getString(R.string.desc_no_invoice));
	            break;
	        case "1031010":// 需要开发票
                ((NiuItem)findViewById(R.id.Invoice)).setExtContent(getResources().getString(R.string.desc_open_invoice));
	            break;
	        default:
	            break;
            }
		} else {
		    findViewById(R.id.Invoice).setVisibility(View.GONE);
		}

		// Only owner-priced listings show the shipper quote row, as unit price × amount = total.
		// priceMode must not be null, since equals is called on it.
		if ( priceMode.equals(PriceModeInfo.owner_price)) {
			findViewById(R.id.ShipperQuote).setVisibility(View.VISIBLE);
			((NiuItem)findViewById(R.id.ShipperQuote)).setContents(priceModeDesc);
			String amountDesc = DisplayUtils.getAmountDesc(_goodsInfo.getArrCargoInfo(),1,6, false,_goodsInfo.getValuationMode());
			((NiuItem)findViewById(R.id.ShipperQuote)).setExtContentMoney(DisplayUtils.getDecimalFormatStr(_goodsInfo.getConsignorPrice(),2)+ " × " + amountDesc +" = ¥" +DisplayUtils.getDecimalFormatStrDisplay(_goodsInfo.getConsignorTotalPrice()));
			((NiuItem) findViewById(R.id.ShipperQuote)).setOperationIcon(-1);
		} else {
			findViewById(R.id.ShipperQuote).setVisibility(View.GONE);
		}

		// For non-public listings owned by the current company, a divider is shown under the last
		// visible price row and the appointed companies are summarised.
		if ( !_goodsInfo.getPublicGoods() ) {
			if (isMygoods) {
			int quotationCount = _goodsInfo.getQuotationCount();
				if (((NiuItem)findViewById(R.id.ShipperQuote)).getVisibility() == View.VISIBLE)
				{
					((NiuItem)findViewById(R.id.ShipperQuote)).setLineVisibility(View.VISIBLE);
				} else if (((NiuItem)findViewById(R.id.VehicleQuotation)).getVisibility() == View.VISIBLE) {
					((NiuItem)findViewById(R.id.VehicleQuotation)).setLineVisibility(View.VISIBLE);
				}
				if (arrAppointCompanyInfo !=null&& arrAppointCompanyInfo.size()>0 ) {
					findViewById(R.id.appointToLayout).setVisibility(View.VISIBLE);
					int size = arrAppointCompanyInfo.size();
					StringBuffer sb = new StringBuffer();
					// With 3 appointed companies and 1 quotation, the text begins 共指定给3家，已报价1家 and
					// then lists the company names joined by 、.
					sb.append("共指定给" +size+"家，已报价" + quotationCount +"家　：");
					String appointTo = "";
					for (int i = 0; i < arrAppointCompanyInfo.size(); i++) {
						appointTo += (i == 0 ? "" : "、") + arrAppointCompanyInfo.get(i).getAnyCompanyName();
					}
						sb.append(appointTo);
						((TextView)findViewById(R.id.appointToInfos)).setText(sb.toString());
				} else {
					findViewById(R.id.appointToLayout).setVisibility(View.GONE);
				}
			}
		}

		// 备注
		if (!TextUtils.isEmpty(desc)) {
			findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_desc)).setText(desc);
		}



		// The trustor's company sees the quotation count and price range. Other viewers see the
		// quotation list when quotations exist.
		if (_goodsInfo.getTrustorInfo().getCompanyInfo()!=null&&_goodsInfo.getTrustorInfo().getCompanyInfo().getCompanyID()!=null) {
			if (_goodsInfo.getTrustorInfo().getCompanyInfo().getCompanyID().equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserCompanyID())) {
				findViewById(R.id.tv_quote).setVisibility(View.GONE);
				findViewById(R.id.Quote_item).setVisibility(View.VISIBLE);

				// Concatenation turns a null count into an empty string and a zero count into "0";
				// both hide the summary row.
				String quotationCount ="" + (_goodsInfo.getQuotationCount() == null ? "" : _goodsInfo.getQuotationCount());
				if (!TextUtils.isEmpty(quotationCount) && !quotationCount.equalsIgnoreCase("0")) {
					((NiuItem)findViewById(R.id.Quote_item)).setPadding(0, 20, 0, 0);
					((NiuItem)findViewById(R.id.Quote_item)).setVisibility(View.VISIBLE);
					String quotationCountdesc = "共收到"+quotationCount+"个报价";
					((NiuItem)findViewById(R.id.Quote_item)).setContents(quotationCountdesc);
					if (_goodsInfo.getMinPrice()!=null&&_goodsInfo.getMaxPrice()!=null) {
						String minPriceStr = DisplayUtils.getDecimalFormatStr(_goodsInfo.getMinPrice(),2);
						String maxPriceStr = DisplayUtils.getDecimalFormatStr(_goodsInfo.getMaxPrice(),2);
						String quotationArea;
						// When both prices format to the same text a single value is shown;
						// otherwise it reads min~max, such as 100.00~150.00 when the formatter
						// gives two decimals.
						if (minPriceStr.equalsIgnoreCase(maxPriceStr)) {
							quotationArea = maxPriceStr;
						} else {
							quotationArea = minPriceStr + "~" + maxPriceStr;
						}
						((NiuItem)findViewById(R.id.Quote_item)).setExtContentMoney(quotationArea);
					}
				} else {
					((NiuItem)findViewById(R.id.Quote_item)).setVisibility(View.GONE);
					((NiuItem)findViewById(R.id.Quote_item)).setPadding(0, 0, 0, 0);
				}

			} else if (arrQuotationInfo!=null&&arrQuotationInfo.size()>0) {
				// Quotations are listed in a MiniListView through NiuAdapter type 2000. A tap
				// opens the quote detail for that position, with the listing attached.
				final MiniListView mlvQuote = (MiniListView) findViewById(R.id.Quote);
				findViewById(R.id.Quote_item).setVisibility(View.GONE);
				findViewById(R.id.tv_quote).setVisibility(View.VISIBLE);
				mlvQuote.setVisibility(View.VISIBLE);
				mlvQuote.setDividerHeight(10);
				mlvQuote.setAdapter(new NiuAdapter(2000,arrQuotationInfo, GoodsDetailActivity.this));
				mlvQuote.setOnItemClickListener(new OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(GoodsDetailActivity.this, GoodsQuoteDetailActivity.class);
						intent.putExtra("quotationInfo", (Serializable) arrQuotationInfo.get(position));
						intent.putExtra("goodsInfo", _goodsInfo);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}});
			}
		}
		// Runs after the fields above are stored, so the menu sees the current closing time and
		// company type.
		buttonStatus();
		// The activity's onClick handles these four ids.
		findViewById(R.id.ShipperQuote).setOnClickListener(this);
		findViewById(R.id.btnQuotation).setOnClickListener(this);
		findViewById(R.id.TrustorCompany).setOnClickListener(this);
		findViewById(R.id.Quote_item).setOnClickListener(this);

		// Group rows are built last, once isShowLinkmanInfos is settled.
		if (_goodsInfo.getArrGoodsGroupInfo() !=null&& _goodsInfo.getArrGoodsGroupInfo().size()>0) {
			addView(_goodsInfo.getArrGoodsGroupInfo());
		}
	}

	/**
	 * Rebuilds the more-menu entries and sets the quote button. Each entry's drawable id later
	 * arrives as whichButton in onActionSheetItemSelected, so the ids used here and the cases
	 * there must match.
	 */
	private void buttonStatus() {
		menu_tv.clear();
		menu_tv = new ArrayList<MenuConfig>();
		String strCurrentUserID = ((NiuApplication)getApplication()).getCurrentUserID();
		String strCurrentUserCompanyID = ((NiuApplication)getApplication()).getCurrentUserCompanyID();
		//推荐朋友
		if(NiuApplication.getInstance().getBranchVersion() == 4 && _goodsInfo.getPublicGoods() ){
			// The share entry is added only on branch version 4, and only for public listings.
			menu_tv.add(new MenuConfig.Builder(R.drawable.send_friend_icon, getString(R.string.send_friend_img_text)).build());
		}
		findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_more).setOnClickListener(this);
		// The trustor user never sees the quote button. While the listing is open (2131000) they
		// get refresh, failing, modify, finish and cancel entries as each condition allows;
		// otherwise they get only republish.
		if (_goodsInfo.getTrustorInfo().getUserID().equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserID())) {  //货主，委托人
			findViewById(R.id.btnQuotation).setVisibility(View.GONE);
			if (_goodsInfo.getBidType()!=null && _goodsInfo.getBidType().toString().equalsIgnoreCase(GoodsInfo.bid_type_time)) //按时间标
			{
			}
			if ( _goodsInfo.getGoodsStatus().equalsIgnoreCase("2131000") ) {   // 开标状态
				if (_goodsInfo.getTrustorInfo().getUserID().equalsIgnoreCase(strCurrentUserID) && _goodsInfo.getGoodsStatus().equalsIgnoreCase("2131000")) {
					menu_tv.add(new MenuConfig.Builder(R.drawable.refresh_icon, getString(R.string.refresh_img_text)).build());
					int closingEndTime = -1;
					//是否设置了报价截止时间
					if (_goodsInfo.getTrustorInfo().getCompanyInfo().getCompanySettingInfo().getQuotationClosingTime() && !TextUtils.isEmpty(quotationClosingTime) ) {
						   closingEndTime = (int) (DateUtils.dateDiff(strServerTime,quotationClosingTime) / 1000);
					}
					  if ( closingEndTime == 0  ) { 
                        //不存在委托关系
                        if ( !_goodsInfo.getIsExistTrusted() ) {
                        	menu_tv.add(new MenuConfig.Builder(R.drawable.lost_target_icon, getString(R.string.lost_target_img_text)).build());
                        } 
					} else {
						// The failing entry is offered only when no trust relation exists for the
						// listing.
						if ( !_goodsInfo.getIsExistTrusted() )  {
	                       	menu_tv.add(new MenuConfig.Builder(R.drawable.lost_target_icon, getString(R.string.lost_target_img_text)).build());
	                    } 
					}  

					// Editing is offered only while the quotation count is exactly 0 and the group
					// list is null.
					if (_goodsInfo.getQuotationCount() != null && _goodsInfo.getQuotationCount() == 0 && (_goodsInfo.getArrGoodsGroupInfo()==null || "".equals(_goodsInfo.getArrGoodsGroupInfo()))) {
						   menu_tv.add(new MenuConfig.Builder(R.drawable.modify_goods_icon, getString(R.string.modify_img_text)).build());
					}   
					// This local boolean hides the closing-time string field for the rest of the
					// block. Without a company closing-time setting, the owner is offered the
					// entry that ends quoting (202).
					boolean quotationClosingTime = _goodsInfo.getTrustorInfo().getCompanyInfo().getCompanySettingInfo().getQuotationClosingTime();
					if (!quotationClosingTime) {
						menu_tv.add(new MenuConfig.Builder(R.drawable.not_quotation_icon, getString(R.string.no_quotation_img_text)).build());
					}   
				    // An open listing always offers cancelling, which sends 209 after
				    // confirmation.
				    menu_tv.add(new MenuConfig.Builder(R.drawable.cancel_icon, getString(R.string.cancel_img_text)).build());
				}
			} else {
				// A listing that is no longer open can only be republished through againAddGoods.
				menu_tv.add(new MenuConfig.Builder(R.drawable.modify_icon, getString(R.string.again_issue_img_text)).build());
			}
		} else { // 其他角色
			// Other viewers start with the quote button visible and the trustor's dial icon shown;
			// the rules below may hide the button again.
			findViewById(R.id.btnQuotation).setVisibility(View.VISIBLE);
			((NiuItem)findViewById(R.id.TrustorName)).setOperationIcon(R.drawable.phone_blue);
			if (_goodsInfo.getBidType()!=null && !_goodsInfo.getBidType().toString().equalsIgnoreCase(GoodsInfo.bid_type_time) && _goodsInfo.getBidType().toString().equalsIgnoreCase(GoodsInfo.bid_type_month)) {
			}
			if ( _goodsInfo.getGoodsStatus().equalsIgnoreCase("2131000") ) {   // 开标状态
				// isQuotation becomes true when any quotation comes from the current user's
				// company.
				boolean isQuotation = false;
				ArrayList<QuotationInfo3> arrQuotationInfo = _goodsInfo.getArrQuotationInfo3();
				if (arrQuotationInfo!=null&&arrQuotationInfo.size()>0) {
					for (int i = 0; i < arrQuotationInfo.size(); i++) {
						QuotationInfo3 quotationInfo = arrQuotationInfo.get(i);

						if (quotationInfo.getUserInfo().getCompanyInfo().getCompanyID().equalsIgnoreCase(strCurrentUserCompanyID)) {
							isQuotation = true;
						}
					}
				}
				// The button stays visible only on an open listing from another company that this
				// company has not quoted yet; in every other case it is hidden.
				if (!_goodsInfo.getTrustorInfo().getCompanyInfo().getCompanyID().equalsIgnoreCase(strCurrentUserCompanyID) && !isQuotation && _goodsInfo.getGoodsStatus().equalsIgnoreCase("2131000")) {
					       if (!_goodsInfo.getTrustorInfo().getCompanyInfo().getCompanyID().equalsIgnoreCase(strCurrentUserCompanyID)) {
						       findViewById(R.id.btnQuotation).setVisibility(View.VISIBLE);
					       }
				}else{
					findViewById(R.id.btnQuotation).setVisibility(View.GONE);
				}
			}else{
				((Button)findViewById(R.id.btnQuotation)).setVisibility(View.GONE);
			}
		}
		//货代不能报价
		if (!TextUtils.isEmpty(companyType) && companyType.equalsIgnoreCase("2541010") ) {
		    ((Button)findViewById(R.id.btnQuotation)).setVisibility(View.GONE);
		}

		// This check comes after the role rules and the company-type rule. With no menu entries,
		// the more button shown at the top of this method is hidden again.
		if ( menu_tv.size() == 0 ) {
			findViewById(R.id.btn_more).setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the user to confirm paying the information fee. Confirming calls getLinkManInfo
	 * (service 212), whose reply reloads the listing; cancelling only dismisses the dialog.
	 */
	private void showDialog(String infoFeeDesc) {
	    niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_goods_paid_info) + infoFeeDesc + "元信息费，是否继续查看？",
	            new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    getLinkManInfo();
	                }
	            },
	            getResources().getString(R.string.msg_btn_ok), new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    niuDialog.dismiss();
	                }
	            }, getResources().getString(R.string.msg_btn_cancel), false);
	}

	private void showDescDialog() {
        niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_not_company_admin),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        niuDialog.dismiss();
                    }
                },
                getResources().getString(R.string.msg_btn_ok), null, null, true);
    }

	/**
	 * Routes clicks by view id. The ids set up in pullDataToView and buttonStatus land here, and
	 * the quote screens return as REQUEST_QUOTE.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_more:
			showGridViewMoreMenu();
			break;
		case R.id.show_cargo_detail:
			Intent intent = new Intent(this,GoodsAccountActivity.class);
			// Passes the listing's top-level cargo list, built by BuilderGoodsAccountData with
			// mode 1.
			intent.putExtra("GoodsAccounts", DisplayUtils.BuilderGoodsAccountData(_goodsInfo.getArrCargoInfo(),1));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
		case R.id.btnGetFeeInfoTop:
		case R.id.btnGetFeeInfoBottom:
			// The fee is formatted with two decimals and shown inside the confirmation dialog
			// text.
			String infoFeeDesc = DisplayUtils.getDecimalFormatStr(_goodsInfo.getInfoFee(),2);
			showDialog(infoFeeDesc);
			break;

		case R.id.TrustorCompany:
			UserInfo trustorInfo = _goodsInfo.getTrustorInfo();
			int type ;
			// Natural-person trustors open InfoDetailActivity with type 0, and all others with
			// type 1. getBidType must not be null, because toString is called on it below.
			if (trustorInfo!=null && trustorInfo.getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)) {
				 type = 0;
			}else{
				  type = 1;
			}
			Intent intent2 = new Intent(this, InfoDetailActivity.class);
			intent2.putExtra("userID", trustorInfo.getUserID());
			intent2.putExtra("type", type);
			intent2.putExtra("bitType", _goodsInfo.getBidType().toString());
			intent2.putExtra("isShowMobile", true);
			startActivity(intent2);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.Quote_item:
			// The title shows the quotation count, or nothing when the count is null. The list
			// screen reports back as REQUEST_QUOTE, so an OK result reloads this screen.
			final String quotationCount ="" + (_goodsInfo.getQuotationCount() == null ? "" : _goodsInfo.getQuotationCount());
			intent = new Intent(this, GoodsQuoteListActivity.class);
			intent.putExtra("title", "货源报价（" + quotationCount + "）");
			intent.putExtra("goodsInfo",_goodsInfo);
			startActivityForResult(intent, REQUEST_QUOTE);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.btnQuotation:
			// Opened for a result as REQUEST_QUOTE, so a saved quote marks the listing changed and
			// reloads it.
			intent = new Intent(this, GoodsQuoteAddActivity.class);
			intent.putExtra("goodsInfo", _goodsInfo);
			startActivityForResult(intent, REQUEST_QUOTE);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends service 212 for the current listing. Its reply only reloads the detail through
	 * doServiceData.
	 */
	private void getLinkManInfo() {
		NiuDataParser niuDataParser = new NiuDataParser(212);
		niuDataParser.setData("goodsID", _goodsInfo.getGoodsID());
		NiuAsyncHttp niuAsyncHttp = new
		NiuAsyncHttp(212, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	/**
	 * Runs each time the stopped activity returns to the foreground. It always reloads and sets
	 * isUpdate, so going back afterwards returns RESULT_OK, and it clears isQuote so the quote
	 * screen is not opened again.
	 */
	@Override
	protected void onRestart() {
	   super.onRestart();
	   isQuote = false;
	   isUpdate = true;
	   doServiceData();

	  }

	/**
	 * Cancels the countdown and drops queued ticks, so no handler message reaches the views after
	 * the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Builds a service 201 request from the current listing, with goodsID null and all cargo IDs
	 * cleared so the request carries none of the old listing's IDs. The reply closes this screen
	 * with RESULT_OK.
	 */
	private void againAddGoods() {
        if (niuDialog != null)
            niuDialog.dismiss();
		NiuDataParser niuDataParser = new NiuDataParser(201);
		niuDataParser.initData(_goodsInfo);
		niuDataParser.setData("goodsID", null);

		ArrayList<CargoInfo> arrCargoInfo = _goodsInfo.getArrCargoInfo();
		ArrayList<CompanyInfo> arrAppointCompanyInfo = _goodsInfo.getArrCompanyInfo();
		// Clears the IDs on the cargo objects of the static listing itself, so _goodsInfo changes
		// as well.
		for (int i = 0; i < arrCargoInfo.size(); i++) {
			arrCargoInfo.get(i).setCargoID(null);
		}
		niuDataParser.setData("arrCargoInfo", arrCargoInfo);

		CargoInfo countCargoInfo = _goodsInfo.getCountCargoInfo();
		if (countCargoInfo!=null) {
			countCargoInfo.setCargoID(null);
		}

		// 发票要求
		niuDataParser.setData("invoiceRequest", _goodsInfo.getInvoiceRequest());

		// Joins the car lengths with commas: entries 6 and 9 give "6,9". An empty or null list
		// leaves the text empty, and then null is sent.
		String carLengthIds = "";
		ArrayList<CarLengthInfo> arrCarLengthInfos = _goodsInfo.getArrCarLengthInfo();
		if (arrCarLengthInfos!=null&&arrCarLengthInfos.size()>0) {
			for (int i = 0; i < arrCarLengthInfos.size(); i++) {
				carLengthIds += (i == 0 ? "" : ",") + "" + arrCarLengthInfos.get(i).getCarLength();
			}
		}

		String carTypeIds = "";
		ArrayList<CarTypeInfo> arrCarTypeInfos = _goodsInfo.getArrCarTypeInfo();
		if (arrCarTypeInfos!=null&&arrCarTypeInfos.size()>0) {
			for (int i = 0; i < arrCarTypeInfos.size(); i++) {
				carTypeIds += (i == 0 ? "" : ",") + "" + arrCarTypeInfos.get(i).getCarType();
			}
		}

		// Appointed companies are sent only for non-public listings, as comma-joined company IDs,
		// or null when there are none.
		if (!_goodsInfo.getPublicGoods()) {
			StringBuffer sb = new StringBuffer();
			if (arrAppointCompanyInfo!=null&&arrAppointCompanyInfo.size()>0) {
				String appointToCompanyID = "";
				for (int i = 0; i < arrAppointCompanyInfo.size(); i++) {
					appointToCompanyID += (i == 0 ? "" : ",") + arrAppointCompanyInfo.get(i).getCompanyID();
				}
				sb.append(appointToCompanyID);
			}
			niuDataParser.setData("appointToCompanies",TextUtils.isEmpty(sb.toString())  ?  null : sb.toString());
		}
		niuDataParser.setData("needCarLengths", TextUtils.isEmpty(carLengthIds) ? null : carLengthIds);
		niuDataParser.setData("needCarTypes", TextUtils.isEmpty(carTypeIds) ? null : carTypeIds);

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(201, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	/**
	 * whichButton is the drawable id of the chosen MenuConfig entry from buttonStatus. Cancel,
	 * failing, republish and finish first ask for confirmation; modify, refresh and share act at
	 * once.
	 */
	@Override
	public void onActionSheetItemSelected(Activity activity, int whichButton) {
		switch (whichButton) {
		// Confirming sends service 209; its reply marks the listing changed, reloads it and shows
		// the voided alert.
		case R.drawable.cancel_icon:
		    niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_goods_invalid),
		            new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    updateGoodsStatus(209);
		                }
		            },
		            getResources().getString(R.string.msg_btn_ok), new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    niuDialog.dismiss();
		                }
		            }, getResources().getString(R.string.msg_btn_no), false);
			break;

		// Confirming sends service 214 for a failed bid, handled like 209 in setResultJsonData.
		case R.drawable.lost_target_icon:
            niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_goods_failing),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateGoodsStatus(214);
                        }
                    },
                    getResources().getString(R.string.msg_btn_ok), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            niuDialog.dismiss();
                        }
                    }, getResources().getString(R.string.msg_btn_no), false);
			break;

		// Editing is opened as REQUEST_UPDATE, so an OK result reloads this screen.
		case R.drawable.modify_goods_icon:
			Intent intent = new Intent(this, GoodsAddActivity.class);
			intent.putExtra("goodsInfo", _goodsInfo);
			startActivityForResult(intent, REQUEST_UPDATE);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;

		// Confirming republishes through againAddGoods, which sends service 201.
		case R.drawable.modify_icon:
		    niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_goods_again_add),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            againAddGoods();
                        }
                    },
                    getResources().getString(R.string.msg_btn_ok), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            niuDialog.dismiss();
                        }
                    }, getResources().getString(R.string.msg_btn_no), false);
			break;

		// Confirming sends service 202 to end quoting, handled like 209 in setResultJsonData.
		case R.drawable.not_quotation_icon:
		    niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_goods_finish),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateGoodsStatus(202);
                        }
                    },
                    getResources().getString(R.string.msg_btn_ok), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            niuDialog.dismiss();
                        }
                    }, getResources().getString(R.string.msg_btn_no), false);

			break;

		case R.drawable.refresh_icon:      // 刷新信息

		    // Whole minutes since the listing's update time. More than 30 sends service 210;
		    // otherwise a toast gives the remaining wait, so 12 minutes elapsed asks the user to
		    // wait 18 more.
		    long min = DateUtils.dateDiff(_goodsInfo.getUpdateTime()) / (1000 * 60);
		    if (min > 30) {
		    
		        NiuDataParser niuDataParser = new NiuDataParser(210);
		        niuDataParser.setData("goodsID", _goodsInfo.getGoodsID());
		        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(210, this);
		        niuAsyncHttp.doCommunicate(niuDataParser.getData());
		    } else {
		        Toast.makeText(this, "刷新太频繁,请" + (30 - min) + "分钟后再尝试！", Toast.LENGTH_LONG).show();
		    }
		    break;

		case R.drawable.send_friend_icon:
			// Passes the share data kept by pullDataToView: trustor portrait, start and end
			// addresses, and the goods ID.
			Intent mintent = new Intent(GoodsDetailActivity.this,PickContactsActivity.class);
			mintent.putExtra("is_share", true);
			mintent.putExtra("type", 1);
			mintent.putExtra("portraitUrl", imgUrl);
			mintent.putExtra("end", toCity);
			mintent.putExtra("start", fromCity);
			mintent.putExtra("id", _goodsInfo.getGoodsID());
			startActivity(mintent);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		}

	}

	/**
	 * Dismisses any open dialog and sends the status service whose number is given (209, 214 or
	 * 202). The reply is handled by the matching case in setResultJsonData.
	 */
	private void updateGoodsStatus(int strMethod) {
        if (niuDialog != null)
            niuDialog.dismiss();
		NiuDataParser niuDataParser = new NiuDataParser(strMethod);
		niuDataParser.setData("goodsID", _goodsInfo.getGoodsID());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(strMethod, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	/**
	 * Rebuilds the aggregate layout with one inflated row per goods group. Each row shows the
	 * group's addresses, its contacts (following isShowLinkmanInfos) and its own cargo texts.
	 */
	private void addView(final ArrayList<GoodsGroupInfo> arrGoodsGroupInfo) {
		aggregateGoods.removeAllViews();
		for (int i = 0; i < arrGoodsGroupInfo.size(); i++) {
			// 当前分组下标，供点击事件使用
			final int index = i;
			// Inflated without a parent; aggregateGoods supplies the layout params when the row is
			// added at the end of the iteration.
			LinearLayout linearlayout = (LinearLayout) mLayountInflater.inflate(R.layout.goods_group_item, null);
			String fromCity = arrGoodsGroupInfo.get(i).getConsignorInfo().getAddressInfo().getFullAddress();
			String toCity = arrGoodsGroupInfo.get(i).getConsigneeInfo().getAddressInfo().getFullAddress();

			final LinearLayout CargoNameLL = (LinearLayout) linearlayout.findViewById(R.id.CargoNameLL);

		    ((TextView) linearlayout.findViewById(R.id.ConsignorAddress)).setText(fromCity);
		    ((TextView) linearlayout.findViewById(R.id.ConsigneeAddress)).setText(toCity);

		    // Uses the same reveal rule and texts as the single-goods contacts in pullDataToView.
		    if (isShowLinkmanInfos) {
		        if (TextUtils.isEmpty(arrGoodsGroupInfo.get(i).getConsignorInfo().getName())) {
		        	((NiuItem) linearlayout.findViewById(R.id.Consignor_info)).setOperationIcon(-1);
		        	((NiuItem) linearlayout.findViewById(R.id.Consignor_info)).setExtContent("未填写");
		        } else {
		        	((NiuItem) linearlayout.findViewById(R.id.Consignor_info)).setOperationIcon(R.drawable.phone_blue);
		        	((NiuItem) linearlayout.findViewById(R.id.Consignor_info)).setExtContent(arrGoodsGroupInfo.get(i).getConsignorInfo().getName());
		        }
		    } else {
		    	((NiuItem) linearlayout.findViewById(R.id.Consignor_info)).setExtContent("联系人委托后公开");
		    	((NiuItem) linearlayout.findViewById(R.id.Consignor_info)).setOperationIcon(-1);
		    }

		    if (isShowLinkmanInfos) {
		        if (TextUtils.isEmpty(arrGoodsGroupInfo.get(i).getConsigneeInfo().getName())) {
		            ((NiuItem) linearlayout.findViewById(R.id.consignee_info)).setOperationIcon(-1);
		            ((NiuItem) linearlayout.findViewById(R.id.consignee_info)).setExtContent("未填写");
		        } else {
		            ((NiuItem) linearlayout.findViewById(R.id.consignee_info)).setOperationIcon(R.drawable.phone_blue);
		            ((NiuItem) linearlayout.findViewById(R.id.consignee_info)).setExtContent(arrGoodsGroupInfo.get(i).getConsigneeInfo().getName());
		        }
		    } else {
		    	((NiuItem) linearlayout.findViewById(R.id.consignee_info)).setExtContent("联系人委托后公开");
		    	((NiuItem) linearlayout.findViewById(R.id.consignee_info)).setOperationIcon(-1);
		    }
			((NiuItem) linearlayout.findViewById(R.id.Consignor_info))._operationIcon.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// index is fixed per iteration, so each listener reads its own group's mobile
					// at tap time.
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+arrGoodsGroupInfo.get(index).getConsignorInfo().getMobile()));
			        startActivity(intent);
				}
			});

			((NiuItem) linearlayout.findViewById(R.id.consignee_info))._operationIcon.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+arrGoodsGroupInfo.get(index).getConsigneeInfo().getMobile()));
			        startActivity(intent);
				}
			    });

			String cargoName = null;
			String cargoAmount = null;
			String cargoCommissionedAmount = null;
			if (arrGoodsGroupInfo.get(i).getArrCargoInfo() != null && arrGoodsGroupInfo.get(i).getArrCargoInfo().size() > 0) {
				cargoName = DisplayUtils.getAmountDesc(arrGoodsGroupInfo.get(i).getArrCargoInfo(), -1, 1, false);
				cargoAmount = DisplayUtils.getAmountDesc(arrGoodsGroupInfo.get(i).getArrCargoInfo(), 1, 2, false);
				cargoCommissionedAmount = DisplayUtils.getAmountDesc(arrGoodsGroupInfo.get(i).getArrCargoInfo(), 2, 2, false);
			}
			// The listener set just below replaces the one set here, so a tap on this row's detail
			// shows the group's own cargo rather than the whole listing's.
			if (arrGoodsGroupInfo.get(i).getArrCargoInfo() != null) {
				if (arrGoodsGroupInfo.get(i).getArrCargoInfo().size() > 1) {
			        ((NiuItem) linearlayout.findViewById(R.id.show_cargo_detail))
							.setExtContent(arrGoodsGroupInfo.get(i).getArrCargoInfo().size() + "");
					((NiuItem) linearlayout.findViewById(R.id.show_cargo_detail)).setOnClickListener(this);
				} else {
					((NiuItem) linearlayout.findViewById(R.id.show_cargo_detail)).setVisibility(View.GONE);
					((NiuItem) linearlayout.findViewById(R.id.show_cargo_detail)).setClickable(false);
				}
			}
			((NiuItem) linearlayout.findViewById(R.id.show_cargo_detail)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoodsDetailActivity.this, GoodsAccountActivity.class);
					intent.putExtra("GoodsAccounts", DisplayUtils.BuilderGoodsAccountData(arrGoodsGroupInfo.get(index).getArrCargoInfo(), 1));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

				}
			});
			TextView goodsName = (TextView) linearlayout.findViewById(R.id.CargoName);
			goodsName.setText(TextUtils.isEmpty(cargoName) ? "" : cargoName);

			final NiuItem cargoAmountNiu = (NiuItem) linearlayout.findViewById(R.id.CargoAmount);

			final NiuItem cargoCommissioned = (NiuItem) linearlayout.findViewById(R.id.CargoCommissioned);

			// Same sizing rule as the single-goods cargo block, applied to this row's own views on
			// each pre-draw.
			ViewTreeObserver v = CargoNameLL.getViewTreeObserver();
			v.addOnPreDrawListener(new OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {

					int height = CargoNameLL.getMeasuredHeight();

					System.out.println("??????????????" + height
							+ " "
							+ DisplayUtil.dip2px(GoodsDetailActivity.this,
									100));
					if (height > DisplayUtil.dip2px(
							GoodsDetailActivity.this, 100)) {
						ViewGroup.LayoutParams lp1 = ((RelativeLayout) cargoCommissioned.containerRL).getLayoutParams();
						lp1.height = height / 2;
						((RelativeLayout) cargoCommissioned.containerRL).requestLayout();

						ViewGroup.LayoutParams lp2 = ((RelativeLayout) cargoAmountNiu.containerRL).getLayoutParams();
						lp2.height = height / 2;
						((RelativeLayout) cargoAmountNiu.containerRL).requestLayout();
					} else {
						ViewGroup.LayoutParams lp2 = CargoNameLL.getLayoutParams();
						lp2.height = DisplayUtil.dip2px(GoodsDetailActivity.this,
								100);
						CargoNameLL.requestLayout();
					}

					return true;
				}
			});

			// Same two-line rule for long amounts as in pullDataToView.
			if (!TextUtils.isEmpty(cargoAmount) && cargoAmount.length() > 20) {
				((TextView) cargoAmountNiu._extContent).setSingleLine(false);
				int nullPoint = 10;
				cargoAmountNiu.setExtContent(cargoAmount.substring(0, nullPoint)
						+ "\n"
						+ cargoAmount.substring(11, cargoAmount.length()));
			} else {
				cargoAmountNiu
						.setExtContent(TextUtils.isEmpty(cargoAmount) ? ""
								: cargoAmount);
			}

			if (!TextUtils.isEmpty(cargoCommissionedAmount)
					&& cargoCommissionedAmount.length() > 20) {
				((TextView) cargoCommissioned._extContent).setSingleLine(false);
				int nullPoint = 10;
				cargoCommissioned
						.setExtContent(cargoCommissionedAmount.substring(0,
								nullPoint)
								+ "\n"
								+ cargoCommissionedAmount.substring(11,
										cargoCommissionedAmount.length()));
			} else {
				cargoCommissioned
						.setExtContent(TextUtils.isEmpty(cargoCommissionedAmount) ? ""
								: cargoCommissionedAmount);
			}
			// Rows are added in group order, so the on-screen order matches arrGoodsGroupInfo.
			aggregateGoods.addView(linearlayout);
		}
	}
}
