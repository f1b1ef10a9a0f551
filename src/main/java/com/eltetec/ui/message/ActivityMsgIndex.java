/*
 * Shows a two-tab message screen: notices in the inherited mListView (mNoticeAdapter over
 * mDisListNotify) and private messages in mPriMsgListView (mMessageAdapter over mDisListPri). Each
 * request goes through HttpDataEngine with callbackListener, and the user-context string TAG plus
 * a request number selects the response branch. List results are queued with sendMsg so mHandler
 * merges them into the lists and refreshes the adapters. A separate request fetches unread counts
 * for the tab labels, and push messages reload the matching list. Two gesture detectors share the
 * screen: mDetector on the lists toggles isEnable (open an item vs. select it), while
 * mGestureDetector sees every touch and switches tabs on horizontal swipes.
 */
package com.eltetec.ui.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewMsgIndexNotify;
import com.eltetec.adapter.itemview.ItemViewMsgIndexPri;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.MsgAcceptItem;
import com.eltetec.bean.PersonalMsgItem;
import com.eltetec.db.DbHelper;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.ExpertTypeView;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.active.ActivityActiveContentDetail;
import com.eltetec.ui.group.ActivityGroupContentDetail;
import com.eltetec.ui.group.ActivityTopicContentDetail;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.more.ActivityNotifyCooper;
import com.eltetec.ui.square.ActivityAnswerOtherDetail;
import com.eltetec.ui.square.ActivitySquareContentDetail;
import com.eltetec.ui.view.CustomAlertDialog;
import com.eltetec.ui.view.CustomRadioActive;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.EnumConstDef;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.PushMessageReceiver;
import com.eltetec.utils.ResponseDo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息主页
 */
public class ActivityMsgIndex extends ActivityListViewBase
		implements View.OnClickListener,View.OnTouchListener, GestureDetector.OnGestureListener, PushMessageReceiver.EventHandler {
	/**
	 * Log tag for the lifecycle traces in onCreate, onResume, onPause, onStop and onDestroy.
	 */
	private final static String tag = "ActivityMsgIndex";
	private final static String KEY_INDEX = "key_index";
	/**
	 * Message.what codes that sendMsg and mHandler use to tell notice pages (0) from
	 * private-message pages (1); they are never reassigned here.
	 */
	private static int index_notify = 0;
    private static int index_pri = 1;
    /**
     * Tab buttons: [0] is notices and [1] is private messages. Their labels embed noticeCount and
     * priCount. The unread-count response only relabels them once both exist, which initRadioGroup
     * ensures.
     */
    ExpertTypeView[] expertTypeViews = new ExpertTypeView[2];
    LinearLayout empty_panel;
    LinearLayout mPriMsgPanel;
	CustomRadioActive customRadioActive = null;
	private Context mContext = ActivityMsgIndex.this;
	/**
	 * Holds the id of the clicked tab view; the code compares it with 0 to mean the notices tab.
	 * onSaveInstanceState saves it under KEY_INDEX.
	 */
	private int mCheckIndex = 0;// 选择tab
	private PullToRefreshListView mPriMsgListView = null; // 私信listview
	/**
	 * The notice list holds only MsgAcceptItem and the private list holds only PersonalMsgItem;
	 * every cast in this class relies on that.
	 */
	ArrayList<Object> mDisListNotify = new ArrayList<Object>();
	ArrayList<Object> mDisListPri = new ArrayList<Object>();
	private AdapterCommon mNoticeAdapter = null;
	private AdapterCommon mMessageAdapter = null;
    /**
     * The item whose flag is true. It is set by a long click, or by a click in selection mode.
     * selNotice is also the notice that a successful delete response removes.
     */
    PersonalMsgItem selMsg;
    MsgAcceptItem selNotice;
    /**
     * Page number sent as pageno for private messages. mHandler advances it only after a full
     * page, and msgLoadMore records whether that last page was full.
     */
    int msgPageIndex=0;
    boolean msgLoadMore = false;
    /**
     * True: tapping a row opens it. False (after a left-to-right fling on a list): tapping a row
     * marks it selected instead.
     */
    boolean isEnable = true;
    /**
     * Unread counts filled from the request-6044 response and shown in the tab labels.
     */
    int priCount = 0;
    int noticeCount = 0;
    int totalCount = 0;
    /**
     * Starts true and is cleared by the first onResume that reloads notices. Later resumes with
     * mCheckIndex 0 therefore take the else branch, which reloads private messages.
     */
    private boolean notFromContentDetali = true;
	/**
	 * Receives the parsed pages queued by sendMsg and mutates the lists and adapters in message
	 * order.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == index_notify) {
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<MsgAcceptItem> data = (ArrayList<MsgAcceptItem>) msg.obj;
                    // PageIndex 0 means a refresh or first load, so the old notices are dropped
                    // before the new page is added.
                    if(PageIndex==0){
                        mDisListNotify.clear();
                    }
					if (data.size() > 0) {
						// A page as long as PageSize suggests more pages; mLoadCountIs15 mirrors
						// the result.
						mLoadMore = (data.size() == PageSize);
						mLoadCountIs15 = mLoadMore;
						// If the list ends in a partial page, the entries from PageIndex*15 onward
						// are removed so that page is replaced, not appended twice. Example: 20
						// items give PageIndex 1, so indices 19 down to 15 are removed, leaving 15
						// before the new page is added.
						if(mDisListNotify.size()>0&&mDisListNotify.size()%15!=0){
							for(int j=mDisListNotify.size()-1;j>=PageIndex*15;j--){
								mDisListNotify.remove(j);
							}
						}
						mDisListNotify.addAll(data);
						// Next page is derived from the list size. Example: 30 items give page 2.
						// With 20 items it gives 1, so the next load fetches page 1 again and the
						// trim above replaces its tail.
						PageIndex = mDisListNotify.size()/15 ;
					}else{
						mLoadCountIs15=false;
					}
                    // Paging markers are reset after every delivered page, and mLoadMore ends true
                    // whatever the size test above computed.
                    currentPageIndex = -1;
                    mLoadMore = true;
					mNoticeAdapter.notifyDataSetChanged();
                    onFooterRefreshComplete();
				}
				// Clears the empty-state text even when no page was delivered.
				reSetEmptyText("");
			} else if (msg.what == index_pri) { 
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<PersonalMsgItem> data = (ArrayList<PersonalMsgItem>) msg.obj;
                    // The page number advances only after a full page. Example: a full page 0
                    // moves it to 1, but a short page leaves it at 0, so the next load asks for
                    // page 0 again.
                    msgPageIndex++;
					msgLoadMore = (data.size() == PageSize);
                    if(!msgLoadMore){
                        msgPageIndex--;
                    }
					int size = data.size();
					if(size>0){
						// One row per sender: each incoming item first removes any row with the
						// same sender id, then goes to the top. Example: data [A, B] leaves B
						// first and A second.
						for(int i=0;i<size;i++){
							PersonalMsgItem item = data.get(i);
							int count =mDisListPri.size();
							for(int h=0;h<count;h++){
								PersonalMsgItem tmp = (PersonalMsgItem) mDisListPri.get(h);
								if(item.getSenderID().equals(tmp.getSenderID())){
									mDisListPri.remove(tmp);
									break;
								}
							}
							mDisListPri.add(0,item);
						}
						
						mMessageAdapter.notifyDataSetChanged();
					}
					// The footer stays available only while more pages are expected; otherwise it
					// is hidden.
					if(msgLoadMore){
						mPriMsgListView.onFooterRefreshComplete();
					}else{
						mPriMsgListView.onFooterHidden();
					}
					// Either the empty panel or the list is shown, never both, depending on
					// whether any private row remains.
					if(mDisListPri.size()>0){
						empty_panel.setVisibility(View.GONE);
						mPriMsgListView.setVisibility(View.VISIBLE);
					}else{
						empty_panel.setVisibility(View.VISIBLE);
						mPriMsgListView.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	
	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int transID, final Object message,Object userContext,Object item) {
			// Responses with no user context, no message, or an HTTP code other than 200 are
			// ignored.
			if(userContext == null) return;
			String usercontext = (String) userContext;
			JSONObject jsonObject = (JSONObject)message;
			if (message == null)return;
			int httpCode = JsonResult.getHttpCode(jsonObject);
			if(httpCode != 200)return;
			// Request 11 is a notice page, 14 a private-message page, 13 a notice delete, 12 a
			// read mark, and 6044 the unread counts.
			if (usercontext.equals(TAG + 11)) {// 消息
				dismissLoading();
				String json = message.toString();
                try {
                    ResponseDo<MsgAcceptItem[]> responseDo = JsonUtils.getResult(json,
                            MsgAcceptItem[].class);
                    // A null result shows the no-notice text instead of queuing an empty page.
                    if (responseDo.getResult() != null) {
                        List<MsgAcceptItem> objs = new ArrayList<MsgAcceptItem>();
                        for (MsgAcceptItem notice : responseDo.getResult()) {
                            objs.add(notice);

                        }
                        sendMsg(index_notify, objs);
                    }else{
						reSetEmptyText(getString(R.string.info_no_notice));
					}
                    // This check runs before mHandler has recomputed PageIndex, because sendMsg
                    // only queues the page. It therefore sees the requested page: on page 0 it
                    // ends the pull-refresh and refetches unread counts.
                    if(PageIndex == 0){
                        onRefreshComplete();
                        getNoReadMsgCountType();
                    }
                } catch (IOException e) {
                    e.printStackTrace(); 
                } 
			}else if (usercontext.equals(TAG + 14)) {// 私信
				dismissLoading();
				String json = message.toString();
                try {
                    ResponseDo<PersonalMsgItem[]> responseDo = JsonUtils.getResult(json,
                    		PersonalMsgItem[].class);
                    if (responseDo.getResult() != null) {
                        List<PersonalMsgItem> objs = new ArrayList<PersonalMsgItem>();
                        for (PersonalMsgItem priMsg : responseDo.getResult()) {
                            objs.add(priMsg);
                        }
                        // The page is merged later by mHandler, which also decides between list
                        // and empty panel.
                        sendMsg(index_pri, objs);

                    } else {
						// With no result, visibility depends only on rows already held, such as
						// those loaded from the database.
						if(mDisListPri.size()>0){
							empty_panel.setVisibility(View.GONE);
							mPriMsgListView.setVisibility(View.VISIBLE);
						}else{
							mPriMsgListView.setVisibility(View.GONE);
							empty_panel.setVisibility(View.VISIBLE);
						}
					}
					// msgPageIndex is still the requested page here, since mHandler has not run
					// yet. Only a page-0 response ends the pull-refresh and refetches counts.
					if(msgPageIndex == 0){
						 mPriMsgListView.onRefreshComplete();
						 getNoReadMsgCountType();
					}
                } catch (IOException e) {
                    e.printStackTrace();
                }

			}else if (usercontext.equals(TAG + 13)) {// 删除消息
				// selNotice was set in onClick just before the delete request, so this removes the
				// row that the server deleted.
				mDisListNotify.remove(selNotice);
				getNoReadMsgCountType();
				selNotice = null;
				mNoticeAdapter.notifyDataSetChanged();
			}else if (usercontext.equals(TAG + 12)) {// 已读消息
				// 更改消息已读标识
				HanderMessage.instance().sendMessage(HanderMessage.MSGCOUNT_REFRESH, null);
			}else if (usercontext.equals(TAG + 6044)) {// 获取各种类型的未读消息数量
                try {
                    // getInt throws if a field is missing; the labels and the broadcast are then
                    // skipped.
                    priCount = jsonObject.getInt("priCount");
                    noticeCount = jsonObject.getInt("noticeCount");
                    totalCount = jsonObject.getInt("totalCount");
					if(expertTypeViews[0]!=null&&expertTypeViews[1]!=null){
						expertTypeViews[0].setExpertTypeViewText(mContext,getString(R.string.label_msg_notify, noticeCount));
						expertTypeViews[1].setExpertTypeViewText(mContext,getString(R.string.label_msg_pri, priCount));
					}

                    HanderMessage.instance().sendMessage(HanderMessage.MSGCOUNT_REFRESH, null);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
		}

		@Override
		public void onError(int transID, Object error,Object userContext,Object item) {
			if(userContext == null) return;
			// Any failed request re-enables refresh in the application.
			MyApp.getInstance().setAllowRefresh(true);
			String usercontext = (String) userContext;
			if(usercontext.equals(TAG + 11) || usercontext.equals(TAG + 14)
				|| usercontext.equals(TAG +6044)){
				dismissLoading();
				// The error is shown as a toast; a payload that cannot be cast or parsed is
				// ignored silently.
				try{
					JSONObject jsonObject = (JSONObject) error;
					String httpMsg = JsonResult.getHttpMsg(jsonObject);
					int httpCode = JsonResult
							.getHttpCode(jsonObject);
					getToast(httpMsg, httpCode, 2).show();

				}catch(Exception e){
				}
			}
			// A failed private-message load still settles visibility, because CheckTab2 left the
			// list INVISIBLE.
			if (usercontext.equals(TAG + 14)) {// 私信
				if(mDisListPri.size()>0){
					empty_panel.setVisibility(View.GONE);
					mPriMsgListView.setVisibility(View.VISIBLE);
				}else{
					mPriMsgListView.setVisibility(View.GONE);
					empty_panel.setVisibility(View.VISIBLE);
				}
			
			}

		}
	};

	/**
	 * Queues a page on mHandler, so the list changes happen later in the handler, not inside the
	 * network callback.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_index);
		Log.v(tag, "oncreate");

        MyApp.mActivityMsgIndex = this;
		isHideEmpty(true);

		setEmptImage(mContext.getResources().getDrawable(R.drawable.icon_nodata_message));

        initListView();
		initTitle();
		init();
        setAdapter(getAdapter());
        getNoReadMsgCountType();
		queryMsgData4Db();
		// Both lists feed their touches to mDetector and return false, so the lists still scroll
		// and receive clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDetector.onTouchEvent(event);
				return false;
			}
		});
		mPriMsgListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDetector.onTouchEvent(event);
				return false;
			}
		});
		// Activity-level detector that receives every touch through dispatchTouchEvent and
		// switches tabs on horizontal swipes.
		mGestureDetector = new GestureDetector(this);
		LinearLayout viewSnsLayout = (LinearLayout) findViewById(R.id.viewSnsLayout);
		viewSnsLayout.setOnTouchListener(this);

        // A one-shot flag from the application opens the private tab on arrival and is cleared at
        // once.
        if(((MyApp)getApplication()).isPriMsg)
        {
            CheckTab2();
            customRadioActive.check(1);
            ((MyApp)getApplication()).isPriMsg=false;
        }
    }
    /**
     * Requests unread counts with only the common parameters; the 6044 branch of callbackListener
     * applies them.
     */
    private void getNoReadMsgCountType(){
        BeanHttpRequest params = new BeanHttpRequest();
        ((MyApp) getApplication()).addCommonParameters(params);
        HttpDataEngine.getInstance().doRequest(mContext,TAG+6044,callbackListener,params, 6044);
    }
    /**
     * Turns the stored messages of the current user into private rows with chat count 0. Each row
     * is inserted at index 0, so the stored order is reversed. It does not clear mDisListPri;
     * onResume and CheckTab2 clear it first.
     */
    private void queryMsgData4Db() {
		MyApp app = (MyApp)getApplication();
		ArrayList<MsgAcceptItem> array= DbHelper.instance(this).queryDataWithUserId(String.valueOf(app.getThisUser().getUserID()));
		if(array!=null&&array.size()>0){
			ArrayList<PersonalMsgItem> data = new ArrayList<PersonalMsgItem>();
			int size = array.size();
			for(int i=0;i<size;i++){
				MsgAcceptItem msgItem = array.get(i);
				PersonalMsgItem item = new PersonalMsgItem();
				item.setSenderID(msgItem.getSendID());
				item.setReceiverID(msgItem.getUserID());
				item.setContent(msgItem.getMessage());
				item.setChatTimesNum(0);
				item.setLastTime(msgItem.getCreateTime());
				item.setSenderName(msgItem.getNickName());
				data.add(item);
				mDisListPri.add(0,item);
			}
			mPriMsgListView.setAdapter(mMessageAdapter);
			mMessageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Requests the private page at msgPageIndex; mHandler merges the answer by sender.
	 */
	private void getPriMessageList() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("pageno", String.valueOf(msgPageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext,TAG+14,callbackListener,params, 14);
	}
	
	/**
	 * Requests the notice page at PageIndex; mHandler recomputes PageIndex from the list size
	 * afterwards.
	 */
	private void getNoticeList() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("pageno", String.valueOf(PageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext,TAG+11,callbackListener,params, 11);
	}
	
	/**
	 * Asks the server to delete one notice. The caller must set selNotice first so the success
	 * branch removes the right row.
	 */
	private void delNocice(String msgId) {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("msgID", String.valueOf(msgId));
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(mContext,TAG+13,callbackListener,params, 13);
	}

	private void initTitle() {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) this.getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_msg).setBaseTitleLeftBtn(View.INVISIBLE);
		// The right title button routes to onClick, whose title_right_text case opens
		// ActivitySendMsg.
		viewTitle.setBaseTitleRightBtnTextAndBg(R.string.btn_send_msg, R.drawable.view_title_right_btn, this);
	}

	private void init() {
		empty_panel = (LinearLayout) findViewById(R.id.empty_panel);
		mPriMsgPanel = (LinearLayout) findViewById(R.id.panel_primessage);
		mPriMsgListView = (PullToRefreshListView) findViewById(R.id.listview_primessage);
		mPriMsgListView.setShowLastUpdatedText(true);
		mPriMsgListView.setOnRefreshListener(onRefreshListener);
		mPriMsgListView.setOnScrollListener(onPriMsgScrollListener);
		mPriMsgListView.setOnItemClickListener(msgItemClickListener);
		mPriMsgListView.setOnItemLongClickListener(msgItemLongClickListener);
		// The private adapter reads mDisListPri directly, so list changes only appear after
		// notifyDataSetChanged.
		mMessageAdapter = getConAdapter(ItemViewMsgIndexPri.class, this, mDisListPri);// 获取adapter
		mPriMsgListView.setAdapter(mMessageAdapter);
		initRadioGroup();
		// Both lists share one long-click listener, which picks its list by mCheckIndex.
		mListView.setOnItemLongClickListener(msgItemLongClickListener);

	}
	
	private void initRadioGroup(){
		customRadioActive = (CustomRadioActive) findViewById(R.id.nav);
        // Labels start with counts of 0 and are rewritten when the unread-count response arrives.
        expertTypeViews[0] = new ExpertTypeView(this,getString(R.string.label_msg_notify,noticeCount));
		expertTypeViews[0].setBackGround(R.drawable.custom_radio_btn_left_bg,R.color.white);
		expertTypeViews[1] = new ExpertTypeView(this,getString(R.string.label_msg_pri,priCount));
		expertTypeViews[1].setBackGround(R.drawable.custom_radio_btn_right_bg,R.color.green_text);
        customRadioActive.setLeftAndRightAndMiddleBackGroundDrawable(0,0,0,0);
        customRadioActive.setBackgroundResource(R.drawable.top_bar_bg);
        customRadioActive.setItemWidth(0,DisplayUtil.dip2px(this, 36));
        customRadioActive.setOnCheckedChangeListener(mOnCheckedChangeListener);
        customRadioActive.addRadioButton(expertTypeViews);
        // Starts on the notices tab.
        customRadioActive.check(0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(position>=0&&position<mDisListNotify.size()){
			if(isEnable){
				int count = mListView.getHeaderViewsCount();
				Adapter adapter = parent.getAdapter();
				// Reads the item from the adapter at position plus the header count, while the
				// selection branch below indexes mDisListNotify at position directly.
				MsgAcceptItem msg = (MsgAcceptItem) adapter.getItem(position+count);
				int objType = msg.getObjType();
				if(objType == EnumConstDef.ObjType.ObjType_WZ.getValue()
						||objType == EnumConstDef.ObjType.ObjType_WZPL.getValue()
						||objType == EnumConstDef.ObjType.ObjType_ZJDA.getValue()
						||objType == EnumConstDef.ObjType.ObjType_QZJD.getValue()
						||objType == EnumConstDef.ObjType.ObjType_QZ.getValue()
						||objType == EnumConstDef.ObjType.ObjType_CKSS.getValue()
						||objType == EnumConstDef.ObjType.ObjType_CKSSJD.getValue()
						){
					DynamicContent dynamic = new DynamicContent();
					dynamic.setObjUserID(msg.getSendID());
					// Comment and reply types are folded into their parent type before opening the
					// detail screen. Example: WZPL opens as WZ, QZJD as QZ, and CKSSJD as CKSS.
					if(objType == EnumConstDef.ObjType.ObjType_WZ.getValue()||objType == EnumConstDef.ObjType.ObjType_WZPL.getValue()){
						objType = EnumConstDef.ObjType.ObjType_WZ.getValue();
					}else if(objType == EnumConstDef.ObjType.ObjType_QZ.getValue()||objType == EnumConstDef.ObjType.ObjType_QZJD.getValue()){
						objType = EnumConstDef.ObjType.ObjType_QZ.getValue();
					}else if(objType == EnumConstDef.ObjType.ObjType_CKSS.getValue() || objType == EnumConstDef.ObjType.ObjType_CKSSJD.getValue()){
						objType = EnumConstDef.ObjType.ObjType_CKSS.getValue();
					} 
					dynamic.setObjType(objType);
					dynamic.setObjID(msg.getObjID());
					Intent intent = new Intent();
					intent.setClass(this, ActivitySquareContentDetail.class)
							.putExtra("dynamic", dynamic);
					startActivity(intent);
				} else if (objType == EnumConstDef.ObjType.ObjType_QZHD.getValue()) {
					objType = EnumConstDef.ObjType.ObjType_QZHD.getValue();
					DynamicContent dynamic = new DynamicContent();
					dynamic.setObjUserID(msg.getSendID());
					dynamic.setObjType(objType);
					dynamic.setObjID(msg.getObjID());
					Intent intent = new Intent();
					intent.setClass(this, ActivityAnswerOtherDetail.class);
					intent.putExtra("answerId", msg.getObjID().intValue());
					intent.putExtra("answerName", msg.getNickName());
					intent.putExtra("mForm", 1);
					startActivity(intent);
				} else if (objType == EnumConstDef.ObjType.ObjType_TZ.getValue()) {
					Intent intent = new Intent();
					intent.setClass(this, ActivityTopicContentDetail.class);
					intent.putExtra("topicID", msg.getObjID().intValue());
					startActivity(intent);
				} else if (objType == EnumConstDef.ObjType.ObjType_GXQ.getValue()) {
					Intent intent = new Intent();
					intent.setClass(this, ActivityGroupContentDetail.class);
					intent.putExtra("groupId", msg.getObjID().intValue());
					startActivity(intent);
				} else if (objType == EnumConstDef.ObjType.ObjType_HD.getValue()) {
					Intent intent = new Intent();
					intent.setClass(this, ActivityActiveContentDetail.class);
					intent.putExtra("activeID", msg.getObjID().intValue());
					intent.putExtra("activeType", 1);
					startActivity(intent);
				}else if(objType == EnumConstDef.ObjType.ObjType_QYST.getValue()){
					Intent intent = new Intent();
					intent.setClass(this, ActivityNotifyCooper.class);
					intent.putExtra("mEnterpriseIDPagram", msg.getObjID().intValue());
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(this, ActivityMoreOtherProfile.class)
					.putExtra("userId", msg.getSendID());
				startActivity(intent);
				}

				// Marks the notice read locally before the server confirms, so the row redraws as
				// read at once.
				msg.setReadStatus(1);
				// 发送站内信已读
				BeanHttpRequest params = new BeanHttpRequest();
				params.put("msgID", String.valueOf(msg.getMessageID()));
				HttpDataEngine.getInstance().doRequest(mContext,TAG+12,callbackListener,params, 12);
				
				mNoticeAdapter.notifyDataSetChanged();
			}else{
				if(selNotice != null){
					selNotice.flag=false;
					selNotice = null;
				}
				MsgAcceptItem msg =(MsgAcceptItem) mDisListNotify.get(position);
				msg.flag = true;
				selNotice = msg;
				mNoticeAdapter.notifyDataSetChanged();
			}
		}
	}
    private CustomAlertDialog alertDialog = null;
    @Override
    public void onClick(View v) {
        Intent i = new Intent();
      
        boolean invisible = true;
        if (v instanceof AutoCompleteTextView) {
            invisible = false;
        }
		if(v instanceof ImageView){
			Object obj = v.getTag();
			if(obj instanceof MsgAcceptItem){
				MsgAcceptItem data = (MsgAcceptItem) obj;
				i.setClass(this, ActivityMoreOtherProfile.class)
				.putExtra("userId", data.getSendID());
			startActivity(i);
			}else if(obj instanceof PersonalMsgItem){
				PersonalMsgItem data = (PersonalMsgItem) obj;
				i.setClass(this, ActivityMoreOtherProfile.class)
				.putExtra("userId", data.getSenderID());
			startActivity(i);
			}
		}else if(v instanceof TextView){
			Object obj = v.getTag();
			if(obj instanceof MsgAcceptItem){
				MyApp application = (MyApp)getApplication();
				selNotice = (MsgAcceptItem) obj;
				delNocice(String.valueOf(selNotice.getMessageID()));
			}else if(obj instanceof PersonalMsgItem){
				MyApp app = (MyApp)getApplication();
				selMsg = (PersonalMsgItem) obj;
				// Deletes the stored messages for this sender and the current user; the row is
				// removed only if the database reports success.
				boolean flag= DbHelper.instance(this).deleteDatawithUesrId(String.valueOf(selMsg.getSenderID()),String.valueOf(app.getThisUser().getUserID()));
				if(flag){
					mDisListPri.remove(selMsg);
					selMsg = null;
					mMessageAdapter.notifyDataSetChanged();
				}
			}
		}
        switch (v.getId()) {
            case R.id.btn_dialog_ok:
                logout();
                break;
            case R.id.title_right_text:
                i.setClass(mContext, ActivitySendMsg.class);
                startActivity(i);
                break;

        }
    }

    /**
     * Shows the logout confirmation, whose OK button routes back to onClick with btn_dialog_ok.
     */
    private void alertLogout() {
        alertDialog = new CustomAlertDialog(mContext);
        alertDialog.setMsgText(R.string.logout_info);
        alertDialog.setOkBtn(R.string.btn_ok, this);
        alertDialog.show();
    }

    /**
     * 安全退出
     */
    private void logout() {
		// Drops the user and cached lists from the application and sets refresh flags on other
		// screens. It blanks the saved name and password in the accInfo preferences, then returns
		// to ActivityMain and closes this screen.
		MyApp app = (MyApp)getApplication();
		app.setThisUser(null);
		app.setUserAdeptList(null);
		app.setUserLibList(null);
		app.setLibList(null);
		app.setLibList(null);
		app.isRefreshCareMe = true;
		app.isRefreshNeedHelp = true;
		app.isRefreshMyIndex = true;
        app.isReg = false;
		app.pushToken = null;
        SharedPreferences sp = getSharedPreferences("accInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("NAME", "");
        editor.putString("PSW", "");
        editor.commit();
		appLogout();
        Intent i = new Intent(this, ActivityMain.class);
        startActivity(i); 
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected tab under KEY_INDEX.
        outState.putInt(KEY_INDEX, mCheckIndex);
    }

	@Override
	protected ListAdapter getAdapter() {
        mNoticeAdapter=getConAdapter(ItemViewMsgIndexNotify.class, ActivityMsgIndex.this, mDisListNotify);
		return mNoticeAdapter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(tag, "onResume");
		PushMessageReceiver.addEventHander(this);
		empty_panel.setVisibility(View.GONE);
        if(((MyApp)getApplication()).isPriMsg)
        {
            CheckTab2();
            customRadioActive.check(1);
            ((MyApp)getApplication()).isPriMsg=false;
        }else{
			// Only the first resume on the notices tab reloads notices from page 0.
			if(mCheckIndex == 0 &&notFromContentDetali){
				notFromContentDetali = false;
				PageIndex = 0;
				mDisListNotify.clear();
				getNoticeList();

			}else{
				// The private list is rebuilt from the database, then page 0 is requested from the
				// server.
				msgPageIndex = 0;
				mDisListPri.clear();
				queryMsgData4Db();
				getPriMessageList();
			}
		}
		getNoReadMsgCountType();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(tag, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(tag, "onStop");
		 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(tag, "onDestroy");
        MyApp.mActivityMsgIndex = null;
		PushMessageReceiver.removeEventHander(this);
		mListView=null;
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
    }

	@Override
	public void onMessage(String message) {
		int type;
		try {
			type = new JSONObject(message).optInt("type");
			if (type == EnumConstDef.MsgType.TYPE_COMMON_PRIMSG.getValue()) {
                msgPageIndex = 0 ;
				getPriMessageList();
            } else {
                PageIndex = 0 ;
				getNoticeList();
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBind(String method, int errorCode, String content) {
		System.out.println();
	}

	@Override
	public void onNotify(String title, String content) {
		System.out.println();
	}

	@Override
	public void onNetChange(boolean isNetConnected) {

	}

	@Override
	public void onNewFriend() {

	}

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PageIndex = 0; 
                        currentPageIndex = -1;
						getNoticeList();
					}
				}, 400);
			}
		};
		return onRefreshListener;
	}

	@Override
	public void loadMore() {
		getNoticeList();
	}
	/**
	 * The clicked view's id becomes the tab index, and any selection mode ends.
	 */
	private View.OnClickListener mOnCheckedChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            isEnable = true;
			mCheckIndex = v.getId();
			if (mCheckIndex == 0) {
				CheckTab1();
			
			} else {
				CheckTab2();
			}
		}
	};
	
	/**
	 * Shows notices and resets private paging. It requests notices at the current PageIndex, so
	 * the list is cleared only if PageIndex is 0.
	 */
	private void CheckTab1() {
		mPriMsgPanel.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		msgPageIndex = 0;
		getNoticeList();
		expertTypeViews[0].setBackGround(R.drawable.custom_radio_btn_left_bg,R.color.white);
		expertTypeViews[1].setBackGround(R.drawable.custom_radio_btn_right_bg,R.color.green_text);
		expertTypeViews[0].setExpertTypeViewText(this,getString(R.string.label_msg_notify,noticeCount));
		expertTypeViews[1].setExpertTypeViewText(this,getString(R.string.label_msg_pri,priCount));
	}
	
	/**
	 * Shows the private panel with slide animations and rebuilds the private list from the
	 * database. It requests private messages at the current msgPageIndex, and resets notice paging
	 * to 0.
	 */
	private void CheckTab2(){
		mListView.setVisibility(View.GONE);
		mListView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
		mPriMsgPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
		mPriMsgPanel.setVisibility(View.VISIBLE);
		// Kept INVISIBLE until mHandler or onError decides between the list and the empty panel.
		mPriMsgListView.setVisibility(View.INVISIBLE);
		mDisListPri.clear();
		PageIndex = 0;
		queryMsgData4Db();
		getPriMessageList();
		expertTypeViews[0].setBackGround(R.drawable.custom_radio_btn_left_bg,R.color.green_text);
		expertTypeViews[1].setBackGround(R.drawable.custom_radio_btn_right_bg,R.color.white);
		expertTypeViews[0].setExpertTypeViewText(this,getString(R.string.label_msg_notify,noticeCount));
		expertTypeViews[1].setExpertTypeViewText(this,getString(R.string.label_msg_pri,priCount));
	}
	
	/**
	 * Gesture detector fed by both lists' touch listeners. It controls selection mode: a fling
	 * sets isEnable, and a single tap clears every flag and returns to open mode.
	 */
	GestureDetector mDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(mCheckIndex == 0){
				if(selNotice != null){
					selNotice.flag = false;
					selNotice = null;
				}
				int count = mDisListNotify.size();
				for (int i = 0; i < count; i++) {
					MsgAcceptItem msg = (MsgAcceptItem) mDisListNotify.get(i);
					msg.flag = false;
					selNotice = msg;
				}
				// Redraws only when leaving selection mode, the only state in which flags were
				// set.
				if(!isEnable){
					mNoticeAdapter.notifyDataSetChanged();
				}
			}else{
				if(selMsg != null){
					selMsg.flag=false;
					selMsg = null;
				}
				int count = mDisListPri.size();
				for (int i = 0; i < count; i++) {
					PersonalMsgItem msg = (PersonalMsgItem) mDisListPri.get(i);
					msg.flag = false;
					selMsg = msg;
				}
				if(!isEnable){
					mMessageAdapter.notifyDataSetChanged();
				}
			}  
			isEnable = true;
			return true;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		} 
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling of more than 100 px at over 200 px/s changes mode. Example: a rightward move
			// of 150 px at 300 px/s sets isEnable false, so the next tap selects a row.
			if(e2 == null || e1 == null) return false;
			if(e2.getX() - e1.getX()>100 && Math.abs(velocityX)>200){//从左向右滑
				isEnable =false;
			}else if(e1.getX() - e2.getX()>100 && Math.abs(velocityX)>200){//从右向左滑
				isEnable =true;
			}
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	});
	/**
	 * Private-row click. In open mode it starts ActivityMsgChat with TYPE 1, MSGID 0, the sender
	 * id and the sender name; in selection mode it flags the row.
	 */
	private AdapterView.OnItemClickListener msgItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			if(position>=0&&position<mDisListPri.size()){
				if(isEnable){
					long msgId = 0;
					PersonalMsgItem msg = (PersonalMsgItem) mDisListPri.get(position);
					long userid = msg.getSenderID();
					// String.valueOf gives the text "null" when the sender name is null.
					String nickname = String.valueOf(msg.getSenderName());
					Intent intent = new Intent();
					intent.setClass(ActivityMsgIndex.this, ActivityMsgChat.class);
					intent.putExtra("TYPE", 1);
					intent.putExtra("MSGID", msgId);
					intent.putExtra("USERID",userid);
					intent.putExtra("NICKNAME", nickname);
					startActivity(intent);
				
				}else{
					if(selMsg != null){
						selMsg.flag=false;
						selMsg = null;
					}
					PersonalMsgItem msg = (PersonalMsgItem) mDisListPri.get(position);
					msg.flag = true;
					selMsg = msg;
					mMessageAdapter.notifyDataSetChanged();
				}
			}
			
		}
	};
	/**
	 * Flags the long-pressed row in the list of the current tab. Returning true consumes the
	 * event, so no click follows it.
	 */
	private AdapterView.OnItemLongClickListener msgItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if(mCheckIndex == 0){
				if(selNotice != null){
					selNotice.flag = false;
					selNotice = null;
				}
				MsgAcceptItem msg =(MsgAcceptItem) mDisListNotify.get(arg2);
				msg.flag = true;
				selNotice = msg;
				mNoticeAdapter.notifyDataSetChanged();
			}else{
				if(selMsg != null){
					selMsg.flag=false;
					selMsg = null;
				}

				PersonalMsgItem msg =(PersonalMsgItem) mDisListPri.get(arg2);
				msg.flag = true;
				selMsg = msg;
				mMessageAdapter.notifyDataSetChanged();
			}
			return true; 
		}
	}; 
	/**
	 * Private pull-refresh: after 400 ms it restarts at page 0 and clears the scroll guard so
	 * paging can run again.
	 */
	private PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    msgPageIndex = 0;
                    currentPriMsgIndex = -1;
                    getPriMessageList();
                }
            }, 400);
        }
    };

    /**
     * Last private page requested by scrolling; it stops repeated idle events from requesting the
     * same page twice.
     */
    private int currentPriMsgIndex = -1;

    /**
     * onScroll marks the end as reached when the last row is visible and the footer's bottom
     * equals the list height. onScrollStateChanged then requests the next page once the scroll
     * stops.
     */
    private AbsListView.OnScrollListener onPriMsgScrollListener = new AbsListView.OnScrollListener() {
        boolean isLastRow = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Example: msgPageIndex 1 with currentPriMsgIndex 0 requests page 1 and stores 1.
                // Further idle events do nothing until mHandler advances msgPageIndex after a full
                // page.
                if(currentPriMsgIndex!=msgPageIndex&&msgLoadMore){
                    isLastRow=false;
                    currentPriMsgIndex = msgPageIndex;
                    getPriMessageList();

                    mPriMsgListView.onFooterRereshing();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                if(mPriMsgListView.mFooterView!=null)
                {
                    int bottom = mPriMsgListView.mFooterView.getBottom();
                    int height = view.getHeight();
                    if (bottom == height) {
                        isLastRow = true;
                    }
                }
            }
        }


    };
    /**
     * Receives every touch of the activity through dispatchTouchEvent; its callbacks are the
     * onFling and related methods of this class.
     */
    GestureDetector mGestureDetector;
    private int horizontalMinDistance = 200;
    private int minVelocity = 0;
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // A horizontal swipe over 200 px switches tabs: right-to-left opens private messages,
        // left-to-right opens notices. With minVelocity 0 any speed counts. The Y test limits
        // drift either way, below 50 px.
        if (e1.getX() - e2.getX() > horizontalMinDistance && Math.abs(velocityX) > minVelocity&&Math.abs(e1.getY() - e2.getY())<50) {

            CheckTab2();
            customRadioActive.check(1);
        } else if (e2.getX() - e1.getX() > horizontalMinDistance && Math.abs(velocityX) > minVelocity&&Math.abs(e1.getY() - e2.getY())<50) {
            CheckTab1();
            customRadioActive.check(0);
        }
        // dispatchTouchEvent ignores this result and always passes the event on, so a swipe over a
        // list also reaches that list.
        return false;
    }


    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }


    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Touch listener of viewSnsLayout; it never consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    /**
     * Every touch reaches mGestureDetector before normal dispatch. A swipe over a list is
     * therefore seen by both detectors, so one fling can switch tabs and also change isEnable.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
