/*
 * Holds one nearby person entry for a discover list (sort value, user ID, sex, relation type,
 * distance strings, nickname, company text, icon and a comma-separated user type string) and
 * parcels it between Android components. All ten fields are written and read, so a parcel round
 * trip keeps every value, including nulls in the strings.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发现 附近的人信息
 *
 */
public class DiscoverNearbyPeopleBean implements Parcelable {

	/** 排序值（0时不显示） */
	private int sortValue;
	
	/** 用户UID*/
	private int userID;
	
	/** 距离 */
	private String distance;
	
	/** 距离 */
	private String distanceStr;
	
	/** 性别 10女 20男*/
	private int sex;
	
	/** 用户关系类型 20 进行管信， 10普通关系*/
	private int relationType;

	/** 用户姓名 */
	private String nickName;
	
	/** 公司部门 */
	private String goodLabContent;
	
	/** 用户头像 */
	private String iconUrl;
	
	/** 用户类型 以，分隔*/
	private String userTypeArr;
	
	/**
	 * The field comment says a sortValue of 0 means the entry is not displayed; this getter
	 * returns the raw value and applies no such rule.
	 */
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistanceStr() {
		return distanceStr;
	}

	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}

	/**
	 * sex is returned as stored. The field comment lists 10 and 20 as its values, but the setter
	 * accepts any int.
	 */
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getRelationType() {
		return relationType;
	}

	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGoodLabContent() {
		return goodLabContent;
	}

	public void setGoodLabContent(String goodLabContent) {
		this.goodLabContent = goodLabContent;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * userTypeArr is a single string whose parts are separated by commas, per its field comment;
	 * nothing here splits it.
	 */
	public String getUserTypeArr() {
		return userTypeArr;
	}

	public void setUserTypeArr(String userTypeArr) {
		this.userTypeArr = userTypeArr;
	}

	/**
	 * Returns 0 because nothing written is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes sortValue, userID, sex and relationType as ints. Six strings
	 * follow the four ints.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sortValue);
		dest.writeInt(userID);
		dest.writeInt(sex);
		dest.writeInt(relationType);
		dest.writeString(distance);
		dest.writeString(distanceStr);
		dest.writeString(nickName);
		dest.writeString(goodLabContent);
		dest.writeString(iconUrl);
		dest.writeString(userTypeArr);
	}
	
	/**
	 * The framework uses this static CREATOR to rebuild instances; newArray allocates an array of
	 * nulls of the given size.
	 */
	public static final Creator<DiscoverNearbyPeopleBean> CREATOR = new Creator<DiscoverNearbyPeopleBean>() {

		@Override
		public DiscoverNearbyPeopleBean createFromParcel(Parcel source) {
			return new DiscoverNearbyPeopleBean(source);
		}

		@Override
		public DiscoverNearbyPeopleBean[] newArray(int size) {
			return new DiscoverNearbyPeopleBean[size];
		}
	};
	
	public DiscoverNearbyPeopleBean() {
		
	}
	
	/**
	 * Reads four ints, then six strings, in the same order writeToParcel writes them. Strings that
	 * were null before parcelling come back null.
	 */
	public DiscoverNearbyPeopleBean(Parcel source) {
		sortValue = source.readInt();
		userID = source.readInt();
		sex = source.readInt();
		relationType = source.readInt();
		distance = source.readString();
		distanceStr = source.readString();
		nickName = source.readString();
		goodLabContent = source.readString();
		iconUrl = source.readString();
		userTypeArr = source.readString();
	}

}
