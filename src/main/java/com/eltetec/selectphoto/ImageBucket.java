/*
 * Plain holder for one album: its name, an image count and its image items.
 */
package com.eltetec.selectphoto;

import java.util.List;

/**
 * 封装一个文件夹（相册）对象
 */
public class ImageBucket {
  	public int count = 0;             //图片数量
	public String bucketName;         //相册名
	public List<ImageItem> imageList; // 所有照片的临时图片项
	
}
