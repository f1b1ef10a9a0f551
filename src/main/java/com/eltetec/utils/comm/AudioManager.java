/*
 * Records microphone audio to a uniquely named AMR-NB file under a fixed directory. It does this
 * through one shared instance, whose lifecycle runs prepareAudio, then any number of getVoiceLevel
 * polls, then release to keep the file or cancle to delete it. isPrepared guards the level
 * polling. mCurrentFilePath holds the last file until cancle clears it. The listener hears only
 * about a successful start.
 */
package com.eltetec.utils.comm;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 类描述: 录音(AudioRecorderButton 用), 录成 dir 下的 .amr 文件
 */
public class AudioManager {

	private static final String TAG = "AudioManager";

	private static AudioManager mInstance;

	private MediaRecorder mMediaRecorder;
	private String mDir;
	private String mCurrentFilePath;
	/** 录音已开始 */
	private boolean isPrepared;

	private AudioStateListener mAudioStateListener;

	private AudioManager(String dir) {
		mDir = dir;
	}

	public static AudioManager getInstance(String dir) {
		// Only the first call's dir is used, and later calls return that instance with their dir
		// ignored.
		if (mInstance == null) {
			mInstance = new AudioManager(dir);
		}
		return mInstance;
	}

	public void setmAudioStateListener(AudioStateListener listener) {
		mAudioStateListener = listener;
	}

	/**
	 * 建文件并开始录音, 成功后回调 wellPrepared()
	 */
	public void prepareAudio() {
		try {
			// The flag is cleared before the attempt so that a failure anywhere below leaves it
			// false and getVoiceLevel returns 0.
			isPrepared = false;
			File dir = new File(mDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// A random UUID name keeps each recording from overwriting an earlier one.
			File file = new File(dir, UUID.randomUUID().toString() + ".amr");
			mCurrentFilePath = file.getAbsolutePath();

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(mCurrentFilePath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			isPrepared = true;
			if (mAudioStateListener != null) {
				mAudioStateListener.wellPrepared();
			}
		} catch (Exception e) {
			Log.e(TAG, "prepareAudio----" + e);
			// On failure the recorder is released, but mCurrentFilePath still points at the new
			// file, so cancle can remove it.
			release();
		}
	}

	/**
	 * 音量等级 1..maxLevel; 没在录音时为 0
	 */
	public int getVoiceLevel(int maxLevel) {
		if (isPrepared && mMediaRecorder != null) {
			try {
				// getMaxAmplitude reports the peak since the last call, from 0 to 32767. With
				// maxLevel 7, 0 gives 1 and 32767 gives 7*32767/32768+1 = 7.
				return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
			} catch (Exception e) {
				Log.e(TAG, "getVoiceLevel----" + e);
			}
		}
		return 0;
	}

	/**
	 * 停止录音, 文件保留
	 */
	public void release() {
		isPrepared = false;
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// 还没录到数据就停止
				Log.e(TAG, "release----" + e);
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * 取消录音: 停止并删除文件
	 */
	public void cancle() {
		release();
		// release runs first, so the recorder no longer writes to the file when it is deleted.
		if (mCurrentFilePath != null) {
			new File(mCurrentFilePath).delete();
			mCurrentFilePath = null;
		}
	}

	public String getCurrentFilePath() {
		return mCurrentFilePath;
	}

	/**
	 * 录音准备好了
	 */
	public interface AudioStateListener {
		void wellPrepared();
	}
}
