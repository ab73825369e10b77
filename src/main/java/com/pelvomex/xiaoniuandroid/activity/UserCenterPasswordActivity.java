/*
 * Runs a forgot-password screen. The user enters a mobile number and requests a captcha (service
 * 102), then sends the mobile number, the captcha and a new password (service 104). Both requests
 * go out through NiuAsyncHttp, and their replies come back through setResultJsonData, keyed by the
 * service number. A Timer thread counts down once per second and passes each value to a
 * main-thread Handler, which updates the captcha button and re-enables it at zero. A successful
 * reset shows a dialog whose confirm button stops push, clears the stored token, closes every
 * screen and opens the login screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class UserCenterPasswordActivity extends NiuBaseActivity implements View.OnClickListener {

    /**
     * Set from the "captcha" field of the service 102 response content.
     */
    private String _strCaptcha = null;

    private Button btnCaptcha = null;

    /**
     * Stays null until the first captcha request, because only TestTimer assigns it.
     */
    private Timer timer;

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * activity. That lets the timer's background ticks change the button safely on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A positive what is the seconds left. Zero ends the countdown, restores the button
            // label, re-enables the buttons and stops the timer.
            if (msg.what > 0) {
                btnCaptcha.setText("重新发送(" + msg.what + "秒)");
            } else {
                btnCaptcha.setText(getResources().getString(R.string.msg_captcha_resend));
                btnCaptcha.setEnabled(true);
                findViewById(R.id.btnPassword).setEnabled(true);
                timer.cancel();
            }
        }
    };

    private NiuDialog niuDialog = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_uc_password);

        btnCaptcha = (Button) findViewById(R.id.btnCaptcha);

        ((TextView) findViewById(R.id.activity_title)).setText(getTitle());

        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        btnCaptcha.setOnClickListener(this);
        findViewById(R.id.btnPassword).setOnClickListener(this);
    }

    /**
     * Callback for both services. nService tells which request this reply belongs to: 102 for the
     * captcha, 104 for the password reset.
     */
    public void setResultJsonData(JsonObject resultData, int nService) {
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }

        // A missing body or a negative "code" counts as failure. The captcha button is reset at
        // once and any running countdown is stopped, so the user can retry straight away.
        if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
            ViewUtils.alertMessage(this, jsonBody);
            btnCaptcha.setEnabled(true);
            btnCaptcha.setText(getResources().getString(R.string.button_captcha));
            // 未请求过验证码时计时器尚未创建
            if (timer != null) {
                timer.cancel();
            }
            return;
        }

        // Service numbers other than 102 and 104 are ignored.
        switch (nService) {
            case 102:
                JsonObject j = (JsonObject) jsonBody.get("content");
                _strCaptcha = j.get("captcha").getAsString();
                Log.d("======= 验证码 ========", "captcha received");
                break;
            case 104:
                // The confirm listener logs the user out: it stops push, blanks the "token"
                // preference, pops all activities and starts the login activity.
                niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),
                        getResources().getString(R.string.msg_uc_password), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //停止推送服务
                                PushManager.stopWork(UserCenterPasswordActivity.this);
                                // 清除 sharedPreferences 中的 token
                                NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", "");
                                // 关掉所有界面
                                NiuApplication.getInstance().getActivityManager().popAllActivity();
                                // 打开登录页
                                Intent intent = new Intent(UserCenterPasswordActivity.this, UserCenterLoginActivity.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                niuDialog.dismiss();
                            }
                        }, getResources().getString(R.string.msg_btn_ok), null, null, true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnCaptcha:
                String strMobile = ((EditText) findViewById(R.id.Mobile)).getText().toString();
                // Requires an 11-digit number starting with 1. For example, 13800000000 passes and
                // 2380000000 fails.
                if (VerifyUtils.doVerifyRequired(this, strMobile, "^[1]\\d{10}$",
                        "手机号码不能为空", "手机号码格式或长度不正确")) {
                    TestTimer();
                    // The button stays disabled until the countdown reaches zero or an error reply
                    // resets it, which blocks repeated requests.
                    btnCaptcha.setEnabled(false);
                    NiuDataParser niuDataParser = new NiuDataParser(102);
                    niuDataParser.setData("mobile", ((EditText) findViewById(R.id.Mobile)).getText());
                    niuDataParser.setData("bizCode", "2");
                    NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(102, this);
                    niuAsyncHttp.doCommunicate(niuDataParser.getData());
                }
                break;
            case R.id.btnPassword:
                if (doVerify()) {
                    NiuDataParser niuDataParser = new NiuDataParser(104);
                    niuDataParser.setData("mobile", ((EditText) findViewById(R.id.Mobile)).getText().toString());
                    niuDataParser.setData("captcha", ((EditText) findViewById(R.id.Captcha)).getText().toString());
                    niuDataParser.setData("newPassword", ((EditText) findViewById(R.id.PasswordOne)).getText().toString());
                    NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(104, this);
                    niuAsyncHttp.doCommunicate(niuDataParser.getData());
                }
                break;

            case R.id.btn_back_activity:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }
    }

    private boolean doVerify() {
        // The checks run in order and short-circuit, so the user sees only the first failing
        // field's message. The password must be 6 to 20 letters or digits, not all of one kind:
        // "abc123" passes, while "123456" and "abcdef" fail.
        return VerifyUtils.doVerifyRequired(this, ((EditText) findViewById(R.id.Mobile)).getText().toString(), "^[1]\\d{10}$",
                "手机号码不能为空", "手机号码格式或长度不正确")
                && VerifyUtils.doVerifyRequired(this, ((EditText) findViewById(R.id.Captcha)).getText().toString(), "^[0-9]*$",
                "验证码不能为空", "验证码格式或长度不正确")
                && VerifyUtils.doVerifyRequired(this, ((EditText) findViewById(R.id.PasswordOne)).getText().toString(),
                "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$", "密码不能为空", "请设置 6-20 位,且必须是数字和字母的组合密码");
    }

    /**
     * Replaces the timer field with a new Timer whose task counts down from 30.
     */
    public void TestTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            int seconds = 30;
            public void run() {
                Message msg = new Message();
                // Posts the current count and then decrements it. The ticks send 30, 29, and so on
                // down to 1, and the tick about 31 seconds in sends 0.
                msg.what = seconds--;
                handler.sendMessage(msg);
            }
        };

        // The first tick runs after a 1000 ms delay, then one runs every 1000 ms.
        timer.schedule(timerTask,1000,1000);
    }
}
