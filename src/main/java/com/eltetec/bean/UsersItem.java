/*
 * Holds one user's profile, session and relationship data as a flat bean. It covers account and
 * display fields, location, verification and label strings, relationship and blacklist codes,
 * visit records and group counts. Values arrive through the setters, by the JSON mapping the class
 * comment names, and are read back unchanged, so each accessor name fixes the key it maps to.
 * Integer and Double fields stay null when a reply leaves them out. The primitive int, long and
 * boolean fields stay 0 or false, so for those fields an absent value and zero look the same.
 */
package com.eltetec.bean;

import java.io.Serializable;

/**
 * 用户信息。由服务器返回的JSON按属性名映射（Jackson），也放在Intent里在界面间传递，所以是Serializable
 */
public class UsersItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps an item serialized into an Intent readable after compatible
	 * field changes, because Java then does not derive an id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/** 性别：男 */
	public static final Integer SEX_MALE = 2;
	/** 性别：女 */
	public static final Integer SEX_FEMALE = 1;

	/** 用户ID */
	private Integer userID;
	/** 登录令牌 */
	private String token;
	/** 请求加密用的key */
	private String key;
	/** 账号 */
	private String name;
	/** 昵称 */
	private String nickName;
	/** 头像地址 */
	private String iconUrl;
	/** 性别：1女 2男 */
	private Integer sex;
	/** 年龄 */
	private String age;
	/** 生日（毫秒） */
	private long birthday;
	/** 生日（yyyy-MM-dd） */
	private String strBirthday;
	/** 注册手机 */
	private String phone;
	/** 联系电话 */
	private String contactPhone;
	/** 省份代码 */
	private String province;
	/** 城市代码 */
	private String city;
	/** 所在地 */
	private String address;
	/** 职业 */
	private String industry;
	/** 个人简介 */
	private String intro;
	/** 擅长标签 */
	private String goodLabContent;
	/** 关心圈背景图 */
	private String circleFriendImage;
	/** 关心号 */
	private String elteTecNum;
	/** 最新求助标题 */
	private String lastSeekHelpTitle;
	/** 最新LifeLook标题 */
	private String lastWinSignTitle;
	/** 拉黑关系：10/20/30 */
	private int blackStatus;
	/** 是否不让Ta看我 */
	private int dontSeeMe;
	/** 关注关系 */
	private int relationStatus;
	/** 关系类型 */
	private int relationType;
	/** 用户类型，逗号分隔，含15为认证用户 */
	private String userTypeArr;
	/** 用户类型 */
	private Integer userType;
	/** 用户类型说明 */
	private String userTypeDetail;
	/** 距离 */
	private String distanceStr;
	/** 来访时间（毫秒） */
	private long visitTime;
	/** 来访者ID */
	private int visitUserID;
	/** 纬度 */
	private Double latitude;
	/** 经度 */
	private Double longitude;
	/** 身份证号 */
	private String idCardNum;
	/** 学校 */
	private String school;
	/** 工作单位 */
	private String workUnits;
	/** 常去的地方 */
	private String oftenGround;
	/** 获奖 */
	private String wonPrizes;
	/** 个人证书 */
	private String perCertificate;
	/** 达人标签 */
	private String expertLabelsStr;
	/** 活动数 */
	private Integer activeStatus;
	/** 注册完成到第几步，0为未完成 */
	private Integer finishStep;
	/** 最近的伙伴数 */
	private int lateUserCount;
	/** 爱心值 */
	private Integer rewardLove;
	/** 创建的小组数 */
	private Integer createGroupCount;
	/** 加入的小组数 */
	private Integer joinGroupCount;
	/** 列表里是否显示关心数（只在本地用） */
	private boolean showEltetecCount;

	/**
	 * userID is an Integer, so unboxing it into an int throws NullPointerException for a user
	 * whose id was never set.
	 */
	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	/**
	 * token and key are ordinary fields of the object, so any copy of this item put into an Intent
	 * carries them along with the profile fields.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * sex and the SEX_MALE and SEX_FEMALE constants are all Integer objects, so equals compares
	 * their values while == compares references; null stands for an unset sex.
	 */
	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	/**
	 * age is text, not a number, so it holds whatever the reply sends and must be parsed before
	 * any arithmetic.
	 */
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * birthday is in milliseconds as a primitive long, so a missing value reads as 0, which as a
	 * time is the start of the epoch; strBirthday holds the date as yyyy-MM-dd text.
	 */
	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getStrBirthday() {
		return strBirthday;
	}

	public void setStrBirthday(String strBirthday) {
		this.strBirthday = strBirthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getGoodLabContent() {
		return goodLabContent;
	}

	public void setGoodLabContent(String goodLabContent) {
		this.goodLabContent = goodLabContent;
	}

	public String getCircleFriendImage() {
		return circleFriendImage;
	}

	public void setCircleFriendImage(String circleFriendImage) {
		this.circleFriendImage = circleFriendImage;
	}

	public String getElteTecNum() {
		return elteTecNum;
	}

	public void setElteTecNum(String elteTecNum) {
		this.elteTecNum = elteTecNum;
	}

	public String getLastSeekHelpTitle() {
		return lastSeekHelpTitle;
	}

	public void setLastSeekHelpTitle(String lastSeekHelpTitle) {
		this.lastSeekHelpTitle = lastSeekHelpTitle;
	}

	public String getLastWinSignTitle() {
		return lastWinSignTitle;
	}

	public void setLastWinSignTitle(String lastWinSignTitle) {
		this.lastWinSignTitle = lastWinSignTitle;
	}

	/**
	 * blackStatus, dontSeeMe, relationStatus and relationType are primitive ints, so each reads 0
	 * when unset; the blackStatus comment lists only 10, 20 and 30, which leaves 0 outside that
	 * set.
	 */
	public int getBlackStatus() {
		return blackStatus;
	}

	public void setBlackStatus(int blackStatus) {
		this.blackStatus = blackStatus;
	}

	public int getDontSeeMe() {
		return dontSeeMe;
	}

	public void setDontSeeMe(int dontSeeMe) {
		this.dontSeeMe = dontSeeMe;
	}

	public int getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(int relationStatus) {
		this.relationStatus = relationStatus;
	}

	public int getRelationType() {
		return relationType;
	}

	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}

	/**
	 * userTypeArr is a comma-separated list such as "3,15". Splitting on commas gives the items 3
	 * and 15, and the item 15 marks a verified user per the field comment. userType holds a single
	 * type as an Integer.
	 */
	public String getUserTypeArr() {
		return userTypeArr;
	}

	public void setUserTypeArr(String userTypeArr) {
		this.userTypeArr = userTypeArr;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public String getUserTypeDetail() {
		return userTypeDetail;
	}

	public void setUserTypeDetail(String userTypeDetail) {
		this.userTypeDetail = userTypeDetail;
	}

	/**
	 * distanceStr is display text kept as a String, so no distance arithmetic is possible on it
	 * here.
	 */
	public String getDistanceStr() {
		return distanceStr;
	}

	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}

	/**
	 * visitTime is in milliseconds and visitUserID names the visitor; both are primitives and read
	 * 0 when the reply omits them.
	 */
	public long getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(long visitTime) {
		this.visitTime = visitTime;
	}

	public int getVisitUserID() {
		return visitUserID;
	}

	public void setVisitUserID(int visitUserID) {
		this.visitUserID = visitUserID;
	}

	/**
	 * latitude and longitude are Double, so they hold null when unset, and unboxing them then
	 * throws NullPointerException.
	 */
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

	public String getIdCardNum() {
		return idCardNum;
	}

	public void setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getWorkUnits() {
		return workUnits;
	}

	public void setWorkUnits(String workUnits) {
		this.workUnits = workUnits;
	}

	public String getOftenGround() {
		return oftenGround;
	}

	public void setOftenGround(String oftenGround) {
		this.oftenGround = oftenGround;
	}

	public String getWonPrizes() {
		return wonPrizes;
	}

	public void setWonPrizes(String wonPrizes) {
		this.wonPrizes = wonPrizes;
	}

	public String getPerCertificate() {
		return perCertificate;
	}

	public void setPerCertificate(String perCertificate) {
		this.perCertificate = perCertificate;
	}

	public String getExpertLabelsStr() {
		return expertLabelsStr;
	}

	public void setExpertLabelsStr(String expertLabelsStr) {
		this.expertLabelsStr = expertLabelsStr;
	}

	public Integer getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(Integer activeStatus) {
		this.activeStatus = activeStatus;
	}

	/**
	 * finishStep uses 0 for unfinished registration per the field comment, and is null when the
	 * reply leaves it out, which is not the same as 0.
	 */
	public Integer getFinishStep() {
		return finishStep;
	}

	public void setFinishStep(Integer finishStep) {
		this.finishStep = finishStep;
	}

	public int getLateUserCount() {
		return lateUserCount;
	}

	public void setLateUserCount(int lateUserCount) {
		this.lateUserCount = lateUserCount;
	}

	public Integer getRewardLove() {
		return rewardLove;
	}

	public void setRewardLove(Integer rewardLove) {
		this.rewardLove = rewardLove;
	}

	public Integer getCreateGroupCount() {
		return createGroupCount;
	}

	public void setCreateGroupCount(Integer createGroupCount) {
		this.createGroupCount = createGroupCount;
	}

	public Integer getJoinGroupCount() {
		return joinGroupCount;
	}

	public void setJoinGroupCount(Integer joinGroupCount) {
		this.joinGroupCount = joinGroupCount;
	}

	/**
	 * showEltetecCount is set locally, but as a boolean property with an is-getter it still maps
	 * to a property named showEltetecCount.
	 */
	public boolean isShowEltetecCount() {
		return showEltetecCount;
	}

	public void setShowEltetecCount(boolean showEltetecCount) {
		this.showEltetecCount = showEltetecCount;
	}
}
