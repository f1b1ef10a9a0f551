package com.eltetec.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Adds per-user counters, reward totals and weekly figures to UsersItem. Most counts are boxed
 * Integer and stay null until set; unboxing a null one into an int throws NullPointerException.
 */
public class UsersExtendItem extends UsersItem implements Serializable {

	/**
	 * Java serialization checks this value on read. Changing it makes copies written under 1L fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * contTimeCount and anony are primitive ints, so an unset value reads 0 rather than null, and
	 * 0 cannot be told apart from a stored zero.
	 */
	private int contTimeCount;
    private int anony;
	public int getContTimeCount() {
		return contTimeCount;
	}
	public void setContTimeCount(int contTimeCount) {
		this.contTimeCount = contTimeCount;
	}
    /**
     * 是否关注
     */
    private Integer objType;
    /**
     * objID is an Integer, so IDs above 2147483647 do not fit, while the last-item IDs below are
     * long.
     */
    private Integer objID;
    private String objTitle;

    /**
     * 好评数
     */
    private Integer goodEvaluateCount;

    /**
     * 勋章数
     */
    private Integer medalCount;

    /**
     * 粉丝
     */
    private Integer fanCount;

    /**
     * 关注
     */
    private Integer attentionCount;

    /**
     * 登陆
     */
    private Integer loginCount;

    /**
     * 文章
     */
    private Integer articleCount;

    /**
     * 求助
     */
    private Integer seekHelpCount;

    /**
     * 参与
     */
    private Integer joinHelpCount;

    /**
     * 同感
     */
    private Integer sameHelpCount;

    /**
     * 最新求助ID
     */
    private long lastSeekHelpID;

    /**
     * 最新求助标题
     */
    private String lastSeekHelpTitle;

    /**
     * 最新求助时间
     */
    private Date lastSeekHelpTime;

    /**
     * 被解答
     */
    private Integer winSignCount;

    /**
     * 回复故事
     */
    private Integer resposneWinSignCount;

    /**
     * 最新LifeLook标签ID
     */
    private long lastWinSignID;

    /**
     * 最新LifeLook标签标题
     */
    private String lastWinSignTitle;

    /**
     * 最新LifeLook标签时间
     */
    private Date lastWinSignTime;
    
    /**
     * 爱心值
     */
    private Integer rewardLove;
    
    /**
     * 爱心比例
     */
    private Double rewardLovePercent;
    
    /**
     * 爱心值(本周)
     */
    private Integer weekRewardLove;
    
    /**
     * 盒豆数量
     */
    private Integer rewardBean;
    
    /**
     * 积分数量
     */
    private Integer rewardIntegral;
    
  
  //用户创建的群组数
    private Integer createGroupCount;
    //用户加入的群组数
    private Integer joinGroupCount;
    
    //用户创建的活动数
    private Integer createActiveCount;
    //用户参加的活动数
    private Integer joinActiveCount;
    
    /**
     * 关注
     */
    private Integer careNum;
    
   /**
     * 被关注
     */
    private Integer byCareNum;
    
    /**
     * 盒豆(周)
     */
    private Integer weekRewardBean;
    
    /**
     * 积分(周)
     */
    private Integer weekRewardIntegral;
    
    /**
     * 答案(周)
     */
    private Integer  weekResWinCount;
    
    /**
     * 求助(周)
     */
    private Integer  weekJoinHelpCount;
    
    /**
     * 文章(周)
     */
    private Integer  weekArticleCount;
    
    /**
     * 专家领域
     */
    private String expertLabelsStr;

	/**
	 * @return the objType
	 */
	public Integer getObjType() {
		return objType;
	}

	/**
	 * @param objType the objType to set
	 */
	public void setObjType(Integer objType) {
		this.objType = objType;
	}

	/**
	 * @return the objID
	 */
	public Integer getObjID() {
		return objID;
	}

	/**
	 * @param objID the objID to set
	 */
	public void setObjID(Integer objID) {
		this.objID = objID;
	}

	
	/**
	 * @return the objTitle
	 */
	public String getObjTitle() {
		return objTitle;
	}

	/**
	 * @param objTitle the objTitle to set
	 */
	public void setObjTitle(String objTitle) {
		this.objTitle = objTitle;
	}

	/**
	 * @return the goodEvaluateCount
	 */
	public Integer getGoodEvaluateCount() {
		return goodEvaluateCount;
	}

	/**
	 * @param goodEvaluateCount the goodEvaluateCount to set
	 */
	public void setGoodEvaluateCount(Integer goodEvaluateCount) {
		this.goodEvaluateCount = goodEvaluateCount;
	}

	/**
	 * @return the medalCount
	 */
	public Integer getMedalCount() {
		return medalCount;
	}

	/**
	 * @param medalCount the medalCount to set
	 */
	public void setMedalCount(Integer medalCount) {
		this.medalCount = medalCount;
	}

	/**
	 * @return the fanCount
	 */
	public Integer getFanCount() {
		return fanCount;
	}

	/**
	 * @param fanCount the fanCount to set
	 */
	public void setFanCount(Integer fanCount) {
		this.fanCount = fanCount;
	}

	/**
	 * @return the attentionCount
	 */
	public Integer getAttentionCount() {
		return attentionCount;
	}

	/**
	 * @param attentionCount
	 *            the attentionCount to set
	 */
	public void setAttentionCount(Integer attentionCount) {
		this.attentionCount = attentionCount;
	}

	/**
	 * @return the loginCount
	 */
	public Integer getLoginCount() {
		return loginCount;
	}

	/**
	 * @param loginCount
	 *            the loginCount to set
	 */
	public void setLoginCount(Integer loginCount) {
		this.loginCount = loginCount;
	}

	/**
	 * @return the articleCount
	 */
	public Integer getArticleCount() {
		return articleCount;
	}

	/**
	 * @param articleCount
	 *            the articleCount to set
	 */
	public void setArticleCount(Integer articleCount) {
		this.articleCount = articleCount;
	}

	/**
	 * @return the seekHelpCount
	 */
	public Integer getSeekHelpCount() {
		return seekHelpCount;
	}

	/**
	 * @param seekHelpCount
	 *            the seekHelpCount to set
	 */
	public void setSeekHelpCount(Integer seekHelpCount) {
		this.seekHelpCount = seekHelpCount;
	}

	/**
	 * @return the joinHelpCount
	 */
	public Integer getJoinHelpCount() {
		return joinHelpCount;
	}

	/**
	 * @param joinHelpCount
	 *            the joinHelpCount to set
	 */
	public void setJoinHelpCount(Integer joinHelpCount) {
		this.joinHelpCount = joinHelpCount;
	}

	/**
	 * @return the sameHelpCount
	 */
	public Integer getSameHelpCount() {
		return sameHelpCount;
	}

	/**
	 * @param sameHelpCount
	 *            the sameHelpCount to set
	 */
	public void setSameHelpCount(Integer sameHelpCount) {
		this.sameHelpCount = sameHelpCount;
	}

	/**
	 * @return the lastSeekHelpID
	 */
	public long getLastSeekHelpID() {
		// lastSeekHelpID is a primitive long: with no latest seek-help item it reads 0, not null.
		return lastSeekHelpID;
	}

	/**
	 * @param lastSeekHelpID
	 *            the lastSeekHelpID to set
	 */
	public void setLastSeekHelpID(long lastSeekHelpID) {
		this.lastSeekHelpID = lastSeekHelpID;
	}

	/**
	 * @return the lastSeekHelpTitle
	 */
	public String getLastSeekHelpTitle() {
		return lastSeekHelpTitle;
	}

	/**
	 * @param lastSeekHelpTitle
	 *            the lastSeekHelpTitle to set
	 */
	public void setLastSeekHelpTitle(String lastSeekHelpTitle) {
		this.lastSeekHelpTitle = lastSeekHelpTitle;
	}

	/**
	 * @return the lastSeekHelpTime
	 */
	public Date getLastSeekHelpTime() {
		return lastSeekHelpTime;
	}

	/**
	 * @param lastSeekHelpTime
	 *            the lastSeekHelpTime to set
	 */
	public void setLastSeekHelpTime(Date lastSeekHelpTime) {
		this.lastSeekHelpTime = lastSeekHelpTime;
	}

	/**
	 * @return the winSignCount
	 */
	public Integer getWinSignCount() {
		return winSignCount;
	}

	/**
	 * @param winSignCount
	 *            the winSignCount to set
	 */
	public void setWinSignCount(Integer winSignCount) {
		this.winSignCount = winSignCount;
	}

	/**
	 * @return the resposneWinSignCount
	 */
	public Integer getResposneWinSignCount() {
		return resposneWinSignCount;
	}

	/**
	 * @param resposneWinSignCount
	 *            the resposneWinSignCount to set
	 */
	public void setResposneWinSignCount(Integer resposneWinSignCount) {
		// The bean property name follows the spelling resposneWinSignCount; renaming these
		// accessors changes it.
		this.resposneWinSignCount = resposneWinSignCount;
	}

	/**
	 * @return the lastWinSignID
	 */
	public long getLastWinSignID() {
		// With no latest item, lastWinSignID reads 0 while lastWinSignTitle and lastWinSignTime
		// stay null. Test the ID against 0 or the others against null.
		return lastWinSignID;
	}

	/**
	 * @param lastWinSignID
	 *            the lastWinSignID to set
	 */
	public void setLastWinSignID(long lastWinSignID) {
		this.lastWinSignID = lastWinSignID;
	}

	/**
	 * @return the lastWinSignTitle
	 */
	public String getLastWinSignTitle() {
		return lastWinSignTitle;
	}

	/**
	 * @param lastWinSignTitle
	 *            the lastWinSignTitle to set
	 */
	public void setLastWinSignTitle(String lastWinSignTitle) {
		this.lastWinSignTitle = lastWinSignTitle;
	}

	/**
	 * @return the lastWinSignTime
	 */
	public Date getLastWinSignTime() {
		return lastWinSignTime;
	}

	/**
	 * @param lastWinSignTime
	 *            the lastWinSignTime to set
	 */
	public void setLastWinSignTime(Date lastWinSignTime) {
		this.lastWinSignTime = lastWinSignTime;
	}

	/**
	 * @return the rewardLove
	 */
	@Override
	public Integer getRewardLove() {
		// Overrides UsersItem and reads this class's own rewardLove field. A same-named field in
		// UsersItem, if any, is neither read nor written by these accessors.
		return rewardLove;
	}

	/**
	 * @param rewardLove
	 *            the rewardLove to set
	 */
	@Override
	public void setRewardLove(Integer rewardLove) {
		this.rewardLove = rewardLove;
	}
	
	/**
	 * @return the weekRewardLove
	 */
	public Integer getWeekRewardLove() {
		// Weekly figures such as weekRewardLove are stored separately from the totals. Nothing
		// here derives one from the other or keeps the week value below the total.
		return weekRewardLove;
	}

	/**
	 * @param weekRewardLove
	 *            the weekRewardLove to set
	 */
	public void setWeekRewardLove(Integer weekRewardLove) {
		this.weekRewardLove = weekRewardLove;
	}

	/**
	 * @return the rewardBean
	 */
	public Integer getRewardBean() {
		return rewardBean;
	}

	/**
	 * @param rewardBean
	 *            the rewardBean to set
	 */
	public void setRewardBean(Integer rewardBean) {
		this.rewardBean = rewardBean;
	}

	/**
	 * @return the rewardIntegral
	 */
	public Integer getRewardIntegral() {
		return rewardIntegral;
	}

	/**
	 * @param rewardIntegral
	 *            the rewardIntegral to set
	 */
	public void setRewardIntegral(Integer rewardIntegral) {
		this.rewardIntegral = rewardIntegral;
	}

	/**
	 * @return the CreateGroupCount
	 */
	@Override
	public Integer getCreateGroupCount() {
		// Overrides UsersItem, so a call through a UsersItem reference also lands here and returns
		// this class's createGroupCount.
		return createGroupCount;
	}

	/**
	 * @param CreateGroupCount
	 *            the CreateGroupCount to set
	 */
	@Override
	public void setCreateGroupCount(Integer CreateGroupCount) {
		// The capitalized parameter does not shadow the field; the assignment still targets
		// this.createGroupCount.
		this.createGroupCount = CreateGroupCount;
	}
	
	/**
	 * @return the JoinGroupCount
	 */
	@Override
	public Integer getJoinGroupCount() {
		// Same override pattern as the create count: the value lives in this class's
		// joinGroupCount.
		return joinGroupCount;
	}

	/**
	 * @param JoinGroupCount
	 *            the JoinGroupCount to set
	 */
	@Override
	public void setJoinGroupCount(Integer joinGroupCount) {
		this.joinGroupCount = joinGroupCount;
	}
	
	public Integer getCreateActiveCount() {
		return createActiveCount;
	}

	public void setCreateActiveCount(Integer createActiveCount) {
		this.createActiveCount = createActiveCount;
	}

	public Integer getJoinActiveCount() {
		return joinActiveCount;
	}

	public void setJoinActiveCount(Integer joinActiveCount) {
		this.joinActiveCount = joinActiveCount;
	}

	public Integer getCareNum() {
		return careNum;
	}

	public void setCareNum(Integer careNum) {
		this.careNum = careNum;
	}

	public Integer getByCareNum() {
		return byCareNum;
	}

	public void setByCareNum(Integer byCareNum) {
		this.byCareNum = byCareNum;
	}

	/**
	 * weekRewardBean and weekRewardIntegral pair with rewardBean and rewardIntegral; all four are
	 * independent Integer fields, each set on its own.
	 */
	public Integer getWeekRewardBean() {
		return weekRewardBean;
	}

	public void setWeekRewardBean(Integer weekRewardBean) {
		this.weekRewardBean = weekRewardBean;
	}

	public Integer getWeekRewardIntegral() {
		return weekRewardIntegral;
	}

	public void setWeekRewardIntegral(Integer weekRewardIntegral) {
		this.weekRewardIntegral = weekRewardIntegral;
	}

	public Integer getWeekResWinCount() {
		return weekResWinCount;
	}

	public void setWeekResWinCount(Integer weekResWinCount) {
		this.weekResWinCount = weekResWinCount;
	}

	public Integer getWeekJoinHelpCount() {
		return weekJoinHelpCount;
	}

	public void setWeekJoinHelpCount(Integer weekJoinHelpCount) {
		this.weekJoinHelpCount = weekJoinHelpCount;
	}

	public Integer getWeekArticleCount() {
		return weekArticleCount;
	}

	public void setWeekArticleCount(Integer weekArticleCount) {
		this.weekArticleCount = weekArticleCount;
	}

	/**
	 * rewardLovePercent is a boxed Double and may be null. It is not computed from rewardLove
	 * here, and unboxing a null to double throws NullPointerException.
	 */
	public Double getRewardLovePercent() {
		return rewardLovePercent;
	}

	public void setRewardLovePercent(Double rewardLovePercent) {
		this.rewardLovePercent = rewardLovePercent;
	}
	
	 /**
	  * Overrides UsersItem. expertLabelsStr is stored as one String, and no splitting into labels
	  * happens here.
	  */
	 @Override
	 public String getExpertLabelsStr() {
			return expertLabelsStr;
	 }
	 
	 @Override
	 public void setExpertLabelsStr(String expertLabelsStr) {
			this.expertLabelsStr = expertLabelsStr;
	 }
    /**
     * anony is an int with no range check; any value is stored as given.
     */
    public int getAnony() {
        return anony;
    }
    public void setAnony(int anony) {
        this.anony = anony;
    }
	

   
}
