/*
 * Shows the paged list of members who signed up for one activity, and sends taps to chat, profile
 * or image screens. onCreate reads the activity ID and member count from the intent, binds an
 * adapter over mDisListUsers and requests page PageIndex with request code 6030. The success
 * callback parses the reply into ActiveMembers and posts it through mHandler, which appends the
 * page, updates PageIndex and mLoadMore and refreshes the adapter. loadMore repeats the same
 * request.
 */
package com.eltetec.ui.active;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewActiveMembersList;
import com.eltetec.bean.ActiveMembers;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.ShowImage;
import com.eltetec.ui.message.ActivityMsgChat;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActivityActiveApplyUsers extends ActivityListViewBase implements
									View.OnClickListener{

    private View mPartnerListView;
    /**
     * Stays -1 when the intent has no "activeID", and is sent to the server as is.
     */
    private int mActiveID = -1; 		//活动编号
    /**
     * The what code that sendMsg posts from the callback and that mHandler checks.
     */
    private static int message_userlist = 0;
    private Context      mContext = this;
    private int userCount=0;//活动总参与人数
    
    /**
     * Backing list of the adapter; holds ActiveMembers objects and is cleared or appended to only
     * inside mHandler.
     */
    private ArrayList<Object> mDisListUsers = new ArrayList<Object>();
    private AdapterCommon 	     mUserAdapter = null;
    //--------------------声明处理消息的Handle-------------
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		if(msg.what==message_userlist && msg.obj != null){
    			//加载第一页重置列表
    			if(PageIndex == 0)
    				mDisListUsers.clear();
    			
    			@SuppressWarnings("unchecked")
				ArrayList<ActiveMembers> data = (ArrayList<ActiveMembers>) msg.obj;
    			// A full page means more may follow: with PageSize 10, a page of 10 rows sets
    			// mLoadMore, and a page of 4 or 0 clears it.
    			mLoadMore = (data.size() == PageSize);
    			if(data.size()>0)
    			mDisListUsers.addAll(data);
    			
    			// PageIndex moves on only after a full page; a short page increments then
    			// decrements it, so it stays put and the next loadMore asks for the same page
    			// again.
    			PageIndex++;
    			if(mLoadMore == false)
    				PageIndex--;
    			
    			mUserAdapter.notifyDataSetChanged();
    			onFooterRefreshComplete();
    		}
    	}
    };
 //---------------------收到分页对象通知--------------------------
 	private PtlCallBack callbackListener = new PtlCallBack() {    
 		@Override
 		public void onSuccess(int transID, Object message, Object userContext,Object item) {
 			// Replies for other requests share this listener; the user context string tells them
 			// apart, and a null one is ignored.
 			if (userContext == null)
 				return;
 			String usercontext = (String) userContext;
 			JSONObject jsonObject = (JSONObject)message;
 			// Non-200 or empty replies are dropped here without any toast; only onError shows one.
 			if (message == null || JsonResult.getHttpCode(jsonObject)!=200 ){
 				return;
 				}

 			if (usercontext.equals(TAG + 6030)) {
 				dismissLoading();
 				try{
					String json = message.toString();
  				// Parses the whole reply into a ResponseDo wrapping an ActiveMembers array; a
  				// parse failure lands in the catch and no page is posted.
  				ResponseDo<ActiveMembers[]> responseDo = JsonUtils.getResult(json, ActiveMembers[].class);
  				ArrayList<ActiveMembers> userList = new ArrayList<ActiveMembers>();
  				for(ActiveMembers u : responseDo.getResult())
  				userList.add(u);
  				// An empty page is sent too: it ends loading more, and an empty first page
  				// empties the list.
  				sendMsg(message_userlist, userList);				
  				
  				if(PageIndex==0){
 					//去掉底部
 					onRefreshComplete();
 				}
  				}catch (Exception e) {
 					e.printStackTrace();

 				}
 				return;
 	    	}

 	        return;
 	    }

 		@Override
 		public void onError(int transID, Object error, Object userContext,
 				Object item) {
 			if (userContext == null)
 				return;

 			String usercontext = (String) userContext;

 			// Shows the server's message and code as a toast; an error that is not a JSONObject
 			// throws in the cast and is swallowed.
 			if (usercontext.equals(TAG + 6030)) {
 				dismissLoading();
 				try {
 					JSONObject jsonObject = (JSONObject) error;
 					getToast(JsonResult.getHttpMsg(jsonObject),
 							JsonResult.getHttpCode(jsonObject),
 							2).show();
 				} catch (Exception e) {
 				}
 				return;
 			}
 	       return;
 		}
 	};

 	/**
 	 * Hands the page to mHandler so the list and adapter change on the thread that created the
 	 * activity.
 	 */
 	private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.obj = obj;
        msg.what = what;
        mHandler.sendMessage(msg);
     }
 
 	private ViewTitle viewTitle = null;
 	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_active_members);
        setEmptyText(getString(R.string.info_filter_notfound));
        isHideEmpty(true);
        initListView();
        isHasHeadRefresh();  
        // Both extras have defaults when absent: -1 for the activity and 0 for the count shown in
        // the header.
        mActiveID = getIntent().getIntExtra("activeID", -1);
        userCount = getIntent().getIntExtra("memberCount", 0);
        // init must run before getApplyUsers because it creates mUserAdapter, which mHandler
        // notifies when the first page arrives.
        init();
        getApplyUsers();
        initTitle();
    }
    
    private void initTitle() {
    	// Precondition: the base title is a ViewTitle; otherwise viewTitle stays null and the next
    	// line throws.
    	if (getBaseTitle() instanceof ViewTitle){
    		viewTitle = (ViewTitle)getBaseTitle();
    	}
    	viewTitle.setBaseTitleText(R.string.title_active_apply);
    }
    
    private void init() {
    	//-------活动成员
    	mPartnerListView = findViewById(R.id.listview_active_members);
    	setAdapter(getAdapter());

		//--活动参与成员数显示---
		TextView members = (TextView) findViewById(R.id.active_members_counts);
		// Builds HTML so only the count is coloured; with userCount 12 the middle span reads 12人.
		members.setText(Html.fromHtml(String.format(
				"<font color='black'>已有</font>"+"<font color='#1db999'>%d人</font>"+"<font color='black'>报名参加</font>",
				userCount)));
    }
    
    private void getApplyUsers(){
    	BeanHttpRequest params = new  BeanHttpRequest();
    	// The handler advances PageIndex, so each call asks for the page after the last full one.
    	params.put("pageNo",PageIndex);
        params.put("pageSize",PageSize);
        params.put("activeID",mActiveID);

        HttpDataEngine.getInstance().doRequest(mContext,
                TAG + 6030, callbackListener, params,
                6030);
    }

    @Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Row views carry different tags: a LinearLayout tagged with an ActiveMembers opens a
		// one-to-one chat, a TextView tagged with its row position opens that member's profile,
		// and an ImageView tagged with an image path opens the image.
		if (v instanceof LinearLayout ) {
			Object obj = v.getTag();
			if(obj instanceof ActiveMembers){
			//单人聊天
			ActiveMembers user = (ActiveMembers)v.getTag();
				intent.setClass(mContext, ActivityMsgChat.class);
				intent.putExtra("TYPE", 1);
				intent.putExtra("MSGID", -1L);
				intent.putExtra("USERID", user.getUserID());
				intent.putExtra("NICKNAME", user.getNickName());				
				startActivity(intent);
			}
		} else if (v instanceof TextView) {
			
			if (v.getTag()!=null) {
				
				// The tag must be the row position as decimal text; anything else throws
				// NumberFormatException.
				int position = Integer.valueOf(v.getTag().toString());
				ActiveMembers data = (ActiveMembers)mDisListUsers.get(position);
				 Log.v("tag", "---------234-----------");
				if(data.getUserID().longValue()==MyApp.getInstance().getThisUser().getUserID().longValue()){
					intent.setClass(this, ActivityMoreOtherProfile.class);
				}else{
					intent.setClass(this, ActivityMoreOtherProfile.class);
				}
				intent.putExtra("userId", data.getUserID().longValue());
				startActivity(intent);
			}
		}else if(v instanceof ImageView){
			if(v.getTag()!=null){
				intent.putExtra("IMAGEPATH", String.valueOf(v.getTag()));
				intent.setClass(this, ShowImage.class);
				startActivity(intent);
			}
		}
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}

	@Override
	protected ListAdapter getAdapter() {
		mUserAdapter = getConAdapter(ItemViewActiveMembersList.class, this, mDisListUsers);
		return mUserAdapter;
	}
	
	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		return null;
	}

	@Override
	public void loadMore() {
		// After a full page this requests the next one; after a short page it requests the last
		// one again.
		getApplyUsers();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Skips positions outside the data list, such as header or footer rows; rows whose user ID
		// is 0 open nothing.
		if (position >= 0 && position < mDisListUsers.size()) {
			Intent intent = new Intent();
			 Log.v("tag", "---------284-----------");
			ActiveMembers data = (ActiveMembers)mDisListUsers.get(position);
			if (data!=null && data.getUserID() != 0 ) {
				intent.setClass(this, ActivityMoreOtherProfile.class);
				intent.putExtra("userId", data.getUserID().longValue());
				startActivity(intent);
			}
		}
	}
}
