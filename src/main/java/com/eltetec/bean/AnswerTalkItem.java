/*
 * Plain mutable record for one message in the conversation under an answer, tagged with the
 * sending side and an anonymity flag.
 */
package com.eltetec.bean;

import java.util.Date;

public class AnswerTalkItem {
	private static final long serialVersionUID = 1L;
	private Integer talkID;//会话ID
	private Integer answerID;//答案ID
	private String content;//会话内容
	private Integer userID;//用户ID	
	private Integer userCategory;//用户方类别，0表示提问方；1表示回答方
	private Date issueTime;//发表时间
	/**
	 * startIndex is a plain int defaulting to 0 and is only stored and returned here, so any use
	 * of it lies with the callers.
	 */
	private int startIndex;//开始索引
	/**
	 * Because anony is a primitive, it reads 0 (non-anonymous) until set, while userCategory stays
	 * null until set.
	 */
	private int anony;//是否匿名发布，0表示非匿名发布；1表示匿名发布
	
	
	
	public int getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	public Integer getTalkID() {
		return talkID;
	}
	public void setTalkID(Integer talkID) {
		this.talkID = talkID;
	}
	public Integer getAnswerID() {
		return answerID;
	}
	public void setAnswerID(Integer answerID) {
		this.answerID = answerID;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getUserID() {
		return userID;
	}
	public void setUserID(Integer userID) {
		this.userID = userID;
	}
	public Integer getUserCategory() {
		return userCategory;
	}
	public void setUserCategory(Integer userCategory) {
		this.userCategory = userCategory;
	}
	public Date getIssueTime() {
		return issueTime;
	}
	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
	}
	public int getAnony() {
		return anony;
	}
	public void setAnony(int anony) {
		this.anony = anony;
	}
	
	

}
