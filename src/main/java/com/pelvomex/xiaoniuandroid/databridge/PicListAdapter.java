/*
 * Shows DeskItem entries as picture slots, each with a name, an rl area shown when isShowDel is
 * set, and either the loaded image or a placeholder. Taps on rl go to one shared listener.
 * convertView is reused when given, but child views are looked up again on each call.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DeskItem;
import com.pelvomex.xiaoniuandroid.utils.Utils;

import java.util.List;

public class PicListAdapter extends BaseAdapter {

	private Context context;
	private List<DeskItem> deskItemList;
	private View.OnClickListener mOnItemClickListener;

	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	public PicListAdapter(Context context, List<DeskItem> deskItemList,

	View.OnClickListener mOnItemClickListener) {
		this.context = context;
		this.deskItemList = deskItemList;
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public int getCount() {

		return deskItemList.size();
	}

	public Object getItem(int position) {

		return deskItemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setDeskItemList(List<DeskItem> deskItemList) {
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.drivervehicle_pic_select, null);
		}

		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
		TextView tv = (TextView) view.findViewById(R.id.text1);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);

		// Required items keep their full name, and Utils.textViewchangeColor is given the range 0
		// to 1 of it. Other names first pass through Utils.isSpecialChardelete.
		if (deskItemList.get(position).isMust()) {
			tv.setText(deskItemList.get(position).getName());
			Utils.textViewchangeColor(tv, deskItemList.get(position).getName(),
					0, 1);
		} else {
			tv.setText(Utils.isSpecialChardelete(deskItemList.get(position)
					.getName()));
		}

		if (deskItemList.get(position).isShowDel()) {
			rl.setVisibility(View.VISIBLE);
		} else {
			rl.setVisibility(View.GONE);
		}

		// An empty or null data URL shows the ll placeholder instead of the image.
		if (!TextUtils.isEmpty(deskItemList.get(position).getData())) {
			_imageLoader.displayImage(deskItemList.get(position).getData(), iv);
			ll.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
		}

		// The tag joins the item's sign and position with a comma, so one listener can tell rows
		// apart; sign "x" at row 2 gives "x,2". Without a listener, no tag or click handler is
		// set.
		if (mOnItemClickListener != null) {
			rl.setTag(deskItemList.get(position).getSign() + "," + position);
			rl.setOnClickListener(mOnItemClickListener);
		}
		return view;
	}
}
