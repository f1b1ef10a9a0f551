/*
 * Lets the user cut a square out of a picture: onCreate loads the image at the path extra into
 * mBitmap and lays a CropView over the frame, the rotate buttons swap in a turned copy, and save
 * asks the view for the pixels under the square, writes them as JPEG and finishes with their path.
 * CropView keeps one matrix from bitmap to view coordinates; drags and pinches change it,
 * keepInside pulls it back so the picture still covers the square, and getCropBitmap inverts it to
 * find the source pixels. The activity owns mBitmap and recycles it; the view only reads the same
 * reference.
 */
package com.eltetec.cutpicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：extras path（原图）、savePath（子目录）、saveTime（文件名）。
 * 拖动、双指缩放、左右旋转后截取方框内的部分，存成 JPEG，
 * 以 RESULT_OK 和 path（裁剪后的文件）返回；取消时 RESULT_CANCELED。
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "CropImageActivity";

	/** 裁剪结果的最大边长 */
	private static final int OUT_SIZE = 640;

	private Context mContext = this;

	private CropView mCropView = null;
	/**
	 * Shared with mCropView, which draws and cuts from this same bitmap, so any replacement must
	 * be passed on through setBitmap.
	 */
	private Bitmap mBitmap = null;

	/**
	 * Stays empty when no savePath extra is given, and the file then goes straight into the temp
	 * folder.
	 */
	private String mSavePath = "";
	private String mSaveTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);

		String path = getIntent().getStringExtra("path");
		if (getIntent().getStringExtra("savePath") != null) {
			mSavePath = getIntent().getStringExtra("savePath");
		}
		// Used as the file name; without the extra the current time in milliseconds is used
		// instead.
		mSaveTime = getIntent().getStringExtra("saveTime");
		if (mSaveTime == null) {
			mSaveTime = String.valueOf(System.currentTimeMillis());
		}
		Log.v(TAG, "path==" + path + "==savePath==" + mSavePath + "==saveTime==" + mSaveTime);

		try {
			// A missing path or a failed load leaves mBitmap null, which takes the cancel branch
			// below.
			mBitmap = path == null ? null : Bimp.revitionImageSize(path, 1000);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns before mCropView exists and before any click listener is set, so onClick never
		// runs against a null view.
		if (mBitmap == null) {
			ToastUtils.getToast(mContext, "图片不存在！", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		mCropView = new CropView(mContext);
		mCropView.setBitmap(mBitmap);
		FrameLayout frame = (FrameLayout) findViewById(R.id.gl_modify_avatar_image_layout);
		frame.addView(mCropView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_rotate_left).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_rotate_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.gl_modify_avatar_rotate_left:
			rotate(-90);
			break;
		case R.id.gl_modify_avatar_rotate_right:
			rotate(90);
			break;
		case R.id.gl_modify_avatar_save:
			saveCrop();
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the whole bitmap by a multiple of 90 degrees, so width and height swap, for example
	 * 800x600 becomes 600x800; setBitmap then makes the view recompute the square and the minimum
	 * scale.
	 */
	private void rotate(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
		// Recycles the old bitmap only when createBitmap really gave a new object, so the bitmap
		// still in use is never freed.
		if (rotated != mBitmap) {
			mBitmap.recycle();
			mBitmap = rotated;
		}
		mCropView.setBitmap(mBitmap);
	}

	/**
	 * 截取方框内的图片保存，返回文件路径
	 */
	private void saveCrop() {
		Bitmap crop = mCropView.getCropBitmap(OUT_SIZE);
		// Null when the square maps to no pixels of the bitmap; the user stays on the screen and
		// can try again.
		if (crop == null) {
			ToastUtils.getToast(mContext, "裁剪失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		// With an empty mSavePath this is the temp folder itself.
		File dir = new File(GXApplication.mTempFile + File.separator + mSavePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, mSaveTime + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.getToast(mContext, "保存图片失败！", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			// The cut can be mBitmap itself when the square covers the whole bitmap and no scaling
			// was needed, so it is not freed here; this finally also runs on the failure path
			// above.
			if (crop != mBitmap) {
				crop.recycle();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.v(TAG, "裁剪后的图片----" + file.getAbsolutePath());
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check matters because a failed load leaves mBitmap null and rotate may
		// already have recycled older bitmaps.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}

	/**
	 * 显示图片和居中的正方形裁剪框；拖动移动图片，双指缩放，图片始终盖满裁剪框
	 */
	static class CropView extends View {

		/** 裁剪框与两边的距离 */
		private static final int BORDER = 40;

		private Bitmap mBitmap = null;
		/**
		 * Maps bitmap pixels to view coordinates; it only ever holds scale and translation, since
		 * rotation is built into the bitmap.
		 */
		private Matrix mMatrix = new Matrix();
		private Paint mPaint = new Paint();
		private RectF mCropRect = new RectF();
		/**
		 * The smallest scale at which the bitmap still covers the square, set by reset.
		 */
		private float mMinScale = 1f;
		private float mLastX, mLastY;
		/**
		 * Set when the bitmap or the view size changes; the real reset waits for onDraw or
		 * getCropBitmap because the size is only known after layout.
		 */
		private boolean mNeedReset = true;
		private ScaleGestureDetector mScaleDetector;

		public CropView(Context context) {
			super(context);
			mPaint.setAntiAlias(true);
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float[] values = new float[9];
					mMatrix.getValues(values);
					// MSCALE_X is the current zoom because the matrix has no rotation or skew.
					float scale = values[Matrix.MSCALE_X];
					float factor = detector.getScaleFactor();
					// Limits zoom-out only: at scale 0.5 with mMinScale 0.45 a factor of 0.8 would
					// give 0.4, so the factor becomes 0.9 and the scale lands on 0.45; zooming in
					// has no upper limit.
					if (scale * factor < mMinScale) {
						factor = mMinScale / scale;
					}
					mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					// Scaling around the finger focus can move an edge into the square even at an
					// allowed scale, so the position is corrected too.
					keepInside();
					invalidate();
					return true;
				}
			});
		}

		public void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
			mNeedReset = true;
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			mNeedReset = true;
		}

		/** 裁剪框居中，图片缩放到刚好盖满裁剪框 */
		private void reset() {
			int w = getWidth();
			int h = getHeight();
			// BORDER is in pixels; a 1080x1500 view gives a side of 1000 and a square from
			// (40,250) to (1040,1250), and the floor of 1 keeps tiny views from getting a zero or
			// negative side.
			float side = Math.max(Math.min(w, h) - 2 * BORDER, 1);
			mCropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			// The larger of the two ratios makes the shorter bitmap side fill the square: an
			// 800x600 bitmap with side 1000 gets max(1.25, 1.667) = 1.667 and is shown 1333x1000.
			mMinScale = Math.max(side / mBitmap.getWidth(), side / mBitmap.getHeight());
			mMatrix.reset();
			mMatrix.postScale(mMinScale, mMinScale);
			// Centres the scaled bitmap on the square; with the numbers above it moves by (540 -
			// 666.7, 750 - 500) = (-126.7, 250).
			mMatrix.postTranslate(mCropRect.centerX() - mBitmap.getWidth() * mMinScale / 2,
					mCropRect.centerY() - mBitmap.getHeight() * mMinScale / 2);
			mNeedReset = false;
		}

		/** 移动后不让图片露出裁剪框 */
		private void keepInside() {
			RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(rect);
			float dx = 0, dy = 0;
			// Because the scale never drops below mMinScale the shown bitmap is at least as large
			// as the square, so at most one edge per axis can be inside it; that edge is moved
			// back onto the square's edge.
			if (rect.left > mCropRect.left) {
				dx = mCropRect.left - rect.left;
			} else if (rect.right < mCropRect.right) {
				dx = mCropRect.right - rect.right;
			}
			if (rect.top > mCropRect.top) {
				dy = mCropRect.top - rect.top;
			} else if (rect.bottom < mCropRect.bottom) {
				dy = mCropRect.bottom - rect.bottom;
			}
			mMatrix.postTranslate(dx, dy);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
				return;
			}
			if (mNeedReset) {
				reset();
			}
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
			// 框外半透明遮罩和白色边框
			Paint mask = new Paint();
			mask.setColor(0xAA000000);
			// Four rectangles cover everything outside the square without overlap: full-width
			// bands above and below, and two side pieces between them.
			canvas.drawRect(0, 0, getWidth(), mCropRect.top, mask);
			canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mask);
			canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mask);
			canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mask);
			Paint border = new Paint();
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(2);
			canvas.drawRect(mCropRect, border);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (mBitmap == null) {
				return false;
			}
			// Every event goes to the scale detector first so it can follow a pinch that starts
			// during a drag.
			mScaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Panning uses only single-pointer moves outside a pinch, measured from the
				// previous event.
				if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					keepInside();
					invalidate();
				}
				// Updated on every move, even when not panning, so the next pan step starts from
				// the latest position.
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			default:
				break;
			}
			// Returning true keeps the view receiving the rest of the gesture.
			return true;
		}

		/**
		 * 裁剪框对应的原图部分，边长不超过 maxSize
		 */
		public Bitmap getCropBitmap(int maxSize) {
			if (mBitmap == null) {
				return null;
			}
			if (mNeedReset) {
				// Before layout there is no square on screen, so the centred square of the bitmap
				// is used instead.
				if (getWidth() == 0 || getHeight() == 0) {
					// 还没有布局：取原图中间的正方形
					int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
					return scaleTo(Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
							(mBitmap.getHeight() - side) / 2, side, side), maxSize);
				}
				reset();
			}
			// Maps the square back into bitmap pixels; with the example above (40,250,1040,1250)
			// becomes (100,0,700,600), a 600x600 cut.
			Matrix inverse = new Matrix();
			mMatrix.invert(inverse);
			RectF src = new RectF(mCropRect);
			inverse.mapRect(src);
			// Rounding can step past the bitmap edge by a pixel, so the bounds are clamped to the
			// bitmap.
			int left = Math.max(0, Math.round(src.left));
			int top = Math.max(0, Math.round(src.top));
			int right = Math.min(mBitmap.getWidth(), Math.round(src.right));
			int bottom = Math.min(mBitmap.getHeight(), Math.round(src.bottom));
			if (right - left <= 0 || bottom - top <= 0) {
				return null;
			}
			return scaleTo(Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top), maxSize);
		}

		/**
		 * Shrinks so the longer side equals maxSize and keeps the ratio: 1000x1000 with 640
		 * becomes 640x640, and 600x600 is returned unchanged.
		 */
		private Bitmap scaleTo(Bitmap bitmap, int maxSize) {
			int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (max <= maxSize) {
				return bitmap;
			}
			float scale = (float) maxSize / max;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			// 截出的部分可能就是原图本身，原图还要显示，不能回收
			if (scaled != bitmap && bitmap != mBitmap) {
				bitmap.recycle();
			}
			return scaled;
		}
	}
}
