/*
 * Holds four plain integers: the follow, chat and hug status values (attenStatus, msgStatus,
 * hugStatus) and the userID they belong to. Each has a getter and setter, and no range or value
 * check is applied.
 */
package com.eltetec.bean;

public class StatusBean {
	private int attenStatus;
	private int msgStatus;
	private int hugStatus;
	private int userID;
	/**关注*/
	public int getAttenStatus() {
		return attenStatus;
	}
	public void setAttenStatus(int attenStatus) {
		this.attenStatus = attenStatus;
	}
	/**选聊*/
	public int getMsgStatus() {
		return msgStatus;
	}
	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}
	/**抱抱*/
	public int getHugStatus() {
		return hugStatus;
	}
	public void setHugStatus(int hugStatus) {
		this.hugStatus = hugStatus;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	
}
