/*
 * Shows three tabbed lists: a topic list, a nearby-group list queried with location, area, type
 * and label, and the user's own group list. Each tab loads pages through HttpDataEngine under a
 * context string of TAG plus a request code (5002, 5001, 5005), and callbackListener uses that
 * string to route the reply. Parsed items are posted to mHandler, which merges them into the tab's
 * backing list, moves the page counter and load-more flag, and toggles the empty panels. On a
 * tab's first load, a page-0 reply cached under an MD5 of TAG, code and user id is shown instead,
 * and the handler's cache branch then re-enters the tab, which asks the network. Tabs change by
 * radio buttons or horizontal flings, and a filter panel sets the nearby query's area, type and
 * label.
 */
package com.eltetec.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewMyGroup;
import com.eltetec.adapter.itemview.ItemViewNearByRing;
import com.eltetec.adapter.itemview.ItemViewTopic;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.GroupItem;
import com.eltetec.bean.TopicsItem;
import com.eltetec.bean.UsersExtendItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.ExpertTypeView;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.find.view.ElteTecShaiXuanListener;
import com.eltetec.ui.find.view.ElteTecShaixuanView;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.view.CustomRadioActive;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.MD5Util;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ActivityNearByElteTecQuan extends ActivityListViewBase
	 implements View.OnClickListener, View.OnTouchListener,
	 GestureDetector.OnGestureListener,ElteTecShaiXuanListener
{
	
	/**
	 * Tab codes 0, 1 and 2 are used as Message.what for network results, as radio positions for
	 * customRadioActive.check, and as the clicked view id in mOnCheckedChangeListener. The *_cache
	 * codes are offset by 10 so cached results land in separate handler branches without colliding
	 * with the live codes.
	 */
	public static int index_group_topic = 0;
	public static int index_group_topic_cache = 10;
	
	public static int index_nearby_group = 1;
	public static int index_nearby_group_cache = 11;
	
	public static int index_my_group = 2;
	public static int index_my_group_cache = 12;
	TextView mCameMeLabelsTv;
	TextView mNeedHelpLabelsTv;
	GestureDetector mGestureDetector;
	private PullToRefreshListView mTopicListView = null;//关注小组话题
	private PullToRefreshListView myGroupListView = null;//我的圈
	private MyProgressDialog progressDialog = null;
	/**
	 * Key under which onSaveInstanceState stores the visible tab code.
	 */
	private final String KEY_INDEX = "key_index";
	//默认附近的圈
	private int mCheckIndex = index_nearby_group;
	private View mNearByListView;
	RelativeLayout choice_guanxinquan;//筛选
	private AdapterCommon mNearByAdapter = null;
	private AdapterCommon mTopicAdapter = null;
	private AdapterCommon mGroupAdapter = null;
	/**
	 * Backing lists for the three adapters. mHandler, handerListener and the click listeners all
	 * index into them by position, so each change is followed by notifyDataSetChanged on the
	 * matching adapter.
	 */
	private ArrayList<Object> mDisListNearBy = new ArrayList<Object>();
	private ArrayList<Object> mDisListTopic = new ArrayList<Object>();
	private ArrayList<Object> mDisListGroup = new ArrayList<Object>();
	/**
	 * Load-more flags and zero-based page counters for the topic and my-group tabs; the nearby tab
	 * uses PageIndex, PageSize and mLoadMore from ActivityListViewBase. A counter advances past a
	 * page only when that page came back full; otherwise it is stepped back, so the next request
	 * asks for the same page again.
	 */
	boolean topicLoadMore = false;
	boolean myGroupLoadMore = false;//判断是否加载跟多
	int topicPageIndex = 0;
	int myGroupPageIndex = 0;
	private int mSex = -1;
	private int mUserType = -1;
	private int mDistance = -1;//位置

	private int mLabelsConcernMeCount = -1;
	private String mLabelsConcernMeStr = "";
	private int mLabelsMyConcernCount = -1;
	private String mLabelsMyConcernStr = "";
	CustomRadioActive customRadioActive = null;
	LinearLayout topicPanel = null;
	LinearLayout myGroupPanel = null;//我的小组
	LinearLayout emptyPanel = null;
	LinearLayout emptyPanel1 = null;
	/**
	 * Label filter sent as labelID with every nearby request; empty until ClickBtnSure sets it.
	 */
	String labelID = "";
	/**
	 * Position of the row last opened from the nearby or topic list, or -1. handerListener adjusts
	 * that row's counts; onResume and onMyGroupItemClick reset it.
	 */
	int currentIndex = -1; 
	/**
	 * Filled in onCreate from the app's local code, or left empty when there is none; replaced by
	 * ClickBtnSure.
	 */
	private String area = "";//区域
	/**
	 * Sent as qtype on nearby requests; starts at 20 and is replaced when the filter panel is
	 * confirmed.
	 */
	private int qtype = 20;
	ElteTecShaixuanView  shaixuanView=new ElteTecShaixuanView();
	/**
	 * Selected row positions in the filter panel's area and label lists, passed back through
	 * notifyPlayerListChanged so the panel reopens with the same selection; -1 until the first
	 * confirm.
	 */
	private int areaClickIem = -1;//区域筛选条目坐标
	private int labelClickIem = -1 ;//标签筛选条目坐标
	
	/**
	 * Receives edit events from HanderMessage (registered in onCreate, removed in onDestroy) and
	 * patches the row at currentIndex in place instead of reloading. Every branch except
	 * EDITTOPIC_REPLY_ADD first checks the index against the list size, so an event with no opened
	 * row (currentIndex -1) changes nothing.
	 */
	private  HanderListener handerListener = new HanderListener()
	{
		@Override
		public void onSuccess(int type, Object item)
		{
			switch (type)
			{
				case HanderMessage.EDITTOPIC_ADD_GROUP:
				{
					// Group events read the nearby list, because onItemClick on that list is what
					// sets currentIndex to a GroupItem position.
					if (currentIndex >= 0 
						&& mDisListNearBy != null
						&& currentIndex < mDisListNearBy.size())
					{
						GroupItem groupItem = (GroupItem) mDisListNearBy.get(currentIndex);
						groupItem.setTopicCount(groupItem.getTopicCount()+ 1);
						mNearByAdapter.notifyDataSetChanged();
					}
				}
				break;
				case HanderMessage.EDITTOPIC_DEL_GROUP:
				{
					if (currentIndex >= 0 
						&& mDisListNearBy != null
						&& currentIndex < mDisListNearBy.size())
					{
						GroupItem groupItem = (GroupItem) mDisListNearBy.get(currentIndex);
						groupItem.setTopicCount(groupItem.getTopicCount()- 1);
						mNearByAdapter.notifyDataSetChanged();
					}
				}
				break;
				case HanderMessage.EDITTOPIC_DEL_TOPIC:
				{
					if (currentIndex >= 0 
						&& mDisListTopic != null
						&& currentIndex < mDisListTopic.size())
					{
						TopicsItem item1 = (TopicsItem) mDisListTopic.get(currentIndex);
						// The deleted topic's row is dropped by position, which shifts every later
						// row up by one.
						mDisListTopic.remove(currentIndex);
						mTopicAdapter.notifyDataSetChanged();
					}
				}
				break;
				case HanderMessage.EDITTOPIC_REPLY_ADD:
				{
					// A new reply is not patched into one row: the topic list is emptied, given a
					// fresh adapter and reloaded from page 0.
					mDisListTopic.clear();
					mTopicAdapter = getConAdapter(ItemViewTopic.class, null,mDisListTopic);
					mTopicListView.setAdapter(mTopicAdapter);
					mTopicAdapter.notifyDataSetChanged();
					topicPageIndex = 0;
					getTopicRing();
					
				}
				break;
				case HanderMessage.EDITTOPIC_REPLY_DEL:
				{
					if (currentIndex >= 0 
						&& mDisListTopic != null
						&& currentIndex < mDisListTopic.size())
					{
						TopicsItem topicsItem = (TopicsItem) mDisListTopic.get(currentIndex);
						topicsItem.setPostCount(topicsItem.getPostCount() - 1);
						mTopicAdapter.notifyDataSetChanged();
					}
				}
				break;
				case HanderMessage.GROUP_MEMBER_ADD:
				{
					if (currentIndex >= 0 
						&& mDisListNearBy != null
						&& currentIndex < mDisListNearBy.size())
					{
						GroupItem groupItem = (GroupItem) mDisListNearBy.get(currentIndex);
						groupItem.setMemberCount(groupItem.getMemberCount() + 1);
						mNearByAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		@Override
		public void onError()
		{
		}
	};
	/**
	 * Built in a field initializer, so it handles messages on the thread that created the
	 * activity, and list and view changes happen there. Live codes page the list; the *_cache
	 * codes show a stored first page without moving the page counter and then call the tab's
	 * CheckTab method.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			if (msg.what ==  index_nearby_group)//附近的所有小组
			{
				if (msg.obj != null)
				{
					// Worked case, supposing PageSize were 10. PageIndex 0 with 10 items clears
					// the list, moves PageIndex to 1 and leaves mLoadMore true. PageIndex 0 with 4
					// items also clears the list, but mLoadMore is false and PageIndex goes 1 and
					// back to 0.
					List<GroupItem> list = (List<GroupItem>) msg.obj;
					if (PageIndex == 0)
					{
						mDisListNearBy.clear();
					}
					PageIndex++;
					mLoadMore = list.size() == PageSize;
					if (!mLoadMore)
					{
						PageIndex--;
					}
					// Removing entries equal to the incoming ones (by GroupItem's equals) before
					// addAll means a refetched page does not add those rows a second time; the
					// matched rows move to the end.
					for (GroupItem item : list)
					{
						mDisListNearBy.remove(item);
					}
					mDisListNearBy.addAll(list);
					mNearByAdapter.notifyDataSetChanged();

					onFooterRefreshComplete();
				}
				stopProgressDialog();
				// The not-found text is set after every reply, including a null one, so it is what
				// an empty list shows.
				reSetEmptyText(getString(R.string.info_filter_notfound));
			}
			else if (msg.what == index_nearby_group_cache)
			{
				if (msg.obj != null)
				{
					List<GroupItem> list = (List<GroupItem>) msg.obj;
					if (PageIndex == 0)
					{
						mDisListNearBy.clear();
					}
					// PageIndex stays 0 here. Once the cache flag has been cleared, the CheckTab1
					// call below therefore requests page 0 from the network, and the live reply
					// replaces these rows.
					mDisListNearBy.addAll(list);
					mNearByAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
				reSetEmptyText(getString(R.string.info_filter_notfound));
				CheckTab1();
			}

			else if (msg.what == index_group_topic)//关注所有小组发的所有小组话题
			{
				// The counter is advanced before the fullness test. A short page steps it back and
				// hides the footer; a full page resets the footer so the scroll listener can ask
				// for the next page.
				if (msg.obj != null)
				{
					if (topicPageIndex == 0)
					{
						mDisListTopic.clear();
					}
					topicPageIndex++;
					ArrayList<TopicsItem> list = (ArrayList<TopicsItem>) msg.obj;
					for (TopicsItem item : list)
					{
						mDisListTopic.remove(item);
					}
					mDisListTopic.addAll(list);
					mTopicAdapter.notifyDataSetChanged();
					topicLoadMore = list.size() == PageSize;
					if (topicLoadMore)
					{
						mTopicListView.onFooterRefreshComplete();
					}
					else
					{
						topicPageIndex--;
						mTopicListView.onFooterHidden();
					}
				}
				// The empty panel replaces the list whenever the topic list is empty after this
				// message, including when msg.obj was null.
				if (mDisListTopic.size() > 0) {
					emptyPanel1.setVisibility(View.GONE);
					mTopicListView.setVisibility(View.VISIBLE);
				} else {
					emptyPanel1.setVisibility(View.VISIBLE);
					mTopicListView.setVisibility(View.GONE);
				}
			}
			else if (msg.what == index_group_topic_cache)
			{
				if (msg.obj != null)
				{
					ArrayList<TopicsItem> list = (ArrayList<TopicsItem>) msg.obj;
					// Unlike the other cache branches, this one appends without clearing first and
					// leaves topicPageIndex unchanged.
					mDisListTopic.addAll(list);
					mTopicAdapter.notifyDataSetChanged();
					if (list.size() == PageSize)
					{
						mTopicListView.onFooterRefreshComplete();
					}
					else
					{
						mTopicListView.onFooterHidden();
					}
				}
				if (mDisListTopic.size() > 0) {
					emptyPanel1.setVisibility(View.GONE);
					mTopicListView.setVisibility(View.VISIBLE);
				} else {
					emptyPanel1.setVisibility(View.VISIBLE);
					mTopicListView.setVisibility(View.GONE);
				}
				CheckTab0();
			}
			else if (msg.what == index_my_group)//我的小组
			{
				// My-group pages hold 6 items, the size getMyGroups sends. On page 0 the reply
				// also counts the user's created groups. With createGroupCount 2, 8 items gives 8
				// − 2 = 6, so another page is expected; 7 items gives 5, and the footer hides.
				// Later pages must hold exactly 6. The counter moves after this test and is
				// stepped back when nothing more is expected.
				if (msg.obj != null)
				{
					if (myGroupPageIndex == 0)
					{
						mDisListGroup.clear();
					}
					ArrayList<GroupItem> list = (ArrayList<GroupItem>) msg.obj;
					for (GroupItem item : list)
					{
						mDisListGroup.remove(item);
					}
					mDisListGroup.addAll(list);
					mGroupAdapter.notifyDataSetChanged();           
					if (myGroupPageIndex == 0)
					{
						// createGroupCount was stored by callbackListener from this same page-0
						// reply before the message was posted.
						myGroupLoadMore = (list.size() - MyApp.getInstance().getThisUser().getCreateGroupCount() == 6);
					} else {
						myGroupLoadMore = (list.size() == 6);
					}
					myGroupPageIndex++;
					if (myGroupLoadMore)
					{
						myGroupListView.onFooterRefreshComplete();
					} else {
						myGroupPageIndex--;
						myGroupListView.onFooterHidden();
					}
				}
				if (mDisListGroup.size() > 0) {
					emptyPanel.setVisibility(View.GONE);
					myGroupListView.setVisibility(View.VISIBLE);
				} else {
					emptyPanel.setVisibility(View.VISIBLE);
					myGroupListView.setVisibility(View.GONE);
				}
			}
			else if (msg.what == index_my_group_cache)
			{
				if (msg.obj != null)
				{
					if (myGroupPageIndex == 0)
					{
						mDisListGroup.clear();
					}
					ArrayList<GroupItem> list = (ArrayList<GroupItem>) msg.obj;
					mDisListGroup.addAll(list);
					mGroupAdapter.notifyDataSetChanged();
					// Same page-0 rule as the live branch, but myGroupPageIndex is left at 0, so
					// the CheckTab2 call below goes to the network for page 0.
					if (list.size() - MyApp.getInstance().getThisUser().getCreateGroupCount() == 6)
					{
						myGroupListView.onFooterRefreshComplete();
					} else {
						myGroupListView.onFooterHidden();
					}
				} 
				if (mDisListGroup.size() > 0) {
					emptyPanel.setVisibility(View.GONE);
					myGroupListView.setVisibility(View.VISIBLE);
				} else {
					emptyPanel.setVisibility(View.VISIBLE);
					myGroupListView.setVisibility(View.GONE);
				}
				CheckTab2();
			}
		}
	};

	/**
	 * Wraps a result in a Message whose what is a tab or cache code. sendMessage queues it, so
	 * mHandler handles it after the current call returns, not inline.
	 */
	private void sendMsg(int type, Object object)
	{
		Message msg = new Message();
		msg.obj = object;
		msg.what = type;
		mHandler.sendMessage(msg);
	}

	/**
	 * Request code 10 carries the filter values. The visible tab is reset to page 0, with its list
	 * emptied and its footer state cleared, before it reloads; any tab other than nearby reloads
	 * topics.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 10 :
				{
					// A missing extra reads as 0.
					mSex = data.getIntExtra("SEX", 0);
					mUserType = data.getIntExtra("USERTYPE", 0);
					mDistance = data.getIntExtra("RANGE", 0);

					if (mCheckIndex == index_nearby_group)
					{
						PageIndex = 0;
						mDisListNearBy.clear();
						mNearByAdapter.notifyDataSetChanged();
						mLoadMore = false;
						onFooterRefreshComplete();
						getNearBy();
					} else {

						topicPageIndex = 0;
						mDisListTopic.clear();
						mTopicAdapter.notifyDataSetChanged();
						topicLoadMore = false;
						mTopicListView.onFooterHidden();
						
						getTopicRing();
					}

					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Setup order matters here. init must find the views and build the adapters before the cache
	 * and tab code below touches them, and area must be set before CheckTab1 can call getNearBy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_care_ring);
		isHideEmpty(true);
		initListView();
		
		HanderMessage.instance().addListener(handerListener);

		updateTitle(mCheckIndex);
		init();
		 MyApp my = (MyApp)getApplication();
		 if(!StringUtil.isNull(my.getLocalCode())){
		  area =my.getLocalCode();
		 }else{
		  area ="";
		 }
		
		// The detector receives every event from dispatchTouchEvent and reports swipes to onFling.
		mGestureDetector=new GestureDetector(this);
		LinearLayout viewSnsLayout=(LinearLayout)findViewById(R.id.viewSnsLayout);
		viewSnsLayout.setOnTouchListener(this);
		
		// A missing extra means 0, the topic tab. Values other than 0 and 1 take neither branch,
		// leaving the nearby selection made by initRadioGroup.
		int first_radio=getIntent().getIntExtra("CheckIndex", 0);
		
		if(first_radio==0){
			// A cached page-0 topic reply is parsed and posted under the live topic code, not the
			// cache code, so the live branch's page counting applies to it. With no cache,
			// CheckTab0 loads normally.
			if (mCache.getAsJSONObject(MD5Util.string2MD5(TAG+ 5002+MyApp.getInstance().getThisUser().getUserID())) != null)// 关注所有小组话题有缓存
			{
				String jsonStr = mCache.getAsJSONObject(MD5Util.string2MD5(TAG+ 5002+MyApp.getInstance().getThisUser().getUserID() )).toString();
				try
				{
					ResponseDo<TopicsItem[]> response = JsonUtils.getResult(jsonStr, TopicsItem[].class);
					if (response.getResult() != null)
					{
						List<TopicsItem> topicList = new ArrayList<TopicsItem>();
						for (TopicsItem topic : response.getResult())
						{
							topicList.add(topic);
						}
						sendMsg(index_group_topic, topicList);
					} else if (mDisListTopic.size() > 0) {
						emptyPanel1.setVisibility(View.GONE);
						mTopicListView.setVisibility(View.VISIBLE);
					} else {
						emptyPanel1.setVisibility(View.VISIBLE);
						mTopicListView.setVisibility(View.GONE);
					}
					if (topicPageIndex == 0)
					{
						mTopicListView.onRefreshComplete();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				customRadioActive.check(0);
			} else {
				CheckTab0();
				customRadioActive.check(0);
			}
			updateTitle(index_group_topic);
		}

	else if (first_radio==1)//附近的小组
	{

		// The cached nearby page is posted under the cache code; that handler branch then calls
		// CheckTab1, which leads to a live request.
		if (mCache.getAsJSONObject(MD5Util.string2MD5(TAG
				+ 5001+MyApp.getInstance()
				.getThisUser().getUserID())) != null)// 附近的小组有缓存
		{
			String jsonStr = mCache.getAsJSONObject(MD5Util.string2MD5(TAG
					+ 5001+MyApp.getInstance()
					.getThisUser().getUserID())).toString();
			try
			{
				ResponseDo<GroupItem[]> response = JsonUtils.getResult(jsonStr,
						GroupItem[].class);
				if (response.getResult() != null)
				{
					List<GroupItem> groupList = new ArrayList<GroupItem>();
					for (GroupItem group : response.getResult())
					{
						groupList.add(group);
					}
					sendMsg(index_nearby_group_cache, groupList);
				}

				if (PageIndex == 0)
				{
					onRefreshComplete();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			customRadioActive.check(1);
		} else
		{
			CheckTab1();
			customRadioActive.check(1);
		}
	}
}

		/**
		 * For a logged-in user, all notifications are cancelled. currentIndex is cleared, so
		 * handerListener only patches a row between an item click and the next resume.
		 */
		@Override
		public void onResume()
		{
			super.onResume();
			MyApp my = (MyApp) getApplication();
			if (my.IsLogin)
			{
				my.getNotificationManager().cancelAll();
			}
			
			currentIndex = -1;
		}

		/**
		 * Both the network callback and the edit listener are unregistered, so neither calls into
		 * this activity after destruction, and the filter panel's listener is detached.
		 */
		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			stopProgressDialog();
			mListView = null;
			
			HttpDataEngine.getInstance().removeCallBack(callbackListener);
			HanderMessage.instance().removeListener(handerListener);
			
			shaixuanView.removeShaiXuanListener();
		}

		/**
		 * Sends the nearby query for page PageIndex with area, position, page fields, filter type
		 * and label, plus the app's common parameters. The reply reaches callbackListener with the
		 * context string TAG + 5001, built by string concatenation.
		 */
		private void getNearBy()
		{
			MyApp my = (MyApp) getApplication();
			BeanHttpRequest request = new BeanHttpRequest();
			request.put("area",area);//区域
			// US symbols force a dot as the decimal separator whatever the device locale, and the
			// pattern fixes six decimals, so 31.2 becomes "31.200000".
			DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
			request.put("longitude",
					String.valueOf(df.format(my.getLongitude())));
			request.put("latitude", String.valueOf(df.format(my.getLatitude())));
			request.put("pageNo", String.valueOf(PageIndex));
			request.put("pageSize", String.valueOf(PageSize));

			request.put("qtype",qtype);//筛选类型
			request.put("labelID",labelID);//筛选标签
			
			((MyApp) getApplication()).addCommonParameters(request);
			HttpDataEngine
					.getInstance()
					.doRequest(
							ActivityNearByElteTecQuan.this,
							TAG + 5001,
							callbackListener,
							request,
							5001);
		}

		/**
		 * Requests topic page topicPageIndex with PageSize items; the reply arrives with context
		 * TAG + 5002.
		 */
		private void getTopicRing()
		{
			BeanHttpRequest request = new BeanHttpRequest();
			MyApp my = (MyApp) getApplication();
			request.put("pageNo", String.valueOf(topicPageIndex));// 话题
			request.put("pageSize", String.valueOf(PageSize));
			((MyApp) getApplication()).addCommonParameters(request);
			HttpDataEngine
					.getInstance()
					.doRequest(
							ActivityNearByElteTecQuan.this,
							TAG + 5002,
							callbackListener,
							request,
							5002);
		}

		/**
		 * Requests my-group page myGroupPageIndex with a fixed size of 6, matching the fullness
		 * test in mHandler; the reply arrives with context TAG + 5005.
		 */
		private void getMyGroups()
		{
			BeanHttpRequest request = new BeanHttpRequest();
			MyApp my = (MyApp) getApplication();// 我的小组
			request.put("pageNo", String.valueOf(myGroupPageIndex));
			request.put("pageSize", String.valueOf(6));
			((MyApp) getApplication()).addCommonParameters(request);
			HttpDataEngine
					.getInstance()
					.doRequest(
							ActivityNearByElteTecQuan.this,
							TAG + 5005,
							callbackListener,
							request,
							5005);
		}

		/**
		 * Switches to the my-group tab and loads only when nothing has been paged yet. The first
		 * such call consumes isMyGroupCache and shows the cached page if one exists; later calls
		 * always use the network. It then shows this panel, hides the others, checks radio 2 and
		 * gives the chosen tab white text, the others green.
		 */
		private void CheckTab2()
		{
			if (myGroupPageIndex == 0)
			{
				if (isMyGroupCache)
				{
					isMyGroupCache = false;
					if (mCache.getAsJSONObject(MD5Util.string2MD5(TAG
							+ 5005+MyApp.getInstance()
							.getThisUser().getUserID())) != null)// 我的小组有缓存
					{
						String jsonStr = mCache.getAsJSONObject(MD5Util
								.string2MD5(TAG + 5005+MyApp.getInstance()
										.getThisUser().getUserID())).toString();
						try
						{
							// Cached my-group replies keep their items under "groupList", as live
							// replies do, so they are read with getResultByLabel.
							ResponseDo<GroupItem[]> response = JsonUtils
									.getResultByLabel(jsonStr,
											GroupItem[].class, "groupList");
							if (response.getResult() != null)
							{
								ArrayList<GroupItem> groupList = new ArrayList<GroupItem>();
								for (GroupItem group : response.getResult())
								{
									groupList.add(group);
								}
								sendMsg(index_my_group_cache, groupList);
							} else if (mDisListGroup.size() > 0) {
								emptyPanel.setVisibility(View.GONE);
								myGroupListView.setVisibility(View.VISIBLE);
							} else {
								emptyPanel.setVisibility(View.VISIBLE);
								myGroupListView.setVisibility(View.GONE);
							}
							if (myGroupPageIndex == 0)
							{
								myGroupListView.onRefreshComplete();
							}
						}
						catch (Exception e)
						{
						}
					} else {
						getMyGroups();
					}
				} else {
					getMyGroups();
				}
			}
			myGroupPanel.setVisibility(View.VISIBLE);
			myGroupPanel.setAnimation(AnimationUtils.loadAnimation(
					ActivityNearByElteTecQuan.this,
					R.anim.slide_left_in));
			mNearByListView.setVisibility(View.GONE);
			topicPanel.setVisibility(View.GONE);

			customRadioActive.check(2);
			mCheckIndex = index_my_group;
			expertTypeViews[0].setBackGround(
					R.drawable.custom_radio_btn_left_bg,
					R.color.green_text);
			expertTypeViews[1].setBackGround(
					R.drawable.custom_radio_btn_middle_bg,
					R.color.green_text);
			expertTypeViews[2].setBackGround(
					R.drawable.custom_radio_btn_right_bg,
					R.color.white);
		}

		/**
		 * Nearby counterpart of CheckTab2. Paging starts only at PageIndex 0: the cache is read
		 * once through isNearByGroupCache, after that getNearBy is called. The panel switch has no
		 * slide animation.
		 */
		private void CheckTab1()
		{// 附近的小组
			if (PageIndex == 0)
			{
				if (isNearByGroupCache)
				{
					isNearByGroupCache = false;
					if (mCache.getAsJSONObject(MD5Util.string2MD5(TAG
							+ 5001+MyApp.getInstance()
							.getThisUser().getUserID())) != null)// 附近的小组有缓存
					{
						String jsonStr = mCache.getAsJSONObject(MD5Util.string2MD5(TAG
								+ 5001+MyApp.getInstance()
								.getThisUser().getUserID())).toString();
						try
						{
							// A cached reply whose result is null posts nothing; the list keeps
							// whatever it already holds.
							ResponseDo<GroupItem[]> response = JsonUtils.getResult(jsonStr, GroupItem[].class);
							if (response.getResult() != null)
							{
								List<GroupItem> groupList = new ArrayList<GroupItem>();
								for (GroupItem group : response.getResult())
								{
									groupList.add(group);
								}
								sendMsg(index_nearby_group_cache, groupList);
							}
							if (PageIndex == 0)
							{
								onRefreshComplete();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					} else {
						getNearBy();
					}
				} else {
					getNearBy();
				}
			}

			topicPanel.setVisibility(View.GONE);
			myGroupPanel.setVisibility(View.GONE);
			mNearByListView.setVisibility(View.VISIBLE);

			customRadioActive.check(1);
			mCheckIndex = index_nearby_group;
			expertTypeViews[0].setBackGround(
					R.drawable.custom_radio_btn_left_bg,
					R.color.green_text);
			expertTypeViews[1].setBackGround(
					R.drawable.custom_radio_btn_middle_bg,
					R.color.white);

			expertTypeViews[2].setBackGround(
					R.drawable.custom_radio_btn_right_bg,
					R.color.green_text);
		}

		/**
		 * Topic counterpart of CheckTab2, gated on topicPageIndex and isTopicPageCache, with the
		 * topic panel sliding in from the right.
		 */
		private void CheckTab0()
		{// 关注小组话题
			if (topicPageIndex == 0)
			{
				if (isTopicPageCache)
				{
					isTopicPageCache = false;
					if (mCache.getAsJSONObject(MD5Util.string2MD5(TAG
							+ 5002+MyApp.getInstance()
							.getThisUser().getUserID())) != null)// 关注所有小组话题有缓存
					{
						String jsonStr = mCache.getAsJSONObject(MD5Util.string2MD5(TAG
								+ 5002+MyApp.getInstance()
								.getThisUser().getUserID())).toString();
						try
						{
							ResponseDo<TopicsItem[]> response = JsonUtils.getResult(jsonStr, TopicsItem[].class);
							if (response.getResult() != null)
							{
								List<TopicsItem> topicList = new ArrayList<TopicsItem>();
								for (TopicsItem topic : response.getResult())
								{
									topicList.add(topic);
								}
								// Posts under the cache code, so the handler appends without
								// paging and calls back here. The flag is now false, so that
								// second call fetches from the network.
								sendMsg(index_group_topic_cache, topicList);
							} else if (mDisListTopic.size() > 0) {
								emptyPanel1.setVisibility(View.GONE);
								mTopicListView.setVisibility(View.VISIBLE);
							} else {
								emptyPanel1.setVisibility(View.VISIBLE);
								mTopicListView.setVisibility(View.GONE);
							}

							if (topicPageIndex == 0)
							{
								mTopicListView.onRefreshComplete();
							}
						}
						catch (Exception e)
						{
						}
					} else {
						getTopicRing();
					}
				} else {
					getTopicRing();
				}
			}
			
			mNearByListView.setVisibility(View.GONE);
			myGroupPanel.setVisibility(View.GONE);
			topicPanel.setAnimation(AnimationUtils.loadAnimation(
					ActivityNearByElteTecQuan.this,
					R.anim.slide_right_in));
			topicPanel.setVisibility(View.VISIBLE);
			customRadioActive.check(0);
			mCheckIndex = index_group_topic;
			expertTypeViews[0].setBackGround(
					R.drawable.custom_radio_btn_left_bg,
					R.color.white);
			expertTypeViews[1].setBackGround(
					R.drawable.custom_radio_btn_middle_bg,
					R.color.green_text);
			expertTypeViews[2].setBackGround(
					R.drawable.custom_radio_btn_right_bg,
					R.color.green_text);
		}

		/**
		 * Every tab shows the same title text. Only the nearby tab shows the right button, with
		 * this activity as its listener; onClick opens the filter panel on a title_right_text
		 * click. The other tabs hide the button.
		 */
		private void updateTitle(int checkid)
		{
			ViewTitle view = null;
			if (getBaseTitle() instanceof ViewTitle)
			{
				view = (ViewTitle)getBaseTitle();
			}

			if (checkid == index_group_topic)
			{
				view.setBaseTitleText(R.string.label_group);
				view.setBaseTitleRightBtn(View.INVISIBLE);
			} else if (checkid == index_nearby_group)
			{
				view.setBaseTitleText(R.string.label_group);
				int drawable = R.drawable.btn_filter;
				view.setBaseTitleRightBtnTextAndBg(R.string.title_button_null,
						drawable, this);
			} else if (checkid == index_my_group)
			{
				view.setBaseTitleText(R.string.label_group);
				view.setBaseTitleRightBtn(View.INVISIBLE);
			}
		}

		/**
		 * Binds the nearby list through the base class and wires each pull-to-refresh list to its
		 * own refresh, scroll and click listeners. It then builds the tab bar and attaches the
		 * filter panel, with this activity receiving its confirm and close calls.
		 */
		private void init()
		{
			setAdapter(getAdapter());
			mNearByListView = findViewById(R.id.listview_nearby_ring);

			mTopicListView = (PullToRefreshListView) findViewById(R.id.listview_ring_topic);// 关注小组话题
			mTopicListView.setShowLastUpdatedText(true);
			mTopicListView.setOnRefreshListener(onRefreshListener);
			mTopicListView.setOnScrollListener(onTopicScrollListener);
			mTopicListView.setOnItemClickListener(topicitemClickListener);
			mTopicAdapter = getConAdapter(ItemViewTopic.class, null,mDisListTopic);
			mTopicListView.setAdapter(mTopicAdapter);

			myGroupListView = (PullToRefreshListView) findViewById(R.id.listview_my_group);// 我的小组
			myGroupListView.setDivider(getResources().getDrawable(R.drawable.divide_2));
			myGroupListView.setShowLastUpdatedText(true);
			myGroupListView
					.setOnRefreshListener(onMyGroupRefreshListener);
			myGroupListView.setOnScrollListener(onMyGroupScrollListener);
			myGroupListView.setOnItemClickListener(myGroupltemClickListener);
			mGroupAdapter = getConAdapter(ItemViewMyGroup.class, onMyGroupItemClick,mDisListGroup);
			myGroupListView.setAdapter(mGroupAdapter);
			
			initRadioGroup();
			
			topicPanel = (LinearLayout) findViewById(R.id.panel_ring_topic);
			myGroupPanel = (LinearLayout) findViewById(R.id.panel_my_group);
			
			emptyPanel = (LinearLayout) findViewById(R.id.empty_panel);
			emptyPanel1 = (LinearLayout) findViewById(R.id.empty_panel1);
			
			 choice_guanxinquan=(RelativeLayout) findViewById(R.id.choice_guanxinquan);
			 shaixuanView.init(choice_guanxinquan, ActivityNearByElteTecQuan.this);
			 shaixuanView.regesterShaiXuanListener(this);
		}

		// 标签切换：按钮的 id 即标签序号
		private View.OnClickListener mOnCheckedChangeListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The clicked view's id is taken as the tab code 0, 1 or 2. Any other id switches
				// no panel, but the title is still updated.
				mCheckIndex = v.getId();
				if (mCheckIndex == index_nearby_group)
				{
					CheckTab1();
				} else if (mCheckIndex == index_group_topic)
				{
					CheckTab0();
				} else if (mCheckIndex == index_my_group)
				{
					CheckTab2();
				}

				updateTitle(mCheckIndex);
			}
		};

		View.OnClickListener onMyGroupItemClick = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// The row index comes from the view's tag. An index outside the list is ignored,
				// and currentIndex is reset so handerListener does not patch a nearby row on
				// behalf of this group.
				if (arg0.getTag() != null)
				{
					int id = Integer.valueOf(arg0.getTag().toString());
					if (id >=0 && id < mDisListGroup.size())
					{
						currentIndex = -1;
						GroupItem item = (GroupItem) mDisListGroup.get(id);
						Intent intent = new Intent();
						intent.setClass(ActivityNearByElteTecQuan.this,
								ActivityGroupContentDetail.class);
						intent.putExtra("groupId",
								item.getGroupID());
						intent.putExtra("groupName",
								item.getGroupName());
						startActivity(intent);
						overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}
				}
			}
		};

		private View.OnClickListener avatarButtonClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v.getTag() != null)
				{
					int position = Integer.valueOf(v.getTag().toString());
					UsersExtendItem userDetailInfo = (UsersExtendItem) mDisListTopic.get(position);
					Intent intent = new Intent();
					Log.v("tag", "---------1075-----------");
					intent.setClass(ActivityNearByElteTecQuan.this, ActivityMoreOtherProfile.class);
					intent.putExtra("userId", userDetailInfo.getUserID());
					startActivity(intent);
				}
			}
		};

		private AdapterView.OnItemClickListener myGroupltemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
			}
		};

		/**
		 * Restarts my groups at page 0 and clears the requested-page guard, so the scroll listener
		 * can later ask for page 1 again. The header is closed at once rather than on reply.
		 */
		private PullToRefreshListView.OnRefreshListener onMyGroupRefreshListener = new PullToRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
					myGroupPageIndex = 0;
					currentMyGroupPageIndex = -1;
					myGroupListView.onRefreshComplete();
					getMyGroups();
			}
		};
		/**
		 * 页码
		 */
		private int currentMyGroupPageIndex = -1;
		/**
		 * Load-more works in two steps. onScroll sets isLastRow once the footer's bottom meets the
		 * list's height, and the next idle state sends the request. currentMyGroupPageIndex
		 * remembers the page already asked for: with myGroupPageIndex 1, the first idle sends page
		 * 1, and a second idle sees 1 == 1 and waits until the reply moves the counter to 2.
		 */
		private AbsListView.OnScrollListener onMyGroupScrollListener = new AbsListView.OnScrollListener()
		{
			boolean isLastRow = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					if ((currentMyGroupPageIndex != myGroupPageIndex) && myGroupLoadMore)
					{
						currentMyGroupPageIndex = myGroupPageIndex;
						isLastRow = false;
						getMyGroups();
						myGroupListView.onFooterRereshing();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)
				{
					View lastItemView = myGroupListView.mFooterView;
					if (null != lastItemView)
					{
						int bottom = lastItemView.getBottom();
						int height = view.getHeight();
						if (bottom == height)
						{
							isLastRow = true;
						}
					}
				}
			}
		};

		/**
		 * Opens the topic detail and records pos in currentIndex for handerListener; pos is also
		 * passed as the request code.
		 */
		private AdapterView.OnItemClickListener topicitemClickListener = new AdapterView.OnItemClickListener()
		{
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int pos, long id)
					{
						if (pos >= 0 && pos < mDisListTopic.size())
						{
							currentIndex = pos;
							TopicsItem item = (TopicsItem) mDisListTopic.get(pos);
							Intent intent = new Intent();
							intent.setClass(ActivityNearByElteTecQuan.this,
									ActivityTopicContentDetail.class);
							intent.putExtra("topicID", 
									item.getTopicID());
							intent.putExtra("CALL_TYPE", 
									0);
							ActivityNearByElteTecQuan.this.startActivityForResult(intent, pos);
							overridePendingTransition(
										android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
						}
					}
		};

		/**
		 * Tab buttons in order 0, 1, 2, matching the tab codes; filled by initRadioGroup.
		 */
		ExpertTypeView[] expertTypeViews = new ExpertTypeView[3];

		/**
		 * Restarts topics at page 0 and clears the requested-page guard. The refresh header stays
		 * open until the page-0 path in callbackListener calls onRefreshComplete.
		 */
		private PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				
				topicPageIndex = 0;
				currentTopicPageIndex = -1;
				getTopicRing();
			}
		};

		private int currentTopicPageIndex = -1;

		/**
		 * Same two-step load-more as the my-group list, guarded by currentTopicPageIndex and
		 * topicLoadMore.
		 */
		private AbsListView.OnScrollListener onTopicScrollListener = new AbsListView.OnScrollListener()
		{
			boolean isLastRow = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (isLastRow
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					if (currentTopicPageIndex != topicPageIndex && topicLoadMore)
					{
						currentTopicPageIndex = topicPageIndex;
						isLastRow = false;
						getTopicRing();
						mTopicListView.onFooterRereshing();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)
				{
					View lastItemView = mTopicListView.mFooterView;
					if (null != lastItemView)
					{
						int bottom = lastItemView.getBottom();
						int height = view.getHeight();
						if (bottom == height)
						{
							isLastRow = true;
						}
					}
				}
			}
		};

		/**
		 * Routes each reply by its context string and parses only bodies whose HTTP code is 200. A
		 * page is cached only when it is page 0 and holds items, so an empty reply never
		 * overwrites a stored page.
		 */
		private PtlCallBack callbackListener = new PtlCallBack()
		{
			@Override
			public void onSuccess(int transID, Object message,
					Object userContext, Object source)
			{
				if (userContext != null)
				{
					CustomProgressDialog.stopProgressDialog();
					String usercontext = (String) userContext;
					JSONObject jo = (JSONObject) message;
					if (message != null && (JsonResult.getHttpCode(jo) == 200))
					{
						if (usercontext.equals(TAG + 5001))// 附近的小组
						{
							dismissLoading();
							try
							{
								String jsonStr = message.toString();
								ResponseDo<GroupItem[]> response = JsonUtils.getResult(jsonStr,GroupItem[].class);
								if (response.getResult() != null)
								{
									List<GroupItem> Grouplist = new ArrayList<GroupItem>();
									for (GroupItem nearByitem : response.getResult())
									{
										Grouplist.add(nearByitem);
									}
									sendMsg(index_nearby_group, Grouplist);
									if (PageIndex == 0 && Grouplist.size() > 0)
									{
										// The cache key joins TAG, the request code and the user
										// id before hashing, so each user and each tab gets its
										// own entry.
										mCache.put(MD5Util.string2MD5(TAG + 5001+MyApp.getInstance().getThisUser().getUserID()),jo, cacheTime);
									}
								}
								if (PageIndex == 0)
								{
									// Closes the pull-to-refresh header only for page-0 replies;
									// later pages close the footer in mHandler.
									onRefreshComplete();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (usercontext.equals(TAG + 5002))// 关注的所有小组的话题信息
						{

							dismissLoading();
							try
							{
								String jsonStr = message.toString();
								ResponseDo<TopicsItem[]> response = JsonUtils.getResult(jsonStr,TopicsItem[].class);
								if (response.getResult() != null)
								{
									List<TopicsItem> Topiclist = new ArrayList<TopicsItem>();
									for (TopicsItem topic : response.getResult())
									{
										Topiclist.add(topic);
									}
									sendMsg(index_group_topic, Topiclist);
									if (topicPageIndex == 0 && Topiclist.size() > 0)
									{
										mCache.put(MD5Util.string2MD5(TAG+ 5002+MyApp.getInstance().getThisUser().getUserID() ),jo, cacheTime);
									}
								} else if (mDisListTopic.size() > 0) {
									emptyPanel1.setVisibility(View.GONE);
									mTopicListView.setVisibility(View.VISIBLE);
								} else {
									emptyPanel1.setVisibility(View.VISIBLE);
									mTopicListView.setVisibility(View.GONE);
								}

								if (topicPageIndex == 0)
								{
									mTopicListView.onRefreshComplete();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

						}
						else if (userContext.equals(TAG + 5005))// 我的小组
						{
							dismissLoading();
							try
							{
								String jsonStr = message.toString();
								// On page 0 the created and joined counts are stored before
								// sendMsg, because the handler's page-0 load-more test subtracts
								// createGroupCount.
								if (myGroupPageIndex == 0)
								{
									MyApp.getInstance().getThisUser()
											.setCreateGroupCount(jo.optInt("createGroupCount"));
									MyApp.getInstance().getThisUser().setJoinGroupCount(jo.optInt("joinGroupCount"));
								}
								// A reply without a "groupList" array posts nothing and only sets
								// the empty panel from the current list.
								if (jo.optJSONArray("groupList") != null)
								{
									ResponseDo<GroupItem[]> response = JsonUtils
											.getResultByLabel(jsonStr,
													GroupItem[].class,
													"groupList");
									ArrayList<GroupItem> groupList = new ArrayList<GroupItem>();
									for (GroupItem group : response.getResult())
									{
										groupList.add(group);
									}
									sendMsg(index_my_group, groupList);
									if (myGroupPageIndex == 0 && groupList.size() > 0)
									{
										mCache.put(MD5Util
												.string2MD5(TAG
														+ 5005+MyApp.getInstance()
														.getThisUser().getUserID()),
												jo, cacheTime);
									}
								} else if (mDisListGroup.size() > 0) {
									emptyPanel.setVisibility(View.GONE);
									myGroupListView.setVisibility(View.VISIBLE);
								} else {
									emptyPanel.setVisibility(View.VISIBLE);
									myGroupListView.setVisibility(View.GONE);
								}
								if (myGroupPageIndex == 0)
								{
									myGroupListView.onRefreshComplete();
								}
							}
							catch (Exception e)
							{
							}
						}
					}
				}
			}

			// For the nearby and topic contexts, hides the loading UI, re-allows refresh in MyApp
			// and shows a toast built from the error's message and code. An error that is not a
			// JSONObject fails the cast inside the try, and no toast appears.
			@Override
			public void onError(int transID, Object error, Object userContext,
					Object source)
			{
				if (userContext != null)
				{
					CustomProgressDialog.stopProgressDialog();
					String usercontext = (String) userContext;
					if (usercontext.equals(TAG + 5001))
					{
						dismissLoading();
						stopProgressDialog();
						MyApp.getInstance().setAllowRefresh(true);
						try
						{
							JSONObject jo = (JSONObject) error;
							getToast(JsonResult.getHttpMsg(jo),JsonResult.getHttpCode(jo), 2)
									.show();
						}
						catch (Exception e)
						{
						}
					}
					else if (usercontext.equals(TAG + 5002))
					{
						dismissLoading();
						stopProgressDialog();
						MyApp.getInstance().setAllowRefresh(true);
						try
						{
							JSONObject jo = (JSONObject) error;
							getToast(JsonResult.getHttpMsg(jo),JsonResult.getHttpCode(jo), 2)
									.show();
						}
						catch (Exception e)
						{
						}
					}
				}
			}
		};

		/**
		 * One-shot flags: each tab reads its cache at most once, in its CheckTab method, and after
		 * that always asks the network.
		 */
		private boolean isMyGroupCache = true;
		private boolean isNearByGroupCache = true;
		private boolean isTopicPageCache = true;

		@Override
		protected void onSaveInstanceState(Bundle outState)
		{
			super.onSaveInstanceState(outState);
			outState.putInt(KEY_INDEX, mCheckIndex);
		}

		@Override
		protected ListAdapter getAdapter()
		{
			// Called from init through setAdapter. When nearby is the current tab (true at start),
			// it builds the nearby adapter with this activity as the item view's click listener;
			// otherwise it returns the adapter already built.
			if (mCheckIndex == index_nearby_group)
			{
				mNearByAdapter = getConAdapter(ItemViewNearByRing.class, this,mDisListNearBy);
			}
			return mNearByAdapter;
		}

		private void startProgressDialog()
		{
			// The dialog is created lazily and reused until stopProgressDialog dismisses it and
			// drops the reference.
			if (progressDialog == null)
			{
				progressDialog = MyProgressDialog.createDialog(this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("加载中...");
			}
			progressDialog.show();
		}

		private void stopProgressDialog()
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		public PullToRefreshListView.OnRefreshListener getOnRefreshListener()
		{
			PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					// The reload runs 400 ms later on mHandler. It zeroes the sex, user type and
					// distance values and requests page 0, keeping the current area, type and
					// label filters.
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mSex = 0;
							mUserType = 0;
							mDistance = 0;
							PageIndex = 0;
							getNearBy();
						}
					}, 400);
				}
			};
			return onRefreshListener;
		}

		@Override
		public void loadMore()
		{
			// Requests whatever page PageIndex currently names; mHandler has already advanced it
			// past the last full page.
			getNearBy();
		}

		@Override
		public  boolean onDown(MotionEvent e) {
			return false; 
		}
	
		/**
		 * A swipe left of more than 200 px moves one tab to the right: topics, then nearby, then
		 * my groups. A swipe right moves back. Vertical drift must stay under 50 px. With
		 * minVelocity 0, any non-zero speed counts. While the filter panel is open, the gesture is
		 * consumed and tabs do not change.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			if(choice_guanxinquan.getVisibility()==View.VISIBLE){
				
				return true;
			}
			// Worked case: a swipe from x 500 to x 250 with 30 px of vertical drift goes 250 px
			// left, more than 200, so nearby moves to my groups. A left swipe on my groups, or a
			// right swipe on topics, changes nothing.
			if ((e1.getX()-e2.getX() >horizontalMinDistance) 
					&& (Math.abs(velocityX) >minVelocity) 
					&& (Math.abs(e1.getY()-e2.getY())<50)) {
				if(mCheckIndex==index_nearby_group){
					CheckTab2();
				}
				else if(mCheckIndex==index_group_topic){
					CheckTab1();
				}
			} else if ((e2.getX()-e1.getX() >horizontalMinDistance) 
					&& (Math.abs(velocityX) >minVelocity) 
					&& (Math.abs(e1.getY() -e2.getY())<50)) {
				if(mCheckIndex==index_my_group){
					CheckTab1();
				}
				else if(mCheckIndex==index_nearby_group){
					CheckTab0();
				}
			}
			
			// The title is refreshed after every fling that was not consumed, even one that left
			// the tab unchanged.
			updateTitle(mCheckIndex);
			return false; 
		}

		@Override
		public void onLongPress(MotionEvent e) {  
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;   
		}
		/**
		 * Fling thresholds for onFling: minimum horizontal travel in pixels and minimum speed.
		 */
		private int horizontalMinDistance=200;
		private int minVelocity=0;

		/**
		 * Returning false lets touches on the layout pass on. Swipes are caught in
		 * dispatchTouchEvent, not here.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
				return false;
		}
		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			// Each event goes to the detector first and then through normal dispatch. Swipes
			// therefore register over the lists without taking scrolling and clicks away from
			// them.
			mGestureDetector.onTouchEvent(event);
			return super.dispatchTouchEvent(event);
		}
		@Override 
		public void onClick(View v) {  
				switch(v.getId()){
					case R.id.title_right_text:  
							// Opens the filter panel and gives it the app's city and label lists,
							// together with the last confirmed selections.
							choice_guanxinquan.setVisibility(View.VISIBLE);
							shaixuanView.notifyPlayerListChanged(MyApp.getInstance().getAreaCity(),MyApp.getInstance().getFirstLabel(),areaClickIem,labelClickIem);
						break;
				}  
			}

		@Override
		public void ClickBtnSure(String area, int qtype, String Label,
				int areaClickIem,int labelClickIem)
		{
			// Applies confirmed filters to the nearby list whatever tab is visible. It hides the
			// panel, stores area, type, label and selected positions, empties the list and
			// requests page 0.
			choice_guanxinquan.setVisibility(View.INVISIBLE);
			this.area=area;
			this.qtype=qtype;
			this.labelID=Label;
			PageIndex = 0;
			mDisListNearBy.clear();
			mNearByAdapter.notifyDataSetChanged();
			mLoadMore = false;
			
			this.areaClickIem = areaClickIem;
			this.labelClickIem = labelClickIem;
			getNearBy();
			
		}


		@Override
		public void close(int type)
		{
			// Only type 0 hides the panel; other types leave it as it is.
			if(type==0){
				choice_guanxinquan.setVisibility(View.INVISIBLE);
			}
		}
		
		private void initRadioGroup()
		{

			// Builds the three tab buttons with the middle one in white, matching the initial
			// nearby tab. check(1) selects that tab, and mOnCheckedChangeListener handles later
			// clicks.
			customRadioActive = (CustomRadioActive) findViewById(R.id.nav);
			expertTypeViews[0] = new ExpertTypeView(this,
					getString(R.string.label_ring_topic));
			expertTypeViews[0].setBackGround(
					R.drawable.group_custom_radio_btn_left_bg,
					R.color.green_text);
			expertTypeViews[1] = new ExpertTypeView(this,
					getString(R.string.label_nearby_care));
			expertTypeViews[1].setBackGround(
					R.drawable.group_custom_radio_btn_middle_bg,
					R.color.white);
			expertTypeViews[2] = new ExpertTypeView(this,
					getString(R.string.label_my_ring));
			expertTypeViews[2].setBackGround(
					R.drawable.group_custom_radio_btn_right_bg,
					R.color.green_text);

			expertTypeViews[0].setRightLineVisible();
			expertTypeViews[2].setLeftLineVisible();

			customRadioActive.setLeftAndRightAndMiddleBackGroundDrawable(0, 0, 0, 0);
			customRadioActive
					.setBackgroundResource(R.drawable.top_bar_bg);
			customRadioActive.setItemWidth(0, DisplayUtil.dip2px(this, 36.0F));
			customRadioActive.setOnCheckedChangeListener(mOnCheckedChangeListener);
			customRadioActive.addRadioButton(expertTypeViews);
			customRadioActive.check(1);
		}
		
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id)
		{
			// Row click on the nearby list opens the group's detail. The position is kept in
			// currentIndex so handerListener can update that row's topic and member counts.
			if (pos >= 0 && pos < mDisListNearBy.size())
			{
				currentIndex = pos;
				GroupItem item = (GroupItem) mDisListNearBy.get(pos);
				Intent intent = new Intent();
				intent.setClass(ActivityNearByElteTecQuan.this,ActivityGroupContentDetail.class);
				intent.putExtra("groupId",item.getGroupID());
				intent.putExtra("groupName", item.getGroupName());
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
		}

		@Override
		public void ClickBtnSure(String area, int qtype, String activeMode,
				String Label, int areaClickIem, int labelClickIem) {

		}
}
