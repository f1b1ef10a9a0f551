/*
 * Holds one city row as three strings set together through the constructor; the setters can still
 * change each field later.
 */
package com.eltetec.bean;

/**
 * 省市表T_City里的一条：名称、代码和拼音首字母
 */
public class CityItem {
	/** 名称 */
	private String cityName;
	/** 代码 */
	private String code;
	/** 拼音首字母 */
	private String fspell;

	/**
	 * There is no no-argument constructor, so every instance must be built with all three values;
	 * none of them is checked for null.
	 */
	public CityItem(String cityName, String code, String fspell) {
		this.cityName = cityName;
		this.code = code;
		this.fspell = fspell;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFspell() {
		return fspell;
	}

	public void setFspell(String fspell) {
		this.fspell = fspell;
	}
}
