/*
 * Holds the single summary text shared from a carousel detail, with a plain getter and setter.
 */
package com.eltetec.bean;

/**
 * 轮播图详情的分享内容
 */
public class CarFigInfoBean {
	/** 摘要 */
	private String summary;

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
