package com.eltetec.bean;

import java.io.Serializable;

/**
 * One part of a published body: a text paragraph or, with type 2, an image URL.
 */
public class PubContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;//2表示图片，其它为文字
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
