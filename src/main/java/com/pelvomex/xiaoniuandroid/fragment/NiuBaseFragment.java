package com.pelvomex.xiaoniuandroid.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类：initView/initData由子类按需重写，mState是列表的加载状态（取值同NiuBaseActivity）。
 */
public class NiuBaseFragment extends Fragment implements View.OnClickListener {

	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_LOADMORE = 2;
	public static final int STATE_NOMORE = 3;
	public static final int STATE_PRESSNONE = 4;

	protected int mState = STATE_NONE;

	public void initView(View view) {
	}

	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}
}
