package com.pelvomex.xiaoniuandroid.interf;

/**
 * 网络请求完成回调
 */
public interface DataListener<T> {
	void onComplete(T result);
}
