package com.pelvomex.xiaoniuandroid.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 底部弹出的列表操作菜单
 *
 * 菜单项按从 1 开始的序号回调；取消按钮（或返回键、点外部）只触发取消监听。
 */
public class ActionSheet4WeChat {

	public ActionSheet4WeChat() {
	}

	public void show(final Activity activity, ActionSheetConfig config,
			final ActionSheet.OnActionSheetItemSelected actionSheetItemSelected,
			DialogInterface.OnCancelListener onCancelListener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = activity.getResources().getDisplayMetrics().density;
		int itemHeight = (int) (50 * density);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(activity.getResources().getColor(R.color.g5));

		// 标题
		if (!TextUtils.isEmpty(config.title)) {
			TextView tvTitle = createItem(activity, config.title, activity.getResources().getColor(R.color.g3));
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			root.addView(tvTitle, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		}

		// 菜单项
		String[] strings = config.actionSheetStrings != null ? config.actionSheetStrings : new String[0];
		for (int i = 0; i < strings.length; i++) {
			int color = config.colors != null && i < config.colors.length ? config.colors[i]
					: activity.getResources().getColor(R.color.g1);
			TextView item = createItem(activity, strings[i], color);
			final int whichButton = i + 1;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (actionSheetItemSelected != null) {
						actionSheetItemSelected.onActionSheetItemSelected(activity, whichButton);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
			// 1 像素的间隔露出背景色作为分隔线
			params.topMargin = root.getChildCount() == 0 ? 0 : 1;
			root.addView(item, params);
		}

		// 取消
		if (!config.isDismissCancel) {
			TextView cancel = createItem(activity,
					activity.getResources().getString(R.string.msg_btn_cancel),
					activity.getResources().getColor(R.color.g1));
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
			params.topMargin = (int) (8 * density);
			root.addView(cancel, params);
		}

		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		if (onCancelListener != null) {
			dialog.setOnCancelListener(onCancelListener);
		}

		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
	}

	private TextView createItem(Activity activity, String text, int color) {
		TextView item = new TextView(activity);
		item.setText(text);
		item.setTextColor(color);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.setGravity(Gravity.CENTER);
		item.setBackgroundColor(Color.WHITE);
		return item;
	}
}
