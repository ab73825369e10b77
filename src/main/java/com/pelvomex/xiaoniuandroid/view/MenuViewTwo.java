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
 * 筛选菜单：按报价时间排序，0 为最新报价在前，1 为最早报价在前
 */
public class MenuViewTwo extends LinearLayout {

  private final String[] items = new String[] { "最新报价", "最早报价" };
  private final String[] itemsValue = new String[] { "0", "1" };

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

  public MenuViewTwo(Context context) {
    super(context);
    init(context);
  }

  public MenuViewTwo(Context context, AttributeSet attrs) {
    super(context, attrs);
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
