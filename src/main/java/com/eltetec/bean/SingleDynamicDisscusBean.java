/*
 * Holds one reply in a discussion: the replier's and the replied-to user's IDs, nicknames, labels
 * and type strings, the replier's icon, the reply text and time, and the parent object's type and
 * ID. It is Parcelable: writeToParcel and the Parcel constructor, reached through CREATOR, move
 * the thirteen fields in one order, nine strings, then three ints, then the long time.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleDynamicDisscusBean implements Parcelable{
	private String repliedGoodLabelContent;// 被回复用户个性标签
	private String repliedNickName;// 被回复用户昵称
	private String replyUserTypeArr;// 回复者用户类型
	private String replyGoodLabelContent;// 回复者个性标签
	private String replyIconUrl;// 回复者头像
	private String replyNickName;// 回复者昵称
	private String content;// 回复内容
	/**
	 * Stored as a String, while replyObjID is an int, so it goes through writeString and
	 * readString and is never parsed as a number here.
	 */
	private String replyObjType;// 该评论所属父级对象类型
	private String repliedUserTypeArr;// 被回复用户类型
	private int replyObjID;// 父级对象标识
	private int replyUserID;// 回复者ID
	private int repliedUserID;// 被回复用户ID
	/**
	 * A primitive long, written last with writeLong; it stays 0 until set.
	 */
	private long replyTime;// 回复时间
	
	public String getRepliedGoodLabelContent() {
		return repliedGoodLabelContent;
	}
	public void setRepliedGoodLabelContent(String repliedGoodLabelContent) {
		this.repliedGoodLabelContent = repliedGoodLabelContent;
	}
	public String getRepliedNickName() {
		return repliedNickName;
	}
	public void setRepliedNickName(String repliedNickName) {
		this.repliedNickName = repliedNickName;
	}
	public String getReplyUserTypeArr() {
		return replyUserTypeArr;
	}
	public void setReplyUserTypeArr(String replyUserTypeArr) {
		this.replyUserTypeArr = replyUserTypeArr;
	}
	public String getReplyGoodLabelContent() {
		return replyGoodLabelContent;
	}
	public void setReplyGoodLabelContent(String replyGoodLabelContent) {
		this.replyGoodLabelContent = replyGoodLabelContent;
	}
	public String getReplyIconUrl() {
		return replyIconUrl;
	}
	public void setReplyIconUrl(String replyIconUrl) {
		this.replyIconUrl = replyIconUrl;
	}
	public String getReplyNickName() {
		return replyNickName;
	}
	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getReplyObjType() {
		return replyObjType;
	}
	public void setReplyObjType(String replyObjType) {
		this.replyObjType = replyObjType;
	}
	public String getRepliedUserTypeArr() {
		return repliedUserTypeArr;
	}
	public void setRepliedUserTypeArr(String repliedUserTypeArr) {
		this.repliedUserTypeArr = repliedUserTypeArr;
	}
	public int getReplyObjID() {
		return replyObjID;
	}
	public void setReplyObjID(int replyObjID) {
		this.replyObjID = replyObjID;
	}
	public int getReplyUserID() {
		return replyUserID;
	}
	public void setReplyUserID(int replyUserID) {
		this.replyUserID = replyUserID;
	}
	public int getRepliedUserID() {
		return repliedUserID;
	}
	public void setRepliedUserID(int repliedUserID) {
		this.repliedUserID = repliedUserID;
	}
	public long getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// All String fields are written first, in declaration order, followed by the three ints
		// and the long; writeString accepts null, so unset strings travel as null.
		dest.writeString(repliedGoodLabelContent);
		dest.writeString(repliedNickName);
		dest.writeString(replyUserTypeArr);
		dest.writeString(replyGoodLabelContent);
		dest.writeString(replyIconUrl);
		dest.writeString(replyNickName);
		dest.writeString(content);
		dest.writeString(replyObjType);
		dest.writeString(repliedUserTypeArr);
		dest.writeInt(replyObjID);
		dest.writeInt(replyUserID);
		dest.writeInt(repliedUserID);
		dest.writeLong(replyTime);
		
	}
	/**
	 * Leaves every String null and every number 0 until set.
	 */
	public SingleDynamicDisscusBean(){
		super();
	}
	/**
	 * Reads in the same sequence that writeToParcel writes. If only one side gains a field, for
	 * example a new string after repliedUserTypeArr, then replyObjID and every later value would
	 * be read from the wrong place.
	 */
	public SingleDynamicDisscusBean(Parcel parcel){
		this.repliedGoodLabelContent=parcel.readString();
		this.repliedNickName=parcel.readString();
		this.replyUserTypeArr=parcel.readString();
		this.replyGoodLabelContent=parcel.readString();
		this.replyIconUrl=parcel.readString();
		this.replyNickName=parcel.readString();
		this.content=parcel.readString();
		this.replyObjType=parcel.readString();
		this.repliedUserTypeArr=parcel.readString();
		this.replyObjID=parcel.readInt();
		this.replyUserID=parcel.readInt();
		this.repliedUserID=parcel.readInt();
		this.replyTime=parcel.readLong();
	}
	/**
	 * Android uses this static CREATOR to rebuild instances; newArray returns an array whose slots
	 * are all null.
	 */
	public static final Parcelable.Creator<SingleDynamicDisscusBean> CREATOR = new Parcelable.Creator<SingleDynamicDisscusBean>() {
		@Override
		public SingleDynamicDisscusBean createFromParcel(Parcel source) {
			return new SingleDynamicDisscusBean(source);
		}
		@Override
		public SingleDynamicDisscusBean[] newArray(int size) {
			return new SingleDynamicDisscusBean[size];
		}
	};

}
