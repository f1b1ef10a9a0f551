/*
 * Holds one group-chat member's profile as plain properties, each with one getter and setter that
 * store and return the value unchanged, so nulls and zero defaults pass straight through.
 */
package com.eltetec.bean;

/**
 * 群聊成员
 */
public class BeanChatGroup {
	/** 用户ID */
	private int userID;
	/** 昵称 */
	private String nickName;
	/** 头像地址 */
	private String userIcon;
	/** 擅长标签 */
	private String goodLabContent;
	/** 加入时间（毫秒） */
	private long createTime;
	/** 距离 */
	private String distanceStr;
	/** 是否已关注：1已关注 */
	private int isAttention;
	/** 成员角色 */
	private int memberRole;
	/** 用户类型，逗号分隔，含15为认证用户 */
	private String userTypeArr;

	/**
	 * The ID is an int here, while other member beans use Long or long, so copying between them
	 * needs a conversion.
	 */
	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getGoodLabContent() {
		return goodLabContent;
	}

	public void setGoodLabContent(String goodLabContent) {
		this.goodLabContent = goodLabContent;
	}

	/**
	 * Returns the raw millisecond count; an unset value reads as 0.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getDistanceStr() {
		return distanceStr;
	}

	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}

	/**
	 * Plain int; only the value 1 carries a meaning, and any other number is not told apart.
	 */
	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public int getMemberRole() {
		return memberRole;
	}

	public void setMemberRole(int memberRole) {
		this.memberRole = memberRole;
	}

	/**
	 * Returned as the raw string; splitting on commas and matching type codes is left to callers.
	 */
	public String getUserTypeArr() {
		return userTypeArr;
	}

	public void setUserTypeArr(String userTypeArr) {
		this.userTypeArr = userTypeArr;
	}
}
