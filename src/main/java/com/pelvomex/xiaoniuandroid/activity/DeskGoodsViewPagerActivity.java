package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.fragment.GoodsViewPagerDeskFragment;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

/**
 * 工作台的货源页：承载 GoodsViewPagerDeskFragment（货源列表/我的货源）
 */
public class DeskGoodsViewPagerActivity extends FragmentActivity {

	private Fragment _goodsFragment = null;
	private NiuDialog _niuDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_desk_goods_viewpager);
		_goodsFragment = getSupportFragmentManager().findFragmentById(R.id.desk_goods_container);
		if (_goodsFragment == null) {
			_goodsFragment = new GoodsViewPagerDeskFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.desk_goods_container, _goodsFragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 页签用本界面发起的请求（查询、发布货源），结果交给货源页
		if ((requestCode >> 16) != 0) {
			return;
		}
		if (_goodsFragment != null) {
			_goodsFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 本次会话只提示一次：没有公司类型的去完成注册第二步，未认证的去实名认证或企业认证
	 */
	public void showToActivity() {
		if (NiuApplication.getInstance().isShowRealNameActivity()) {
			return;
		}
		CompanyInfo companyInfo = NiuApplication.getInstance().getCompanyInfo();
		if (TextUtils.isEmpty(companyInfo.getCompanyType())) {
			NiuApplication.getInstance().setIsShowRealNameActivity(true);
			Intent intent = new Intent(this, UserCenterRegisterTwoActivity.class);
			intent.putExtra("FromActivity", "MainActivity");
			NiuDataParser niuDataParser = new NiuDataParser(105);
			niuDataParser.initData(NiuApplication.getInstance().getUserInfo());
			intent.putExtra("CONDITIONS", niuDataParser);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
		} else if (companyInfo.getCertificationStatus() == 0) {
			// 司机先添加车辆，提示过添加车辆后再去实名认证
			if ("2541030".equalsIgnoreCase(companyInfo.getCompanyType()) && !NiuApplication.getInstance()
					.getSharedPreferencesUtils().loadBooleanSharedPreference("indexShowVehicleAdd")) {
				return;
			}
			goRealNameActivity();
		}
	}

	private void goRealNameActivity() {
		NiuApplication.getInstance().setIsShowRealNameActivity(true);
		CompanyInfo companyInfo = NiuApplication.getInstance().getCompanyInfo();
		if (CompanyInfo.natural_person.equalsIgnoreCase(companyInfo.getOrgType())) {
			Intent intent = new Intent(this, UserCenterRealnameActivity.class);
			intent.putExtra("REALNAME_ONLY", true);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
		} else if (companyInfo.getLinkmanMobile() != null && companyInfo.getLinkmanMobile()
				.equalsIgnoreCase(NiuApplication.getInstance().getUserInfo().getMobile())) {
			// 只有企业联系人才能去认证企业
			Intent intent = new Intent(this, UserCenterJoinCompanyActivity.class);
			intent.putExtra("FROM_ACTIVITY", "MainActivity");
			intent.putExtra("CompanyInfo", companyInfo);
			intent.putExtra("showBackBtn", true);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
		} else {
			_niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),
					getResources().getString(R.string.msg_not_company_admin), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							_niuDialog.dismiss();
						}
					}, getResources().getString(R.string.msg_btn_ok), null, null, true);
		}
	}
}
