package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的列表：高度随全部条目展开，用于嵌在滚动页面中
 */
public class MiniListView extends ListView {

  public MiniListView(Context context) {
    super(context);
  }

  public MiniListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MiniListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The largest AT_MOST height makes the list measure every row.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
