package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class PodType implements Serializable {
	private String name;// 回单类型名称

	public String getName() {
		return name;
	}
}
