package com.pelvomex.xiaoniuandroid.activity;

import android.app.ProgressDialog;

/**
 * 等待框控制
 */
public interface DialogControl {

	void hideWaitDialog();

	ProgressDialog showWaitDialog();

	ProgressDialog showWaitDialog(int resid);

	ProgressDialog showWaitDialog(String text);
}
