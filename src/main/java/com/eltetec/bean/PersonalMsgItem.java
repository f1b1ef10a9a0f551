package com.eltetec.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One private-message conversation of the message list: the other party, the last message
 * and the number of messages. flag marks the row selected for deletion.
 */
public class PersonalMsgItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Selected for deletion in the message list (local only).
	 */
	public boolean flag = false;

	private Long senderID;
	private Long receiverID;
	private String senderName;
	private String content;//最后一条内容
	private Date lastTime;//最后一条时间
	private int chatTimesNum;//消息条数

	public Long getSenderID() {
		return senderID;
	}

	public void setSenderID(Long senderID) {
		this.senderID = senderID;
	}

	public Long getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(Long receiverID) {
		this.receiverID = receiverID;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}

	public int getChatTimesNum() {
		return chatTimesNum;
	}

	public void setChatTimesNum(int chatTimesNum) {
		this.chatTimesNum = chatTimesNum;
	}
}
