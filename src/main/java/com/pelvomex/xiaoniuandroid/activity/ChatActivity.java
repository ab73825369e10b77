package com.pelvomex.xiaoniuandroid.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 聊天页面：单聊（userId）、群聊（chatType 2，groupId）、聊天室（chatType 3，groupId）
 */
@RuntimePermissions
public class ChatActivity extends NiuBaseActivity implements View.OnClickListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	private static final int REQUEST_CODE_CAMERA = 18;

	public static ChatActivity activityInstance = null;

	private int chatType;
	// 单聊为对方用户名，群聊、聊天室为群组ID
	private String toChatUsername;
	// 会话来源，随消息的 fromSource 属性发出
	private int fromSource;
	private EMConversation conversation;
	private ListView listView;
	private EditText editText;
	private MessageAdapter adapter;
	private List<EMMessage> messageList = new ArrayList<EMMessage>();
	private NiuDialog forwardDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;

		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
		}
		fromSource = getIntent().getIntExtra("fromsouce", -1);

		((TextView) findViewById(R.id.activity_title)).setText(getChatTitle());
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_chat_send).setOnClickListener(this);
		findViewById(R.id.btn_chat_picture).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.chat_input);

		listView = (ListView) findViewById(R.id.chat_list);
		adapter = new MessageAdapter(this, messageList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openShare(adapter.getItem(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showForwardDialog(adapter.getItem(position));
				return true;
			}
		});

		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				getConversationType(), true);

		// 从选人页面转发过来的消息
		String forward_msg_id = getIntent().getStringExtra("forward_msg_id");
		if (!TextUtils.isEmpty(forward_msg_id)) {
			forwardMessage(forward_msg_id);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}

	private String getChatTitle() {
		if (chatType == CHATTYPE_SINGLE) {
			String strName = getIntent().getStringExtra("userName");
			if (TextUtils.isEmpty(strName)) {
				strName = UserUtils.getUserNicK(this, toChatUsername);
			}
			return TextUtils.isEmpty(strName) ? toChatUsername : strName;
		}
		EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
		if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
			return group.getGroupName();
		}
		return toChatUsername;
	}

	private EMConversation.EMConversationType getConversationType() {
		if (chatType == CHATTYPE_GROUP) {
			return EMConversation.EMConversationType.GroupChat;
		} else if (chatType == CHATTYPE_CHATROOM) {
			return EMConversation.EMConversationType.ChatRoom;
		}
		return EMConversation.EMConversationType.Chat;
	}

	/**
	 * 重新读取会话的消息并标为已读
	 */
	private void refreshList() {
		messageList.clear();
		if (conversation != null) {
			messageList.addAll(conversation.getAllMessages());
			conversation.markAllMessagesAsRead();
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_chat_send:
			String content = editText.getText().toString();
			if (!TextUtils.isEmpty(content.trim())) {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.addBody(new EMTextMessageBody(content));
				sendMessage(message);
				editText.getText().clear();
			}
			break;
		case R.id.btn_chat_picture:
			ChatActivityPermissionsDispatcher.showCameraWithCheck(this);
			break;
		default:
			break;
		}
	}

	private void sendImageMessage(String strImagePath) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new EMImageMessageBody(new File(strImagePath)));
		sendMessage(message);
	}

	/**
	 * 按会话类型发给当前会话，发送结果回来后刷新列表
	 */
	private void sendMessage(EMMessage message) {
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		} else if (chatType == CHATTYPE_CHATROOM) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
		message.setReceipt(toChatUsername);
		if (fromSource != -1) {
			message.setAttribute("fromSource", fromSource);
		}
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						refreshList();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		EMClient.getInstance().chatManager().sendMessage(message);
	}

	/**
	 * 把指定ID的消息（连同分享内容）发给当前会话
	 */
	private void forwardMessage(String strMsgId) {
		EMMessage forwardMsg = null;
		for (EMConversation item : EMClient.getInstance().chatManager().getAllConversations().values()) {
			for (EMMessage msg : item.getAllMessages()) {
				if (strMsgId.equals(msg.getMsgId())) {
					forwardMsg = msg;
					break;
				}
			}
			if (forwardMsg != null) {
				break;
			}
		}
		if (forwardMsg == null) {
			Toast.makeText(this, "要转发的消息不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(forwardMsg.getType());
		message.addBody(forwardMsg.getBody());
		if (forwardMsg.getBooleanAttribute("is_share", false)) {
			message.setAttribute("type", forwardMsg.getIntAttribute("type", -1));
			message.setAttribute("id", forwardMsg.getStringAttribute("id", ""));
			message.setAttribute("portraitUrl", forwardMsg.getStringAttribute("portraitUrl", ""));
			message.setAttribute("start", forwardMsg.getStringAttribute("start", ""));
			message.setAttribute("end", forwardMsg.getStringAttribute("end", ""));
			message.setAttribute("is_share", true);
		}
		sendMessage(message);
	}

	private void showForwardDialog(final EMMessage message) {
		forwardDialog = ViewUtils.showNiuDialog(this, getString(R.string.title_dialog), "转发这条消息？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardDialog.dismiss();
				Intent intent = new Intent(ChatActivity.this, PickContactsActivity.class);
				intent.putExtra("forward_msg_id", message.getMsgId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		}, "转发", null, getString(R.string.msg_btn_cancel), false);
	}

	/**
	 * 分享的货源、订单、调度单消息，点击打开详情
	 */
	private void openShare(EMMessage message) {
		if (!message.getBooleanAttribute("is_share", false)) {
			return;
		}
		String strID = message.getStringAttribute("id", "");
		if (TextUtils.isEmpty(strID)) {
			return;
		}
		Intent intent = null;
		switch (message.getIntAttribute("type", -1)) {
		case 1:
			intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra("goodsID", strID);
			break;
		case 2:
			intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("orderID", strID);
			break;
		case 3:
			intent = new Intent(this, DispatchDetailActivity.class);
			intent.putExtra("dispatchID", strID);
			break;
		default:
			return;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {
			String strImagePath = data.getStringExtra("IMAGE_PATH");
			if (!TextUtils.isEmpty(strImagePath)) {
				sendImageMessage(strImagePath);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ChatActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@NeedsPermission({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void showCamera() {
		new NiuImager(this, REQUEST_CODE_CAMERA, false, true).popImagerMenu();
	}

	@OnShowRationale({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void showRationaleForCamera(PermissionRequest request) {
		request.proceed();
	}

	@OnPermissionDenied({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void onCameraDenied() {
		Toast.makeText(this, "没有相机权限，无法拍照", Toast.LENGTH_SHORT).show();
	}

	@OnNeverAskAgain({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void onCameraNeverAskAgain() {
		Toast.makeText(this, "相机权限已被禁止，请在设置中开启", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * 消息列表：发送者、时间和内容（文字或图片），自己发的靠右
	 */
	private class MessageAdapter extends ArrayAdapter<EMMessage> {

		private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

		public MessageAdapter(Context context, List<EMMessage> messages) {
			super(context, R.layout.row_chat_message, messages);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.row_chat_message, null);
			}
			EMMessage message = getItem(position);
			String strFrom = message.getFrom();
			boolean isMine = strFrom != null && strFrom.equals(EMClient.getInstance().getCurrentUser());
			((LinearLayout) convertView).setGravity(isMine ? Gravity.RIGHT : Gravity.LEFT);

			String strName;
			if (isMine) {
				strName = "我";
			} else {
				strName = UserUtils.getUserNicK(getContext(), strFrom);
				if (TextUtils.isEmpty(strName)) {
					strName = strFrom;
				}
			}
			((TextView) convertView.findViewById(R.id.tv_chat_name)).setText(
					strName + "  " + dateFormat.format(new Date(message.getMsgTime())));

			TextView tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
			ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_chat_image);
			if (message.getBody() instanceof EMImageMessageBody) {
				tvContent.setVisibility(View.GONE);
				ivImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"file://" + ((EMImageMessageBody) message.getBody()).getLocalUrl(), ivImage);
			} else {
				ivImage.setVisibility(View.GONE);
				tvContent.setVisibility(View.VISIBLE);
				String strText = message.getBody() instanceof EMTextMessageBody
						? ((EMTextMessageBody) message.getBody()).getMessage() : "";
				if (message.getBooleanAttribute("is_share", false)) {
					String strStart = message.getStringAttribute("start", "");
					String strEnd = message.getStringAttribute("end", "");
					if (!TextUtils.isEmpty(strStart) || !TextUtils.isEmpty(strEnd)) {
						strText = strText + "\n" + strStart + " → " + strEnd;
					}
				}
				tvContent.setText(strText);
			}
			return convertView;
		}
	}
}
