/*
 * Shows another user's activities in two tabs, the ones the user created and the ones the user
 * joined. Each tab loads page by page from the server and can first show a cached first page. The
 * created tab uses the list, paging counters and refresh hooks inherited from the base list
 * screen. The joined tab has its own pull-to-refresh list, page counter and scroll listener.
 * Network replies and cache reads are parsed into ActiveItem lists and posted to mHandler, which
 * merges them into the backing lists and sets footers and empty views. currentIndex ties a tapped
 * row to later app-wide events, so counts on that row can be adjusted in place.
 */
package com.eltetec.ui.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewNearByActive;
import com.eltetec.bean.ActiveItem;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.ExpertTypeView;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.CustomRadioActive;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.MD5Util;
import com.eltetec.utils.ResponseDo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own touch, click and gesture listener; the gesture callbacks turn horizontal swipes
 * into tab switches.
 */
public class ActivityOtherActiveList extends ActivityListViewBase implements
		View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	private Context mContext = this;

	/**
	 * Bundle key under which onSaveInstanceState stores the selected tab.
	 */
	private final String KEY_INDEX = "key_index";

	/**
	 * Intent extra name for the user whose activities are listed; it is read as a long, with -1
	 * when absent.
	 */
	public static final String mParamUserId = "userId";

	/**
	 * Selected tab, 0 for created and 1 for joined; it also forms part of the cache key read in
	 * onCreate and decides which backing list event updates change.
	 */
	private int mCheckIndex = index_other_create_Active;

	private AdapterCommon mCreateAdapter = null;

	private AdapterCommon mActiveAdapter = null;

	/**
	 * Backing list of the created-tab adapter; the adapter reads it directly, so each change is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<Object> mDisListCreateActive = new ArrayList<Object>();

	private ArrayList<Object> mDisListJoinedActive = new ArrayList<Object>();

	/**
	 * These four values serve both as tab indices and as mHandler message codes; 2 and 3 mark
	 * lists read from the cache rather than the network.
	 */
	public static int index_other_create_Active = 0;

	public static int index_other_join_Active = 1;

	public static int index_other_create_Active_cache = 2;

	public static int index_other_join_Active_cache = 3;

	// myActive信息
	boolean joinLoadMore = false;

	/**
	 * Next page number for the joined tab, counting from 0; joinLoadMore above turns true only
	 * after a full page, and the scroll listener reads both to decide whether to fetch more.
	 */
	int joinPageIndex = 0;

	private View otherCreateActiveListView;

	private PullToRefreshListView otherJoinActiveListView = null;

	CustomRadioActive customRadioActive = null;

	LinearLayout joinPanel = null;

	LinearLayout emptyPanel = null;

	TextView mCameMeLabelsTv;

	TextView mNeedHelpLabelsTv;

	/**
	 * Set from the intent in onCreate and sent as the userID request parameter; it is also part of
	 * both cache keys, so each user's pages are cached apart.
	 */
	private long userID = -1;

	/**
	 * Position of the row last opened in the detail screen, or -1; onResume resets it, so only
	 * events arriving while the detail screen is in front adjust a row.
	 */
	private int currentIndex = -1;

	GestureDetector mGestureDetector;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 10 with RESULT_OK reloads the created tab from page 0; the list is
			// emptied and the footer reset before the request so stale rows leave the screen at
			// once.
			case 10:
				if (mCheckIndex == index_other_create_Active) {
					PageIndex = 0;
					mDisListCreateActive.clear();
					mCreateAdapter.notifyDataSetChanged();
					mLoadMore = false;
					onFooterRefreshComplete();
					getOtherCreateActive();
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_group);
		isHideEmpty(true);
		initListView();
		HanderMessage.instance().addListener(handerListener);

		updateTitle(mCheckIndex);

		Intent intent = getIntent();
		userID = intent.getLongExtra(mParamUserId, -1);

		// init must run after setContentView because it looks up views, and before the tab code
		// below, which uses customRadioActive, joinPanel and the adapters it builds.
		init();
		
		// This detector gets every touch through dispatchTouchEvent; the layout touch listener set
		// below returns false and consumes nothing.
		mGestureDetector = new GestureDetector(this);
		LinearLayout viewSnsLayout = (LinearLayout) findViewById(R.id.viewSnsLayout);
		viewSnsLayout.setOnTouchListener(this);

		// The CheckIndex extra, 0 by default, picks the opening tab. For tab 0 a cached first page
		// is looked up by the MD5 of TAG plus mCheckIndex (still 0 here) plus userID, the same key
		// network replies are stored under. Handling that cache message calls CheckTab0, which
		// then fetches page 0 live. Values other than 0 or 1 switch to neither tab.
		if (getIntent().getIntExtra("CheckIndex", 0) == 0) {
			if (mCache.getAsJSONObject(MD5Util.string2MD5(TAG + mCheckIndex
					+ userID)) != null) {

				String json = mCache
						.getAsJSONObject(
								MD5Util.string2MD5(TAG
										+ mCheckIndex
										+ userID)).toString();
				try {
					ResponseDo<ActiveItem[]> responseDo = JsonUtils.getResult(
							json, ActiveItem[].class);
					if (responseDo.getResult() != null) {
						List<ActiveItem> ActiveList = new ArrayList<ActiveItem>();
						for (ActiveItem ActiveItem : responseDo.getResult()) {
							ActiveList.add(ActiveItem);
						}
						sendMsg(index_other_create_Active_cache, ActiveList);
					} else {
						// A cached reply without a result falls back to a network load.
						CheckTab0();
					}
					if (PageIndex == 0) {

						onRefreshComplete();
					}
					customRadioActive.check(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				CheckTab0();
				customRadioActive.check(0);
			}
		} else if (getIntent().getIntExtra("CheckIndex", 0) == 1) {
			CheckTab1();
			customRadioActive.check(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears all notifications for a logged-in user each time the screen comes to the front.
		MyApp app = (MyApp) getApplication();
		if (app.IsLogin) {
			app.getNotificationManager().cancelAll();
		}
		// Returning from the detail screen ends the window in which app events may change the
		// tapped row.
		currentIndex = -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering both listeners stops network replies and app events from reaching this
		// destroyed screen.
		mListView = null;
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		HanderMessage.instance().removeListener(handerListener);
	}

	/**
	 * Queues the list on mHandler, which belongs to the thread that created this activity, so list
	 * and adapter changes happen there; what picks the branch in handleMessage.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * Requests one page of created activities for userID at PageIndex; callbackListener matches
	 * the reply by the context string TAG + 6037.
	 */
	private void getOtherCreateActive() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("userID", String.valueOf(userID));

		params.put("pageNo", String.valueOf(PageIndex));
		params.put("pageSize", PageSize);

		HttpDataEngine.getInstance().doRequest(
				mContext,
				TAG + 6037,
				callbackListener, params,
				6037);
	}

	/**
	 * Same as the created request but for joined activities at joinPageIndex, matched by TAG +
	 * 6038.
	 */
	private void getOtherJoinedActive() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("userID", String.valueOf(userID));
		params.put("pageNo",
				String.valueOf(joinPageIndex));
		params.put("pageSize", PageSize);

		HttpDataEngine.getInstance().doRequest(
				mContext,
				TAG + 6038,
				callbackListener, params,
				6038);
	}

	/**
	 * Applies app-wide changes to the row at currentIndex in the list of the selected tab:
	 * interest and apply events add one to a count, cancelling an apply subtracts one, and
	 * deletion removes the row by index. Events without a valid currentIndex are ignored.
	 */
	private HanderListener handerListener = new HanderListener() {

		@Override
		public void onSuccess(int type, Object item) {
			switch (type) {
			case HanderMessage.ACTIVE_INSTEREST:
				if (mCheckIndex == index_other_create_Active) {
					if (currentIndex >= 0 && mDisListCreateActive != null
							&& currentIndex < mDisListCreateActive.size()) {
						ActiveItem acItem = (ActiveItem) mDisListCreateActive
								.get(currentIndex);
						acItem.setInterestCount(acItem.getInterestCount() + 1);
						mCreateAdapter.notifyDataSetChanged();
					}
				} else if (mCheckIndex == index_other_join_Active) {
					if (currentIndex >= 0 && mDisListJoinedActive != null
							&& currentIndex < mDisListJoinedActive.size()) {
						ActiveItem acItem = (ActiveItem) mDisListJoinedActive
								.get(currentIndex);
						acItem.setInterestCount(acItem.getInterestCount() + 1);
						mActiveAdapter.notifyDataSetChanged();
					}
				}
				break;
			case HanderMessage.ACTIVE_APPLY:
				if (mCheckIndex == index_other_create_Active) {
					if (currentIndex >= 0 && mDisListCreateActive != null
							&& currentIndex < mDisListCreateActive.size()) {
						ActiveItem acItem = (ActiveItem) mDisListCreateActive
								.get(currentIndex);
						acItem.setMemberCount(acItem.getMemberCount() + 1);
						mCreateAdapter.notifyDataSetChanged();
					}
				} else if (mCheckIndex == index_other_join_Active) {
					if (currentIndex >= 0 && mDisListJoinedActive != null
							&& currentIndex < mDisListJoinedActive.size()) {
						ActiveItem acItem = (ActiveItem) mDisListJoinedActive
								.get(currentIndex);
						acItem.setMemberCount(acItem.getMemberCount() + 1);
						mActiveAdapter.notifyDataSetChanged();
					}
				}

				break;
			case HanderMessage.CANCLE_ACTIVE_APPLY:
				if (mCheckIndex == index_other_create_Active) {
					if (currentIndex >= 0 && mDisListCreateActive != null
							&& currentIndex < mDisListCreateActive.size()) {
						ActiveItem acItem = (ActiveItem) mDisListCreateActive
								.get(currentIndex);
						acItem.setMemberCount(acItem.getMemberCount() - 1);
						mCreateAdapter.notifyDataSetChanged();
					}
				} else if (mCheckIndex == index_other_join_Active) {
					if (currentIndex >= 0 && mDisListJoinedActive != null
							&& currentIndex < mDisListJoinedActive.size()) {
						ActiveItem acItem = (ActiveItem) mDisListJoinedActive
								.get(currentIndex);
						acItem.setMemberCount(acItem.getMemberCount() - 1);
						mActiveAdapter.notifyDataSetChanged();
					}
				}
				break;
			case HanderMessage.DELECT_ACTIVE:
				if (mCheckIndex == index_other_create_Active) {
					if (currentIndex >= 0 && mDisListCreateActive != null
							&& currentIndex < mDisListCreateActive.size()) {
						mDisListCreateActive.remove(currentIndex);
						mCreateAdapter.notifyDataSetChanged();
					}
				} else if (mCheckIndex == index_other_join_Active) {
					if (currentIndex >= 0 && mDisListJoinedActive != null
							&& currentIndex < mDisListJoinedActive.size()) {
						mDisListJoinedActive.remove(currentIndex);
						mActiveAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}

		@Override
		public void onError() {

		}

	};
	/**
	 * Merges posted lists into the backing lists; the four index constants are the message codes.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == index_other_create_Active) {
				if (msg.obj != null) {
					// Page 0 replaces the list, later pages append to it.
					if (PageIndex == 0) {
						mDisListCreateActive.clear();
					}
					List<ActiveItem> data = ((List<ActiveItem>) msg.obj);
					// Items equal to incoming ones are removed before appending, so a row fetched
					// twice moves to the end instead of showing twice; this rests on
					// ActiveItem.equals.
					for (ActiveItem activeItem : data) {
						mDisListCreateActive.remove(activeItem);
					}
					mDisListCreateActive.addAll((List<ActiveItem>) msg.obj);
					// Example with a page size of 10: a full reply of 10 moves PageIndex from 0 to
					// 1 and keeps mLoadMore true; a reply of 4 moves it to 1 and straight back to
					// 0 with mLoadMore false, so PageIndex stays on the page just fetched.
					PageIndex++;
					mLoadMore = data.size() != PageSize ? false : true;
					if (!mLoadMore) {
						PageIndex--;
					}
					mCreateAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
				reSetEmptyText(getString(R.string.info_ta_create_active_notfound));
			} else if (msg.what == index_other_create_Active_cache) {
				if (msg.obj != null) {
					mDisListCreateActive.clear();
					List<ActiveItem> data = ((List<ActiveItem>) msg.obj);
					mDisListCreateActive.addAll(data);
					mCreateAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
				if (mDisListCreateActive.size() <= 0) {
					reSetEmptyText(getString(R.string.info_ta_create_active_notfound));
				}
				CheckTab0();
			} else if (msg.what == index_other_join_Active) {
				if (msg.obj != null) {
					if (joinPageIndex == 0) {
						mDisListJoinedActive.clear();
					}
					List<ActiveItem> data = ((List<ActiveItem>) msg.obj);
					mDisListJoinedActive.addAll((List<ActiveItem>) msg.obj);
					mActiveAdapter.notifyDataSetChanged();
					joinPageIndex++;
					joinLoadMore = data.size() != PageSize ? false : true;
					// The footer stays only while the last reply was a full page; a short page
					// hides it and rolls joinPageIndex back as on the created tab.
					if (joinLoadMore) {
						otherJoinActiveListView.onFooterRefreshComplete();
					} else {
						joinPageIndex--;
						otherJoinActiveListView.onFooterHidden();
					}
				}
				
				// The empty panel takes the list's place whenever the joined list has no rows.
				if (mDisListJoinedActive.size() > 0) {
					emptyPanel.setVisibility(View.GONE);
					otherJoinActiveListView.setVisibility(View.VISIBLE);
				} else {
					emptyPanel.setVisibility(View.VISIBLE);
					otherJoinActiveListView.setVisibility(View.GONE);
				}
			} else if (msg.what == index_other_join_Active_cache) {
				if (msg.obj != null) {
					List<ActiveItem> data = ((List<ActiveItem>) msg.obj);
					mDisListJoinedActive.addAll((List<ActiveItem>) msg.obj);
					mActiveAdapter.notifyDataSetChanged();
					if (data.size() == PageSize) {
						otherJoinActiveListView.onFooterRefreshComplete();
					} else {
						otherJoinActiveListView.onFooterHidden();
					}
				}

				if (mDisListJoinedActive.size() > 0) {
					emptyPanel.setVisibility(View.GONE);
					otherJoinActiveListView.setVisibility(View.VISIBLE);
				} else {
					emptyPanel.setVisibility(View.VISIBLE);
					otherJoinActiveListView.setVisibility(View.GONE);
				}
				CheckTab1();
			}
		}
	};

	/**
	 * Handles replies to both requests, told apart by the context string; a null context, a null
	 * body or an HTTP code other than 200 stops right after the progress dialog closes.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			CustomProgressDialog.stopProgressDialog();

			if (userContext == null) {
				return;
			}

			String usercontext = (String) userContext;
			JSONObject object = (JSONObject) message;
			if (message == null || JsonResult.getHttpCode(object) != 200) {
				return;
			}

			if (usercontext.equals(TAG + 6037)) {
				// 其他的创建的活动
				dismissLoading();
				try {
					String json = message.toString();
					ResponseDo<ActiveItem[]> responseDo = JsonUtils.getResult(
							json, ActiveItem[].class);
					if (responseDo.getResult() != null) {
						List<ActiveItem> ActiveList = new ArrayList<ActiveItem>();
						for (ActiveItem ActiveItem : responseDo.getResult()) {
							ActiveList.add(ActiveItem);
						}
						sendMsg(index_other_create_Active, ActiveList);
					}
					// When this callback runs on the main thread, the queued message has not been
					// handled yet, so PageIndex still names the requested page; a first-page reply
					// is cached whole and ends the pull-to-refresh.
					if (PageIndex == 0) {
						mCache.put(MD5Util.string2MD5(TAG
								+ index_other_create_Active
								+ userID),
								object);
						onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (usercontext.equals(TAG + 6038)) {
				dismissLoading();
				try {
					String json = message.toString();
					ResponseDo<ActiveItem[]> responseDo = JsonUtils.getResult(
							json, ActiveItem[].class);
					if (responseDo.getResult() != null) {
						List<ActiveItem> Activelist = new ArrayList<ActiveItem>();
						for (ActiveItem ActiveItem : responseDo.getResult()) {
							Activelist.add(ActiveItem);
						}
						sendMsg(index_other_join_Active, Activelist);
					} else {
						// With no result no message is posted, so only the empty panel is updated
						// here.
						if (mDisListJoinedActive.size() > 0) {
							emptyPanel.setVisibility(View.GONE);
							otherJoinActiveListView.setVisibility(View.VISIBLE);
						} else {
							emptyPanel.setVisibility(View.VISIBLE);
							otherJoinActiveListView.setVisibility(View.GONE);
						}
					}
					if (joinPageIndex == 0) {
						mCache.put(MD5Util.string2MD5(TAG
								+ index_other_join_Active
								+ userID),
								object);
						otherJoinActiveListView.onRefreshComplete();
					}
				} catch (Exception e) {

				}
			}
		}

		// For either list request, ends the loading state and dialog, re-allows refresh app-wide
		// and shows a toast built from the error's message and code; an error that is not a
		// JSONObject throws at the cast and is ignored.
		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + 6037)
						|| usercontext.equals(TAG + 6038)) {
					dismissLoading();
					MyApp.getInstance().setAllowRefresh(true);
					CustomProgressDialog.stopProgressDialog();
					try {
						JSONObject object = (JSONObject) error;
						getToast(JsonResult.getHttpMsg(object),
								JsonResult.getHttpCode(object), 2)
								.show();
					} catch (Exception e) {

					}
				}
			}
		}
	};

	/**
	 * Lets CheckTab1 read the joined-tab cache on its first call only; later calls go to the
	 * network.
	 */
	private boolean isOtherActiveCache = true;

	/**
	 * Switches to the joined tab. Data loads only while joinPageIndex is 0, so returning to a tab
	 * that already holds later pages just shows it again. The first call shows the cached page if
	 * one exists; later calls request page 0.
	 */
	private void CheckTab1() {
		if (joinPageIndex == 0) {
			if (isOtherActiveCache) {
				isOtherActiveCache = false;
				if (mCache.getAsJSONObject(MD5Util.string2MD5(TAG
						+ index_other_join_Active
						+ userID)) != null) {

					String json = mCache
							.getAsJSONObject(
									MD5Util.string2MD5(TAG
											+ index_other_join_Active
											+ userID)).toString();
					try {
						ResponseDo<ActiveItem[]> responseDo = JsonUtils
								.getResult(json, ActiveItem[].class);
						if (responseDo.getResult() != null) {
							List<ActiveItem> activelist = new ArrayList<ActiveItem>();
							for (ActiveItem ActiveItem : responseDo.getResult()) {
								activelist.add(ActiveItem);
							}
							sendMsg(index_other_join_Active_cache, activelist);
						} else {
							if (mDisListJoinedActive.size() > 0) {
								emptyPanel.setVisibility(View.GONE);
								otherJoinActiveListView
										.setVisibility(View.VISIBLE);
							} else {
								emptyPanel.setVisibility(View.VISIBLE);
								otherJoinActiveListView.setVisibility(View.GONE);
							}
							getOtherJoinedActive();
						}
						if (joinPageIndex == 0) {
							otherJoinActiveListView.onRefreshComplete();
						}
					} catch (Exception e) {

					}
				} else {
					getOtherJoinedActive();
				}
			} else {
				getOtherJoinedActive();
			}
		}
		// The panel slides in and mCheckIndex becomes 1, so flings and app events now act on the
		// joined tab. The labels swap colors: the shown tab's label gets white, the other
		// green_text.
		joinPanel.setVisibility(View.VISIBLE); 
		joinPanel.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_left_in));
		otherCreateActiveListView.setVisibility(View.GONE);
		customRadioActive.check(1);
		mCheckIndex = 1;

		expertTypeViews[0].setBackGround(
				R.drawable.custom_radio_btn_left_bg, R.color.green_text);
		expertTypeViews[1].setBackGround(
				R.drawable.custom_radio_btn_right_bg, R.color.white);
	}

	/**
	 * Switches to the created tab, fetching page 0 only while PageIndex is 0. After a short first
	 * page PageIndex stays 0, so each return to this tab refetches page 0, while later loaded
	 * pages are kept as shown.
	 */
	private void CheckTab0() {
		if (PageIndex == 0) {
			getOtherCreateActive();
		}
		joinPanel.setVisibility(View.GONE);

		otherCreateActiveListView.setVisibility(View.VISIBLE);
		customRadioActive.check(0);
		mCheckIndex = 0;
		expertTypeViews[0].setBackGround(
				R.drawable.custom_radio_btn_left_bg, R.color.white);
		expertTypeViews[1].setBackGround(
				R.drawable.custom_radio_btn_right_bg, R.color.green_text);
	}

	/**
	 * Sets a fixed title whichever tab is selected.
	 */
	private void updateTitle(int checkid) {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.his_or_her_active);
	}

	/**
	 * setAdapter(getAdapter()) runs while mCheckIndex still has its starting value 0, the case in
	 * which getAdapter builds mCreateAdapter; the joined list is wired to its own refresh, scroll
	 * and click listeners.
	 */
	private void init() {
		setAdapter(getAdapter());
		otherCreateActiveListView = findViewById(R.id.listview_other_create_groups);
		otherCreateActiveListView.setFocusable(true);
		otherCreateActiveListView.setFocusableInTouchMode(true);

		otherJoinActiveListView = (PullToRefreshListView) findViewById(R.id.listview_other_joined_group);
		otherJoinActiveListView.setShowLastUpdatedText(true);
		otherJoinActiveListView
				.setOnRefreshListener(onJoinRefreshListener);
		otherJoinActiveListView.setOnScrollListener(onJoinScrollListener);
		otherJoinActiveListView.setOnItemClickListener(otherJoinltemClickListener);
		mActiveAdapter = getConAdapter(ItemViewNearByActive.class, null,
				mDisListJoinedActive);
		otherJoinActiveListView.setAdapter(mActiveAdapter);
		otherJoinActiveListView.setFocusable(true);
		otherJoinActiveListView.setFocusableInTouchMode(true);

		initRadioActive();

		joinPanel = (LinearLayout) findViewById(R.id.panel_other_joined_group);
		emptyPanel = (LinearLayout) findViewById(R.id.empty_panel);

		TextView emptyTitle = (TextView) findViewById(R.id.tv_title1);
		emptyTitle.setText(getResources().getString(
				R.string.info_ta_join_active_notfound));
	}

	/**
	 * Label views for the two tabs, index 0 for created and 1 for joined; CheckTab0 and CheckTab1
	 * recolor them.
	 */
	ExpertTypeView[] expertTypeViews = new ExpertTypeView[2];

	/**
	 * Builds the tab bar from the two labels and routes its clicks to mOnCheckedChangeListener.
	 */
	private void initRadioActive() {

		customRadioActive = (CustomRadioActive) findViewById(R.id.nav);
		expertTypeViews[0] = new ExpertTypeView(this,
				getString(R.string.label_Ta_create));
		expertTypeViews[0].setBackGround(
				R.drawable.custom_radio_btn_left_bg, R.color.white);

		expertTypeViews[1] = new ExpertTypeView(this,
				getString(R.string.label_Ta_joined));
		expertTypeViews[1].setBackGround(
				R.drawable.custom_radio_btn_right_bg, R.color.green_text);

		customRadioActive.setLeftAndRightAndMiddleBackGroundDrawable(0, 0, 0, 0);
		customRadioActive.setBackgroundResource(R.drawable.top_bar_bg);
		customRadioActive.setItemWidth(0, DisplayUtil.dip2px(this, 36.0F));
		customRadioActive.setOnCheckedChangeListener(mOnCheckedChangeListener);
		customRadioActive.addRadioButton(expertTypeViews);
		customRadioActive.check(1);
	}

	/**
	 * Opens the detail screen for a joined-tab row and records its position in currentIndex so app
	 * events can update that row; positions outside the list are ignored.
	 */
	private AdapterView.OnItemClickListener otherJoinltemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position >= 0 && position < mDisListJoinedActive.size()) {
				currentIndex = position;
				ActiveItem activeItem = (ActiveItem) mDisListJoinedActive
						.get(position);
				Intent intent = new Intent();
				intent.setClass(ActivityOtherActiveList.this,
						ActivityActiveContentDetail.class);
				intent.putExtra("activeID", activeItem.getActiveID());
				intent.putExtra("activeType", activeItem.getIssueStatus());
				startActivity(intent);
			}
		}

	};
	
	/**
	 * Row taps on the created list from the base class, handled like the joined list but on the
	 * created list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= 0 && position < mDisListCreateActive.size()) {
			currentIndex = position;
			ActiveItem activeItem = (ActiveItem) mDisListCreateActive
					.get(position);
			Intent intent = new Intent();
			intent.setClass(this,
					ActivityActiveContentDetail.class);
			intent.putExtra("activeID", activeItem.getActiveID());
			intent.putExtra("activeType", activeItem.getIssueStatus());
			startActivity(intent);
		}
	}

	
	/**
	 * Opens details for the position stored as the view's tag; a tag that is not an integer string
	 * makes Integer.valueOf throw NumberFormatException. Unlike the row handlers it passes
	 * getActiveType as activeType.
	 */
	View.OnClickListener onOtherCreateActiveItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				int position = Integer.valueOf(v.getTag().toString());
				if (position >= 0 && position < mDisListCreateActive.size()) {
					currentIndex = position;
					ActiveItem ActiveItem = (ActiveItem) mDisListCreateActive
							.get(position);
					Intent intent = new Intent();
					intent.setClass(ActivityOtherActiveList.this,
							ActivityActiveContentDetail.class);
					intent.putExtra("activeID", ActiveItem.getActiveID());
					intent.putExtra("activeType", ActiveItem.getActiveType());
					startActivity(intent);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		boolean isEdit = v instanceof AutoCompleteTextView;
		switch (v.getId()) {
		default:
		}
	}



	/**
	 * Stores the selected tab under KEY_INDEX.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_INDEX, mCheckIndex);
	}

	/**
	 * Builds the created-tab adapter only when tab 0 is selected; otherwise it returns the adapter
	 * from an earlier call, or null if none was built.
	 */
	@Override
	protected ListAdapter getAdapter() {
		if (mCheckIndex == 0) {
			mCreateAdapter = getConAdapter(ItemViewNearByActive.class, this,
					mDisListCreateActive);
		}
		return mCreateAdapter;
	}

	/**
	 * Takes the clicked view's id as the tab index, so the tab buttons are expected to carry ids 0
	 * and 1; any other id changes mCheckIndex without switching panels.
	 */
	private View.OnClickListener mOnCheckedChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCheckIndex = v.getId();
			if (mCheckIndex == index_other_create_Active) {
				CheckTab0();
			} else if (mCheckIndex == index_other_join_Active) {
				CheckTab1();
			}
			updateTitle(mCheckIndex);
		}
	};

	/**
	 * Pull-to-refresh on the joined list reloads page 0; resetting currentActivePageIndex lets the
	 * scroll listener request a page it requested before.
	 */
	private PullToRefreshListView.OnRefreshListener onJoinRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			joinPageIndex = 0;
			currentActivePageIndex = -1;
			getOtherJoinedActive();
		}

	};

	/**
	 * Pull-to-refresh for the created list from the base class; resetting PageIndex to 0 makes the
	 * reply replace the list and be cached.
	 */
	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				PageIndex = 0;
				getOtherCreateActive();
			}
		};
		return onRefreshListener;
	}

	/**
	 * Called by the base class for the next created page; it fetches at PageIndex, which the
	 * handler advanced after the last full page.
	 */
	@Override
	public void loadMore() {

		getOtherCreateActive();

	}

	/**
	 * Joined page last requested by scrolling, or -1; it blocks a second request for the same page
	 * while one is pending. Example: after a full first page joinPageIndex is 1; reaching the
	 * bottom sets this to 1 and requests page 1, and another idle scroll before the reply sees 1
	 * equal to 1 and does nothing.
	 */
	private int currentActivePageIndex = -1;
	private AbsListView.OnScrollListener onJoinScrollListener = new AbsListView.OnScrollListener() {
		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// A request goes out only when the list comes to rest at the bottom and the last reply
			// was a full page.
			if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
				if (currentActivePageIndex != joinPageIndex
						&& joinLoadMore) {
					isLastRow = false;
					currentActivePageIndex = joinPageIndex;
					getOtherJoinedActive();
					otherJoinActiveListView.onFooterRereshing();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The bottom counts as reached only when the last item is visible and the footer's
			// bottom edge meets the list's height, that is when the footer is fully shown.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				View lastView = otherJoinActiveListView.mFooterView;
				if (lastView != null) {
					int bottom = lastView.getBottom();
					int height = view.getHeight();
					if (bottom == height) {
						isLastRow = true;
					}
				}
			} 
		}
	};

	/**
	 * Fling thresholds in pixels and pixels per second; with minVelocity 0 any non-zero horizontal
	 * speed passes.
	 */
	private int horizontalMinDistance = 200;
	private int minVelocity = 0;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward fling of over 200 px with less than 50 px of vertical drift moves from the
		// created to the joined tab, and a rightward one moves back. Example: from x 500 to 250
		// while y goes from 300 to 320 is 250 px left and 20 px down, so tab 0 switches to tab 1.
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
	
	/**
	 * Each event reaches the detector before normal dispatch, so swipes over the lists also switch
	 * tabs while the lists still scroll.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
}
