/*
 * Carries a user's profile: identity, contact, location, investment style, flags, status and
 * times, plus two nested beans for investment figures and per-module counters. All accessors store
 * and return values unchanged, with no validation. BeanUser and both nested types implement
 * Serializable, so serializing a user also writes its nested beans.
 */
package com.eltetec.bean;

import java.io.Serializable;

/**
 * A user as parsed by JsonResult.toBeanUser.
 */
public class BeanUser implements Serializable {

	/**
	 * Kept at 1; changing it breaks deserializing users saved under the old value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id is a primitive int and defaults to 0 when the source omits it.
	 */
	private int id;
	private String nickName;
	private String name;
	private String email;
	/**
	 * An int code stored as given; no mapping to values is defined in this class.
	 */
	private int sex;
	private int age;
	private String avatar;
	/**
	 * Province, city and district are free strings; nothing checks them against BeanRegion
	 * entries.
	 */
	private String province;
	private String city;
	private String district;
	private String address;
	private String investmentStyle;
	private String remark;
	/**
	 * Both flags are primitive booleans that default to false, so a missing value reads as false.
	 */
	private boolean expert;
	private boolean vip;
	/**
	 * An int status code; its values are not defined in this class.
	 */
	private int status;
	/**
	 * A long that defaults to 0 when unset; it is named createdTime here, unlike createTime in
	 * BeanInvestmentInfo.
	 */
	private long lastLogin;
	private long createdTime;
	/**
	 * The nested beans stay null unless they are set, so screens must null-check them before
	 * reading their fields.
	 */
	private BeanInvestmentInfo investmentInfo;
	private BeanUserModuleStatistics userModuleStatistics;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getInvestmentStyle() {
		return investmentStyle;
	}

	public void setInvestmentStyle(String investmentStyle) {
		this.investmentStyle = investmentStyle;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isExpert() {
		return expert;
	}

	public void setExpert(boolean expert) {
		this.expert = expert;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(long lastLogin) {
		this.lastLogin = lastLogin;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public BeanInvestmentInfo getInvestmentInfo() {
		return investmentInfo;
	}

	public void setInvestmentInfo(BeanInvestmentInfo investmentInfo) {
		this.investmentInfo = investmentInfo;
	}

	public BeanUserModuleStatistics getUserModuleStatistics() {
		return userModuleStatistics;
	}

	public void setUserModuleStatistics(BeanUserModuleStatistics userModuleStatistics) {
		this.userModuleStatistics = userModuleStatistics;
	}
}
