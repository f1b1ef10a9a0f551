/*
 * Plays one chat voice clip at a time through a single static MediaPlayer, which is reused across
 * calls and recreated only after release. A new playSound resets whatever was playing, and pause
 * and resume work on that same player. Playback errors, whether thrown during setup or reported
 * later, reset the player and notify the one registered PlayAudioErrorListener.
 */
package com.eltetec.utils.comm;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 类描述: 聊天语音播放, 同一时间只放一条
 */
public class MediaManager {

	private static final String TAG = "MediaManager";

	private static MediaPlayer mMediaPlayer;
	/** 被 pause() 暂停, resume() 时接着放 */
	private static boolean isPause;
	private static PlayAudioErrorListener mPlayAudioErrorListener;

	/**
	 * 播放语音(本地路径或网址), 正在放的先停掉; 放不了时回调 PlayAudioErrorListener
	 */
	public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			// The error listener is attached once, when the player is created, and stays through
			// later reset calls.
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e(TAG, "onError----" + what + "," + extra);
					mMediaPlayer.reset();
					playError();
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the OnCompletionListener.
					return true;
				}
			});
		} else {
			// reset returns the player to the Idle state, which setDataSource requires; a reused
			// player would otherwise throw IllegalStateException.
			mMediaPlayer.reset();
		}
		isPause = false;
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
			mMediaPlayer.setDataSource(filePath);
			// prepare is synchronous, so for a network address it blocks the calling thread until
			// enough data is buffered.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			Log.e(TAG, "playSound----" + filePath + "----" + e);
			mMediaPlayer.reset();
			playError();
		}
	}

	private static void playError() {
		if (mPlayAudioErrorListener != null) {
			mPlayAudioErrorListener.playAudioErrorListener();
		}
	}

	public static void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			isPause = true;
		}
	}

	public static void resume() {
		// Only a player stopped by pause() is restarted; a clip that finished or was never started
		// is left alone.
		if (mMediaPlayer != null && isPause) {
			mMediaPlayer.start();
			isPause = false;
		}
	}

	public static void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		isPause = false;
	}

	public static void setmPlayAudioErrorListener(PlayAudioErrorListener listener) {
		mPlayAudioErrorListener = listener;
	}

	public static void unregisterListener() {
		mPlayAudioErrorListener = null;
	}

	/**
	 * 语音播放失败
	 */
	public interface PlayAudioErrorListener {
		void playAudioErrorListener();
	}
}
