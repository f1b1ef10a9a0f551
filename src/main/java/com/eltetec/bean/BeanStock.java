/*
 * Carries one stock's quote: prices, change texts, volumes, follow data, nested follow statistics
 * and timestamps. All accessors store and return values unchanged. The static initStockBean is the
 * only logic: it fills the two change texts from the numeric prices when the source left them
 * empty, and it mutates and returns the object it is given.
 */
package com.eltetec.bean;

import java.io.Serializable;
import java.util.Locale;

/**
 * Quote of one stock as parsed by JsonResult.toBeanStock.
 */
public class BeanStock implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stockCode;
	private String stockCodePar;
	private String stockName;
	private double openPrice;
	private double closePrice;
	/**
	 * Used with closePrice by initStockBean to derive the change texts.
	 */
	private double lastestPrice;
	private double highPrice;
	private double lowPrice;
	private double buyPrice;
	private double sellPrice;
	private String changed;//涨跌幅，如"1.25%"
	private String stockUp;//涨跌额
	private String dealAmount;
	private String volume;
	/**
	 * A boolean follow flag kept apart from the followNum count; neither is derived from the
	 * other.
	 */
	private boolean followed;
	private int followNum;
	private int optionalAdd;
	/**
	 * A nested bean that stays null unless it is set, so readers must check it before use.
	 */
	private BeanStockStatistics statistics;
	private long createTime;
	private long updateTime;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockCodePar() {
		return stockCodePar;
	}

	public void setStockCodePar(String stockCodePar) {
		this.stockCodePar = stockCodePar;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public double getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(double openPrice) {
		this.openPrice = openPrice;
	}

	public double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}

	public double getLastestPrice() {
		return lastestPrice;
	}

	public void setLastestPrice(double lastestPrice) {
		this.lastestPrice = lastestPrice;
	}

	public double getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(double highPrice) {
		this.highPrice = highPrice;
	}

	public double getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getChanged() {
		return changed;
	}

	public void setChanged(String changed) {
		this.changed = changed;
	}

	public String getStockUp() {
		return stockUp;
	}

	public void setStockUp(String stockUp) {
		this.stockUp = stockUp;
	}

	public String getDealAmount() {
		return dealAmount;
	}

	public void setDealAmount(String dealAmount) {
		this.dealAmount = dealAmount;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public int getOptionalAdd() {
		return optionalAdd;
	}

	public void setOptionalAdd(int optionalAdd) {
		this.optionalAdd = optionalAdd;
	}

	public BeanStockStatistics getStatistics() {
		return statistics;
	}

	public void setStatistics(BeanStockStatistics statistics) {
		this.statistics = statistics;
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

	/**
	 * Fills the derived texts the reply may leave out: with a known previous close, changed gets
	 * the change in percent ("1.25%") and stockUp the change in price ("0.12"), both from
	 * lastestPrice. Values the reply gave are kept. Returns the same object.
	 */
	public static BeanStock initStockBean(BeanStock stock) {
		// A null input is passed back as null, so callers may chain this call on a parse result
		// without checking it first.
		if (stock == null) {
			return null;
		}
		// Both prices must be positive. This prevents division by zero and skips quotes whose
		// prices were left at the default 0; in that case the texts keep whatever they had,
		// possibly null.
		if (stock.closePrice > 0 && stock.lastestPrice > 0) {
			// Worked example: closePrice 9.60 and lastestPrice 9.72 give diff 0.12, so changed
			// becomes "1.25%" (0.12*100/9.60) and stockUp becomes "0.12". A fall gives negative
			// texts such as "-1.25%".
			double diff = stock.lastestPrice - stock.closePrice;
			if (stock.changed == null || stock.changed.length() == 0) {
				// Locale.US forces a dot as the decimal separator whatever the device locale is,
				// and %% prints a literal percent sign. An empty string counts as missing and is
				// overwritten.
				stock.changed = String.format(Locale.US, "%.2f%%", diff * 100 / stock.closePrice);
			}
			// The same rule as for changed: a null or empty text is replaced and a non-empty one
			// is kept.
			if (stock.stockUp == null || stock.stockUp.length() == 0) {
				stock.stockUp = String.format(Locale.US, "%.2f", diff);
			}
		}
		// The same instance that was passed in is returned, already mutated; no copy is made.
		return stock;
	}
}
