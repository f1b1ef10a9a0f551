/*
 * Holds one chat message, covering text, voice, image and location content plus sender, receiver
 * and send state, and passes it between components as a Parcelable. writeToParcel and the Parcel
 * constructor move nineteen fields in matching order, from messageID to longitude. The other
 * fields (replyCount, memberCount, hugCount, hugStatus, objID, objType, imageList, address and
 * mBoolSendSuccess) are not written. A bean rebuilt through CREATOR therefore holds their initial
 * values: 0, an empty string, null or false.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatBean implements Parcelable {

	/**
	 * Rebuilds a bean through the Parcel constructor; Android finds this object by the field name
	 * CREATOR.
	 */
	public static final Creator<ChatBean> CREATOR = new Creator<ChatBean>() {

		@Override
		public ChatBean createFromParcel(Parcel source) {
			return new ChatBean(source);
		}

		@Override
		public ChatBean[] newArray(int size) {
			// Allocates an array with every slot null.
			return new ChatBean[size];
		}
	};
	// 消息id
	private int messageID = 0;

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

	// 内容类型
	private int contentType = 10;
	/**
	 * latitude and longitude have no initializer, so they start at 0.0; they are the last two
	 * values in the parcel.
	 */
	private double latitude;
	private double longitude;
	// 时长
	private float duration = 0;

	// 语音下载地址
	private String mVoicePath = "";
	// 本地语音地址
	private String mVoiceLocalPath = "";
	// 头像
	private String senderIconUrl = "";
	// 发言者姓名
	private String name = "";
	// 已读
	private int isReadVoice = 1;
	// 发送状态
	private int msgSendState = 0;
	// 发送者id
	private int senderUserID = 0;
	// 接受者id
	private int receiverUserID = 0;

	// 文字内容
	private String content = "";

	// 数据库ID
	private int dbId = 0;

	// 消息的方向 左 或者右
	private int direction = 20;

	// 图片本地地址
	private String localPicAddress = "";
	// 外网地址
	private String PicAddress = "";

	// 创建时间
	private long createTime = 0;

	// 话题回复人数
	private int replyCount = 0;
	// 话题参与人数
	private int memberCount = 0;
	// 摟抱数
	private int hugCount = 0;
	// 用户是否摟抱 0未摟抱 1已摟抱 默认为0
	private int hugStatus = 0;

	/**
	 * objID and objType are not written to the parcel, so both read 0 after a round trip.
	 */
	private int objID = 0;
	private int objType = 0;

	public int getReceiverUserID() {
		return receiverUserID;
	}

	public void setReceiverUserID(int receiverUserID) {
		this.receiverUserID = receiverUserID;
	}

	// 图片列表
	private String imageList = "";

	// 选择地理位置
	private String address;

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

	public String getImageList() {
		return imageList;
	}

	public void setImageList(String imageList) {
		this.imageList = imageList;
	}

	/**
	 * Keeps the initializers, such as contentType 10, direction 20 and isReadVoice 1.
	 */
	public ChatBean() {
	}

	/**
	 * Reads in the same order that writeToParcel writes. Field initializers run before this body,
	 * so unparceled fields keep them: address stays null, imageList stays empty and hugCount stays
	 * 0.
	 */
	public ChatBean(Parcel source) {
		messageID = source.readInt();
		contentType = source.readInt();
		// Uses readFloat to match the writeFloat call for duration; reader and writer must agree
		// on each value's type as well as its position.
		duration = source.readFloat();
		mVoicePath = source.readString();
		mVoiceLocalPath = source.readString();
		senderIconUrl = source.readString();
		name = source.readString();
		isReadVoice = source.readInt();
		msgSendState = source.readInt();
		senderUserID = source.readInt();
		receiverUserID = source.readInt();
		content = source.readString();
		dbId = source.readInt();
		direction = source.readInt();
		localPicAddress = source.readString();
		PicAddress = source.readString();
		// createTime is the only long here, moved with writeLong and readLong.
		createTime = source.readLong();
		latitude = source.readDouble();
		longitude = source.readDouble();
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

	public String getSenderIconUrl() {
		return senderIconUrl;
	}

	public void setSenderIconUrl(String senderIconUrl) {
		this.senderIconUrl = senderIconUrl;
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

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getHugCount() {
		return hugCount;
	}

	public void setHugCount(int hugCount) {
		this.hugCount = hugCount;
	}

	public int getHugStatus() {
		return hugStatus;
	}

	public void setHugStatus(int hugStatus) {
		this.hugStatus = hugStatus;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * mBoolSendSuccess is not parceled, so it reads false on any bean rebuilt from a Parcel.
	 */
	public boolean ismBoolSendSuccess() {
		return mBoolSendSuccess;
	}

	public void setmBoolSendSuccess(boolean mBoolSendSuccess) {
		this.mBoolSendSuccess = mBoolSendSuccess;
	}

	private boolean mBoolSendSuccess;

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each value written here must be read at the same position in the Parcel constructor; a
		// field added to only one side shifts every value after it.
		dest.writeInt(messageID);
		dest.writeInt(contentType);
		dest.writeFloat(duration);
		dest.writeString(mVoicePath);
		dest.writeString(mVoiceLocalPath);
		dest.writeString(senderIconUrl);
		dest.writeString(name);
		dest.writeInt(isReadVoice);
		dest.writeInt(msgSendState);
		dest.writeInt(senderUserID);
		dest.writeInt(receiverUserID);
		dest.writeString(content);
		dest.writeInt(dbId);
		dest.writeInt(direction);
		dest.writeString(localPicAddress);
		dest.writeString(PicAddress);
		dest.writeLong(createTime);
		// latitude is written before longitude, the reverse of the getter order above, and the
		// constructor reads them in this same order.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}
}
