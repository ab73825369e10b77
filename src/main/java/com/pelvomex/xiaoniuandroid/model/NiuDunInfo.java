package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class NiuDunInfo implements Serializable {
	private String shareTitle;// 分享标题
	private String shareLink;// 分享链接
	private String shareContent;// 分享内容

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
}
