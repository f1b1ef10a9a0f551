/*
 * A hold-to-record voice button. A long press marks mReady and asks AudioManager to prepare.
 * AudioManager calls back wellPrepared, which posts to mHandler to show the dialog and start a
 * polling thread. That thread adds 0.1 s to mTime every 100 ms and posts voice-level updates until
 * isRecording drops. onTouchEvent tracks the finger: dragging out of bounds switches to the cancel
 * state, and lifting either reports the file via AudioFinishRecorderListener, discards it as too
 * short, or cancels it. reset() returns to STATE_NORMAL after each gesture.
 */
package com.eltetec.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.eltetec.R;
import com.eltetec.dialog.VoiceDilogManager;
import com.eltetec.utils.comm.AudioManager;
import com.eltetec.utils.comm.Log;

/**语音录制Button*/
public class AudioRecorderButton extends Button implements AudioManager.AudioStateListener {

	private final String TAG = "AudioRecorderButton";
			
	// 判断是否在录音状态
	private static final int STATE_NORMAL = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_WANT_TO_CANCLE = 3;

	// 判断手指是否滑动到按钮之外，然后显示取消状态
	private static final int DISTANCE_Y_CANCLE = 50;

	private int mCurState = STATE_NORMAL;
	private volatile boolean isRecording = false;
	/**
	 * Accumulated on the polling thread and read on the UI thread in onTouchEvent, hence volatile.
	 */
	private volatile float mTime;
	// 是否触发OnLongClick
	private boolean mReady;

	private VoiceDilogManager mVoiceDilogManager = null;
	private AudioManager mAudioManager = null;
	
	private static final int MSG_AUDIO_PREPARED = 0x0004;
	private static final int MSG_VOICE_CHANGED = 0x0005;
	private static final int MSG_DIALOG_DIMISS = 0x0006;

	private AudioFinishRecorderListener mAudioFinishRecorderListener;
	private Runnable mGetVoiceLevelRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops when isRecording is cleared, either from onTouchEvent or when getVoiceLevel(7)
			// returns 0. Each pass sleeps 100 ms before adding 0.1 to mTime, so 6 passes reach the
			// 0.6 s minimum.
			while (isRecording) {
				try {
					if (mAudioManager.getVoiceLevel(7) == 0) {
						isRecording = false;
					}
					Thread.sleep(100);
					mTime += 0.1f;
					mHandler.sendEmptyMessage(MSG_VOICE_CHANGED);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Bound to the looper of the thread constructing the view, so dialog changes triggered from
	 * wellPrepared and the polling thread run there rather than on the caller's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 准备结束时开始录音
			case MSG_AUDIO_PREPARED:
				Log.v(TAG, "MSG_AUDIO_PREPARED---"+MSG_AUDIO_PREPARED);
				mVoiceDilogManager.showRecordingDialog();
				// Resets the duration and sets isRecording before starting the thread; with
				// isRecording still false, the thread's loop would exit immediately.
				mTime = 0;
				isRecording = true;
				new Thread(mGetVoiceLevelRunnable).start();
				break;
			case MSG_VOICE_CHANGED:
				Log.v(TAG, "MSG_VOICE_CHANGED---"+MSG_VOICE_CHANGED);
				mVoiceDilogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
				break;
			case MSG_DIALOG_DIMISS:
				Log.v(TAG, "MSG_DIALOG_DIMISS---"+MSG_DIALOG_DIMISS);
				mVoiceDilogManager.dimissDialog();
				break;
			}
		};
	};

	public interface AudioFinishRecorderListener {
		void onFinish(float time, String filePath);
	}

	public void setmAudioFinishRecorderListener(AudioFinishRecorderListener mAudioFinishRecorderListener) {
		this.mAudioFinishRecorderListener = mAudioFinishRecorderListener;
	}

	public AudioRecorderButton(Context context) {
		this(context, null);
	}

	public AudioRecorderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVoiceDilogManager = new VoiceDilogManager(getContext());
		// Recordings go under an audio folder named after the app package on external storage;
		// AudioManager is obtained through getInstance with this directory.
		String dir = Environment.getExternalStorageDirectory() + "/"+ context.getPackageName() + "/audio";
		mAudioManager = AudioManager.getInstance(dir);
		mAudioManager.setmAudioStateListener(this);
		

		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mReady = true;
				mAudioManager.prepareAudio();
				// Returning false does not consume the long press, so the touch stream continues
				// to reach onTouchEvent.
				return false;
			}

		});

	}

	/** 
	 * 准备完毕  
	 * */
	@Override
	public void wellPrepared() {
		mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
	}

	/**
	 *  点 击 录 音 事 件
	 * */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		
		Log.v(TAG, "========action======="+action);
		
		switch (action) {
		// 手指第一次按下的时候显示录音控制对话框
		case MotionEvent.ACTION_DOWN:
			Log.v(TAG, "========MotionEvent.ACTION_DOWN========");
			// The press itself only changes the button's look; isRecording is still false, so
			// changeState skips the dialog's recording() call until preparation finishes.
			changeState(STATE_RECORDING);
			break;
		// 手指移动的时候判断状态
		case MotionEvent.ACTION_MOVE:
			Log.v(TAG, "========MotionEvent.ACTION_MOVE========");
			if (isRecording) {
				// 如果想控制取消状态
				if (wantToCancle(x, y)) {
					changeState(STATE_WANT_TO_CANCLE);
				} else {
					changeState(STATE_RECORDING);
				}
			}
			break;
		// 手指离开屏幕
		case MotionEvent.ACTION_UP:
			Log.v(TAG, "========MotionEvent.ACTION_UP========");
			Log.v(TAG, "mCurState=="+mCurState+"====isRecording=="+isRecording+"====mTime==="+mTime);
			Log.v(TAG, "mReady=="+mReady);
			
			if (!mReady) {
				reset();
				return super.onTouchEvent(event);
			}
			// Too short means preparation never completed or under 0.6 s elapsed. The file is
			// cancelled, and the "too short" dialog stays up for 1300 ms before the delayed
			// dismiss.
			if (!isRecording || mTime < 0.6f) {
				isRecording = false;
				mVoiceDilogManager.tooShort();
				mAudioManager.cancle();
				mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS,1300);
			} else if (mCurState == STATE_RECORDING) { // 正常录制结束
				// 释放资源
				mVoiceDilogManager.dimissDialog();
				if (mAudioFinishRecorderListener != null) {
					// 监听接口返回，更新展示界面
					mAudioFinishRecorderListener.onFinish(mTime, mAudioManager.getCurrentFilePath());
				}
				mAudioManager.release();
			} else if (mCurState == STATE_WANT_TO_CANCLE) {
				// 取消
				mVoiceDilogManager.dimissDialog();
				mAudioManager.cancle();
			} 
			// Runs after every finished gesture so the next press starts from STATE_NORMAL with
			// mReady false and mTime at 0.
			reset();
			break;
		// Discards any take in progress and restores state and flags.
		case MotionEvent.ACTION_CANCEL:
			Log.v(TAG, "========MotionEvent.ACTION_CANCEL========");
			if (mReady) {
				mVoiceDilogManager.dimissDialog();
				mAudioManager.cancle();
			}
			reset();
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 恢复状态及标志位
	 * */
	private void reset() {
		isRecording = false;
		mTime = 0;
		mReady = false;
		changeState(STATE_NORMAL);
	}

	/** 判断手指是否移出取消范围  
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean wantToCancle(int x, int y) {
		// Any x outside the button's width counts. Vertically, the finger may go up to 50 px
		// beyond the top or bottom edge: with height 100, y = -40 keeps recording, while y = -60
		// or y = 160 switches to cancel.
		if (x < 0 || x > getWidth()) {
			return true;
		}
		if (y < -DISTANCE_Y_CANCLE || y > getHeight() + DISTANCE_Y_CANCLE) {
			return true;
		}

		return false;
	}

	/**  
	 * 改变状态
	 */
	private void changeState(int state) {
		// Repeated calls with the current state do nothing, so ACTION_MOVE events don't reset the
		// background, text or dialog on every move.
		if (mCurState != state) {
			this.mCurState = state;
			Log.v(TAG, "mCurState--"+mCurState);
			switch (state) {
			case STATE_NORMAL:
				setBackgroundResource(R.drawable.btn_recorder_nomal);
				setText(R.string.str_recorder_normal);
				break;
			case STATE_RECORDING:
				setBackgroundResource(R.drawable.btn_recording);
				setText(R.string.str_recorder_recording);
				if (isRecording) {
					mVoiceDilogManager.recording();
				}
				break;
			case STATE_WANT_TO_CANCLE:
				setBackgroundResource(R.drawable.btn_recording);
				setText(R.string.str_recorder_want_cncle);
				mVoiceDilogManager.wantToCancle();
				break;

			default:
				break;
			}
		}
	}

}
