package com.pelvomex.xiaoniuandroid.network.handlers;

/**
 * 返回包解析
 * @param <T> 解析结果
 * @param <D> 返回包
 */
public interface RespHandler<T, D> {
	T parse(D jsonRoot);

	void getServerTime(D jsonObject);
}
