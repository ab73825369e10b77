/*
 * Second registration screen, also used to complete the profile of a user who is already logged
 * in. The caller's FromActivity extra chooses the mode. "UserCenterRegisterActivity" brings the
 * first step's 117 parser in CONDITIONS and registers. "MainActivity" prefills the name and
 * portrait from the current UserInfo and sends service 105. The user enters a name, may pick a
 * portrait through NiuImager, and taps a role. doCommit then adds those to the parser and sends
 * it, and setResultJsonData stores the result and opens the company-join or driver-add screen.
 * fromActivity, niuDataParser, isDriver and isInfoUpd carry state from onCreate through click,
 * commit and reply.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

public class UserCenterRegisterTwoActivity extends NiuBaseActivity implements OnClickListener
{

	private static final int REQUEST_CODE_PORTRAIT = 200;
	private static final int REQUEST_SMS_CODE = 2001;
	
	private Button btnLogisticsComapny = null;
	private Button btnShipper;
	private Button btnDriver;
	
	private NiuDataParser niuDataParser     = null;
	private NiuAsyncHttp  niuAsyncHttp      = null;
	
	private NiuImager _niuImagePortrait 	= null;
	/**
	 * Path of the portrait chosen through NiuImager. When set, doCommit attaches it as
	 * portraitPhotoFileID.
	 */
	private String _strPhotoPortrait 		= null;
	private String fromActivity 			= null;

	private ImageView portraitImg			= null;
	private RelativeLayout portraitLayout;
	//加载用户头像图片
	protected ImageLoader _imageLoader 		= ImageLoader.getInstance();
	
	private boolean isDriver = false;
	//flag 判断是否完善里资料
	private boolean isInfoUpd = false;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.activity_uc_register_2);
		
		Intent fromintent = getIntent();
		fromActivity = fromintent.getStringExtra("FromActivity");

		((TextView) findViewById(R.id.activity_title)).setText(getTitle());

		// get views
		portraitImg 	= (ImageView) findViewById(R.id.portraitImg);

		((LinearLayout) findViewById(R.id.btn_back_activity)).setVisibility(View.GONE);

		// Without FromActivity, niuDataParser stays null and _service stays -1, so doCommit builds
		// a fresh parser with service -1.
		if (!TextUtils.isEmpty(fromActivity)) {
			
			niuDataParser = (NiuDataParser) getIntent().getSerializableExtra("CONDITIONS");
			
			// In profile mode the default camera image is hidden in both branches. The portrait
			// view becomes visible even when there is no URL to load.
			if (fromActivity.equalsIgnoreCase("MainActivity")) {
				((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.title_Adding_infos));
				
				UserInfo userInfo 		= NiuApplication.getInstance().getUserInfo();
				String name = userInfo.getUserName();
				String portraitUrl = userInfo.getPortraitPhotoUrl();
				((EditText) findViewById(R.id.UserName)).setText(TextUtils.isEmpty(name)? "" : name);
				portraitImg.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(portraitUrl)) {
					_imageLoader.displayImage(portraitUrl, portraitImg);
					findViewById(R.id.img_camera_default).setVisibility(View.GONE);
				} else {
					findViewById(R.id.img_camera_default).setVisibility(View.GONE);
				}
			}
		}
		
		
		
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		
		// Bound to REQUEST_CODE_PORTRAIT, so the picked image returns through onActivityResult
		// case 200.
		this._niuImagePortrait = new NiuImager(this, REQUEST_CODE_PORTRAIT);
		_niuImagePortrait.setCropType(11);
		portraitLayout = (RelativeLayout) findViewById(R.id.portraitLayout);
		portraitLayout.setOnClickListener(this);
		
		btnShipper = (Button) findViewById(R.id.btnShipper);
		btnDriver = (Button) findViewById(R.id.btnDriver);
		btnLogisticsComapny = (Button) findViewById(R.id.btnLogisticsComapny);
		
		btnShipper.setOnClickListener(this);
		btnDriver.setOnClickListener(this);
		btnLogisticsComapny.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled pick keeps any portrait chosen
		// earlier.
		if (resultCode == RESULT_OK) {
			switch (requestCode)
			{
				case REQUEST_CODE_PORTRAIT:
					
					_strPhotoPortrait = data.getStringExtra("IMAGE_PATH");
					portraitImg.setVisibility(View.VISIBLE);
					// Shows a bitmap decoded from the path at 150 by 150, while the full path is
					// kept for upload.
					portraitImg.setImageBitmap(BitmapUtils.getBitmapBySize(_strPhotoPortrait, 150, 150));
					findViewById(R.id.img_camera_default).setVisibility(View.GONE);	
					break;
					
				// Opens the real-name screen and shows its back button only in profile mode. In
				// registration mode, the tokenService extra is stored in the application and in
				// preferences, and all activities are popped. The check at the end dereferences
				// fromActivity, so this branch expects it to be non-null.
				case REQUEST_SMS_CODE:
					
					Intent intent = new Intent(UserCenterRegisterTwoActivity.this, UserCenterRealnameActivity.class);
					intent.putExtra("REALNAME_ONLY", false);
					intent.putExtra("FROM_ACTIVITY", "UserCenterRegisterTwoActivity");
					if (!TextUtils.isEmpty(fromActivity) && fromActivity.equalsIgnoreCase("MainActivity")) {
						intent.putExtra("showBackBtn", true);
					} else {
						intent.putExtra("showBackBtn", false);
					}
					
					startActivity(intent);
					overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
	
					if (fromActivity.equalsIgnoreCase("UserCenterRegisterActivity")) {
						((NiuApplication) getApplication()).setServiceToken(data
								.getStringExtra("tokenService"));
	
						NiuApplication.getInstance().getSharedPreferencesUtils()
								.saveSharedPreferences("token", data.getStringExtra("tokenService"));
						
						NiuApplication.getInstance().getActivityManager().popAllActivity();
						
					}
					
					NiuApplication.getInstance().setIsShowRealNameActivity(false);
					finish();
					
					break;
					
				default:
					break;
			}
		}
	}

	/**
	 * Reply for both registration (117) and profile update (105). A failure shows the alert and
	 * keeps this screen. On success, userInfo is set and the DB is initialised in every mode. Only
	 * registration mode stores the header token and pops all activities before the next screen
	 * opens. With no FromActivity, the activities are popped and no screen is opened. Every
	 * success path clears the real-name flag and finishes.
	 */
	public void setResultJsonData(JsonObject resultData, int nService)
	{
		JsonObject jsonContent = null;
		JsonObject jsonBody    = null;
		
		hideWaitDialog();
		if (resultData != null)
		{
			jsonBody = (JsonObject) resultData.get("body");
		}

		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0)
		{
			ViewUtils.alertMessage(UserCenterRegisterTwoActivity.this, jsonBody);
			return;
		}
		
		if (!(jsonBody.get("content") instanceof JsonNull))
			jsonContent = (JsonObject) jsonBody.get("content");
		switch (nService)
		{
			case 117:
			case 105:
				JsonObject jsonHeader = (JsonObject) resultData.get("header");
	
				((NiuApplication) getApplication()).setUserInfo(Utils.getObjectFromJson(jsonContent.get("userInfo"), UserInfo.class));
				NiuApplication.getInstance().initDB();
				
				if (!TextUtils.isEmpty(fromActivity)) {
					if(fromActivity.equalsIgnoreCase("UserCenterRegisterActivity")) {
						((NiuApplication) getApplication()).setServiceToken(jsonHeader.get("token").getAsString());
						NiuApplication.getInstance().getSharedPreferencesUtils().
								saveSharedPreferences("token", jsonHeader.get("token").getAsString());
						NiuApplication.getInstance().getActivityManager().popAllActivity();
					}
					
					// Debug log only: it reports whether smsCode is JsonNull together with
					// isInfoUpd.
					Log.e("xxxx", jsonContent.get("smsCode") instanceof JsonNull ? "true~~~" + isInfoUpd : "false");
					Intent intent;
					if (!isDriver) {
						intent = new Intent(UserCenterRegisterTwoActivity.this,
								UserCenterJoinCompanyActivity.class);
					} else {
						intent = new Intent(UserCenterRegisterTwoActivity.this,
								DriverAddActivity.class);
						intent.putExtra("FROMACTIVITY", "UserCenterRegisterTwoActivity");
						if (NiuApplication.getInstance().getUserInfo().getDriverID() != null) {
							intent.putExtra("driverID", NiuApplication.getInstance().getUserInfo().getDriverID());
						}
					}

					// The target screen gets its back button only in profile mode.
					intent.putExtra("FROM_ACTIVITY", "UserCenterRegisterTwoActivity");
					if (!TextUtils.isEmpty(fromActivity) && fromActivity.equalsIgnoreCase("MainActivity")) {
						intent.putExtra("showBackBtn", true);
					} else {
						intent.putExtra("showBackBtn", false);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
				} else {
					NiuApplication.getInstance().getActivityManager().popAllActivity();
				}
				NiuApplication.getInstance().setIsShowRealNameActivity(false);
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			
					
			// As in the first step, only the driver button sets isDriver, which the reply later
			// uses to choose DriverAddActivity.
			case R.id.btnDriver:
				isDriver = true;
				doCommit("2541030");
				break;
			case R.id.btnShipper:
				isDriver = false;
				doCommit("2541010");
				break;
			case R.id.btnLogisticsComapny:
				isDriver = false;
				doCommit("2541020");
				break;
			case R.id.portraitLayout:
				this._niuImagePortrait.popImagerMenu();
				break;
			case R.id.btn_back_activity:
				finish();
				if (!TextUtils.isEmpty(fromActivity) && fromActivity.equalsIgnoreCase("MainActivity")) {
					overridePendingTransition(R.anim.slide_none,R.anim.slide_down_out);
				} else {
					overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
				}
				break;
			default:
			break;
		}
	}

	/**
	 * Picks the service from the mode: profile mode uses 105 and sets isInfoUpd, and registration
	 * mode uses 117 and saves the first step's mobile as loginMobile before sending. The parser
	 * from CONDITIONS is reused, so step one's mobile, captcha and password travel with the name,
	 * companyType and optional portrait. A new parser is created only when none was passed.
	 */
	private void doCommit(String companyType)
	{
		if (doVerify())
		{
			showWaitDialog(getString(R.string.desc_subit_wait));
			int _service = -1;
			if (!TextUtils.isEmpty(fromActivity)) {
				if (fromActivity.equalsIgnoreCase("MainActivity")) {
					_service = 105;
					isInfoUpd = true;
				} else if (fromActivity.equalsIgnoreCase("UserCenterRegisterActivity")) {
					_service = 117;
					NiuApplication.getInstance().getSharedPreferencesUtils()
					.saveSharedPreferences("loginMobile", (String) niuDataParser.getDataByKey("mobile"));
				}
			}
			if (niuDataParser == null) {
				niuDataParser = new NiuDataParser(_service);
			}
			niuDataParser.setData("name", ((EditText) findViewById(R.id.UserName)).getText().toString());
			// An empty role code is sent as null.
			niuDataParser.setData("companyType", TextUtils.isEmpty(companyType) ? null : companyType);
			if (!TextUtils.isEmpty(_strPhotoPortrait)) {
				niuDataParser.addAttachmentFile(new NiuFileInfo("portraitPhotoFileID", _strPhotoPortrait, 1));
			}
			
			niuAsyncHttp = new NiuAsyncHttp(_service, this);
			niuAsyncHttp.doCommunicate(niuDataParser, false);
		}
	}
	
	/**
	 * Only the name is checked here, and it must be non-blank after trimming. The other fields
	 * were validated on the first screen.
	 */
	private boolean doVerify()
	{
		boolean result = true;
		if("".equals(((EditText) findViewById(R.id.UserName)).getText().toString().trim())){
			Toast.makeText(UserCenterRegisterTwoActivity.this, "名字不能为空", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
}
