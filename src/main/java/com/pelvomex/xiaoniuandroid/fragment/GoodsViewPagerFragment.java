/*
 * Builds the goods pager for the main world activity. initView chooses a header from the company
 * type and sets isMyGoods, and onSetupTabAdapter adds one or two GoodsListFragment tabs based on
 * that flag. Reselects and activity results go to the visible child page. In both modes the back
 * button is hidden and a call button that opens the dialer is shown, and adding goods starts from
 * the header's right-hand area when authorized.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.GoodsAddActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsSearchActivity;
import com.pelvomex.xiaoniuandroid.activity.MainWorldActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.ViewPageFragmentAdapter;
import com.pelvomex.xiaoniuandroid.interf.OnTabReselectListener;
import com.pelvomex.xiaoniuandroid.utils.Utils;

public class GoodsViewPagerFragment extends BaseViewPagerFragment implements OnTabReselectListener {

	/**
	 * Request code for the search launch; the launch goes through the host activity, so that
	 * activity receives the result first.
	 */
	public static final int ACTIVITY_GOODS_SEARCH = 10;

	private MainWorldActivity _mainActivity = null;
	/**
	 * Written by initView and read by onSetupTabAdapter; initView must run first for the tabs to
	 * match the header.
	 */
	private boolean isMyGoods = false;

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		// A non-empty company type gives one "goods_my_list" tab with catalog 0; an empty one
		// gives "goods_list" with 0 and "goods_my_list" with 1.
		if (isMyGoods) { // 区分 有无  世界货源  tab 的标题
			adapter.addTab("goods_my_list", GoodsListFragment.class, getBundle(0));
		} else {
			adapter.addTab("goods_list", GoodsListFragment.class, getBundle(0));
			adapter.addTab("goods_my_list", GoodsListFragment.class, getBundle(1));
		}
	}

	@Override
	protected void updateListData() {
		onTabReselect(currentPage);
	}

	private Bundle getBundle(int newType) {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_KEY_CATALOG", newType);
		return bundle;
	}

	@Override
	protected void setScreenPageLimit() {
		// There are at most two tabs, so a limit of 2 keeps both pages alive while swiping.
		mViewPager.setOffscreenPageLimit(2);
	}

	//获取当前 fragment
	private Fragment getCurrentFragment() {
		//获取 当前tab
		int currentIndex = mViewPager.getCurrentItem();
		// Assumes the child fragment order matches the page order; a short list yields null, and
		// nulls are handled by callers catching NullPointerException.
		Fragment currentFragment = currentIndex < getChildFragmentManager().getFragments().size()
				? getChildFragmentManager().getFragments().get(currentIndex) : null;
		return currentFragment;

	}

	@Override
	public void onTabReselect(int position) {
         try {
        	//获取当前 fragment
        	Fragment currentFragment = getCurrentFragment();
        	
        	if(currentFragment != null ) {
        		 if(currentFragment instanceof OnTabReselectListener) {
        			 OnTabReselectListener listener =  (OnTabReselectListener)currentFragment;
        			 // currentPage is sent rather than the position argument.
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
		_mainActivity = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The cast fails with ClassCastException under any host other than MainWorldActivity.
		_mainActivity = (MainWorldActivity) getActivity();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding happens on RESULT_OK, or on any result code for request codes 2 and 3.
		if (resultCode == Activity.RESULT_OK || requestCode == 2 || requestCode == 3) {
			try {
				//获取当前 fragment
				Fragment currentFragment = getCurrentFragment();
				if(currentFragment != null ) {	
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
		// TextUtils.isEmpty treats null and an empty string alike, and both give the two-tab
		// header.
		String companyType = NiuApplication.getInstance().getCompanyInfo().getCompanyType();
		View headerView = view.findViewById(R.id.app_world_goods_header);
		View headerShipView = view.findViewById(R.id.app_world_goods_header_ship);

		View btn_add_activity;
		LinearLayout ll_right;

		if (!TextUtils.isEmpty(companyType)) { // 货主
			headerView.setVisibility(View.GONE);
			headerShipView.setVisibility(View.VISIBLE);
			TextView tv_activity_title = (TextView) headerShipView.findViewById(R.id.activity_title);
			tv_activity_title.setText(getString(R.string.title_my_goods));
			btn_add_activity = headerShipView.findViewById(R.id.btn_add_activity);
			ll_right = (LinearLayout) headerShipView.findViewById(R.id.ll_right);
			isMyGoods = true;
		} else {
			isMyGoods = false;
			headerShipView.setVisibility(View.GONE);
			ll_right = (LinearLayout) headerView.findViewById(R.id.ll_right);
			btn_add_activity = headerView.findViewById(R.id.btn_add_activity);
		}
		// Back and search always come from the ship header and are hidden, whichever header is
		// showing.
		View btn_back_activity = headerShipView.findViewById(R.id.btn_back_activity);
		btn_back_activity.setVisibility(View.GONE);
		ImageButton ib_search = (ImageButton) headerShipView.findViewById(R.id.ib_search);
		ib_search.setVisibility(View.GONE);
		// The call button is made visible on the ship header in both modes; ACTION_DIAL opens the
		// dialer with the number filled in and does not place the call.
		ImageButton ib = (ImageButton) headerShipView.findViewById(R.id.ib_call);
		ib.setVisibility(View.VISIBLE);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		ib_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Assumes the visible page is a GoodsListFragment; its parser goes out as the
				// "CONDITIONS" extra.
				GoodsListFragment goodsListFragment = (GoodsListFragment) getCurrentFragment();

				Intent intent = new Intent(getActivity(), GoodsSearchActivity.class);
				intent.putExtra("CONDITIONS", goodsListFragment.getNiuDataParser());

				getActivity().startActivityForResult(intent, ACTIVITY_GOODS_SEARCH);
				getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			}
		});


		// Without this authorization the add image is hidden and ll_right gets no click handler;
		// with it, a click anywhere in ll_right opens the add screen, not only a click on
		// btn_add_activity.
		if(Utils.isAuth("Q010020"))  {
			ImageView add_img = (ImageView) btn_add_activity.findViewById(R.id.add_img);
			add_img.setImageResource(R.drawable.add_goods);

			ll_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toGoodsAddActivity();
				}
			});
		} else {
			((ImageView)btn_add_activity.findViewById(R.id.add_img)).setVisibility(View.GONE);
		}
	}

	private void toGoodsAddActivity() {

		Intent intent = new Intent(getActivity(), GoodsAddActivity.class);
		// Request code 11 is outside 2 and 3, so if this result reaches this fragment's
		// onActivityResult it is forwarded only on RESULT_OK.
		getActivity().startActivityForResult(intent, 11);
		getActivity().overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);

	}
}
