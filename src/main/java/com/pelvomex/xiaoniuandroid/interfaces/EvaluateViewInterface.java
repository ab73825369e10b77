package com.pelvomex.xiaoniuandroid.interfaces;

import com.google.gson.JsonObject;

/**
 * 评价视图
 */
public interface EvaluateViewInterface extends NetWorkInterface<Object> {
	// 评价/修改评价的返回包
	void getData(JsonObject result);
}
