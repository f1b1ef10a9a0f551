/*
 * Models one reply tied to a winID, with author, content, time, IP, data source and a list of
 * child replies of the same class, so replies nest. The visibility flag and childReplyCount travel
 * with that list but are set separately.
 */
package com.eltetec.bean;

import java.util.Date;
import java.util.List;

public class SignRepliesItem {
	/**
	 * Ids are boxed Long, so an unset id reads null rather than 0.
	 */
	private Long replyID;
	private Long winID;
	private Long userID;
	private String nickName;
	private String content;
	private Date issueTime;
	private String iP;
	private Integer dataSource;
	/**
	 * Primitive boolean, so a new reply starts hidden (false) until setReplyVisiable(true) is
	 * called.
	 */
	private boolean isReplyVisiable=false;
	

    //2级回复列表是否右侧显示
    public boolean isReplyVisiable() {
        return isReplyVisiable;
    }

    public void setReplyVisiable(boolean isReplyVisiable) {
        this.isReplyVisiable = isReplyVisiable;
    }

	/**
	 * Held apart from twoReplyList; nothing keeps it equal to the list size, so callers update
	 * both.
	 */
	private Integer childReplyCount;
	public Integer getChildReplyCount() {
		return childReplyCount;
	}
	public void setChildReplyCount(Integer childReplyCount) {
		this.childReplyCount = childReplyCount;
	}

	/**
	 * Returns the stored list itself, so a caller's edits alter this reply; null when never set.
	 */
	public List<SignRepliesItem> getTwoReplyList() {
		return twoReplyList;
	}

	public void setTwoReplyList(List<SignRepliesItem> twoReplyList) {
		this.twoReplyList = twoReplyList;
	}

	//三级评论
	private List<SignRepliesItem> twoReplyList;
	
	public Long getReplyID() {
		return replyID;
	}
	public void setReplyID(Long replyID) {
		this.replyID = replyID;
	}
	public Long getWinID() {
		return winID;
	}
	public void setWinID(Long winID) {
		this.winID = winID;
	}
	public Long getUserID() {
		return userID;
	}
	public void setUserID(Long userID) {
		this.userID = userID;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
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
	/**
	 * The lowercase-first field iP gives the accessor names getiP/setiP, which bean tools map to
	 * the property iP.
	 */
	public String getiP() {
		return iP;
	}
	public void setiP(String iP) {
		this.iP = iP;
	}
	public Integer getDataSource() {
		return dataSource;
	}
	public void setDataSource(Integer dataSource) {
		this.dataSource = dataSource;
	}
	
	
}
