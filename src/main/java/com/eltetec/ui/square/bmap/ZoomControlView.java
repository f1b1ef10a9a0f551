package com.eltetec.ui.square.bmap;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The map's own zoom buttons ("+" above "−"), placed into a container of the screen's layout.
 * Each tap moves the zoom level one step within the map's range and reports the new level to
 * the registered ZoomOnTouchListener; a button is disabled at its end of the range.
 */
public class ZoomControlView implements View.OnClickListener {

	/** Zoom level the map screen starts with. */
	public static final int DEFAULT_LEVEL = 15;
	public static final int MIN_LEVEL = 3;
	public static final int MAX_LEVEL = 19;

	private int mLevel = DEFAULT_LEVEL;
	private Button mZoomIn;
	private Button mZoomOut;
	private ZoomOnTouchListener mListener;

	/**
	 * Adds the two buttons to the container.
	 */
	public void init(RelativeLayout container, Context context) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		mZoomIn = new Button(context);
		mZoomIn.setText("+");
		mZoomIn.setContentDescription("放大");
		mZoomIn.setOnClickListener(this);
		mZoomOut = new Button(context);
		mZoomOut.setText("−");
		mZoomOut.setContentDescription("缩小");
		mZoomOut.setOnClickListener(this);
		column.addView(mZoomIn);
		column.addView(mZoomOut);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		container.addView(column, lp);
		refreshButtons();
	}

	public void regiestZoomOnTouchListener(ZoomOnTouchListener listener) {
		mListener = listener;
	}

	public void removeZoomOnTouchListener() {
		mListener = null;
	}

	@Override
	public void onClick(View v) {
		if (v == mZoomIn && mLevel < MAX_LEVEL) {
			mLevel++;
		} else if (v == mZoomOut && mLevel > MIN_LEVEL) {
			mLevel--;
		} else {
			return;
		}
		refreshButtons();
		if (mListener != null) {
			mListener.changeBigOrSmall(mLevel);
		}
	}

	private void refreshButtons() {
		mZoomIn.setEnabled(mLevel < MAX_LEVEL);
		mZoomOut.setEnabled(mLevel > MIN_LEVEL);
	}
}
