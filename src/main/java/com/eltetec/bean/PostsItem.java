/*
 * Models one reply in a topic thread: ids, author, content, times, a floor label and a delete
 * flag, plus a list of child replies of the same class, so replies can nest. delFlag and
 * isReplyVisiable are primitives that default to 0 and false; every other field is boxed or a
 * reference and stays null until set. The visibility flag sits beside the child list and governs
 * how that list is shown, while childPostCount records a count that the class stores separately
 * from the list.
 */
package com.eltetec.bean;

import java.util.Date;
import java.util.List;

public class PostsItem {
	//回复删除标识
	private int delFlag;
	//楼层
	private String floor;
	
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public int getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}
	//2级回复列表是否右侧显示
    private boolean isReplyVisiable=false;
    
	/**
	 * Ids here are Integer, so a missing id is null; unboxing one to int would throw
	 * NullPointerException.
	 */
	private Integer postID;
	private Integer topicID;
	private Integer postUserID;
	private String content;
	private String IP;
	private Date postTime;
	private Date issueTime;
	private String nickName;
	private Integer userType;
	private Integer repliedUserID;
	
	/**
	 * Stored independently of twoReplyList; nothing keeps them equal, so a count of 5 with a
	 * 2-item list is allowed.
	 */
	private Integer childPostCount;
	//子评论
	private List<PostsItem> twoReplyList;
	/**
	 * Because the field is named isReplyVisiable, the accessor pair is
	 * isReplyVisiable/setReplyVisiable, which bean tools read as the property replyVisiable.
	 */
	public boolean isReplyVisiable() {
		return isReplyVisiable;
	}
	public void setReplyVisiable(boolean isReplyVisiable) {
		this.isReplyVisiable = isReplyVisiable;
	}
	public Integer getPostID() {
		return postID;
	}
	public void setPostID(Integer postID) {
		this.postID = postID;
	}
	public Integer getTopicID() {
		return topicID;
	}
	public void setTopicID(Integer topicID) {
		this.topicID = topicID;
	}
	public Integer getPostUserID() {
		return postUserID;
	}
	public void setPostUserID(Integer postUserID) {
		this.postUserID = postUserID;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIP() {
		return IP;
	}
	/**
	 * Parameter iP differs from field IP only in case, so the unqualified assignment writes the
	 * field.
	 */
	public void setIP(String iP) {
		IP = iP;
	}
	public Date getPostTime() {
		return postTime;
	}
	public void setPostTime(Date postTime) {
		this.postTime = postTime;
	}
	public Date getIssueTime() {
		return issueTime;
	}
	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public Integer getUserType() {
		return userType;
	}
	public void setUserType(Integer userType) {
		this.userType = userType;
	}
	public Integer getRepliedUserID() {
		return repliedUserID;
	}
	public void setRepliedUserID(Integer repliedUserID) {
		this.repliedUserID = repliedUserID;
	}
	public Integer getChildPostCount() {
		return childPostCount;
	}
	public void setChildPostCount(Integer childPostCount) {
		this.childPostCount = childPostCount;
	}
	/**
	 * Returns the stored list itself, so a caller's edits change this item; null when never set.
	 */
	public List<PostsItem> getTwoReplyList() {
		return twoReplyList;
	}
	public void setTwoReplyList(List<PostsItem> twoReplyList) {
		this.twoReplyList = twoReplyList;
	}
	
	
	
}
