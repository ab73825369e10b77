/*
 * Base for list screens that show a detail header above the list. initSubView builds the header
 * through a subclass hook and adds it to mListView. By default it then fills the header from local
 * data; a subclass can override isDetailfromNetwork to fetch it over the network instead.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.view.View;

/**
 * @category 内容详细页, 列表页
 * @param <T>
 *            列表项
 */
public abstract class BaseHeaderListActivity<T> extends BaseListActivity<T> {
	protected View headerView;

	/**
	 * 初始化详细内容
	 */
	protected void initSubView() {
		headerView = initHeaderView();
		mListView.addHeaderView(headerView);
		if(!isDetailfromNetwork()) {
			fillDetailData(isRefresh());
		}else{
			requestDetailData();
		}
	}
	/**
	 * 子类重写，通过网络获取详细内容
	 */
	protected void requestDetailData() {

	}
	/**
	 * 子类重写，是否刷新
	 */
	protected boolean isRefresh(){
		return false;
	}
	/**
	 * 子类重写，是否通过网络获取
	 */
	protected boolean isDetailfromNetwork(){
		return false;
	}
	/**
	 * 初始化头部视图
	 */
	 protected abstract View initHeaderView() ;

	/**
	 * 填充内容
	 * @param isRefresh
	 */
	protected abstract void fillDetailData(boolean isRefresh);

	protected void initHeaderDataOrLoadListData() {
		requstListData();
		// The list request is sent before the header is filled.
		fillDetailData(isRefresh());
	}
	@Override
	protected boolean needShowEmptyNoData() {
		return false;
	}
	/**
	 * 子类重写，是否隐藏HeaderView
	 */
	protected boolean initHideHeaderView() {
		return false;
	}
	protected void requstListData() {
		// The activity and adapter states are both set to 1 before the request is sent.
		mState = 1;
		mAdapter.setState(1);
		sendRequestData();
	}

}
