/*
 * ListView adapter that shows each FrequentOrderAddress as a row with its delivery and destination
 * full addresses. getView inflates the row layout only when no recycled view is passed in. It
 * caches the two TextViews in a ViewHolder stored as the view's tag and reuses them on later
 * calls.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.FrequentOrderAddress;

import java.util.ArrayList;

public class DialogItemAdapter extends BaseAdapter {

    LayoutInflater inflater ;
	/**
	 * Public and read directly by getCount and getItem; a null list makes getCount throw.
	 */
	public ArrayList<FrequentOrderAddress> resultListData;

	public DialogItemAdapter(Context context, ArrayList<FrequentOrderAddress> resultListData) {
		this.resultListData = resultListData;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return resultListData.size();
	}

	@Override
	public FrequentOrderAddress getItem(int position) {
		// Returns null for position == getCount(). The null-list check runs after getCount has
		// already been called.
		return (position == getCount() || resultListData == null) ? null : resultListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder ;

		// store holder with view
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.dialog_commom_router_item, null);

			holder.deliveryCity = (TextView) convertView.findViewById(R.id.deliveryCity);
			holder.destinationCity = (TextView) convertView.findViewById(R.id.destinationCity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem is called once per field, and both the delivery and destination addresses must
		// be non-null for the row to bind.
		holder.deliveryCity.setText(getItem(position).getDeliveryAddress().getFullAddress());
		holder.destinationCity.setText(getItem(position).getDestinationAddress().getFullAddress());

		return convertView;
	}

	public static class ViewHolder {
		public TextView destinationCity;
		public TextView deliveryCity;
	}

}
