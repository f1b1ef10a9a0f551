/*
 * Holds one entry of a message list and passes it between components as a Parcelable.
 * writeToParcel and the Parcel constructor move all nineteen fields in the same fixed order, which
 * differs from declaration order. CREATOR hands each parcel to that constructor. Fields start at
 * defaults such as 10 for msgType and contentType and empty strings for text. A string written as
 * null, however, is read back as null.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanMsgList implements Parcelable {

	private long lastCreateTime = 0; // 创建时间
	private int relationType = 0; // 私信 1，讨论组 2
	private int receiverUserID = 0; // 接收者
	private String lastContent = ""; // 最后一条消息
	private int senderUserID = 0; // 最后一条消息发送者
	private int messageID = 0; // 最后一条消息的ID
	private int lastMessageID = 0; // 上一条消息的id
	private String titleName = ""; // 姓名
	private int newsCount = 0; // 新消息数量
	private String iconUrl = ""; // 消息头像url路径
	private String goodLabContent = "";
	/**
	 * The default of 10 holds only for beans built with the no-argument constructor; a parceled
	 * bean takes whatever value was written.
	 */
	private int msgType = 10; // 消息类型
	private int contentType = 10;

	private long lastReadTime = 0;
	private int delFlag = 0; // 是否进入回收站
	private int attachObjType = 0; // 附加对象类型（话题、讨论 等）
	private int attachObjID = 0; // 附加对象ID
	private int objID = 0;
	private int objType = 0;

	public int getLastMessageID() {
		return lastMessageID;
	}

	public void setLastMessageID(int lastMessageID) {
		this.lastMessageID = lastMessageID;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getMessageID() {
		return messageID;
	}

	public void setMessageID(int messageID) {
		this.messageID = messageID;
	}

	public long getLastCreateTime() {
		return lastCreateTime;
	}

	public void setLastCreateTime(long lastCreateTime) {
		this.lastCreateTime = lastCreateTime;
	}

	public int getRelationType() {
		return relationType;
	}

	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}

	public int getReceiverUserID() {
		return receiverUserID;
	}

	public void setReceiverUserID(int receiverUserID) {
		this.receiverUserID = receiverUserID;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public int getSenderUserID() {
		return senderUserID;
	}

	public void setSenderUserID(int senderUserID) {
		this.senderUserID = senderUserID;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public int getNewsCount() {
		return newsCount;
	}

	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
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

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public long getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	public int getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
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

	public int getAttachObjType() {
		return attachObjType;
	}

	public void setAttachObjType(int attachObjType) {
		this.attachObjType = attachObjType;
	}

	public int getAttachObjID() {
		return attachObjID;
	}

	public void setAttachObjID(int attachObjID) {
		this.attachObjID = attachObjID;
	}

	/**
	 * Android looks up this public static field by the exact name CREATOR to rebuild beans, so the
	 * name must stay. newArray only allocates, leaving every slot null.
	 */
	public static final Parcelable.Creator<BeanMsgList> CREATOR = new Parcelable.Creator<BeanMsgList>() {
		@Override
		public BeanMsgList createFromParcel(Parcel source) {
			return new BeanMsgList(source);
		}

		@Override
		public BeanMsgList[] newArray(int size) {
			return new BeanMsgList[size];
		}
	};

	/**
	 * Leaves every field at its initializer, for example msgType 10 and lastContent empty.
	 */
	public BeanMsgList() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
	 * skipping a value or reading it with the wrong type shifts every later value. For example,
	 * messageID is the seventeenth value on both sides, and lastMessageID is the eighteenth.
	 */
	public BeanMsgList(Parcel source) {
		lastCreateTime = source.readLong();
		relationType = source.readInt();
		receiverUserID = source.readInt();
		lastContent = source.readString();
		senderUserID = source.readInt();
		titleName = source.readString();
		newsCount = source.readInt();
		iconUrl = source.readString();
		goodLabContent = source.readString();
		msgType = source.readInt();
		lastReadTime = source.readLong();
		delFlag = source.readInt();
		objID = source.readInt();
		objType = source.readInt();
		attachObjID = source.readInt();
		attachObjType = source.readInt();
		messageID = source.readInt();
		lastMessageID = source.readInt();
		contentType = source.readInt();
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field added here must be read at the same position and with the same type in the
		// Parcel constructor.
		dest.writeLong(lastCreateTime);
		dest.writeInt(relationType);
		dest.writeInt(receiverUserID);
		dest.writeString(lastContent);
		dest.writeInt(senderUserID);
		dest.writeString(titleName);
		dest.writeInt(newsCount);
		dest.writeString(iconUrl);
		dest.writeString(goodLabContent);
		dest.writeInt(msgType);
		dest.writeLong(lastReadTime);
		dest.writeInt(delFlag);
		dest.writeInt(objID);
		dest.writeInt(objType);
		// attachObjID comes before attachObjType here, although they are declared the other way
		// round; the constructor follows this write order, not the declarations.
		dest.writeInt(attachObjID);
		dest.writeInt(attachObjType);
		dest.writeInt(messageID);
		dest.writeInt(lastMessageID);
		dest.writeInt(contentType);
	}

}
