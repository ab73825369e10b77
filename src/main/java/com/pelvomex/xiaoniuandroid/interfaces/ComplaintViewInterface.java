package com.pelvomex.xiaoniuandroid.interfaces;

import com.google.gson.JsonObject;

/**
 * 投诉视图
 */
public interface ComplaintViewInterface extends NetWorkInterface<Object> {
	// 投诉/修改投诉的返回包
	void getData(JsonObject result);
}
