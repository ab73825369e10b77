package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * Bound bank card (service 1225). bankcode and bankCityCode have no getters: BindBankCardActivity
 * copies the whole bean into its submit parser, so they go back to the server under these keys.
 */
public class BankCardBindInfo implements Serializable {
	private String bankcode;// 开户银行编码
	private String bankName;// 开户银行
	private String userName;// 持卡人
	private String bankAccount;// 银行卡号
	private String bankCityCode;// 开户城市编码
	private String bankCity;// 开户城市
	private String openingBank;// 开户网点

	public String getBankName() {
		return bankName;
	}

	public String getUserName() {
		return userName;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public String getBankCity() {
		return bankCity;
	}

	public String getOpeningBank() {
		return openingBank;
	}
}
