/*
 * Base activity for the app's screens. On creation it forces a title-less portrait window and
 * registers itself with the application's activity stack. When restored from saved state, it sends
 * the user to the login screen if saved flags or a missing user ID show the session is gone;
 * otherwise it becomes the static network-event target and checks connectivity. It keeps one
 * reusable progress dialog shared by the showWaitDialog and hideWaitDialog overloads. It builds
 * pop-up menus from menu_btn_tv or menu_tv, forwards their selections to onNiuMoreItemSelected,
 * and hides the soft keyboard when a touch lands outside the focused EditText.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuDialog;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.receiver.NetWorkChangReceiver;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.NetUtil;
import com.pelvomex.xiaoniuandroid.utils.NiuMoreMenu;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 必须继承这个界面
 */
public abstract class NiuBaseActivity extends Activity implements
        DialogControl, ActionSheet.OnActionSheetItemSelected, NetWorkChangReceiver.NetEvevt {

    /**
     * Paging states for list screens; mState is static, so one value is shared by all instances
     * rather than kept per activity.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    public static final int STATE_NOMORE = 3;
    public static final int STATE_PRESSNONE = 4;
    public static int mState = STATE_NONE;

    public static final String PRIVATE_LOAD_NEW_DATA = "LOAD_NEW_DATA";
    public static final String PRIVATE_LOAD_HIS_DATA = "LOAD_HIS_DATA";

    /**
     * Set to this in the last branch of onCreate; being static, it keeps the most recent such
     * activity until another one replaces it.
     */
    public static NetWorkChangReceiver.NetEvevt evevt;

    protected LayoutInflater mInflater;

    /**
     * Created lazily by showWaitDialog(String) and reused by every overload; hideWaitDialog sets
     * it back to null after a successful dismiss.
     */
    private ProgressDialog _waitDialog = null;

    /**
     * Gates both showWaitDialog and hideWaitDialog; in this class only onCreate assigns it.
     */
    private boolean _isVisible = false;   // 界面是否可见
    private Context cxt;

    protected NiuMoreMenu niuMenu = null;
    /**
     * menu_btn_tv feeds the NiuMoreMenu pop-ups, menu_tv feeds the grid MenuDialog.
     */
    protected ArrayList<String> menu_btn_tv = new ArrayList<String>();
    protected ArrayList<MenuConfig> menu_tv = new ArrayList<MenuConfig>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cxt = this;
        // requestWindowFeature has to run before any content view is set, so subclasses must call
        // setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
        // Pushed on the application's activity stack; the empty-user branch below clears that
        // whole stack with popAllActivity.
        NiuApplication.getInstance().getActivityManager().pushActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        _isVisible = true;
        mInflater = LayoutInflater.from(this);

        System.out.println("1111111111111111>>>>>>>>>>>>>>>>>>>>>>>");

        System.out.println("true  "+(savedInstanceState != null)+"  "+NiuApplication.getInstance().getCurrentUserID());

        // These branches run only when the activity is recreated from a saved bundle. The first
        // two read flags from the bundle, and the third treats an empty current user ID as a lost
        // session. Each opens UserCenterLoginActivity, finishes this activity, and skips the
        // network check.
        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            System.out.println("1111111111111111Constant.ACCOUNT_REMOVED");
            NiuHXSDKHelper.getInstance().logout(true, null);
            Intent intent = new Intent(this, UserCenterLoginActivity.class);
            startActivity(intent);
            finish();
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            System.out.println("1111111111111111isConflict");
            startActivity(new Intent(this, UserCenterLoginActivity.class));
            finish();
        } else if (savedInstanceState != null && TextUtils.isEmpty(NiuApplication.getInstance().getCurrentUserID())) {
            System.out.println("1111111111111111getInstance().getCurrentUserID()");
            NiuHXSDKHelper.getInstance().logout(true, null);

            PushManager.stopWork(this);

            //清除保存的token
            NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", "");
            NiuApplication.getInstance().getActivityManager().popAllActivity();
            Intent intent = new Intent(this, UserCenterLoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Reached on a fresh start or on a restore while a user ID is still present.
            evevt = this;
            inspectNet();//检测是否有网络
        }
    }


    /**
     * 弹出网络检测提示
     *
     * @return
     */
    public boolean inspectNet() {
        // The assignment caches NetUtil's state in netMobile, which isNetConnect and onNetChange
        // also use. With -1, the login and splash screens additionally open the location settings
        // screen with request code 1000; other screens only show the toast.
        if ((netMobile = NetUtil.getNetWorkState(this)) == -1) {
            if (this instanceof UserCenterLoginActivity || this instanceof SplashScreenActivity) {
                ToastUtils.showToast("当前没有网络");
                getAppDetailSettingIntent(this);

            } else {
                ToastUtils.showToast("当前没有网络");
            }
        }
        return isNetConnect();
    }
    /**
     * 跳到位置信息设置
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1000);
    }


    private int netMobile;

    @Override
    public void onNetChange(int netMobile) {
        Log.e("1111---网络", netMobile + "");
        this.netMobile = netMobile;
        isNetConnect();
        if (netMobile == -1) {
            ToastUtils.showToast("当前没有网络");
        } else if (netMobile == 0) {
            ToastUtils.showToast("当前正在使用非WIFI网络，请注意流量消耗，可能产生流量费用！");
        }
    }

    public boolean isNetConnect() {
        // Reads only the cached netMobile: 1 or 0 count as connected, while -1 and any other value
        // count as not connected. Before inspectNet runs, the field holds Java's default 0, which
        // reads as connected.
        if (netMobile == 1 || netMobile == 0) {//有网
            return true;
        } else if (netMobile == -1) {//没网
            return false;
        } else {
            return false;
        }

    }


    //跟新弹框内容
    protected void setMoreMenuStr(ArrayList<String> toArrayList) {
        // Swaps in a fresh list holding copies of the caller's references, so later changes to the
        // argument do not reach the menu. An empty argument makes showNiuMoreMenu show nothing.
        menu_btn_tv.clear();
        menu_btn_tv = new ArrayList<String>();
        menu_btn_tv.addAll(toArrayList);
    }


    //可以在重写此方法弹框选项
    protected void showNiuMoreMenu() {
        // A new NiuMoreMenu is built on each call with this activity as its listener, so a
        // selection arrives in onActionSheetItemSelected. Nothing pops up when menu_btn_tv is
        // empty.
        String[] btn_tv = new String[menu_btn_tv.size()];
        for (int i = 0; i < menu_btn_tv.size(); i++) {
            btn_tv[i] = menu_btn_tv.get(i);
        }
        if (btn_tv.length > 0) {
            niuMenu = new NiuMoreMenu(this, btn_tv, this);
            niuMenu.popNiuMoreMenu(false);
        }
    }

    /**
     * Builds niuMenu like showNiuMoreMenu but does not pop it, leaving that to the caller; with an
     * empty list, niuMenu keeps its previous value.
     */
    protected void newNiuMoreMenu() {
        String[] btn_tv = new String[menu_btn_tv.size()];
        for (int i = 0; i < menu_btn_tv.size(); i++) {
            btn_tv[i] = menu_btn_tv.get(i);
        }
        if (btn_tv.length > 0) {
            niuMenu = new NiuMoreMenu(this, btn_tv, this);
        }
    }

    protected void showGridViewMoreMenu(){
        // Shows menu_tv with this activity as the selection listener; the cancel listener does
        // nothing.
        MenuDialog menuDialog = new MenuDialog(this);

        menuDialog.show(this, menu_tv, this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Hook that dispatchTouchEvent calls after hiding the system keyboard; empty here so
     * subclasses can override it.
     */
    protected void hideniuKeyboard() {
    }

    ;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    public boolean isRunningForeground() {
        // True only if some process at foreground importance has the same name as this app's
        // process; otherwise false.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        // 枚举进程
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Dismissed before the window is torn down, since a dialog still showing on a destroyed
        // activity raises a leaked-window error.
        if (_waitDialog != null) _waitDialog.dismiss(); //取消等待框
        //关闭软键盘
        TDevice.hideSoftKeyboard(getCurrentFocus());

        System.gc();
        super.onDestroy();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN checks the keyboard and then goes through Activity's normal dispatch.
        // Other actions go straight to the window, falling back to onTouchEvent, which matches
        // Activity's own path for non-down events.
        boolean result;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                hideniuKeyboard();
            }
            result = super.dispatchTouchEvent(ev);
        } else {
            result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return result;
    }


    /**
     * 返回是否应隐藏软键盘，即view为输入框且event位于其坐标范围外
     *
     * @param view  对应view的引用对象
     * @param event event对象
     * @return true 应隐藏 false不隐藏
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {
        // Returns false for a null view or any non-EditText. The bounds are strict and use window
        // coordinates. Example: an EditText at (20,100) sized 200x50 keeps the keyboard for a
        // touch at (120,130), but hides it for (20,130) because the left edge itself counts as
        // outside.
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


    @Override
    public void hideWaitDialog() {
        // Does nothing unless _isVisible is set. A dismiss failure is printed and swallowed;
        // _waitDialog then stays set, because the null assignment is skipped.
        if (_isVisible && _waitDialog != null) {
            try {
                _waitDialog.dismiss();
                _waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ProgressDialog showWaitDialog() {
        // Default message comes from R.string.desc_loading.
        return showWaitDialog(R.string.desc_loading);
    }

    @Override
    public ProgressDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public ProgressDialog showWaitDialog(String message) {
        // When a dialog already exists, only its message is replaced before showing. Either way
        // the method returns the current dialog, which can be null, including when _isVisible is
        // false and nothing was shown.
        if (_isVisible) {
            if (_waitDialog == null) {
                _waitDialog = ViewUtils.getWaitDialog(this, message);
            }
            if (_waitDialog != null) {
                _waitDialog.setMessage(message);
                _waitDialog.show();
            }
            return _waitDialog;
        }
        return _waitDialog;
    }


    /**
     * 弹框选项被选中时调用，子类可重写
     *
     * @param activity    当前界面
     * @param whichButton 选中的按钮
     */
    protected void onNiuMoreItemSelected(Activity activity, int whichButton) {
    }

    @Override
    public void onActionSheetItemSelected(Activity activity, int whichButton) {
        // Bridges the ActionSheet callback to the overridable onNiuMoreItemSelected.
        onNiuMoreItemSelected(activity, whichButton);
    }

    protected String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        switch (level) {
            default:
                break;
        }

    }

    /**
     * 设置属性
     *
     * @param key   属性名
     * @param value 属性值
     */
    public void setProperty(String key, String value) {
        // Stores the key-value pair through AppConfig for this context.
        AppConfig.getAppConfig(this).set(key, value);
    }

}
