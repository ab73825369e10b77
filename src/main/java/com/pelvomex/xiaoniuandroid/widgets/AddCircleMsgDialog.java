package com.pelvomex.xiaoniuandroid.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.AddCircleMsgActivity;

/**
 * 发布话题前选择实名或匿名发布的底部对话框
 *
 * 从 Activity 打开时以请求码 1 启动发布页，发布成功后该界面可据此刷新列表。
 */
public class AddCircleMsgDialog extends Dialog {

	/** 启动发布页的请求码 */
	private static final int REQUEST_CODE_ADD = 1;

	public AddCircleMsgDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int itemHeight = (int) (50 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.g5));

		root.addView(createItem(context, "实名发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				toAddCircleMsg(context, false);
			}
		}), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

		LinearLayout.LayoutParams anonymityParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		anonymityParams.topMargin = 1;
		root.addView(createItem(context, "匿名发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				toAddCircleMsg(context, true);
			}
		}), anonymityParams);

		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		cancelParams.topMargin = (int) (8 * density);
		root.addView(createItem(context, context.getString(R.string.msg_btn_cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancel();
					}
				}), cancelParams);

		setContentView(root);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}

	private TextView createItem(Context context, String text, View.OnClickListener listener) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.setTextColor(context.getResources().getColor(R.color.g1));
		item.setBackgroundColor(Color.WHITE);
		item.setOnClickListener(listener);
		return item;
	}

	private void toAddCircleMsg(Context context, boolean isAnonymous) {
		Intent intent = new Intent(context, AddCircleMsgActivity.class);
		intent.putExtra("isAnonymous", isAnonymous);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_CODE_ADD);
			((Activity) context).overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
