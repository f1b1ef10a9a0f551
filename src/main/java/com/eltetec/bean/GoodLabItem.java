/*
 * Holds one skill label from a user's personal label list as a numeric id and a display name, with
 * plain accessors.
 */
package com.eltetec.bean;

/**
 * 擅长标签（个人标签列表的一项）
 */
public class GoodLabItem {
	/** 标签ID */
	private int labelId;
	/** 标签名 */
	private String labelName;

	public int getLabelId() {
		return labelId;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
