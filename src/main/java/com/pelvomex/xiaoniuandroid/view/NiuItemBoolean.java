package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 开关条目
 *
 * 点击时先切换开关状态，再执行点击监听，所以监听中读到的是切换后的状态。
 */
public class NiuItemBoolean extends NiuItem implements Checkable {

  private boolean mChecked = false;

  public NiuItemBoolean(Context context) {
    super(context);
    setChecked(false);
  }

  public NiuItemBoolean(Context context, AttributeSet attrs) {
    super(context, attrs);
    setChecked(false);
  }

  @Override
  public void setChecked(boolean checked) {
    mChecked = checked;
    ImageView operationIcon = (ImageView) _operationIcon;
    operationIcon.setImageResource(checked ? R.drawable.btn_boolean_true : R.drawable.btn_boolean_false);
    operationIcon.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean isChecked() {
    return mChecked;
  }

  @Override
  public void toggle() {
    setChecked(!mChecked);
  }

  @Override
  public boolean performClick() {
    toggle();
    return super.performClick();
  }
}
