/*
 * Builds and shows a bottom action sheet from a fixed array of button labels, paints every label
 * in the same color and reports taps to an item-selected listener. The constructor stores the
 * activity, the labels and a default listener. Each pop or new call then creates a fresh sheet and
 * config, shows it at once, and keeps the sheet so get_sheet can return it. The label array must
 * be non-null, because its length sizes the color array.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet4WeChat;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheetConfig;

public class NiuMoreMenu {
	private Activity _context = null;

	private ActionSheet4WeChat _sheet;

	private ActionSheet.OnActionSheetItemSelected actionSheetItemSelected;
	private String[] btn_title;

	public NiuMoreMenu(Activity context, String[] btnStr, ActionSheet.OnActionSheetItemSelected actionSheetItemSelected) {
		_context = context;
		this.btn_title = btnStr;
		this.actionSheetItemSelected = actionSheetItemSelected;
	}

	public ActionSheet4WeChat get_sheet() {
		return _sheet;
	}

	public void set_sheet(ActionSheet4WeChat _sheet) {
		this._sheet = _sheet;
	}

	/**
	 * Uses the listener given at construction and passes isDismissCancel straight into the config.
	 * Cancelling the sheet runs an empty listener, so no cancel event reaches the caller.
	 */
	public void popNiuMoreMenu(boolean isDismissCancel) {
		_sheet = new ActionSheet4WeChat();
		ActionSheetConfig _asc = new ActionSheetConfig();
		_asc.actionSheetStrings =  btn_title;
		int[] colors = new int[btn_title.length];
		for(int i=0;i < btn_title.length;i++){
			colors[i] = _context.getResources().getColor(R.color.g3);
		}
		_asc.colors = colors;
		_asc.actionsheetStyle = 1;
		_asc.isDismissCancel = isDismissCancel;
		_sheet.show(_context, _asc, actionSheetItemSelected, new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	/**
	 * Works like popNiuMoreMenu, but taps go to the listener passed here instead of the stored
	 * one, and the stored listener is left unchanged.
	 */
	public void newNiuMoreMenu(boolean isDismissCancel, ActionSheet.OnActionSheetItemSelected actionSheetItemSelected) {
		_sheet = new ActionSheet4WeChat();
		ActionSheetConfig _asc = new ActionSheetConfig();
		_asc.actionSheetStrings =  btn_title;
		int[] colors = new int[btn_title.length];
		for(int i=0;i < btn_title.length;i++){
			colors[i] = _context.getResources().getColor(R.color.g3);
		}
		_asc.colors = colors;
		_asc.actionsheetStyle = 1;
		_asc.isDismissCancel = isDismissCancel;
		_sheet.show(_context, _asc, actionSheetItemSelected, new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
	}
	
	
	/**
	 * A null or empty title leaves the config's title untouched, so the sheet then looks the same
	 * as the one-argument version.
	 */
	public void popNiuMoreMenu(boolean isDismissCancel,String title) {
		_sheet = new ActionSheet4WeChat();
		ActionSheetConfig _asc = new ActionSheetConfig();
		_asc.actionSheetStrings =  btn_title;
		int[] colors = new int[btn_title.length];
		for(int i=0;i < btn_title.length;i++){
			colors[i] = _context.getResources().getColor(R.color.g3);
		}
		
		if(!TextUtils.isEmpty(title)){
			_asc.title = title;
		}
		
		_asc.colors = colors;
		_asc.actionsheetStyle = 1;
		_asc.isDismissCancel = isDismissCancel;
		_sheet.show(_context, _asc, actionSheetItemSelected, new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
	}
}
