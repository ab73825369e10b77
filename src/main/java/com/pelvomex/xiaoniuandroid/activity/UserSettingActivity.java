/*
 * Settings screen linking to a feedback page, the privacy policy and logout. Logout signs out
 * through NiuHXSDKHelper while a progress dialog is up. On success it stops push, blanks the
 * stored token, clears the activity stack, cache and function properties, then opens the login
 * screen. On failure the dialog closes and the user stays here.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.hyphenate.EMCallBack;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.utils.ACache;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

public class UserSettingActivity extends NiuBaseActivity implements View.OnClickListener{
    /**
     * Reassigned to the login intent in the logout success path.
     */
    Intent intent = null;
    NiuDialog niuDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        TextView mTitle = (TextView) findViewById(R.id.activity_title);
        mTitle.setText("设置");

        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        findViewById(R.id.adviceItem).setOnClickListener(this);
        findViewById(R.id.btnLogout).setOnClickListener(this);
        findViewById(R.id.secretItem).setOnClickListener(this);
        NiuItem versionItem = (NiuItem) findViewById(R.id.versionItem);
        versionItem.setDesc("关于示例平台");

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btnLogout:
                logout();
                break;
            case R.id.adviceItem:
                Intent intent2 = new Intent(this,NewsActivity.class);
                intent2.putExtra("name", "notitle");
                // The page address ends with the current user's ID from NiuApplication, so user
                // info must be loaded before this item is tapped.
                intent2.putExtra("url","https://www.app-host.example/api/appApi/complaint/manage/" + NiuApplication.getInstance().getUserInfo().getUserID());
                // Started for a result with request code 1, unlike the privacy page, which uses a
                // plain startActivity.
                startActivityForResult(intent2,1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.secretItem:
                Intent intent3 = new Intent(this,NewsActivity.class);
                intent3.putExtra("url","https://www.app-host.example/api/appApi/platAgreementHtmlQry?app_key=YOUR_APP_KEY&agreementType=4360020");
                intent3.putExtra("name","隐私权政策");
                startActivity(intent3);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.btn_back_activity:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;

        }
    }

    void logout(){
        final ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        // Touches outside the dialog don't dismiss it, so it normally stays up until a callback
        // closes it.
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // Cleared before the sign-out starts, so it stays false even when onError runs.
        Utils.bindLian = false;
        // Both callbacks hop onto the UI thread with runOnUiThread, because dialogs, toasts and
        // activity starts must run on the main thread.
        NiuHXSDKHelper.getInstance().logout(true,new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        PushManager.stopWork(UserSettingActivity.this);
                        // An empty string is stored under "token" rather than the key being
                        // removed.
                        NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", "");
                        // The stack is popped and the cache cleared before the login screen
                        // starts; this activity then finishes itself.
                        NiuApplication.getInstance().getActivityManager().popAllActivity();
                        ACache.get(UserSettingActivity.this).clear();

                        NiuApplication.getInstance().clearFunctionProperties();
                        // 重新显示登陆页面

                        intent = new Intent(UserSettingActivity.this, UserCenterLoginActivity.class);
                        startActivity(intent);
                        UserSettingActivity.this.finish();

                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                        // Only the toast reports the failure; the token, cache and activity stack
                        // are left as they were.
                        Toast.makeText(UserSettingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
