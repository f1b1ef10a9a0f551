package com.eltetec.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One member of an activity, as listed by the activity member lists (server JSON,
 * property names = field names).
 */
public class ActiveMembers implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long userID;
	private String nickName;
	private int sex;//1女 2男
	private String userTypeArr;//用户类型串，如"10,20"
	private Date joinTime;//报名时间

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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUserTypeArr() {
		return userTypeArr;
	}

	public void setUserTypeArr(String userTypeArr) {
		this.userTypeArr = userTypeArr;
	}

	public Date getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(Date joinTime) {
		this.joinTime = joinTime;
	}
}
