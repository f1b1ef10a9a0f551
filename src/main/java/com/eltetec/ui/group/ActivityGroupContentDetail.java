/*
 * Shows one group's header (name, intro, member count, type badge, avatar and role-dependent title
 * button) above a pull-to-refresh, paged list of its topics. onCreate first draws any cached group
 * and first topic page, then requests fresh data. Network replies arrive in callbackListener, are
 * routed by their "TAG + request id" context string and posted as Messages to mHandler, which
 * updates the views and adapter. handerListener receives topic edit events from other screens and
 * patches the list at currentIndex, which onItemClick sets. userRole, taken from the group reply,
 * decides whether the title button publishes a topic or offers to join.
 */
package com.eltetec.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewGroupInfoTopic;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.GroupItem;
import com.eltetec.bean.TopicsItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.CustomAlertDialog;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityGroupContentDetail extends ActivityListViewBase implements
		View.OnClickListener {

	/**
	 * Used as the Context for requests, toasts and the join dialog.
	 */
	private Context mContext = ActivityGroupContentDetail.this;
	/**
	 * Intent extra key holding the group id; this screen reads it and passes it on to the intro
	 * and apply-list screens.
	 */
	public final static String mParamGroupId = "groupId";

	public static final String mParamGroupName = "groupName";

	/**
	 * Message "what" codes for mHandler: 0 and 3 carry a GroupItem (network or cache), 1 and 2
	 * carry a topic list (network or cache).
	 */
	public static int get_group_intro = 0;
	public static int get_group_intro_cache = 3;
	public static int get_group_topic = 1;
	public static int get_group_topic_cache = 2;

	// 当前点击的话题位置
	int currentIndex = -1;
	View dataPanel;
	LinearLayout tipPanel;

	/**
	 * Backing list for mTopicAdapter; held as Object so it fits getConAdapter, but every entry is
	 * a TopicsItem.
	 */
	private ArrayList<Object> mDisListTopic = new ArrayList<Object>();
	private AdapterCommon mTopicAdapter = null;
	/**
	 * Latest group from the network or the cache; the join reply reads its audit type.
	 */
	private GroupItem data = null;
	private LinearLayout groupInfo;
	private ImageView groupType;
	private LinearLayout groupApplyLayout;
	/**
	 * Group id from the launching Intent, or -1 when the extra is absent; sent with every request
	 * and part of each cache key.
	 */
	private int groupID;
	
	
	/**
	 * Hands the result to mHandler as a new Message, so the view changes run in handleMessage
	 * rather than inside the callback that produced the data.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	private View mDetailView = null;

	/**
	 * Reacts to topic edits broadcast through HanderMessage while this screen is registered
	 * (onCreate to onDestroy).
	 */
	private HanderListener handerListener = new HanderListener() {

		@Override
		public void onSuccess(int type, Object item) {
			switch (type) {
			// 重新加载话题列表
			case HanderMessage.EDITTOPIC_ADD_GROUP:
				// A new topic may land anywhere in the order, so the list is reloaded from page 0
				// instead of patched.
				PageIndex = 0;
				getGroupInfoTopics();
				break;
			// 移除当前话题
			case HanderMessage.EDITTOPIC_DEL_GROUP:
				// The bounds check makes the event a no-op once currentIndex is -1, for example
				// after onResume has reset it.
				if (currentIndex >= 0 && mDisListTopic != null
						&& currentIndex < mDisListTopic.size()) {
					TopicsItem topicItem = (TopicsItem) mDisListTopic
							.get(currentIndex);
					mDisListTopic.remove(currentIndex);
					mTopicAdapter.notifyDataSetChanged();
				}
				break;
			// 当前话题回复数加一
			case HanderMessage.EDITTOPIC_REPLY_ADD:
				if (currentIndex >= 0 && mDisListTopic != null
						&& currentIndex < mDisListTopic.size()) {
					TopicsItem topic = (TopicsItem) mDisListTopic
							.get(currentIndex);
					// Adjusts only the cached count shown in the row; the server value is not
					// re-read.
					topic.setPostCount(topic.getPostCount() + 1);
					mTopicAdapter.notifyDataSetChanged();
				}
				break;
			// 当前话题回复数减一
			case HanderMessage.EDITTOPIC_REPLY_DEL:
				if (currentIndex >= 0 && mDisListTopic != null
						&& currentIndex < mDisListTopic.size()) {
					TopicsItem topic = (TopicsItem) mDisListTopic
							.get(currentIndex);
					topic.setPostCount(topic.getPostCount() - 1);
					mTopicAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onError() {

		}

	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Network group data: fills the header and sets userRole and the title button from the
			// caller's role.
			if (msg.what == get_group_intro) {
				if (msg.obj != null) {
					data = (GroupItem) msg.obj;
					initTitle(data.getGroupName());
					groupInfo.setVisibility(View.VISIBLE);
					TextView groupTitleView = (TextView) mDetailView
							.findViewById(R.id.title_group);
					groupTitleView.setText(data.getGroupName());
					TextView sampleIntroView = (TextView) mDetailView
							.findViewById(R.id.sample_intro);
					// Only this network branch passes the intro through Common.replacePBr; the
					// cache branch below sets the text unchanged.
					sampleIntroView.setText(Common.replacePBr(data
							.getSampleIntro()));
					TextView groupMembersView = (TextView) mDetailView
							.findViewById(R.id.group_members);
					// Html.fromHtml renders the count in a different colour from the surrounding
					// label, e.g. a count of 12 reads "成员（12）".
					String membersStr = "<font color='black'>成员（</font><font color='#1db999'>%s</font><font color='black'>）</font>";
					groupMembersView
					.setText(Html.fromHtml(String
							.format(membersStr, data.getMemberCount())));
					// Types 10, 20 and 30 are the only ones handled; any other value leaves the
					// badge as it was.
					if (data.getGroupType() == 10) {
						groupType.setVisibility(View.GONE);
					} else if (data.getGroupType() == 20) {
						groupType.setVisibility(View.VISIBLE);
						groupType.setBackgroundResource(R.drawable.group_type_ruzhu);
					} else if (data.getGroupType() == 30) {
						groupType.setVisibility(View.VISIBLE);
						groupType.setBackgroundResource(R.drawable.group_type_gongyi);
					}
					ImageView avatarGroup = (ImageView) mDetailView
							.findViewById(R.id.avatar_group);
					// A cached bitmap is set directly; otherwise the loader fetches it and the
					// view-based callback sets a copy rounded by ImageUtil.toRoundCorner with
					// radius 5.
					if (data.getGroupImage() != null) {
						String url = ImageUtil.getStoreImgPath(
								data.getGroupImage(), "_90x90");
						avatarGroup.setTag(url);

						Bitmap bitmap = AsyncImageBufferLoader.getInstance()
								.getBitmapFromCache(url);
						if (bitmap != null) {
							avatarGroup.setImageBitmap(bitmap);
						} else {
							AsyncImageBufferLoader.getInstance().loadDrawable(
									avatarGroup, url, new ImageCallback() {

										@Override
										public void imageLoaded(String tag,
												Bitmap bitmap,
												String imageUrl) {
										}

										@Override
										public void imageLoaded(
												ImageView imageView,
												Bitmap imageDrawable,
												String imageUrl) {
											if (imageView != null) {
												imageView
														.setImageBitmap(ImageUtil
																.toRoundCorner(
																		imageDrawable,
																		5));
											}
										}

									});
						}
					}
						// A null role leaves userRole and the title button unchanged, so userRole
						// keeps its start value 0 and onClick treats it as a member.
						if(data.getUserRole()!=null){
							userRole = data.getUserRole();
						// Roles 10 and 20 get the post button plus the pending application row;
						// the audit count is compared as the string "0".
						if (data.getUserRole() == 10
								|| data.getUserRole() == 20) {
							viewTitle
									.setBaseTitleRightBtnTextAndBg(
											R.string.title_button_null,
											R.drawable.btn_post,
											ActivityGroupContentDetail.this);
							if(!data.getGroupUserAuditCount().equals("0")){
								groupApplyLayout.setVisibility(View.VISIBLE);
								TextView groupApplyView = (TextView) mDetailView
										.findViewById(R.id.group_apply);
								String applyStr ="<font color='black'>入组申请（</font><font color='#1db999'>%s</font><font color='black'>）</font>";
										groupApplyView.setText(Html.fromHtml((String
												.format(applyStr,
														data.getGroupUserAuditCount()))));
							}else{
								groupApplyLayout.setVisibility(View.INVISIBLE);
							}
						} else if (data.getUserRole() == 30) {
							viewTitle
									.setBaseTitleRightBtnTextAndBg(
											R.string.title_button_null,
											R.drawable.btn_post,
											ActivityGroupContentDetail.this);
							groupApplyLayout.setVisibility(View.INVISIBLE);
						}else if(data.getUserRole() == -1){
							viewTitle
							.setBaseTitleRightBtnTextAndBg(
									R.string.title_button_null,
									R.drawable.btn_join,
									ActivityGroupContentDetail.this);
							groupApplyLayout.setVisibility(View.INVISIBLE);
						}
						}
				}
				

			} else if(msg.what == get_group_intro_cache){
				if (msg.obj != null) {
				data = (GroupItem) msg.obj;
				initTitle(data.getGroupName());
				groupInfo.setVisibility(View.VISIBLE);
				TextView groupTitleView = (TextView) mDetailView
						.findViewById(R.id.title_group);
				groupTitleView.setText(data.getGroupName());
				TextView sampleIntroView = (TextView) mDetailView
						.findViewById(R.id.sample_intro);
				sampleIntroView.setText(data.getSampleIntro());
				TextView groupMembersView = (TextView) mDetailView
						.findViewById(R.id.group_members);
				String membersStr = "<font color='black'>成员（</font><font color='#1db999'>%s</font><font color='black'>）</font>";
				groupMembersView
						.setText(Html.fromHtml(String
								.format(membersStr, data.getMemberCount())));
				if (data.getGroupType() == 10) {
					groupType.setVisibility(View.GONE);
				} else if (data.getGroupType() == 20) {
					groupType.setVisibility(View.VISIBLE);
					groupType.setBackgroundResource(R.drawable.group_type_ruzhu);
				} else if (data.getGroupType() == 30) {
					groupType.setVisibility(View.VISIBLE);
					groupType.setBackgroundResource(R.drawable.group_type_gongyi);
				}
				ImageView avatarGroup = (ImageView) mDetailView
						.findViewById(R.id.avatar_group);
				if (data.getGroupImage() != null) {
					String url = ImageUtil.getStoreImgPath(
							data.getGroupImage(), "_90x90");
					avatarGroup.setTag(url);

					Bitmap bitmap = AsyncImageBufferLoader.getInstance()
							.getBitmapFromCache(url);
					if (bitmap != null) {
						avatarGroup.setImageBitmap(bitmap);
					} else {
						AsyncImageBufferLoader.getInstance().loadDrawable(
								avatarGroup, url, new ImageCallback() {

									@Override
									public void imageLoaded(String tag,
											Bitmap bitmap,
											String imageUrl) {
									}

									@Override
									public void imageLoaded(
											ImageView imageView,
											Bitmap imageDrawable,
											String imageUrl) {
										if (imageView != null) {
											imageView
													.setImageBitmap(ImageUtil
															.toRoundCorner(
																	imageDrawable,
																	5));
										}
									}

								});
					}
				}
					if(data.getUserRole()!=null){
						userRole = data.getUserRole();
					if (data.getUserRole() == 10
							|| data.getUserRole() == 20) {
						viewTitle
								.setBaseTitleRightBtnTextAndBg(
										R.string.title_button_null,
										R.drawable.btn_post,
										ActivityGroupContentDetail.this);
						if(!data.getGroupUserAuditCount().equals("0")){
							groupApplyLayout.setVisibility(View.VISIBLE);
							TextView groupApplyView = (TextView) mDetailView
									.findViewById(R.id.group_apply);
							String applyStr ="<font color='black'>入组申请（</font><font color='#1db999'>%s</font><font color='black'>）</font>";
									groupApplyView.setText(Html.fromHtml((String
											.format(applyStr,
													data.getGroupUserAuditCount()))));
						}else{
							groupApplyLayout.setVisibility(View.INVISIBLE);
						}
					} else if (data.getUserRole() == 30) {
						viewTitle
								.setBaseTitleRightBtnTextAndBg(
										R.string.title_button_null,
										R.drawable.btn_post,
										ActivityGroupContentDetail.this);
						groupApplyLayout.setVisibility(View.INVISIBLE);
					}else if(data.getUserRole() == -1){
						viewTitle
						.setBaseTitleRightBtnTextAndBg(
								R.string.title_button_null,
								R.drawable.btn_join,
								ActivityGroupContentDetail.this);
						groupApplyLayout.setVisibility(View.INVISIBLE);
					}
					}
				}
			// Runs even when msg.obj is null, so a cache hit always leads to a network request.
			getGroupByID();
				
			} else if(msg.what == get_group_topic) {
				if (msg.obj != null) {
					// Page 0 is a fresh load or a pull-to-refresh, so earlier rows are dropped
					// first.
					if (PageIndex == 0) {
						mDisListTopic.clear();
					}

					List<TopicsItem> data = (List<TopicsItem>) msg.obj;
					// Removes rows equal (by TopicsItem's equals) to incoming ones so a page
					// fetched again is not listed twice.
					for (TopicsItem item : data) {
						mDisListTopic.remove(item);
					}
					mDisListTopic.addAll(data);
					// Paging: with a PageSize of 10, page 0 returning 10 items gives PageIndex 1
					// and mLoadMore true; page 1 returning 4 gives PageIndex 2, mLoadMore false,
					// then back to 1, so a later loadMore asks for page 1 again and the loop above
					// drops the 4 repeats.
					PageIndex++;
					mLoadMore = data.size() == PageSize ? true : false;

					if (!mLoadMore) {
						PageIndex--;
					}
					
					mTopicAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}} else if(msg.what == get_group_topic_cache) {
				if (msg.obj != null) {
					List<TopicsItem> data = (List<TopicsItem>) msg.obj;
					mDisListTopic.addAll(data);
					mTopicAdapter.notifyDataSetChanged();	
					onFooterRefreshComplete();
				}
				getGroupInfoTopics();
			}
		}
	};

	/**
	 * Receives every reply for requests sent with this listener; the userContext string names the
	 * request.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext == null)
				return;
			String usercontext = (String) userContext;
			JSONObject jsonObject = (JSONObject) message;
			if (message == null)
				return;
			// 返回不为200的错误
			if (JsonResult.getHttpCode(jsonObject) != 200) {
				return;
			}
			// 请求组信息
			if (usercontext.equals(TAG + 5006)) {
				dismissLoading();
				// 请求成功后更新缓存
				mCache.put(MD5Tools.toMD5(TAG + 5006
						+ groupID + MyApp.getInstance().getThisUser().getUserID()),
						jsonObject, cacheTime);
				try {
					String json = message.toString();
					ResponseDo<GroupItem> responseDo = JsonUtils.getResult(
							json,GroupItem.class);

					if (responseDo.getResult() != null) {
						GroupItem groupItem= responseDo.getResult();
						sendMsg(get_group_intro, groupItem);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// 请求组信息话题
			} else if (usercontext.equals(TAG + 5007)) {
				dismissLoading();
				try {
					List<TopicsItem> topicList = null;
					String json = message.toString();
					ResponseDo<TopicsItem[]> responseDo = JsonUtils.getResult(json,
							TopicsItem[].class);

					if (responseDo.getResult() != null) {
						topicList = new ArrayList<TopicsItem>();
						TopicsItem[] topics = responseDo.getResult();
						for (TopicsItem topic : topics) {
							topicList.add(topic);
						}
						sendMsg(get_group_topic, topicList);	
					}
					// Only the first page is cached, and only it decides between the topic area
					// and the empty tip panel; later pages leave both as they are.
					if (PageIndex == 0) {
					mCache.put(MD5Tools.toMD5(TAG + 5007
							+ groupID + MyApp.getInstance().getThisUser().getUserID()),
							jsonObject, cacheTime);
					if(topicList == null || topicList.size()==0){
						findViewById(R.id.layout_comment).setVisibility(View.GONE);
						tipPanel.setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.layout_comment).setVisibility(View.VISIBLE);
						tipPanel.setVisibility(View.GONE);
					}
						onRefreshComplete();}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				//申请入组接口
			}else if (usercontext
					.equals(TAG + 5009)) {
				dismissLoading();
				try {
					// Shows the server's message text from the reply.
					if (jsonObject.optString("message") != null) {
						Toast.makeText(mContext, jsonObject.optString("message"), Toast.LENGTH_SHORT)
								.show();
					}
					// When the group's audit type is 0 a GROUP_MEMBER_ADD event is broadcast; in
					// every case the group is fetched again so the role and title button follow
					// the new state.
					if(data.getGroupUserAuditType() == 0){
						HanderMessage.instance().sendMessage(HanderMessage.GROUP_MEMBER_ADD, 0);
					}
					getGroupByID();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext == null)
				return;
			// Set before the context check, so any failed request on this listener sets it.
			MyApp.getInstance().setAllowRefresh(true);
			String usercontext = (String) userContext;
			// Errors of other requests return here, so dismissLoading and the toast apply only to
			// the three requests this screen sends.
			if (!usercontext.equals(TAG + 5006)
					&& !usercontext.equals(TAG + 5007)
					&& !usercontext.equals(TAG
									+ 5009)) {
				return;
			}
			dismissLoading();
			try {
				JSONObject jsonObject = (JSONObject) error;
				// The error object is expected to be a JSONObject; any cast or parse failure is
				// swallowed and no toast appears.
				getToast(JsonResult.getHttpMsg(jsonObject),
						JsonResult.getHttpCode(jsonObject), 2)
						.show();
			} catch (Exception e) {
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_content_detail);
		// The list must exist (initListView) before the header is added and the adapter is set.
		isHasDivide(false);
		mHasEmptyView = false;
		dataPanel = findViewById(R.id.dataPanel);
		tipPanel = (LinearLayout) findViewById(R.id.tipPanel);
		initListView();
		// The header layout is inflated and added before setAdapter so it sits above the topic
		// rows.
		groupID = getIntent().getIntExtra(mParamGroupId, -1);
		mDetailView = getLayoutInflater().inflate(
				R.layout.layout_group_content_detail, null);
		this.addHeaderView(mDetailView);
		setAdapter(getAdapter());
		isHasEmpty(false);
		// init runs before any message is handled because sendMsg only queues it, so the header
		// views are found before handleMessage uses them.
		init();
		// 判断组信息缓存是否存在
		if (mCache.getAsJSONObject(MD5Tools.toMD5(TAG + 5006 +
				groupID + MyApp.getInstance().getThisUser().getUserID())) != null) {
			try {
				String json = mCache.getAsJSONObject(
						MD5Tools.toMD5(TAG + 5006 +
				groupID + MyApp.getInstance().getThisUser().getUserID()))
						.toString();
				ResponseDo<GroupItem> responseDo = JsonUtils.getResult(json,
						GroupItem.class);
				if (responseDo.getResult() != null) {
					GroupItem groupItem = responseDo.getResult();
					sendMsg(get_group_intro_cache, groupItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			getGroupByID();
		}
		// 判断组话题缓存是否存在
		if (mCache.getAsJSONObject(MD5Tools.toMD5(TAG + 5007 +
				groupID + MyApp.getInstance().getThisUser().getUserID())) != null) {
			try {
				String json = mCache.getAsJSONObject(
						MD5Tools.toMD5(TAG + 5007 +
				groupID + MyApp.getInstance().getThisUser().getUserID()))
						.toString();
				List<TopicsItem> topicList = null;
				ResponseDo<TopicsItem[]> responseDo = JsonUtils.getResult(
						json, TopicsItem[].class);
				if (responseDo.getResult() != null) {
					topicList = new ArrayList<TopicsItem>();
					TopicsItem[] topics = responseDo.getResult();
					for (TopicsItem topic : topics) {
						topicList.add(topic);
					}
					sendMsg(get_group_topic_cache, topicList);
				}
				// Here PageIndex is still 0, so this only shows the empty tip when the cached page
				// has no topics, then ends the refresh indicator.
				if (PageIndex == 0) {
				if (topicList == null || topicList.size() == 0) {
					findViewById(R.id.layout_comment).setVisibility(View.GONE);
					tipPanel.setVisibility(View.VISIBLE);
				}
						onRefreshComplete();}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			getGroupInfoTopics();
		}
		// Registered last, after the list and adapter exist that the edit events change.
		HanderMessage.instance().addListener(handerListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering both listeners stops later replies and events from reaching this destroyed
		// screen.
		mListView = null;
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		HanderMessage.instance().removeListener(handerListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a topic screen ends its edit session; clearing currentIndex makes later
		// edit events do nothing here.
		currentIndex = -1;
		// Refreshes the header on each resume, so a role or member change made elsewhere shows
		// here.
		getGroupByID();
	}

	private void init() {
		groupApplyLayout = (LinearLayout) findViewById(R.id.group_apply_layout);
		groupApplyLayout.setOnClickListener(this);
		groupInfo = (LinearLayout) findViewById(R.id.group_proinfo);
		groupInfo.setOnClickListener(this);
		groupType = (ImageView) findViewById(R.id.group_type);
		
	}

	/**
	 * 标题栏设置相应属性
	 */
	private void initTitle(String groupName) {
		// viewTitle is assigned only when the base title is a ViewTitle; the role code in mHandler
		// uses this field.
		if(this.getBaseTitle() instanceof ViewTitle){
			viewTitle = (ViewTitle) this.getBaseTitle();
		}
		
		viewTitle.setBaseTitleText(groupName);
		// The right button stays hidden until the group's role sets its image and listener.
		viewTitle.setBaseTitleRightBtn(View.INVISIBLE);
	}
	/**
	 * 请求组信息
	 */
	private void getGroupByID() {
		// Sends request 5006 tagged TAG + 5006 so callbackListener can recognise the reply; the
		// app adds its common parameters.
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("groupID", groupID);
		((MyApp) getApplication()).addCommonParameters(params);				
		HttpDataEngine.getInstance().doRequest(
				mContext,
				TAG + 5006,
				callbackListener, params,
				5006);
	}

	/**
	 * 请求组信息话题
	 */
	private void getGroupInfoTopics() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("groupID", groupID);
		// Requests the page at the current PageIndex; callers set PageIndex to 0 first for a full
		// reload.
		params.put("pageNo", PageIndex);
		params.put("pageSize", PageSize);
		((MyApp) getApplication()).addCommonParameters(params);				
		HttpDataEngine.getInstance().doRequest(
				mContext,
				TAG + 5007,
				callbackListener, params,
				5007);
	}
	
	/**
	 * 申请加入小组
	 */
	private void joinGroup(){
		// Request 5009; the reply shows a toast and fetches the group again.
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("groupID", groupID);
		((MyApp) getApplication()).addCommonParameters(params);				
		HttpDataEngine.getInstance().doRequest(
				mContext,
				TAG + 5009,
				callbackListener, params,
				5009);
	}

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 0, which makes the handler clear the list
				// before adding rows.
				PageIndex = 0;
				getGroupInfoTopics();
			}

		};
		return onRefreshListener;
	}

	@Override
	public void loadMore() {
		// Uses the PageIndex left by the last handled page, which is one past it when that page
		// was full.
		getGroupInfoTopics();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// 判断position的值是否不在adapt的有效范围内
		if (position >= 0 && position < mDisListTopic.size()) {
			// Remembered so edit events from the topic screen patch this row.
			currentIndex = position;
			// 列表项
			TopicsItem item = (TopicsItem) mDisListTopic.get(position);
			Intent intent = new Intent();
			intent.setClass(ActivityGroupContentDetail.this,
					ActivityTopicContentDetail.class);
			intent.putExtra("topicID",
					item.getTopicID());
			intent.putExtra("CALL_TYPE", 1);
			// The list position is also passed as the request code.
			this.startActivityForResult(intent, position);
		}
	}

	@Override
	protected ListAdapter getAdapter() {
		// Keeps a reference to the adapter so handlers can call notifyDataSetChanged after editing
		// mDisListTopic.
		mTopicAdapter = getConAdapter(ItemViewGroupInfoTopic.class, this,
				mDisListTopic);
		return mTopicAdapter;
	}

	private CustomAlertDialog alertJoinGroupDialog = null;

	private void alertJoinGroupDlg() {
		// This activity is the dialog's OK listener; onClick handles btn_dialog_ok by sending the
		// join request.
		alertJoinGroupDialog = new CustomAlertDialog(mContext);
		alertJoinGroupDialog.setMsgText(R.string.label_join_group);
		alertJoinGroupDialog.setOkBtn(R.string.btn_ok,
				ActivityGroupContentDetail.this);
		alertJoinGroupDialog.show();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		// 标题栏发话题按钮
		case R.id.title_right_text:
			// userRole -1 comes from the group reply; any other value, including the start value
			// 0, opens the topic publisher.
			if(userRole==-1){
				alertJoinGroupDlg();
			}else{
				Log.v("tag", "-------------------------------687");
				intent.setClass(ActivityGroupContentDetail.this,
						TopicPublishActivity.class);
				intent.putExtra(TopicPublishActivity.mParaType,
						3);
				intent.putExtra(TopicPublishActivity.mGroupID,
						groupID);
				startActivity(intent);
			}
			break;
		// 组信息详细介绍界面
		case R.id.group_proinfo:
			intent.setClass(ActivityGroupContentDetail.this,
					ActivityGroupIntro.class);
			intent.putExtra(ActivityGroupContentDetail.mParamGroupId, groupID);
			startActivity(intent);
			break;
		case R.id.group_apply_layout:
			intent.setClass(ActivityGroupContentDetail.this,
					ActivityGroupApplyList.class);
			intent.putExtra(ActivityGroupContentDetail.mParamGroupId, groupID);
			startActivity(intent);
			break;
		// 对话框确定按钮，申请入组
		case R.id.btn_dialog_ok:
			// Sends joinGroup only while this dialog is showing, then dismisses it.
			if (alertJoinGroupDialog != null && alertJoinGroupDialog.isShowing()) {
				 alertJoinGroupDialog.dismiss();
				 joinGroup();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Caller's role in the group, copied from the last group data with a non-null role; read by
	 * onClick.
	 */
	private int userRole = 0;
	private ViewTitle viewTitle = null;
	
}
