package com.eltetec.utils.gif;

import java.util.List;

/**
 * The running face animations of one text, registered under the text's id so that a new text
 * for the same id can stop them.
 */
public class GifObj {

	private String mGifId;
	private List<GifTextDrawable> mGifTextDrawableList;

	public GifObj(String gifId, List<GifTextDrawable> gifTextDrawableList) {
		this.mGifId = gifId;
		this.mGifTextDrawableList = gifTextDrawableList;
	}

	public String getGifId() {
		return mGifId;
	}

	public List<GifTextDrawable> getGifTextDrawableList() {
		return mGifTextDrawableList;
	}
}
