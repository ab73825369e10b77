package com.pelvomex.xiaoniuandroid.view.loadingDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 花瓣旋转样式的加载对话框，可带一行提示文字
 *
 * 用法：new LCProgressFlower.Builder(context).text("正在加载中").build()，再 show()/dismiss()。
 */
public class LCProgressFlower extends Dialog {

  /** 花瓣数 */
  private static final int PETAL_COUNT = 12;
  /** 每片花瓣点亮的间隔（毫秒） */
  private static final int FRAME_DELAY = 80;

  private FlowerView _flowerView;

  private LCProgressFlower(Builder builder) {
    super(builder.context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCancelable(false);
    Context context = builder.context;
    float density = context.getResources().getDisplayMetrics().density;

    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setGravity(Gravity.CENTER);
    int padding = (int) (16 * density);
    root.setPadding(padding, padding, padding, padding);
    GradientDrawable bg = new GradientDrawable();
    bg.setColor(0xCC000000);
    bg.setCornerRadius(10 * density);
    root.setBackgroundDrawable(bg);

    int size = (int) (48 * density);
    _flowerView = new FlowerView(context);
    root.addView(_flowerView, new LinearLayout.LayoutParams(size, size));

    if (!TextUtils.isEmpty(builder.text)) {
      TextView tv = new TextView(context);
      tv.setText(builder.text);
      tv.setTextColor(Color.WHITE);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      tv.setPadding(0, (int) (10 * density), 0, 0);
      root.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    setContentView(root);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public static class Builder {
    private Context context;
    private String text;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * 提示文字
     */
    public Builder text(String text) {
      this.text = text;
      return this;
    }

    public LCProgressFlower build() {
      return new LCProgressFlower(this);
    }
  }

  /**
   * 花瓣：当前一片最亮，其后依次变淡，每帧前进一片
   */
  private static class FlowerView extends View {

    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF _petal = new RectF();
    private int _current = 0;

    private final Runnable _step = new Runnable() {
      @Override
      public void run() {
        _current = (_current + 1) % PETAL_COUNT;
        invalidate();
        postDelayed(this, FRAME_DELAY);
      }
    };

    FlowerView(Context context) {
      super(context);
    }

    @Override
    protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      postDelayed(_step, FRAME_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
      removeCallbacks(_step);
      super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
      float cx = getWidth() / 2f;
      float cy = getHeight() / 2f;
      float radius = Math.min(cx, cy);
      float petalWidth = radius / 4;
      _petal.set(cx - petalWidth / 2, cy - radius, cx + petalWidth / 2, cy - radius / 2.5f);
      for (int i = 0; i < PETAL_COUNT; i++) {
        int age = (_current - i + PETAL_COUNT) % PETAL_COUNT;
        int alpha = 255 - age * (200 / PETAL_COUNT);
        _paint.setColor(Color.argb(alpha, 255, 255, 255));
        canvas.save();
        canvas.rotate(i * 360f / PETAL_COUNT, cx, cy);
        canvas.drawRoundRect(_petal, petalWidth / 2, petalWidth / 2, _paint);
        canvas.restore();
      }
    }
  }
}
