/*
 * Binds AbsNiuNetWork to the given service ID, with an EvaluateHandler as mRespHandler.
 */
package com.pelvomex.xiaoniuandroid.network.impl;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.interf.DataListener;
import com.pelvomex.xiaoniuandroid.network.handlers.EvaluateHandler;

public class EvaluateApiImpl extends AbsNiuNetWork<Object, JsonObject> {
	public EvaluateApiImpl(int nService) {
		super(nService);
		// 设置数据解析类
		mRespHandler = new EvaluateHandler();
	}
	
	/**
	 * Only delegates, so the call is the base class's signed POST with objData as the body.
	 */
	@Override
	public void doCommunicate(DataListener<JsonObject> listener,Object objData) {
		super.doCommunicate(listener,objData);
	}
}
