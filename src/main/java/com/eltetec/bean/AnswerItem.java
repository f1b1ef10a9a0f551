/*
 * Plain mutable record for one answer to a help request, holding the answer and asker ids as Long,
 * along with the content, times, IP and answer-level flags. Accessors only read and write their
 * fields, without checks.
 */
package com.eltetec.bean;

import java.util.Date;

public class AnswerItem {
	/**
	 * The ids are Long wrappers that default to null; AnswerTalkItem refers to an answer through
	 * an Integer answerID, so linking the two needs a conversion.
	 */
	private Long answerID;//回答编号
	private Long seekHelpID;//提问编号
	private Long answerUserID;//回答用户ID
	private Long seekHelpUserID;//提问用户ID
	private String nickName;//用户昵称
	private String content;//回答内容	
	private Date answerTime;//回答时间
	private String iP;//回答时的IP地址
	private Date issueTime;//发布时间
	/**
	 * bestAnswer, talkCount and dataSource are primitive ints, so an unset object reports 0 rather
	 * than null: not chosen as best answer, no talks, and source web.
	 */
	private int bestAnswer;//是否被选为最佳答案
	private String thankSpeech;//感谢致辞
	/**
	 * talkCount is stored, not counted, and is not linked to any list of talk entries here.
	 */
	private int talkCount;//会话计数
	private int dataSource;//数据来源：0表示来自web端；1表示来自APP
	
	
	
	public int getTalkCount() {
		return talkCount;
	}
	public void setTalkCount(int talkCount) {
		this.talkCount = talkCount;
	}

	public Long getAnswerID() {
		return answerID;
	}
	public void setAnswerID(Long answerID) {
		this.answerID = answerID;
	}
	public Long getSeekHelpID() {
		return seekHelpID;
	}
	public void setSeekHelpID(Long seekHelpID) {
		this.seekHelpID = seekHelpID;
	}
	public Long getAnswerUserID() {
		return answerUserID;
	}
	public void setAnswerUserID(Long answerUserID) {
		this.answerUserID = answerUserID;
	}
	public Long getSeekHelpUserID() {
		return seekHelpUserID;
	}
	public void setSeekHelpUserID(Long seekHelpUserID) {
		this.seekHelpUserID = seekHelpUserID;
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
	public Date getAnswerTime() {
		return answerTime;
	}
	public void setAnswerTime(Date answerTime) {
		this.answerTime = answerTime;
	}
	public String getiP() {
		return iP;
	}
	public void setiP(String iP) {
		this.iP = iP;
	}
	public int getBestAnswer() {
		return bestAnswer;
	}
	public void setBestAnswer(int bestAnswer) {
		this.bestAnswer = bestAnswer;
	}
	public String getThankSpeech() {
		return thankSpeech;
	}
	public void setThankSpeech(String thankSpeech) {
		this.thankSpeech = thankSpeech;
	}
	public Date getIssueTime() {
		return issueTime;
	}
	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
	}
	public int getDataSource() {
		return dataSource;
	}
	public void setDataSource(int dataSource) {
		this.dataSource = dataSource;
	}
	
	

}
