package com.eltetec.bean;

import java.io.Serializable;

/**
 * A first-level label of the label library (the filter lists of the find screens).
 */
public class FirstLabelLib implements Serializable {

	private static final long serialVersionUID = 1L;

	private String labelID;
	private String labelName;

	public String getLabelID() {
		return labelID;
	}

	public void setLabelID(String labelID) {
		this.labelID = labelID;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
