/*
 * Makes a downscaled copy of a bitmap with rounded corners and shows that copy; the source bitmap
 * is only read, and null clears the view.
 */
package com.eltetec.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**聊天气泡里的图片：缩到气泡大小并画成圆角*/
public class ChatImgView extends ImageView {

	/** 图片最长边（dp） */
	private static final int MAX_SIDE_DP = 120;
	/** 圆角半径（dp） */
	private static final int CORNER_DP = 8;

	public ChatImgView(Context context) {
		this(context, null);
	}

	public ChatImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示一张图片，null时清空
	 */
	public void setImage(Bitmap bitmap) {
		if (bitmap == null) {
			setImageBitmap(null);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		int maxSide = (int) (MAX_SIDE_DP * density + 0.5f);
		// The view only shrinks. At density 2, maxSide is 240 px, so a 480x320 picture gets scale
		// 0.5 and becomes 240x160, while a 100x50 picture keeps scale 1.
		float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		// The floor of 1 keeps createBitmap from getting a zero size for a very thin picture.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// The shader matrix shrinks the source by the same factor, so the whole picture fills the
		// smaller output, and CLAMP only affects the edges.
		matrix.setScale(scale, scale);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		float corner = CORNER_DP * density;
		canvas.drawRoundRect(new RectF(0, 0, width, height), corner, corner, paint);
		setImageBitmap(output);
	}
}
