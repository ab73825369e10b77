package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;

import java.util.ArrayList;

/**
 * 建群选人时已选联系人的头像条。
 */
public class CheckedImgAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<User> mCheckedList;

	public CheckedImgAdapter(Context context, ArrayList<User> checkedList) {
		this.mContext = context;
		this.mCheckedList = checkedList;
	}

	@Override
	public int getCount() {
		return mCheckedList.size();
	}

	@Override
	public User getItem(int position) {
		return mCheckedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_grid_image, null);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_image);
		UserUtils.setUserAvaterUrl(mContext, getItem(position).getAvatar(), avatar);
		return convertView;
	}
}
