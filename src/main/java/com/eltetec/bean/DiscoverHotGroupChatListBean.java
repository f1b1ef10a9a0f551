/*
 * Holds one hot group chat entry for a discover list (group ID, name, image and latest message,
 * member and like counts, distance strings, and a related user and object) and parcels it between
 * Android components. writeToParcel and the Parcel constructor handle six ints and then five
 * strings in the same order. sortValue is the only field they skip.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发现 群聊 最热群聊信息
 *
 */
public class DiscoverHotGroupChatListBean implements Parcelable {

	/** 排序值 */
	private int sortValue;
	
	/** 用户uid */
	private int userID;
	
	/** 距离 */
	private String distance;
	
	/** 距离 */
	private String distanceStr;
	
	/** 对象ID */
	private int objID;
	
	/** 对象类型， 20拉链，10动态 */
	private int objType;
	
	/** 点赞数 */
	private int hugCount;
	
	/** 群聊ID */
	private int chatGroupID;
	
	/** 群成员数*/
	private int memberCount;
	
	/** 群名称*/
	private String groupName;
	
	/** 最新内容*/
	private String lastContent;
	
	/** 群头像 */
	private String groupImage;

	public int getSortValue() {
		return sortValue;
	}

	public void setSortValue(int sortValue) {
		this.sortValue = sortValue;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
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

	public int getHugCount() {
		return hugCount;
	}

	public void setHugCount(int hugCount) {
		this.hugCount = hugCount;
	}

	public int getChatGroupID() {
		return chatGroupID;
	}

	public void setChatGroupID(int chatGroupID) {
		this.chatGroupID = chatGroupID;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	public String getDistanceStr() {
		return distanceStr;
	}

	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Ints go first, then strings, with distanceStr last even though it is declared next to
	 * distance. The constructor mirrors this order, so reordering only one side would put distance
	 * text into groupName and shift every later string.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userID);
		dest.writeInt(objID);
		dest.writeInt(objType);
		dest.writeInt(hugCount);
		dest.writeInt(chatGroupID);
		dest.writeInt(memberCount);
		dest.writeString(distance);
		dest.writeString(groupName);
		dest.writeString(lastContent);
		dest.writeString(groupImage);
		dest.writeString(distanceStr);
	}
	
	/**
	 * CREATOR is the static field Parcelable requires; createFromParcel hands the parcel to the
	 * reading constructor.
	 */
	public static final Creator<DiscoverHotGroupChatListBean> CREATOR = new Creator<DiscoverHotGroupChatListBean>() {

		@Override
		public DiscoverHotGroupChatListBean createFromParcel(Parcel source) {
			return new DiscoverHotGroupChatListBean(source);
		}

		@Override
		public DiscoverHotGroupChatListBean[] newArray(int size) {
			return new DiscoverHotGroupChatListBean[size];
		}
	};
	
	public DiscoverHotGroupChatListBean() {
		
	}
	
	/**
	 * sortValue is not read and stays 0, so a parcelled copy cannot be ordered by it.
	 */
	public DiscoverHotGroupChatListBean(Parcel source) {
		userID = source.readInt();
		objID = source.readInt();
		objType = source.readInt();
		hugCount = source.readInt();
		chatGroupID = source.readInt();
		memberCount = source.readInt();
		distance = source.readString();
		groupName = source.readString();
		lastContent = source.readString();
		groupImage = source.readString();
		distanceStr = source.readString();
	}

}
