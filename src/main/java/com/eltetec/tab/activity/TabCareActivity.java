/*
 * Shows a paged feed of DynamicContentNew items in an XListView. It first fills the list from the
 * local database copy, then from ElteTecStateTask network pages. A first page (mPageNo 0) replaces
 * the database table and the shown list, while later pages go through mMyHandler and are appended
 * by the adapter's setData. Tapping an item either joins a group chat (the user's own item) or
 * opens a one-to-one chat, and a publish result or broadcast reloads the feed. mPageNo is shared
 * by refresh, load-more and the response handler, and the class also runs an app version check and
 * a double back-press exit.
 */
package com.eltetec.tab.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eltetec.ChatActivity;
import com.eltetec.DialogPublishActivity;
import com.eltetec.GroupChatActivity;
import com.eltetec.MainActivity;
import com.eltetec.R;
import com.eltetec.adapter.TabCareAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseTabCareActivity;
import com.eltetec.bean.DynamicContentNew;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.map.activity.LocationActivity;
import com.eltetec.service.UpdateService;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.ElteTecStateTask;
import com.eltetec.utils.task.JoinChatGroupAT;
import com.eltetec.utils.task.VersionUpdateAT;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关心
 */
public class TabCareActivity extends BaseTabCareActivity implements
		XListView.IXListViewListener, ElteTecStateTask.GetElteTecStateListCallBack
{
	/**
	 * Used both as the log tag and as the page name passed to the analytics calls in onResume and
	 * onPause.
	 */
	private final String TAG = "TabCareActivity";
	/**
	 * The activity itself, handed to adapters, tasks, dialogs and intents.
	 */
	private Context mContext = this;
	/**
	 * Page counter sent with each request: onRefresh sets it to 0 and onLoadMore raises it.
	 * postGetElteTecStateList reads its value when the response arrives, not when the request was
	 * sent, to choose between replacing the list and appending to it.
	 */
	private int mPageNo = 0;
	/**
	 * Sent as a string with every page request.
	 */
	private int mPageSize = 15;
	/**
	 * Created and registered once in onCreate and unregistered in onDestroy.
	 */
	PublishSuccessReciver mPublishSuccessReciver;
	/**
	 * Size of mElteTecListData just before a page replaces or extends it. The refreshDBData branch
	 * of mMyHandler reads it.
	 */
	private int mPreSize = 0;
	/**
	 * What codes for mMyHandler. Each is handled in its own switch case, and 4010 is the delayed
	 * reset sent by exit.
	 */
	private final int refreshDBData = 2;
	private final int refreshAdapter = 3;
	private final int loadMoreAdapter = 4;
	
	/**
	 * Request code for the publish dialog; onActivityResult accepts a result only when it matches
	 * this value.
	 */
	private final int RESULT_CODE_PUBLISH = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Listeners are wired before any data arrives, so the list can answer pull gestures and
		// taps as soon as rows appear.
		super.onCreate(savedInstanceState);
		initViewClick();
		// Cached rows are queued for display before the network request starts, so the list is not
		// empty while the first page loads.
		getDBData();
		requestTask();
		registBroadCastReceiver();
		
		// 检查版本更新
		getVersionUpdate();
	}
	
	/**
	 * 获取版本更新
	 */
	private void getVersionUpdate()
	{
		SharedPreferences sp = mContext.getSharedPreferences("accInfo",
				mContext.MODE_PRIVATE);
		
		// A missing value defaults to 0, so the first run always checks. The limit 3*24*60*60*1000
		// is 259,200,000 ms, which still fits in an int. update_time is written only after an
		// optional-update answer, so until then every create repeats the check.
		long appUpdateTime = sp.getLong("update_time", 0);
		
		// 最后更新时间与当前时间差
		if ((System.currentTimeMillis() - appUpdateTime) > 3 * 24 * 60 * 60 * 1000)
		{
			Log.v(TAG, "更新版本---------------------147"
					+ (System.currentTimeMillis() - appUpdateTime));
			// The installed version name goes with the request, and AppVersionUpdateCallBack
			// handles the reply.
			VersionUpdateAT update = new VersionUpdateAT(mContext,
					getVersionName());
			update.setmVersionUpdateListener(new AppVersionUpdateCallBack());
			update.execute("");
		}
	}
	
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersionName()
	{
		// Used when the package lookup fails.
		String versionName = "3.0.0";
		try
		{
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// Overwrites the fallback only when the lookup succeeds; any exception keeps the
			// default.
			versionName = info.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return versionName;
	}
	
	private void initViewClick()
	{
		mRightImage.setOnClickListener(new TopbarRightClickListener());
		// This activity receives onRefresh and onLoadMore from the list.
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(new ItemClickListener());
		
		// 列表转地图
		mImageChange.setOnClickListener(new ListToMapChangeListener());
	}
	
	/**
	 * 点击发布新鲜事事件回调
	 * 
	 * @param view
	 */
	private void startNewView(View view)
	{
		// Started for a result with RESULT_CODE_PUBLISH so onActivityResult can put the new item
		// at the top of the list.
		Intent intent = new Intent(this, DialogPublishActivity.class);
		startActivityForResult(intent, RESULT_CODE_PUBLISH);
		// Only an enter animation is set; 0 leaves the current screen with no exit animation.
		overridePendingTransition(R.anim.share_dialog_enter, 0);
	}
	
	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, and every adapter change posted here runs on that thread.
	 */
	private Handler mMyHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case refreshDBData:
				{
					Log.v(TAG, "mTabCareAdapter===" + mTabCareAdapter
							+ "====mPreSize==" + mPreSize);
					
					// The first database load creates the adapter over the cached list; later
					// loads hand the same list to the existing adapter.
					if (mTabCareAdapter == null)
					{
						mTabCareAdapter = new TabCareAdapter(mContext,
								mReceiveDBElteTecListData, mOptionsForPic,
								mOptionsForDyPic);
						mListView.setAdapter(mTabCareAdapter);
					}
					else
					{
						if (mPreSize >= 0)
						{
							mTabCareAdapter.setData(mReceiveDBElteTecListData);
							mTabCareAdapter.notifyDataSetChanged();
						}
						else
						{
							mTabCareAdapter.notifyDataSetChanged();
						}
						
					}
					
				}
					break;
				case refreshAdapter:
				{
					Log.v(TAG, "mTabCareAdapter===" + mTabCareAdapter
							+ "====mPreSize==" + mPreSize);
					
					// Rebuilds the adapter from scratch over mElteTecListData, as used after a
					// published item has been inserted at index 0.
					mTabCareAdapter = new TabCareAdapter(mContext,
							mElteTecListData, mOptionsForPic, mOptionsForDyPic);
					mListView.setAdapter(mTabCareAdapter);
					mTabCareAdapter.notifyDataSetChanged();
				}
					
					break;
				// msg.obj holds only the newly fetched page. setData appends it to the list the
				// adapter shows: mElteTecListData, or the cached list while no first page has
				// come, which then becomes mElteTecListData.
				case loadMoreAdapter:
				{
					@SuppressWarnings("unchecked")
					ArrayList<DynamicContentNew> tempElteTecListData = (ArrayList<DynamicContentNew>) msg.obj;
					
					// No adapter yet means nothing is shown, so the fetched page becomes the whole
					// list.
					if (mTabCareAdapter == null)
					{
						Log.v(TAG, "11111111111");
						mElteTecListData = tempElteTecListData;
						mTabCareAdapter = new TabCareAdapter(mContext,
								mElteTecListData, mOptionsForPic,
								mOptionsForDyPic);
						mListView.setAdapter(mTabCareAdapter);
					}
					else
					{
						Log.v(TAG, "222222222222222");
						if (mElteTecListData == null)
						{
							// Item clicks read mElteTecListData and ignore taps while it is null,
							// so this keeps taps working after the cached list has been extended.
							mElteTecListData = mReceiveDBElteTecListData;
						}
						mTabCareAdapter.setData(tempElteTecListData);
						mTabCareAdapter.notifyDataSetChanged();
					}
				}
					break;
				// Arrives 2000 ms after the first back press unless exit removed it, so a later
				// press starts the two-step exit again.
				case 4010:
					isExit = false;
					break;
				default:
					break;
			}
		};
	};
	
	/**
	 * 从数库拿数据
	 */
	private void getDBData()
	{
		// Reads the cached feed rows. A message is posted only for a non-empty result, so an empty
		// cache leaves the adapter null until a page arrives.
		mReceiveDBElteTecListData = GXApplication.mDbUtils.getDBPublishInfo();
		if (mReceiveDBElteTecListData != null
				&& mReceiveDBElteTecListData.size() > 0)
		{
			// Queued, not run directly: the adapter is built after onCreate returns.
			mMyHandler.sendEmptyMessage(refreshDBData);
		}
	}
	
	/**
	 * 创建更新数据源
	 */
	private void requestTask()
	{
		// mPageNo is still 0 here, so the reply takes the first-page path that rewrites the
		// database table.
		ElteTecStateTask mElteTecStateTask = new ElteTecStateTask(mContext,
				mPageSize + "", mPageNo + "");
		// The reply goes straight to postGetElteTecStateList, without the stale-page check that
		// onLoadMore adds.
		mElteTecStateTask.setmGetElteTecStateList(this);
		mElteTecStateTask.execute("");
	}
	
	/**
	 * 点击回调
	 */
	class TopbarRightClickListener implements View.OnClickListener
	{
		
		@Override
		public void onClick(View view)
		{
			startNewView(view);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and RESULT_OK must match; any other result leaves the list
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == RESULT_CODE_PUBLISH)
		{
			Log.v(TAG, "发布说说返回的信息--------------------");
			// The new item is read back from the database with getSingleDyData(0); the returned
			// Intent is not used.
			DynamicContentNew dy = GXApplication.mDbUtils.getSingleDyData(0);
			mElteTecListData.add(0, dy);
			// refreshAdapter rebuilds the adapter so the item added at index 0 shows at the top.
			mMyHandler.sendEmptyMessage(refreshAdapter);
		}
		
	}
	
	private void registBroadCastReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		// The same action string is checked again in PublishSuccessReciver.onReceive.
		intentFilter.addAction("com.eltetec.publish.success");
		// Reuses an existing receiver object instead of creating a second one.
		if (mPublishSuccessReciver == null)
		{
			mPublishSuccessReciver = new PublishSuccessReciver();
		}
		registerReceiver(mPublishSuccessReciver, intentFilter);
		
	}
	
	/**
	 * 加入群聊
	 * 
	 * @param dyContent
	 */
	private void joinChatGroup(final DynamicContentNew dyContent, int objID,
			int objType)
	{
		// Runs asynchronously. The item is carried into the callback so the group chat screen can
		// be filled once the server answers.
		JoinChatGroupAT joinChatGroupAT = new JoinChatGroupAT(mContext, objID,
				objType);
		joinChatGroupAT.setmGetChatGroupContentListener(new JoinChatGroupCallBack(
				dyContent));
		joinChatGroupAT.execute("");
	}
	
	/**
	 * 点击列表项
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			Log.v(TAG, "position---" + position);
			// Position 0 is never used, and position n reads index n-1. For example, position 3
			// with 5 items reads index 2, while position 6 fails the size check and is ignored.
			if (mElteTecListData != null && mElteTecListData.size() != 0
					&& position != 0 && mElteTecListData.size() >= position)
			{
				Log.v(TAG, "position---" + position);
				DynamicContentNew dyContent = mElteTecListData
						.get(position - 1);
				
				// 如果objID
				// 或者objType为0时，不做任何操作
				if (dyContent.getObjID() == 0 || dyContent.getObjType() == 0)
				{
					Log.v(TAG, "dyContent.getObjID()==0====" + dyContent.getObjID());
					Log.v(TAG, "dyContent.getObjType()==0====" + dyContent.getObjType());
				}
				else
				{
					
					Log.v(TAG, "dyContent.getObjUserID()======"
							+ dyContent.getObjUserID());
					Log.v(TAG, "GXApplication.mAppUserId======"
							+ GXApplication.mAppUserId);
					
					Log.v(TAG, "dyContent.getObjID()======" + dyContent.getObjID());
					Log.v(TAG, "dyContent.getObjType()======" + dyContent.getObjType());
					
					// 如果点击自己的动态，加群；否则打开聊天界面
					if (dyContent.getObjUserID() == GXApplication.mAppUserId)
					{
						joinChatGroup(dyContent, dyContent.getObjID(),
								dyContent.getObjType());
					}
					else
					{
						ElteTecActivityManager.hasActivity(ChatActivity.class);
						// Extras carry the item's author, display data and object ids for the chat
						// screen.
						Intent intent = new Intent(mContext,
								ChatActivity.class);
						intent.putExtra("otherUid",
								dyContent.getObjUserID());
						intent.putExtra("nickName", dyContent.getNickName());
						intent.putExtra("IconUrl", dyContent.getIconUrl());
						intent.putExtra("objID", dyContent.getObjID());
						intent.putExtra("objType", dyContent.getObjType());
						intent.putExtra("goodLabContent",
								dyContent.getGoodLabContent());
						mContext.startActivity(intent);
					}
				}
			}
		}
	}
	
	/**
	 * 加入群聊后回调
	 */
	class JoinChatGroupCallBack implements JoinChatGroupAT.JoinChatGroupListener
	{
		
		/**
		 * The item that was tapped, kept from the click until the server replies.
		 */
		DynamicContentNew dyContent;
		
		public JoinChatGroupCallBack(DynamicContentNew dyContent)
		{
			this.dyContent = dyContent;
		}
		
		@Override
		public void postJoinChatGroupListener(JSONObject result)
		{
			Log.v(TAG, "result===加入群聊==========" + result);
			
			// A null reply or one without resultCode does nothing, so no screen and no toast.
			if (result != null && result.has("resultCode"))
			{
				try
				{
					// Compared as a string: only "200" opens the group chat. Any other code shows
					// a toast saying the group has been dissolved.
					if (result.getString("resultCode").equals("200"))
					{
						ElteTecActivityManager.hasActivity(GroupChatActivity.class);
						Intent intent = new Intent(mContext,
								GroupChatActivity.class);
						intent.putExtra("otherUid",
								dyContent.getObjUserID());
						intent.putExtra("IconUrl", dyContent.getIconUrl());
						intent.putExtra("nickName", dyContent.getNickName());
						intent.putExtra("summary",
								dyContent.getObjSummary());
						intent.putExtra("imagelistStr",
								dyContent.getImageListStr());
						intent.putExtra("createTime",
								dyContent.getLongCreateTime());
						Log.v(TAG, "dyContent.getObjSummary()====="
								+ dyContent.getObjSummary());
						intent.putExtra("objID", dyContent.getObjID());
						intent.putExtra("objType", dyContent.getObjType());
						mContext.startActivity(intent);
					}
					else
					{
						ToastUtils.getToast(mContext, "此群已被解散！",
								Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag;
		// Back is always consumed (true) and handed to exit, so the default back action never
		// runs; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exit();
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public void exit()
	{
		// First press arms isExit, shows a toast and schedules 4010 for 2000 ms later. With
		// presses at 0 s and 1.5 s, the second press exits. With presses at 0 s and 2.5 s, 4010
		// has already cleared the flag, so the second press only re-arms it.
		if (!isExit)
		{
			isExit = true;
			ToastUtils.getToast(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mMyHandler.sendEmptyMessageDelayed(4010, 2000);
		}
		else
		{
			// The pending reset is removed and the database closed before the app-wide exit runs.
			mMyHandler.removeMessages(4010);
			GXApplication.mDbUtils.close();
			//清理数据，程序退出
			ElteTecActivityManager.getAppManager().AppExit(getBaseContext());
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh()
	{
		Log.v(TAG, "-----onRefresh--------");
		// Resetting to 0 sends the reply down the first-page path, which replaces the table and
		// the list.
		mPageNo = 0;
		ElteTecStateTask mElteTecStateTask = new ElteTecStateTask(mContext,
				mPageSize + "", mPageNo + "");
		mElteTecStateTask.setmGetElteTecStateList(this);
		mElteTecStateTask.execute("");
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore()
	{
		// Incremented before the request; a request that brings nothing back steps it back.
		mPageNo++;
		// Remembers which page this request asked for, so the callback can compare it with the
		// counter.
		final int loadPageNo = mPageNo;
		Log.v(TAG, "-----onLoadMore------mPageNo--" + mPageNo);
		ElteTecStateTask mElteTecStateTask = new ElteTecStateTask(mContext,
				mPageSize + "", mPageNo + "");
		mElteTecStateTask
				.setmGetElteTecStateList(new ElteTecStateTask.GetElteTecStateListCallBack()
				{
					@Override
					public void postGetElteTecStateList(JSONObject js)
					{
						// A page the counter has since been reset below is dropped.
						if (mPageNo < loadPageNo)
						{
							return;
						}
						// Steps back only if no later load-more has raised the counter. For
						// example, a failed page 2 with mPageNo still 2 drops it to 1, so the next
						// pull asks for page 2 again.
						if (js == null && mPageNo == loadPageNo)
						{
							mPageNo--;
						}
						// Forwards to the shared handler, which also runs onLoad.
						TabCareActivity.this.postGetElteTecStateList(js);
					}
				});
		mElteTecStateTask.execute("");
	}
	
	/**
	 * 获取关心状态更新回调
	 */
	@Override
	public void postGetElteTecStateList(JSONObject js)
	{
		Log.v(TAG, "获取关心动态------js--" + js);
		// Runs first for every reply, including a null one, before any parsing.
		onLoad();
		if (js != null)
		{
			try
			{
				// Parses the whole reply into an array of DynamicContentNew. An IOException is
				// printed and the list is left as it was.
				ResponseDo<DynamicContentNew[]> responseDo = JsonUtils
						.getResult(js.toString(), DynamicContentNew[].class);
				if (responseDo.getResult() != null)
				{
					
					Log.v(TAG, "mPageNo---" + mPageNo);
					// The branch depends on the counter at reply time: 0 replaces the list, and
					// any other value appends.
					if (mPageNo == 0)
					{
						ArrayList<DynamicContentNew> tempXinListData = new ArrayList<DynamicContentNew>();
						
						for (DynamicContentNew obj : responseDo.getResult())
						{
							tempXinListData.add(obj);
						}
						
						Log.v(TAG, "tempXinListData.size()----413--------"
								+ tempXinListData.size());
						
						// 向本地数据库添加数据
						if (tempXinListData.size() != 0)
						{
							// The table is cleared only when the page has rows, so an empty first
							// page leaves both the cache and the list as they were.
							GXApplication.mDbUtils.cleanTablePublish();
							Log.v(TAG, "数据删除完毕");
							GXApplication.mDbUtils
									.insertPublishInfoArr(tempXinListData);
							Log.v(TAG, "数据插入完毕");
							
							if (tempXinListData.size() > 0)
							{
								tempXinListData.clear();
							}
							// The shown rows are reloaded from the database, not taken from the
							// reply, so the list matches what getDBPublishInfo returns.
							tempXinListData = GXApplication.mDbUtils
									.getDBPublishInfo();
							Log.v(TAG, "tempXinListData===428========"
									+ tempXinListData.size());
							
							// The existing list object is emptied and refilled in place, and then
							// a new adapter is set over it.
							if (mElteTecListData != null)
							{
								mPreSize = mElteTecListData.size();
								mElteTecListData.clear();
							}
							
							if (mElteTecListData == null)
							{
								mElteTecListData = new ArrayList<DynamicContentNew>();
							}
							
							mElteTecListData.addAll(tempXinListData);
							
							mTabCareAdapter = new TabCareAdapter(mContext,
									mElteTecListData, mOptionsForPic,
									mOptionsForDyPic);
							mListView.setAdapter(mTabCareAdapter);
							mTabCareAdapter.notifyDataSetChanged();
						}
					}
					else
					{
						// A later page is copied into its own list and sent through mMyHandler,
						// where setData appends it to the shown list.
						ArrayList<DynamicContentNew> tempElteTecListData = new ArrayList<DynamicContentNew>();
						
						if (mElteTecListData != null && mElteTecListData.size() > 0)
						{
							mPreSize = mElteTecListData.size();
						}
						else
						{
							mPreSize = 0;
						}
						
						for (DynamicContentNew obj : responseDo.getResult())
						{
							tempElteTecListData.add(obj);
						}
						
						Message msg = new Message();
						msg.what = loadMoreAdapter;
						msg.obj = tempElteTecListData;
						mMyHandler.sendMessage(msg);
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 列表转地图
	 */
	class ListToMapChangeListener implements View.OnClickListener
	{
		
		@Override
		public void onClick(View v)
		{
			// Opens the map view of the feed.
			Intent intent = new Intent(mContext, LocationActivity.class);
			startActivity(intent);
		}
	}
	
	class AppVersionUpdateCallBack implements VersionUpdateAT.VersionUpdateListener
	{
		
		@Override
		public void postVersionUpdate(JSONObject result)
		{
			Log.v(TAG, "result" + result);
			// The progress dialog is stopped before the reply is read, even when the reply is
			// null.
			CustomProgressDialog.stopProgressDialog();
			try
			{
				if (result != null)
				{
					// getString throws JSONException when resultCode is missing; the catch below
					// prints it and skips the update.
					if (result.getString("resultCode").equals("200"))
					{
						if (result.has("forceUpdate"))
						{
							
							// Value 1 shows a dialog with only a confirm button and does not store
							// update_time, so the next create checks again.
							if (result.getInt("forceUpdate") == 1)
							{
								String strDownLoadUrl = result
										.getString("downUrl");
								String strUpdateReason = result
										.getString("forceReason");
								
								forceUpdate(strUpdateReason, strDownLoadUrl);
							}
							else if (result.getInt("forceUpdate") == 2)
							{
								// Value 2 stores the current time, so the next check waits more
								// than three days, then offers an optional update. Other values do
								// nothing.
								SharedPreferences sp = mContext
										.getSharedPreferences("accInfo",
												mContext.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putLong("update_time",
										System.currentTimeMillis());
								editor.commit();
								String strDownLoadUrl = result
										.getString("downUrl");
								String strUpdateReason = result
										.getString("forceReason");
								
								selectUpdate(strUpdateReason, strDownLoadUrl);
							}
							
						}
					}
				}
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void forceUpdate(String updateTips, final String mDownloadUrl)
	{
		// The one button starts UpdateService with the download url and MainActivity.class as
		// "fromcls".
		new AlertDialog(mContext).builder().setMsg(updateTips)
				.setNegativeButton("确定", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Log.v(TAG,
								"--------------------------146-------");
						Intent updateIntent = new Intent(mContext,
								UpdateService.class);
						updateIntent
								.putExtra("fromcls", MainActivity.class);
						updateIntent.putExtra("url", mDownloadUrl);
						mContext.startService(updateIntent);
					}
				}).show();
	}
	
	private void selectUpdate(String updateTips, final String mDownloadUrl)
	{
		// Confirm starts the same UpdateService as forceUpdate; cancel has an empty handler.
		new AlertDialog(mContext)
				.builder()
				.setMsg(updateTips)
				.setPositiveButton("确认", new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						Log.v(TAG,
								"--------------------------146-------");
						Intent updateIntent = new Intent(mContext,
								UpdateService.class);
						updateIntent
								.putExtra("fromcls", MainActivity.class);
						updateIntent.putExtra("url", mDownloadUrl);
						mContext.startService(updateIntent);
					}
				})
				.setNegativeButton("取消", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				})
				.setMsgTextColor(mContext)
				.setPositiveBtnTextColor(mContext,
						mContext.getResources().getColor(R.color.topbar_title_0092ff))
				.show();
	}
	
	class PublishSuccessReciver extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Matching the action starts a first-page reload through onRefresh.
			String action = intent.getAction();
			Log.v(TAG, "接收到广播action-----" + action);
			if (action.equals("com.eltetec.publish.success"))
			{
				Log.v(TAG, "发布成功-----开始请求刷新");
				onRefresh();
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Paired with the registerReceiver call made from onCreate.
		unregisterReceiver(mPublishSuccessReciver);
	}
}
