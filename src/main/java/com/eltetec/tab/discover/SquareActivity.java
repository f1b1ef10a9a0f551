/*
 * Runs the discover tab. Its "square" page is built from four feeds (top banner pager, nearby
 * people strip, hot group chats, care recommendations), and a paged friends' dynamic list sits
 * beside it; the two top-bar labels switch between them. onCreate fills each square section from
 * the local database, then starts one background task per section. Each task's listener parses a
 * "200" response, redraws the section and writes the new data back to the database. The banner
 * auto-scrolls through a Timer whose task posts messages to mHandler; initData or a resume
 * broadcast starts it, and a stop broadcast or onDestroy cancels it. The dynamic list reloads from
 * page 0 in onRefresh, grows through onLoadMore, and reacts to broadcasts about a new post. Back
 * is handled as a two-press exit.
 */
package com.eltetec.tab.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.GroupChatActivity;
import com.eltetec.HotGroupChatActivity;
import com.eltetec.LabelSeachActivity;
import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.PeopleNearbyActivity;
import com.eltetec.PersonDetailActivity;
import com.eltetec.R;
import com.eltetec.WebviewActivity;
import com.eltetec.activity.publish.PublishNinePicActivity;
import com.eltetec.adapter.DynamicAdapter;
import com.eltetec.adapter.HorizontalScrollViewAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseTabDiscoverActivity;
import com.eltetec.bean.DiscoverCareRecommendBean;
import com.eltetec.bean.DiscoverDynamicBean;
import com.eltetec.bean.DiscoverHotGroupChatListBean;
import com.eltetec.bean.DiscoverNearbyPeopleBean;
import com.eltetec.bean.DiscoverViewPagerBean;
import com.eltetec.custom.view.MyHorizontalScrollView;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.DiscoverCareRecommendTask;
import com.eltetec.utils.task.DiscoverDynamicNewMsgTask;
import com.eltetec.utils.task.DiscoverDynamicTask;
import com.eltetec.utils.task.DiscoverGetNearByPeopleTask;
import com.eltetec.utils.task.DiscoverHotGroupChatListTask;
import com.eltetec.utils.task.DiscoverViewPagerTask;
import com.eltetec.utils.task.DownLoadImageTask;
import com.eltetec.utils.task.JoinChatGroupAT;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The XListView calls onRefresh on pull-down and onLoadMore on pull-up, because this activity is
 * registered as its listener in initDynamicList.
 */
public class SquareActivity extends BaseTabDiscoverActivity implements XListView.IXListViewListener {
	/**
	 * Points at this activity and serves as the context for tasks, intents and resources,
	 * including inside the inner classes below.
	 */
	private Context mContext = this;

	/**
	 * Created once in registBroadCastReceiver and unregistered in onDestroy.
	 */
	private MsgNotifyReceive mMsgNotifyReceive;

	// "动态"：朋友动态列表、它的表头（新消息提示）和数据
	private XListView mDynamicListView = null;
	private View mDynamicNewMsg = null;
	private TextView mTextDynamicNewMsg = null;
	private DynamicAdapter mDynamicAdapter = null;
	/**
	 * Handed to the DynamicAdapter constructor; the code later clears it or inserts at index 0,
	 * then calls notifyDataSetChanged so the list redraws.
	 */
	private ArrayList<DiscoverDynamicBean> mArrDynamic = new ArrayList<DiscoverDynamicBean>();
	/**
	 * Zero-based page index: onRefresh resets it to 0, onLoadMore adds 1, and each request
	 * captures the value it was sent with.
	 */
	private int mDynamicPageNo = 0;
	/**
	 * Sent as the page size and reused as the load-more threshold: a returned page of 10 or more
	 * enables pull-up, and fewer disables it.
	 */
	private final int mDynamicPageSize = 10;

	private final String TAG = "SquareActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cached data is shown before the network requests start, so the square has content while
		// the tasks run. The receiver is registered last because its handlers use the list and
		// adapter built by initDynamicList.
		super.onCreate(savedInstanceState);

		// 控件点击事件
		initViewClick();

		// 朋友动态列表（点"动态"时显示）
		initDynamicList();

		// 获取本地viewPage数据
		getLocDataViewPage();

		// 获取本地附近的人数据
		getLocDataNearPeople();

		// 获取本地热群聊数据
		getLocDataHotGroup();

		// 获取本地好友推荐
		getLocDataCareRecommend();

		// 请求viewPage数据
		getViewPagerData();

		// 获取附近的人列表
		getNearByPeopleList();

		// 获取热群聊
		getHotGroupChatList();

		// 获取你最关心的推荐
		CareRecommend();

		// 注册Receiver
		registBroadCastReceiver();
	}

	// 获取本地好友推荐
	private void getLocDataCareRecommend() {
		// A null result leaves the section untouched. A non-null empty list still reaches
		// setCareRecommendData, while initCareRecommendClick returns at once on size 0.
		ArrayList<DiscoverCareRecommendBean> tempCareRecommendData = GXApplication.mDbUtils
				.getCareRecommendData();

		if (tempCareRecommendData != null) {

			setCareRecommendData(tempCareRecommendData);
			// 好友推荐点击事件
			initCareRecommendClick(tempCareRecommendData);
		}
	}

	// 获取本地热群聊数据
	private void getLocDataHotGroup() {
		// Cached groups are drawn but not stored in tempHotGroupChatData, so the three hot-group
		// cells ignore clicks until a network response sets that field.
		ArrayList<DiscoverHotGroupChatListBean> tempHotGroup = GXApplication.mDbUtils
				.getHotGroupData();
		if (tempHotGroup != null) {
			setHotGroupChatData(tempHotGroup);
		}
	}

	// 获取本地附近的人数据
	private void getLocDataNearPeople() {
		ArrayList<DiscoverNearbyPeopleBean> tempNearPeople = GXApplication.mDbUtils
				.getNearPeopleData();
		if (tempNearPeople != null) {
			// 设置显示数据
			setAdapter(tempNearPeople);
		}
	}

	// 获取本地viewPage数据
	private void getLocDataViewPage() {
		ArrayList<DiscoverViewPagerBean> tempViewPagerData = GXApplication.mDbUtils
				.getViewPagerData();

		// Only null is skipped here. An empty cached list still rebuilds the pager and starts the
		// timer, whereas ViewPagerListener skips empty lists.
		if (tempViewPagerData != null) {
			mViewPagerSize = tempViewPagerData.size();
			// 初始化dots
			initDots();
			// 初始化ViewPagers
			initData(tempViewPagerData);
			// 设置ViewPager
			setViewPager();
		}
	}

	@Override
	protected void onResume() {
		// Page statistics use TAG as the page name; onPageStart here is paired with onPageEnd in
		// onPause.
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	private void initViewClick() {
		// 顶部"广场 / 动态"切换
		mRadioSquare.setOnClickListener(new TopBarClickListener(false));
		mRadioDynamic.setOnClickListener(new TopBarClickListener(true));

		// 热群聊更多点击事件
		mTextHotChatMore.setOnClickListener(new MoreHotGroupChat());
		
		// Only recolors the text while it is pressed and restores it on release or cancel. It
		// returns false so the touch is not consumed and the click listener above still fires.
		mTextHotChatMore.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					mTextHotChatMore.setTextColor(mContext.getResources().getColor(R.color.grey_c27b00));
					
					break;
				case MotionEvent.ACTION_UP:
					
					mTextHotChatMore.setTextColor(mContext.getResources().getColor(R.color.grey_ffa200));
					
					break;
				case MotionEvent.ACTION_CANCEL:
					
					mTextHotChatMore.setTextColor(mContext.getResources().getColor(R.color.grey_ffa200));
					
					break;
	
				default:
					
					break;
				}
				
				return false;
			}
		});

		// 热群聊第一个控件点击事件
		mRLHotChatFirst.setOnClickListener(new FirstHotGroupChat(0));
		// 热群聊第2个控件点击事件
		mRLHotChatTwo.setOnClickListener(new FirstHotGroupChat(1));

		// 热群聊第3个控件点击事件
		mRLHotChatThree.setOnClickListener(new FirstHotGroupChat(2));

		// 好友推荐更多点击事件
		mMore.setOnClickListener(new CareRecommendMoreListener());
		
		// Same press-color behavior as the hot-chat "more" text; returning false keeps the click
		// listener working.
		mMore.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					mMore.setTextColor(mContext.getResources().getColor(R.color.grey_c27b00));
					
					break;
				case MotionEvent.ACTION_UP:
					
					mMore.setTextColor(mContext.getResources().getColor(R.color.grey_ffa200));
					
					break;
				case MotionEvent.ACTION_CANCEL:
					
					mMore.setTextColor(mContext.getResources().getColor(R.color.grey_ffa200));
					
					break;
	
				default:
					
					break;
				}
				
				return false;
			}
		});
	}

	// 好友推荐点击事件
	private void initCareRecommendClick(
			ArrayList<DiscoverCareRecommendBean> tempCareRecommendData) {
		// Binds up to six cells in reading order: index 0 to one-left, 1 to one-right, 2 to
		// two-left, and so on up to 5 for three-right. Each size check stops at the end of the
		// list; for example, size 3 binds three cells and returns at the size == 3 check. Items
		// past index 5 are ignored. A cell past the list size keeps any listener set by an earlier
		// call, such as the one made with cached data.
		if (tempCareRecommendData == null || tempCareRecommendData.size() == 0) {
			return;
		}
		mRelaOneLeft.setOnClickListener(new CareRecommendClickListener(
				tempCareRecommendData.get(0).getLabelName(),
				tempCareRecommendData.get(0).getRecomID()));

		if (tempCareRecommendData.size() == 1) {
			return;
		}
		mRelaOneRight.setOnClickListener(new CareRecommendClickListener(
				tempCareRecommendData.get(1).getLabelName(), tempCareRecommendData
						.get(1).getRecomID()));

		if (tempCareRecommendData.size() == 2) {
			return;
		}
		mRelaTwoLeft.setOnClickListener(new CareRecommendClickListener(
				tempCareRecommendData.get(2).getLabelName(), tempCareRecommendData
						.get(2).getRecomID()));

		if (tempCareRecommendData.size() == 3) {
			return;
		}
		mRelaTwoRight.setOnClickListener(new CareRecommendClickListener(
				tempCareRecommendData.get(3).getLabelName(), tempCareRecommendData
						.get(3).getRecomID()));

		if (tempCareRecommendData.size() == 4) {
			return;
		}
		mRelaThreeLeft.setOnClickListener(new CareRecommendClickListener(
				tempCareRecommendData.get(4).getLabelName(), tempCareRecommendData
						.get(4).getRecomID()));

		if (tempCareRecommendData.size() == 5) {
			return;
		}
		mRelaThreeRight.setOnClickListener(new CareRecommendClickListener(
				tempCareRecommendData.get(5).getLabelName(), tempCareRecommendData
						.get(5).getRecomID()));
	}

	/**
	 * 顶部viewpager数据
	 */

	private void getViewPagerData() {

		// The listener is attached before execute so the task has a receiver for its result.
		DiscoverViewPagerTask discoverViewPagerTask = new DiscoverViewPagerTask(
				mContext);
		discoverViewPagerTask
				.setmViewPagerDataListener(new ViewPagerListener());
		discoverViewPagerTask.execute("");
	}

	class ViewPagerListener implements
			DiscoverViewPagerTask.ViewPagerDataListener {

		@Override
		public void postViewPagerListener(JSONObject result) {
			Log.v(TAG, "result===顶部viewpager数据===" + result);
			try {
				if (result != null) {
					// getString throws JSONException if resultCode is missing, which is caught
					// below. Any code other than "200" is ignored, so the pager keeps what it
					// shows.
					if (result.getString("resultCode").equals("200")) {
						ResponseDo<DiscoverViewPagerBean[]> responseDo = JsonUtils
								.getResult(result.toString(),
										DiscoverViewPagerBean[].class);
						if (responseDo.getResult() != null) {
							ArrayList<DiscoverViewPagerBean> tempViewPagerData = new ArrayList<DiscoverViewPagerBean>();
							for (DiscoverViewPagerBean obj : responseDo
									.getResult()) {
								tempViewPagerData.add(obj);

							}

							// An empty server list leaves the current pager and the stored rows
							// unchanged.
							if (tempViewPagerData.size() != 0) {

								// The pager is rebuilt in the same order as the cached path: size,
								// dots, pages, then the pager itself.
								mViewPagerSize = tempViewPagerData.size();
								// 初始化dots
								initDots();
								// 初始化ViewPagers
								initData(tempViewPagerData);

								// 设置ViewPager
								setViewPager();
								// 数据插入数据库
								GXApplication.mDbUtils
										.insertViewPagerData(tempViewPagerData);
							}
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 请求附近的人列表
	 */
	private void getNearByPeopleList() {
		DiscoverGetNearByPeopleTask nearByPeopleTask = new DiscoverGetNearByPeopleTask(
				mContext);
		nearByPeopleTask.setmGetNearByPeopleList(new GetPeopleListCallBack());
		nearByPeopleTask.execute("");
	}

	class GetPeopleListCallBack implements
			DiscoverGetNearByPeopleTask.GetNearByPeopleList {
		@Override
		public void postNearByPeopleListListener(JSONObject result) {
			Log.v(TAG, "result===========获取附近的人=====" + result);
			try {
				if (result != null) {
					if (result.getString("resultCode").equals("200")) {
						Log.v(TAG, "result===========获取附近的人===200==");
						ResponseDo<DiscoverNearbyPeopleBean[]> responseDo = JsonUtils
								.getResult(result.toString(),
										DiscoverNearbyPeopleBean[].class);
						// Unlike the banner path, an empty list is still passed to setAdapter and
						// written to the database.
						if (responseDo.getResult() != null) {
							ArrayList<DiscoverNearbyPeopleBean> tempNearByData = new ArrayList<DiscoverNearbyPeopleBean>();
							for (DiscoverNearbyPeopleBean obj : responseDo
									.getResult()) {
								tempNearByData.add(obj);
							}
							Log.v(TAG, "result===========获取附近的人==tempNearByData==="
									+ tempNearByData.size());
							// 设置显示数据
							setAdapter(tempNearByData);
							// 数据插入数据库
							GXApplication.mDbUtils
									.insertNearPeopleData(tempNearByData);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// 设置附近的人显示数据，第10项进入附近的人列表
	private void setAdapter(final ArrayList<DiscoverNearbyPeopleBean> tempNearByData) {
		Log.v(TAG, "setAdapter------setAdapter");
		// Each call builds a new adapter and replaces the click listener. The listener captures
		// this call's list, so clicks always index the most recently shown data.
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		mAdapter = new HorizontalScrollViewAdapter(this, tempNearByData);
		mHorizontalScrollView.initDatas(mAdapter);
		mHorizontalScrollView
				.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

					@Override
					public void onClick(View view, int position) {
						Log.v(TAG, "mHorizontalScrollView------" + position);
						// Position 9, the tenth item, always opens the full nearby list, whatever
						// person is at that index. Other positions open the user's own profile
						// when the id matches the signed-in user, or another user's profile with
						// the id in the "loginUserID" extra.
						if (position == 9) {
							Intent intent = new Intent(mContext,
									PeopleNearbyActivity.class);
							mContext.startActivity(intent);
						} else if (tempNearByData.get(position).getUserID() == GXApplication.mAppUserId) {
							Intent intent = new Intent(mContext,
									PersonDetailActivity.class);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									OtherPersonDetailActivity.class);
							intent.putExtra("loginUserID", tempNearByData
									.get(position).getUserID());
							mContext.startActivity(intent);
						}
					}
				});
	}

	private void getHotGroupChatList() {
		DiscoverHotGroupChatListTask hotGroupChatListTask = new DiscoverHotGroupChatListTask(
				mContext);
		hotGroupChatListTask.setmGetHotGroupChatListListener(new HotGroupChatCallBack());
		hotGroupChatListTask.execute("");
	}

	class HotGroupChatCallBack implements
			DiscoverHotGroupChatListTask.GetHotGroupChatListListener {

		@Override
		public void postHotGroupChatListListener(JSONObject result) {
			Log.v(TAG, "result---热门群聊---" + result);
			try {
				if (result != null) {
					if (result.getString("resultCode").equals("200")) {
						Log.v(TAG, "result===========热门群聊===200==");
						ResponseDo<DiscoverHotGroupChatListBean[]> responseDo = JsonUtils
								.getResult(result.toString(),
										DiscoverHotGroupChatListBean[].class);
						if (responseDo.getResult() != null) {
							// Assigns the field rather than a local so the FirstHotGroupChat
							// listeners read these groups on click.
							tempHotGroupChatData = new ArrayList<DiscoverHotGroupChatListBean>();
							for (DiscoverHotGroupChatListBean obj : responseDo
									.getResult()) {
								tempHotGroupChatData.add(obj);
							}
							// 设置显示数据
							setHotGroupChatData(tempHotGroupChatData);
							Log.v(TAG, "result==========热门群聊==tempNearByData==="
									+ tempHotGroupChatData.size());
							// 数据插入到数据库
							GXApplication.mDbUtils
									.insertHotGroupData(tempHotGroupChatData);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Last hot-group list received from the server; it stays null until the first successful
	 * response.
	 */
	ArrayList<DiscoverHotGroupChatListBean> tempHotGroupChatData = null;

	
	// 获取第一个热群聊
	class FirstHotGroupChat implements View.OnClickListener {

		/**
		 * Fixed at construction and used as the list index on every click.
		 */
		int position;

		public FirstHotGroupChat(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View v) {

			if (tempHotGroupChatData != null) {
				DiscoverHotGroupChatListBean bean = tempHotGroupChatData
						.get(position);
				// Sends a join request. The callback receives the same objID and objType so it can
				// open the chat if the join succeeds.
				JoinChatGroupAT joinChatGroupAT = new JoinChatGroupAT(mContext,
						bean.getObjID(), bean.getObjType());
				joinChatGroupAT
						.setmGetChatGroupContentListener(new JoinChatGroupCallBack(
								bean.getObjID(), bean.getObjType()));
				joinChatGroupAT.execute("");
			}
		}

	}

	class JoinChatGroupCallBack implements
			JoinChatGroupAT.JoinChatGroupListener {

		private int objID;
		private int objType;

		/**
		 * Keeps the group ids because the join response is only checked for its code and message.
		 */
		public JoinChatGroupCallBack(int objId, int objtype) {
			this.objID = objId;
			this.objType = objtype;
		}

		@Override
		public void postJoinChatGroupListener(JSONObject result) {
			Log.v(TAG, "result===加入群聊==========" + result);
			try {
				// The has check makes a response without resultCode do nothing instead of
				// throwing. Any non-200 code shows the server's "message" text as a short toast.
				if (result != null && result.has("resultCode")) {
					if (result.getString("resultCode").equals("200")) {
						ElteTecActivityManager
								.hasActivity(GroupChatActivity.class);
						Intent it = new Intent(mContext,
								GroupChatActivity.class);
						it.putExtra("objID", objID);
						it.putExtra("objType", objType);
						startActivity(it);
					} else {
						ToastUtils.getToast(mContext,
								result.getString("message").toString(),
								Toast.LENGTH_SHORT).show();

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 好友推荐
	 */
	private void CareRecommend() {
		DiscoverCareRecommendTask careRecommendTask = new DiscoverCareRecommendTask(
				mContext);
		careRecommendTask.setmCareRecommendListener(new CareRecommendCallBack());
		careRecommendTask.execute("");
	}

	class CareRecommendCallBack implements
			DiscoverCareRecommendTask.CareRecommendListener {

		@Override
		public void postCareRecommendListener(JSONObject result) {
			Log.v(TAG, "result=====关心推荐=======" + result);
			try {
				if (result != null) {
					if (result.getString("resultCode").equals("200")) {
						Log.v(TAG, "result==========关心推荐===200==");
						ResponseDo<DiscoverCareRecommendBean[]> responseDo = JsonUtils
								.getResult(result.toString(),
										DiscoverCareRecommendBean[].class);
						if (responseDo.getResult() != null) {
							ArrayList<DiscoverCareRecommendBean> tempCareRecommendData = new ArrayList<DiscoverCareRecommendBean>();
							for (DiscoverCareRecommendBean obj : responseDo
									.getResult()) {
								tempCareRecommendData.add(obj);
							}
							// Redraws the cells and rebinds their listeners with the fresh list,
							// replacing the ones set from the cached data.
							setCareRecommendData(tempCareRecommendData);
							// 好友推荐点击事件
							initCareRecommendClick(tempCareRecommendData);
							Log.v(TAG, "result==========关心推荐==tempNearByData==="
									+ tempCareRecommendData.size());
							// 数据插入到数据库
							GXApplication.mDbUtils
									.insertCareRecommendData(tempCareRecommendData);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	class CareRecommendClickListener implements View.OnClickListener {

		/**
		 * Passed to SingleCareRecommendActivity as the "label" and "recomID" extras.
		 */
		String labelStr;
		int recomID;

		public CareRecommendClickListener(String label, int recomID) {
			this.labelStr = label;
			this.recomID = recomID;
		}

		@Override
		public void onClick(View v) {

			Intent it = new Intent(mContext, SingleCareRecommendActivity.class);
			it.putExtra("label", labelStr);
			it.putExtra("recomID", recomID);
			startActivity(it);
		}
	}

	class MoreHotGroupChat implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(mContext, HotGroupChatActivity.class);
			startActivity(it);
		}

	}

	
	class CareRecommendMoreListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(mContext, LabelSeachActivity.class);
			it.putExtra("goodlabcontent", "搜索");
			startActivity(it);
		}
	}

	
	
	/**
	 * Runs on the Timer's background thread, so it does not touch views itself. It posts
	 * ViewPagerCurrentItemKey to mHandler with a 1000 ms delay; with a 2000 ms period, the first
	 * page set lands about 1 s after scheduling and then one every 2 s. It shows whatever
	 * currentPosition holds and does not change it.
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			mHandler.sendEmptyMessageDelayed(ViewPagerCurrentItemKey, 1000);
		}
	}

	// 切换ViewPager页面的消息
	private static final int ViewPagerCurrentItemKey = 100;

	// 重置退出标志的消息
	private static final int ExitKey = 4010;

	/**
	 * Created in a field initializer, so it handles messages on the thread that builds the
	 * activity. That is where the pager is updated and the exit flag is reset.
	 */
	Handler mHandler = new Handler() {

		// 接受到信息后执行的操作

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ViewPagerCurrentItemKey:
				mViewPager.setCurrentItem(currentPosition);
				break;
			case ExitKey:

				isExit = false;

				break;
			}

		}
	};
	/**
	 * null means no auto-scroll is scheduled. The resume broadcast only starts a timer in that
	 * state, and stop and onDestroy reset it to null.
	 */
	Timer timer = null;

	Message msg = null;

	class LoadImageCallBack implements DownLoadImageTask.LoadImageListener {

		@Override
		public void postLoadImageListener(Bitmap result) {

		}

	}

	/**
	 * Builds one full-width, 600-pixel-high ImageView per banner item and loads its image through
	 * mImageLoader. Clicking an image opens WebviewActivity with the item's link URL, objID,
	 * objType and image URL, and with isShare set to 0.
	 */
	private void initData(ArrayList<DiscoverViewPagerBean> tempViewPagerData) {

		if (tempViewPagerData != null) {

			// 将图片装载到数组中
			mViews = new ArrayList<>();

			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 600);

			for (int i = 0; i < tempViewPagerData.size(); i++) {

				ImageView mImageView = new ImageView(this);

				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				mImageView.setLayoutParams(mParams);

				mImageView.setBackgroundColor(getResources().getColor(
						R.color.line_all_app));

				// The values are copied into final locals so that each image's click listener
				// keeps its own item's values.
				final DiscoverViewPagerBean bean = tempViewPagerData.get(i);
				
				Log.v(TAG, "tempViewPagerData.get(i).getImgUrl()======"
						+ bean.getImgUrl());
				
				mImageLoader.displayImage(bean.getImgUrl(), mImageView,
						mOptionsForPic);
				
				final String url = bean.getLinkUrl();
				
				final Integer objType = bean.getObjType();
				
				final Integer objID = bean.getObjID();

				final String shareImageUrl=bean.getImgUrl();
				
				mImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intentWebView = new Intent(mContext,
								WebviewActivity.class);
						// 将h5的url地址传给webview
						intentWebView.putExtra("url", url);
						intentWebView.putExtra("title", "关心");
						
						intentWebView.putExtra("objID", objID);
						intentWebView.putExtra("objType", objType);
						intentWebView.putExtra("shareImageUrl", shareImageUrl);
						intentWebView.putExtra("isShare", 0);
						startActivity(intentWebView);
					}
				});
				
				mViews.add(mImageView);
			}

			// 停掉之前的定时器，避免多个定时器同时翻页
			if (timer != null) {
				timer.cancel();
			}

			timer = new Timer();

			// First run after 1 ms, then every 2000 ms at a fixed rate.
			timer.scheduleAtFixedRate(new MyTask(), 1, 2000);

		}

	}

	/**
	 * 顶部"广场 / 动态"：选中的一个文字变色、下面显示线，页面换成广场或朋友动态；每次点"动态"都从第一页刷新
	 */
	class TopBarClickListener implements View.OnClickListener {

		private boolean isDynamic;

		public TopBarClickListener(boolean dynamic) {
			this.isDynamic = dynamic;
		}

		@Override
		public void onClick(View v) {
			int selected = getResources().getColor(R.color.tab_host_text_color_ff9000);
			int normal = getResources().getColor(R.color.grey_999999);
			mRadioSquare.setTextColor(isDynamic ? normal : selected);
			mRadioDynamic.setTextColor(isDynamic ? selected : normal);
			mLineSquare.setVisibility(isDynamic ? View.INVISIBLE : View.VISIBLE);
			mLineDynamic.setVisibility(isDynamic ? View.VISIBLE : View.INVISIBLE);
			// GONE also frees the hidden page's layout space, so the visible page fills the area.
			findViewById(R.id.activity_tab_discover_square).setVisibility(isDynamic ? View.GONE : View.VISIBLE);
			mDynamicListView.setVisibility(isDynamic ? View.VISIBLE : View.GONE);
			if (isDynamic) {
				// Every switch to the dynamic list resets it to page 0 and requests the
				// new-message count again.
				onRefresh();
			}
		}
	}

	/**
	 * 朋友动态列表：表头是"发表动态"和新消息提示，点一条进入动态详情
	 */
	private void initDynamicList() {
		mDynamicListView = (XListView) findViewById(R.id.activity_dynamic_xListView);
		View head = getLayoutInflater().inflate(R.layout.include_dynamic_head_view, null);
		mDynamicNewMsg = head.findViewById(R.id.include_dynamic_head_view_new_msg);
		mTextDynamicNewMsg = (TextView) head.findViewById(R.id.include_dynamic_head_view_new_msg_count);
		head.findViewById(R.id.include_dynamic_head_view_publish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, PublishNinePicActivity.class));
			}
		});
		mDynamicNewMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 消息列表打开后这些消息就算看过了
				mDynamicNewMsg.setVisibility(View.GONE);
				startActivity(new Intent(mContext, MsgListActivity.class));
			}
		});
		// Passing false for isSelectable keeps the header from being an item-click target. The
		// header is added before setAdapter, which older ListView versions require.
		mDynamicListView.addHeaderView(head, null, false);
		mDynamicAdapter = new DynamicAdapter(mContext, mArrDynamic);
		mDynamicListView.setAdapter(mDynamicAdapter);
		mDynamicListView.setXListViewListener(this);
		mDynamicListView.setPullRefreshEnable(true);
		// Load-more stays off until a full page arrives in DynamicListCallBack.
		mDynamicListView.setPullLoadEnable(false);
		mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表前面是下拉刷新的表头和上面的表头；刚发表、服务器还没收下的一条（objID 0）还打不开
				int index = position - mDynamicListView.getHeaderViewsCount();
				// For example, with two header views, position 2 maps to index 0. Positions that
				// map outside the list, or to a row with objID 0, do nothing.
				if (index >= 0 && index < mArrDynamic.size() && mArrDynamic.get(index).getObjID() != 0) {
					Intent it = new Intent(mContext, DynamicSingleDetailActivity.class);
					it.putExtra("objID", mArrDynamic.get(index).getObjID());
					it.putExtra("objType", mArrDynamic.get(index).getObjType());
					startActivity(it);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Page 0 tells DynamicListCallBack to clear the list before adding the new rows.
		mDynamicPageNo = 0;
		getDynamicList();
		// 新消息提示
		DiscoverDynamicNewMsgTask newMsgTask = new DiscoverDynamicNewMsgTask(mContext);
		newMsgTask.setmGetDynamicMsgNotify(new DynamicNewMsgCallBack());
		newMsgTask.execute("");
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request and is passed with it.
		mDynamicPageNo = mDynamicPageNo + 1;
		getDynamicList();
	}

	private void getDynamicList() {
		DiscoverDynamicTask dynamicTask = new DiscoverDynamicTask(mContext);
		// The callback holds the page number from request time, so a later change to
		// mDynamicPageNo does not change how this response is applied.
		dynamicTask.setmDynamicListQuery(new DynamicListCallBack(mDynamicPageNo));
		// The arguments are the page size and then the page number, both as strings.
		dynamicTask.execute(mDynamicPageSize + "", mDynamicPageNo + "");
	}

	/**
	 * 朋友动态一页：第0页替换整个列表，之后的页追加；不足一页说明没有更多了
	 */
	class DynamicListCallBack implements DiscoverDynamicTask.DynamicListQuery {

		private int mPage;

		public DynamicListCallBack(int page) {
			mPage = page;
		}

		@Override
		public void postDynamicListQuery(JSONObject result) {
			Log.v(TAG, "result=====朋友动态=======" + result);
			// Both spinners stop before the result is checked, so they also stop when the response
			// is null, not 200 or unparsable.
			mDynamicListView.stopRefresh();
			mDynamicListView.stopLoadMore();
			mDynamicListView.setRefreshTime("刚刚");
			try {
				if (result != null && result.getString("resultCode").equals("200")) {
					ResponseDo<DiscoverDynamicBean[]> responseDo = JsonUtils.getResult(result.toString(),
							DiscoverDynamicBean[].class);
					ArrayList<DiscoverDynamicBean> arrDy = new ArrayList<DiscoverDynamicBean>();
					if (responseDo.getResult() != null) {
						arrDy.addAll(Arrays.asList(responseDo.getResult()));
					}
					if (mPage == 0) {
						// Only a page-0 response empties the list before the new rows go to the
						// adapter.
						mArrDynamic.clear();
					}
					mDynamicAdapter.setData(arrDy);
					mDynamicAdapter.notifyDataSetChanged();
					// For example, 10 returned rows enable pull-up for the next page, while 7 rows
					// disable it.
					mDynamicListView.setPullLoadEnable(arrDy.size() >= mDynamicPageSize);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 新消息提示：content 是别人对我的动态的评论中我还没看过的条数，0条时不显示
	 */
	class DynamicNewMsgCallBack implements DiscoverDynamicNewMsgTask.GetDynamicMsgNotify {

		@Override
		public void postGetDynamicMsgNotify(JSONObject result) {
			Log.v(TAG, "result=====动态新消息=======" + result);
			try {
				if (result != null && result.getString("resultCode").equals("200")) {
					// getInt throws if content is missing, which is caught below. At 0 the text is
					// still set, but the view is hidden.
					int count = result.getInt("content");
					mTextDynamicNewMsg.setText(count + "条新消息");
					mDynamicNewMsg.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 注册Receiver

	private void registBroadCastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// The first two actions start or stop the banner timer; the last two concern a newly
		// published dynamic.
		intentFilter.addAction("com.eltetec.discover.resume");
		intentFilter.addAction("com.eltetec.discover.stop");
		// 发表动态：先存在本地（local），服务器收下后（publish）
		intentFilter.addAction("com.eltetec.dynamic.local");
		intentFilter.addAction("com.eltetec.dynamic.publish");

		// Reuses the existing receiver instance if one was already created.
		if (mMsgNotifyReceive == null) {
			mMsgNotifyReceive = new MsgNotifyReceive();
		}
		this.registerReceiver(mMsgNotifyReceive, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "-----------onStop()--------");

	}

	class MsgNotifyReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			Log.v(TAG, "接收到广播action-----" + action);

			if (action.equals("com.eltetec.discover.resume")) {

				Log.v(TAG, "com.guanxin.discover.resume=======================");
				// Starts a timer only if none exists, so repeated resume broadcasts do not stack
				// timers that would flip pages more often.
				if (timer == null) {
					timer = new Timer();

					timer.scheduleAtFixedRate(new MyTask(), 1, 2000);
				}

			} else if (action.equals("com.eltetec.discover.stop")) {

				Log.v(TAG, "com.guanxin.discover.stop=======================");
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// Also drops page-switch messages that were already posted, so no flip happens
				// after the stop.
				mHandler.removeMessages(ViewPagerCurrentItemKey);

			} else if (action.equals("com.eltetec.dynamic.local")) {

				// 刚发表的动态（本地存的最新一条）先放在列表最上面
				DiscoverDynamicBean dyBean = GXApplication.mDbUtils.getDynamic();
				if (dyBean != null) {
					// Inserted at index 0 so the new post shows at the top before the server
					// confirms it; clicks on it are ignored while its objID is 0.
					mArrDynamic.add(0, dyBean);
					mDynamicAdapter.notifyDataSetChanged();
				}

			} else if (action.equals("com.eltetec.dynamic.publish")) {

				// 服务器收下了：从第一页重新取
				onRefresh();

			}

		}
	}

	/*******************************
	 * 两次点击退出的操作
	 *******************************/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 使用返回值来判断结果
		boolean flag = false;

		// Back is always consumed here and never reaches the default handling; all other keys do.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exit();
			flag = true;
		} else {
			// 调用父类的监听方法
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	public void exit() {
		// The first press sets isExit, shows a toast and schedules ExitKey to clear the flag after
		// 2000 ms. A second press inside that window cancels the reset, closes the database and
		// exits the app. For example, presses 1.5 s apart exit, while presses 2.5 s apart just
		// show the toast again.
		if (!isExit) {
			isExit = true;

			ToastUtils.getToast(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();

			mHandler.sendEmptyMessageDelayed(ExitKey, 2000);

		} else {

			mHandler.removeMessages(ExitKey);
			GXApplication.mDbUtils.close();
			ElteTecActivityManager.getAppManager().AppExit(getBaseContext());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate. Cancelling the timer and removing
		// pending page messages keeps the pager from being updated after destroy.
		unregisterReceiver(mMsgNotifyReceive);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mHandler.removeMessages(ViewPagerCurrentItemKey);
	}

}
