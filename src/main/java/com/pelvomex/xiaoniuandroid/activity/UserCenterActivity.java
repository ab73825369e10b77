/*
 * Shows the signed-in user's profile and routes taps to the screens for editing, verifying,
 * joining a company, changing the password and logging out. initData re-reads the application-wide
 * UserInfo each time and rewrites every row from it. onCreate and onActivityResult call it, and so
 * does setResultJsonData after it stores freshly fetched data. A child screen that returns
 * RESULT_OK sets isUpdate. The back button then passes RESULT_OK on to this screen's caller.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ACache;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

public class UserCenterActivity extends NiuBaseActivity implements View.OnClickListener{
	/**
	 * Shared ImageLoader singleton used to load the portrait.
	 */
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	/**
	 * A single Intent field reused by every click branch and by the logout success path.
	 */
	Intent	intent = null;
	NiuDialog niuDialog = null;
	/**
	 * Request code for most child screens; the points-shop screen uses 2 instead, which
	 * onActivityResult treats differently.
	 */
	public static final int ACTIVITY_RESULT_CODE = 1;
	/**
	 * Set when any child returns RESULT_OK and never cleared, so one update is enough for the back
	 * button to report RESULT_OK.
	 */
	private boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		
		((TextView)findViewById(R.id.activity_title)).setText(getTitle());
		
		initData();

		findViewById(R.id.Invitation_join).setOnClickListener(this);
		findViewById(R.id.my_qr_code).setOnClickListener(this);
		findViewById(R.id.JoinToCompany).setOnClickListener(this);
		findViewById(R.id.UpdatePassword).setOnClickListener(this);
		findViewById(R.id.btnLogout).setOnClickListener(this);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		
		// The edit buttons get listeners only when Utils.isAuth grants this code; otherwise the
		// edit button is hidden and btn_activity_uc never responds.
		if(Utils.isAuth("Q100020")) {
			findViewById(R.id.btn_edit_activity).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_edit_activity).setOnClickListener(this);
			findViewById(R.id.btn_activity_uc).setOnClickListener(this);
		}
		else
		{
			findViewById(R.id.btn_edit_activity).setVisibility(View.GONE);
		}
		
		// Without this grant the company row has no listener and cannot open the company detail
		// screen.
		if(Utils.isAuth("Q100030"))
		{
			findViewById(R.id.CompanyName).setOnClickListener(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored and leave isUpdate unchanged.
		if(resultCode == RESULT_OK) {
			isUpdate = true;
			// Request code 2 comes only from the points-shop branch. It refreshes the user from
			// the server, while every other code just re-renders the cached UserInfo.
			if (requestCode == 2)
			{
				getUserInfo();
			}
			else
			{
				initData();
			}
		}
	}
	private void getUserInfo() {
		String strToken = NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("token");
		// With no saved token no request is sent, so the screen keeps showing the cached data.
		if (!TextUtils.isEmpty(strToken)) {
			// The same number, 112, is passed to both the parser and NiuAsyncHttp for this
			// user-info request.
			NiuDataParser niuDataParser = new NiuDataParser(112);
			niuDataParser.setData("token", strToken);
			
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(112, UserCenterActivity.this);
			niuAsyncHttp.doCommunicate(niuDataParser.getData());
		 }
	}
	
	public void setResultJsonData( JsonObject resultData )
	{
		JsonObject jsonBody = resultData != null ? (JsonObject) resultData.get( "body" ) : null;
		// A negative code or missing body only alerts. A JsonNull "content" changes nothing.
		// Otherwise content.userInfo is parsed into UserInfo, stored in the application, and
		// re-rendered by initData.
		if ( jsonBody == null || jsonBody.get( "code" ).getAsInt() < 0 )
			ViewUtils.alertMessage(this, jsonBody);
		else
		{
			UserInfo mUserInfo = null;
			if( !( jsonBody.get( "content") instanceof JsonNull ))
			{
				JsonObject  userInfoObject  = (JsonObject) jsonBody.get( "content");
				
				mUserInfo = Utils.getObjectFromJson( userInfoObject.get("userInfo"), UserInfo.class );
				
				NiuApplication.getInstance().setUserInfo(mUserInfo); 
				initData();
			}
		}
	}
	
	
	@SuppressLint("ResourceAsColor")
	public void initData() {
		UserInfo userInfo = ((NiuApplication)getApplication()).getUserInfo();
		if (userInfo!=null) {
			// Uses the same placeholder for loading, failure and an empty URL, caches in memory
			// and on disk, and rounds the corners with radius 10.
			DisplayImageOptions options = new DisplayImageOptions.Builder() 
			.showImageOnLoading(R.drawable.header_none) 
			.showImageOnFail(R.drawable.header_none) 
			.showImageForEmptyUri(R.drawable.header_none) 
			.cacheInMemory(true)
			.cacheOnDisk(true) 
			.bitmapConfig(Bitmap.Config.RGB_565) 
			.displayer(new RoundedBitmapDisplayer(10))
			.build();
			_imageLoader.displayImage(userInfo.getPortraitPhotoUrl(), (ImageView)findViewById(R.id.Photo), options);
			((TextView)findViewById(R.id.Name)).setText(userInfo.getUserName());
			
			// The company type is matched case-insensitively against three codes; an unknown code
			// or missing company info leaves the role label empty.
			String roleStr = "";
			if (userInfo.getCompanyInfo()!=null && userInfo.getCompanyInfo().getCompanyType()!=null)
			{
				if(userInfo.getCompanyInfo().getCompanyType().equalsIgnoreCase("2541020") )
					roleStr="物流商";
				else if(userInfo.getCompanyInfo().getCompanyType().equalsIgnoreCase("2541030"))
					roleStr="司机";
				else if(userInfo.getCompanyInfo().getCompanyType().equalsIgnoreCase("2541010"))
					roleStr="货主";
			}
			
			((TextView)findViewById(R.id.roleDesc)).setText(roleStr);

			// A user without company info hides the VIP badge and stops at the null check further
			// down.
			if (userInfo.getCompanyInfo() != null && userInfo.getCompanyInfo().getCertificationStatus() == 1 ) {
				findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.vipImg).setVisibility(View.GONE);
			}
			
			// For a natural-person organisation, the join-company entry is shown and all company
			// rows are hidden.
			if (userInfo.getCompanyInfo() != null && userInfo.getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)){
				findViewById(R.id.JoinToCompany).setVisibility(View.VISIBLE);
				findViewById(R.id.CompanyName).setVisibility(View.GONE);
				findViewById(R.id.Role).setVisibility(View.GONE);
				findViewById(R.id.Tel).setVisibility(View.GONE);
				findViewById(R.id.CompanyAddress).setVisibility(View.GONE);
			}else{
				if (userInfo.getCompanyInfo() == null){
					return;
				}
				findViewById(R.id.JoinToCompany).setVisibility(View.GONE);
				findViewById(R.id.CompanyName).setVisibility(View.VISIBLE);
				((NiuItem)findViewById(R.id.CompanyName)).setContents(!TextUtils.isEmpty(userInfo.getCompanyInfo().getCompanyName())?userInfo.getCompanyInfo().getCompanyName():"");
				
				// The divider under the company row is switched on when either a telephone number
				// or an address is present.
				if(userInfo.getCompanyInfo().getLinkmanInfo()!=null && !TextUtils.isEmpty(userInfo.getCompanyInfo().getLinkmanInfo().getTel())) {
					((NiuItem)findViewById(R.id.CompanyName)).setLineVisibility(View.VISIBLE);
					((NiuItem)findViewById(R.id.Tel)).setVisibility(View.VISIBLE);
					((NiuItem)findViewById(R.id.Tel)).setContents(userInfo.getCompanyInfo().getLinkmanInfo().getTel());
				}else{
					((NiuItem)findViewById(R.id.Tel)).setVisibility(View.GONE);
				}
				
				if(userInfo.getCompanyInfo().getAddressInfo()!=null && !TextUtils.isEmpty(userInfo.getCompanyInfo().getAddressInfo().getFullAddress())) {
					((NiuItem)findViewById(R.id.CompanyName)).setLineVisibility(View.VISIBLE);
					((NiuItem)findViewById(R.id.CompanyAddress)).setVisibility(View.VISIBLE);
					((NiuItem)findViewById(R.id.CompanyAddress)).setContents(userInfo.getCompanyInfo().getAddressInfo().getFullAddress());
				}else{
					((NiuItem)findViewById(R.id.CompanyAddress)).setVisibility(View.GONE);
				}
			}
			
			// Status 0 or 2 makes the ID row open the real-name screen. Status 1 calls
			// setClickable(false), which stops taps even if an earlier run attached a listener.
			// Any other value leaves the extra text as it was.
			if(!TextUtils.isEmpty(userInfo.getIdNumber()))
			{
				((NiuItem)findViewById(R.id.IDNumber)).setContents(userInfo.getIdNumber());
				int certifitcationStatus = userInfo.getCompanyInfo().getCertificationStatus();  // 0 未认证；1 已认证；2 认证中；
				
				switch(certifitcationStatus)
				{
				case 0:
					((NiuItem)findViewById(R.id.IDNumber)).setExtContent("未认证");
					((TextView)((NiuItem)findViewById(R.id.IDNumber))._extContent).setTextColor(getResources().getColor(R.color.g3));
					((NiuItem)findViewById(R.id.IDNumber)).setOperationIcon(R.drawable.btn_detail_selector);
					
					findViewById(R.id.IDNumber).setOnClickListener(this);
					
					break;
				case 1:
					((NiuItem)findViewById(R.id.IDNumber)).setExtContent("已认证");
					((TextView)((NiuItem)findViewById(R.id.IDNumber))._extContent).setTextColor(getResources().getColor(R.color.g3));
					((NiuItem)findViewById(R.id.IDNumber)).hideOperationIcon();
					
					findViewById(R.id.IDNumber).setClickable(false);
					break;
				case 2:
					((NiuItem)findViewById(R.id.IDNumber)).setExtContent("认证中");
					((TextView)((NiuItem)findViewById(R.id.IDNumber))._extContent).setTextColor(getResources().getColor(R.color.g3));
					((NiuItem)findViewById(R.id.IDNumber)).setOperationIcon(R.drawable.btn_detail_selector);
					
					findViewById(R.id.IDNumber).setOnClickListener(this);
					break;
				}
			}
			else
			{
				((NiuItem)findViewById(R.id.IDNumber)).setContents(getResources().getString(R.string.desc_unregistered_idNumber));
				((NiuItem)findViewById(R.id.IDNumber)).setExtContent("申请实名认证");
				((TextView)((NiuItem)findViewById(R.id.IDNumber))._extContent).setTextColor(getResources().getColor(R.color.g3));
				
				((NiuItem)findViewById(R.id.IDNumber)).setOperationIcon(R.drawable.btn_detail_selector);
				
				findViewById(R.id.IDNumber).setOnClickListener(this);
			}
			
			// Visibility follows the application-level CompanyInfo, not the one inside userInfo;
			// only natural-person organisations see the ID row.
			if (NiuApplication.getInstance().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person))
			{
				findViewById(R.id.IDNumber).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.IDNumber).setVisibility(View.GONE);
			}
			
			((NiuItem)findViewById(R.id.Mobile)).setContents(userInfo.getMobile());
			if(userInfo.getAddressInfo()!=null && !TextUtils.isEmpty(userInfo.getAddressInfo().getFullAddress())) {
				((NiuItem)findViewById(R.id.Address)).setVisibility(View.VISIBLE);
				((NiuItem)findViewById(R.id.Address)).setContents(userInfo.getAddressInfo().getFullAddress());
			}else{
				((NiuItem)findViewById(R.id.Address)).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		// Every branch except the QR code and logout opens another screen. Screens started for a
		// result feed onActivityResult, and the plain startActivity ones never affect isUpdate.
		switch(v.getId())
		{
			case R.id.CompanyName:
				intent = new Intent(UserCenterActivity.this,CompanyDetailActivity.class);
				intent.putExtra("FROM_ACTIVITY", "UserCenterActivity");
				startActivityForResult(intent, ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
				
			case R.id.IDNumber:
				intent = new Intent(this, UserCenterRealnameActivity.class);
				// The real-name screen is opened with REALNAME_ONLY set to true.
				intent.putExtra("REALNAME_ONLY", true);
				startActivityForResult(intent, ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_down_in,R.anim.slide_none);
				
				break;
			case R.id.btn_activity_uc:
				intent = new Intent(this, UserCenterUpdateActivity.class);
				startActivityForResult(intent, ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
			case R.id.btn_activity_niushop:
				intent = new Intent(this, NewsActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("Url", "https://www.shop.example/demo/pointsmall");
				// Request code 2 makes a RESULT_OK from this screen trigger the server refresh in
				// onActivityResult.
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
			case R.id.Invitation_join:
				intent = new Intent(this,InvitationActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
				
				
			case R.id.my_qr_code:
				ViewUtils.showMyQrCode(this,NiuApplication.getInstance().getUserInfo().getQrcodePhotoUrl());
				break;
			case R.id.JoinToCompany:
				intent = new Intent(UserCenterActivity.this,UserCenterJoinCompanyActivity.class);
				intent.putExtra("FROM_ACTIVITY", "UserCenterActivity");
				startActivityForResult(intent, ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
			case R.id.UpdatePassword:
				intent = new Intent(UserCenterActivity.this,UserCenterPasswordActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
			case R.id.btnLogout:
				logout();
				break;
			case R.id.btn_back_activity:
				// If no child reported an update, no result is set here before finishing.
				if(isUpdate)
					setResult(RESULT_OK,new Intent());
				finish();
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
				break;
            case R.id.btn_edit_activity:
            	intent = new Intent(this, UserCenterUpdateActivity.class);
				startActivityForResult(intent, ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
		}
	}

	/**
	 * Shows a progress dialog that outside taps cannot dismiss, then logs out through
	 * NiuHXSDKHelper. On success it clears the local session and opens the login screen. On
	 * failure it only dismisses the dialog and shows a toast, leaving the token and caches
	 * untouched.
	 */
	void logout(){
		final ProgressDialog pd = new ProgressDialog(this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		
		// Cleared before the logout call, so the flag stays false even when the logout fails.
		Utils.bindLian = false;
		final NiuHXSDKHelper instance = NiuHXSDKHelper.getInstance();
		instance.logout(true,new EMCallBack() {
			
			@Override
			public void onSuccess() {
				// The dialog, activity and view calls are wrapped in runOnUiThread so they run on
				// the main thread, whatever thread delivers the callback.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						
						PushManager.stopWork(UserCenterActivity.this);
						
						// With the token stored as an empty string, getUserInfo's emptiness check
						// stops any later refresh request.
						NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", "");
						
						// 推出全部Activity
						NiuApplication.getInstance().getActivityManager().popAllActivity();
						ACache.get(UserCenterActivity.this).clear();

						// 首页菜单的管理
						NiuApplication.getInstance().clearFunctionProperties();
						
						// show login screen
						intent = new Intent(UserCenterActivity.this, UserCenterLoginActivity.class);
						startActivity(intent);
						// The login screen is started before this activity finishes.
						finish();
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Toast.makeText(UserCenterActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
