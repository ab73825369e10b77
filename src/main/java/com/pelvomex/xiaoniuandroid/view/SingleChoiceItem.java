/*
 * A NiuItem that implements Checkable, using the operation icon with the selected drawable as the
 * check mark and keeping its own checked flag.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 单选器
 * 此类不会验证同层次下只有一个有效选择，由使用者自行处理
 */
public class SingleChoiceItem extends NiuItem implements Checkable{

  /**
   * The selected drawable is set after NiuItem's init, so it replaces any operation icon given in
   * the attributes.
   */
  public SingleChoiceItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    ((ImageView) findViewById(R.id.operationIcon)).setImageResource(R.drawable.icon_selected);
  }

  private boolean mChecked = false;

  @Override
  public void setChecked(boolean checked) {
    mChecked = checked;
    if(checked){
      // Showing the icon here also overrides init hiding it when no operation icon attribute was
      // given; INVISIBLE keeps its space when unchecked.
      findViewById(R.id.operationIcon).setVisibility(View.VISIBLE);
    }else{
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
