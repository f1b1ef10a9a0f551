/*
 * Draws a vertical wheel of strings whose middle row is the current choice, and turns drags into
 * changes of that choice. Touch moves add up in mOffsetY, moveSelection turns each full row of
 * offset into a step of mSelected, and onDraw paints the rows around mSelected shifted by whatever
 * offset is left. A release snaps to the nearest row and calls endSelect, while selecting fires
 * after every move.
 */
package com.eltetec.scrollernumberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 上下滑动选择的滚轮。中间一行是选中项，手指滑动时回调selecting，松手对齐后回调endSelect
 */
public class ScrollerNumberPicker extends View {

	/** 同时显示的行数（奇数，中间一行为选中项） */
	private static final int ITEM_NUMBER = 5;
	/** 每行高度（dp） */
	private static final int UNIT_HEIGHT_DP = 40;

	private static final int NORMAL_TEXT_COLOR = 0xff999999;
	private static final int SELECTED_TEXT_COLOR = 0xff333333;
	private static final int LINE_COLOR = 0xffdddddd;

	/**
	 * Held by reference and never null, because setData replaces a null argument with an empty
	 * list.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	private int mSelected = 0;
	/** 手指拖动时相对选中项的偏移（像素），向下为正 */
	private float mOffsetY = 0;
	private float mLastY;

	private int mUnitHeight;
	private Paint mNormalPaint;
	private Paint mSelectedPaint;
	private Paint mLinePaint;

	private OnSelectListener mOnSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Rounds to the nearest pixel: at density 2.75, 40 * 2.75 + 0.5 = 110.5, which the cast
		// turns into 110.
		mUnitHeight = (int) (UNIT_HEIGHT_DP * density + 0.5f);

		mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mNormalPaint.setColor(NORMAL_TEXT_COLOR);
		mNormalPaint.setTextSize(16 * scaledDensity);
		mNormalPaint.setTextAlign(Paint.Align.CENTER);

		mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSelectedPaint.setColor(SELECTED_TEXT_COLOR);
		mSelectedPaint.setTextSize(22 * scaledDensity);
		mSelectedPaint.setTextAlign(Paint.Align.CENTER);

		mLinePaint = new Paint();
		mLinePaint.setColor(LINE_COLOR);
		mLinePaint.setStrokeWidth(density);
		setBackgroundColor(Color.WHITE);
	}

	/** 设置要选择的数据，选中项回到第一项 */
	public void setData(ArrayList<String> data) {
		mData = data == null ? new ArrayList<String>() : data;
		mSelected = 0;
		mOffsetY = 0;
		invalidate();
	}

	/** 默认选中第index项 */
	public void setDefault(int index) {
		if (index >= 0 && index < mData.size()) {
			mSelected = index;
			mOffsetY = 0;
			invalidate();
		}
	}

	public String getSelectedText() {
		if (mSelected >= 0 && mSelected < mData.size()) {
			return mData.get(mSelected);
		}
		return "";
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The default height fits five rows; resolveSize lets an exact parent height, or a smaller
		// at-most one, override it.
		int height = resolveSize(mUnitHeight * ITEM_NUMBER, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// half is 3, so seven rows are drawn; the extra row past each edge lets a partly dragged
		// row slide into view.
		int half = ITEM_NUMBER / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mData.size()) {
				continue;
			}
			// With 110 px rows and an offset of 30, row -1 lands at centerY - 80.
			float y = centerY + i * mUnitHeight + mOffsetY;
			// The centre row keeps the large style only while it is less than half a row from the
			// middle.
			Paint paint = (i == 0 && Math.abs(mOffsetY) < mUnitHeight / 2f) ? mSelectedPaint : mNormalPaint;
			// 文字垂直居中在行中间
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(mData.get(index), centerX, baseline, paint);
		}
		// 选中行的上下两条线
		float top = centerY - mUnitHeight / 2f;
		float bottom = centerY + mUnitHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mData.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps an enclosing scroll container from intercepting the rest of this vertical
			// drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mOffsetY += event.getY() - mLastY;
			mLastY = event.getY();
			moveSelection();
			if (mOnSelectListener != null) {
				mOnSelectListener.selecting(mSelected, getSelectedText());
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后对齐到最近的一行
			if (mOffsetY > mUnitHeight / 2f && mSelected > 0) {
				mSelected--;
			} else if (mOffsetY < -mUnitHeight / 2f && mSelected < mData.size() - 1) {
				mSelected++;
			}
			mOffsetY = 0;
			invalidate();
			if (mOnSelectListener != null) {
				mOnSelectListener.endSelect(mSelected, getSelectedText());
			}
			break;
		}
		return true;
	}

	/** 偏移满一行就换选中项，到头后不再移动 */
	private void moveSelection() {
		// Spends whole rows of offset: a 250 px downward drag with 110 px rows, starting at index
		// 5, ends at index 3 with 30 px left over. At either end of the list the offset drops to
		// 0, so the wheel stops.
		while (mOffsetY >= mUnitHeight) {
			if (mSelected <= 0) {
				mOffsetY = 0;
				return;
			}
			mSelected--;
			mOffsetY -= mUnitHeight;
		}
		while (mOffsetY <= -mUnitHeight) {
			if (mSelected >= mData.size() - 1) {
				mOffsetY = 0;
				return;
			}
			mSelected++;
			mOffsetY += mUnitHeight;
		}
		// 第一项再往下拖、最后一项再往上拖时不动
		if ((mSelected == 0 && mOffsetY > 0) || (mSelected == mData.size() - 1 && mOffsetY < 0)) {
			mOffsetY = 0;
		}
	}

	/**
	 * Both callbacks get the list index and its text; getSelectedText gives an empty string for an
	 * index outside the list.
	 */
	public interface OnSelectListener {
		/** 滑动结束，id为选中项下标 */
		void endSelect(int id, String text);

		/** 滑动中 */
		void selecting(int id, String text);
	}
}
