package com.pelvomex.xiaoniuandroid.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.CitySelectorActivity;
import com.pelvomex.xiaoniuandroid.activity.DictSelectorActivity;
import com.pelvomex.xiaoniuandroid.activity.Linkman2Activity;
import com.pelvomex.xiaoniuandroid.activity.LinkmanActivity;
import com.pelvomex.xiaoniuandroid.database.DatabaseHelper;
import com.pelvomex.xiaoniuandroid.message.NiuMessageCenter;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.Notice;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.receiver.NetWorkChangReceiver;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.SharedPreferencesUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * 应用：当前会话（用户、令牌、位置、通知）、界面栈、数据库以及公用的选择界面
 */
public class NiuApplication extends Application {

	private static NiuApplication _instance = null;

	public static DatabaseHelper mDatabaseHelper = null;// 当前用户的数据库

	public static String currentUserNick = "";// 聊天昵称

	private static String _strServiceUrl = null;// 服务器地址（R.string.service_url）

	private UserInfo _userInfo = null;// 当前用户

	private String _strServiceToken = null;// 当前会话令牌

	private String _strUserName = null;// 聊天用户名

	private String _strPassword = null;// 聊天密码

	private double _dLatitude = 0;

	private double _dLongitude = 0;

	private Notice _mNotice = new Notice();// 通知提示数

	private NiuDialog _niuDialog = null;// 当前的提示框（同一时间只有一个）

	private Activity _mainActivity = null;

	private boolean _isShowRealNameActivity = false;// 本次会话是否已提示过实名认证

	private boolean _isShowHongbao = false;

	private SharedPreferencesUtils _sharedPreferencesUtils = null;

	private NiuActivityManager _activityManager = null;

	private NetWorkChangReceiver _netWorkChangReceiver = null;

	@Override
	public void onCreate() {
		super.onCreate();
		_instance = this;
		_strServiceUrl = getString(R.string.service_url);
		_sharedPreferencesUtils = new SharedPreferencesUtils(this);
		_activityManager = new NiuActivityManager();

		// 图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// 聊天
		NiuHXSDKHelper.getInstance().onInit(this);

		// 网络变化
		_netWorkChangReceiver = new NetWorkChangReceiver();
		registerReceiver(_netWorkChangReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static NiuApplication getInstance() {
		return _instance;
	}

	/**
	 * 服务器地址 + 接口号
	 */
	public static String getServiceUrl(int nService) {
		if (_strServiceUrl == null && _instance != null) {
			_strServiceUrl = _instance.getString(R.string.service_url);
		}
		return _strServiceUrl + nService;
	}

	/**
	 * 请求包头里的 serviceName
	 */
	public static String getServiceName(int nService) {
		return String.valueOf(nService);
	}

	/**
	 * 版本分支：4 为聊天版（主界面 MainWorldActivity），其余为 MainActivity
	 */
	public int getBranchVersion() {
		return getResources().getInteger(R.integer.branch_version);
	}

	// ---------------------------------------------------------------- 会话

	public UserInfo getUserInfo() {
		// 未登录时返回空用户，读取属性时得到 null
		if (_userInfo == null) {
			return new UserInfo();
		}
		return _userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		_userInfo = userInfo;
	}

	public CompanyInfo getCompanyInfo() {
		return getUserInfo().getCompanyInfo();
	}

	public String getCurrentUserID() {
		return getUserInfo().getUserID();
	}

	public String getCurrentUserMobile() {
		return getUserInfo().getMobile();
	}

	public String getCurrentUserName() {
		return getUserInfo().getUserName();
	}

	public String getCurrentUserCompanyID() {
		return getCompanyInfo().getCompanyID();
	}

	public void setServiceToken(String strToken) {
		_strServiceToken = strToken;
	}

	public String getServiceToken() {
		return _strServiceToken;
	}

	// 聊天用户名
	public String getUserName() {
		if (_strUserName == null) {
			_strUserName = _sharedPreferencesUtils.loadStringSharedPreference("hx_username");
		}
		return _strUserName;
	}

	public void setUserName(String strUserName) {
		_strUserName = strUserName;
		_sharedPreferencesUtils.saveSharedPreferences("hx_username", strUserName);
	}

	public void setPassword(String strPassword) {
		_strPassword = strPassword;
		_sharedPreferencesUtils.saveSharedPreferences("hx_password", strPassword);
	}

	public boolean isShowRealNameActivity() {
		return _isShowRealNameActivity;
	}

	public void setIsShowRealNameActivity(boolean isShowRealNameActivity) {
		_isShowRealNameActivity = isShowRealNameActivity;
	}

	public boolean isShowHongbao() {
		return _isShowHongbao;
	}

	// 红包页只提示一次
	public void ShowHongBaoActivity() {
		_isShowHongbao = false;
	}

	// ---------------------------------------------------------------- 位置

	public double getLatitude() {
		return _dLatitude;
	}

	public void setLatitude(double dLatitude) {
		_dLatitude = dLatitude;
	}

	public double getLongitude() {
		return _dLongitude;
	}

	public void setLongitude(double dLongitude) {
		_dLongitude = dLongitude;
	}

	// ---------------------------------------------------------------- 通知、消息

	public Notice getmNotice() {
		return _mNotice;
	}

	public void setmNotice(Notice notice) {
		_mNotice = notice;
	}

	/**
	 * 消息存入本地消息表
	 */
	public void addMsgToQueue(int nMsgType, int nMsgBizCode, String strMsgContent, String strParams,
							  String strDatetime, String strUserID, int nIndex) {
		new NiuMessageCenter().addMsgToQueue(nMsgType, nMsgBizCode, strMsgContent, strParams, strDatetime,
				strUserID, nIndex);
	}

	/**
	 * 处理消息：标记已读并打开消息对应的界面
	 */
	public void messageToDo(int nMsgBizCode, long lMessageID, String strParams, Context context) {
		new NiuMessageCenter().messageToDo(nMsgBizCode, lMessageID, strParams, context);
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// ---------------------------------------------------------------- 权限、配置

	/**
	 * 当前用户的功能权限（1501 返回的权限码，保存在 AppConfig），没有时为 null
	 */
	public String getProperty(String strKey) {
		return AppConfig.getAppConfig(this).get(strKey);
	}

	// 清除功能权限
	public void clearFunctionProperties() {
		AppConfig.getAppConfig(this).deletePropFile();
	}

	public SharedPreferencesUtils getSharedPreferencesUtils() {
		return _sharedPreferencesUtils;
	}

	public String getWxAppId() {
		return getString(R.string.wx_app_id);
	}

	// 安装包下载地址
	public String getSoftUploadUrl() {
		return _strServiceUrl + getString(R.string.soft_upload_path);
	}

	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info == null) info = new PackageInfo();
		return info;
	}

	public WindowManager getWindowManager() {
		return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	// ---------------------------------------------------------------- 数据库

	/**
	 * 打开当前用户的数据库（登录后调用）
	 */
	public void initDB() {
		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
		}
		mDatabaseHelper = new DatabaseHelper(this);
	}

	public DatabaseHelper getmDatabaseHelper() {
		return mDatabaseHelper;
	}

	// ---------------------------------------------------------------- 界面

	public NiuActivityManager getActivityManager() {
		return _activityManager;
	}

	public NiuDialog getNiuDialog() {
		return _niuDialog;
	}

	public void setNiuDialog(NiuDialog niuDialog) {
		_niuDialog = niuDialog;
	}

	public Activity getMainActivity() {
		return _mainActivity;
	}

	public void setMainActivity(Activity mainActivity) {
		_mainActivity = mainActivity;
	}

	/**
	 * 选择城市，结果：CITY_CODE、CITES_NAME
	 * @param nCityLevel 2：省、市 3：省、市、区
	 */
	public void getCity(Context context, int nCityLevel, int nRequestCode) {
		getCity(context, nCityLevel, false, nRequestCode);
	}

	/**
	 * @param isShowAll 第一项为“全国”
	 */
	public void getCity(Context context, int nCityLevel, boolean isShowAll, int nRequestCode) {
		Activity activity = (Activity) context;
		Intent intent = new Intent(activity, CitySelectorActivity.class);
		intent.putExtra("CITY_LEVEL", nCityLevel);
		intent.putExtra("IS_ALL", isShowAll);
		activity.startActivityForResult(intent, nRequestCode);
		activity.overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
	}

	/**
	 * 选择业务字典项，结果：DICT_CHECKED_ITEM、DICT_CHECKED_POSITION（单选 RESULT_OK，多选 RESULT_FIRST_USER）
	 * @param hisDictIDs 已选的字典ID（逗号分隔的字符串或字符串列表）
	 */
	public void getDictSelectedItem(Context context, boolean isSingleChoice, String strDictModule,
									Object hisDictIDs, int nRequestCode) {
		Intent intent = buildDictIntent(context, isSingleChoice, strDictModule, hisDictIDs);
		startDictSelector(context, intent, nRequestCode);
	}

	/**
	 * 从给定数据中选择
	 */
	public void getDictSelectedItemByData(Context context, boolean isSingleChoice, String strDictModule,
										  ArrayList<?> arrDictData, Object hisDictIDs, int nRequestCode) {
		Intent intent = buildDictIntent(context, isSingleChoice, strDictModule, hisDictIDs);
		intent.putExtra("DICT_DATA", arrDictData);
		startDictSelector(context, intent, nRequestCode);
	}

	/**
	 * 从网络请求的数据中选择，arrDictPara 为请求参数
	 */
	public void getDictSelectedItemByNetwork(Context context, boolean isSingleChoice, String strDictModule,
											 ArrayList<HashMap<String, Object>> arrDictPara, Object hisDictIDs,
											 int nRequestCode) {
		Intent intent = buildDictIntent(context, isSingleChoice, strDictModule, hisDictIDs);
		intent.putExtra("DICT_PARA", arrDictPara);
		startDictSelector(context, intent, nRequestCode);
	}

	private Intent buildDictIntent(Context context, boolean isSingleChoice, String strDictModule, Object hisDictIDs) {
		Intent intent = new Intent(context, DictSelectorActivity.class);
		intent.putExtra("SINGLE_CHOICE", isSingleChoice);
		intent.putExtra("DICT_MODULE", strDictModule);
		if (hisDictIDs instanceof Serializable) {
			intent.putExtra("HIS_DICT_IDS", (Serializable) hisDictIDs);
		}
		return intent;
	}

	private void startDictSelector(Context context, Intent intent, int nRequestCode) {
		Activity activity = (Activity) context;
		activity.startActivityForResult(intent, nRequestCode);
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * 从手机通讯录选择联系人，结果：LINKMAN（LinkmanInfo）
	 */
	public void getLinkman(Context context, int nRequestCode) {
		Activity activity = (Activity) context;
		Intent intent = new Intent(activity, LinkmanActivity.class);
		activity.startActivityForResult(intent, nRequestCode);
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * 从手机通讯录选择联系人发出邀请
	 */
	public void getLinkmanToInvitation(Context context, int nRequestCode, String strFromActivity) {
		Activity activity = (Activity) context;
		Intent intent = new Intent(activity, Linkman2Activity.class);
		intent.putExtra("FromActivity", strFromActivity);
		activity.startActivityForResult(intent, nRequestCode);
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * 界面栈
	 */
	public static class NiuActivityManager {

		private final Stack<Activity> _stackActivity = new Stack<Activity>();

		public void pushActivity(Activity activity) {
			if (activity == null) return;
			_stackActivity.remove(activity);
			_stackActivity.add(activity);
		}

		private void popActivity(Activity activity) {
			if (activity == null) return;
			_stackActivity.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}

		// 关闭指定类的界面
		public void popActivity(Class<?> cls) {
			for (Activity activity : new ArrayList<Activity>(_stackActivity)) {
				if (activity.getClass().equals(cls)) {
					popActivity(activity);
				}
			}
		}

		// 当前界面
		public Activity getActivity() {
			for (int i = _stackActivity.size() - 1; i >= 0; i--) {
				Activity activity = _stackActivity.get(i);
				if (!activity.isFinishing()) {
					return activity;
				}
			}
			return _stackActivity.isEmpty() ? null : _stackActivity.lastElement();
		}

		public void popAllActivity() {
			for (Activity activity : new ArrayList<Activity>(_stackActivity)) {
				popActivity(activity);
			}
		}

		// 关闭指定类以外的界面
		public void popAllActivityExceptOne(Class<?> cls) {
			for (Activity activity : new ArrayList<Activity>(_stackActivity)) {
				if (!activity.getClass().equals(cls)) {
					popActivity(activity);
				}
			}
		}

		// 退出应用
		public void AppExit() {
			popAllActivity();
		}
	}
}
