/*
 * Shows a paged list of DynamicContentNew entries for one user and opens a chat when an entry is
 * tapped. SeekHelpListTask fetches each page, and a SeekHelpListExec callback tied to that page
 * number handles the result. For page 0, the list is rebuilt, written to the publish table in the
 * database, read back, and shown through a new adapter. Later pages are passed to mMyHandler,
 * which appends them to the existing adapter. Pull-to-refresh, a "com.eltetec.publish.success"
 * broadcast and a successful return from the publish screen all refresh the list.
 */
package com.eltetec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.eltetec.adapter.TabCareAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseTabCareActivity;
import com.eltetec.bean.DynamicContentNew;
import com.eltetec.map.activity.LocationActivity;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.JoinChatGroupAT;
import com.eltetec.utils.task.SeekHelpListTask;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SeekHelpListActivity extends BaseTabCareActivity  implements XListView.IXListViewListener{

	private Context mContext = this;
	
	private final String TAG = "TabCareActivity";
	
	PublishSuccessReciver mPublishSuccessReciver;
	
	/**
	 * Zero-based page index sent to the server; onRefresh resets it to 0 and onLoadMore increments
	 * it before each request.
	 */
	private int mPageNo = 0;
	
	private int mPageSize = 15;
	
	/**
	 * List size captured in the callback before new results are applied; on the page-0 path it is
	 * read after clear, so it is always 0 there.
	 */
	private int mPreSize = 0;

	/**
	 * The following constants are the msg.what codes that mMyHandler switches on.
	 */
	private final int refreshDBData = 2;

	private final int refreshAdapter = 3;

	private final int loadMoreAdapter = 4;

	private final int REQUEST_CODE_PUBLISH = 10;

	/**
	 * Stays 0 when the "userID" extra is absent; compared with GXApplication.mAppUserId to pick
	 * the title.
	 */
	private int mUserId = 0;
	
	// 根据消息类型刷新或重建列表适配器
	private Handler mMyHandler = new Handler(){
		// The Handler is built with no Looper while the activity is being constructed, so it is
		// bound to the main thread and the adapter changes below run there.
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Builds or refreshes the adapter from mReceiveDBElteTecListData rather than from
			// mElteTecListData.
			case refreshDBData:
				Log.v(TAG, "mTabCareAdapter==="+mTabCareAdapter+"====mPreSize=="+mPreSize);
				if (mTabCareAdapter == null) {
					mTabCareAdapter = new TabCareAdapter(mContext, mReceiveDBElteTecListData, mOptionsForPic, mOptionsForDyPic);
					mListView.setAdapter(mTabCareAdapter);
				}else {
					if (mPreSize >= 0) {
						mTabCareAdapter.setData(mReceiveDBElteTecListData);
						mTabCareAdapter.notifyDataSetChanged();
					}else {
						mTabCareAdapter.notifyDataSetChanged();
					}
				}
				break;
			case refreshAdapter:
				Log.v(TAG, "mTabCareAdapter==="+mTabCareAdapter+"====mPreSize=="+mPreSize);
				// A new adapter is needed because the page-0 path swaps mElteTecListData for a new
				// list read from the database, and the old adapter would still hold the old,
				// cleared list.
				mTabCareAdapter = new TabCareAdapter(mContext, mElteTecListData, mOptionsForPic, mOptionsForDyPic);
				mListView.setAdapter(mTabCareAdapter);
				mTabCareAdapter.notifyDataSetChanged();
				break;	
			case loadMoreAdapter:
				// msg.obj holds only the items of the newly loaded page, not the whole list.
				// setData appends it to the adapter's list, which is mElteTecListData.
				ArrayList<DynamicContentNew> tempElteTecListData = (ArrayList<DynamicContentNew>) msg.obj;
				// With no adapter yet, the new page simply becomes the whole list.
				if (mTabCareAdapter == null) {
					Log.v(TAG, "11111111111");
					mElteTecListData = tempElteTecListData;
					mTabCareAdapter = new TabCareAdapter(mContext, mElteTecListData, mOptionsForPic, mOptionsForDyPic);
					mListView.setAdapter(mTabCareAdapter);
				}else {
					if (mPreSize > 0) {
						Log.v(TAG, "222222222222222");
						mTabCareAdapter.setData(tempElteTecListData);
						mTabCareAdapter.notifyDataSetChanged();
					}else {
						Log.v(TAG, "33333333333");
						mTabCareAdapter.setData(tempElteTecListData);
						mTabCareAdapter.notifyDataSetChanged();
					}
				}
				break;					
			}
		}
	};

	/**
	 * The bundle is read before initViewClick because the title depends on mUserId; the receiver
	 * registered last is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getBundleData();

		initViewClick();

		getDBData();

		requestTask();

		registBroadCastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 读取传入的用户ID
	 */
	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		// Reads the extra only when the bundle exists and holds the key, so a plain launch keeps
		// mUserId at 0.
		if (bundle!=null && bundle.containsKey("userID")) {
			mUserId = bundle.getInt("userID");
		}
		Log.v(TAG, "mUserId===="+mUserId);
	}

	private void initViewClick(){
		mRightImage.setVisibility(View.GONE);
		mImageChange.setVisibility(View.GONE);
		
		Log.v(TAG, "mUserId===="+mUserId);
		Log.v(TAG, "GXApplication.mAppUserId===="+GXApplication.mAppUserId);
		
		// Equal ids mean the list belongs to the signed-in user, which selects the "my" title
		// instead of the "their" title.
		if (mUserId == GXApplication.mAppUserId) {
			mMiddleText.setText("我的关心");
		}else {
			mMiddleText.setText("Ta的关心");
		}
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Routes pull gestures to this activity's onRefresh and onLoadMore.
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mListView.setOnItemClickListener(new ItemClickListener()); 

	}

	private void getDBData(){

	}

	/**
	 * Issues the first request using the initial mPageNo of 0.
	 */
	private void requestTask(){
		SeekHelpListTask mSeekHelpListTask = new SeekHelpListTask(mContext, mPageSize+"", mPageNo+"", mUserId);
		// The callback keeps its own copy of the page number, so a later change to mPageNo cannot
		// switch which branch handles this response.
		mSeekHelpListTask.setmSeekHelpListCallBack(new SeekHelpListExec(mPageNo));
		mSeekHelpListTask.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_CODE_PUBLISH is used as the request code in startNewView, so this matches only
		// returns from DialogPublishActivity.
		if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_PUBLISH)) {
			Log.v(TAG, "发布说说返回的信息--------------------");   
			// Reads the database record at index 0 and places it at the top of the list without a
			// network reload.
			DynamicContentNew dy = GXApplication.mDbUtils.getSingleDyData(0);
			mElteTecListData.add(0, dy);
			mTabCareAdapter.notifyDataSetChanged();
		}
	}
	
	private void registBroadCastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.eltetec.publish.success");
		// Reuses an existing receiver instance so the object later unregistered is the one
		// registered.
		if (mPublishSuccessReciver == null) {
			mPublishSuccessReciver = new PublishSuccessReciver();
		}
		registerReceiver(mPublishSuccessReciver, intentFilter);
	}
	
	/**
	 * A publish-success broadcast reloads the list from page 0 through onRefresh.
	 */
	class PublishSuccessReciver extends BroadcastReceiver  {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.v(TAG, "接收到广播action-----"+action);
			if (action.equals("com.eltetec.publish.success")) {
				Log.v(TAG, "发布成功-----开始请求刷新");
				onRefresh();
			}
		}
	}

	/**
	 * 加入群聊
	 */
	private void joinChatGroup(final DynamicContentNew dyContent, int objID, int objType) {
		JoinChatGroupAT joinChatGroupAT = new JoinChatGroupAT(mContext, objID, objType);
		joinChatGroupAT.setmGetChatGroupContentListener(new JoinChatGroupCallBack(dyContent));
		joinChatGroupAT.execute("");
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.v(TAG, "position---"+position);
			// Position 0 and an empty or null list are ignored; other positions are shifted by
			// one, so a tap on position 3 reads item 2.
			if (mElteTecListData == null || mElteTecListData.size() == 0||position == 0) {

			}else {
				DynamicContentNew	dyContent = mElteTecListData.get(position-1);
				// Entries with an objID or objType of 0 have nothing to open, so taps on them do
				// nothing.
				if (dyContent.getObjID() == 0||dyContent.getObjType()==0) {
					
				}else {
					Log.v(TAG, "dyContent.getObjUserID()======"+dyContent.getObjUserID());
					Log.v(TAG, "GXApplication.mAppUserId======"+GXApplication.mAppUserId);
					Log.v(TAG, "dyContent.getObjID()======"+dyContent.getObjID());
					Log.v(TAG, "dyContent.getObjType()======"+dyContent.getObjType());
					// Tapping one's own entry first joins its group chat; anyone else's entry
					// opens a one-to-one ChatActivity directly.
					if (dyContent.getObjUserID() == GXApplication.mAppUserId) {
						joinChatGroup(dyContent, dyContent.getObjID(), dyContent.getObjType());
					}else {
						ElteTecActivityManager.hasActivity(ChatActivity.class);
						Intent intent = new Intent(mContext,ChatActivity.class);
						intent.putExtra("otherUid", dyContent.getObjUserID());
						intent.putExtra("nickName", dyContent.getNickName());
						intent.putExtra("IconUrl", dyContent.getIconUrl());
						intent.putExtra("objID", dyContent.getObjID());
						intent.putExtra("objType", dyContent.getObjType());
						mContext.startActivity(intent);
					}
				}
			}

		}
	}

	/**
	 * Handles one page's response; mPage decides whether the list is replaced (0) or appended to
	 * (anything else).
	 */
	class SeekHelpListExec implements SeekHelpListTask.SeekHelpListCallBack{
		int mPage;
		public SeekHelpListExec(int page) {
			mPage = page;
		}

		@Override
		public void postSeekHelpListExec(JSONObject js) {
			Log.v(TAG, "获取关心动态------js--"+js);

			// Runs before the null check, so it happens for every response, including a null one.
			onLoad();

			if (js != null) {
				try
				{
					ResponseDo<DynamicContentNew[]> responseDo = JsonUtils.getResult(js.toString(),DynamicContentNew[].class);
					// A response with no result array leaves the list and adapter untouched.
					if (responseDo.getResult() != null) {
						Log.v(TAG, "mPageNo---"+mPageNo);
						// Page 0 replaces the whole list: it is cleared, refilled from the
						// response, saved, and then reloaded from the database.
						if (mPage == 0) {
							if (mElteTecListData != null) {
								mElteTecListData.clear();
							}

							if (mElteTecListData != null) {
								mPreSize = mElteTecListData.size();
							}

							if (mElteTecListData == null) {
								mElteTecListData = new ArrayList<DynamicContentNew>();
							}
							
							for (DynamicContentNew obj:responseDo.getResult()) {
								mElteTecListData.add(obj);
							}

							// 第一页数据写入数据库后再从数据库读回
							if (mElteTecListData != null) {
								// The table is emptied before inserting, so the database ends up
								// holding only the latest first page.
								GXApplication.mDbUtils.cleanTablePublish();
								Log.v(TAG, "数据删除完毕");
								GXApplication.mDbUtils.insertPublishInfoArr(mElteTecListData);
								Log.v(TAG, "数据插入完毕");

								if (mElteTecListData.size() > 0) {
									mElteTecListData.clear();
								}
								// mElteTecListData now refers to a new list object, which is why
								// refreshAdapter builds a fresh adapter rather than notifying the
								// old one.
								mElteTecListData = GXApplication.mDbUtils.getDBPublishInfo();
								mMyHandler.sendEmptyMessage(refreshAdapter);

							}
						}else {
							// Later pages go into a separate list. For example, after a first page
							// of 15 items, mPreSize becomes 15 and only the new items are sent.
							ArrayList<DynamicContentNew> tempElteTecListData =  new ArrayList<DynamicContentNew>();
							if (mElteTecListData != null && mElteTecListData.size()>0) {
								mPreSize = mElteTecListData.size();
							}else {
								mPreSize = 0;
							}
							for (DynamicContentNew obj:responseDo.getResult()) {
								tempElteTecListData.add(obj);
							}
							// The append is done through mMyHandler, so the adapter is changed
							// only on the main thread.
							Message msg = new Message();
							msg.what = loadMoreAdapter;
							msg.obj = tempElteTecListData;
							mMyHandler.sendMessage(msg);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * Opens GroupChatActivity only when the join response has resultCode "200"; any other code, or
	 * a missing key, leaves the screen unchanged.
	 */
	class JoinChatGroupCallBack implements JoinChatGroupAT.JoinChatGroupListener{
		DynamicContentNew dyContent;
		public JoinChatGroupCallBack(DynamicContentNew dyContent) {
			this.dyContent = dyContent;
		}

		@Override
		public void postJoinChatGroupListener(JSONObject result) {
			Log.v(TAG, "result===加入群聊=========="+result);
			if(result != null && result.has("resultCode")){
				try {
					if(result.getString("resultCode").equals("200")){
						ElteTecActivityManager.hasActivity(GroupChatActivity.class);
						Intent intent = new Intent(mContext,GroupChatActivity.class);
						intent.putExtra("otherUid", dyContent.getObjUserID());
						intent.putExtra("IconUrl", dyContent.getIconUrl());
						intent.putExtra("nickName", dyContent.getNickName());
						intent.putExtra("summary", dyContent.getObjSummary());
						intent.putExtra("imagelistStr", dyContent.getImageListStr());
						intent.putExtra("createTime", dyContent.getLongCreateTime());
						Log.v(TAG, "dyContent.getObjSummary()====="+dyContent.getObjSummary());
						intent.putExtra("objID", dyContent.getObjID());
						intent.putExtra("objType", dyContent.getObjType());
						mContext.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Opens LocationActivity when a view using this listener is clicked.
	 */
	class ListToMapChangeListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, LocationActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onRefresh() {
		Log.v(TAG, "-----onRefresh--------");
		mPageNo = 0;
		SeekHelpListTask mSeekHelpListTask = new SeekHelpListTask(mContext, mPageSize+"", mPageNo+"", mUserId);
		mSeekHelpListTask.setmSeekHelpListCallBack(new SeekHelpListExec(mPageNo));
		mSeekHelpListTask.execute("");
	}

	@Override
	public void onLoadMore() {
		mPageNo++;
		Log.v(TAG, "-----onLoadMore------mPageNo--"+ mPageNo);
		SeekHelpListTask mSeekHelpListTask = new SeekHelpListTask(mContext, mPageSize+"", mPageNo+"", mUserId);
		mSeekHelpListTask.setmSeekHelpListCallBack(new SeekHelpListExec(mPageNo));
		mSeekHelpListTask.execute("");
	}

	/**
	 * Opens the publish screen through startNewView.
	 */
	class TopbarRightClickListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			startNewView();
		}
	}

	private void startNewView() {
		Intent intent = new Intent(this, DialogPublishActivity.class);
		// REQUEST_CODE_PUBLISH ties the result back to onActivityResult; overridePendingTransition
		// must follow the start call to set the enter animation.
		startActivityForResult(intent,REQUEST_CODE_PUBLISH);
		overridePendingTransition(R.anim.share_dialog_enter, 0);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate.
		unregisterReceiver(mPublishSuccessReciver);
	}
}
