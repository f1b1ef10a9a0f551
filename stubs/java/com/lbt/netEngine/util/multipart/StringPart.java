// Replacement for the netEngine library's text part (own code over httpmime 4.5; the library can't be had).
package com.lbt.netEngine.util.multipart;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * A form field: text/plain in the given charset (UTF-8 when none is given).
 */
public class StringPart extends Part {
	private final String mValue;
	private final String mCharset;

	public StringPart(String name, String value, String charset) {
		super(name);
		mValue = value;
		mCharset = charset != null ? charset : "UTF-8";
	}

	public StringPart(String name, String value) {
		this(name, value, null);
	}

	@Override
	ContentBody getBody() {
		return new StringBody(mValue, ContentType.create("text/plain", mCharset));
	}
}
