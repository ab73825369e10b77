package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class RelationModeInfo implements Serializable {
	private String relationMode;// 关系类型编码
	private String relationModeDesc;// 关系类型描述

	public void setRelationMode(String relationMode) {
		this.relationMode = relationMode;
	}

	public void setRelationModeDesc(String relationModeDesc) {
		this.relationModeDesc = relationModeDesc;
	}
}
