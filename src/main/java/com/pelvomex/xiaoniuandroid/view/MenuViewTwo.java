package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 筛选菜单：按报价时间排序，0 为最新报价在前，1 为最早报价在前
 */
public class MenuViewTwo extends MenuViewOne {

  public interface OnSelectListener extends MenuViewOne.OnSelectListener {
  }

  public MenuViewTwo(Context context) {
    this(context, null);
  }

  public MenuViewTwo(Context context, AttributeSet attrs) {
    super(context, attrs, new String[] { "最新报价", "最早报价" }, new String[] { "0", "1" });
  }
}
