/*
 * Holds a vehicle list page and a driver list page in a ViewPager, switched by a radio group.
 * Checking a radio button moves the pager and passes the page to the current fragment through
 * onTabReselect. The add button opens the vehicle or driver add screen, depending on which
 * fragment is current. An OK result from that screen goes to the current fragment's
 * onActivityResult. getCurrentFragment finds the current fragment by indexing the fragment
 * manager's list with the pager position.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.ViewPageFragmentAdapter;
import com.pelvomex.xiaoniuandroid.fragment.FleetDriverListFragment;
import com.pelvomex.xiaoniuandroid.fragment.FleetVehicleListFragment;
import com.pelvomex.xiaoniuandroid.interf.OnTabReselectListener;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

public class FleetActivity extends FragmentActivity implements
        RadioGroup.OnCheckedChangeListener, OnTabReselectListener {

    /**
     * Request code for both add screens; the activity does not check it and passes it on to the
     * fragment unchanged.
     */
    public final static int ACTIVITY_RESULT_CODE = 1;

    /**
     * Page indexes match the order of addTab calls in initView: vehicles are added first (0),
     * drivers second (1).
     */
    protected final int VEHICLE_LIST_PAGE = 0; // 车辆
    protected final int DRIVER_LIST_PAGE = 1; // 司机
    protected int currentPage = 0;
    protected EmptyLayout mErrorLayout;
    protected ViewPageFragmentAdapter mTabsAdapter;
    private ViewPager _viewPager = null;
    private RadioGroup _radioGroup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fleet);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
    }

    public void initView() {
        View btn_back_activity = findViewById(R.id.btn_back_activity);
        btn_back_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        View btn_add_activity = findViewById(R.id.btn_add_activity);
        btn_add_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // When the current fragment is anything other than the vehicle list, including the
                // driver list, the driver add screen opens.
                if (getCurrentFragment() instanceof FleetVehicleListFragment) {
                    intent = new Intent(FleetActivity.this, VehicleAddActivity.class);
                } else {
                    intent = new Intent(FleetActivity.this, DriverAddActivity.class);
                }
                startActivityForResult(intent, ACTIVITY_RESULT_CODE);
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
            }
        });
        _radioGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
        _radioGroup.setOnCheckedChangeListener(this);
        _viewPager = (ViewPager) findViewById(R.id.pager);
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mTabsAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), _viewPager);
        mTabsAdapter.addTab("vehicle_list", FleetVehicleListFragment.class,
                getBundle(VEHICLE_LIST_PAGE));
        mTabsAdapter.addTab("driver_list", FleetDriverListFragment.class,
                getBundle(DRIVER_LIST_PAGE));
        // A limit of 2 covers both pages, so neither fragment is destroyed when the other page is
        // shown.
        _viewPager.setOffscreenPageLimit(2);
    }

    private Bundle getBundle(int newType) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_CATALOG", newType);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded; a NullPointerException while finding the fragment
        // is caught and the result is dropped.
        if (RESULT_OK == resultCode) {
            try {
                Fragment currentFragment = getCurrentFragment();
                if (null != currentFragment) {
                    currentFragment.onActivityResult(requestCode, resultCode, data);
                }
            } catch (NullPointerException exception) {
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id that matches neither button leaves currentPage as it was, and the pager is
        // still set to it.
        if (checkedId == findViewById(R.id.radioListVehicle).getId()) {
            currentPage = VEHICLE_LIST_PAGE;
        } else if (checkedId == findViewById(R.id.radioListDriver).getId()) {
            currentPage = DRIVER_LIST_PAGE;
        }
        _viewPager.setCurrentItem(currentPage);
        // Checking a tab also counts as a reselect, so the newly shown fragment is notified every
        // time.
        onTabReselect(currentPage);
    }

    private Fragment getCurrentFragment() {
        // getCurrentFragment depends on the fragment manager listing fragments in pager order, so
        // index 0 is the vehicle list and index 1 the driver list.
        int currentIndex = _viewPager.getCurrentItem();
        Fragment currentFragment = (Fragment) getSupportFragmentManager()
                .getFragments().get(currentIndex);
        return currentFragment;
    }

    @Override
    public void onTabReselect(int position) {
        try {
            Fragment currentFragment = getCurrentFragment();
            if (null != currentFragment
                    && currentFragment instanceof OnTabReselectListener) {
                OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
                listener.onTabReselect(currentPage);
            }
        } catch (NullPointerException exception) {
        }
    }
}
