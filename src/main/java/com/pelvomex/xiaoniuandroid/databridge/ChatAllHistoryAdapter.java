package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表适配器：每行显示对方（或群组）的头像、名称和最后一条消息。
 * 传入的会话列表是全部会话，由调用方重新加载；getFilter按名称筛选后显示，空条件显示全部。
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

	private final List<EMConversation> conversationList;
	private final EmptyLayout mErrorLayout;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId,
			List<EMConversation> objects, EmptyLayout errorLayout) {
		super(context, textViewResourceId, new ArrayList<EMConversation>(objects));
		this.conversationList = objects;
		this.mErrorLayout = errorLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_invite_msg, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			convertView.findViewById(R.id.catalog).setVisibility(View.GONE);
			convertView.findViewById(R.id.ll_group).setVisibility(View.GONE);
			convertView.findViewById(R.id.user_state).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EMConversation conversation = getItem(position);
		if (conversation.isGroup()) {
			holder.avatar.setImageResource(R.drawable.group);
		} else {
			UserUtils.setUserAvatar(getContext(), conversation.getUserName(), holder.avatar);
		}
		holder.name.setText(getDisplayName(conversation));
		holder.message.setText(getMessageDigest(conversation.getLastMessage()));
		return convertView;
	}

	/**
	 * 群组显示群名，单聊显示联系人昵称，都没有时显示用户名。
	 */
	private String getDisplayName(EMConversation conversation) {
		String name = null;
		if (conversation.isGroup()) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.getUserName());
			if (group != null) {
				name = group.getGroupName();
			}
		} else {
			name = UserUtils.getUserNicK(getContext(), conversation.getUserName());
		}
		return TextUtils.isEmpty(name) ? conversation.getUserName() : name;
	}

	private String getMessageDigest(EMMessage message) {
		if (message == null) {
			return "";
		}
		if (message.getBody() instanceof EMTextMessageBody) {
			return ((EMTextMessageBody) message.getBody()).getMessage();
		}
		if (message.getBody() instanceof EMImageMessageBody) {
			return "[图片]";
		}
		return "";
	}

	@Override
	public void remove(EMConversation object) {
		conversationList.remove(object);
		super.remove(object);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (mErrorLayout != null) {
			mErrorLayout.setErrorType(getCount() == 0 ? EmptyLayout.NODATA_NO_CLICK : EmptyLayout.HIDE_LAYOUT);
		}
	}

	/**
	 * 每次按调用方当前的全部会话新建筛选器，筛选在后台线程进行，结果替换显示的行。
	 */
	@Override
	public Filter getFilter() {
		return new ConversationFilter(new ArrayList<EMConversation>(conversationList));
	}

	private class ConversationFilter extends Filter {

		private final List<EMConversation> mAll;

		ConversationFilter(List<EMConversation> all) {
			mAll = all;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<EMConversation> values;
			if (constraint == null || constraint.length() == 0) {
				values = mAll;
			} else {
				String prefix = constraint.toString().toLowerCase();
				values = new ArrayList<EMConversation>();
				for (EMConversation conversation : mAll) {
					if (getDisplayName(conversation).toLowerCase().contains(prefix)
							|| conversation.getUserName().toLowerCase().contains(prefix)) {
						values.add(conversation);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = values;
			results.count = values.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			setNotifyOnChange(false);
			clear();
			addAll((List<EMConversation>) results.values);
			notifyDataSetChanged();
		}
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
	}
}
