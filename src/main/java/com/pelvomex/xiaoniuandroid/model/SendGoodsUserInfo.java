package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * A company row of the company picker, with its contact and whether the row is chosen.
 */
public class SendGoodsUserInfo implements Serializable {
	private String code;// 公司编号
	private String companyName;// 公司名称
	private String userName;// 联系人
	private String mobileNumber;// 联系人手机
	private boolean choose;// 是否选中

	public SendGoodsUserInfo(String code, String companyName, String userName, String mobileNumber,
			boolean choose) {
		this.code = code;
		this.companyName = companyName;
		this.userName = userName;
		this.mobileNumber = mobileNumber;
		this.choose = choose;
	}

	public String getCode() {
		return code;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getUserName() {
		return userName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public boolean getChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
