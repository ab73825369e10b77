package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 多选器
 * 选中时显示操作图标（图标由使用者设置），未选中时隐藏但保留位置
 */
public class MultiChoiceItem extends NiuItem implements Checkable {

  private boolean mChecked = false;

  public MultiChoiceItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setChecked(boolean checked) {
    mChecked = checked;
    _operationIcon.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public boolean isChecked() {
    return mChecked;
  }

  @Override
  public void toggle() {
    setChecked(!mChecked);
  }
}
