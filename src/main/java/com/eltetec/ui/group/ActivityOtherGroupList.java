/*
 * Shows two paged lists of groups for the user whose id arrives in the "userId" extra: groups that
 * user created and groups that user joined. The two lists share one screen and are switched with a
 * two-button radio bar or a horizontal swipe. Each list fetches pages through HttpDataEngine with
 * request codes 6035 and 6036, and callbackListener parses each reply into GroupItem lists. The
 * parsed lists are posted to mHandler, which merges them into the backing lists, advances the page
 * counters and refreshes the adapters. The first page of each list is cached under an MD5 key
 * built from TAG, the code and the user id, so on entry the cached rows appear first and the
 * network request follows.
 */
package com.eltetec.ui.group;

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
import com.eltetec.adapter.itemview.ItemViewOtherGroup;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.GroupItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.ExpertTypeView;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.CustomRadioActive;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Touch events reach the GestureDetector through dispatchTouchEvent, and this class acts as its
 * OnGestureListener so that horizontal flings switch tabs.
 */
public class ActivityOtherGroupList extends ActivityListViewBase implements
		View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

	TextView mCameMeLabelsTv;
	GestureDetector mGestureDetector;
	TextView mNeedHelpLabelsTv;
	private View otherCreateGroupListView;
	private PullToRefreshListView otherJoinGroupListView = null;
	private MyProgressDialog progressDialog = null;
	/**
	 * Bundle key under which onSaveInstanceState stores the selected tab.
	 */
	private final String KEY_INDEX = "key_index";
	/**
	 * The values 0 and 1 serve both as tab indices compared with mCheckIndex and as mHandler
	 * message codes for network pages; 10 and 11 are the message codes for rows read from the
	 * cache.
	 */
	public static int index_other_create_Group = 0;
	public static int index_other_join_Group = 1;
	public static int index_other_create_Group_cache = 10;
	public static int index_other_join_Group_cache = 11;
	public static final String mParamUserId = "userId";
	/**
	 * Holds 0 while the created-groups tab is shown and 1 for the joined tab; handerListener,
	 * onFling and onActivityResult all branch on it.
	 */
	private int mCheckIndex = index_other_create_Group;
	private AdapterCommon mCreateAdapter = null;
	private AdapterCommon mGroupAdapter = null;
	/**
	 * Both lists are handed to the adapters as their data, so mHandler mutates them and then calls
	 * notifyDataSetChanged instead of replacing them.
	 */
	private ArrayList<Object> mDisListCreateGroup = new ArrayList<Object>();
	private ArrayList<Object> mDisListJoinedGroup = new ArrayList<Object>();
	/**
	 * Set by mHandler to true only when the last joined page came back full; the scroll listener
	 * loads further pages only while it is true.
	 */
	boolean joinLoadMore = false;
	/**
	 * Next page to request for the joined list; the created list pages with the inherited
	 * PageIndex instead.
	 */
	int joinPageIndex = 0;
	CustomRadioActive customRadioActive = null;
	LinearLayout joinPanel = null;
	LinearLayout emptyPanel = null;

	/**
	 * Stays -1 when the intent carries no "userId" extra, and that -1 is then sent as the userID
	 * parameter.
	 */
	private long userID = -1;

	/**
	 * Position of the group last opened from either list. onResume resets it to -1, so a
	 * GROUP_MEMBER_ADD event is applied only between the tap and the return to this screen.
	 */
	private int currentIndex = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10 with RESULT_OK, while the created tab is shown, causes a reload
		// from page 0; every other result goes straight to super.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case (10): {
				if (mCheckIndex == index_other_create_Group) {
					// Resetting PageIndex to 0 makes mHandler treat the reply as a first page, and
					// clearing mLoadMore keeps the base list from asking for more while the reload
					// runs.
					PageIndex = 0;
					mDisListCreateGroup.clear();
					mCreateAdapter.notifyDataSetChanged();
					mLoadMore = false;
					onFooterRefreshComplete();
					getOtherCreateGroup();
				}
			}
				break;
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

		// Read before any cache key or request is built, because both embed userID.
		userID = getIntent().getLongExtra(mParamUserId, -1);

		// init must run before the tab code below, since it creates customRadioActive, the panels
		// and the adapters that code uses.
		init();
		mGestureDetector = new GestureDetector(this);

		LinearLayout viewSnsLayout = (LinearLayout) findViewById(R.id.viewSnsLayout);
		viewSnsLayout.setOnTouchListener(this);
		// A missing extra counts as 0; values other than 0 or 1 select neither branch, so no tab
		// is checked and nothing is loaded.
		if (getIntent().getIntExtra("CheckIndex", 0) == 0) {
			// The key is the MD5 of TAG followed by 6035 and the user id, so userID 42 hashes TAG
			// + "603542". callbackListener writes a first-page reply under the same key.
			if (mCache.getAsJSONObject(MD5Tools.toMD5(TAG
					+ 6035 + userID)) != null) {
				try {
					String json = mCache.getAsJSONObject(
							MD5Tools.toMD5(TAG + 6035
									+ userID)).toString();
					ResponseDo<GroupItem[]> responseDo = JsonUtils.getResult(
							json, GroupItem[].class);
					if (responseDo.getResult() != null) {
						List<GroupItem> GroupList = new ArrayList<GroupItem>();
						for (GroupItem GroupItem : responseDo.getResult()) {
							GroupList.add(GroupItem);
						}
						// Message 10 appends the cached rows and then starts the network request
						// itself, so this path does not call CheckTab0.
						sendMsg(index_other_create_Group_cache, GroupList);
					}
					if (PageIndex == 0) {
						onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				customRadioActive.check(0);
			} else {
				CheckTab0();
				customRadioActive.check(0);
			}
		} else if (getIntent().getIntExtra("CheckIndex", 0) == 1) {
			CheckTab1();
			customRadioActive.check(1);
		}
	}

	public void onResume() {
		super.onResume();
		MyApp app = (MyApp) getApplication();
		// When the user is logged in, returning to this screen clears every notification from the
		// app's notification manager.
		if (app.IsLogin)
			app.getNotificationManager().cancelAll();
		currentIndex = -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListView = null;
		// Pairs with the registrations made in onCreate and doRequest, so replies or events that
		// arrive after destruction are not handed to this activity's listeners.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		HanderMessage.instance().removeListener(handerListener);
	}

	// "pageNo", 页码从0开始
	private void getOtherCreateGroup() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("userID", String.valueOf(userID));
		params.put("pageNo", String.valueOf(PageIndex));
		params.put("pageSize", PageSize);
		((MyApp) getApplication()).addCommonParameters(params);
		// callbackListener separates the two kinds of reply by comparing its userContext with TAG
		// + 6035 and TAG + 6036.
		String tag = TAG + 6035;
		HttpDataEngine
				.getInstance()
				.doRequest(this, tag, callbackListener, params,
						6035);
	}

	// "pageNo", 页码从0开始
	private void getOtherJoinedGroup() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("userID", String.valueOf(userID));
		params.put("pageNo", String.valueOf(joinPageIndex));
		params.put("pageSize", PageSize);
		((MyApp) getApplication()).addCommonParameters(params);
		String tag = TAG + 6036;
		HttpDataEngine
				.getInstance()
				.doRequest(this, tag, callbackListener, params,
						6036);
	}

	private void CheckTab1() {
		// The joined list loads only while joinPageIndex is 0; after a full page has arrived,
		// switching back to this tab just shows the panel again.
		if (joinPageIndex == 0) {
			boolean cacheSent = false;
			if (isOtherJoinCache) {
				if (mCache.getAsJSONObject(MD5Tools.toMD5(TAG
						+ 6036 + userID)) != null) {
					try {
						String json = mCache.getAsJSONObject(
								MD5Tools.toMD5(TAG + 6036
										+ userID)).toString();

						ResponseDo<GroupItem[]> responseDo = JsonUtils
								.getResult(json, GroupItem[].class);
						// A cache entry whose result is null posts nothing, so the empty panel is
						// switched here; cacheSent stays false and a network request follows.
						if (responseDo.getResult() != null) {
							List<GroupItem> Grouplist = new ArrayList<GroupItem>();
							for (GroupItem GroupItem : responseDo.getResult()) {
								Grouplist.add(GroupItem);
							}
							sendMsg(index_other_join_Group_cache, Grouplist);
							cacheSent = true;
						} else if (mDisListJoinedGroup.size() > 0) {
							emptyPanel.setVisibility(View.GONE);
							otherJoinGroupListView.setVisibility(View.VISIBLE);
						} else {
							emptyPanel.setVisibility(View.VISIBLE);
							otherJoinGroupListView.setVisibility(View.GONE);
						}
						if (joinPageIndex == 0) {
							otherJoinGroupListView.onRefreshComplete();
						}
					} catch (Exception e) {
					}
				}
			}
			// Message 11 fires the network request itself once the cached page is shown.
			if (!cacheSent)
				getOtherJoinedGroup();
		}
		// The joined panel slides in and the created list is hidden. The selected tab's label
		// turns white and the other's turns green.
		joinPanel.setVisibility(View.VISIBLE);
		joinPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
		otherCreateGroupListView.setVisibility(View.GONE);
		customRadioActive.check(1);
		mCheckIndex = 1;
		expertTypeViews[0].setBackGround(
				R.drawable.custom_radio_btn_left_bg, R.color.green_text);
		expertTypeViews[1].setBackGround(
				R.drawable.custom_radio_btn_right_bg, R.color.white);
	}

	private void CheckTab0() {
		// PageIndex goes back to 0 after a short first page (see mHandler), so returning to this
		// tab requests page 0 again. After a full first page PageIndex stays at 1 and no request
		// is sent.
		if (PageIndex == 0)
			getOtherCreateGroup();
		joinPanel.setVisibility(View.GONE);
		otherCreateGroupListView.setVisibility(View.VISIBLE);
		customRadioActive.check(0);
		mCheckIndex = 0;
		expertTypeViews[0].setBackGround(
				R.drawable.custom_radio_btn_left_bg, R.color.white);
		expertTypeViews[1].setBackGround(
				R.drawable.custom_radio_btn_right_bg, R.color.green_text);
	}

	private void updateTitle(int checkid) {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		// The title is the same for both tabs; checkid does not change it.
		viewTitle.setBaseTitleText(R.string.his_or_her_group);
	}

	private void init() {
		// mCheckIndex is still 0 at this point, so getAdapter builds mCreateAdapter and the
		// inherited list view displays the created groups.
		setAdapter(getAdapter());
		otherCreateGroupListView = findViewById(R.id.listview_other_create_groups);
		otherCreateGroupListView.setFocusable(true);
		otherCreateGroupListView.setFocusableInTouchMode(true);

		// The joined list has its own pull-to-refresh and scroll-paging listeners, separate from
		// the inherited list's refresh and loadMore hooks.
		otherJoinGroupListView = (PullToRefreshListView) findViewById(R.id.listview_other_joined_group);
		otherJoinGroupListView.setShowLastUpdatedText(true);
		otherJoinGroupListView.setOnRefreshListener(onJoinRefreshListener);
		otherJoinGroupListView.setOnScrollListener(onJoinScrollListener);
		mGroupAdapter = getConAdapter(ItemViewOtherGroup.class,
				onOtherJoinGroupItemClick, mDisListJoinedGroup);
		otherJoinGroupListView.setAdapter(mGroupAdapter);
		otherJoinGroupListView.setFocusable(true);
		otherJoinGroupListView.setFocusableInTouchMode(true);

		initRadioGroup();
		joinPanel = (LinearLayout) findViewById(R.id.panel_other_joined_group);
		emptyPanel = (LinearLayout) findViewById(R.id.empty_panel);
	}

	ExpertTypeView[] expertTypeViews = new ExpertTypeView[2];

	private void initRadioGroup() {
		customRadioActive = (CustomRadioActive) findViewById(R.id.nav);
		expertTypeViews[0] = new ExpertTypeView(this,
				getString(R.string.label_Ta_create));
		// These starting colors match the created tab as selected, the same colors CheckTab0 sets.
		expertTypeViews[0].setBackGround(
				R.drawable.custom_radio_btn_left_bg, R.color.white);
		expertTypeViews[1] = new ExpertTypeView(this,
				getString(R.string.label_Ta_joined));
		expertTypeViews[1].setBackGround(
				R.drawable.custom_radio_btn_right_bg, R.color.green_text);
		customRadioActive.setLeftAndRightAndMiddleBackGroundDrawable(0, 0, 0, 0);
		customRadioActive.setBackgroundResource(R.drawable.top_bar_bg);
		customRadioActive
				.setItemWidth(0, DisplayUtil.dip2px(ActivityOtherGroupList.this, 36.0F));
		customRadioActive.setOnCheckedChangeListener(mOnCheckedChangeListener);
		customRadioActive.addRadioButton(expertTypeViews);
		customRadioActive.check(1);
	}

	@Override
	public void onClick(View v) {
		boolean isAutoComplete = v instanceof AutoCompleteTextView;
		switch (v.getId()) {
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
		// The adapter is built only while the created tab is selected; otherwise the existing
		// mCreateAdapter, possibly still null, is returned.
		if (mCheckIndex == 0) {
			mCreateAdapter = getConAdapter(ItemViewOtherGroup.class,
					onOtherCreateGroupItemClick, mDisListCreateGroup);
		}
		return mCreateAdapter;
	}

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pulling down restarts at page 0; the old rows stay on screen until mHandler
				// clears them when the first-page reply arrives.
				PageIndex = 0;
				getOtherCreateGroup();
			}
		};
		return onRefreshListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void loadMore() {
		// Requests PageIndex as mHandler left it: one past the last full page, or the same page
		// again after a short one.
		getOtherCreateGroup();
	}

	View.OnClickListener onOtherCreateGroupItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getTag() != null) {
				// The row view's tag holds its position as text; the range check drops taps whose
				// position is past the current list size.
				int position = Integer.valueOf(view.getTag().toString());
				if (position >= 0 && position < mDisListCreateGroup.size()) {
					// Recorded so that a member added on the detail screen can be counted against
					// this row when GROUP_MEMBER_ADD arrives.
					currentIndex = position;
					GroupItem groupItem = (GroupItem) mDisListCreateGroup
							.get(position);
					Intent intent = new Intent();
					intent.setClass(ActivityOtherGroupList.this,
							ActivityGroupContentDetail.class);
					intent.putExtra("groupId", groupItem.getGroupID());
					intent.putExtra("groupName", groupItem.getGroupName());
					startActivity(intent);
				}
			}
		}
	};
	
	View.OnClickListener onOtherJoinGroupItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getTag() != null) {
				int position = Integer.valueOf(view.getTag().toString());
				if (position >= 0 && position < mDisListJoinedGroup.size()) {
					currentIndex = position;
					GroupItem groupItem = (GroupItem) mDisListJoinedGroup
							.get(position);
					Intent intent = new Intent();
					intent.setClass(ActivityOtherGroupList.this,
							ActivityGroupContentDetail.class);
					intent.putExtra("groupId", groupItem.getGroupID());
					intent.putExtra("groupName", groupItem.getGroupName());
					startActivity(intent);
				}
			}
		}
	};

	// the tab's view id is its tab index
	private View.OnClickListener mOnCheckedChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids other than 0 and 1 change mCheckIndex without switching the panels.
			mCheckIndex = v.getId();
			if (mCheckIndex == index_other_create_Group) {
				CheckTab0();
			} else if (mCheckIndex == index_other_join_Group) {
				CheckTab1();
			}
			updateTitle(mCheckIndex);
		}
	};

	private PullToRefreshListView.OnRefreshListener onJoinRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		public void onRefresh() {
			joinPageIndex = 0;
			// currentGroupPageIndex is compared with joinPageIndex before each scroll-triggered
			// load.
			currentGroupPageIndex = -1;
			getOtherJoinedGroup();
		}
	};
	private int currentGroupPageIndex = -1;
	private AbsListView.OnScrollListener onJoinScrollListener = new AbsListView.OnScrollListener() {
		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A load fires only once the list has come to rest at the bottom, a full page is
			// pending, and the app currently allows refresh; clearing isLastRow means one stop
			// triggers one request.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& currentGroupPageIndex != joinPageIndex && joinLoadMore && MyApp.getInstance().isAllowRefresh()) {
				isLastRow = false;
				getOtherJoinedGroup();
				otherJoinGroupListView.onFooterRereshing();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With 20 rows, first visible 15 and 5 visible, 15 + 5 == 20, so the last row is
			// showing. isLastRow is set only when the footer's bottom also sits exactly at the
			// list's bottom edge.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				View itemView = otherJoinGroupListView.mFooterView;
				if (itemView != null) {
					int bottom = itemView.getBottom();
					int height = view.getHeight();
					if (bottom == height) {
						isLastRow = true;
					}
				}
			}
		}
	};
	private boolean isOtherJoinCache = true;
	///////////////////////////////////////////////////////////////
	////////////////////////// 回调/监听 ////////////////////////////
	///////////////////////////////////////////////////////////////
	private HanderListener handerListener = new HanderListener() {
		@Override
		public void onSuccess(int type, Object item) {
			switch (type) {
			case HanderMessage.GROUP_MEMBER_ADD: {
				// Raises the member count by one on the group last opened from the tab that is
				// currently shown, and only when that position is still inside the list.
				if (mCheckIndex == index_other_create_Group && currentIndex >= 0) {
					if (mDisListCreateGroup != null) {
						if (currentIndex < mDisListCreateGroup.size()) {
							GroupItem groupItem = (GroupItem) mDisListCreateGroup
									.get(currentIndex);
							groupItem.setMemberCount(groupItem.getMemberCount() + 1);
							mCreateAdapter.notifyDataSetChanged();
						}
					}
				}
				if (mCheckIndex == index_other_join_Group && currentIndex >= 0) {
					if (mDisListJoinedGroup != null) {
						if (currentIndex < mDisListJoinedGroup.size()) {
							GroupItem groupItem = (GroupItem) mDisListJoinedGroup
									.get(currentIndex);
							groupItem.setMemberCount(groupItem.getMemberCount() + 1);
							mGroupAdapter.notifyDataSetChanged();
						}
					}
				}
			}
				break;
			}
		}

		@Override
		public void onError() {
		}
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A network page: the first page replaces the list, and later pages append to it.
			if (msg.what == index_other_create_Group) {
				if (msg.obj != null) {
					if (PageIndex == 0) {
						mDisListCreateGroup.clear();
					}
					List<GroupItem> data = ((List<GroupItem>) msg.obj);
					// 去除重复项目
					for (GroupItem group : data) {
						// ArrayList.remove drops an existing entry equal to an incoming one under
						// GroupItem.equals, so the fresh copy is appended at the end instead of
						// appearing twice.
						mDisListCreateGroup.remove(group);
					}
					mDisListCreateGroup.addAll(data);

					// With a page size of 10, a full page moves PageIndex from 0 to 1 and sets
					// mLoadMore, so the next load asks for page 1. A page of 7 moves it from 0 to
					// 1 and back to 0, so a later load asks for the same page and the
					// de-duplication above absorbs the repeat.
					PageIndex++;
					mLoadMore = data.size() == PageSize ? true : false;
					if (!mLoadMore)
						PageIndex--;

					mCreateAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
				reSetEmptyText(getString(R.string.info_ta_create_group_notfound));
			}else if (msg.what == index_other_create_Group_cache){
				// Cached rows are appended without advancing PageIndex, so the network reply
				// requested below still counts as page 0 and clears them.
				if (msg.obj != null) {
					List<GroupItem> data = ((List<GroupItem>) msg.obj);
					mDisListCreateGroup.addAll(data);
					mCreateAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
				getOtherCreateGroup();
				reSetEmptyText(getString(R.string.info_ta_create_group_notfound));
			}  else if (msg.what == index_other_join_Group) {
				if (msg.obj != null) {
					if (joinPageIndex == 0) {
						mDisListJoinedGroup.clear();
					}
					List<GroupItem> data = ((List<GroupItem>) msg.obj);
					// 去除重复项目
					for (GroupItem group : data) {
						mDisListJoinedGroup.remove(group);
					}
					mDisListJoinedGroup.addAll(data);

					mGroupAdapter.notifyDataSetChanged();
					// Same paging rule as the created list. A full page keeps the footer available
					// for another load; a short one hides it and steps joinPageIndex back.
					joinPageIndex++;
					joinLoadMore = data.size() == PageSize ? true : false;
					if (joinLoadMore)
						otherJoinGroupListView.onFooterRefreshComplete();
					else {
						joinPageIndex--;
						otherJoinGroupListView.onFooterHidden();
					}
						
				}
				// The empty panel replaces the list whenever no joined groups remain, including
				// when obj is null.
				if (mDisListJoinedGroup.size() > 0) {
					emptyPanel.setVisibility(View.GONE);
					otherJoinGroupListView.setVisibility(View.VISIBLE);
				}else{
					emptyPanel.setVisibility(View.VISIBLE);
					otherJoinGroupListView.setVisibility(View.GONE);
				}
			}else if (msg.what == index_other_join_Group_cache){
				if (msg.obj != null) {
					List<GroupItem> data = ((List<GroupItem>) msg.obj);
					// The footer state follows the cached page's size, and joinPageIndex stays 0
					// so the request below replaces these rows.
					mDisListJoinedGroup.addAll(data);
					mGroupAdapter.notifyDataSetChanged();
					if (data.size() == PageSize)
						otherJoinGroupListView.onFooterRefreshComplete();
					else
						otherJoinGroupListView.onFooterHidden();
				}
				if (mDisListJoinedGroup.size() > 0) {
					emptyPanel.setVisibility(View.GONE);
					otherJoinGroupListView.setVisibility(View.VISIBLE);
				}else{
					emptyPanel.setVisibility(View.VISIBLE);
					otherJoinGroupListView.setVisibility(View.GONE);
				}
				getOtherJoinedGroup();
			}
		}
	};

	private void sendMsg(int what, Object obj) {
		// Every list mutation goes through mHandler, so the backing lists are changed only in
		// handleMessage.
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			// A reply without a userContext is ignored. A null message or an HTTP code other than
			// 200 stops the progress dialog and then returns without touching the lists.
			if (userContext != null) {
				CustomProgressDialog.stopProgressDialog();
				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;
				if (message == null
						|| JsonResult.getHttpCode(jsonObject) != 200)
					return;

				if (usercontext
						.equals(TAG + 6035)) {
					dismissLoading();
					try {
						String json = message.toString();
						ResponseDo<GroupItem[]> responseDo = JsonUtils.getResult(
								json, GroupItem[].class);
						// A null result posts nothing, so the list and its refresh state stay as
						// they were.
						if (responseDo.getResult() != null) {
							List<GroupItem> GroupList = new ArrayList<GroupItem>();
							for (GroupItem GroupItem : responseDo.getResult()) {
								GroupList.add(GroupItem);
							}
							sendMsg(index_other_create_Group, GroupList);
						}
						// Only a first-page reply is written to the cache, under the key onCreate
						// reads and with the inherited cacheTime.
						if (PageIndex == 0) {
							mCache.put(
									MD5Tools.toMD5(TAG + 6035
											+ userID), jsonObject, cacheTime);
							onRefreshComplete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (usercontext
						.equals(TAG + 6036)) {
					dismissLoading();
					try {
						String json = message.toString();
						ResponseDo<GroupItem[]> responseDo = JsonUtils
								.getResult(json, GroupItem[].class);
						if (responseDo.getResult() != null) {
							List<GroupItem> Grouplist = new ArrayList<GroupItem>();
							for (GroupItem GroupItem : responseDo.getResult()) {
								Grouplist.add(GroupItem);
							}
							sendMsg(index_other_join_Group, Grouplist);
						} else if (mDisListJoinedGroup.size() > 0) {
							emptyPanel.setVisibility(View.GONE);
							otherJoinGroupListView.setVisibility(View.VISIBLE);
						} else {
							emptyPanel.setVisibility(View.VISIBLE);
							otherJoinGroupListView.setVisibility(View.GONE);
						}
						// Caches the first joined page under the key CheckTab1 reads and closes
						// the pull-to-refresh header. Parse errors here are ignored, leaving the
						// list as it was.
						if (joinPageIndex == 0) {
							mCache.put(
									MD5Tools.toMD5(TAG + 6036
											+ userID), jsonObject, cacheTime);
							otherJoinGroupListView.onRefreshComplete();
						}
					} catch (Exception e) {
					}
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext != null) {
				CustomProgressDialog.stopProgressDialog();
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + 6035)
						|| usercontext
								.equals(TAG + 6036)) {
					dismissLoading();
					// Re-enables refresh after any failed list request so that the scroll listener
					// can try again.
					MyApp.getInstance().setAllowRefresh(true);
					try {
						// The error is expected to be a JSONObject carrying a message and a code;
						// any other object throws inside the try, and no toast appears.
						JSONObject jsonObject = (JSONObject) error;
						getToast(JsonResult.getHttpMsg(jsonObject),
								JsonResult.getHttpCode(jsonObject),
								2).show();
					} catch (Exception e) {
					}
				}
			}
		}
	};

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal travel over 200 px, any nonzero speed since minVelocity is 0, and the finger
		// drifting less than 50 px up or down. A leftward swipe goes to the joined tab, a rightward
		// one to the created tab.
		if ((e1.getX() - e2.getX()) > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity
				&& Math.abs(e1.getY() - e2.getY()) < 50){
			// The tab switches only if the swipe leads away from the current one, so repeated
			// swipes in the same direction neither replay the slide animation nor re-request data.
			if (mCheckIndex == 0) {
				CheckTab1();
			}
		}else if ((e2.getX() - e1.getX()) > horizontalMinDistance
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
		// Returning false lets touches on viewSnsLayout pass through; swipes are detected in
		// dispatchTouchEvent instead.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event is fed to the detector before the children see it, so a swipe is noticed
		// even over the lists, and the event is still delivered normally.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Both thresholds are in raw pixels from MotionEvent, not dp, so the physical swipe length
	 * needed varies with screen density.
	 */
	private int horizontalMinDistance = 200;
	private int minVelocity = 0;
}
