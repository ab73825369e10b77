package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一布局列表的适配器基类，子类只需在convert中把一条数据填到行上。
 */
public abstract class NiuBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> itemList;
	protected final int layoutId;

	public NiuBaseAdapter(Context context, List<T> itemList, int layoutId) {
		this.context = context;
		this.itemList = itemList;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder helper = ViewHolder.get(context, convertView, parent, layoutId, position);
		convert(helper, getItem(position));
		return helper.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
