/*
 * Searches users by name and shows the results in a paged list. The search button resets paging
 * and calls getFideUsers, which sends request 6025 with the name, page number, page size and
 * six-decimal coordinates. callbackListener turns a 200 response into a UsersItem list and passes
 * it through sendMsg to mHandler. mHandler merges the list into mDisListUsers, advances PageIndex
 * and refreshes the adapter. loadMore repeats the request for the stored search text at the
 * current page, while row, name and avatar clicks open chat, profile or image screens.
 */
package com.eltetec.ui.find;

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
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewSearchUsers;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.UsersItem;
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
import com.eltetec.utils.comm.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class ActivitySearchUsers extends ActivityListViewBase implements View.OnClickListener {

	private Context mContext = this;
	/**
	 * Last submitted search text; loadMore reuses it, so later pages follow the same query.
	 */
	private String content = "";// 搜索内容
	
	private int lateUserCount = 0;
	
	/**
	 * Message code set by sendMsg and checked in mHandler before the list is touched.
	 */
	private static int message_userlist = 0;
	/**
	 * Backing list for mUserAdapter; it holds UsersItem entries, which click handlers cast back.
	 */
	private ArrayList<Object> mDisListUsers = new ArrayList<Object>(); // 显示的对象集合
	private AdapterCommon mUserAdapter = null;
	
	private View mPartnerListView;
	
	/**
	 * Created on the activity's thread, so list and adapter changes made here run on that looper
	 * even if the network callback arrives elsewhere.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if ((msg.what == message_userlist)&&(msg.obj != null)) {
				// Page 0 starts a new result set, so earlier results are dropped.
				if (PageIndex == 0) 
					mDisListUsers.clear();
				ArrayList<UsersItem> arraylist = (ArrayList<UsersItem>)msg.obj;
				// A full page means more may follow; a shorter page turns loading more off.
				mLoadMore = arraylist.size()==PageSize;
				// Removing entries that equal incoming ones keeps a re-fetched page from appearing
				// twice.
				for(UsersItem item : arraylist){
					mDisListUsers.remove(item);
				}
				if(arraylist.size()>0)
					mDisListUsers.addAll(arraylist);
				// PageIndex advances only after a full page. With PageSize 20, page 0 brings 20
				// items, so PageIndex becomes 1. Page 1 then brings 7, so PageIndex stays 1, and a
				// later request asks for page 1 again; the removal step above replaces those 7
				// items.
				PageIndex = PageIndex + 1;
				if(!mLoadMore){
					PageIndex = PageIndex - 1;
				}
				mUserAdapter.notifyDataSetChanged();
				onFooterRefreshComplete();
			}
		}
	};
	
	/**
	 * Responses are matched by the TAG + 6025 context string that getFideUsers sends with the
	 * request.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				JSONObject obj = (JSONObject) message;
				if ((message != null)
						&& (JsonResult.getHttpCode(obj) == 200))
				{
					if (usercontext.equals(TAG + 6025))
					{
						dismissLoading();
						try {
							JSONObject userObj = (JSONObject) message;
							String json = userObj.toString();
							// Parses the whole response JSON into a ResponseDo that holds a
							// UsersItem array.
							ResponseDo<UsersItem[]> rd = JsonUtils.getResult(json, UsersItem[].class);
							ArrayList<UsersItem> list = new ArrayList<UsersItem>();
							final UsersItem[] users = rd.getResult();
							for (UsersItem usersItem : users) {
								list.add(usersItem);
							}
							// An empty first page only shows a toast. A later empty page goes to the
							// handler so loading more is turned off and the footer is completed.
							if(list.size()>0 || PageIndex>0){
								// 向Handler发送消息,更新UI
								sendMsg(message_userlist, list);
							}else{
								getToast(getString(R.string.info_filter_nikename), Toast.LENGTH_SHORT, 2).show();	
							}
							
							// Only the first page's result ends the pull-down refresh state.
							if(PageIndex == 0)
								onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + 6025)) {
					dismissLoading();
					try {
						JSONObject errObj = (JSONObject) error;
						// Shows the server's error message; any failure to read the error object
						// is ignored.
						getToast(JsonResult.getHttpMsg(errObj),
								JsonResult.getHttpCode(errObj), 2).show();
					} catch (Exception e) {
					}
				}
			}

		}
	};
	private ViewTitle viewTitle = null;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_send_msg_people);
		isHideEmpty(true);
		// Must be set before init, which opens the soft keyboard through it.
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		isHideEmpty(true);
		initListView();
		isHasHeadRefresh();
		init();
		initTitle();
	}
	
	private void initTitle(){
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_search_users);
	}
	
	private ImageView btnSearch;
	private EditText mInputEt;
	private void init(){
		mPartnerListView = findViewById(R.id.listview_search_partner);
		setAdapter(getAdapter());	
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		// 输入框						
		mInputEt = (EditText) findViewById(R.id.input);		
		// Focusing the input and showing the keyboard lets the user type right away.
		mInputEt.requestFocus();
		inputManager.showSoftInput(mInputEt, 0);
		mInputEt.setHint(R.string.title_search_users);
	}
	
	/** 搜索用户 */
	private void getFideUsers(String nikeName) {
		BeanHttpRequest request = new BeanHttpRequest();
		request.put("pageNo", PageIndex);
		request.put("pageSize", PageSize);
		request.put("name", nikeName);
		// Six decimals with US symbols always give a dot separator. For example, longitude 116.4
		// becomes "116.400000" even on locales that write decimals with a comma.
		DecimalFormat    df   = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		MyApp s = (MyApp)getApplication();
		request.put("longitude", String.valueOf(df.format(s.getLongitude())));
		request.put("latitude", String.valueOf(df.format(s.getLatitude())));
		// The context string and request id 6025 let callbackListener recognise this response.
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 6025, callbackListener,
				request, 6025);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Row layouts carry their UsersItem as tag and open a chat with that user; TYPE 1 and
		// MSGID -1 are passed as they are.
		if (v instanceof LinearLayout) {
			Object obj = v.getTag();
			if(obj instanceof UsersItem){
				UsersItem user = (UsersItem) v.getTag();
				intent.setClass(mContext, ActivityMsgChat.class);
				intent.putExtra("TYPE", 1);
				intent.putExtra("MSGID", -1L);
				intent.putExtra("USERID", user.getUserID());
				intent.putExtra("NICKNAME", user.getNickName());
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		} else if (v instanceof TextView) {
			if (v.getTag() != null) {
				// Name views carry their list position as tag text, which indexes mDisListUsers.
				int myPosition = Integer.valueOf(v.getTag().toString());
				UsersItem data = (UsersItem) mDisListUsers.get(myPosition);
				intent.setClass(this,ActivityMoreOtherProfile.class);
							
				intent.putExtra("userId", data.getUserID().longValue());
				startActivity(intent);
			}
		
		}
		else if (v instanceof ImageView) {
			if (v.getTag() != null) {
				// Avatar views carry an image path as their tag.
				intent.putExtra("IMAGEPATH", String.valueOf(v.getTag()));
				intent.setClass(this, ShowImage.class);
				startActivity(intent);
			}
		}
		
		// Runs after the tag checks above, so the search button is handled here whichever branch
		// matched.
		switch (v.getId()) {
		case R.id.btn_search:
			content = mInputEt.getText().toString();
			// Empty input, or input that the StringUtil check flags, shows a toast instead of
			// searching.
			if (!StringUtil.isNull(content) && !StringUtil.delContinuSpaceTag(content)) {
				inputManager.hideSoftInputFromWindow(findViewById(R.id.input)
						.getWindowToken(), 0);			
				 // A new search restarts at page 0 with an empty list, so the handler's page-0
				 // path rebuilds the results.
				 PageIndex = 0;
					mDisListUsers.clear();
					mUserAdapter.notifyDataSetChanged();
				mLoadMore = false;
				getFideUsers(content);
			}else 
			getToast("\u4f3c\u4e4e\u5fd8\u4e86\u8f93\u5165\u4ec0\u4e48\u4e86\u5427", Toast.LENGTH_SHORT, 2).show();
		}
	}
	InputMethodManager inputManager= null;// 键盘
	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so tapping blank space
	 * hides the keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 隐藏键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Routes results to mHandler so the UI update runs on its thread.
	 */
	private void sendMsg(int what,Object obj) {
		Message message = new Message();
		message.obj = obj;
		message.what = what;
		mHandler.sendMessage(message);
	}
	/**
	 * No refresh listener is given to the pull-to-refresh list.
	 */
	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		return null;
	}
	@Override
	public void loadMore() {
		// Uses the stored search text and the current PageIndex, which the handler advances only
		// after a full page.
		getFideUsers(content);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside mDisListUsers, such as a footer row, are ignored.
		if(position<0 || position>=mDisListUsers.size())
			return;
		Intent intent = new Intent();
		UsersItem data = (UsersItem) mDisListUsers.get(position);
		intent.setClass(this,ActivityMoreOtherProfile.class);
		intent.putExtra("userId", data.getUserID().longValue());
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,
				           android.R.anim.slide_out_right);
	}
	@Override
	protected ListAdapter getAdapter() {
		// Stored so mHandler and the search button can call notifyDataSetChanged. The adapter is
		// built on mDisListUsers, so changes to that list show after notifying.
		mUserAdapter = super.getConAdapter(ItemViewSearchUsers.class, this,mDisListUsers);
		return mUserAdapter;
	}
}
