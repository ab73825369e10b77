/*
 * Serializable description of one file to upload: the request parameter key, the local path and a
 * business code. The code is meant to be one of the FILE_BIZ_CODE constants below, but no setter
 * checks it.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class NiuFileInfo implements Serializable {
	 /**
	  * All three fields come from here; the setters only replace them later.
	  */
	 public NiuFileInfo(String paramName, String filePath, int bizCode) {
		super();
		this.paramName = paramName; //文件key
		this.filePath = filePath; //文件路径
		this.bizCode = bizCode; //文件的图片UpCode
	}

	/**
	 * Any int is accepted, including values outside 1 to 9.
	 */
	public void setBizCode(int bizCode) {
		this.bizCode = bizCode;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public int getBizCode() {
		return bizCode;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getParamName() {
		return paramName;
	}

	private String paramName;       //文件key
	 private String filePath;        //文件路径
	 private int    bizCode; 		//文件的图片UpCode
	 
	 /**
	  * Business codes run from 1 to 9, one per kind of uploaded image or document.
	  */
	 public static final int FILE_BIZ_CODE_PHOTO = 1;//个人头像
	 public static final int FILE_BIZ_CODE_IDCARD = 2;//身份证
	 public static final int FILE_BIZ_CODE_DRIVER = 3;//准驾证
	 public static final int FILE_BIZ_CODE_RUNNING = 4;//营运证
	 public static final int FILE_BIZ_CODE_VEHICLE = 5;//车辆信息
	 public static final int FILE_BIZ_CODE_CARGO = 6;//货品信息
	 public static final int FILE_BIZ_CODE_ORDER = 7;//订单信息
	 public static final int FILE_BIZ_CODE_OTHER = 8;//其他信息
	 public static final int FILE_BIZ_CODE_CIRCLE = 9;//车商圈信息
	 
}
