package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 简单列表适配器基类：持有数据列表和LayoutInflater，行视图由子类的getItem/getView给出。
 */
public abstract class CommonListAdapter extends BaseAdapter {

	protected Context cx;
	protected ArrayList<?> dataList;
	protected LayoutInflater inflater;

	public CommonListAdapter(Context cx, ArrayList<?> dataList) {
		this.cx = cx;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(cx);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
