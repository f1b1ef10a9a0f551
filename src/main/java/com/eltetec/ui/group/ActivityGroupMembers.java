/*
 * Shows a group's members as labelled sections in a pull-to-refresh list. On create it requests
 * the group's leading roles (request 5013), fills one section per non-empty role, then pages
 * through ordinary members (request 5014) twelve at a time. Parsed pages go through mHandler,
 * which appends them to a section kept under the "普通成员 " key. alluserList and myKey are handed to
 * GroupMembersAdapter at creation, so they must be changed in place and followed by
 * notifyDataSetChanged. myKey's order sets the section order.
 */
package com.eltetec.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.eltetec.R;
import com.eltetec.adapter.GroupMembersAdapter;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.GroupMembers;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGroupMembers extends ActivityListViewBase implements
		View.OnClickListener{

	/**
	 * Message what codes for mHandler; only get_group_common_members carries a payload, a List of
	 * GroupMembers built in onSuccess.
	 */
	public static int get_group_members = 0;
	public static int get_group_common_members = 1;

	private int groupID;
	private PullToRefreshListView mMemberListView;
	private ArrayList<GroupMembers> mDisListMembers = new ArrayList<GroupMembers>();
	/**
	 * Section label to member rows; myKey holds the labels in display order, and both objects are
	 * shared with the adapter rather than copied.
	 */
	HashMap<String, ArrayList<GroupMembers>> alluserList = new HashMap<String, ArrayList<GroupMembers>>();
	ArrayList<String> myKey = new ArrayList<String>();
	private GroupMembersAdapter memberAdapter = null;
     
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == get_group_members) {
				
			} else if (msg.what == get_group_common_members) {

				if (msg.obj != null) {
					// Page 0 means a first load or a pull-to-refresh, so the ordinary-member rows
					// start over. The key is appended after the role keys that request 5013
					// already wrote, which makes it the last section.
					if (PageIndex == 0) {
						isRefresh = true;
						mDisListMembers.clear();
						if (!myKey.contains("普通成员 "))
							myKey.add("普通成员 ");
					}

					List<GroupMembers> list = (List<GroupMembers>) msg.obj;

					if (list.size() > 0) {
						// Drops any existing entries that compare equal to incoming ones. A page
						// fetched again after a short last page then replaces its rows instead of
						// duplicating them.
						for (GroupMembers tempMembers : list) {
							 mDisListMembers.remove(tempMembers);
						}

						mDisListMembers.addAll(list);
						alluserList.put("普通成员 ", mDisListMembers);
					}

					// The trace: PageIndex 0 with 12 rows gives PageIndex 1 and mLoadMore true. A
					// later page of 5 rows at index 1 moves to 2 and back to 1, so the next
					// loadMore re-requests page 1.
					PageIndex++;
					mLoadMore = list.size() == 12;

					// a short page is the last one, so stay on the current page index
					if (!mLoadMore)
						PageIndex--;

					memberAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}

			}
		}
	};

	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {

			// Returns silently when there is no context, no body, or a non-200 code; the loading
			// state is left as it was.
			if (userContext == null)
				return;

			String usercontext = (String) userContext;
			JSONObject obj = (JSONObject) message;
			if (message == null
					|| JsonResult.getHttpCode(obj) != 200)
				return;

			// Ordinary-member page: converts the result array to a list and passes it to the
			// handler for merging.
			if (usercontext.equals(TAG + 5014)) {
				dismissLoading();
				try {

					String json = message.toString();
					ResponseDo<GroupMembers[]> res = JsonUtils.getResult(json,
							GroupMembers[].class);
					if (res.getResult() != null) {
						List<GroupMembers> usersList = new ArrayList<GroupMembers>();
						for (GroupMembers menberItem : res.getResult()) {
							usersList.add(menberItem);
						}
						sendMsg(get_group_common_members, usersList);
					}
					// PageIndex still holds the requested page here, because the handler only runs
					// the queued message afterwards.
					if(PageIndex==0){
						onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (usercontext.equals(TAG + 5013)) {
				dismissLoading();
				try {

					String json = message.toString();
					// myKey is rebuilt in a fixed order: "圈主", "管理员", "达人", "专家", then the
					// ordinary section. Each role is added only when its JSON entry is non-empty.
					myKey.clear();
					JSONObject creatMember = obj.optJSONObject("createMember");
					if (creatMember.length() != 0) {
						ResponseDo<GroupMembers> res1 = JsonUtils.getResultByLabel(json,
								GroupMembers.class,"createMember");
						
						ArrayList<GroupMembers> createMemberList = new ArrayList<GroupMembers>();
						if (res1.getResult() != null) {
							GroupMembers groupItem = res1.getResult();
							createMemberList.add(groupItem);
						}
					
						myKey.add("圈主");
						alluserList.put("圈主", createMemberList);
					}
					JSONArray mangeMemberArray = obj.optJSONArray("mangeMemberList");
					if (mangeMemberArray.length() != 0) {
						ResponseDo<GroupMembers[]> res2 = JsonUtils.getResultByLabel(json,
								GroupMembers[].class,
								"mangeMemberList");
						ArrayList<GroupMembers> mangeMemberList = new ArrayList<GroupMembers>();
						for (GroupMembers menberItem : res2.getResult()) {
							mangeMemberList.add(menberItem);
						}
						
						myKey.add("管理员");
						alluserList.put("管理员", mangeMemberList);
					}
					
					JSONArray talMemberArray = obj.optJSONArray("talMemberList");
					if (talMemberArray.length() != 0) {
						ResponseDo<GroupMembers[]> res3 = JsonUtils.getResultByLabel(json,
								GroupMembers[].class,
								"talMemberList");
						ArrayList<GroupMembers> talMemberList = new ArrayList<GroupMembers>();
						for (GroupMembers menberItem : res3.getResult()) {
							talMemberList.add(menberItem);
						}
						
						myKey.add("达人");
						alluserList.put("达人", talMemberList);
					}
					
					JSONArray expMemberArray = obj.optJSONArray("expMemberList");
					if (expMemberArray.length() != 0) {
						ResponseDo<GroupMembers[]> res4 = JsonUtils.getResultByLabel(json,
								GroupMembers[].class,
								"expMemberList");
						ArrayList<GroupMembers> expMemberList = new ArrayList<GroupMembers>();
						for (GroupMembers menberItem : res4.getResult()) {
							expMemberList.add(menberItem);
						}
						
						myKey.add("专家");
						alluserList.put("专家", expMemberList);
					}
					// Ordinary members are fetched only after the role sections exist, so their
					// section always follows them.
					getGroupCommonMember();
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

			// Both requests re-enable app-wide refresh on failure. The toast shows the server's
			// message and code, and a non-JSON error is swallowed by the catch.
			MyApp.getInstance().setAllowRefresh(true);
			String usercontext = (String) userContext;

			if (usercontext.equals(TAG + 5013) || usercontext.equals(TAG + 5014)) {
				dismissLoading();
				try {

					JSONObject obj = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(obj),
							JsonResult.getHttpCode(obj), 2).show();
				} catch (Exception ex) {

				}
			}
		}
	};

	/**
	 * Guards getOnRefreshListener: it is cleared when a pull-to-refresh starts and set again when
	 * page 0 data arrives.
	 */
	private boolean isRefresh = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_group);
	
		initListView();
		mListView.setDivider(null);
		isHasHeadRefresh();
         
		// -1 when the extra is missing; the value is sent as-is to both requests.
		groupID = this.getIntent().getIntExtra("groupId", -1);
          
		initTitle();
		init();
		getGroupMember();
	}
	

	private void sendMsg(int type, Object obj) {
		Message m = new Message();
		m.obj = obj;
		m.what = type;
		mHandler.sendMessage(m);
	}

	private void init() {
		mMemberListView = (PullToRefreshListView)this.findViewById(R.id.listview);
		mMemberListView.setVisibility(View.VISIBLE);
		memberAdapter = new GroupMembersAdapter(mContext,alluserList,myKey,onAvatarClick);
		mMemberListView.setAdapter(memberAdapter);
	}

	private void initTitle() {

		ViewTitle title = null;
		if (getBaseTitle() instanceof ViewTitle) {
			title = (ViewTitle) getBaseTitle();
		}
		title.setBaseTitleText(R.string.label_group_members);

		title.setBaseTitleRightBtn(View.INVISIBLE);
	}

	
	@Override
	protected ListAdapter getAdapter() {
		// Returns null because the list's adapter is set directly in init.
		return null;
	}
	
	private void getGroupMember() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("groupID", groupID);
		((MyApp) getApplication()).addCommonParameters(params);

		HttpDataEngine.getInstance().doRequest(this, TAG + 5013,
				callbackListener, params, 5013);
	}

	private void getGroupCommonMember() {
			BeanHttpRequest params = new BeanHttpRequest();
			MyApp app = (MyApp) this.getApplication();
			
			params.put("groupID", groupID);
			params.put("pageNo", PageIndex);
			// Must stay in step with the 12 that the handler compares a page's size against.
			params.put("pageSize", "12");
			((MyApp) this.getApplication()).addCommonParameters(params);
	
			HttpDataEngine.getInstance().doRequest(this, TAG + 5014,
					callbackListener, params, 5014);
	}

	protected void onDestroy() {
		super.onDestroy();
		mListView = null;
		// Detaches callbackListener from the shared engine, so replies arriving after destruction
		// are not delivered here.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		return isRefresh ? new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Restarts paging at page 0, so the handler clears the ordinary rows when the
				// reply arrives.
				PageIndex = 0;
				mListView.onRefreshComplete();
				isRefresh = false;
				getGroupCommonMember();
			}
		} : null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
	}

	@Override
	public void loadMore() {
		// Requests PageIndex as the handler last left it: the next page, or the same page after a
		// short one.
		getGroupCommonMember();

	}
	

	View.OnClickListener onAvatarClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getTag() != null) {
				// The avatar view's tag must be a decimal user id; a non-numeric tag throws
				// NumberFormatException here.
				Long userid =Long.valueOf(v.getTag().toString()) ;
                Intent intent2 = new Intent();
				Log.v("tag","---------346-----------");
				intent2.setClass(ActivityGroupMembers.this,ActivityMoreOtherProfile.class);
				intent2.putExtra("userId", userid);
				ActivityGroupMembers.this.startActivity(intent2);
			}
		}
	};
	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
		 
		     
		}

	}
}
