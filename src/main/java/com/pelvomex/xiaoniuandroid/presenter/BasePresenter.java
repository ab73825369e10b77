package com.pelvomex.xiaoniuandroid.presenter;

import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;

/**
 * MVP 中的 Presenter 基类，持有视图和请求数据
 */
public class BasePresenter<V> {

	protected V mView;

	protected NiuDataParser _niuDataParser;

	public void attachView(V view) {
		mView = view;
	}

	public void detachView() {
		mView = null;
	}

	public boolean isViewAttach() {
		return mView != null;
	}
}
