/*
 * Lets a company account edit its contact, address, bank, tax and photo details and send them to
 * the server in one request. onCreate takes the CompanyInfo held by NiuApplication and builds one
 * NiuImager picker per request code. initView then fills the form through pullDataToView and wires
 * the click handlers. Picker and city results come back through onActivityResult, which stores
 * local image paths and updates the address info. doCommit validates the form, packs fields and
 * attachments into a NiuDataParser, and either sends it through NiuAsyncHttp or first asks for
 * confirmation when the change needs re-certification. setResultJsonData handles a response
 * object.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

public class CompanyUpdateActivity extends NiuBaseActivity implements View.OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell results apart: 100 to 102 for the three
	 * image pickers and 1 for city selection, so each value must stay distinct.
	 */
	private static final int REQUEST_CODE_IMAGER_BIZLICE      =100;
	private static final int REQUEST_CODE_IMAGER_COMPANY      =101;
	private static final int REQUEST_CODE_IMAGER_LOGO         =102;
	private static final int REQUEST_CODE_CITY                =1;
	
	private              CompanyInfo             _companyInfo = null;
	protected            ImageLoader             _imageLoader = ImageLoader.getInstance();
	
	private              NiuImager               _niuImagerBizLicensePhoto  = null;
	private              NiuImager               _niuImagerCompanyPhoto     = null;
	private              NiuImager               _niuImagerLogoPhoto        = null;
	private              String                  _strBizLicensePhoto        = null; 
	private              String                  _strCompanyPhoto           = null; 
	private              String                  _strLogoPhoto              = null;
	/**
	 * Image URLs shown on the form; a view's tag holds its index in this list, so the license
	 * photo gets tag 0 when it is the first URL added.
	 */
	public               ArrayList<String>       IMAGES                     = new ArrayList<String>();
	 	 
	/**
	 * Static, so every instance shares it and each onCreate overwrites it from the "fromActivity"
	 * extra; only the value 0 makes verifyBankInfo require the bank fields.
	 */
	public static		 int					 toBindBankCard =  -1;  //0: 表示从绑定银行卡界面过来，否则为其他值

	
	private View        _progressBar = null;


	private String 		historyCity=null;
    private	String 		historyAddress=null;
    
    /**
     * Set by pullDataToView; the value 1 locks the city and address and stops initView from
     * installing the city click handler.
     */
    private int 		certifitcationStatus;
    private NiuImageItem bizLicenseImageItem;
    
	// 服务器通信 parse
	NiuDataParser          niuDataParser  = null;
	/**
	 * Both are rebuilt on every doCommit and are also read by the confirm listener in
	 * showModifyInfoDialog, so that dialog relies on doCommit having set them first.
	 */
	NiuAsyncHttp           niuAsyncHttp   = null;
	private NiuDialog niuDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		//在Activity执行onCreate时执行setContentView
		setContentView(R.layout.activity_company_update);
		
		
		_progressBar = findViewById(R.id.progress_bar);
		_progressBar.setVisibility(View.GONE);
		
		_companyInfo=NiuApplication.getInstance().getCompanyInfo();
		
		_niuImagerBizLicensePhoto = new NiuImager(this,REQUEST_CODE_IMAGER_BIZLICE);
		_niuImagerCompanyPhoto    = new NiuImager(this,REQUEST_CODE_IMAGER_COMPANY);
		_niuImagerLogoPhoto       = new NiuImager(this,REQUEST_CODE_IMAGER_LOGO);
		// Only the logo picker is given a crop type.
		_niuImagerLogoPhoto.setCropType(11);
		
		// A missing extra gives -1, which leaves the bank fields optional.
		toBindBankCard = getIntent().getIntExtra("fromActivity", -1);
		if (toBindBankCard == 0){
			Toast.makeText(this, "银行卡信息为空，请补充银行卡信息", Toast.LENGTH_LONG).show();
			((NiuItem) findViewById(R.id.OpeningBank)).setMust(true);  //设置输入框是否是必填
			((NiuItem) findViewById(R.id.BankAccount)).setMust(true);
		}

		initView();
	}
	
	public void setResultJsonData(JsonObject resultData){
		// Expects a shape like {"body": {"code": n, "content": {"userInfo": ...}}}; a null
		// response or a missing body makes body null and leads to the error branch.
		JsonObject body = (resultData!= null) ? (JsonObject) resultData.get("body"):null;
		
		
		// Any non-negative code counts as success, so 0 closes the screen and -1 shows the alert.
		if (body!=null && body.get("code").getAsInt()>=0){
			JsonObject jsonContent               = body.get("content") instanceof JsonNull ? null : (JsonObject)body.get("content");
			UserInfo userInfo=Utils.getObjectFromJson(jsonContent.get("userInfo"), UserInfo.class);
			((NiuApplication)getApplication()).setUserInfo(userInfo);
			
			// Returns the same intent that started this screen, with RESULT_OK.
			setResult(RESULT_OK, getIntent());
			finish();
			
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);							
		}else{
			// Undoes what doCommit did before sending, re-enabling Save and showing the form again
			// so the user can retry.
			findViewById(R.id.btnSave).setEnabled(true);
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			
			ViewUtils.alertMessage(this, body);
		}			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker or city choice changes nothing, so the previous paths and address
        // stay in place.
        if (resultCode == RESULT_OK) {        	
            switch (requestCode) {        	
            case REQUEST_CODE_IMAGER_LOGO:
            	_strLogoPhoto     = intent.getStringExtra("IMAGE_PATH");
        		// The picked file is decoded through BitmapUtils with a 480 by 480 size before it
        		// is shown as the logo.
        		Bitmap bmp        = BitmapUtils.getBitmapBySize(_strLogoPhoto,480,480);
        		((ImageView)findViewById(R.id.CompanyLogo)).setImageBitmap(null); 
        		((ImageView)findViewById(R.id.CompanyLogo)).setImageBitmap(bmp);
            	break;
            case REQUEST_CODE_IMAGER_BIZLICE:
            	_strBizLicensePhoto     = intent.getStringExtra("IMAGE_PATH");
            	((NiuImageItem)findViewById(R.id.BizLicensePhoto)).setImage(_strBizLicensePhoto);
            break;	
            case REQUEST_CODE_IMAGER_COMPANY:
            	_strCompanyPhoto     = intent.getStringExtra("IMAGE_PATH");
            	((NiuImageItem)findViewById(R.id.CompanyPhoto)).setImage(_strCompanyPhoto);
            break;   
            
            case REQUEST_CODE_CITY:
            	// An AddressInfo is created when none exists so that the city can be stored; the
            	// short name and the full name both come from the same "CITES_NAME" extra.
            	AddressInfo addressInfo = _companyInfo.getAddressInfo();
				if (addressInfo ==null){
					addressInfo = new AddressInfo();
					_companyInfo.setAddressInfo(addressInfo);
				}
				addressInfo.setCityCode(intent.getStringExtra("CITY_CODE"));
				addressInfo.setCityShortName(intent.getStringExtra("CITES_NAME"));
				addressInfo.setCityName(intent.getStringExtra("CITES_NAME"));
				((NiuItem)findViewById(R.id.City)).setContents(DisplayUtils.getCityShortName(addressInfo.getCityShortName()));
            break;
            }        	
        } 
	}
		
	/**
	 * Fills the form from _companyInfo and needs bizLicenseImageItem to be assigned first. For a
	 * natural-person org type only the logo is loaded; every other field is filled inside the
	 * branch below.
	 */
	public void pullDataToView(){
		IMAGES.clear();
		IMAGES = new ArrayList<String>();
		certifitcationStatus = _companyInfo.getCertificationStatus();
		// The header_none drawable is shown while loading, on failure and for an empty URL; images
		// are cached in memory and on disk and decoded as RGB_565.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.header_none) // resource or drawable
		.showImageOnFail(R.drawable.header_none) // resource or drawable
		.showImageForEmptyUri(R.drawable.header_none)
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

				
		_imageLoader.displayImage(_companyInfo.getLogoPhotoUrl(), (ImageView)findViewById(R.id.CompanyLogo), options);
		
		// This branch runs to the end of the method, so the bank, tax and photo fields are filled
		// only for a non-natural-person company.
		if (!_companyInfo.getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)){
			
			// 让认证过的不能编辑城市
			if (certifitcationStatus==1){
				((NiuItem) findViewById(R.id.City)).hideOperationIcon();
				((NiuItem) findViewById(R.id.City)).setClickable(false);
				
				((NiuItem) findViewById(R.id.Address)).setEditEnabled(false);
			} 
			
			((NiuItem) findViewById(R.id.CompanyName)).setContents(_companyInfo.getCompanyName());
			
			((NiuItem) findViewById(R.id.Linkman)).setEditContent(_companyInfo.getLinkmanName());
			((NiuItem) findViewById(R.id.Tel)).setEditContent(_companyInfo.getLinkmanMobile());
			if (_companyInfo.getAddressInfo()!=null){
				// These values are kept so doCommit can tell whether the city or address changed.
				// They stay null when there is no address, and doCommit then skips the
				// comparisons.
				historyCity=DisplayUtils.getCityShortName(_companyInfo.getAddressInfo().getCityShortName());
				historyAddress= _companyInfo.getAddressInfo().getAddress();
				
				((NiuItem) findViewById(R.id.City)).setContents(DisplayUtils.getCityShortName(_companyInfo.getAddressInfo().getCityShortName()));
				((NiuItem) findViewById(R.id.Address)).setEditContent(_companyInfo.getAddressInfo().getAddress());	
			}
			
		
		((NiuItem) findViewById(R.id.OpeningBank)).setEditContent(_companyInfo.getOpeningBank());
		((NiuItem) findViewById(R.id.BankAccount)).setEditContent(_companyInfo.getBankAccount());
		((NiuItem) findViewById(R.id.TaxCode)).setEditContent(_companyInfo.getTaxCode());

		// The license photo is shown and given an index in IMAGES only when its URL is non-empty.
		String bizLicenseUrl = _companyInfo.getBizLicensePhotoUrl();
		if(!TextUtils.isEmpty(bizLicenseUrl)){
			bizLicenseImageItem.setTag(IMAGES.size());
			IMAGES.add(bizLicenseUrl);
			_imageLoader.displayImage(bizLicenseUrl, bizLicenseImageItem.getImageView(), options);
			bizLicenseImageItem.setEnabled(true);
			bizLicenseImageItem.setOnClickListener(this);
		}
		
		// The company photo is loaded only for a non-empty URL and gets no entry in IMAGES.
		if (!TextUtils.isEmpty(_companyInfo.getCompanyPhotoUrl()))
			_imageLoader.displayImage(_companyInfo.getCompanyPhotoUrl(), ((NiuImageItem)findViewById(R.id.CompanyPhoto)).getImageView(), options);

		}
	}

	/**
	 * Order matters here: bizLicenseImageItem must be found before pullDataToView uses it, and
	 * certifitcationStatus is checked only after pullDataToView has set it.
	 */
	private void initView(){

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);				
			}
		});	
		
		bizLicenseImageItem = (NiuImageItem)findViewById(R.id.BizLicensePhoto);
		pullDataToView();
		// 设置点击事件
		if (certifitcationStatus!=1){
		// A certified company gets no city listener, so its city cannot be changed here.
		findViewById(R.id.City).setOnClickListener(this);
		
		}
		
		findViewById(R.id.CompanyLogo).setOnClickListener(this);
		findViewById(R.id.BizLicensePhoto).setOnClickListener(this);
		findViewById(R.id.CompanyPhoto).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each case opens a picker whose result comes back to onActivityResult under the matching
		// request code; Save starts doCommit.
		switch (v.getId()){
		case R.id.City:
			((NiuApplication)getApplication()).getCity(this,3, REQUEST_CODE_CITY);
			break;
		case R.id.BizLicensePhoto:
			_niuImagerBizLicensePhoto.popImagerMenu();
			break;
		case R.id.CompanyPhoto:
			_niuImagerCompanyPhoto.popImagerMenu();
			break;
		case R.id.CompanyLogo:
			_niuImagerLogoPhoto.popImagerMenu();
			break;  
		case R.id.btnSave:
			doCommit();
			break;
		}
	}
	
	
	
	/**
	 * Checks the bank fields only when toBindBankCard is 0, testing the bank name before the
	 * account and showing one toast for the first empty field; in every other case it returns
	 * true.
	 */
	private boolean verifyBankInfo() {
		boolean  isOK = true;
		
		if (toBindBankCard == 0){
			String bankName = ((NiuItem) findViewById(R.id.OpeningBank)).getEditContent();
			String bankAccount =((NiuItem) findViewById(R.id.BankAccount)).getEditContent();
			if( !TextUtils.isEmpty(bankName)){
				if (!TextUtils.isEmpty(bankAccount)){
					isOK = true;  	
				}else{
					Toast.makeText(this,"银行账号不能为空!",Toast.LENGTH_LONG).show();
					isOK = false;
				}
			}else{
				Toast.makeText(this,"开户银行不能为空!",Toast.LENGTH_LONG).show();
				isOK = false;
			}
		} 
		return isOK;
		
	}

	/**
	 * Runs only when both the general form check and the bank check pass, then builds the request
	 * from the form and the stored info.
	 */
	public void doCommit(){
		if(ViewUtils.doVerify(this) && verifyBankInfo()){
			// Both objects are built with the same value 110.
			niuDataParser  = new NiuDataParser(110);
			niuAsyncHttp   = new NiuAsyncHttp(110,this);
			
			// The company name is sent from the stored info, because the CompanyName field is only
			// displayed and never read back.
			niuDataParser.setData("companyName", _companyInfo.getCompanyName());
			LinkmanInfo linkmanInfo = _companyInfo.getLinkmanInfo();
			linkmanInfo.setName(((NiuItem) findViewById(R.id.Linkman)).getEditContent());
			linkmanInfo.setMobile(((NiuItem) findViewById(R.id.Tel)).getEditContent());
			

			AddressInfo addressInfo = _companyInfo.getAddressInfo();
			if (addressInfo ==null){
				addressInfo = new AddressInfo();
				_companyInfo.setAddressInfo(addressInfo);
			}
			addressInfo.setAddress(((NiuItem) findViewById(R.id.Address)).getEditContent());
			
			// City and address are read back after the edit so they can be compared with the
			// values saved when the form was loaded.
			String  City=DisplayUtils.getCityShortName(addressInfo.getCityShortName());
			String Address=addressInfo.getAddress();
			

		
			// A change counts only when isOK is true; for example a certified company whose city
			// goes from "A" to "B" gets the re-certification flag.
			if(historyCity != null && !historyCity.equalsIgnoreCase(City)){
				if (isOK())
					niuDataParser.setData("isNeedCertification", true);
			}
			
		
			if(historyAddress != null && !historyAddress.equalsIgnoreCase(Address)){
				if (isOK())
					niuDataParser.setData("isNeedCertification", true);
			}
			
			niuDataParser.setData("linkmanInfo", linkmanInfo);
			niuDataParser.setData("addressInfo", addressInfo);
			niuDataParser.setData("openingBank", ((NiuItem) findViewById(R.id.OpeningBank)).getEditContent());
			niuDataParser.setData("bankAccount", ((NiuItem) findViewById(R.id.BankAccount)).getEditContent());
			niuDataParser.setData("taxCode", ((NiuItem) findViewById(R.id.TaxCode)).getEditContent());
	
			// Each photo is attached only when a new local file was picked; an unchanged photo is
			// not sent again.
			if (!TextUtils.isEmpty(_strLogoPhoto))
				niuDataParser.addAttachmentFile(new NiuFileInfo("logoPhotoFileID", _strLogoPhoto,1));
			
			// Any new license photo sets the re-certification flag for a certified company, even
			// if the address is unchanged.
			if (!TextUtils.isEmpty(_strBizLicensePhoto)){
				if (isOK())
					niuDataParser.setData("isNeedCertification", true);
				niuDataParser.addAttachmentFile(new NiuFileInfo("bizLicensePhotoFileID", _strBizLicensePhoto,1));
			}
			
			if (!TextUtils.isEmpty(_strCompanyPhoto))
				niuDataParser.addAttachmentFile(new NiuFileInfo("companyPhotoFileID", _strCompanyPhoto,8));
	
			
			// The flag is only ever set to true. If no rule set it, this lookup returns null, which
			// counts as no re-certification.
			Boolean isNeedCertification =  (Boolean) niuDataParser.getDataByKey("isNeedCertification");
			
			// With the flag set, sending waits for the confirm button in the dialog; otherwise the
			// request goes out at once.
			if (Boolean.TRUE.equals(isNeedCertification)){
				showModifyInfoDialog();
			}else{
			// Disabling Save blocks a second submit while the request is in flight;
			// setResultJsonData turns it back on after a failed reply.
			findViewById(R.id.btnSave).setEnabled(false);
			findViewById(R.id.container).setVisibility(View.GONE);
			
			niuAsyncHttp.doCommunicate(niuDataParser);
			_progressBar.setVisibility(View.VISIBLE);
			findViewById(R.id.container).setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * Confirm sends the parser that doCommit already built and hides the form; cancel only closes
	 * the dialog and leaves the form editable.
	 */
	public void  showModifyInfoDialog(){
		niuDialog = ViewUtils.showNiuDialog(CompanyUpdateActivity.this, getResources().getString(R.string.title_dialog),
				"资料修改后，需要重新认证。您确定要修改吗？", new OnClickListener() {
					@Override
					public void onClick(View v) {
						findViewById(R.id.btnSave).setEnabled(false);
						findViewById(R.id.container).setVisibility(View.GONE);
						
						niuAsyncHttp.doCommunicate(niuDataParser);
						_progressBar.setVisibility(View.VISIBLE);
						findViewById(R.id.container).setVisibility(View.GONE);
						niuDialog.dismiss();
					}
				}, getResources().getString(R.string.msg_btn_ok),
			new OnClickListener() {
					@Override
					public void onClick(View v) {
						niuDialog.dismiss();
					}
				},getResources().getString(R.string.msg_btn_cancel), false);
	}
	/**
	 * Reads CompanyInfo from NiuApplication each time and returns true only for a
	 * non-natural-person company whose certification status is 1.
	 */
	private boolean isOK(){
		boolean isNeedCompare=false;
		if (!NiuApplication.getInstance().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)){
			if (NiuApplication.getInstance().getCompanyInfo().getCertificationStatus().intValue()==1){  
				isNeedCompare=true;  //认证了
			}
	}
		return isNeedCompare;
	}



		
}
