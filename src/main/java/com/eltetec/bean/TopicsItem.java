/*
 * Carries one group topic for the topic lists: topic and group ids, title, author nickname, issue
 * time, and counters and flags for replies, pinning, featured status and images. Serializable lets
 * a whole item travel in an Intent or Bundle.
 */
package com.eltetec.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One topic of a group.
 */
public class TopicsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer, so a topic whose id was never set holds null instead of 0, and unboxing it into an
	 * int throws NullPointerException.
	 */
	private Integer topicID;
	private Integer groupID;
	private String groupName;
	private String title;
	private String nickName;
	private Date issueTime;
	private int postCount;//回帖数
	/**
	 * Only 0 has a defined meaning here, so any non-zero value counts as a pinning level;
	 * creamLevel follows the same rule for featured topics.
	 */
	private int topLevel;//置顶级别，0不置顶
	private int creamLevel;//精华级别，0非精华
	private boolean image;//是否带图片

	public Integer getTopicID() {
		return topicID;
	}

	public void setTopicID(Integer topicID) {
		this.topicID = topicID;
	}

	public Integer getGroupID() {
		return groupID;
	}

	public void setGroupID(Integer groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Date getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
	}

	public int getPostCount() {
		return postCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public int getTopLevel() {
		return topLevel;
	}

	public void setTopLevel(int topLevel) {
		this.topLevel = topLevel;
	}

	public int getCreamLevel() {
		return creamLevel;
	}

	public void setCreamLevel(int creamLevel) {
		this.creamLevel = creamLevel;
	}

	public boolean isImage() {
		return image;
	}

	public void setImage(boolean image) {
		this.image = image;
	}
}
