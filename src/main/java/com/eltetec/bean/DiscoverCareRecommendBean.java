/*
 * Holds one recommended group entry (sort value, creation time, member count, recommendation ID,
 * two icon image strings and a label name) and parcels it so it can pass between Android
 * components. writeToParcel and the Parcel constructor handle the same six fields in the same
 * order.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发现 关心 推荐群组信息
 *
 */
public class DiscoverCareRecommendBean implements Parcelable {

	/** 排序值 */
	private int sortValue;
	
	/** 创建时间 */
	private long createTime;
	
	/** 群发展人数*/
	private int memberCount;
	
	/** 群推荐ID*/
	private int recomID;
	
	/** 标签大图*/
	private String iconBigImg;
	
	/** 标签小图*/
	private String iconSmallImg;
	
	/** 标签名称*/
	private String labelName;

	public int getSortValue() {
		return sortValue;
	}

	public void setSortValue(int sortValue) {
		this.sortValue = sortValue;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getRecomID() {
		return recomID;
	}

	public void setRecomID(int recomID) {
		this.recomID = recomID;
	}

	public String getIconBigImg() {
		return iconBigImg;
	}

	public void setIconBigImg(String iconBigImg) {
		this.iconBigImg = iconBigImg;
	}

	public String getIconSmallImg() {
		return iconSmallImg;
	}

	public void setIconSmallImg(String iconSmallImg) {
		this.iconSmallImg = iconSmallImg;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	/**
	 * Returns 0 because the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * sortValue is not written, so a copy rebuilt from the parcel has sortValue 0 and loses any
	 * ordering the sender had. The order is int, int, long, then three strings.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(memberCount);
		dest.writeInt(recomID);
		dest.writeLong(createTime);
		dest.writeString(iconBigImg);
		dest.writeString(iconSmallImg);
		dest.writeString(labelName);
	}
	
	/**
	 * CREATOR is the static field the framework looks up to rebuild instances; it delegates to the
	 * Parcel constructor.
	 */
	public static final Creator<DiscoverCareRecommendBean> CREATOR = new Creator<DiscoverCareRecommendBean>() {

		@Override
		public DiscoverCareRecommendBean createFromParcel(Parcel source) {
			return new DiscoverCareRecommendBean(source);
		}

		@Override
		public DiscoverCareRecommendBean[] newArray(int size) {
			return new DiscoverCareRecommendBean[size];
		}
	};
	
	public DiscoverCareRecommendBean() {
		
	}
	
	/**
	 * Must read exactly what writeToParcel writes, in that order. Reading createTime before
	 * recomID, for example, would mix the bytes of the long and the int.
	 */
	public DiscoverCareRecommendBean(Parcel source) {
		memberCount = source.readInt();
		recomID = source.readInt();
		createTime = source.readLong();
		iconBigImg = source.readString();
		iconSmallImg = source.readString();
		labelName = source.readString();
	}
}
