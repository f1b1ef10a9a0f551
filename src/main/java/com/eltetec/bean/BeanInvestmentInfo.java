/*
 * Carries a user's investment figures: fund balances, profit ranks, and income and income rate per
 * week, month and year, plus create and update times. Each accessor stores or returns its field
 * unchanged, and no field is computed from another, so totals and their parts are kept consistent
 * only by whoever fills the bean. It is Serializable, as BeanUser, which holds one, needs it to
 * be.
 */
package com.eltetec.bean;

import java.io.Serializable;

/**
 * Investment figures of a user (shown by ViewInvestmentInfo).
 */
public class BeanInvestmentInfo implements Serializable {

	/**
	 * Kept at 1; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * No relation to totalFunds, availableFunds or freezingFunds is checked here; each value is
	 * taken as given.
	 */
	private double totalAllFunds;
	private double totalFunds;
	private double availableFunds;
	private double freezingFunds;
	private double stockFunds;
	/**
	 * A plain double, stored as set; its meaning is fixed only by the code that fills it.
	 */
	private double currentPrift;
	/**
	 * Ranks are ints that default to 0, so an unset rank cannot be told apart from a rank of 0.
	 */
	private int assetsRank;
	private int weekProfitRank;
	private int monthProfitRank;
	private int yearProfitRank;
	/**
	 * Income amounts are doubles, with binary rounding, so exact decimal money sums need care when
	 * they are displayed or compared.
	 */
	private double weekIncome;
	private double monthIncome;
	private double yearIncome;
	/**
	 * Rates are stored as given; nothing here fixes whether they are fractions or percentages.
	 */
	private double weekIncomeRate;
	private double monthIncomeRate;
	private double yearIncomeRate;
	/**
	 * A long that defaults to 0 when the source gave no time.
	 */
	private long createTime;
	private long updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getTotalAllFunds() {
		return totalAllFunds;
	}

	public void setTotalAllFunds(double totalAllFunds) {
		this.totalAllFunds = totalAllFunds;
	}

	public double getTotalFunds() {
		return totalFunds;
	}

	public void setTotalFunds(double totalFunds) {
		this.totalFunds = totalFunds;
	}

	public double getAvailableFunds() {
		return availableFunds;
	}

	public void setAvailableFunds(double availableFunds) {
		this.availableFunds = availableFunds;
	}

	public double getFreezingFunds() {
		return freezingFunds;
	}

	public void setFreezingFunds(double freezingFunds) {
		this.freezingFunds = freezingFunds;
	}

	public double getStockFunds() {
		return stockFunds;
	}

	public void setStockFunds(double stockFunds) {
		this.stockFunds = stockFunds;
	}

	public double getCurrentPrift() {
		return currentPrift;
	}

	public void setCurrentPrift(double currentPrift) {
		this.currentPrift = currentPrift;
	}

	public int getAssetsRank() {
		return assetsRank;
	}

	public void setAssetsRank(int assetsRank) {
		this.assetsRank = assetsRank;
	}

	public int getWeekProfitRank() {
		return weekProfitRank;
	}

	public void setWeekProfitRank(int weekProfitRank) {
		this.weekProfitRank = weekProfitRank;
	}

	public int getMonthProfitRank() {
		return monthProfitRank;
	}

	public void setMonthProfitRank(int monthProfitRank) {
		this.monthProfitRank = monthProfitRank;
	}

	public int getYearProfitRank() {
		return yearProfitRank;
	}

	public void setYearProfitRank(int yearProfitRank) {
		this.yearProfitRank = yearProfitRank;
	}

	public double getWeekIncome() {
		return weekIncome;
	}

	public void setWeekIncome(double weekIncome) {
		this.weekIncome = weekIncome;
	}

	public double getMonthIncome() {
		return monthIncome;
	}

	public void setMonthIncome(double monthIncome) {
		this.monthIncome = monthIncome;
	}

	public double getYearIncome() {
		return yearIncome;
	}

	public void setYearIncome(double yearIncome) {
		this.yearIncome = yearIncome;
	}

	public double getWeekIncomeRate() {
		return weekIncomeRate;
	}

	public void setWeekIncomeRate(double weekIncomeRate) {
		this.weekIncomeRate = weekIncomeRate;
	}

	public double getMonthIncomeRate() {
		return monthIncomeRate;
	}

	public void setMonthIncomeRate(double monthIncomeRate) {
		this.monthIncomeRate = monthIncomeRate;
	}

	public double getYearIncomeRate() {
		return yearIncomeRate;
	}

	public void setYearIncomeRate(double yearIncomeRate) {
		this.yearIncomeRate = yearIncomeRate;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
