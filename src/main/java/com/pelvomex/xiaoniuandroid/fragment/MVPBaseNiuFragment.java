/*
 * Links a presenter to each fragment view: onCreateView inflates the layout, builds the presenter
 * once per instance, attaches this fragment and fetches data, and onDestroyView detaches it.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvomex.xiaoniuandroid.interfaces.NetWorkInterface;
import com.pelvomex.xiaoniuandroid.presenter.BasePresenter;

public abstract class MVPBaseNiuFragment<V extends NetWorkInterface<?>,T extends BasePresenter<V>> extends NiuBaseFragment {

    protected T mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = setFragmentView(inflater);
        if(mPresenter==null){
            mPresenter=createPresenter();
        }
        // Subclasses must implement V; at runtime the cast checks only NetWorkInterface.
        mPresenter.attachView((V) this);
        // Called on each view creation, so getNetData runs again whenever the view is rebuilt.
        getNetData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    protected abstract View setFragmentView(LayoutInflater inflater);

    protected abstract T createPresenter();

    protected abstract void getNetData();
}
