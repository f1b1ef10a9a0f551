/*
 * Holds one user in a hug list, with an ID, a time, a nickname, an icon URL, label text, an
 * isAttention int and a user type string, and makes the entry Parcelable. writeToParcel and the
 * Parcel constructor, reached through CREATOR, move the seven fields in one shared order.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HugListBean implements Parcelable{
	private int userID;
	private long createTime;
	private String nickName;
	private String iconUrl;
	private String goodLabContent;
	private int isAttention;
	private String userTypeArr;

	public String getUserTypeArr() {
		return userTypeArr;
	}
	public void setUserTypeArr(String userTypeArr) {
		this.userTypeArr = userTypeArr;
	}
	public int getIsAttention() {
		return isAttention;
	}
	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getGoodLabContent() {
		return goodLabContent;
	}
	public void setGoodLabContent(String goodLabContent) {
		this.goodLabContent = goodLabContent;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order starts with isAttention and userID rather than following the field
		// declarations; the reading constructor below repeats that order, and the two must stay
		// matched.
		dest.writeInt(isAttention);
		dest.writeInt(userID);
		dest.writeLong(createTime);
		dest.writeString(userTypeArr);
		dest.writeString(nickName);
		dest.writeString(iconUrl);
		dest.writeString(goodLabContent);
		
	}
	/**
	 * Leaves every String null; writeString and readString carry null through a round trip, so
	 * parcelling needs no empty defaults.
	 */
	public HugListBean(){
		super();
	}
	public HugListBean(Parcel parcel) {
		this.isAttention = parcel.readInt();
		this.userID = parcel.readInt();
		this.createTime = parcel.readLong();
		this.userTypeArr = parcel.readString();
		this.nickName = parcel.readString();
		this.iconUrl = parcel.readString();
		this.goodLabContent = parcel.readString();
	}
	/**
	 * Android finds this factory under the name CREATOR; each parcelled entry becomes one new
	 * HugListBean.
	 */
	public static final Parcelable.Creator<HugListBean> CREATOR = new Parcelable.Creator<HugListBean>() {
		@Override
		public HugListBean createFromParcel(Parcel source) {
			return new HugListBean(source);
		}
		@Override
		public HugListBean[] newArray(int size) {
			return new HugListBean[size];
		}
	};
	
	
}
