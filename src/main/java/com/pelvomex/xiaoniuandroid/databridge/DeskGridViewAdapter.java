package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DeskItem;

import java.util.List;

/**
 * 
 *	四宫格列表适配器
 */
public class DeskGridViewAdapter extends BaseAdapter {

	private List<DeskItem> deskItemList;
	private Context context;
	private View.OnClickListener mOnItemClickListener;

	public DeskGridViewAdapter(Context context, List<DeskItem> deskItemList,
			View.OnClickListener mOnItemClickListener) {
		this.context = context;
		this.deskItemList = deskItemList;
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public int getCount() {

		return deskItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return deskItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The argument is ignored. Only the adapter's current list is redrawn.
	 */
	public void setDeskItemList(List<DeskItem> deskItemList) {
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.desk_item, null);
		}

		RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rl_list);
		TextView tvDeskName = (TextView) convertView
				.findViewById(R.id.textview);
		ImageView imageview = (ImageView) convertView
				.findViewById(R.id.imageview);

		tvDeskName.setText(deskItemList.get(position).getDeskName());

		imageview.setBackgroundResource(deskItemList.get(position).getImgUrl());

		TextView tvNum = (TextView) convertView
				.findViewById(R.id.unread_number);

		ImageView imgLeft = (ImageView) convertView.findViewById(R.id.image_top_left);

		// Counts of null, "", "0" and "-1" hide the badge. Anything else must parse as an integer
		// or parseInt throws.
		if (deskItemList.get(position).getCount() != null
				&& !deskItemList.get(position).getCount().equals("")
				&& !deskItemList.get(position).getCount().equals("0")
				&& !deskItemList.get(position).getCount().equals("-1")) {
			// Counts above 9 show "..." to keep the badge narrow.
			if (Integer.parseInt(deskItemList.get(position).getCount()) > 9) {
				tvNum.setVisibility(View.VISIBLE);
				tvNum.setText("...");
			} else {
				tvNum.setVisibility(View.VISIBLE);
				tvNum.setText(deskItemList.get(position).getCount());
			}

		} else {
			tvNum.setVisibility(View.GONE);
		}

		if (deskItemList.get(position).isShowDel()) {
			imgLeft.setVisibility(View.VISIBLE);
		} else {
			imgLeft.setVisibility(View.GONE);
		}

		// The item is stored as the tag, so the shared listener can tell which tile was clicked.
		if(mOnItemClickListener != null) {
			rl.setTag(deskItemList.get(position));
			rl.setOnClickListener(mOnItemClickListener);
		}

		return convertView;

	}

}
