/*
 * Holds one feed post for a discover list: the poster's icon, nickname and type string, summary
 * and content text, distance and area strings, image list strings, coordinates, two creation
 * times, and counts of members, replies and likes along with a like status. It implements
 * Parcelable so it can be passed between Android components. writeToParcel writes strings, then
 * ints, then doubles, then longs, and the Parcel constructor reads them back in that same grouping
 * and order. All state is plain mutable fields, and nothing is computed.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发现 关心 推荐动态信息
 *
 */
public class DiscoverDynamicBean implements Parcelable {
	
	/** 用户头像 */
	private String iconUrl;
	
	/** 用户姓名 */
	private String nickName;
	
	/** 类型 */
	private String userTypeArr;
	
	/** 公司部门 */
	private String goodLabContent;
	
	/** 内容 */
	private String objSummary;
	
	/** 动态内容 */
	private String content;
	
	/** 距离 */
	private String distance;
	
	/** 地区 */
	private String area;
	
	/** 距离 */
	private String distanceStr;
	
	/** 显示的地址 */
	private String address;
	
	/** 图片 */
	private String imageListStr = "";
	
	/** 本地图片 */
	private String localImageList;
	
	/** 经度 */
	private double longitude;
	
	/** 纬度 */
	private double latitude;
	
	/** 发布动态时间（长整型） */
	private long longCreateTime;
	
	/** 发布动态时间 */
	private long createTime;
	
	/** 动态用户ID */
	private int objUserID;

	/** 对象ID */
	private int objID;
	
	/** 对象类型， 20拉链，10动态 */
	private int objType;
	
	/** 性别 20男 10女*/
	private int sex;

	/** 动态id */
	private int dynamicID;
	
	/** 成员数 */
	private int memberCount;
	
	/** 评论数 */
	private int replyCount;
	
	/** 赞数 */
	private int hugCount;
	
	/** 赞状态 0 或 大于0  */
	private int hugStatus;

	/**
	 * createTime and longCreateTime are separate long fields with no link in code; each is set,
	 * parcelled and read on its own.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public long getLongCreateTime() {
		return longCreateTime;
	}

	public void setLongCreateTime(long longCreateTime) {
		this.longCreateTime = longCreateTime;
	}

	public int getObjUserID() {
		return objUserID;
	}

	public void setObjUserID(int objUserID) {
		this.objUserID = objUserID;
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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getDynamicID() {
		return dynamicID;
	}

	public void setDynamicID(int dynamicID) {
		this.dynamicID = dynamicID;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getHugCount() {
		return hugCount;
	}

	public void setHugCount(int hugCount) {
		this.hugCount = hugCount;
	}

	/**
	 * hugStatus is kept as a raw int. Its field comment treats 0 and greater than 0 as the two
	 * states, and nothing here enforces that range.
	 */
	public int getHugStatus() {
		return hugStatus;
	}

	public void setHugStatus(int hugStatus) {
		this.hugStatus = hugStatus;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserTypeArr() {
		return userTypeArr;
	}

	public void setUserTypeArr(String userTypeArr) {
		this.userTypeArr = userTypeArr;
	}

	public String getGoodLabContent() {
		return goodLabContent;
	}

	public void setGoodLabContent(String goodLabContent) {
		this.goodLabContent = goodLabContent;
	}

	public String getObjSummary() {
		return objSummary;
	}

	public void setObjSummary(String objSummary) {
		this.objSummary = objSummary;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDistanceStr() {
		return distanceStr;
	}

	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * imageListStr starts as "", but after a parcel round trip it holds whatever was written,
	 * which is null if null was set.
	 */
	public String getImageListStr() {
		return imageListStr;
	}

	public void setImageListStr(String imageListStr) {
		this.imageListStr = imageListStr;
	}

	/**
	 * localImageList has no initializer and is null until set.
	 */
	public String getLocalImageList() {
		return localImageList;
	}

	public void setLocalImageList(String localImageList) {
		this.localImageList = localImageList;
	}

	/**
	 * Returns 0 because no file descriptors are in the written data.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 11 of the 12 string fields, then nine ints, two doubles and two longs. content is
	 * left out, so a copy rebuilt from the parcel has content null. Among the ints, hugStatus
	 * comes before hugCount, replyCount and memberCount, which differs from the declaration order;
	 * the reader must follow this write order, not the declarations.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(iconUrl);
		dest.writeString(nickName);
		dest.writeString(userTypeArr);
		dest.writeString(goodLabContent);
		dest.writeString(objSummary);
		dest.writeString(distance);
		dest.writeString(area);
		dest.writeString(distanceStr);
		dest.writeString(address);
		dest.writeString(imageListStr);
		dest.writeString(localImageList);
		
		dest.writeInt(objUserID);
		dest.writeInt(objID);
		dest.writeInt(objType);
		dest.writeInt(sex);
		dest.writeInt(dynamicID);
		dest.writeInt(hugStatus);
		dest.writeInt(hugCount);
		dest.writeInt(replyCount);
		dest.writeInt(memberCount);
		
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeLong(longCreateTime);
		dest.writeLong(createTime);
	}
	
	/**
	 * The framework rebuilds instances through this static CREATOR; newArray returns an array of
	 * nulls of the requested size.
	 */
	public static final Creator<DiscoverDynamicBean> CREATOR = new Creator<DiscoverDynamicBean>() {

		@Override
		public DiscoverDynamicBean createFromParcel(Parcel source) {
			return new DiscoverDynamicBean(source);
		}

		@Override
		public DiscoverDynamicBean[] newArray(int size) {
			return new DiscoverDynamicBean[size];
		}
	};
	
	public DiscoverDynamicBean() {
		
	}
	
	/**
	 * Reads in the write order: strings, ints, doubles, longs. content is not read and, having no
	 * initializer, stays null. Adding a field means inserting its write and its read at the same
	 * position in both methods.
	 */
	public DiscoverDynamicBean(Parcel source) {
		iconUrl = source.readString();
		nickName = source.readString();
		userTypeArr = source.readString();
		goodLabContent = source.readString();
		objSummary = source.readString();
		distance = source.readString();
		area = source.readString();
		distanceStr = source.readString();
		address = source.readString();
		imageListStr = source.readString();
		localImageList = source.readString();

		objUserID = source.readInt();
		objID = source.readInt();
		objType = source.readInt();
		sex = source.readInt();
		dynamicID = source.readInt();
		hugStatus = source.readInt();
		hugCount = source.readInt();
		replyCount = source.readInt();
		memberCount = source.readInt();

		longitude = source.readDouble();
		latitude = source.readDouble();
		longCreateTime = source.readLong();
		createTime = source.readLong();
	}

}
