package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class InvoiceInfo implements Serializable {
	private String invoiceID;// 发票编号
	private String invoiceType;// 发票类型
	private String invoiceTypeDesc;// 发票类型描述
	private String companyName;// 抬头
	private String taxCode;// 税号
	private String openingBank;// 开户行
	private String bankAccount;// 银行账号
	private String address;// 地址
	private String tel;// 电话

	public void setInvoiceID(String invoiceID) {
		this.invoiceID = invoiceID;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceTypeDesc() {
		return invoiceTypeDesc;
	}

	public void setInvoiceTypeDesc(String invoiceTypeDesc) {
		this.invoiceTypeDesc = invoiceTypeDesc;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	public String getOpeningBank() {
		return openingBank;
	}

	public void setOpeningBank(String openingBank) {
		this.openingBank = openingBank;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
