/*
 * Plain mutable record describing one activity: its kind and mode, text, schedule, location, cost,
 * rewards, joining rule, moderation state and counters. It also holds display-only values such as
 * nickName, medalName, activeTimeStr, processStatusString and distance, plus a list of PubContent
 * entries. Many fields are numeric codes whose meanings appear only in their comments, and no
 * accessor validates or translates them. Every getter returns its field as stored and every setter
 * overwrites it, so values that depend on others must be filled in by whoever builds the object.
 */
package com.eltetec.bean;

import java.util.ArrayList;
import java.util.Date;

public class ActiveItem {
	private static final long serialVersionUID = 1L;
	private Integer activeID;//活动ID
	private Integer activeType;//活动类型，0表示普通活动；1表示免费旅游；3表示服务招募;4表示问卷调查
	/**
	 * activeType and activeMode are independent codes, and any Integer, including null, is
	 * accepted for either.
	 */
	private Integer activeMode;//活动模式，0表示线上活动；1表示线下活动
	private String title;//活动标题
	private String subDescript;//副描述
	private String detail;//活动内容	
	private String medalName;
	/**
	 * Labels arrive as one comma-separated string and are never split here, so a value like a,b,c
	 * must be parsed by the caller.
	 */
	private String labels;//活动标签，多标间以逗号隔开
	private String nickName;
	/**
	 * timeType says whether beginTime and endTime form a span or a single day; nothing here checks
	 * their order or that both are set.
	 */
	private Integer timeType;//时间类型，0表示时间段；1表示某天
	private Date beginTime;//活动开始时间
	private Date endTime;//活动结束时间
	/**
	 * processStatus and processStatusString are separate fields, and changing the code does not
	 * update the text, so both must be set together to stay consistent.
	 */
	private Integer processStatus;//活动进行状态，0未发布；1招募中；2招募结束；3进行中；4已结束
	private Integer joinPower;//活动参加权限，0表示不限；1表示仅会员
	/**
	 * setJoinValue stores whatever it is given, including null or values outside 1 to 4, so that
	 * range is kept only by callers.
	 */
	private Integer joinValue;//账户1表示爱心余额；2金币余额；3注册天数；4兑换金币（如是3时，joinValue要大于3才能进入类推；joinValue的值只能是1，2，3，4选其一，否则出错
	private Integer createUserID;//创建活动用户ID
	private String showImg;//显示图片
	private String province;//省份
	/**
	 * province, city, area and address are separate free-text parts, and none is checked or
	 * combined here.
	 */
	private String city;
	private String area;
	private String address;
	private Integer costType;//费用方式，0表示费用面议;1表示我付费;2表是所有人付费
	/**
	 * averageCost is a nullable Double, and null is distinct from 0.0 and must be handled before
	 * any arithmetic.
	 */
	private Double averageCost;//人均资费
	private Integer rewardIntegral;//奖励积分数
	private Integer rewardLove;//奖励爱心数
	private Integer rewardMedalID;//奖励勋章ID
	private Integer rewardGiftType;//奖励礼物类型
	private String rewardGiftDetail;//奖励礼物描述
	/**
	 * The counters are plain stored numbers, never computed from any list here; photoCount, for
	 * instance, is not tied to any photo collection.
	 */
	private Integer weekMemberCount;//周会员数量
	private Integer interestCount;//关注人数
	/**
	 * weekIntegererestCount and weekInterestCount are two independent fields with their own
	 * accessors, so setting one leaves the other unchanged, and a reader must use the same one the
	 * writer filled.
	 */
	private Integer weekIntegererestCount;//周关注人数
	private Integer memberCount;//会员数量
	private Integer weekInterestCount;//周关注人数
	private Integer photoCount;//图片数量
	private Date createTime;
	private Integer auditStatus;//审核状态，0表示未审核；1表示已审核
	private Integer issueStatus;//发布状态，0表示未发布；1表示已发布
	private Date issueTime;//发布时间
	private Integer showGiftStyle;//是否显示礼物数
	/**
	 * activeTimeStr holds preformatted text and is not rebuilt from beginTime or endTime when
	 * those change.
	 */
	private String activeTimeStr;
	private String processStatusString;
	/**
	 * isInteres and isJoin are Integer rather than boolean, so they can be null as well as any
	 * number, and unboxing an unset value throws NullPointerException.
	 */
	private Integer isInteres;
	private Integer isJoin;
	private Integer commentCount;
	private Integer userRole;
	private Double distance;
	
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only an ArrayList and stores
	 * that instance without copying.
	 */
	private ArrayList<PubContent> pubContentList;
	
	
	public ArrayList<PubContent> getPubContentList() {
		return pubContentList;
	}
	public void setPubContentList(ArrayList<PubContent> pubContentList) {
		this.pubContentList = pubContentList;
	}
	public String getMedalName() {
		return medalName;
	}
	public void setMedalName(String medalName) {
		this.medalName = medalName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public Integer getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}
	public Integer getActiveID() {
		return activeID;
	}
	public void setActiveID(Integer activeID) {
		this.activeID = activeID;
	}
	public Integer getActiveType() {
		return activeType;
	}
	public void setActiveType(Integer activeType) {
		this.activeType = activeType;
	}
	public Integer getActiveMode() {
		return activeMode;
	}
	public void setActiveMode(Integer activeMode) {
		this.activeMode = activeMode;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubDescript() {
		return subDescript;
	}
	public void setSubDescript(String subDescript) {
		this.subDescript = subDescript;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getLabels() {
		return labels;
	}
	public void setLabels(String labels) {
		this.labels = labels;
	}
	public Integer getTimeType() {
		return timeType;
	}
	public void setTimeType(Integer timeType) {
		this.timeType = timeType;
	}
	public Date getBeginTime() {
		return beginTime;
	}
	/**
	 * Date is mutable and the setter keeps the caller's instance, so altering that Date afterwards
	 * also changes this item's beginTime; the same holds for the other Date fields.
	 */
	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public Integer getProcessStatus() {
		return processStatus;
	}
	public void setProcessStatus(Integer processStatus) {
		this.processStatus = processStatus;
	}
	public Integer getJoinPower() {
		return joinPower;
	}
	public void setJoinPower(Integer joinPower) {
		this.joinPower = joinPower;
	}
	public Integer getJoinValue() {
		return joinValue;
	}
	public void setJoinValue(Integer joinValue) {
		this.joinValue = joinValue;
	}
	public Integer getCreateUserID() {
		return createUserID;
	}
	public void setCreateUserID(Integer createUserID) {
		this.createUserID = createUserID;
	}
	public String getShowImg() {
		return showImg;
	}
	public void setShowImg(String showImg) {
		this.showImg = showImg;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Integer getCostType() {
		return costType;
	}
	public void setCostType(Integer costType) {
		this.costType = costType;
	}
	public Double getAverageCost() {
		return averageCost;
	}
	public void setAverageCost(Double averageCost) {
		this.averageCost = averageCost;
	}
	public Integer getRewardIntegral() {
		return rewardIntegral;
	}
	public void setRewardIntegral(Integer rewardIntegral) {
		this.rewardIntegral = rewardIntegral;
	}
	public Integer getRewardLove() {
		return rewardLove;
	}
	public void setRewardLove(Integer rewardLove) {
		this.rewardLove = rewardLove;
	}
	public Integer getRewardMedalID() {
		return rewardMedalID;
	}
	public void setRewardMedalID(Integer rewardMedalID) {
		this.rewardMedalID = rewardMedalID;
	}
	public Integer getRewardGiftType() {
		return rewardGiftType;
	}
	public void setRewardGiftType(Integer rewardGiftType) {
		this.rewardGiftType = rewardGiftType;
	}
	public String getRewardGiftDetail() {
		return rewardGiftDetail;
	}
	public void setRewardGiftDetail(String rewardGiftDetail) {
		this.rewardGiftDetail = rewardGiftDetail;
	}
	public Integer getWeekMemberCount() {
		return weekMemberCount;
	}
	public void setWeekMemberCount(Integer weekMemberCount) {
		this.weekMemberCount = weekMemberCount;
	}
	public Integer getInterestCount() {
		return interestCount;
	}
	public void setInterestCount(Integer interestCount) {
		this.interestCount = interestCount;
	}
	public Integer getWeekIntegererestCount() {
		return weekIntegererestCount;
	}
	public void setWeekIntegererestCount(Integer weekIntegererestCount) {
		this.weekIntegererestCount = weekIntegererestCount;
	}
	public Integer getPhotoCount() {
		return photoCount;
	}
	public void setPhotoCount(Integer photoCount) {
		this.photoCount = photoCount;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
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
	public Integer getShowGiftStyle() {
		return showGiftStyle;
	}
	public void setShowGiftStyle(Integer showGiftStyle) {
		this.showGiftStyle = showGiftStyle;
	}
	public Date getIssueTime() {
		return issueTime;
	}
	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
	}
	public Integer getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(Integer memberCount) {
		this.memberCount = memberCount;
	}
	public Integer getWeekInterestCount() {
		return weekInterestCount;
	}
	public void setWeekInterestCount(Integer weekInterestCount) {
		this.weekInterestCount = weekInterestCount;
	}
	public String getActiveTimeStr() {
		return activeTimeStr;
	}
	public void setActiveTimeStr(String activeTimeStr) {
		this.activeTimeStr = activeTimeStr;
	}
	public String getProcessStatusString() {
		return processStatusString;
	}
	public void setProcessStatusString(String processStatusString) {
		this.processStatusString = processStatusString;
	}
	public Integer getIsInteres() {
		return isInteres;
	}
	public void setIsInteres(Integer isInteres) {
		this.isInteres = isInteres;
	}
	public Integer getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(Integer isJoin) {
		this.isJoin = isJoin;
	}
	public Integer getUserRole() {
		return userRole;
	}
	public void setUserRole(Integer userRole) {
		this.userRole = userRole;
	}
	/**
	 * distance is only stored here and is not computed from province, city, area or address.
	 */
	public Double getDistance() {
		return distance;
	}
	public void setDistance(Double distance) {
		this.distance = distance;
	}
	
}
