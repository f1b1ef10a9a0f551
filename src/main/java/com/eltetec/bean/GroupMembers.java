package com.eltetec.bean;

import java.io.Serializable;

/**
 * One member (or applicant) of a group, as listed by the group member and apply lists.
 */
public class GroupMembers implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long userID;
	private String nickName;
	private int sex;//1女 2男
	private double distance;//距离（km）
	private String userTypeArr;//用户类型串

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

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getUserTypeArr() {
		return userTypeArr;
	}

	public void setUserTypeArr(String userTypeArr) {
		this.userTypeArr = userTypeArr;
	}
}
