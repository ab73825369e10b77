/*
 * Screen for adding a new line, or for editing one passed in the launching intent as a LineInfo
 * extra. onCreate fills a NiuDataParser with either the passed line or default values, and
 * initView builds the form from it, prefilling the items only in edit mode. Tapping an item opens
 * a city or dictionary picker, and onActivityResult writes the choice back onto that item: the tag
 * holds the code or id and the contents hold the text. For transport, aging and delivery mode the
 * choice also goes into the parser. Saving checks the form, copies the item values into the parser
 * and sends its data, and setResultJsonData then either closes the screen with a result or
 * re-enables the form and shows the reply.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AgingTypeModeInfo;
import com.pelvomex.xiaoniuandroid.model.DeliveryModeInfo;
import com.pelvomex.xiaoniuandroid.model.LineInfo;
import com.pelvomex.xiaoniuandroid.model.TransportModeInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One click listener serves the two save buttons and the five picker items, and onClick dispatches
 * on the view id.
 */
public class LineAddActivity extends NiuBaseActivity implements View.OnClickListener {
    /**
     * Request codes handed to the pickers and matched in onActivityResult, so each returned choice
     * is routed to the item that opened the picker.
     */
    private final int REQUEST_CODE_DEPART = 1;
    private final int REQUEST_CODE_ARRIVE = 2;
    private final int REQUEST_CODE_TRANSPORTMODE = 3;
    private final int REQUEST_CODE_TIMETYPEMODE = 4;
    private final int REQUEST_CODE_DELIVERYMODE = 5;
    private final int REQUEST_CODE_ETA = 6;

    /**
     * Holds every form value under a string key. initView reads it to prefill the form, and
     * doCommit sends its data as the request payload.
     */
    private NiuDataParser _niuDataParser=null;

    /**
     * Line passed in by the caller. Non-null means the screen edits an existing line.
     */
    private LineInfo info = null;
    /**
     * Set once in onCreate. It decides whether initView prefills, whether prepareSubmitData keeps
     * lineID, and which result code and animation are used on success.
     */
    private boolean _bIsUpdate = false;

    private NiuItem niDepart;
    private NiuItem niArrive;
    private NiuItem niTransportMode;
    private NiuItem niTimeType;
    private NiuItem niDeliveryMode;
    private NiuItem niETA;
    private NiuItem niHeavyCargoUnitPrice;
    private NiuItem niLightCargoUnitPrice;
    private NiuItem niHeavyLightCargo;
    private NiuItem niPriceDescription;

    private Button btnGo;

    /**
     * Assigned only by showLoadingDialog.
     */
    public ProgressDialog progressDialog;

    /**
     * Current delivery-mode selection. initView takes it from the parser, onActivityResult
     * replaces it, and onClick and prepareSubmitData read it.
     */
    ArrayList<DeliveryModeInfo> arrDeliveryModeInfo = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_add);

        // The same 301 is passed to NiuAsyncHttp in doCommit.
        _niuDataParser = new NiuDataParser(301);
        //接收intent的数据init data
        info = (LineInfo) getIntent().getSerializableExtra("LineInfo");
        // Edit mode: the parser is loaded from the passed line, so initView finds its values under
        // the same keys as in add mode.
        if (info != null) {
            _bIsUpdate = true;
            _niuDataParser.initData(info);
        } else {
            // Add mode: fresh model objects supply the default transport and aging values. The
            // delivery-mode list starts empty, so initView's join loop runs zero times and shows
            // nothing.
            TransportModeInfo transportTypeModeInfo = new TransportModeInfo();
            AgingTypeModeInfo agingTypeModeInfo = new AgingTypeModeInfo();
            arrDeliveryModeInfo = new ArrayList<DeliveryModeInfo>();

            // Every key the form uses is written here, most of them as null. This gives the parser
            // the same key set that initView and prepareSubmitData read in edit mode.
            _niuDataParser.setData("lineID", null);
            _niuDataParser.setData("deliveryCityCode",null);
            _niuDataParser.setData("deliveryCity",null);
            _niuDataParser.setData("destinationCityCode",null);
            _niuDataParser.setData("destinationCity",null);
            _niuDataParser.setData("transportMode", transportTypeModeInfo.getTransportType());
            _niuDataParser.setData("transportModeDesc", transportTypeModeInfo.getTransportTypeDesc());
            _niuDataParser.setData("agingType", agingTypeModeInfo.getAgingType());
            _niuDataParser.setData("agingTypeDesc", agingTypeModeInfo.getAgingTypeDesc());
            _niuDataParser.setData("arrDeliveryModeInfo", arrDeliveryModeInfo);
            _niuDataParser.setData("planDateDesc",null);
            _niuDataParser.setData("heavyPrice",null);
            _niuDataParser.setData("lightPrice",null);
            _niuDataParser.setData("deadweightPrice",null);
            _niuDataParser.setData("desc",null);
        }
        //init UI
        initView();
    }

    /**
     * Binds the form items and the title bar, pulls every value out of the parser, fills the items
     * only in edit mode, and then attaches the click listeners.
     */
    public void initView() {
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText(this.getTitle());
        View btn_cancel_activity = findViewById(R.id.btn_cancel_activity);
        // Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED.
        btn_cancel_activity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LineAddActivity.this.finish();
                LineAddActivity.this.overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
            }
        });
        View btn_save_activity = findViewById(R.id.btn_save_activity);
        btn_save_activity.setOnClickListener(this);
        this.niDepart = (NiuItem) this.findViewById(R.id.niDepart);
        this.niArrive = (NiuItem) this.findViewById(R.id.niArrive);
        this.niTransportMode = (NiuItem) this.findViewById(R.id.niTransportMode);
        this.niTimeType = (NiuItem) this.findViewById(R.id.niTimeType);
        this.niDeliveryMode = (NiuItem) this.findViewById(R.id.niDeliveryMode);
        this.niETA = (NiuItem) this.findViewById(R.id.niETA);
        this.niHeavyCargoUnitPrice = (NiuItem) this.findViewById(R.id.niHeavyCargoUnitPrice);
        this.niLightCargoUnitPrice = (NiuItem) this.findViewById(R.id.niLightCargoUnitPrice);
        this.niHeavyLightCargo = (NiuItem) this.findViewById(R.id.niHeavyLightCargo);
        this.niPriceDescription = (NiuItem) this.findViewById(R.id.niPriceDescription);
        this.btnGo = (Button)this.findViewById(R.id.btnGo);

        String deliveryCity = (String)_niuDataParser.getDataByKey("deliveryCity");
        String deliveryCityCode = (String)_niuDataParser.getDataByKey("deliveryCityCode");
        String destinationCity = (String)_niuDataParser.getDataByKey("destinationCity");
        String destinationCityCode = (String)_niuDataParser.getDataByKey("destinationCityCode");
        String transportMode = (String)_niuDataParser.getDataByKey("transportMode");
        String transportModeDesc = (String)_niuDataParser.getDataByKey("transportModeDesc");
        String agingType = (String)_niuDataParser.getDataByKey("agingType");
        String agingTypeDesc = (String)_niuDataParser.getDataByKey("agingTypeDesc");
        AgingTypeModeInfo agingTypeModeInfo = (AgingTypeModeInfo)_niuDataParser.getDataByKey("agingTypeModeInfo");
        // The cast relies on this key still holding an ArrayList at this point. onCreate or
        // initData put it there, and only prepareSubmitData later replaces it with an array.
        arrDeliveryModeInfo = (ArrayList<DeliveryModeInfo>)_niuDataParser.getDataByKey("arrDeliveryModeInfo");
        // Builds two parallel strings from the same list. For modes (id "1", "Door") and (id "2",
        // "Pickup"), the display text becomes "Door | Pickup" and the tag becomes "1,2".
        StringBuffer _arrDeliveryModeInfo = new StringBuffer();
        StringBuffer _arrDeliverModeType = new StringBuffer();
        for (int i =0;i<arrDeliveryModeInfo.size();i++){
            _arrDeliveryModeInfo.append(arrDeliveryModeInfo.get(i).getDeliveryModeDesc());
            _arrDeliverModeType.append(arrDeliveryModeInfo.get(i).getDeliveryMode());
            // The separator is appended after every entry except the last, so no trailing " | " or
            // "," is left.
            if(!(i==arrDeliveryModeInfo.size()-1)) {
                _arrDeliveryModeInfo.append(" | ");
                _arrDeliverModeType.append(",");
            }
        }
        String planDateDesc = (String)_niuDataParser.getDataByKey("planDateDesc");
        // Prices are formatted through DisplayUtils with a precision argument of 2 before they are
        // shown in the edit fields.
        String heavyPrice = DisplayUtils.getDecimalFormatStr(_niuDataParser.getDataByKey("heavyPrice"), 2);
        String lightPrice = DisplayUtils.getDecimalFormatStr(_niuDataParser.getDataByKey("lightPrice"), 2);
        String deadweightPrice = DisplayUtils.getDecimalFormatStr(_niuDataParser.getDataByKey("deadweightPrice"), 2);
        String desc = (String)_niuDataParser.getDataByKey("desc");



            // Empty strings are passed to the items as null. Each tag receives the code or id, and
            // the contents receive the text shown to the user.
            if (_bIsUpdate) {
                this.niDepart.setContents(TextUtils.isEmpty(deliveryCity) ? null : deliveryCity);
                this.niDepart.setTag(deliveryCityCode);
                this.niArrive.setContents(TextUtils.isEmpty(destinationCity) ? null : destinationCity);
                this.niArrive.setTag(destinationCityCode);
                this.niTransportMode.setContents(TextUtils.isEmpty(transportModeDesc) ? null : transportModeDesc);
                this.niTransportMode.setTag(transportMode);
                this.niTimeType.setContents(TextUtils.isEmpty(agingTypeDesc) ? null : agingTypeDesc);
                this.niTimeType.setTag(agingType);
                this.niDeliveryMode.setContents(TextUtils.isEmpty(_arrDeliveryModeInfo.toString()) ? null : _arrDeliveryModeInfo.toString());
                this.niDeliveryMode.setTag(_arrDeliverModeType.toString());
                this.niETA.setEditContent(TextUtils.isEmpty(planDateDesc) ? null : planDateDesc);
                this.niHeavyCargoUnitPrice.setEditContent(TextUtils.isEmpty(heavyPrice) ? null : heavyPrice);
                this.niLightCargoUnitPrice.setEditContent(TextUtils.isEmpty(lightPrice) ? null : lightPrice);
                this.niHeavyLightCargo.setEditContent(TextUtils.isEmpty(deadweightPrice) ? null : deadweightPrice);
                this.niPriceDescription.setEditContent(TextUtils.isEmpty(desc) ? null : desc);
            }

        // The ETA and price items get no listener. Their typed edit content is read directly in
        // prepareSubmitData.
        this.niDepart.setOnClickListener(this);
        this.niArrive.setOnClickListener(this);
        this.niTransportMode.setOnClickListener(this);
        this.niTimeType.setOnClickListener(this);
        this.niDeliveryMode.setOnClickListener(this);
        this.btnGo.setOnClickListener(this);
    }

    /**
     * Treats a reply as a success only when it has a "body" object whose integer "code" is zero or
     * more. A null resultData, or a reply without a body, goes to the failure branch.
     */
    public void setResultJsonData(JsonObject resultData) {
        JsonObject jsonBody = null;
        if (resultData != null) {

            jsonBody = (JsonObject) resultData.get("body");
        }
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {

            if (_bIsUpdate) {
                Intent intent = new Intent();
                // A result code of 1 equals RESULT_FIRST_USER, which differs from the RESULT_OK
                // used for adding, so the caller can tell an edit from an add.
                setResult(1, intent);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            } else {
                setResult(RESULT_OK, getIntent());
                finish();
                overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
            }

        } else {
            //恢复点击按钮之前
            findViewById(R.id.btn_save_activity).setEnabled(true);
            findViewById(R.id.btnGo).setEnabled(true);
            findViewById(R.id.container).setVisibility(View.VISIBLE);

            //加入一个弹窗 显示返回的数据
            ViewUtils.alertMessage(this, jsonBody);
        }

    }

    /**
     * Copies the current form state into the parser just before sending. City codes, transport
     * mode, aging type and delivery modes come from item tags or the field, and the remaining
     * values come from the edit fields.
     */
    public void prepareSubmitData() {
        String depart = niDepart.getContentText();
        String arrive = niArrive.getContentText();
        // Tags carry codes and ids, set either by initView in edit mode or by onActivityResult
        // after a pick.
        String deliveryCityCode = niDepart.getTag().toString();
        String destinationCityCode = niArrive.getTag().toString();
        String _niTransportMode = niTransportMode.getTag().toString();
        String agingType = niTimeType.getTag().toString();
        String planDateDesc = niETA.getEditContent().toString();
        String _heavyPrice = niHeavyCargoUnitPrice.getEditContent().toString();
        String _lightPrice = niLightCargoUnitPrice.getEditContent().toString();
        String _deadweightPrice = niHeavyLightCargo.getEditContent().toString();
        String _desc = niPriceDescription.getEditContent().toString();
        DeliveryModeInfo[] deliveryModeInfos = null;

        // Copies the selection into new DeliveryModeInfo objects. The array stays null when
        // nothing is selected.
        if (arrDeliveryModeInfo!=null && arrDeliveryModeInfo.size()>0){
            deliveryModeInfos = new DeliveryModeInfo[arrDeliveryModeInfo.size()];
            for (int i=0;i< arrDeliveryModeInfo.size();i++){
                DeliveryModeInfo info = new DeliveryModeInfo();
                info.setDeliveryMode(arrDeliveryModeInfo.get(i).getDeliveryMode());
                info.setDeliveryModeDesc(arrDeliveryModeInfo.get(i).getDeliveryModeDesc());
                deliveryModeInfos[i]=info;
            }
        }

        // An add sends a null lineID. An update writes back the id that initData loaded, so the
        // request names the existing line.
        if(!_bIsUpdate)
        {
            _niuDataParser.setData("lineID",null);
        }else{
            _niuDataParser.setData("lineID",_niuDataParser.getDataByKey("lineID"));
        }

        // Empty values are stored as null. The city names, in contrast, are stored exactly as the
        // items display them.
        _niuDataParser.setData("deliveryCityCode",TextUtils.isEmpty(deliveryCityCode) ? null : deliveryCityCode);
        _niuDataParser.setData("deliveryCity",depart);
        _niuDataParser.setData("destinationCityCode",TextUtils.isEmpty(destinationCityCode) ? null : destinationCityCode);
        _niuDataParser.setData("destinationCity",arrive);
        _niuDataParser.setData("transportMode",TextUtils.isEmpty(_niTransportMode) ? null : _niTransportMode);
        _niuDataParser.setData("agingType",TextUtils.isEmpty(agingType) ? null : agingType);
        // From here on, the "arrDeliveryModeInfo" key holds an array, not an ArrayList. onClick
        // reads the field instead, so the picker still works if submission fails.
        _niuDataParser.setData("arrDeliveryModeInfo",deliveryModeInfos);
        _niuDataParser.setData("planDateDesc",TextUtils.isEmpty(planDateDesc) ? null : planDateDesc);
        _niuDataParser.setData("heavyPrice",TextUtils.isEmpty(_heavyPrice) ? null : _heavyPrice);
        _niuDataParser.setData("lightPrice",TextUtils.isEmpty(_lightPrice) ? null : _lightPrice);
        _niuDataParser.setData("deadweightPrice",TextUtils.isEmpty(_deadweightPrice) ? null : _deadweightPrice);
        _niuDataParser.setData("desc",TextUtils.isEmpty(_desc) ? null : _desc);
    }

    public void showLoadingDialog() {
        progressDialog = ProgressDialog.show(this, "示例应用", "请稍候...");
    }

    @Override
    public void onClick(View v) {
        // The two save views fall through to the same doCommit. Picker taps pass their own request
        // code so onActivityResult can route the answer.
        switch (v.getId()) {
            //确认
            case R.id.btnGo:
            case R.id.btn_save_activity:
                doCommit();
                break;
            //始发点
            case R.id.niDepart:
                ((NiuApplication) getApplication()).getCity(this, 3, REQUEST_CODE_DEPART);
                break;
            //到达点
            case R.id.niArrive:
                ((NiuApplication) getApplication()).getCity(this, 3, REQUEST_CODE_ARRIVE);
                break;
            //运输类型
            case R.id.niTransportMode:
                ((NiuApplication) getApplication()).getDictSelectedItem(this, true, "transport_mode", _niuDataParser.getDataByKey("transportMode")+"", REQUEST_CODE_TRANSPORTMODE);
                break;
            //时效类型
            case R.id.niTimeType:
                ((NiuApplication) getApplication()).getDictSelectedItem(this, true, "aging_type", _niuDataParser.getDataByKey("agingType")+"", REQUEST_CODE_TIMETYPEMODE);
                break;
            //送货方式（可多选）
            case R.id.niDeliveryMode:

                // This local list shadows the field and is read from it, since initView and
                // onActivityResult keep it in step. The dictionary screen gets the current
                // delivery-mode ids as strings, so previous choices show as checked. false in this
                // call, versus true for single-value types, marks this list as multi-select.
                ArrayList<DeliveryModeInfo> arrDeliveryModeInfo = this.arrDeliveryModeInfo;
                ArrayList<String> arrDeliveryMode = new ArrayList<>();
                for (int i =0;i<arrDeliveryModeInfo.size();i++){
                    String deliveryMode = arrDeliveryModeInfo.get(i).getDeliveryMode().toString();
                    arrDeliveryMode.add(deliveryMode);
                }

                ((NiuApplication) getApplication()).getDictSelectedItem(this, false, "delivery_mode",arrDeliveryMode , REQUEST_CODE_DELIVERYMODE);

                break;
        }
    }

    /**
     * Nothing happens unless ViewUtils.doVerify passes. Both save buttons are disabled first so a
     * second tap cannot send the request twice.
     */
    private void doCommit() {
        if (ViewUtils.doVerify(this)) {
            findViewById(R.id.btn_save_activity).setEnabled(false);
            findViewById(R.id.btnGo).setEnabled(false);
            // This must run before doCommunicate, because the request sends
            // _niuDataParser.getData() and would otherwise carry stale values.
            prepareSubmitData();
            // The form is hidden while the request runs. setResultJsonData shows it again on
            // failure.
            findViewById(R.id.container).setVisibility(View.GONE);
            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(301, this);
            niuAsyncHttp.doCommunicate(_niuDataParser.getData());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that closes without returning data leaves the item and the parser unchanged.
        if (data !=null){
            switch (requestCode) {
                //始发点
                case REQUEST_CODE_DEPART:
                    // The city code goes into the tag and a shortened name into the contents.
                    // prepareSubmitData later reads both.
                    this.niDepart.setTag(data.getStringExtra("CITY_CODE").toString());
                    this.niDepart.setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
                    break;
                //到达点
                case REQUEST_CODE_ARRIVE:
                    this.niArrive.setTag(data.getStringExtra("CITY_CODE").toString());
                    this.niArrive.setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
                    break;
                //运输类型
                case REQUEST_CODE_TRANSPORTMODE:
                    // The chosen dictionary entry arrives as a map with dict_id and dict_name. It
                    // is written to the parser as well as the item, so the next tap preselects the
                    // new id.
                    HashMap<String, Object> niTransportModeInfo = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    TransportModeInfo transportModeInfo = new TransportModeInfo();
                    transportModeInfo.setTransportType((String) niTransportModeInfo.get("dict_id"));
                    transportModeInfo.setTransportTypeDesc((String) niTransportModeInfo.get("dict_name"));
                    _niuDataParser.setData("transportMode", transportModeInfo.getTransportType());
                    _niuDataParser.setData("transportModeDesc", transportModeInfo.getTransportTypeDesc());

                    this.niTransportMode.setTag(transportModeInfo.getTransportType());
                    this.niTransportMode.setContents(transportModeInfo.getTransportTypeDesc());
                    break;
                //时效类型
                case REQUEST_CODE_TIMETYPEMODE:
                    HashMap<String, Object> niAgingTypeModeInfo = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    AgingTypeModeInfo agingTypeModeInfo = new AgingTypeModeInfo();
                    agingTypeModeInfo.setAgingType((String) niAgingTypeModeInfo.get("dict_id"));
                    agingTypeModeInfo.setAgingTypeDesc((String) niAgingTypeModeInfo.get("dict_name"));
                    _niuDataParser.setData("agingType", agingTypeModeInfo.getAgingType());
                    _niuDataParser.setData("agingTypeDesc", agingTypeModeInfo.getAgingTypeDesc());

                    this.niTimeType.setTag(agingTypeModeInfo.getAgingType());
                    this.niTimeType.setContents(agingTypeModeInfo.getAgingTypeDesc());
                    break;
                //送货方式
                case REQUEST_CODE_DELIVERYMODE:
                    // A new list replaces the field rather than adding to it, so the returned
                    // items become the whole selection.
                    arrDeliveryModeInfo = new ArrayList<DeliveryModeInfo>();
                    ArrayList<HashMap<String, Object>> arrHmDeliveryModeInfo = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    String strDeliveryModeDisplay = "";
                    String strDeliveryModeTag = "";
                    // The separator is added before each entry once text already exists. Picking
                    // ids "1" and "2" named "Door" and "Pickup" gives "Door | Pickup" and the tag
                    // "1,2", the same form that initView builds.
                    for (int i =0 ;i<arrHmDeliveryModeInfo.size();i++){
                        DeliveryModeInfo deliveryModeInfo = new DeliveryModeInfo();
                        deliveryModeInfo.setDeliveryMode((String)arrHmDeliveryModeInfo.get(i).get("dict_id"));
                        deliveryModeInfo.setDeliveryModeDesc((String)arrHmDeliveryModeInfo.get(i).get("dict_name"));
                        arrDeliveryModeInfo.add(deliveryModeInfo);
                        if (strDeliveryModeDisplay.length()>0)
                        {
                            strDeliveryModeDisplay += " | ";
                            strDeliveryModeTag += ",";
                        }
                        strDeliveryModeDisplay += deliveryModeInfo.getDeliveryModeDesc();
                        strDeliveryModeTag += deliveryModeInfo.getDeliveryMode();
                    }
                    // The list is stored both in the field and in the parser. prepareSubmitData
                    // and onClick read the field.
                    _niuDataParser.setData("arrDeliveryModeInfo",arrDeliveryModeInfo);

                    this.niDeliveryMode.setTag(strDeliveryModeTag);
                    this.niDeliveryMode.setContents(strDeliveryModeDisplay);
                    break;
            }
        }

    }
}
