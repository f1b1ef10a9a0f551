/*
 * Plain mutable record for one photo attached to an activity, linked through activeID and
 * uploadUserID, with a full-size and a small image path. Accessors only store and return values,
 * and no path is built or checked.
 */
package com.eltetec.bean;

import java.util.Date;

public class ActivePhotoItem {
private Integer photoID;//附件ID
private static final long serialVersionUID = 1L;
private Integer activeID;//所属活动ID
private String photoName;//附件名称
private String photoPath;//地址
/**
 * smallPhotoPath is independent of photoPath: nothing derives one from the other, so both must be
 * filled.
 */
private String smallPhotoPath;//小图片地址
private String photoDesc;//描述
private Integer uploadUserID;//上传用户ID
/**
 * issueTime and createTime are separate Date fields kept by reference, so a caller reusing one
 * Date object for both sees them change together.
 */
private Date issueTime;//发布时间
private Date createTime;//上传时间
public Date getCreateTime() {
	return createTime;
}
public void setCreateTime(Date createTime) {
	this.createTime = createTime;
}
public Integer getPhotoID() {
	return photoID;
}
public void setPhotoID(Integer photoID) {
	this.photoID = photoID;
}
public Integer getActiveID() {
	return activeID;
}
public void setActiveID(Integer activeID) {
	this.activeID = activeID;
}
public String getPhotoName() {
	return photoName;
}
public void setPhotoName(String photoName) {
	this.photoName = photoName;
}

public String getPhotoPath() {
	return photoPath;
}
public void setPhotoPath(String photoPath) {
	this.photoPath = photoPath;
}
public String getSmallPhotoPath() {
	return smallPhotoPath;
}
public void setSmallPhotoPath(String smallPhotoPath) {
	this.smallPhotoPath = smallPhotoPath;
}
public String getPhotoDesc() {
	return photoDesc;
}
public void setPhotoDesc(String photoDesc) {
	this.photoDesc = photoDesc;
}
public Integer getUploadUserID() {
	return uploadUserID;
}
public void setUploadUserID(Integer uploadUserID) {
	this.uploadUserID = uploadUserID;
}
public Date getIssueTime() {
	return issueTime;
}
public void setIssueTime(Date issueTime) {
	this.issueTime = issueTime;
}

}
