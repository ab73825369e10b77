/*
 * Collects a new user's name, mobile, SMS captcha and password, and either registers the user here
 * or passes the fields on to UserCenterRegisterTwoActivity. The captcha button starts a 30-second
 * countdown: a Timer thread posts falling counts to a main-thread Handler, which relabels the
 * button and unlocks it at zero. NiuAsyncHttp calls back into one of two setResultJsonData
 * overloads. The two-argument one handles the captcha request (service 102), and the one-argument
 * one handles registration (service 117) sent by doCommit. The role buttons set isDriver before
 * sending, and the registration reply uses it to pick the next screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户注册
 *
 */
public class UserCenterRegisterActivity extends NiuBaseActivity implements OnClickListener
{
	/**
	 * Set from the captcha field of a successful service 102 reply.
	 */
	private String			_strCaptcha		= null;
	private Button btnCaptcha			= null;
	
	NiuDataParser 			niuDataParser	= null;
	NiuAsyncHttp 			niuAsyncHttp	= null;
	
	/**
	 * Created anew by TestTimer on each captcha request. Both the zero count and a failed 102
	 * reply cancel it, and the failure path relies on TestTimer having run before the request was
	 * sent.
	 */
	private Timer 		timer;
	private CheckBox 	checkBox;
	//用户协议点击事件
	private TextView 	agreement_detail_link;
	/**
	 * Set by the role buttons just before doCommit, and read only in the registration reply to
	 * choose between the company-join and driver-authentication screens.
	 */
	private boolean isDriver = false;
	
	private NiuDialog niuDialog = null;
	private boolean _isVisible = false;
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.activity_uc_register);

		btnCaptcha = (Button) findViewById(R.id.btnCaptcha);
		
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		checkBox = (CheckBox) findViewById(R.id.chkItem);
		checkBox.setChecked(true);
		checkBox.setOnClickListener(this);
		agreement_detail_link = (TextView) findViewById(R.id.agreement_detail_link);
		agreement_detail_link.setOnClickListener(this);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btnNextStep).setOnClickListener(this);
		findViewById(R.id.btnShipper).setOnClickListener(this);
		findViewById(R.id.btnDriver).setOnClickListener(this);
		findViewById(R.id.btnLogisticsComapny).setOnClickListener(this);
		btnCaptcha.setOnClickListener(this);

		// The agreement dialog is shown on every create. Agreeing only dismisses it, while
		// declining finishes the activity, so the form cannot be used without consent.
		niuDialog = ViewUtils.showNiuDialog(this, getResources().
				getString(R.string.title_register_dialog_title), getResources().getString(R.string.title_register_dialog_context), 
				new OnClickListener(){
					@Override
					public void onClick(View v){	
						niuDialog.dismiss();
					}
				}, getResources().getString(R.string.msg_btn_agree), 
				new OnClickListener(){
					@Override
					public void onClick(View v){	
						finish();
					}
				}, getResources().getString(R.string.msg_btn_noagree), true);
	}

	/**
	 * Reply for the captcha request. A null reply, a missing body or a negative body code shows
	 * the error, restores the button label, re-enables it and cancels the countdown, so the user
	 * can ask again at once instead of waiting out the 30 seconds.
	 */
	public void setResultJsonData(JsonObject resultData, int nService)
	{
		JsonObject jsonContent = null;
		JsonObject jsonBody = null;
		if (resultData != null)
		{
			jsonBody = (JsonObject) resultData.get("body");
		}

		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0)
		{
			ViewUtils.alertMessage(UserCenterRegisterActivity.this, jsonBody);
			findViewById(R.id.btnCaptcha).setEnabled(true);
			((Button) findViewById(R.id.btnCaptcha)).setText(getResources().getString(R.string.button_captcha));
			timer.cancel();
			return;
		}
		// Only a content that is not JsonNull is cast to JsonObject; otherwise jsonContent stays
		// null.
		if (!(jsonBody.get("content") instanceof JsonNull))
			jsonContent = (JsonObject) jsonBody.get("content");
		switch (nService)
		{
			case 102:
				_strCaptcha = jsonContent.get("captcha").getAsString();
				if (AppConfig.LOG)
				{
					
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Built when the activity is constructed, so handleMessage runs on the UI thread even though
	 * the Timer posts from its own thread. msg.what is the remaining seconds: 30 down to 1 shows
	 * the count on the button, and 0 restores the label, enables the captcha and next-step buttons
	 * and cancels the timer.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what > 0){
				((Button)findViewById(R.id.btnCaptcha)).setText("重新发送("+msg.what+"秒)");
			} else {
				((Button)findViewById(R.id.btnCaptcha)).setText(getResources().getString(R.string.button_captcha));
				findViewById(R.id.btnCaptcha).setEnabled(true);
				findViewById(R.id.btnNextStep).setEnabled(true);
				timer.cancel();
			}
		}
	};
	
	/**
	 * Each tick sends the counter and then decrements it, with the first tick after one second and
	 * then every second. For example, the tick at 1 s sends 30, the tick at 30 s sends 1, and the
	 * tick at 31 s sends 0, which ends the countdown.
	 */
	public void TestTimer(){
		timer = new Timer();
		TimerTask timerTask = new TimerTask()
		{
			int i = 30;
			@Override
			public void run(){
				Message message = new Message();
				message.what = i--;				
				handler.sendMessage(message);
			}
		};
		timer.schedule(timerTask, 1000, 1000);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The checkbox gates only the next-step button; the three role buttons stay usable
			// when it is unchecked.
			case R.id.chkItem:
				if(checkBox.isChecked()){
					findViewById(R.id.btnNextStep).setEnabled(true);
				} else {
					findViewById(R.id.btnNextStep).setEnabled(false);
				}
				break;
			case R.id.btnCaptcha:
				String strMobile = ((EditText) findViewById(R.id.Mobile)).getText().toString();
				// The mobile must be a 1 followed by ten digits, 11 in all; for example
				// 13800000000 passes and 1380000000 fails. When the check fails, nothing is sent
				// and the countdown does not start.
				if(VerifyUtils.doVerifyRequired(UserCenterRegisterActivity.this, strMobile, "^[1]\\d{10}$", 
						"手机号码不能为空", "手机号码格式或长度不正确")){
					//显示发送验证码的30s倒计时
					TestTimer();
					// Re-enabled either by the handler at zero or by a failed 102 reply.
					btnCaptcha.setEnabled(false);
					
					niuDataParser = new NiuDataParser(102);
					// Here the field's Editable is passed itself, while every other request in
					// this class passes getText().toString().
					niuDataParser.setData("mobile", ((EditText) findViewById(R.id.Mobile)).getText());
					niuDataParser.setData("bizCode", "1");
					niuAsyncHttp = new NiuAsyncHttp(102, this);
					niuAsyncHttp.doCommunicate(niuDataParser.getData());
				}
				break;
			// Each role button registers directly with service 117 and passes its own company type
			// code; only the driver button sets isDriver to true.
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
			case R.id.agreement_detail_link:
				//用户协议页面跳转
				Intent intent = new Intent(UserCenterRegisterActivity.this, NewsActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("Url", "https://www.register-host.example/api/appApi/getRegisterAgreemt?app_key=YOUR_APP_KEY");
				// Opens the agreement page in NewsActivity as type 3 with request code 2.
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
						
				break;
			case R.id.btnNextStep:
				
				// Sends nothing itself. After validation it packs mobile, captcha and password
				// into a 117 parser and passes it as the serializable extra CONDITIONS.
				// FromActivity tells the next screen to register with it, and this screen then
				// finishes.
				if(doVerify()){
					niuDataParser = new NiuDataParser(117);
					niuDataParser.setData("mobile", ((EditText) findViewById(R.id.Mobile)).getText().toString());
					niuDataParser.setData("captcha", ((EditText) findViewById(R.id.Captcha)).getText().toString());
					niuDataParser.setData("password", ((EditText) findViewById(R.id.PasswordOne)).getText().toString());

					intent = new Intent(UserCenterRegisterActivity.this,
							UserCenterRegisterTwoActivity.class);
					intent.putExtra("CONDITIONS", niuDataParser);
					intent.putExtra("FromActivity", "UserCenterRegisterActivity");
					startActivity(intent);			
					overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
					finish();

				}

				break;
			case R.id.btn_back_activity:
				
				ViewUtils.closeInputMethod(UserCenterRegisterActivity.this);
				finish();
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
				break;
			default:
				break;
		}
	}

	/**
	 * Checks name, mobile, captcha and password in that order and stops at the first failure, so
	 * only one message shows. The captcha must be digits only. The password must be 6 to 20
	 * letters or digits and neither all digits nor all letters; for example "abc123" passes, while
	 * "123456" and "abcdef" fail.
	 */
	private boolean doVerify()
	{
		if("".equals(((EditText) findViewById(R.id.UserName)).getText().toString().trim())){
			Toast.makeText(UserCenterRegisterActivity.this, "名字不能为空", Toast.LENGTH_LONG).show();
			return false;
		}

		if(!VerifyUtils.doVerifyRequired(UserCenterRegisterActivity.this, 
				((EditText) findViewById(R.id.Mobile)).getText().toString(), "^[1]\\d{10}$", 
				"手机号码不能为空", "手机号码格式或长度不正确")){
			return false;
		}
		
		if(!VerifyUtils.doVerifyRequired(UserCenterRegisterActivity.this, ((EditText) findViewById(R.id.Captcha)).getText().toString(), 
				"^[0-9]*$", "验证码不能为空", "验证码格式或长度不正确")){
			return false;
		}
		
		if(!VerifyUtils.doVerifyRequired(UserCenterRegisterActivity.this, ((EditText) findViewById(R.id.PasswordOne)).getText().toString(), 
				"^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$", "密码不能为空", "请设置 6-20 位,且必须是数字和字母的组合密码")){
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Registers in one step. It validates, shows the wait dialog and stores the mobile under
	 * loginMobile before the reply comes back. It then sends all five fields with the role's code
	 * as companyType, where an empty code becomes null. The reply arrives in the one-argument
	 * setResultJsonData.
	 */
	private void doCommit(String companyType)
	{
		if (doVerify())
		{
			showWaitDialog(getString(R.string.desc_subit_wait));
			
			NiuApplication.getInstance().getSharedPreferencesUtils()
			.saveSharedPreferences("loginMobile", ((EditText) findViewById(R.id.Mobile)).getText().toString());
			niuDataParser =  new NiuDataParser(117);
			niuDataParser.setData("mobile", ((EditText) findViewById(R.id.Mobile)).getText().toString());
			niuDataParser.setData("captcha", ((EditText) findViewById(R.id.Captcha)).getText().toString());
			niuDataParser.setData("password", ((EditText) findViewById(R.id.PasswordOne)).getText().toString());
			niuDataParser.setData("name", ((EditText) findViewById(R.id.UserName)).getText().toString());
			niuDataParser.setData("companyType", TextUtils.isEmpty(companyType) ? null : companyType);
			niuAsyncHttp = new NiuAsyncHttp(117, this);
			niuAsyncHttp.doCommunicate(niuDataParser, false);
		}
	}

	/**
	 * Registration reply. The wait dialog is hidden first, so it also closes on failure. On
	 * success the header token goes to the application and to shared preferences, then userInfo
	 * from the content is set. That must happen before the driver branch reads getDriverID from
	 * it.
	 */
	public void setResultJsonData(JsonObject resultData)
	{
		JsonObject jsonContent = null;
		JsonObject jsonBody = null;
		hideWaitDialog();
		if (resultData != null)
		{
			jsonBody = (JsonObject) resultData.get("body");
		}

		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0)
		{
			ViewUtils.alertMessage(UserCenterRegisterActivity.this, jsonBody);
			return;
		}

		if (!(jsonBody.get("content") instanceof JsonNull))
			jsonContent = (JsonObject) jsonBody.get("content");

		JsonObject jsonHeader = (JsonObject) resultData.get("header");
		((NiuApplication) getApplication()).setServiceToken(jsonHeader.get("token").getAsString());
		NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", jsonHeader.get("token").getAsString());
		((NiuApplication) getApplication()).setUserInfo(Utils
				.getObjectFromJson(jsonContent.get("userInfo"), UserInfo.class));
		// Runs only after the new user info has been set on the application.
		NiuApplication.getInstance().initDB();

		Intent intent;
		if (!isDriver) {
			intent = new Intent(UserCenterRegisterActivity.this,
					NewUserCenterJoinCompangActivity.class);
		} else {
			intent = new Intent(UserCenterRegisterActivity.this,
					DriverAuthenticationActivity.class);
			intent.putExtra("FROMACTIVITY", "UserCenterRegisterTwoActivity");
			// driverID is added only when the registered user already has one; otherwise the
			// driver screen gets just FROMACTIVITY.
			if (NiuApplication.getInstance().getUserInfo().getDriverID() != null) {
				intent.putExtra("driverID", NiuApplication.getInstance().getUserInfo().getDriverID());
			}	
		}

        startActivity(intent);
        
		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
		finish();
	}

}
