/*
 * Runs one step of a dispatch: loading at pickup (service 607) or signing at delivery (service
 * 609), chosen by the SERVICE intent extra. When opened by scan, the dispatch is fetched by ID
 * (request 613). Otherwise it comes from the intent, and company settings (request 215) are
 * fetched first. Either response reaches setResultJsonData, which calls pullDataToView to inflate
 * one amount row per cargo and set which fields are required. The OK button runs verification,
 * then commit, then either showGpsDialog or doService. doService copies row values into the
 * CargoInfo objects and attaches photo paths gathered by onActivityResult. It sends 607 or 609,
 * and the success response opens the QR screen or a closing dialog. State shared by all steps:
 * _dispatchInfo, the rows in amountView (row index equals cargo index), the photo lists, and the
 * image path fields.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.ListViewPhotoEditAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CompanySettingInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchExecInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchInfo2;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.TraceWeightOut;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 出车业务
 */
public class DispatchProcessActivity extends NiuBaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Adapters for the extra-photo list and the rejection-photo list. They are created at the end
     * of pullDataToView, with a third argument of true in 609 mode, and bound to the lists that
     * pullDataToView has just replaced.
     */
    private ListViewPhotoEditAdapter _editPhotoAdapter, _editRefusePhotoAdapter;
    /**
     * Request codes passed to the NiuImager instances. onActivityResult uses the returned code to
     * decide which image path field receives the IMAGE_PATH extra. It has branches for ONE, XH and
     * THREE.
     */
    private final int REQUEST_CODE_IMAGER_PHOTO_ONE = 100,
            REQUEST_CODE_IMAGER_PHOTO_TWO = 200,
            REQUEST_CODE_IMAGER_PHOTO_XH = 400,
            REQUEST_CODE_IMAGER_PHOTO_THREE = 500;
    /**
     * Result code for a photo picked into one row of the photo lists. onActivityResult writes the
     * path into the row at clickItemPosition of whichever list matches the rejection checkbox.
     */
    public final int REQUEST_CODE_IMAGER_PHOTOS = 300;
    /**
     * mlvPhotoEdit shows _toPhotoEditList and mlvRefusePhotoEdit shows _toRefusePhotoEditList. The
     * rejection checkbox listener shows one and hides the other.
     */
    private MiniListView mlvPhotoEdit, mlvRefusePhotoEdit;
    /**
     * Assigned in pullDataToView. Elsewhere the progress bar is looked up by ID each time: it is
     * shown, with the container hidden, while a request is pending.
     */
    private View _progressBar = null;
    private TextView progress_tv = null;
    /**
     * The dispatch being handled, from the intent or from the 613 response. pullDataToView does
     * nothing while it is null, and every later step dereferences it.
     */
    private DispatchInfo2 _dispatchInfo = null;
    /**
     * 607 or 609 selects the title, the fields, the photo rules and the request doService sends.
     * Without the extra it stays -1, so both switches fall to their default branch and nothing is
     * sent.
     */
    private int _nService = -1;
    /**
     * When the chief-driver condition holds, isJump true makes doService build the 609 request
     * without sending it. The 3020 failure dialog sets it false before calling doService, and
     * doService sets it back to true once it sends. fromScan means the dispatch was fetched by ID,
     * the amount fields are read-only, and values are parsed from the display text.
     */
    private boolean isJump = true, fromScan = false;

    /**
     * One imager per photo slot. Each one's request code routes its result in onActivityResult.
     * _niuImagerXh exists only in 609 mode, which is why the PhotoXh click handler checks the
     * service first.
     */
    private NiuImager _niuImagerOne = null;
    private NiuImager _niuImagerTwo = null;
    private NiuImager _niuImagerThree = null;
    private NiuImager _niuImagerXh = null;
    /**
     * Local file paths returned by the imagers. Null or empty means no photo, and doService
     * attaches only the non-empty ones.
     */
    private String _strImagePathOne = null;
    private String _strImagePathThree = null;
    private String _strImagePathXh = null;
    private String _strImagePathTwo = null;
    /**
     * Parser for the outgoing 607 or 609 request. doService creates a new one on each call, so
     * attachments from an aborted attempt do not carry over.
     */
    private NiuDataParser _niuDataParser = null;
    /**
     * Result codes gathered from the four sign checkboxes. The list is rebuilt on each 609 submit
     * and sent only when it is not empty.
     */
    private ArrayList<String> arrExecResult = new ArrayList<String>();
    /**
     * Built in the 607 path as a single-element list wrapping this dispatch's ID and its full
     * cargo list.
     */
    private ArrayList<DispatchExecInfo> arrDispatchExecInfo = null;
    /**
     * isConsignor and isConsignee become true when the current user ID matches the dispatch
     * party's user ID, ignoring case. They stay false when that ID is empty. They hide the photo
     * layout, choose the handoverMode value, and decide whether success opens the QR screen.
     */
    private boolean isConsignor = false;
    private boolean isConsignee = false;
    /**
     * From the isForceSign extra. When true, a consignee is treated like any other signer: photos
     * are shown and success ends in a dialog instead of the QR screen.
     */
    private boolean isForceSign = false;

    /**
     * Rows of extra photos. Each map holds "image_path" (empty until picked), "image_name" (the
     * current photo_desc) and "ismust" ("0" or "1"). The refuse list has the same shape and is
     * used only while rejection is checked.
     */
    private ArrayList<HashMap<String, String>> _toPhotoEditList = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> _toRefusePhotoEditList = new ArrayList<HashMap<String, String>>();
    /**
     * Request code for the QR handover screen. Its OK result only re-enables the OK button.
     */
    private static final int INTENT_TO_QRCODE = 12;
    /**
     * Label given to new photo rows. It starts per service and switches between the sign label and
     * the rejection label with the rejection checkbox.
     */
    private String photo_desc;

    /**
     * 提货备注
     **/
    private EditText vDesc;
    /**
     * Load and receipt setting from the 215 response; the default "0" stays when the response has
     * no value or the 215 request is skipped (scan path). With "0" the non-scan amount fields are
     * prefilled from the dispatch, and with "1" they are mostly left blank for the user to type.
     */
    private String isNoLoadAndReceiptSetting = "0";
    /**
     * Index of the photo row whose picture is being taken. It is set through setClickItemPosition
     * and read when REQUEST_CODE_IMAGER_PHOTOS returns.
     */
    private int clickItemPosition = 0;  //点击的位置
    /**
     * 车辆净重
     **/
    private double vehicleNetWeigh;

    /**
     * Set only when a 607 success leads to the QR screen. Both back paths then return RESULT_OK
     * instead of cancelling.
     */
    private boolean dispatchDepartureSuccess = false;

    /**
     * Set only when a 609 success leads to the QR screen. Its effect on back navigation is the
     * same as dispatchDepartureSuccess.
     */
    private boolean dispatchSignSuccess = false;

    /**
     * Assigned and shown only in the 609 branch of pullDataToView. The 609 path of doService reads
     * their trimmed text as consignee mobile and name.
     */
    private NiuItem signPerson, signPhone;

    /**
     * 提货时间
     **/
    private NiuItem deliverTimeItem;

    /**
     * Time in "yyyy-MM-dd HH:mm" form, starting at the moment the activity opens. It is sent with
     * ":00" appended as deliveryDate for 607 and as signedTime for 609, and the date picker
     * replaces it.
     */
    String deliveryTime;

    String signTime;

    /**
     * Amount text computed by setCargoDesc. The 609 submit parses it with Integer.parseInt as the
     * upper limit for broken and missing quantities.
     */
    String jsCount;

    /**
     * Handle kept so the anonymous button listeners can dismiss the dialog they belong to.
     */
    private NiuDialog niuDialog = null;

    /**
     * 是否需要上传回单
     **/
    private boolean isNeedPod;

    /**
     * Toggle whose only state is its background drawable. The click listener flips it between
     * check_false and check_true.
     */
    ImageView iv;

    /**
     * Holds one inflated row per cargo in the same order as getArrCargoInfo. Every loop uses
     * getChildAt(i) for cargo i, so rows must never be reordered or removed.
     */
    LinearLayout amountView = null;
    LinearLayout amountLLView = null;

    /**
     * Sets up static views and imagers, then loads data by one of two routes. The form is filled
     * only when a 215 or 613 response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dispatch_process);


        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        vDesc = (EditText) findViewById(R.id.Desc);


        iv = (ImageView) findViewById(R.id.iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Drawables have no checked state, so the current state is found by comparing the
                // ConstantState of the background with that of check_false.
                if (iv.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.check_false).getConstantState())) {
                    iv.setBackground(getResources().getDrawable(R.drawable.check_true));
                } else {
                    iv.setBackground(getResources().getDrawable(R.drawable.check_false));
                }
            }
        });

        /**
         * 提货时间
         **/
        deliverTimeItem = (NiuItem) findViewById(R.id.operationTime);
        deliverTimeItem.setOnClickListener(this);
        // Kept for showGpsDialog, which queries the GPS provider at submit time. It must be
        // assigned here before commit can run.
        locationManager = (LocationManager) getSystemService(NiuBaseActivity.LOCATION_SERVICE);
        // Minute precision without seconds. doService appends ":00" to reach a full timestamp.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()); //设置日期格式
        String date = df.format(new Date()); //设置显示格式
        deliveryTime = date;

        _nService = getIntent().getIntExtra("SERVICE", -1);
        fromScan = getIntent().getBooleanExtra("fromScan", false);
        isForceSign = getIntent().getBooleanExtra("isForceSign", false);
        // In 609 mode photos one and two get a fourth constructor flag that is the inverse of
        // Utils.isAuth("Q040130"). The XH imager is created only here, with that flag false.
        if (_nService == 609) {
            _niuImagerOne = new NiuImager(this, REQUEST_CODE_IMAGER_PHOTO_ONE, true, !Utils.isAuth("Q040130"));
            _niuImagerTwo = new NiuImager(this, REQUEST_CODE_IMAGER_PHOTO_TWO, true, !Utils.isAuth("Q040130"));
            _niuImagerXh = new NiuImager(this, REQUEST_CODE_IMAGER_PHOTO_XH, true, false);
            _niuImagerXh.setCropType(10);
        } else {
            _niuImagerOne = new NiuImager(this, REQUEST_CODE_IMAGER_PHOTO_ONE, true);
            _niuImagerTwo = new NiuImager(this, REQUEST_CODE_IMAGER_PHOTO_TWO, true);
        }
        // Photos one and two both use crop type 10. The lading-bill imager (Three) is built with
        // false and no crop type.
        _niuImagerOne.setCropType(10);
        _niuImagerTwo.setCropType(10);
        _niuImagerThree = new NiuImager(this, REQUEST_CODE_IMAGER_PHOTO_THREE, false);
        // Scan route: only the dispatch ID is known, so request 613 fetches the dispatch. The
        // ownership checks and form building happen in the 613 case of setResultJsonData. No 215
        // settings request is made on this route.
        if (fromScan) {
            NiuDataParser _niuDataParser = new NiuDataParser(613);
            _niuDataParser.setData("dispatchID", getIntent().getStringExtra("dispatchID"));
            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(613, this);
            niuAsyncHttp.doCommunicate(_niuDataParser.getData());
        } else {

            // Non-scan route: the dispatch must arrive as a serializable extra, because its
            // consignor and consignee are read immediately.
            _dispatchInfo = ((DispatchInfo2) getIntent().getSerializableExtra("dispatchInfo"));
            String consignorUserID = _dispatchInfo.getConsignorInfo().getUserID();
            String consigneeUserID = _dispatchInfo.getConsigneeInfo().getUserID();
            if (!TextUtils.isEmpty(consignorUserID)) {
                isConsignor = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consignorUserID);
            }
            if (!TextUtils.isEmpty(consigneeUserID)) {
                isConsignee = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consigneeUserID);
            }

            // isShowSJKLine returns false, so the weight query is not started from here.
            if (isShowSJKLine()) {
                doServiceWeightQry();
            }


            // Location is read once, when the activity opens. localInfo stores it as
            // "longitude,latitude", and doService splits it in that order; it stays null when no
            // location is available.
            locations = Utils.getCurrentLocation(this);
            if (locations != null) {
                localInfo = locations.getLongitude() + "," + locations.getLatitude();
            }
            // Form building waits for this response: the 215 case stores the setting and then
            // calls pullDataToView.
            getPlatformCompanySettingInfo();

        }


    }

    /**
     * Asks for the company's settings by the logged-in user's company ID. The 215 case of
     * setResultJsonData reads loadReceiptSetting from the reply.
     */
    private void getPlatformCompanySettingInfo() {
        NiuDataParser _niuDataParser = new NiuDataParser(215);
        _niuDataParser.setData("companyId", NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyID());
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(215, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * 是否显示扫描车车过称页面
     */
    private boolean isShowSJKLine() {
        return false;
    }

    /**
     * 车车过称记录查询
     */
    public void doServiceWeightQry() {
        findViewById(R.id.container).setVisibility(View.GONE);
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        NiuDataParser _niuDataParser = new NiuDataParser(1227);
        _niuDataParser.setData("vehicleCode", _dispatchInfo.getVehicleAbstractInfo().getVehicleCode());
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1227, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * After a successful handover, leaving still reports RESULT_OK so the caller sees that the
     * dispatch changed. Otherwise the default back behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if (dispatchSignSuccess || dispatchDepartureSuccess) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the JSON reply for one service number; the cases cover the requests this activity
     * builds. A body whose code is zero or more goes to the per-service switch, and anything else
     * goes to the error branch.
     */
    public void setResultJsonData(com.google.gson.JsonObject resultData, int nService) {
        // Hidden first for every outcome. The form and the OK button are restored at the end of
        // the method.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            JsonObject jsonContent;
            // A JSON null content becomes Java null. Cases 215, 1227 and 613 then dereference
            // jsonContent, so each expects non-null content.
            if (jsonBody.get("content") instanceof JsonNull) {
                jsonContent = null;
            } else {
                jsonContent = (JsonObject) jsonBody.get("content");
            }
            switch (nService) {

                case 215:
                    // The setting replaces the default only when it is non-empty. Either way the
                    // form is built next, so the setting has to be known before pullDataToView
                    // reads it.
                    CompanySettingInfo companySettingInfo = (CompanySettingInfo) Utils.getObjectFromJson(jsonContent.get("companySettingInfo"), CompanySettingInfo.class);
                    if (companySettingInfo != null && !TextUtils.isEmpty(companySettingInfo.getLoadReceiptSetting())) {
                        isNoLoadAndReceiptSetting = companySettingInfo.getLoadReceiptSetting();
                    }
                    pullDataToView();
                    break;
                case 1227:
                    // The vehicle's measured gross weight feeds setCargoDesc, which recomputes
                    // vehicleNetWeigh.
                    TraceWeightOut traceWeightOut = (TraceWeightOut) Utils.getObjectFromJson(jsonContent, TraceWeightOut.class);
                    setCargoDesc(traceWeightOut.getWeightInfo().getGrossWeight());
                    break;
                case 613:
                    // Same ownership checks as the intent route in onCreate, repeated here because
                    // on the scan route the dispatch first becomes known in this reply.
                    _dispatchInfo = (DispatchInfo2) Utils.getObjectFromJson(jsonContent, DispatchInfo2.class);
                    String consignorUserID = _dispatchInfo.getConsignorInfo().getUserID();
                    String consigneeUserID = _dispatchInfo.getConsigneeInfo().getUserID();
                    if (!TextUtils.isEmpty(consignorUserID)) {
                        isConsignor = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consignorUserID);
                    }
                    if (!TextUtils.isEmpty(consigneeUserID)) {
                        isConsignee = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consigneeUserID);
                    }
                    if (isShowSJKLine()) {
                        doServiceWeightQry();
                    }
                    pullDataToView();
                    break;

                case 607:
                    // A consignor completing pickup moves on to the QR handover with optType "1".
                    // Anyone else gets a single-button dialog that closes this screen with
                    // RESULT_OK.
                    if(isConsignor) {
                        dispatchDepartureSuccess = true;
                        Intent intent = new Intent(DispatchProcessActivity.this, QrCodeActivity.class);
                        intent.putExtra("optType", "1");
                        intent.putExtra("title", "提货");
                        intent.putExtra("dispatchID", _dispatchInfo.getDispatchID());
                        startActivityForResult(intent, INTENT_TO_QRCODE);
                    }else {
                        niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_dispatch_process_1), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setResult(RESULT_OK, getIntent());
                                finish();
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                niuDialog.dismiss();
                            }
                        }, getResources().getString(R.string.msg_btn_ok), null, null, false);

                    }
                    break;

                case 609:
                    // A consignee signing without force moves on to the QR handover with optType
                    // "2". Otherwise the closing dialog says either signed or rejected, based on
                    // the rejection checkbox.
                    if (isConsignee && !isForceSign){
                        dispatchSignSuccess = true;
                        Intent intent = new Intent(DispatchProcessActivity.this, QrCodeActivity.class);
                        intent.putExtra("optType", "2");
                        intent.putExtra("title", "签收");
                        intent.putExtra("dispatchID", _dispatchInfo.getDispatchID());
                        startActivityForResult(intent, INTENT_TO_QRCODE);
                    }else {

                        String desc = getResources().getString(R.string.msg_dispatch_process_2);
                        // cb_rejection is assigned in the 609 branch of pullDataToView, which has
                        // always run before a 609 reply can arrive.
                        if (cb_rejection.isChecked()) {
                            desc = getResources().getString(R.string.msg_dispatch_process_3);
                        }
                        niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),desc , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setResult(RESULT_OK, getIntent());
                                finish();
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                niuDialog.dismiss();
                            }
                        }, getResources().getString(R.string.msg_btn_ok), null, null, false);
                    }
                    break;
            }
        } else {
            // A failed 3020 check shows the server's desc text and asks whether to continue
            // signing. Confirming sets isJump false so doService sends the 609 request despite the
            // chief-driver hold.
            if (nService == 3020) {
                niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), jsonBody.get("desc").getAsString() + "是否继续签收",  new View.OnClickListener() {
                    public void onClick(View v) {
                        isJump = false;
                        doService();
                        niuDialog.dismiss();
                    }
                },getResources().getString(R.string.msg_btn_ok),new View.OnClickListener() {
                    public void onClick(View v) {
                        niuDialog.dismiss();
                    }
                },getResources().getString(R.string.msg_btn_no),false);
            } else {
                // Every other failure, for any service, is shown through ViewUtils.alertMessage
                // with the reply body.
                ViewUtils.alertMessage(this, jsonBody);
            }
        }
        // Restores what doService hid and disabled before sending, so the user can retry after any
        // reply.
        findViewById(R.id.container).setVisibility(View.VISIBLE);
        findViewById(R.id.btnOK).setEnabled(true);
        findViewById(R.id.btnOK).setClickable(true);
    }

    /**
     * Builds the form for the current service from _dispatchInfo and wires the click listeners.
     * The OK, photo and time listeners exist only after this runs, so the form stays inert until
     * data arrives.
     */
    private void pullDataToView() {
        if (_dispatchInfo != null) {
            _progressBar = findViewById(R.id.progress_bar);
            progress_tv = (TextView) _progressBar.findViewById(R.id.progress_tv);

            mlvPhotoEdit = (MiniListView) findViewById(R.id.mlvPhoto);
            mlvRefusePhotoEdit = (MiniListView) findViewById(R.id.mlvRefusePhoto);
            TextView vPhotoHelp = (TextView) findViewById(R.id.PhotoHelp);
            amountView = (LinearLayout) findViewById(R.id.dispatch_process_goods);

            // One row per cargo, inserted at index i, so child i of amountView lines up with cargo
            // i in every later loop.
            for (int i = 0; i < _dispatchInfo.getArrCargoInfo().size(); i++) {

                View view = LayoutInflater.from(DispatchProcessActivity.this).inflate(R.layout.item_dispatchprocess_goodsinfos, null);
                ((NiuItem) view.findViewById(R.id.goodsName)).setDesc(_dispatchInfo.getArrCargoInfo().get(i).getCargoName());
                ((NiuItem) view.findViewById(R.id.WeightOrVolume)).setDesc(getResources().getString(R.string.desc_zhongliang));
                ((NiuItem) view.findViewById(R.id.volume)).setDesc(getResources().getString(R.string.desc_tiji));
                ((NiuItem) view.findViewById(R.id.Quantity)).setDesc(getResources().getString(R.string.desc_jianshu));
                amountView.addView(view, i);
            }
            /** 清空图片 重新初始化布局*/
            _toPhotoEditList.clear();
            _toPhotoEditList = new ArrayList<HashMap<String, String>>();
            _toRefusePhotoEditList.clear();
            _toRefusePhotoEditList = new ArrayList<HashMap<String, String>>();

            // The photo layout is hidden for a consignor loading (607) or a consignee signing
            // without force (609). Those users finish through the QR handover instead.
            if (_nService == 607) {
                if (isConsignor) {
                    findViewById(R.id.photo_layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.photo_layout).setVisibility(View.VISIBLE);
                }
            } else if (_nService == 609) {
                if (isConsignee && !isForceSign) {
                    findViewById(R.id.photo_layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.photo_layout).setVisibility(View.VISIBLE);
                }
            }
            String valuationMode;
            switch (_nService) {
                //发货|提货
                case 607:
                    ((TextView) findViewById(R.id.activity_title)).setText(getResources().getString(R.string.title_dispatch_delivery));

                    // Pickup shows the lading-bill photo and hides PhotoOne. doService refuses to
                    // send 607 until the lading-bill photo is set.
                    findViewById(R.id.PhotoOne).setVisibility(View.GONE);
                    findViewById(R.id.ladingBillPhotoID).setVisibility(View.VISIBLE);

                    for (int i = 0; i < amountView.getChildCount(); i++) {
                        NiuItem vWeightOrVolume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume));
                        NiuItem volume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.volume));
                        NiuItem vQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity));
                        // Scanned amounts are display-only and optional: their values are shown as
                        // ext content, and doService parses them back from that text.
                        if (fromScan) {
                            vQuantity.setMust(false);
                            vQuantity.setEditEnabled(false);
                            vWeightOrVolume.setEditEnabled(false);
                            vWeightOrVolume.setMust(false);
                            volume.setMust(false);
                            volume.setEditEnabled(false);
                        }

                        //重量体积件数必填处理
                        if (TextUtils.isEmpty(_dispatchInfo.getValuationMode())) {
                            // The dispatch-level mode wins when it is set. Otherwise the first
                            // cargo's mode applies to every row.
                            valuationMode = _dispatchInfo.getArrCargoInfo().get(0).getValuationMode();
                        } else {
                            valuationMode = _dispatchInfo.getValuationMode();
                        }

                        // Unless the form was scanned, weight is required. Deadweight mode also
                        // requires quantity, and light mode also requires volume.
                        if (fromScan) {
                        } else if (valuationMode.equals(CargoInfo.VALUATION_MODE_HEAVY)) {
                            volume.setMust(false);
                            vWeightOrVolume.setMust(true);
                            vQuantity.setMust(false);
                        } else if (valuationMode.equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
                            volume.setMust(false);
                            vWeightOrVolume.setMust(true);
                            vQuantity.setMust(true);
                        } else if (valuationMode.equals(CargoInfo.VALUATION_MODE_LIGHT)) {
                            volume.setMust(true);
                            vWeightOrVolume.setMust(true);
                            vQuantity.setMust(false);
                        }

                        // Setting "1", non-scan: edit fields are left empty and only unit labels
                        // are shown. Scan: the planned value and unit form the ext text.
                        if (isNoLoadAndReceiptSetting.equals("1")) {

                            // The text built here, value plus unit, is exactly what doService
                            // reads back on the scan route. It strips the last one or two
                            // characters, so changing the unit format changes the submitted
                            // number.
                            if (fromScan) {
                                //有货单的体积
                                volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, valuationMode) + _dispatchInfo.getArrCargoInfo().get(0).getDisplayVolumeUnit(6));
                                volume.setHintText(getResources().getString(R.string.desc_trans_volume));
                            } else {
                                volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(6));

                            }


                            //有货单的重量
                            if (fromScan) {
                                vWeightOrVolume.setHintText(getResources().getString(R.string.desc_trans_weight));
                                vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, valuationMode) + _dispatchInfo.getArrCargoInfo().get(0).getDisplayWeightUnit(6));
                            } else {
                                vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(6));

                            }

                            //数量
                            if (fromScan) {
                                vWeightOrVolume.setEditContent("");
                                vQuantity.setHintText(getResources().getString(R.string.desc_trans_quantity));
                                vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6) + _dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
                            } else {
                                _dispatchInfo.getArrCargoInfo().get(i).getWorV(6, valuationMode);
                                vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
                            }
                        } else {
                            //无货单的体积
                            volume.setHintText(getResources().getString(R.string.desc_trans_volume));
                            if (fromScan) {
                                volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, valuationMode) + _dispatchInfo.getArrCargoInfo().get(0).getDisplayVolumeUnit(6));
                            } else {
                                volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(6));
                                volume.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayDoubleVolume(6)+"");
                            }


                            //无货单的重量
                            vWeightOrVolume.setHintText(getResources().getString(R.string.desc_trans_weight));
                            if (fromScan) {
                                vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, valuationMode) + _dispatchInfo.getArrCargoInfo().get(0).getDisplayWeightUnit(6));
                            } else {
                                vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(6));
                            }

                            //数量
                            if (fromScan) {
                                vWeightOrVolume.setEditContent("");
                                vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6) + _dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
                            } else {
                                // The weight field is prefilled with the value getWorV gives for
                                // this cargo and the selected valuation mode.
                                String s = _dispatchInfo.getArrCargoInfo().get(i).getWorV(6, valuationMode);
                                vWeightOrVolume.setEditContent(s);
                                vQuantity.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6));
                                vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
                            }
                            vQuantity.setHintText(getResources().getString(R.string.desc_trans_quantity));
                        }


                    }
                    // Shows the pickup time chosen so far; the initial value is the time the
                    // screen opened.
                    deliverTimeItem.setDesc("提货时间");
                    deliverTimeItem.setExtContent(TextUtils.isEmpty(deliveryTime) ? "" : deliveryTime);

                    vPhotoHelp.setText(getResources().getString(R.string.desc_depart_photo_help));
                    // Label given to pickup photo rows added with niAddPhotos.
                    photo_desc = getString(R.string.zc_photo_desc);

                    break;
                //签收
                case 609:
                    // The signer's name and mobile are prefilled from the logged-in user and can
                    // be edited. doService sends them as consigneeName and consigneeMobile.
                    signPerson = (NiuItem) findViewById(R.id.signPerson);
                    signPhone = (NiuItem) findViewById(R.id.signPhone);

                    signPerson.setVisibility(View.VISIBLE);
                    signPhone.setVisibility(View.VISIBLE);
                    signPerson.setEditContent(NiuApplication.getInstance().getCurrentUserName());
                    signPhone.setEditContent(NiuApplication.getInstance().getCurrentUserMobile());

                    ((TextView) findViewById(R.id.activity_title)).setText(getResources().getString(R.string.title_dispatch_singe));
                    ((NiuItem)findViewById(R.id.niAddPhotos)).setDesc(getString(R.string.hd_photo_desc));
                    findViewById(R.id.PhotoOne).setVisibility(View.VISIBLE);

                    // Sign rows also show the broken and missing quantity fields, with the cargo's
                    // quantity unit as suffix.
                    for (int i = 0; i < amountView.getChildCount(); i++) {
                        NiuItem vWeightOrVolume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume));
                        NiuItem vQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity));
                        NiuItem volume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.volume));
                        if (fromScan) {
                            vQuantity.setMust(false);
                            vQuantity.setEditEnabled(false);
                            vWeightOrVolume.setEditEnabled(false);
                            vWeightOrVolume.setMust(false);
                            volume.setMust(false);
                            volume.setEditEnabled(false);
                        }
                        LinearLayout layout = (LinearLayout) amountView.getChildAt(i).findViewById(R.id.quantity_layout);
                        layout.setVisibility(View.VISIBLE);

                        NiuItem vLackQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.LackQuantity));
                        NiuItem vBrokenQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.BrokenQuantity));
                        vBrokenQuantity.setDesc(getResources().getString(R.string.desc_breakage));
                        vLackQuantity.setDesc(getResources().getString(R.string.desc_deficiency));
                        vLackQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
                        vBrokenQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));

                        //重量体积件数必填处理
                        if (TextUtils.isEmpty(_dispatchInfo.getValuationMode())) {
                            valuationMode = _dispatchInfo.getArrCargoInfo().get(0).getValuationMode();
                        } else {
                            valuationMode = _dispatchInfo.getValuationMode();
                        }

                        // Same required-field rules as pickup: weight is required in all three
                        // modes, quantity as well in deadweight mode, and volume as well in light
                        // mode.
                        if (fromScan) {
                        } else if (valuationMode.equals(CargoInfo.VALUATION_MODE_HEAVY)) {
                            volume.setMust(false);
                            vWeightOrVolume.setMust(true);
                            vQuantity.setMust(false);
                        } else if (valuationMode.equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
                            volume.setMust(false);
                            vWeightOrVolume.setMust(true);
                            vQuantity.setMust(true);
                        } else if (valuationMode.equals(CargoInfo.VALUATION_MODE_LIGHT)) {
                            volume.setMust(true);
                            vWeightOrVolume.setMust(true);
                            vQuantity.setMust(false);
                        }


                        volume.setHintText(getResources().getString(R.string.desc_sign_volume));
                        // On the scan route the planned volume and weight are taken with fixed
                        // LIGHT and HEAVY modes, whatever the dispatch's valuation mode. The unit
                        // comes from cargo i.
                        if (fromScan) {
                            volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, CargoInfo.VALUATION_MODE_LIGHT) + _dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(6));
                        } else {
                            // Setting "0" prefills the sign amounts with the dispatch's figures;
                            // any other setting leaves them blank.
                            if (isNoLoadAndReceiptSetting.equals("0")) {
                                //回单
                                volume.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayDoubleVolume(6)+"");
                            } else {
                                volume.setEditContent("");
                            }

                            volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(6));
                        }

                        vWeightOrVolume.setHintText(getResources().getString(R.string.desc_sign_weight));
                        if (fromScan) {
                            vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, CargoInfo.VALUATION_MODE_HEAVY) + _dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(6));
                        } else {
                            vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(6));
                        }

                        if (fromScan) {
                            vWeightOrVolume.setEditContent("");
                            vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6) + _dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
                        } else {
                            if (isNoLoadAndReceiptSetting.equals("0")) {
                                //回单
                                String s = _dispatchInfo.getArrCargoInfo().get(i).getWorV(6, valuationMode);
                                vWeightOrVolume.setEditContent(s);
                            } else {
                                vWeightOrVolume.setEditContent("");
                            }

                            vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
                            if (isNoLoadAndReceiptSetting.equals("0")) {
                                //回单
                                vQuantity.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6));
                            } else {
                                vQuantity.setEditContent("");
                            }
                        }
                        vQuantity.setHintText(getResources().getString(R.string.desc_sign_quantity));
                        vBrokenQuantity.setHintText(getResources().getString(R.string.desc_sign_broken_quantity));
                        vLackQuantity.setHintText(getResources().getString(R.string.desc_sign_lack_quantity));
                    }
                    // Signing reuses deliveryTime and the same picker. doService sends it as
                    // signedTime.
                    deliverTimeItem.setDesc("签收时间");
                    deliverTimeItem.setExtContent(TextUtils.isEmpty(deliveryTime) ? "" : deliveryTime);
                    findViewById(R.id.execResultLayout).setVisibility(View.VISIBLE);
                    // The four checkboxes are assigned only here, so they stay null outside 609
                    // mode. The niAddPhotos and photo-result handlers guard cb_rejection with a
                    // null check.
                    cb_breakage = (CheckBox) findViewById(R.id.cb_breakage);
                    cb_deficiency = (CheckBox) findViewById(R.id.cb_deficiency);
                    cb_rejection = (CheckBox) findViewById(R.id.cb_rejection);
                    cb_delay = (CheckBox) findViewById(R.id.cb_delay);

                    vPhotoHelp.setText(getResources().getString(R.string.desc_sign_photo_help));
                    photo_desc = getString(R.string.sign_photo_desc);
                    ((NiuImageItem) findViewById(R.id.PhotoOne)).setDesc(getResources().getString(R.string.desc_sign_photo_one));

                    // 首先判断是否绑定联联平台，然后确认当前用户的身份证号和车辆主驾驶的身份证号相同，则表示当前用户是主驾。则需要上传回单照片
                    if (Utils.isContain() && Utils.bindLian
                            && NiuApplication.getInstance().getUserInfo().getIdNumber().equals(_dispatchInfo.getChiefDriverAbstractInfo().getIdNumber())) {
                        isNeedPod = true;
                        ((NiuImageItem) findViewById(R.id.PhotoOne)).setMust(true);
                        findViewById(R.id.PhotoXh).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.PhotoXh).setVisibility(View.GONE);
                        ((NiuImageItem) findViewById(R.id.PhotoOne)).setMust(true);
                    }
                    // Rejecting forces each row's quantity to "0" and locks it, hides and frees
                    // PhotoOne, and swaps the visible photo list for the refuse list. Unchecking
                    // restores the quantities with argument 7, re-enables them unless scanned, and
                    // shows PhotoOne again.
                    cb_rejection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                ((NiuItem)findViewById(R.id.niAddPhotos)).setDesc(getString(R.string.jj_photo_desc));
                                photo_desc = getString(R.string.jj_photo_desc);
                                for (int i = 0; i < amountView.getChildCount(); i++) {

                                    NiuItem vQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity));
                                    vQuantity.setMust(false);
                                    vQuantity.setEditEnabled(false);
                                    vQuantity.setEditContent("0");

                                }

                                findViewById(R.id.PhotoOne).setVisibility(View.GONE);
                                ((NiuImageItem) findViewById(R.id.PhotoOne)).setMust(false);
                                if (mlvPhotoEdit.getVisibility() == View.VISIBLE) {
                                    mlvPhotoEdit.setVisibility(View.GONE);
                                }
                                if (mlvRefusePhotoEdit.getVisibility() == View.GONE) {
                                    mlvRefusePhotoEdit.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ((NiuItem)findViewById(R.id.niAddPhotos)).setDesc(getString(R.string.hd_photo_desc));
                                photo_desc = getString(R.string.sign_photo_desc);
                                for (int i = 0; i < amountView.getChildCount(); i++) {
                                    NiuItem vQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity));
                                    if (fromScan) {
                                        vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(7) + _dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
                                    } else {
                                        vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(7));
                                        vQuantity.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(7));
                                    }
                                    vQuantity.setMust(true);
                                    vQuantity.setEditEnabled(true);
                                    if (fromScan) {
                                        vQuantity.setMust(false);
                                        vQuantity.setEditEnabled(false);
                                    }
                                }

                                findViewById(R.id.PhotoOne).setVisibility(View.VISIBLE);
                                // The normal photo list is shown again only if it already has
                                // rows. The refuse list is always hidden on uncheck.
                                if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty() && _toPhotoEditList.size() > 0) {
                                    mlvPhotoEdit.setVisibility(View.VISIBLE);
                                }
                                if (mlvRefusePhotoEdit.getVisibility() == View.VISIBLE) {
                                    mlvRefusePhotoEdit.setVisibility(View.GONE);
                                }

                            }
                        }
                    });

                    break;
                default:
                    break;
            }
            // Runs for both services with the dispatch's own vehicle gross weight. This also sets
            // jsCount, which the 609 submit needs.
            double grossWeight = _dispatchInfo.getVehicleAbstractInfo().getGrossWeight();
            setCargoDesc(grossWeight);
            // In 609 mode both adapters receive the extra true argument.
            if (_nService == 609) {
                _editPhotoAdapter = new ListViewPhotoEditAdapter(this, _toPhotoEditList, true);
            } else {
                _editPhotoAdapter = new ListViewPhotoEditAdapter(this, _toPhotoEditList);
            }
            mlvPhotoEdit.setAdapter(_editPhotoAdapter);

            if (_nService == 609) {
                _editRefusePhotoAdapter = new ListViewPhotoEditAdapter(this, _toRefusePhotoEditList, true);
            } else {
                _editRefusePhotoAdapter = new ListViewPhotoEditAdapter(this, _toRefusePhotoEditList);
            }
            mlvRefusePhotoEdit.setAdapter(_editRefusePhotoAdapter);
            // Listeners are attached only here, after data has loaded. The long press on PhotoOne
            // previews the photo already taken.
            findViewById(R.id.PhotoOne).setOnClickListener(this);
            findViewById(R.id.niAddPhotos).setOnClickListener(this);
            findViewById(R.id.btnOK).setOnClickListener(this);
            findViewById(R.id.PhotoXh).setOnClickListener(this);

            findViewById(R.id.PhotoOne).setOnLongClickListener(this);
            findViewById(R.id.ladingBillPhotoID).setOnClickListener(this);

        }
    }

    /**
     * Registered only on PhotoOne, so the long press always previews _strImagePathOne. Returning
     * true consumes the event, so no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        showLocalImage(_strImagePathOne);
        return true;
    }

    public void showLocalImage(String uri) {

        if (!TextUtils.isEmpty(uri)) {
            Intent intent = new Intent(this, ViewPagerImageShower.class);
            intent.putExtra("BigImgUrlID", 0);
            ArrayList<String> img = new ArrayList<String>();
            img.add("file://" + uri);
            intent.putStringArrayListExtra("BigImgUrlList", img);
            startActivity(intent);
        }
    }

    /**
     * Sets the hint text for the service and derives vehicleNetWeigh and jsCount. Example: gross
     * 30 and tare 12 give 18; gross 10 and tare 12, or gross 0, give 0.
     */
    private void setCargoDesc(double grossWeight) {

        TextView tvDesc = (TextView) findViewById(R.id.tv);
        if (_nService == 607) {
            tvDesc.setText("请准确填写装运量以便快速审核结算运费！");
        } else if (_nService == 609) {
            tvDesc.setText("请准确填写签收量以便快速审核结算运费！");
        }

        double vehicleTare = _dispatchInfo.getVehicleAbstractInfo().getTare();
        if (grossWeight == 0 || grossWeight < vehicleTare) {
            vehicleNetWeigh = 0;
        } else {
            vehicleNetWeigh = grossWeight - vehicleTare;
        }
        if (isShowSJKLine() && vehicleTare > 0) {
            String s = "载具自重" + vehicleTare + "吨，净重" + vehicleNetWeigh + "吨，毛重" + grossWeight + "吨";
        }


        // The switch has only a default branch, so this block runs for every service.
        switch (_nService) {
            default:

                String valuationMode;
                // The same mode rule as pullDataToView: the dispatch-level mode, or else the first
                // cargo's mode.
                if (TextUtils.isEmpty(_dispatchInfo.getValuationMode())) {
                    valuationMode = _dispatchInfo.getArrCargoInfo().get(0).getValuationMode();
                } else {
                    valuationMode = _dispatchInfo.getValuationMode();
                }

                if (_dispatchInfo.getArrCargoInfo() != null && _dispatchInfo.getArrCargoInfo().size() == 1 && !valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
                    NiuItem deliveryCount = (NiuItem) amountView.getChildAt(0).findViewById(R.id.WeightOrVolume);
                }
                // Total amount text over all cargo, with the arguments 6, 4, false and the chosen
                // mode. doService parses it as a whole number of pieces when broken or missing
                // counts are entered.
                jsCount = DisplayUtils.getAmountDesc(_dispatchInfo.getArrCargoInfo(), 6, 4, false, valuationMode);

        }


    }

    /**
     * Handles clicks for the views registered in onCreate and pullDataToView, dispatching on view
     * ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The XH imager exists only in 609 mode, hence the service check.
            case R.id.PhotoXh:
                if (_nService == 609) {
                    _niuImagerXh.popWaterImagerMenu(false);
                }
                break;
            case R.id.btnOK:
                // Scanned forms skip verification, since their fields are locked and optional.
                // Other forms must pass ViewUtils.doVerify, and doService checks it again.
                if (fromScan) {
                    commit();
                    return;
                }
                if (ViewUtils.doVerify(this)) {
                    commit();
                }
                break;
            case R.id.PhotoOne:
                if (_nService == 609) {
                    // For signing, the menu flag is the inverse of Utils.isAuth("Q040130"),
                    // matching the flag passed when the imager was built.
                    _niuImagerOne.popWaterImagerMenu(Utils.isAuth("Q040130")?false:true);
                } else {
                    _niuImagerOne.popWaterImagerMenu(false);
                }
                break;
            case R.id.ladingBillPhotoID:
                _niuImagerThree.popImagerMenu();
                break;
            case R.id.niAddPhotos:
                // Adds an empty row to the list that matches the rejection state and shows that
                // list. "ismust" is "0" when the dispatch's photo-need codes contain this
                // service's code ("4410010" for 607, "4410020" otherwise), and "1" otherwise.
                if (cb_rejection == null || !cb_rejection.isChecked()) {
                    if (mlvPhotoEdit.getVisibility() == View.GONE) {
                        mlvPhotoEdit.setVisibility(View.VISIBLE);
                    }
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("image_path", "");
                    hashMap.put("image_name", photo_desc);

                    if (_nService == 607) {
                        hashMap.put("ismust", Utils.haveCode(_dispatchInfo.getArrLoadingPhotoNeed(), "4410010") ? "0" : "1");
                    } else {
                        hashMap.put("ismust", Utils.haveCode(_dispatchInfo.getArrLoadingPhotoNeed(), "4410020") ? "0" : "1");
                    }
                    // The new row has an empty path until the REQUEST_CODE_IMAGER_PHOTOS result
                    // fills it in at clickItemPosition.
                    _toPhotoEditList.add(hashMap);
                    _editPhotoAdapter.notifyDataSetChanged();
                } else if (cb_rejection.isChecked()) {
                    if (mlvRefusePhotoEdit.getVisibility() == View.GONE) {
                        mlvRefusePhotoEdit.setVisibility(View.VISIBLE);
                    }
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("image_path", "");
                    hashMap.put("image_name", photo_desc);

                    if (_nService == 607) {
                        hashMap.put("ismust", Utils.haveCode(_dispatchInfo.getArrLoadingPhotoNeed(), "4410010") ? "0" : "1");
                    } else {
                        hashMap.put("ismust", Utils.haveCode(_dispatchInfo.getArrLoadingPhotoNeed(), "4410020") ? "0" : "1");
                    }
                    _toRefusePhotoEditList.add(hashMap);
                    _editRefusePhotoAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.btn_back_activity:
                // Mirrors onBackPressed: RESULT_OK after a successful handover, otherwise the
                // screen finishes without setting a result.
                if (dispatchSignSuccess || dispatchDepartureSuccess) {
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                break;
            case R.id.operationTime:
                // The picker opens at the item's current text in the same "yyyy-MM-dd HH:mm"
                // format and writes the choice to both the item and deliveryTime.
                new SelectDateTimePopWin(this,deliverTimeItem.getContentText(),findViewById(R.id.container),"yyyy-MM-dd HH:mm") {
                    @Override
                    public void returnDate(String date) {
                        deliverTimeItem.setExtContent(date);
                        deliveryTime = date;

                    }
                };

                break;

        }
    }

    /**
     * Chooses the pre-submit check. The net-weight comparison needs isShowSJKLine and exactly one
     * cargo. A match is textual: with a net weight of 18.0, a typed "18" differs from "18.0", so
     * alertMessage asks before going on.
     */
    private void commit() {
        if (isShowSJKLine() && _dispatchInfo.getArrCargoInfo().size() == 1) {
            NiuItem vWeightOrVolume = ((NiuItem) amountView.getChildAt(0).findViewById(R.id.WeightOrVolume));
            if (vehicleNetWeigh > 0 && !vWeightOrVolume.getEditContent().equalsIgnoreCase(Double.toString(vehicleNetWeigh))) {
                alertMessage(getString(R.string.desc_sj_tv));
            } else if (Utils.isContain() && Utils.bindLian && NiuApplication.getInstance().getUserInfo().getIdNumber().equals(_dispatchInfo.getChiefDriverAbstractInfo().getIdNumber())) {
                showGpsDialog(this);
            } else {
                doService();
            }
        } else {
            // The chief driver of a bound dispatch goes through the GPS check, which submits once
            // GPS is on.
            if (Utils.isContain() && Utils.bindLian && NiuApplication.getInstance().getUserInfo().getIdNumber().equals(_dispatchInfo.getChiefDriverAbstractInfo().getIdNumber())) {
                showGpsDialog(this);
            } else {
                doService();
            }
        }
    }

    // 判断是否超载
    private void showOverweight() {
        // Copies each row into its CargoInfo, then flags the dispatch when any row's amount is
        // missing or above the planned one (for example, 21 entered against 20 planned). A flag
        // leads to alertMessage, whose confirm button still submits; no flag submits directly.
        boolean isShowOverWeight = false;
        if (_nService == 609) {

            if (!fromScan) {
                // Only non-scanned sign forms are checked. For scanned forms the flag stays false.
                ArrayList<CargoInfo> arrCargoInfo = _dispatchInfo.getArrCargoInfo();
                String valuationMode = _dispatchInfo.getValuationMode();
                for (int i = 0; i < arrCargoInfo.size(); i++) {
                    CargoInfo cargoInfo = arrCargoInfo.get(i);

                    NiuItem vWeightOrVolume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume));
                    NiuItem vQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity));
                    NiuItem volume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.volume));
                    NiuItem vBrokenQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.BrokenQuantity));
                    NiuItem vLackQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.LackQuantity));
                    //重量体积件数必填处理
                    String volumeStr = volume.getEditContent();
                    String quantityStr = vQuantity.getEditContent();
                    String weightOrVolumeStr = vWeightOrVolume.getEditContent();

                    if (!TextUtils.isEmpty(volumeStr)) {
                        // 回单体积
                        cargoInfo.setAmountWorV(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(volumeStr), CargoInfo.VALUATION_MODE_LIGHT);
                    }
                    if (!TextUtils.isEmpty(weightOrVolumeStr)) {
                        cargoInfo.setAmountWorV(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
                    }
                    // Quantity text must be a whole number, or exactly "0.0", which maps to 0. Any
                    // other decimal makes Long.valueOf throw.
                    cargoInfo.setQuantity(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : Long.valueOf(quantityStr.equalsIgnoreCase("0.0") ? 0L : Long.valueOf(quantityStr).longValue()));

                    //判断装运量是否合法
                    if (valuationMode.equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
                        if (!"".equals(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6))) {
                            // Emptiness is tested on the argument-6 display value, but the limit
                            // compared is the argument-7 value.
                            if (TextUtils.isEmpty(quantityStr) || Double.valueOf(quantityStr) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(7))) {

                                isShowOverWeight = true;
                            }

                        } else {

                            isShowOverWeight = true;
                        }
                    } else if (valuationMode.equals(CargoInfo.VALUATION_MODE_LIGHT)) {
                        if (!"".equals(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, CargoInfo.VALUATION_MODE_LIGHT))) {
                            if (TextUtils.isEmpty(volumeStr) || Double.valueOf(volumeStr) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getWorV(7, CargoInfo.VALUATION_MODE_LIGHT))) {

                                isShowOverWeight = true;
                            }

                        } else {

                            isShowOverWeight = true;
                        }
                    } else {
                        if (!"".equals(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, CargoInfo.VALUATION_MODE_HEAVY))) {
                            if (TextUtils.isEmpty(weightOrVolumeStr) || TextUtils.isEmpty(_dispatchInfo.getArrCargoInfo().get(i).getWorV(7, CargoInfo.VALUATION_MODE_HEAVY)) || Double.valueOf(weightOrVolumeStr) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getWorV(7, CargoInfo.VALUATION_MODE_HEAVY))) {

                                isShowOverWeight = true;
                            }

                        } else {

                            isShowOverWeight = true;
                        }
                    }

                }
            }
        } else if (_nService == 607) {
            // Pickup checks work the same way, but compare against the argument-6 planned values.
            ArrayList<CargoInfo> arrCargoInfo = _dispatchInfo.getArrCargoInfo();
            String valuationMode = _dispatchInfo.getValuationMode();
            if (!fromScan) {
                for (int i = 0; i < arrCargoInfo.size(); i++) {
                    CargoInfo cargoInfo = arrCargoInfo.get(i);

                    NiuItem vWeightOrVolume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume));
                    NiuItem vQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity));
                    NiuItem volume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.volume));

                    //重量体积件数必填处理
                    String volumeStr;
                    String quantityStr;
                    String weightOrVolumeStr;
                    if (fromScan) {
                        quantityStr = StringUtils.getNumbers(vQuantity.getExtContentText());
                        if (vWeightOrVolume.getExtContentText().contains("m³") || vWeightOrVolume.getExtContentText().contains("kg")) {
                            weightOrVolumeStr = vWeightOrVolume.getExtContentText().substring(0, vWeightOrVolume.getExtContentText().length() - 2);
                        } else {
                            weightOrVolumeStr = vWeightOrVolume.getExtContentText().substring(0, vWeightOrVolume.getExtContentText().length() - 1);
                        }

                        if (volume.getExtContentText().contains("m³") || volume.getExtContentText().contains("kg")) {
                            volumeStr = volume.getExtContentText().substring(0, volume.getExtContentText().length() - 2);
                        } else {
                            volumeStr = volume.getExtContentText().substring(0, volume.getExtContentText().length() - 1);
                        }

                        // 装货重量; 有货单的时候,一个一个的填写该配载货单的重量
                        cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
                        cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(volumeStr), CargoInfo.VALUATION_MODE_LIGHT);
                        cargoInfo.setQuantity(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : (quantityStr.equalsIgnoreCase("0.0") ? Integer.valueOf(0) : quantityStr).toString());

                    } else {
                        volumeStr = volume.getEditContent();
                        quantityStr = vQuantity.getEditContent();
                        weightOrVolumeStr = vWeightOrVolume.getEditContent();

                        // 装货重量; 有货单的时候,一个一个的填写该配载货单的重量
                        if (!TextUtils.isEmpty(volumeStr)) {
                            cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(volumeStr), CargoInfo.VALUATION_MODE_LIGHT);
                        }
                        if (!TextUtils.isEmpty(quantityStr)) {
                            cargoInfo.setQuantity(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : Long.valueOf(quantityStr.equalsIgnoreCase("0.0") ? 0L : Long.valueOf(quantityStr).longValue()));
                        }
                        if (!TextUtils.isEmpty(weightOrVolumeStr)) {
                            cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
                        }
                    }

                    //判断装运量是否合法
                    if (valuationMode.equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
                        if (!"".equals(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6))) {
                            if (TextUtils.isEmpty(quantityStr) || Double.valueOf(quantityStr) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6))) {

                                isShowOverWeight = true;
                            }

                        } else {

                            isShowOverWeight = true;
                        }
                    } else if (valuationMode.equals(CargoInfo.VALUATION_MODE_LIGHT)) {
                        if (!"".equals(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, CargoInfo.VALUATION_MODE_LIGHT))) {
                            if (TextUtils.isEmpty(volumeStr) || Double.valueOf(volumeStr) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, CargoInfo.VALUATION_MODE_LIGHT))) {

                                isShowOverWeight = true;
                            }

                        } else {

                            isShowOverWeight = true;
                        }
                    } else {
                        if (!"".equals(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, CargoInfo.VALUATION_MODE_HEAVY))) {
                            if (TextUtils.isEmpty(weightOrVolumeStr) || Double.valueOf(weightOrVolumeStr) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, CargoInfo.VALUATION_MODE_HEAVY))) {

                                isShowOverWeight = true;
                            }

                        } else {

                            isShowOverWeight = true;
                        }
                    }

                }
            }
        }


        if (isShowOverWeight) {
            if (_nService == 609) {
                alertMessage(getString(R.string.desc_overweight_tv));
            } else {
                alertMessage(getString(R.string.desc_overweight_dispatch_tv));
            }
        } else {
            doService();
        }
    }

    /**
     * Builds and sends the 607 or 609 request. It re-runs verification, then hides the form behind
     * the progress bar. Each failed rule uses break to leave the switch after restoring the form,
     * so nothing is sent.
     */
    public void doService() {
        if (ViewUtils.doVerify(this)) {
            findViewById(R.id.btnOK).setClickable(false);
            findViewById(R.id.container).setVisibility(View.GONE);
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

            // A new parser on each call, so attachments and fields from an aborted attempt are
            // dropped.
            _niuDataParser = new NiuDataParser(_nService);

            ArrayList<CargoInfo> arrCargoInfo = _dispatchInfo.getArrCargoInfo();
            String valuationMode = _dispatchInfo.getValuationMode();


            switch (_nService) {
                //出车
                case 607: {
                    //判断驾驶员是否有上传载车单据
                    if (_dispatchInfo.getArrLoadingPhotoNeed() != null && Utils.haveCode(_dispatchInfo.getArrLoadingPhotoNeed(), "4410010")) {
                        if (_toPhotoEditList != null && _toPhotoEditList.size() > 0) {
                            boolean isLoadPic = true;
                            for (int i = 0; i < _toPhotoEditList.size(); i++) {
                                if (!TextUtils.isEmpty(_toPhotoEditList.get(i).get("image_path"))) {
                                    isLoadPic = false;
                                    break;
                                }
                            }
                            if (isLoadPic) {
                                ToastUtils.showToast("请上传一张装车单据");
                                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                                findViewById(R.id.container).setVisibility(View.VISIBLE);
                                findViewById(R.id.btnOK).setClickable(true);
                                break;
                            }

                        } else {
                            ToastUtils.showToast("请上传一张装车单据");
                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            findViewById(R.id.container).setVisibility(View.VISIBLE);
                            findViewById(R.id.btnOK).setClickable(true);
                            break;
                        }
                    }
                    // A lading-bill photo is required for every pickup, whatever the photo-need
                    // codes say.
                    if (TextUtils.isEmpty(_strImagePathThree)) {
                        ToastUtils.showToast("请上传一张提货单");
                        findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        findViewById(R.id.container).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnOK).setClickable(true);
                        break;
                    }

                    // 装货重量
                    for (int i = 0; i < arrCargoInfo.size(); i++) {
                        CargoInfo cargoInfo = arrCargoInfo.get(i);
                        NiuItem vWeightOrVolume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume));
                        NiuItem vQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity));
                        NiuItem volume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.volume));
                        //重量体积件数必填处理
                        String volumeStr;
                        String quantityStr;
                        String weightOrVolumeStr;
                        if (fromScan) {
                            quantityStr = StringUtils.getNumbers(vQuantity.getExtContentText());
                            if (vWeightOrVolume.getExtContentText().contains("m³") || vWeightOrVolume.getExtContentText().contains("kg")) {
                                weightOrVolumeStr = vWeightOrVolume.getExtContentText().substring(0, vWeightOrVolume.getExtContentText().length() - 2);
                            } else {
                                weightOrVolumeStr = vWeightOrVolume.getExtContentText().substring(0, vWeightOrVolume.getExtContentText().length() - 1);
                            }

                            if (volume.getExtContentText().contains("m³") || volume.getExtContentText().contains("kg")) {
                                volumeStr = volume.getExtContentText().substring(0, volume.getExtContentText().length() - 2);
                            } else {
                                volumeStr = volume.getExtContentText().substring(0, volume.getExtContentText().length() - 1);
                            }

                            // 装货重量; 有货单的时候,一个一个的填写该配载货单的重量
                            cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
                            cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(volumeStr), CargoInfo.VALUATION_MODE_LIGHT);
                            cargoInfo.setQuantity(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : (quantityStr.equalsIgnoreCase("0.0") ? Integer.valueOf(0) : quantityStr).toString());
                        } else {
                            volumeStr = volume.getEditContent();
                            quantityStr = vQuantity.getEditContent();
                            weightOrVolumeStr = vWeightOrVolume.getEditContent();

                            // 装货重量; 有货单的时候,一个一个的填写该配载货单的重量
                            if (!TextUtils.isEmpty(volumeStr)) {
                                cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(volumeStr), CargoInfo.VALUATION_MODE_LIGHT);
                            }
                            if (!TextUtils.isEmpty(quantityStr)) {
                                cargoInfo.setQuantity(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : Long.valueOf(quantityStr.equalsIgnoreCase("0.0") ? 0L : Long.valueOf(quantityStr).longValue()));
                            }
                            if (!TextUtils.isEmpty(weightOrVolumeStr)) {
                                cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
                            }
                        }
                    }
                    // The whole cargo list is wrapped in one exec info for this dispatch ID, sent
                    // as arrDispatchExecInfo with the batch ID.
                    arrDispatchExecInfo = new ArrayList<DispatchExecInfo>();
                    DispatchExecInfo dispatchExecInfo = new DispatchExecInfo();
                    dispatchExecInfo.setDispatchID(_dispatchInfo.getDispatchID());
                    dispatchExecInfo.setArrCargoInfo(arrCargoInfo);
                    arrDispatchExecInfo.add(dispatchExecInfo);

                    _niuDataParser.setData("dispatchBatchID", _dispatchInfo.getDispatchBatchID());
                    _niuDataParser.setData("arrDispatchExecInfo", arrDispatchExecInfo);
                    // "1" when the consignor or a scan handles the pickup, matching the cases that
                    // use the QR handover; "0" otherwise.
                    _niuDataParser.setData("handoverMode", isConsignor || fromScan ? "1" : "0");
                    //提货时间
                    if (!TextUtils.isEmpty(deliveryTime)) {
                        // Appending ":00" turns "yyyy-MM-dd HH:mm" into a value with seconds.
                        _niuDataParser.setData("deliveryDate", deliveryTime + ":" + "00");
                    }
                    _niuDataParser.setData("desc", TextUtils.isEmpty(vDesc.getText().toString()) ? null : vDesc.getText().toString());

                    // Photos go under fixed field names with type 6. Empty paths are skipped.
                    if (!TextUtils.isEmpty(_strImagePathOne)) {
                        _niuDataParser.addAttachmentFile(new NiuFileInfo("sidePhotoFileID", _strImagePathOne, 6));
                    }
                    if (!TextUtils.isEmpty(_strImagePathTwo)) {
                        _niuDataParser.addAttachmentFile(new NiuFileInfo("backPhotoFileID", _strImagePathTwo, 6));
                    }
                    if (!TextUtils.isEmpty(_strImagePathThree)) {
                        _niuDataParser.addAttachmentFile(new NiuFileInfo("ladingBillPhotoID", _strImagePathThree, 6));
                    }
                    NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(607, this);
                    // When localInfo is set, the part before the comma is sent as longitude and
                    // the part after it as latitude. With no location there are no coordinates.
                    if (localInfo != null) {
                        _niuDataParser.setData("longitude", localInfo.equalsIgnoreCase("") ? Double.valueOf(NiuApplication.getInstance().getLongitude()) : localInfo.split(",")[0]);
                        _niuDataParser.setData("latitude", localInfo.equalsIgnoreCase("") ? Double.valueOf(NiuApplication.getInstance().getLongitude()) : localInfo.split(",")[1]);
                    }

                    // Each photo row still without a path is first passed to the adapter's
                    // notifyDataUpdate with its index.
                    if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
                        for (int i = 0; i < _toPhotoEditList.size(); i++) {
                            if (TextUtils.isEmpty(_toPhotoEditList.get(i).get("image_path"))) {
                                _editPhotoAdapter.notifyDataUpdate(i);
                            }
                        }
                    }

                    // Every row of the photo list is then attached under arrOtherPhotoInfo with
                    // type 9.
                    if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
                        for (int i = 0; i < _toPhotoEditList.size(); i++) {
                            HashMap<String, String> hmFeesInfo = _toPhotoEditList.get(i);
                            _niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", hmFeesInfo.get("image_path"), 9));
                        }
                    }
                    // The whole parser is passed, not getData(), because this request carries file
                    // attachments; the plain queries above send only getData().
                    niuAsyncHttp.doCommunicate(_niuDataParser);
                    break;
                }
                //签收扫码
                case 609:
                    // Collects quantity-limit failures across all rows, so every row is processed
                    // before the submit is abandoned.
                    boolean isBreak = false;
                    // Same photo-need rule as pickup, with code "4410020" and a receipt-photo
                    // message.
                    if (_dispatchInfo.getArrLoadingPhotoNeed() != null && Utils.haveCode(_dispatchInfo.getArrLoadingPhotoNeed(), "4410020")) {
                        if (_toPhotoEditList != null && _toPhotoEditList.size() > 0) {
                            boolean isLoadPic = true;
                            for (int i = 0; i < _toPhotoEditList.size(); i++) {
                                if (!TextUtils.isEmpty(_toPhotoEditList.get(i).get("image_path"))) {
                                    isLoadPic = false;
                                    break;
                                }
                            }
                            if (isLoadPic) {
                                ToastUtils.showToast("请上传一张回单照片");
                                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                                findViewById(R.id.container).setVisibility(View.VISIBLE);
                                findViewById(R.id.btnOK).setClickable(true);
                                break;
                            }

                        } else {
                            ToastUtils.showToast("请上传一张回单照片");
                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            findViewById(R.id.container).setVisibility(View.VISIBLE);
                            findViewById(R.id.btnOK).setClickable(true);
                            break;
                        }
                    }
                    if (!ViewUtils.doVerify(this)) {
                        break;
                    }
                    arrExecResult.clear();
                    arrExecResult = new ArrayList<String>();
                    // Signing needs a sign photo, a checked rejection, or a consignee QR handover.
                    // Otherwise a toast asks for the signed document and nothing is sent.
                    if (!TextUtils.isEmpty(_strImagePathOne) || cb_rejection.isChecked() || (isConsignee && !isForceSign)) {
                        for (int i = 0; i < arrCargoInfo.size(); i++) {
                            CargoInfo cargoInfo = arrCargoInfo.get(i);

                            NiuItem vWeightOrVolume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume));
                            NiuItem vQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity));
                            NiuItem volume = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.volume));
                            NiuItem vBrokenQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.BrokenQuantity));
                            NiuItem vLackQuantity = ((NiuItem) amountView.getChildAt(i).findViewById(R.id.LackQuantity));


                            //重量体积件数必填处理
                            String volumeStr;
                            String quantityStr;
                            String weightOrVolumeStr;
                            // Same scan parsing as pickup, but the values are written with the
                            // first argument 8 as signed amounts.
                            if (fromScan) {
                                quantityStr = StringUtils.getNumbers(vQuantity.getExtContentText());
                                if (vWeightOrVolume.getExtContentText().contains("m³") || vWeightOrVolume.getExtContentText().contains("kg")) {
                                    weightOrVolumeStr = vWeightOrVolume.getExtContentText().substring(0, vWeightOrVolume.getExtContentText().length() - 2);
                                } else {
                                    weightOrVolumeStr = vWeightOrVolume.getExtContentText().substring(0, vWeightOrVolume.getExtContentText().length() - 1);
                                }

                                if (volume.getExtContentText().contains("m³") || volume.getExtContentText().contains("kg")) {
                                    volumeStr = volume.getExtContentText().substring(0, volume.getExtContentText().length() - 2);
                                } else {
                                    volumeStr = volume.getExtContentText().substring(0, volume.getExtContentText().length() - 1);
                                }

                                // 签收重量
                                cargoInfo.setAmountWorV(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
                                cargoInfo.setAmountWorV(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(volumeStr), CargoInfo.VALUATION_MODE_LIGHT);
                                cargoInfo.setQuantity(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : (quantityStr.equalsIgnoreCase("0.0") ? Integer.valueOf(0) : quantityStr).toString());
                            } else {
                                volumeStr = volume.getEditContent();
                                quantityStr = vQuantity.getEditContent();
                                weightOrVolumeStr = vWeightOrVolume.getEditContent();

                                // 签收体积
                                if (!TextUtils.isEmpty(volumeStr)) {
                                    cargoInfo.setAmountWorV(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(volumeStr), CargoInfo.VALUATION_MODE_LIGHT);
                                }

                                //签收数量
                                if (!TextUtils.isEmpty(quantityStr)) {
                                    cargoInfo.setQuantity(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : Long.valueOf(quantityStr.equalsIgnoreCase("0.0") ? 0L : Long.valueOf(quantityStr).longValue()));
                                }
                                // 签收重量
                                if (!TextUtils.isEmpty(weightOrVolumeStr)) {
                                    cargoInfo.setAmountWorV(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
                                }

                                // Broken and missing counts are read only when their checkbox is
                                // ticked and the field is not empty, and each must not exceed
                                // jsCount. With jsCount "10", entering 12 shows the toast and sets
                                // isBreak. Valid values are written with the first argument 9
                                // (broken) or 10 (missing).
                                if (cb_breakage.isChecked() && !"".equals(vBrokenQuantity.getEditContent().toString())) {
                                    if (Integer.parseInt(vBrokenQuantity.getEditContent().toString()) > Integer.parseInt(jsCount)) {
                                        Toast.makeText(this, "破损量不能大于件数", 0).show();
                                        isBreak = true;
                                    } else {
                                        if (!"".equals(vBrokenQuantity.getEditContent())) {
                                            // 部分签收(破损量)
                                            cargoInfo.setQuantity(9, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(vBrokenQuantity.getEditContent()) ? null : Long.valueOf(vBrokenQuantity.getEditContent().equalsIgnoreCase("0.0") ? 0L : Long.valueOf(vBrokenQuantity.getEditContent()).longValue()));
                                        }

                                    }
                                }
                                if (cb_deficiency.isChecked() && !"".equals(vLackQuantity.getEditContent().toString())) {
                                    if (Integer.parseInt(vLackQuantity.getEditContent().toString()) > Integer.parseInt(jsCount)) {
                                        Toast.makeText(this, "缺失量不能大于件数", 0).show();
                                        isBreak = true;
                                    } else {
                                        if (!"".equals(vLackQuantity.getEditContent())) {
                                            //部分签收(缺失量)
                                            cargoInfo.setQuantity(10, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(vLackQuantity.getEditContent()) ? null : Long.valueOf(vLackQuantity.getEditContent().equalsIgnoreCase("0.0") ? 0L : Long.valueOf(vLackQuantity.getEditContent()).longValue()));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        Toast.makeText(this, "您还未选择签字单据,请选择签字单据!", Toast.LENGTH_LONG).show();
                        findViewById(R.id.container).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnOK).setClickable(true);
                        break;
                    }

                    if (isBreak) {
                        findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        findViewById(R.id.container).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnOK).setClickable(true);
                        break;
                    }

                    // PhotoXh is visible only under the chief-driver condition. Its photo is then
                    // required before sending.
                    if (findViewById(R.id.PhotoXh).getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(_strImagePathXh)) {
                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            findViewById(R.id.container).setVisibility(View.VISIBLE);
                            findViewById(R.id.btnOK).setClickable(true);
                            Toast.makeText(this, "请上传卸货照片", 0).show();
                            break;
                        }
                    }
                    _niuDataParser.setData("dispatchID", _dispatchInfo.getDispatchID());
                    _niuDataParser.setData("arrCargoInfo", _dispatchInfo.getArrCargoInfo());
                    // signedPassword is always sent explicitly as null.
                    _niuDataParser.setData("signedPassword", null);

                    _niuDataParser.setData("consigneeMobile",  signPhone.getEditContent().toString().trim());
                    _niuDataParser.setData("consigneeName",  signPerson.getEditContent().toString().trim());

                    if (!TextUtils.isEmpty(deliveryTime)) {
                        _niuDataParser.setData("signedTime", deliveryTime + ":00");
                    }

                    // Rejection sends only the refuse-list photos. A normal sign sends the sign
                    // photo with type 7 plus the extra photo rows with type 9.
                    if (cb_rejection != null && cb_rejection.isChecked()) {


                        if (_toRefusePhotoEditList != null && !_toRefusePhotoEditList.isEmpty()) {
                            for (int i = 0; i < _toRefusePhotoEditList.size(); i++) {
                                if (TextUtils.isEmpty(_toRefusePhotoEditList.get(i).get("image_path"))) {
                                    _editRefusePhotoAdapter.notifyDataUpdate(i);
                                }
                            }
                        }
                        // 拒签相片
                        if (_toRefusePhotoEditList != null && !_toRefusePhotoEditList.isEmpty()) {
                            for (int i = 0; i < _toRefusePhotoEditList.size(); i++) {
                                HashMap<String, String> hmFeesInfo = _toRefusePhotoEditList.get(i);
                                _niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", hmFeesInfo.get("image_path"), 9));
                            }
                        }

                    } else {
                        // 签收相片
                        if (!TextUtils.isEmpty(_strImagePathOne)) {
                            _niuDataParser.addAttachmentFile(new NiuFileInfo("recordPhotoFileID", _strImagePathOne, 7));
                        }
                        // 签收其他照片
                        if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
                            for (int i = 0; i < _toPhotoEditList.size(); i++) {
                                if (TextUtils.isEmpty(_toPhotoEditList.get(i).get("image_path"))) {
                                    _editPhotoAdapter.notifyDataUpdate(i);
                                }
                            }
                        }
                        if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
                            for (int i = 0; i < _toPhotoEditList.size(); i++) {
                                HashMap<String, String> hmFeesInfo = _toPhotoEditList.get(i);
                                _niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", hmFeesInfo.get("image_path"), 9));
                            }
                        }
                    }

                    String desc = vDesc.getText().toString();
                    // Codes are added in a fixed order (breakage, deficiency, rejection, delay)
                    // and sent only when at least one box is ticked.
                    if (cb_breakage.isChecked()) {
                        arrExecResult.add("1123020");
                    }
                    if (cb_deficiency.isChecked()) {
                        arrExecResult.add("1123030");
                    }
                    if (cb_rejection.isChecked()) {
                        arrExecResult.add("1123040");
                    }
                    if (cb_delay.isChecked()) {
                        arrExecResult.add("1123010");
                    }
                    if (arrExecResult != null && arrExecResult.size() > 0 && !arrExecResult.isEmpty()) {
                        _niuDataParser.setData("arrExecResult", arrExecResult);
                    }
                    _niuDataParser.setData("desc", TextUtils.isEmpty(desc) ? null : desc);

                    // && binds before ||, so the value is "1" when the consignee signs without
                    // force, or when the form was scanned.
                    _niuDataParser.setData("handoverMode", isConsignee && !isForceSign || fromScan ? "1" : "0");
                    if (localInfo != null) {
                        _niuDataParser.setData("longitude", localInfo.equalsIgnoreCase("") ? Double.valueOf(NiuApplication.getInstance().getLongitude()) : localInfo.split(",")[0]);
                        _niuDataParser.setData("latitude", localInfo.equalsIgnoreCase("") ? Double.valueOf(NiuApplication.getInstance().getLongitude()) : localInfo.split(",")[1]);
                    }
                    NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(609, this);
                    // For the chief driver with isJump true, the request is built but not sent and
                    // isJump stays true. Only a call made after the 3020 dialog sets isJump to
                    // false reaches doCommunicate.
                    if (Utils.isContain() && Utils.bindLian && NiuApplication.getInstance().getUserInfo().getIdNumber().equals(_dispatchInfo.getChiefDriverAbstractInfo().getIdNumber()) && isJump) {
                        // 主驾绑定安联时暂不提交
                    } else {
                        isJump = true;
                        niuAsyncHttp.doCommunicate(_niuDataParser);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Shows at most one dialog at a time, using the holder on the application object; while one is
     * open, new messages are dropped. Confirming runs the GPS check when Utils.isContain() is
     * true, otherwise doService. Both buttons clear the holder so later alerts can appear.
     */
    public void alertMessage(String strMessage) {
        if (NiuApplication.getInstance().getNiuDialog() == null) {

            String strConfim = getResources().getString(R.string.msg_btn_ok);
            String strCancel = getResources().getString(R.string.msg_btn_cancel);
            NiuApplication.getInstance().setNiuDialog(ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), strMessage, new View.OnClickListener() {
                public void onClick(View v) {
                    if (Utils.isContain()) {
                        showGpsDialog(DispatchProcessActivity.this);
                    } else {
                        doService();
                    }

                    NiuApplication.getInstance().getNiuDialog().dismiss();
                    NiuApplication.getInstance().setNiuDialog(null);

                }
            }, strConfim, new View.OnClickListener() {
                public void onClick(View view) {
                    NiuApplication.getInstance().getNiuDialog().dismiss();
                    NiuApplication.getInstance().setNiuDialog(null);
                }
            }, strCancel, false));
        }
    }


    /**
     * Only RESULT_OK results are handled. Each single-photo code stores the returned path and
     * shows a 200 by 200 thumbnail in its item; doService later reads those paths.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_IMAGER_PHOTO_ONE:
                    _strImagePathOne = intent.getStringExtra("IMAGE_PATH");
                    ((NiuImageItem) findViewById(R.id.PhotoOne)).setImage(BitmapUtils.getBitmapBySize(_strImagePathOne, 200, 200));
                    break;
                case REQUEST_CODE_IMAGER_PHOTO_XH:
                    _strImagePathXh = intent.getStringExtra("IMAGE_PATH");
                    ((NiuImageItem) findViewById(R.id.PhotoXh)).setImage(BitmapUtils.getBitmapBySize(_strImagePathXh, 200, 200));
                    break;
                case REQUEST_CODE_IMAGER_PHOTO_THREE:
                    _strImagePathThree = intent.getStringExtra("IMAGE_PATH");
                    ((NiuImageItem) findViewById(R.id.ladingBillPhotoID)).setImage(BitmapUtils.getBitmapBySize(_strImagePathThree, 200, 200));
                    break;
                case REQUEST_CODE_IMAGER_PHOTOS:
                    // The target list is chosen by the rejection checkbox at the time the result
                    // arrives, and the row by clickItemPosition.
                    if (cb_rejection != null && cb_rejection.isChecked()) {
                        HashMap<String, String> hmFeesInfo = _toRefusePhotoEditList.get(clickItemPosition);
                        hmFeesInfo.put("image_path", intent.getStringExtra("IMAGE_PATH"));
                        _editRefusePhotoAdapter.notifyDataSetChanged();
                    } else {
                        HashMap<String, String> hmFeesInfo = _toPhotoEditList.get(clickItemPosition);
                        hmFeesInfo.put("image_path", intent.getStringExtra("IMAGE_PATH"));
                        _editPhotoAdapter.notifyDataSetChanged();
                    }
                    break;
                case INTENT_TO_QRCODE:
                    // The QR screen's OK result only makes the submit button clickable again.
                    findViewById(R.id.btnOK).setClickable(true);
                    break;

            }


        }
    }

    private CheckBox cb_breakage;

    private CheckBox cb_deficiency;

    private CheckBox cb_rejection;

    private CheckBox cb_delay;

    /**
     * onActivityResult reads this index for REQUEST_CODE_IMAGER_PHOTOS, so it must be set before
     * that result arrives.
     */
    public void setClickItemPosition(int position) {
        clickItemPosition = position;
    }

    private void checkDispatch() {

    }

    /**
     * Reverse-geocodes the location and uses only the first match. It joins country and locality,
     * then sub-locality, then the thoroughfare only when a sub-locality exists. A null country or
     * locality is appended as the text "null". On IOException or no match the result is empty.
     */
    private String getAddress(Location location) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            stringBuilder.append(address.getCountryName()).append("");
            stringBuilder.append(address.getLocality()).append("");
            if (address.getSubLocality() != null) {
                stringBuilder.append(address.getSubLocality());
                if (address.getThoroughfare() != null) {
                    stringBuilder.append(address.getThoroughfare());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The same address building as the Location overload, taking raw latitude and longitude.
     */
    private String getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            stringBuilder.append(address.getCountryName()).append("");
            stringBuilder.append(address.getLocality()).append("");
            if (address.getSubLocality() != null) {
                stringBuilder.append(address.getSubLocality());
                if (address.getThoroughfare() != null) {
                    stringBuilder.append(address.getThoroughfare());
                }
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Sends request 3020 with the dispatch ID and code. A failed reply opens the continue-signing
     * dialog in setResultJsonData.
     */
    private void anLianDispatchStatus() {
        NiuDataParser _niuDataParser = new NiuDataParser(3020);
        _niuDataParser.setData("dispatchID", _dispatchInfo.getDispatchID());
        _niuDataParser.setData("dispatchCode", _dispatchInfo.getDispatchCode());
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(3020, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * Set in onCreate; the location and localInfo are set only on the non-scan route, so scanned
     * submissions carry no coordinates.
     */
    LocationManager locationManager;
    Location locations;
    String localInfo;

    private void showGpsDialog(Context context) {
        // A prompt appears only when GPS is off. When GPS is on, the request is submitted.
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isOpen) {
            doService();
        } else {
            // The settings button opens the system location settings with request code 1000.
            // onActivityResult has no case for it, so the user must press OK again after turning
            // GPS on.
            ViewUtils.alertMessage(context, "请打开gps", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1000);
                    NiuApplication.getInstance().getNiuDialog().dismiss();
                    NiuApplication.getInstance().setNiuDialog(null);
                }
            }, false);
        }
    }
}
