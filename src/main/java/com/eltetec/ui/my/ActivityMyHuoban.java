/*
 * Shows the signed-in user's friends and fans on two tabs, each a paged list loaded from the
 * server. getFriends and getFans send requests tagged TAG + "20" and TAG + "21". callbackListener
 * parses each reply into UsersItem lists and posts them through sendMsg to mHandler, which updates
 * the lists, page counters and footers on the UI thread. Friends use the base class's list,
 * PageIndex and mLoadMore, while fans keep their own fansPageIndex, fansLoadMore and
 * currentFansIndex. Tabs switch on a radio-group click or a horizontal fling seen in
 * dispatchTouchEvent. init must run before any request so both adapters exist when replies arrive.
 */
package com.eltetec.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewMyHuoban;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.UsersItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.ExpertTypeView;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.message.ActivityMsgChat;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.view.CustomRadioActive;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.PullToRefreshListView.OnRefreshListener;
import com.eltetec.ui.view.ViewCustomSearch;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的好伙伴界面
 * */

public class ActivityMyHuoban extends ActivityListViewBase implements
		OnClickListener, OnTouchListener, OnGestureListener {
	private ViewCustomSearch mViewCustomSearch = null;
	private String mKeyword;
	private final String KEY_INDEX = "key_index";

	/**
	 * Selected tab: 0 is friends and 1 is fans. CheckTab1, CheckTab2 and the radio listener set
	 * it, and onFling reads it.
	 */
	private int mCheckIndex = 0;

	private final int index_Friends = 0;
	private final int index_Fans = 1;
	/**
	 * Both lists are the same objects the adapters wrap, so changing them in place and calling
	 * notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<Object> mFriendsData = new ArrayList<Object>();
	private ArrayList<Object> mFansData = new ArrayList<Object>();
	private PullToRefreshListView mFansListView = null;
	AdapterCommon mFriendsAdapter;
	AdapterCommon mFansAdapter;
	/**
	 * Next fans page to request. It only moves forward after a full page arrives.
	 */
	int fansPageIndex = 0;
	boolean fansLoadMore = false;
	View mCareme_view;
	LinearLayout emptyPanel = null;
	RelativeLayout fansPanel = null;
	CustomRadioActive customRadioGroup = null;
	
	/**
	 * Created on the main thread with no looper argument, so handleMessage runs there, and the
	 * list changes posted from the network callback happen on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<UsersItem> data = (ArrayList<UsersItem>) msg.obj;
					// On page 0, a refresh, the old rows are dropped before the new ones are
					// added.
					if (ActivityMyHuoban.this.PageIndex == 0) {
						mFriendsData.clear();
					}
					ActivityMyHuoban.this.PageIndex++;
					// A reply of exactly PageSize items means more may follow. For example,
					// PageIndex goes from 2 to 3 with mLoadMore true. A shorter reply sets it back
					// to 2, so the next loadMore asks for the same page again.
					ActivityMyHuoban.this.mLoadMore = data.size() != PageSize ? false
							: true;
					if (!ActivityMyHuoban.this.mLoadMore) {
						ActivityMyHuoban.this.PageIndex--;
					}
					// Because a short page may be fetched again, entries equal to incoming items
					// are removed first. List.remove(Object) drops one equal entry per item, which
					// keeps rows from doubling.
					for (UsersItem item : data) {
						mFriendsData.remove(item);
					}
					mFriendsData.addAll(data);
					mFriendsAdapter.notifyDataSetChanged();

					onFooterRefreshComplete();
				}
				reSetEmptyText(getString(R.string.info_no_follow));
			} else if (msg.what == 1) {
				// The fans reply may carry a null list. Then the counters stay unchanged, but the
				// empty panel is still updated below.
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<UsersItem> data = (ArrayList<UsersItem>) msg.obj;
					if (fansPageIndex == 0) {
						mFansData.clear();
					}
					fansPageIndex++;
					// Same paging rule as friends, but without removing duplicates. A full page
					// shows the load-more footer, and a short page hides it for good until a
					// refresh.
					fansLoadMore = data.size() == PageSize ? true : false;
					if (!fansLoadMore) {
						fansPageIndex--;
					}
					mFansData.addAll(data);
					mFansAdapter.notifyDataSetChanged();

					if (fansLoadMore) {
						mFansListView.onFooterRefreshComplete();
					} else {
						mFansListView.onFooterHidden();
					}
				}

				if (mFansData == null || mFansData.size() <= 0) {
					emptyPanel.setVisibility(View.VISIBLE);
				} else {
					emptyPanel.setVisibility(View.GONE);
				}
				reSetEmptyText(getString(R.string.info_no_follow));
			}
		}
	};

	/**
	 * Hands parsed data from the network callback to mHandler. what 0 means friends and what 1
	 * means fans.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_huoban);

		// Order matters: the base list must exist before its divider is set, and init must create
		// both adapters before getFriends and getFans can produce replies.
		isHideEmpty(true);
		initListView();
		mListView.setDivider(null);

		initTitle();
		init();
		// The dialog opened here is closed by stopProgressDialog in either callback.
		CustomProgressDialog.createDialog(mContext, R.string.label_loading);
		getFriends();
		getFans();

		// Touches on viewSnsLayout reach onTouch, which returns false. Swipes are picked up
		// through dispatchTouchEvent instead.
		mGestureDetector = new GestureDetector(this);
		LinearLayout viewSnsLayout = (LinearLayout) this
				.findViewById(R.id.viewSnsLayout);
		viewSnsLayout.setOnTouchListener(this);
	}

	/**
	 * Requests the friends page numbered PageIndex for the current user, with the shared page size
	 * and common parameters.
	 */
	private void getFriends() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("pageno", String.valueOf(PageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		params.put("userID", String.valueOf(((MyApp) getApplication())
				.getThisUser().getUserID()));
		((MyApp) getApplication()).addCommonParameters(params);
		// The tag TAG + "20" comes back as userContext in onSuccess and picks the friends branch.
		// TAG + "21" does the same for fans.
		HttpDataEngine.getInstance().doRequest(this, TAG + "20", callbackListener,
				params, 20);
	}

	/**
	 * Requests the fans page numbered fansPageIndex. Its reply is told apart from the friends
	 * reply by the TAG + "21" tag.
	 */
	private void getFans() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("pageno", String.valueOf(fansPageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		params.put("userID", String.valueOf(((MyApp) getApplication())
				.getThisUser().getUserID()));
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(this, TAG + "21", callbackListener,
				params, 21);
	}

	private void initTitle() {// 设置头部标题
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();

		}
		viewTitle.setBaseTitleText(R.string.title_huoban);
	}

	private void init() {// 初始化控件和适配器

		mCareme_view = findViewById(R.id.careme_view);

		// getAdapter also stores the new adapter in mFriendsAdapter, which mHandler later
		// notifies, so the attached adapter and the notified one are the same object.
		setAdapter(getAdapter());

		mFansListView = (PullToRefreshListView) findViewById(R.id.listview_fans);
		mFansListView.setDivider(null);
		mFansListView.setShowLastUpdatedText(true);
		mFansListView.setOnRefreshListener(onRefreshListener);
		mFansListView.setOnScrollListener(onFansScrollListener);
		mFansListView.setOnItemClickListener(fansClickListener);
		mFansAdapter = getConAdapter(
				ItemViewMyHuoban.class, this, mFansData);
		mFansListView.setAdapter(mFansAdapter);

		mViewCustomSearch = (ViewCustomSearch) findViewById(R.id.view_custom_search);
		mViewCustomSearch.setOnClickListener(this, mContext);
		mViewCustomSearch.setSearchHint(R.string.hint_search_friends);
		initRadioGroup();
		
		fansPanel = (RelativeLayout) findViewById(R.id.fanspanel);
		emptyPanel = (LinearLayout) findViewById(R.id.empty_panel);
	}

	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int tranID, Object message, Object userContext,
				Object tranObject) {
			// Replies without a tag are ignored entirely, including closing the dialog.
			if (null != userContext) {
				CustomProgressDialog.stopProgressDialog();
				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;
				// The short-circuit means getHttpCode is only called when message is not null.
				if (message == null
						|| JsonResult.getHttpCode(jsonObject) != 200) {
					// The refresh ends, and a failed fans page may be asked for again.
					if (usercontext.equals(TAG + "20")) {
						onRefreshComplete();
					} else if (usercontext.equals(TAG + "21")) {
						currentFansIndex = -1;
						mFansListView.onRefreshComplete();
					}
					return;
				}
				// The friends reply is copied from the array into a list and posted with what 0.
				// With no result, only the empty panel is updated.
				if (usercontext.equals(TAG + "20")) {
					dismissLoading();
					String json = message.toString();
					ResponseDo<UsersItem[]> responseDo;
					try {
						responseDo = JsonUtils.getResult(json,
								UsersItem[].class);
						if (responseDo.getResult() != null) {
							List<UsersItem> objs = new ArrayList<UsersItem>();
							for (UsersItem obj : responseDo.getResult()) {
								objs.add(obj);
							}
							sendMsg(0, objs);
						} else {
							if (mFansData == null || mFansData.size() <= 0) {
								emptyPanel.setVisibility(View.VISIBLE);
							} else {
								emptyPanel.setVisibility(View.GONE);
							}
						}
						// sendMsg is asynchronous, so PageIndex here is still the page that was
						// requested. Only the reply to page 0, a refresh, ends the pull-to-refresh
						// header.
						if (ActivityMyHuoban.this.PageIndex == 0) {
							onRefreshComplete();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (usercontext.equals(TAG + "21")) { // 我的伙伴粉丝
					dismissLoading();
					String json = message.toString();
					ResponseDo<UsersItem[]> responseDo;
					try {
						responseDo = JsonUtils.getResult(json,
								UsersItem[].class);
						List<UsersItem> objs = null;
						if (responseDo != null
								&& responseDo.getResult() != null) {
							objs = new ArrayList<UsersItem>();
							for (UsersItem obj : responseDo.getResult()) {
								objs.add(obj);
							}
						}
						sendMsg(1, objs);
						if (fansPageIndex == 0) {
							mFansListView.onRefreshComplete();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onError(int tranID, Object error, Object userContext, Object tranObject) {
			if (null != userContext) {
				// Refreshing is allowed again and the dialog closed before the error is shown.
				// Resetting currentFansIndex lets the scroll listener ask for the failed fans page
				// again.
				MyApp.getInstance().setAllowRefresh(true);
				CustomProgressDialog.stopProgressDialog();
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + "21")) {
					currentFansIndex = -1;
				}
				// The error is shown as a toast with its message and code. If reading it throws,
				// for example because error is not a JSONObject, no toast appears.
				try {
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject),
							JsonResult.getHttpCode(jsonObject),2).show();
				} catch (Exception e) {

				}
			}
		}
	};

	/**
	 * Two tab views: index 0 is friends and index 1 is fans. The selected one gets white text and
	 * the other green.
	 */
	ExpertTypeView[] expertTypeViews = new ExpertTypeView[2];
	private void initRadioGroup() {
		customRadioGroup = (CustomRadioActive) findViewById(R.id.nav);
		expertTypeViews[0] = new ExpertTypeView(this, getString(R.string.label_my_friends));
		expertTypeViews[0].setBackGround(R.drawable.custom_radio_btn_left_bg, R.color.white);
		expertTypeViews[1] = new ExpertTypeView(this, getString(R.string.label_my_fans));
		expertTypeViews[1].setBackGround(R.drawable.custom_radio_btn_right_bg, R.color.green_text);
		customRadioGroup.setLeftAndRightAndMiddleBackGroundDrawable(0, 0, 0, 0);
		customRadioGroup.setBackgroundResource(R.drawable.top_bar_bg);
		customRadioGroup.setItemWidth(0,
				DisplayUtil.dip2px(this, 36.0F));
		customRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		customRadioGroup.addRadioButton(expertTypeViews);
		// The listener is set before the buttons are added and checked, so it is in place for the
		// first selection.
		customRadioGroup.check(0);
	}
	
	private OnClickListener mOnCheckedChangeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's id is used as the tab index. 0 selects friends, and any other id
			// selects fans.
			mCheckIndex = v.getId();
			if(mCheckIndex == 0){
				CheckTab1();
			}else{
				CheckTab2();
			}
			
		}
	};
	
	/**
	 * Shows the friends tab and fetches only when its list is still empty. The radio group and
	 * mCheckIndex are also set here because onFling calls this directly, not through a click.
	 */
	private void CheckTab1() {
		fansPanel.setVisibility(View.GONE);
		mCareme_view.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_right_in));
		mCareme_view.setVisibility(View.VISIBLE);
		if (mFriendsData.size() <= 0)
			getFriends();
		customRadioGroup.check(0);
		mCheckIndex = 0;
		expertTypeViews[0].setBackGround(R.drawable.custom_radio_btn_left_bg, R.color.white);
		expertTypeViews[1].setBackGround(R.drawable.custom_radio_btn_right_bg, R.color.green_text);
	}

	/**
	 * Mirror of CheckTab1 for the fans panel, with the text colors swapped.
	 */
	private void CheckTab2() {
		mCareme_view.setVisibility(View.GONE);
		fansPanel.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_left_in));
		fansPanel.setVisibility(View.VISIBLE);
		if (mFansData.size() <= 0)
			getFans();
		customRadioGroup.check(1);
		mCheckIndex = 1;
		expertTypeViews[0].setBackGround(R.drawable.custom_radio_btn_left_bg, R.color.green_text);
		expertTypeViews[1].setBackGround(R.drawable.custom_radio_btn_right_bg, R.color.white);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into mFriendsData to open that user's profile.
		if (position >= 0) {
			final UsersItem usersItem = (UsersItem) mFriendsData.get(position);
			Intent intent = new Intent();
			intent.setClass(this, ActivityMoreOtherProfile.class);
			intent.putExtra("userId", usersItem.getUserID().longValue());
			startActivity(intent);
		}
	}
	
	private OnItemClickListener fansClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position >= 0) {
				final UsersItem usersItem = (UsersItem) mFansData.get(position);
				Intent intent = new Intent();
				intent.setClass(ActivityMyHuoban.this,
						ActivityMoreOtherProfile.class);
				intent.putExtra("userId", usersItem.getUserID().longValue());
				startActivity(intent);
			}
		}
	};

	/**
	 * Pull-to-refresh on fans starts over: page 0, no pending load-more, an emptied list, then a
	 * new request.
	 */
	private PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			fansPageIndex = 0;
			currentFansIndex = -1;
			mFansData.clear();
			mFansAdapter.notifyDataSetChanged();
			getFans();
		}

	};

	/**
	 * Page number of the load-more request in flight, or -1 when none is. This stops repeated idle
	 * events at the bottom from asking for the same page twice.
	 */
	private int currentFansIndex = -1;
	
	private OnScrollListener onFansScrollListener = new OnScrollListener() {
		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: after the first full page, fansPageIndex is 1 and currentFansIndex is -1,
			// so page 1 is requested and currentFansIndex becomes 1. Later idle events skip until
			// the handler moves fansPageIndex to 2.
			if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (currentFansIndex != fansPageIndex && fansLoadMore) {
					isLastRow = false;
					currentFansIndex = fansPageIndex;
					getFans();
					mFansListView.onFooterRereshing();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The last row counts as reached only when the footer's bottom lines up with the
			// list's height, that is, when the footer is fully on screen.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				View v = mFansListView.mFooterView;
				if (v != null) {
					int h = v.getBottom();
					int fh = view.getHeight();
					if (h == fh) {
						isLastRow = true;
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Clicks from the search field start a search from page 0. The chat button below carries
		// its UsersItem in the view tag.
		if (v instanceof android.widget.AutoCompleteTextView) {
			AutoCompleteTextView ACTextView = (AutoCompleteTextView) v;
			mKeyword = ACTextView.getText().toString();
			PageIndex = 0;
			scrollToTop();
			mViewCustomSearch.hiddenKeyBoard(mContext);
			doSearch(mKeyword);
		}
		switch (v.getId()) {
		case R.id.btn_chat: // 启动私信
			UsersItem user = (UsersItem) v.getTag();
			intent.setClass(mContext, ActivityMsgChat.class);
			// Opens a private chat with the tagged user, identified by id and nickname.
			intent.putExtra("TYPE", 1);
			intent.putExtra("MSGID", -1L);// 私信id msgid
			intent.putExtra("USERID", user.getUserID().longValue());
			intent.putExtra("NICKNAME", user.getNickName());
			startActivity(intent);

			break;

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the selected tab under KEY_INDEX.
		outState.putInt(KEY_INDEX, mCheckIndex);
	}

	@Override
	protected ListAdapter getAdapter() {
		mFriendsAdapter = getConAdapter(
				ItemViewMyHuoban.class, this, mFriendsData);
		return mFriendsAdapter;
	}

	protected void doSearch(String keyword) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListView = null;
		// Unregisters callbackListener from the shared engine instance.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	@Override
	public OnRefreshListener getOnRefreshListener() {
		OnRefreshListener onRefreshListener = new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Page 0 makes mHandler clear the friends list when the reply arrives.
				PageIndex = 0;
				getFriends();
			}

		};
		return onRefreshListener;
	}

	@Override
	public void loadMore() {
		// PageIndex was already moved past the last full page by mHandler, so this asks for the
		// next page.
		getFriends();
	}

	GestureDetector mGestureDetector;
	/**
	 * Horizontal distance in pixels a fling must cover to switch tabs.
	 */
	private int horizontalMinDistance = 200;
	private int minVelocity = 0;

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A left swipe of more than 200 px opens fans, and a right swipe opens friends. Drift
		// either way is limited to 50 px; any velocity is accepted because minVelocity is 0.
		if (e1.getX() - e2.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity
				&& Math.abs(e1.getY() - e2.getY()) < 50) {
			if (mCheckIndex == 0) {
				CheckTab2();
			}
		} else if (e2.getX() - e1.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity
				&& Math.abs(e1.getY() - e2.getY()) < 50) { // 向右滑动
			if (mCheckIndex == 1) {
				CheckTab1();
			}
		}
		// Returning false does not stop other touch handling; dispatchTouchEvent ignores the
		// detector's result anyway.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Returns false so touches on viewSnsLayout pass through to normal handling.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is fed to the detector before normal dispatch, so a fling is seen even over
		// child lists that consume the event. The event still reaches the children unchanged.
		this.mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
