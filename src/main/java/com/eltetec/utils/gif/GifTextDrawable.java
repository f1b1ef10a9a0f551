package com.eltetec.utils.gif;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * An animated face inside a TextView's text (as an ImageSpan). A span's drawable has no view
 * as its callback, so this one drives itself: frame changes redraw the TextView, and the
 * frame timer runs on the main thread.
 */
public class GifTextDrawable extends AnimationDrawable {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Held here because a Drawable keeps its callback only weakly.
	 */
	private final Callback mCallback;

	public GifTextDrawable(final TextView textView) {
		mCallback = new Callback() {
			@Override
			public void invalidateDrawable(Drawable who) {
				textView.invalidate();
			}

			@Override
			public void scheduleDrawable(Drawable who, Runnable what, long when) {
				mHandler.postAtTime(what, who, when);
			}

			@Override
			public void unscheduleDrawable(Drawable who, Runnable what) {
				mHandler.removeCallbacks(what, who);
			}
		};
		setCallback(mCallback);
	}

	@Override
	public void stop() {
		super.stop();
		mHandler.removeCallbacksAndMessages(this);
	}
}
