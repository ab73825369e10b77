/*
 * Base for a tabbed screen made of a RadioGroup above a NiuViewPager. It inflates a shared layout
 * and hands the pager adapter to subclasses through onSetupTabAdapter. It syncs the pager page
 * with the checked radio button. Checking a button selects page 0 or 1 and then asks the subclass
 * to refresh through updateListData.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.ViewPageFragmentAdapter;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.widgets.NiuViewPager;

/**
 * viewPager的父类
 */
public abstract class BaseViewPagerFragment extends NiuBaseFragment implements
        RadioGroup.OnCheckedChangeListener {

    protected EmptyLayout mErrorLayout;
    protected ViewPageFragmentAdapter mTabsAdapter;
    protected NiuViewPager mViewPager;
    protected RadioGroup radioGroup;
    /**
     * Page indexes for the two tabs. They are passed straight to setCurrentItem, so they must
     * match the order in which tabs are added to the adapter.
     */
    protected final int GOOODS_LIST_PAGE = 0;
    protected final int GOODS_MY_PAGE = 1;
    protected int currentPage = GOOODS_LIST_PAGE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_viewpage_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Subclasses get the inflated view first, before the radio group, pager and adapter fields
        // are assigned, so initView cannot rely on those fields.
        initView(view);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_tab_group);
        radioGroup.setOnCheckedChangeListener(this);
        mViewPager = (NiuViewPager) view.findViewById(R.id.pager);
        mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        // Uses the child fragment manager, so the page fragments are nested in this fragment's
        // lifecycle.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(),
                mViewPager);
        // Runs before onSetupTabAdapter, so an override can configure the pager before any tabs
        // are added.
        setScreenPageLimit();
        onSetupTabAdapter(mTabsAdapter);
    }

    /**
     * 设置屏幕外加载viewpager的个数
     */
    protected void setScreenPageLimit() {

    }

    /**
     * 添加/更新视图数据
     */
    protected abstract void updateListData();

    /**
     * 设置tab适配器
     */
    protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter mTabsAdapter);

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The ids are found through the activity, not this fragment's view, so the radio buttons
        // must be reachable from the activity's view tree. An id matching neither button keeps the
        // previous currentPage but still moves the pager and refreshes.
        if (checkedId == getActivity().findViewById(
                        R.id.radioListGoods).getId()) {
            currentPage = GOOODS_LIST_PAGE;
        } else if (checkedId == getActivity()
                .findViewById(R.id.radioMyGoods)
                .getId()) {
            currentPage = GOODS_MY_PAGE;
        }
        mViewPager.setCurrentItem(currentPage);
        // Called after setCurrentItem, so the subclass sees the new currentPage when it reloads.
        updateListData();
    }


}
