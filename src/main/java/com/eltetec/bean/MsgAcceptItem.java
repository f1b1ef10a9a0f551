/*
 * Describes one message as kept on a device: it extends MsgSendItem with a unique id, read state
 * and time, creation time, send status, direction, display flags and a recipient id. The int
 * constants name the values meant for post_status and direction, but their setters accept any int.
 * flag is the only public instance field, so it is read and written directly rather than through
 * accessors.
 */
package com.eltetec.bean;

import java.util.Date;

public class MsgAcceptItem extends MsgSendItem {

	// 发送消息的唯一ID
	private String uuid;
	// 接收人(如果是自己接收的话，代表是送方的用户ID)
	private Long userID;
	// 阅读状态 0:未阅读 1:已阅读
	private Integer readStatus;
	// 阅读时间
	private Date readTime;
	// 创建时间
	private Date createTime;
	// 发送状态(失败：1、成功：2、发送中：3)
	private int post_status;
	// 主键ID
	private long _id;
	// 是否显示时间
	private boolean showTime;
	// 多久以前
	private int seconds;
	// 是否被点击
	public boolean flag;
	// 方向(发送：1、接收：2)
	private int direction;
	// 用户昵称
	private String nickName;
	// 接收人ID
	private long recvUserId;

	/**
	 * A new instance has direction 0, which matches neither constant until setDirection is called.
	 */
	public static final int DIRECTION_SEND = 1;
	public static final int DIRECTION_RECEIVE = 2;

	/**
	 * The default post_status of 0 matches none of these three, so a fresh item has no defined
	 * send state.
	 */
	public static final int POST_STATUS_FAILURE = 1;
	public static final int POST_STATUS_SUCCESS = 2;
	public static final int POST_STATUS_SENDING = 3;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public Integer getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(Integer readStatus) {
		this.readStatus = readStatus;
	}

	public Date getReadTime() {
		return readTime;
	}

	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getPost_status() {
		return post_status;
	}

	public void setPost_status(int post_status) {
		this.post_status = post_status;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * _id is a primitive long, so an item whose id was never set reads 0, not null.
	 */
	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	/**
	 * Uses the get prefix for a boolean rather than is; bean tools still map it to the property
	 * showTime.
	 */
	public boolean getShowTime() {
		return showTime;
	}

	public void setShowTime(boolean isShow) {
		this.showTime = isShow;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String name) {
		this.nickName = name;
	}

	/**
	 * Reads recvUserId, which is separate from userID and from the inherited sendID; setting one
	 * never changes the others.
	 */
	public long getRecvId() {
		return recvUserId;
	}

	public void setRecvId(long id) {
		this.recvUserId = id;
	}

}
