/*
 * Runs the login screen: it checks the typed mobile number and password, sends them as service
 * 101, and then walks a chain of follow-up steps in setResultJsonData before leaving for the
 * splash screen. After a successful login the chain can show a version prompt (CheckVersion),
 * query and sign a user agreement (7020, then 7030, then 7050), and, on branch version 4, log into
 * the Hyphenate chat server (bindLoginSNS). These steps share state through instance fields:
 * progressShow, pd, isNeedAgressSecretDialog, agreementVersion and ver. Each step ends by calling
 * the next one, so their order must be kept.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.services.NiuServices;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.widgets.CustomRelativeLayout;
import com.pelvomex.xiaoniuandroid.widgets.ReboundScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Also listens for its own clicks and for keyboard state changes from CustomRelativeLayout.
 */
@RuntimePermissions
public class UserCenterLoginActivity extends NiuBaseActivity implements View.OnClickListener, CustomRelativeLayout.onKybdsChangeListener {

    private ImageView img_logo;
    private LinearLayout linear;
    private ReboundScrollView scrollView;
    private ViewTreeObserver vto;

    /**
     * Filled in by prepareForLogin from the trimmed field text, then sent by doService.
     */
    private String currentUsername;
    private String currentPassword;
    private Button btnLogin;
    /**
     * Set to true when the progress dialog opens and false when the user cancels it; the chat
     * callbacks return early while it is false, so a cancelled login never leaves the screen.
     */
    private boolean progressShow;
    /**
     * Only created in showLoginDialog. Code that dismisses it expects a login to have started
     * first.
     */
    private ProgressDialog pd = null;

    /**
     * The mobile number saved by the last login attempt; doService compares it with the new
     * number.
     */
    private String mobile = null;

    /**
     * Agreement version taken from the 7030 reply. It stays 0 when the reply has no "ver".
     */
    private int ver = 0;
    String agreementVersion;//从7020中获取的最后一次协议版本号

    /**
     * Holds whichever dialog is showing now, either the first-run notice or the update prompt;
     * their click handlers dismiss through this field.
     */
    private NiuDialog niuDialog = null;

    /**
     * Counts every key press, not only back presses; onKeyDown exits the app once it goes past 1
     * on a back press.
     */
    public int count;

    public boolean isExit;

    /**
     * Becomes true only when the first-run notice is accepted during this activity's life. It is
     * not saved, so the agreement steps run only on that launch.
     */
    private Boolean isNeedAgressSecretDialog = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_uc_login);

        // Any running NiuServices instance is stopped while the user is logged out.
        Intent intent2 = new Intent(this, NiuServices.class);
        stopService(intent2);

        img_logo = (ImageView)findViewById(R.id.logo);
        linear = (LinearLayout) findViewById(R.id.linearView);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        // An alpha of 180 out of 255 makes the login button partly see-through.
        btnLogin.getBackground().setAlpha(180);
        mobile = NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("loginMobile");


        ((EditText)findViewById(R.id.Mobile)).setText(TextUtils.isEmpty(mobile) ? "" :mobile);

        // The default is true, so the notice shows until its OK button saves false.
        if (NiuApplication.getInstance().getSharedPreferencesUtils().loadBooleanSharedPreference("isShowSecretDialog",true)){
            showDialog();
        }


        ((EditText)findViewById(R.id.Mobile)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //文本改变时，清空密码

               ((EditText)findViewById(R.id.Password)).setText(null);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnLogin.setOnClickListener(this);

        if (!"样例货运".equals("运输圈")) {
            findViewById(R.id.copyring_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.copyring_tv).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.ForgetPassword).setOnClickListener(this);
        findViewById(R.id.Register).setOnClickListener(this);


        // Generated PermissionsDispatcher entry point: it requests the storage permissions and
        // calls showUpate once they are granted.
        UserCenterLoginActivityPermissionsDispatcher.showUpateWithCheck(this);

    }


    /**
     * Shows the first-run notice. Its only button saves the "never show again" preference and
     * turns on the agreement steps for this session.
     */
    private void showDialog() {

            View.OnClickListener okClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("isShowSecretDialog", false);
                    isNeedAgressSecretDialog = true;
                    niuDialog.dismiss();
                }
            };
           niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_register_dialog_title_first_show),getResources().getString(R.string.title_secret_dialog_first_show), okClick, getResources().getString(R.string.msg_btn_ok),null,null,true);

    }

    /**
     * 7020 企业用户协议版本查询
     */
    private void platUserAgreementVerQry(String agreementType) {
        // Asks for the latest agreement version; the reply arrives as service 7020 in
        // setResultJsonData.
        NiuDataParser _niuDataParser = new NiuDataParser(7020);
        _niuDataParser.setData("agreementType", agreementType);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7020, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * 7030 用户协议详情查询
     */
    private void platUserAgreementDtlQry(String agreementType) {
        NiuDataParser _niuDataParser = new NiuDataParser(7030);
        _niuDataParser.setData("agreementType", agreementType);
        // The 7030 request sends the current time as its effective time.
        _niuDataParser.setData("effctiveTime", DateUtils.getCurrentDateTime());
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7030, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }


    /**
     * 7050 用户协议签署
     */
    private void platUserAgreementSign(String lastestVer) {
        // Signing is sent with the version number read from the 7030 reply.
        NiuDataParser _niuDataParser = new NiuDataParser(7050);
        _niuDataParser.setData("lastestVer", lastestVer);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7050, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * json解析
     *
     * @param resultData
     * @param nService
     */
    public void setResultJsonData(JsonObject resultData, int nService) {

        // Handles replies by service number. A body "code" of 0 or more counts as success, and a
        // null result or missing body goes to the failure branch. For example, a 101 reply with
        // code 0 stores the token and starts the post-login chain, while code -98 shows the server
        // body as an alert.
        JsonObject jsonBody = null,
                jsonHeader = null,
                jsonContent = null;

        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }

        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            switch (nService) {
                case 101:
                    jsonHeader = (JsonObject) resultData.get("header");
                    ((NiuApplication) getApplication()).setServiceToken(jsonHeader.get("token").getAsString());

                    String token = jsonHeader.get("token").getAsString();
                    NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", token);

                    jsonContent = (JsonObject) jsonBody.get("content");
                    UserInfo userInfo = (UserInfo) Utils.getObjectFromJson(jsonContent.get("userInfo"), UserInfo.class);
                    NiuApplication.getInstance().setUserInfo(userInfo);
                    NiuApplication.getInstance().initDB();
                    NiuApplication.getInstance().setIsShowRealNameActivity(false);

                    // The version prompt runs only until its ignore button saves "UPLOAD" as true;
                    // after that, login goes straight to the agreement steps or to getAuthority.
                    String compatibleVersion = jsonHeader.get("compatibleVersion").getAsString();

                    boolean isUpload = NiuApplication.getInstance().getSharedPreferencesUtils().loadBooleanSharedPreference("UPLOAD");

                    if (!isUpload) {
                        CheckVersion(compatibleVersion, userInfo, token);
                    } else {
                        if (this.isNeedAgressSecretDialog) {
                            platUserAgreementVerQry("4360020");
                        } else {
                            getAuthority(userInfo, token);
                        }
                    }

                    break;
                case 112:
                    NiuApplication.getInstance().getUserInfo();
                    break;
                case 1501:

                    // A JsonNull content leaves the current config file alone. Any array, even an
                    // empty one, first deletes the file.
                    JsonArray array = jsonBody.get("content") instanceof JsonNull ? null : (JsonArray) jsonBody.get("content");

                    if (!(jsonBody.get("content") instanceof JsonNull)) {
                        AppConfig.getAppConfig(this).deletePropFile();
                        ArrayList<String> resultListData = (ArrayList<String>) Utils.getListFromJson(array, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        if (resultListData.size() > 0) {
                            for (int i = 0; i < resultListData.size(); i++) {
                                String authCode = resultListData.get(i);
                                if (authCode != null) {
                                    // Each non-null code is stored with itself as both key and
                                    // value; for example ["A01"] stores A01=A01.
                                    setProperty(authCode + "", authCode);
                                }
                            }
                        }
                    }
                    break;
                case 7020://协议版本
                    JsonObject jsonObject = (JsonObject) jsonBody.get("content");
                    // Stored as a string and parsed in the 7030 case, which always follows this
                    // one.
                    agreementVersion = jsonObject.get("currentVer").getAsString();
                    platUserAgreementDtlQry("4360020");
                    break;
                case 7030://协议内容
                    JsonObject jsonContentt = (jsonBody.get("content") instanceof JsonNull) ? null : (JsonObject) jsonBody.get("content");

                    if (jsonContentt != null && jsonContentt.get("ver") != null) {
                        ver = jsonContentt.get("ver").getAsInt();
                    }
                    // Example: current version "2" and reply ver 3 means 2 < 3, so the agreement
                    // is signed as "3" and getAuthority runs after the 7050 reply. Equal or lower
                    // values go straight to getAuthority.
                    if (Integer.parseInt(agreementVersion) < ver) {//判断本次协议是否大于等于最后一次协议
                        if (isNeedAgressSecretDialog) {
                            platUserAgreementSign(String.valueOf(ver));
                        }
                    } else {
                        getAuthority(NiuApplication.getInstance().getUserInfo(), NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("token"));
                    }
                    break;
                case 7050://协议签署
                    getAuthority(NiuApplication.getInstance().getUserInfo(), NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("token"));
                    break;
            }
        } else {
            // On failure the dialog is closed and the button turned back on so the user can try
            // again.
            if (!isFinishing() && pd.isShowing())
                pd.dismiss();
            findViewById(R.id.btnLogin).setEnabled(true);
            if (101 == nService) {
                if (jsonBody != null && jsonBody.get("code").getAsInt() == -98) {
                    ViewUtils.alertMessage(this, jsonBody);
                } else {
                    if (jsonBody != null && jsonBody.get("desc") != null && jsonBody.get("desc").getAsString() != null) {
                        // The server's desc is shown with the support number appended; without a
                        // desc, a fixed failure text is shown instead.
                        ViewUtils.alertMessage(this, jsonBody.get("desc").getAsString() + "请联系客服电话：4000123456");
                    } else {
                        ViewUtils.alertMessage(this, "登录失败，请联系客服电话：4000123456");
                    }
                }
            } else {
                ViewUtils.alertMessage(this, jsonBody);
            }
            // Any failure, on any service, clears the stored token and user info, even if they
            // came from an earlier successful 101 reply.
            NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", "");
            NiuApplication.getInstance().setUserInfo(null);
        }
    }

    /**
     * 根据键值设置配置文件
     *
     * @param key
     * @param value
     */
    @Override
    public void setProperty(String key, String value) {
        // Writes one entry to the AppConfig property store; the 1501 case uses it.
        AppConfig.getAppConfig(this).set(key, value);
    }

    /**
     * 获取权限
     **/
    private void getAuthority(UserInfo userInfo, String token) {
        // Branch version 4 must also log into the chat server before leaving. Other branches leave
        // at once.
        if (NiuApplication.getInstance().getBranchVersion() == 4) {
            // 登录环信服务器
            bindLoginSNS(userInfo.getUserID());
        } else {
            // A RE_LOGIN extra of true means another screen started this one to log in again, so
            // no splash screen is started and finishing returns to that screen.
            if (!getIntent().getBooleanExtra("RE_LOGIN", false)) {
                Intent intent = new Intent(this, SplashScreenActivity.class);
                startActivity(intent);
            }
            if (!isFinishing() && pd.isShowing())
                pd.dismiss();

            finish();
        }
    }

    /**
     * 登录环信服务器
     *
     * @param userId
     */
    public void bindLoginSNS(final String userId) {
        // The chat account name is the lower-cased user ID and the password is the user ID as
        // given; the same pair is stored in the application below.
        EMClient.getInstance().login(userId.toLowerCase(), userId, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.printLog(UserCenterLoginActivity.class, "登陆环信服务器成功！");
                // The user cancelled the progress dialog, so the screen stays open.
                if (!progressShow) {
                    return;
                }
                //设置id 和password
                NiuApplication.getInstance().setUserName(userId.toLowerCase());
                NiuApplication.getInstance().setPassword(userId);
                try {
                    // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();

                    initializeContacts(); //初始化contact

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Dismissal is posted with runOnUiThread.
                            pd.dismiss();
                            NiuHXSDKHelper.getInstance().logout(true, null);
                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                //更新当前用户的nickanme 此方法的作用是在ios离线推送时能够显示用户nick
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(NiuApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("userCenterLoginActivity", "update current user nick fail");
                }

                if (!getIntent().getBooleanExtra("RE_LOGIN", false)) {
                    Intent intent = new Intent(UserCenterLoginActivity.this, SplashScreenActivity.class);
                    startActivity(intent);
                }
                if (!isFinishing() && pd.isShowing())
                    pd.dismiss();
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // A chat login error still leaves the login screen the same way success does; only
                // the group, conversation and contact loading is skipped.
                LogUtils.printLog(UserCenterLoginActivity.class, "登陆环信服务器失败！");
                if (!progressShow) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                    }
                });
                //更新当前用户的nickanme 此方法的作用是在ios离线推送时能够显示用户nick
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(NiuApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("userCenterLoginActivity", "update current user nick fail");
                }

                if (!getIntent().getBooleanExtra("RE_LOGIN", false)) {
                    Intent intent = new Intent(UserCenterLoginActivity.this, SplashScreenActivity.class);
                    startActivity(intent);
                }
                if (!isFinishing() && pd.isShowing())
                    pd.dismiss();
                finish();
            }
        });
    }

    /**
     * contact set
     */
    private void initializeContacts() {
        // Replaces the in-memory contact list with exactly two fixed entries and saves the same
        // two to the database through UserDao.
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User("item_new _friends");
        String strChat = getResources().getString(R.string.item_new_friends_and_notify);
        newFriends.setNick(strChat);
        // an invitation counted before this login keeps its count
        User oldNewFriends = ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new _friends");
        if (oldNewFriends != null) newFriends.setUnreadMsgCount(oldNewFriends.getUnreadMsgCount());

        userlist.put("item_new _friends", newFriends);
        //添加"交易权限""

        User tradePurview = new User("item_trade_purview");
        String strTradePurview = getResources().getString(R.string.item_trade_purview);
        tradePurview.setNick(strTradePurview);
        userlist.put("item_trade_purview", tradePurview);
        // 存入内存
        ((NiuHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(UserCenterLoginActivity.this);
        // Copied from the map values into a list for saveContactList; the order follows HashMap
        // iteration.
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

    /**
     * Re-enables the login button, then shows an update prompt when compatibleVersion is non-empty
     * and does not contain the literal "4.2.3". An empty value or a match goes straight on to the
     * agreement steps or getAuthority.
     */
    public void CheckVersion(String compatibleVersion, final UserInfo userInfo, final String token) {
        findViewById(R.id.btnLogin).setEnabled(true);
        if (!TextUtils.isEmpty(compatibleVersion)) {
            boolean isShow = compatibleVersion.contains("4.2.3");
            if (!isShow) {
                View.OnClickListener okUpload = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The update button only starts the download and closes the dialog. Login
                        // does not go on from here.
                        ViewUtils.getDownloadUrl(UserCenterLoginActivity.this);
                        niuDialog.dismiss();
                    }
                };
                View.OnClickListener ignoreUpload = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignoring saves "UPLOAD" as true, so the 101 case skips this check from
                        // then on, and login goes on at once.
                        NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("UPLOAD", true);
                        niuDialog.dismiss();
                        if (isNeedAgressSecretDialog) {
                            platUserAgreementVerQry("4360020");
                        } else {
                            getAuthority(userInfo, token);
                        }

                    }
                };
                niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.desc_upload_text_2), okUpload, getResources().getString(R.string.desc_upload_btn)
                        , ignoreUpload, getResources().getString(R.string.desc_ignore_upload), false);
            } else {
                if (isNeedAgressSecretDialog) {
                    platUserAgreementVerQry("4360020");
                } else {
                    getAuthority(userInfo, token);
                }

            }

        } else {
            if (isNeedAgressSecretDialog) {
                platUserAgreementVerQry("4360020");
            } else {
                getAuthority(userInfo, token);
            }

        }
    }


    /**
     * Opens the system accessibility settings screen.
     */
    public void onForwardToAccessibility(View view) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.btnLogin:
                // The button stays disabled until a failure reply or CheckVersion turns it back
                // on, which blocks a second request while one is pending.
                if (prepareForLogin()) {
                    findViewById(R.id.btnLogin).setEnabled(false);
                    showLoginDialog();
                    doService();
                }
                break;
            case R.id.ForgetPassword:
                Intent i2 = new Intent(this, UserCenterPasswordActivity.class);
                startActivity(i2);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.Register:
                Intent i = new Intent(this, UserCenterRegisterActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
        }
    }

    private void doService() {
        // Switching to a different number, compared without case, resets the "indexShowVehicleAdd"
        // flag. For example, saved "A" and typed "a" keep it; saved "A" and typed "B" reset it.
        if (!TextUtils.isEmpty(this.mobile) && !this.mobile.equalsIgnoreCase(currentUsername)){
            NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("indexShowVehicleAdd",false);
        }

        // The number is saved before the reply comes, so it is filled in on the next start even if
        // this login fails.
        NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("loginMobile", currentUsername);

        NiuDataParser niuDataParser = new NiuDataParser(101);
        niuDataParser.setData("mobile", currentUsername);
        niuDataParser.setData("password", currentPassword);

        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(101, this);
        niuAsyncHttp.doCommunicate(niuDataParser.getData());
    }

    private void showLoginDialog() {
        progressShow = true;
        // A new dialog is made for each attempt. Touching outside cannot close it, but cancelling
        // it with back clears progressShow.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.Is_landing));
        pd.show();
    }

    /**
     * Checks the network first, then the trimmed number, then the trimmed password, showing the
     * first error found as a toast. A password of only spaces trims to empty and is rejected.
     */
    private boolean prepareForLogin() {
        if (!TDevice.isNetWorkConnected(UserCenterLoginActivity.this)) {
            Toast.makeText(UserCenterLoginActivity.this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return false;
        }

        currentUsername = ((EditText)findViewById(R.id.Mobile)).getText().toString().trim();
        currentPassword = ((EditText)findViewById(R.id.Password)).getText().toString().trim();


        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * @param scroll 滚动的ScrollView
     * @param inner  ScrollView中显示的layout控件
     */

    public static void scrollToBottom(final View scroll, final View inner) {
        // Posts the scroll so it runs after the current layout pass.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // 内层高度超过外层
                int offset = 1000 - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any earlier key press also counts, so a single back press can exit once some other key
        // was pressed first.
        count++;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (count > 1) {
                // Exiting clears the token, pops the activity stack and kills the process.
                NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", "");
                NiuApplication.getInstance().getActivityManager().popAllActivityExceptOne(UserCenterLoginActivity.class);
                NiuApplication.getInstance().getActivityManager().popAllActivity();
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                isExit = super.onKeyDown(keyCode, event);
            } else {
                // The first back press only shows a toast and returns true, so the key is consumed
                // and the screen stays.
                Toast.makeText(UserCenterLoginActivity.this, "再按一次退出软件", Toast.LENGTH_LONG).show();
                isExit = true;
            }
            return isExit;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        switch (state) {
            // State -3 scrolls the form to the computed offset and state -2 back to the top; other
            // states do nothing.
            case -3:
                scrollToBottom(scrollView, linear);
                break;
            case -2:
                scrollView.fullScroll(View.FOCUS_UP);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the generated dispatcher, which then calls showUpate, onUpateDenied
        // or onUpateNeverAskAgain.
        UserCenterLoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showUpate() {
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationaleForUpate(PermissionRequest request) {
        // The message resource is passed on, but showRationaleDialog goes on with the request
        // right away without showing it.
        showRationaleDialog(R.string.permission_location_rationale, request);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onUpateDenied() {
        // A denial only shows a toast; login still works.
        Toast.makeText(this, R.string.permission_location_denied, Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onUpateNeverAskAgain() {
        Toast.makeText(this, R.string.permission_location_never_askagain, Toast.LENGTH_SHORT).show();
    }

    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        // Asks the system for the permissions again.
        request.proceed();
    }

}
