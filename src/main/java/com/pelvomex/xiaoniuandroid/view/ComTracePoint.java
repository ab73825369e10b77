package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 跟踪轨迹节点：左侧为节点圆点与连线，右侧为描述与附加信息（时间等）
 *
 * 节点类型：1 为起始节点（只向下连线），2 为中间节点，3 为结束节点（只向上连线）；
 * 当前位置节点为中间节点并突出显示。
 */
public class ComTracePoint extends LinearLayout {

  private static final int TYPE_START = 1;
  private static final int TYPE_MIDDLE = 2;
  private static final int TYPE_END = 3;

  private int _type = TYPE_MIDDLE;
  private boolean _isFinished = false;
  private boolean _isCurrent = false;

  private TextView _desc;
  private TextView _addition;

  public ComTracePoint(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * 业务节点
   */
  public ComTracePoint(Context context, int type, boolean isFinished, String strDesc,
      String strAddition) {
    super(context);
    _type = type;
    _isFinished = isFinished;
    init(context);
    setContents(strDesc, strAddition);
  }

  /**
   * 当前位置节点
   */
  public ComTracePoint(Context context, String strDesc, String strAddition) {
    super(context);
    _type = TYPE_MIDDLE;
    _isFinished = true;
    _isCurrent = true;
    init(context);
    setContents(strDesc, strAddition);
  }

  private void init(Context context) {
    setOrientation(HORIZONTAL);
    float density = getResources().getDisplayMetrics().density;

    addView(new PointView(context), new LayoutParams((int) (32 * density),
        LayoutParams.MATCH_PARENT));

    LinearLayout texts = new LinearLayout(context);
    texts.setOrientation(VERTICAL);
    int padding = (int) (10 * density);
    texts.setPadding(0, padding, padding, padding);

    _desc = new TextView(context);
    _desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    _desc.setTextColor(getResources().getColor(_isCurrent ? R.color.flag_green
        : (_isFinished ? R.color.g1 : R.color.g3)));
    texts.addView(_desc);

    _addition = new TextView(context);
    _addition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    _addition.setTextColor(getResources().getColor(R.color.g3));
    texts.addView(_addition);

    addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
  }

  /**
   * 设置描述与附加信息，附加信息为空时隐藏
   */
  public void setContents(String strDesc, String strAddition) {
    _desc.setText(strDesc);
    _addition.setText(strAddition);
    _addition.setVisibility(TextUtils.isEmpty(strAddition) ? View.GONE : View.VISIBLE);
  }

  /**
   * 节点圆点与连线
   */
  private class PointView extends View {

    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    PointView(Context context) {
      super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
      float density = getResources().getDisplayMetrics().density;
      float cx = getWidth() / 2f;
      float cy = 20 * density;
      float lineWidth = 2 * density;
      int color = getResources().getColor(_isCurrent ? R.color.flag_green
          : (_isFinished ? R.color.flag_blue : R.color.g4));

      _paint.setColor(getResources().getColor(R.color.g4));
      if (_type != TYPE_START) {
        canvas.drawRect(cx - lineWidth / 2, 0, cx + lineWidth / 2, cy, _paint);
      }
      if (_type != TYPE_END) {
        canvas.drawRect(cx - lineWidth / 2, cy, cx + lineWidth / 2, getHeight(), _paint);
      }
      _paint.setColor(color);
      canvas.drawCircle(cx, cy, (_isCurrent ? 7 : 5) * density, _paint);
    }
  }
}
