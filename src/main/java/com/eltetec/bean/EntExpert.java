/*
 * Records one enterprise–expert cooperation: the enterprise's id, name, logo and business type,
 * plus the apply status, remark and times. Accessors store and return values unchanged.
 */
package com.eltetec.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * An enterprise's cooperation with an expert (坐席专家) and its apply state.
 */
public class EntExpert implements Serializable {

	/**
	 * Kept at 1 so that serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Nullable Integer ids; unboxing a missing value throws NullPointerException.
	 */
	private Integer enterpriseID;
	private String enterpriseName;
	private String logo;
	private Integer businessTypeID;
	/**
	 * A new instance holds 0, which is outside the listed status codes, until a value is set.
	 */
	private int applyStatus;//10合作中 20解绑待确认 30已解绑 40企业申请绑定 50企业申请解绑 60拒绝解绑 70拒绝邀请
	private String applyRemark;
	/**
	 * Dates that stay null until set; the getters return the stored Date itself, so a caller's
	 * mutation changes the bean.
	 */
	private Date applyTime;
	private Date bindTime;

	public Integer getEnterpriseID() {
		return enterpriseID;
	}

	public void setEnterpriseID(Integer enterpriseID) {
		this.enterpriseID = enterpriseID;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getBusinessTypeID() {
		return businessTypeID;
	}

	public void setBusinessTypeID(Integer businessTypeID) {
		this.businessTypeID = businessTypeID;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}

	public String getApplyRemark() {
		return applyRemark;
	}

	public void setApplyRemark(String applyRemark) {
		this.applyRemark = applyRemark;
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	public Date getBindTime() {
		return bindTime;
	}

	public void setBindTime(Date bindTime) {
		// The caller's Date is stored by reference, not copied.
		this.bindTime = bindTime;
	}
}
