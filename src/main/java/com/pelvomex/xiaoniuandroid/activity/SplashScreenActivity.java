/*
 * Shows a portrait splash layout, waits sleepTime, then either opens the login screen when no
 * token is stored, or sends the stored token as service 112 through NiuAsyncHttp.
 * setResultJsonData handles replies by service code. A good 112 reply saves the returned token and
 * user info, initialises the database and asks for the current user's function codes. A 1501 reply
 * rewrites the stored codes and picks the next screen from the branch version, the chat SDK login
 * state and the company type. A failed 112 reply falls back to login, and onActivityResult routes
 * a REQUEST_SMS_CODE result in a similar way, adding an ad screen when ads are cached.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.AdvImageInfo;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.FileUtils;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashScreenActivity extends NiuBaseActivity{
	/**
	 * Milliseconds. This is the delay before the token check, and also the target wait in the
	 * routing branches, which subtract the time already spent.
	 */
	private static final int sleepTime = 2000;
	/**
	 * Matched only in onActivityResult. Results with any other request code are ignored there.
	 */
	private static final int REQUEST_SMS_CODE = 3001;
	private boolean progressShow;
	private boolean isFirstRun;
	private ProgressDialog pd = null;
	@SuppressWarnings("unused")
	NiuDataParser niuDataParser = null;
	//广告图片
	private ArrayList<AdvImageInfo> advImageInfos = new ArrayList<AdvImageInfo>();

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Takes the chat client's total unread count and subtracts every chat-room conversation's
	 * unread count. For example, 10 unread with 3 in chat rooms returns 7.
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMsgsCount();
		for(EMConversation conversation:EMClient.getInstance().chatManager().getAllConversations().values()){
		    if(conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount=chatroomUnreadMsgCount+conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal-chatroomUnreadMsgCount;
	}
	/**
	 * Adds the unread counts of the two fixed entries that initializeContacts writes. The keys
	 * must match exactly, including the space in "item_new _friends". For example, counts of 2 and
	 * 1 give 3. A missing entry counts as 0, and a null or empty contact list returns 0.
	 */
	public int getUnreadAddressCountTotal() {
		int unreadAddressCountTotal = 0;
        int newFriendsTotal = 0, tradePurviewTotal = 0;
		Map<String, User> users = ((NiuHXSDKHelper)HXSDKHelper.getInstance()).getContactList();
		// Holds true when the list has at least one entry, so the sum is computed only in that
		// case.
		boolean isContactListIsNull = (users != null && users.size() > 0);
		LogUtils.printLog(MainWorldActivity.class, "isContactListIsNull=" + isContactListIsNull);
		if(isContactListIsNull){
			if(users.get("item_new _friends") != null)
			    newFriendsTotal = users.get("item_new _friends").getUnreadMsgCount();
			if(users.get("item_trade_purview") != null)
			    tradePurviewTotal = users.get("item_trade_purview").getUnreadMsgCount();
			unreadAddressCountTotal = newFriendsTotal + tradePurviewTotal;
		}
		return unreadAddressCountTotal;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_splash_screen);
		AppConfig.getAppConfig(this);
		findViewById(R.id.copyring_tv).setVisibility(View.GONE);
		// The Handler is created on the thread running onCreate, so the check runs there after
		// sleepTime.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// A missing or empty token skips the server check and goes straight to the login
				// screen, finishing the splash.
				String strToken = NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("token");
		        if(!TextUtils.isEmpty(strToken)){
		        	String userID = NiuApplication.getInstance().getCurrentUserID();
		        	// The first-run flag is stored per user by appending the user ID to the key,
		        	// and it defaults to true. Each user's first start on the device is therefore
		        	// seen once.
		        	isFirstRun = NiuApplication.getInstance().getSharedPreferencesUtils().loadBooleanSharedPreference("isFirstRun" + userID, true);
					NiuDataParser niuDataParser = new NiuDataParser(112);
					niuDataParser.setData("token", strToken);
					// The flag is cleared before the request is sent. On a first run, loginTimes 1
					// is also sent, FirstUploadBook is set, and the ad directory is deleted.
					if(isFirstRun){
						NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("FirstUploadBook", true);
						NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("isFirstRun" + userID, false);
				        niuDataParser.setData("loginTimes", 1);
				        FileUtils.deleteFile(new File(com.pelvomex.xiaoniuandroid.utils.AppConfig.NIU_AD_PATH));
					}
					// The request is tagged 112, the same code that setResultJsonData switches on.
					NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(112, SplashScreenActivity.this);
					niuAsyncHttp.doCommunicate(niuDataParser.getData());
		        }else{
		        	Intent mainIntent = new Intent(SplashScreenActivity.this, UserCenterLoginActivity.class);
					SplashScreenActivity.this.startActivity(mainIntent);
					SplashScreenActivity.this.finish();
		        }
			}
		}, sleepTime);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK && requestCode==REQUEST_SMS_CODE){
			String ADID = NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("advID");
			boolean isShow_vehicle_add = getIntent().getBooleanExtra("Show_Vehicle_Add", false);
			NiuApplication.getInstance().initDB();
			ArrayList<HashMap<String,String>> imgPath = FileUtils.getFiles(com.pelvomex.xiaoniuandroid.utils.AppConfig.NIU_AD_PATH);
			Intent intent = null;
			// The ad screen is chosen only when a stored advID is non-empty and the ad directory
			// holds at least one file. The file list is passed as "arrImage".
			if(!TextUtils.isEmpty(ADID) && imgPath != null && imgPath.size() > 0){
				intent = new Intent(SplashScreenActivity.this, AdActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("Show_Vehicle_Add", isShow_vehicle_add);
				bundle.putSerializable("arrImage", imgPath);
				intent.putExtras(bundle);
			}else{
				// Branch version 4 routes by chat login state, and every other version goes to
				// MainActivity.
				if(NiuApplication.getInstance().getBranchVersion()==4){
					if(NiuHXSDKHelper.getInstance().isLogined()){
						// Loading groups and conversations is timed, and the cost is subtracted
						// from sleepTime. For example, a 500 ms load sleeps a further 1500 ms, and
						// a load of 2000 ms or more sleeps not at all.
						long start = System.currentTimeMillis();
			            EMClient.getInstance().groupManager().loadAllGroups();
			            EMClient.getInstance().chatManager().loadAllConversations();
						long costTime = System.currentTimeMillis() - start;
						if (sleepTime - costTime > 0)
		                    try {
		                        Thread.sleep(sleepTime - costTime);
		                    } catch (InterruptedException e) {
		                        e.printStackTrace();
		                    }
						intent = new Intent(SplashScreenActivity.this, MainWorldActivity.class);
					}else{
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
						intent = new Intent(SplashScreenActivity.this, UserCenterLoginActivity.class);
					}
				}else{
					intent = new Intent(SplashScreenActivity.this, MainActivity.class);
				}
				// The flag is forwarded from this activity's own starting intent, defaulting to
				// false.
				intent.putExtra("Show_Vehicle_Add", isShow_vehicle_add);
			}
			startActivity(intent);
			finish();
		}
	}

	@SuppressWarnings({ "null", "unchecked" })
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		if (resultData != null)
			jsonBody = (JsonObject) resultData.get("body");
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			switch (nService) {
			case 112: {
				// A JSON null content becomes Java null, which leads to the login screen below.
				JsonObject jo = jsonBody.get("content") instanceof JsonNull ? null : (JsonObject) jsonBody.get("content");
				// The header token replaces the stored one in both the application and shared
				// preferences. This happens before the content check, so even an empty reply
				// refreshes the token.
				JsonObject jh = (JsonObject) resultData.get("header");
				((NiuApplication) getApplication()).setServiceToken(jh.get("token").getAsString());
				NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", jh.get("token").getAsString());
				// Without user info the start goes to the login screen, as when the token check fails.
				if (jo == null) {
					startActivity(new Intent(SplashScreenActivity.this, UserCenterLoginActivity.class));
					finish();
					break;
				}
				// User info is parsed from the "userInfo" field and must be set before case 1501
				// reads it.
				NiuApplication.getInstance().setUserInfo(Utils.getObjectFromJson(jo.get("userInfo"), UserInfo.class));
				Log.e("xxxx", "123");
				NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("advID");
				NiuApplication.getInstance().initDB();
				//首先获取当前用户的权限数据
				NiuApi.getAllFuncCodebyCurrUser(this);
			}
				// A successful 112 reply leaves this activity open. Within this class, the next
				// screen after success is started only from case 1501.
				break;
			case 1501: {
                // Content is read as an array of strings. When it is present, the property file is
                // deleted first and each non-null code is saved under itself as the key, so the
                // stored set is replaced rather than merged. An empty array leaves no codes, and
                // null content keeps the old file.
                JsonArray jo = jsonBody.get("content") instanceof JsonNull ? null : (JsonArray) jsonBody.get("content");
                if (!(jsonBody.get("content") instanceof JsonNull)) {
                    AppConfig.getAppConfig(this).deletePropFile();
                    List<String> resultListData = Utils.getListFromJson(jo, new TypeToken<ArrayList<String>>() {}.getType());
                    if (resultListData.size() > 0) {
                        for (int i = 0; i < resultListData.size(); i++) {
                            String authCode = resultListData.get(i);
                            if (authCode != null) {
                                setProperty(authCode + "", authCode);
                            }
                        }
                    }
                }
                boolean isShow_vehicle_add = getIntent().getBooleanExtra("Show_Vehicle_Add", false);
                Intent intent = null;
                if(NiuApplication.getInstance().getBranchVersion()==4){
                    // Only when the chat SDK reports a logged-in state is bindLoginSNS called,
                    // with the current user's ID.
                    if(NiuHXSDKHelper.getInstance().isLogined()){
                        //登录环信网络服务器
                        UserInfo curUserInfo = NiuApplication.getInstance().getUserInfo();
                        bindLoginSNS(curUserInfo.getUserID());
                    }
                    Log.e("xxxx", "123qq");
                    // Both timestamps are taken back to back, so costTime is near 0 and the sleep
                    // is close to the full 2000 ms.
                    long start = System.currentTimeMillis();
                    long costTime = System.currentTimeMillis() - start;
                    if (sleepTime - costTime > 0)
                        try {
                            Thread.sleep(sleepTime - costTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    // A null company type opens the second registration step. It passes
                    // "FromActivity" and a NiuDataParser(105) built from the user info as
                    // "CONDITIONS". Otherwise MainWorldActivity is opened.
                    if(NiuApplication.getInstance().getCompanyInfo().getCompanyType() == null){
                        intent = new Intent(SplashScreenActivity.this, UserCenterRegisterTwoActivity.class);
                        intent.putExtra("FromActivity", "MainActivity");
                        NiuDataParser niuDataParser = new NiuDataParser(105);
                        niuDataParser.initData(NiuApplication.getInstance().getUserInfo());
                        intent.putExtra("CONDITIONS",niuDataParser);
                    }else{
                        intent = new Intent(SplashScreenActivity.this, MainWorldActivity.class);
                    }
                }else{
                    intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                }
                intent.putExtra("Show_Vehicle_Add", isShow_vehicle_add);
                startActivity(intent);
                finish();
            }
                break;
			}
			
		} else {
			// Only service 112 has a failure fallback, the login screen. Failures of other
			// services leave the splash showing.
			switch (nService) {
			case 112: {
				Intent intent = new Intent(SplashScreenActivity.this, UserCenterLoginActivity.class);
				startActivity(intent);
				finish();
			}
				break;
			}
		}
	}

	/**
	 * Logs in to the chat server with the lower-cased user ID as the name and the unchanged ID as
	 * the password. On success it stores both in the application, loads groups and conversations,
	 * and resets the fixed contact entries. UI work inside the callbacks is posted with
	 * runOnUiThread.
	 */
	public void bindLoginSNS(String userID) {
	    //默认为logUserID为小写；
	    EMClient.getInstance().login(userID.toLowerCase(), userID, new EMCallBack() {
		    @Override
            public void onSuccess() {
		        LogUtils.printLog(UserCenterLoginActivity.class, "登陆环信服务器成功！");
		        NiuApplication.getInstance().setUserName(userID.toLowerCase());
		        NiuApplication.getInstance().setPassword(userID);
		        // If loading or contact setup throws, the chat SDK is logged out and a toast is
		        // shown. The method then returns, skipping the nickname update.
		        try {
        		    EMClient.getInstance().groupManager().loadAllGroups();
        		    EMClient.getInstance().chatManager().loadAllConversations();
        	        //联系人信息
        	        initializeContacts();
        		} catch (Exception e) {
        		    e.printStackTrace();
        		    //取好友or群聊失败            
        		    runOnUiThread(new Runnable() {
        	            public void run() {
        	                NiuHXSDKHelper.getInstance().logout(true,null);
        	                Toast.makeText(getApplicationContext(),R.string.login_failure_failed, Toast.LENGTH_LONG).show();
        	            }
        	        });
        	        return;
        		}
                //更新当前用户的nickname
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(NiuApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("userCenterLoginActivity", "update current user nick fail");
                }
		    }
		    @Override
            public void onProgress(int arg0, String progress) {}
		    @Override
            public void onError(int code, final String message) {
		        LogUtils.printLog(UserCenterLoginActivity.class, "登陆环信服务器失败！");
		        runOnUiThread(new Runnable() {
		            @Override
					public void run() {}
		        });
		        // The nickname update is attempted even after a failed login. Its result is only
		        // logged.
		        boolean updatenick = EMClient.getInstance().updateCurrentUserNick(NiuApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("userCenterLoginActivity", "update current user nick fail");
                }
		    }
		});
	}
	/**
	 * Replaces the in-memory contact list with exactly two fixed entries, named from string
	 * resources, and saves them through UserDao. Any other contacts in memory are dropped. Only
	 * the new-friends unread count is carried over; the trade-purview entry's count is not.
	 */
	private void initializeContacts() {
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User("item_new _friends");
        String strChat = getResources().getString(R.string.item_new_friends_and_notify);
        newFriends.setNick(strChat);
        // an invitation counted before this login keeps its count
        User oldNewFriends = ((NiuHXSDKHelper)HXSDKHelper.getInstance()).getContactList().get("item_new _friends");
        if (oldNewFriends != null) newFriends.setUnreadMsgCount(oldNewFriends.getUnreadMsgCount());
        userlist.put("item_new _friends", newFriends);
        // 添加user"交易权限列表"
        User tradePurview = new User("item_trade_purview");
        String strTradePurview = getResources().getString(R.string.item_trade_purview);
        tradePurview.setNick(strTradePurview);
        userlist.put("item_trade_purview", tradePurview);
        // 存入内存
        ((NiuHXSDKHelper)HXSDKHelper.getInstance()).setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(this);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
	}

	/**
	 * Sets progressShow to true when the dialog is shown and false when the user cancels it.
	 * Touches outside the dialog do not cancel it.
	 */
	private void showLoginDialog() {
		progressShow = true;
		pd = new ProgressDialog(SplashScreenActivity.this);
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
}
