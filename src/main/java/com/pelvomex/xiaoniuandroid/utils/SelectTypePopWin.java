/*
 * Shows a bottom popup of wheel pickers filled from a VehicleNeedsInfo, and reports the chosen
 * result through returnData when submit is tapped. The constructor hides the keyboard, stores the
 * info, builds the views with createTypePopWin, wires both buttons and shows the popup at once.
 * The overridden showAtLocation adds the wheel animation and starts the ViewFlipper, so
 * createTypePopWin must run before it.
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
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;
import com.pelvomex.xiaoniuandroid.widgets.Time.ScreenInfo;
import com.pelvomex.xiaoniuandroid.widgets.Time.WheelMain;

public class SelectTypePopWin extends PopupWindow implements View.OnClickListener {
	private Activity mContext;
	private View mMenuView;
	private Button btn_submit, btn_cancel;
	private WheelMain wheelMain;
	private ViewFlipper viewfipper;
	private String mCurData;
	/**
	 * Holds the source data for the wheels, which is read while createTypePopWin builds them.
	 */
	private VehicleNeedsInfo vehicleNeedsInfo = null;
	

	public SelectTypePopWin(Context context, View winParent,
			VehicleNeedsInfo hisVehicleNeedsInfo) {
		super(context);
		mContext = (Activity) context;
		vehicleNeedsInfo = hisVehicleNeedsInfo;
		View view = mContext.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) mContext
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		createTypePopWin();

		btn_submit = (Button) mMenuView.findViewById(R.id.submit_btn);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel_btn);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);
		this.setContentView(viewfipper);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.update();
		this.showAtLocation(winParent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds the popup's views from the wheel_type layout. The constructor reads submit_btn and
	 * cancel_btn from the mMenuView set here, so this must run first.
	 */
	public void createTypePopWin() {
		mMenuView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.wheel_type, null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ScreenInfo screenInfo = new ScreenInfo(mContext);
		wheelMain = new WheelMain(mMenuView);
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.initWheelViewData(vehicleNeedsInfo,mContext);
		wheelMain.setItemCheckedByHistoryChoice();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		this.setAnimationStyle(R.style.wheel_dialogAnimation);
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();

	}

	@Override
	public void onClick(View v) {
		// Only submit passes wheelMain.getObject() on, and either button then dismisses the popup.
		if (v.getId() == R.id.submit_btn) {
			returnData(wheelMain.getObject());
		}
		dismiss();
	}

	/**
	 * Empty here, so a subclass overrides it to receive the selected object.
	 */
	public void returnData(Object object) {

	}
}
