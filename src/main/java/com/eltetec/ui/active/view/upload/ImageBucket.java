/*
 * Groups images under a bucket name, with a count field kept separately from the list.
 */
package com.eltetec.ui.active.view.upload;

import java.util.List;

public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
