package com.pelvomex.xiaoniuandroid.utils;

import com.pelvomex.xiaoniuandroid.model.AmountInfo;

import java.util.ArrayList;

/**
 * 业务数据工具
 */
public class BizUtils {

	/**
	 * 复制列表中 fromAmountBizType 类型的货物数量，并把副本的类型设为 toAmountBizType；没有该类型时得到空的 toAmountBizType 数量
	 */
	public static AmountInfo cloneAmountInfo(ArrayList<AmountInfo> arrAmountInfo, int fromAmountBizType,
			int toAmountBizType) {
		AmountInfo amountInfo = null;
		for (int i = 0; i < arrAmountInfo.size(); i++) {
			if (arrAmountInfo.get(i).getAmountBizType() == fromAmountBizType) {
				amountInfo = arrAmountInfo.get(i).clone();
				break;
			}
		}
		if (amountInfo == null) {
			amountInfo = new AmountInfo();
		}
		amountInfo.setAmountBizType(toAmountBizType);
		return amountInfo;
	}
}
