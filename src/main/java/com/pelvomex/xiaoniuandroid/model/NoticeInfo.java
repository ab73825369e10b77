package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class NoticeInfo implements Serializable {
	private String content;// 公告内容
	private String issueTime;// 发布时间

	public String getContent() {
		return content;
	}

	public String getIssueTime() {
		return issueTime;
	}
}
