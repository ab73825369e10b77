/*
 * Shows one dispatch record and lets the current user act on it. The record is requested by the
 * dispatch ID in the launching intent, and responses come back into setResultJsonData keyed by
 * service number. A successful load rebuilds the whole screen in pullDataToView, works out the
 * user's roles against the record, and picks the visible buttons and menu entries from those roles
 * and the status. It then asks for the first page of ratings. Status actions either open
 * DispatchProcessActivity or send a status change, and their results come back through
 * onActivityResult or setResultJsonData, which reload the record. The isUpdate flag decides
 * whether leaving the screen returns RESULT_OK to the caller.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.DispatchDetailsAdapter;
import com.pelvomex.xiaoniuandroid.databridge.DispatchDtlOtherPtoAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchDetailsTopInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchInfo2;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtil;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for the detail views and as the action-sheet callback, where
 * the selected item is identified by the drawable ID that built its MenuConfig entry.
 */
public class DispatchDetailActivity extends NiuBaseActivity implements View.OnClickListener, ActionSheet.OnActionSheetItemSelected {
    /**
     * Each of these three flags guards one pre-draw listener added in pullDataToView, so that
     * listener copies a height only once; a 606 load sets all three back to false so the new
     * content is measured again.
     */
    private boolean hasMeasured;
    private boolean hasMeasured2;
    private boolean hasMeasured3;
    /**
     * Request code for DispatchProcessActivity; a RESULT_OK under it hides the content and reloads
     * the record.
     */
    private static final int REQUEST_CODE_PROCESS = 1;
    /**
     * Passed as the extra argument to doCommunicate, and only on the record load in doServiceData.
     */
    private static final String PRIVATE_LOAD_HIS_DATA = "Alex";
    /**
     * Shared image loader used for portraits, the vehicle photo and every photo tile on this
     * screen.
     */
    protected ImageLoader _imageLoader = ImageLoader.getInstance();

    /**
     * Row containers whose heights the pre-draw listeners in pullDataToView align: each first
     * layout takes the measured height of its second.
     */
    private LinearLayout ConsignorLayout1;
    private LinearLayout ConsignorLayout2;
    private LinearLayout ConsigneeLayout1;
    private LinearLayout ConsigneeLayout2;
    private LinearLayout CargoNameLL;
    /**
     * Set from the raw 606 JSON before pullDataToView runs; when true, pullDataToView builds no
     * receipt photo adapter from the server data.
     */
    private boolean otherPhotoInfoIsNull = false;// 判断上传的回单图片是不是为空
    /**
     * The two NiuImager instances get different request codes, so onActivityResult can tell a
     * signed-record photo (REQUEST_PIC_QZ) from an extra receipt photo (REQUEST_PIC_ARRAY) and
     * upload it to the matching field.
     */
    private static final int REQUEST_PIC_QZ = 1001;
    private static final int REQUEST_PIC_ARRAY = 1002;
    /**
     * Request code used when opening CargoAmountAdjustActivity from the amount rows.
     */
    private static final int REQUEST_REFRESH_DATA = 1003;

    /**
     * Null until the first successful 606 response and replaced by a new parsed object on every
     * reload; the handlers wired in pullDataToView read it directly.
     */
    private DispatchInfo2 _dispatchInfo = null;
    /**
     * Ordered list of photo URLs for the full-screen viewer. Each photo view stores its index here
     * as its tag, and a click sends that index as BigImgUrlID together with the whole list. With a
     * side photo, a back photo and a lading bill present, the tags become 0, 1 and 2.
     */
    public ArrayList<String> IMAGES = new ArrayList<String>(); // 图片数组
    /**
     * Trigger from the launching intent. execTaskFromNav consumes it once, and while it is still
     * set a back press returns RESULT_OK.
     */
    private String _strTriggerEvent = null;
    /**
     * Role flags set in pullDataToView by comparing the current user or company ID, ignoring case,
     * with the record's consignor, consignee, trustor company and carrier company.
     */
    private boolean isConsignor;
    private boolean isConsignee;
    private boolean isHuoZhu;
    private boolean isCarrier;
    /**
     * Footer views of the rating list, created together with mlvQuote when the first non-empty
     * rating page arrives.
     */
    private ProgressBar mFooterProgressBar;
    private View mFooterView;
    private TextView mFooterText;
    /**
     * Rebuilt on every rating page over the whole accumulated _listData.
     */
    private NiuAdapter _niuAdapter;
    private MiniListView mPhotoHuidan;
    /**
     * Rating list; stays null until a rating page with at least one entry arrives, and that null
     * check is what makes the footer get added only once.
     */
    MiniListView mlvQuote;
    /**
     * Any result under this code closes this screen with RESULT_OK, whatever the result code.
     */
    private static final int REQUEST_USER_ACTION = 11;
    private static final int REQUEST_LOG_ACTION = 1111;
    /**
     * True when the current user is the chief driver, the deputy driver or the entourage of the
     * record.
     */
    private boolean isDriver;
    /**
     * Set on restart, when a notice for this dispatch is cleared, and on every successful response
     * with content outside the 906, 912 and 7090 branches, which includes each 606 load; back
     * navigation then returns RESULT_OK.
     */
    private boolean isUpdate;
    /**
     * Static so that the button listeners can dismiss the dialog through this field; it holds the
     * most recently shown dialog.
     */
    private static NiuDialog niuDialog = null;
    String _fromActivity;
    /**
     * Accumulates RatingInfo entries across pages; every reader casts its items to RatingInfo.
     */
    ArrayList<Object> _listData = new ArrayList<Object>();
    /**
     * Status step entries, cleared and refilled from the dispatch status on each load.
     */
    List<DispatchDetailsTopInfo> list = new ArrayList<DispatchDetailsTopInfo>();
    /**
     * Labels handed to the base class as the more-menu strings in onCreate.
     */
    ArrayList<String> arrayList = new ArrayList<String>();
    RecyclerView rlv;
    DispatchDetailsAdapter dispatchDetailsAdapter;
    /**
     * Request code for the rating selector; a RESULT_OK under it restarts rating paging from page
     * 0.
     */
    private static final int REQUEST_EVALUATE_COMPLAINT = 111;
    /**
     * Picker for the signed-record photo; its result is uploaded as recordPhotoID.
     */
    private NiuImager _niuImagerOne = null; // 拍照1
    private NiuImager _niuImagerTwo = null; // 拍照2

    /**
     * Adapter of the receipt photo list. It is created either by pullDataToView from server data
     * or by the add-photo button, and the item click listener reads it.
     */
    DispatchDtlOtherPtoAdapter otherPtoAdapter = null;

    /**
     * Rating query fields. ratingTargetID stays null and ratingType 0 and busiType 2 keep their
     * initial values; recordID is copied from the dispatch ID on each request.
     */
    private String ratingTargetID = null;
    private int ratingType = 0;
    private int busiType = 2;
    private String recordID = null;

    /**
     * This class never assigns these two time filters, so every rating request sends them as null.
     */
    private String beforeTime = null;
    private String afterTime = null;
    /**
     * Paging state. A page shorter than pageSize ends the list; for example 3 results with
     * pageSize 5 show the end-of-list footer and set noMoreData.
     */
    private int pageIndex = 0;
    private int pageSize = 5;
    /**
     * Blocks further footer loads; only a RESULT_OK from the rating selector clears it.
     */
    private boolean noMoreData;
    /**
     * Becomes true on the first footer click and is never cleared, so any later empty page marks
     * the list as finished.
     */
    private boolean clickFooter = false;

    /**
     * Full consignor and consignee addresses, used for the map jumps and the share screen.
     */
    private String fromCity = null;
    private String toCity = null;
    /**
     * Trustor portrait URL, passed to the share screen.
     */
    private String imgUrl = null;

    /**
     * Sets up the static parts of the screen, reads the intent extras, creates the two photo
     * pickers and starts the first record load; every data-dependent view is filled later by
     * pullDataToView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_detail2);
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText(getTitle());

        // The labels must be set before newNiuMoreMenu is called, because the base class builds
        // the more menu from them.
        arrayList.add("查看照片");
        arrayList.add("修改照片");
        setMoreMenuStr(arrayList);
        // 只是用来初始化数据的；
        newNiuMoreMenu();

        _strTriggerEvent = getIntent().getStringExtra("TRIGGER_EVENT");
        _fromActivity = getIntent().getStringExtra("fromActivity");
        // Visibility is changed only when fromActivity is present; without it the action bar keeps
        // its layout default.
        if (!TextUtils.isEmpty(_fromActivity)) {
            // 从保险单列表页跳转过来时隐藏操作按钮
            if ("InsurancePolicyListActivity".equals(_fromActivity)) {
                findViewById(R.id.llBtn).setVisibility(View.GONE);
                findViewById(R.id.com_more_activity).setVisibility(View.GONE);
            } else {
                findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
                findViewById(R.id.com_more_activity).setVisibility(View.VISIBLE);
            }
        }
        // These two listeners are set before any data arrives; the other click targets get theirs
        // in pullDataToView.
        findViewById(R.id.niAddPhotos).setOnClickListener(this);
        findViewById(R.id.SignedPhotoOne).setOnClickListener(this);
        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        // Both pickers are configured the same way and differ only in request code.
        _niuImagerOne = new NiuImager(DispatchDetailActivity.this, REQUEST_PIC_QZ, true, false);
        _niuImagerTwo = new NiuImager(DispatchDetailActivity.this, REQUEST_PIC_ARRAY, true, false);

        // First load; the content stays as the layout defines it until the 606 response arrives.
        doServiceData();
    }

    /**
     * Returning to the screen reloads the record and marks it updated, so a later back press
     * returns RESULT_OK.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isUpdate = true;
        doServiceData();
    }

    /**
     * Reads the dispatch ID from the intent rather than from _dispatchInfo, so it works before the
     * first load; the response arrives in setResultJsonData as service 606.
     */
    private void doServiceData() {
        NiuDataParser _niuDataParser = new NiuDataParser(606);
        _niuDataParser.setData("dispatchID", getIntent().getStringExtra("dispatchID"));
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(606, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData(), PRIVATE_LOAD_HIS_DATA);
    }

    /**
     * Opens the action selector for the rating at mPosition in _listData and expects a result
     * under REQUEST_EVALUATE_COMPLAINT.
     */
    public void showRatingActions(int mPosition, String ratingID) {
        // The selector receives the whole RatingInfo, so mPosition must be a valid index into
        // _listData; ratingID is not read.
        RatingInfo ratingInfo = (RatingInfo) _listData.get(mPosition);
        Intent intent = new Intent(DispatchDetailActivity.this, UserActionSelectorActivity.class);
        intent.putExtra("RatingInfo", ratingInfo);
        startActivityForResult(intent, REQUEST_EVALUATE_COMPLAINT);
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
    }

    /**
     * Requests one page of ratings for this dispatch as service 906. It reads _dispatchInfo, so it
     * is only called once a record has loaded: at the end of pullDataToView, from the footer, and
     * after the rating selector returns.
     */
    private void getEvaluateComplaintList() {
        NiuDataParser _niuDataParser = new NiuDataParser(906);
        recordID = _dispatchInfo.getDispatchID();
        _niuDataParser.setData("ratingTargetID", ratingTargetID);
        _niuDataParser.setData("ratingType", ratingType);// 0评论 || 1投诉
        _niuDataParser.setData("busiType", busiType);// 业务类型
        _niuDataParser.setData("recordID", recordID);// 业务ID
        // Both time filters are null here, so only pageIndex and pageSize select the page.
        _niuDataParser.setData("beforeTime", beforeTime);// 获取该时间之前；向下滑动
        _niuDataParser.setData("afterTime", afterTime);// 获取该时间之后；向上滑动
        _niuDataParser.setData("pageIndex", pageIndex);
        _niuDataParser.setData("pageSize", pageSize);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(906, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * Handles a response envelope for service nService. A non-negative body code counts as
     * success; 906 feeds the rating list, 7090 opens the contract, 912 is ignored, and every other
     * service goes through the generic path, where a 606 rebuilds the screen and a 611 shows a
     * confirmation dialog. A failure shows the server message and makes the content visible again.
     */
    public void setResultJsonData(JsonObject resultData, int nService) {
        JsonObject jsonBody = null;
        // A null response leaves jsonBody null, which sends control to the failure branch with a
        // null body.
        if (resultData != null)
            jsonBody = (JsonObject) resultData.get("body");

        // The body code is read as an int; a negative value goes to the failure branch.
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            JsonObject jsonHeader = null;
            JsonObject jsonContent = null;
            // Rating page response; the header is read but not used further.
            if (nService == 906) {
                jsonHeader = (JsonObject) resultData.get("header");
                // When content is JSON null, nothing changes and the footer keeps its last state.
                if (jsonBody.get("content") instanceof JsonNull) {
                } else {
                    if (jsonBody.get("content") instanceof JsonNull) {
                        jsonContent = null;
                    } else {
                        jsonContent = (JsonObject) jsonBody.get("content");
                    }
                    if (jsonContent != null) {
                        // arrRatingInfo is turned into a list of RatingInfo through a Gson
                        // TypeToken.
                        JsonArray jsonArray = (JsonArray) jsonContent.get("arrRatingInfo");
                        ArrayList<?> resultListData = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<RatingInfo>>() {
                        }.getType());
                        // An empty page after a footer click shows the end-of-list footer. The
                        // footer views exist here because the footer click that set clickFooter
                        // exists only after them.
                        if (clickFooter && resultListData.size() == 0) {
                            Log.e("displayFooterText", clickFooter + "  " + resultListData.size());
                            ViewUtils.displayFooterText(2, mFooterText);
                            mFooterProgressBar.setVisibility(View.GONE);
                            noMoreData = true;
                        }
                        // Any stored rating whose ID matches a new one, ignoring case, is removed
                        // before the page is appended, so a rating fetched again ends up at the
                        // end instead of being listed twice. For example, stored [A, B] plus page
                        // [B, C] gives [A] and then [A, B, C].
                        if (resultListData.size() > 0) {
                            // 剔除掉已存在的数据；
                            for (int i = 0; i < resultListData.size(); i++) {
                                for (int j = 0; j < _listData.size(); j++) {
                                    String strResultID = ((RatingInfo) resultListData.get(i)).getRatingID();
                                    String strListDataID = ((RatingInfo) _listData.get(j)).getRatingID();
                                    if (strResultID.equalsIgnoreCase(strListDataID)) {
                                        _listData.remove(j);
                                    }
                                }
                            }
                            _listData.addAll(resultListData);
                            // First non-empty page: the list is found, shown and given its footer
                            // once; later pages reuse them.
                            if (mlvQuote == null) {
                                mlvQuote = (MiniListView) findViewById(R.id.com_biz_list);
                                mlvQuote.setVisibility(View.VISIBLE);
                                mFooterView = LayoutInflater.from(this).inflate(R.layout.layout_list_view_footer, null);
                                mlvQuote.addFooterView(mFooterView);
                                mFooterText = (TextView) mFooterView.findViewById(R.id.tv_footer);
                                mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pb_footer);
                            }

                            // With pageSize 5, a full page of 5 shows footer state 5 and keeps
                            // loading possible, while 4 or fewer show state 2 and set noMoreData.
                            if (resultListData.size() < pageSize) {
                                ViewUtils.displayFooterText(2, mFooterText);
                                mFooterProgressBar.setVisibility(View.GONE);
                                noMoreData = true;
                            } else {
                                ViewUtils.displayFooterText(5, mFooterText);
                                mFooterProgressBar.setVisibility(View.GONE);
                            }
                            // A new adapter over the whole list is set on every page, so the list
                            // is rebound from the start.
                            _niuAdapter = new NiuAdapter(906, _listData, this);

                            mlvQuote.setAdapter(_niuAdapter);
                            // The footer listener is set again on each page. A click moves to the
                            // next page, shows loading state 1 and the progress bar, then requests
                            // the page.
                            mFooterView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!noMoreData) {
                                        clickFooter = true;
                                        pageIndex += 1;
                                        ViewUtils.displayFooterText(1, mFooterText);
                                        mFooterProgressBar.setVisibility(View.VISIBLE);
                                        getEvaluateComplaintList();
                                    }

                                }
                            });
                        }
                    }
                }
            } else if (nService != 912 && nService != 7090) {
                // Confirmation after a status change sent by actionPresent or actionCancel. Its OK
                // button reloads the record and, for users who are not drivers, opens the rating
                // selector aimed at a driver of this dispatch.
                if (nService == 611) {
                    niuDialog = ViewUtils.showNiuDialog(DispatchDetailActivity.this, getResources().getString(R.string.title_dialog),
                            getResources().getString(R.string.desc_dialog_message_dispatch_succ), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    doServiceData();
                                    niuDialog.dismiss();
                                    if (!isDriver) {
                                        Intent intent = new Intent(DispatchDetailActivity.this, UserActionSelectorActivity.class);
                                        intent.putExtra("busiType", 2);
                                        intent.putExtra("recordID", _dispatchInfo.getDispatchID());
                                        // The fallback tests for a null user ID only, so an empty
                                        // chief-driver ID is still chosen over the deputy driver.
                                        intent.putExtra(
                                                "ratingTargetID",
                                                _dispatchInfo.getChiefDriverAbstractInfo().getUserID() != null ? _dispatchInfo.getChiefDriverAbstractInfo().getUserID()
                                                        : _dispatchInfo.getDeputyDriverAbstractInfo().getUserID() != null ? _dispatchInfo
                                                                .getDeputyDriverAbstractInfo().getUserID() : _dispatchInfo.getEntourage().getUserID());// 被评人：若没有主驾驶则取副驾驶，再没有则取随车人员

                                        startActivityForResult(intent, REQUEST_EVALUATE_COMPLAINT);
                                        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                                    }
                                }
                            }, getResources().getString(R.string.msg_btn_ok), null, null, false);
                }

                // A successful photo upload (5050) with null content reloads the record so the new
                // photo shows; with non-null content the switch below has no 5050 case, so only
                // isUpdate changes.
                if (jsonBody.get("content") instanceof JsonNull && nService == 5050)
                    doServiceData();
                // Any non-null content here sets isUpdate, including the initial 606 load.
                if (!(jsonBody.get("content") instanceof JsonNull)) {
                    if (jsonBody.get("content") instanceof JsonNull) {
                        jsonContent = null;
                    } else jsonContent = (JsonObject) jsonBody.get("content");
                    isUpdate = true;
                    switch (nService) {
                        // The record is parsed into DispatchInfo2 and the screen is rebuilt from
                        // it.
                        case 606:
                            _dispatchInfo = null;
                            _dispatchInfo = Utils.getObjectFromJson(jsonContent, DispatchInfo2.class);
                            // Read from the raw JSON because pullDataToView relies on this flag,
                            // not on the parsed list, to decide whether to build the receipt
                            // adapter from server data.
                            otherPhotoInfoIsNull = jsonContent.get("arrOtherPhotoInfo") instanceof JsonNull;
                            _dispatchInfo.getValuationMode();
                            Log.e("调度详情数据-------", (_dispatchInfo.getDeliveryMode() + "》》》" + jsonContent.toString().contains("deliveryMode")));

                            // Logs the first amount of the first cargo only when both lists are
                            // non-empty.
                            if (!_dispatchInfo.getArrCargoInfo().isEmpty() && !_dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().isEmpty())
                                Log.e("?????", _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0).toString());
                            // Cleared so that the pre-draw listeners added by the coming
                            // pullDataToView run once for the new content.
                            hasMeasured = false;
                            hasMeasured2 = false;
                            hasMeasured3 = false;
                            // Views and roles are filled first, then a pending trigger from a
                            // notification is run against the freshly loaded record.
                            pullDataToView();
                            execTaskFromNav();
                            break;

                        default:
                            break;
                    }// end of switch(nService)
                }
            } else if (nService == 7090) {
                /**
                 * 合同
                 */
                if (!(jsonBody.get("content") instanceof JsonNull)) {
                    if (jsonBody.get("content") instanceof JsonNull) {
                        jsonContent = null;
                    } else jsonContent = (JsonObject) jsonBody.get("content");
                    // A JSON-null or empty ecContractUrl shows a toast instead of opening the
                    // contract page.
                    if (jsonContent.get("ecContractUrl") instanceof JsonNull || TextUtils.isEmpty(jsonContent.get("ecContractUrl").getAsString())) {
                        ToastUtils.showToast("暂无合同");
                    } else {
                        Intent intent = new Intent(DispatchDetailActivity.this, NewsActivity.class);
                        intent.putExtra("url", jsonContent.get("ecContractUrl").getAsString());
                        intent.putExtra("name", "合同详情");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                } else ToastUtils.showToast("暂无合同");
            }
        } else {
            // Failure: shows the server message and makes the content visible again, since actions
            // such as cancel hide it before sending.
            ViewUtils.alertMessage(this, jsonBody);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds every section from _dispatchInfo, sets the role flags, attaches the click
     * listeners, picks the action buttons, and finally requests ratings. It dereferences the
     * trustor, consignor, consignee, carrier, driver, entourage and vehicle objects without null
     * checks, so the record must carry all of them.
     */
    private void pullDataToView() {
        if (_dispatchInfo != null) {
            // Photo indexes restart at 0 on every load because IMAGES is rebuilt before any tag is
            // set.
            IMAGES.clear();
            IMAGES = new ArrayList<String>();
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            // Company-level roles compare company IDs and person-level roles compare user IDs, all
            // ignoring case.
            isHuoZhu = NiuApplication.getInstance().getCompanyInfo().getCompanyID()
                    .equalsIgnoreCase(_dispatchInfo.getTrustorInfo().getCompanyInfo().getCompanyID());
            isConsignor = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(_dispatchInfo.getConsignorInfo().getUserID());
            isConsignee = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(_dispatchInfo.getConsigneeInfo().getUserID());
            isCarrier = NiuApplication.getInstance().getCompanyInfo().getCompanyID()
                    .equalsIgnoreCase(_dispatchInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
            isDriver = (NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(_dispatchInfo.getChiefDriverAbstractInfo().getUserID()))
                    || NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(_dispatchInfo.getDeputyDriverAbstractInfo().getUserID())
                    || NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(_dispatchInfo.getEntourage().getUserID());
            Log.e("isDriver###", "本地的:" + NiuApplication.getInstance().getCurrentUserID() + " _dispatchInfo的ChiefDriver："
                    + _dispatchInfo.getChiefDriverAbstractInfo().getUserID() + " _dispatchInfo的DeputyDriver："
                    + _dispatchInfo.getDeputyDriverAbstractInfo().getUserID() + " _dispatchInfo的Entourage："
                    + _dispatchInfo.getEntourage().getUserID());
            // TODO消息中心
            if (NiuApplication.getInstance().getBranchVersion() != 4) {
                // When this dispatch has unread notices they are cleared and the record is marked
                // updated, so the caller refreshes on return.
                int notice = NiuApplication.getInstance().getmNotice().getDispatchNotice(_dispatchInfo.getDispatchID());
                if (notice > 0) {
                    Utils.updateNotice(_dispatchInfo.getDispatchID());
                    isUpdate = true;
                }
            }
            // TODO 业务信息
            // 业务订单号
            ((NiuItem) findViewById(R.id.OrderCode)).setExtContent(_dispatchInfo.getOrderCode());
            ((NiuItem) findViewById(R.id.OrderCode)).hideOperationIcon();
            // The order code opens the order detail only for users whose company is the trustor or
            // the carrier.
            if (_dispatchInfo.getTrustorInfo().getCompanyInfo().getCompanyID().equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserCompanyID())
                    || _dispatchInfo.getCarrierInfo().getCompanyInfo().getCompanyID().equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserCompanyID())) {
                ((NiuItem) findViewById(R.id.OrderCode)).setOperationIcon(R.drawable.btn_detail_selector);
                ((NiuItem) findViewById(R.id.OrderCode)).setOnClickListener(this);
            }
            // 货主企业
            ((NiuItem) findViewById(R.id.Shipper_info)).setExtContent(_dispatchInfo.getTrustorInfo().getCompanyInfo().getAnyCompanyName());
            // 合同详情 ecContractUrl
            if (isCarrier || NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(_dispatchInfo.getChiefDriverAbstractInfo().getUserID())) {
                // The contract row is shown to carrier-company users and to the chief driver only.
                findViewById(R.id.contract_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.contract_detail).setOnClickListener(this);
            } else {
                findViewById(R.id.contract_detail).setVisibility(View.GONE);
            }
            // TODO 运单状态
            // 运单编号
            ((TextView) findViewById(R.id.DispatchCode)).setText(_dispatchInfo.getDispatchCode());
            // Status badge drawn from the status code.
            ViewUtils.displayDispatchStatus(findViewById(R.id.com_biz_state), _dispatchInfo.getDispatchStatus());

            // 运单状态布局
            list.clear();

            // Step entries by status: 1141000, 1141040, 1141050 and 1141060 give all four steps a
            // second value of 1, the other listed statuses set it to 0 on some leading steps, and
            // any other status leaves the list empty.
            if ("1141000".equals(_dispatchInfo.getDispatchStatus()) || "1141040".equals(_dispatchInfo.getDispatchStatus())
                    || "1141050".equals(_dispatchInfo.getDispatchStatus()) || "1141060".equals(_dispatchInfo.getDispatchStatus())) {
                list.add(new DispatchDetailsTopInfo(1, 1, 1));
                list.add(new DispatchDetailsTopInfo(2, 1, 2));
                list.add(new DispatchDetailsTopInfo(2, 1, 3));
                list.add(new DispatchDetailsTopInfo(3, 1, 4));
            } else if ("1141010".equals(_dispatchInfo.getDispatchStatus())) {
                list.add(new DispatchDetailsTopInfo(1, 0, 1));
                list.add(new DispatchDetailsTopInfo(2, 0, 2));
                list.add(new DispatchDetailsTopInfo(2, 0, 3));
                list.add(new DispatchDetailsTopInfo(3, 1, 4));
            } else if ("1141030".equals(_dispatchInfo.getDispatchStatus())) {
                list.add(new DispatchDetailsTopInfo(1, 0, 1));
                list.add(new DispatchDetailsTopInfo(2, 0, 2));
                list.add(new DispatchDetailsTopInfo(2, 0, 3));
                list.add(new DispatchDetailsTopInfo(3, 0, 4));
            } else if ("1141020".equals(_dispatchInfo.getDispatchStatus())) {
                list.add(new DispatchDetailsTopInfo(1, 0, 1));
                list.add(new DispatchDetailsTopInfo(2, 0, 2));
                list.add(new DispatchDetailsTopInfo(2, 0, 3));
                list.add(new DispatchDetailsTopInfo(3, 1, 4));
            } else if ("1141005".equals(_dispatchInfo.getDispatchStatus())) {
                list.add(new DispatchDetailsTopInfo(1, 0, 1));
                list.add(new DispatchDetailsTopInfo(2, 1, 2));
                list.add(new DispatchDetailsTopInfo(2, 1, 3));
                list.add(new DispatchDetailsTopInfo(3, 1, 4));
            }

            // 最后更新时间
            if (!TextUtils.isEmpty(_dispatchInfo.getUpdateTime())) {
                ((NiuItem) findViewById(R.id.Trace)).setExtContent(DateUtils.getStringByDateYYMMDDHHMM(_dispatchInfo.getUpdateTime()));
            }
            // TODO 司机信息
            // 司机
            DriverAbstractInfo chiefDriverAbstractInfo = _dispatchInfo.getChiefDriverAbstractInfo();
            // 司机姓名
            String chiefDriverNameDesc = "";
            // A non-empty chief driver name gets the chief-driver suffix; an empty name leaves the
            // row text empty.
            if (TextUtils.isEmpty(chiefDriverAbstractInfo.getName()))
                chiefDriverNameDesc = "";
            else {
                // 司机姓名：张三（主驾驶）
                chiefDriverNameDesc = chiefDriverAbstractInfo.getName();
                chiefDriverNameDesc += "（主驾驶）";
            }

            // 副驾
            DriverAbstractInfo deputyDriverAbstractInfo = _dispatchInfo.getDeputyDriverAbstractInfo();
            Log.e("deputyDriver----", deputyDriverAbstractInfo.toString());
            // 随车
            LinkmanInfo entourage = _dispatchInfo.getEntourage();
            Log.e("LinkmanInfo----", entourage.toString());

            // The portrait is loaded into the row's own icon view.
            _imageLoader.displayImage(chiefDriverAbstractInfo.getPortraitPhotoUrl(), (ImageView) ((NiuItem) findViewById(R.id.DispatcherOrChiefDriver))._icon);
            ((NiuItem) findViewById(R.id.DispatcherOrChiefDriver)).setContents(chiefDriverNameDesc);
            ((NiuItem) findViewById(R.id.DispatcherOrChiefDriver)).setExtContent(StringUtils.getString(chiefDriverAbstractInfo.getMobile()));
            // The deputy row is shown whenever the name is non-null; an empty name still shows the
            // row, with empty text.
            if (deputyDriverAbstractInfo != null) {
                if (deputyDriverAbstractInfo.getName() != null) {
                    String s = TextUtils.isEmpty(deputyDriverAbstractInfo.getName()) ? "" : deputyDriverAbstractInfo.getName() + "（副驾驶）";
                    findViewById(R.id.DispatcherOrDeputyDriver).setVisibility(View.VISIBLE);
                    _imageLoader.displayImage(deputyDriverAbstractInfo.getPortraitPhotoUrl(), (ImageView) ((NiuItem) findViewById(R.id.DispatcherOrDeputyDriver))._icon);

                    ((NiuItem) findViewById(R.id.DispatcherOrDeputyDriver)).setContents(s);
                    ((NiuItem) findViewById(R.id.DispatcherOrDeputyDriver)).setExtContent(StringUtils.getString(deputyDriverAbstractInfo.getMobile()));
                }
            }
            // The entourage row follows the same rule as the deputy row but loads no portrait.
            if (entourage != null) {
                if (entourage.getName() != null) {
                    String s = TextUtils.isEmpty(entourage.getName()) ? "" : entourage.getName() + "（随车）";
                    findViewById(R.id.DispatcherOrEntourageDriver).setVisibility(View.VISIBLE);
                    ((NiuItem) findViewById(R.id.DispatcherOrEntourageDriver)).setContents(s);
                    ((NiuItem) findViewById(R.id.DispatcherOrEntourageDriver)).setExtContent(StringUtils.getString(entourage.getMobile()));
                }
            }

            // TODO 车辆信息
            ((NiuItem) findViewById(R.id.Vehicle)).showIcon();
            // Vehicle mode 1071000 uses the car icon and any other mode the ship icon; the chosen
            // icon serves as placeholder while loading, for an empty URL and on failure.
            int imgId = R.drawable.icon_car;
            if (_dispatchInfo.getVehicleAbstractInfo().getVehicleMode().equalsIgnoreCase("1071000")) {
                imgId = R.drawable.icon_car;
            } else {
                imgId = R.drawable.icon_ship;
            }
            // Rounded corners of radius 10, RGB_565 decoding and memory plus disk caching for the
            // vehicle photo.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(imgId) // resource
                    .showImageForEmptyUri(imgId) // resource or drawable
                    .showImageOnFail(imgId) // resource or drawable
                    .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565).build();
            _imageLoader.displayImage(_dispatchInfo.getVehicleAbstractInfo().getFrontPhotoUrl(), (ImageView) ((NiuItem) findViewById(R.id.Vehicle))._icon, options);
            ((NiuItem) findViewById(R.id.Vehicle)).setContents(_dispatchInfo.getVehicleAbstractInfo().getVehicleCode());
            ((NiuItem) findViewById(R.id.Vehicle)).setExtContent(DisplayUtils.getVehicleSampleDesc(_dispatchInfo.getVehicleAbstractInfo()));
            // 车辆绑定了link设备时显示标识
            if (_dispatchInfo.getBindLink()) {
                ((NiuItem) findViewById(R.id.Vehicle)).setOperationIcon(R.drawable.is_link);
            }
            ((NiuItem) findViewById(R.id.Vehicle)).findViewById(R.id.operationIcon).setOnClickListener(new View.OnClickListener() {
                // The toast listener is attached to the operation icon whether or not the link
                // marker was set.
                @Override
                public void onClick(View v) {
                    Toast.makeText(DispatchDetailActivity.this, "该车装有link设备", Toast.LENGTH_SHORT).show();
                }
            });

            // References are refreshed on each load before the pre-draw listeners below use them.
            ConsignorLayout1 = (LinearLayout) findViewById(R.id.ConsignorLayout1);
            ConsignorLayout2 = (LinearLayout) findViewById(R.id.ConsignorLayout2);
            ConsigneeLayout1 = (LinearLayout) findViewById(R.id.ConsigneeLayout1);
            ConsigneeLayout2 = (LinearLayout) findViewById(R.id.ConsigneeLayout2);
            CargoNameLL = (LinearLayout) findViewById(R.id.CargoNameLL);
            // Before drawing, the left consignor block takes the measured height of the right one,
            // so both columns line up. Returning true lets every frame draw, and the flag limits
            // the copy to one pass per load.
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

            // Final so that the dial listeners can read them after this method returns.
            final LinkmanInfo consignorInfo = _dispatchInfo.getConsignorInfo();
            final LinkmanInfo consigneeInfo = _dispatchInfo.getConsigneeInfo();
            // Stored for the share entry of the action sheet.
            imgUrl = _dispatchInfo.getTrustorInfo().getPortraitPhotoUrl();
            // TODO 发货人信息
            fromCity = consignorInfo.getAddressInfo().getFullAddress();
            // Both addresses are kept in fields for the map jumps and for sharing.
            toCity = consigneeInfo.getAddressInfo().getFullAddress();
            ((TextView) findViewById(R.id.ConsignorAddress)).setText(fromCity);

            // The company row is shown only when the consignor has a company name.
            String consignorCompanyName = consignorInfo.getCompanyName();
            if (!TextUtils.isEmpty(consignorCompanyName)) {
                findViewById(R.id.ConsignorCompanyNameLayout).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ConsignorCompanyName)).setExtContent(consignorCompanyName);
            } else {
                findViewById(R.id.ConsignorCompanyNameLayout).setVisibility(View.GONE);
            }

            // No name and no mobile shows the not-filled text with the icon cleared; no name but a
            // mobile shows the phone icon with the empty name; a name shows the name and leaves
            // the icon as it is.
            if (TextUtils.isEmpty(consignorInfo.getName())) {
                if (TextUtils.isEmpty(consignorInfo.getMobile())) {
                    ((NiuItem) findViewById(R.id.Consignor_info)).setOperationIcon(-1);
                    ((NiuItem) findViewById(R.id.Consignor_info)).setExtContent("未填写");
                } else {
                    ((NiuItem) findViewById(R.id.Consignor_info)).setOperationIcon(R.drawable.phone_blue);
                    ((NiuItem) findViewById(R.id.Consignor_info)).setExtContent(consignorInfo.getName());
                }
            } else {
                ((NiuItem) findViewById(R.id.Consignor_info)).setExtContent(consignorInfo.getName());
            }
            ((NiuItem) findViewById(R.id.Consignor_info))._operationIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call; an empty mobile gives a bare tel: URI.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + consignorInfo.getMobile()));
                    startActivity(intent);
                }
            });

            // These rows are only ever made visible here, never hidden, so each shows only when
            // its date is non-empty.
            String planDeliveryDate = _dispatchInfo.getPlanDeliveryDate();
            String deliveryDate = _dispatchInfo.getDeliveryDate();
            if (!TextUtils.isEmpty(planDeliveryDate)) {
                findViewById(R.id.PlanDeliveryDate).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.PlanDeliveryDate)).setExtContent("计划 " + DateUtils.getStringByDateYYMMDDHHMM(planDeliveryDate));
            }
            if (!TextUtils.isEmpty(deliveryDate)) {
                findViewById(R.id.deliveryDate).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.deliveryDate)).setExtContent("实际 " + DateUtils.getStringByDateYYMMDDHHMM(deliveryDate));
            }

            // TODO 收货人信息
            ((TextView) findViewById(R.id.ConsigneeAddress)).setText(toCity);

            // Same company-row rule as for the consignor.
            String consigneeCompanyName = consigneeInfo.getCompanyName();
            if (!TextUtils.isEmpty(consigneeCompanyName)) {
                findViewById(R.id.ConsigneeCompanyNameLayout).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ConsigneeCompanyName)).setExtContent(consigneeCompanyName);
            } else {
                findViewById(R.id.ConsigneeCompanyNameLayout).setVisibility(View.GONE);
            }
            // Same name and mobile cases as for the consignor, applied to the consignee row.
            if (TextUtils.isEmpty(consigneeInfo.getName())) {
                if (TextUtils.isEmpty(consigneeInfo.getMobile())) {
                    ((NiuItem) findViewById(R.id.consignee_info)).setOperationIcon(-1);
                    ((NiuItem) findViewById(R.id.consignee_info)).setExtContent("未填写");
                } else {
                    ((NiuItem) findViewById(R.id.consignee_info)).setOperationIcon(R.drawable.phone_blue);
                    ((NiuItem) findViewById(R.id.consignee_info)).setExtContent(consigneeInfo.getName());
                }
            } else {
                ((NiuItem) findViewById(R.id.consignee_info)).setExtContent(consigneeInfo.getName());
            }

            ((NiuItem) findViewById(R.id.consignee_info))._operationIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + consigneeInfo.getMobile()));
                    startActivity(intent);
                }
            });

            // Planned and actual arrival rows follow the same show-when-non-empty rule as the
            // delivery dates.
            String planDestinationDate = _dispatchInfo.getPlanDestinationDate();
            String destinationDate = _dispatchInfo.getDestinationDate();
            if (!TextUtils.isEmpty(planDestinationDate)) {
                findViewById(R.id.PlanDestinationDate).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.PlanDestinationDate)).setExtContent("计划 " + DateUtils.getStringByDateYYMMDDHHMM(planDestinationDate));
            }
            if (!TextUtils.isEmpty(destinationDate)) {
                findViewById(R.id.DestinationDate).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.DestinationDate)).setExtContent("实际 " + DateUtils.getStringByDateYYMMDDHHMM(destinationDate));
            }
            // TODO 货物信息
            ArrayList<CargoInfo> arrCargoInfo = _dispatchInfo.getArrCargoInfo();
            // Cargo entries with no valuation mode inherit the dispatch-level mode before any
            // amount text is built from them.
            for (int i = 0; i < arrCargoInfo.size(); i++) {
                if (TextUtils.isEmpty(arrCargoInfo.get(i).getValuationMode())) {
                    arrCargoInfo.get(i).setValuationMode(_dispatchInfo.getValuationMode());
                }
            }
            // Descriptions come from DisplayUtils with different arguments; the transported and
            // signed amounts stay null when there is no cargo.
            String cargoName = "";
            String cargoAmount = "";
            String transAmount = null;
            String signdAmount = null;
            if (arrCargoInfo != null && arrCargoInfo.size() > 0) {
                if (!arrCargoInfo.isEmpty()) {
                    cargoName += DisplayUtils.getAmountDesc(arrCargoInfo, -1, 1, false);
                    cargoAmount = DisplayUtils.getAmountDesc(arrCargoInfo, 6, 2, false);
                    transAmount = DisplayUtils.getAmountDesc(arrCargoInfo, 7, 2, false);
                    signdAmount = DisplayUtils.getAmountDesc(arrCargoInfo, 8, 2, false);
                }
            }
            // The cargo detail row is shown, with the cargo count, only for more than one cargo
            // entry.
            if (arrCargoInfo.size() > 1) {
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setExtContent("" + _dispatchInfo.getArrCargoInfo().size());
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setOnClickListener(this);
            } else {
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setVisibility(View.GONE);
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setClickable(false);
            }
            ((TextView) findViewById(R.id.CargoName_tv)).setText(TextUtils.isEmpty(cargoName) ? "" : cargoName);
            // Final so that the pre-draw listener below can resize these rows.
            final NiuItem dispatchAmountNiu = ((NiuItem) findViewById(R.id.dispatchAmount));
            final NiuItem transAmountNiu = ((NiuItem) findViewById(R.id.transAmount));
            final NiuItem signedAmountNiu = ((NiuItem) findViewById(R.id.signedAmount));
            // Before drawing, if the cargo-name block is taller than 150dp, each amount row gets a
            // third of its height; otherwise the block is fixed at 150dp. For example, 600px
            // measured against 450px (150dp at density 3) sets each row to 200px.
            ViewTreeObserver v = CargoNameLL.getViewTreeObserver();
            v.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!hasMeasured3) {
                        int height = CargoNameLL.getMeasuredHeight();
                        System.out.println("??????????????" + height + " " + DisplayUtil.dip2px(DispatchDetailActivity.this, 150));
                        if (height > DisplayUtil.dip2px(DispatchDetailActivity.this, 150)) {
                            ViewGroup.LayoutParams lp1 = ((RelativeLayout) dispatchAmountNiu.containerRL).getLayoutParams();
                            lp1.height = height / 3;
                            ((RelativeLayout) dispatchAmountNiu.containerRL).requestLayout();
                            ViewGroup.LayoutParams lp2 = ((RelativeLayout) transAmountNiu.containerRL).getLayoutParams();
                            lp2.height = height / 3;
                            ((RelativeLayout) transAmountNiu.containerRL).requestLayout();
                            ViewGroup.LayoutParams lp3 = ((RelativeLayout) signedAmountNiu.containerRL).getLayoutParams();
                            lp3.height = height / 3;
                            ((RelativeLayout) signedAmountNiu.containerRL).requestLayout();
                        } else {
                            ViewGroup.LayoutParams lp2 = CargoNameLL.getLayoutParams();
                            lp2.height = DisplayUtil.dip2px(DispatchDetailActivity.this, 150);
                            CargoNameLL.requestLayout();
                        }
                        hasMeasured3 = true;
                    }
                    return true;
                }
            });
            // 委托数量
            if (!TextUtils.isEmpty(cargoAmount) && cargoAmount.length() > 20) {
                ((TextView) dispatchAmountNiu._extContent).setSingleLine(false);
                // Amount text longer than 20 characters is split after its tenth character onto
                // two lines; a 25-character text becomes 10 characters, a line break, then 15.
                int nullPoint = 10;
                dispatchAmountNiu.setExtContent(cargoAmount.substring(0, nullPoint) + "\n" + cargoAmount.substring(nullPoint, cargoAmount.length()));
            } else {
                dispatchAmountNiu.setExtContent(TextUtils.isEmpty(cargoAmount) ? "" : cargoAmount);
            }
            // 实际承托
            if (!TextUtils.isEmpty(transAmount) && transAmount.length() > 20) {
                ((TextView) transAmountNiu._extContent).setSingleLine(false);
                int nullPoint = 10;
                transAmountNiu.setExtContent(transAmount.substring(0, nullPoint) + "\n" + transAmount.substring(nullPoint, transAmount.length()));
            } else {
                transAmountNiu.setExtContent(TextUtils.isEmpty(transAmount) ? "" : transAmount);
            }

            // 实签数量
            if (!TextUtils.isEmpty(signdAmount) && signdAmount.length() > 20) {
                ((TextView) signedAmountNiu._extContent).setSingleLine(false);
                int nullPoint = 10;
                signedAmountNiu.setExtContent(signdAmount.substring(0, nullPoint) + "\n" + signdAmount.substring(nullPoint, signdAmount.length()));
            } else {
                signedAmountNiu.setExtContent(TextUtils.isEmpty(signdAmount) ? "" : signdAmount);
            }
            // Both rows have their operation icon cleared.
            transAmountNiu.setOperationIcon(-1);
            signedAmountNiu.setOperationIcon(-1);
            // Hidden first, then shown only when a signer name is present.
            findViewById(R.id.signeeDesc).setVisibility(View.GONE);
            if (_dispatchInfo.getSignedUserName() != null && !_dispatchInfo.getSignedUserName().isEmpty()) {
                if (_dispatchInfo.getSignedUserName().length() > 0) {
                    findViewById(R.id.signeeDesc).setVisibility(View.VISIBLE);
                    ((NiuItem) findViewById(R.id.signeeDesc)).setExtContent(_dispatchInfo.getSignedUserName());
                }
            }

            findViewById(R.id.Desc).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(_dispatchInfo.getSignedDesc())) {
                findViewById(R.id.Desc).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.Desc)).setText(_dispatchInfo.getSignedDesc());
            }
            // Results are joined with the enumeration comma and the last separator is cut off;
            // ["A", "B"] gives "A、B、" and then "A、B".
            ArrayList<String> arrExecResult = _dispatchInfo.getArrExecResult();
            if (arrExecResult != null && arrExecResult.size() > 0) {
                if (!arrExecResult.isEmpty()) {
                    StringBuffer sbBuilder = new StringBuffer();
                    for (int i = 0; i < arrExecResult.size(); i++) {
                        sbBuilder.append(arrExecResult.get(i));
                        // 逗号分割；
                        sbBuilder.append("、");
                    }
                    if (TextUtils.isEmpty(sbBuilder.toString()))
                        findViewById(R.id.ExecResultDesc).setVisibility(View.GONE);
                    else {
                        findViewById(R.id.ExecResultDesc).setVisibility(View.VISIBLE);
                        // 去掉最后一个逗号
                        String execResultDesc = sbBuilder.substring(0, sbBuilder.lastIndexOf("、")).toString();
                        ((NiuItem) findViewById(R.id.ExecResultDesc)).setExtContent(execResultDesc);
                    }
                }
            } else {
                findViewById(R.id.ExecResultDesc).setVisibility(View.GONE);
            }

            // 回单照片
            mPhotoHuidan = (MiniListView) findViewById(R.id.com_photo_list);
            // A bizType 2 item without a URL is an upload slot and opens the picker; any item with
            // a URL opens the viewer on a list holding only that URL.
            mPhotoHuidan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (otherPtoAdapter.getItem(position).getBizType() == 2) {
                        if (TextUtils.isEmpty(otherPtoAdapter.getItem(position).getOtherPhotoUrl())) {
                            _niuImagerTwo.popWaterImagerMenu(false);
                        } else {
                            // The viewer is given a one-item list holding only this receipt URL.
                            ArrayList<String> photo = new ArrayList<String>();
                            photo.add(otherPtoAdapter.getItem(position).getOtherPhotoUrl());

                            Intent intent = new Intent(DispatchDetailActivity.this, ViewPagerImageShower.class);
                            intent.putStringArrayListExtra("BigImgUrlList", photo);
                            startActivity(intent);
                        }

                    } else {
                        ArrayList<String> photo = new ArrayList<String>();
                        photo.add(otherPtoAdapter.getItem(position).getOtherPhotoUrl());

                        Intent intent = new Intent(DispatchDetailActivity.this, ViewPagerImageShower.class);
                        intent.putStringArrayListExtra("BigImgUrlList", photo);
                        startActivity(intent);
                    }
                }
            });

            // Each photo's tag is set to IMAGES.size() just before its URL is added, so the tag
            // equals the URL's index in IMAGES.
            if (!TextUtils.isEmpty(_dispatchInfo.getDptSidePhotoUrl()) || !TextUtils.isEmpty(_dispatchInfo.getDptBackPhotoUrl())) {
                if (!TextUtils.isEmpty(_dispatchInfo.getDptSidePhotoUrl())) {
                    findViewById(R.id.DeliveryPhotoOne).setTag(IMAGES.size());
                    IMAGES.add(_dispatchInfo.getDptSidePhotoUrl());
                    _imageLoader.displayImage(_dispatchInfo.getDptSidePhotoUrl(), ((NiuImageItem) findViewById(R.id.DeliveryPhotoOne)).getImageView());
                    findViewById(R.id.DeliveryPhotoOne).setVisibility(View.VISIBLE);
                    findViewById(R.id.DeliveryPhotoOne).setOnClickListener(this);

                }
                // The separator under the side photo is shown only when a back photo follows it.
                if (!TextUtils.isEmpty(_dispatchInfo.getDptBackPhotoUrl())) {
                    ((NiuImageItem) findViewById(R.id.DeliveryPhotoOne)).setLineVisibility(View.VISIBLE);

                    findViewById(R.id.DeliveryPhotoTwo).setTag(IMAGES.size());
                    IMAGES.add(_dispatchInfo.getDptBackPhotoUrl());
                    _imageLoader.displayImage(_dispatchInfo.getDptBackPhotoUrl(), ((NiuImageItem) findViewById(R.id.DeliveryPhotoTwo)).getImageView());
                    findViewById(R.id.DeliveryPhotoTwo).setVisibility(View.VISIBLE);
                    findViewById(R.id.DeliveryPhotoTwo).setOnClickListener(this);
                }

            }

            // The server's receipt photos fill the list only when they were not JSON null and the
            // list has entries.
            if (!otherPhotoInfoIsNull) {
                Log.e(">>>>>", "########################");
                if (_dispatchInfo.getArrOtherPhotoInfo().size() != 0) {
                    mPhotoHuidan.setVisibility(View.VISIBLE);
                    otherPtoAdapter = new DispatchDtlOtherPtoAdapter(this, _dispatchInfo.getArrOtherPhotoInfo(), _dispatchInfo.getDispatchStatus());
                    mPhotoHuidan.setAdapter(otherPtoAdapter);
                }
            }

            // 提货单
            if (!TextUtils.isEmpty(_dispatchInfo.getLadingBillPhotoUrl())) {
                // Tagged with its index in IMAGES like the delivery photos.
                findViewById(R.id.ladingBillPhotoId).setTag(IMAGES.size());
                IMAGES.add(_dispatchInfo.getLadingBillPhotoUrl());
                _imageLoader.displayImage(_dispatchInfo.getLadingBillPhotoUrl(), ((NiuImageItem) findViewById(R.id.ladingBillPhotoId)).getImageView());
                findViewById(R.id.ladingBillPhotoId).setVisibility(View.VISIBLE);
                findViewById(R.id.ladingBillPhotoId).setOnClickListener(this);
            }
            // 已签收插入回单
            if (_dispatchInfo.getDispatchStatus().equals("1141030")) {
                // For status 1141030 the receipt list, the add button and the signed-record tile
                // are shown.
                findViewById(R.id.com_photo_list).setVisibility(View.VISIBLE);
                findViewById(R.id.niAddPhotos).setVisibility(View.VISIBLE);

                findViewById(R.id.SignedPhotoOne).setVisibility(View.VISIBLE);
                // The record photo joins IMAGES, and its icon click shows the picker when the tile
                // has no tag, otherwise the viewer at its index.
                if (!TextUtils.isEmpty(_dispatchInfo.getRecordPhotoUrl())) {
                    findViewById(R.id.SignedPhotoOne).setTag(IMAGES.size());
                    IMAGES.add(_dispatchInfo.getRecordPhotoUrl());
                    _imageLoader.displayImage(_dispatchInfo.getRecordPhotoUrl(), ((NiuImageItem) findViewById(R.id.SignedPhotoOne)).getImageView());

                    ((NiuImageItem) findViewById(R.id.SignedPhotoOne)).setIconClickListener(new NiuImageItem.IconClickListener() {
                        @Override
                        public void iconClick() {
                            if (findViewById(R.id.SignedPhotoOne).getTag() == null) {
                                _niuImagerOne.popWaterImagerMenu(false);
                            } else {
                                Intent intent = new Intent(DispatchDetailActivity.this, ViewPagerImageShower.class);
                                intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.SignedPhotoOne).getTag().toString()));
                                intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
                                startActivity(intent);
                            }
                        }
                    });
                }
                // The group photo is shown and indexed only when its URL is present.
                if (!TextUtils.isEmpty(_dispatchInfo.getRecordGroupPhotoUrl())) {
                    findViewById(R.id.SignedPhotoTwo).setTag(IMAGES.size());
                    IMAGES.add(_dispatchInfo.getRecordGroupPhotoUrl());
                    _imageLoader.displayImage(_dispatchInfo.getRecordGroupPhotoUrl(), ((NiuImageItem) findViewById(R.id.SignedPhotoTwo)).getImageView());
                    findViewById(R.id.SignedPhotoTwo).setVisibility(View.VISIBLE);
                    findViewById(R.id.SignedPhotoTwo).setOnClickListener(this);
                }
            }
            ((NiuItem) findViewById(R.id.logDeal)).setOnClickListener(this);
            // Called after the role flags are set, since the button rules depend on them.
            buttonVisibilityByStatus();
            findViewById(R.id.DispatcherOrChiefDriver).setOnClickListener(this);
            findViewById(R.id.DispatcherOrDeputyDriver).setOnClickListener(this);
            findViewById(R.id.Trace).setOnClickListener(this);
            findViewById(R.id.ll_delievr_map).setOnClickListener(this);
            findViewById(R.id.SignedPhotoOne).setOnClickListener(this);
            findViewById(R.id.ll_collect_map).setOnClickListener(this);
            findViewById(R.id.Vehicle).setOnClickListener(this);
            findViewById(R.id.btnStart).setOnClickListener(this);
            findViewById(R.id.btnSinge).setOnClickListener(this);
            findViewById(R.id.btnCancel).setOnClickListener(this);
            findViewById(R.id.btnHandOver).setOnClickListener(this);
            findViewById(R.id.btnDaoChang).setOnClickListener(this);
            // Ratings are requested last, once _dispatchInfo holds the dispatch ID the request
            // uses.
            getEvaluateComplaintList();
        }
    }

    /**
     * Hides the action buttons, then builds the more-menu entries in menu_tv from the roles, the
     * dispatch status, the delivery mode and the permission checks of Utils.isAuth. The more
     * button is shown only when at least one entry results.
     */
    private void buttonVisibilityByStatus() {
        // TODO 首页初始化 底部按钮的状态
        menu_tv.clear();
        // Every action button starts hidden and is shown only by a matching rule below.
        findViewById(R.id.btnStart).setVisibility(View.GONE);
        findViewById(R.id.btnSinge).setVisibility(View.GONE);
        findViewById(R.id.btnHandOver).setVisibility(View.GONE);
        findViewById(R.id.btnDaoChang).setVisibility(View.GONE);

        // The check right after runs on the fresh empty list, so the more button stays hidden
        // until the final check.
        menu_tv = new ArrayList<>();
        if (menu_tv.size() == 0) {
            findViewById(R.id.btn_more).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_more).setOnClickListener(this);
        }

        findViewById(R.id.btnStart).setVisibility(View.GONE);
        findViewById(R.id.btnSinge).setVisibility(View.GONE);
        findViewById(R.id.btnCancel).setVisibility(View.GONE);
        if (isCarrier || isHuoZhu || isDriver)
            menu_tv.add(new MenuConfig.Builder(R.drawable.comment, getString(R.string.desc_evaluate)).build());

        // A switch on a String throws NullPointerException when the status is null.
        switch (_dispatchInfo.getDispatchStatus()) {
            case "1141000":
                // 待确认->[删除|发车]/执行中
                if (Utils.isAuth("Q040030") && (isConsignor || isDriver || isCarrier)) {
                    // In status 1141000, despatch is offered only for delivery modes 1011000 or
                    // 1011010, and only to a consignor, driver or carrier with permission Q040030.
                    if (_dispatchInfo.getDeliveryMode().equalsIgnoreCase("1011000")
                            || _dispatchInfo.getDeliveryMode().equalsIgnoreCase("1011010")) {
                        menu_tv.add(new MenuConfig.Builder(R.drawable.despatch_icon, getString(R.string.button_despatch)).build());
                        findViewById(R.id.btnStart).setVisibility(View.VISIBLE);
                    }
                }
                break;
            // No entries are added for status 1141005.
            case "1141005":
                break;
            // In statuses 1141010 and 1141060, users with permission Q040040 and a matching role
            // get the sign button for delivery modes 1011000 or 1011030, and the consignee also
            // gets the handover button.
            case "1141010":
            case "1141060":
                // 执行中->[到场]/签收
                if (Utils.isAuth("Q040040") && (isConsignee || isDriver || isCarrier)) {
                    // 货物的交接方式:
                    if (_dispatchInfo.getDeliveryMode().equalsIgnoreCase("1011000") || _dispatchInfo.getDeliveryMode().equalsIgnoreCase("1011030")) {
                        // The sign button is shown, while its menu entry is added after the
                        // consignee check.
                        findViewById(R.id.btnSinge).setVisibility(View.VISIBLE);
                        if (isConsignee) {
                            findViewById(R.id.btnHandOver).setVisibility(View.VISIBLE);
                            menu_tv.add(new MenuConfig.Builder(R.drawable.handover_icon, "握手交接").build());
                        } else {
                            findViewById(R.id.btnHandOver).setVisibility(View.GONE);
                        }
                        menu_tv.add(new MenuConfig.Builder(R.drawable.singe_icon, getString(R.string.button_singe)).build());
                    }
                }
                break;

        }
        // The cancel entry goes only into the menu, never onto btnCancel. It requires status
        // 1141000, a company type other than 2541010, a company that is not the trustor, and
        // permission Q040060.
        if ((_dispatchInfo.getDispatchStatus().trim()).equalsIgnoreCase("1141000")) {
            if ((!NiuApplication.getInstance().getCompanyInfo().getCompanyType().equalsIgnoreCase("2541010"))
                    && (!NiuApplication.getInstance().getCompanyInfo().getCompanyID()
                    .equalsIgnoreCase(_dispatchInfo.getTrustorInfo().getCompanyInfo().getCompanyID()))) {
                if (Utils.isAuth("Q040060")) {
                    menu_tv.add(new MenuConfig.Builder(R.drawable.cancel_icon, getString(R.string.button_invalid)).build());
                }
            }
        }
        // Branch version 4 adds sharing, and tracing when Q050010 is granted.
        if (NiuApplication.getInstance().getBranchVersion() == 4) {
            menu_tv.add(new MenuConfig.Builder(R.drawable.send_friend_icon, getString(R.string.send_friend_img_text)).build());

            if (Utils.isAuth("Q050010")) {
                menu_tv.add(new MenuConfig.Builder(R.drawable.trace_icon, getString(R.string.trace_img_text)).build());
            }
        }

        // Binding a device is offered only while the status is 1141000 and Q050150 is granted.
        if ((_dispatchInfo.getDispatchStatus().trim()).equalsIgnoreCase("1141000")) {
            if (Utils.isAuth("Q050150")) {
                menu_tv.add(new MenuConfig.Builder(R.drawable.bind_link, getString(R.string.niuka_text)).build());
            }
        }
        // Final decision on the more button, now that all entries are in the list.
        if (menu_tv.size() == 0) {
            findViewById(R.id.btn_more).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_more).setOnClickListener(this);
        }

    }

    /**
     * Routes results from the screens this activity opened; several request codes act only on
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The content stays hidden until the reload response makes it visible in pullDataToView or
        // the failure branch.
        if (requestCode == REQUEST_CODE_PROCESS && resultCode == RESULT_OK) {
            findViewById(R.id.container).setVisibility(View.GONE);
            doServiceData();
        }
        // Paging restarts at page 0 without clearing _listData; the ID merge in setResultJsonData
        // keeps ratings that come again from being listed twice.
        if (requestCode == REQUEST_EVALUATE_COMPLAINT && resultCode == RESULT_OK) {
            noMoreData = false;
            pageIndex = 0;
            getEvaluateComplaintList();
        } else if (requestCode == REQUEST_USER_ACTION) {
            setResult(RESULT_OK, getIntent());
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        // Logs the result extra when requestCode 2 returns result code 1.
        if (requestCode == 2 && resultCode == 1) {
            Log.e("huoqudao de fanhuo", data.getStringExtra("result"));

        }
        // A picked photo path is uploaded as the signed-record photo or as an extra receipt photo,
        // according to the picker's request code.
        if (requestCode == REQUEST_PIC_QZ && resultCode == RESULT_OK) {
            changeReceiptPic(data.getStringExtra("IMAGE_PATH"), null);
        }
        if (requestCode == REQUEST_PIC_ARRAY && resultCode == RESULT_OK) {
            changeReceiptPic(null, data.getStringExtra("IMAGE_PATH"));
        }

    }

    /**
     * Uploads one photo for this dispatch as service 5050, with the file under recordPhotoID or
     * arrOtherPhotoInfo as file type 6. The parser is passed whole instead of its data, so the
     * attachments go with the request. A success with null content reloads the record.
     */
    private void changeReceiptPic(String recordUrl, String arrUrl) {
        NiuDataParser _niuDataParser = new NiuDataParser(5050);
        _niuDataParser.setData("dispatchID", getIntent().getStringExtra("dispatchID"));
        // Only the non-null path becomes an attachment; the callers pass exactly one.
        if (recordUrl != null)
            _niuDataParser.addAttachmentFile(new NiuFileInfo("recordPhotoID", recordUrl, 6));
        if (arrUrl != null)
            _niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", arrUrl, 6));
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(5050, this);
        niuAsyncHttp.doCommunicate(_niuDataParser);
    }

    /**
     * Requests the contract for this dispatch's batch as service 7090 with document type 1133030;
     * the URL is handled in setResultJsonData.
     */
    private void getContractDetail() {
        NiuDataParser niuDataParser = new NiuDataParser(7090);
        niuDataParser.setData("documentID", _dispatchInfo.getDispatchBatchID());
        niuDataParser.setData("documentType", "1133030");
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7090, this);
        niuAsyncHttp.doCommunicate(niuDataParser.getData());
    }

    /**
     * Handles every row and button that names this activity as its listener; most branches read
     * _dispatchInfo and start a detail screen with a slide animation.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_more:
                showGridViewMoreMenu();
                break;
            case R.id.OrderCode:
                // 业务订单号
                intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("orderID", _dispatchInfo.getOrderID());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.Trace:
                intent = new Intent(this, TraceDetailActivity.class);
                intent.putExtra("ABSTRACT_DISPATCH_INFO", _dispatchInfo.getDispatchAbstractInfo());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.Vehicle:
                intent = new Intent(this, VehicleDetailActivity.class);
                intent.putExtra("FROM_DISPATCH", true);
                intent.putExtra("vehicleID", _dispatchInfo.getVehicleAbstractInfo().getVehicleID());
                intent.putExtra("companyID", _dispatchInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // Opens the viewer at the photo's own index in IMAGES; the tag set in pullDataToView
            // must already be there.
            case R.id.DeliveryPhotoOne:
                intent = new Intent(this, ViewPagerImageShower.class);
                intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.DeliveryPhotoOne).getTag().toString()));
                intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
                startActivity(intent);
                break;
            case R.id.DeliveryPhotoTwo:
                intent = new Intent(this, ViewPagerImageShower.class);
                intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.DeliveryPhotoTwo).getTag().toString()));
                intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
                startActivity(intent);
                break;
            // A signed-record tile without a tag has no photo yet, so a click opens the picker
            // instead of the viewer.
            case R.id.SignedPhotoOne:
                if (findViewById(R.id.SignedPhotoOne).getTag() == null) {
                    _niuImagerOne.popWaterImagerMenu(false);
                } else {
                    intent = new Intent(this, ViewPagerImageShower.class);
                    intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.SignedPhotoOne).getTag().toString()));
                    intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
                    startActivity(intent);
                }
                break;
            case R.id.SignedPhotoTwo:
                intent = new Intent(this, ViewPagerImageShower.class);
                intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.SignedPhotoTwo).getTag().toString()));
                intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
                startActivity(intent);
                break;
            case R.id.btnStart:
                actionStart();
                break;
            case R.id.btnSinge:
                actionSinge();
                break;
            case R.id.btnCancel:
                actionCancel();
                break;
            case R.id.contract_detail:
                getContractDetail();
                break;
            case R.id.DispatcherOrChiefDriver:
                intent = new Intent(this, DriverDetailActivity.class);
                intent.putExtra("driverID", _dispatchInfo.getChiefDriverAbstractInfo().getDriverID());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.DispatcherOrDeputyDriver:
                intent = new Intent(this, DriverDetailActivity.class);
                intent.putExtra("driverID", _dispatchInfo.getDeputyDriverAbstractInfo().getDriverID());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // The collect map uses the consignor address and the delivery map the consignee
            // address.
            case R.id.ll_collect_map:
                Utils.jumpMap(this, fromCity);
                break;
            case R.id.ll_delievr_map:
                Utils.jumpMap(this, toCity);
                break;
            // Both amount rows open the same adjustment screen with the full cargo list.
            case R.id.transAmount:
                intent = new Intent(this, CargoAmountAdjustActivity.class);
                intent.putExtra("arrCargoInfo", _dispatchInfo.getArrCargoInfo());
                startActivityForResult(intent, REQUEST_REFRESH_DATA);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.signedAmount:
                intent = new Intent(this, CargoAmountAdjustActivity.class);
                intent.putExtra("arrCargoInfo", _dispatchInfo.getArrCargoInfo());
                startActivityForResult(intent, REQUEST_REFRESH_DATA);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // The goods summary is built with argument 6 and the dispatch-level valuation mode.
            case R.id.show_cargo_detail:
                intent = new Intent(this, GoodsAccountActivity.class);
                intent.putExtra("GoodsAccounts",
                        DisplayUtils.BuilderGoodsAccountData(_dispatchInfo.getArrCargoInfo(), 6, _dispatchInfo.getValuationMode()));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // The log screen is keyed by the batch ID with business type 1133020.
            case R.id.logDeal:
                intent = new Intent(this, LogActivity.class);
                intent.putExtra("businessId", _dispatchInfo.getDispatchBatchID());
                intent.putExtra("bizType", 1133020);
                startActivityForResult(intent, REQUEST_LOG_ACTION);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.ladingBillPhotoId:
                intent = new Intent(this, ViewPagerImageShower.class);
                intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.ladingBillPhotoId).getTag().toString()));
                intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
                startActivity(intent);
                break;
            // Adds an empty upload slot to the receipt list. The slot gets bizType 2 and a
            // sequence number equal to the count of existing bizType 2 items; with existing types
            // [1, 2, 2] the new slot gets 2. Each press adds one more slot, and tapping a slot
            // opens the picker because it has no URL.
            case R.id.niAddPhotos:
                ArrayList<DispatchInfo2.ArrOtherPhotoInfo> arrOtherPhotoInfo = new ArrayList<DispatchInfo2.ArrOtherPhotoInfo>();
                int index = 0;
                // 如果不可见
                if (mPhotoHuidan.getVisibility() == View.GONE) {
                    mPhotoHuidan.setVisibility(View.VISIBLE);
                }
                if (_dispatchInfo.getArrOtherPhotoInfo() != null && _dispatchInfo.getArrOtherPhotoInfo().size() > 0) {
                    for (int i = 0; i < _dispatchInfo.getArrOtherPhotoInfo().size(); i++) {
                        if (_dispatchInfo.getArrOtherPhotoInfo().get(i).getBizType() == 2)
                            index++;
                    }
                    arrOtherPhotoInfo.addAll(_dispatchInfo.getArrOtherPhotoInfo());
                }
                // ArrOtherPhotoInfo is an inner class, so it needs a DispatchInfo2 instance to be
                // created.
                DispatchInfo2.ArrOtherPhotoInfo arrOtherPhotoInfoo = new DispatchInfo2().new ArrOtherPhotoInfo();
                arrOtherPhotoInfoo.setBizType(2);
                arrOtherPhotoInfoo.setFileSeqNo(index);
                arrOtherPhotoInfo.add(arrOtherPhotoInfoo);
                _dispatchInfo.setArrOtherPhotoInfo(arrOtherPhotoInfo);

                // The adapter is created here when no server photos built one in pullDataToView;
                // otherwise it is refreshed with the extended list.
                if (otherPtoAdapter == null) {
                    otherPtoAdapter = new DispatchDtlOtherPtoAdapter(DispatchDetailActivity.this, arrOtherPhotoInfo, _dispatchInfo.getDispatchStatus());
                    mPhotoHuidan.setAdapter(otherPtoAdapter);
                } else
                    otherPtoAdapter.refresh(arrOtherPhotoInfo);
                break;
            case R.id.btnDaoChang:
                // 到场
                actionPresent();
                break;
            case R.id.btnHandOver:
                // 握手交接
                actionHandOver();
                break;
            // Returns RESULT_OK when the record changed or a notification trigger is still
            // pending, so the caller can refresh.
            case R.id.btn_back_activity:
                if (isUpdate || (!TextUtils.isEmpty(_strTriggerEvent) && _strTriggerEvent.equalsIgnoreCase("DISPATCH_STATUS_UPD"))) {
                    setResult(RESULT_OK, getIntent());
                }
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            default:
                break;
        }
    }

    private boolean isShowSJKLine() {
        return false;
    }

    /**
     * Opens the process screen as service 607 with the whole record; a RESULT_OK reloads this
     * screen.
     */
    private void actionStart() {
        Intent intent = new Intent(this, DispatchProcessActivity.class);
        intent.putExtra("SERVICE", 607);
        intent.putExtra("dispatchInfo", _dispatchInfo);
        intent.putExtra("fromScan", false);
        startActivityForResult(intent, REQUEST_CODE_PROCESS);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Opens the process screen as service 609 with isForceSign true; it differs from
     * actionHandOver only in that flag.
     */
    private void actionSinge() {
        Intent intent = new Intent(this, DispatchProcessActivity.class);
        intent.putExtra("SERVICE", 609);
        intent.putExtra("dispatchInfo", _dispatchInfo);
        intent.putExtra("fromScan", false);
        intent.putExtra("isForceSign", true);
        startActivityForResult(intent, REQUEST_CODE_PROCESS);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Opens the same 609 process as signing, with isForceSign false.
     */
    private void actionHandOver() {
        Intent intent = new Intent(this, DispatchProcessActivity.class);
        intent.putExtra("SERVICE", 609);
        intent.putExtra("dispatchInfo", _dispatchInfo);
        intent.putExtra("fromScan", false);
        intent.putExtra("isForceSign", false);
        startActivityForResult(intent, REQUEST_CODE_PROCESS);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * After confirmation, sends status 1141005 as service 611. The content stays visible, and the
     * 611 response shows the follow-up dialog.
     */
    private void actionPresent() {
        niuDialog = ViewUtils.showNiuDialog(DispatchDetailActivity.this, getResources().getString(R.string.title_dialog),
                getResources().getString(R.string.msg_dispatch_present), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NiuDataParser niuDataParser = new NiuDataParser(611);
                        niuDataParser.setData("dispatchID", _dispatchInfo.getDispatchID());
                        niuDataParser.setData("dispatchStatus", "1141005");
                        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(611, DispatchDetailActivity.this);
                        niuAsyncHttp.doCommunicate(niuDataParser.getData());
                        niuDialog.dismiss();
                    }
                }, getResources().getString(R.string.msg_btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        niuDialog.dismiss();
                    }
                }, getResources().getString(R.string.msg_btn_no), false);
    }

    /**
     * After confirmation, hides the content and sends status 1141040 as service 611; it becomes
     * visible again after the reload or on failure.
     */
    private void actionCancel() {
        niuDialog = ViewUtils.showNiuDialog(DispatchDetailActivity.this, getResources().getString(R.string.title_dialog),
                getResources().getString(R.string.msg_dispatch_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.container).setVisibility(View.GONE);
                        NiuDataParser niuDataParser = new NiuDataParser(611);
                        niuDataParser.setData("dispatchID", _dispatchInfo.getDispatchID());
                        niuDataParser.setData("dispatchStatus", "1141040");
                        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(611, DispatchDetailActivity.this);
                        niuAsyncHttp.doCommunicate(niuDataParser.getData());
                        niuDialog.dismiss();
                    }
                }, getResources().getString(R.string.msg_btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        niuDialog.dismiss();
                    }
                }, getResources().getString(R.string.msg_btn_no), false);
    }

    /**
     * 首页初始化完毕之后，从消息点击进来的时候去调用相应操作
     */
    private void execTaskFromNav() {
        // The trigger is cleared before acting, so later reloads do not repeat the action.
        // DISPATCH_STATUS 1141000 opens despatch, 1141010 opens signing, and any other value does
        // nothing; a missing extra makes equalsIgnoreCase throw NullPointerException.
        if (!TextUtils.isEmpty(_strTriggerEvent) && _strTriggerEvent.equalsIgnoreCase("DISPATCH_STATUS_UPD")) {
            _strTriggerEvent = null;
            String strDispatchStatus = getIntent().getStringExtra("DISPATCH_STATUS");
            if (strDispatchStatus.equalsIgnoreCase("1141000")) {
                actionStart();
            } else if (strDispatchStatus.equalsIgnoreCase("1141010")) {
                actionSinge();
            }
        }
    }

    /**
     * whichButton is compared with the drawable IDs used when the menu entries were built in
     * buttonVisibilityByStatus.
     */
    @Override
    public void onActionSheetItemSelected(Activity activity, int whichButton) {
        switch (whichButton) {
            case R.drawable.despatch_icon:
                actionStart();
                break;
            case R.drawable.singe_icon:
                actionSinge();
                break;
            case R.drawable.dispatch_arrived:
                actionPresent();
                break;
            case R.drawable.handover_icon:
                actionHandOver();
                break;
            case R.drawable.cancel_icon:
                actionCancel();
                break;
            case R.drawable.comment:
                // One comment per company: any loaded rating written by a user from the current
                // company blocks a new one and shows a toast instead.
                boolean isCanCommit = true;
                if (_listData != null && _listData.size() > 0) {
                    for (int i = 0; i < _listData.size(); i++) {
                        RatingInfo ratingInfo = (RatingInfo) _listData.get(i);
                        if (ratingInfo.getRatingUserAbstractInfo() != null && ratingInfo.getRatingUserAbstractInfo().getCompanyAbstractInfo() != null
                                && NiuApplication.getInstance().getCompanyInfo().getCompanyID().equals(ratingInfo.getRatingUserAbstractInfo().getCompanyAbstractInfo().getCompanyID())) {
                            isCanCommit = false;
                            break;
                        }
                    }
                }
                // The rating target depends on the roles, and later checks overwrite earlier ones.
                // A driver rates the carrier company, while carrier and trustor users rate the
                // chief driver's company; a user who is both driver and carrier ends up with the
                // chief driver's company.
                if (isCanCommit) {
                    String ratingTargetID = null;
                    Intent intent = new Intent(DispatchDetailActivity.this, UserActionSelectorActivity.class);
                    intent.putExtra("busiType", 2);
                    // For drivers, a carrier company type of 2541020 switches busiType to 3, and
                    // 2541030 adds the isDriver extra instead.
                    if (isDriver) {
                        if (_dispatchInfo.getCarrierInfo() != null && _dispatchInfo.getCarrierInfo().getCompanyInfo() != null
                                && !TextUtils.isEmpty(_dispatchInfo.getCarrierInfo().getCompanyInfo().getCompanyID())) {
                            ratingTargetID = _dispatchInfo.getCarrierInfo().getCompanyInfo().getCompanyID();
                        }
                        // 被执行人司机 执行方运营人
                        if (_dispatchInfo.getCarrierInfo().getCompanyInfo().getCompanyType().equals("2541020")) {
                            intent.putExtra("busiType", 3);
                        } else if (_dispatchInfo.getCarrierInfo().getCompanyInfo().getCompanyType().equals("2541030")) {
                            intent.putExtra("isDriver", true);
                        }
                    }
                    // A carrier or trustor user keeps the previous target when the chief driver
                    // has no company ID, but still sends isDriver.
                    if (isCarrier) {
                        if (_dispatchInfo.getChiefDriverAbstractInfo() != null && !TextUtils.isEmpty(_dispatchInfo.getChiefDriverAbstractInfo().getUserCompanyID())) {
                            ratingTargetID = _dispatchInfo.getChiefDriverAbstractInfo().getUserCompanyID();
                        }
                        intent.putExtra("isDriver", true);
                    }
                    if (isHuoZhu) {
                        if (_dispatchInfo.getChiefDriverAbstractInfo() != null && !TextUtils.isEmpty(_dispatchInfo.getChiefDriverAbstractInfo().getUserCompanyID())) {
                            ratingTargetID = _dispatchInfo.getChiefDriverAbstractInfo().getUserCompanyID();
                        }
                        intent.putExtra("isDriver", true);
                    }
                    intent.putExtra("recordID", _dispatchInfo.getDispatchID());
                    intent.putExtra("ratingTargetID", ratingTargetID);
                    startActivityForResult(intent, REQUEST_EVALUATE_COMPLAINT);
                    overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                } else {
                    ToastUtils.showToast("已添加过评论");
                }
                break;
            case R.drawable.trace_icon:
                Intent intent = new Intent(this, TraceDetailActivity.class);
                intent.putExtra("ABSTRACT_DISPATCH_INFO", _dispatchInfo.getDispatchAbstractInfo());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // Shares the dispatch as type 3 with its ID, both addresses and the trustor portrait.
            case R.drawable.send_friend_icon:
                intent = new Intent(this, PickContactsActivity.class);
                intent.putExtra("is_share", true);
                intent.putExtra("type", 3);
                intent.putExtra("portraitUrl", imgUrl);

                intent.putExtra("end", toCity);
                intent.putExtra("start", fromCity);
                intent.putExtra("id", _dispatchInfo.getDispatchID());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);

                break;
            case R.drawable.bind_link:
                // The scanner screen binds the scanned device code (3010) to this waybill's vehicle.
                intent = new Intent(this, AddContactActivity.class);
                intent.putExtra("fromActivity", "DispatchDetailActivity");
                intent.putExtra("dispatchID", _dispatchInfo.getDispatchID());
                intent.putExtra("dispatchCode", _dispatchInfo.getDispatchCode());
                intent.putExtra("vechileID", _dispatchInfo.getVehicleAbstractInfo().getVehicleID());
                intent.putExtra("vechicleCode", _dispatchInfo.getVehicleAbstractInfo().getVehicleCode());
                // The bound-device flag is sent as the text "true" or "false".
                intent.putExtra("niuCardStatus", String.valueOf(_dispatchInfo.getBindLink()));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * The back key follows the same result rule as the on-screen back button before finishing, and
     * the key is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isUpdate || (!TextUtils.isEmpty(_strTriggerEvent) && _strTriggerEvent.equalsIgnoreCase("DISPATCH_STATUS_UPD"))) {
                setResult(RESULT_OK, getIntent());
            }
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
