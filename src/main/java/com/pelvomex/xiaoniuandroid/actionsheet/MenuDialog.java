/*
 * Shows a bottom-anchored, screen-wide action-sheet dialog whose entries come from a list of
 * MenuConfig. The content view is inflated once when the dialog is built. show(...) wires a grid
 * of entries and a cancel button to one selection callback, then displays the dialog. A chosen
 * entry reports its config idx, the cancel button reports 0, and both then dismiss the dialog.
 */
package com.pelvomex.xiaoniuandroid.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.MenuGridViewAdapter;
import com.pelvomex.xiaoniuandroid.widgets.CustomGridView;

import java.util.ArrayList;

/**
 * 自定义对话框
 * <p/>
 */
public class MenuDialog extends Dialog {
	/**
	 * Inflated during construction with no parent so it can be handed to setContentView later in
	 * show(...).
	 */
	private View contentView = getLayoutInflater().inflate(
			R.layout.dialog_menu_option, null);

	public MenuDialog(Context context) {
		this(context, R.style.menu_dialog);
	}

	public MenuDialog(Context context, int defStyle) {
		super(context, defStyle);
		// 下面的方法可以去掉对话框标题，特别是在setContentView之前加
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches that reach the content view itself rather than a child dismiss the dialog, and
		// returning true consumes them.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MenuDialog.this.dismiss();
				return true;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 对话框显示在屏幕底部
		getWindow().setGravity(Gravity.BOTTOM);

		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Takes the default display's full width so the sheet spans the screen edge to edge.
		lp.width = display.getWidth(); // 设置宽度
		getWindow().setAttributes(lp);
	}

	/**
	 * 根据菜单配置和回调的监听显示对话框
	 *
	 * @param activity
	 * @param arrMenuConfig
	 * @param actionSheetItemSelected
	 * @param onCancelListener
	 */
	public void show(final Activity activity,
                     final ArrayList<MenuConfig> arrMenuConfig,
                     final ActionSheet.OnActionSheetItemSelected actionSheetItemSelected,
                     DialogInterface.OnCancelListener onCancelListener) {
		CustomGridView gvMenu = (CustomGridView) contentView.findViewById(R.id.gv_menu);
		MenuGridViewAdapter adapter = new MenuGridViewAdapter(activity,
				arrMenuConfig, R.layout.item_gridview_menu);
		gvMenu.setAdapter(adapter);
		gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The callback is called without a null check, so a non-null listener is required;
				// it receives the idx of the MenuConfig at the clicked position, not the grid
				// position.
				actionSheetItemSelected.onActionSheetItemSelected(activity,
						arrMenuConfig.get(position).getIdx());
				MenuDialog.this.dismiss();
			}
		});
		TextView mCancel = (TextView) contentView.findViewById(R.id.cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel reports 0 through the same callback, so an entry whose idx is 0 cannot be
				// told apart from a cancel.
				actionSheetItemSelected.onActionSheetItemSelected(activity, 0);
				MenuDialog.this.dismiss();
			}
		});
		// 设置点击屏幕其他地方不会消失
		this.setCanceledOnTouchOutside(false);
		if (onCancelListener != null)
			setOnCancelListener(onCancelListener);

		super.setContentView(contentView);
		show();

		// 设置点击屏幕其他地方消失
		this.setCanceledOnTouchOutside(true);
	}
}
