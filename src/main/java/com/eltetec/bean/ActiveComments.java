/*
 * Plain mutable record for one comment tied to an activity or another object chosen by objType. It
 * combines stored columns (ids, text, IP, times, moderation flags) with display data such as the
 * author nickname and user type. Second-level replies reuse the same type through twoReplyList, so
 * a comment and its replies form a two-level tree built by the caller. Accessors only read or
 * write their field, with no validation and no required call order.
 */
package com.eltetec.bean;

import java.util.Date;
import java.util.List;

public class ActiveComments {

private static final long serialVersionUID = 1L;
private Integer commentID;//评论ID
private Integer activeID;//活动ID
private Integer objType; //评论对象类型。0表普通用户活动；1表明是管理员活动主题;5表通知；7表APP消息
/**
 * Read objID only together with objType: the same number names a different kind of target
 * depending on that code, and nothing here checks the pair.
 */
private Integer objID;//如果objType=1，则表示主题ID;如果objType=5,则表示通知活动ID；如果objType=6,则表示礼物
private Integer commentUserID; //评论用户ID
private String commentDetail;//评论内容
private String iP;//评论时的IP地址
private Date commentTime;
/**
 * The status and flag fields are Integer wrappers that stay null until set, so comparing them by
 * unboxing, as in auditStatus == 1, throws NullPointerException on an unfilled object.
 */
private Integer auditStatus;//审核状态，0表示未审核；1表示已审核
private Integer issueStatus;//发布状态，0表示未发布；1表示已发布
private Integer delFlag;//0表示未删除，1表示已删除
private Date issueTime;
private Integer repliedUserID;//回复用户ID
private String nickName;//添加的用户昵称
private Integer childCommentCount;//二级回复数量
/**
 * childCommentCount is stored separately and never derived from this list, so a caller that loads
 * only some replies can hold, say, a count of 5 beside a list of 2.
 */
private List<ActiveComments> twoReplyList;//二级回复
private Integer userType;//    添加的用户类型
 
/**
 * Unlike the wrapper fields, this primitive starts as false rather than null, and the is/set pair
 * exposes it as the boolean property replyVisiable.
 */
private boolean isReplyVisiable = false;
public boolean isReplyVisiable() {
	return isReplyVisiable;
}
public void setReplyVisiable(boolean isRepaleyVisiable) {
	this.isReplyVisiable = isRepaleyVisiable;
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

public Integer getCommentID() {
	return commentID;
}
public void setCommentID(Integer commentID) {
	this.commentID = commentID;
}
public Integer getActiveID() {
	return activeID;
}
public void setActiveID(Integer activeID) {
	this.activeID = activeID;
}
public Integer getObjType() {
	return objType;
}
public void setObjType(Integer objType) {
	this.objType = objType;
}
public Integer getObjID() {
	return objID;
}
public void setObjID(Integer objID) {
	this.objID = objID;
}
public Integer getCommentUserID() {
	return commentUserID;
}
public void setCommentUserID(Integer commentUserID) {
	this.commentUserID = commentUserID;
}
public String getCommentDetail() {
	return commentDetail;
}
public void setCommentDetail(String commentDetail) {
	this.commentDetail = commentDetail;
}
public String getiP() {
	return iP;
}
public void setiP(String iP) {
	this.iP = iP;
}
public Date getCommentTime() {
	return commentTime;
}
public void setCommentTime(Date commentTime) {
	this.commentTime = commentTime;
}
public Integer getAuditStatus() {
	return auditStatus;
}
public void setAuditStatus(Integer auditStatus) {
	this.auditStatus = auditStatus;
}
public Integer getIssueStatus() {
	return issueStatus;
}
public void setIssueStatus(Integer issueStatus) {
	this.issueStatus = issueStatus;
}
public Integer getDelFlag() {
	return delFlag;
}
public void setDelFlag(Integer delFlag) {
	this.delFlag = delFlag;
}
public Date getIssueTime() {
	return issueTime;
}
public void setIssueTime(Date issueTime) {
	this.issueTime = issueTime;
}
public Integer getRepliedUserID() {
	return repliedUserID;
}
public void setRepliedUserID(Integer repliedUserID) {
	this.repliedUserID = repliedUserID;
}
public Integer getChildCommentCount() {
	return childCommentCount;
}
public void setChildCommentCount(Integer childCommentCount) {
	this.childCommentCount = childCommentCount;
}
public List<ActiveComments> getTwoReplyList() {
	return twoReplyList;
}
/**
 * Keeps the caller's list itself, not a copy, so later changes to that list show up here.
 */
public void setTwoReplyList(List<ActiveComments> twoReplyList) {
	this.twoReplyList = twoReplyList;
}

}
