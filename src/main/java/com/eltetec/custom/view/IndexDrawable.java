/*
 * A Drawable that draws a bitmap at its top-left corner and a red text string over it. It reports
 * an intrinsic size twice the bitmap's width and height, so the text position is computed from
 * those doubled values.
 */
package com.eltetec.custom.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 画数字
 */
public class IndexDrawable extends Drawable {
	
	/** 
	 * 当前前景
	 * **/
	private Bitmap mBitmap;

	/** 和View绑定的原始前景图高度大小 **/
	private int mWidth;
	private int mHeight;
	private Paint mPaint;
	private String text;

	public IndexDrawable(Bitmap bitmap, String text) {
		mBitmap = bitmap;
		this.text = text;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Doubling here means mWidth / 4 in draw equals half the bitmap width. For a 60x60 bitmap,
		// the intrinsic size is 120x120 and the text is drawn centred at (30, 40).
		mWidth = mBitmap.getWidth()*2;
		mHeight = mBitmap.getHeight()*2;
	}

	@Override
	public void draw(Canvas canvas) {
		// The bitmap is drawn before the text settings below are applied on each call; the paint
		// is shared, so later draws reuse those settings for the bitmap too.
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);

		mPaint.setStrokeWidth(3);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(35);
		mPaint.setColor(Color.RED);
		mPaint.setSubpixelText(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		mPaint.setXfermode(mPaint.getXfermode());
		// With CENTER alignment, x is the text's horizontal centre and y its baseline, which is
		// two thirds down the bitmap's height.
		canvas.drawText(text, mWidth / 4, mHeight / 3, mPaint);

	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
