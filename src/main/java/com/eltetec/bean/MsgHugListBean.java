/*
 * Holds one hug message entry: when it arrived, its log ID, the parent object it concerns with
 * that object's content type and title, and the sending user's ID, icon, nickname, label and type
 * string. The no-argument constructor fills every field with a default. The Parcel constructor,
 * used by CREATOR, restores exactly what writeToParcel wrote, in the same order as the field
 * declarations.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgHugListBean implements Parcelable{
	private long createTime;//消息收到时间
	private int evaluateLogID;//互动记录日志ID
	private int parentObjID;//父类对象ID
	private int parentObjType;//父类对象类实例
	private int userID;//互动用户ID(HUG用户)
	private int parentContentType;//0没内容 1文字 2图片 3声音
	private String iconUrl;//用户头像
	private String nickName;//用户昵称
	private String goodLabContent;//用户标签
	private String parentObjTitle;//父级内容标题
	private String userTypeArr;
	
	
	public MsgHugListBean() {
		super();
		// These defaults apply only to beans built in code; a bean rebuilt from a Parcel takes its
		// values from the Parcel instead, including any null Strings.
		this.createTime = 0;
		this.evaluateLogID = 0;
		this.parentObjID = 0;
		this.parentObjType = 0;
		this.userID = 0;
		// parentContentType alone starts at 10 rather than 0, so a fresh bean does not report the
		// 0 case listed in the field comment.
		this.parentContentType = 10;
		// Strings start empty rather than null, so a fresh bean can be shown or concatenated
		// without null checks.
		this.iconUrl = "";
		this.nickName = "";
		this.goodLabContent = "";
		this.parentObjTitle = "";
		this.userTypeArr = "";
		
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getEvaluateLogID() {
		return evaluateLogID;
	}
	public void setEvaluateLogID(int evaluateLogID) {
		this.evaluateLogID = evaluateLogID;
	}
	public int getParentObjID() {
		return parentObjID;
	}
	public void setParentObjID(int parentObjID) {
		this.parentObjID = parentObjID;
	}
	public int getParentObjType() {
		return parentObjType;
	}
	public void setParentObjType(int parentObjType) {
		this.parentObjType = parentObjType;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public int getParentContentType() {
		return parentContentType;
	}
	public void setParentContentType(int parentContentType) {
		this.parentContentType = parentContentType;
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
	public String getParentObjTitle() {
		return parentObjTitle;
	}
	public void setParentObjTitle(String parentObjTitle) {
		this.parentObjTitle = parentObjTitle;
	}
	
	public String getUserTypeArr() {
		return userTypeArr;
	}
	public void setUserTypeArr(String userTypeArr) {
		this.userTypeArr = userTypeArr;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Six numbers, then five strings, in declaration order; the reading constructor must keep
		// the same sequence, or later fields shift, for example iconUrl picking up the nickname.
		dest.writeLong(createTime);
		dest.writeInt(evaluateLogID);
		dest.writeInt(parentObjID);
		dest.writeInt(parentObjType);
		dest.writeInt(userID);
		dest.writeInt(parentContentType);
		dest.writeString(iconUrl);
		dest.writeString(nickName);
		dest.writeString(goodLabContent);
		dest.writeString(parentObjTitle);
		dest.writeString(userTypeArr);
		
	}
	
	public MsgHugListBean(Parcel parcel) {
		this.createTime = parcel.readLong();
		this.evaluateLogID = parcel.readInt();
		this.parentObjID = parcel.readInt();
		this.parentObjType = parcel.readInt();
		this.userID = parcel.readInt();
		this.parentContentType = parcel.readInt();
		this.iconUrl = parcel.readString();
		this.nickName = parcel.readString();
		this.goodLabContent = parcel.readString();
		this.parentObjTitle = parcel.readString();
		this.userTypeArr = parcel.readString();
	}
	/**
	 * Android looks this up under the name CREATOR; newArray only allocates, leaving every slot
	 * null.
	 */
	public static final Parcelable.Creator<MsgHugListBean> CREATOR = new Parcelable.Creator<MsgHugListBean>() {
		@Override
		public MsgHugListBean createFromParcel(Parcel source) {
			return new MsgHugListBean(source);
		}
		@Override
		public MsgHugListBean[] newArray(int size) {
			return new MsgHugListBean[size];
		}
	};
	
}
