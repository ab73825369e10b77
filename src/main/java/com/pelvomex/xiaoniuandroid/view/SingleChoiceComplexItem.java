/*
 * A NiuComplexItem that implements Checkable, showing its checked state through the operation
 * icon's visibility while keeping its own checked flag.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 单选器
 * 此类不会验证同层次下只有一个有效选择，由使用者自行处理
 */
public class SingleChoiceComplexItem extends NiuComplexItem implements Checkable {

  public SingleChoiceComplexItem(int nService, Context context, AttributeSet attrs) {
    super(nService, context, attrs);
  }

  private boolean mChecked = false;

  @Override
  public void setChecked(boolean checked) {
    mChecked = checked;
    if (checked) {
      // Unchecked uses INVISIBLE rather than GONE so the icon keeps its space and the row layout
      // does not shift on toggling.
      findViewById(R.id.operationIcon).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.operationIcon).setVisibility(View.INVISIBLE);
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
