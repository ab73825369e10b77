/*
 * Shows a list of charge collection accounts, loaded with service 7094 and optionally filtered by
 * the search box, and lets the user tick one row and confirm it as the collector. Confirming does
 * not submit at once. It first sends an authorization check with service 7097, then submits the
 * ticked account with service 7099, 7102, 7096 or 7095, chosen by the intent extras.
 * setResultJsonData handles every reply by its service number. _listData (with each row's check
 * flag) and the index field carry the selection from the confirm tap through to the reply that
 * completes it.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.ChargeCollectionPersonSettingAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.ChargeCollectionAccountInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyQryParamInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.util.ArrayList;

public class ChargeCollectionPersonSettingActivity extends NiuBaseActivity implements View.OnClickListener {
    /**
     * Holds the list query for service 7094. Search, clearing the search and refresh all share it,
     * so each requestData call sends its current queryParam and pageIndex.
     */
    private NiuDataParser _niuDataParser = null;
    protected EmptyLayout mErrorLayout = null;
    private PullToRefreshListView _pullToRefreshListView = null;
    /**
     * Backs the adapter. The check flag on each item is the only record of which row the user
     * picked.
     */
    private ArrayList<ChargeCollectionAccountInfo> _listData = new ArrayList<ChargeCollectionAccountInfo>();
    EditText search_view;
    CompanyQryParamInfo companyInfo;
    String vehicleID;
    String collectionID;
    ChargeCollectionPersonSettingAdapter chargeCollectionPersonSettingAdapter;
    /**
     * Position of the picked row, stored at confirm time and read again when the 7097 reply
     * arrives; -1 means nothing is picked.
     */
    int index = -1;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    NiuDialog niuDialog = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_collection_person_setting);
        initView();
    }

    //初始化View
    private void initView() {
        _niuDataParser = new NiuDataParser(7094);
        // Clearing queryParam makes the first load unfiltered.
        _niuDataParser.setData("queryParam", null);
        search_view = (EditText) findViewById(R.id.search_view);
        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_title)).setText("设定代收人");
        //保存
        findViewById(R.id.btn_ok_activity).setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_ok_sure)).setText("设定");
        // These extras are read once. companyInfo and vehicleID are optional and only go into the
        // 7095 request when present; a non-empty collectionID selects the 7096 branch.
        companyInfo = (CompanyQryParamInfo) getIntent().getSerializableExtra("CompanyInfo");
        vehicleID = getIntent().getStringExtra("vehicleID");
        collectionID = getIntent().getStringExtra("collectionID");
        search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs only on the keyboard search action and only with non-blank trimmed
                // text; a blank query is ignored here. Returning false leaves the default editor
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!"".equals(search_view.getText().toString().trim())) {
                        _niuDataParser.setData("queryParam", search_view.getText().toString().trim());
                        // mErrorLayout is already set by initList, which runs before the user can
                        // type.
                        mErrorLayout.setErrorType(2);
                        requestData();
                    }
                }
                return false;
            }
        });
        /**
         * 监听TextView变化
         */
        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only fully empty text reloads the unfiltered list; text made only of spaces does
                // not trigger this branch.
                if ("".equals(editable.toString())) {
                    _niuDataParser.setData("queryParam", null);
                    mErrorLayout.setErrorType(2);
                    requestData();
                }
            }
        });
        initList();
        requestData();
    }

    //初始化PullListView
    private void initList() {
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        _pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.driver_list);
        // With the mode disabled, pull gestures do not trigger the refresh handlers below.
        _pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        chargeCollectionPersonSettingAdapter = new ChargeCollectionPersonSettingAdapter(ChargeCollectionPersonSettingActivity.this, R.layout.charge_collection_setting_person_item, _listData);
        _pullToRefreshListView.setAdapter(chargeCollectionPersonSettingAdapter);
        _pullToRefreshListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.g4)));
        _pullToRefreshListView.getRefreshableView().setDividerHeight(ViewUtils.dip2px(this, 1));
        _pullToRefreshListView.setClickable(false);
        _pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
        if (mErrorLayout != null)
            mErrorLayout.setErrorType(2);
        _pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                _niuDataParser.setData("pageIndex", 0);
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                int page = (Integer) _niuDataParser.getDataByKey("pageIndex");
                // Pull-up advances the page, for example pageIndex 0 becomes 1, and resends it
                // with the current queryParam.
                _niuDataParser.setData("pageIndex", page + 1);
                requestData();
            }
        });
        _pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps at most one row checked, which chooseIndex
                // depends on.
                for (ChargeCollectionAccountInfo info : _listData) {
                    info.setCheck(false);
                }
                // position counts the pull-to-refresh header row
                _listData.get(position - 1).setCheck(true);
                chargeCollectionPersonSettingAdapter.notifyDataSetChanged();
            }
        });
    }

    private void requestData() {
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7094,
                ChargeCollectionPersonSettingActivity.this);
        // Sends the shared list query; its reply reaches setResultJsonData as service 7094.
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_activity:
                finish();
                break;
            case R.id.btn_ok_activity:
                // The confirm button starts the selection, authorization and submit sequence.
                collectionSettingService();
                break;
        }
    }

    private void collectionSettingService() {
        // Stored in the field because the submission happens later, in the 7097 reply handler, and
        // must use the row picked now.
        index = chooseIndex();
        if (index == -1) {
            ToastUtils.showToast("请选择代收人");
        } else {
            // The authorization check goes first; its 7097 reply decides whether to submit or show
            // the dialog.
            requestTransferAuthorization();
        }
    }


    private void requestTransferAuthorization() {
        // Error type 2 is set while the request is pending; setResultJsonData resets it to type 4
        // on any reply.
        mErrorLayout.setErrorType(2);
        // A local parser that shadows the field, so the list query state stays untouched.
        NiuDataParser _niuDataParser = new NiuDataParser(7097);
        _niuDataParser.setData("bankCode", "nongshang");
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7097,
                ChargeCollectionPersonSettingActivity.this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    private void driverChargeCollectionCre(int index) {
        mErrorLayout.setErrorType(2);
        // Precedence decides the service. An orderID extra gives 7099; otherwise a dispatchBatchID
        // extra gives 7102; otherwise a non-empty collectionID gives 7096; otherwise 7095 runs for
        // the logged-in driver. For example, an intent with both orderID and collectionID sends
        // only 7099. Every branch sends the picked row's company ID, account type and user ID.
        if (getIntent().getStringExtra("orderID") != null) {
            // These two helpers read the index field rather than the parameter; both hold the same
            // value, since the only caller passes the field.
            orderChargeCollectionUpd();
        } else if (getIntent().getStringExtra("dispatchBatchID") != null) {
            dispatchBatchChargeCollectionUpd();
        } else if (!TextUtils.isEmpty(collectionID)) {
            NiuDataParser niuDataParser = new NiuDataParser(7096);
            niuDataParser.setData("collectionID", collectionID);
            niuDataParser.setData("collectionCompanyID", _listData.get(index).getCompanyID());
            niuDataParser.setData("collectionAccountType", _listData.get(index).getCollectionAccountType());
            niuDataParser.setData("collectionUserID", _listData.get(index).getUserID());
            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7096,
                    ChargeCollectionPersonSettingActivity.this);
            niuAsyncHttp.doCommunicate(niuDataParser.getData());
        } else {
            NiuDataParser niuDataParser = new NiuDataParser(7095);
            niuDataParser.setData("driverID", NiuApplication.getInstance().getUserInfo().getDriverID());
            niuDataParser.setData("chargeCollectionType", getIntent().getStringExtra("chargeCollectinTypeId"));
            niuDataParser.setData("collectionCompanyID", _listData.get(index).getCompanyID());
            niuDataParser.setData("collectionAccountType", _listData.get(index).getCollectionAccountType());
            niuDataParser.setData("collectionUserID", _listData.get(index).getUserID());
            // companyID and vehicleID are added only when the intent supplied them.
            if (companyInfo != null) {
                niuDataParser.setData("companyID", companyInfo.getCompanyID());
            }
            if (!TextUtils.isEmpty(vehicleID)) {
                niuDataParser.setData("vehicleID", vehicleID);
            }
            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7095,
                    ChargeCollectionPersonSettingActivity.this);
            niuAsyncHttp.doCommunicate(niuDataParser.getData());
        }
    }

    /**
     * Returns -1 for an empty list or when no row is checked; if several rows were checked, the
     * last one wins.
     */
    private int chooseIndex() {
        int index = -1;
        if (_listData.size() > 0) {
            for (int i = 0; i < _listData.size(); i++) {
                if (_listData.get(i).isCheck()) {
                    index = i;
                }
            }
        }
        return index;
    }

    public void setResultJsonData(JsonObject jsonObject, int nService) {
        // Runs for every reply: it resets the layout and stops the refresh indicator before
        // looking at the result.
        mErrorLayout.setErrorType(4);
        _pullToRefreshListView.onRefreshComplete();
        Intent intent = new Intent();

        JsonObject jsonBody = null;
        // A null reply leaves jsonBody null, which sends control to alertMessage with a null body.
        if (jsonObject != null)
            jsonBody = (JsonObject) jsonObject.get("body");
        // A body code of zero or more counts as success; a negative code falls to the alert
        // branch.
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            if (nService == 7094) {
                // The list is cleared only for list replies, and before the content check, so a
                // reply with null content shows the no-data message rather than stale rows.
                _listData.clear();
            }
            if (!(jsonBody.get("content") instanceof JsonNull)) {
                switch (nService) {
                    case 7094:
                        JsonObject resultJson = jsonBody.get("content") instanceof JsonNull ? null : (JsonObject) jsonBody.get("content");
                        if (resultJson != null && !(resultJson.get("arrChargeCollectionAccountInfo") instanceof JsonNull)) {
                            JsonArray resultArray = (JsonArray) resultJson.get("arrChargeCollectionAccountInfo");
                            ArrayList<ChargeCollectionAccountInfo> resultListData = Utils.getListFromJson(resultArray,
                                    new TypeToken<ArrayList<ChargeCollectionAccountInfo>>() {
                                    }.getType());
                            if (resultListData != null && resultListData.size() > 0) {
                                // New rows start unchecked, so no earlier tick survives a new
                                // query.
                                for (ChargeCollectionAccountInfo info : resultListData) {
                                    info.setCheck(false);
                                }
                                _listData.addAll(resultListData);
                            }
                        }
                        break;
                    case 7095:
                        // 7095 finishes only inside this switch, which is skipped when content is
                        // JSON null. 7096, 7099 and 7102 finish below whatever the content is.
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 7097:
                        JsonObject jsonElement = jsonBody.get("content") instanceof JsonNull ? null : (JsonObject) jsonBody.get("content");
                        // A missing or JSON-null isAuth is treated like "0" and shows the dialog.
                        // Any other value, for example "1", goes on to submit using the stored
                        // index.
                        JsonElement isAuth = jsonElement == null || jsonElement.get("isAuth") instanceof JsonNull ? null : jsonElement.get("isAuth");
                        if (isAuth != null) {
                            if (!isAuth.getAsString().equals("0")) {
                                driverChargeCollectionCre(index);
                            } else {
                                showDialog();
                            }
                        } else {
                            showDialog();
                        }
                        break;
                }
            }
            if (nService == 7094) {
                // Only list replies change the rows, so only they refresh the adapter.
                chargeCollectionPersonSettingAdapter.notifyDataSetChanged();
            }
            if (nService == 7094) {
                // _listData is created with the field and never reassigned, so in practice only
                // the size check matters here.
                if (_listData == null || _listData.size() == 0) {
                    mErrorLayout.setNoDataContent("平台上没有找到该用户，您可以邀请TA来注册！");
                    mErrorLayout.setErrorType(7);
                }
            }
            // Each submit-type reply closes the screen with RESULT_OK and an empty intent.
            if (nService == 7096
                    || nService == 7099
                    || nService == 7102) {
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // A failed or missing body is handed to alertMessage to report to the user.
            ViewUtils.alertMessage(this, jsonBody);
        }
    }

    /**
     * The positive button opens NewsActivity on the account page with its title, then dismisses.
     * The negative button only dismisses.
     */
    private void showDialog() {
        niuDialog = ViewUtils.showNiuDialog(ChargeCollectionPersonSettingActivity.this,
                getResources().getString(R.string.title_dialog),
                getResources().getString(R.string.collection_dialog_show), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChargeCollectionPersonSettingActivity.this, NewsActivity.class);
                        StringBuilder urlBuilder = new StringBuilder();
                        // The page address is built from two fixed parts and passed as the url
                        // extra.
                        urlBuilder.append("https://app.example/api/appApi/").append("nsBank/" + "account");
                        intent.putExtra("url", String.valueOf(urlBuilder));
                        intent.putExtra("name", getResources().getString(R.string.title_account));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        niuDialog.dismiss();
                    }
                }
                , null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        niuDialog.dismiss();
                    }
                }, null, false);
    }

    /**
     * 订单管理-设定代收款
     */
    private void orderChargeCollectionUpd() {
        // Sends the orderID and charge collection type from the intent, plus the picked row's
        // fields. The reply finishes the screen in setResultJsonData.
        NiuDataParser niuDataParser = new NiuDataParser(7099);
        niuDataParser.setData("orderID", getIntent().getStringExtra("orderID"));
        niuDataParser.setData("chargeCollectionType", getIntent().getStringExtra("chargeCollectinTypeId"));
        niuDataParser.setData("collectionCompanyID", _listData.get(index).getCompanyID());
        niuDataParser.setData("collectionAccountType", _listData.get(index).getCollectionAccountType());
        niuDataParser.setData("collectionUserID", _listData.get(index).getUserID());
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7099,
                ChargeCollectionPersonSettingActivity.this);
        niuAsyncHttp.doCommunicate(niuDataParser.getData());
    }

    //调度--设定代收款
    private void dispatchBatchChargeCollectionUpd() {
        // Same as the order case, but keyed by dispatchBatchID and sent as service 7102.
        NiuDataParser niuDataParser = new NiuDataParser(7102);
        niuDataParser.setData("dispatchBatchID", getIntent().getStringExtra("dispatchBatchID"));
        niuDataParser.setData("chargeCollectionType", getIntent().getStringExtra("chargeCollectinTypeId"));
        niuDataParser.setData("collectionCompanyID", _listData.get(index).getCompanyID());
        niuDataParser.setData("collectionAccountType", _listData.get(index).getCollectionAccountType());
        niuDataParser.setData("collectionUserID", _listData.get(index).getUserID());
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7102,
                ChargeCollectionPersonSettingActivity.this);
        niuAsyncHttp.doCommunicate(niuDataParser.getData());
    }
}
