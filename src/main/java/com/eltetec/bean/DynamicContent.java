/*
 * Carries a feed entry's ids, author profile, texts, location, counts, image lists, published
 * content and child-action data as plain properties. Every getter and setter passes values through
 * unchanged, and list getters hand out the stored list itself, so a caller's edits change the
 * bean. Being Serializable, all its field types must be serializable too for the whole object to
 * be written.
 */
package com.eltetec.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One entry of the dynamics feeds (square, my care things, footprints): a post of type objType
 * by objUserID, or a child action (reply, answer) on it by childObjUserID. Passed between screens
 * as the "dynamic" extra. isChild is local: set by the footprint lists when the shown user
 * acted on someone else's entry.
 */
public class DynamicContent implements Serializable {

	/**
	 * Kept at 1; changing it makes previously written instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * True when the entry is shown as the shown user's child action (local only).
	 */
	public boolean isChild = false;

	/**
	 * The ids are primitive longs and read 0 when the source omits them.
	 */
	private long objID;
	private long objUserID;
	private int objType;//对象类型，见 EnumConstDef.ObjType
	/**
	 * A nullable Integer, stored apart from the userTypeArr string; nothing keeps the two
	 * consistent.
	 */
	private Integer userType;
	private String objTitle;
	private String objSummary;
	/**
	 * Times are Date objects; the getters return the stored instance, so mutating it changes the
	 * bean.
	 */
	private Date createTime;
	private String nickName;
	private int sex;//1女 2男
	private String userTypeArr;//用户类型串
	/**
	 * A primitive int that defaults to 0 when unset.
	 */
	private int anony;//1匿名
	private String anonymousUser;//匿名昵称
	/**
	 * Nullable Double values, so an entry without a location keeps null rather than 0; unboxing a
	 * null throws.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * A ready-made text; it is not computed from latitude or longitude here.
	 */
	private String distanceStr;
	private String labelStrs;//所属标签
	/**
	 * Counts are ints that default to 0.
	 */
	private int replyCount;
	private int goodEvaluatesCount;//赞数
	/**
	 * Declared as ArrayList rather than List, so the setters accept only that class; nothing pairs
	 * small and large image entries by index.
	 */
	private ArrayList<String> imageList;//小图地址
	private ArrayList<String> bigImageList;//大图地址
	/**
	 * Declared as a List interface, unlike the two image lists, and stays null unless it is set.
	 */
	private List<PubContent> pubContentList;
	private String rewardRemark;
	/**
	 * A nullable Long, so an entry without an action keeps null.
	 */
	private Long actionID;
	private String actionDesc;//动作描述，如“发表了”
	/**
	 * Defaults to 0 when the entry has no child action.
	 */
	private long childObjUserID;
	private String childObjTitle;
	/**
	 * Null when there is no child action.
	 */
	private Date childObjTime;
	private String childActionDesc;

	public long getObjID() {
		return objID;
	}

	public void setObjID(long objID) {
		this.objID = objID;
	}

	public long getObjUserID() {
		return objUserID;
	}

	public void setObjUserID(long objUserID) {
		this.objUserID = objUserID;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public String getObjTitle() {
		return objTitle;
	}

	public void setObjTitle(String objTitle) {
		this.objTitle = objTitle;
	}

	public String getObjSummary() {
		return objSummary;
	}

	public void setObjSummary(String objSummary) {
		this.objSummary = objSummary;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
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

	public int getAnony() {
		return anony;
	}

	public void setAnony(int anony) {
		this.anony = anony;
	}

	public String getAnonymousUser() {
		return anonymousUser;
	}

	public void setAnonymousUser(String anonymousUser) {
		this.anonymousUser = anonymousUser;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getDistanceStr() {
		return distanceStr;
	}

	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}

	public String getLabelStrs() {
		return labelStrs;
	}

	public void setLabelStrs(String labelStrs) {
		this.labelStrs = labelStrs;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getGoodEvaluatesCount() {
		return goodEvaluatesCount;
	}

	public void setGoodEvaluatesCount(int goodEvaluatesCount) {
		this.goodEvaluatesCount = goodEvaluatesCount;
	}

	/**
	 * The stored list itself is returned, not a copy.
	 */
	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public ArrayList<String> getBigImageList() {
		return bigImageList;
	}

	public void setBigImageList(ArrayList<String> bigImageList) {
		this.bigImageList = bigImageList;
	}

	public List<PubContent> getPubContentList() {
		return pubContentList;
	}

	public void setPubContentList(List<PubContent> pubContentList) {
		this.pubContentList = pubContentList;
	}

	public String getRewardRemark() {
		return rewardRemark;
	}

	public void setRewardRemark(String rewardRemark) {
		this.rewardRemark = rewardRemark;
	}

	public Long getActionID() {
		return actionID;
	}

	public void setActionID(Long actionID) {
		this.actionID = actionID;
	}

	public String getActionDesc() {
		return actionDesc;
	}

	public void setActionDesc(String actionDesc) {
		this.actionDesc = actionDesc;
	}

	public long getChildObjUserID() {
		return childObjUserID;
	}

	public void setChildObjUserID(long childObjUserID) {
		this.childObjUserID = childObjUserID;
	}

	public String getChildObjTitle() {
		return childObjTitle;
	}

	public void setChildObjTitle(String childObjTitle) {
		this.childObjTitle = childObjTitle;
	}

	public Date getChildObjTime() {
		return childObjTime;
	}

	public void setChildObjTime(Date childObjTime) {
		this.childObjTime = childObjTime;
	}

	public String getChildActionDesc() {
		return childActionDesc;
	}

	public void setChildActionDesc(String childActionDesc) {
		this.childActionDesc = childActionDesc;
	}
}
