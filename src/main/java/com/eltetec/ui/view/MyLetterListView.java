/*
 * Draws a vertical strip of 28 equal rows and maps touches on it to section keys, where row i
 * shows LABELS[i] and reports KEYS[i]. dispatchTouchEvent turns the finger's Y into a row index,
 * stores it in mChoose and calls the listener only when the index changes. onDraw reads mChoose
 * and mTouched to highlight that row and dim the background. Lifting or cancelling the touch
 * resets both values, so the next touch reports again, even on the same row.
 */
package com.eltetec.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the city list: "定位" (located city), "热门" (hot cities) and A–Z from top
 * to bottom. Touching or sliding over it reports the section key under the finger — "DW", "#"
 * or the letter — once per change.
 */
public class MyLetterListView extends View {

	/**
	 * Reports the section key the finger is on.
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	/**
	 * Must keep the same length and order as LABELS, since both drawing and touch take the row
	 * count from KEYS.length.
	 */
	private static final String[] KEYS = { "DW", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private static final String[] LABELS = { "定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private static final int COLOR_TEXT = 0xff666666;
	private static final int COLOR_CHOSEN = 0xff3cb371;
	private static final int COLOR_TOUCHED_BG = 0x40000000;

	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no row is chosen, so the first row touched always differs and is reported.
	 */
	private int mChoose = -1;
	private boolean mTouched = false;
	private final Paint mPaint = new Paint();

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTouched) {
			canvas.drawColor(COLOR_TOUCHED_BG);
		}
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		// Example: a view 560 px tall gives 560/28 = 20 px per row.
		float singleHeight = (float) height / KEYS.length;
		float density = getResources().getDisplayMetrics().scaledDensity;
		// Text fits the row height, at most 12sp.
		float textSize = Math.min(12 * density, singleHeight * 0.8f);
		for (int i = 0; i < KEYS.length; i++) {
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(textSize);
			mPaint.setColor(i == mChoose ? COLOR_CHOSEN : COLOR_TEXT);
			if (i == mChoose) {
				mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			}
			String label = LABELS[i];
			float labelWidth = mPaint.measureText(label);
			// Wide labels such as the two-character ones are scaled down in proportion until they
			// fit the width.
			if (labelWidth > width && labelWidth > 0) {
				mPaint.setTextSize(textSize * width / labelWidth);
				labelWidth = mPaint.measureText(label);
			}
			float x = (width - labelWidth) / 2;
			// Ascent is negative, so subtracting half of descent+ascent moves the baseline down
			// and centres the text in the row.
			float y = singleHeight * i + singleHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(label, x, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		int height = getHeight();
		// Example: y = 95 in a 560 px view gives 95/560*28 = 4.75, which is row 4, key "C".
		// Positions below the view are clamped to the last row. Positions above the view are
		// negative: small ones truncate to row 0, and larger ones give a negative index that is
		// ignored.
		int index = height > 0 ? (int) (event.getY() / height * KEYS.length) : -1;
		if (index >= KEYS.length) {
			index = KEYS.length - 1;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mTouched = true;
			if (index >= 0 && index != mChoose) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(KEYS[index]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouched = false;
			mChoose = -1;
			invalidate();
			break;
		}
		return true;
	}
}
