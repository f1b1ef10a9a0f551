/*
 * Shows one private conversation and sends text and picture messages in it. Messages from the
 * local cache and from the server all pass through addMessage into mMsgList, the list the adapter
 * draws. mMessageIds remembers server message IDs so the same message is not added twice. Server
 * replies arrive in callbackListener, keyed by request tag; fetched lists go to mHandler, which
 * fills missing fields, appends and caches the new items, then asks for the unread count to
 * refresh. A sent message is shown first in a sending state, and the same object travels as the
 * request item, so its reply updates that bubble. mBlackStatus, filled by the relation request, is
 * checked before every send.
 */
package com.eltetec.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.eltetec.R;
import com.eltetec.adapter.GroupMessageAdapter;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.MsgAcceptItem;
import com.eltetec.db.DbHelper;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.ShowImage;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.EnumConstDef;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.MediaPlay;
import com.eltetec.utils.PushMessageReceiver;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.FacePanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与一个用户的私信会话。
 * Extras: "TYPE" (int, 1 = private message), "MSGID" (long, the message opened from the list, 0
 * or -1 for none), "USERID" (long, the other user) and "NICKNAME" (String).
 * The conversation shows the local cache (db.DbHelper) first, then asks the server for the
 * other user's messages (15); new ones are stored in the cache, so ActivityMsgIndex lists them.
 * Text is sent with 16; a picture is picked, confirmed in ShowImage (HanderMessage SEND_PHOTO),
 * uploaded with 73 and sent as an img tag. A push of the private-message type reloads, and the
 * blacklist relation (76) blocks sending.
 */
public class ActivityMsgChat extends ActivityProgressBase implements
		View.OnClickListener, PushMessageReceiver.EventHandler {

	public static final String mParamType = "TYPE";
	public static final String mParamMsgId = "MSGID";
	public static final String mParamUserId = "USERID";
	public static final String mParamNickName = "NICKNAME";

	/**
	 * 选择相册图片的请求码
	 */
	private static final int REQUEST_PICK_IMAGE = 1;

	/**
	 * 相隔超过5分钟的消息显示时间
	 */
	private static final long SHOW_TIME_SPAN = 5 * 60 * 1000;

	/**
	 * The only what code mHandler acts on; its obj is a fetched list of MsgAcceptItem.
	 */
	private static final int msg_receive = 0;

	private Context mContext = ActivityMsgChat.this;

	private int mType = 1;
	/**
	 * Sent as msgID only when above 0, so the defaults 0 and -1 both mean no opened message.
	 */
	private long mMsgId = -1;
	private long mOtherUserId = -1;
	/**
	 * Compared with each item's sender ID to tell my messages from the other user's.
	 */
	private long mMyUserId = -1;
	private String mNickName = null;
	/**
	 * 黑名单关系：10 我把对方拉黑，20 对方把我拉黑，其他值可以发送
	 */
	private int mBlackStatus = 0;
	/**
	 * 等待ShowImage确认发送的图片
	 */
	private Uri mPendingImageUri = null;

	private ArrayList<MsgAcceptItem> mMsgList = new ArrayList<MsgAcceptItem>();
	/**
	 * IDs of messages already in mMsgList, added by addMessage and by a send reply; mHandler skips
	 * fetched items found here, and items without an ID are never matched.
	 */
	private Set<Long> mMessageIds = new HashSet<Long>();
	private GroupMessageAdapter mAdapter;
	private ListView mListView;
	private EditText mEtInput;
	private GridView mGvEmoji;
	private Button mBtnSend;
	private ViewTitle viewTitle = null;

	/**
	 * Passes a result to mHandler, so the list is applied on the thread whose looper the handler
	 * took when the activity was built.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msg_receive && msg.obj != null) {
				@SuppressWarnings("unchecked")
				List<MsgAcceptItem> data = (List<MsgAcceptItem>) msg.obj;
				ArrayList<MsgAcceptItem> newItems = new ArrayList<MsgAcceptItem>();
				for (MsgAcceptItem item : data) {
					// 已在会话中的消息不再重复加入
					if (item.getMessageID() != null && mMessageIds.contains(item.getMessageID())) {
						continue;
					}
					// A missing time becomes now, so sorting and addMessage have a date for each
					// fetched item; a missing read status becomes 1.
					if (item.getCreateTime() == null) {
						item.setCreateTime(new Date());
					}
					if (item.getReadStatus() == null) {
						item.setReadStatus(1);
					}
					// userID是接收人：对方发来的是我，我发出的是对方
					item.setUserID(item.getSendID().longValue() == mMyUserId ? mOtherUserId : mMyUserId);
					// recvId is set to me on every item, as in loadCache and newSendItem.
					item.setRecvId(mMyUserId);
					if (StringUtil.isNull(item.getNickName())) {
						item.setNickName(mNickName);
					}
					newItems.add(item);
				}
				// When nothing is new, only the unread-count refresh below runs, which happens
				// after each fetched list.
				if (newItems.size() > 0) {
					// New items are sorted among themselves and appended after the existing list,
					// so an item older than the last shown one still goes at the end; its gap is
					// then negative and no time is shown.
					sortByTime(newItems);
					for (MsgAcceptItem item : newItems) {
						addMessage(item);
					}
					// 收到的消息写入本地缓存，消息首页从缓存读取会话
					DbHelper.instance(mContext).insertData(newItems, String.valueOf(mMyUserId));
					mAdapter.notifyDataSetChanged();
					scrollToBottom();
				}
				// 已读后刷新未读数角标
				HanderMessage.instance().sendMessage(HanderMessage.MSGCOUNT_REFRESH, null);
			}
		}
	};

	private HanderListener handerListener = new HanderListener() {
		@Override
		public void onSuccess(int type, Object obj) {
			// ShowImage确认发送图片
			if (type == HanderMessage.SEND_PHOTO && mPendingImageUri != null) {
				// The pending URI is cleared before sending, so a repeated SEND_PHOTO, or one with
				// no pick waiting, sends nothing.
				Uri uri = mPendingImageUri;
				mPendingImageUri = null;
				sendImage(uri);
			}
		}
	};

	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext == null || message == null)
				return;
			String usercontext = (String) userContext;
			JSONObject jsonObject = (JSONObject) message;
			if (usercontext.equals(TAG + 15)) {
				// A failed fetch is ignored here; only onError shows a toast for 15.
				if (JsonResult.getHttpCode(jsonObject) != 200) {
					return;
				}
				try {
					// The whole reply is parsed into MsgAcceptItem[]. A null result becomes an
					// empty list, which still reaches mHandler and refreshes the unread count.
					ResponseDo<MsgAcceptItem[]> responseDo = JsonUtils.getResult(
							message.toString(), MsgAcceptItem[].class);
					List<MsgAcceptItem> list = new ArrayList<MsgAcceptItem>();
					if (responseDo.getResult() != null) {
						for (MsgAcceptItem msgItem : responseDo.getResult()) {
							list.add(msgItem);
						}
					}
					sendMsg(msg_receive, list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (usercontext.equals(TAG + 16)) {
				// item is the MsgAcceptItem given to doRequest in postMessage, the same object
				// shown in the list.
				MsgAcceptItem msgItem = (MsgAcceptItem) item;
				if (JsonResult.getHttpCode(jsonObject) != 200) {
					onSendFailed(msgItem, jsonObject);
					return;
				}
				// 回复中带有消息ID时记下，避免再次拉取时重复
				JSONObject content = jsonObject.optJSONObject("content");
				if (content != null && content.has("messageID")) {
					msgItem.setMessageID(content.optLong("messageID"));
					mMessageIds.add(msgItem.getMessageID());
				}
				msgItem.setPost_status(MsgAcceptItem.POST_STATUS_SUCCESS);
				ArrayList<MsgAcceptItem> sent = new ArrayList<MsgAcceptItem>();
				sent.add(msgItem);
				// Only a successful send is written to the cache, as a one-item list.
				DbHelper.instance(mContext).insertData(sent, String.valueOf(mMyUserId));
				mAdapter.notifyDataSetChanged();
			} else if (usercontext.equals(TAG + 73)) {
				MsgAcceptItem msgItem = (MsgAcceptItem) item;
				// The upload reply carries the picture address in content; a missing or empty
				// address counts as a failure.
				String url = jsonObject.optString("content");
				if (JsonResult.getHttpCode(jsonObject) != 200 || StringUtil.isNull(url)) {
					onSendFailed(msgItem, jsonObject);
					return;
				}
				// 图片消息以img标签发送
				msgItem.setMessage("<img src=\"" + url + "\"/>");
				// The same item is then sent with 16, so its bubble keeps its place and its
				// sending state until that reply.
				postMessage(msgItem);
			} else if (usercontext.equals(TAG + 76)) {
				// Only a 200 reply changes mBlackStatus; until then it keeps 0, which allows
				// sending.
				if (JsonResult.getHttpCode(jsonObject) == 200) {
					mBlackStatus = jsonObject.optInt("content");
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext == null)
				return;
			String usercontext = (String) userContext;
			// Transport errors on a send or an upload mark that item as failed.
			if (usercontext.equals(TAG + 16) || usercontext.equals(TAG + 73)) {
				onSendFailed((MsgAcceptItem) item, (JSONObject) error);
			} else if (usercontext.equals(TAG + 15)) {
				// A fetch error sets MyApp's allow-refresh flag to true before the toast.
				MyApp.getInstance().setAllowRefresh(true);
				try {
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject),
							JsonResult.getHttpCode(jsonObject), 2).show();
				} catch (Exception e) {
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_chat);
		// Missing extras fall back to type 1 and ids of -1.
		mType = getIntent().getIntExtra(mParamType, 1);
		mMsgId = getIntent().getLongExtra(mParamMsgId, -1);
		mOtherUserId = getIntent().getLongExtra(mParamUserId, -1);
		mNickName = getIntent().getStringExtra(mParamNickName);
		// Needs a logged-in user; this ID decides which messages are mine.
		mMyUserId = MyApp.getInstance().getThisUser().getUserID().longValue();

		// Order matters: the title needs mNickName, and loadCache needs the adapter built in
		// initView; the two requests go out last.
		initTitle();
		initView();
		loadCache();
		HanderMessage.instance().addListener(handerListener);
		getBlackRelation();
		getMsgDetail();
	}

	private void initTitle() {
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		if (StringUtil.isNull(mNickName)) {
			viewTitle.setBaseTitleText(R.string.title_msg_chat);
		} else {
			viewTitle.setBaseTitleText(mNickName);
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview_chat);
		mListView.setDivider(null);
		// The adapter holds mMsgList itself, so the view updates by appending to that list and
		// calling notifyDataSetChanged.
		mAdapter = new GroupMessageAdapter(this, mMsgList, avatarClick,
				voiceClick, imageClick, rowClick, null);
		mListView.setAdapter(mAdapter);

		mEtInput = (EditText) findViewById(R.id.et_chat_input);
		mBtnSend = (Button) findViewById(R.id.btn_chat_send);
		mBtnSend.setOnClickListener(this);
		findViewById(R.id.btn_chat_face).setOnClickListener(this);
		findViewById(R.id.btn_chat_photo).setOnClickListener(this);
		mEtInput.setOnClickListener(this);

		mGvEmoji = (GridView) findViewById(R.id.gv_chat_emoji);
		FacePanel.initGrid(mGvEmoji, mEtInput);
	}

	/**
	 * 先显示本地缓存的会话
	 */
	private void loadCache() {
		// Reads the cached rows between the other user and me, keyed by both IDs as strings, then
		// sorts them oldest first so time labels follow in order; each row is marked as received
		// by me and sent successfully.
		ArrayList<MsgAcceptItem> cache = DbHelper.instance(this).getCacheDataWithUserID(
				String.valueOf(mOtherUserId), String.valueOf(mMyUserId));
		sortByTime(cache);
		for (MsgAcceptItem item : cache) {
			item.setRecvId(mMyUserId);
			item.setPost_status(MsgAcceptItem.POST_STATUS_SUCCESS);
			addMessage(item);
		}
		mAdapter.notifyDataSetChanged();
		scrollToBottom();
	}

	private void sortByTime(List<MsgAcceptItem> list) {
		Collections.sort(list, new Comparator<MsgAcceptItem>() {
			@Override
			public int compare(MsgAcceptItem lhs, MsgAcceptItem rhs) {
				// A missing time sorts as 0, before every dated item; comparing the longs directly
				// avoids the overflow of subtracting them into an int.
				long l = lhs.getCreateTime() == null ? 0 : lhs.getCreateTime().getTime();
				long r = rhs.getCreateTime() == null ? 0 : rhs.getCreateTime().getTime();
				return l < r ? -1 : (l == r ? 0 : 1);
			}
		});
	}

	/**
	 * 加到会话末尾，和上一条相隔超过5分钟时显示时间
	 */
	private void addMessage(MsgAcceptItem item) {
		boolean showTime = true;
		if (mMsgList.size() > 0) {
			MsgAcceptItem last = mMsgList.get(mMsgList.size() - 1);
			// The first message always shows its time; later ones show it only when more than
			// SHOW_TIME_SPAN after the previous one. For example, 10:00 then 10:06 shows it, while
			// 10:00 then exactly 10:05 does not.
			showTime = item.getCreateTime().getTime() - last.getCreateTime().getTime() > SHOW_TIME_SPAN;
		}
		item.setShowTime(showTime);
		if (item.getMessageID() != null) {
			mMessageIds.add(item.getMessageID());
		}
		mMsgList.add(item);
	}

	private void scrollToBottom() {
		if (mMsgList.size() > 0) {
			// Selecting the last index brings the newest message into view; this is skipped on an
			// empty list.
			mListView.setSelection(mMsgList.size() - 1);
		}
	}

	/**
	 * 我发出的一条消息，先显示在会话中
	 */
	private MsgAcceptItem newSendItem(String message) {
		// The item is built and shown before any network call, with read status 0 and a sending
		// state. The returned object is passed on as the request item, so the callbacks update
		// this same bubble.
		MsgAcceptItem item = new MsgAcceptItem();
		item.setSendID(mMyUserId);
		item.setUserID(mOtherUserId);
		item.setRecvId(mMyUserId);
		item.setMessage(message);
		item.setCreateTime(new Date());
		item.setReadStatus(0);
		item.setNickName(MyApp.getInstance().getThisUser().getNickName());
		item.setDirection(MsgAcceptItem.DIRECTION_SEND);
		item.setPost_status(MsgAcceptItem.POST_STATUS_SENDING);
		addMessage(item);
		mAdapter.notifyDataSetChanged();
		scrollToBottom();
		return item;
	}

	private void onSendFailed(MsgAcceptItem item, JSONObject error) {
		// item may be null, in which case only the toast is tried; an exception while reading the
		// error is dropped, so the failed state still stands.
		if (item != null) {
			item.setPost_status(MsgAcceptItem.POST_STATUS_FAILURE);
			mAdapter.notifyDataSetChanged();
		}
		try {
			getToast(JsonResult.getHttpMsg(error), JsonResult.getHttpCode(error), 2).show();
		} catch (Exception e) {
		}
	}

	/**
	 * 被拉黑时不能发送，返回false
	 */
	private boolean checkCanSend() {
		// 10 and 20 both block sending after a toast; any other value, including the default 0,
		// allows it.
		if (mBlackStatus == 10) {
			getToast(getString(R.string.info_chat_black_me), 3).show();
			return false;
		} else if (mBlackStatus == 20) {
			getToast(getString(R.string.info_chat_black_other), 3).show();
			return false;
		}
		return true;
	}

	/**
	 * 获取对方发给我的私信
	 */
	private void getMsgDetail() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("senderID", String.valueOf(mOtherUserId));
		params.put("pageno", "0");
		// Asks for the first page of 15; an mMsgId of 42 adds msgID "42", while 0 or -1 leaves it
		// out.
		params.put("pagesize", "15");
		if (mMsgId > 0) {
			params.put("msgID", String.valueOf(mMsgId));
		}
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 15,
				callbackListener, params, 15);
	}

	/**
	 * 发送私信
	 */
	private void postMessage(MsgAcceptItem item) {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("receiverID", String.valueOf(mOtherUserId));
		params.put("content", item.getMessage());
		((MyApp) getApplication()).addCommonParameters(params);
		// The item travels with the request, so the 16 reply can mark it and record its message
		// ID.
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 16,
				callbackListener, params, 16, item);
	}

	/**
	 * 上传确认过的图片，成功后作为私信发送
	 */
	private void sendImage(Uri uri) {
		if (!checkCanSend()) {
			return;
		}
		String path = ImageUtil.getPathWithUri(uri, this);
		if (StringUtil.isNull(path)) {
			getToast(getString(R.string.info_image_not_found), 2).show();
			return;
		}
		// The bubble starts with empty text and the local path as its thumbnail, so the picture
		// shows during the upload; the upload reply then replaces the text with the img tag.
		MsgAcceptItem item = newSendItem("");
		item.setThumbnailPath(path);
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("file", path);
		params.put("setName", "msgimg");
		((MyApp) getApplication()).addCommonParameters(params);
		// Success continues in the 73 branch of callbackListener, which calls postMessage with
		// this item.
		HttpDataEngine.getInstance().doUploadPic(TAG + 73, callbackListener,
				params, 73, item);
	}

	/**
	 * 获取与对方的黑名单关系
	 */
	private void getBlackRelation() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("otherUserID", String.valueOf(mOtherUserId));
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 76,
				callbackListener, params, 76);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chat_send:
			String text = mEtInput.getText().toString();
			// Rejects text that is empty or only whitespace; the trimmed text is what gets sent.
			if (StringUtil.isNull(text) || StringUtil.isNull(text.trim())) {
				getToast(getString(R.string.not_allow_null), 3).show();
				return;
			}
			if (!checkCanSend()) {
				return;
			}
			// The box is cleared only after every check passes, so blocked text stays for another
			// try.
			mEtInput.setText("");
			postMessage(newSendItem(text.trim()));
			break;
		case R.id.btn_chat_face:
			// Toggles the emoji grid and hides the keyboard when the grid opens.
			if (mGvEmoji.getVisibility() == View.VISIBLE) {
				mGvEmoji.setVisibility(View.GONE);
			} else {
				hideSoftInput();
				mGvEmoji.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_chat_photo:
			Intent pick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
			break;
		case R.id.et_chat_input:
			mGvEmoji.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			// 先预览，ShowImage点“发送”后发HanderMessage.SEND_PHOTO
			mPendingImageUri = data.getData();
			Intent intent = new Intent();
			intent.setClass(mContext, ShowImage.class);
			// The picture is only kept as pending here; sending waits for SEND_PHOTO in
			// handerListener.
			intent.putExtra("TYPE", 0);
			intent.putExtra("IMAGEPATH", mPendingImageUri.toString());
			startActivity(intent);
		}
	}

	/**
	 * 头像：tag是发送者ID，点对方头像看资料
	 */
	private View.OnClickListener avatarClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() == null) {
				return;
			}
			// The tag text is parsed as a long; tapping my own avatar does nothing.
			long userId = Long.valueOf(v.getTag().toString()).longValue();
			if (userId != mMyUserId) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityMoreOtherProfile.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		}
	};

	/**
	 * 语音：tag_first是语音地址，tag_second是消息位置
	 */
	private View.OnClickListener voiceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object url = v.getTag(R.id.tag_first);
			Object position = v.getTag(R.id.tag_second);
			if (url == null) {
				return;
			}
			try {
				// Playback errors are logged, and the read update below still runs.
				MediaPlay.instance(mContext).Start(Uri.parse(url.toString()), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (position != null) {
				int index = Integer.parseInt(position.toString());
				// After a bounds check on the position tag, a nonzero read status is set to 0,
				// saved to the cache and redrawn; an item already at 0 is left alone.
				if (index >= 0 && index < mMsgList.size()) {
					MsgAcceptItem item = mMsgList.get(index);
					if (item.getReadStatus() != null && item.getReadStatus() != 0) {
						item.setReadStatus(0);
						DbHelper.instance(mContext).updataReadStatus(item, String.valueOf(mMyUserId));
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * 图片：tag是图片地址，查看大图
	 */
	private View.OnClickListener imageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShowImage.class);
				// Opens ShowImage without TYPE, unlike the send preview.
				intent.putExtra("IMAGEPATH", v.getTag().toString());
				startActivity(intent);
			}
		}
	};

	private View.OnClickListener rowClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping a row closes both the emoji grid and the keyboard.
			mGvEmoji.setVisibility(View.GONE);
			hideSoftInput();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Push events reach this screen only between onResume and onPause, so a push while it is
		// hidden does not refetch.
		PushMessageReceiver.addEventHander(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PushMessageReceiver.removeEventHander(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener and the callback registered during onCreate and the requests.
		HanderMessage.instance().removeListener(handerListener);
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	/**
	 * 私信类型的推送到达时拉取新消息
	 */
	@Override
	public void onMessage(String message) {
		try {
			// Only the private-message push type refetches; other types are ignored, and text that
			// is not valid JSON only logs a stack trace.
			int type = new JSONObject(message).optInt("type");
			if (type == EnumConstDef.MsgType.TYPE_COMMON_PRIMSG.getValue()) {
				getMsgDetail();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The remaining push events are not used by this screen.
	 */
	@Override
	public void onNotify(String title, String content) {
	}

	@Override
	public void onBind(String method, int result, String current_Id) {
	}

	@Override
	public void onNetChange(boolean isNetConnected) {
	}

	@Override
	public void onNewFriend() {
	}
}
