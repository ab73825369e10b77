/*
 * Shows a bottom popup with wheel pickers for a date or date-time, and passes the picked value to
 * returnDate when the user confirms. The constructor hides the soft keyboard, picks the starting
 * value, then calls one of four builders chosen by the pattern. Each builder inflates the same
 * wheel layout, creates the ViewFlipper and WheelMain, and seeds the wheels from a Calendar. Only
 * after a builder has set mMenuView and viewfipper can the constructor wire the buttons, wrap the
 * view and show the popup at the bottom of winParent.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.widgets.Time.JudgeDate;
import com.pelvomex.xiaoniuandroid.widgets.Time.ScreenInfo;
import com.pelvomex.xiaoniuandroid.widgets.Time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SelectDateTimePopWin extends PopupWindow implements View.OnClickListener {
	/**
	 * These are the four pattern strings the constructor recognises. Any other pattern, including
	 * null, falls back to the year-month-day picker.
	 */
	public static final String PATTERN_YMD = "yyyy-MM-dd";
	public static final String PATTERN_YMDHM = "yyyy-MM-dd HH:mm";
	public static final String PATTERN_YMDH = "yyyy-MM-dd HH";
	public static final String PATTERN_YM = "yyyy-MM";

	private Activity mContext;
	private View mMenuView;
	private Button btn_submit, btn_cancel;
	private WheelMain wheelMain;
	private ViewFlipper viewfipper;
	/**
	 * Holds the starting value as text, either the caller's string or the current time, and each
	 * builder parses it with its own pattern.
	 */
	private String mCurDate;

	private SimpleDateFormat sdf_ymd, sdf_ymdh, sdf_ymdhm, sdf_ym;

	public SelectDateTimePopWin(Context context, String curData, View winParent, String datePatter) {
		super(context);
		// The cast means context must be an Activity, or a ClassCastException is thrown here.
		mContext = (Activity) context;
		// 得到当前Activity 的 view
		View view = mContext.getWindow().peekDecorView();
		// peekDecorView can return null before the window has a view, and then there is no window
		// token to close the keyboard with.
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// The fallback string carries seconds ("yyyy-MM-dd HH:mm:ss"), not the chosen pattern.
		// Whether a builder then parses it depends on JudgeDate.isDate, and if it does not, the
		// Calendar keeps the current time anyway.
		if (curData == null || "".equals(curData)) {
			mCurDate = getCurrentDateTime();
		} else {
			mCurDate = curData;
		}

		if (PATTERN_YM.equals(datePatter)) {
			createDateYMPopWin();
		} else if (PATTERN_YMDHM.equals(datePatter)) {
			createDateYMDHMPopWin();
		} else if (PATTERN_YMDH.equals(datePatter)) {
			createDateYMDHPopWin();
		} else {
			createDateYMDPopWin();
		}

		// The ids submit and cancel must exist in the inflated layout, or these lookups return
		// null and setOnClickListener throws.
		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);
		// 设置SelectPicPopupWindow的View
		this.setContentView(viewfipper);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		this.update();
		// The popup is shown from inside the constructor, so creating an instance is enough to
		// display it.
		this.showAtLocation(winParent, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Seeds only the year and month. Calendar.MONTH is zero-based, so for a March input the wheel
	 * receives month 2.
	 */
	private void createDateYMPopWin() {
		sdf_ym = new SimpleDateFormat(PATTERN_YM, Locale.getDefault());
		// 实例化SelectPicPopupWindow
		mMenuView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wheel_date_ymdhm, null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ScreenInfo screenInfo = new ScreenInfo(mContext);
		wheelMain = new WheelMain(mMenuView, PATTERN_YM);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// If the text does not match the pattern, or parsing fails and is only logged, the
		// Calendar stays at the current time.
		if (JudgeDate.isDate(mCurDate, "yyyy-MM")) {
			try {
				calendar.setTime(sdf_ym.parse(mCurDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		wheelMain.initDateTimePicker(year, month);

	}

	/**
	 * Seeds year, month, day, hour and minute from a "yyyy-MM-dd HH:mm" value, with the same
	 * fallback to the current time.
	 */
	private void createDateYMDHMPopWin() {
		sdf_ymdhm = new SimpleDateFormat(PATTERN_YMDHM, Locale.getDefault());
		// 实例化SelectPicPopupWindow
		mMenuView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wheel_date_ymdhm, null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ScreenInfo screenInfo = new ScreenInfo(mContext);
		wheelMain = new WheelMain(mMenuView, PATTERN_YMDHM);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(mCurDate, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(sdf_ymdhm.parse(mCurDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, h, m);

	}

	/**
	 * Works like the minute picker, but the minute is always passed as 0.
	 */
	private void createDateYMDHPopWin() {
		sdf_ymdh = new SimpleDateFormat(PATTERN_YMDH, Locale.getDefault());
		// 实例化SelectPicPopupWindow
		mMenuView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wheel_date_ymdhm, null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ScreenInfo screenInfo = new ScreenInfo(mContext);
		wheelMain = new WheelMain(mMenuView, PATTERN_YMDH);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(mCurDate, "yyyy-MM-dd HH")) {
			try {
				calendar.setTime(sdf_ymdh.parse(mCurDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		wheelMain.initDateTimePicker(year, month, day, h, 0);

	}

	/**
	 * This is the default builder and seeds the year, month and day only.
	 */
	private void createDateYMDPopWin() {
		sdf_ymd = new SimpleDateFormat(PATTERN_YMD, Locale.getDefault());
		// 实例化SelectPicPopupWindow
		mMenuView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wheel_date_ymdhm, null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ScreenInfo screenInfo = new ScreenInfo(mContext);
		wheelMain = new WheelMain(mMenuView, PATTERN_YMD);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(mCurDate, "yyyy-MM-dd")) {
			try {
				calendar.setTime(sdf_ymd.parse(mCurDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		wheelMain.initDateTimePicker(year, month, day);

	}

	/**
	 * 获取现在时间
	 * 
	 * @return 返回时间格式 yyyy-MM-dd HH:mm:ss
	 */
	private static String getCurrentDateTime() {
		// A new formatter on each call keeps this static helper free of shared SimpleDateFormat
		// state, which is not thread-safe.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date currentTime = new Date();
		String dateString = df.format(currentTime);
		return dateString;
	}

	@Override
	public void onClick(View v) {
		// Only submit reads the wheels, and both buttons dismiss the popup afterwards.
		if (v.getId() == R.id.submit) {
			returnDate(wheelMain.getTime());
		} 
		dismiss();
	}

	/**
	 * Does nothing in this class. A subclass can override it to receive the text from
	 * WheelMain.getTime() when submit is pressed.
	 */
	public void returnDate(String time) {
		
	}
}
