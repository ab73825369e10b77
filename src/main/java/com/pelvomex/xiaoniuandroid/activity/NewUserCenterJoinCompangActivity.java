/*
 * Lets the user type a company name, then either ask to join that company or go to the screen that
 * creates it. Next sends a service-106 lookup by name. If the company is found, the name field is
 * locked, Next and Later give way to Finish, and a message names the company and its contact
 * person. If the lookup returns code -1, CompanyCreatActivity opens with the typed name. Finish
 * sends service 107 with the found company's ID, and a success shows a dialog that sends the user
 * back to login. Later goes to PersonAuthenticationActivity.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

/**
 * 个人认证-填写创建公司
 * 
 */
public class NewUserCenterJoinCompangActivity extends NiuBaseActivity implements OnClickListener {
    /**
     * Set only by a successful 106 reply with content. That is also the only branch here that
     * shows btnFinish, whose handler reads this ID.
     */
    private CompanyInfo _companyInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_new_join_company);
        ((TextView) findViewById(R.id.activity_title)).setText(getTitle());
        findViewById(R.id.header_back_title).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.btnLater).setOnClickListener(this);
        findViewById(R.id.btnFinish).setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    public void setResultJsonData(JsonObject resultData, int nService) {
        // Closes the wait dialog opened before each request, for every reply, including failures.
        hideWaitDialog();
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }
        // Code 0 or more counts as success; code -1 on service 106 is handled separately below.
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            JsonObject jsonContent = null;
            // A JSON null content leaves jsonContent null; case 106 then shows the reply
            // message instead.
            if (!(jsonBody.get("content") instanceof JsonNull)) {
                jsonContent = (JsonObject) jsonBody.get("content");
            }
            switch (nService) {
                case 106:
                    if (jsonContent == null) {
                        ViewUtils.alertMessage(this, jsonBody);
                        break;
                    }
                    // Built from the "companyInfo" member of the content; the message below reads
                    // its name and its linkman's name and mobile.
                    _companyInfo = Utils.getObjectFromJson(
                            jsonContent.get("companyInfo"),
                            CompanyInfo.class
                            );
                    ((NiuItem) findViewById(R.id.CompanyName)).setEditEnabled(false);
                    findViewById(R.id.tvMessage).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnNext).setVisibility(View.GONE);
                    findViewById(R.id.btnLater).setVisibility(View.GONE);
                    findViewById(R.id.btnFinish).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tvMessage)).setText("该公司已存在，点击“完成”即向" + _companyInfo.getCompanyName()
                            + "提交加入公司申请，请等待对方审核。\n如需要，您可以与该企业管理员" + _companyInfo.getLinkmanInfo().getName() + "("
                            + _companyInfo.getLinkmanInfo().getMobile() + ")取得联系。");
                    break;
                case 107:
                    // The dialog is kept in NiuApplication so its button handler can reach it,
                    // dismiss it and clear it.
                    NiuApplication.getInstance().setNiuDialog(ViewUtils
                            .showNiuDialog(
                                    this,
                                    "提示",
                                    "您已提交申请，需要重新登录",
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NiuApplication.getInstance().getNiuDialog().dismiss();
                                            NiuApplication.getInstance().setNiuDialog(null);
                                            Intent intent = new Intent(
                                                    NewUserCenterJoinCompangActivity.this,
                                                    UserCenterLoginActivity.class
                                                    );
                                            // CLEAR_TOP removes the activities above the login
                                            // screen if it is already in the back stack.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            NewUserCenterJoinCompangActivity.this.startActivity(intent);
                                        }
                                    },
                                    "确定",
                                    null,
                                    null,
                                    true
                                    ));
                    break;

                default:
                    break;
            }
        }
        else if (nService == 106 && jsonBody != null
                && jsonBody.get("code").getAsInt() == -1) {// 该企业不存在
            // Passes the name the user typed on to the creation screen.
            Intent intent = new Intent(this, CompanyCreatActivity.class);
            intent.putExtra("companyName", ((NiuItem) findViewById(R.id.CompanyName)).getEditContent());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        else {
            // Reached for a missing body and for any failed code other than the not-found case of
            // service 106.
            ViewUtils.alertMessage(this, jsonBody);
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click but used only by the Next branch; an empty name shows a toast
        // instead of sending a request.
        String sCompanyName = ((NiuItem) findViewById(R.id.CompanyName)).getEditContent();
        switch (v.getId()) {
            case R.id.btnNext:// 下一步
                if (!TextUtils.isEmpty(sCompanyName)) {
                    showWaitDialog();
                    NiuDataParser mDataParser = new NiuDataParser(106);
                    // The lookup sends no company ID, only the full name.
                    mDataParser.setData("companyID", null);
                    mDataParser.setData("companyName", sCompanyName);
                    NiuAsyncHttp mAsyncHttp = new NiuAsyncHttp(106, this);
                    mAsyncHttp.doCommunicate(mDataParser.getData());
                }
                else {
                    Toast.makeText(this, "请输入公司的全称", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnLater:// 稍后加入
                Intent intent = new Intent(this, PersonAuthenticationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.btnFinish:// 完成
                showWaitDialog();
                NiuDataParser mDataParser = new NiuDataParser(107);
                // Relies on _companyInfo having been set by an earlier successful 106 reply.
                mDataParser.setData("companyID", _companyInfo.getCompanyID());
                NiuAsyncHttp mAsyncHttp = new NiuAsyncHttp(107, this);
                mAsyncHttp.doCommunicate(mDataParser.getData());
                break;
            case R.id.btn_back_activity:
                // Closes the screen without setting a result.
                finish();
                break;
        }
    }
}
