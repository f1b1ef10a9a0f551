package com.eltetec.utils.media;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One shared player for voice clips: one clip plays at a time. A listener registers before it
 * asks for play() or stop(); the listener registered last when play() is called owns that
 * playback and receives its events (prepare, play, completion, stop). Starting another clip, or
 * stop(), stops the current one and tells its owner.
 */
public class MediaPlayerWrapper {

	private static final String TAG = "MediaPlayerWrapper";

	/**
	 * Playback events of the clip a listener asked for.
	 */
	public interface MediaListener {
		void onMediaPrePare();

		void onMediaPlay();

		void onMediaPause();

		void onMediaStop();

		void onMediaCompletion();
	}

	private static MediaPlayerWrapper sInstance;

	private MediaPlayer mPlayer;
	private final List<MediaListener> mListeners = new ArrayList<MediaListener>();
	/** Listener of the current playback; null when nothing plays. */
	private MediaListener mOwner;

	private MediaPlayerWrapper() {
	}

	public static synchronized MediaPlayerWrapper getInstance() {
		if (sInstance == null) {
			sInstance = new MediaPlayerWrapper();
		}
		return sInstance;
	}

	/**
	 * Adds the listener (once); it becomes the owner of the next play().
	 */
	public void registerMediaListener(MediaListener listener) {
		if (listener == null) {
			return;
		}
		mListeners.remove(listener);
		mListeners.add(listener);
	}

	public void removeMediaListener(MediaListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Plays the clip at path (a file path or URL), stopping the clip that plays now.
	 */
	public void play(String path) {
		stop();
		mOwner = mListeners.isEmpty() ? null : mListeners.get(mListeners.size() - 1);
		final MediaListener owner = mOwner;
		if (owner != null) {
			owner.onMediaPrePare();
		}
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp != mPlayer) {
					return;
				}
				mp.start();
				if (owner != null) {
					owner.onMediaPlay();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp != mPlayer) {
					return;
				}
				release();
				if (owner != null) {
					owner.onMediaCompletion();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.w(TAG, "play failed: " + what + "/" + extra);
				if (mp == mPlayer) {
					stop();
				}
				return true;
			}
		});
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			Log.w(TAG, "cannot play " + path, e);
			stop();
		}
	}

	/**
	 * Stops the current clip, if any, and tells its owner.
	 */
	public void stop() {
		MediaListener owner = mOwner;
		boolean playing = mPlayer != null;
		if (playing) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
		}
		release();
		if (playing && owner != null) {
			owner.onMediaStop();
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mOwner = null;
	}
}
