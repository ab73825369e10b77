/*
 * Keeps the user on this screen until a request for service 1502 has gone out and
 * setResultJsonData has run. The confirm button, or a return with request code 11011, sends that
 * request. Before setResultJsonData runs, the back key and the on-screen back button only show a
 * toast. After it runs, either one goes through jumpToRealnameActivity, which opens the real-name
 * screen and finishes this one.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;

public class UserInstructionsActivity extends NiuBaseActivity implements  View.OnClickListener {

    /**
     * Starts false, is set only by setResultJsonData, and is read by both back paths, so a fresh
     * screen cannot be left by going back.
     */
    private boolean sendSmsSuccess = false;
    private String smsCode;
    private String token;
    /**
     * Comes from the "FromActivity" extra and may be null; jumpToRealnameActivity then treats it
     * as neither MainActivity nor the registration screen.
     */
    private String fromActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_instructions);
        fromActivity = getIntent().getStringExtra("FromActivity");
        initView();
    }

    private void initView() {
        smsCode = getIntent().getStringExtra("smsCode");
        token = getIntent().getStringExtra("tokenService");
        TextView mTitle = (TextView) findViewById(R.id.activity_title);
        mTitle.setText(getTitle());
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.btn_back_activity).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key never simply closes this screen.
        if (sendSmsSuccess){
            jumpToRealnameActivity();
        }else{
            Toast.makeText(UserInstructionsActivity.this,"请先发送短信！",Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnConfirm:
                NiuDataParser _niuDataParser = new NiuDataParser(1502);
                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1502,UserInstructionsActivity.this);
                niuAsyncHttp.doCommunicate(_niuDataParser.getData());
                break;
            case R.id.btn_back_activity:
                if (sendSmsSuccess){
                    jumpToRealnameActivity();
                }else{
                    Toast.makeText(UserInstructionsActivity.this,"请先发送短信！",Toast.LENGTH_SHORT).show();

                }
              break;
        }
    }

    private void jumpToRealnameActivity() {
        Intent intent = new Intent(UserInstructionsActivity.this,UserCenterRealnameActivity.class);
        intent.putExtra("REALNAME_ONLY", false);
        intent.putExtra("FROM_ACTIVITY", "UserCenterRegisterTwoActivity");
        // Only a launch from MainActivity (case ignored) shows the back button on the next screen;
        // a null or empty fromActivity gives false.
        if(!TextUtils.isEmpty(fromActivity) && fromActivity.equalsIgnoreCase("MainActivity")){
            intent.putExtra("showBackBtn", true);
        }else{
            intent.putExtra("showBackBtn", false);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);

        // Calling equalsIgnoreCase on the literal keeps a null fromActivity from throwing. Only
        // the registration path saves the intent's token into the application and the "token"
        // preference, then pops the activity stack.
        if("UserCenterRegisterActivity".equalsIgnoreCase(fromActivity)){
            ((NiuApplication) getApplication()).setServiceToken(token);
            NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token",token);
            NiuApplication.getInstance().getActivityManager().popAllActivity();
        }
        NiuApplication.getInstance().setIsShowRealNameActivity(false);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked, so any return with request code 11011 sends the
        // same request again.
        switch (requestCode) {
            case 11011:
                NiuDataParser _niuDataParser = new NiuDataParser(1502);
                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1502,UserInstructionsActivity.this);
                niuAsyncHttp.doCommunicate(_niuDataParser.getData());
                break;
        }
    }

    public void setResultJsonData(JsonObject resultData, int service) {
        // Neither the payload nor the service is read, so reaching this method alone unlocks
        // leaving.
        sendSmsSuccess = true;
        Log.e("....","111");
    }
}
