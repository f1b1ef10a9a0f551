/*
 * Shows the members of one group chat, identified by objID and objType from the launch extras. On
 * every resume it registers itself in GXApplication and starts GroupChatMemberAT. The callback
 * replaces mArrChatMember with the returned members and rebuilds the list adapter. It also finds
 * the current user's own entry and posts message 10 or 20 to mHandler, which shows or hides the
 * identity-verification banner. onPause clears the GXApplication reference, so the page is only
 * reachable from there while it is in the foreground.
 */
package com.eltetec.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.IdentificationCheckActivity;
import com.eltetec.R;
import com.eltetec.adapter.GroupChatMemberAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.BeanChatGroup;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.GroupChatMemberAT;
import com.eltetec.utils.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**群聊群成员*/
public class GroupChatMemberActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private final String TAG = "GroupChatMemberActivity";
	
	private Context mContext = this;
	private GroupChatMemberAdapter groupChatMemberAdapter = null;
	private XListView mListView = null;
	
	private TextView mTextHint = null;
	private LinearLayout mLinearCareBtn = null;
	private RelativeLayout mRLCareBtn = null;
	
	/**
	 * Holds the current member list; it is cleared and refilled in place on each successful fetch,
	 * and the same list is handed to every new adapter.
	 */
	private ArrayList<BeanChatGroup> mArrChatMember =  new ArrayList<BeanChatGroup>();
	
	private int mObjID = 0;
	private int mObjType = 0;
	/**
	 * A single request of up to 150 members from page 0. mPageNo is never advanced here, so each
	 * fetch reloads the same first page.
	 */
	private int mPageSize = 150;
	private int mPageNo = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_group_member);
		
		// initView configures the inherited top-bar views, so it runs after initTopbar.
		// getBundleData runs first so mObjID and mObjType are set before any fetch.
		getBundleData();
		initTopbar();
		initView();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(mContext);
		/**记录群聊成员类（onPause 时清掉，所以每次回到本页都要记录）*/
		GXApplication.mAppGroupChatMemberActivity = this;
		// Refetches on every return to the page, not just on creation, so the member list and
		// banner reflect changes made while the page was away.
		getServiceData();
	}
	
	
	/**
	 * Expects the starting Intent to carry extras; a missing objID or objType key reads as 0.
	 */
	private void getBundleData(){
		Bundle bundle = getIntent().getExtras();
		mObjID = bundle.getInt("objID");
		mObjType = bundle.getInt("objType");
	}
	
	private void initView() {
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setOnClickListener(new BackListener() );
		mLeftText.setVisibility(View.GONE);
		
		mMiddleText.setText("群聊成员");
		mRightImage.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
		
		mListView = (XListView) findViewById(R.id.activity_chat_group_member_xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);//上下拉刷新
		
		mTextHint = (TextView) findViewById(R.id.include_chat_top_care_tv);
		//设置提示页面
		mRLCareBtn = (RelativeLayout) findViewById(R.id.activity_chat_top_care_tips);
		mLinearCareBtn = (LinearLayout) findViewById(R.id.include_chat_top_care_tips_btn);
		mRLCareBtn.setOnClickListener(new ClickIdentity() );
		// The inner button starts hidden, while the whole banner stays clickable and opens
		// identity verification; mHandler decides whether the banner is visible.
		mLinearCareBtn.setVisibility(View.GONE);
	}
	
	
	class BackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	/** 是否就是这个群聊（推送的群消息是否属于本页） */
	public boolean isGroup(int objID, int objType) {
		// Both IDs must match: the same objID with a different objType counts as another group.
		return mObjID == objID && mObjType == objType;
	}
	
	class ClickIdentity implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//进 行 身 份 认 证
			Intent it = new Intent(mContext,IdentificationCheckActivity.class);
			startActivity(it);
		}
	}
	
	
	@Override
	public void onRefresh() {
		Log.v(TAG, "onRefresh------------");
	}
	
	@Override
	public void onLoadMore() {}
	
	
	private void getServiceData(){
		/**获取群聊成员*/
		GroupChatMemberAT groupChatMemberAT = new GroupChatMemberAT(mContext, mObjID, mObjType, mPageNo, mPageSize);
		groupChatMemberAT.setmGetChatGroupContentListener(new GetGroupChatMemberCallBack() );
		groupChatMemberAT.execute(new String[] { "" });
	}
	
	
	class GetGroupChatMemberCallBack implements GroupChatMemberAT.GetChatMemberListener {
		@Override
		public void postGetChatMemberListener(JSONObject result) {
			Log.v(TAG, "result======获取群聊成员==========="+result);
			try{
				if(result !=null){
					// resultCode is compared as the string "200". Any other code, or a missing
					// resultCode, shows the server's message as a toast instead.
					if (result.has("resultCode") && result.getString("resultCode").equals("200")) {
						// An empty content array skips everything below, leaving the previous
						// list, adapter and banner state unchanged.
						if (result.getJSONArray("content").length()>0) {
							ResponseDo<BeanChatGroup[]> obj = JsonUtils.getResult(result.toString(), BeanChatGroup[].class);
							if(obj.getResult()!=null){
								// The list is cleared only when the parsed result is non-null, so
								// a null parse keeps the old members but still runs the banner
								// check and adapter rebuild.
								if(mArrChatMember!=null && mArrChatMember.size()>0 ){
									mArrChatMember.clear();
								}
								for (BeanChatGroup beans : obj.getResult()) {
									mArrChatMember.add(beans);
								}
							}
							
							//是否身份认证-----begin----
							for (int i = 0; i < mArrChatMember.size(); i++) {
								if(mArrChatMember.get(i).getUserID()==GXApplication.mAppUserId){
									if(mArrChatMember.get(i).getUserTypeArr()!=null && mArrChatMember.get(i).getUserTypeArr().contains("15")){
										mHandler.sendEmptyMessage(20);
									}else{
										if(mArrChatMember.get(i).getMemberRole()==10){
											mHandler.sendEmptyMessage(10);
										}else{
											mHandler.sendEmptyMessage(20);
										}
									}
								} 
							}
							//是否身份认证-----end----
							
							setAdapter();
						}
					}else{
						//服务器异常
						ToastUtils.getToast(mContext, result.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
		
		private void setAdapter() {
			// A fresh adapter is built on each fetch and receives mHandler, so the adapter can
			// post to the same handler that drives the banner.
			groupChatMemberAdapter = new GroupChatMemberAdapter(mContext, mArrChatMember,mHandler);
			mListView.setAdapter(groupChatMemberAdapter);
			groupChatMemberAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Created on the thread running the activity's field initialisers, so the banner views are
	 * changed on that thread's looper. Message codes other than 10 and 20 are ignored.
	 */
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10:/**显示身份认证提示语*/
					Log.v(TAG, "显示提示------");
					mTextHint.setText("进行身份认证，将当前群聊上限人数40提升至150");
					mTextHint.setTextColor(0xffffffff);
					mRLCareBtn.setVisibility(View.VISIBLE);
				break;
				case 20:/**隐藏身份认证提示语*/
					Log.v(TAG, "隐藏提示------");
					mRLCareBtn.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); 
		MobclickAgent.onPause(mContext);
		// Clearing this ensures GXApplication only holds the activity between onResume and
		// onPause.
		GXApplication.mAppGroupChatMemberActivity  = null;
	}
	
	
}
