/*
 * Shows dispatch-order summaries in a list and wires three row buttons (be_present, ship_ment,
 * sign_receive) to status changes. convert fills each row from a DispatchAbstractInfo2, works out
 * the current user's roles on that order, and sets button visibility, background and clickability
 * from permission codes and the dispatch status. The buttons share adapter fields across all rows,
 * so each click handler first writes its own row's dispatch ID or DispatchInfo2 into those fields.
 * It then calls actionCancel, actionSinge or actionStart. actionCancel asks for confirmation
 * before sending a status update; the other two open DispatchProcessActivity for a result.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.DispatchProcessActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.DispatchInfo2;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DispatchAdapter extends NiuBaseAdapter<DispatchAbstractInfo2>
{
    /**
     * Passed to startActivityForResult by both actionSinge and actionStart, so the hosting
     * Activity gets both results under request code 1.
     */
    private static final int REQUEST_CODE_PROCESS = 1;
    /**
     * Shared by every row: convert overwrites it on each bind, and the be_present handler sets it
     * again on click, so actionCancel reads the clicked row's ID.
     */
    String dispatchId;
    String dispatchStatus;

    /**
     * Role flags are recomputed for each bound row; between binds they hold the last bound row's
     * values.
     */
    private boolean isConsignor;
    private boolean isConsignee;
    private boolean isCarrier;
    private boolean isDriver;
    /**
     * Kept as a field so the confirm and cancel handlers can dismiss the dialog that actionCancel
     * showed.
     */
    private NiuDialog niuDialog = null;
    /**
     * Read by actionSinge and actionStart. The end of convert points it at the last bound row, and
     * each button handler resets it to its own row before launching.
     */
    private DispatchInfo2 _dispatchInfo = new DispatchInfo2();
    /**
     * Only the value "InsurancePolicyListActivity" changes behaviour, by hiding the status view.
     */
    private String fromActivity;

    public DispatchAdapter(Context context, List<DispatchAbstractInfo2> mDatas, int itemLayoutId)
    {
        super(context, mDatas, itemLayoutId);
    }

    public DispatchAdapter(Context context, List<DispatchAbstractInfo2> mDatas, int itemLayoutId, String fromActivity)
    {
        super(context, mDatas, itemLayoutId);
        this.fromActivity=fromActivity;
    }
    @Override
    public void convert(ViewHolder helper, final DispatchAbstractInfo2 dispatchAbstractInfo)
    {
        // The consignor, consignee and driver roles compare against the current user ID, and the
        // carrier role against the current company ID, all ignoring case.
        isConsignor = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(dispatchAbstractInfo.getConsignorInfo().getUserID());
        isConsignee = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(dispatchAbstractInfo.getConsigneeInfo().getUserID());
        isCarrier = NiuApplication.getInstance().getCompanyInfo().getCompanyID().equalsIgnoreCase(dispatchAbstractInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
        isDriver = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(dispatchAbstractInfo.getChiefDriverAbstractInfo().getUserID());
        dispatchId = dispatchAbstractInfo.getDispatchID();
        // 每一行的按钮只操作本行的调度单
        final String itemDispatchId = dispatchAbstractInfo.getDispatchID();
        // A fresh DispatchInfo2 for this row only; this row's click handlers capture it, and it is
        // filled at the end of convert.
        final DispatchInfo2 itemDispatchInfo = new DispatchInfo2();

        ((TextView) helper.getView(R.id.dispatchCode)).setText(dispatchAbstractInfo.getDispatchCode());

        // 来自保单列表时隐藏 status
        if (!TextUtils.isEmpty(fromActivity)){
            // With fromActivity null or empty, the status view's visibility is left untouched.
            if ("InsurancePolicyListActivity".equals(fromActivity)){
                helper.getView(R.id.status).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.status).setVisibility(View.VISIBLE);
            }
        }

        ViewUtils.displayDispatchStatus(helper.getView(R.id.status), dispatchAbstractInfo.getDispatchStatus());

        ((TextView) helper.getView(R.id.createTime_date)).setVisibility(View.GONE);
        ((TextView) helper.getView(R.id.createTime_time)).setVisibility(View.GONE);

        ((TextView) helper.getView(R.id.deliveryCity)).setText("发货:" + DisplayUtils.getCityShortName(dispatchAbstractInfo.getConsignorInfo().getAddressInfo().getCityName()));
        ((TextView) helper.getView(R.id.destinationCity)).setText("收货:" + DisplayUtils.getCityShortName(dispatchAbstractInfo.getConsigneeInfo().getAddressInfo().getCityName()));

        ArrayList<CargoInfo> arrCargoInfo = dispatchAbstractInfo.getArrCargoInfo();
        if (arrCargoInfo != null && arrCargoInfo.size() > 0)
        {
            // Reached only with at least one cargo entry; otherwise the amount text is cleared.
            String cargoAmountDesc = DisplayUtils.getAmountDesc(arrCargoInfo, 6, 2, true, dispatchAbstractInfo.getValuationMode());
            ((TextView) helper.getView(R.id.cargoInfoAmountDesc)).setText("货量:" + cargoAmountDesc);
        }
        else
        {
            ((TextView) helper.getView(R.id.cargoInfoAmountDesc)).setText("");
        }

        ((TextView) helper.getView(R.id.paymentDesc)).setText("");
        // Payment text was cleared just above. It is rebuilt only when the company type is
        // non-null and differs from "2541010", so rows that skip this show nothing.
        if (NiuApplication.getInstance().getCompanyInfo().getCompanyType() != null
                && !"2541010".equalsIgnoreCase(NiuApplication.getInstance().getCompanyInfo().getCompanyType())) {
            PaymentModeInfo paymentModeInfo = dispatchAbstractInfo.getPaymentModeInfo();
            if (paymentModeInfo != null) {
                BigDecimal money = paymentModeInfo.getMoney();
                // A null money value throws here; a zero amount leaves the paymentDesc text
                // empty.
                if (money.compareTo(new BigDecimal(0)) != 0) {
                    // For money 120, moneyDesc is "到付 ￥120" (7 chars) and the span covers 3 to 7,
                    // drawing "￥120" red without an underline.
                    String desc = "到付 ", moneyDesc = desc + "￥" + money;
                    SpannableString spanStr = new SpannableString("");
                    SpannableStringBuilder ssbLike = new SpannableStringBuilder(spanStr);
                    ssbLike.append(moneyDesc);
                    ssbLike.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#CC0000"));
                            ds.setUnderlineText(false);
                        }
                    }, desc.length(), moneyDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) helper.getView(R.id.paymentDesc)).setText(ssbLike);
                }
            }
        }

        final TextView sign_receive = ((TextView) helper.getView(R.id.sign_receive));
        sign_receive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses this row's itemDispatchInfo, not whatever the last bind left in
                // _dispatchInfo.
                _dispatchInfo = itemDispatchInfo;
                actionSinge();
            }
        });

        final TextView be_present = ((TextView) helper.getView(R.id.be_present));
        be_present.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Points the shared fields at this row and status "1141005" before actionCancel
                // copies them.
                dispatchId = itemDispatchId;
                dispatchStatus = "1141005";
                actionCancel(context.getResources().getString(R.string.msg_dispatch_present));
            }
        });
        final TextView ship_ment = ((TextView) helper.getView(R.id.ship_ment));
        ship_ment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _dispatchInfo = itemDispatchInfo;
                actionStart();
            }
        });

        // This check and the next both set ship_ment, so its final visibility comes from the
        // Q040030 check. sign_receive follows Q040040, and be_present follows Q040030.
        if (Utils.isAuth("Q040040") && ((isConsignee || isDriver || isCarrier)))
        {
            ship_ment.setVisibility(View.VISIBLE);
            sign_receive.setVisibility(View.VISIBLE);
        }
        else
        {
            ship_ment.setVisibility(View.INVISIBLE);
            sign_receive.setVisibility(View.INVISIBLE);
        }

        if (Utils.isAuth("Q040030") && ((isConsignor || isDriver || isCarrier)))
        {
            be_present.setVisibility(View.VISIBLE);
            ship_ment.setVisibility(View.VISIBLE);
        }
        else
        {
            be_present.setVisibility(View.INVISIBLE);
            ship_ment.setVisibility(View.INVISIBLE);
        }
        // 按当前状态设置三个按钮的背景和是否可点击
        if ("1141040".equals(dispatchAbstractInfo.getDispatchStatus()) ||
                "1141050".equals(dispatchAbstractInfo.getDispatchStatus()) ||
                "1141060".equals(dispatchAbstractInfo.getDispatchStatus())) {
            // Statuses 1141040, 1141050 and 1141060 grey out and disable all three buttons. A
            // status matched by no branch leaves backgrounds and clickability as they were.
            be_present.setBackgroundResource(R.drawable.item_dispatch_grey_white_shape);
            ship_ment.setBackgroundResource(R.drawable.item_dispatch_grey_white_shape);
            sign_receive.setBackgroundResource(R.drawable.item_dispatch_grey_white_shape);
            be_present.setClickable(false);
            ship_ment.setClickable(false);
            sign_receive.setClickable(false);
        } else if ("1141030".equals(dispatchAbstractInfo.getDispatchStatus())) {
            // Setting GONE here overrides the visibility chosen by the permission checks above.
            be_present.setVisibility(View.GONE);
            ship_ment.setVisibility(View.GONE);
            sign_receive.setVisibility(View.GONE);
        }else if("1141010".equals(dispatchAbstractInfo.getDispatchStatus())){
            // 1141010 and 1141020 are handled identically: only sign_receive is blue and
            // clickable.
            be_present.setBackgroundResource(R.drawable.item_dispatch_grey_white_shape);
            ship_ment.setBackgroundResource(R.drawable.item_dispatch_grey_white_shape);
            sign_receive.setBackgroundResource(R.drawable.item_dispatch_blue_shape);
            be_present.setClickable(false);
            ship_ment.setClickable(false);
            sign_receive.setClickable(true);
        } else if ("1141020".equals(dispatchAbstractInfo.getDispatchStatus())){
            be_present.setBackgroundResource(R.drawable.item_dispatch_grey_white_shape);
            ship_ment.setBackgroundResource(R.drawable.item_dispatch_grey_white_shape);
            sign_receive.setBackgroundResource(R.drawable.item_dispatch_blue_shape);
            be_present.setClickable(false);
            ship_ment.setClickable(false);
            sign_receive.setClickable(true);
        }else if ("1141000".equals(dispatchAbstractInfo.getDispatchStatus())) {
            // 1141000 enables only be_present; 1141005, the status be_present sends, enables only
            // ship_ment.
            be_present.setBackgroundResource(R.drawable.item_dispatch_blue_shape);
            ship_ment.setBackgroundResource(R.drawable.item_dispatch_shape);
            sign_receive.setBackgroundResource(R.drawable.item_dispatch_shape);
            be_present.setClickable(true);
            ship_ment.setClickable(false);
            sign_receive.setClickable(false);
        } else if ("1141005".equals(dispatchAbstractInfo.getDispatchStatus())) {
            be_present.setBackgroundResource(R.drawable.item_dispatch_grey_white_shape);
            ship_ment.setBackgroundResource(R.drawable.item_dispatch_blue_shape);
            sign_receive.setBackgroundResource(R.drawable.item_dispatch_shape);
            be_present.setClickable(false);
            ship_ment.setClickable(true);
            sign_receive.setClickable(false);
        }

        // 设置作为传递的参数 需要 dispatchInfo
        itemDispatchInfo.setConsignorInfo(dispatchAbstractInfo.getConsignorInfo());
        // Copies the fields that DispatchProcessActivity receives through the "dispatchInfo"
        // extra; the handlers above see them because they hold this same object.
        itemDispatchInfo.setConsigneeInfo(dispatchAbstractInfo.getConsigneeInfo());
        itemDispatchInfo.setVehicleAbstractInfo(dispatchAbstractInfo.getVehicleAbstractInfo());
        itemDispatchInfo.setDispatchID(dispatchAbstractInfo.getDispatchID());
        itemDispatchInfo.setArrCargoInfo(dispatchAbstractInfo.getArrCargoInfo());
        itemDispatchInfo.setValuationMode(dispatchAbstractInfo.getValuationMode());
        itemDispatchInfo.setDispatchBatchID(dispatchAbstractInfo.getDispatchBatchID());
        // Leaves the shared field pointing at the most recently bound row.
        _dispatchInfo = itemDispatchInfo;
    }

    /**
     * 确认后修改调度状态
     */
    private void actionCancel(String id)
    {
        // Copies the shared fields when the dialog opens, so the confirm button sends the values
        // set on click even if later binds overwrite dispatchId.
        final String confirmDispatchId = dispatchId;
        final String confirmDispatchStatus = dispatchStatus;
        niuDialog = ViewUtils.showNiuDialog(context, context.getResources().getString(R.string.title_dialog), id, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Service 611 carries dispatchID and dispatchStatus; the dialog is dismissed right
                // after doCommunicate returns.
                NiuDataParser niuDataParser = new NiuDataParser(611);
                niuDataParser.setData("dispatchID", confirmDispatchId);
                niuDataParser.setData("dispatchStatus", confirmDispatchStatus);

                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(611, context);
                niuAsyncHttp.doCommunicate(niuDataParser.getData());
                niuDialog.dismiss();
            }
        }, context.getResources().getString(R.string.msg_btn_ok), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel only closes the dialog; no request is sent.
                niuDialog.dismiss();
            }
        }, context.getResources().getString(R.string.msg_btn_no), false);
    }

    /**
     * 签收
     */
    private void actionSinge()
    {

        // Service 609 with isForceSign true; context must be an Activity for the
        // startActivityForResult cast.
        Intent intent = new Intent(context, DispatchProcessActivity.class);
        intent.putExtra("SERVICE", 609);
        intent.putExtra("dispatchInfo", _dispatchInfo);
        intent.putExtra("fromScan", false);
        intent.putExtra("isForceSign", true);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PROCESS);
    }

    /**
     * 装运
     */
    private void actionStart()
    {
        // Same launch as actionSinge, but with service 607 and no isForceSign extra.
        Intent intent = new Intent(context, DispatchProcessActivity.class);
        intent.putExtra("SERVICE", 607);
        intent.putExtra("dispatchInfo", _dispatchInfo);
        intent.putExtra("fromScan", false);

        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PROCESS);
    }
}
