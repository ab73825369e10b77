package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class DictionaryInfo implements Serializable {
	private String id;// 字典编码
	private String name;// 字典名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
