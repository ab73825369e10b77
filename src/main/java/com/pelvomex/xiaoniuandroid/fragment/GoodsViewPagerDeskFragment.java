/*
 * Builds the goods pager inside the desk activity. initView picks a header from the company type
 * and sets isMyGoods. onSetupTabAdapter then adds one or two GoodsListFragment tabs based on that
 * flag. Tab reselects and activity results are passed to whichever child page is showing, and the
 * search and add screens are launched through the host activity.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.DeskGoodsViewPagerActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsAddActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsSearchActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.ViewPageFragmentAdapter;
import com.pelvomex.xiaoniuandroid.interf.OnTabReselectListener;
import com.pelvomex.xiaoniuandroid.utils.Utils;

public class GoodsViewPagerDeskFragment extends BaseViewPagerFragment implements OnTabReselectListener{

	/**
	 * Request code for the search launch; because the launch goes through getActivity(), the host
	 * activity receives the result.
	 */
	public static final int ACTIVITY_GOODS_SEARCH = 10;

	private DeskGoodsViewPagerActivity _DeskGoodsViewPagerActivity = null;
	/**
	 * Set in initView and read in onSetupTabAdapter, so initView must run before the adapter is
	 * filled for the tabs and the header to agree.
	 */
	private boolean isMyGoods = false;

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		// A non-empty company type gives one tab with catalog 0; an empty one gives two tabs with
		// catalog 0 then 1, so catalog 0 backs "goods_my_list" in one mode and "goods_list" in the
		// other.
		if (isMyGoods) { //区分 有无  世界货源  tab 的标题

			adapter.addTab("goods_my_list", GoodsListFragment.class, getBundle(0));
		} else {

			adapter.addTab("goods_list", GoodsListFragment.class, getBundle(0));
			adapter.addTab("goods_my_list", GoodsListFragment.class, getBundle(1));
		}
	}

	@Override
	protected void updateListData() {
		  // Refreshes by sending a reselect to the visible page.
		  onTabReselect(currentPage);
	}

	private Bundle getBundle(int newType) {

		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_KEY_CATALOG", newType);
		return bundle;

	}

	@Override
	protected void setScreenPageLimit() {
		// Either mode builds at most two tabs, so a limit of 2 keeps both pages alive while
		// swiping.
		mViewPager.setOffscreenPageLimit(2);
	}


	//获取当前 fragment
	private Fragment getCurrentFragment() {
		//获取 当前tab
		int currentIndex = mViewPager.getCurrentItem();
		// Assumes child fragments are listed in page order; a short list yields null, and nulls
		// are handled by callers catching NullPointerException.
		Fragment currentFragment = currentIndex < getChildFragmentManager().getFragments().size()
				? getChildFragmentManager().getFragments().get(currentIndex) : null;
		return currentFragment;

	}


	@Override
    public void onTabReselect(int position) {
         try {
        	//获取当前 fragment
        	Fragment currentFragment = getCurrentFragment();
        	
        	// The position argument is ignored and currentPage is passed on instead; only pages
        	// implementing OnTabReselectListener are told.
        	if(currentFragment != null ) {
        		 if(currentFragment instanceof OnTabReselectListener) {
        			 OnTabReselectListener listener =  (OnTabReselectListener)currentFragment;
        			 
        			 listener.onTabReselect(currentPage);
        		 }
        		
        	}
 
		} catch (NullPointerException e) {
			
		}

	}    
    
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		_DeskGoodsViewPagerActivity = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Throws ClassCastException if any other activity hosts this fragment; the field is null
		// again after onDestroy, so initFuncView works only between onStart and onDestroy.
		_DeskGoodsViewPagerActivity = (DeskGoodsViewPagerActivity) getActivity();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

	}

	private void initFuncView() {

		_DeskGoodsViewPagerActivity.showToActivity();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on RESULT_OK, and on request codes 2 and 3 whatever the result code; for
		// example, request 3 with RESULT_CANCELED is still forwarded.
		if (resultCode == Activity.RESULT_OK || requestCode == 2 || requestCode == 3) {
			try {
				//获取当前 fragment
				Fragment currentFragment = getCurrentFragment();
				
				if(currentFragment != null ) {
					
					// Pages of any other type get nothing.
					if(currentFragment instanceof GoodsListFragment) {
		        		//如 商品刷新 
						currentFragment.onActivityResult(requestCode, resultCode, data);
					}
				}

			} catch (NullPointerException e) {

			}

		}

	}

	@Override
	public void initView(View view) {

		// A null or empty company type gives the plain header and two tabs; any other value gives
		// the ship header and one tab.
		String companyType = NiuApplication.getInstance().getCompanyInfo().getCompanyType();

		View headerView = view.findViewById(R.id.app_world_goods_header);
		View headerShipView = view.findViewById(R.id.app_world_goods_header_ship);

		View btn_add_activity;
		View btn_back_activity;

		if (!TextUtils.isEmpty(companyType)) { // 货主

			headerView.setVisibility(View.GONE);
			headerShipView.setVisibility(View.VISIBLE);

			TextView tv_activity_title = (TextView) headerShipView.findViewById(R.id.activity_title);
			tv_activity_title.setText(getString(R.string.title_my_goods));

			btn_add_activity = headerShipView.findViewById(R.id.btn_add_activity);
			btn_back_activity = headerShipView.findViewById(R.id.btn_back_activity);

			isMyGoods = true;
		} else {
			isMyGoods = false;
			// Only the ship header is hidden here; headerView keeps the visibility its layout
			// gives it.
			headerShipView.setVisibility(View.GONE);

			btn_add_activity = headerView.findViewById(R.id.btn_add_activity);
			btn_back_activity = headerView.findViewById(R.id.btn_back_activity);

		}

		// Always read from the ship header, even when that header is hidden, and hidden itself.
		ImageButton ib_search = (ImageButton) headerShipView.findViewById(R.id.ib_search);
		ib_search.setVisibility(View.GONE);
		ib_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The visible page must be a GoodsListFragment; its parser goes to the search
				// screen as the "CONDITIONS" extra.
				GoodsListFragment goodsListFragment = (GoodsListFragment) getCurrentFragment();

				Intent intent = new Intent(getActivity(), GoodsSearchActivity.class);

				intent.putExtra("CONDITIONS", goodsListFragment.getNiuDataParser());

				getActivity().startActivityForResult(intent, ACTIVITY_GOODS_SEARCH);

				getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			}
		});



		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// Without this permission, the add icon is hidden.
		if(Utils.isAuth("Q010020"))  {
			// When authorized, the add button gets the add_goods image and a click handler;
			// otherwise btn_add_activity has no handler.
			ImageView add_img = (ImageView) btn_add_activity.findViewById(R.id.add_img);
			add_img.setImageResource(R.drawable.add_goods);

			btn_add_activity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toGoodsAddActivity();
				}
			});

		}
		else {
			((ImageView)btn_add_activity.findViewById(R.id.add_img)).setVisibility(View.GONE);
		}
	}

	private void toGoodsAddActivity() {
		Intent intent = new Intent(getActivity(), GoodsAddActivity.class);
		// Request code 11 is not 2 or 3, so if this result reaches this fragment's
		// onActivityResult it is forwarded only on RESULT_OK.
		getActivity().startActivityForResult(intent, 11);
		getActivity().overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
	}

}
