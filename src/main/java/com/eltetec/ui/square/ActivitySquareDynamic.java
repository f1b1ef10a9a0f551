/*
 * Shows a paged, pull-to-refresh list of DynamicContent items loaded from the server.
 * Pull-to-refresh resets the page index to 0 and load-more asks for the next page; both go through
 * getExperts, which sends pageno and pagesize with the request tag TAG + 6. The callback parses
 * the reply and hands the items to mHandler. mHandler merges them into mDisList and decides from
 * the page size whether more pages remain.
 */
package com.eltetec.ui.square;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewSquareDynamic;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.BeanUser;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.UsersItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ActivitySquareDynamic extends ActivityListViewBase implements View.OnClickListener{
	
	public static final int message_popup_dismiss = 22;

	
	private AdapterCommon mAdapter = null;
	/**
	 * Backs the adapter and is changed only inside mHandler.
	 */
	private ArrayList mDisList = new ArrayList();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_click);
		
		initListView();
	}
	
	private void init() {
	}
	
	/**
	 * Sends a request only when a user is logged in in MyApp; otherwise nothing is sent and no
	 * loading indicator appears.
	 */
	private void getExperts(){
		MyApp app = (MyApp) getApplication();
		UsersItem user = app.getThisUser();
		if (user != null) {
			showLoading();
			BeanHttpRequest params = new BeanHttpRequest();
			params.put("pageno", String.valueOf(PageIndex));
			params.put("pagesize", String.valueOf(PageSize));
			app.addCommonParameters(params);
			HttpDataEngine.getInstance().doRequest(this, TAG + 6, callbackListener, params,6);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		
	}
	
	
	
	
	
	@Override
	protected ListAdapter getAdapter() {
		// Builds a new adapter over the same mDisList on each call.
		mAdapter = getConAdapter(ItemViewSquareDynamic.class, this, mDisList);
		return mAdapter;
	}
	
	
	@Override
	public void loadMore() {
		getExperts();
	}
	
	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				PageIndex = 0;
				getExperts();
			}
		};
		return onRefreshListener;
	}
	
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// message_call is inherited from the base list activity.
			if (msg.what == message_call && msg.obj!=null){
				ArrayList<DynamicContent> userList = (ArrayList<DynamicContent>)msg.obj;
				if (PageIndex == 0) {
					mDisList.clear();
				}
				// Example with PageSize 10: a full page of 10 moves PageIndex from 0 to 1 and
				// keeps load-more on. A page of 7 increments and then decrements, so PageIndex
				// stays 0 and load-more turns off.
				PageIndex++;
				mLoadMore = userList.size() == PageSize;
				if (mLoadMore == false) {
					PageIndex--;
				}
				// Removes items equal to incoming ones first, so each item appears once and
				// repeated items move to the end with their new data.
				for (DynamicContent object : userList) {
					mDisList.remove(object);
				}
				mDisList.addAll(userList);
				
				setAdapter(getAdapter());
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Hands results to mHandler so the list is changed on the thread that created the handler.
	 */
	private void sendMsg(int what ,Object obj){
		Message msg = new Message();
		msg.obj=obj;
		msg.what=what;
		mHandler.sendMessage(msg);
	}
	
	
	
	
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;
				if (message != null) {
					if (JsonResult.getHttpCode(jsonObject) == 200) {
						if (usercontext.equals(TAG + 6)) {
							dismissLoading();
							try {
								// A null result still sends an empty list, which turns load-more
								// off in mHandler.
								ResponseDo<DynamicContent[]> responseDo = JsonUtils.getResult(message.toString(), DynamicContent[].class);
								ArrayList<DynamicContent> experts = new ArrayList<DynamicContent>();
								if (responseDo.getResult() != null) {
									experts.addAll(Arrays.asList(responseDo.getResult()));
								}
								sendMsg(message_call, experts);
								// Reads PageIndex before mHandler has processed the posted
								// message, so a refresh, where PageIndex is 0, always ends the
								// refresh spinner.
								if(PageIndex==0){
									onRefreshComplete();
								}
							} catch (Exception e) {
								e.printStackTrace();
								if(PageIndex==0){
									onRefreshComplete();
								}
							}
						}
					} else if (usercontext.equals(TAG + 6)) {
						dismissLoading();
						if(PageIndex==0){
							onRefreshComplete();
						}
						getToast(JsonResult.getHttpMsg(jsonObject),
								JsonResult.getHttpCode(jsonObject),
								2).show();
					}
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			// Allows refreshing again on every error, before the request tag is checked.
			MyApp.getInstance().setAllowRefresh(true);
			if (userContext != null) {
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + 6)) {
					dismissLoading();
					if(PageIndex==0){
						onRefreshComplete();
					}
					// If the error object is not a JSONObject, the exception is caught and no
					// toast is shown.
					try {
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
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the shared engine so it no longer calls back into this destroyed
		// activity.
		mListView = null;
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

}
