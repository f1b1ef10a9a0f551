/*
 * Plain holder for one group chat list entry: owner and group IDs, group name and image, member
 * and hug counts, last content, distance text, and an object ID and type, each read and written
 * through a matching getter and setter.
 */
package com.eltetec.bean;

/**
 * Not Parcelable, unlike its neighbours in this package, so it cannot travel in a Bundle as a
 * Parcelable; ints start at 0 and Strings at null until set.
 */
public class HotGroupChatListBean {
	private int userID;
	private String groupImage;
	private int memberCount;
	private int hugCount;
	private String lastContent;
	private String distanceStr;
	private String groupName;
	private int chatGroupID;
	private int objID;
	private int objType;
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public String getGroupImage() {
		return groupImage;
	}
	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public int getHugCount() {
		return hugCount;
	}
	public void setHugCount(int hugCount) {
		this.hugCount = hugCount;
	}
	public String getLastContent() {
		return lastContent;
	}
	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}
	public String getDistanceStr() {
		return distanceStr;
	}
	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getChatGroupID() {
		return chatGroupID;
	}
	public void setChatGroupID(int chatGroupID) {
		this.chatGroupID = chatGroupID;
	}
	public int getObjID() {
		return objID;
	}
	public void setObjID(int objID) {
		this.objID = objID;
	}
	public int getObjType() {
		return objType;
	}
	public void setObjType(int objType) {
		this.objType = objType;
	}
	
}
