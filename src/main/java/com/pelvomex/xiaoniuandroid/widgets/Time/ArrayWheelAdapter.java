package com.pelvomex.xiaoniuandroid.widgets.Time;

/**
 * 数组滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	/** 默认最大长度 */
	public static final int DEFAULT_LENGTH = -1;

	private T[] items;
	private int length;

	public ArrayWheelAdapter(T[] items) {
		this(items, DEFAULT_LENGTH);
	}

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index] == null ? "" : items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
