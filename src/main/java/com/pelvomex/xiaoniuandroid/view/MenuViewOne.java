package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 筛选菜单：按价格排序，0 为默认顺序，1 为价格从低到高，2 为价格从高到低
 */
public class MenuViewOne extends LinearLayout {

  private final String[] items;
  private final String[] itemsValue;

  private ListView _listView;
  private int _selectedPosition = 0;
  private OnSelectListener _onSelectListener;

  public interface OnSelectListener {
    /**
     * @param distance 选中项的取值
     * @param showText 选中项的显示文字
     * @param pos      选中项位置
     */
    void getValue(String distance, String showText, int pos);
  }

  public MenuViewOne(Context context) {
    this(context, null);
  }

  public MenuViewOne(Context context, AttributeSet attrs) {
    this(context, attrs, new String[] { "按价格排序", "价格从低到高", "价格从高到低" }, new String[] { "0", "1", "2" });
  }

  /** 其他筛选菜单只换选项：items 为显示文字，itemsValue 为对应取值 */
  protected MenuViewOne(Context context, AttributeSet attrs, String[] items, String[] itemsValue) {
    super(context, attrs);
    this.items = items;
    this.itemsValue = itemsValue;
    init(context);
  }

  private void init(Context context) {
    setOrientation(VERTICAL);
    setBackgroundColor(getResources().getColor(R.color.w));
    _listView = new ListView(context);
    _listView.setDivider(new ColorDrawable(getResources().getColor(R.color.g5)));
    _listView.setDividerHeight(1);
    _listView.setAdapter(new ArrayAdapter<String>(context, 0, items) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
          tv = new TextView(getContext());
          int padding = (int) (12 * getResources().getDisplayMetrics().density);
          tv.setPadding(padding, padding, padding, padding);
          tv.setGravity(Gravity.CENTER_VERTICAL);
          tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        tv.setText(getItem(position));
        tv.setTextColor(getResources().getColor(
            position == _selectedPosition ? R.color.flag_blue : R.color.g1));
        return tv;
      }
    });
    _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        _selectedPosition = position;
        ((ArrayAdapter<?>) _listView.getAdapter()).notifyDataSetChanged();
        if (_onSelectListener != null) {
          _onSelectListener.getValue(itemsValue[position], items[position], position);
        }
      }
    });
    addView(_listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public void setOnSelectListener(OnSelectListener onSelectListener) {
    _onSelectListener = onSelectListener;
  }
}
