package com.pelvomex.xiaoniuandroid.model;

/**
 * A friend or group request kept in the local new_friends_msgs table (see InviteMessgeDao for the
 * columns). status and type are stored by their ordinal, so the order of the enum constants must
 * not change.
 */
public class InviteMessage {
	private int id;// 行号
	private String from;// 发起人(环信用户名)
	private String niuname;// 发起人昵称
	private String avatar;// 发起人头像
	private String groupId;// 群编号, 好友申请为null
	private String groupName;// 群名称
	private String reason;// 申请理由
	private long time;// 时间
	private InviteMesageStatus status;// 状态
	private MessageType type;// 消息类别

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getNiuname() {
		return niuname;
	}

	public void setNiuname(String niuname) {
		this.niuname = niuname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public enum InviteMesageStatus {
		/** 被邀请 */
		BEINVITEED,
		/** 对方已同意 */
		BEAGREED,
		/** 被申请(入群) */
		BEAPPLYED,
		/** 我已同意 */
		AGREED,
		/** 我已拒绝 */
		REFUSED,
		/** 等待对方验证 */
		WAIT
	}

	/**
	 * 消息类别; its ordinal is the "Type" extra of NewFriendActivity and the list filter.
	 */
	public enum MessageType {
		/** 新朋友 */
		NEWFRIEND,
		/** 生意圈 */
		TRADEFRIEND
	}
}
