/*
 * Sends an invitation to one mobile number that the user types in, and reports the server reply.
 * doCommit first checks the number with doVerify. It then wraps the number in a one-element
 * InvitationInfo list inside a new NiuDataParser and sends it through NiuAsyncHttp, with this
 * activity passed along. setResultJsonData turns a JSON reply into either a success toast or an
 * alert. The contacts button opens a linkman picker instead.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.model.InvitationInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;

public class InvitationActivity extends NiuBaseActivity implements
	SearchView.OnQueryTextListener, View.OnClickListener {
	
	public final int REQUEST_CODE_LINKMAN = 0;
	
	private NiuDataParser _niuDataParser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Closes with the same slide animation pair used on the way back.
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
		});
		initView();
	}
	private  void initView(){
		findViewById(R.id.Invitation_to_contacts).setOnClickListener(this);
		findViewById(R.id.Invitation_phone_join).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommit();
			}
		});
	}
	public void setResultJsonData(JsonObject resultData) {
		
		JsonObject jsonBody = null;
		if (resultData != null) {
			// A null reply skips this step, leaving jsonBody null, which leads to the failure path
			// below.
			jsonBody = (JsonObject) resultData.get("body");
		}
		
		boolean ok = false;
		if (jsonBody != null && jsonBody.get("code") != null) {
			int code = jsonBody.get("code").getAsInt();
			// A body code of 0 or more counts as success. For example, 0 shows the toast, and -1
			// goes to the alert.
			if (code >= 0) {
				ok = true;
			}
		}
		if (ok) {
			Toast toast = Toast.makeText(this, "邀请成功！", Toast.LENGTH_LONG);
			toast.show();
		} else {			
			String strMessage = "";
			try {
				// Falls back to the generic unknown-error text when the body or its "desc" is
				// missing or empty.
				if (jsonBody == null || jsonBody.equals("null")|| jsonBody.get("desc")==null || TextUtils.isEmpty(jsonBody.get("desc").getAsString())) {
					// 描述信息为null,返回期望的描述："未知错误，操作失败！"
					strMessage = getResources().getString(R.string.desc_unknow_error);
				}else{
					strMessage = jsonBody.get("desc").getAsString();
				}
				
			} catch (Exception e) {
				strMessage = getResources().getString(R.string.desc_unknow_error);
			}
			ViewUtils.alertMessage(InvitationActivity.this, strMessage);
		}
	}
	private void doCommit(){
		String mobile=((EditText)findViewById(R.id.edit_phone)).getText().toString().trim();
		if(doVerify(mobile)){
			// A new parser is built for each submit. The same number, 1200, is given to
			// NiuAsyncHttp below.
			_niuDataParser = new NiuDataParser(1200);
			ArrayList<InvitationInfo> arrInvitationInfo=new ArrayList<InvitationInfo>();
			InvitationInfo invitationInfo=new InvitationInfo();
			invitationInfo.setMobile(mobile.toString());
			arrInvitationInfo.add(invitationInfo);
			_niuDataParser.setData("arrInvitationInfo",
					arrInvitationInfo);
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1200,
					this);
			niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		}
	}
	
	private boolean doVerify(String mobile){
		boolean result=true;
		if(TextUtils.isEmpty(mobile)){
			result=false;
			ViewUtils.alertMessage(InvitationActivity.this,"请输入正确的手机号码");
		}else if(VerifyUtils.verify(mobile, "^[1]\\d{10}$")<0){
			result=false;
			ViewUtils.alertMessage(InvitationActivity.this,"请输入正确的手机号码");
		}
		return result;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves the default SearchView handling in place.
		return false;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Invitation_to_contacts:
			((NiuApplication)getApplication()).getLinkmanToInvitation(InvitationActivity.this, REQUEST_CODE_LINKMAN,"InvitationActivity");
			break;
		default:
			break;
		}
	}
}
