/*
 * Shows a paged, pull-to-refresh list of DynamicContent posts for the current user, filtered by a
 * row of label tabs built from the user's label list. onCreate first tries a cached first-page
 * reply, keyed by an MD5 of the class name, the request type 18 and the user ID. A cache hit is
 * shown at once and then followed by a live request; a miss sends the request directly. Every
 * request goes through getAttentions, and callbackListener parses each reply and posts it to
 * mHandler, which owns the page counter and merges rows into the list. handerListener keeps the
 * row last opened in detail in step with delete, comment and evaluation events reported through
 * HanderMessage.
 */
package com.eltetec.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewSquareDynamic;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.LabelLibItem;
import com.eltetec.constants.TypeConstant;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.ExpertTypeView1;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.active.ImagePagerActivity;
import com.eltetec.ui.global.ActivityGlobalUserLabel;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.square.ActivitySquareContentDetail;
import com.eltetec.ui.view.CustomRadioActive;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 关注的事
 */
public class ActivityMyCareThing extends ActivityListViewBase implements View.OnClickListener {
	/**
	 * Values 0 and 1 serve as the default tab index and are matched by onError as TAG+0 and TAG+1
	 * tags, although getAttentions only ever sends TAG+18.
	 */
	public static int index_concern_me = 0;
	public static int index_my_concern = 1;
	private ImageView btnChannalLabel;// 频道和标签切换按钮
	private List<LabelLibItem> labels;
	private MyProgressDialog progressDialog = null;

	private final String KEY_INDEX = "key_index";
	/**
	 * Holds the id of the last tapped tab and is saved under KEY_INDEX in onSaveInstanceState.
	 */
	private int mCheckIndex = index_concern_me;

	/**
	 * Message codes for mHandler: a live reply, and a reply read from the cache.
	 */
	private final int message_my_care = 13;
	private final int message_my_care_cache = 131;
	private AdapterCommon mDtAdapter = null;
	/**
	 * Backs mDtAdapter, so rows change on screen only after notifyDataSetChanged.
	 */
	private ArrayList<Object> mDtListData = new ArrayList<Object>();

	/**
	 * Position of the row last opened in detail, or -1 before any is opened; handerListener only
	 * ever touches this one row.
	 */
	private int currentIndex = -1;
	CustomRadioActive customRadioGroup = null;
	LinearLayout emptyPanel = null;

	/** 发送信息 */
	private void sendMsg(int what, Object obj) {
		// Posting through mHandler keeps every list change inside handleMessage.
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		this.mHandler.sendMessage(msg);
	}

	private HanderListener handerListener = new HanderListener() {
		@Override
		public void onSuccess(int type, Object item) {
			switch (type) {
				case HanderMessage.DONGTAI_DEL: {
					// The bounds check covers a list that was shortened or reloaded after the row
					// was opened, and the ID comparison confirms the same post still sits at that
					// position.
					if (currentIndex >= 0 && mDtListData != null && currentIndex < mDtListData.size()) {
						DynamicContent dy = (DynamicContent) mDtListData.get(currentIndex);
						// The event's item is turned into a long ID with toString and
						// Long.valueOf, so it must print as a number.
						if (dy.getObjID() == Long.valueOf(item.toString())) {
							mDtListData.remove(currentIndex);
							mDtAdapter.notifyDataSetChanged();
						}

					}
				}
				break;
				case HanderMessage.DONTTAI_COMMENT_ADD: {
					if (currentIndex >= 0 && mDtListData != null && currentIndex < mDtListData.size()) {
						DynamicContent dy = (DynamicContent) mDtListData.get(currentIndex);
						if (dy.getObjID() == Long.valueOf(item.toString())) {
							dy.setReplyCount(dy.getReplyCount() + 1);
							mDtAdapter.notifyDataSetChanged();
						}

					}
				}
				break;
				case HanderMessage.DONGTAI_COMMENT_DEL: {
					if (currentIndex >= 0 && mDtListData != null && currentIndex < mDtListData.size()) {
						DynamicContent dy = (DynamicContent) mDtListData.get(currentIndex);
						if (dy.getObjID() == Long.valueOf(item.toString())) {
							// The reply count is lowered with no floor at zero.
							dy.setReplyCount(dy.getReplyCount() - 1);
							mDtAdapter.notifyDataSetChanged();
						}

					}
				}
				break;
				case HanderMessage.DONGTAI_PINGJIA: {
					if (currentIndex >= 0 && mDtListData != null && currentIndex < mDtListData.size()) {
						DynamicContent dy = (DynamicContent) mDtListData.get(currentIndex);
						if (dy.getObjID() == Long.valueOf(item.toString())) {
							// A DONGTAI_PINGJIA event raises the post's good-evaluation count by
							// one.
							dy.setGoodEvaluatesCount(dy.getGoodEvaluatesCount() + 1);
							mDtAdapter.notifyDataSetChanged();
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

	/**
	 * Only the two message codes are handled; any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == message_my_care) {
				if (msg.obj != null) {
					ArrayList<DynamicContent> data = (ArrayList<DynamicContent>) msg.obj;

					// Page zero means a fresh load or a refresh, so the old rows are dropped
					// before the new ones are added.
					if (PageIndex == 0) {
						mDtListData.clear();
					}
					// Example with PageSize 20 and PageIndex 0: 20 items raise PageIndex to 1 and
					// set mLoadMore, so the next loadMore asks for page 1. With 7 items, mLoadMore
					// is false and PageIndex drops back to 0, so a short page leaves the index on
					// the page just read.
					PageIndex++;
					mLoadMore = data.size() == PageSize;
					if (!mLoadMore) {
						PageIndex--;
					}
					// Any equal row already in the list is removed before the page is appended, so
					// a page fetched again does not show twice; the new copy ends up at the end.
					for (DynamicContent item : data) {
						mDtListData.remove(item);
					}
					mDtListData.addAll(data);
					mDtAdapter.notifyDataSetChanged();

					onFooterRefreshComplete();
				}
				reSetEmptyText(getString(R.string.info_filter_notfound));
			} else if (msg.what == message_my_care_cache) {
				if (msg.obj != null) {
					ArrayList<DynamicContent> data = (ArrayList<DynamicContent>) msg.obj;
					mDtListData.addAll(data);
					mDtAdapter.notifyDataSetChanged();

					onFooterRefreshComplete();
				}
				reSetEmptyText(getString(R.string.info_filter_notfound));
				getAttentions(labelID);
			}

		}
	};

	/**
	 * Replies are routed by the userContext tag, and a reply with no tag is ignored.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext, Object item) {
			if (userContext == null) {
				return;
			}
			CustomProgressDialog.stopProgressDialog();
			String usercontext = (String) userContext;
			JSONObject jsonObject = (JSONObject) message;
			// The success path needs both a non-null message and HTTP code 200 inside the JSON.
			if ((message != null) && (200 == JsonResult.getHttpCode(jsonObject))) {

				if (usercontext.equals(TAG + 18)) {
					dismissLoading();
					final String json = message.toString();
					try {
						ResponseDo<DynamicContent[]> responseDo = JsonUtils.getResult(json, DynamicContent[].class);
						if (responseDo.getResult() != null) {
							List<DynamicContent> dynamicContents = new ArrayList<DynamicContent>();
							for (DynamicContent dynamicContent : responseDo.getResult()) {
								dynamicContents.add(dynamicContent);
							}

							sendMsg(message_my_care, dynamicContents);
						}
						// Only a first-page reply with no label filter is cached, under the same
						// key that onCreate reads.
						if (PageIndex == 0) {
							if (StringUtil.isNull(labelID)) {
								mCache.put(MD5Tools.toMD5(String.format("ActivityMyCareThing%d%d", 18, MyApp.getInstance().getThisUser().getUserID())), jsonObject, cacheTime);
							}
							onRefreshComplete();
						}


					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else if (usercontext.equals(TAG + 18)) {
				// A reply with an error code ends the loading and shows its message, as a failed
				// request does, and closes a pull-to-refresh.
				dismissLoading();
				if (PageIndex == 0) {
					onRefreshComplete();
				}
				try {
					getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();
				} catch (Exception e) {

				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext, Object item) {
			if (userContext == null) {
				return;
			}
			// A failed request re-allows app refresh and closes the dialog. For this screen's tags
			// it also shows the error's message and code, and any parsing failure there is
			// swallowed.
			MyApp.getInstance().setAllowRefresh(true);
			CustomProgressDialog.stopProgressDialog();
			String usercontext = (String) userContext;
			if (usercontext.equals(TAG + index_concern_me) || usercontext.equals(TAG + index_my_concern) || usercontext.equals(TAG + 18)) {
				dismissLoading();
				try {
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();
				} catch (Exception e) {

				}
			}

		}
	};

	/**
	 * The request carries the user ID, the label ID (empty for all labels), the current position,
	 * PageSize and the current PageIndex. It is tagged TAG+18 so that callbackListener can route
	 * the reply.
	 */
	private void getAttentions(String labelID) {
		showLoading();
		MyApp app = (MyApp) getApplication();
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("userID", String.valueOf(((MyApp) getApplication()).getThisUser().getUserID()));
		params.put("labelID", labelID);
		// Six decimals with US symbols always use a point as the separator whatever the device
		// locale, so a longitude of 116.4 is sent as "116.400000".
		DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		params.put("longitude", String.valueOf(df.format(app.getLongitude())));
		params.put("latitude", String.valueOf(df.format(app.getLatitude())));
		params.put("pagesize", String.valueOf(PageSize));
		params.put("pageno", String.valueOf(PageIndex));
		app.addCommonParameters(params);

		HttpDataEngine.getInstance().doRequest(this, TAG + 18, callbackListener,
				params, 18);
	}


	View mCareMeHeadView;
	View mNeedHelpHeadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_huoban_index);
		isHasDivide(false);
		isHideEmpty(true);
		initListView();

		// Registered here and removed in onDestroy.
		HanderMessage.instance().addListener(handerListener);
		MyApp app = ((MyApp) getApplication());
		List<LabelLibItem> labels = app.getUserLibList();
		initRadioGroup(labels);

		customRadioGroup.check(0);
		PageIndex = 0;
		// A cached reply goes through the same parsing and message flow as a live one, but under
		// its own message code.
		if (mCache.getAsJSONObject(MD5Tools.toMD5(String.format("ActivityMyCareThing%d%d", 18, MyApp.getInstance().getThisUser().getUserID()))) != null) {  //表示有缓存
			final String json = mCache.getAsJSONObject(MD5Tools.toMD5(String.format("ActivityMyCareThing%d%d", 18, MyApp.getInstance().getThisUser().getUserID()))).toString();
			try {
				ResponseDo<DynamicContent[]> responseDo = JsonUtils.getResult(json, DynamicContent[].class);
				if (responseDo.getResult() != null) {
					List<DynamicContent> dynamicContents = new ArrayList<DynamicContent>();
					for (DynamicContent dynamicContent : responseDo.getResult()) {
						dynamicContents.add(dynamicContent);
					}
					sendMsg(message_my_care_cache, dynamicContents);
				}
				if (PageIndex == 0) {
					onRefreshComplete();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no cache, a loading dialog is shown and every label is requested.
			CustomProgressDialog.createDialog(mContext, R.string.label_loading);
			getAttentions("");
		}

		initTitle();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MyApp app = ((MyApp) getApplication());
		if (app.IsLogin) {
			app.getNotificationManager().cancelAll();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CustomProgressDialog.stopProgressDialog();
		this.mListView = null;
		// Unhooking both listeners stops late replies and events from reaching a destroyed screen.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		HanderMessage.instance().removeListener(handerListener);
	}

	private void initTitle() {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_my_care_thing);
	}


	/**
	 * An empty string means no label filter. Refresh and load-more reuse the current value, and
	 * tab taps and result code 10 change it.
	 */
	private String labelID = "";
	private View.OnClickListener mOnCheckedChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The code treats the tapped view's id as the tab position: 0 is the first tab and
			// selects all labels, and id n selects labels.get(n-1). For example, id 3 selects
			// labels.get(2).
			mCheckIndex = v.getId();
			// Resetting to page zero makes the reply replace the list instead of extending it.
			PageIndex = 0;
			if (mCheckIndex == 0) {
				labelID = "";
				CustomProgressDialog.createDialog(mContext, R.string.label_loading);
				getAttentions(labelID);
			} else {
				CustomProgressDialog.createDialog(mContext, R.string.label_loading);
				labelID = labels.get(mCheckIndex - 1).getLabelID();
				getAttentions(labelID);
			}

		}
	};

	private void init() {
		setAdapter(getAdapter());
		btnChannalLabel = (ImageView) findViewById(R.id.btn_channal_label);
		// Tapping the label button opens the label screen and finishes this one.
		btnChannalLabel.setOnClickListener(this);
		emptyPanel = (LinearLayout) findViewById(R.id.empty_panel);
	}

	private void initRadioGroup(List<LabelLibItem> labels) {
		this.labels = labels;
		customRadioGroup = (CustomRadioActive) findViewById(R.id.nav);
		Log.v("wee", "labels---" + labels);
		// The array has one extra slot for the leading tab, which has no label behind it.
		ExpertTypeView1[] expertTypeViews = new ExpertTypeView1[labels.size() + 1];

		expertTypeViews[0] = new ExpertTypeView1(this, "\u5168\u90e8");
		expertTypeViews[0].setBackGround(R.drawable.custom_radio_btn_label_line);
		for (int i = 0; i < labels.size(); i++) {
			expertTypeViews[i + 1] = new ExpertTypeView1(this, labels.get(i).getLabelName());
			expertTypeViews[i + 1].setBackGround(R.drawable.custom_radio_btn_label_line);
		}
		customRadioGroup.setLeftAndRightAndMiddleBackGroundDrawable(0, 0, 0, 0);
		// Item 0's width is fixed at 45 dp, converted to pixels for this screen.
		customRadioGroup.setItemWidth(0, DisplayUtil.dip2px(this, 45));
		customRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		customRadioGroup.addRadioButton(expertTypeViews);
		customRadioGroup.check(0);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position < mDtListData.size()) {
			// currentIndex is set before the detail screen opens, so its later events hit this
			// row. The row position doubles as the request code.
			currentIndex = position;
			DynamicContent item = (DynamicContent) mDtListData.get(position);
			Intent intent = new Intent();
			intent.setClass(this, ActivitySquareContentDetail.class);
			intent.putExtra("dynamic", item);
			startActivityForResult(intent, position);
		}
	}

	@Override
	public void onClick(View v) {
		final boolean isAutoCompleteTextView = v instanceof AutoCompleteTextView;
		switch (v.getId()) {
			case R.id.btn_channal_label:
				final Intent it = new Intent();
				it.setClass(this, ActivityGlobalUserLabel.class);
				it.putExtra("call", ActivityGlobalUserLabel.CALL_MY_CARE_THING);
				it.putExtra("type", TypeConstant.TYPE_WANT);
				startActivity(it);
				finish();
				break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_INDEX, mCheckIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Result code 10 resets paging, load-more and the label filter, then reloads the
				// first page.
				case 10:
					PageIndex = 0;
					mLoadMore = false;
					labelID = "";
					onFooterRefreshComplete();
					getAttentions(labelID);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected ListAdapter getAdapter() {
		// The adapter is bound to mDtListData itself, so the handler's changes show after
		// notifyDataSetChanged.
		mDtAdapter = getConAdapter(ItemViewSquareDynamic.class, onAvatarClick, mDtListData);
		return mDtAdapter;

	}

	View.OnClickListener onAvatarClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A TextView's tag holds a row position and opens that post's author profile.
			if (view instanceof TextView) {
				if (view.getTag() != null) {
					final int position = Integer.valueOf(view.getTag().toString());
					DynamicContent data = (DynamicContent) mDtListData.get(position);
					Intent intent = new Intent();
					intent.setClass(ActivityMyCareThing.this, ActivityMoreOtherProfile.class);
					intent.putExtra("userId", data.getObjUserID());
					startActivity(intent);
				}


			} else if (view instanceof ImageView) {
				// An ImageView's tag holds "position,imageIndex". For example, "3,1" opens the
				// pager on the second big image of row 3, with one blank caption per URL.
				String[] sarray = view.getTag().toString().split(",");
				final int position = Integer.valueOf(sarray[0]);
				final int imageIndex = Integer.valueOf(sarray[1]);
				DynamicContent data = (DynamicContent) mDtListData.get(position);
				Intent it = new Intent(ActivityMyCareThing.this, ImagePagerActivity.class);

				String[] imgUrl = new String[data.getBigImageList().size()];
				String[] content = new String[data.getBigImageList().size()];
				for (int i = 0; i < data.getBigImageList().size(); i++) {
					imgUrl[i] = data.getBigImageList().get(i);
					content[i] = "";
				}
				it.putExtra("image_index", imageIndex);
				it.putExtra("image_urls", imgUrl);
				it.putExtra("image_content", content);
				startActivity(it);
			}


		}
	};

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh restarts at page 0 for the current label.
				PageIndex = 0;
				getAttentions(labelID);
			}
		};
		return onRefreshListener;
	}


	@Override
	public void loadMore() {
		// The request uses PageIndex as mHandler last left it, so after a short page the same page
		// is asked for again.
		getAttentions(labelID);
	}
}
