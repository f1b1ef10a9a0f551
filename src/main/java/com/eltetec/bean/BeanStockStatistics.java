/*
 * Holds one stock's follow statistics: code, name, follow and optional counts, and timestamps. All
 * accessors store and return values unchanged. A BeanStock carries an instance of it.
 */
package com.eltetec.bean;

import java.io.Serializable;

/**
 * Follow statistics of one stock.
 */
public class BeanStockStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stockCode;
	private String stockName;
	/**
	 * Counts are ints that default to 0, so a stock with no data reads the same as one with zero
	 * followers.
	 */
	private int followNum;
	/**
	 * This is a count separate from followNum; nothing here ties the two together.
	 */
	private int optionalNum;
	private long createTime;
	private long updateTime;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public int getOptionalNum() {
		return optionalNum;
	}

	public void setOptionalNum(int optionalNum) {
		this.optionalNum = optionalNum;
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
