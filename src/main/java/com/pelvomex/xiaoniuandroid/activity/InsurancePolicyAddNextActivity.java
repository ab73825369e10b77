/*
 * Collects applicant and insured-party details for a new insurance policy and submits them.
 * onCreate takes the request data parser from the CONDITIONS extra and prefills the applicant side
 * from the logged-in user through tbView. Depending on the linkman, it either queries that
 * linkman's user details or prefills only the insured name; setResultJsonData fills the insured
 * side through bdView when a service 113 reply arrives. The city and invoice pickers return their
 * results through onActivityResult. doCommit verifies the form, writes applicantInfo and
 * insurantInfo into the parser through getTbPerson and getDbPerson, and sends it as service 4010;
 * a successful reply opens the policy detail screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.InvoiceInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.MessageEventInfo;
import com.pelvomex.xiaoniuandroid.model.PolicyObjectInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.IDCardUtil;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.greenrobot.eventbus.EventBus;

public class InsurancePolicyAddNextActivity extends NiuBaseActivity implements
        View.OnClickListener {

    private NiuItem linkMan;
    private NiuItem city,cityAddress,bdCityAddress,bdCity,bdlinkMan,btbPerson,tdPerson;
    NiuItem bdInvoice;
    /**
     * Distinct request codes let onActivityResult tell the applicant city, insured city and
     * invoice results apart.
     */
    final int REQUEST_CODE_CITY_TB = 0;
    final int REQUEST_CODE_CITY_DB = 1;
    final int REQUEST_CODE_INVOICE = 2;
    private NiuItem phoneNum, socialCreditNumber, emailMun, idNumber,
    bphoneNum,bemailMun;
    /**
     * Shared request payload passed in by the previous screen. The invoice result, applicantInfo
     * and insurantInfo are added to it before doCommit sends it.
     */
    private NiuDataParser _niuDataParser=null;

    /**
     * bdPerson is the insured user and is set only by a service 113 reply. tbPerson is the
     * logged-in user, used as the applicant.
     */
    private UserInfo bdPerson, tbPerson;
    /**
     * Linkman chosen earlier, read from the parser's linkman key. Its user ID decides whether the
     * insured side is queried or typed in.
     */
    LinkmanInfo linkmanInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_policy_add_next);
        _niuDataParser= (NiuDataParser) getIntent().getSerializableExtra("CONDITIONS");

        ((TextView) findViewById(R.id.tv_edit)).setText("提交");

        bdInvoice = (NiuItem) findViewById(R.id.bdInvoice);
        findViewById(R.id.bdInvoice).setOnClickListener(this);
        // email
        bemailMun = (NiuItem) findViewById(R.id.bemailMun);

        findViewById(R.id.btn_edit_activity).setOnClickListener(this);
        findViewById(R.id.btn_back_activity).setOnClickListener(this);

        city = (NiuItem) findViewById(R.id.city);
        city.setOnClickListener(this);

        ((TextView) findViewById(R.id.activity_title)).setText(getTitle());

        bdlinkMan = (NiuItem) findViewById(R.id.bdlinkMan);
        phoneNum = (NiuItem) findViewById(R.id.phoneNum);
        bdCity = (NiuItem) findViewById(R.id.bdCity);
        cityAddress = (NiuItem) findViewById(R.id.cityAddress);
        idNumber = (NiuItem) findViewById(R.id.idNumber);
        bdCityAddress = (NiuItem) findViewById(R.id.bdCityAddress);
        // 社会信用代码
        socialCreditNumber = (NiuItem) findViewById(R.id.socialCreditNumber);

        bdCity.setOnClickListener(this);
        findViewById(R.id.btnPay).setOnClickListener(this);

        emailMun = (NiuItem) findViewById(R.id.emailMun);
        bphoneNum = (NiuItem) findViewById(R.id.bphoneNum);
        btbPerson = (NiuItem) findViewById(R.id.btbPerson);
        tdPerson = (NiuItem) findViewById(R.id.tdPerson);

        linkmanInfo= (LinkmanInfo) _niuDataParser.getDataByKey("linkman");
        // With a user ID, the insured details are fetched and filled later by bdView. Without one,
        // only the company name is prefilled and the insured contact item is made required.
        if(!TextUtils.isEmpty(linkmanInfo.getUserID())){
            NiuApi.userDtlQry( linkmanInfo.getUserID(), InsurancePolicyAddNextActivity.this);
        }else {
            btbPerson.setEditContent(linkmanInfo.getCompanyName());
            bdlinkMan.setMust(true);
        }

        // tbPerson and linkMan must both be set before tbView runs, because tbView reads them.
        tbPerson = NiuApplication.getInstance().getUserInfo();
        linkMan = (NiuItem) findViewById(R.id.linkMan);
        tbView();
    }

    private void tbView() {
        tdPerson.setEditContent(tbPerson.getUserName());
        // The org type picks the certificate kind. A natural person gets an ID number field and no
        // separate contact item; any other org type gets a social credit code and a required
        // contact item. The hint text set here is what doCommit checks to decide whether to run
        // ID-card validation.
        if (tbPerson.getCompanyInfo().getOrgType().equals(CompanyInfo.natural_person)){
            socialCreditNumber.setHintText("身份证号");
            socialCreditNumber.setEditContent(tbPerson.getIdNumber()==null?"":tbPerson.getIdNumber());
            linkMan.setVisibility(View.GONE);
            linkMan.setMust(false);
        }else {
            socialCreditNumber.setHintText("统一社会信用号");
            if (tbPerson.getCompanyInfo() !=null)
                socialCreditNumber.setEditContent(tbPerson.getCompanyInfo().getTaxCode()==null?"":tbPerson.getCompanyInfo().getTaxCode());
            else socialCreditNumber.setEditContent("");
            linkMan.setVisibility(View.VISIBLE);
            linkMan.setMust(true);
        }
        if (tbPerson.getCompanyInfo() != null && linkMan.getVisibility() == View.VISIBLE)
            linkMan.setEditContent(tbPerson.getCompanyInfo().getLinkmanName()==null?"":tbPerson.getCompanyInfo().getLinkmanName());
        phoneNum.setEditContent(tbPerson.getMobile()==null?"":tbPerson.getMobile());
        // The city label and code come from the saved address, and the tag set here is what
        // getTbPerson later reads as the city code. The detail field gets the full address with
        // the displayed city text removed, so a full address of "Hangzhou West Lake Rd 1" under
        // the label "Hangzhou" leaves " West Lake Rd 1".
        if (tbPerson.getAddressInfo() != null && tbPerson.getAddressInfo().getCityName() != null) {
            city.setExtContent(DisplayUtils.getCityShortName(tbPerson.getAddressInfo().getCityName()));
            city.setTag(tbPerson.getAddressInfo().getCityCode());
            cityAddress.setEditContent(tbPerson.getAddressInfo().getFullAddress()==null?"":tbPerson.getAddressInfo().getFullAddress().replace(city.getExtContentText().toString().trim(),""));
        }
    }

    /**
     * Mirrors tbView for the insured side, using bdPerson and the b-prefixed items. idNumber's
     * hint likewise decides whether doCommit runs the ID-card check.
     */
    private void bdView() {
        btbPerson.setEditContent(bdPerson.getUserName());
        if (bdPerson.getCompanyInfo().getOrgType().equals(CompanyInfo.natural_person)){
            idNumber.setHintText("身份证号");
            idNumber.setEditContent(bdPerson.getIdNumber()==null?"":bdPerson.getIdNumber());
            bdlinkMan.setVisibility(View.GONE);
            bdlinkMan.setMust(false);
        }else {
            idNumber.setHintText("统一社会信用号");
            if (bdPerson.getCompanyInfo() != null)
                idNumber.setEditContent(bdPerson.getCompanyInfo().getTaxCode()==null?"":bdPerson.getCompanyInfo().getTaxCode());
            else idNumber.setEditContent("");
            bdlinkMan.setVisibility(View.VISIBLE);
            bdlinkMan.setMust(true);
        }
        if (bdPerson.getCompanyInfo() != null && bdlinkMan.getVisibility() == View.VISIBLE)
            bdlinkMan.setEditContent(bdPerson.getCompanyInfo().getLinkmanName()==null?"":bdPerson.getCompanyInfo().getLinkmanName());
        bphoneNum.setEditContent(bdPerson.getMobile()==null?"":bdPerson.getMobile());
        if (bdPerson.getAddressInfo() != null && bdPerson.getAddressInfo().getCityName() != null) {
            bdCity.setExtContent(DisplayUtils.getCityShortName(bdPerson.getAddressInfo().getCityName()));
            bdCity.setTag(bdPerson.getAddressInfo().getCityCode());
            bdCityAddress.setEditContent(bdPerson.getAddressInfo().getFullAddress()==null?"":bdPerson.getAddressInfo().getFullAddress().replace(bdCity.getExtContentText().toString().trim(),""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPay:
            case R.id.btn_edit_activity://提交
                doCommit();
                break;
            case R.id.city://地址选择
                ((NiuApplication) getApplication()).getCity(this, 3, REQUEST_CODE_CITY_TB);
                break;
            case R.id.bdCity:
                ((NiuApplication) getApplication()).getCity(this, 3, REQUEST_CODE_CITY_DB);
                break;
            case R.id.bdInvoice:
                // The invoice screen returns its InvoiceInfo under REQUEST_CODE_INVOICE.
                Intent intent=new Intent(InsurancePolicyAddNextActivity.this,InsuranceInvoiceActivity.class);
                startActivityForResult(intent,REQUEST_CODE_INVOICE);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.btn_back_activity:
                this.finish();
                break;
        }
    }

    public void setResultJsonData(JsonObject resultData, int nService) {
        if (resultData != null) {
            JsonObject jsonBody = (JsonObject) resultData.get("body");
            // A non-negative body code counts as success. A JsonNull content becomes null here.
            if (jsonBody.get("code").getAsInt() >= 0) {
                JsonObject jsonContent = jsonBody.get("content") instanceof JsonNull ? null
                        : (JsonObject) jsonBody.get("content");
                // Service 113 carries the insured user's details. Service 4010 is the reply to the
                // policy submission sent by doCommit.
                if (nService == 113) {
                    //类型转换
                    bdPerson = Utils.getObjectFromJson(jsonContent.get("userInfo"),UserInfo.class);
                    bdView();
                } else if (nService == 4010) {//提交保单
                    // Posts an event named for the add screen, then opens the policy detail with
                    // the returned ID and closes this screen.
                    EventBus.getDefault().post(new MessageEventInfo("InsurancePolicyAddActivity"));
                    //跳转到保单详情
                    Intent intent=new Intent(InsurancePolicyAddNextActivity.this,InsurancePolicyDetailActivity.class);
                    intent.putExtra("insurancePolicyID",jsonContent.get("insurancePolicyID").getAsString());
                    startActivity(intent);
                    finish();
                }
            } else {
                // On a negative code, the container is shown and the server message is displayed
                // in an alert.
                findViewById(R.id.container).setVisibility(View.VISIBLE);
                ViewUtils.alertMessage(this, jsonBody);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled whenever data comes back, whatever the resultCode.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_CITY_TB:
                    // Only the city code reaches the item, stored as its tag, which getTbPerson
                    // reads. The label shows the short form of the returned name.
                    AddressInfo addressInfo = new AddressInfo();
                    addressInfo.setCityCode(data.getStringExtra("CITY_CODE"));
                    addressInfo.setCityName(data.getStringExtra("CITES_NAME"));
                    addressInfo.setCityShortName(data.getStringExtra("CITES_NAME"));
                    city.setExtContent(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
                    city.setTag(addressInfo.getCityCode());
                    break;
                case REQUEST_CODE_CITY_DB:
                    AddressInfo addressInfo1 = new AddressInfo();
                    addressInfo1.setCityCode(data.getStringExtra("CITY_CODE"));
                    addressInfo1.setCityName(data.getStringExtra("CITES_NAME"));
                    addressInfo1.setCityShortName(data.getStringExtra("CITES_NAME"));
                    bdCity.setExtContent(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
                    bdCity.setTag(addressInfo1.getCityCode());
                    break;
                case REQUEST_CODE_INVOICE:
                    InvoiceInfo invoiceInfo= (InvoiceInfo) data.getSerializableExtra("invoiceInfo");
                    bdInvoice.setExtContent(invoiceInfo.getInvoiceTypeDesc());
                    // Stored in the shared parser so the invoice goes out with the 4010
                    // submission.
                    _niuDataParser.setData("invoiceInfo",invoiceInfo);
                    break;
            }
        }
    }

    private void doCommit() {
        if (ViewUtils.doVerify(this)) {
            // The hint text doubles as the mode flag set by tbView and bdView. Only fields in
            // ID-number mode are checked with IDCardUtil, and a failure stops the commit with a
            // toast.
            if (socialCreditNumber.getHintText().equals("身份证号")) {
                //校验身份证号
                boolean result = IDCardUtil.isIDCard(socialCreditNumber.getEditContent().toString().trim());
                if (!result) {
                    Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if (idNumber.getHintText().equals("身份证号")) {
                //校验身份证号
                boolean result = IDCardUtil.isIDCard(idNumber.getEditContent().toString().trim());
                if (!result) {
                    Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Both party objects must be written into the parser before it is sent below.
            getTbPerson();
            getDbPerson();

            // The request is tagged 4010, the service that setResultJsonData treats as the
            // submission reply.
            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(4010, InsurancePolicyAddNextActivity.this);
            niuAsyncHttp.doCommunicate(_niuDataParser.getData());
        }
    }

    private void getTbPerson() {
        PolicyObjectInfo tbPolicyObjectInfo = new PolicyObjectInfo();
        // The certificate number is whatever the field holds, ID number or credit code, according
        // to the mode tbView set.
        tbPolicyObjectInfo.setOrgType(tbPerson.getCompanyInfo().getOrgType());
        tbPolicyObjectInfo.setCertificateNo(socialCreditNumber.getEditContent().toString().trim());
        tbPolicyObjectInfo.setName(tdPerson.getEditContent().toString().trim());

        LinkmanInfo linkmanInfo = new LinkmanInfo();
        linkmanInfo.setMobile(phoneNum.getEditContent().toString().trim());
        linkmanInfo.setMail(emailMun.getEditContent().toString().trim());
        // A hidden contact item means a natural person, so the party's own name is used as the
        // contact name.
        if (linkMan.getVisibility() == View.VISIBLE) {
            linkmanInfo.setName(linkMan.getEditContent().toString().trim());
        } else {
            linkmanInfo.setName(tdPerson.getEditContent().toString().trim());
        }

        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setCityName(city.getExtContentText().toString().trim());
        // Reads the city code stored as the item's tag by tbView or the city picker.
        addressInfo.setCityCode(city.getTag().toString().trim());
        addressInfo.setAddress(cityAddress.getEditContent().toString().trim());

        linkmanInfo.setAddressInfo(addressInfo);

        tbPolicyObjectInfo.setLinkmanInfo(linkmanInfo);
        _niuDataParser.setData("applicantInfo", tbPolicyObjectInfo);
    }

    private void getDbPerson() {
        PolicyObjectInfo tbPolicyObjectInfo = new PolicyObjectInfo();
        // Without a linkman user ID, the org type comes from the linkman's getFax value. With one,
        // it comes from bdPerson, which the service 113 reply must have set before commit.
        tbPolicyObjectInfo.setOrgType(TextUtils.isEmpty(this.linkmanInfo.getUserID())?this.linkmanInfo.getFax():bdPerson.getCompanyInfo().getOrgType());
        tbPolicyObjectInfo.setCertificateNo(idNumber.getEditContent().toString().trim());
        tbPolicyObjectInfo.setName(btbPerson.getEditContent().toString().trim());

        LinkmanInfo linkmanInfo = new LinkmanInfo();
        linkmanInfo.setMobile(bphoneNum.getEditContent().toString().trim());
        linkmanInfo.setMail(bemailMun.getEditContent().toString().trim());
        if (bdlinkMan.getVisibility() == View.VISIBLE) {
            linkmanInfo.setName(bdlinkMan.getEditContent().toString().trim());
        } else {
            linkmanInfo.setName(btbPerson.getEditContent().toString().trim());
        }

        AddressInfo addressInfo = new AddressInfo();
        // The insured city code is the bdCity tag set by bdView or the picker.
        addressInfo.setCityCode(bdCity.getTag().toString().trim());
        addressInfo.setCityName(bdCity.getExtContentText().toString().trim());
        addressInfo.setAddress(bdCityAddress.getEditContent().toString().trim());

        linkmanInfo.setAddressInfo(addressInfo);

        tbPolicyObjectInfo.setLinkmanInfo(linkmanInfo);
        // Stored as insurantInfo beside applicantInfo in the same payload.
        _niuDataParser.setData("insurantInfo", tbPolicyObjectInfo);
    }
}
