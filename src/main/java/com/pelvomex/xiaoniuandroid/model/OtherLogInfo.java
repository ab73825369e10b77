package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OtherLogInfo implements Serializable {
	private String otherLogID;// 日志编号
	private UserSimpleInfo createrInfo;// 创建人
	private String createDate;// 创建时间
	private String content;// 内容
	private ArrayList<OtherPhotoInfo> arrOtherPhoto;// 照片

	public String getOtherLogID() {
		return otherLogID;
	}

	public UserSimpleInfo getCreaterInfo() {
		return createrInfo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<OtherPhotoInfo> getArrOtherPhoto() {
		return arrOtherPhoto;
	}
}
