/*
 * Runs an SMS captcha check for the logged-in user before sending a request prepared by the
 * caller. initView takes a NiuDataParser from the "CONDITIONS" extra, shows the user's mobile
 * through DisplayUtils.getMobile and at once requests a captcha with service 102, starting a
 * 30-second countdown on btnCaptcha. On OK the typed captcha is added to that parser and it is
 * sent as service 1224. setResultJsonData finishes with RESULT_OK when a reply succeeds with
 * content.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.Timer;
import java.util.TimerTask;

public class SecureVerifyActivity extends NiuBaseActivity implements View.OnClickListener {

    private EmptyLayout mErrorLayout;
    private String mobile;

    private Button btnCaptcha;
    private EditText Captcha;
    private Button btnOk;

    /**
     * Supplied by the launching activity; the OK button needs it to be non-null, since it only
     * adds the captcha before sending.
     */
    private NiuDataParser _niuDataParser = null;

    private Timer timer;
    /**
     * Created on the main thread, so it binds to that thread's looper and the timer's background
     * ticks can update the button here. Each message carries the seconds left; at 0 the button is
     * restored and the timer stopped.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                btnCaptcha.setText("重新获取" + msg.what + "秒");
            } else {
                btnCaptcha.setText(getResources().getString(R.string.button_captcha));
                btnCaptcha.setEnabled(true);
                timer.cancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_verify);
        initView();
    }

    private void initView() {
        _niuDataParser = (NiuDataParser) getIntent().getSerializableExtra("CONDITIONS");

        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText(getTitle());
        View btn_back_activity = (View) findViewById(R.id.btn_back_activity);
        btn_back_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        Captcha = (EditText) findViewById(R.id.Captcha);

        btnCaptcha = (Button) findViewById(R.id.btnCaptcha);
        btnCaptcha.setOnClickListener(this);
        mobile = NiuApplication.getInstance().getCurrentUserMobile();
        TextView verify_desc_mobile = (TextView) findViewById(R.id.verify_desc_mobile);
        verify_desc_mobile.setText(DisplayUtils.getMobile(mobile));

        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);

        getCaptcha();
        findViewById(R.id.btnOk).setOnClickListener(this);
    }

    public void setResultJsonData(JsonObject resultData) {
        // Sets the error layout to type 4 on every reply, replacing the type 2 set when OK was
        // pressed.
        mErrorLayout.setErrorType(4);
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }

        //如果jsonBody不为空，则说明请求已在服务端处理完毕
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            // A successful reply with JsonNull content leaves the screen open with no message.
            if (!(jsonBody.get("content") instanceof JsonNull)) {
                setResult(RESULT_OK, new Intent());
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        } else {
            ViewUtils.alertMessage(this, jsonBody);
        }
    }

    /**
     * Each call creates a new Timer whose task counts i down from 30: the first message, 30, comes
     * after one second, and the one with 0 arrives after 31 seconds, when handleMessage cancels
     * the timer.
     */
    public void TestTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            private int i = 30;

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = i--;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    private void getCaptcha() {

        TestTimer();
        // The button stays disabled until the countdown reaches 0, so no new captcha can be
        // requested during it.
        btnCaptcha.setEnabled(false);

        NiuDataParser niuDataParser = new NiuDataParser(102);
        niuDataParser.setData("mobile", mobile);
        niuDataParser.setData("bizCode", "3");// 用途码
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(102, this);
        niuAsyncHttp.doCommunicate(niuDataParser.getData());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCaptcha:
                getCaptcha();
                break;

            case R.id.btnOk:
                String captcha = Captcha.getText().toString();
                // An empty captcha is rejected locally with a toast, and nothing is sent.
                if (!TextUtils.isEmpty(captcha)) {
                    mErrorLayout.setErrorType(2);
                    _niuDataParser.setData("captcha", captcha);

                    NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1224, this);
                    niuAsyncHttp.doCommunicate(_niuDataParser.getData());
                } else {
                    Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_LONG).show();

                }
                break;
        }
    }
}
