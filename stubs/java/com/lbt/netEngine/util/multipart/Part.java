// Replacement for the netEngine library's multipart part (own code over httpmime 4.5; the library can't be had).
package com.lbt.netEngine.util.multipart;

import org.apache.http.entity.mime.content.ContentBody;

/**
 * One named part of a multipart/form-data body.
 */
public abstract class Part {
	private final String mName;

	protected Part(String name) {
		mName = name;
	}

	String getName() {
		return mName;
	}

	/**
	 * @return the content of this part, as MultipartEntity writes it
	 */
	abstract ContentBody getBody();
}
