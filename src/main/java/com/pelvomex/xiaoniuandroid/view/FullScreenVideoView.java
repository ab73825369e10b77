package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的视频控件（不按视频比例缩放留边）
 */
public class FullScreenVideoView extends VideoView {

  public FullScreenVideoView(Context context) {
    super(context);
  }

  public FullScreenVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = getDefaultSize(0, widthMeasureSpec);
    int height = getDefaultSize(0, heightMeasureSpec);
    setMeasuredDimension(width, height);
  }
}
