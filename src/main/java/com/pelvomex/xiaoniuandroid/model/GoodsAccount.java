package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class GoodsAccount implements Serializable {
	private String goodsAccountName;// 名称
	private String goodsAccountAmountDesc;// 数量描述

	public String getGoodsAccountName() {
		return goodsAccountName;
	}

	public void setGoodsAccountName(String goodsAccountName) {
		this.goodsAccountName = goodsAccountName;
	}

	public String getGoodsAccountAmountDesc() {
		return goodsAccountAmountDesc;
	}

	public void setGoodsAccountAmountDesc(String goodsAccountAmountDesc) {
		this.goodsAccountAmountDesc = goodsAccountAmountDesc;
	}
}
