/*
 * Renders a list of contact invitations and group applications, and lets the user accept them or
 * start a phone-contact add. getView reuses each row through a ViewHolder and styles the status
 * button according to the message's status. Accepting runs on a worker thread: acceptInvitation
 * calls the chat SDK, stores AGREED in the message and in InviteMessgeDao, then updates the button
 * and saves a local text message on the UI thread. Any other status opens AddContactVerifyActivity
 * with the row position. tradeCircleRefresh accepts the item at a given position on the calling
 * thread and stores WAIT instead. The context is cast to Activity in several places, so it must be
 * one.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.AddContactVerifyActivity;
import com.pelvomex.xiaoniuandroid.database.InviteMessgeDao;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;
import com.pelvomex.xiaoniuandroid.utils.InviteMessageUtils;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;

import java.util.List;
import java.util.UUID;

/**
 * 在线聊天中新的朋友
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	/**
	 * Must be an Activity, because addMobileInvitation and acceptInvitation cast it to start
	 * activities and post work back to the UI thread.
	 */
	private Context context;
	/**
	 * Built once per adapter and used to write a message's status as an enum ordinal, keyed by the
	 * message id.
	 */
	private InviteMessgeDao messgeDao;

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		messgeDao = new InviteMessgeDao(context);
	}

	/**
	 * Binds one row: it finds or reuses the holder, sets the avatar and title from the group or
	 * the sender, and then picks the button style, reason text and click action by status.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when there is nothing to recycle; the holder is kept in the tag
		// so reused rows skip the findViewById lookups.
		if (convertView == null) {
			holder	= new ViewHolder();
			convertView = View.inflate(context, R.layout.row_invite_msg, null);
			holder.avator = (ImageView) convertView.findViewById(R.id.avatar);
			holder.reason = (TextView) convertView.findViewById(R.id.message);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (Button) convertView.findViewById(R.id.user_state);
			holder.groupContainer = (LinearLayout) convertView.findViewById(R.id.ll_group);
			holder.groupname = (TextView) convertView.findViewById(R.id.tv_groupName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These resource strings are fetched again on every bind; str6 and str7 are final because
		// the add-friend branch uses them.
		String str = context.getResources().getString(R.string.Has_agreed_to_your_friend_request);
		String agreed = context.getResources().getString(R.string.agree);
		String apply = context.getResources().getString(R.string.Request_to_add_you_as_a_friend);
		String str1 = context.getResources().getString(R.string.Apply_to_the_group_of);  //申请加入群聊
		String str2 = context.getResources().getString(R.string.Has_agreed_to);
		String str3 = context.getResources().getString(R.string.Has_refused_to);
		final String str6 = context.getResources().getString(R.string.btn_add_friend);
		final String str7 = context.getResources().getString(R.string.add_mobile_friend_msg);

		final InviteMessage msg = getItem(position);
        System.out.println("=====++++++"+msg.getStatus());
		if (msg != null) {
			// This fixed title is kept for group rows, while rows with no group id replace it with
			// the sender's nickname.
			String string = "\u7fa4\u7ec4\u901a\u77e5";
			if(msg.getGroupId() != null){
				holder.avator.setImageResource(R.drawable.group);
			}else{
				InviteMessageUtils.setUserAvatar(context, msg.getFrom(), holder.avator);
				string = InviteMessageUtils.getUserNicK(context, msg.getFrom());
			}
			holder.reason.setText(msg.getReason());
			holder.name.setText(string);
			Log.e("msg.getStatus()  =  ", "" + msg.getStatus());

			// Rows are recycled, so a branch must set every button property it depends on; the
			// holder keeps whatever the previous row left.
			if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED) {
				holder.status.setText("\u5df2\u6dfb\u52a0");
				holder.status.setTextSize(14);
				holder.status.setTextColor(context.getResources().getColor(R.color.g3_1));
				holder.status.setBackgroundDrawable(null);
				holder.status.setEnabled(false);
				holder.reason.setText(str);
			} else if(msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED || msg.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED){ //邀请或是申请
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setEnabled(true);
				holder.status.setBackgroundResource(R.drawable.btn_green_selector);
				holder.status.setTextSize(13);
				holder.status.setTextColor(context.getResources().getColor(R.color.w));
				holder.status.setText(agreed);
				// Invitations are checked only for a null reason, so an empty reason stays blank.
				// For applications, TextUtils.isEmpty covers both null and "", so "" becomes str1
				// + group name.
				if(msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED){
					if(msg.getReason() == null){
						//如果没写理由
						holder.reason.setText(apply);
					}
				}else{
					if(TextUtils.isEmpty(msg.getReason())){
						holder.reason.setText(str1 + msg.getGroupName());
					}else{
						holder.reason.setText(InviteMessageUtils.getUserNicK(context, msg.getFrom()) + str1 + msg.getGroupName());
					}
				}
				// 设置点击事件
				holder.status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//同意好友请求或者群申请
						acceptInvitation(holder.status, msg);
					}
				});
			} else if(msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED){
				holder.status.setText(str2);
				holder.status.setTextSize(14);
				holder.status.setTextColor(context.getResources().getColor(R.color.g3_1));
				holder.status.setBackgroundDrawable(null);
				holder.status.setEnabled(false);
			} else if(msg.getStatus() == InviteMessage.InviteMesageStatus.REFUSED){
				holder.status.setText(str3);
				holder.status.setTextSize(14);
				holder.status.setTextColor(context.getResources().getColor(R.color.g3_1));
				holder.status.setBackgroundDrawable(null);
				holder.status.setEnabled(false);
			}else if(msg.getStatus() == InviteMessage.InviteMesageStatus.WAIT){
				holder.status.setText("\u7b49\u5f85\u9a8c\u8bc1");
				holder.status.setTextSize(14);
				holder.status.setTextColor(context.getResources().getColor(R.color.g3_1));
				holder.status.setBackgroundDrawable(null);
				holder.status.setEnabled(false);
			}else{
				System.out.println("str7>>>>>>>>>>>>"+msg.getStatus());
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setEnabled(true);
				holder.status.setBackgroundResource(R.drawable.btn_green_selector);
				holder.status.setTextSize(13);
				holder.status.setTextColor(context.getResources().getColor(R.color.w));
				holder.status.setText(str6);
				if(msg.getReason() == null){
					holder.reason.setText(str7);
				}else{
					holder.reason.setText(msg.getReason());
				}
				holder.status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("+++"+msg.getStatus());
						// The position is passed on so the result of the verify screen can be
						// traced back to this row.
						addMobileInvitation(msg, position);
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * 新增手机好友时
	 * @param msg
	 */
	private void addMobileInvitation(final InviteMessage msg,int position) {

		// The started activity receives "userId" and "position" and is started for result with
		// request code 1100.
		Intent intent = new Intent(context, AddContactVerifyActivity.class);
		intent.putExtra("userId", msg.getFrom());
		intent.putExtra("position", position);
		((Activity)context).startActivityForResult(intent, 1100);
		((Activity)context).overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
	}


	/**
	 * 同意好友请求或者群申请
	 * 
	 * @param button
	 * @param msg
	 */
	private void acceptInvitation(final Button button, final InviteMessage msg) {
		// The dialog is shown before the worker starts, and both the success path and the failure
		// path dismiss it on the UI thread.
		final ProgressDialog pd = new ProgressDialog(context);
		String st1 = context.getResources().getString(R.string.Are_agree_with);
		final String st2 = context.getResources().getString(R.string.Has_agreed_to);
		final String st3 = context.getResources().getString(R.string.Agree_with_failure);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The SDK accept calls run off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					//调用sdk的同意方法
					if(msg.getGroupId() == null){   //同意好友请求
						EMClient.getInstance().contactManager().acceptInvitation(msg.getFrom());
					}else{  //同意加群申请
						EMClient.getInstance().groupManager().acceptApplication(msg.getFrom(), msg.getGroupId());
					}
					// The status changes only after the SDK call returns without throwing. It is
					// stored as an ordinal, so the enum's order defines the database values.
					msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
					// 更新db
					ContentValues values = new ContentValues();
					values.put("status", msg.getStatus().ordinal());
					messgeDao.updateMessage(msg.getId(), values);
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							button.setText(st2);
							button.setBackgroundDrawable(null);
							button.setEnabled(false);
							// 添加一条联系人变动的message
							String st3 = context.getResources().getString(R.string.first_add_friend_msg);
							// A received text message from the new contact is built with a random
							// UUID id, the first_text_msg flag and the text nickname + " " + st3,
							// then saved locally before the notifier plays its alert.
							EMMessage smsMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
							smsMessage.setChatType(EMMessage.ChatType.Chat);
							smsMessage.setFrom(msg.getFrom());
							smsMessage.setMsgId(UUID.randomUUID().toString());
							smsMessage.addBody(new EMTextMessageBody(UserUtils.getUserNicK(context,msg.getFrom().toLowerCase()) + " " + st3));
							smsMessage.setAttribute("first_text_msg", true);
							EMClient.getInstance().chatManager().saveMessage(smsMessage);
							HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(smsMessage);
						}
					});
				} catch (final Exception e) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Toast.makeText(context, st3 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}).start();
	}
	/**
	 * Runs on the caller's thread and blocks during the SDK call. On success it stores WAIT as an
	 * ordinal and refreshes every row. Only HyphenateException is caught and printed, so the
	 * status is left as it was when that happens.
	 */
	public void tradeCircleRefresh(int position) {
		// 自己的朋友圈变化了，刷新一下

		final InviteMessage msg = getItem(position);
		try {
			if(msg.getGroupId() == null){   //同意好友请求
				EMClient.getInstance().contactManager().acceptInvitation(msg.getFrom());
			}else{  //同意加群申请
				EMClient.getInstance().groupManager().acceptApplication(msg.getFrom(), msg.getGroupId());
			}
			msg.setStatus(InviteMessage.InviteMesageStatus.WAIT);
			// 更新db
			ContentValues values = new ContentValues();
			values.put("status", InviteMessage.InviteMesageStatus.WAIT.ordinal());
			messgeDao.updateMessage(msg.getId(), values);
			notifyDataSetChanged();// 刷新ui
			System.out.println("-------**************--------");
		}catch (HyphenateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the row's child views once they are found, so rebinding a recycled row only sets
	 * values.
	 */
	private static class ViewHolder {
		ImageView avator;
		TextView name;
		TextView reason;
		Button status;
		LinearLayout groupContainer;
		TextView groupname;
	}

}
