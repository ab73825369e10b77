/*
 * Shows one order's details and lets its parties act on it. getOrderDetailInfo requests the order
 * (service 504), setResultJsonData handles each reply by its service number, and pullDataToView
 * fills the screen and calls buttonStatus to build the action menu; follow-up requests then fetch
 * the rating list, collection person, platform settings and contract. Buttons and menu entries
 * open child screens or send status and urge requests, and a RESULT_OK from any child screen
 * except the collection-person and rating screens reloads the whole order. The state these methods
 * share is _orderInfo, the role flags isCarrier and isHuoZhu set in pullDataToView, the rating
 * list with its paging fields, and isUpdate, which decides whether the caller gets RESULT_OK on
 * leaving.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.CompanySettingInfo;
import com.pelvomex.xiaoniuandroid.model.DeliveryModeInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchPlanInfo;
import com.pelvomex.xiaoniuandroid.model.DriverChargeCollectionInfo;
import com.pelvomex.xiaoniuandroid.model.ExcuResultInfo;
import com.pelvomex.xiaoniuandroid.model.ExpansionFieldColumn;
import com.pelvomex.xiaoniuandroid.model.FreightInfo;
import com.pelvomex.xiaoniuandroid.model.OrderChargeCollectionInfo;
import com.pelvomex.xiaoniuandroid.model.OrderInfo;
import com.pelvomex.xiaoniuandroid.model.PodType;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuMoreMenu;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One instance is both the click listener for the rows and buttons wired in pullDataToView and the
 * ActionSheet callback for the more-menu entries built by buttonStatus, telling them apart by view
 * ID or drawable ID.
 */
public class OrderDetailActivity extends NiuBaseActivity implements View.OnClickListener, ActionSheet.OnActionSheetItemSelected {

    /**
     * Request codes for startActivityForResult. onActivityResult treats only ACTIVITY_RESULT_CODE
     * and REQUEST_EVALUATE_COMPLAINT specially; every other code with RESULT_OK, including the
     * literal 1 used for dispatch screens, falls into the reload branch.
     */
    private static final int REQUEST_DEALLOG                = 15;
    private static final int REQUEST_EVALUATE_COMPLAINT     = 14;
    private static final int REQUEST_FREIGHT                = 10;
    private static final int REQUEST_SETTLE                 = 13;
    private static final int REQUEST_UPDATE_ORDER_STATUS    = 12;
    private static final int REQUEST_USER_ACTION            = 11;
    /**
     * Static, so one dialog slot is shared by every instance of this screen; it holds the cancel
     * confirmation and the status-update notice, and updateOrderStatus dismisses whatever it holds
     * before sending its request.
     */
    private static NiuDialog niuDialog                      = null;
    private LinearLayout     CargoDtlInfo;
    private LinearLayout     CargoNameLL;
    private LinearLayout     ConsigneeLayout1;
    private LinearLayout     ConsigneeLayout2;
    private LinearLayout     ConsignorLayout1;
    private LinearLayout     ConsignorLayout2;
    private NiuAdapter       _niuAdapter;
    private Button           btn_apply_closing;
    private Button           button_agree_closing;
    private Button           button_not_agree_closing;
    private LinearLayout     carrier_menu_layout;
    private NiuItem          charge_collection_person;
    private LinearLayout     consignor_menu_layout;
    /**
     * One-shot flags for the pre-draw listeners in pullDataToView: once a left-hand layout has
     * copied its partner's measured height, its flag stays true for the life of the activity, so
     * later reloads do not resize it again.
     */
    private boolean          hasMeasured;
    private boolean          hasMeasured2;
    private boolean          hasMeasured3;
    /**
     * Set when a child screen returns RESULT_OK through the generic branch; after that, a reload
     * neither sets onlyOnceQuest nor shows the urge-carrier prompt.
     */
    private boolean          isModifySettle;
    /**
     * When true, leaving by the back key or the back button returns RESULT_OK with the launching
     * intent. Set when a notice is cleared and after a status update; the 506 response first
     * resets it to false.
     */
    private boolean          isUpdate;
    private ProgressBar      mFooterProgressBar;
    private TextView         mFooterText;
    private View             mFooterView;
    MiniListView             mlvQuote;
    /**
     * Guards the footer's load-more click; set back to false when the rating list is refetched
     * from page 0.
     */
    private boolean          noMoreData;
    protected ImageLoader    _imageLoader                   = ImageLoader.getInstance();
    private NiuDataParser    _niuDataParser                 = null;
    /**
     * Current order, replaced on every response that reaches the generic branch of
     * setResultJsonData with non-null content; the click and menu handlers read it directly, so
     * they rely on an earlier successful load.
     */
    OrderInfo                _orderInfo                     = null;
    private NiuMoreMenu      niuMenu                        = null;
    private boolean          isEdit                         = true;
    private boolean          isShowMenu                     = false;
    private boolean          isShowBtn                      = false;
    private boolean          isApplySettle                  = false;
    /**
     * Rating list behind the 906 adapter; every element is cast to RatingInfo, both when pages are
     * merged and when checking whether the current company has already rated.
     */
    ArrayList<Object>        _listData                      = new ArrayList<Object>();
    ArrayList<Object>        _listRejectSettleInfoData      = new ArrayList<Object>();
    private boolean          isCarrier                      = false;
    private boolean          isHuoZhu                       = false;
    /**
     * Set on a first order load (service 504 while isModifySettle is false) and passed to
     * pullDataToView, which then requests the rating list.
     */
    private boolean          onlyOnceQuest                  = false;
    /**
     * Request code for the collection-person screen; a RESULT_OK return only re-queries the
     * collection person through service 7100 instead of reloading the order.
     */
    private final int        ACTIVITY_RESULT_CODE           = 2;
    /**
     * Set just before the reload that follows a status update; the generic branch then opens the
     * rating screen if the reloaded status is one of the five codes it checks.
     */
    private boolean          changeOrderState               = false;
    /**
     * Set by the footer click, so a later empty page can switch the footer to its end state.
     */
    private boolean          clickFooter                    = false;
    /**
     * Query fields for the rating list request (service 906). recordID is overwritten with the
     * order ID on each request; pageIndex grows by one per footer click and returns to 0 after the
     * rating screen returns RESULT_OK, with pageSize fixed at 5.
     */
    private String ratingTargetID                           = null;
    private int    ratingType                               = 0;
    private int    busiType                                 = 1;
    private String recordID                                 = null;
    private String beforeTime                               = null;
    private String afterTime                                = null;
    private int    pageIndex                                = 0;
    private int    pageSize                                 = 5;
    /**
     * Filled by pullDataToView from the consignor and consignee full addresses and the trustor
     * portrait URL, then passed to the share screen from the more menu.
     */
    private String fromCity                                 = null;
    private String toCity                                   = null;
    private String imgUrl                                   = null;
    /**
     * Child count of the expansion-field layout as inflated from XML, recorded on the first load;
     * -1 means it has not been recorded yet.
     */
    private int    expansionFieldBaseCount                  = -1;

    /**
     * Hides the collection-person row until the service 215 reply decides whether to show it, then
     * starts the order load; the content container stays hidden until a reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail2);

        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText(getTitle());
        charge_collection_person = (NiuItem) findViewById(R.id.charge_collection_person);
        charge_collection_person.setOnClickListener(OrderDetailActivity.this);
        charge_collection_person.setVisibility(View.GONE);
        getOrderDetailInfo();

    }

    /**
     * Only RESULT_OK returns act. The collection-person screen refreshes just that row, the rating
     * screen refetches the rating list from page 0, and any other request code marks
     * isModifySettle and reloads the whole order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTIVITY_RESULT_CODE) {
                orderChargeCollectionDtlQry();
            } else if (requestCode == REQUEST_EVALUATE_COMPLAINT) {
                // noMoreData and pageIndex are reset before the fetch so the list restarts at the
                // first page; the merge step in setResultJsonData then removes stored entries
                // whose rating IDs come back again.
                noMoreData = false;
                pageIndex = 0;
                getEvaluateComplaintList();
            } else {
                isModifySettle = true;
                getOrderDetailInfo();
            }
        }

    }

    /**
     * Reports RESULT_OK to the caller only when isUpdate was set, so the caller can tell whether
     * this order changed or a notice was cleared while it was open.
     */
    @Override
    public void onBackPressed() {
        if (isUpdate) {
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    /**
     * Opens the action screen for the rating at mPosition in _listData; ratingID is not read. A
     * RESULT_OK return refetches the rating list through REQUEST_EVALUATE_COMPLAINT.
     */
    public void showRatingActions(int mPosition, String ratingID) {
        RatingInfo ratingInfo = (RatingInfo) _listData.get(mPosition);
        Intent intent = new Intent(this, UserActionSelectorActivity.class);
        intent.putExtra("RatingInfo", ratingInfo);
        startActivityForResult(intent, REQUEST_EVALUATE_COMPLAINT);
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
    }

    /**
     * Handles a reply keyed by the service number used in the request methods below. A body code
     * of zero or more counts as success and runs that service's branch; every service other than
     * 906, 912, 7100, 7090 and 215 then also reaches the order-parsing block at the end. A
     * negative code shows the container and passes the body to ViewUtils.alertMessage.
     */
    public void setResultJsonData(JsonObject resultData, int nService) {
        if (resultData == null) {
            return;
        }
        // The body must be a JSON object with an integer code; the cast and getAsInt depend on
        // that shape.
        JsonObject jsonBody = (JsonObject) resultData.get("body");
        if (jsonBody.get("code").getAsInt() >= 0) {
            // The container is made visible on any reply, since getOrderDetailInfo and
            // updateOrderStatus hide it while a request is pending.
            View container = findViewById(R.id.container);
            container.setVisibility(View.VISIBLE);
            // Rating list page: the content's arrRatingInfo array is decoded into RatingInfo
            // objects and merged into _listData.
            if (nService == 906) {
                JsonObject object = (JsonObject) resultData.get("header");
                if (!(jsonBody.get("content") instanceof JsonNull)) {
                    JsonObject jsonContent = null;
                    if ((jsonBody.get("content") instanceof JsonNull)) {
                        jsonContent = null;
                    } else {
                        jsonContent = (JsonObject) jsonBody.get("content");
                    }
                    if (jsonContent != null) {
                        JsonArray jsonArray = (JsonArray) jsonContent.get("arrRatingInfo");
                        ArrayList<?> resultListData = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<RatingInfo>>() {
                        }.getType());
                        // clickFooter is only set by the footer's listener, so the footer and
                        // mFooterText exist by now; an empty page after a click switches the
                        // footer to state 2 and hides its spinner.
                        if (clickFooter && resultListData.size() == 0) {
                            Log.e("displayFooterText", clickFooter + "  " + resultListData.size());
                            ViewUtils.displayFooterText(2, mFooterText);
                            mFooterProgressBar.setVisibility(View.GONE);
                        }
                        // An empty first page leaves the list view unbuilt and hidden.
                        if (resultListData.size() > 0) {
                            // Stored entries whose rating ID equals an incoming one, ignoring
                            // case, are removed as the inner scan reaches them, before the page is
                            // appended.
                            for (int i = 0; i < resultListData.size(); i++) {
                                for (int j = 0; j < _listData.size(); j++) {
                                    String strResultID = ((RatingInfo) resultListData.get(i)).getRatingID();
                                    String strListDataID = ((RatingInfo) _listData.get(j)).getRatingID();
                                    if (strResultID.equalsIgnoreCase(strListDataID)) {
                                        _listData.remove(j);
                                    }
                                }

                            }
                            // The new page goes to the end of the list, after the removals above.
                            _listData.addAll(resultListData);
                            // The list view and its footer are created on the first non-empty page
                            // only; later pages reuse them.
                            if(mlvQuote == null){
                                mlvQuote = (MiniListView) findViewById(R.id.com_biz_list);
                                mlvQuote.setVisibility(View.VISIBLE);
                                mFooterView = LayoutInflater.from(this).inflate(R.layout.layout_list_view_footer, null);
                                mlvQuote.addFooterView(mFooterView);
                                mFooterText = (TextView) mFooterView.findViewById(R.id.tv_footer);
                                mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pb_footer);
                            }
                            // Footer state follows the page's size: fewer than two results gives
                            // state 2, two or more gives state 5, with the spinner hidden either
                            // way. With pageSize 5, a page of 4 results still shows state 5.
                            if (resultListData.size() < 2) {
                                Log.e("<2", clickFooter + "  " + resultListData.size());
                                ViewUtils.displayFooterText(2, mFooterText);
                                mFooterProgressBar.setVisibility(View.GONE);
                            } else {
                                Log.e(">=2", clickFooter + "  " + resultListData.size());
                                ViewUtils.displayFooterText(5, mFooterText);
                                mFooterProgressBar.setVisibility(View.GONE);
                            }
                            // A new adapter is built over the whole merged list on every page, and
                            // the footer listener is attached again.
                            _niuAdapter = new NiuAdapter(906, _listData, this);
                            mlvQuote.setAdapter(_niuAdapter);
                            mFooterView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each footer click asks for the next page: pageIndex 0
                                    // becomes 1, the footer shows state 1 with its spinner, and
                                    // the reply merges that page into _listData.
                                    if (!noMoreData) {
                                        clickFooter = true;
                                        pageIndex = pageIndex + 1;
                                        ViewUtils.displayFooterText(1, mFooterText);
                                        mFooterProgressBar.setVisibility(View.VISIBLE);
                                        getEvaluateComplaintList();
                                    }

                                }
                            });
                        }

                    }
                }

            } else if (nService == 912) {

            } else if (nService == 7100) {
                // Collection-person details. Account type 4500010 shows the collection user's
                // name, any other non-empty type shows the company name; an empty name leaves the
                // row text as it was.
                if (!(jsonBody.get("content") instanceof JsonNull)) {
                    JsonObject jsonContent = null;
                    if ((jsonBody.get("content") instanceof JsonNull)) {
                        jsonContent = null;
                    } else {
                        jsonContent = (JsonObject) jsonBody.get("content");
                    }
                    if (jsonContent != null) {
                        JsonObject jsonObject = (JsonObject) jsonContent.get("orderChargeCollectionInfo");

                        OrderChargeCollectionInfo orderChargeCollectionInfo = Utils.getObjectFromJson(jsonObject, OrderChargeCollectionInfo.class);
                        if (orderChargeCollectionInfo != null && !TextUtils.isEmpty(orderChargeCollectionInfo.getCollectionAccountType())) {
                            if (orderChargeCollectionInfo.getCollectionAccountType().equals("4500010")) {
                                if (!TextUtils.isEmpty(orderChargeCollectionInfo.getCollectionUserName())) {
                                    charge_collection_person.setExtContent(orderChargeCollectionInfo.getCollectionUserName());
                                }

                            } else {
                                if (!TextUtils.isEmpty(orderChargeCollectionInfo.getCollectionCompanyName())) {
                                    charge_collection_person.setExtContent(orderChargeCollectionInfo.getCollectionCompanyName());
                                }
                            }
                        }
                    }
                }
            } else if (nService == 7090) {

                // Contract lookup. A JSON-null content, or an ecContractUrl that is JSON null or
                // empty, shows a no-contract toast; otherwise NewsActivity opens the URL under the
                // title passed as name.
                if (!(jsonBody.get("content") instanceof JsonNull)) {
                    JsonObject jsonContent = null;
                    if ((jsonBody.get("content") instanceof JsonNull)) {
                        jsonContent = null;
                    } else {
                        jsonContent = (JsonObject) jsonBody.get("content");
                    }
                    if ((jsonContent.get("ecContractUrl") instanceof JsonNull) || TextUtils.isEmpty(jsonContent.get("ecContractUrl").getAsString())) {
                        ToastUtils.showToast("暂无合同");
                    } else {
                        Intent intent = new Intent(this, NewsActivity.class);
                        intent.putExtra("url", jsonContent.get("ecContractUrl").getAsString());
                        intent.putExtra("name", "合同详情");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }

                } else {
                    ToastUtils.showToast("暂无合同");
                }
            } else if (nService == 215) {
                JsonObject jsonContent = null;
                if ((jsonBody.get("content") instanceof JsonNull)) {
                    jsonContent = null;
                } else {
                    jsonContent = (JsonObject) jsonBody.get("content");
                }
                if (jsonContent != null) {

                    // The collection-person row shows only when all hold: the freight-settle
                    // switch is "1", the order's business audit is null or "0", the current
                    // company is of type 2541030, and the current user is the carrier's user.
                    // Anything else hides it.
                    CompanySettingInfo companySettingInfo = Utils.getObjectFromJson(jsonContent.get("companySettingInfo"), CompanySettingInfo.class);
                    if (companySettingInfo != null
                            && !TextUtils.isEmpty(companySettingInfo.getFreightSettleSwitch()) && "1".equals(companySettingInfo.getFreightSettleSwitch()) && (_orderInfo.getBusinessAudit() == null || _orderInfo.getBusinessAudit().equals("0"))) {
                        if (NiuApplication.getInstance().getCompanyInfo() != null && NiuApplication.getInstance().getCompanyInfo().getCompanyType().equals("2541030") && _orderInfo.getCarrierInfo() != null && !TextUtils.isEmpty(_orderInfo.getCarrierInfo().getUserID())
                                && _orderInfo.getCarrierInfo().getUserID().equals(NiuApplication.getInstance().getCurrentUserID()))
                        {
                            charge_collection_person.setVisibility(View.VISIBLE);
                        } else {
                            charge_collection_person.setVisibility(View.GONE);
                        }
                    } else {
                        charge_collection_person.setVisibility(View.GONE);
                    }

                }
            } else if (nService == 506) {
                // Status update reply. The check reads _orderInfo as it was before the update. If
                // its status is outside the five codes, the order is reloaded with
                // changeOrderState set; otherwise a notice dialog opens whose OK button only sets
                // isUpdate and closes it.
                isUpdate = false;
                if (!(_orderInfo.getOrderStatusInfo().getOrderStatus().equalsIgnoreCase("1121050")
                        || _orderInfo.getOrderStatusInfo().getOrderStatus().equalsIgnoreCase("1121030")
                        || _orderInfo.getOrderStatusInfo().getOrderStatus().equalsIgnoreCase("1121040")
                        || _orderInfo.getOrderStatusInfo().getOrderStatus().equalsIgnoreCase("1121060") || _orderInfo
                        .getOrderStatusInfo().getOrderStatus().equalsIgnoreCase("1121065"))) {
                    isUpdate = true;
                    changeOrderState = true;
                    getOrderDetailInfo();
                } else {
                    niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),
                            getResources().getString(R.string.msg_order_status_update), new View.OnClickListener() {
                                public void onClick(View v) {
                                    isUpdate = true;
                                    niuDialog.dismiss();
                                }
                            }, getResources().getString(R.string.msg_btn_ok), null, null, false);
                }
            } else if (nService == 1219) {
                // Reply to the urge request sent from the confirm button of alertMessage.
                Toast.makeText(this, "已发送催促短信至承运人，请耐心等待！", Toast.LENGTH_LONG).show();
            }
            // Every service not excluded here reaches this block: 504 order loads, and also 506
            // and 1219 replies. A non-null content is parsed as an OrderInfo and replaces
            // _orderInfo before the view is filled again.
            if (nService != 906 && nService != 912 && nService != 7100 && nService != 7090 && nService != 215) {
                if (!(jsonBody.get("content") instanceof JsonNull)) {
                    JsonObject jsonContent = (JsonObject) jsonBody.get("content");
                    _orderInfo = Utils.getObjectFromJson(jsonContent, OrderInfo.class);

                    // changeOrderState gates all five statuses, so the rating screen opens only on
                    // the reload that follows a status change into one of them.
                    if (changeOrderState && (_orderInfo.getOrderStatusInfo().getOrderStatus()
                            .equalsIgnoreCase("1121050")
                            || _orderInfo.getOrderStatusInfo().getOrderStatus().equalsIgnoreCase("1121030")
                            || _orderInfo.getOrderStatusInfo().getOrderStatus().equalsIgnoreCase("1121040")
                            || _orderInfo.getOrderStatusInfo().getOrderStatus().equalsIgnoreCase("1121060") || _orderInfo
                            .getOrderStatusInfo().getOrderStatus().equalsIgnoreCase("1121065"))) {
                        // Opens the rating screen with the other party as target: a carrier rates
                        // the trustor's company and a trustor rates the carrier's company. When
                        // the current company holds both roles, the trustor branch runs last and
                        // its target is the one sent.
                        Intent intent = new Intent(this, UserActionSelectorActivity.class);
                        intent.putExtra("busiType", 1);
                        intent.putExtra("recordID", _orderInfo.getOrderID());
                        if (isCarrier) {
                            intent.putExtra("ratingTargetID", _orderInfo.getTrustorInfo().getCompanyInfo().getCompanyID());
                            Log.e("========", "isCarrier" + _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
                        }
                        if (isHuoZhu) {
                            intent.putExtra("ratingTargetID", _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
                            // isDriver is added only when the carrier company's type is 2541030.
                            if (_orderInfo.getCarrierInfo() != null && _orderInfo.getCarrierInfo().getCompanyInfo() != null && !TextUtils.isEmpty(_orderInfo.getCarrierInfo().getCompanyInfo().getCompanyType()) && _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyType().equals("2541030")) {
                                intent.putExtra("isDriver", true);
                            }
                        }
                        startActivityForResult(intent, REQUEST_EVALUATE_COMPLAINT);
                        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                    }

                    // A 504 load that does not follow a child-screen return sets onlyOnceQuest,
                    // which makes pullDataToView request the rating list.
                    if (nService == 504 && !isModifySettle) {
                        onlyOnceQuest = true;
                    }
                    pullDataToView(onlyOnceQuest);
                    // When collection is enabled in AppConfig, each order load also fires services
                    // 7100 and 215, whose replies fill the collection-person row and decide
                    // whether it shows.
                    if (AppConfig.isHaveCollection) {
                        orderChargeCollectionDtlQry();
                        getPlatformCompanySettingInfo();
                    }

                }
            }

        } else {
            View container = findViewById(R.id.container);
            container.setVisibility(View.VISIBLE);
            ViewUtils.alertMessage(this, jsonBody);
        }

    }

    @SuppressWarnings("unchecked")
    private void getOrderDetailInfo() {
        // Requests the order (service 504) by the orderID extra of the launching intent; the
        // container stays hidden until setResultJsonData shows it. _niuDataParser is a shared
        // field that each request builder overwrites.
        findViewById(R.id.container).setVisibility(View.GONE);
        _niuDataParser = new NiuDataParser(504);
        _niuDataParser.setData("orderID", getIntent().getStringExtra("orderID"));
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(504, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    @SuppressWarnings("unchecked")
    private void getEvaluateComplaintList() {

        // Requests one page of ratings (service 906) for this order, with busiType 1, the order ID
        // as recordID and the paging fields; it needs _orderInfo to be loaded first.
        _niuDataParser = new NiuDataParser(906);
        recordID = _orderInfo.getOrderID();
        _niuDataParser.setData("ratingTargetID", ratingTargetID);
        _niuDataParser.setData("ratingType", ratingType);
        _niuDataParser.setData("busiType", busiType);
        _niuDataParser.setData("recordID", recordID);
        _niuDataParser.setData("beforeTime", beforeTime);
        _niuDataParser.setData("afterTime", afterTime);
        _niuDataParser.setData("pageIndex", pageIndex);
        _niuDataParser.setData("pageSize", pageSize);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(906, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * Fills every section of the screen from _orderInfo and wires its listeners, then builds the
     * menu through buttonStatus and may open an urge or dispatch prompt. It runs again on each
     * reload, so the section that adds views removes earlier ones first. The parameter shadows the
     * field of the same name; when true, the rating list is requested at the end.
     */
    private void pullDataToView(boolean onlyOnceQuest) {
        View container = findViewById(R.id.container);
        container.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        if (_orderInfo != null) {
            carrier_menu_layout = (LinearLayout) findViewById(R.id.carrier_menu_layout);
            consignor_menu_layout = (LinearLayout) findViewById(R.id.consignor_menu_layout);
            btn_apply_closing = (Button) findViewById(R.id.btn_apply_closing);
            button_agree_closing = (Button) findViewById(R.id.btn_agree_closing);
            button_not_agree_closing = (Button) findViewById(R.id.btn_not_agree_closing);

            // Role flags compare the current company ID with the carrier's and the trustor's,
            // ignoring case; both can be true when one company holds both roles. The menu, the
            // prompts and the rating target all depend on them.
            isCarrier = NiuApplication.getInstance().getCompanyInfo().getCompanyID()
                    .equalsIgnoreCase(_orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
            isHuoZhu = NiuApplication.getInstance().getCompanyInfo().getCompanyID()
                    .equalsIgnoreCase(_orderInfo.getTrustorInfo().getCompanyInfo().getCompanyID());
            Log.e("isCarrier", NiuApplication.getInstance().getCompanyInfo().getCompanyID() + "===" + _orderInfo
                    .getCarrierInfo().getCompanyInfo().getCompanyID());
            Log.e("isHuoZhu", NiuApplication.getInstance().getCompanyInfo().getCompanyID() + "===" + _orderInfo
                    .getTrustorInfo().getCompanyInfo().getCompanyID());
            // Outside branch version 4, a pending notice for this order is cleared and isUpdate
            // set, so the caller receives RESULT_OK on return.
            if (NiuApplication.getInstance().getBranchVersion() != 4) {
                int notice = NiuApplication.getInstance().getmNotice().getOrderNotice(_orderInfo.getOrderID());
                if (notice > 0) {
                    Utils.updateNotice(_orderInfo.getOrderID());
                    isUpdate = true;
                }
            }

            // 获取合同
            if (isCarrier || isHuoZhu) {
                // The contract row is offered only to the two parties of the order; its click
                // requests service 7090.
                findViewById(R.id.contract_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.contract_detail).setOnClickListener(this);
            } else {
                findViewById(R.id.contract_detail).setVisibility(View.GONE);
            }

            // The invoice code read here drives the invoice row further down; getPriceDesc reads
            // the same code.
            ArrayList<CargoInfo> arrCargoInfo = _orderInfo.getArrCargoInfo();
            String invoiceRequest = _orderInfo.getInvoiceRequest();
            _orderInfo.getInvoiceRequestDesc();
            String transportModeDesc = _orderInfo.getTransportModeDesc();

            ((TextView) findViewById(R.id.OrderCode)).setText(_orderInfo.getOrderCode());
            ViewUtils.displayOrderStatus(findViewById(R.id.com_biz_state), _orderInfo.getOrderStatusInfo()
                    .getOrderStatus());
            ((NiuItem) findViewById(R.id.niTransportMode)).setExtContent(TextUtils.isEmpty(transportModeDesc) ? ""
                    : transportModeDesc);

            ((TextView) ((NiuItem) findViewById(R.id.Trace))._desc).setTextColor(getResources().getColor(R.color.g1));
            // Status 1121010 shows the order's update time under the desc_xiadanshijian label;
            // every other status shows the sales time under desc_qianshushijian.
            if (_orderInfo.getOrderStatusInfo().getOrderStatus().equalsIgnoreCase("1121010")) {
                ((NiuItem) findViewById(R.id.Trace)).setDesc(getResources().getString(R.string.desc_xiadanshijian));
                ((NiuItem) findViewById(R.id.Trace)).setContents(
                        DateUtils.getStringByDateYYMMDDHHMM(_orderInfo.getUpdateTime()), false);
            } else {
                ((NiuItem) findViewById(R.id.Trace)).setDesc(getResources().getString(R.string.desc_qianshushijian));
                ((NiuItem) findViewById(R.id.Trace)).setContents(
                        DateUtils.getStringByDateYYMMDDHHMM(_orderInfo.getSalesTime()), false);
            }

            ConsignorLayout1 = (LinearLayout) findViewById(R.id.ConsignorLayout1);
            ConsignorLayout2 = (LinearLayout) findViewById(R.id.ConsignorLayout2);
            ConsigneeLayout1 = (LinearLayout) findViewById(R.id.ConsigneeLayout1);
            ConsigneeLayout2 = (LinearLayout) findViewById(R.id.ConsigneeLayout2);
            CargoNameLL = (LinearLayout) findViewById(R.id.CargoNameLL);
            CargoDtlInfo = (LinearLayout) findViewById(R.id.CargoDtlInfo);
            // Once laid out, each left-hand layout takes the measured height of its right-hand
            // partner, so the two columns line up. Returning true lets the pending draw go ahead.
            ViewTreeObserver vto = ConsignorLayout2.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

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
            ViewTreeObserver vto1 = ConsigneeLayout2.getViewTreeObserver();
            vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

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

            String deliveryDate = _orderInfo.getDeliveryDate();
            String receivingDate = _orderInfo.getArrivalDate();

            // The separator shows if either date exists; each date row shows only with its own
            // value, and the delivery row's divider is hidden when there is no receiving date.
            if (!TextUtils.isEmpty(deliveryDate) || !TextUtils.isEmpty(receivingDate)) {
                findViewById(R.id.line_view).setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(deliveryDate)) {
                ((NiuItem) findViewById(R.id.delivery_time)).setVisibility(View.GONE);
            } else {
                ((NiuItem) findViewById(R.id.delivery_time)).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.delivery_time))
                        .setExtContent(TextUtils.isEmpty(deliveryDate) ? "" : DateUtils
                                .getStringByDateYYMMDDHHMM(deliveryDate));
            }
            if (TextUtils.isEmpty(receivingDate)) {
                ((NiuItem) findViewById(R.id.delivery_time)).setLineVisibility(View.GONE);
                ((NiuItem) findViewById(R.id.receiving_time)).setVisibility(View.GONE);
            } else {
                ((NiuItem) findViewById(R.id.delivery_time)).setLineVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.receiving_time)).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.receiving_time)).setExtContent(TextUtils.isEmpty(receivingDate) ? ""
                        : DateUtils.getStringByDateYYMMDDHHMM(receivingDate));
            }

            String ladingNeeds = _orderInfo.getLoadingNeeds();
            if (!TextUtils.isEmpty(ladingNeeds)) {
                findViewById(R.id.loading_needs_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.loading_needs)).setText(ladingNeeds);
            }

            ((NiuItem) findViewById(R.id.TrustorCompany)).setExtContent(_orderInfo.getTrustorInfo().getCompanyInfo()
                    .getAnyCompanyName());
            // With no user name, the trustor row falls back to the mobile number with a phone
            // icon, or to an unfilled label with the icon cleared by -1. The icon opens the dialer
            // through ACTION_DIAL, which places no call by itself.
            if (TextUtils.isEmpty(_orderInfo.getTrustorInfo().getUserName())) {
                String mobile = _orderInfo.getTrustorInfo().getMobile();
                if (TextUtils.isEmpty(mobile)) {
                    ((NiuItem) findViewById(R.id.TrustorName)).setOperationIcon(-1);
                    ((NiuItem) findViewById(R.id.TrustorName)).setExtContent("未填写");
                } else {
                    ((NiuItem) findViewById(R.id.TrustorName)).setOperationIcon(R.drawable.phone_blue);
                    ((NiuItem) findViewById(R.id.TrustorName)).setExtContent(mobile);
                }
            } else {
                ((NiuItem) findViewById(R.id.TrustorName)).setExtContent(_orderInfo.getTrustorInfo().getUserName());
            }
            ((NiuItem) findViewById(R.id.TrustorName))._operationIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _orderInfo.getTrustorInfo()
                            .getMobile()));
                    startActivity(intent);
                }
            });
            ((NiuItem) findViewById(R.id.CarrierCompany)).setExtContent(_orderInfo.getCarrierInfo().getCompanyInfo()
                    .getAnyCompanyName());
            // Same fallback as the trustor row, applied to the carrier.
            if (TextUtils.isEmpty(_orderInfo.getCarrierInfo().getUserName())) {
                String mobile = _orderInfo.getCarrierInfo().getMobile();
                if (TextUtils.isEmpty(mobile)) {
                    ((NiuItem) findViewById(R.id.CarrierName)).setOperationIcon(-1);
                    ((NiuItem) findViewById(R.id.CarrierName)).setExtContent("未填写");
                } else {
                    ((NiuItem) findViewById(R.id.CarrierName)).setOperationIcon(R.drawable.phone_blue);
                    ((NiuItem) findViewById(R.id.CarrierName)).setExtContent(mobile);
                }
            } else {
                ((NiuItem) findViewById(R.id.CarrierName)).setExtContent(_orderInfo.getCarrierInfo().getUserName());
            }
            ((NiuItem) findViewById(R.id.CarrierName))._operationIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _orderInfo.getCarrierInfo()
                            .getMobile()));
                    startActivity(intent);

                }
            });
            // Kept in fields for the share entry of the more menu.
            fromCity = _orderInfo.getConsignorInfo().getAddressInfo().getFullAddress();
            toCity = _orderInfo.getConsigneeInfo().getAddressInfo().getFullAddress();
            imgUrl = _orderInfo.getTrustorInfo().getPortraitPhotoUrl();
            ((TextView) findViewById(R.id.ConsignorAddress)).setText(_orderInfo.getConsignorInfo().getAddressInfo()
                    .getFullAddress());

            // The consignor and consignee rows show a phone icon only when a name is present; the
            // dial action reads the mobile number at click time.
            if (TextUtils.isEmpty(_orderInfo.getConsignorInfo().getName())) {
                ((NiuItem) findViewById(R.id.Consignor_info)).setOperationIcon(-1);
                ((NiuItem) findViewById(R.id.Consignor_info)).setExtContent("未提供发货人信息");
            } else {
                ((NiuItem) findViewById(R.id.Consignor_info)).setOperationIcon(R.drawable.phone_blue);
                ((NiuItem) findViewById(R.id.Consignor_info)).setExtContent(_orderInfo.getConsignorInfo().getName());
            }
            ((NiuItem) findViewById(R.id.Consignor_info))._operationIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _orderInfo.getConsignorInfo()
                            .getMobile()));
                    startActivity(intent);
                }
            });

            // Company-name rows are hidden when the name is empty.
            String consignorCompanyName = _orderInfo.getConsignorInfo().getCompanyName();
            if (!TextUtils.isEmpty(consignorCompanyName)) {
                findViewById(R.id.ConsignorCompanyNameLayout).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ConsignorCompanyName)).setExtContent(consignorCompanyName);
            } else {
                findViewById(R.id.ConsignorCompanyNameLayout).setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.ConsigneeAddress)).setText(_orderInfo.getConsigneeInfo().getAddressInfo()
                    .getFullAddress());
            if (TextUtils.isEmpty(_orderInfo.getConsigneeInfo().getName())) {
                ((NiuItem) findViewById(R.id.consignee_info)).setOperationIcon(-1);
                ((NiuItem) findViewById(R.id.consignee_info)).setExtContent("未提供收货人信息");
            } else {
                ((NiuItem) findViewById(R.id.consignee_info)).setOperationIcon(R.drawable.phone_blue);
                ((NiuItem) findViewById(R.id.consignee_info)).setExtContent(_orderInfo.getConsigneeInfo().getName());
            }
            String consigneeCompanyName = _orderInfo.getConsigneeInfo().getCompanyName();
            if (!TextUtils.isEmpty(consigneeCompanyName)) {
                findViewById(R.id.ConsigneeCompanyNameLayout).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ConsigneeCompanyName)).setExtContent(consigneeCompanyName);
            } else {
                findViewById(R.id.ConsigneeCompanyNameLayout).setVisibility(View.GONE);
            }
            ((NiuItem) findViewById(R.id.consignee_info))._operationIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _orderInfo.getConsigneeInfo()
                            .getMobile()));
                    startActivity(intent);
                }
            });

            DeliveryModeInfo deliveryMode = _orderInfo.getDeliveryMode();
            ((NiuItem) findViewById(R.id.DeliveryMode)).setExtContent(deliveryMode.getDeliveryModeDesc(deliveryMode
                    .getDeliveryMode()));

            // Cargo summaries come from DisplayUtils.getAmountDesc over all cargo entries, for
            // amount types -1, 2, 7 and 8.
            String cargoName = DisplayUtils.getAmountDesc(arrCargoInfo, -1, 1, false);
            String cargoAmount = DisplayUtils.getAmountDesc(arrCargoInfo, 2, 2, false);
            String cargoLoading = DisplayUtils.getAmountDesc(arrCargoInfo, 7, 2, false);
            String cargoSign = DisplayUtils.getAmountDesc(arrCargoInfo, 8, 2, false);
            ((TextView) findViewById(R.id.CargoName)).setText(TextUtils.isEmpty(cargoName) ? "" : cargoName);
            NiuItem CargoSign = ((NiuItem) findViewById(R.id.CargoSign));
            NiuItem CargoLoading = (NiuItem) findViewById(R.id.CargoLoading);
            NiuItem cargoAmountNiu = (NiuItem) findViewById(R.id.CargoAmount);

            // Values longer than 20 characters lift the single-line limit and are shown over two
            // lines, breaking after the first ten characters; shorter ones are shown as they are.
            if (!TextUtils.isEmpty(cargoAmount) && cargoAmount.length() > 20) {
                ((TextView) cargoAmountNiu._extContent).setSingleLine(false);
                int nullPoint = 10;
                cargoAmountNiu.setExtContent(cargoAmount.substring(0, nullPoint) + "\n"
                        + cargoAmount.substring(11, cargoAmount.length()));
            } else {
                cargoAmountNiu.setExtContent(TextUtils.isEmpty(cargoAmount) ? "" : cargoAmount);
            }

            // Same two-line handling for the loading summary.
            if (!TextUtils.isEmpty(cargoLoading) && cargoLoading.length() > 20) {
                ((TextView) CargoLoading._extContent).setSingleLine(false);
                int nullPoint = 10;
                CargoLoading.setExtContent(cargoLoading.substring(0, nullPoint) + "\n"
                        + cargoLoading.substring(11, cargoLoading.length()));
            } else {
                CargoLoading.setExtContent(TextUtils.isEmpty(cargoLoading) ? "" : cargoLoading);
            }

            // Same two-line handling for the signing summary.
            if (!TextUtils.isEmpty(cargoSign) && cargoSign.length() > 20) {
                ((TextView) CargoSign._extContent).setSingleLine(false);
                int nullPoint = 10;
                CargoSign.setExtContent(cargoSign.substring(0, nullPoint) + "\n"
                        + cargoSign.substring(11, cargoSign.length()));
            } else {
                CargoSign.setExtContent(TextUtils.isEmpty(cargoSign) ? "" : cargoSign);
            }

            // The cargo-detail row shows the number of cargo entries and opens
            // GoodsAccountActivity only when there is more than one.
            if (arrCargoInfo.size() > 1) {
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setExtContent(arrCargoInfo.size() + "");
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setClickable(true);
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setOnClickListener(this);
            } else {
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setVisibility(View.GONE);
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setClickable(false);
            }
            int visibleItem = 0;
            View amountView = findViewById(R.id.CargoAmount);
            for (int i = 1; i < DisplayUtils.getArrAmountType().length; i++) {
                String count = (arrCargoInfo != null && arrCargoInfo.size() > 0) ? DisplayUtils.getAmountDesc(
                        arrCargoInfo, DisplayUtils.getArrAmountType()[i], 2, false) : null;
                if (amountView.getVisibility() == View.VISIBLE)
                    visibleItem++;
                ((NiuItem) amountView).setDescTextColor(R.color.g1);
                ((TextView) ((NiuItem) amountView)._extContent).setTextColor(getResources().getColor(R.color.g3));
                if (i == DisplayUtils.getArrAmountType().length - 1) {
                }
            }

            // The dispatch count row appears only when the order has dispatches; tapping it opens
            // DispatchListActivity with request code 1, whose RESULT_OK reloads the order.
            if (_orderInfo.getDispatchCount() > 0) {
                findViewById(R.id.DispatchCount).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.DispatchCount)).setExtContent(_orderInfo.getDispatchCount() + "");
            }

            // POD type names are joined with the 、 separator and the last one cut off: names A and
            // B build "A、B、", and cutting at the last separator leaves "A、B". An empty list hides
            // the row.
            ArrayList<PodType> arrPodType = _orderInfo.getArrPodType();

            StringBuffer stringBuffer = new StringBuffer();
            if (arrPodType.size() > 0) {
                for (int i = 0, size = arrPodType.size(); i < size; i++) {
                    stringBuffer.append(arrPodType.get(i).getName()).append("、");
                }
                String huidanName = stringBuffer.substring(0, stringBuffer.lastIndexOf("、")).toString();
                ((NiuItem) findViewById(R.id.PodType)).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.PodType)).setExtContent(huidanName);
            } else {
                ((NiuItem) findViewById(R.id.PodType)).setVisibility(View.GONE);
            }

            // The execution-result row shows only with a non-empty description.
            ExcuResultInfo excuResultInfo = _orderInfo.getExcuResultInfo();
            String desc = excuResultInfo.getExecResultTypeDesc();

            if (!TextUtils.isEmpty(desc)) {
                findViewById(R.id.ExecResultDesc).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ExecResultDesc)).setExtContent(desc);
            } else {
                findViewById(R.id.ExecResultDesc).setVisibility(View.GONE);
            }

            // 合同运费
            if (_orderInfo.getContractFreightInfo() != null) {
                // Each freight row appears only when the order carries that freight info; it shows
                // the total formatted by getDecimalFormatStrDisplay and opens FreightActivity on
                // click.
                findViewById(R.id.ContractFreight).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ContractFreight)).setExtContentMoney(DisplayUtils
                        .getDecimalFormatStrDisplay(_orderInfo.getContractFreightInfo().getTotal()));
            } else {
                findViewById(R.id.ContractFreight).setVisibility(View.GONE);
            }

            // 结算运费
            if (_orderInfo.getSettlementFreightInfo() != null) {
                findViewById(R.id.SettlementFreight).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.SettlementFreight)).setExtContentMoney(DisplayUtils
                        .getDecimalFormatStrDisplay(_orderInfo.getSettlementFreightInfo().getTotal()));
            } else {
                findViewById(R.id.SettlementFreight).setVisibility(View.GONE);
            }

            // 是否需要发票
            if (!TextUtils.isEmpty(invoiceRequest)) {
                // Only two invoice codes change the row's text; any other value leaves the text
                // from the layout in place.
                switch (invoiceRequest) {
                    case "1031000":
                        ((NiuItem) findViewById(R.id.Invoice)).setExtContent(getResources().getString(
                                R.string.desc_no_invoice));
                        break;
                    case "1031010":
                        ((NiuItem) findViewById(R.id.Invoice)).setExtContent(getResources().getString(
                                R.string.desc_open_invoice));
                        break;
                    default:
                        break;
                }
            }

            if (NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyID()
                    .equalsIgnoreCase(_orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID())) {
            }
            ViewGroup columnView = (ViewGroup) findViewById(R.id.expansionField_layout);
            // Rows added by an earlier load are removed; children from the layout itself stay.
            if (expansionFieldBaseCount < 0) {
                expansionFieldBaseCount = columnView.getChildCount();
            } else {
                columnView.removeViews(expansionFieldBaseCount, columnView.getChildCount() - expansionFieldBaseCount);
            }
            // Expansion fields are rendered in list order. Each type must be a numeric string,
            // since Integer.parseInt throws on anything else. Type 2521006 becomes an image row,
            // 2521007 is a multi-choice part, and any other type becomes a plain text row.
            ArrayList<ExpansionFieldColumn> arrExpansionFieldColumns = _orderInfo.getArrExpansionFieldColumn();
            int columnCount = arrExpansionFieldColumns.size();
            String strMoreChoose = "";
            if (columnCount > 0 && !arrExpansionFieldColumns.isEmpty()) {
                columnView.setVisibility(View.VISIBLE);

                // Consecutive multi-choice columns with values are gathered into one comma-joined
                // string, written as a single row, under the name of the column just before, when
                // the next non-multi column arrives. Example: text A "x", multi B "p", multi C
                // "q", text D "y" give the rows A: x, then C's name with "p,q", then D: y.
                for (int i = 0; i < columnCount; i++) {
                    boolean boolMoreChoose = false;
                    if (Integer.parseInt(arrExpansionFieldColumns.get(i).getType()) == 2521007) { // 多选
                        boolMoreChoose = true;
                    }
                    if (Integer.parseInt(arrExpansionFieldColumns.get(i).getType()) == 2521007 || boolMoreChoose
                            || !strMoreChoose.equals("")) { // 多选

                        if (arrExpansionFieldColumns.get(i).getColumnValue() != null) {
                            if (boolMoreChoose) {
                                if (strMoreChoose.equals("")) {
                                    strMoreChoose = arrExpansionFieldColumns.get(i).getColumnValue();
                                } else {
                                    strMoreChoose += "," + arrExpansionFieldColumns.get(i).getColumnValue();
                                }
                            }
                            if (!boolMoreChoose && !strMoreChoose.equals("")) {
                                NiuItem niuItem = new NiuItem(this);
                                String descStr = arrExpansionFieldColumns.get(i - 1).getColumnName();
                                columnView.addView(niuItem);
                                niuItem.setDesc(TextUtils.isEmpty(descStr) ? "" : descStr);
                                ((TextView) niuItem._desc).setTextColor(getResources().getColor(R.color.g1));
                                ((TextView) niuItem._extContent).setTextColor(getResources().getColor(R.color.g3));
                                niuItem.setVisibility(View.VISIBLE);
                                if (i == arrExpansionFieldColumns.size()) {
                                    niuItem.setLineVisibility(View.GONE);
                                }
                                niuItem.setExtContent(TextUtils.isEmpty(strMoreChoose) ? "" : strMoreChoose);
                                strMoreChoose = "";
                            }
                        } else {
                            // A column with a null value inside this block gets its own row with
                            // its name and an empty value, and the gathered string is dropped.
                            NiuItem niuItem = new NiuItem(this);
                            String descStr = arrExpansionFieldColumns.get(i).getColumnName();
                            String extValueStr = arrExpansionFieldColumns.get(i).getColumnValue();
                            columnView.addView(niuItem);
                            niuItem.setDesc(TextUtils.isEmpty(descStr) ? "" : descStr);
                            ((TextView) niuItem._desc).setTextColor(getResources().getColor(R.color.g1));
                            ((TextView) niuItem._extContent).setTextColor(getResources().getColor(R.color.g3));
                            niuItem.setVisibility(View.VISIBLE);
                            if (i == arrExpansionFieldColumns.size()) {
                                niuItem.setLineVisibility(View.GONE);
                            }
                            niuItem.setExtContent(TextUtils.isEmpty(extValueStr) ? "" : extValueStr);
                            strMoreChoose = "";
                        }

                    }
                    if (Integer.parseInt(arrExpansionFieldColumns.get(i).getType()) == 2521006) {
                        // Image fields load the value as an image URL when it is not empty, and
                        // open it full screen in ViewPagerImageShower as a one-item list starting
                        // at index 0.
                        NiuImageItem niuItem = new NiuImageItem(this);
                        String descStr = arrExpansionFieldColumns.get(i).getColumnName();
                        final String extValueStr = arrExpansionFieldColumns.get(i).getColumnValue();
                        columnView.addView(niuItem);
                        niuItem.setDesc(TextUtils.isEmpty(descStr) ? "" : descStr);
                        ((TextView) niuItem._desc).setTextColor(getResources().getColor(R.color.g1));
                        ((TextView) niuItem._extContent).setTextColor(getResources().getColor(R.color.g3));
                        niuItem.setVisibility(View.VISIBLE);
                        if (i == arrExpansionFieldColumns.size()) {
                            niuItem.setLineVisibility(View.GONE);
                        }
                        if (!"".equals(extValueStr)) {
                            _imageLoader.displayImage(extValueStr, niuItem.getImageView());
                            niuItem.getImageView().setVisibility(View.VISIBLE);
                        }

                        niuItem.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(OrderDetailActivity.this, ViewPagerImageShower.class);
                                intent.putExtra("BigImgUrlID", 0);
                                intent.putStringArrayListExtra("BigImgUrlList", new ArrayList<String>(Arrays
                                        .asList(new String[]{extValueStr})));
                                startActivity(intent);

                            }
                        });
                    }
                    if (Integer.parseInt(arrExpansionFieldColumns.get(i).getType()) != 2521006
                            && Integer.parseInt(arrExpansionFieldColumns.get(i).getType()) != 2521007) {

                        NiuItem niuItem = new NiuItem(this);
                        String descStr = arrExpansionFieldColumns.get(i).getColumnName();
                        String extValueStr = arrExpansionFieldColumns.get(i).getColumnValue();
                        columnView.addView(niuItem);
                        niuItem.setDesc(TextUtils.isEmpty(descStr) ? "" : descStr);
                        ((TextView) niuItem._desc).setTextColor(getResources().getColor(R.color.g1));
                        ((TextView) niuItem._extContent).setTextColor(getResources().getColor(R.color.g3));
                        niuItem.setVisibility(View.VISIBLE);
                        if (i == arrExpansionFieldColumns.size()) {
                            niuItem.setLineVisibility(View.GONE);
                        }
                        niuItem.setExtContent(TextUtils.isEmpty(extValueStr) ? "" : extValueStr);

                    }
                }
                // Multi-choice columns at the end of the list have no following column to write
                // them out, so the gathered values go here under the last column's name.
                if (!strMoreChoose.equals("")) { // 末尾的多选
                    NiuItem niuItem = new NiuItem(this);
                    columnView.addView(niuItem);
                    niuItem.setDesc(arrExpansionFieldColumns.get(columnCount - 1).getColumnName());
                    ((TextView) niuItem._desc).setTextColor(getResources().getColor(R.color.g1));
                    ((TextView) niuItem._extContent).setTextColor(getResources().getColor(R.color.g3));
                    niuItem.setExtContent(strMoreChoose);
                }

            } else {
                columnView.setVisibility(View.GONE);
            }

            ((TextView) ((NiuItem) findViewById(R.id.Desc))._extContent).setSingleLine(false);
            // The remark row wraps over several lines and falls back to the desc_beizhu_no string
            // when the description is null or empty.
            if (_orderInfo.getDesc() != null && _orderInfo.getDesc().length() > 0) {
                ((NiuItem) findViewById(R.id.Desc)).setExtContent(_orderInfo.getDesc());
            } else {
                ((NiuItem) findViewById(R.id.Desc)).setExtContent(getResources().getString(R.string.desc_beizhu_no));
            }
            // buttonStatus needs the role flags set above and the layouts looked up at the top of
            // this method.
            buttonStatus();
            // The fixed rows are wired again on every load; each call replaces the previous
            // listener.
            findViewById(R.id.Trace).setOnClickListener(this);
            findViewById(R.id.DispatchCount).setOnClickListener(this);
            findViewById(R.id.ContractFreight).setOnClickListener(this);
            findViewById(R.id.SettlementFreight).setOnClickListener(this);
            findViewById(R.id.logdeal).setOnClickListener(this);
            findViewById(R.id.btnFinish).setOnClickListener(this);
            findViewById(R.id.btnBreak).setOnClickListener(this);
            findViewById(R.id.btnCancel).setOnClickListener(this);
            findViewById(R.id.btnDispatch).setOnClickListener(this);
            findViewById(R.id.btn_back_activity).setOnClickListener(this);
            findViewById(R.id.btn_more).setOnClickListener(this);
            btn_apply_closing.setOnClickListener(this);
            button_agree_closing.setOnClickListener(this);
            button_not_agree_closing.setOnClickListener(this);

            // Outside the five status codes, a prompt may open: the trustor's company is asked to
            // urge the carrier when nothing is dispatched and this is not a child-screen reload,
            // and a carrier whose org type is CompanyInfo.natural_person is asked to dispatch.
            // alertMessage opens one dialog at a time, so if both apply the first wins.
            String orderStatus = _orderInfo.getOrderStatusInfo().getOrderStatus();
            if (!(orderStatus.equalsIgnoreCase("1121050") || orderStatus.equalsIgnoreCase("1121030")
                    || orderStatus.equalsIgnoreCase("1121040") || orderStatus.equalsIgnoreCase("1121060") || orderStatus
                    .equalsIgnoreCase("1121065"))) {

                if (NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyID()
                        .equalsIgnoreCase(_orderInfo.getTrustorInfo().getCompanyInfo().getCompanyID())) {
                    if (_orderInfo.getDispatchCount() == 0 && !isModifySettle) {
                        alertMessage(getResources().getString(R.string.desc_urge_carrier), true);
                    }
                }
                if (NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyID()
                        .equalsIgnoreCase(_orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID())) {
                    if (_orderInfo.getCarrierInfo().getCompanyInfo().getOrgType()
                            .equalsIgnoreCase(CompanyInfo.natural_person)) {
                        if (_orderInfo.getDispatchCount() == 0) {
                            alertMessage(getResources().getString(R.string.desc_order_dispatch), false);
                        }
                    }
                }
            }

            // Runs last so the 906 request uses the order just loaded.
            if (onlyOnceQuest) {
                getEvaluateComplaintList();
            }
        }

    }

    /**
     * 显示提示框：isValue为true时催促承运人，否则去派车
     */
    public void alertMessage(String strMessage, final boolean isValue) {
        // The dialog is stored on NiuApplication and cleared by both buttons, so while one is open
        // no other prompt opens from here.
        if (NiuApplication.getInstance().getNiuDialog() == null) {
            String strConfim;
            String strCancel;
            // Button labels follow the mode: yes and no for the dispatch prompt, urge and cancel
            // for the urge prompt.
            if (!isValue) {
                strConfim = getResources().getString(R.string.msg_btn_yes);
                strCancel = getResources().getString(R.string.msg_btn_no);
            } else {
                strConfim = getResources().getString(R.string.msg_btn_urge);
                strCancel = getResources().getString(R.string.msg_btn_cancel);
            }
            NiuApplication.getInstance().setNiuDialog(
                    ViewUtils.showNiuDialog(OrderDetailActivity.this, getResources()
                            .getString(R.string.title_dialog), strMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NiuApplication.getInstance().getNiuDialog().dismiss();
                            NiuApplication.getInstance().setNiuDialog(null);
                            if (!isValue) {
                                // Confirming the dispatch prompt opens DispatchCreatorActivity
                                // with the service 603 payload from buildDispatchInfo, a fixed
                                // count text, and the summed weight-or-volume.
                                Intent intent = new Intent(OrderDetailActivity.this, DispatchCreatorActivity.class);
                                intent.putExtra("ARR_NIU_DATA_PARSER", buildDispatchInfo());
                                intent.putExtra("ACTIVITY_FROM", "OrderDetailActivity");
                                intent.putExtra("count", "1票");

                                ArrayList<CargoInfo> arrCargoInfo = _orderInfo.getArrCargoInfo();
                                double dWTotal = 0;
                                long lQTotal = 0;
                                double WVTotal = 0;
                                String weightOrVolume = "";
                                String quantity = "";
                                // Weight-or-volume values come per cargo from
                                // DisplayUtils.getCountDesc; a cargo with no valuation mode adds
                                // nothing to the totals.
                                if (arrCargoInfo.size() == 1) {

                                    CargoInfo cargoInfo = arrCargoInfo.get(0);
                                    weightOrVolume = DisplayUtils.getCountDesc(cargoInfo, 5, 3, false,
                                            cargoInfo.getValuationMode());
                                    quantity = DisplayUtils.getCountDesc(cargoInfo, 5, 4, false,
                                            cargoInfo.getValuationMode());
                                    String valuationMode = DisplayUtils.getValuationMode(cargoInfo,
                                            cargoInfo.getValuationMode());

                                    if (TextUtils.isEmpty(valuationMode)) {

                                    } else {
                                        if (valuationMode
                                                .equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {// 轻货
                                            // WVTotal is dWTotal plus this cargo's raw value; with
                                            // a single cargo dWTotal is still 0, so a value of "3"
                                            // gives WVTotal 3.0 and the worv extra reads 3.0
                                            // followed by the unit string.
                                            WVTotal = dWTotal + (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                    .valueOf(weightOrVolume));

                                            // dWTotal keeps a unit-adjusted running sum: light
                                            // cargo in volume unit 1001000 is multiplied by 1000,
                                            // heavy and deadweight cargo in weight unit 1002010 by
                                            // 0.001, and other units are added as they are.
                                            dWTotal += (cargoInfo.getArrAmountInfo().get(0).getVolumeUnitID()
                                                    .equalsIgnoreCase("1001000")) ? (TextUtils.isEmpty(weightOrVolume) ? 0
                                                    : Double.valueOf(weightOrVolume) * 1000)
                                                    : (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                    .valueOf(weightOrVolume));

                                            String weightDesc = dWTotal + "";
                                        } else if (valuationMode
                                                .equalsIgnoreCase(CargoInfo.VALUATION_MODE_HEAVY)) {// 重货

                                            WVTotal = dWTotal + (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                    .valueOf(weightOrVolume));
                                            dWTotal += (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID()
                                                    .equalsIgnoreCase("1002010")) ? (TextUtils.isEmpty(weightOrVolume) ? 0
                                                    : Double.valueOf(weightOrVolume) * 0.001)
                                                    : (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                    .valueOf(weightOrVolume));

                                            String weightDesc = dWTotal + getResources().getString(R.string.desc_dun);
                                        } else if (valuationMode
                                                .equalsIgnoreCase(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
                                            WVTotal = dWTotal + (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                    .valueOf(weightOrVolume));
                                            dWTotal += (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID()
                                                    .equalsIgnoreCase("1002010")) ? (TextUtils.isEmpty(weightOrVolume) ? 0
                                                    : Double.valueOf(weightOrVolume) * 0.001)
                                                    : (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                    .valueOf(weightOrVolume));

                                            String weightDesc = dWTotal + getResources().getString(R.string.desc_dun);
                                        }

                                    }
                                    // Quantities are parsed with Long.valueOf and weights with
                                    // Double.valueOf, so a non-numeric string, or a fractional
                                    // quantity, throws NumberFormatException.
                                    lQTotal += TextUtils.isEmpty(quantity) ? 0 : Long.valueOf(quantity);

                                } else {
                                    // With several cargo entries, WVTotal is recomputed for each
                                    // from the converted sum of the earlier ones plus the current
                                    // raw value. Example: heavy cargo 2 and 5, neither in unit
                                    // 1002010: after the first, WVTotal 2 and dWTotal 2; after the
                                    // second, WVTotal 7 and dWTotal 7.
                                    for (int i = 0, size = arrCargoInfo.size(); i < size; i++) {

                                        CargoInfo cargoInfo = arrCargoInfo.get(i);
                                        weightOrVolume = DisplayUtils.getCountDesc(cargoInfo, 5, 3, false,
                                                cargoInfo.getValuationMode());
                                        quantity = DisplayUtils.getCountDesc(cargoInfo, 5, 4, false,
                                                cargoInfo.getValuationMode());
                                        String valuationMode = DisplayUtils.getValuationMode(cargoInfo,
                                                cargoInfo.getValuationMode());

                                        if (TextUtils.isEmpty(valuationMode)) {

                                        } else {
                                            WVTotal = dWTotal + (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                    .valueOf(weightOrVolume));
                                            if (valuationMode
                                                    .equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
                                                dWTotal += (cargoInfo.getArrAmountInfo().get(0).getVolumeUnitID()
                                                        .equalsIgnoreCase("1001000")) ? (TextUtils
                                                        .isEmpty(weightOrVolume) ? 0 : Double.valueOf(weightOrVolume) * 1000)
                                                        : (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                        .valueOf(weightOrVolume));

                                                String weightDesc = dWTotal + getResources().getString(R.string.desc_L);

                                            } else if (valuationMode
                                                    .equalsIgnoreCase(CargoInfo.VALUATION_MODE_HEAVY)) {
                                                WVTotal = dWTotal + (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                        .valueOf(weightOrVolume));
                                                dWTotal += (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID()
                                                        .equalsIgnoreCase("1002010")) ? (TextUtils
                                                        .isEmpty(weightOrVolume) ? 0 : Double.valueOf(weightOrVolume) * 0.001)
                                                        : (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                        .valueOf(weightOrVolume));

                                                String weightDesc = dWTotal + getResources().getString(R.string.desc_dun);
                                            } else if (valuationMode
                                                    .equalsIgnoreCase(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
                                                WVTotal = dWTotal + (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                        .valueOf(weightOrVolume));

                                                dWTotal += (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID()
                                                        .equalsIgnoreCase("1002010")) ? (TextUtils
                                                        .isEmpty(weightOrVolume) ? 0 : Double.valueOf(weightOrVolume) * 0.001)
                                                        : (TextUtils.isEmpty(weightOrVolume) ? 0 : Double
                                                        .valueOf(weightOrVolume));

                                                String weightDesc = dWTotal + getResources().getString(R.string.desc_dun);
                                            }

                                        }
                                        lQTotal += TextUtils.isEmpty(quantity) ? 0 : Long.valueOf(quantity);

                                    }
                                }
                                intent.putExtra("worv", WVTotal + getResources().getString(R.string.desc_unit));
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
                            } else {
                                // Confirming the urge prompt sends service 1219 with businessCode
                                // 2000 and the order ID; success shows a toast in
                                // setResultJsonData.
                                _niuDataParser = new NiuDataParser(1219);
                                _niuDataParser.setData("businessCode", 2000);
                                _niuDataParser.setData("recordID", _orderInfo.getOrderID());
                                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1219, OrderDetailActivity.this);
                                niuAsyncHttp.doCommunicate(_niuDataParser.getData());
                            }
                        }
                    }, strConfim, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both buttons clear the stored dialog; without that, alertMessage
                            // would never open another prompt.
                            NiuApplication.getInstance().getNiuDialog().dismiss();
                            NiuApplication.getInstance().setNiuDialog(null);
                        }
                    }, strCancel, true));
        }

    }

    /**
     * Builds the service 603 payload for creating a dispatch: one DispatchPlanInfo covering the
     * whole order, with its cargo, consignor, consignee and valuation mode, no dispatch ID, and
     * both centre flags off with null centre IDs.
     */
    private NiuDataParser buildDispatchInfo() {
        NiuDataParser niuDataParser = new NiuDataParser(603);
        ArrayList<DispatchPlanInfo> arrDispatchPlanInfo = new ArrayList<DispatchPlanInfo>();

        DispatchPlanInfo dispatchPlanInfo = new DispatchPlanInfo();
        ArrayList<CargoInfo> arrCargoInfos = _orderInfo.getArrCargoInfo();

        // For each amount of biz type 2, a copy with biz type 6 is appended to the list returned
        // by getArrAmountInfo. The loop rereads the size, so it reaches the copies too, but their
        // type 6 keeps them from being copied again. Example: amounts [2] become [2, 6].
        for (int i = 0; i < arrCargoInfos.size(); i++) {
            ArrayList<AmountInfo> amountInfoArrayList = arrCargoInfos.get(i).getArrAmountInfo();
            for (int x = 0; x < amountInfoArrayList.size(); x++) {
                AmountInfo curAmountInfo = amountInfoArrayList.get(x);
                if (curAmountInfo.getAmountBizType() == 2) {
                    AmountInfo sixAmountInfo = new AmountInfo();
                    sixAmountInfo.setAmountBizType(6);
                    sixAmountInfo.setWeight(curAmountInfo.getWeight());
                    sixAmountInfo.setWeightUnit(curAmountInfo.getWeightUnit());
                    sixAmountInfo.setWeightUnitID(curAmountInfo.getWeightUnitID());
                    sixAmountInfo.setVolume(curAmountInfo.getVolume());
                    sixAmountInfo.setVolumeUnit(curAmountInfo.getVolumeUnit());
                    sixAmountInfo.setVolumeUnitID(curAmountInfo.getVolumeUnitID());
                    sixAmountInfo.setQuantity(curAmountInfo.getQuantity());
                    sixAmountInfo.setQuantityUnit(curAmountInfo.getQuantityUnit());
                    sixAmountInfo.setQuantityUnitID(curAmountInfo.getQuantityUnitID());
                    amountInfoArrayList.add(sixAmountInfo);
                }
            }
        }

        dispatchPlanInfo.setOrderID(_orderInfo.getOrderID());
        dispatchPlanInfo.setDispatchID(null);
        dispatchPlanInfo.setArrCargoInfo(arrCargoInfos);
        dispatchPlanInfo.setConsignorInfo(_orderInfo.getConsignorInfo());
        dispatchPlanInfo.setDeliveryCentre(false);
        dispatchPlanInfo.setDeliveryCentreID(null);
        dispatchPlanInfo.setConsigneeInfo(_orderInfo.getConsigneeInfo());
        dispatchPlanInfo.setDestinationCentre(false);
        dispatchPlanInfo.setDestinationCentreID(null);
        dispatchPlanInfo.setValuationMode(_orderInfo.getValuationMode());
        arrDispatchPlanInfo.add(dispatchPlanInfo);

        niuDataParser.setData("arrDispatchPlanInfo", arrDispatchPlanInfo);
        return niuDataParser;
    }

    private void buttonStatus() {
        // Rebuilds the more-menu entries and action buttons from the order's status and the user's
        // role. Each entry's drawable ID is also its action key in onActionSheetItemSelected, so a
        // new entry needs a matching case there. The inherited menu_tv list is replaced, so
        // entries never carry over between reloads.
        menu_tv.clear();
        menu_tv = new ArrayList<MenuConfig>();
        // All four action buttons and the carrier settlement bar start hidden; of the buttons,
        // only btnDispatch can be shown again below.
        findViewById(R.id.btnDispatch).setVisibility(View.GONE);
        findViewById(R.id.btnBreak).setVisibility(View.GONE);
        findViewById(R.id.btnFinish).setVisibility(View.GONE);
        findViewById(R.id.btnCancel).setVisibility(View.GONE);
        carrier_menu_layout.setVisibility(View.GONE);
        // A finished order is settled: the carrier applies (businessAudit "1" while the application
        // waits), then the trustor agrees or rejects ("0", and the carrier may apply again).
        if (OrderInfo.finished.equals(_orderInfo.getOrderStatusInfo().getOrderStatus())) {
            boolean applied = "1".equals(_orderInfo.getBusinessAudit());
            carrier_menu_layout.setVisibility(isCarrier && !applied ? View.VISIBLE : View.GONE);
            consignor_menu_layout.setVisibility(isHuoZhu && applied ? View.VISIBLE : View.GONE);
        }
        // Either party sees the rating entry; onActionSheetItemSelected later refuses it if the
        // current company has already rated.
        if (isHuoZhu || isCarrier) {
            menu_tv.add(new MenuConfig.Builder(R.drawable.comment, getString(R.string.desc_evaluate)).build());
        }
        // Sharing is offered only in branch version 4.
        if (NiuApplication.getInstance().getBranchVersion() == 4) {
            menu_tv.add(new MenuConfig.Builder(R.drawable.send_friend_icon, getString(R.string.send_friend_img_text))
                    .build());
        }
        String orderStatus = _orderInfo.getOrderStatusInfo().getOrderStatus();
        if (!(orderStatus.equalsIgnoreCase("1121050") || orderStatus.equalsIgnoreCase("1121030")
                || orderStatus.equalsIgnoreCase("1121040") || orderStatus.equalsIgnoreCase("1121060") || orderStatus
                .equalsIgnoreCase("1121065"))) {
            // isEdit is true outside the five status codes and false inside them.
            isEdit = true;
            String strCompanyIDByCurrentUser = ((NiuApplication) getApplication()).getUserInfo().getCompanyInfo()
                    .getCompanyID();
            String strCompanyIDByCarrierUser = _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID();

            // Dispatch is offered to the carrier's company only when the order has remaining cargo
            // and the user holds permission Q020090; btnDispatch and the menu entry show together.
            if (_orderInfo.getIsExistRemain() && strCompanyIDByCurrentUser.equalsIgnoreCase(strCompanyIDByCarrierUser)) {
                if (Utils.isAuth("Q020090")) {
                    findViewById(R.id.btnDispatch).setVisibility(View.VISIBLE);
                    menu_tv.add(new MenuConfig.Builder(R.drawable.dispatch_icon, getString(R.string.dispatch_img_text))
                            .build());
                } else {
                    findViewById(R.id.btnDispatch).setVisibility(View.GONE);
                }
            }

            // Cancelling is offered outside status 1121030 and only before any dispatch.
            if ((!orderStatus.equalsIgnoreCase("1121030") && _orderInfo.getDispatchCount() == 0)) {
                menu_tv.add(new MenuConfig.Builder(R.drawable.cancel_icon, getString(R.string.cancel_img_text)).build());
            } else {
                findViewById(R.id.btnCancel).setVisibility(View.GONE);
            }
        } else {
            isEdit = false;
        }
        // With no entries, the more button is hidden.
        if (menu_tv.size() == 0) {
            findViewById(R.id.btn_more).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        // Clicks are told apart by view ID. Child screens opened here with request code 1, or
        // through displayFreight and goDealLog, reload the order on RESULT_OK through the generic
        // branch of onActivityResult.
        switch (v.getId()) {

            case R.id.btn_more:
                showGridViewMoreMenu();
                break;
            case R.id.Trace: {
                Intent intent = new Intent(this, DispatchListActivity.class);
                intent.putExtra("BIZ", "TRACE");
                intent.putExtra("orderID", _orderInfo.getOrderID());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            break;
            case R.id.contract_detail: {
                getContractDetail();
            }
            break;
            case R.id.show_cargo_detail: {
                Intent intent = new Intent(this, GoodsAccountActivity.class);
                intent.putExtra("GoodsAccounts", DisplayUtils.BuilderGoodsAccountData(_orderInfo.getArrCargoInfo(), 2));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            break;
            case R.id.ContractFreight: {
                displayFreight(1);
            }
            break;
            case R.id.DispatchCount: {
                Intent intent = new Intent(this, DispatchListActivity.class);
                intent.putExtra("orderID", _orderInfo.getOrderID());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            break;
            case R.id.SettlementFreight: {
                // Opening settlement freight from its row clears isShowBtn, so FreightActivity
                // shows it read-only without the agree bar.
                isShowBtn = false;
                displayFreight(2);
            }
            break;
            case R.id.btnDispatch: {
                Intent intent = new Intent(this, DispatchAddActivity.class);
                intent.putExtra("ORDER_INFO", _orderInfo);
                intent.putExtra("ACTIVITY_FROM", "OrderListActivity");
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            break;
            case R.id.charge_collection_person: {

                Intent intent = new Intent(this, ChargeCollectionPersonSettingActivity.class);
                intent.putExtra("chargeCollectinTypeId", DriverChargeCollectionInfo.order_charge_collectioninfo);
                intent.putExtra("orderID", _orderInfo.getOrderID());
                startActivityForResult(intent, ACTIVITY_RESULT_CODE);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            break;
            case R.id.logdeal: {

                goDealLog();
                break;
            }
            // The carrier's apply button opens settlement freight as editable, the agree button
            // opens it with the agree bar, and rejecting goes to SettlementRejectActivity with the
            // order ID.
            case R.id.btn_apply_closing: {
                isApplySettle = true;
                displayFreight(2);
            }
            break;
            case R.id.btn_agree_closing: {
                isShowBtn = true;
                displayFreight(2);
            }
            break;
            case R.id.btn_not_agree_closing: {
                Intent intent = new Intent(this, SettlementRejectActivity.class);
                intent.putExtra("orderID", _orderInfo.getOrderID());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            }
            break;
            // Same result rule as onBackPressed, followed by the slide-out animation.
            case R.id.btn_back_activity: {
                if (isUpdate) {
                    setResult(RESULT_OK, getIntent());
                }
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
            break;
        }

    }

    private void getContractDetail() {

        // Asks service 7090 for this order's contract with documentType 1133000, the same code
        // goDealLog passes as bizType; the URL is handled in setResultJsonData.
        NiuDataParser niuDataParser = new NiuDataParser(7090);
        niuDataParser.setData("documentID", _orderInfo.getOrderID());
        niuDataParser.setData("documentType", "1133000");
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7090, this);
        niuAsyncHttp.doCommunicate(niuDataParser.getData());

    }

    /**
     * Type 1 shows the contract freight and any other value shows the settlement freight, read-only
     * unless the carrier applies for settlement; agreeing shows the agree bar. The result reloads
     * the order through the generic branch of onActivityResult.
     */
    private void displayFreight(int nType) {
        Intent intent = new Intent(this, FreightActivity.class);
        intent.putExtra("orderID", _orderInfo.getOrderID());
        if (nType == 1) {
            FreightInfo freightInfo = _orderInfo.getContractFreightInfo();
            intent.putExtra("FreightInfo", freightInfo);
            intent.putExtra("amountType", 1);
            intent.putExtra("Readonly", true);
        } else {
            FreightInfo freightInfo = _orderInfo.getSettlementFreightInfo();
            intent.putExtra("FreightInfo", freightInfo);
            intent.putExtra("amountType", 2);
            intent.putExtra("Readonly", !isApplySettle);
            intent.putExtra("isApplySettle", isApplySettle);
            intent.putExtra("isShowBtn", isShowBtn);
        }
        // Settlement actions use REQUEST_SETTLE and plain viewing uses REQUEST_FREIGHT;
        // onActivityResult treats both alike. The flags are cleared after their values are put
        // into the intent, so the next open defaults to read-only.
        startActivityForResult(intent, isApplySettle || isShowBtn ? REQUEST_SETTLE : REQUEST_FREIGHT);
        isApplySettle = isShowBtn = false;
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void goDealLog() {
        // Opens the operation log for this order with bizType 1133000; a RESULT_OK return reloads
        // the order.
        Intent intent = new Intent(this, LogActivity.class);
        intent.putExtra("businessId", _orderInfo.getOrderID());
        intent.putExtra("bizType", 1133000);
        startActivityForResult(intent, REQUEST_DEALLOG);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public String getPriceDesc() {
        // Returns the tax-included note in full-width brackets when the invoice code is 1031010,
        // and null for 1031000, any other code or an empty value, so callers must handle null.
        String strPriceInfos = null;
        String invoiceRequest = _orderInfo.getInvoiceRequest();
        if (!TextUtils.isEmpty(invoiceRequest)) {
            switch (invoiceRequest) {
                case "1031000":
                    break;
                case "1031010":
                    strPriceInfos = "（" + getResources().getString(R.string.desc_price_includes_tax) + "）";
                    break;
                default:
                    break;
            }
        }
        return strPriceInfos;
    }

    private void updateOrderStatus(String strStatus) {
        // Sends the new status (service 506) for this order after closing any dialog in the static
        // slot and hiding the container; the reply either reloads the order or shows a notice.
        if (niuDialog != null) {
            niuDialog.dismiss();
        }
        findViewById(R.id.container).setVisibility(View.GONE);
        NiuDataParser niuDataParser = new NiuDataParser(506);
        niuDataParser.setData("orderID", _orderInfo.getOrderID());
        niuDataParser.setData("orderStatus", strStatus);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(506, OrderDetailActivity.this);
        niuAsyncHttp.doCommunicate(niuDataParser.getData());
    }

    @Override
    public void onActionSheetItemSelected(Activity activity, int whichButton) {

        // whichButton is the drawable ID the entry was built with in buttonStatus.
        switch (whichButton) {

            case R.drawable.cancel_icon: {
                // Cancelling needs confirmation; the confirm button sends status 1121050 through
                // updateOrderStatus, which also closes this dialog.
                niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),
                        getResources().getString(R.string.msg_order_cancel), new View.OnClickListener() {
                            public void onClick(View v) {
                                updateOrderStatus("1121050");
                            }
                        }, getResources().getString(R.string.msg_btn_ok), new View.OnClickListener() {
                            public void onClick(View v) {
                                niuDialog.dismiss();
                            }
                        }, getResources().getString(R.string.msg_btn_no), false);
            }
            break;
            case R.drawable.comment: {
                // A rating is refused when any loaded rating was written by a user of the current
                // company; only the pages fetched so far are checked.
                boolean isCanCommit = true;
                if (_listData != null && _listData.size() > 0) {
                    for (int i = 0; i < _listData.size(); i++) {
                        RatingInfo ratingInfo = (RatingInfo) _listData.get(i);
                        if (ratingInfo.getRatingUserAbstractInfo() != null
                                && ratingInfo.getRatingUserAbstractInfo().getCompanyAbstractInfo() != null
                                && (NiuApplication.getInstance().getCompanyInfo().getCompanyID()
                                .equals(ratingInfo.getRatingUserAbstractInfo().getCompanyAbstractInfo()
                                        .getCompanyID()))) {
                            isCanCommit = false;
                            break;
                        }
                    }
                }

                if (isCanCommit) {
                    // The target follows the same rule as the rating screen opened after a status
                    // change: the last matching role sets ratingTargetID.
                    Intent intent = new Intent(this, UserActionSelectorActivity.class);
                    intent.putExtra("busiType", 1);
                    intent.putExtra("recordID", _orderInfo.getOrderID());
                    if (isCarrier) {
                        intent.putExtra("ratingTargetID", _orderInfo.getTrustorInfo().getCompanyInfo().getCompanyID());
                        Log.e("========", "isCarrier" + _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
                    }
                    if (isHuoZhu) {
                        intent.putExtra("ratingTargetID", _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
                        if (_orderInfo.getCarrierInfo() != null && _orderInfo.getCarrierInfo().getCompanyInfo() != null && !TextUtils.isEmpty(_orderInfo.getCarrierInfo().getCompanyInfo().getCompanyType()) && _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyType()
                                .equals("2541030")) {
                            intent.putExtra("isDriver", true);
                        }
                    }
                    startActivityForResult(intent, REQUEST_EVALUATE_COMPLAINT);
                    overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                } else {
                    ToastUtils.showToast("已添加过评论");
                }

            }
            break;
            case R.drawable.dispatch_icon: {
                // Same as the dispatch button.
                Intent intent = new Intent(this, DispatchAddActivity.class);
                intent.putExtra("ORDER_INFO", _orderInfo);
                intent.putExtra("ACTIVITY_FROM", "OrderListActivity");
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            break;
            case R.drawable.send_friend_icon: {
                // Shares the order to contacts with the route and trustor portrait gathered in
                // pullDataToView; no result is awaited.
                Intent intent = new Intent(this, PickContactsActivity.class);
                intent.putExtra("is_share", true);
                intent.putExtra("type", 2);
                intent.putExtra("portraitUrl", imgUrl);
                intent.putExtra("end", toCity);
                intent.putExtra("start", fromCity);
                intent.putExtra("id", _orderInfo.getOrderID());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
            }
            break;

        }

    }

    /**
     * 平台功能配置信息查询
     */
    private void getPlatformCompanySettingInfo() {
        // Queries service 215 for the current company's settings; the reply decides whether the
        // collection-person row shows.
        UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
        NiuDataParser _settingDataParser = new NiuDataParser(215);
        _settingDataParser.setData("companyId", userInfo.getCompanyInfo().getCompanyID());
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(215, this);
        niuAsyncHttp.doCommunicate(_settingDataParser.getData());
    }

    /**
     * 运单收款人信息查询
     */
    private void orderChargeCollectionDtlQry() {
        // Queries service 7100 for this order's collection person; also called when the
        // collection-person screen returns RESULT_OK.
        NiuDataParser _settingDataParser = new NiuDataParser(7100);
        _settingDataParser.setData("orderID", _orderInfo.getOrderID());
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7100, this);
        niuAsyncHttp.doCommunicate(_settingDataParser.getData());
    }
}
