/*
 * Binds each company entry of a selection list: a tick icon for the chosen entry, plus the company
 * name, mobile number and user name.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.View;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.SendGoodsUserInfo;

import java.util.List;

/**
 * 公司选择列表的适配器
 *
 */
public class CompanySelectorAdapter extends NiuBaseAdapter<SendGoodsUserInfo> {

	public CompanySelectorAdapter(Context context, int layoutResId, List<SendGoodsUserInfo> mDatas) {
		super(context, mDatas, layoutResId);
	}

	@Override
	public void convert(ViewHolder helper, SendGoodsUserInfo item) {
		
		if(item.getChoose()){
			helper.setVisible(R.id.icon, true);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether
			// chosen or not.
			helper.getView(R.id.icon).setVisibility(View.INVISIBLE);
		}
		
		// A null field skips setText, so that view keeps the text it already had.
		if (item.getCompanyName()!= null) {
			helper.setText(R.id.companyName, item.getCompanyName());
		}
				
		if (item.getMobileNumber()!= null) {
			helper.setText(R.id.mobile, item.getMobileNumber());
		}
		
		if (item.getUserName()!= null) {
			helper.setText(R.id.userName, item.getUserName());
		}
		
	}
	
}
