/*
 * onCreate sets the layout, then reads the extras before the title is built, because the title
 * shows the nickname and the detail button forwards the ids. Each outgoing message is built by
 * newSendChatBean and stored by addSendChatBean. That method appends it to mArrChat, inserts it
 * into the local database, stores the new row id on it and scrolls to the bottom, so the typed
 * helpers only choose the content type and payload. The recording helpers need the order
 * createVoicePath, initMediaRecorder with voiceFile's path, startRecorder, then killMediaRecorder,
 * since a MediaRecorder must be prepared before it starts.
 */
package com.eltetec.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.R;
import com.eltetec.adapter.ChatAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.ChatBean;
import com.eltetec.custom.view.AudioRecorderButton;
import com.eltetec.selectphoto.FileUtils;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FacePanel;
import com.eltetec.utils.task.AddCareTask;
import com.eltetec.utils.xlistview.XListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the one-to-one chat screen. It lays out activity_chat, reads the extras, finds the
 * views of the list and the input bar (text, emoji, voice, camera, album, location), builds the
 * emoji panel and the care tip bar, and stores outgoing messages locally before they are sent.
 */
public class BaseChatActivity extends BaseActivity {

	private final String TAG = "BaseChatActivity";

	/** 当前聊天对象的ID，推送时用来判断消息是否属于当前聊天 */
	public static int mOtherUId = 0;

	/**
	 * Set from the extras and stamped onto each outgoing message and the detail screen's extras;
	 * both stay 0 when the extras lack them.
	 */
	protected int mObjID = 0;
	protected int mObjType = 0;
	/**
	 * Empty strings rather than null, so the title and forwarded extras keep a value when an extra
	 * is missing.
	 */
	protected String mStrNickName = "";
	protected String mIconUrl = "";
	protected String mGoodLabContent = "";

	/** 拉黑状态：0 正常，10 我拉黑对方，20 对方拉黑我，30 互相拉黑 */
	protected int mBlackState = 0;
	/** 是否已关注对方 */
	protected boolean mBoolCare = false;

	/** 发送位置时的经纬度 */
	protected double mLat = 0;
	/**
	 * mLat and mLng are not filled in this class; setLocImgMsgChatBean copies whatever they hold
	 * when it runs.
	 */
	protected double mLng = 0;

	/**
	 * Null until a subclass fills it or the first message is sent, which creates it in
	 * addSendChatBean.
	 */
	protected ArrayList<ChatBean> mArrChat = null;
	protected ChatAdapter mChatAdapter = null;

	protected XListView mListView = null;
	protected EditText mEditInput = null;
	protected TextView mTextInput = null;
	protected ImageView mImageVoice = null;
	protected ImageView mImageEmoji = null;
	protected ImageView mImageAdd = null;
	protected ImageView mImageSend = null;
	protected ImageView mImageSpeak = null;
	protected Button mBtnSendEmoji = null;
	protected AudioRecorderButton mAudioRecorderButton = null;

	protected LinearLayout mLinearInputAndEmoji = null;
	protected LinearLayout mLinearEmojiZoom = null;
	protected LinearLayout mLinearIncludeEmoji = null;
	protected LinearLayout mLinearCameraAlbum = null;
	protected LinearLayout mLinearAlbum = null;
	protected LinearLayout mLinearCamera = null;
	protected LinearLayout mLinearLoc = null;
	protected LinearLayout mLinearDelete = null;
	protected RelativeLayout mRelativeLayoutVoice = null;
	/**
	 * Hidden after a successful follow in AddCareCallBack.
	 */
	protected RelativeLayout mRelaTopCareTips = null;

	//录音
	protected MediaRecorder mRecorder = null;
	protected File voiceFile = null;
	protected Timer mTimerRecord = null;

	//拍照、图片
	protected String mPhotoTakedPath = null;
	protected String small_path = "";
	protected String local_photo_name = "";
	/**
	 * Temporary folder with a trailing separator, so a file name can be appended directly.
	 */
	protected String chat_photo_path = GXApplication.mTempFile + File.separator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initView looks up every view in it.
		setContentView(R.layout.activity_chat);

		// Extras are read before initTitle, which puts mStrNickName in the middle title.
		getBundleData();
		initTopbar();
		initTitle();
		initView();
		// Runs after initView because it needs mEditInput to exist.
		FacePanel.initPager(this, mEditInput);
	}

	/**
	 * 读取上个页面传入的数据
	 */
	private void getBundleData() {
		// 静态字段，先清掉上一个聊天的对象
		mOtherUId = 0;
		Bundle bundle = getIntent().getExtras();
		// Without extras all fields keep their defaults and mOtherUId stays 0.
		if (bundle == null) {
			return;
		}
		// Missing int extras fall back to 0.
		mOtherUId = bundle.getInt("otherUid", 0);
		mObjID = bundle.getInt("objID", 0);
		mObjType = bundle.getInt("objType", 0);
		if (bundle.getString("nickName") != null) {
			mStrNickName = bundle.getString("nickName");
		}
		if (bundle.getString("IconUrl") != null) {
			mIconUrl = bundle.getString("IconUrl");
		}
		if (bundle.getString("goodLabContent") != null) {
			mGoodLabContent = bundle.getString("goodLabContent");
		}
		Log.v(TAG, "mOtherUId==" + mOtherUId + "==mObjID==" + mObjID + "==mObjType==" + mObjType);
	}

	private void initTitle() {
		mLeftText.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
		mMiddleText.setText(mStrNickName);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 右上角：对方资料，返回时再回到本聊天
		mRightImage.setVisibility(View.VISIBLE);
		mRightImage.setImageResource(R.drawable.icon_chat_other_detail);
		mRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ElteTecActivityManager.hasActivity(OtherPersonDetailActivity.class);
				Intent intent = new Intent(BaseChatActivity.this, OtherPersonDetailActivity.class);
				// Both loginUserID and otherUid carry the other user's id.
				intent.putExtra("loginUserID", mOtherUId);
				intent.putExtra("fromClass", "ChatActivity");
				intent.putExtra("otherUid", mOtherUId);
				intent.putExtra("IconUrl", mIconUrl);
				intent.putExtra("objID", mObjID);
				intent.putExtra("objType", mObjType);
				intent.putExtra("nickName", mStrNickName);
				intent.putExtra("goodLabContent", mGoodLabContent);
				startActivity(intent);
				// This chat closes once the detail screen starts, so every extra needed to rebuild
				// it is forwarded above.
				finish();
			}
		});
	}

	private void initView() {
		mListView = (XListView) findViewById(R.id.activity_chat_xlistview);
		mEditInput = (EditText) findViewById(R.id.activity_chat_edittext);
		mTextInput = (TextView) findViewById(R.id.activity_chat_text_content);
		mImageVoice = (ImageView) findViewById(R.id.activity_chat_left_voice_icon);
		mImageEmoji = (ImageView) findViewById(R.id.activity_chat_emoji);
		mImageAdd = (ImageView) findViewById(R.id.activity_chat_right_add_icon);
		mImageSend = (ImageView) findViewById(R.id.activity_chat_right_send_icon);
		mImageSpeak = (ImageView) findViewById(R.id.activity_chat_voice_speak);
		mBtnSendEmoji = (Button) findViewById(R.id.include_layout_emoji_send_button);
		mAudioRecorderButton = (AudioRecorderButton) findViewById(R.id.activity_chat_recorder_button);
		// 录音由本页面的 MediaRecorder 完成（子类设置了触摸监听），按钮自身的长按录音不再启动
		mAudioRecorderButton.setLongClickable(false);

		mLinearInputAndEmoji = (LinearLayout) findViewById(R.id.activity_chat_input_and_emoji);
		mLinearEmojiZoom = (LinearLayout) findViewById(R.id.activity_chat_emoji_zoom);
		mLinearIncludeEmoji = (LinearLayout) findViewById(R.id.layout_emoji_view);
		mLinearCameraAlbum = (LinearLayout) findViewById(R.id.include_chat_bottom_layout);
		mLinearAlbum = (LinearLayout) findViewById(R.id.include_chat_bottom_layout_linear_album);
		mLinearCamera = (LinearLayout) findViewById(R.id.include_chat_bottom_layout_linear_camera);
		mLinearLoc = (LinearLayout) findViewById(R.id.include_chat_bottom_layout_linear_loc);
		mLinearDelete = (LinearLayout) findViewById(R.id.activity_chat_delete);
		mRelativeLayoutVoice = (RelativeLayout) findViewById(R.id.activity_chat_voice_rl);

		// 未关注提示条
		mRelaTopCareTips = (RelativeLayout) findViewById(R.id.activity_chat_top_care_tips);
		findViewById(R.id.include_chat_top_care_tips_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result JSON is delivered to AddCareCallBack.postAddCareExec.
				AddCareTask addCareTask = new AddCareTask(BaseChatActivity.this, mOtherUId);
				addCareTask.setmAddCareCallBack(new AddCareCallBack());
				addCareTask.execute("");
			}
		});
	}

	/**
	 * Handles the follow result. A null result is ignored, and resultCode 200 marks the user
	 * followed, hides the tip bar, sets relation type 20 for this pair in the local chat data and
	 * toasts success. Any other code toasts the server's message, and a missing key only prints
	 * the JSONException.
	 */
	class AddCareCallBack implements AddCareTask.AddCareCallBack {

		@Override
		public void postAddCareExec(JSONObject js) {
			Log.v(TAG, "关注结果----" + js);
			if (js == null) {
				return;
			}
			try {
				if (js.getInt("resultCode") == 200) {
					mBoolCare = true;
					mRelaTopCareTips.setVisibility(View.GONE);
					GXApplication.mDbUtils.updateRelationTypeMsgChat(mOtherUId, GXApplication.mAppUserId, 20);
					ToastUtils.getToast(BaseChatActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				} else {
					ToastUtils.getToast(BaseChatActivity.this, js.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 新建一条我发出的消息
	 */
	private ChatBean newSendChatBean(int contentType) {
		ChatBean chatBean = new ChatBean();
		chatBean.setContentType(contentType);
		// Every message built here gets direction 20, which marks it as this user's own.
		chatBean.setDirection(20);
		chatBean.setSenderUserID(GXApplication.mAppUserId);
		chatBean.setReceiverUserID(mOtherUId);
		// Time is the local clock in milliseconds, not a server time.
		chatBean.setCreateTime(System.currentTimeMillis());
		chatBean.setObjID(mObjID);
		chatBean.setObjType(mObjType);
		chatBean.setIsReadVoice(1);
		// 本地表的头像、昵称列不能为空，没有头像的用户保持默认的空串
		if (GXApplication.mUsersItem != null && GXApplication.mUsersItem.getIconUrl() != null) {
			chatBean.setSenderIconUrl(GXApplication.mUsersItem.getIconUrl());
		}
		if (GXApplication.mUsersItem != null && GXApplication.mUsersItem.getNickName() != null) {
			chatBean.setName(GXApplication.mUsersItem.getNickName());
		}
		return chatBean;
	}

	/**
	 * 加到列表末尾，存入本地数据库，记下本地ID（发送成功后凭它替换）
	 */
	private int addSendChatBean(ChatBean chatBean) {
		if (mArrChat == null) {
			mArrChat = new ArrayList<ChatBean>();
		}
		mArrChat.add(chatBean);
		GXApplication.mDbUtils.insertChatContent(chatBean);
		// The id is read right after the insert and taken as this row's id, so the two calls must
		// stay together.
		int dbId = GXApplication.mDbUtils.getChatContentId();
		chatBean.setDbId(dbId);
		if (mChatAdapter != null) {
			mChatAdapter.notifyDataSetChanged();
		}
		// Selecting position size, one past the last index, scrolls to the bottom; after five
		// messages it is setSelection(5).
		mListView.setSelection(mArrChat.size());
		return dbId;
	}

	/** 文字消息 */
	protected void setTextMessageChatBean(String text) {
		// Content type 10 is text; the helpers below use 20 for an image, 30 for voice and 40 for
		// a location.
		ChatBean chatBean = newSendChatBean(10);
		chatBean.setContent(text);
		addSendChatBean(chatBean);
	}

	/** 语音消息 */
	protected void setVoiceMessageChatBean(String path, float seconds) {
		ChatBean chatBean = newSendChatBean(30);
		// Duration is the recorded length in seconds as a float.
		chatBean.setmVoiceLocalPath(path);
		chatBean.setDuration(seconds);
		addSendChatBean(chatBean);
	}

	/** 图片消息 */
	protected void setImgMsgChatBean(String path) {
		ChatBean chatBean = newSendChatBean(20);
		chatBean.setLocalPicAddress(path);
		addSendChatBean(chatBean);
	}

	/** 位置消息：地图截图 + 地址 */
	protected void setLocImgMsgChatBean(String path, String address) {
		ChatBean chatBean = newSendChatBean(40);
		// The map screenshot path is stored as both the content and the local picture address.
		chatBean.setContent(path);
		chatBean.setLocalPicAddress(path);
		chatBean.setAddress(address);
		// Uses mLat and mLng as they are now, so they must be set before this call.
		chatBean.setLatitude(mLat);
		chatBean.setLongitude(mLng);
		addSendChatBean(chatBean);
	}

	/**
	 * 相册选中的图片，每张一条图片消息；返回本地ID（与 paths 同序）
	 */
	protected ArrayList<Integer> getImgAddress(List<String> paths) {
		ArrayList<Integer> arrId = new ArrayList<Integer>();
		if (paths == null) {
			return arrId;
		}
		// Each path does its own insert and list refresh; three paths give three messages and
		// three ids.
		for (String path : paths) {
			ChatBean chatBean = newSendChatBean(20);
			chatBean.setLocalPicAddress(path);
			arrId.add(addSendChatBean(chatBean));
		}
		return arrId;
	}

	/** 是否处于拉黑状态 */
	protected boolean blackStateControl(int state) {
		// Only 10, 20 and 30 count as blocked; 0 or any other value returns false.
		return state == 10 || state == 20 || state == 30;
	}

	/** 拉黑提示 */
	protected void blackHint() {
		String hint;
		if (mBlackState == 10) {
			hint = "您已将对方拉黑，无法发送消息";
		} else if (mBlackState == 20) {
			hint = "对方已将您拉黑，无法发送消息";
		} else if (mBlackState == 30) {
			hint = "你们已互相拉黑，无法发送消息";
		} else {
			// No toast for a state that is not blocked, such as 0.
			return;
		}
		ToastUtils.getToast(this, hint, Toast.LENGTH_SHORT).show();
	}

	/** 关闭软键盘 */
	protected void closeSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view has no window token, so it is skipped.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 底部恢复默认：收起表情和加号面板、软键盘 */
	protected void bottomViewDefaultState() {
		mLinearCameraAlbum.setVisibility(View.GONE);
		mLinearEmojiZoom.setVisibility(View.GONE);
		closeSoftKeyboard(mEditInput);
	}

	/** 下拉刷新结束 */
	protected void onStopLoad() {
		// Ends both the pull-to-refresh and the load-more animations and sets the refresh label to
		// "just now".
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	protected void initMediaRecorder(String path) {
		// Records AMR narrowband from the microphone into path; source, format, encoder and output
		// file must be set in this order before prepare.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(path);
		try {
			// A failed prepare is only printed, so the later start can still throw, which
			// startRecorder catches.
			mRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void startRecorder() {
		try {
			mRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	protected void createVoicePath() {
		// Creates the voice folder if needed, then an empty file named by the current millisecond
		// with .amr.
		File dir = new File(FileUtils.SD_VOICE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// SD_VOICE_PATH is joined without a separator, so it has to end with one.
		voiceFile = new File(FileUtils.SD_VOICE_PATH + System.currentTimeMillis() + ".amr");
		if (!voiceFile.exists()) {
			try {
				voiceFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.v(TAG, "voiceFile======" + voiceFile);
	}

	protected void killMediaRecorder() {
		// Does nothing when no recorder exists, so it may be called more than once.
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 刚开始就停止时没有录到数据
				e.printStackTrace();
			}
			// Release runs even when stop threw, and the field is cleared so the next recording
			// builds a new recorder.
			mRecorder.release();
			mRecorder = null;
		}
	}
}
