/*
 * Shows a group's pending join applications in a pull-to-refresh list and lets the viewer approve
 * or reject each one. Requests go through HttpDataEngine with a userContext of TAG plus 5010 (list
 * page), 5011 (approve) or 5012 (reject), and callbackListener branches on that string. Parsed
 * pages and post-decision updates are posted to mHandler, which merges them into mDisListMembers,
 * the list the adapter shows, and advances PageIndex. The row index of the last approve or reject
 * click is kept in position so that the reply can remove that row.
 */
package com.eltetec.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.eltetec.R;
import com.eltetec.adapter.ApplyGroupAdapter;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.GroupMembers;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 
 * 功能描述：审核申请列表
 *
 */
public class ActivityGroupApplyList extends ActivityListViewBase implements View.OnClickListener {
	private Context mContext = ActivityGroupApplyList.this;

	/**
	 * Message code that mHandler acts on; every list update is posted under it.
	 */
	public static int get_group_apply_list = 0;
	private PullToRefreshListView mApplyListView;

	/**
	 * 申请成员列表内容
	 */
	private ArrayList<GroupMembers> mDisListMembers = new ArrayList<GroupMembers>();

	/**
	 * 申请列表适配器
	 */
	private ApplyGroupAdapter mApplyAdapter = null;

	/**
	 * Created with the activity, so it handles messages on the main thread, where touching
	 * mDisListMembers and the adapter belongs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == get_group_apply_list) {
				stopProgressDialog();
				if (null != msg.obj) {//请求申请列表成功
					// Page 0 is a fresh load or refresh, so old rows are dropped before merging.
					if (PageIndex == 0) {
						mDisListMembers.clear();
					}
					ArrayList<GroupMembers> data = (ArrayList<GroupMembers>) msg.obj;

					for (GroupMembers item : data) {

						// Removes rows equal to incoming ones, so a re-fetched page replaces its
						// rows instead of duplicating them.
						mDisListMembers.remove(item);

					}
					mDisListMembers.addAll(data);
					PageIndex++;
					// A full page means more may follow; a short page undoes the increment so the
					// next loadMore asks for the same page again, e.g. PageSize 10 with 4 rows
					// returned leaves PageIndex where it was.
					mLoadMore = data.size() == PageSize;
					if (!mLoadMore) {
						PageIndex--;
					}
					mApplyAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}

				// Runs even when msg.obj is null.
				reSetEmptyText(getString(R.string.info_filter_notfound));
			}
		}
	};
	/**
	 * The rows of the last list page received; null until a page with a non-null result arrives.
	 */
	private List<GroupMembers> usersList = null;
	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int reqType, Object response, Object userContext,
				Object item) {
			// Replies without a userContext are ignored.
			if (null != userContext) {
				// Closes the loading dialog opened in onCreate.
				CustomProgressDialog.stopProgressDialog();
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + 5011) || usercontext.equals(TAG + 5012)) {
					// The "操作中" dialog of an agree/disagree click closes with its reply.
					stopProgressDialog();
				}
				JSONObject jsonObject = null;
				jsonObject = (JSONObject) response;
				// Non-200 replies fall through with no list change.
				if (null != response
						&& JsonResult.getHttpCode(jsonObject) == 200) {
					if (usercontext.equals(TAG + 5010)) {//获取入群申请列表
						dismissLoading();
						try {
							String json = response.toString();
							ResponseDo<GroupMembers[]> responseDo = JsonUtils.getResult(json, GroupMembers[].class);

							// A null result posts no message, so the list stays as it was.
							if (responseDo.getResult() != null) {
								usersList = new ArrayList<GroupMembers>();
								for (GroupMembers menberItem : responseDo.getResult()) {
									usersList.add(menberItem);
								}
								sendMsg(get_group_apply_list, usersList);
							}

							// Ends the pull-to-refresh header only for a first-page load.
							if (PageIndex == 0) {
								onRefreshComplete();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (usercontext.equals(TAG + 5011)) {
						// 通过审核
						dismissLoading();
						try {
							// position is the row index saved by the last agree/disagree click, a
							// row of the whole list; the applicant also leaves the last page, which
							// the handler merges back in. If no list page has loaded yet,
							// usersList is null and the exception is caught here.
							usersList.remove(mDisListMembers.remove(position));
							sendMsg(get_group_apply_list, usersList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (usercontext.equals(TAG + 5012)) {
						// 不通过申请
						dismissLoading();
						try {
							usersList.remove(mDisListMembers.remove(position));
							sendMsg(get_group_apply_list, usersList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		}

		@Override
		public void onError(int reqType, Object response, Object userContext,
				Object item) {
			if (null != userContext) {

				// On any failed request the app-wide refresh flag is set back to true.
				MyApp.getInstance().setAllowRefresh(true);
				// 停止网络进度框显示
				CustomProgressDialog.stopProgressDialog();
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + 5011) || usercontext.equals(TAG + 5012)) {
					stopProgressDialog();
				}
				// Only a failed list request shows a toast; a failed approve or reject leaves the
				// list unchanged.
				if (usercontext.equals(TAG + 5010)) {

					dismissLoading();
					try {
						JSONObject jsonObject;
						jsonObject = (JSONObject) response;
						getToast(JsonResult.getHttpMsg(jsonObject),
								JsonResult.getHttpCode(jsonObject),
								2).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}
	};

	/**
	 * 功能描述：发送消息
	 */
	private void sendMsg(int what, Object obj) {
		// Posting rather than calling the handler directly defers the list update to the main
		// thread's queue.
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_apply_group);


		isHideEmpty(true);
		initListView();
		// groupID is -1 when the intent carries no "groupId" extra; it is sent unchanged in every
		// request.
		groupID = getIntent().getIntExtra("groupId", -1);
		initTitle();
		init();

		// Shown before the first request; callbackListener closes it on success or error.
		CustomProgressDialog.createDialog(mContext, R.string.label_loading);
		getJoinGroupAudit();

	}

	private int groupID;
	/**
	 * Row index of the last approve or reject click, -1 until one happens; read when the 5011 or
	 * 5012 reply arrives.
	 */
	private int position = -1;



	/**
	 * 通过入群
	 * @param userID, 用户ID
	 */

	private void getPassGroupAudit(String userID) {

		BeanHttpRequest params = new BeanHttpRequest();
		// 添加新的参数
		MyApp mApplication = (MyApp) getApplication();
		params.put("groupID", groupID);
		params.put("userID", userID);

		// 公共参数
		((MyApp) getApplication()).addCommonParameters(params);
		// userContext TAG + 5011 routes the reply to the approve branch of callbackListener.
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 5011,
				callbackListener, params, 5011);
	}


	/**
	 * 不通过入群
	 * @param userID， 用户ID
	 */
	private void getNoPassGroupAudit(String userID) {

		BeanHttpRequest params = new BeanHttpRequest();
		// 添加新的参数
		MyApp mApplication = (MyApp) getApplication();
		params.put("groupID", groupID);
		params.put("userID", userID);

		// 公共参数
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 5012,
				callbackListener, params, 5012);
	}


	private void init() {
		mApplyListView = (PullToRefreshListView) findViewById(R.id.listview);
		mApplyListView.setVisibility(View.VISIBLE);
		// The adapter holds mDisListMembers itself, so notifyDataSetChanged in mHandler is enough
		// to redraw.
		mApplyAdapter = new ApplyGroupAdapter(ActivityGroupApplyList.this, mDisListMembers, onAvatarClick, agreeButtonClick, disagreeButtonClick);
		mApplyListView.setAdapter(mApplyAdapter);

	}

	/**
	 * 功能描述：通过用户按钮事件
	 */
	private View.OnClickListener agreeButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			if (null != arg0.getTag()) {
				// The tag is the row index set by the adapter; it is parsed from its string form.
				position = Integer.valueOf(arg0.getTag().toString());
				GroupMembers data = mDisListMembers.get(position);

				getPassGroupAudit(String.valueOf(data.getUserID()));
				// Opened after the request is sent; closed in either callback for 5011 or 5012.
				startProgressDialog();

			}
		}
	};

	/**
	 * 功能描述：不通过用户按钮事件
	 */
	private View.OnClickListener disagreeButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (null != arg0.getTag()) {
				position = Integer.valueOf(arg0.getTag().toString());
				GroupMembers data = mDisListMembers.get(position);

				getNoPassGroupAudit(String.valueOf(data.getUserID()));
				startProgressDialog();
			}
		}
	};



	private void initTitle() {
		ViewTitle viewTitle = null;

		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}

		viewTitle.setBaseTitleText(R.string.label_group_apply);
		viewTitle.setBaseTitleRightBtn(View.INVISIBLE);
	}

	private void getJoinGroupAudit() {
		BeanHttpRequest params = new BeanHttpRequest();
		MyApp mApplication = (MyApp) getApplication();

		params.put("groupID", groupID);

		// Six decimals with US symbols so the point is always '.', whatever the device locale;
		// e.g. 116.4 becomes "116.400000".
		DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		params.put("longitude",
				String.valueOf(df.format(mApplication.getLongitude())));
		params.put("latitude",
				String.valueOf(df.format(mApplication.getLatitude())));

		// 分页参数
		params.put("pageNo", PageIndex);
		params.put("pageSize", PageSize);

		// 公共参数
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 5010,
				callbackListener, params, 5010);
	}


	View.OnClickListener onAvatarClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (null != arg0.getTag()) {
				// This local position shadows the field, so opening a profile does not change the
				// row an approve or reject reply will remove.
				int position = Integer.valueOf(arg0.getTag().toString());
				GroupMembers data = mDisListMembers.get(position);
				Log.v("tag", "---------341-----------");
				Intent intent = new Intent();
				intent.setClass(ActivityGroupApplyList.this, ActivityMoreOtherProfile.class);
				intent.putExtra("userId", data.getUserID());
				startActivity(intent);
			}
		}
	};

	@Override
	protected ListAdapter getAdapter() {

		return null;
	}

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 0 makes mHandler clear the list before adding the new first page.
				PageIndex = 0;
				getJoinGroupAudit();
			}
		};
		return onRefreshListener;
	}

	@Override
	public void loadMore() {
		// Requests the page at the current PageIndex, which mHandler left pointing past the last
		// full page.
		getJoinGroupAudit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private MyProgressDialog progressDialog = null;

	private void startProgressDialog() {
		// Created lazily and made non-cancelable, so the user waits for the approve or reject
		// reply.
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("操作中");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next start builds a fresh dialog; calling stop with no dialog open
			// does nothing.
			progressDialog = null;
		}
	}

}
