package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 付款方式: one payment entry (mode, amount, voucher type) of a goods listing, order or dispatch.
 */
public class PaymentModeInfo implements Serializable {
	/**
	 * 付款方式 payment_mode
	 */
	public static final String principal_cash_payment = "1021000";// 委托方现付
	public static final String monthly_statement_payment = "1021010";// 委托方月结
	public static final String consignee_cash_panyment = "1021020";// 收货方现付
	public static final String arrived_payment = "1021030";// 到付
	/**
	 * 凭证类型
	 */
	public static final String payment_type_readymoney = "1051000";// 现金

	private String paymentMode;// 付款方式编码
	private String paymentModeDesc;// 付款方式描述
	private BigDecimal money = BigDecimal.ZERO;// 金额
	private String voucherType;// 凭证类型

	/**
	 * 按付款方式编码返回描述，未知编码返回空串
	 */
	public static String getPaymentModeDesc(String paymentMode) {
		String str = "";
		if (paymentMode == null) {
			return str;
		}
		switch (paymentMode) {
			case principal_cash_payment:
				str = "委托方现付";
				break;
			case monthly_statement_payment:
				str = "委托方月结";
				break;
			case consignee_cash_panyment:
				str = "收货方现付";
				break;
			case arrived_payment:
				str = "到付";
				break;
		}
		return str;
	}

	public String getPaymentModeDesc() {
		return paymentModeDesc;
	}

	public void setPaymentModeDesc(String paymentModeDesc) {
		this.paymentModeDesc = paymentModeDesc;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public void setVoucherType(String voucherType) {
		this.voucherType = voucherType;
	}
}
