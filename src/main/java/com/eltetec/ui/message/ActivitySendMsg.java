/*
 * Lists partner users fetched page by page from the server with request 6024, sending an optional
 * name filter and the device location, and opens a chat, a profile or an image viewer when parts
 * of a row are tapped. getPartnerPage builds the request; callbackListener reads the "userList"
 * array, records lateUserCount with the first page and hands the items through sendMsg to
 * mHandler, which appends them to mDisListUsers behind mUserAdapter and moves PageIndex on. The
 * search button, pull-to-refresh and loadMore all call getPartnerPage with the last searched text
 * in content. Search and refresh first reset PageIndex to 0, and the handler clears the list when
 * page 0 comes back.
 */
package com.eltetec.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewSearchPartner;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.UsersItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.ShowImage;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 发送私信
 * **/
public class ActivitySendMsg extends ActivityListViewBase implements View.OnClickListener{

	/**
	 * The layout must be set before initListView and init look up their views; the loading dialog
	 * is shown before the first, unfiltered request and is closed by either callback.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设定视图
		setContentView(R.layout.layout_send_msg_people);
		isHideEmpty(true);
		// 获取软键盘控制器
        inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		initListView();
		isHasHeadRefresh();
		isHasEmpty(false);
		init();
		// 显示进度对话框
		CustomProgressDialog.createDialog(mContext,
					R.string.label_loading);
			// 加载数据
		getPartnerPage("");
		initTitle();
	}
	
	private void initTitle(){
		// 获取绘制的view对象
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		// 标题名称
		viewTitle.setBaseTitleText(R.string.title_select_friends);
	}
	private void init(){
		mPartnerListView = findViewById(R.id.listview_search_partner);
		// getAdapter binds mUserAdapter to mDisListUsers, so the handler must keep changing that
		// same list object and then call notifyDataSetChanged rather than replacing the list.
		setAdapter(getAdapter());
		btnSearch = (ImageView)findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		mInputEt = (EditText)findViewById(R.id.input);
	}
	/**内容*/
	private String content = "";
	/**通知：获取用户列表*/
	private static int message_userlist = 0;
	private View mPartnerListView;
	private ImageView btnSearch;
	private EditText mInputEt;
	/**稍后处理的用户数量*/
	private int lateUserCount=0;
	/** 获取人脉用户列表 */
	private void getPartnerPage(String name) {
		// An empty name asks for the unfiltered list; the current page number and page size come
		// from the shared paging state.
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		// 设定请求参数
		beanHttpRequest.put("pageNo",PageIndex);
		beanHttpRequest.put("pageSize",PageSize);
		beanHttpRequest.put("name",name);
		// Locale.US forces a dot as the decimal separator with six fraction digits on any device
		// locale, so a longitude of 116.4 is sent as "116.400000".
		DecimalFormat  df =new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		MyApp app=(MyApp)getApplication();
		beanHttpRequest.put("longitude",String.valueOf(df.format(app.getLongitude())));
		beanHttpRequest.put("latitude",String.valueOf(df.format(app.getLatitude())));
		
		// 向服务器提交请求
		HttpDataEngine.getInstance().doRequest(this,
				 TAG + 6024,
				callbackListener, beanHttpRequest,
				6024);	
	}
	
	/** 回调接口 */
	private PtlCallBack callbackListener = new PtlCallBack() {

		// userContext is the tag passed to doRequest, here TAG + 6024; a response without it is
		// ignored, and the dialog is then left running.
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if(userContext == null){
				return;
			}
			CustomProgressDialog.stopProgressDialog();
			String usercontext = (String)userContext;
			JSONObject datObject=(JSONObject)message;
			// 判断获取数据是否为null
			if(message == null || JsonResult.getHttpCode(datObject) != 200){
				// On a null body or a non-200 code the loading state is cleared, and on the first
				// page the refresh header is closed so the list does not stay in refreshing mode.
				dismissLoading();
				if(PageIndex==0){
					onRefreshComplete();
				}
				return;
			}
			// 人脉名单
			if (usercontext.equals(TAG
					+ 6024)) {
				dismissLoading();
				try {
					String json = message.toString();
					// With no "userList" array the empty text is shown and nothing is parsed.
					if(datObject.optJSONArray("userList")==null){
						reSetEmptyText(getString(R.string.info_filter_nikename));
					}else{
						final ResponseDo<UsersItem[]> responseDo = JsonUtils
						.getResultByLabel(json, UsersItem[].class,"userList");
						//获得稍后处理数量
						if(PageIndex==0){
							// lateUserCount is read only with the first page and stored on the
							// current user, because the handler reads it back from there to decide
							// whether more pages exist.
							lateUserCount= datObject.optInt("lateUserCount");
							MyApp.getInstance().getThisUser().setLateUserCount(lateUserCount);
						}
						ArrayList<UsersItem> userListItems = new ArrayList<UsersItem>();
							// 循环UsersItem对象
							for (UsersItem usersItem : responseDo.getResult()) {
								userListItems.add(usersItem);
							}
						// An empty first page shows the empty text, but an empty later page is
						// still passed on so the handler can set mLoadMore to false and roll
						// PageIndex back.
						if(userListItems.size()>0 || PageIndex>0){
							sendMsg(message_userlist, userListItems);
						}else{
							reSetEmptyText(getString(R.string.info_filter_nikename));
						}
					}
					if(PageIndex==0){
						onRefreshComplete();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// Re-enables app-wide refresh and stops the dialog; for the list request the server
		// message and code are shown as a toast, and a body that is not JSON is silently skipped.
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			
			if(userContext == null){
				return;
			}
			MyApp.getInstance().setAllowRefresh(true);
			CustomProgressDialog.stopProgressDialog();
			String usercontext = (String)userContext;
			// 人脉名单
			if (usercontext.equals(TAG
					+ 6024)) {
				dismissLoading();
				try {
					JSONObject obj = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(obj),
							JsonResult.getHttpCode(obj), 2)
							.show();
				} catch (Exception ex) {
				}
			}
		}
	};
	/**
	 * Moves the list change out of the network callback into mHandler.handleMessage, which also
	 * updates the adapter.
	 */
	private void sendMsg(int msgType, Object msgSrc) {
		Message message = new Message();
		message.obj = msgSrc;
		message.what = msgType;
		mHandler.sendMessage(message);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == message_userlist) {
				if (msg.obj != null) {
					if(PageIndex==0){
						mDisListUsers.clear();
					}
					ArrayList<UsersItem>  data = (ArrayList<UsersItem>) msg.obj;
					if (PageIndex == 0) {
						// On the first page the late users are subtracted before comparing with
						// PageSize, e.g. PageSize 10, lateUserCount 2 and 12 items give 10 == 10,
						// so another page is expected.
						mLoadMore = data.size()-MyApp.getInstance().getThisUser().getLateUserCount()==PageSize;
					} else {
						mLoadMore = data.size() == PageSize;
					}
					if (data.size() > 0){
						mDisListUsers.addAll(data);
					}
					// The index moves forward only when a full page arrived; otherwise it is
					// rolled back, so the next loadMore asks for the same page again.
					PageIndex++;
					if (!mLoadMore)
						PageIndex--;
					mUserAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
				}
			}
		}
	};
	/**用户列表*/
	private ArrayList<Object> mDisListUsers = new ArrayList<Object>();
	/** 人脉列表适配器 */
	private AdapterCommon mUserAdapter = null;
	
	@Override
	protected ListAdapter getAdapter() {
		mUserAdapter = getConAdapter(ItemViewSearchPartner.class, this,
				mDisListUsers);
		return mUserAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	/**
	 * Rows are dispatched by view class: a LinearLayout tagged with a UsersItem opens the chat
	 * with TYPE 1 and MSGID -1, a TextView's tag holds a list position for the profile, and an
	 * ImageView's tag holds an image path.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v instanceof LinearLayout) {
			Object obj=v.getTag();
			if(obj instanceof UsersItem){
			    UsersItem user=(UsersItem)v.getTag();	
			    intent.setClass(mContext, ActivityMsgChat.class);
				intent.putExtra("TYPE", 1);
				intent.putExtra("MSGID", (long)-1);
				intent.putExtra("USERID", user.getUserID().longValue());
				intent.putExtra("NICKNAME", user.getNickName());
				startActivity(intent);
			}
		}else if(v instanceof TextView){
			if (v.getTag() != null) {
				int position = Integer.valueOf(v.getTag().toString());
				UsersItem data = (UsersItem) mDisListUsers
						.get(position);
				intent.setClass(this, ActivityMoreOtherProfile.class);
				intent.putExtra("userId", data.getUserID().longValue());
				startActivity(intent);
			}
		}else if (v instanceof ImageView){
			if (v.getTag() != null) {
				intent.putExtra("IMAGEPATH",String.valueOf(v.getTag()));
				intent.setClass(this, ShowImage.class);
				startActivity(intent);
			}
		}
		// This check runs after the class checks, so the search button, an ImageView, gets here
		// too; search keeps the typed text in content, hides the keyboard, clears the list and
		// paging state, and fetches page 0.
		switch (v.getId()) {
		case R.id.btn_search:
			content = mInputEt.getText().toString();
			inputManager.hideSoftInputFromWindow(ActivitySendMsg.this
			.findViewById(R.id.input).getWindowToken(), 0);
			PageIndex = 0;
			mDisListUsers.clear();
			mUserAdapter.notifyDataSetChanged();
			mLoadMore = false;
			getPartnerPage(content);
			break;
		}
	}
	// 触屏事件
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// A touch that reaches the activity hides the soft keyboard of whichever view has
				// focus, if it has a window token.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (ActivitySendMsg.this.getCurrentFocus() != null) {
						if (ActivitySendMsg.this.getCurrentFocus().getWindowToken() != null) {
							inputManager.hideSoftInputFromWindow(
									ActivitySendMsg.this.getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
				return super.onTouchEvent(event);
			}

	InputMethodManager inputManager = null;
    /**
     * 刷新事件
     * @return 刷新监听
     */
    public PullToRefreshListView.OnRefreshListener getOnRefreshListener(){
         PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener(){
        	 public void onRefresh()  
             {                
 				// Restarts from page 0 with the current search text; the old rows are cleared only
 				// when that page arrives in the handler.
 				PageIndex=0;
 				// 获取人脉信息

 				getPartnerPage(content);
             }
         };
         return mOnRefreshListener;
    }
    @Override
    public void loadMore() {
    	// Asks for PageIndex as the handler left it, with the same search text.
    	getPartnerPage(content);
    }

	private ViewTitle viewTitle = null;
}
