// Replacement for the netEngine library's file-slice part (own code over httpmime 4.5; the library can't be had).
package com.lbt.netEngine.util.multipart;

import com.lbt.netEngine.common.ProgressCb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * A file field holding length bytes of the file from offset on (application/octet-stream, under the file's name).
 */
public class FixedLengthFilePart extends Part {
	private final File mFile;
	private final int mOffset;
	private final int mLength;

	/**
	 * @param cb progress callback; ProgressCb declares nothing to call, so it gets no reports
	 * @throws FileNotFoundException when file is not a readable file
	 */
	public FixedLengthFilePart(String name, File file, int offset, int length, ProgressCb cb)
			throws FileNotFoundException {
		super(name);
		if (file == null || !file.isFile() || !file.canRead()) {
			throw new FileNotFoundException("not a readable file: " + file);
		}
		mFile = file;
		mOffset = offset;
		mLength = length;
	}

	@Override
	ContentBody getBody() {
		return new AbstractContentBody(ContentType.APPLICATION_OCTET_STREAM) {
			@Override
			public String getFilename() {
				return mFile.getName();
			}

			@Override
			public void writeTo(OutputStream out) throws IOException {
				RandomAccessFile in = new RandomAccessFile(mFile, "r");
				try {
					in.seek(mOffset);
					byte[] buffer = new byte[8192];
					int left = mLength;
					while (left > 0) {
						int n = in.read(buffer, 0, Math.min(buffer.length, left));
						if (n < 0) {
							throw new IOException("file ends before offset + length: " + mFile);
						}
						out.write(buffer, 0, n);
						left -= n;
					}
				} finally {
					in.close();
				}
			}

			@Override
			public String getTransferEncoding() {
				return "binary";
			}

			@Override
			public long getContentLength() {
				return mLength;
			}
		};
	}
}
