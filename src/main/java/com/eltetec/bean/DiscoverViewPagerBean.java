/*
 * Describes one carousel item on the discover page: image, link, target object type and id, title
 * and a local sort value. Accessors store and return values unchanged.
 */
package com.eltetec.bean;

/**
 * 发现页顶部轮播图的一项，也存在本地库里
 */
public class DiscoverViewPagerBean {
	/** 图片地址 */
	private String imgUrl;
	/** 点击打开的网页 */
	private String linkUrl;
	/** 对象类型 */
	private Integer objType;
	/** 对象ID */
	private Integer objID;
	/** 标题 */
	private String title;
	/** 排序值（本地库） */
	private int sortValue;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/**
	 * This is an Integer and may be null; unboxing it into an int throws NullPointerException.
	 */
	public Integer getObjType() {
		return objType;
	}

	public void setObjType(Integer objType) {
		this.objType = objType;
	}

	/**
	 * The same as objType: a null ID must be checked before it is unboxed.
	 */
	public Integer getObjID() {
		return objID;
	}

	public void setObjID(Integer objID) {
		this.objID = objID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A primitive int that defaults to 0, so items without an explicit order all sort equal.
	 */
	public int getSortValue() {
		return sortValue;
	}

	public void setSortValue(int sortValue) {
		this.sortValue = sortValue;
	}
}
