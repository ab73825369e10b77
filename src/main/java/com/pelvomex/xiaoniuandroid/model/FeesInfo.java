package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class FeesInfo implements Serializable {
	private String feesDesc;// 费用名称
	private BigDecimal subtotal;// 金额

	public String getFeesDesc() {
		return feesDesc;
	}

	public void setFeesDesc(String feesDesc) {
		this.feesDesc = feesDesc;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}
}
