package com.pelvomex.xiaoniuandroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.LineDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.model.LineAbstractInfo;

/**
 * MainActivity 的专线页签：专线列表（服务303），搜索和发布交给 MainActivity
 */
public class LineListFragment extends NiuListFragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = new Bundle();
		extras.putInt("SERVICE", 303);
		extras.putInt("FRAGMENT_RESOURCE_ID", R.layout.fragment_line);
		extras.putInt("LIST_VIEW_ID", R.id.line_list);
		super.onCreate(extras);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle extras = new Bundle();
		extras.putInt("SERVICE", 303);
		extras.putInt("FRAGMENT_RESOURCE_ID", R.layout.fragment_line);
		extras.putInt("LIST_VIEW_ID", R.id.line_list);
		return super.onCreateView(inflater, container, extras);
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), LineDetailActivity.class);
		// 列表第0行是下拉刷新的头
		intent.putExtra("lineID", ((LineAbstractInfo) _listData.get(position - 1)).getLineID());
		// 结果先回到 MainActivity，再由它按请求码转给本页
		getActivity().startActivityForResult(intent, MainActivity.ACTIVITY_LINE_UPDATE);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 标题栏在本页的布局里
		View rootView = getView();
		((TextView) rootView.findViewById(R.id.activity_title)).setText(getResources().getString(R.string.title_line));
		rootView.findViewById(R.id.btn_add_activity).setOnClickListener(this);
		rootView.findViewById(R.id.btn_search_activity).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_activity:
			((MainActivity) getActivity()).onHeaderBtnClick(MainActivity.ACTIVITY_LINE_ADD);
			break;
		case R.id.btn_search_activity:
			((MainActivity) getActivity()).onHeaderBtnClick(MainActivity.ACTIVITY_LINE_SEARCH);
			break;
		}
	}
}
