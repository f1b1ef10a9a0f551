/*
 * Shows one image that can be pinched, dragged and double-tapped, and passes a single tap on as a
 * click. mBaseMatrix fits the drawable centred into the padded view and is rebuilt by resetMatrix
 * on every new image or size. mSuppMatrix holds the user's zoom and pan on top of it. The gesture
 * listeners change mSuppMatrix and call applyMatrix, which first lets checkBounds pull the picture
 * to the edges and then hands base followed by supp to ImageView. While zoomed the view keeps
 * touches from its parent, and it gives them back at a side edge.
 */
package com.eltetec.custom.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可以缩放的图片：两指缩放，放大后可拖动，双击放大/还原，单击交给OnClickListener。
 * 图片默认按比例居中铺满控件；放大后拖到边上时把触摸还给外层ViewPager翻页
 */
public class PhotoView extends ImageView {

	/**
	 * The limits apply to mSuppMatrix alone, so 3 means three times the fitted size, not the
	 * bitmap's own size.
	 */
	private static final float MAX_SCALE = 3.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;

	/** 居中适配的基础矩阵 */
	private Matrix mBaseMatrix;
	/** 用户缩放、拖动的矩阵 */
	private Matrix mSuppMatrix;
	private Matrix mDrawMatrix;
	/**
	 * Reused by getDisplayRect, which returns this same object, so a caller must read it before
	 * the next call.
	 */
	private RectF mDisplayRect;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		mDrawMatrix = new Matrix();
		mDisplayRect = new RectF();
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mGestureDetector = new GestureDetector(context, new GestureListener());
		resetMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/** 当前放大倍数，1为未放大 */
	public float getScale() {
		// Reads only the x scale of mSuppMatrix. Every scaling step uses equal x and y factors and
		// translations leave it unchanged, so the value is the zoom over the fitted picture.
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** 图片按比例居中，清掉用户的缩放和拖动 */
	private void resetMatrix() {
		// 父类构造时就可能设置图片，那时矩阵还没建
		if (mBaseMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// A drawable without an intrinsic size reports -1 and an unlaid view has no size; in both
		// cases the base stays identity.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// For example, a 1000x500 image in a 500x500 view is scaled by 0.5 to 500x250 and
			// moved down 125 to centre it.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** 修正位置后把矩阵交给ImageView */
	private void applyMatrix() {
		checkBounds();
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	/** 图片当前显示的区域，没有图片时为null */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		Matrix matrix = new Matrix(mBaseMatrix);
		matrix.postConcat(mSuppMatrix);
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** 图片比控件小时居中，比控件大时不留空边 */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float deltaX = 0;
		float deltaY = 0;
		// With viewWidth 500, a 400-wide rect at left 30 moves by 20 to sit at 50. A 1000-wide
		// rect at left 20 moves by -20, so no gap shows.
		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		if (rect.height() <= viewHeight) {
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	private void requestParentIntercept(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// Only a zoomed image claims the gesture at the start; at scale 1 the parent may still
		// intercept it and turn the page.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// 放大时先自己处理拖动
			requestParentIntercept(getScale() > 1.0f);
		} else if (event.getPointerCount() > 1) {
			requestParentIntercept(true);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = getScale();
			float factor = detector.getScaleFactor();
			// For example, scale 2.5 and factor 1.5 give 3.75, which is clamped to 3, so the
			// factor actually applied is 1.2.
			float target = Math.max(1.0f, Math.min(scale * factor, MAX_SCALE));
			factor = target / scale;
			mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			applyMatrix();
			return true;
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (mScaleDetector.isInProgress() || getScale() <= 1.0f) {
				return false;
			}
			mSuppMatrix.postTranslate(-distanceX, -distanceY);
			applyMatrix();
			// 已经拖到左右边上，再往外拖就交给ViewPager翻页
			RectF rect = getDisplayRect();
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			// A distanceX below 0 means the finger moves right. If the left edge is already at 0
			// the picture cannot go further, so the parent gets the touch back; the right edge
			// works the same way.
			if (rect != null && ((distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= viewWidth))) {
				requestParentIntercept(false);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Toggles the zoom: any zoom resets to the fitted picture, otherwise the picture
			// doubles around the tapped point and applyMatrix pulls the edges back in.
			if (getScale() > 1.0f) {
				mSuppMatrix.reset();
			} else {
				mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
			}
			applyMatrix();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// This fires only after the double-tap timeout passes, so a double tap never also
			// clicks.
			return performClick();
		}
	}
}
