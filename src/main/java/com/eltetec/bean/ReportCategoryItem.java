/*
 * Pairs a report category ID with its name; both are stored and returned unchecked and read null
 * until set.
 */
package com.eltetec.bean;

public class ReportCategoryItem {
	private Integer reportCategoryID;
	private String categoryName;
	public Integer getReportCategoryID() {
		return reportCategoryID;
	}
	public void setReportCategoryID(Integer reportCategoryID) {
		this.reportCategoryID = reportCategoryID;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
}
