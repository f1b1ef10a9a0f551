package com.eltetec.ui.active.view.upload;

import java.io.Serializable;

/**
 * One picture of the device's gallery picked for upload: media id, thumbnail and picture paths,
 * and the description the user writes for it. Travels between the upload screens in the
 * "imagelist" extra.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageId;
	private String thumbnailPath;
	private String imagePath;
	private String desc;//图片描述

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
