package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 筛选菜单：按报价状态排序，0 为全部状态（默认顺序），1 为已中标优先
 */
public class MenuViewThree extends MenuViewOne {

  public interface OnSelectListener extends MenuViewOne.OnSelectListener {
  }

  public MenuViewThree(Context context) {
    this(context, null);
  }

  public MenuViewThree(Context context, AttributeSet attrs) {
    super(context, attrs, new String[] { "全部状态", "已中标优先" }, new String[] { "0", "1" });
  }
}
