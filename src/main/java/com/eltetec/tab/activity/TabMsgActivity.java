/*
 * Shows the conversations with followed users and group chats, plus counters for follows, fans,
 * hugs and visitors; the views, mArrMsg and the exit flag are inherited from BaseTabMsgActivity.
 * Each resume draws the list from the local database, then starts two background tasks, one for
 * the server's conversation list and one for the counters. The list callback stores the server
 * rows and reads the database again, so the list on screen is read back from storage.
 * Pull-to-refresh and the push broadcast both rerun the two tasks. A tap opens the chat and zeroes
 * its unread count, and a long press asks for confirmation, deletes on the server and then, after
 * success, deletes locally.
 */
package com.eltetec.tab.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.ChatActivity;
import com.eltetec.GroupChatActivity;
import com.eltetec.R;
import com.eltetec.adapter.MsgAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseTabMsgActivity;
import com.eltetec.bean.BeanMsgList;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.msg.NewMsgNotifyActivity;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.DeleteSingleMsgChatAT;
import com.eltetec.utils.task.GetNewNoticeListAT;
import com.eltetec.utils.task.MsgTopAllCountAT;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：关注的人和群聊的会话列表，顶部是关注、粉丝、拥抱、来访的数量。
 * 显示时登记到 GXApplication.mAppTabMsgActivity，推送的新消息由广播
 * com.eltetec.msg.push.message 通知刷新。
 */
public class TabMsgActivity extends BaseTabMsgActivity implements
		XListView.IXListViewListener {

	private final String TAG = "TabMsgActivity";
	private Context mContext = this;
	/**
	 * Registered once in onCreate and unregistered in onDestroy, so pushes reach it for the
	 * activity's whole life, not only while it is visible.
	 */
	private MsgPushReceiver mMsgPushReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViewClick();
		// The adapter shares mArrMsg, so every change to that list here is followed by
		// notifyDataSetChanged.
		mMsgAdapter = new MsgAdapter(mContext, mArrMsg);
		mMsgListView.setAdapter(mMsgAdapter);
		registBroadCastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 推送只在本页显示时发广播给本页
		GXApplication.mAppTabMsgActivity = this;
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
		// Database rows show at once, and the network results replace them when the list callback
		// reloads.
		getDBData();
		requestTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause so the application-wide reference names this page only while it is in
		// the foreground.
		GXApplication.mAppTabMsgActivity = null;
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMsgPushReceiver);
	}

	private void initViewClick() {
		mMsgListView.setXListViewListener(this);
		// Pull-up loading is off, which matches the empty onLoadMore; pulling down calls
		// onRefresh.
		mMsgListView.setPullLoadEnable(false);
		mMsgListView.setPullRefreshEnable(true);
		mMsgListView.setOnItemClickListener(new ItemClickListener());
		mMsgListView.setOnItemLongClickListener(new ItemLongClickListener());

		// 陌生人的消息
		findViewById(R.id.activity_tab_msg_new_notify).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, NewMsgNotifyActivity.class));
					}
				});
	}

	/**
	 * 本地存储的会话（关注的人与群聊，relationType 20）
	 */
	private void getDBData() {
		ArrayList<BeanMsgList> arrMsg = GXApplication.mDbUtils.getMsgChatListData(
				GXApplication.mAppUserId, 20);
		// Cleared and refilled in place rather than replaced, because the adapter holds this same
		// list object; a null query result leaves the list empty.
		mArrMsg.clear();
		if (arrMsg != null) {
			mArrMsg.addAll(arrMsg);
		}
		mMsgAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取会话列表和顶部的数量
	 */
	private void requestTask() {
		GetNewNoticeListAT newNoticeListAT = new GetNewNoticeListAT(mContext);
		newNoticeListAT.setmGetNewNoticeListListener(new NewNoticeListCallBack());
		newNoticeListAT.execute("");

		MsgTopAllCountAT msgTopAllCountAT = new MsgTopAllCountAT(mContext);
		msgTopAllCountAT.setmMsgTopAllCountListener(new MsgTopAllCountCallBack());
		msgTopAllCountAT.execute("");
	}

	private void registBroadCastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.eltetec.msg.push.message");
		if (mMsgPushReceiver == null) {
			mMsgPushReceiver = new MsgPushReceiver();
		}
		registerReceiver(mMsgPushReceiver, intentFilter);
	}

	@Override
	public void onRefresh() {
		// Reruns both requests; the list callback calls onLoad first, even when the result is
		// null.
		requestTask();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 会话列表回调：存入本地后重新读取
	 */
	class NewNoticeListCallBack implements GetNewNoticeListAT.getNewNoticeListListener {

		@Override
		public void postGetNewNoticeListListener(JSONObject result) {
			Log.v(TAG, "会话列表-----result===" + result);
			onLoad();
			if (result == null) {
				return;
			}
			try {
				// An empty content array skips both the store and the reload, so the list on
				// screen stays as it was; missing keys throw into the catch and are only logged.
				if (result.getInt("resultCode") == 200
						&& result.getJSONArray("content").length() > 0) {
					ResponseDo<BeanMsgList[]> responseDo = JsonUtils.getResult(
							result.toString(), BeanMsgList[].class);
					if (responseDo.getResult() != null) {
						ArrayList<BeanMsgList> arrMsg = new ArrayList<BeanMsgList>();
						for (BeanMsgList obj : responseDo.getResult()) {
							arrMsg.add(obj);
						}
						// Server rows are written to the database, then getDBData re-reads the
						// whole list.
						GXApplication.mDbUtils.insertMsgChatListData(arrMsg);
					}
					getDBData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 顶部数量回调
	 */
	class MsgTopAllCountCallBack implements MsgTopAllCountAT.MsgTopAllCountListener {

		@Override
		public void postMsgTopAllCountListener(JSONObject result) {
			Log.v(TAG, "顶部数量-----result===" + result);
			if (result == null) {
				return;
			}
			try {
				if (result.getInt("resultCode") == 200) {
					JSONObject content = result.getJSONObject("content");
					// optInt turns a missing count into 0 instead of stopping the whole update.
					mTextGZCount.setText(content.optInt("attentionCount") + "");
					mTextFansSum.setText(content.optInt("fanCount") + "");
					mTextHugCount.setText(content.optInt("hugCount") + "");
					setHintCount(content.optInt("newFanCount"), mFrameFanNewCount,
							mTextFansNewCount, mImageSingleCountBg, mImageDoubleCountBg);
					setHintCount(content.optInt("newHugCount"), mFrameHugNewCount,
							mTextHugHintCount, mImageHugSingleCountBg,
							mImageHugDoubleCountBg);
					// The visitor hint is only a dot, shown for any new-visit count above 0.
					mImageVisitorHint.setVisibility(content
							.optInt("newVisitCount") > 0 ? View.VISIBLE : View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 右上角的新消息数：一位数用小圆形背景，两位数以上用大圆形背景
	 */
	private void setHintCount(int count, View frame, TextView text,
			View singleBg, View doubleBg) {
		// Zero or less hides the badge. For example, 7 shows 7 on the small background, 42 shows
		// 42 on the large one, and 150 shows 99+ on the large one.
		if (count <= 0) {
			frame.setVisibility(View.GONE);
			return;
		}
		frame.setVisibility(View.VISIBLE);
		text.setText(count > 99 ? "99+" : count + "");
		singleBg.setVisibility(count < 10 ? View.VISIBLE : View.GONE);
		doubleBg.setVisibility(count < 10 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 新消息推送：重新获取会话列表和数量
	 */
	class MsgPushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.eltetec.msg.push.message".equals(intent.getAction())) {
				// The pushed json extra is only logged; fresh data comes from rerunning both
				// requests.
				Log.v(TAG, "新消息-----" + intent.getStringExtra("json"));
				requestTask();
			}
		}
	}

	/**
	 * 单聊进聊天界面，群聊进群聊界面，并清零未读数
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 列表的第0项是下拉刷新的表头
			if (position < 1 || position > mArrMsg.size()) {
				return;
			}
			// Subtracting one skips the header row, so position 1 is the first conversation;
			// positions past the list were rejected above.
			BeanMsgList bean = mArrMsg.get(position - 1);
			Intent intent = new Intent();
			// msgType 10 opens ChatActivity keyed by the sender's user id; every other type opens
			// GroupChatActivity keyed by objID and objType.
			if (bean.getMsgType() == 10) {
				ElteTecActivityManager.hasActivity(ChatActivity.class);
				intent.setClass(mContext, ChatActivity.class);
				intent.putExtra("otherUid", bean.getSenderUserID());
				intent.putExtra("nickName", bean.getTitleName());
				intent.putExtra("IconUrl", bean.getIconUrl());
				intent.putExtra("goodLabContent", bean.getGoodLabContent());
			} else {
				ElteTecActivityManager.hasActivity(GroupChatActivity.class);
				intent.setClass(mContext, GroupChatActivity.class);
				intent.putExtra("objID", bean.getObjID());
				intent.putExtra("objType", bean.getObjType());
			}
			startActivity(intent);
			// The unread count is zeroed in memory and in the database right after the chat
			// starts, so the row shows none on return.
			bean.setNewsCount(0);
			GXApplication.mDbUtils.updateNewsCountMsgChat(bean.getSenderUserID(),
					bean.getReceiverUserID(), bean.getMsgType(), bean.getObjID(),
					bean.getObjType());
			mMsgAdapter.notifyDataSetChanged();
		}
	}

	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Uses the same header offset as the click handler; out-of-range positions return
			// false and leave the event unconsumed.
			if (position < 1 || position > mArrMsg.size()) {
				return false;
			}
			deleteTips(mArrMsg.get(position - 1));
			return true;
		}
	}

	/**
	 * The dialog only starts the server delete; the row leaves the list in DeleteMsgCallBack, and
	 * only after a 200 result.
	 */
	private void deleteTips(final BeanMsgList bean) {
		new AlertDialog(mContext)
				.builder()
				.setMsg("是否确认删除？")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 单聊按对方用户删除(objType 1000)，群聊按群删除
						DeleteSingleMsgChatAT deleteAT;
						if (bean.getMsgType() == 10) {
							deleteAT = new DeleteSingleMsgChatAT(mContext, 1000,
									bean.getSenderUserID());
						} else {
							deleteAT = new DeleteSingleMsgChatAT(mContext,
									bean.getObjType(), bean.getObjID());
						}
						// The callback keeps the bean so it can delete the matching local rows and
						// remove that same object from mArrMsg.
						deleteAT.setmDeleteSingleMsgListener(new DeleteMsgCallBack(bean));
						deleteAT.execute("");
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.setMsgTextColor(mContext)
				.setPositiveBtnTextColor(mContext,
						getResources().getColor(R.color.topbar_title_0092ff))
				.show();
	}

	class DeleteMsgCallBack implements DeleteSingleMsgChatAT.DeleteSingleMsgChatListener {

		private BeanMsgList mBean;

		public DeleteMsgCallBack(BeanMsgList bean) {
			mBean = bean;
		}

		@Override
		public void postDeleteSingleMsgChatListener(JSONObject result) {
			Log.v(TAG, "删除会话-----result===" + result);
			if (result == null) {
				return;
			}
			try {
				if (result.getInt("resultCode") == 200) {
					// The local delete mirrors the server call: single chats by the sender and
					// receiver pair, groups by objID and objType.
					if (mBean.getMsgType() == 10) {
						GXApplication.mDbUtils.deleteSingleChatMsgChatList(
								mBean.getSenderUserID(), mBean.getReceiverUserID());
					} else {
						GXApplication.mDbUtils.deleteSingleGroupChatMsgChatList(
								mBean.getObjID(), mBean.getObjType());
					}
					mArrMsg.remove(mBean);
					mMsgAdapter.notifyDataSetChanged();
				} else {
					// Other result codes show the server's message text; a missing message key
					// throws and is only logged.
					ToastUtils.getToast(mContext, result.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on this tab never closes just this screen; it goes through the double-press exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 两秒内再按一次返回键退出程序
	 */
	public void exit() {
		// isExit is inherited. The first press sets it, shows the hint, and posts message 4010 to
		// clear it 2000 ms later; a second press before then removes that message, closes the
		// database and calls the activity manager's AppExit.
		if (!isExit) {
			isExit = true;
			ToastUtils.getToast(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mMyHandler.sendEmptyMessageDelayed(4010, 2000);
		} else {
			mMyHandler.removeMessages(4010);
			GXApplication.mDbUtils.close();
			ElteTecActivityManager.getAppManager().AppExit(getBaseContext());
		}
	}

	/**
	 * Reacts only to 4010, the reset that exit posts, which ends the two-second window.
	 */
	private Handler mMyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4010) {
				isExit = false;
			}
		}
	};
}
