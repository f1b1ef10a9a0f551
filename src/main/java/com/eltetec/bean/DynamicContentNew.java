/*
 * Holds one content record, with its IDs and type, title and summary, timestamps, coordinates,
 * author details, image data and group member count, and lets Android pass it between components
 * as a Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must change
 * together. Nullable Integer, Double and Date fields come back non-null after a round trip, while
 * the Strings and imageList keep their nulls. The getters and setters only store and return
 * fields, with no checks or derived values.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class DynamicContentNew implements Parcelable {
	private Integer dynamicID;
	private Integer objType;
	private Integer objID;
	private Integer objUserID;
	private String objTitle;
	private String objSummary;
	private Date objTime;
	private Date createTime;
	private Date modifyTime;
	/**
	 * Kept apart from createTime: neither setter touches the other, and both are parcelled, so the
	 * two can disagree.
	 */
	private long longCreateTime;
	private String goodLabContent;
	/**
	 * Boxed Double so a value can be absent in memory; across a Parcel an absent value becomes
	 * 0.0, which the reader cannot tell from a real coordinate of 0.0.
	 */
	private Double longitude;
	private Double latitude;
	private String distanceStr;
	private String nickName;
	private Integer replyCount;
	private Integer sex; // 0,1不知道是什么
	/**
	 * Stays null until setImageList is called. Unparceling restores it only if it was set when the
	 * object was parcelled.
	 */
	private List<String> imageList = null;// 图片List 需要获取后解析
	/**
	 * Parcelled as its own string right after sex; nothing in this class builds it from imageList
	 * or the reverse, so callers must keep the two in step.
	 */
	private String imageListStr = null;
	private String localImageList = null;//本地图片List
	private String iconUrl;
	private int firstImageWidth;
	private int firstImageHeight;
	// ---------本地
	private Integer delFlag;//删除标志
	private int timeType;
	private Date cacheTime;
	private Date startTime;
	private Date endTime;
	private String address;
	private int memberCount;//群组成员数量

	public DynamicContentNew() {
		super();
	}

	/**
	 * Rebuilds the object by reading values in exactly the order writeToParcel wrote them. Parcel
	 * stores no field names, so if one read is moved or dropped, every later field takes its
	 * neighbour's data; for example, objTitle would receive what was written for objSummary.
	 */
	public DynamicContentNew(Parcel parcel) {
		// readInt is autoboxed, so an Integer that was written as 0 for null comes back as Integer
		// 0, not null.
		this.dynamicID = parcel.readInt();
		this.objType = parcel.readInt();
		this.objID = parcel.readInt();
		this.objUserID = parcel.readInt();
		this.objTitle = parcel.readString();
		this.objSummary = parcel.readString();
		// A Date written as 0 for null is rebuilt as new Date(0), the epoch, rather than null; a
		// real time keeps its millisecond value.
		this.objTime = new Date(parcel.readLong());
		this.createTime = new Date(parcel.readLong());
		this.modifyTime = new Date(parcel.readLong());
		this.longCreateTime = parcel.readLong();
		this.goodLabContent = parcel.readString();
		this.longitude = parcel.readDouble();
		this.latitude = parcel.readDouble();
		this.distanceStr = parcel.readString();
		this.nickName = parcel.readString();
		this.replyCount = parcel.readInt();
		this.sex = parcel.readInt();
		this.imageListStr = parcel.readString();
		this.iconUrl=parcel.readString();
		this.localImageList = parcel.readString();
		this.firstImageWidth = parcel.readInt();
		this.firstImageHeight = parcel.readInt();
		this.delFlag = parcel.readInt();
		this.timeType = parcel.readInt();
		this.cacheTime = new Date(parcel.readLong());
		this.startTime = new Date(parcel.readLong());
		this.endTime = new Date(parcel.readLong());
		this.address = parcel.readString();
		// readArrayList gives back an ArrayList of the written strings, or null when writeList was
		// handed null; the String class loader is enough because each element is a String.
		this.imageList = parcel.readArrayList(String.class.getClassLoader());
		// memberCount is the last value on both sides; a new field must be added at the same
		// position here and in writeToParcel.
		this.memberCount = parcel.readInt();
	}

	public Integer getDynamicID() {
		return dynamicID;
	}

	public void setDynamicID(Integer dynamicID) {
		this.dynamicID = dynamicID;
	}

	public Integer getObjType() {
		return objType;
	}

	public void setObjType(Integer objType) {
		this.objType = objType;
	}

	public Integer getObjID() {
		return objID;
	}

	public void setObjID(Integer objID) {
		this.objID = objID;
	}

	public Integer getObjUserID() {
		return objUserID;
	}

	public void setObjUserID(Integer objUserID) {
		this.objUserID = objUserID;
	}

	public String getObjTitle() {
		return objTitle;
	}

	public void setObjTitle(String objTitle) {
		this.objTitle = objTitle;
	}

	public String getObjSummary() {
		return objSummary;
	}

	public void setObjSummary(String objSummary) {
		this.objSummary = objSummary;
	}

	public Date getObjTime() {
		return objTime;
	}

	public void setObjTime(Date objTime) {
		this.objTime = objTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public long getLongCreateTime() {
		return longCreateTime;
	}

	public void setLongCreateTime(long longCreateTime) {
		this.longCreateTime = longCreateTime;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getGoodLabContent() {
		return goodLabContent;
	}

	public void setGoodLabContent(String goodLabContent) {
		this.goodLabContent = goodLabContent;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getDistanceStr() {
		return distanceStr;
	}

	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public String getLocalImageList() {
		return localImageList;
	}

	public void setLocalImageList(String localImageList) {
		this.localImageList = localImageList;
	}

	public int getFirstImageWidth() {
		return firstImageWidth;
	}

	public void setFirstImageWidth(int firstImageWidth) {
		this.firstImageWidth = firstImageWidth;
	}

	public int getFirstImageHeight() {
		return firstImageHeight;
	}

	public void setFirstImageHeight(int firstImageHeight) {
		this.firstImageHeight = firstImageHeight;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}

	public Date getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(Date cacheTime) {
		this.cacheTime = cacheTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImageListStr() {
		return imageListStr;
	}

	public void setImageListStr(String imageListStr) {
		this.imageListStr = imageListStr;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no CONTENTS_FILE_DESCRIPTOR flag is reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nullable Date, Double and Integer values are written as 0 when unset, so the number of
		// values in the Parcel is always the same.
		dest.writeInt(dynamicID != null ? dynamicID : 0);
		dest.writeInt(objType != null ? objType : 0);
		dest.writeInt(objID != null ? objID : 0);
		dest.writeInt(objUserID != null ? objUserID : 0);
		dest.writeString(objTitle);
		dest.writeString(objSummary);
		// Dates go out as milliseconds since the epoch through getTime, which matches the new
		// Date(long) calls in the constructor.
		dest.writeLong(objTime != null ? objTime.getTime() : 0);
		dest.writeLong(createTime != null ? createTime.getTime() : 0);
		dest.writeLong(modifyTime != null ? modifyTime.getTime() : 0);
		// longCreateTime is a primitive long and is written as is, with no null case.
		dest.writeLong(longCreateTime);
		dest.writeString(goodLabContent);
		dest.writeDouble(longitude != null ? longitude : 0d);
		dest.writeDouble(latitude != null ? latitude : 0d);
		dest.writeString(distanceStr);
		dest.writeString(nickName);
		dest.writeInt(replyCount != null ? replyCount : 0);
		// sex is written as a plain int; a null sex also turns into 0, so after reading the two
		// cases cannot be told apart.
		dest.writeInt(sex != null ? sex : 0);
		dest.writeString(imageListStr);
		dest.writeString(iconUrl);
		dest.writeString(localImageList);
		// The first image size is a primitive int pair written without checks, so an unset size
		// travels as 0 by 0.
		dest.writeInt(firstImageWidth);
		dest.writeInt(firstImageHeight);
		dest.writeInt(delFlag != null ? delFlag : 0);
		dest.writeInt(timeType);
		dest.writeLong(cacheTime != null ? cacheTime.getTime() : 0);
		dest.writeLong(startTime != null ? startTime.getTime() : 0);
		dest.writeLong(endTime != null ? endTime.getTime() : 0);
		
		dest.writeString(address);
		// writeList stores a length followed by each element with a type tag; readArrayList in the
		// constructor consumes that same layout.
		dest.writeList(imageList);
		dest.writeInt(memberCount);
	}

	/**
	 * Android looks up this static field by the exact name CREATOR to unparcel the class;
	 * createFromParcel hands the Parcel to the reading constructor, and newArray only allocates an
	 * array of nulls.
	 */
	public static final Parcelable.Creator<DynamicContentNew> CREATOR = new Parcelable.Creator<DynamicContentNew>() {
		@Override
		public DynamicContentNew createFromParcel(Parcel source) {
			return new DynamicContentNew(source);
		}

		@Override
		public DynamicContentNew[] newArray(int size) {
			return new DynamicContentNew[size];
		}
	};
}
