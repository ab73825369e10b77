package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * A pushed message. It comes from the push payload through Gson (so the fields carry the payload's
 * keys) or from a niu_message row through NiuMessageCenter.buildMsg.
 */
public class MessageInfo implements Serializable {
	private long messageID;// 消息编号
	private int messageType;// 消息类型, 3 需要同意/拒绝, 5 服务器命令
	private int code;// 消息业务编码
	private String content;// 消息内容
	private String params;// 消息参数(json)
	private int status;// 消息状态, 2 已处理
	private String createTime;// 时间

	public long getMessageID() {
		return messageID;
	}

	public void setMessageID(long messageID) {
		this.messageID = messageID;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setType(int messageType) {
		this.messageType = messageType;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContents(String content) {
		this.content = content;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
