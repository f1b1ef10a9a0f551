/*
 * Drives the centered hint dialog shown during voice recording. showRecordingDialog builds and
 * shows a fresh dialog and caches its icon, level and label views. recording, wantToCancle and
 * tooShort each set the icon, show or hide the level image, and set the label text.
 * updateVoiceLevel swaps the level image, and dimissDialog closes the dialog. Every method except
 * showRecordingDialog acts only while the dialog exists and is showing, so calls before
 * showRecordingDialog or after dimissDialog do nothing.
 */
package com.eltetec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;

/**
 * 录音时屏幕中间的提示框：录音中显示音量，上滑显示取消，太短时提示
 */
public class VoiceDilogManager {
	/**
	 * Null until showRecordingDialog runs, and set back to null by dimissDialog; the other methods
	 * guard on it.
	 */
	private Dialog mDialog;
	private ImageView mIcon;
	private ImageView mVoice;
	private TextView mLabel;
	private Context mContext;

	/** 音量1..7对应的图片 */
	private static final int[] VOICE_LEVELS = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3,
			R.drawable.amp4, R.drawable.amp5, R.drawable.amp6, R.drawable.amp7 };

	public VoiceDilogManager(Context context) {
		this.mContext = context;
	}

	public void showRecordingDialog() {
		// Builds a new dialog on every call and replaces whatever mDialog referred to before.
		mDialog = new Dialog(mContext, R.style.Theme_AudioDialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recorder, null);
		mDialog.setContentView(view);

		mIcon = (ImageView) view.findViewById(R.id.id_recorder_dialog_icon);
		mVoice = (ImageView) view.findViewById(R.id.id_recorder_dialog_voice);
		mLabel = (TextView) view.findViewById(R.id.id_recorder_dialog_label);
		mDialog.show();
	}

	/** 正在录音 */
	public void recording() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mVoice.setVisibility(View.VISIBLE);
			mLabel.setVisibility(View.VISIBLE);
			mIcon.setImageResource(R.drawable.recorder);
			mLabel.setText("手指上滑，取消发送");
		}
	}

	/** 手指移出按钮，松开即取消 */
	public void wantToCancle() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mVoice.setVisibility(View.GONE);
			mLabel.setVisibility(View.VISIBLE);
			mIcon.setImageResource(R.drawable.recorder_cancel);
			mLabel.setText("松开手指，取消发送");
		}
	}

	/** 录音时间太短 */
	public void tooShort() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mVoice.setVisibility(View.GONE);
			mLabel.setVisibility(View.VISIBLE);
			mIcon.setImageResource(R.drawable.voice_to_short);
			mLabel.setText("录音时间过短");
		}
	}

	public void dimissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Clearing the reference makes the guards in the other methods treat the dialog as
			// gone.
			mDialog = null;
		}
	}

	/**
	 * 按音量等级换图，level取1..7，超出范围的取最近的一端
	 */
	public void updateVoiceLevel(int level) {
		if (mDialog != null && mDialog.isShowing()) {
			// Clamps the level into 1..7, then shifts it to a 0-based index. Level 0 gives
			// max(1,0)=1, so index 0 (amp1). Level 9 gives min(9,7)=7, so index 6 (amp7). Level 4
			// gives index 3.
			int index = Math.max(1, Math.min(level, VOICE_LEVELS.length)) - 1;
			mVoice.setImageResource(VOICE_LEVELS[index]);
		}
	}
}
