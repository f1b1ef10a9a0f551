/*
 * Shows two switchable lists of activities, nearby ones and the user's own, each filled from a
 * paged HTTP request (6001 or 6002) sent through HttpDataEngine. callbackListener parses each JSON
 * reply into ActiveItem lists and passes them to mHandler via sendMsg; the handler merges them
 * into mDisListNearBy or mDisListActive, moves the page counters and refreshes the adapters. The
 * first page of each list is cached per user. onCreate and CheckTab1 show that cached copy before
 * a fresh request replaces it. handerListener uses currentIndex and currentClickType to adjust
 * counts on the last opened item when HanderMessage reports an interest, join, leave or removal. A
 * filter panel and horizontal flings reset or switch the lists.
 */
package com.eltetec.ui.active;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewMyActive;
import com.eltetec.adapter.itemview.ItemViewNearByActive;
import com.eltetec.bean.ActiveItem;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.CityItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.ExpertTypeView;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.active.view.ActiveShaixuanView;
import com.eltetec.ui.find.view.ElteTecShaiXuanListener;
import com.eltetec.ui.view.CustomRadioActive;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.PullToRefreshListView.OnRefreshListener;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.MD5Util;
import com.eltetec.utils.ResponseDo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ActivityNearByActive extends ActivityListViewBase implements
		OnClickListener, OnTouchListener, OnGestureListener,
		ElteTecShaiXuanListener {
	/**
	 * The four codes serve both as tab indexes and as mHandler message codes: 0 and 1 carry fresh
	 * nearby and my-activities pages, while 2 and 3 carry the same lists read back from cache.
	 */
	public static int index_nearby_active = 0;// 附近活动
	public static int index_nearby_active_cache = 2;
	public static int index_my_active = 1;// 我的活动
	public static int index_my_active_cache = 3;
	/**
	 * Container of the filter panel; onClick makes it visible, and close and ClickBtnSure hide it
	 * again.
	 */
	RelativeLayout choice_guanxinquan;
	TextView mCameMeLabelsTv, mNeedHelpLabelsTv;
	GestureDetector mGestureDetector;// 屏幕手势监听类
	private View mNearByListView;

	private PullToRefreshListView myActiveListView;

	private final String tag = "ActivityNearByActive";
	private Context mContext = this;

	private MyProgressDialog progressDialog = null;
	private final String KEY_INDEX = "key_index";

	/** 当前索引 */
	private int mCheckIndex = index_nearby_active;

	/**
	 * 附近活动adapter
	 */
	private AdapterCommon mNearByAdapter = null;

	/**
	 * 我的活动adapter
	 */
	private AdapterCommon mActiveAdapter = null;

	/** 活动列表(附近活动) */
	private ArrayList<Object> mDisListNearBy = new ArrayList<Object>();

	/** 活动列表（我的活动） */
	private ArrayList<Object> mDisListActive = new ArrayList<Object>();
	/**
	 * Paging state for my activities: myActivePageIndex is the page the next getMyActive call asks
	 * for, and myActiveLoadMore stays true only while the last page came back full with 15 rows.
	 */
	boolean myActiveLoadMore = false;
	int myActivePageIndex = 0;
	CustomRadioActive customRadioActive = null;
	/** View库 */
	LinearLayout myActivePanel = null, emptyPanel = null;
	/**
	 * Current filter sent by getNearBy. ClickBtnSure overwrites all of these, and the two click
	 * indexes go back to the filter panel so it can show the previous selection.
	 */
	private String labelID = "";// 标签ID
	private String area = "";
	private int qtype = 20;// 团体
	private String activeMode = "20";
	private int areaClickIem = -1;
	private int labelClickIem = -1;
	ActiveShaixuanView shaixuanView = new ActiveShaixuanView();
	/**
	 * Position and source list of the last opened item: currentClickType is 0 for the nearby list
	 * and 1 for my activities. A value of -1 in either field makes handerListener ignore updates.
	 */
	private int currentIndex = -1;
	private int currentClickType = -1; // 0 --表示附近活动点击
	/**
	 * Keeps the visible counts in step with actions reported through HanderMessage, without a
	 * reload. Each case changes only the item at currentIndex in the list chosen by
	 * currentClickType, and only while that index still falls inside the list.
	 */
	private HanderListener handerListener = new HanderListener() {

		@Override
		public void onSuccess(int action, Object obj) {
			switch (action) {
			case HanderMessage.ACTIVE_INSTEREST: {// 感兴趣
				if (currentClickType == 0) {
					if (currentIndex >= 0
							&& mDisListNearBy != null
							&& currentIndex < mDisListNearBy.size()) {
						ActiveItem acItem = (ActiveItem) mDisListNearBy
								.get(currentIndex);
						// Each event changes the count by exactly one, so an item showing 4
						// interested shows 5 after one report. The adapter is then notified so the
						// row redraws.
						acItem.setInterestCount(acItem.getInterestCount() + 1);
						mNearByAdapter.notifyDataSetChanged();
					}
				}
				if (currentClickType == 1) {
					if (currentIndex >= 0
							&& mDisListActive != null
							&& currentIndex < mDisListActive.size()) {
						ActiveItem acItem = (ActiveItem) mDisListActive
								.get(currentIndex);
						acItem.setInterestCount(acItem.getInterestCount() + 1);
						mActiveAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
			case HanderMessage.ACTIVE_APPLY: {// 参团
				if (currentClickType == 0) {
					if (currentIndex >= 0
							&& mDisListNearBy != null
							&& currentIndex < mDisListNearBy.size()) {
						ActiveItem acItem = (ActiveItem) mDisListNearBy
								.get(currentIndex);
						acItem.setMemberCount(acItem.getMemberCount() + 1);
						mNearByAdapter.notifyDataSetChanged();
					}
				}
				if (currentClickType == 1) {
					if (currentIndex >= 0
							&& mDisListActive != null
							&& currentIndex < mDisListActive.size()) {
						ActiveItem acItem = (ActiveItem) mDisListActive
								.get(currentIndex);
						acItem.setMemberCount(acItem.getMemberCount() + 1);
						mActiveAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
			case HanderMessage.CANCLE_ACTIVE_APPLY: {// 退团
				if (currentClickType == 0) {
					if (currentIndex >= 0
							&& mDisListNearBy != null
							&& currentIndex < mDisListNearBy.size()) {
						ActiveItem acItem = (ActiveItem) mDisListNearBy
								.get(currentIndex);
						// Leaving lowers the member count by one, mirroring the join case above.
						acItem.setMemberCount(acItem.getMemberCount() - 1);
						mNearByAdapter.notifyDataSetChanged();
					}
				}
				if (currentClickType == 1) {
					if (currentIndex >= 0
							&& mDisListActive != null
							&& currentIndex < mDisListActive.size()) {
						ActiveItem acItem = (ActiveItem) mDisListActive
								.get(currentIndex);
						acItem.setMemberCount(acItem.getMemberCount() - 1);
						mActiveAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
			// Only the my-activities list is changed here, and only after a my-activities click.
			case HanderMessage.DELECT_ACTIVE: {// 从我的活动中移除
				if (currentClickType == 1 && currentIndex >= 0
						&& mDisListActive != null
						&& currentIndex < mDisListActive.size()) {
					mDisListActive.remove(currentIndex);
					mActiveAdapter.notifyDataSetChanged();
				}
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void onError() {

		}

	};
	/**
	 * Applies list updates on the thread that owns this handler, choosing by msg.what among the
	 * four codes. Fresh pages are appended and advance the page counter. Cached pages fill the
	 * list and then call CheckTab0 or CheckTab1, which can go on to request fresh data.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == index_nearby_active) {
				if (msg.obj != null) {
					// Page 0 means a first load or a refresh, so the old rows are dropped before
					// the new ones go in.
					if (PageIndex == 0) {
						mDisListNearBy.clear();
					}

					List<ActiveItem> data = (List<ActiveItem>) msg.obj;
					// Existing entries equal to incoming ones are removed first, so a page fetched
					// twice replaces its rows instead of listing them twice. Equality here is
					// whatever ActiveItem defines.
					for (ActiveItem activeItem : data) {
						mDisListNearBy.remove(activeItem);
					}
					mDisListNearBy.addAll(data);
					// The counter moves on only after a full page. With PageSize 10, ten rows move
					// PageIndex from 0 to 1 and keep mLoadMore true. Seven rows raise it to 1,
					// then drop it back to 0 and turn mLoadMore off.
					PageIndex++;
					mLoadMore = data.size() != PageSize ? false : true;
					if (!mLoadMore) {
						PageIndex--;
					}
					mNearByAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
				if (mDisListNearBy.size() > 0) {

				} else {
					// If the list is still empty after the update, the base class shows the
					// filter-not-found text.
					reSetEmptyText(getString(R.string.info_filter_notfound));
				}
			} else if (msg.what == index_nearby_active_cache) {
				if (msg.obj != null) {
					// Only a first page is ever cached, so cached rows replace the list outright
					// and PageIndex is left untouched.
					mDisListNearBy.clear();
					List<ActiveItem> data = (List<ActiveItem>) msg.obj;
					mDisListNearBy.addAll(data);
					mNearByAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}

				if (mDisListNearBy.size() > 0) {

				} else {
					reSetEmptyText(getString(R.string.info_filter_notfound));
				}
				// While PageIndex is still 0, CheckTab0 calls getNearBy, so the cached rows stay
				// on screen only until the fresh page arrives.
				CheckTab0();
			} else if (msg.what == index_my_active) {
				if (msg.obj != null) {
					if (myActivePageIndex == 0) {
						mDisListActive.clear();
					}

					List<ActiveItem> data = (List<ActiveItem>) msg.obj;
					for (ActiveItem activeItem : data) {
						mDisListActive.remove(activeItem);
					}
					mDisListActive.addAll(data);
					mActiveAdapter.notifyDataSetChanged();
					// Same paging rule as the nearby list, but with the page size fixed at 15 to
					// match getMyActive. Fifteen rows at page 0 move myActivePageIndex to 1 and
					// keep the footer ready; nine rows leave it at 0 and hide the footer.
					myActivePageIndex++;
					myActiveLoadMore = data.size() != 15 ? false : true;
					if (myActiveLoadMore) {
						myActiveListView.onFooterRefreshComplete();
					} else {
						myActivePageIndex--;
						myActiveListView.onFooterHidden();
					}
				}
				// Only one of the empty panel and the list is shown at a time. The same block
				// appears in the 6002 callback, in onCreate and in CheckTab1.
				if (mDisListActive.size() > 0) {
					emptyPanel.setVisibility(View.GONE);
					myActiveListView.setVisibility(View.VISIBLE);
				} else {
					emptyPanel.setVisibility(View.VISIBLE);
					myActiveListView.setVisibility(View.GONE);
				}

			} else if (msg.what == index_my_active_cache) {
				if (msg.obj != null) {
					if (myActivePageIndex == 0) {
						mDisListActive.clear();
					}

					// Cached rows are appended without the duplicate pass and without moving
					// myActivePageIndex. A full cached page of 15 keeps the footer; anything
					// shorter hides it.
					List<ActiveItem> data = (List<ActiveItem>) msg.obj;
					mDisListActive.addAll(data);
					mActiveAdapter.notifyDataSetChanged();
					if (data.size() == 15) {
						myActiveListView.onFooterRefreshComplete();
					} else {
						myActiveListView.onFooterHidden();
					}
				}
				if (mDisListActive.size() > 0) {
					emptyPanel.setVisibility(View.GONE);
					myActiveListView.setVisibility(View.VISIBLE);
				} else {
					emptyPanel.setVisibility(View.VISIBLE);
					myActiveListView.setVisibility(View.GONE);
				}
				// isMyActiveCache is already false whenever this message is sent, so on page 0
				// CheckTab1 goes on to request fresh data.
				CheckTab1();
			}
		}

	};
	/**
	 * Receives replies for both requests and tells them apart by the userCtx string, TAG plus
	 * "6001" or "6002", set in getNearBy and getMyActive. Only replies whose JSON carries HTTP
	 * code 200 are parsed.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int transID, Object message, Object userCtx,
				Object item) {
			if (userCtx != null) {
				CustomProgressDialog.stopProgressDialog();
				String usercontext = (String) userCtx;
				JSONObject jsonObject = (JSONObject) message;
				if (message != null && JsonResult.getHttpCode(jsonObject) == 200) {
					if (usercontext.equals(TAG + "6001")) {
						dismissLoading();
						if (PageIndex == 0) {
							mDisListNearBy.clear();
							// Only the first page is cached. The key is the MD5 of TAG, the
							// nearby tab index and the user ID, so each user and tab keeps its
							// own copy for cacheTime. onCreate reads back the same
							// key.
							mCache.put(MD5Util.string2MD5(TAG + index_nearby_active
									+ MyApp.getInstance().getThisUser().getUserID()),
									jsonObject, cacheTime);
						}
						try {
							// The reply is parsed as an array of ActiveItem. A null result sends
							// no message, so the list and the page counter stay as they were.
							String json = message.toString();
							ResponseDo<ActiveItem[]> responseDo = JsonUtils
									.getResult(json, ActiveItem[].class);
							if (!(responseDo.getResult() == null)) {
								List<ActiveItem> activeList = new ArrayList<ActiveItem>();
								for (ActiveItem activeItem : responseDo
										.getResult()) {
									activeList.add(activeItem);
								}
								// sendMsg only queues the message, so mHandler updates the list
								// later rather than inside this callback.
								sendMsg(index_nearby_active, activeList);
							}

							if (PageIndex == 0) {
								onRefreshComplete();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (usercontext.equals(TAG + "6002")) {
						// 我的活动
						dismissLoading();
						try {
							String json = message.toString();
							ResponseDo<ActiveItem[]> responseDo = JsonUtils
									.getResult(json, ActiveItem[].class);
							if (!(responseDo.getResult() == null)) {
								List<ActiveItem> activelist = new ArrayList<ActiveItem>();
								for (ActiveItem activeItem : responseDo
										.getResult()) {
									activelist.add(activeItem);
								}
								sendMsg(index_my_active, activelist);
							} else {
								if (mDisListActive.size() > 0) {
									emptyPanel.setVisibility(View.GONE);
									myActiveListView
											.setVisibility(View.VISIBLE);
								} else {
									emptyPanel.setVisibility(View.VISIBLE);
									myActiveListView.setVisibility(View.GONE);
								}

							}

							// In this branch the cache write follows parsing. The pull-to-refresh
							// header is closed only for a first-page load.
							if (myActivePageIndex == 0) {
								mCache.put(
										MD5Util.string2MD5(TAG
												+ index_my_active
												+ MyApp.getInstance().getThisUser()
												.getUserID()), jsonObject,
										cacheTime);
								myActiveListView.onRefreshComplete();
							}

						} catch (Exception e) {

						}
					}

				}

			}
		}

		@Override
		public void onError(int transID, Object error, Object userCtx,
				Object item) {
			// A failure that carries a user context re-enables refreshing app-wide and stops the
			// progress dialog. For these two requests it also shows the server's message and code
			// as a toast; an error object that cannot be read only skips the toast.
			if (userCtx != null) {
				MyApp.getInstance().setAllowRefresh(true);
				CustomProgressDialog.stopProgressDialog();
				String usercontext = (String) userCtx;
				if (usercontext.equals(TAG + "6001")
						|| usercontext.equals(TAG + "6002")) {
					dismissLoading();
					try {
						JSONObject jsonObject = (JSONObject) error;
						getToast(JsonResult.getHttpMsg(jsonObject),
								JsonResult.getHttpCode(jsonObject), 2)
								.show();
					} catch (Exception e) {

					}
				}
			}
		}
	};
	private boolean isMyActiveCache = true;
	ExpertTypeView[] expertTypeViews = new ExpertTypeView[2];

	/**
	 * 发送消息
	 * 
	 * @param what
	 * @param obj
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Request code 10 with RESULT_OK reloads the nearby list from page 0, but only while that
		// tab is showing. Every result still reaches the superclass afterwards.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10: {
				if (mCheckIndex == index_nearby_active) {
					PageIndex = 0;
					mDisListNearBy.clear();
					mNearByAdapter.notifyDataSetChanged();
					mLoadMore = false;
					onFooterRefreshComplete();
					getNearBy();
				}
				break;
			}
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v(tag, "onCreate--------------438");
		setContentView(R.layout.activity_nearby_active);
		isHideEmpty(true);
		initListView();
		HanderMessage.instance().addListener(handerListener);
		// The tab comes from the CheckIndex extra, 0 when absent. It is set before init so that
		// getAdapter builds the nearby adapter only when the activity starts on tab 0.
		mCheckIndex = getIntent().getIntExtra("CheckIndex", 0);
		updateTitle(mCheckIndex);
		init();
		mGestureDetector = new GestureDetector(this);
		LinearLayout viewSnsLayout = (LinearLayout) findViewById(R.id.viewSnsLayout);
		viewSnsLayout.setOnTouchListener(this);
		String cacheContent = null;

		// Starting on the nearby tab with a logged-in user shows the cached first page if one
		// exists; otherwise CheckTab0 fetches page 0. With CheckIndex 0 and no user, neither
		// branch runs and no list is requested here.
		if (MyApp.getInstance().getThisUser() != null
				&& getIntent().getIntExtra("CheckIndex", 0) == 0) {
			JSONObject jsonObject = mCache
					.getAsJSONObject(MD5Util.string2MD5(TAG + mCheckIndex
							+ MyApp.getInstance().getThisUser().getUserID()));
			if (jsonObject == null) {
				CheckTab0();
				customRadioActive.check(0);
			} else {
				cacheContent = mCache
						.getAsJSONObject(
								MD5Util.string2MD5(TAG
										+ mCheckIndex
										+ MyApp.getInstance().getThisUser()
												.getUserID())).toString();
				try {
					ResponseDo<ActiveItem[]> responseDo = JsonUtils.getResult(
							cacheContent, ActiveItem[].class);
					if (!(responseDo.getResult() == null)) {
						List<ActiveItem> activeList = new ArrayList<ActiveItem>();
						for (ActiveItem activeItem : responseDo.getResult()) {
							activeList.add(activeItem);
						}
						sendMsg(index_nearby_active_cache, activeList);
					}

					if (PageIndex == 0) {
						onRefreshComplete();
					}
					customRadioActive.check(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (getIntent().getIntExtra("CheckIndex", 0) == 1) {
			// Clearing the flag here makes the later CheckTab1 call fetch from the network instead
			// of reading the same cache a second time.
			isMyActiveCache = false;
			JSONObject jsonObject2 = mCache
					.getAsJSONObject(MD5Util.string2MD5(TAG + mCheckIndex
							+ MyApp.getInstance().getThisUser().getUserID()));
			if (jsonObject2 == null) {
				CheckTab1();
				customRadioActive.check(1);
			} else {
				cacheContent = mCache
						.getAsJSONObject(
								MD5Util.string2MD5(TAG
										+ mCheckIndex
										+ MyApp.getInstance().getThisUser()
												.getUserID())).toString();

				try {
					// 显示我的活动cache
					ResponseDo<ActiveItem[]> responseDo = JsonUtils.getResult(
							cacheContent, ActiveItem[].class);
					if (!(responseDo.getResult() == null)) {
						List<ActiveItem> activelist = new ArrayList<ActiveItem>();
						for (ActiveItem activeItem : responseDo.getResult()) {
							activelist.add(activeItem);
						}
						sendMsg(index_my_active_cache, activelist);

					} else {
						if (mDisListActive.size() > 0) {
							emptyPanel.setVisibility(View.GONE);
							myActiveListView.setVisibility(View.VISIBLE);
						} else {
							emptyPanel.setVisibility(View.VISIBLE);
							myActiveListView.setVisibility(View.GONE);
						}
					}

					if (myActivePageIndex == 0) {

						myActiveListView.onRefreshComplete();
					}

				} catch (Exception e) {

				}

			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears notifications for a logged-in user. It then sets currentIndex to -1, so counts
		// reported after returning from a detail screen change no row until another item is
		// opened.
		MyApp app = (MyApp) getApplication();
		if (app.IsLogin)
			app.getNotificationManager().cancelAll();
		/**
		 * 活动刷新
		 */
		currentIndex = -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the HTTP callback, the HanderMessage listener and the filter listener so
		// none of them calls back into this finished activity.
		mListView = null;
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		HanderMessage.instance().removeListener(handerListener);
		shaixuanView.removeShaiXuanListener();
	};

	// 加载列表
	private void getNearBy() {
		// Builds the nearby query from the filter fields and the app's stored location, then sends
		// request 6001 for page PageIndex. The reply arrives in callbackListener.
		MyApp app = (MyApp) getApplication();
		// A null or empty area falls back to a fixed default code. The field keeps that code for
		// later requests and for the filter panel.
		if (area == null || "".equals(area)) {
			area = "330100";
		}
		BeanHttpRequest bean = new BeanHttpRequest();
		bean.put("area", area);
		// Coordinates are printed with six decimals and US symbols so the decimal mark is a point
		// in every locale; for example, 120.15 becomes "120.150000".
		DecimalFormat df = new DecimalFormat("0.000000",
				new DecimalFormatSymbols(Locale.US));
		bean.put("longitude", String.valueOf(df.format(app.getLongitude())));
		bean.put("latitude", String.valueOf(df.format(app.getLatitude())));
		bean.put("pageNo", String.valueOf(PageIndex));
		bean.put("pageSize", PageSize);
		bean.put("qtype", qtype);
		bean.put("labelID", labelID);// 标签ID
		bean.put("activeMode", activeMode);
		HttpDataEngine.getInstance().doRequest(mContext, TAG + "6001",
				callbackListener, bean, 6001);

	}

	private void getMyActive() {
		// Requests page myActivePageIndex of my activities with 15 rows, the size the handler
		// compares against to decide whether more pages exist.
		BeanHttpRequest bean = new BeanHttpRequest();
		MyApp app = (MyApp) getApplication();
		bean.put("pageNo", String.valueOf(myActivePageIndex));
		bean.put("pageSize", 15);
		HttpDataEngine.getInstance().doRequest(mContext, TAG + "6002",
				callbackListener, bean, 6002);
	}

	/**
	 * 活动列表切换状态
	 */
	private void CheckTab1() {
		// Switching to this tab loads data only on the first page. The cache is tried once,
		// guarded by isMyActiveCache, and later visits fetch page 0 from the network. On later
		// pages the tab just shows what is already loaded.
		if (myActivePageIndex == 0) {
			if (isMyActiveCache) {
				isMyActiveCache = false;
				JSONObject jsonObject = mCache
						.getAsJSONObject(MD5Util.string2MD5(TAG + index_my_active
								+ MyApp.getInstance().getThisUser().getUserID()));
				if (jsonObject == null) {
					getMyActive();
				} else {
					String cacheContent = mCache
							.getAsJSONObject(
									MD5Util.string2MD5(TAG
											+ index_my_active
											+ MyApp.getInstance().getThisUser()
													.getUserID())).toString();

					try {
						// 显示我的活动cache
						ResponseDo<ActiveItem[]> responseDo = JsonUtils
								.getResult(cacheContent, ActiveItem[].class);
						if (!(responseDo.getResult() == null)) {
							List<ActiveItem> activelist = new ArrayList<ActiveItem>();
							for (ActiveItem activeItem : responseDo.getResult()) {
								activelist.add(activeItem);
							}
							sendMsg(index_my_active_cache, activelist);
						} else {
							if (mDisListActive.size() > 0) {
								emptyPanel.setVisibility(View.GONE);
								myActiveListView.setVisibility(View.VISIBLE);
							} else {
								emptyPanel.setVisibility(View.VISIBLE);
								myActiveListView.setVisibility(View.GONE);
							}
						}

						if (myActivePageIndex == 0) {

							myActiveListView.onRefreshComplete();
						}

					} catch (Exception e) {

					}

				}
			} else {
				getMyActive();
			}

		}

		// Shows the my-activities panel with a slide-in, hides the nearby list and reverses the
		// tab text colours that CheckTab0 sets.
		myActivePanel.setVisibility(View.VISIBLE);
		myActivePanel.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_left_in));
		mNearByListView.setVisibility(View.GONE);
		customRadioActive.check(1);
		mCheckIndex = 1;
		expertTypeViews[0].setBackGround(R.drawable.custom_radio_btn_left_bg,
				R.color.green_text);
		expertTypeViews[1].setBackGround(R.drawable.custom_radio_btn_right_bg,
				R.color.white);

	}

	/**
	 * 活动列表切换状态
	 */
	private void CheckTab0() {
		// The nearby list is fetched only while it is still on its first page, so switching back
		// keeps the pages already loaded.
		if (PageIndex == 0) {
			getNearBy();
		}

		myActivePanel.setVisibility(View.GONE);
		mNearByListView.setVisibility(View.VISIBLE);
		customRadioActive.check(0);
		mCheckIndex = 0;
		expertTypeViews[0].setBackGround(R.drawable.custom_radio_btn_left_bg,
				R.color.white);
		expertTypeViews[1].setBackGround(R.drawable.custom_radio_btn_right_bg,
				R.color.green_text);

	}

	/**
	 * Tab 0 shows the filter button, wired to this activity's onClick, and tab 1 hides it. Any
	 * other value leaves the title unchanged.
	 */
	private void updateTitle(int checkid) {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		if (checkid == 0) {
			viewTitle.setBaseTitleText(R.string.label_activity);
			viewTitle.setBaseTitleRightBtnTextAndBg(
					R.string.title_button_null, R.drawable.btn_filter, this);
		} else if (checkid == 1) {
			viewTitle.setBaseTitleText(R.string.label_activity);
			viewTitle.setBaseTitleRightBtn(View.INVISIBLE);
		}
	}

	/**
	 * 初始化资源
	 */
	private void init() {
		// getAdapter depends on mCheckIndex, so init has to run after the tab is read from the
		// intent.
		setAdapter(getAdapter());
		mNearByListView = findViewById(R.id.listview_nearby_active);

		myActiveListView = (PullToRefreshListView) findViewById(R.id.listview_my_active);
		myActiveListView.setShowLastUpdatedText(true);
		myActiveListView.setOnRefreshListener(onMyActiveRefreshListener);
		myActiveListView.setOnScrollListener(onMyActiveScrollListener);// 滚动监听
		myActiveListView.setOnItemClickListener(myActiveItemClickListener);
		// The my-activities adapter is built over mDisListActive. The handler edits that list and
		// then calls notifyDataSetChanged.
		mActiveAdapter = getConAdapter(ItemViewMyActive.class, null,
				mDisListActive);

		myActiveListView.setAdapter(mActiveAdapter);
		initRadioActive();
		myActivePanel = (LinearLayout) findViewById(R.id.panel_my_active);
		emptyPanel = (LinearLayout) findViewById(R.id.empty_panel);
		choice_guanxinquan = (RelativeLayout) findViewById(R.id.choice_guanxinquan);
		/*
		 * 获取筛选的监听
		 */
		shaixuanView.init(choice_guanxinquan, this);
		shaixuanView.regesterShaiXuanListener(this);
	}

	/**
	 * 初始化radioBtn
	 */
	private void initRadioActive() {
		customRadioActive = (CustomRadioActive) findViewById(R.id.nav);
		/**
		 * Menu 菜单名称
		 */

		expertTypeViews[0] = new ExpertTypeView(this,
				getString(R.string.label_nearby_activity));
		expertTypeViews[0].setBackGround(R.drawable.custom_radio_btn_left_bg,
				R.color.white);
		expertTypeViews[1] = new ExpertTypeView(this,
				getString(R.string.label_my_active));
		expertTypeViews[1].setBackGround(R.drawable.custom_radio_btn_right_bg,
				R.color.green_text);

		customRadioActive.setLeftAndRightAndMiddleBackGroundDrawable(0, 0, 0,
				0);
		customRadioActive.setBackgroundResource(R.drawable.top_bar_bg);
		customRadioActive.setItemWidth(0, DisplayUtil.dip2px(this, 36));
		customRadioActive.setOnCheckedChangeListener(mOnCheckedChangeListener);// 设置回调接口

		customRadioActive.addRadioButton(expertTypeViews);
		customRadioActive.check(1);
	}

	/**
	 * Treats the clicked button's id as the tab index, so it switches only for ids 0 and 1. It
	 * then refreshes the title for the new tab.
	 */
	private OnClickListener mOnCheckedChangeListener = new OnClickListener() {

		public void onClick(View v) {
			mCheckIndex = v.getId();
			if (mCheckIndex == index_nearby_active) {
				CheckTab0();
			} else if (mCheckIndex == index_my_active) {
				CheckTab1();
			}
			updateTitle(mCheckIndex);
		}
	};
	/**
	 * 监听我的活动item点击
	 */
	private OnItemClickListener myActiveItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Out-of-range positions are ignored. A valid position is recorded with type 1 so
			// handerListener can later update this row.
			if (position >= 0 && position < mDisListActive.size()) {
				currentIndex = position;
				currentClickType = 1;
				ActiveItem activeItem = (ActiveItem) mDisListActive
						.get(position);
				Intent intent = new Intent();
				intent.setClass(ActivityNearByActive.this,
						ActivityActiveContentDetail.class);
				intent.putExtra("activeID", activeItem.getActiveID());
				intent.putExtra("activeType", activeItem.getIssueStatus());
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		}
	};
	/*
	 * 我的活动
	 */
	private OnRefreshListener onMyActiveRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Resetting currentActivePageIndex clears the scroll guard so that load-more works
			// again after the refresh.
			myActivePageIndex = 0;
			currentActivePageIndex = -1;
			getMyActive();
		}
	};
	/**
	 * Last page number requested by scrolling; it stops the scroll listener from asking twice for
	 * the same page. For example, with myActivePageIndex at 1, the first idle stop at the bottom
	 * requests page 1 and sets this field to 1, and a second stop before the reply is skipped.
	 */
	private int currentActivePageIndex = -1;
	private OnScrollListener onMyActiveScrollListener = new OnScrollListener() {

		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滚动到底部
			if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// If a reply comes back short, myActivePageIndex ends equal to this field and
				// myActiveLoadMore is false, so no further page is requested until a pull refresh.
				if (currentActivePageIndex != myActivePageIndex
						&& myActiveLoadMore) {
					isLastRow = false;
					currentActivePageIndex = myActivePageIndex;
					getMyActive();
					myActiveListView.onFooterRereshing();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// This only marks that the last row is reached. The request waits until
			// onScrollStateChanged sees the list come to rest.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				// footer的bottom值等于view的height值时，才算滚动到了最后一行

				View lastRow = myActiveListView.mFooterView;
				if (lastRow != null) {
					int bottom = lastRow.getBottom();
					int height = view.getHeight();

					if (bottom == height) {
						isLastRow = true;
					}
				}

			}

		}
	};

	/**
	 * Nearby rows open the same detail screen. The position and type 0 are stored even when the
	 * position lies past the list; handerListener checks the bound before using it.
	 */
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, long id) {
		if (position >= 0) {
			currentIndex = position;
			currentClickType = 0;
			if (position < mDisListNearBy.size()) {
				ActiveItem activeItem = (ActiveItem) mDisListNearBy
						.get(position);
				Intent intent = new Intent();
				intent.setClass(ActivityNearByActive.this,
						ActivityActiveContentDetail.class);
				intent.putExtra("activeID", activeItem.getActiveID());
				intent.putExtra("activeType", activeItem.getIssueStatus());
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

		}
	}

	@Override
	public void onClick(View v) {
		boolean isAutoComplete = (v instanceof AutoCompleteTextView);
		switch (v.getId()) {
		case R.id.title_right_text:

			Log.v("wss", "MyApp.getInstance().getFirstLabel()-----"
					+ MyApp.getInstance().getFirstLabel());
			for (int i = 0; i < MyApp.getInstance().getAreaCity().size(); i++) {
				Log.v("wss",
						"i==="
								+ ((CityItem) MyApp.getInstance().getAreaCity().get(i))
										.getCityName());
			}
			// Opens the filter panel and passes it the city list, the first label and the current
			// filter state, including the last clicked indexes, so it can show the previous
			// choice.
			choice_guanxinquan.setVisibility(View.VISIBLE);
			shaixuanView.notifyPlayerListChanged(MyApp.getInstance()
					.getAreaCity(), MyApp.getInstance().getFirstLabel(), qtype,
					activeMode, area, labelID, areaClickIem, labelClickIem);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_INDEX, mCheckIndex);

	}

	@Override
	protected ListAdapter getAdapter() {
		// Builds a fresh nearby adapter over mDisListNearBy only when the current tab is 0.
		// Otherwise it returns mNearByAdapter as it stands.
		if (mCheckIndex == 0) {
			mNearByAdapter = getConAdapter(ItemViewNearByActive.class, this,
					mDisListNearBy);
		}

		return mNearByAdapter;
	}

	@Override
	public OnRefreshListener getOnRefreshListener() {
		OnRefreshListener onRefreshListener = new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// After a 400 ms delay on mHandler, the pull refresh restarts the nearby list at
				// page 0. The handler clears the old rows when that page arrives.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						PageIndex = 0;
						getNearBy();
					}
				}, 400);
			}
		};
		return onRefreshListener;
	}

	@Override
	public void loadMore() {
		// Requests whatever page the handler left in PageIndex: the next page after a full one, or
		// the same page again after a short one.
		getNearBy();
	}

	/*
	 * 以下为屏幕左右滑动所需
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	private int horizontalMinDistance = 200;
	private int minVelocity = 0;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// While the filter panel is open, a fling is consumed and never switches tabs.
		if (choice_guanxinquan.getVisibility() == View.VISIBLE) {
			return true;
		}
		// A leftward fling of more than 200 px opens my activities, and a rightward one opens
		// nearby. With minVelocity at 0, any nonzero speed is accepted. Vertical drift either way
		// is limited to under 50 px. A fling from (500, 300) to (250, 280) rises 20 px and switches.
		if (e1.getX() - e2.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity
				&& Math.abs(e1.getY() - e2.getY()) < 50) {
			if (mCheckIndex == 0) {
				CheckTab1();
			}

		} else if (e2.getX() - e1.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity
				&& Math.abs(e1.getY() - e2.getY()) < 50) {
			if (mCheckIndex == 1) {
				CheckTab0();
			}

		}
		// The title is refreshed after every fling that gets this far, whether or not the tab
		// switched.
		updateTitle(mCheckIndex);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 先交给手势检测，再正常分发
		mGestureDetector.onTouchEvent(ev);
		// The detector sees each event here before any child view does, so a fling over either
		// list can still switch tabs.
		return super.dispatchTouchEvent(ev);

	}

	/*
	 * 以上为屏幕左右滑动所需
	 */

	@Override
	public void close(int type) {
		// Only type 0 hides the filter panel; any other type leaves it as it is.
		if (type == 0) {

			choice_guanxinquan.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void ClickBtnSure(String area, int qtype, String activeMode,
			String labelby, int areaClickIem, int labelClickIem) {
		// Applying a filter stores every value, clears the nearby list and reloads from page 0.
		// mLoadMore stays false until a full page comes back.
		choice_guanxinquan.setVisibility(View.INVISIBLE);
		this.area = area;
		this.qtype = qtype;
		this.labelID = labelby;
		this.activeMode = activeMode;
		this.areaClickIem = areaClickIem;
		this.labelClickIem = labelClickIem;
		PageIndex = 0;
		mDisListNearBy.clear();
		mNearByAdapter.notifyDataSetChanged();
		mLoadMore = false;
		getNearBy();

	}

	@Override
	public void ClickBtnSure(String area, int qtype, String labelby,
			int areaClickIem, int labelClickIem) {

	}
}
