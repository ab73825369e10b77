/*
 * Lists goods accounts by name and amount description. Every element of the wildcard-typed
 * dataList must be a GoodsAccount. Rows are recycled through a ViewHolper stored in the view tag,
 * so inflation and view lookup happen only for new rows.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.GoodsAccount;

import java.util.ArrayList;

public class GoodsAccountListAdapter extends BaseAdapter {

	public Context cx;
	public ArrayList<?> dataList;
	public LayoutInflater inflater;

	public GoodsAccountListAdapter(Context context, ArrayList<?> dataList) {
		this.cx = context;
		this.inflater = LayoutInflater.from(cx);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// The list is used as given, so dataList must be non-null when the adapter is attached.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		ViewHolper viewHolper;
		if (convertView == null) {
			viewHolper = new ViewHolper();
			convertView = inflater.inflate(
					R.layout.com_activity_goods_account_item, null);
			viewHolper.goodsAccountName = (TextView) convertView
					.findViewById(R.id.goods_account_list_item_name);
			viewHolper.goodsAccountAmountDesc = (TextView) convertView
					.findViewById(R.id.goods_account_list_item_desc);
			convertView.setTag(viewHolper);
		} else {
			viewHolper = (ViewHolper) convertView.getTag();
		}
		// Both text fields are rewritten on every bind, so a recycled row shows the current
		// account. An element that is not a GoodsAccount throws ClassCastException here.
		viewHolper.goodsAccountName.setText(((GoodsAccount)dataList.get(position)).getGoodsAccountName());
		viewHolper.goodsAccountAmountDesc.setText(((GoodsAccount)dataList.get(position)).getGoodsAccountAmountDesc());
		return convertView;
	}

	/**
	 * Holds the two TextViews looked up once per inflated row, and is kept as that row's tag.
	 */
	class ViewHolper {
		private TextView goodsAccountName;
		private TextView goodsAccountAmountDesc;

	}
}
