/*
 * One gallery image: its media-store ID, original path, optional thumbnail path, and whether the
 * user picked it.
 */
package com.eltetec.selectphoto;

import java.io.Serializable;

/**
 * 相册里的一张图片
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imageId;          //媒体库里的图片ID
	public String thumbnailPath;    //缩略图路径，可能为null
	public String imagePath;        //原图路径
	public boolean isSelected = false; //是否已选中
}
