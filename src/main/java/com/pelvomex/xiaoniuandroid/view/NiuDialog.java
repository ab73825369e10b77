package com.pelvomex.xiaoniuandroid.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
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
 * 应用统一的提示对话框
 *
 * 标题、由调用者提供的内容视图，以及一个或两个按钮。只给出确定按钮文字时只有一个按钮；
 * 同时给出取消按钮文字时左侧为取消、右侧为确定。按钮未传点击事件时点击即关闭对话框。
 */
public class NiuDialog extends Dialog {

  private String _editText = null;

  public NiuDialog(Activity activity, String title, View contentView,
      final View.OnClickListener onClickListener, final View.OnClickListener onCancelClickListener,
      String oneBtnText, String twoBtnText) {
    super(activity);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    LinearLayout root = new LinearLayout(activity);
    root.setOrientation(LinearLayout.VERTICAL);
    GradientDrawable bg = new GradientDrawable();
    bg.setColor(Color.WHITE);
    bg.setCornerRadius(dp(6));
    root.setBackgroundDrawable(bg);

    // 标题
    if (!TextUtils.isEmpty(title)) {
      TextView tvTitle = new TextView(activity);
      tvTitle.setText(title);
      tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
      tvTitle.setTextColor(activity.getResources().getColor(R.color.g1));
      tvTitle.setGravity(Gravity.CENTER);
      tvTitle.setPadding(dp(16), dp(16), dp(16), dp(8));
      root.addView(tvTitle, new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // 内容
    if (contentView != null) {
      LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      contentParams.setMargins(dp(16), dp(8), dp(16), dp(16));
      root.addView(contentView, contentParams);
    }

    View line = new View(activity);
    line.setBackgroundColor(activity.getResources().getColor(R.color.g5));
    root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

    // 按钮
    LinearLayout buttons = new LinearLayout(activity);
    buttons.setOrientation(LinearLayout.HORIZONTAL);
    if (twoBtnText != null) {
      TextView btnCancel = createButton(activity, twoBtnText, R.color.g3);
      btnCancel.setId(android.R.id.button2);
      btnCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onCancelClickListener != null) {
            onCancelClickListener.onClick(v);
          } else {
            dismiss();
          }
        }
      });
      buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, dp(48), 1));
      View split = new View(activity);
      split.setBackgroundColor(activity.getResources().getColor(R.color.g5));
      buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    TextView btnOk = createButton(activity,
        oneBtnText != null ? oneBtnText : activity.getResources().getString(R.string.msg_btn_ok),
        R.color.flag_blue);
    btnOk.setId(android.R.id.button1);
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onClickListener != null) {
          onClickListener.onClick(v);
        } else {
          dismiss();
        }
      }
    });
    buttons.addView(btnOk, new LinearLayout.LayoutParams(0, dp(48), 1));
    root.addView(buttons, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    setContentView(root);

    Window window = getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85);
    window.setAttributes(lp);
  }

  private TextView createButton(Activity activity, String text, int colorId) {
    TextView button = new TextView(activity);
    button.setText(text);
    button.setGravity(Gravity.CENTER);
    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    button.setTextColor(activity.getResources().getColor(colorId));
    button.setClickable(true);
    return button;
  }

  private int dp(float dp) {
    return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
  }

  /**
   * 保存对话框中输入框的当前内容
   */
  public void setEditText(String strText) {
    _editText = strText;
  }
}
