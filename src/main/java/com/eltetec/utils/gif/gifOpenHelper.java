package com.eltetec.utils.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a/89a) into its frames: read() takes the whole stream, getImage() is the first
 * frame, nextBitmap() steps through the following ones (back to the first after the last), and
 * getDelay(n) is the display time of frame n in milliseconds. Each frame is the full picture as
 * it shows at that moment (earlier frames and the disposal rules applied).
 */
public class gifOpenHelper {

	/** read() result: decoded. */
	public static final int STATUS_OK = 0;
	/** read() result: not a GIF, or damaged. */
	public static final int STATUS_FORMAT_ERROR = 1;
	/** read() result: the stream could not be read. */
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_STACK_SIZE = 4096;
	/** Delays under this many ms are shown as DEFAULT_DELAY, as browsers do. */
	private static final int MIN_DELAY = 20;
	private static final int DEFAULT_DELAY = 100;

	private byte[] mData;
	private int mPos;
	private int mStatus;

	private int mWidth;
	private int mHeight;
	private int[] mGlobalColorTable;
	private int mBackgroundIndex;

	// graphic control extension of the next image
	private int mDispose = 0;
	private boolean mTransparency = false;
	private int mTransIndex;
	private int mDelay = 0;

	private int[] mCanvas;
	private int[] mSavedCanvas;
	// rectangle and disposal of the previous frame
	private int mLastDispose = 0;
	private int mLastX, mLastY, mLastW, mLastH;

	private final List<Bitmap> mFrames = new ArrayList<Bitmap>();
	private final List<Integer> mDelays = new ArrayList<Integer>();
	private int mFrameIndex = 0;

	private final byte[] mBlock = new byte[256];
	private int mBlockSize = 0;

	/**
	 * Reads and decodes the whole GIF. Returns STATUS_OK, STATUS_FORMAT_ERROR or
	 * STATUS_OPEN_ERROR; frames decoded before an error are kept.
	 */
	public int read(InputStream is) {
		mFrames.clear();
		mDelays.clear();
		mFrameIndex = 0;
		if (is == null) {
			return mStatus = STATUS_OPEN_ERROR;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			mData = out.toByteArray();
		} catch (IOException e) {
			return mStatus = STATUS_OPEN_ERROR;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
		mPos = 0;
		mStatus = STATUS_OK;
		try {
			readHeader();
			if (mStatus == STATUS_OK) {
				readContents();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// The data ended early.
			mStatus = STATUS_FORMAT_ERROR;
		}
		if (mFrames.size() == 0 && mStatus == STATUS_OK) {
			mStatus = STATUS_FORMAT_ERROR;
		}
		mData = null;
		return mStatus;
	}

	/**
	 * The first frame, or null when nothing was decoded.
	 */
	public Bitmap getImage() {
		return mFrames.size() > 0 ? mFrames.get(0) : null;
	}

	/**
	 * The frame after the one returned last (the first frame counts as returned by getImage()),
	 * starting over after the last frame. Null when nothing was decoded.
	 */
	public Bitmap nextBitmap() {
		if (mFrames.size() == 0) {
			return null;
		}
		mFrameIndex = (mFrameIndex + 1) % mFrames.size();
		return mFrames.get(mFrameIndex);
	}

	/**
	 * Display time of frame n in milliseconds; 0 for a frame that does not exist.
	 */
	public int getDelay(int n) {
		if (n < 0 || n >= mDelays.size()) {
			return 0;
		}
		return mDelays.get(n);
	}

	public int getFrameCount() {
		return mFrames.size();
	}

	private int readByte() {
		return mData[mPos++] & 0xff;
	}

	private int readShort() {
		int lo = readByte();
		return lo | (readByte() << 8);
	}

	/**
	 * Reads the next data sub-block into mBlock; returns its size (0 = block terminator).
	 */
	private int readBlock() {
		mBlockSize = readByte();
		for (int i = 0; i < mBlockSize; i++) {
			mBlock[i] = mData[mPos++];
		}
		return mBlockSize;
	}

	/**
	 * Skips data sub-blocks up to and including the terminator.
	 */
	private void skip() {
		int size;
		do {
			size = readBlock();
		} while (size > 0);
	}

	private int[] readColorTable(int ncolors) {
		int[] table = new int[256];
		for (int i = 0; i < ncolors; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	private void readHeader() {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) readByte());
		}
		if (!id.toString().startsWith("GIF")) {
			mStatus = STATUS_FORMAT_ERROR;
			return;
		}
		mWidth = readShort();
		mHeight = readShort();
		int packed = readByte();
		boolean globalTable = (packed & 0x80) != 0;
		int tableSize = 2 << (packed & 0x07);
		mBackgroundIndex = readByte();
		readByte(); // pixel aspect ratio
		if (globalTable) {
			mGlobalColorTable = readColorTable(tableSize);
		}
		if (mWidth <= 0 || mHeight <= 0) {
			mStatus = STATUS_FORMAT_ERROR;
			return;
		}
		mCanvas = new int[mWidth * mHeight];
	}

	private void readContents() {
		boolean done = false;
		while (!done && mStatus == STATUS_OK) {
			int code = readByte();
			switch (code) {
			case 0x2C: // image descriptor
				readImage();
				break;
			case 0x21: // extension
				int label = readByte();
				if (label == 0xF9) {
					readGraphicControlExt();
				} else {
					skip();
				}
				break;
			case 0x3B: // trailer
				done = true;
				break;
			case 0x00: // stray padding
				break;
			default:
				mStatus = STATUS_FORMAT_ERROR;
			}
		}
	}

	private void readGraphicControlExt() {
		readByte(); // block size (4)
		int packed = readByte();
		mDispose = (packed & 0x1c) >> 2;
		mTransparency = (packed & 1) != 0;
		mDelay = readShort() * 10;
		mTransIndex = readByte();
		readByte(); // block terminator
	}

	private void readImage() {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		boolean localTable = (packed & 0x80) != 0;
		boolean interlace = (packed & 0x40) != 0;
		int localSize = 2 << (packed & 0x07);
		int[] act = localTable ? readColorTable(localSize) : mGlobalColorTable;
		if (act == null) {
			mStatus = STATUS_FORMAT_ERROR;
			return;
		}
		byte[] pixels = decodeImageData(iw * ih);
		if (mStatus != STATUS_OK) {
			return;
		}

		// Dispose of the previous frame before drawing this one.
		if (mLastDispose == 2) {
			clearRect(mLastX, mLastY, mLastW, mLastH);
		} else if (mLastDispose == 3 && mSavedCanvas != null) {
			System.arraycopy(mSavedCanvas, 0, mCanvas, 0, mCanvas.length);
		}
		if (mDispose == 3) {
			if (mSavedCanvas == null) {
				mSavedCanvas = new int[mCanvas.length];
			}
			System.arraycopy(mCanvas, 0, mSavedCanvas, 0, mCanvas.length);
		}

		drawPixels(pixels, act, ix, iy, iw, ih, interlace);
		mFrames.add(Bitmap.createBitmap(mCanvas, mWidth, mHeight, Bitmap.Config.ARGB_8888));
		mDelays.add(mDelay < MIN_DELAY ? DEFAULT_DELAY : mDelay);

		mLastDispose = mDispose;
		mLastX = ix;
		mLastY = iy;
		mLastW = iw;
		mLastH = ih;
		// The control extension applies to one image only.
		mDispose = 0;
		mTransparency = false;
		mDelay = 0;
	}

	private void clearRect(int x, int y, int w, int h) {
		for (int row = y; row < y + h && row < mHeight; row++) {
			for (int col = x; col < x + w && col < mWidth; col++) {
				mCanvas[row * mWidth + col] = 0;
			}
		}
	}

	private void drawPixels(byte[] pixels, int[] act, int ix, int iy, int iw, int ih, boolean interlace) {
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				// Rows come in four passes: every 8th from 0, every 8th from 4, every 4th from 2,
				// every 2nd from 1. A short image can skip a pass entirely.
				while (iline >= ih && pass < 4) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			int y = iy + line;
			if (y < 0 || y >= mHeight) {
				continue;
			}
			int src = i * iw;
			for (int col = 0; col < iw; col++) {
				int x = ix + col;
				if (x >= mWidth) {
					break;
				}
				int index = pixels[src + col] & 0xff;
				if (mTransparency && index == mTransIndex) {
					continue;
				}
				mCanvas[y * mWidth + x] = act[index];
			}
		}
	}

	/**
	 * LZW-decodes the image data sub-blocks into npix colour indexes. Missing pixels stay 0.
	 */
	private byte[] decodeImageData(int npix) {
		byte[] pixels = new byte[npix];
		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];

		int dataSize = readByte();
		if (dataSize > 11) {
			mStatus = STATUS_FORMAT_ERROR;
			return pixels;
		}
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = -1;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}

		int datum = 0;
		int bits = 0;
		int first = 0;
		int top = 0;
		int pi = 0;
		int count = 0;
		int bi = 0;
		boolean terminated = false;

		while (pi < npix) {
			if (top == 0) {
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							terminated = true;
							break;
						}
						bi = 0;
					}
					datum += (mBlock[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;

				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				pixelStack[top++] = (byte) first;
				if (available < MAX_STACK_SIZE) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
		}
		if (!terminated) {
			skip();
		}
		return pixels;
	}
}
