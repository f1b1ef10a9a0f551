/*
 * Plain mutable record for one comment on an article, with ids, text, author nickname, IP, time
 * and source, plus reply fields. Second-level replies reuse this type in twoReplyList, forming a
 * two-level tree that callers assemble, and the accessors do no checks.
 */
package com.eltetec.bean;

import java.util.Date;
import java.util.List;

public class ArticleCommentsItem {
	/**
	 * 评论编号
	 */
	private Long commentID;
	public Long getCommentID() {
		return commentID;
	}
	public void setCommentID(Long commentID) {
		this.commentID = commentID;
	}
	/**
	 * 文章编号
	 */
	private Long articleID;
	public Long getArticleID() {
		return articleID;
	}
	public void setArticleID(Long articleID) {
		this.articleID = articleID;
	}

	/**
	 * 评论内容
	 */
	private String commentDetail;
    public String getCommentDetail() {
		return commentDetail;
	}
	public void setCommentDetail(String commentDetail) {
		this.commentDetail = commentDetail;
	}
	/**
	 * 评论用户编号
	 */
	private Long commentUserID;
	public Long getCommentUserID() {
		return commentUserID;
	}
	public void setCommentUserID(Long commentUserID) {
		this.commentUserID = commentUserID;
	}
	/**
	 * 添加的用户昵称
	 */
	private String nickName;
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * 评论用户IP
	 */
	private String iP;
	public String getiP() {
		return iP;
	}
	public void setiP(String iP) {
		this.iP = iP;
	}
	/**
	 * 发表时间
	 */
	private Date issueTime;
	public Date getIssueTime() {
		return issueTime;
	}
	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
	}
	/**
	 * 数据来源：0表示来自web端1表示来自APP
	 */
	private int dataSource;
	/**
	 * dataSource is a primitive int, so it reads 0, meaning web, until set.
	 */
	public int getDataSource() {
		return dataSource;
	}
	public void setDataSource(int dataSource) {
		this.dataSource = dataSource;
	}
	/**
	 * repliedUserID is an Integer while commentUserID is a Long, so comparing them needs a
	 * conversion, and both start as null.
	 */
	private Integer repliedUserID;//回复用户ID
	/**
	 * childCommentCount is stored independently of the size of twoReplyList, and the list setter
	 * keeps the caller's instance without copying.
	 */
	private Integer childCommentCount;//二级回复数量
	private List<ArticleCommentsItem> twoReplyList;//二级回复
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
public List<ArticleCommentsItem> getTwoReplyList() {
	return twoReplyList;
}
public void setTwoReplyList(List<ArticleCommentsItem> twoReplyList) {
	this.twoReplyList = twoReplyList;
}

/**
 * Starts as false rather than null, and the is/set pair exposes it as the boolean property
 * replyVisiable.
 */
private boolean isReplyVisiable = false;
public boolean isReplyVisiable() {
	return isReplyVisiable;
}
public void setReplyVisiable(boolean isRepaleyVisiable) {
	this.isReplyVisiable = isRepaleyVisiable;
}
}
