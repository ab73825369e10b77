/*
 * Shows a paged, pull-to-refresh list whose layout, query fields, permission check, reply array,
 * row type and duplicate key are all chosen by a service number read in onCreate. onCreate fills a
 * NiuDataParser with conditions, keeps a copy as defaults and calls requestData, which sends them
 * through NiuAsyncHttp tagged LOAD_NEW_DATA or LOAD_HIS_DATA. setResultJsonData parses the reply,
 * drops shown rows that share an ID, prepends or appends the new rows in _listData, and
 * onRefreshComplete then updates the adapter and EmptyLayout. Pull-down restarts at page 0,
 * pull-up moves to the next page, and search screens replace all conditions through
 * onActivityResult.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CentreAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.CompanySupplyInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchBatchInfo;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsAbstractInfo4;
import com.pelvomex.xiaoniuandroid.model.LineAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.MessageEventInfo;
import com.pelvomex.xiaoniuandroid.model.OrderAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.PolicyInfo;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Being abstract, the class leaves onListItemClick and the onClick required by
 * View.OnClickListener to subclasses, and each subclass gets the whole request, parse and refresh
 * cycle from this class.
 */
public abstract class NiuListActivity extends NiuBaseActivity implements View.OnClickListener {
    /**
     * Holds the dialog shown most recently so that its own button listeners can dismiss it; the
     * delete dialogs and the result dialogs share this field, so each new dialog replaces the
     * reference.
     */
    private NiuDialog niuDialog=null;
    /**
     * Has the same value, 1, as REQUEST_CODE_PROCESS; onActivityResult gives it no case of its
     * own, so it takes the path that restores the default conditions.
     */
    public final static int ACTIVITY_RESULT_CODE = 1;// onActivityResult的RequestCode
    /**
     * onActivityResult skips any result that carries this request code, whatever its result code.
     */
    public static final int ACTIVITY_ORDER_DISPATCH = 2;// onActivityResult的RequestCode
    /**
     * This code and the other search codes below make onActivityResult take a whole new
     * NiuDataParser from the "CONDITIONS" extra in place of the current one.
     */
    final int ACTIVITY_ORDER_SEARCH = 10;// onActivityResult的RequestCode
    public static final int ACTIVITY_DISPATCH_SEARCH = 11;// onActivityResult的RequestCode
    final int ACTIVITY_VEHICLE_SEARCH = 21;// onActivityResult的RequestCode
    final int ACTIVITY_DRIVER_SEARCH = 13;// onActivityResult的RequestCode
    final int ACTIVITY_CENTRE_SEARCH = 14;// onActivityResult的RequestCode
    final int ACTIVITY_GOODS_SEARCH = 15;// onActivityResult的RequestCode
    final int ACTIVITY_LINE_SEARCH = 16;// onActivityResult的RequestCode
    /**
     * Has no case of its own, so a RESULT_OK with this code restores the onCreate conditions and
     * reloads from page 0.
     */
    public static final int ACTIVITY_DISPATCH_REFASH = 18;// onActivityResult
    /**
     * Like the refresh code, this takes the default-conditions path in onActivityResult.
     */
    final int ACTIVITY_VEHICLE_CREATE = 20;// onActivityResult的RequestCode
    /**
     * Read from "ACTIVITY_FROM"; the value "InsurancePolicyListActivity" adds a dispatchStatus
     * filter, and the value is handed to every adapter built after a fresh load.
     */
    private String fromActivity;

    /**
     * Selects layout, permission key, default filters, reply array, row type and dedupe key; it is
     * -1 only until onCreate reads it.
     */
    private int _nService = -1;// 接口号
    /**
     * Sent as queryType only when above 0; for service 116 it picks the layout (1 to 3) and the
     * empty-list text, and the value 2 turns a network error into an id-card alert.
     */
    private int _queryType = -1;// 查询类型
    private PullToRefreshListView _pullToRefreshListView = null;
    private NiuAdapter _niuAdapter = null;
    /**
     * Error types used in this class: 2 before each request, 4 at the start of onRefreshComplete,
     * 3 with no-data text, 5 with no-permission text, 1 when a network message is shown.
     */
    protected EmptyLayout mErrorLayout;
    /**
     * When it is not -1 at the end of onCreate, it replaces the loading state that was set just
     * before.
     */
    protected int mStoreEmptyState = -1;
    /**
     * The same list instance is handed to every NiuAdapter this class builds, so a change made
     * here shows after notifyDataSetChanged or after a new adapter is set.
     */
    ArrayList<Object> _listData = new ArrayList<Object>();
    private View _progressBar = null;
    /**
     * Page counter for pull-up loading: it is reset to 0 on pull-down, a search result, an order
     * event or a delete, and it grows by one before each pull-up request.
     */
    private int _nDownCurPageIndex = 0;
    private String _strFirstUpdateTime = null;
    /**
     * Set to local time on pull-down, then overwritten with the server timestamp when a
     * LOAD_NEW_DATA reply succeeds.
     */
    private String _strLastUpdateTime = null;// 最近数据更新时间
    /**
     * Holds the query map sent with every list request; a search result replaces the whole object.
     */
    private NiuDataParser _niuDataParser = null;// 参数List的解析类
    /**
     * Copy of the conditions taken once all onCreate filters are set; onActivityResult lays it
     * back over the parser for results that are not searches.
     */
    private HashMap<String, Object> _hmDefaultData = null;// onCreate 设定的查询条件
    /**
     * setResultJsonData reads the reply header's privateField and matches it against this tag to
     * choose prepend and adapter rebuild, or append and notify.
     */
    private final static String PRIVATE_LOAD_NEW_DATA = "LOAD_NEW_DATA";
    private final static String PRIVATE_LOAD_HIS_DATA = "LOAD_HIS_DATA";
    private static final int REQUEST_CODE_PROCESS = 1;
    /**
     * Sent as teamID by isAuth for services 403, 2020 and 802.
     */
    private String teamID;
    /**
     * Read from "CHECKED_TEAM_NAME"; it is the title for services 2020 and 4000, and for 802 only
     * when it is not empty.
     */
    private String titleName;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here is what lets Event() receive MessageEventInfo posts; onDestroy undoes
        // it.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // 接口号
        _nService = savedInstanceState.getInt("SERVICE");
        _queryType = savedInstanceState.getInt("QUERYTYPE");
        teamID = savedInstanceState.getString("TEAM_ID");
        titleName = savedInstanceState.getString("CHECKED_TEAM_NAME");
        fromActivity = savedInstanceState.getString("ACTIVITY_FROM");
        // LIST_VIEW_ID must be the id of the PullToRefreshListView inside the layout that
        // setContentViewByService inflates for this service.
        int nListViewID = savedInstanceState.getInt("LIST_VIEW_ID");

        // Must come before any findViewById call, because the title, the error layout and the list
        // are all looked up in the layout set here.
        setContentViewByService();

        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        // 填上查询条件
        _niuDataParser = new NiuDataParser(_nService);


        // For service 612, buildDefaultCondition later sets dispatchStatus again from the Bundle,
        // replacing this value.
        if(!TextUtils.isEmpty(fromActivity)){
            if (fromActivity.equals("InsurancePolicyListActivity")){
                _niuDataParser.setData("dispatchStatus", "1141000");//按状态查询
            }
        }

        // For 802 this takes the else path first and the block below corrects it; all other
        // services show the activity's own label.
        if (2020 == _nService||4000 == _nService) {
            activity_title.setText(titleName);
        }else {
            activity_title.setText(getTitle());
        }

        if (802 == _nService) {
            if (TextUtils.isEmpty(titleName)) {
                activity_title.setText(getTitle());
            } else {
                activity_title.setText(titleName);
            }
        }

        // goodsStatus is added only when the Bundle holds a non-empty value, so the key stays
        // unset otherwise.
        String goodsStatus = savedInstanceState.getString("goodsStatus");
        if (goodsStatus != null && !"".equals(goodsStatus)) {
            _niuDataParser.setData("goodsStatus", savedInstanceState.getString("goodsStatus"));
        }

        // getInt gives 0 for a missing key, so queryType is sent only when a positive type was
        // passed.
        if (_queryType > 0) {
            _niuDataParser.setData("queryType", _queryType);
        }
        // 生成默认的查询条件
        buildDefaultCondition(savedInstanceState);
        // The copy constructor gives a separate map, so later setData calls on the parser do not
        // change these defaults.
        _hmDefaultData = new HashMap<String, Object>(_niuDataParser.getData());
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Tapping the error view retries as a fresh load from page 0 with no time bounds and shows
        // the loading state first.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                _niuDataParser.setData("pageIndex", 0);
                _niuDataParser.setData("afterTime", null);
                _niuDataParser.setData("beforeTime", null);
                mErrorLayout.setErrorType(2);
                requestData(true);
            }
        });
        // Mode BOTH turns on both pull-down refresh and pull-up paging; the list stays hidden
        // until onRefreshComplete shows it.
        _pullToRefreshListView = (PullToRefreshListView) findViewById(nListViewID);
        _pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        _pullToRefreshListView.setVisibility(View.GONE);
        // The first adapter has no fromActivity; every successful LOAD_NEW_DATA reply swaps in a
        // new one that has it.
        _niuAdapter = new NiuAdapter(_nService, _listData, this);
        _pullToRefreshListView.setAdapter(_niuAdapter);
        _pullToRefreshListView.getRefreshableView().setDivider(new ColorDrawable(this.getResources().getColor(R.color.g4)));
        // The 612 dispatch list gets 10 dp gaps and no row click listener, so onListItemClick is
        // never called for it; every other list gets 1 dp dividers and forwards taps.
        if (_nService == 612) {
            _pullToRefreshListView.getRefreshableView().setDividerHeight(ViewUtils.dip2px(this, 10));
            _pullToRefreshListView.setClickable(false);
        }else{
            _pullToRefreshListView.getRefreshableView().setDividerHeight(ViewUtils.dip2px(this, 1));
            _pullToRefreshListView.setClickable(true);
            _pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // delInfo reads _listData at position - 1 for positions from this same list.
                    onListItemClick(parent, view, position, id);
                }
            });
        }
        // A cache color hint of 0 turns off the ListView's solid-color scrolling cache.
        _pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
        if (mErrorLayout != null) {
            mErrorLayout.setErrorType(2);
        }
        // The first load is tagged LOAD_NEW_DATA, so its rows go in at the top and the adapter is
        // rebuilt.
        requestData(true);
        if (mStoreEmptyState != -1) {
            mErrorLayout.setErrorType(mStoreEmptyState);
        }
        // Long-press delete is wired only for the driver list (802) and the my-vehicle list
        // (2020).
        if(802==_nService||2020==_nService){
        delInfo();}
    }

    // 长按删除司机或车辆
    private void delInfo() {
        // A long press asks for confirmation, then sends a delete request for the pressed row:
        // service 801 with driverID, or 402 with vehicleID; the reply is handled by the 801/402
        // branch of setResultJsonData(JsonObject, int).
        _pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                        if (802 == _nService){

                            // Without this permission the long press shows nothing but is still
                            // consumed by the return true below.
                            if (Utils.isAuth("Q070080")) {
                                niuDialog = ViewUtils.showNiuDialog(NiuListActivity.this,
                                        getResources().getString(R.string.title_dialog),
                                        getResources()
                                                .getString(R.string.desc_dialog_del),
                                        new View.OnClickListener() {

                                            public void onClick(View v) {
                                                // position is shifted by one to index _listData, the
                                                // same offset used for any row this list reports.
                                                DriverAbstractInfo driverAbstractInfo = (DriverAbstractInfo) _listData.get(position - 1);
                                                // A local parser for service 801 shadows the field,
                                                // so the list's own query conditions are not
                                                // touched.
                                                NiuDataParser _niuDataParser = new NiuDataParser(
                                                        801);

                                                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
                                                        801, NiuListActivity.this);
                                                _niuDataParser.setData("driverID",driverAbstractInfo.getDriverID());
                                                niuAsyncHttp.doCommunicate(_niuDataParser.getData());
                                                // The dialog closes as soon as the request is sent,
                                                // without waiting for the reply.
                                                niuDialog.dismiss();
                                            }

                                        }, null, new View.OnClickListener() {

                                            public void onClick(View v) {
                                                niuDialog.dismiss();

                                            }
                                        }, null, false);




                            }



                        }else if (2020 == _nService){

                            // Vehicle deletes work like driver deletes, but check Q070120 and send
                            // service 402 with vehicleID.
                            if (Utils.isAuth("Q070120")) {
                                niuDialog = ViewUtils.showNiuDialog(NiuListActivity.this,
                                        getResources().getString(R.string.title_dialog),
                                        getResources()
                                                .getString(R.string.desc_dialog_del),
                                        new View.OnClickListener() {

                                            public void onClick(View v) {
                                                VehicleAbstractInfo2 vehicleAbstractInfo2 = (VehicleAbstractInfo2) _listData.get(position - 1);
                                                NiuDataParser _niuDataParser = new NiuDataParser(
                                                        402);

                                                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
                                                        402, NiuListActivity.this);
                                                _niuDataParser.setData("vehicleID",vehicleAbstractInfo2.getVehicleID());
                                                niuAsyncHttp.doCommunicate(_niuDataParser.getData());
                                                niuDialog.dismiss();
                                            }

                                        }, null, new View.OnClickListener() {

                                            public void onClick(View v) {
                                                niuDialog.dismiss();

                                            }
                                        }, null, false);



                            }

                        }


                        // Returning true consumes the long press in every case, so no item click
                        // follows it.
                        return true;
                    }
                });

    }

    // 访问网络
    protected void requestData(boolean isRefresh) {
        // isAuth also writes teamID for services 403, 2020 and 802, so it must run before
        // getData() is sent.
        if (isAuth()) {
            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(_nService, this);
            // Every request carries pageSize 10, whatever pageSize was set earlier.
            _niuDataParser.setData("pageSize", 10);
            System.out.println("requestData" + isRefresh);
            // The tag chosen here comes back to setResultJsonData and decides prepend versus
            // append and whether the adapter is rebuilt.
            if (isRefresh) {
                niuAsyncHttp.doCommunicate(_niuDataParser.getData(),PRIVATE_LOAD_NEW_DATA);
            } else {
                niuAsyncHttp.doCommunicate(_niuDataParser.getData(), PRIVATE_LOAD_HIS_DATA);
            }
        } else {
            // Without permission no request is sent and the error layout shows the no-permission
            // text with type 5.
            mErrorLayout.setNoDataContent(getString(R.string.desc_no_auth));
            mErrorLayout.setErrorType(5);
        }

    }

    // 判断权限
    private boolean isAuth() {
        // Services without a case here (303, 703, 116, 4000, 6020 among others) count as
        // permitted; for the listed ones, an empty or missing application property denies access.
        boolean isAuth = true;
        switch (_nService) {
            case 403:
            case 2020:
                // Services 403 and 2020 share both the teamID condition and the Q070090 permission
                // key.
                _niuDataParser.setData("teamID", teamID);
                if (TextUtils.isEmpty(NiuApplication.getInstance()
                        .getProperty("Q070090"))) {
                    isAuth = false;
                }
                break;
            case 612:
                if (TextUtils.isEmpty(NiuApplication.getInstance()
                        .getProperty("Q040010"))) {
                    isAuth = false;
                }

                break;
            case 503:
                if (TextUtils.isEmpty(NiuApplication.getInstance()
                        .getProperty("Q020010"))) {
                    isAuth = false;
                }

                break;
            case 203:
                if (TextUtils.isEmpty(NiuApplication.getInstance()
                        .getProperty("Q010010"))) {
                    isAuth = false;
                }

                break;
            case 802:
                _niuDataParser.setData("teamID", teamID);

                if (TextUtils.isEmpty(NiuApplication.getInstance()
                        .getProperty("Q070050"))) {
                    isAuth = false;
                }
                break;



            default:
                break;
        }

        return isAuth;
    }

    // 刷新信息
    public void refreshList(String strCondition) {
        // Only service 612 reacts: it clears the rows, filters by dispatchBatchID, shows loading
        // and reloads fresh; other services ignore the call.
        switch (_nService) {
            case 612:
                _listData.clear();
                _niuDataParser.setData("dispatchBatchID", strCondition);
                if (mErrorLayout != null) {
                    mErrorLayout.setErrorType(2);
                }
                requestData(true);
                break;
            default:
                break;
        }
    }

    // 生成默认的查询条件
    private void buildDefaultCondition(Bundle savedInstanceState) {
        // Runs once, after queryType and goodsStatus are set, so anything set here is part of the
        // defaults copy taken in onCreate.
        if (_nService == 612) {
            // 客户端调度排单列表默认增加筛选条件：订单ID
            String strOrderID = savedInstanceState.getString("ORDER_ID");
            // Only with an order ID does the request filter by orderID and set pageSize to -1.
            if (!TextUtils.isEmpty(strOrderID)) {
                _niuDataParser.setData("orderID", strOrderID);
                _niuDataParser.setData("pageSize", -1);
            }
            String dispatchStatus = savedInstanceState.getString("dispatchStatus");
            // dispatchStatus is set even when the Bundle has none, in which case the value stored
            // is null.
            _niuDataParser.setData("dispatchStatus", dispatchStatus);
        } else if (_nService == 2020) {
            //我的车辆列表
            _niuDataParser.setData("isMyVehicle", true);
        } else if (_nService == 503) {
            //我的订单列表
            String orderStatus = savedInstanceState.getString("orderStatus");
            if (!TextUtils.isEmpty(orderStatus)) {
                _niuDataParser.setData("orderStatus", orderStatus);
            }
        } else if (_nService == 203) {
            //我的货源列表
            boolean isMyGoods = savedInstanceState.getBoolean("isMyGoods", false);
            // A false flag is stored as null, not as false.
            if (isMyGoods) {
                _niuDataParser.setData("isMyGoods", true);
            } else {
                _niuDataParser.setData("isMyGoods", null);
            }
        }else if (_nService == 6020) {
            //企业供应信息列表
            _niuDataParser.setData("companyID", NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyID());
            _niuDataParser.setData("longitude", NiuApplication.getInstance().getLongitude());
            _niuDataParser.setData("latitude", NiuApplication.getInstance().getLatitude());
            _niuDataParser.setData("supplyType", "2531030");
        }
    }

    // 根据服务类型装载相应的view
    private void setContentViewByService() {
        // Services with no case here set no layout; for service 116 a queryType outside 1 to 3
        // also sets none.
        switch (_nService) {
            case 303:
                setContentView(R.layout.activity_line_list);
                break;
            case 203:
                setContentView(R.layout.activity_goods_list);
                break;
            case 403:
                setContentView(R.layout.activity_vehicle_list);
                break;
            case 503:
                // The order layout must contain btn_add_activity, since the button is hidden for
                // every branch version.
                setContentView(R.layout.activity_order_list);
                // 订单视图隐藏添加按钮
                NiuListActivity.this.findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
                if (NiuApplication.getInstance().getBranchVersion() != 1) {
                    NiuListActivity.this.findViewById(R.id.btn_add_activity)
                            .setVisibility(View.GONE);
                }
                break;
            case 703:
                setContentView(R.layout.activity_centre_list);
                break;
            case 802:
                setContentView(R.layout.activity_driver_list);
                break;
            case 116:
                switch (_queryType) {
                    case 1:
                        setContentView(R.layout.activity_colleagues);
                        break;
                    case 2:
                        setContentView(R.layout.activity_paisans);
                        break;
                    case 3:
                        setContentView(R.layout.activity_trade_purviews);
                        break;
                }
                break;
            // Services 4000, 612 and 6020 share the dispatch list layout.
            case 4000:
                setContentView(R.layout.activity_dispatch_list);
                break;
            case 612:
                setContentView(R.layout.activity_dispatch_list);
                break;
            case 6020:
                setContentView(R.layout.activity_dispatch_list);
                break;
            case 2020:
                //我的车辆列表
                setContentView(R.layout.activity_my_vehicle_list);
                break;
        }
    }

    // 解析返回包
    public void setResultJsonData(JsonObject resultData) {
        // The reply holds a header (timestamp, optional privateField) and a body (code, content).
        // A code of 0 or more goes down the parse path; -99 shows the server's message; anything
        // else, or no body, shows the network error state.
        JsonObject jsonBody = null;
        JsonObject jsonHeader = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }

        if (jsonBody != null
                && jsonBody.get("code").getAsInt() >= 0) {
            try {
                jsonHeader = (JsonObject) resultData.get("header");
                // A missing header or timestamp throws here and lands in the outer catch, which
                // reports a failed refresh.
                String strServerTimestamp = DateUtils.getStringByTimestamp(jsonHeader
                        .get("timestamp").getAsString());
                String strOperationFlag = null;
                // privateField is optional; when it is missing, the parsed rows are never
                // inserted, but the refresh still counts as a success.
                try {
                    strOperationFlag = jsonHeader.get("privateField").getAsString();
                } catch (Exception e) {

                }
                // A null content skips parsing but still ends in a successful onRefreshComplete,
                // so an empty list shows the no-data state.
                if (!(jsonBody.get("content") instanceof JsonNull)) {
                    JsonObject jsonContent = null;
                    if (jsonBody.get("content") instanceof JsonNull) {
                        jsonContent = null;
                    } else {
                        jsonContent = (JsonObject) jsonBody.get("content");
                    }
                    JsonArray jsonArray = null;
                    ArrayList<?> resultListData = null;
                    Type type = null;
                    // Each service maps to its own content array and model type. For a service
                    // with no case, resultListData stays null; the size() call below then throws
                    // inside the inner try, and nothing is added.
                    switch (_nService) {
                        case 303:
                            jsonArray = (JsonArray) jsonContent
                                    .get("arrLineAbstractInfo");
                            type = new TypeToken<ArrayList<LineAbstractInfo>>() {
                            }.getType();
                            resultListData = Utils.getListFromJson(jsonArray, type);
                            break;
                        case 203:
                            jsonArray = (JsonArray) jsonContent
                                    .get("arrGoodsAbstractInfo");
                            type = new TypeToken<ArrayList<GoodsAbstractInfo4>>() {
                            }.getType();
                            resultListData = Utils.getListFromJson(jsonArray, type);
                            break;
                        case 403:
                            jsonArray = (JsonArray) jsonContent
                                    .get("arrVehicleAbstractInfo");
                            type = new TypeToken<ArrayList<VehicleAbstractInfo2>>() {
                            }.getType();
                            resultListData = Utils.getListFromJson(jsonArray, type);
                            break;
                        case 503:
                            jsonArray = (JsonArray) jsonContent
                                    .get("arrOrderAbstractInfo");
                            type = new TypeToken<ArrayList<OrderAbstractInfo>>() {
                            }.getType();
                            resultListData = Utils.getListFromJson(jsonArray, type);
                            break;
                        case 703:
                            jsonArray = (JsonArray) jsonContent
                                    .get("arrCentreAbstractInfo");
                            type = new TypeToken<ArrayList<CentreAbstractInfo>>() {
                            }.getType();
                            resultListData = Utils.getListFromJson(jsonArray, type);
                            break;
                        case 802:
                            jsonArray = (JsonArray) jsonContent
                                    .get("arrDriverInfo");
                            type = new TypeToken<ArrayList<DriverAbstractInfo>>() {
                            }.getType();
                            resultListData = Utils.getListFromJson(jsonArray, type);
                            break;
                        case 116:
                            jsonArray = (JsonArray) jsonContent
                                    .get("arrUserAbstractInfo");
                            type = new TypeToken<ArrayList<UserAbstractInfo>>() {
                            }.getType();
                            resultListData = Utils.getListFromJson(jsonArray, type);
                            break;
                        case 612:
                            // Parse errors for 612 are caught here, leaving resultListData null,
                            // so no rows are added.
                            try {
                                jsonArray = (JsonArray) jsonContent
                                        .get("arrDispatchBatchInfo");
                                type = new TypeToken<ArrayList<DispatchBatchInfo>>() {
                                }.getType();
                                resultListData = Utils.getListFromJson(jsonArray, type);
                            } catch (Exception e) {
                            }

                            break;
                        case 6020:
                            jsonArray = (JsonArray) jsonContent
                                    .get("arrCompanySupplyInfo");
                            type = new TypeToken<ArrayList<CompanySupplyInfo>>() {
                            }.getType();
                            resultListData = Utils.getListFromJson(jsonArray, type);
                            break;
                        //我的车辆列表
                        case 2020:
                            jsonArray = (JsonArray) jsonContent
                                    .get("arrVehicleAbstractInfo");
                            type = new TypeToken<ArrayList<VehicleAbstractInfo2>>() {
                            }.getType();
                            resultListData = Utils.getListFromJson(jsonArray, type);
                            break;
                        case 4000:
                            jsonArray = (JsonArray) jsonContent
                                    .get("arrPolicyInfo");
                            // A missing arrPolicyInfo leaves resultListData null, so nothing is
                            // added.
                            if (jsonArray != null) {
                                type = new TypeToken<ArrayList<PolicyInfo>>() {
                                }.getType();
                                resultListData = Utils.getListFromJson(jsonArray, type);
                            }
                            break;
                    }
                    Log.e("数量---a----",
                            getListData().size() + "--------");
                    // 过滤掉重复的记录
                    try {
                        // 判断返回的listData中是否有记录
                        if (resultListData.size() > 0) {
                            String strResultID = null;
                            String strListDataID = null;
                            // Each new row is checked against every shown row, and any shown row
                            // whose ID matches (ignoring case) is removed so that the new copy
                            // replaces it. Example: shown [A,B,C], reply [B,D] as LOAD_HIS_DATA; B
                            // is removed, giving [A,C], then the reply is appended, giving
                            // [A,C,B,D]. Services with no case here, such as 703 and 6020, keep
                            // strResultID null and are never deduplicated.
                            for (int i = 0; i < resultListData.size(); i++) {
                                for (int j = 0; j < getListData().size(); j++) {
                                    switch (_nService) {
                                        case 116:
                                            strResultID = ((UserAbstractInfo) resultListData
                                                    .get(i)).getUserID();
                                            strListDataID = ((UserAbstractInfo) getListData()
                                                    .get(j)).getUserID();
                                            break;
                                        case 303:
                                            strResultID = ((LineAbstractInfo) resultListData
                                                    .get(i)).getLineID();
                                            strListDataID = ((LineAbstractInfo) getListData()
                                                    .get(j)).getLineID();
                                            break;
                                        case 203:
                                            strResultID = ((GoodsAbstractInfo4) resultListData
                                                    .get(i)).getGoodsID();
                                            strListDataID = ((GoodsAbstractInfo4) getListData()
                                                    .get(j)).getGoodsID();
                                            break;
                                        case 403:
                                            strResultID = ((VehicleAbstractInfo2) resultListData
                                                    .get(i)).getVehicleID();
                                            strListDataID = ((VehicleAbstractInfo2) getListData()
                                                    .get(j)).getVehicleID();
                                            break;
                                        case 503:
                                            strResultID = ((OrderAbstractInfo) resultListData
                                                    .get(i)).getOrderID();
                                            strListDataID = ((OrderAbstractInfo) getListData()
                                                    .get(j)).getOrderID();
                                            break;
                                        case 802:
                                            strResultID = ((DriverAbstractInfo) resultListData
                                                    .get(i)).getDriverID();
                                            strListDataID = ((DriverAbstractInfo) getListData()
                                                    .get(j)).getDriverID();
                                            break;
                                        case 612:
                                            strResultID = ((DispatchBatchInfo) resultListData
                                                    .get(i)).getDispatchBatchID();
                                            strListDataID = ((DispatchBatchInfo) getListData()
                                                    .get(j)).getDispatchBatchID();
                                            break;
                                        case 2020:
                                            strResultID = ((VehicleAbstractInfo2) resultListData
                                                    .get(i)).getVehicleID();
                                            strListDataID = ((VehicleAbstractInfo2) getListData()
                                                    .get(j)).getVehicleID();
                                            break;
                                        // Policy rows are matched by their dispatch batch ID.
                                        case 4000:
                                            strResultID = ((PolicyInfo) resultListData
                                                    .get(i)).getDispatchBatchID();
                                            strListDataID = ((PolicyInfo) getListData()
                                                    .get(j)).getDispatchBatchID();
                                            break;
                                    }
                                    // 判断ID是否为空
                                    if (!TextUtils.isEmpty(strResultID)) {
                                        // 比较两个ID是否相同，相同则从记录列表中删除，为了防止有重复的数据出现在返回的消息中。
                                        if (strResultID
                                                .equalsIgnoreCase(strListDataID)) {
                                            getListData().remove(j);
                                        }
                                    }
                                }
                            }
                            Log.e("数量---b----",
                                    getListData().size() + "--------");
                            // 插入新记录
                            if (!TextUtils.isEmpty(strOperationFlag)) {
                                // A fresh load puts the whole reply at index 0 in its own order;
                                // any other tag appends it after the rows already shown.
                                if (strOperationFlag
                                        .equalsIgnoreCase("LOAD_NEW_DATA")) {
                                    getListData().addAll(0, resultListData);
                                } else {
                                    getListData().addAll(resultListData);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Reached after parsing whether or not content was present.
                onRefreshComplete(true, strOperationFlag, strServerTimestamp, false);
            } catch (Exception e) {
                e.printStackTrace();
                // The failure path skips the network message; the server's alert appears only for
                // a positive code, since this branch already required code >= 0.
                onRefreshComplete(false, null, null, false);
                // 只有后台返回错误才报出来
                if (jsonBody != null
                        && jsonBody.get("code").getAsInt() != 0) {
                    ViewUtils.alertMessage(NiuListActivity.this, jsonBody);
                }
            }
        } else {
            // Only code -99 shows the server's message; every other case passes showMessage=true
            // so onRefreshComplete shows the network error state.
            if (jsonBody != null
                    && jsonBody.get("code").getAsInt() == -99) {
                onRefreshComplete(false, null, null, false);
                ViewUtils.alertMessage(NiuListActivity.this, jsonBody);
            } else {
                onRefreshComplete(false, null, null, true);
            }

        }
    }

    /**
     * Returns the live list shared with the adapter, not a copy, so callers that change it change
     * what is shown.
     */
    public ArrayList<Object> getListData() {
        return _listData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and ACTIVITY_ORDER_DISPATCH results leave the list as it is.
        if (resultCode == RESULT_OK && requestCode != ACTIVITY_ORDER_DISPATCH) {
            // 查询订单，排单，跟踪等界面
            if (requestCode == ACTIVITY_ORDER_SEARCH
                    || requestCode == ACTIVITY_DISPATCH_SEARCH
                    || requestCode == ACTIVITY_VEHICLE_SEARCH
                    || requestCode == ACTIVITY_DRIVER_SEARCH
                    || requestCode == ACTIVITY_CENTRE_SEARCH
                    || requestCode == ACTIVITY_GOODS_SEARCH
                    || requestCode == ACTIVITY_LINE_SEARCH) {
                // The search screen returns a whole serialized NiuDataParser under "CONDITIONS";
                // paging and time bounds are then reset so the new filter starts at page 0.
                _niuDataParser = (NiuDataParser) data
                        .getSerializableExtra("CONDITIONS");
                _niuDataParser.setData("pageIndex", 0);
                _niuDataParser.setData("afterTime", null);
                _niuDataParser.setData("beforeTime", null);
            } else {
                // Other results rebuild the conditions that onCreate set.
                _niuDataParser.buildData();
                // The onCreate copy is laid over the rebuilt map, restoring the starting filters.
                _niuDataParser.getData().putAll(_hmDefaultData);
            }
            // Rows and the page counter are reset before the fresh request, so the reply fills an
            // empty list.
            _listData.clear();// 清空数据
            _nDownCurPageIndex = 0;
            if (_progressBar != null && _progressBar.getVisibility() != View.VISIBLE) {
                _progressBar.setVisibility(View.VISIBLE);
            }
            if (mErrorLayout != null) {
                mErrorLayout.setErrorType(2);
            }
            requestData(true);
        }
    }

    // 返回查询条件解析对象
    public NiuDataParser getNiuDataParser() {
        return _niuDataParser;
    }

    // 更新完成后处理，showMessage为true时提示网络错误
    public void onRefreshComplete(boolean isSuccess, String strOperationFlag,
                                  String strServerTimestamp, boolean showMessage) {
        // The error layout is hidden and the list shown first; the branches below may set another
        // error type.
        mErrorLayout.setErrorType(4);
        _pullToRefreshListView.setVisibility(View.VISIBLE);
        if (isSuccess) {
            // 重新更新时间戳
            if (strOperationFlag != null
                    && strOperationFlag.equalsIgnoreCase(PRIVATE_LOAD_NEW_DATA)) {
                // Only a fresh load records the server time and builds a new adapter, with
                // fromActivity, over the same _listData; a history load just notifies the current
                // one.
                _strLastUpdateTime = strServerTimestamp;
                _niuAdapter = new NiuAdapter(_nService, _listData, this,fromActivity);
                _pullToRefreshListView.setAdapter(_niuAdapter);
            } else {
                _niuAdapter.notifyDataSetChanged();
            }
            // 判断列表中是否有记录
            if (_listData == null || _listData.size() == 0) {
                // For service 116 the empty text depends on queryType (1 gives the colleague
                // message) and the extra menu is shown; other services use the generic no-match
                // text.
                if (_nService == 116) {
                    String s = "";
                    if (_queryType == 1) {
                        s = getResources().getString(R.string.desc_no_colleague_data);
                    } else {
                        s = getResources().getString(R.string.desc_no_matching_data);
                    }
                    mErrorLayout.setNoDataContent(s);
                    this.showNiuMoreMenu();
                } else {
                    mErrorLayout.setNoDataContent(getResources().getString(R.string.desc_no_matching_data));
                }
                mErrorLayout.setErrorType(3);
            }
        } else {
            // showMessage is true only for a missing body or a negative code other than -99.
            if (showMessage) {
                mErrorLayout.setErrorType(1);
                // queryType 2 shows the id-card alert; any other type adds an unknown-error
                // message to the application's queue with the current time and user ID.
                if(_queryType == 2){
                    ViewUtils.alertMessage(NiuListActivity.this,
                            getString(R.string.desc_idcard_info),
                            1,false);
                }else{
                    ((NiuApplication) getApplication()).addMsgToQueue(4, -1, getResources().getString(R.string.desc_unknow_error), null, DateUtils.getStringByDate(new Date()), NiuApplication.getInstance().getCurrentUserID(), 0);

                }
          } else if(getNiuDataParser().getDataByKey("pageIndex").toString().equals("0")){
                // Without a message, the no-data state appears only when page 0 failed, so a
                // failed pull-up keeps the rows already shown.
                mErrorLayout.setNoDataContent(getResources().getString(R.string.desc_no_matching_data));
                mErrorLayout.setErrorType(3);
            }

        }

        // The Handler built here posts to the calling thread's looper, and the pull-to-refresh
        // spinner is stopped 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _pullToRefreshListView.onRefreshComplete();
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps this call matched to the register made in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread; only the "CreateNewOrderActivity" message clears the rows and
     * reloads from page 0, and other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEventInfo messageEvent) {
        if (messageEvent.getMessage().equals(
                "CreateNewOrderActivity")) {
            _nDownCurPageIndex = 0;
            getListData().clear();
            _niuDataParser.setData("pageIndex", 0);
            requestData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        // 下拉刷新，上拉加载更多
        _pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 下拉更新,删除所有的记录
                        _nDownCurPageIndex = 0;
                        getListData().clear();
                        _niuDataParser.setData("pageIndex", 0);
                        _niuDataParser.setData("afterTime", null);
                        _niuDataParser.setData("beforeTime", null);
                        Date date = new Date(System.currentTimeMillis());
                        // Local time in this format is a placeholder until a successful fresh
                        // reply replaces it with the server timestamp.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        _strLastUpdateTime = format.format(date);
                        requestData(true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The counter is bumped before the request: after the first load (page 0),
                        // the first pull-up sends pageIndex 1, the next sends 2.
                        _nDownCurPageIndex++;
                        _niuDataParser.setData("pageIndex", _nDownCurPageIndex);
                        _niuDataParser.setData("beforeTime", null);
                        _niuDataParser.setData("afterTime", null);
                        // Tagged LOAD_HIS_DATA, so the reply is appended and the current adapter
                        // is only notified.
                        requestData(false);
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called for row taps on every list except service 612, with the position the ListView
     * reports.
     */
    public abstract void onListItemClick(AdapterView<?> parent, View view,
                                         int position, long id);

    /**
     * Handles replies to actions other than list loads, keyed by service: 611 and the deletes
     * (801, 402) show a dialog whose OK button reloads, while 607 and 5000 reload at once. A
     * missing body or a negative code shows the server's message.
     */
    public void setResultJsonData(JsonObject jsonObject,int nService){
        JsonObject jsonBody=null;
        if(jsonObject !=null ){
            jsonBody = (JsonObject) jsonObject.get("body");
        }
        if (jsonBody != null
                && jsonBody.get("code").getAsInt() >= 0) {
            if (nService == 611) {
                // The reload runs only when the user taps OK, and it keeps the rows already shown.
                niuDialog = ViewUtils.showNiuDialog(NiuListActivity.this,
                        getResources().getString(R.string.title_dialog),
                        getResources().getString(R.string.desc_dialog_message_dispatch_succ),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                requestData(true);
                                niuDialog.dismiss();
                            }

                        }, getResources().getString(R.string.msg_btn_ok), null,
                        null, false);
            }else if(nService == 801||nService==402) {
                niuDialog = ViewUtils.showNiuDialog(NiuListActivity.this,
                        getResources().getString(R.string.title_dialog),
                        getResources().getString(R.string.desc_shanchu_success),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // After a delete, rows and paging are reset so the fresh list no
                                // longer holds the removed item.
                                _listData.clear();
                                _nDownCurPageIndex = 0;
                                _niuDataParser.setData("pageIndex", 0);
                                requestData(true);
                                niuDialog.dismiss();
                            }

                        }, getResources().getString(R.string.msg_btn_ok), null,
                        null, false);
            }else if (nService == 607) {

                // Rows stay in _listData; the fresh reply is deduplicated against them and
                // prepended.
                _niuDataParser.setData("pageIndex", 0);
                mErrorLayout.setErrorType(2);
                requestData(true);

            }else if (nService == 5000) {

                _niuDataParser.setData("pageIndex", 0);
                mErrorLayout.setErrorType(2);
                requestData(true);

            }
        } else {
            ViewUtils.alertMessage(NiuListActivity.this,
                    jsonBody);
        }
    }

    private DispatchBatchInfo clickDispatchBatchInfo;

    public void setClickDispatchBatchInfo(DispatchBatchInfo dispatchBatchInfo){
        clickDispatchBatchInfo = dispatchBatchInfo;
    }
}
