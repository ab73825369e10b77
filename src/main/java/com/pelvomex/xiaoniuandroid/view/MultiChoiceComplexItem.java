package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 多选器
 * 选中时显示操作图标，未选中时隐藏但保留位置；选中集合由列表的多选模式维护
 */
public class MultiChoiceComplexItem extends NiuComplexItem implements Checkable {

  private boolean mChecked = false;

  public MultiChoiceComplexItem(Context context, AttributeSet attrs) {
    super(-1, context, attrs);
  }

  public MultiChoiceComplexItem(int nService, Context context, AttributeSet attrs) {
    super(nService, context, attrs);
  }

  @Override
  public void setChecked(boolean checked) {
    mChecked = checked;
    View operationIcon = findViewById(R.id.operationIcon);
    if (operationIcon != null) {
      operationIcon.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }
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
