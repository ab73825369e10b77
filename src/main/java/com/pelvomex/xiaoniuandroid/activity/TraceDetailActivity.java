/*
 * Shows a dispatch's trace as two pages, a list fragment and a map fragment, in a NiuViewPager
 * backed by a FragmentPagerAdapter. Radio tabs switch the page. Dispatch info comes from the
 * "ABSTRACT_DISPATCH_INFO" extra and is read back through getters. The static instance and the
 * setTraceInfo and setCurrentPointIsNull methods let other code push trace data into the list
 * fragment.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.widgets.NiuViewPager;
import com.pelvomex.xiaoniuandroid.fragment.TraceListFragment;
import com.pelvomex.xiaoniuandroid.fragment.TraceMapFragment;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.TrajectoryInfo;

import java.util.ArrayList;
import java.util.List;

public class TraceDetailActivity extends FragmentActivity{

	/**
	 * Points at the most recently created activity. It is set in onCreate and never cleared here.
	 */
	public static TraceDetailActivity instance = null;
	/**
	 * Page indices must match the order in which initViewPager adds the fragments.
	 */
	final int TRACE_LIST_PAGE = 0;
	final int TRACE_MAP_PAGE = 1;
	
	private NiuViewPager _viewPager = null;
	private List<Fragment> _listViews = null;
	private Fragment _trace_list_fragment = null;
	private Fragment _trace_map_fragment = null;
	private RadioGroup _radioGroup = null;
	private DispatchAbstractInfo2 _dispatchAbstractInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trace_detail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		instance = this;
		// Stays null when the extra is missing. In that case getDispatchID and getVehicleMode
		// throw a NullPointerException.
		_dispatchAbstractInfo = (DispatchAbstractInfo2) getIntent().getSerializableExtra("ABSTRACT_DISPATCH_INFO");
		
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TraceDetailActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
		//顯示progress bar
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		
		_trace_list_fragment = new TraceListFragment();
		_trace_map_fragment = new TraceMapFragment();
		
		_radioGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
		// The listener refers to _viewPager, which is assigned later in initViewPager. That works
		// because tab checks happen only after onCreate returns.
		_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The view found by R.id.radioList returns that same id, so this compares
				// checkedId with the tab's resource id.
				if (checkedId == findViewById(R.id.radioList).getId()) {
					_viewPager.setCurrentItem(TRACE_LIST_PAGE);
				} else if (checkedId == findViewById(R.id.radioMap).getId()) {
					_viewPager.setCurrentItem(TRACE_MAP_PAGE);
				}
			}
		});
		
		// Must run after both fragments are created, because it puts those fields into the page
		// list. Calling it earlier would add nulls.
		initViewPager();
	}
	
	/**
	 * Closes the screen with the same reverse slide as the back button.
	 */
	public void finishSelf(){
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	public void initViewPager() {
		_viewPager = (NiuViewPager) findViewById(R.id.vPager);
		_listViews = new ArrayList<Fragment>();
		_listViews.add(_trace_list_fragment);
		_listViews.add(_trace_map_fragment);

		_viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		_viewPager.setCurrentItem(TRACE_LIST_PAGE);
		// The listener's callbacks are empty, so swiping between pages does not change the checked
		// tab.
		_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	//页面改变的监听器
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int arg0) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	}	
	
	/**
	 * Serves fragments from _listViews by position, giving a count of 2.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			return _listViews.get(position);
		}
		@Override
		public int getCount() {
			return _listViews.size();
		}
	}

	public DispatchAbstractInfo2 getDispatchInfo() {
		return _dispatchAbstractInfo;
	}

	public String getDispatchID() {
		return _dispatchAbstractInfo.getDispatchID();
	}
	
	public String getVehicleMode() {
		return _dispatchAbstractInfo.getVehicleAbstractInfo().getVehicleMode();
	}
	
	/**
	 * Relies on onCreate having assigned a TraceListFragment. Calling this before onCreate throws
	 * a NullPointerException.
	 */
	public void setTraceInfo(TrajectoryInfo trajectoryInfo) {
		((TraceListFragment)_trace_list_fragment).setTraceInfo(trajectoryInfo);
	}
	
	public void setCurrentPointIsNull() {
		((TraceListFragment)_trace_list_fragment).setCurrentPointIsNull();
	}
}
