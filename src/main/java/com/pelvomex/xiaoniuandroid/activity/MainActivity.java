/*
 * Hosts the app's main screen, where five bottom-bar buttons switch one container between five
 * fragments that are created once and then hidden and shown instead of rebuilt. Public ...FromNav
 * methods let other code jump to a tab, and for the mine tab they also forward an action to
 * MineFragment. Header buttons open search and add screens, and onActivityResult routes each
 * result back to the fragment that owns its request code. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, reads the application's shared Notice, refreshes the
 * visible fragment and toggles the badge dots on the goods and mine tabs.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.fragment.GoodsListFragment;
import com.pelvomex.xiaoniuandroid.fragment.HomeFragment;
import com.pelvomex.xiaoniuandroid.fragment.LineListFragment;
import com.pelvomex.xiaoniuandroid.fragment.MineFragment;
import com.pelvomex.xiaoniuandroid.fragment.VehicleListFragment;
import com.pelvomex.xiaoniuandroid.message.NiuMessageCenter;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchBatchInfo;
import com.pelvomex.xiaoniuandroid.model.Notice;
import com.pelvomex.xiaoniuandroid.services.NiuServices;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * This value equals one of the two request codes (1 and 2) that onActivityResult forwards to
	 * the mine fragment.
	 */
	public static final int ACTIVITY_RESULT_CODE = 1;
	/**
	 * Request codes are grouped by tens: goods screens use 10–12, line screens 21–23 and vehicle
	 * screens 31–33. onActivityResult picks the fragment that receives a result by these values,
	 * so a new screen must use a code inside its group's case list.
	 */
	public static final int ACTIVITY_GOODS_SEARCH = 10; // 货源搜索
	public static final int ACTIVITY_GOODS_ADD = 11; // 添加货源
	public static final int ACTIVITY_GOODS_UPDATE = 12; // 更新货源
	/**
	 * Page indices accepted by replaceFragment; onClick maps each bottom-bar button to one of
	 * them.
	 */
	public static final int HOME_PAGE = 0;
	public static final int GOODS_PAGE = 1;
	public static final int LINE_PAGE = 2;
	public static final int VEHICLE_PAGE = 3;
	public static final int MINE_PAGE = 4;
	public static final int ACTIVITY_LINE_SEARCH = 21; // 找车搜索
	public static final int ACTIVITY_LINE_ADD = 22; // 添加找车
	public static final int ACTIVITY_LINE_UPDATE = 23; // 更新找车
	public static final int ACTIVITY_VEHICLE_SEARCH = 31; // 车辆搜索
	public static final int ACTIVITY_VEHICLE_ADD = 32; // 添加车辆
	public static final int ACTIVITY_VEHICLE_UPDATE = 33; // 更新车辆

	private FragmentManager _fragmentManager = null; // Fragment管理器
	private Fragment _home_fragment = null;
	private Fragment _goods_list_fragment = null;
	private Fragment _line_list_fragment = null;
	private Fragment _vehicle_list_fragment = null;
	private Fragment _mine_list_fragment = null;
	private NiuDialog _niuDialog; // 提示框

	/**
	 * Static and overwritten by the receiver on every matching broadcast with the application's
	 * current notice, so it holds whatever arrived last.
	 */
	public static Notice mNotice;
	private int _nCurrentPage = 0;
	/**
	 * The fragment replaceFragment showed last, which is the one it hides on the next switch. The
	 * receiver also reads it to decide which fragment to refresh.
	 */
	private Fragment _currentFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved bundle stops the support library from restoring
		// earlier fragments. As a result, the fresh instances made in initViewPager are the only
		// ones placed in the container.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// This must follow setContentView because it looks up the nav views. It also shows the
		// home tab before the receiver is registered, so _currentFragment is set when the first
		// broadcast can arrive.
		initViewPager();
		NiuApplication.getInstance().setMainActivity(this);
		NiuApplication.getInstance().getActivityManager().pushActivity(this);
		IntentFilter filter = new IntentFilter(
				"com.niuinfo.action.APPWIDGET_UPDATE");
		filter.addAction("com.niuinfo.action.APPWIDGET_UPDATE");
		// The receiver stays registered until onDestroy, so badge updates reach this activity for
		// its whole lifetime.
		registerReceiver(mReceiver, filter);
		requestNotice();
		ViewUtils
				.sendBroadCast(NiuApplication.getInstance()
						.getApplicationContext(), NiuApplication.getInstance()
						.getmNotice());
		startService(new Intent(this, NiuServices.class));
		// The push service is started for every branch version except 4, with the api_key read
		// from the app's meta data.
		if (NiuApplication.getInstance().getBranchVersion() != 4) {
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));
		}
		// 判断是否显示红包页
		if (NiuApplication.getInstance().isShowHongbao()) {
			NiuApplication.getInstance().ShowHongBaoActivity();
		}

	}

	/**
	 * Decides which onboarding screen to open. It does nothing once the application's real-name
	 * flag is set. An empty company type opens the registration step. Otherwise, only
	 * certification status 0 leads anywhere: company types other than "2541030" go to
	 * goRealNameActivity, while that type goes there only when the indexShowVehicleAdd preference
	 * is true. Any other status opens nothing.
	 */
	public void showToActivity() {
		if (!NiuApplication.getInstance().isShowRealNameActivity()) {
			if (TextUtils.isEmpty(NiuApplication.getInstance()
					.getCompanyInfo().getCompanyType())) {
				myUserCenterRegisterTwoFromNav();
			} else {
				int status = NiuApplication.getInstance().getCompanyInfo()
						.getCertificationStatus();
				String companyType = NiuApplication.getInstance()
						.getCompanyInfo().getCompanyType();
				if (status == 0 && !TextUtils.isEmpty(companyType)) {
					if (!companyType
							.equalsIgnoreCase("2541030")) {
						goRealNameActivity();
					} else {
						boolean indexShowVehicleAdd = NiuApplication
								.getInstance().getSharedPreferencesUtils()
								.loadBooleanSharedPreference(
										"indexShowVehicleAdd");
						if (indexShowVehicleAdd) {
							goRealNameActivity();
						}
					}

				}
			}

		}
	}

	public void requestNotice() {
		NiuMessageCenter.addNoticeToQueue();
	}

	private Fragment getCurrentFragment() {
		return _currentFragment;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home_page:
			replaceFragment(HOME_PAGE);
			break;

		case R.id.btn_goods_page:
			replaceFragment(GOODS_PAGE);
			break;

		case R.id.btn_line_page:
			replaceFragment(LINE_PAGE);
			break;

		case R.id.btn_vehicle_page:
			replaceFragment(VEHICLE_PAGE);
			break;
		case R.id.btn_mine_page:
			replaceFragment(MINE_PAGE);
			break;
		}
	}

	/**
	 * Resets all five nav items, highlights the chosen one in flag_red_3, then swaps the visible
	 * fragment. nPage must be one of the five page constants; any other value leaves fragment
	 * null, and the call fails at isAdded.
	 */
	private void replaceFragment(int nPage) {
		navBtnReset();
		Fragment fragment = null;
		switch (nPage) {
		case HOME_PAGE:
			fragment = _home_fragment;
			((TextView) findViewById(R.id.tv_home)).setTextColor(getResources()
					.getColor(R.color.flag_red_3));
			((ImageView) findViewById(R.id.img_home)).setImageDrawable(getResources()
					.getDrawable(R.drawable.btn_home_selected));
			break;

		case GOODS_PAGE:
			fragment = _goods_list_fragment;
			((TextView) findViewById(R.id.tv_goods)).setTextColor(getResources()
					.getColor(R.color.flag_red_3));
			((ImageView) findViewById(R.id.img_goods)).setImageDrawable(getResources()
					.getDrawable(R.drawable.btn_goods_selected));
			break;

		case LINE_PAGE:
			fragment = _line_list_fragment;
			((TextView) findViewById(R.id.tv_line)).setTextColor(getResources()
					.getColor(R.color.flag_red_3));
			((ImageView) findViewById(R.id.img_line)).setImageDrawable(getResources()
					.getDrawable(R.drawable.btn_line_selected));
			break;

		case VEHICLE_PAGE:
			fragment = _vehicle_list_fragment;
			((TextView) findViewById(R.id.tv_vehicle)).setTextColor(getResources()
					.getColor(R.color.flag_red_3));
			((ImageView) findViewById(R.id.img_vehicle)).setImageDrawable(getResources()
					.getDrawable(R.drawable.btn_vehicle_selected));
			break;
		case MINE_PAGE:
			fragment = _mine_list_fragment;
			((TextView) findViewById(R.id.tv_mine)).setTextColor(getResources()
					.getColor(R.color.flag_red_3));
			((ImageView) findViewById(R.id.img_mine)).setImageDrawable(getResources()
					.getDrawable(R.drawable.btn_mine_selected));

			break;
		}
		if (_fragmentManager == null) {
			_fragmentManager = getSupportFragmentManager();
		}
		// The mine fragment reloads its notice counts each time it is selected, so its numbers
		// match the badge.
		if (fragment instanceof MineFragment) {
			((MineFragment) fragment).setNotice();
		}
		if (fragment instanceof GoodsListFragment) {
		}
		FragmentTransaction transaction = _fragmentManager.beginTransaction();
		// Fragments are never removed, so each one keeps its state between tab switches. For
		// example, going home → goods the first time hides home and adds goods; going back to home
		// finds it already added, so it hides goods and shows home. An added fragment can only
		// exist after an earlier call here set _currentFragment, so the hide in the first branch
		// always has a target.
		if (fragment.isAdded()) {
			transaction.hide(_currentFragment).show(fragment).commit();
		} else {
			if (_currentFragment != null) {
				transaction.hide(_currentFragment);
			}
			transaction.add(R.id.fragment_container, fragment).commit();
		}
		// These two fields are updated only after the transaction is committed, so the hide on the
		// next call targets this fragment.
		_nCurrentPage = nPage;
		_currentFragment = fragment;

	}

	/**
	 * Puts every label back to gray and every icon back to its default drawable. This lets
	 * replaceFragment highlight just the selected tab without tracking which one was highlighted
	 * before.
	 */
	private void navBtnReset() {
		((TextView) findViewById(R.id.tv_home)).setTextColor(getResources()
				.getColor(R.color.g2));
		((TextView) findViewById(R.id.tv_goods)).setTextColor(getResources()
				.getColor(R.color.g2));
		((TextView) findViewById(R.id.tv_line)).setTextColor(getResources()
				.getColor(R.color.g2));
		((TextView) findViewById(R.id.tv_vehicle)).setTextColor(getResources()
				.getColor(R.color.g2));
		((TextView) findViewById(R.id.tv_mine)).setTextColor(getResources()
				.getColor(R.color.g2));

		((ImageView) findViewById(R.id.img_home)).setImageDrawable(getResources()
				.getDrawable(R.drawable.btn_home_default));
		((ImageView) findViewById(R.id.img_goods)).setImageDrawable(getResources()
				.getDrawable(R.drawable.btn_goods_default));
		((ImageView) findViewById(R.id.img_line)).setImageDrawable(getResources()
				.getDrawable(R.drawable.btn_line_default));
		((ImageView) findViewById(R.id.img_vehicle)).setImageDrawable(getResources()
				.getDrawable(R.drawable.btn_vehicle_default));
		((ImageView) findViewById(R.id.img_mine)).setImageDrawable(getResources()
				.getDrawable(R.drawable.btn_mine_default));
	}

	// 创建各页Fragment并显示首页
	public void initViewPager() {
		// One instance per tab for the activity's lifetime. The casts in onHeaderBtnClick,
		// toGoodsAddActivity, vehicleAddCreFromNav and the mine forwarding methods rely on these
		// concrete types.
		_home_fragment = new HomeFragment();
		_goods_list_fragment = new GoodsListFragment();
		_line_list_fragment = new LineListFragment();
		_vehicle_list_fragment = new VehicleListFragment();
		_mine_list_fragment = new MineFragment();
		((TextView) findViewById(R.id.tv_home)).setTextColor(getResources()
				.getColor(R.color.blue));
		((ImageView) findViewById(R.id.img_home)).setImageDrawable(getResources()
				.getDrawable(R.drawable.btn_home_selected));
		findViewById(R.id.btn_home_page).setOnClickListener(this);
		findViewById(R.id.btn_goods_page).setOnClickListener(this);
		findViewById(R.id.btn_line_page).setOnClickListener(this);
		findViewById(R.id.btn_vehicle_page).setOnClickListener(this);
		findViewById(R.id.btn_mine_page).setOnClickListener(this);
		// The fragment manager is fetched lazily here and again in replaceFragment, so either path
		// can run first.
		if (_fragmentManager == null) {
			_fragmentManager = getSupportFragmentManager();
		}
		replaceFragment(HOME_PAGE);

	}

	/**
	 * nButton is a request code. Each handled case opens a screen with the owning fragment's
	 * NiuDataParser as the CONDITIONS extra and uses the same code as the request code, so the
	 * result returns to that fragment. Search screens slide in from the right and add screens
	 * slide down. Codes with no case, such as the update codes, open nothing.
	 */
	public void onHeaderBtnClick(int nButton) {
		switch (nButton) {
		case ACTIVITY_GOODS_SEARCH:

			Intent goodsSearchIntent = new Intent(MainActivity.this,
					GoodsSearchActivity.class);
			goodsSearchIntent.putExtra("CONDITIONS",
					((GoodsListFragment) _goods_list_fragment)
							.getNiuDataParser());
			startActivityForResult(goodsSearchIntent, ACTIVITY_GOODS_SEARCH);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;

		case ACTIVITY_GOODS_ADD:
			toGoodsAddActivity();
			break;
		case ACTIVITY_LINE_SEARCH:
			Intent lineSearchIntent = new Intent(MainActivity.this,
					LineSearchActivity.class);
			lineSearchIntent.putExtra("CONDITIONS",
					((LineListFragment) _line_list_fragment).getNiuDataParser());
			startActivityForResult(lineSearchIntent, ACTIVITY_LINE_SEARCH);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		case ACTIVITY_LINE_ADD:
			Intent lineAddIntent = new Intent(MainActivity.this,
					LineAddActivity.class);
			lineAddIntent.putExtra("CONDITIONS",
					((LineListFragment) _line_list_fragment).getNiuDataParser());
			startActivityForResult(lineAddIntent, ACTIVITY_LINE_ADD);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;

		case ACTIVITY_VEHICLE_SEARCH:
			Intent vehicleSearchIntent = new Intent(MainActivity.this,
					VehicleSearchActivity.class);
			vehicleSearchIntent.putExtra("CONDITIONS",
					((VehicleListFragment) _vehicle_list_fragment)
							.getNiuDataParser());
			startActivityForResult(vehicleSearchIntent, ACTIVITY_VEHICLE_SEARCH);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		case ACTIVITY_VEHICLE_ADD:
			Intent vehicleAddIntent = new Intent(MainActivity.this,
					VehicleAddActivity.class);
			vehicleAddIntent.putExtra("CONDITIONS",
					((VehicleListFragment) _vehicle_list_fragment)
							.getNiuDataParser());
			startActivityForResult(vehicleAddIntent, ACTIVITY_VEHICLE_ADD);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		}
	}

	/**
	 * Switches to the goods tab first, so the goods list is the visible page when the add screen
	 * returns its result.
	 */
	public void goodsCreFromNav() {
		replaceFragment(GOODS_PAGE);
		toGoodsAddActivity();
	}

	/**
	 * Sets the application's real-name flag before opening anything, which stops showToActivity
	 * from opening this flow again. A natural-person organisation gets the real-name-only screen.
	 * Otherwise, only a user whose mobile matches the company's linkman mobile is sent to the
	 * join-company screen; everyone else sees a dialog.
	 */
	private void goRealNameActivity() {
		NiuApplication.getInstance().setIsShowRealNameActivity(true);
		if (NiuApplication.getInstance().getCompanyInfo().getOrgType()
				.equalsIgnoreCase(CompanyInfo.natural_person)) {
			Intent intent = new Intent(this, UserCenterRealnameActivity.class);
			intent.putExtra("REALNAME_ONLY", true);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
		} else {
			if (NiuApplication
					.getInstance()
					.getCompanyInfo()
					.getLinkmanMobile()
					.equalsIgnoreCase(
							NiuApplication.getInstance().getUserInfo()
									.getMobile())) {
				Intent intent = new Intent(this,
						UserCenterJoinCompanyActivity.class);
				intent.putExtra("FROM_ACTIVITY", "MainActivity");
				intent.putExtra("CompanyInfo", NiuApplication.getInstance()
						.getCompanyInfo());
				intent.putExtra("showBackBtn", true);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_down_in,
						R.anim.slide_none);
			} else {
				showDialog();
			}
		}
	}

	private void toGoodsAddActivity() {
		Intent goodsAddIntent = new Intent(MainActivity.this,
				GoodsAddActivity.class);
		goodsAddIntent.putExtra("CONDITIONS",
				((GoodsListFragment) _goods_list_fragment).getNiuDataParser());
		startActivityForResult(goodsAddIntent, ACTIVITY_GOODS_ADD);
		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
	}

	/**
	 * The dialog is kept in a field so its OK listener can dismiss that same instance.
	 */
	private void showDialog() {
		_niuDialog = ViewUtils
				.showNiuDialog(
						this,
						getResources().getString(R.string.title_dialog),
						getResources()
								.getString(R.string.msg_not_company_admin),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								_niuDialog.dismiss();
							}
						}, getResources()
								.getString(R.string.msg_btn_ok), null, null,
						true);
	}

	public void goodsListFromNav() {
		replaceFragment(GOODS_PAGE);
	}

	public void lineListFromNav() {
		replaceFragment(LINE_PAGE);
	}

	public void vehicleListFromNav() {
		replaceFragment(VEHICLE_PAGE);
	}

	/**
	 * Also sets the real-name flag, so showToActivity will not open another onboarding screen
	 * after this one. The registration screen receives a NiuDataParser built with 105 and filled
	 * from the current user info.
	 */
	public void myUserCenterRegisterTwoFromNav() {
		NiuApplication.getInstance().setIsShowRealNameActivity(true);
		Intent intent = new Intent(this, UserCenterRegisterTwoActivity.class);
		intent.putExtra("FromActivity", "MainActivity");
		NiuDataParser niuDataParser = new NiuDataParser(
				105);
		niuDataParser.initData(NiuApplication.getInstance().getUserInfo());
		intent.putExtra("CONDITIONS", niuDataParser);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
	}

	/**
	 * Like the other mine-tab forwarders below, this first makes the mine fragment the shown page
	 * and then calls the matching MineFragment action on the single instance created in
	 * initViewPager.
	 */
	public void myOrderListFromNav() {
		replaceFragment(MINE_PAGE);
		((MineFragment) _mine_list_fragment).myOrderListFromNav();
	}

	public void myVehicleListFromNav() {
		replaceFragment(MINE_PAGE);
		((MineFragment) _mine_list_fragment).myVehicleListFromNav();
	}

	public void myDriverListFromNav() {
		replaceFragment(MINE_PAGE);
		((MineFragment) _mine_list_fragment).myDriverListFromNav();
	}

	public void myUserCenterUploadFromNav() {
		replaceFragment(MINE_PAGE);
		((MineFragment) _mine_list_fragment).myUserCenterUpdateFromNav();
	}

	public void vehicleCreFromNav() {
		replaceFragment(MINE_PAGE);
		((MineFragment) _mine_list_fragment).vehicleCreFromNav();
	}

	/**
	 * Opens the vehicle-add screen only once. On the first call, when neither the
	 * Show_UserCenterUpdate intent extra nor the indexShowVehicleAdd preference is set, it saves
	 * the preference as true, switches to the vehicle tab and opens the screen. Every later call
	 * finds the preference true and falls through to showToActivity, unless the real-name flag is
	 * already set.
	 */
	public void vehicleAddCreFromNav() {
		boolean indexShowVehicleAdd = NiuApplication.getInstance()
				.getSharedPreferencesUtils()
				.loadBooleanSharedPreference("indexShowVehicleAdd");
		if (getIntent().getBooleanExtra("Show_UserCenterUpdate", false)
				|| indexShowVehicleAdd) {
			if (!NiuApplication.getInstance().isShowRealNameActivity()) {
				showToActivity();
			}

		} else {

			// The preference is saved before the screen opens, so a second call made while it is
			// still open already takes the first branch.
			NiuApplication
					.getInstance()
					.getSharedPreferencesUtils()
					.saveSharedPreferences("indexShowVehicleAdd", true);
			replaceFragment(VEHICLE_PAGE);
			Intent vehicleAddIntent = new Intent(MainActivity.this,
					VehicleAddActivity.class);
			vehicleAddIntent.putExtra("CONDITIONS",
					((VehicleListFragment) _vehicle_list_fragment)
							.getNiuDataParser());
			// onActivityResult looks for this same extra on the returned data. When the returned
			// data carries it as true, the app goes back to the home tab instead of passing the
			// result to the vehicle list.
			vehicleAddIntent.putExtra("Show_Vehicle_Add", true);
			startActivityForResult(vehicleAddIntent, ACTIVITY_VEHICLE_ADD);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);

		}

	}

	public void dispatchDtlFromNav(String strDispatchID) {
		replaceFragment(MINE_PAGE);
		((MineFragment) _mine_list_fragment).dispatchDtlFromNav(strDispatchID);
	}

	public void dispatchStatusUpd(DispatchBatchInfo dispatchBatchInfo) {
		replaceFragment(MINE_PAGE);
		((MineFragment) _mine_list_fragment).dispatchStatusUpd(dispatchBatchInfo);
	}

	public void traceOrderListFromNav() {
		replaceFragment(MINE_PAGE);
		((MineFragment) _mine_list_fragment).traceOrderListFromNav();
	}

	public void dispatchCreFromNav() {
		replaceFragment(MINE_PAGE);
		((MineFragment) _mine_list_fragment).dispatchCreFromNav();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped here, so the fragments only ever receive
		// RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
		case 2:
			_mine_list_fragment.onActivityResult(requestCode, resultCode, data);
			break;
		case ACTIVITY_GOODS_SEARCH:
			_goods_list_fragment.onActivityResult(requestCode, resultCode, data);
			break;
		case ACTIVITY_GOODS_ADD:
			_goods_list_fragment.onActivityResult(requestCode, resultCode, data);
			break;
		case ACTIVITY_GOODS_UPDATE:
			_goods_list_fragment.onActivityResult(requestCode, resultCode, data);
			break;
		case ACTIVITY_LINE_SEARCH:
			_line_list_fragment.onActivityResult(requestCode, resultCode, data);
			break;
		case ACTIVITY_LINE_ADD:
			_line_list_fragment.onActivityResult(requestCode, resultCode, data);
			break;
		case ACTIVITY_LINE_UPDATE:
			_line_list_fragment.onActivityResult(requestCode, resultCode, data);
			break;
		case ACTIVITY_VEHICLE_SEARCH:
			_vehicle_list_fragment.onActivityResult(requestCode, resultCode,
					data);
			break;
		case ACTIVITY_VEHICLE_ADD:
			// This is the only case that inspects the returned intent itself rather than just
			// forwarding it.
			if (data.getBooleanExtra("Show_Vehicle_Add", false)) {
				replaceFragment(HOME_PAGE);
			} else {
				_vehicle_list_fragment.onActivityResult(requestCode,
						resultCode, data);
			}
			break;
		case ACTIVITY_VEHICLE_UPDATE:
			_vehicle_list_fragment.onActivityResult(requestCode, resultCode,
					data);
			break;
		}
	}

	/**
	 * Back is consumed and turned into a launch of the device's default home activity, resolved
	 * from the MAIN/HOME intent. The app therefore moves to the background instead of this
	 * activity finishing. Every other key goes to the superclass, and its answer is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PackageManager pm = getPackageManager();
		ResolveInfo homeInfo = pm.resolveActivity(new Intent(
				"android.intent.action.MAIN")
				.addCategory("android.intent.category.HOME"), 0);
		boolean isHandled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isHandled = true;
			// The home activity is resolved on every key press, including non-back keys, but only
			// the back branch uses it.
			ActivityInfo ai = homeInfo.activityInfo;
			Intent startIntent = new Intent("android.intent.action.MAIN");
			startIntent.addCategory("android.intent.category.LAUNCHER");
			startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
			startActivitySafely(startIntent);
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is added because the home activity belongs to another app's task. A
	 * missing activity or a permission refusal is caught and reported with a short toast instead
	 * of crashing.
	 */
	private void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Reacts only to the update action registered in onCreate. It copies the application's notice
	 * into mNotice and refreshes the visible fragment: MineFragment reloads its notice counts and
	 * GoodsListFragment requests its data again with true. It then sets the two badges: the goods
	 * dot follows the quotation count, and the mine dot follows dispatch + message + order. For
	 * example, counts 0, 2, 0 with quotation 0 give a mineActiveCount of 2, so the mine dot shows
	 * and the goods dot hides.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.niuinfo.action.APPWIDGET_UPDATE")) {
				mNotice = NiuApplication.getInstance().getmNotice();
				int dispatchCount = mNotice.getDispatchCount();
				int messageCount = mNotice.getMessageCount();
				int orderCount = mNotice.getOrderCount();
				int quotationCount = mNotice.getQuotationCount();
				int mineActiveCount = dispatchCount + messageCount + orderCount;
				Fragment fragment = getCurrentFragment();
				if (fragment instanceof MineFragment) {
					((MineFragment) fragment).setNotice();
				}
				if (fragment instanceof GoodsListFragment) {
					((GoodsListFragment) fragment).requestData(true);
				}

				if (quotationCount > 0) {
					// INVISIBLE rather than GONE keeps the dot's space in the layout, so the nav
					// items do not shift when badges toggle.
					findViewById(R.id.goods_msg).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.goods_msg).setVisibility(
							View.INVISIBLE);
				}
				if (mineActiveCount > 0) {
					findViewById(R.id.mine_msg).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.mine_msg).setVisibility(View.INVISIBLE);

				}
			}
		}
	};

	/**
	 * The unregister call pairs with the registration in onCreate and must run exactly once. The
	 * field is cleared afterwards so the receiver object is no longer referenced from here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		unregisterReceiver(mReceiver);
		mReceiver = null;
	}

}
