/*
 * Holds one message list entry: arrival time, the parent object with its content type and title,
 * the interaction object's type and ID, the message ID, and the sender's ID, icon, type string,
 * nickname and label, plus the message text. writeToParcel and the Parcel constructor, reached
 * through CREATOR, move all fourteen fields in declaration order. The getters and setters only
 * store and return.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgListBean implements Parcelable{
	private long createTime;//消息收到时间
    private int parentObjID;//父类对象ID
    private int parentContentType;//0没内容,1文字,2图片,3声音
    /**
     * Parcelled right after parentContentType and before objType; keep that slot on both sides if
     * the field moves.
     */
    private int parentObjType;
    private int objType;//互动对象类型
    private int objID;//互动对象ID
    private int messageID;//消息记录日志ID
    private int senderUserID;//发送人用户标识
    private String parentObjTitle;//父级内容标题
    private String iconUrl;//用户头像
    private String userTypeArr;//用户类型
    private String content;//消息内容
    private String nickName;//用户昵称
    private String goodLabContent;//用户标签
    
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getParentObjID() {
		return parentObjID;
	}
	public void setParentObjID(int parentObjID) {
		this.parentObjID = parentObjID;
	}
	public int getParentContentType() {
		return parentContentType;
	}
	public void setParentContentType(int parentContentType) {
		this.parentContentType = parentContentType;
	}
	public int getParentObjType() {
		return parentObjType;
	}
	public void setParentObjType(int parentObjType) {
		this.parentObjType = parentObjType;
	}
	public int getObjType() {
		return objType;
	}
	public void setObjType(int objType) {
		this.objType = objType;
	}
	public int getObjID() {
		return objID;
	}
	public void setObjID(int objID) {
		this.objID = objID;
	}
	public int getMessageID() {
		return messageID;
	}
	public void setMessageID(int messageID) {
		this.messageID = messageID;
	}
	public int getSenderUserID() {
		return senderUserID;
	}
	public void setSenderUserID(int senderUserID) {
		this.senderUserID = senderUserID;
	}
	public String getParentObjTitle() {
		return parentObjTitle;
	}
	public void setParentObjTitle(String parentObjTitle) {
		this.parentObjTitle = parentObjTitle;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String getUserTypeArr() {
		return userTypeArr;
	}
	public void setUserTypeArr(String userTypeArr) {
		this.userTypeArr = userTypeArr;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Eight numbers, the long time first, then six strings. The Parcel constructor reads them
		// back in this order, so swapping two int lines here without the same change there would
		// silently exchange their values, for example objType and objID.
		dest.writeLong(createTime);
		dest.writeInt(parentObjID);
		dest.writeInt(parentContentType);
		dest.writeInt(parentObjType);
		dest.writeInt(objType);
		dest.writeInt(objID);
		dest.writeInt(messageID);
		dest.writeInt(senderUserID);
		dest.writeString(parentObjTitle);
		dest.writeString(iconUrl);
		dest.writeString(userTypeArr);
		dest.writeString(content);
		dest.writeString(nickName);
		dest.writeString(goodLabContent);
	}
	
	/**
	 * Mirrors writeToParcel line for line; fields come back exactly as written, and null Strings
	 * stay null.
	 */
	public MsgListBean(Parcel parcel) {
		this.createTime = parcel.readLong();
		this.parentObjID = parcel.readInt();
		this.parentContentType = parcel.readInt();
		this.parentObjType = parcel.readInt();
		this.objType = parcel.readInt();
		this.objID = parcel.readInt();
		this.messageID = parcel.readInt();
		this.senderUserID = parcel.readInt();
		this.parentObjTitle = parcel.readString();
		this.iconUrl = parcel.readString();
		this.userTypeArr = parcel.readString();
		this.content = parcel.readString();
		this.nickName = parcel.readString();
		this.goodLabContent = parcel.readString();
	}
	/**
	 * Leaves ints at 0 and Strings at null, unlike MsgHugListBean, which fills in empty strings.
	 */
	public MsgListBean() {
		super();
	}
	/**
	 * Android finds the unparcelling factory by this exact name; createFromParcel passes the
	 * Parcel to the reading constructor.
	 */
	public static final Parcelable.Creator<MsgListBean> CREATOR = new Parcelable.Creator<MsgListBean>() {
		@Override
		public MsgListBean createFromParcel(Parcel source) {
			return new MsgListBean(source);
		}
		@Override
		public MsgListBean[] newArray(int size) {
			return new MsgListBean[size];
		}
	};
	
}
