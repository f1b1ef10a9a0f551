/*
 * Plays a voice clip for one list row through the shared MediaPlayerWrapper singleton and animates
 * a frame drawable on the row's text view while the clip plays. renderView stores the clip path,
 * shows the duration and unregisters the row. onClick registers the row and then starts or stops
 * playback, using the view's selected state as the playing flag. The player's callbacks start or
 * stop the animation, and stop or completion unregister the row again. resetAinm rebuilds
 * mAnimationDrawable from mResAnim, so every callback works on the drawable the view currently
 * shows.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.utils.media.MediaPlayerWrapper;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ItemViewAudio implements View.OnClickListener, MediaPlayerWrapper.MediaListener {
	public static final String TAG = ItemViewAudio.class.getSimpleName();
	private TextView mAnimTextView;
	private TextView mTimeTextView;
	private AnimationDrawable mAnimationDrawable;
	private int mResAnim;
	private String mPath;
	
	public ItemViewAudio(View v, int resAudio, int resTime, int resAnim) {
		mResAnim = resAnim;
		// resetAinm below needs this view, so it must be found first. Otherwise mAnimationDrawable
		// would stay null and a play callback would fail.
		mAnimTextView = (TextView)v.findViewById(resAudio);
		mAnimTextView.setOnClickListener(this);
		resetAinm();
		mTimeTextView = (TextView)v.findViewById(resTime);
	}
	
	public void setBackground(int resId) {
		if (mAnimTextView != null) {
			mAnimTextView.setBackgroundResource(resId);
		}
	}
	
	/**
	 * The cast requires the audio view's parent to be a LinearLayout.
	 */
	public void setRootPadding(int left, int top, int right, int bottom) {
		if (mAnimTextView.getParent() != null) {
			((LinearLayout)mAnimTextView.getParent()).setPadding(left, top, right, bottom);
		}
	}
	
	public void renderView(Context context, String path, int duration) {
		mPath = path;
		mTimeTextView.setText(getStringByDuration(duration));
		resetAinm();
		MediaPlayerWrapper mediaPlayer = MediaPlayerWrapper.getInstance();
		// Unregister here so this item stops hearing playback events for a clip it no longer shows;
		// onClick registers it when the user plays this clip.
		mediaPlayer.removeMediaListener(this);
	}
	
	/**
	 * Treats duration as milliseconds and formats it as a Date. Zero or a negative value gives 0".
	 * A one-hour field of "00" drops the hours, and a "00" minute field also drops the minutes.
	 */
	public static String getStringByDuration(int duration) {
		String value = "";
		if (duration <= 0) {
			value = "0\"";
		} else {
			SimpleDateFormat f1 = new SimpleDateFormat("HH:mm:ss");
			f1.setTimeZone(TimeZone.getTimeZone("UTC +08:00"));
			String[] result = f1.format(duration).split(":");
			// Each field is two digits, so endsWith("00") means the field equals "00". For
			// example, fields "00","01","05" give 01'05", fields "00","00","09" give 09", and
			// fields "01","02","03" give 01:02'03".
			if (result[0].endsWith("00")) {
				if(result[1].endsWith("00")){
					value = new StringBuilder(result[2]).append("\"").toString();
				} else {
					value = new StringBuilder(result[1]).append("'").append(result[2]).append("\"").toString();
				}
			} else {
				value = new StringBuilder(result[0]).append(":").append(result[1]).append("'").append(result[2]).append("\"").toString();
			}
		}
		return value;
	}
	
	@Override
	public void onClick(View v) {
		MediaPlayerWrapper mediaPlayer = MediaPlayerWrapper.getInstance();
		// Registering before play or stop means the row gets the callbacks this call triggers.
		mediaPlayer.registerMediaListener(this);
		// A selected view means this row started playback, so a second tap stops it.
		if (v.isSelected()) {
			v.setSelected(false);
			mediaPlayer.stop();
		} else {
			v.setSelected(true);
			mediaPlayer.play(mPath);
		}
	}

	@Override
	public void onMediaPrePare() {
		resetAinm();
	}

	@Override
	public void onMediaPlay() {
		mAnimTextView.setSelected(true);
		mAnimationDrawable.start();
	}

	@Override
	public void onMediaPause() {
		mAnimationDrawable.stop();
		mAnimTextView.setSelected(false);
	}

	@Override
	public void onMediaStop() {
		// Unregistering here stops later events from another clip from animating this row.
		final MediaPlayerWrapper mediaPlayer = MediaPlayerWrapper.getInstance();
		mediaPlayer.removeMediaListener(this);
		resetAinm();
	}

	@Override
	public void onMediaCompletion() {
		final MediaPlayerWrapper mediaPlayer = MediaPlayerWrapper.getInstance();
		mediaPlayer.removeMediaListener(this);
		resetAinm();
	}
	
	@SuppressWarnings("deprecation")
	private void resetAinm() {
		if (mAnimTextView != null) {
			mAnimTextView.setSelected(false);
			mAnimTextView.setCompoundDrawablesWithIntrinsicBounds(mResAnim, 0, 0, 0);
			mAnimationDrawable = (AnimationDrawable)mAnimTextView.getCompoundDrawables()[0];
		}
	}
}
