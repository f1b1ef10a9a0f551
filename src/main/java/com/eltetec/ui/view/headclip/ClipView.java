/*
 * Draws a square crop frame inset BORDERDISTANCE pixels from the left and right edges and centred
 * vertically, dimming everything outside it and outlining it in white. For example, with width 720
 * and height 1280 the side is 620, the top edge is at (1280-620)/2 = 330 and the bottom edge at
 * (1280+620)/2 = 950. The four dark rectangles cover the areas above, below, left of and right of
 * the square without overlapping, so the square itself stays undimmed.
 */
package com.eltetec.ui.view.headclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示一个截取方框
 */
public class ClipView extends View {

    private Paint mPaint = new Paint();
    public static final int BORDERDISTANCE = 50;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /*
             * 动态绘制 截图方框
             */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int Width = getWidth();
        int height = getHeight();

        // If the height is less than this side length, the top edge goes negative and the square
        // extends past the view.
        int borderlength =  Width - 2 * BORDERDISTANCE;

        // ARGB color: alpha 0xAA (170 of 255) gives a translucent black shade.
        mPaint.setColor(0xAA000000);
        canvas.drawRect(0, 0, Width, (height - borderlength) / 2, mPaint);
        canvas.drawRect(0, (height + borderlength) / 2, Width, height, mPaint);
        canvas.drawRect(0, (height - borderlength) / 2, BORDERDISTANCE
                , (height + borderlength) / 2, mPaint);
        // The left edge BORDERDISTANCE + borderlength equals Width - BORDERDISTANCE, the square's
        // right side.
        canvas.drawRect(BORDERDISTANCE + borderlength, (height - borderlength) / 2,
                Width, (height + borderlength) / 2, mPaint);

        // The same Paint is reused, so the color is reset to dark on each draw; the stroke width
        // only affects the lines.
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2,
                Width - BORDERDISTANCE, (height - borderlength) / 2, mPaint);

        canvas.drawLine(BORDERDISTANCE, (height + borderlength) / 2,
                Width - BORDERDISTANCE, (height + borderlength) / 2, mPaint);

        canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2,
                  BORDERDISTANCE,  (
                height + borderlength) / 2, mPaint);
        canvas.drawLine(Width - BORDERDISTANCE, (height - borderlength) / 2,
                Width - BORDERDISTANCE, (height + borderlength) / 2, mPaint);

    }


}
