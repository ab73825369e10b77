package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class ExcuResultInfo implements Serializable {
	private String execResultTypeDesc;// 执行结果描述

	public String getExecResultTypeDesc() {
		return execResultTypeDesc;
	}
}
