package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.pelvomex.xiaoniuandroid.R;

import java.util.List;

/**
 * 群组列表：每行显示群组图标和群名。
 */
public class GroupAdapter extends ArrayAdapter<EMGroup> {

	/**
	 * 最后一个参数：唯一的调用方传false，没有需要另一种显示方式的调用方。
	 */
	public GroupAdapter(Context context, int res, List<EMGroup> groups, boolean flag) {
		super(context, res, groups);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_contact, null);
			convertView.findViewById(R.id.header).setVisibility(View.GONE);
			convertView.findViewById(R.id.unread_msg_number).setVisibility(View.GONE);
		}
		EMGroup group = getItem(position);
		((ImageView) convertView.findViewById(R.id.avatar)).setImageResource(R.drawable.group);
		((TextView) convertView.findViewById(R.id.name)).setText(
				TextUtils.isEmpty(group.getGroupName()) ? group.getGroupId() : group.getGroupName());
		return convertView;
	}
}
