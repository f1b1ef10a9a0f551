// Replacement for the netEngine library's file part (own code over httpmime 4.5; the library can't be had).
package com.lbt.netEngine.util.multipart;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

/**
 * A file field: the whole file, sent under its own name unless another is given, as application/octet-stream
 * unless another type is given.
 */
public class FilePart extends Part {
	private final String mFileName;
	private final File mFile;
	private final ContentType mContentType;

	/**
	 * @throws FileNotFoundException when file is not a readable file
	 */
	public FilePart(String name, File file) throws FileNotFoundException {
		this(name, null, file, null, null);
	}

	/**
	 * @throws FileNotFoundException when file is not a readable file
	 */
	public FilePart(String name, String fileName, File file, String contentType, String charset)
			throws FileNotFoundException {
		super(name);
		if (file == null || !file.isFile() || !file.canRead()) {
			throw new FileNotFoundException("not a readable file: " + file);
		}
		mFile = file;
		mFileName = fileName != null ? fileName : file.getName();
		mContentType = ContentType.create(contentType != null ? contentType : "application/octet-stream", charset);
	}

	@Override
	ContentBody getBody() {
		return new FileBody(mFile, mContentType, mFileName);
	}
}
