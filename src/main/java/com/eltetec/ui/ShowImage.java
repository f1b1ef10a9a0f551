/*
 * Full-screen image viewer with drag and pinch zoom. onCreate reads the image path and TYPE from
 * the intent. Type 0 decodes a content Uri directly and shows the send bar; any other type takes
 * the bitmap from a cache or loads it asynchronously. Every bitmap arrival goes through sendMsg to
 * mHandler, which fits the image to the screen and centers it. Touch events rebuild the shared
 * matrix from savedMatrix, then checkView clamps the scale and recenters; confirming broadcasts
 * SEND_PHOTO through HanderMessage and closes.
 */
package com.eltetec.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltetec.R;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ShowImage extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	private String imagePath;
	private ImageView imgv;
	private Bitmap bm;
	private int imgWidth, imgHeight;
	/**
	 * Position of the first finger at touch down; drag offsets are measured from it.
	 */
	private PointF point0 = new PointF();
	/**
	 * Midpoint of the two fingers, used as the pivot for scaling.
	 */
	private PointF pointM = new PointF();
	private float oldDist;
	/**
	 * Pinch distances of 10 px or less are ignored, which also keeps oldDist above 10 whenever it
	 * is used as a divisor.
	 */
	private final float ZOOM_MIN_SPACE = 10f;
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int mode = NONE;
	/**
	 * matrix is the live transform. savedMatrix is a snapshot taken at the start of a gesture, so
	 * each move rebuilds from it instead of accumulating changes.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	/**
	 * These defaults are replaced in onCreate by the full display size, so fitting assumes the
	 * view spans the screen.
	 */
	private int displayHeight = 480;
	private int displayWidth = 320;
	private float minScale = 1.0f;
	private float maxScale = 20.0f;
	private float currentScale = 1.0f;
	
	private int mType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		imagePath = getIntent().getStringExtra("IMAGEPATH");
		mType = getIntent().getIntExtra("TYPE", -1);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		init();
	}

	private void init() {
		RelativeLayout layout_send = (RelativeLayout)findViewById(R.id.layout_send);
		Button btnCancle = (Button)findViewById(R.id.btn_cancle);
		btnCancle.setOnClickListener(this);
		Button btnSure = (Button)findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.imagepanel);
		imgv = (ImageView) findViewById(R.id.imgv);
		imgv.setOnTouchListener(this);
		imgv.setOnClickListener(this);
		if(mType==0){
			layout_send.setVisibility(View.VISIBLE);
			Uri uri = Uri.parse(imagePath);
			InputStream in = null;
			try {
				in = getContentResolver().openInputStream(uri);
				bm = BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {
				// On failure bm stays null, and the handler then shows nothing.
				e.printStackTrace();
			} finally {
				ImageUtil.closeQuietly(in);
			}
		}else{
			if (imagePath != null && imagePath.length() > 0) {

				// A cache hit sets bm immediately; a miss delivers the bitmap later through either
				// callback overload.
				bm = AsyncImageBufferLoader.getInstance().getBitmapFromCache(imagePath);
				if(bm == null){
					AsyncImageBufferLoader.getInstance().loadDrawable("",imagePath, new ImageCallback() {

						@Override
						public void imageLoaded(String peokey, Bitmap imageBitmap, String imageUrl) {
							bm = imageBitmap;
							sendMsg(IMAGEVIEW, bm);
						}

						@Override
						public void imageLoaded(ImageView imageViewByTag, Bitmap imageDrawable,
								String imageUrl) {
							bm = imageDrawable;
							sendMsg(IMAGEVIEW, bm);
						}
					});
				}
				
			}
		}
		// This is posted even when bm is null or still loading. The handler skips a null payload,
		// and the callback's own message displays the image later.
		sendMsg(IMAGEVIEW, bm);
	}

	/* 设置消息 */
	final int IMAGEVIEW = 0;

	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMAGEVIEW:
				if (msg.obj != null) {
					// Fitting example: a 2160x1440 image on a 1080x1920 screen gives getScale =
					// min(0.5, 1.33) = 0.5, so 1080x720. center then shifts it down by 960 - 360 =
					// 600.
					imgWidth = bm.getWidth();
					imgHeight = bm.getHeight();
					imgv.setImageBitmap(bm);
					minScale = getMinScale();
					float scale = getScale();
					matrix.setScale(scale, scale);
					center();
					imgv.setImageMatrix(matrix);
				}
				break;
			default:
				break;
			}
		}
	};

	boolean flag = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView imgv = (ImageView) v;
		// ACTION_MASK strips the pointer index, so second-finger events match the POINTER cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			point0.set(event.getX(), event.getY());
			mode = DRAG;
			// flag records whether the gesture moved or pinched. Returning false for a plain tap
			// lets the view's click handling run, so a tap reaches onClick, while a drag or pinch
			// consumes the up event and suppresses the click.
			flag = false;
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture, and the remaining finger does nothing until a new
		// touch down.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(event);
			flag = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > ZOOM_MIN_SPACE) {
				savedMatrix.set(matrix);
				setMidPoint(event);
				mode = ZOOM;
				flag = true;
			}
			break;
		}
		imgv.setImageMatrix(matrix);
		checkView();
		return flag;
	}

	/* 处理移动和缩放 */
	private void whenMove(MotionEvent event) {
		switch (mode) {
		case DRAG:
			// Because the move is rebuilt from the snapshot, the translation equals the total
			// displacement since touch down. A finger going from (100,100) to (130,90) gives
			// postTranslate(30,-10).
			matrix.set(savedMatrix);
			matrix.postTranslate(event.getX() - point0.x, event.getY()
					- point0.y);
			break;
		case ZOOM:
			float newDist = spacing(event);
			if (newDist > ZOOM_MIN_SPACE) {
				matrix.set(savedMatrix);
				// The factor is relative to the pinch start: fingers spreading from 200 px to 300
				// px give 1.5, applied around the midpoint.
				float sxy = newDist / oldDist;
				System.out.println(sxy + "<==放大缩小倍数");
				matrix.postScale(sxy, sxy, pointM.x, pointM.y);
			}
			break;
		}
	}

	/* 求各事件两点之间的距离 */
	private float spacing(MotionEvent event) {
		// Only pointers 0 and 1 are measured, so a third finger is ignored.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/* 求各事件两点的中点 */
	private void setMidPoint(MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		pointM.set(x / 2, y / 2);
	}

	/**
	 * 横向、纵向居中
	 */
	private void center() {
		RectF rect = new RectF(0, 0, imgWidth, imgHeight);
		// Maps the image bounds through the matrix to get the on-screen rectangle.
		matrix.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		// An axis narrower than the screen is centered. On a wider axis, an edge that leaves a gap
		// is pulled to the screen edge: width 2000 with left 50 on a 1080 screen gives deltaX =
		// -50.
		if (width < displayWidth) {
			deltaX = (displayWidth / 2 - width / 2 - rect.left);
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < displayWidth) {
			deltaX = displayWidth - rect.right;
		}

		if (height < displayHeight) {
			deltaY = (displayHeight / 2 - height / 2 - rect.top);
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < displayHeight) {
			deltaY = displayHeight - rect.bottom;
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 最小缩放比例，最大为100%
	 */
	private float getMinScale() {
		float scaleW = (float) displayWidth / (float) imgWidth;
		float scaleH = (float) displayHeight / (float) imgHeight;
		float scale = scaleW < scaleH ? scaleW : scaleH;
		// Capped at 1 so a small image can be zoomed out no further than its natural size, even
		// though getScale may have enlarged it initially.
		if (scale > 1) {
			scale = 1;
		}
		return scale;
	}

	/** 缩放比例 */
	private float getScale() {
		float scaleW = (float) displayWidth / (float) imgWidth;
		float scaleH = (float) displayHeight / (float) imgHeight;
		float scale = scaleW < scaleH ? scaleW : scaleH;

		return scale;
	}

	/** 检测view */
	private void checkView() {
		// Reading MSCALE_X works as the scale because only uniform scales and translations are
		// ever applied.
		currentScale = getCurrentScale();
		if (mode == ZOOM) {
			if (currentScale < minScale) {
				// Below the minimum, the matrix resets to a pure scale with no translation, and
				// center() then repositions it.
				matrix.setScale(minScale, minScale);
			}

			if (currentScale > maxScale) {
				// Above the maximum, the whole pinch in progress is undone back to its starting
				// snapshot.
				matrix.set(savedMatrix);
			}
		}
		// Runs after every touch event, including drags, so the image is kept centered or
		// edge-aligned.
		center();
	}

	/** 返回当前图片的缩放比例 */
	private float getCurrentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.imgv:
			finish();
			break;
		case R.id.btn_cancle:
			finish();
			break;
		case R.id.btn_sure:
			HanderMessage.instance().sendMessage(HanderMessage.SEND_PHOTO, null);
			finish();
			break;
		}
	}
}
