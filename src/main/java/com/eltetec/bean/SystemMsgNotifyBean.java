/*
 * Holds one system notification: an icon address, the text, and a creation time in milliseconds
 * kept as a primitive long, so an absent time reads as 0.
 */
package com.eltetec.bean;

/**
 * 系统通知的一条
 */
public class SystemMsgNotifyBean {
	/** 图标地址 */
	private String iconUrl;
	/** 通知内容 */
	private String content;
	/** 时间（毫秒） */
	private long createTime;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
