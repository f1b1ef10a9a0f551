/*
 * Models one comment on a target object. It records the commenter's id, names, type and sex, and
 * the id, type and names of the user being replied to. rootCommentID and parentCommentID place the
 * comment in a thread, and childCommentCount records how many children it has. All fields are
 * boxed or references and start null, and every accessor stores or returns its value without any
 * check. Nothing in the class links the thread fields, so keeping root, parent and count
 * consistent with each other is left to the code that fills them.
 */
package com.eltetec.bean;

import java.util.Date;

public class PubComment {

	private static final long serialVersionUID = 1L;
	private Integer detailObjID;
	private Integer replyObjID;
	// 评论的对象类型 1专栏，2专题，3活动，4会议，5会议活动，6向导，7雷语，8群组，9招标，10雷友圈，11专业馆 12,收集咨询
	private Integer replyObjType;
	/**
	 * commentUserID and repliedUserID are set independently; the class does not stop them holding
	 * the same id.
	 */
	private Integer commentUserID;
	private String content;
	private Date issueTime;
	private String nickName;
	private String name;
	private Integer userType;
	private Integer sex;
	/**
	 * The replied-user fields repeat, for the other user, the id, type, nickName and name held for
	 * the commenter above, and each is set on its own.
	 */
	private Integer repliedUserID;
	private Integer repliedUserType;
	private String repliedNickName;
	private String repliedName;
	/**
	 * No check ties these two ids together; a parent outside the given root is stored as is.
	 */
	private Integer rootCommentID;
	private Integer parentCommentID;
	private Integer childCommentCount;
	public Integer getDetailObjID() {
		return detailObjID;
	}
	public void setDetailObjID(Integer detailObjID) {
		this.detailObjID = detailObjID;
	}
	public Integer getReplyObjID() {
		return replyObjID;
	}
	public void setReplyObjID(Integer replyObjID) {
		this.replyObjID = replyObjID;
	}
	public Integer getReplyObjType() {
		return replyObjType;
	}
	/**
	 * Any Integer is accepted; a value outside the listed codes is stored unchanged.
	 */
	public void setReplyObjType(Integer replyObjType) {
		this.replyObjType = replyObjType;
	}
	public Integer getCommentUserID() {
		return commentUserID;
	}
	public void setCommentUserID(Integer commentUserID) {
		this.commentUserID = commentUserID;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getUserType() {
		return userType;
	}
	public void setUserType(Integer userType) {
		this.userType = userType;
	}
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public Integer getRepliedUserID() {
		return repliedUserID;
	}
	public void setRepliedUserID(Integer repliedUserID) {
		this.repliedUserID = repliedUserID;
	}
	public Integer getRepliedUserType() {
		return repliedUserType;
	}
	public void setRepliedUserType(Integer repliedUserType) {
		this.repliedUserType = repliedUserType;
	}
	public String getRepliedNickName() {
		return repliedNickName;
	}
	public void setRepliedNickName(String repliedNickName) {
		this.repliedNickName = repliedNickName;
	}
	public String getRepliedName() {
		return repliedName;
	}
	public void setRepliedName(String repliedName) {
		this.repliedName = repliedName;
	}
	public Integer getRootCommentID() {
		return rootCommentID;
	}
	public void setRootCommentID(Integer rootCommentID) {
		this.rootCommentID = rootCommentID;
	}
	public Integer getParentCommentID() {
		return parentCommentID;
	}
	public void setParentCommentID(Integer parentCommentID) {
		this.parentCommentID = parentCommentID;
	}
	/**
	 * Returns null when never set, so code that unboxes it to an int, for example when adding it
	 * to a total, throws NullPointerException.
	 */
	public Integer getChildCommentCount() {
		return childCommentCount;
	}
	public void setChildCommentCount(Integer childCommentCount) {
		this.childCommentCount = childCommentCount;
	}

	
	
}
