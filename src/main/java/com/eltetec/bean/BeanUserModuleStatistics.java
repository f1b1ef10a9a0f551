/*
 * Holds a user's per-module counters (optional stocks, live rooms, forum topics, follows and
 * fans), a live-room score and timestamps. Accessors store and return values unchanged. BeanUser
 * holds one of these, and nothing here recomputes a count.
 */
package com.eltetec.bean;

import java.io.Serializable;

/**
 * Per-module counters of a user.
 */
public class BeanUserModuleStatistics implements Serializable {

	/**
	 * Kept at 1 to stay compatible with instances already serialized.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * All counts are ints that default to 0; a missing counter reads as zero.
	 */
	private int optionalStockNum;
	private int liveRoomNum;
	/**
	 * This is the only double among the counters, so it can hold a fraction.
	 */
	private double liveRoomScore;
	private int forumTopicNum;
	private int friendFollowNum;
	/**
	 * Follow and fan counts are separate values; neither is derived from the other.
	 */
	private int friendFanNum;
	/**
	 * It is named createdTime (with a d), while BeanInvestmentInfo uses createTime, so code that
	 * copies timestamps between them must map the names.
	 */
	private long createdTime;
	private long updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOptionalStockNum() {
		return optionalStockNum;
	}

	public void setOptionalStockNum(int optionalStockNum) {
		this.optionalStockNum = optionalStockNum;
	}

	public int getLiveRoomNum() {
		return liveRoomNum;
	}

	public void setLiveRoomNum(int liveRoomNum) {
		this.liveRoomNum = liveRoomNum;
	}

	public double getLiveRoomScore() {
		return liveRoomScore;
	}

	public void setLiveRoomScore(double liveRoomScore) {
		this.liveRoomScore = liveRoomScore;
	}

	public int getForumTopicNum() {
		return forumTopicNum;
	}

	public void setForumTopicNum(int forumTopicNum) {
		this.forumTopicNum = forumTopicNum;
	}

	public int getFriendFollowNum() {
		return friendFollowNum;
	}

	public void setFriendFollowNum(int friendFollowNum) {
		this.friendFollowNum = friendFollowNum;
	}

	public int getFriendFanNum() {
		return friendFanNum;
	}

	public void setFriendFanNum(int friendFanNum) {
		this.friendFanNum = friendFanNum;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
