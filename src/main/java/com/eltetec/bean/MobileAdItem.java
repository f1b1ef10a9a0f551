package com.eltetec.bean;

import java.io.Serializable;

/**
 * One advertisement picture of the profile pages (perHomeAd / perMainAd).
 */
public class MobileAdItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl;//广告图片地址

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
