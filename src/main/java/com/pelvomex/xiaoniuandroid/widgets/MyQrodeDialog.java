package com.pelvomex.xiaoniuandroid.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;

/**
 * 显示当前用户二维码图片的对话框，点对话框外关闭
 */
public class MyQrodeDialog extends Dialog {

	public MyQrodeDialog(Context context, String qrCodeUrl) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(6 * density);
		root.setBackgroundDrawable(bg);

		TextView title = new TextView(context);
		title.setText("我的二维码");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setTextColor(context.getResources().getColor(R.color.g1));
		root.addView(title);

		int size = (int) (240 * density);
		ImageView qrCode = new ImageView(context);
		qrCode.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(size, size);
		qrParams.topMargin = padding;
		root.addView(qrCode, qrParams);

		TextView tip = new TextView(context);
		tip.setText("扫一扫上面的二维码，加我为联系人");
		tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tip.setTextColor(context.getResources().getColor(R.color.g3));
		tip.setPadding(0, padding, 0, 0);
		root.addView(tip);

		setContentView(root);
		setCanceledOnTouchOutside(true);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		ImageLoader.getInstance().displayImage(qrCodeUrl, qrCode);
	}
}
