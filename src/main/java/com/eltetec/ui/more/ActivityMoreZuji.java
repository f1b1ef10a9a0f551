/*
 * Shows a user's posts as a paged pull-to-refresh list and keeps the rows in step with actions
 * taken on a post's detail screen. The user id comes from the intent extras, or from the logged-in
 * user when the extras hold none. getZujisWithUserId sends request 36 when that id is the
 * logged-in user's and request 80 otherwise. The HTTP callback parses the JSON reply into
 * DynamicContent items and hands them through sendMsg to mHandler, which merges them into mDisList
 * and moves PageIndex forward. First-page replies are also stored in mCache, and HanderMessage
 * events change the row at currentIndex.
 */
package com.eltetec.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewMoreZuji;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.DynamicContent;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.active.ImagePagerActivity;
import com.eltetec.ui.square.ActivitySquareContentDetail;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 足迹信息列表
 */
public class ActivityMoreZuji extends ActivityListViewBase implements
		View.OnClickListener {
	private final String tag = "ActivityMoreZuji";
	/**
	 * A separate message code: its list is appended without paging bookkeeping, and a network
	 * fetch is then started.
	 */
	private static int message_call_cache = 111;
	/**
	 * Position of the row last opened for detail, or -1 for none; HanderListener events only ever
	 * touch this row.
	 */
	int currentIndex = -1;

	String USERID = null;
	private AdapterCommon mAdapter = null;
	private ArrayList mDisList = new ArrayList();
	/**
	 * Only the title, the empty text and the extra passed to the detail screen depend on this; the
	 * request code is chosen by comparing USERID with the logged-in user.
	 */
	private int mType = -1;// TYPE == 1 自己 ；TYPE == 2 别人

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == message_call) {
				if (msg.obj != null) {

					@SuppressWarnings("unchecked")
					ArrayList<DynamicContent> list = (ArrayList<DynamicContent>) msg.obj;

					// Page 0 means a refresh, so the old rows are dropped before the new ones go
					// in.
					if (PageIndex == 0) {
						mDisList.clear();
					}
					// PageIndex only stays advanced when a full page arrived. Example with a page
					// size of 10: 10 items move it from 0 to 1 and set mLoadMore; 4 items move it
					// to 1 and back to 0, so the next load requests the same page again.
					PageIndex++;

					mLoadMore = (list.size() == PageSize);

					if (!mLoadMore) {
						PageIndex--;
					}
					// Refetching a page would add the same posts twice, so matches (by
					// DynamicContent's equals) are removed first and the fresh copies appended.
					for (DynamicContent dc : list) {
						mDisList.remove(dc);
					}
					mDisList.addAll(list);
					mAdapter.notifyDataSetChanged();

					onFooterRefreshComplete();
				}
				// The empty text is set after every reply, even when no list came back.
				if (mType == 1) {
					reSetEmptyText(getString(R.string.info_no_footprint));
				} else if (mType == 2) {
					reSetEmptyText(getString(R.string.info_no_description));
				}
			}else if(msg.what == message_call_cache){
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<DynamicContent> list = (ArrayList<DynamicContent>) msg.obj;

					mDisList.addAll(list);
					mAdapter.notifyDataSetChanged();

					onFooterRefreshComplete();
				}
				if (mType == 1) {
					reSetEmptyText(getString(R.string.info_no_footprint));
				} else if (mType == 2) {
					reSetEmptyText(getString(R.string.info_no_description));
				}
				
				// 再去联网获取 有新的评论回复 就更新掉下
				getZujisWithUserId(USERID);
			}
		}
	};

	/**
	 * Routes results through mHandler, which was built on the activity's thread, so list and
	 * adapter changes run there.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(tag, "260-------------------------------------");
		setContentView(R.layout.activity_listview_click);
		isHasDivide(false);
		isHideEmpty(true);
		Bundle bundle = getIntent().getExtras();
		// When no extras arrive, mType stays -1 and only the logged-in user's id is used.
		if (bundle != null) {
			USERID = bundle.getString("USERID");
			mType = bundle.getInt("userType");
		}
		// 自己 的设置id
		if (USERID == null || USERID.length() <= 0) {
			// 获取当前人的userId
			MyApp myApp = (MyApp) getApplication();
			USERID = String.valueOf(myApp.getThisUser().getUserID());
		}
		// The list view must be set up before the adapter is attached; the listener added here is
		// removed again in onDestroy.
		initListView();
		init();
		HanderMessage.instance().addListener(handerListener);
		setAdapter(getAdapter());
		initTitle();

		Log.v(tag, "联网获取足迹信息------" + USERID);
		getZujisWithUserId(USERID);
	}

	@Override
	public void onResume() {
		super.onResume();
		currentIndex = -1;
	}

	private void getZujisWithUserId(String uid) {
		Log.v(tag, "------398--------");
		// Loading is shown even when no user is logged in and no request is sent.
		showLoading();
		
		MyApp myApp = (MyApp) this.getApplication();
		Log.v(tag, "app.getThisUser()=====" + myApp.getThisUser());
		if (myApp.getThisUser() != null) {

			BeanHttpRequest reqbean = new BeanHttpRequest();
			reqbean.put("userID", uid);
			// The page number is the current PageIndex, which the handler advances after each full
			// page.
			reqbean.put("pageno", String.valueOf(PageIndex));
			reqbean.put("pagesize", String.valueOf(PageSize));

			((MyApp) getApplication()).addCommonParameters(reqbean);
			Log.v(tag, "app.getThisUser()===000==" + myApp.getThisUser());
			// Throws NumberFormatException if the id is not numeric.
			Long tunid = Long.parseLong(uid);

			if (myApp.getThisUser().getUserID().longValue() == tunid.longValue()) {// 获取自己的
					Log.v(tag, "app.getThisUser()=====获取自己的足迹");
					// TAG + code is passed as the user context and comes back in the callback,
					// where it picks the branch.
					HttpDataEngine.getInstance().doRequest(this, TAG + 36,
							callbackListener, reqbean, 36);
			} else {
				Log.v(tag, "app.getThisUser()=====获取他人的足迹");
				HttpDataEngine.getInstance().doRequest(this, TAG + 80,
						callbackListener, reqbean, 80);
			}
		}
	}

	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			Log.v(tag, "onSuccess====");
			Log.v(tag, "transID====" + transID);
			Log.v(tag, "message====" + message);
			Log.v(tag, "userContext====" + userContext);
			Log.v(tag, "item====" + item);
			// Replies with no user context are ignored, and the progress dialog is left as it is.
			if (userContext == null) {
				return;
			}
			CustomProgressDialog.stopProgressDialog();
			String usercontext = (String) userContext;
			final JSONObject jsonObject = (JSONObject) message;
			// For a null or non-200 reply, only request 36 dismisses loading and, on the first
			// page, ends the refresh.
			if (message == null || JsonResult.getHttpCode(jsonObject) != 200) {
				if (usercontext.equals(TAG + 36)) {
					dismissLoading();
					if (PageIndex == 0) {
						onRefreshComplete();
					}
				}
				return;
			}

			if (usercontext.equals(TAG + 36)) {// 我的动态
				dismissLoading();
				String json = message.toString();
				Log.v(tag, "json==131======" + json);
				try {
					// 解析动态返回的json
					ResponseDo<DynamicContent[]> rd = JsonUtils
							.<DynamicContent[]> getResult(json,
									DynamicContent[].class);
					if (rd.getResult() != null) {
						List<DynamicContent> list = new ArrayList<DynamicContent>();
						for (DynamicContent dc : rd.getResult()) {
							// 判断发布动态人 和点评父类人的ID
							long parentUID = dc.getChildObjUserID();// 点评父发表人
							long publicId = dc.getObjUserID();
							// Marks a post as a reply to this user: someone else published it but
							// the item it answers belongs to USERID. Example: USERID 5, objUserID
							// 8, childObjUserID 5 gives true; objUserID 5 gives false.
							dc.isChild = (publicId != Long.valueOf(USERID)
									&& parentUID == Long.valueOf(USERID));// 这个动态是否被回复非

							// 添加到list 中
							list.add(dc);
						}

						sendMsg(message_call, list);
					}
				
					if (PageIndex == 0) {
						onRefreshComplete();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Only the first page is cached, keyed by the MD5 of TAG, the request code and the
				// user id, so each user and request type gets its own entry.
				if (PageIndex == 0) {// 第一次缓存(获取自己的)
					mCache.put(MD5Tools.toMD5(TAG + 36 + USERID),
							jsonObject,
							cacheTime);
					onRefreshComplete();
				}
			} else {//获取他人的
				dismissLoading();
				String json = message.toString();
				Log.v(tag, "json==131======" + json);
				try {
					// 解析动态返回的json
					ResponseDo<DynamicContent[]> rd = JsonUtils
							.<DynamicContent[]> getResult(json,
									DynamicContent[].class);
					if (rd.getResult() != null) {
						List<DynamicContent> list = new ArrayList<DynamicContent>();
						for (DynamicContent dc : rd.getResult()) {
							// 判断发布动态人 和点评父类人的ID
							long parentUID = dc.getChildObjUserID();// 点评父发表人
							long publicId = dc.getObjUserID();
							dc.isChild = (publicId != Long.valueOf(USERID)
									&& parentUID == Long.valueOf(USERID));// 这个动态是否被回复非

							// 添加到list 中
							list.add(dc);
						}
						sendMsg(message_call, list);
					}
					if (PageIndex == 0) {
						onRefreshComplete();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (PageIndex == 0) {// 第一次缓存
					mCache.put(MD5Tools.toMD5(TAG + 80 + USERID),
							jsonObject,
							cacheTime);
					onRefreshComplete();
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			Log.v(tag, "onError====");
			Log.v(tag, "transID====" + transID);
			Log.v(tag, "message====" + error);
			Log.v(tag, "userContext====" + userContext);
			Log.v(tag, "item====" + item);
			if (userContext == null) {
				return;

			}
			// Refresh is allowed again app-wide before the error is shown.
			MyApp.getInstance().setAllowRefresh(true);
			CustomProgressDialog.stopProgressDialog();
			String usercontext = (String) userContext;

			if (usercontext.equals(TAG + 36)) {
				dismissLoading();
				try {
					// The error object is expected to be a JSONObject; if the cast or toast fails,
					// the exception is only printed.
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject),
							JsonResult.getHttpCode(jsonObject),
							2).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				dismissLoading();
				try {
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject),
							JsonResult.getHttpCode(jsonObject),
							2).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 标题栏的初始化
	 */
	private void initTitle() {
		ViewTitle mViewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			mViewTitle = (ViewTitle) getBaseTitle();
		}
		// Any other mType leaves the title unchanged.
		if (mType == 1) {
			mViewTitle.setBaseTitleText(R.string.title_my_dongtai);
		} else if (mType == 2) {
			mViewTitle.setBaseTitleText(R.string.title_zuji);
		}
	}

	private void init() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击进入详情 传递参数
		if (position >= 0 && position < mDisList.size()) {
			currentIndex = position;
			
			Intent intent = new Intent();
			intent.setClass(this, ActivitySquareContentDetail.class);
			intent.putExtra("fromClass", "ActivityMoreZuji");
			intent.putExtra("fromType", mType);
			intent.putExtra("fromUserId", USERID);
			intent.putExtra("dynamic", (DynamicContent) mDisList.get(position));
			startActivity(intent);
			
			// This screen closes once the detail screen is started.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// 点击图片进入大图浏览
		if (v instanceof ImageView) {

			// The image tag holds "rowPosition,imageIndex"; for example "3,1" opens image 1 of row
			// 3.
			String[] sarray = ((ImageView) v).getTag().toString().split(",");
			int position = Integer.valueOf(sarray[0]);
			int imageIndex = Integer.valueOf(sarray[1]);
			DynamicContent data = (DynamicContent) mDisList.get(position);

			Intent it = new Intent(this, ImagePagerActivity.class);
			// One caption per URL, each an empty string, so both arrays have the same length.
			String imgUrl[] = new String[data.getBigImageList().size()];
			String imgContent[] = new String[data.getBigImageList().size()];
			for (int j = 0; j < data.getBigImageList().size(); j++) {
				imgUrl[j] = (String) data.getBigImageList().get(j);
				imgContent[j] = "";
			}
			it.putExtra("image_index", imageIndex);
			it.putExtra("image_urls", imgUrl);
			it.putExtra("image_content", imgContent);
			startActivity(it);
		}
	}

	@Override
	protected ListAdapter getAdapter() {
		// The adapter holds mDisList itself, so each change to the list needs
		// notifyDataSetChanged.
		mAdapter = getConAdapter(ItemViewMoreZuji.class, this,
				mDisList);
		return mAdapter;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters both listeners so events and HTTP replies stop reaching this activity after
		// it is destroyed.
		HanderMessage.instance().removeListener(handerListener);
		mListView = null;
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	/*
	 * 刷新回调方法
	 */
	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 下拉刷新
				PageIndex = 0;
				// PageIndex is reset to 0 just before this call, so the handler clears the old
				// rows when the reply arrives.
				getZujisWithUserId(USERID);
			}

		};
		return onRefreshListener;
	}

	/**
	 * Requests the page at the current PageIndex; the handler has already moved it past the last
	 * full page.
	 */
	@Override
	public void loadMore() {
		// 加载更多
		getZujisWithUserId(USERID);
	}

	// 处理每条动态的执行的操作（对其中对象的状态统一修改即可）
	private HanderListener handerListener = new HanderListener() {

		@Override
		public void onSuccess(int type, Object item) {
			// Each event carries the post id as item and only changes the row at currentIndex when
			// that row's objID equals it; otherwise nothing happens.
			switch (type) {
			case HanderMessage.DONGTAI_DEL:// 删除动态成功
				if (currentIndex < 0 || (mDisList == null)
						|| (currentIndex >= mDisList.size())) {
					return;
				}
				DynamicContent dy_delete = (DynamicContent) mDisList
						.get(currentIndex);
				if (dy_delete.getObjID() == Long.valueOf(item.toString())) {
					mDisList.remove(currentIndex);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case HanderMessage.DONTTAI_COMMENT_ADD:// 回复数加一
				if (currentIndex < 0 || (mDisList == null)
						|| (currentIndex >= mDisList.size())) {
					return;
				}
				DynamicContent dy = (DynamicContent) mDisList.get(currentIndex);
				if (dy.getObjID() == Long.valueOf(item.toString())) {
					dy.setReplyCount(dy.getReplyCount() + 1);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case HanderMessage.DONGTAI_COMMENT_DEL:// 回复数减一
				if (currentIndex < 0 || (mDisList == null)
						|| (currentIndex >= mDisList.size())) {
					return;
				}
				DynamicContent dy_cancel = (DynamicContent) mDisList
						.get(currentIndex);
				if (dy_cancel.getObjID() == Long.valueOf(item.toString())) {
					dy_cancel.setReplyCount(dy_cancel.getReplyCount() - 1);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case HanderMessage.DONGTAI_PINGJIA:// 点赞成功
				if (currentIndex < 0 || (mDisList == null)
						|| (currentIndex >= mDisList.size())) {
					return;
				}
				DynamicContent dy_pris = (DynamicContent) mDisList
						.get(currentIndex);
				if (dy_pris.getObjID() == Long.valueOf(item.toString())) {
					dy_pris.setGoodEvaluatesCount(dy_pris
							.getGoodEvaluatesCount() + 1);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:

				break;
			}
		}

		// Errors from these events are ignored.
		@Override
		public void onError() {

		}

	};
}
