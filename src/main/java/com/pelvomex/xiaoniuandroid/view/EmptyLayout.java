package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 列表状态层：加载中、网络错误、无数据、无权限等
 *
 * 网络错误与无数据状态下点击本层会回调 setOnLayoutClickListener 设置的监听（通常为重新加载）。
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

  /** 网络错误，点击重新加载 */
  public static final int NETWORK_ERROR = 1;
  /** 加载中 */
  public static final int NETWORK_LOADING = 2;
  /** 无数据，点击重新加载 */
  public static final int NODATA = 3;
  /** 隐藏 */
  public static final int HIDE_LAYOUT = 4;
  /** 无权限，显示 setNoDataContent 设置的内容 */
  public static final int NO_AUTH = 5;
  /** 无数据，不可点击 */
  public static final int NODATA_NO_CLICK = 7;

  private ProgressBar _progress;
  private TextView _text;
  private String _noDataContent = "";
  private int _errorState = HIDE_LAYOUT;
  private boolean _clickEnable = false;
  private OnClickListener _listener;

  public EmptyLayout(Context context) {
    super(context);
    init(context);
  }

  public EmptyLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    setBackgroundColor(getResources().getColor(R.color.w));

    _progress = new ProgressBar(context);
    addView(_progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    _text = new TextView(context);
    _text.setGravity(Gravity.CENTER);
    _text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    _text.setTextColor(getResources().getColor(R.color.g3));
    int padding = (int) (16 * getResources().getDisplayMetrics().density);
    _text.setPadding(padding, padding, padding, padding);
    addView(_text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    super.setOnClickListener(this);
    // Hidden until a screen sets a state, so a screen that never does is not covered.
    setErrorType(HIDE_LAYOUT);
  }

  @Override
  public void onClick(View v) {
    if (_clickEnable && _listener != null) {
      _listener.onClick(v);
    }
  }

  /**
   * 设置点击本层（网络错误、无数据时）的监听
   */
  public void setOnLayoutClickListener(OnClickListener listener) {
    _listener = listener;
  }

  /**
   * 设置无数据时显示的内容，空则显示默认文字
   */
  public void setNoDataContent(String noDataContent) {
    _noDataContent = noDataContent;
    if (_errorState == NODATA || _errorState == NO_AUTH || _errorState == NODATA_NO_CLICK) {
      _text.setText(getNoDataText());
    }
  }

  private String getNoDataText() {
    if (_noDataContent == null || _noDataContent.length() == 0) {
      return getResources().getString(R.string.desc_no_data);
    }
    return _noDataContent;
  }

  public int getErrorState() {
    return _errorState;
  }

  public void setErrorType(int type) {
    _errorState = type;
    switch (type) {
      case NETWORK_ERROR:
        _progress.setVisibility(View.GONE);
        _text.setText("网络异常，点击重新加载");
        _clickEnable = true;
        setVisibility(View.VISIBLE);
        break;
      case NETWORK_LOADING:
        _progress.setVisibility(View.VISIBLE);
        _text.setText(R.string.desc_loading);
        _clickEnable = false;
        setVisibility(View.VISIBLE);
        break;
      case NODATA:
        _progress.setVisibility(View.GONE);
        _text.setText(getNoDataText());
        _clickEnable = true;
        setVisibility(View.VISIBLE);
        break;
      case NO_AUTH:
      case NODATA_NO_CLICK:
        _progress.setVisibility(View.GONE);
        _text.setText(getNoDataText());
        _clickEnable = false;
        setVisibility(View.VISIBLE);
        break;
      case HIDE_LAYOUT:
      default:
        _clickEnable = false;
        setVisibility(View.GONE);
        break;
    }
  }
}
