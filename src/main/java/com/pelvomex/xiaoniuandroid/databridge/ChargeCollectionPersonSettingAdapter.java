/*
 * Fills each row of a collection-account list with the company name, the contact name, the mobile
 * number, an account-type label and a selection background.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.ChargeCollectionAccountInfo;

import java.util.List;

public class ChargeCollectionPersonSettingAdapter extends NiuBaseAdapter<ChargeCollectionAccountInfo> {


	/**
	 * Takes layoutId before data, but hands them to the base class in the order context, data,
	 * layoutId.
	 */
	public ChargeCollectionPersonSettingAdapter(Context context, int layoutId, List<ChargeCollectionAccountInfo> data) {
		super(context, data, layoutId);
	}

	@Override
	public void convert(ViewHolder helper, ChargeCollectionAccountInfo item) {
		// A null or empty company name or mobile shows "无" (none). The contact line keeps its
		// "联系人：" prefix and ends in "无" when the name is empty.
		helper.setText(R.id.company_name, item.getCompanyName() != null&&!TextUtils.isEmpty(item.getCompanyName())?item.getCompanyName():"无");
		helper.setText(R.id.company_person, TextUtils.isEmpty(item.getUserName())?"联系人：无":"联系人："+item.getUserName());	
		helper.setText(R.id.company_mobile, TextUtils.isEmpty(item.getMobile())?"无":item.getMobile());
		// The type label shows only for a non-empty code. "4500010" gives the personal-account
		// text on #09BB07, and "4500020" gives the company-account text on #FF9900.
		if (!TextUtils.isEmpty(item.getCollectionAccountType())){
			helper.getView(R.id.item_type).setVisibility(View.VISIBLE);
			if (item.getCollectionAccountType().equals("4500010")){
				helper.setText(R.id.item_type, "个人账户");
				helper.getView(R.id.item_type).setBackgroundColor(Color.parseColor("#09BB07"));
			}else if (item.getCollectionAccountType().equals("4500020")){
				helper.setText(R.id.item_type, "公司账户");
				helper.getView(R.id.item_type).setBackgroundColor(Color.parseColor("#FF9900"));
			}

		}else {
			helper.getView(R.id.item_type).setVisibility(View.GONE);
		}
		// Both branches set the row background, #9BD1EA when checked and white otherwise, so each
		// call sets a color.
		if (item.isCheck()){
			helper.getView(R.id.item_ll).setBackgroundColor(Color.parseColor("#9BD1EA"));
		}else {
			helper.getView(R.id.item_ll).setBackgroundColor(Color.parseColor("#ffffff"));
		}


	}

	
}
