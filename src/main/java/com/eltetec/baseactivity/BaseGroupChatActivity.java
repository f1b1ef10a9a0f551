/*
 * Builds the group chat screen in the order layout, extras, top bar, title, views, emoji panel,
 * since the title and the panel need what the earlier steps set. A group is identified by mObjID
 * and mObjType: they are sent to the member list, stamped on each outgoing message and compared by
 * isGroup. Outgoing messages are built by newSendChatBean, which sets no receiver, and stored by
 * addSendChatBean. That method appends to mArrChat, inserts into the local group table, stores the
 * new row id on the bean and scrolls to the end.
 */
package com.eltetec.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltetec.R;
import com.eltetec.adapter.GroupChatAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.ChatGroupBean;
import com.eltetec.chat.GroupChatMemberActivity;
import com.eltetec.custom.view.AudioRecorderButton;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.face.FacePanel;
import com.eltetec.utils.xlistview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Base of the group chat screen. It lays out activity_group_chat, reads the extras, finds the
 * views of the list and the input bar, builds the emoji panel, opens the member list from the
 * right title icon, and stores outgoing messages locally before they are sent.
 */
public class BaseGroupChatActivity extends BaseActivity {

	private final String TAG = "BaseGroupChatActivity";

	/** 群聊所属的求助/动态 */
	protected int mObjID = 0;
	protected int mObjType = 0;
	/** 发起人（群主）ID */
	protected int mOtherUId = 0;
	/**
	 * mGroupChatID, mGroupChatMember and mLastReadTime are not set in this class and stay 0 unless
	 * a subclass sets them.
	 */
	protected int mGroupChatID = 0;
	protected int mGroupChatMember = 0;
	protected long mLastReadTime = 0;

	/** 从哪个页面进入，"ChatActivity" 时返回键回到单聊 */
	protected String mFromClass = "";
	/**
	 * Strings start empty so a missing extra leaves a value rather than null.
	 */
	protected String mNickName = "";
	protected String mGoodLabel = "";
	protected String mIconUrl = "";

	protected String mVoiceName = "";

	/** 发送位置时的经纬度 */
	protected double mLat = 0;
	/**
	 * Not set here; setLocImgMsgChatBean copies their current values.
	 */
	protected double mLng = 0;

	/**
	 * Null until a subclass fills it or the first send creates it.
	 */
	protected ArrayList<ChatGroupBean> mArrChat = null;
	protected GroupChatAdapter mGroupChatAdapter = null;

	protected XListView mListView = null;
	protected EditText mEditInput = null;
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

	//录音
	protected MediaRecorder mRecorder = null;
	protected File voiceFile = null;
	protected Timer mTimerRecord = null;

	//拍照、图片
	protected String mPhotoTakedPath = null;
	protected String small_path = "";
	protected String local_photo_name = "";
	/**
	 * Temporary folder with a trailing separator for appending a file name.
	 */
	protected String chat_photo_path = GXApplication.mTempFile + File.separator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because initView looks up its views in this layout.
		setContentView(R.layout.activity_group_chat);

		getBundleData();
		initTopbar();
		initTitle();
		initView();
		FacePanel.initPager(this, mEditInput);
	}

	/**
	 * 读取上个页面传入的数据
	 */
	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			// Without extras every field keeps its default.
			return;
		}
		mObjID = bundle.getInt("objID", 0);
		mObjType = bundle.getInt("objType", 0);
		mOtherUId = bundle.getInt("otherUid", 0);
		if (bundle.getString("IconUrl") != null) {
			mIconUrl = bundle.getString("IconUrl");
		}
		if (bundle.getString("nickName") != null) {
			mNickName = bundle.getString("nickName");
		}
		if (bundle.getString("goodLabContent") != null) {
			mGoodLabel = bundle.getString("goodLabContent");
		}
		if (bundle.getString("fromClass") != null) {
			mFromClass = bundle.getString("fromClass");
		}
		Log.v(TAG, "mObjID==" + mObjID + "==mObjType==" + mObjType + "==mFromClass==" + mFromClass);
	}

	private void initTitle() {
		mLeftText.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
		mMiddleText.setText("群聊");
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		// 与返回键相同（从单聊进入时回到单聊）
		mLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls onKeyDown directly with a synthetic back key-down event; no key-up
				// follows, so the handling has to happen on key down.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		// 右上角：群聊成员，获取到群信息后子类才让它可点
		mRightImage.setVisibility(View.VISIBLE);
		mRightImage.setImageResource(R.drawable.icon_group_chat_more_normal);
		mRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The member screen gets only objID and objType, which together identify the
				// group.
				Intent intent = new Intent(BaseGroupChatActivity.this, GroupChatMemberActivity.class);
				intent.putExtra("objID", mObjID);
				intent.putExtra("objType", mObjType);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		mListView = (XListView) findViewById(R.id.activity_group_chat_xlistview);
		mEditInput = (EditText) findViewById(R.id.activity_chat_edittext);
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
		// The panel and the location entry use group-specific ids, while album and camera use the
		// include_chat_bottom_layout ids.
		mLinearCameraAlbum = (LinearLayout) findViewById(R.id.include_group_chat_bottom_layout);
		mLinearAlbum = (LinearLayout) findViewById(R.id.include_chat_bottom_layout_linear_album);
		mLinearCamera = (LinearLayout) findViewById(R.id.include_chat_bottom_layout_linear_camera);
		mLinearLoc = (LinearLayout) findViewById(R.id.include_group_chat_bottom_layout_linear_loc);
		mLinearDelete = (LinearLayout) findViewById(R.id.activity_chat_delete);
		mRelativeLayoutVoice = (RelativeLayout) findViewById(R.id.activity_chat_voice_rl);
	}

	/**
	 * 新建一条我发出的群消息
	 */
	private ChatGroupBean newSendChatBean(int contentType) {
		ChatGroupBean chatBean = new ChatGroupBean();
		chatBean.setContentType(contentType);
		chatBean.setDirection(20);
		// No receiver is set; the group is known by objID and objType.
		chatBean.setSenderUserID(GXApplication.mAppUserId);
		// Local clock in milliseconds.
		chatBean.setCreateTime(System.currentTimeMillis());
		chatBean.setObjID(mObjID);
		chatBean.setObjType(mObjType);
		chatBean.setIsReadVoice(1);
		// Icon and nickname are copied as they are, null included, whenever the user item exists.
		if (GXApplication.mUsersItem != null) {
			chatBean.setSenderUserIcon(GXApplication.mUsersItem.getIconUrl());
			chatBean.setName(GXApplication.mUsersItem.getNickName());
		}
		return chatBean;
	}

	/**
	 * 加到列表末尾，存入本地数据库，记下本地ID（发送成功后凭它替换）
	 */
	private int addSendChatBean(ChatGroupBean chatBean) {
		if (mArrChat == null) {
			mArrChat = new ArrayList<ChatGroupBean>();
		}
		mArrChat.add(chatBean);
		// The new id is read right after the insert and taken as this row's id, so the two calls
		// must stay together.
		GXApplication.mDbUtils.insertLocalSendChatGroupContent(chatBean);
		int dbId = GXApplication.mDbUtils.getGroupChatContentId();
		chatBean.setDbId(dbId);
		if (mGroupChatAdapter != null) {
			mGroupChatAdapter.notifyDataSetChanged();
		}
		// Selecting position size, one past the last index, scrolls to the bottom.
		mListView.setSelection(mArrChat.size());
		return dbId;
	}

	/** 文字消息 */
	protected void setTextMessageChatBean(String text) {
		// Content type 10 is text; 20 image, 30 voice and 40 location follow below.
		ChatGroupBean chatBean = newSendChatBean(10);
		chatBean.setContent(text);
		addSendChatBean(chatBean);
	}

	/** 语音消息 */
	protected void setVoiceMessageChatBean(String path, float seconds) {
		ChatGroupBean chatBean = newSendChatBean(30);
		chatBean.setmVoiceLocalPath(path);
		chatBean.setDuration(seconds);
		addSendChatBean(chatBean);
	}

	/** 图片消息 */
	protected void setImgMsgChatBean(String path) {
		ChatGroupBean chatBean = newSendChatBean(20);
		chatBean.setLocalPicAddress(path);
		// Image messages carry the path in both the local picture address and the local image
		// path.
		chatBean.setmImageLocalPath(path);
		addSendChatBean(chatBean);
	}

	/** 位置消息：地图截图 + 地址 */
	protected void setLocImgMsgChatBean(String path, String address) {
		ChatGroupBean chatBean = newSendChatBean(40);
		// The screenshot path is also the content; the coordinates are read from mLat and mLng at
		// this moment, so set them first.
		chatBean.setContent(path);
		chatBean.setLocalPicAddress(path);
		chatBean.setmImageLocalPath(path);
		chatBean.setAddress(address);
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
		// Each path is inserted and refreshed on its own; two paths give two messages and two ids
		// in that order.
		for (String path : paths) {
			ChatGroupBean chatBean = newSendChatBean(20);
			chatBean.setLocalPicAddress(path);
			chatBean.setmImageLocalPath(path);
			arrId.add(addSendChatBean(chatBean));
		}
		return arrId;
	}

	/** 是否就是这个群聊（推送的群消息是否属于本页） */
	public boolean isGroup(int objID, int objType) {
		// Both values must match: a push for objID 5 with type 2 does not belong to a page with
		// objID 5 and type 1.
		return mObjID == objID && mObjType == objType;
	}

	/** 关闭软键盘 */
	protected void closeSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Skipped for a null view, which has no window token.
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
	protected void onLoad() {
		// Stops both the refresh and the load-more animations and sets the label to "just now".
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
}
