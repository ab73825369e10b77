package com.pelvomex.xiaoniuandroid.widgets.Time;

/**
 * 数字滚轮适配器，条目为 minValue 到 maxValue 的整数（含两端）
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int len = Integer.toString(max).length();
		if (minValue < 0) {
			len++;
		}
		return len;
	}
}
