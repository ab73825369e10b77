/*
 * Shows one vehicle's empty-vehicle report, loaded from the server by the vehicle ID in the intent
 * extra "VehicleInfo". onCreate binds the views, then getDate sends a service 6050 request.
 * setResultJsonData handles replies and switches on the service number: a 6050 reply fills the
 * items, and a 6060 reply (sent by cancelPost) closes the screen with RESULT_OK. The edit button
 * opens EmptyCarReportAddActivity with the loaded data. When that screen returns OK, ishaveChanged
 * is set and the data reloads. Leaving by the back button or back key reports RESULT_OK only after
 * such an edit.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.VehicleInfo2;
import com.pelvomex.xiaoniuandroid.model.VehicleQueueInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

public class EmptyCarReportDetailActivity extends NiuBaseActivity implements View.OnClickListener {

    /**
     * Request code for the edit screen; onActivityResult reacts only to this code when the result
     * is RESULT_OK.
     */
    public final static int ACTIVITY_RESULT_CODE = 1;
    Button btnCarReport;
    NiuDataParser _niuDataParser;
    NiuItem startTime, endTime, carReportState, tonnage, departureAddress,
            destinationAddress;
    TextView Desc;
    /**
     * Taken from the launching intent; both requests read its vehicle ID, so it must be non-null
     * before getDate or cancelPost runs.
     */
    private VehicleInfo2 _vehicleInfo = null;
    /**
     * Filled from the 6050 reply and passed to the edit screen; it stays null until that reply
     * arrives.
     */
    VehicleQueueInfo vehicleQueueInfo = null;

    /**
     * Becomes true after the edit screen returns RESULT_OK, and from then on leaving this screen
     * tells the caller that data changed.
     */
    private boolean ishaveChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_empty_car_report_detail);

        _vehicleInfo = (VehicleInfo2) getIntent().getSerializableExtra(
                "VehicleInfo");

        // initView must run before getDate because the reply handler writes into the views looked
        // up there.
        initView();

        getDate();

    }

    private void initView() {

        TextView textViewTitle = (TextView) findViewById(R.id.activity_title);
        textViewTitle.setText("空车上报");

        View btn_save_activity = findViewById(R.id.btn_ok_activity);
        btn_save_activity.setOnClickListener(this);

        TextView textViewSure = (TextView) findViewById(R.id.btn_ok_sure);
        // The title bar's confirm button is relabelled here; clicking it opens the edit screen
        // rather than saving anything.
        textViewSure.setText("修改");

        Desc = (TextView) findViewById(R.id.Desc);
        tonnage = (NiuItem) findViewById(R.id.tonnage);
        departureAddress = (NiuItem) findViewById(R.id.departureAddress);
        destinationAddress = (NiuItem) findViewById(R.id.destinationAddress);

        btnCarReport = (Button) findViewById(R.id.btnCarReport);
        btnCarReport.setOnClickListener(this);

        startTime = (NiuItem) findViewById(R.id.startTime);
        endTime = (NiuItem) findViewById(R.id.endTime);
        carReportState = (NiuItem) findViewById(R.id.carReportState);

        findViewById(R.id.btn_back_activity).setOnClickListener(this);
    }

    // 空车上报信息
    private void getDate() {
        // Parser and HTTP object get the same service number, 6050, which setResultJsonData
        // matches to fill the view; this method also runs again after a successful edit to
        // refresh.
        NiuDataParser _niuDataParser = new NiuDataParser(6050);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
                6050, this);
        _niuDataParser.setData("vehicleID", _vehicleInfo.getVehicleID());
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCarReport:
                cancelPost();
                break;
            case R.id.btn_ok_activity:
                Intent mIntent = new Intent(EmptyCarReportDetailActivity.this,
                        EmptyCarReportAddActivity.class);
                mIntent.putExtra("vehicleQueueInfo", vehicleQueueInfo);
                mIntent.putExtra("VehicleInfo", _vehicleInfo);
                startActivityForResult(mIntent, ACTIVITY_RESULT_CODE);
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                break;
            case R.id.btn_back_activity:
                // Without an edit the caller gets no explicit result, so it sees the default
                // cancelled result.
                if (ishaveChanged) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                finish();
                overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
                break;
        }
    }

    private void cancelPost() {
        // Sends service 6060 for the same vehicle ID; the 6060 branch of setResultJsonData closes
        // the screen on success.
        NiuDataParser _niuDataParser = new NiuDataParser(6060);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
                6060, this);
        _niuDataParser.setData("vehicleID", _vehicleInfo.getVehicleID());
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * A reply is accepted only when result has a "body" whose "code" is zero or more, so code 0
     * takes the service branch and code -1 shows an alert.
     */
    public void setResultJsonData(JsonObject result, int nService) {
        JsonObject json_body;
        json_body = result == null ? null : (JsonObject) result.get("body");
        if (json_body != null) {
            int code = json_body.get("code").getAsInt();
            if (code >= 0) {
                switch (nService) {
                    case 6050:
                        // The queue record sits at body.content.vehicleQueueInfo and is converted
                        // to VehicleQueueInfo by Utils.getObjectFromJson.
                        JsonObject vehicleQueueInfoJson = (JsonObject) ((JsonObject) json_body
                                .get("content")).get("vehicleQueueInfo");
                        vehicleQueueInfo = (VehicleQueueInfo) Utils
                                .getObjectFromJson(vehicleQueueInfoJson,
                                        VehicleQueueInfo.class);
                        // Addresses are written only when non-empty; the other fields are cleared
                        // when the server returns them empty.
                        if (vehicleQueueInfo.getPlanDeliveryAddressInfo() != null
                                && !TextUtils.isEmpty(vehicleQueueInfo
                                .getPlanDeliveryAddressInfo()
                                .getCityShortName())) {
                            // The city short name is passed through DisplayUtils.getCityShortName
                            // before it is displayed.
                            departureAddress.setExtContent(DisplayUtils.getCityShortName(vehicleQueueInfo
                                    .getPlanDeliveryAddressInfo()
                                    .getCityShortName()));
                        }
                        if (vehicleQueueInfo.getDestinationAddressInfo() != null
                                && !TextUtils.isEmpty(vehicleQueueInfo
                                .getDestinationAddressInfo()
                                .getCityShortName())) {
                            destinationAddress.setExtContent(DisplayUtils.getCityShortName(vehicleQueueInfo
                                    .getDestinationAddressInfo()
                                    .getCityShortName()));
                        }
                        if (!TextUtils.isEmpty(vehicleQueueInfo
                                .getEmptyTonnage())) {
                            tonnage.setExtContent(vehicleQueueInfo
                                    .getEmptyTonnage());
                        } else {
                            tonnage.setExtContent("");
                        }
                        // getAcceptAdjust is a nullable Boolean, so null is shown the same as
                        // false.
                        if (vehicleQueueInfo.getAcceptAdjust() != null
                                && vehicleQueueInfo.getAcceptAdjust()) {
                            carReportState.setExtContent("是");
                        } else {
                            carReportState.setExtContent("否");
                        }
                        if (!TextUtils.isEmpty(vehicleQueueInfo
                                .getPlanDeliveryDate())) {
                            startTime.setExtContent(vehicleQueueInfo
                                    .getPlanDeliveryDate());
                        } else {
                            startTime.setExtContent("");
                        }
                        if (!TextUtils.isEmpty(vehicleQueueInfo
                                .getValidEndTime())) {
                            endTime.setExtContent(vehicleQueueInfo
                                    .getValidEndTime());
                        } else {
                            endTime.setExtContent("");
                        }
                        if (!TextUtils.isEmpty(vehicleQueueInfo.getRemark())) {
                            Desc.setText(vehicleQueueInfo.getRemark());
                        } else {
                            Desc.setText("");
                        }
                        break;
                    case 6060:
                        // A successful 6060 always returns RESULT_OK, whether or not an edit
                        // happened, and uses the sideways exit animation instead of the slide-down
                        // one.
                        Intent mIntent = new Intent();
                        setResult(RESULT_OK, mIntent);
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        break;
                }
            } else {
                // A negative code shows the body to the user, and the screen keeps its current
                // content.
                ViewUtils.alertMessage(this, json_body);
            }
        } else {
            // This alert receives a null body because the reply or its "body" was missing.
            ViewUtils.alertMessage(this, json_body);
        }
    }

    /**
     * Handles only the down press of the back key, with the same result and animation as the back
     * button; every other key goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ishaveChanged) {
                Intent mIntent = new Intent();
                setResult(RESULT_OK, mIntent);
            }
            finish();
            overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results other than RESULT_OK are ignored, so cancelling the edit screen leaves
        // ishaveChanged and the view unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case ACTIVITY_RESULT_CODE:
                    ishaveChanged = true;
                    getDate();
                    break;
                default:
                    break;
            }
        }
    }

}
