/*
 * Carries one group for the group lists and detail screens. It holds identity and picture, type
 * code, joined labels, counts, the viewer's role, the join approval settings, the creator, the
 * distance and a body made of PubContent parts. It is a plain bean with no logic: values are set
 * from outside and read back unchanged.
 */
package com.eltetec.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One group (关心圈) as listed and shown by the group screens.
 */
public class GroupItem implements Serializable {

	/**
	 * Fixed, so items serialized under this class stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Integer, so null means no id was set, and unboxing it into an int then throws
	 * NullPointerException.
	 */
	private Integer groupID;
	private String groupName;
	private String groupImage;//小组图片地址
	private String sampleIntro;//简介
	private int groupType;//10普通 20入驻 30公益
	/**
	 * Kept as one string: splitting "a,b" on commas yields two labels, while an empty string
	 * yields one empty item, not zero.
	 */
	private String labels;//标签，多个以逗号隔开
	private int memberCount;
	private int topicCount;
	/**
	 * As an Integer it can also be null, which is distinct from the -1 non-member code.
	 */
	private Integer userRole;//当前用户角色：10组长 20管理员 30成员 -1非成员
	private int groupUserAuditType;//0加入无需审核
	/**
	 * Kept as text although it is a count, so it must be parsed before it can be compared with
	 * zero.
	 */
	private String groupUserAuditCount;//待审核人数
	private Long createUserID;
	private String nickName;//创建人昵称
	private String userTypeArr;//创建人用户类型串
	/**
	 * Double, so it holds null rather than 0 when unset.
	 */
	private Double distance;//距离（km）
	private Date issueTime;
	/**
	 * Each element is a text paragraph or, with type 2, an image URL.
	 */
	private List<PubContent> pubContentList;//小组介绍内容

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

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	public String getSampleIntro() {
		return sampleIntro;
	}

	public void setSampleIntro(String sampleIntro) {
		this.sampleIntro = sampleIntro;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

	public Integer getUserRole() {
		return userRole;
	}

	public void setUserRole(Integer userRole) {
		this.userRole = userRole;
	}

	public int getGroupUserAuditType() {
		return groupUserAuditType;
	}

	public void setGroupUserAuditType(int groupUserAuditType) {
		this.groupUserAuditType = groupUserAuditType;
	}

	public String getGroupUserAuditCount() {
		return groupUserAuditCount;
	}

	public void setGroupUserAuditCount(String groupUserAuditCount) {
		this.groupUserAuditCount = groupUserAuditCount;
	}

	public Long getCreateUserID() {
		return createUserID;
	}

	public void setCreateUserID(Long createUserID) {
		this.createUserID = createUserID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserTypeArr() {
		return userTypeArr;
	}

	public void setUserTypeArr(String userTypeArr) {
		this.userTypeArr = userTypeArr;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Date getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
	}

	public List<PubContent> getPubContentList() {
		return pubContentList;
	}

	public void setPubContentList(List<PubContent> pubContentList) {
		this.pubContentList = pubContentList;
	}
}
