/*
 * Holds one group chat message (text, image, voice or prompt) with its sender, send state, local
 * and remote media paths, timestamps and location, and passes it between Android components as a
 * Parcelable. A Parcel stores values without names, so writeToParcel and the Parcel constructor
 * must write and read the same fields in the same order. CREATOR is how the framework reaches that
 * constructor. All fields are plain mutable state set through setters, and no method checks or
 * derives a value.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatGroupBean implements Parcelable {

	private int objID;
	private int objType;
	/** 普通聊天消息ID */
	private int messageID = 0;
	
	/** 1 文本 2 图片 3 语音 10 提示 */
	private int contentType = 10;
	
	/** 语音时长 */
	private float duration = 0;
	
	/** 语音连接 */
	private String mVoicePath = "";
	
	/** 本地语音连接 */
	private String mVoiceLocalPath = "";
	
	/** 本地图片连接 */
	private String mImageLocalPath = "";
	
	/** 发送者IconURL */
	private String senderUserIcon = "";
	
	/** 发送者名字*/
	private String name = "";
	
	/** 语音是否阅读 */
	private int isReadVoice = 1;
	
	/** 消息发送状态 */
	private int msgSendState = 0;
	
	/** 消息发送人ID */
	private int senderUserID = 0;
	
	/** 消息内容 */
	private String content = "";
	
	/** 数据库ID */
	private int dbId = 0;
	
	/** 20单向消息 10 多项消息 */
	private int direction = 20;
	
	/** 图片本地路径 */
	private String localPicAddress = "";
	
	/** 图片上传结果 */
	private String PicAddress = "";
	
	/** 创建时间 */
	private long createTime = 0;
	
	/**
	 * startTime, endTime and cacheTime are never written to the parcel, so a copy rebuilt from a
	 * Parcel has all three at 0 whatever the sender held.
	 */
	private long startTime = 0;
	
	private long endTime = 0;
	
	private long cacheTime = 0;
	
	/**
	 * The parcel carries latitude before longitude, and the reading constructor uses the same
	 * order; swapping only one side would silently exchange the two coordinates.
	 */
	private double longitude = 0;
	
	private double latitude = 0;
	
	/** 地址 */
	private String address;
	
	/**
	 * isCacheLost is the last value written and read, and it defaults to 0.
	 */
	private int isCacheLost;
	
	/**
	 * mBoolSendSuccess is not parcelled, so a copy made through a Parcel reports false from
	 * ismBoolSendSuccess.
	 */
	private boolean mBoolSendSuccess;
	
	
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

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public String getmVoicePath() {
		return mVoicePath;
	}

	public void setmVoicePath(String mVoicePath) {
		this.mVoicePath = mVoicePath;
	}

	public String getmVoiceLocalPath() {
		return mVoiceLocalPath;
	}

	public void setmVoiceLocalPath(String mVoiceLocalPath) {
		this.mVoiceLocalPath = mVoiceLocalPath;
	}

	public String getmImageLocalPath() {
		return mImageLocalPath;
	}

	public void setmImageLocalPath(String mImageLocalPath) {
		this.mImageLocalPath = mImageLocalPath;
	}

	public String getSenderUserIcon() {
		return senderUserIcon;
	}

	public void setSenderUserIcon(String senderUserIcon) {
		this.senderUserIcon = senderUserIcon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsReadVoice() {
		return isReadVoice;
	}

	public void setIsReadVoice(int isReadVoice) {
		this.isReadVoice = isReadVoice;
	}

	public int getMsgSendState() {
		return msgSendState;
	}

	public void setMsgSendState(int msgSendState) {
		this.msgSendState = msgSendState;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getLocalPicAddress() {
		return localPicAddress;
	}

	public void setLocalPicAddress(String localPicAddress) {
		this.localPicAddress = localPicAddress;
	}

	public String getPicAddress() {
		return PicAddress;
	}

	public void setPicAddress(String picAddress) {
		PicAddress = picAddress;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getIsCacheLost() {
		return isCacheLost;
	}

	public void setIsCacheLost(int isCacheLost) {
		this.isCacheLost = isCacheLost;
	}

	public boolean ismBoolSendSuccess() {
		return mBoolSendSuccess;
	}

	public void setmBoolSendSuccess(boolean mBoolSendSuccess) {
		this.mBoolSendSuccess = mBoolSendSuccess;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 22 fields in a fixed sequence: ints, a float, strings, a long and doubles.
	 * mImageLocalPath, startTime, endTime, cacheTime and mBoolSendSuccess are left out, so the
	 * copy has "", 0, 0, 0 and false for them. A new field must be read at the same position in
	 * the Parcel constructor, or every later read shifts and yields wrong values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(objID);
		dest.writeInt(objType);
		dest.writeInt(messageID);
		dest.writeInt(contentType);
		dest.writeFloat(duration);
		dest.writeString(mVoicePath);
		dest.writeString(mVoiceLocalPath);
		dest.writeString(senderUserIcon);
		dest.writeString(name);
		dest.writeInt(isReadVoice);
		dest.writeInt(msgSendState);
		dest.writeInt(senderUserID);
		dest.writeString(content);
		dest.writeInt(dbId);
		dest.writeInt(direction);
		dest.writeString(localPicAddress);
		dest.writeString(PicAddress);
		dest.writeLong(createTime);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(address);
		dest.writeInt(isCacheLost);
	}
	
	/**
	 * The framework finds the rebuilding logic through this public static field named CREATOR.
	 * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
	 * of nulls of the given size.
	 */
	public static final Creator<ChatGroupBean> CREATOR = new Creator<ChatGroupBean>() {

		@Override
		public ChatGroupBean createFromParcel(Parcel source) {
			return new ChatGroupBean(source);
		}

		@Override
		public ChatGroupBean[] newArray(int size) {
			return new ChatGroupBean[size];
		}
	};
	
	/**
	 * Leaves every field at its initializer: contentType 10, direction 20, isReadVoice 1, and
	 * every string "" except address, which is null.
	 */
	public ChatGroupBean() {
		
	}
	
	/**
	 * Field initializers run before this body, so fields the parcel does not carry keep their
	 * defaults, and the reads then overwrite the rest in exactly the writeToParcel order. A string
	 * written as null comes back null and replaces the "" default.
	 */
	public ChatGroupBean(Parcel source) {
		objID = source.readInt();
		objType = source.readInt();
		messageID = source.readInt();
		contentType = source.readInt();
		duration = source.readFloat();
		mVoicePath = source.readString();
		mVoiceLocalPath = source.readString();
		senderUserIcon = source.readString();
		name = source.readString();
		isReadVoice = source.readInt();
		msgSendState = source.readInt();
		senderUserID = source.readInt();
		content = source.readString();
		dbId = source.readInt();
		direction = source.readInt();
		localPicAddress = source.readString();
		PicAddress = source.readString();
		createTime = source.readLong();
		latitude = source.readDouble();
		longitude = source.readDouble();
		address = source.readString();
		isCacheLost = source.readInt();
	}

}
