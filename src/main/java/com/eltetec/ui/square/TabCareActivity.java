/*
 * Shows a pull-to-refresh feed of dynamic posts that can be filtered by label, and on login also
 * checks for a newer app build that it can download and install. Server calls go through
 * HttpDataEngine, and their results come back to callbackListener tagged with TAG plus a request
 * number. Feed results are not applied inside the callback; they are posted to mHandler, which
 * updates mDtListData and the adapter on the handler's thread. Login, refresh, delete and comment
 * events arrive through handerListener from HanderMessage. LOGIN_SUCCESS starts the first feed
 * load, the version check and the label downloads. The first feed page is cached so that a later
 * login can show it before a fresh request returns.
 */
package com.eltetec.ui.square;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.adapter.itemview.ItemViewSquareDynamic;
import com.eltetec.adapter.itemview.ItemViewSquareEltetec;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.LabelLibItem;
import com.eltetec.bean.MobileAdItem;
import com.eltetec.bean.UsersExtendItem;
import com.eltetec.constants.TypeConstant;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityListViewBase;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.active.ImagePagerActivity;
import com.eltetec.ui.global.ActivityGlobalUserLabel;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.register.ActivityRegLogin;
import com.eltetec.ui.square.view.RadioButtonSqure;
import com.eltetec.ui.square.view.ViewPostBar;
import com.eltetec.ui.view.CustomAlertDialog;
import com.eltetec.ui.view.CustomRadioGroup;
import com.eltetec.ui.view.PullToRefreshListView;
import com.eltetec.ui.view.ToggleExpandPopWindow;
import com.eltetec.ui.view.ToggleExpandView;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.Common;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 发现 关心 页签
 */
public class TabCareActivity extends ActivityListViewBase implements View.OnClickListener {
	/**
	 * Public static counter that nothing in this class reads or writes.
	 */
	public static int index_concern_me=0;
	
	
	//我的关心事物
	private PullToRefreshListView mDtListView = null;
	private final String tag="TabCareActivity";
	/**
	 * Next feed page number to request. It is reset to 0 for a fresh load and advanced only after
	 * a full page arrives.
	 */
	private int mDtPageIndex = 0;
	/**
	 * True when the last feed page came back full. The scroll listener requests another page only
	 * while this is set.
	 */
	private boolean dtLoadMore = false;
	private AdapterCommon mGCAdapter = null;
	private AdapterCommon mDtAdapter = null;
	private ArrayList<Object> mGcListData = new ArrayList<Object>();
	private ArrayList<Object> mDtListData = new ArrayList<Object>();
	private ProgressDialog pBar;
	/**
	 * These are the handler message codes read by mHandler. message_ad is also used as the request
	 * number for the can-help-me label call, and 100 is the ad rotation tick.
	 */
	private final int message_labels = 11;
	private final int message_labels_my_concern = 12;
	private final int message_dt = 22;
	private final int message_dt_huancun = 221;
	private final int message_ad=23;
	private final int message_label=24;
	private List<BeanSquareViewIndex> mViewIndexs = new ArrayList<BeanSquareViewIndex>();
	/** 动态的数据view **/
	private LinearLayout view_dongtai = null;
	private LinearLayout emptyPanel=null;
	private ViewPostBar mViewPostBar = null;
	private CustomRadioGroup mCustomRadioGroup = null;
	private RadioButtonSqure[] mSquareTypeViews = null;
	//广告
	private ArrayList<MobileAdItem> mAds=null;
	RadioGroup numRadioGroup;
	int numsIndex=0;
	/**
	 * Feed row last opened from the list. Detail-screen events use it to find the row they should
	 * change, and -1 means no row.
	 */
	int currentIndex=-1;
    ArrayList<View> pages=new ArrayList<View>();
    ToggleExpandView mExpandView;
    private ToggleExpandPopWindow mPopupWindow;
    
    
    /**
     * Space-separated label names built by mHandler from the application's label lists.
     */
    private String mLabelsConcernMeStr="";
    private String mLabelsMyConcernStr="";
    public static final int message_popup_dismiss=25;
    /**
     * Notification type saved from a NOTIFY event. It is forwarded on the next completed login and
     * then cleared to 0.
     */
    private int NOTIFY_TYPE=0;
    /**
     * Current feed filter: 1 sends parentLabelID, 2 sends childLabelID, and any other value such
     * as -1 sends no label.
     */
    private int labelLevel=-1;
    private String labelId="";
	/**
	 * Registers the listener before the LOGIN_SUCCESS broadcasts below so this activity is among
	 * the listeners they reach. Each login flag is cleared when used, so each one triggers only
	 * one broadcast. If several flags are set at once, several broadcasts go out.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_eltetec);
		MyApp.mTabCareActivity=this;
		isHasDivide(false);
		mSetScroll=false;
		mHasEmptyView=false;
		
		init();
		HanderMessage.instance().addListener(handerListener);
		initTitle();
		// Label buttons are built through the handler from the application's label library, not
		// directly here.
		sendMsg(message_label, null);
		if (MyApp.mBoolMoRenLogin) {
			MyApp.mBoolMoRenLogin = false;

			HanderMessage.instance().sendMessage(HanderMessage.LOGIN_SUCCESS, null);
		}

		if (MyApp.mBoolThirdLogin) {
			MyApp.mBoolThirdLogin = false;
		
			HanderMessage.instance().sendMessage(HanderMessage.LOGIN_SUCCESS, null);
		}

		if (MyApp.mBoolRegLogin) {
			MyApp.mBoolRegLogin = false;
			HanderMessage.instance().sendMessage(HanderMessage.LOGIN_SUCCESS, null);
		}
		
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		// Events from the detail screen arrive while this activity is in the background. After the
		// return, currentIndex is -1, so any later event fails the range checks and changes no
		// row.
		currentIndex=-1;
		getMyCareThingOne();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Queues the message on mHandler rather than handling it now. The handler code therefore runs
	 * on mHandler's thread even when the caller is a Timer or a network callback.
	 */
	private void sendMsg(int what,Object obj) {
		Message msg2 = new Message();
		msg2.obj = obj;
		msg2.what = what;
		mHandler.sendMessage(msg2);
	}
	/**
	 * Requests one feed page for the given filter. The response comes back to callbackListener
	 * under TAG+10 and is then posted as message_dt.
	 */
	private void getDongtais(int labelLevel,String labelId) {
		BeanHttpRequest params = new BeanHttpRequest();
		// With level 1 and an empty id, no label parameter is sent, so the request behaves like
		// the unfiltered feed.
		if (labelLevel == 1) {
			//父标签ID（具体二级标签ID的父标签存在，则需传输父标签ID。）
			if(labelId!=null && labelId.length()>0) {
				params.put("parentLabelID", labelId);
			}
		}else if(labelLevel==2) {
			//标签ID（发现标签点击后传此变量：二级标签主键。）
			params.put("childLabelID", labelId);
		}
		// Page number and size come from fields, so callers set mDtPageIndex before calling this
		// method.
		params.put("pageno", String.valueOf(mDtPageIndex));
		params.put("pagesize", String.valueOf(PageSize));
		//当前经纬度
		MyApp app=(MyApp)getApplication();
		// Using the US locale keeps '.' as the decimal separator in every locale. For example, a
		// longitude of 116.4 is sent as "116.400000".
		DecimalFormat  df   =new  DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		params.put("longitude",String.valueOf(df.format(app.getLongitude())));
		params.put("latitude",String.valueOf(df.format(app.getLatitude())));
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(this, (TAG + 10),
				callbackListener, params, 10);
	}
	
	/**
	 * Fetches the current user's label list under TAG+26. The result is stored with
	 * setUserAdeptList.
	 */
	private void getICanHelpLabels() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("userID",String.valueOf(((MyApp) getApplication()).getThisUser().getUserID()));
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(this, (TAG + 26),
				callbackListener, params, 26);
	}
	/**
	 * Uses message_ad as its request number, so its response is matched under TAG+message_ad and
	 * stored with setUserLibList.
	 */
	private void getCanHelpMeLabel() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("userID",String.valueOf(((MyApp) getApplication()).getThisUser().getUserID()));
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(this, (TAG + message_ad),
				callbackListener, params, message_ad);
	}
	//初始化标题
		private void initTitle() {
				ViewTitle viewTitle = null;
				if (getBaseTitle() instanceof ViewTitle) {
					viewTitle = (ViewTitle) getBaseTitle();
				}
				viewTitle.setBaseTitleLeftBtn(View.VISIBLE);
				viewTitle.setBaseTitleText(R.string.title_square_dongtai);
				viewTitle.setBaseTitleLeftBtnTextAndBg(R.string.title_button_null,
						R.drawable.btn_filter, this);
				viewTitle.setBaseTitleRightBtnTextAndBg(R.string.title_button_null,
						R.drawable.btn_cross, this);
		}
	//初始化动态view
	private void init(){
		
		// Looks up the feed views and update panel. It wires the update buttons, attaches the list
		// listeners and adapter, and adds the label radio group to the feed container.
		emptyPanel = (LinearLayout) findViewById(R.id.empty_panel);
		view_dongtai = (LinearLayout) findViewById(R.id.view_dongtai);
		btn_right_now=(Button)findViewById(R.id.btn_right_now);
		btn_right_now.setOnClickListener(this);
		btn_late=(Button)findViewById(R.id.btn_late);
		btn_late.setOnClickListener(this);
		RelativeLayout layout_updata=(RelativeLayout)findViewById(R.id.layout_updata);
		layout_updata.setOnClickListener(this);
		mDtListView = (PullToRefreshListView) findViewById(R.id.listview1);
		mDtListView.setShowLastUpdatedText(true);
		mDtListView.setOnRefreshListener(onRefreshListener);
		// 滑动监听 实现 滑到底部加载更多
		mDtListView.setOnScrollListener(onScrollListener);
		// Item点击事件
		mDtListView.setOnItemClickListener(onItemClickListener1);
		// The feed adapter wraps mDtListData directly, so changes to that list appear after
		// notifyDataSetChanged.
		mDtAdapter = getConAdapter(ItemViewSquareDynamic.class,
				onAvatarClick,mDtListData);
		mDtListView.setAdapter(mDtAdapter);
		
		getLayoutInflater().inflate(R.layout.view_square_switch_btn, null);
		// The post bar sends its messages to mHandler and is shown inside the popup by the title's
		// right button.
		mViewPostBar = new ViewPostBar(mContext, mHandler);
		// 标签栏：message_label 用标签库填充
		mCustomRadioGroup = new CustomRadioGroup(mContext);
		mCustomRadioGroup.setItemWidth(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view_dongtai.addView(mCustomRadioGroup);
		
		initPopUpContents();
        
		numRadioGroup=(RadioGroup)findViewById(R.id.radioGroup1);
		
		
	}
	/**
	 * Asks the server for the newest version. The TAG+74 branch of onSuccess decides whether to
	 * show the update panel.
	 */
	private void checkVersion() {
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("sysType","2");
		HttpDataEngine.getInstance().doRequest(this,(TAG + 74),
				callbackListener, params,74);
	}
	//获取我的关心事物
	private void getMyCareThingOne(){
		// The loading view is shown even when no user is logged in. In that case no request is
		// made.
		showLoading();
		MyApp app=(MyApp)getApplication();
		if(app.getThisUser()!=null){
			BeanHttpRequest params = new BeanHttpRequest();
			((MyApp) getApplication()).addCommonParameters(params);
			Log.v("TabCareActivity", "getMyCareThingOne------");
			HttpDataEngine.getInstance().doRequest(this,
					(TAG + 6017), callbackListener, params, 6017);
		}
	}
	
	//广告滚动
	private void startScrollThread(){
		// Posts message 100 every 10 seconds, starting after 10 seconds. Each call creates another
		// Timer, so each ad response adds its own stream of ticks.
		Timer mTimer = new Timer();	
		mTimer.schedule(
			new TimerTask() {
			@Override
			public void run() {
				sendMsg(100, null);
			}
		}, 10000, 10000);

	}
	/**
	 * A single popup is created once and reused for every tap on the title's right button.
	 */
	private void initPopUpContents(){
		mPopupWindow=new ToggleExpandPopWindow(this,0);
	}
	
	
	/**
	 * Request code 10 is the filter screen opened by the title's left button. Its labelLevel and
	 * labelId extras become the new filter, and page 0 is refetched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				mDtPageIndex = 0;
				labelLevel=data.getIntExtra("labelLevel", -1);
				labelId=data.getStringExtra("labelId");
				getDongtais(labelLevel, labelId);
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListView = null;
		MyApp.mTabCareActivity = null;
		// Unregisters both callbacks so responses and events arriving after destruction no longer
		// reach this activity.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		HanderMessage.instance().removeListener(handerListener);
	}
	
	/**
	 * 更新
	 * @param versionIntro
	 */
	private void showUpdata(String versionIntro){
		// Counts this display of the update panel. The version check shows the same version again
		// only while this count is below 2.
		this.putTipSCounts();
		// Relies on content having been set by the TAG+74 branch just before this call. The
		// download button later uses downUrl.
		downUrl=content.optString("downUrl");
		
		findViewById(R.id.layout_updata).setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		findViewById(R.id.layout_updata).setVisibility(View.VISIBLE);
		String s = Common.replacePBr(versionIntro);
		((TextView)findViewById(R.id.tv_updata_content)).setText(s);
	}
	
	
	/**
	 * Remembers which server version the update prompt was last handled for.
	 */
	private void putVisionCode(String visionStr){
		SharedPreferences sp=this.getSharedPreferences("VisionCode", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("vision", visionStr);
		editor.commit();
	}
	private String getVisionCode(){
		SharedPreferences sp=this.getSharedPreferences("VisionCode", Context.MODE_PRIVATE);
		String vision=sp.getString("vision", "");
		return vision;
	}
	
	/**
	 * Read-increment-write of the prompt counter. It is reset to 0 when a different server version
	 * appears.
	 */
	private void putTipSCounts(){
		SharedPreferences sp=this.getSharedPreferences("tipsCounts", Context.MODE_PRIVATE);
		int count=sp.getInt("tipCount", 0);
		count++;
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt("tipCount", count);
		editor.commit();
	}
	private int getTipSCounts(){
		SharedPreferences sp=this.getSharedPreferences("tipsCounts", Context.MODE_PRIVATE);
		return sp.getInt("tipCount", 0);
	}
	
	/**
	 * Counts version checks between prompts and wraps after 3. For example, a stored 3 becomes 4,
	 * which exceeds 3, so 0 is saved.
	 */
	private void putOpenCounts(){
		SharedPreferences sp=this.getSharedPreferences("openCounts", Context.MODE_PRIVATE);
		int count=sp.getInt("openCount", 0);
		count++;
		if(count>3){
			count=0;
		}
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt("openCount", count);
		editor.commit();
	}
	private int getOpenCounts(){
		SharedPreferences sp=this.getSharedPreferences("openCounts", Context.MODE_PRIVATE);
		return sp.getInt("openCount", 0);
	}
	
	
	/**
	 * Logs in again with the name and password stored in the accInfo preferences. The TAG+1
	 * success branch stores the user and broadcasts LOGIN_SUCCESS.
	 */
	private void doLogin() {
		SharedPreferences sp = this.getSharedPreferences("accInfo",
				0);
		String userName = sp.getString("NAME", null);
		String psw = sp.getString("PSW", null);
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("pwd", psw);
		params.put("u", userName);
		((MyApp)getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(this, (TAG + 1),
				callbackListener, params, 1);
	}
	
	/**
	 * Handles messages one at a time on the thread that created this activity. Network callbacks
	 * and the timer post here instead of touching views themselves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Joins label names with a trailing space. For example, labels "a" and "b" give "a b
			// ".
			if(msg.what==message_labels){
				MyApp app=(MyApp)getApplication();
				List<LabelLibItem> labels=app.getUserLibList();
				if(labels!=null){
					mLabelsConcernMeStr = "";
					for (LabelLibItem labelLibItem : labels) {
						mLabelsConcernMeStr = mLabelsConcernMeStr
								+ labelLibItem.getLabelName() + " ";
					}
					
				}
			}else if(msg.what==message_labels_my_concern){
				MyApp app=(MyApp)getApplication();
				List<LabelLibItem> labels=app.getUserAdeptList();
				if(labels!=null){
					mLabelsMyConcernStr = "";
					for (LabelLibItem labelLibItem : labels) {
						mLabelsMyConcernStr = mLabelsMyConcernStr
								+ labelLibItem.getLabelName() + " ";
					}
				}
			}else if (msg.what == message_call) {
				// Same paging scheme as message_dt, but for the base list's data and the PageIndex
				// and mLoadMore fields.
				if (msg.obj != null) {
					ArrayList<DynamicContent> list = (ArrayList<DynamicContent>) msg.obj;
					if (PageIndex == 0) {
						mGcListData.clear();
					}
					// A page shorter than PageSize means no more pages. In that case the index is
					// stepped back so a later load asks for the same page again.
					mLoadMore = (list.size() == PageSize);
					PageIndex++;
					if (mLoadMore==false) {
						PageIndex--;
					}
					// Removes entries equal to incoming ones, using DynamicContent's equals, so a
					// repeated item moves to the end instead of appearing twice.
					for (DynamicContent dc : list) {
						mGcListData.remove(dc);
					}
					mGcListData.addAll(list);
					// getAdapter builds a new adapter and assigns mGCAdapter, so the notify call
					// below targets the adapter just set.
					setAdapter(getAdapter());
					mGCAdapter.notifyDataSetChanged();
					onFooterRefreshComplete();
					
				}
			}else if(msg.what==message_dt){
				// A null obj means the response had no result list. That shows the empty panel
				// only when page 0 was requested.
				if(msg.obj!=null){
					emptyPanel.setVisibility(View.GONE);
					ArrayList<DynamicContent> list = (ArrayList<DynamicContent>) msg.obj;
					// Page 0 replaces the list, and later pages append to it.
					if (mDtPageIndex == 0) {
						mDtListData.clear();
					}
					// Example: with mDtPageIndex 0 and a full page, the index becomes 1 and
					// dtLoadMore is true. With a short page it goes to 1 and back to 0.
					mDtPageIndex++;
					dtLoadMore =(list.size() == PageSize);
					if (dtLoadMore==false) {
						mDtPageIndex--;
					}

					// Drops rows equal to incoming ones before appending, so a repeated item is
					// not listed twice.
					for (DynamicContent dc : list) {
						mDtListData.remove(dc);
					}
					mDtListData.addAll(list);
					// Shows the loading footer when more pages may exist and hides it otherwise.
					if(dtLoadMore){
						mDtListView.onFooterRefreshComplete();
					}else{
						mDtListView.onFooterHidden();
					}
					mDtAdapter.notifyDataSetChanged();
					// After the first page, jumps back to the top so a refresh does not leave the
					// list scrolled down.
					if (mDtPageIndex <= 1){
						mDtListView.setSelection(0);
					}
				}else{
					if(mDtPageIndex==0){
						mDtListData.clear();
						mDtListView.onFooterHidden();
						emptyPanel.setVisibility(View.VISIBLE);
					}
				}
				// Re-enables pull-to-refresh, which onRefresh disabled while its request was
				// running.
				isAllowRefresh=true;
				CustomProgressDialog.stopProgressDialog();
			}else if(msg.what==message_dt_huancun){
				// Shows the cached first page that LOGIN_SUCCESS read back. The full list is
				// always replaced and mDtPageIndex is left unchanged.
				if(msg.obj!=null){
					emptyPanel.setVisibility(View.GONE);
					ArrayList<DynamicContent> list = (ArrayList<DynamicContent>) msg.obj;
					mDtListData.clear();
					mDtListData.addAll(list);
					if(list.size()==PageSize){
						mDtListView.onFooterRefreshComplete();
						mDtAdapter.notifyDataSetChanged();
					}else{
						mDtListView.onFooterHidden();
						mDtAdapter.notifyDataSetChanged();
					}
					if (mDtPageIndex <= 1){
						mDtListView.setSelection(0);
					}
				}else{
					if(mDtPageIndex==0){
						mDtListData.clear();
						mDtListView.onFooterHidden();
						emptyPanel.setVisibility(View.VISIBLE);
					}
				}
				
				// The cached list is shown first, then replaced by a live request for the current
				// filter.
				isAllowRefresh=true;
				//显示缓存后再刷新一次
				getDongtais(labelLevel, labelId);
			}else if(msg.what==message_label){
				// Builds one button per library label in reverse order, so each button's id equals
				// its array slot. With 3 labels, label 0 gets slot and id 2 and label 2 gets slot
				// and id 0. As a result, check(0) selects the last label of the library.
				MyApp app=(MyApp)getApplication();
				if(app.getLibList()!=null) {
					List<LabelLibItem> labels=app.getLibList();
					mSquareTypeViews = new RadioButtonSqure[labels.size()];
					int index = labels.size()-1;
					//顺序颠倒
					for (LabelLibItem labelLibItem : labels) {
						mSquareTypeViews[index] = new RadioButtonSqure(mContext,
								labelLibItem.getLabelName(), TabCareActivity.this);
						mSquareTypeViews[index].setTag(labelLibItem);
						mSquareTypeViews[index].setId(index);
						index--;
					}
					// The radio group exists after init, which onCreate runs before sending
					// message_label.
					if (mCustomRadioGroup != null){
						mCustomRadioGroup.addRadioButton(mSquareTypeViews);
						mCustomRadioGroup.check(0);
					}
				}
			}else if(msg.what==message_popup_dismiss) {
				// Lets other views, such as the post bar, close the popup through the handler.
				mPopupWindow.dismiss();
			}else if(msg.what==message_ad) {
				if(msg.obj!=null){
					// Copies the ad list and starts the rotation timer for it.
					mAds=new ArrayList<MobileAdItem>();
					mAds.addAll((ArrayList<MobileAdItem>)msg.obj);
					startScrollThread();
				}
			}else if(msg.what==100){
				// Advances the ad index and wraps it. For example, with 3 ads the index runs 1, 2,
				// then 3 is not below 3, so it resets to 0. With no ads it stays at 0.
				numsIndex+=1;
				if(mAds!=null&&numsIndex<mAds.size()){
					
				}else{
					numsIndex=0;
				}
			}
		};
	};
	
	//更新使用
	/**内容*/
	private JSONObject content=null;
	/**
	 * Field declarations continue below the handler: the JSON content holds the latest
	 * version-check result.
	 */
	private CustomAlertDialog alertDialog;
	
	/**
	 * Download address of the newer build, taken from content when the update panel is shown.
	 */
	private String downUrl=null;
	
	/**
	 * Dispatches every server response by its userContext string, which is TAG plus the request
	 * number passed to doRequest. Responses with a null context, a null message or an HTTP code
	 * other than 200 are ignored.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int transID, Object message,
				Object userContext, Object attach) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;
				if (message != null
						&& JsonResult.getHttpCode(jsonObject) == 200) {

					// Parses the base list's data and forwards it as message_call. The refresh
					// header is closed only for page 0.
					if (usercontext.equals(TabCareActivity.this.TAG + 9)) {
						dismissLoading();
						String json = message.toString();
						try {
							ResponseDo<DynamicContent[]> responseDo = JsonUtils
									.getResult(json, DynamicContent[].class);
							// A null result sends nothing, so the list and its footer keep their
							// state.
							if(responseDo.getResult() != null){
							ArrayList<DynamicContent> objs = new ArrayList<DynamicContent>();
							if(responseDo.getResult() != null){
								for (DynamicContent obj : responseDo.getResult()) {
									objs.add(obj);
								}
							}
							sendMsg(message_call, objs);
						}} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(PageIndex==0)
							onRefreshComplete();
						
					} else if (usercontext.equals(TabCareActivity.this.TAG
							+ 10)) {
						// Feed page response. A null result is still posted so that message_dt can
						// show the empty panel for page 0.
						dismissLoading();
						CustomProgressDialog.stopProgressDialog();
						String json = message.toString();
						Log.v(tag,"json===="+json);
						try {
							ResponseDo<DynamicContent[]> responseDo = JsonUtils
									.getResult(json, DynamicContent[].class);
							ArrayList<DynamicContent> objs = null;
							if(responseDo.getResult() != null){
							objs = new ArrayList<DynamicContent>();
								for (DynamicContent obj : responseDo.getResult()) {
									Log.v(tag,"json11111111111=getAnonymousUser==="+obj.getAnonymousUser());
									Log.v(tag,"json11111111111=getAnony==="+obj.getAnony());
									objs.add(obj);
								}
							}
							// Posting only queues the update, so mDtPageIndex still holds the page
							// just requested on the check below.
							sendMsg(message_dt, objs);
							// Only a first-page response is cached under the MD5 of TAG+10, which
							// is the key LOGIN_SUCCESS reads back.
							if(mDtPageIndex==0){
								mCache.put(MD5Tools.toMD5(TAG+10), (JSONObject)message, cacheTime);
								mDtListView.onRefreshComplete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (usercontext.equals(TabCareActivity.this.TAG
							+ 1)) {

						// Login response: marks the app logged in, stores the user, then
						// broadcasts LOGIN_SUCCESS.
						String json = message.toString();
						try {
							ResponseDo<UsersExtendItem> responseDo = JsonUtils
									.getResult(json, UsersExtendItem.class);
							MyApp app=(MyApp)getApplication();
							app.IsLogin=true;
							app.setThisUser(responseDo.getResult());
							HanderMessage.instance().sendMessage(HanderMessage.LOGIN_SUCCESS,null);
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }else if(usercontext.equals(TabCareActivity.this.TAG + 74)) {
                    	dismissLoading();
						if(JsonResult.getHttpCode(jsonObject) == 200){
							try {
								 // Reads version, notes and download data from the content object.
								 // version and versionIntro are read before the null test below.
								 content=jsonObject.optJSONObject("content");
								 String vision=content.optString("version");
								 String versionIntro=content.optString("versionIntro");
								
								 if(content!=null&&!content.equals("null")) {
									 int compareResult=Common.compareVersion(content.optString("version"), ((MyApp)getApplication()).getAppVersion());
									 // Only a compareVersion result of 1 against the installed
									 // version leads to a prompt.
									 if(compareResult==1) {
										// No version remembered yet: store it and prompt.
										if(StringUtil.isNull(getVisionCode())){
											putVisionCode(vision);
											showUpdata(versionIntro);
										}else{
											if(vision.equals(getVisionCode())){
												//判断弹窗次数，弹出对话框++
												if(getTipSCounts()<2&&getOpenCounts()==3){
													putOpenCounts();
													showUpdata(versionIntro);
												}else if(getTipSCounts()<2&&getOpenCounts()<3){
													putOpenCounts();
												}else if(getTipSCounts()>=2){
													//不做任何操作
												}
												
											}else{
												// A different newer version resets the prompt count
												// to 0, stores the version and prompts at once.
												SharedPreferences sp=TabCareActivity.this.getSharedPreferences("tipsCounts", Context.MODE_PRIVATE);
												int count=0;
												SharedPreferences.Editor editor=sp.edit();
												editor.putInt("tipCount", count);
												editor.commit();
												putVisionCode(vision);
												showUpdata(versionIntro);
											}
										}
									 }
								}
							
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
                    }else if(usercontext.equals(TabCareActivity.this.TAG
							+ 6017)){
						// Compares the newest care item with the first item of the list cached
						// under the MD5 of "ActivityMyCareThing18" plus the user ID. It then
						// broadcasts MY_FOCUS_COUNT with 1 when they differ and 0 when they match.
						dismissLoading();
						String json = message.toString();
						Log.v(tag, "json====="+json);
						try {
							ResponseDo<DynamicContent> responseDo = JsonUtils
									.getResult(json, DynamicContent.class);
							// Stays null when the response has no result. The comparison below is
							// then skipped and no count is sent.
							DynamicContent dynamicContents = null;
							if(responseDo.getResult() != null){
								dynamicContents = responseDo.getResult();
							}
							// With no logged-in user or no cached list, 1 is broadcast.
							if(MyApp.getInstance().getThisUser()!=null&&mCache.getAsJSONObject(MD5Tools.toMD5("ActivityMyCareThing18"+MyApp.getInstance().getThisUser().getUserID()))!=null) {
							String jsonCache=mCache.getAsJSONObject(MD5Tools.toMD5("ActivityMyCareThing18"+MyApp.getInstance().getThisUser().getUserID())).toString();
							ResponseDo<DynamicContent[]> responseDoCache = JsonUtils
									.getResult(jsonCache, DynamicContent[].class);
							List<DynamicContent> dynamicContentsCache = null;
							if(responseDo.getResult() != null && responseDoCache.getResult() != null){
							dynamicContentsCache = new ArrayList<DynamicContent>();
								for (DynamicContent dynamicContent : responseDoCache.getResult()) {
									dynamicContentsCache.add(dynamicContent);
								}
								// An empty cache, or a cached first item with a different ObjID,
								// counts as new.
								if(dynamicContentsCache.isEmpty() || dynamicContentsCache.get(0).getObjID()!=dynamicContents.getObjID())
								{
									HanderMessage.instance().sendMessage(HanderMessage.MY_FOCUS_COUNT, 1);
								}else{
									HanderMessage.instance().sendMessage(HanderMessage.MY_FOCUS_COUNT, 0);
								}
							}
							
						
							}else{
								HanderMessage.instance().sendMessage(HanderMessage.MY_FOCUS_COUNT, 1);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else if(usercontext.equals(TabCareActivity.this.TAG	+ 26)){
						// Replaces the application's user label list with the returned array.
						try {
							String json = message.toString();
							try {
								ResponseDo<LabelLibItem[]> responseDo = JsonUtils
										.getResult(json, LabelLibItem[].class);
								MyApp app=(MyApp)getApplication();
								app.setUserAdeptList(Arrays.asList(responseDo.getResult()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(usercontext.equals(TabCareActivity.this.TAG + message_ad)){
						// Response to getCanHelpMeLabel, matched by the message_ad request number.
						// It replaces the application's label library.
						try {
							String json = message.toString();
							try {
								ResponseDo<LabelLibItem[]> responseDo = JsonUtils
										.getResult(json, LabelLibItem[].class);
								MyApp app=(MyApp)getApplication();
								app.setUserLibList(Arrays.asList(responseDo.getResult()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// Handles failed requests. It re-enables both refresh flags, closes the matching dialog,
		// and then reacts to the HTTP code in the error JSON.
		@Override
		public void onError(int transID, Object error,
				Object userContext, Object attach) {
			if (userContext != null) {
				MyApp.getInstance().setAllowRefresh(true);
				String usercontext = (String) userContext;
				if (usercontext.equals(TabCareActivity.this.TAG + message_ad)) {
					dismissLoading();
				}else if (usercontext.equals(TabCareActivity.this.TAG
						+ 1)) {
					CustomProgressDialog.stopProgressDialog();
				}
				isAllowRefresh=true;
				try {
					JSONObject jsonObject = (JSONObject) error;
					// Codes 400 and 500 show the server's message. Errors that are not JSON
					// objects throw and are ignored by the empty catch.
					if (JsonResult.getHttpCode((JSONObject) error) == 400
							|| JsonResult.getHttpCode((JSONObject) error) == 500) {
						getToast(JsonResult.getHttpMsg(jsonObject),
								JsonResult.getHttpCode(jsonObject), 2).show();
					}else if (JsonResult.getHttpCode((JSONObject) error) == 401){
						// Code 401 opens the login screen and closes this activity.
						Log.v(tag, "onError-----------391");
						Intent intent=new Intent(TabCareActivity.this,ActivityRegLogin.class);
						startActivity(intent);
						TabCareActivity.this.finish();
					}
				} catch (Exception e) {
				}
			}

		}

	};

	/**
	 * One handler serves label buttons, avatar images, the update panel buttons and the title
	 * buttons. A view may match both a type test above and one of the ids below.
	 */
	@Override
	public void onClick(View v) {
		// A label tap resets the base list's page and marks the button as checked. It starts no
		// feed request.
		if(v instanceof RadioButtonSqure){
			LabelLibItem tag=(LabelLibItem)v.getTag();
			if (PageIndex != 0){
				PageIndex = 0;
			}
			mCustomRadioGroup.check(v);
		}
		
		// An image tagged with a post opens that poster's profile.
		if(v instanceof ImageView){
			Object obj=v.getTag();
			if(obj instanceof DynamicContent){
				Log.v(tag, "1092=========================");
				DynamicContent data= (DynamicContent) obj;
				Intent intent=new Intent();
				intent.setClass(this,ActivityMoreOtherProfile.class);
				intent.putExtra("userId", data.getObjUserID());
				this.startActivity(intent);
			}
		}
		
		switch (v.getId()) {
		// "Right now" hides the update panel and starts downloading from downUrl.
		case R.id.btn_right_now:
			findViewById(R.id.layout_updata).setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
			findViewById(R.id.layout_updata).setVisibility(View.INVISIBLE);
			showProgressBar();
			break;
		case R.id.btn_late:
			findViewById(R.id.layout_updata).setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
			findViewById(R.id.layout_updata).setVisibility(View.INVISIBLE);
			break;
		// Opens the filter screen for a result. onActivityResult handles request code 10.
		case R.id.title_left_text:
			Intent intent = new Intent();
			intent.setClass(this,
					ActivitySquareScreen.class);
			intent.putExtra("mType", 1);
			startActivityForResult(intent, 10);
			break;
		case R.id.title_right_text:
			// Shows the post bar in the reused popup under the title bar. Dismissing it clears the
			// popup's content.
			mPopupWindow.showAsDropDown(this.getBaseTitle(),0, 0);
			mPopupWindow.startPopup(mViewPostBar, true, false);
			mPopupWindow.setOnDismiss(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mPopupWindow.clear();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the spinner dialog that downAppFile shows, then starts the download.
	 */
	protected void showProgressBar() {
	
		pBar = new ProgressDialog(this);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍后...");
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		downAppFile(downUrl);
		

	}
	
	/**
	 * Created with the activity on the main thread, so runnables posted from the download thread
	 * can touch the dialogs.
	 */
	private Handler handler = new Handler();
	/**
	 * Fixed file name in the app's private files directory. Each download overwrites the previous
	 * one.
	 */
	private String appName = "eltetec_temp.apk";
	/**
	 * Downloads the file on a new thread, copying it in 1024-byte chunks. It keeps the file only
	 * if it is an archive with this app's own package name. Dialog updates are posted back through
	 * handler because the work runs off the main thread.
	 */
	protected void downAppFile(final String url) {
		pBar.show();
		new Thread() {
			@Override
			public void run() {

				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// Logs nothing itself: isLoggable only reports whether logging is enabled for
					// the tag.
					Log.isLoggable("DownTag", (int) length);
					InputStream is = entity.getContent();
					String str = appName;
					FileOutputStream fileOutputStream = null;
					try {
					// Copies until read returns 0 or -1.
					if (is != null) {
						File file = new File(getFilesDir(), str);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) > 0) {
							fileOutputStream.write(buf, 0, ch);

						}

					}else{
						throw new RuntimeException("isStream is null");
					}
					} finally {
						// Nested finally blocks close the output stream, then the input stream,
						// even if the first close throws.
						try {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						} finally {
							if (is != null) {
								is.close();
							}
						}
					}
					File apkFile = new File(getFilesDir(), str);
					// A file whose package name is not this app's, or that is not an archive at
					// all, is deleted and the dialog is cancelled.
					if (!isOwnPackageArchive(apkFile)) {
						apkFile.delete();
						handler.post(new Runnable() {
							@Override
							public void run() {
								pBar.cancel();
							}
						});
						return;
					}
					// Marks the file readable by all, since the system installer runs as another
					// app and must open it from this app's private directory.
					apkFile.setReadable(true, false);
					haveDownLoad();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					cancelDownloadDialog();
				} catch (IOException e) {
					e.printStackTrace();
					cancelDownloadDialog();
				}
			}
		}.start();
	}
	private void cancelDownloadDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				pBar.cancel();
			}
		});
	}
	//下载完成
	protected void haveDownLoad() {
		// Runs on the main thread through handler. Confirming starts the installer and closes this
		// activity. Cancelling leaves the file in place.
		handler.post(new Runnable() {
			@Override
			public void run() {

				pBar.cancel();
				Dialog installDialog = new AlertDialog.Builder(TabCareActivity.this ).setTitle("下载完成").setMessage("是否安装新的应用")
				
				.setPositiveButton(
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								// 安装
								installNewApk();
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
					}
				}).create();
				installDialog.show();

			}
		});

	}
	//安装
	protected void installNewApk() {
		
		// Opens the downloaded file with the package-archive MIME type, which the system's
		// installer handles.
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		intent.setDataAndType(Uri.fromFile(new File(getFilesDir(), appName)),
				"application/vnd.android.package-archive");  
		startActivity(intent);

	}
	
	private boolean isOwnPackageArchive(File apk) {
		PackageInfo info = getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
		// getPackageArchiveInfo returns null for a file it cannot parse, which makes the result
		// false.
		return info != null && getPackageName().equals(info.packageName);
	}
	
	private Button btn_right_now;
	private Button btn_late;
	
	@Override
	protected ListAdapter getAdapter() {
		// Returns a new adapter over mGcListData on every call and keeps it in mGCAdapter for
		// later notify calls.
		mGCAdapter = getConAdapter(ItemViewSquareEltetec.class,this, mGcListData);
		return mGCAdapter;
	}

	@Override
	public PullToRefreshListView.OnRefreshListener getOnRefreshListener() {
		PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh on the base list only resets its page number.
				PageIndex = 0;
			}
		};
		return onRefreshListener;
	}

	
	// 头像按钮点击事件
	View.OnClickListener onAvatarClick = new View.OnClickListener() {
		// A TextView is tagged with its row position. An ImageView is tagged "row,image". For
		// example, "3,1" opens row 3's large images starting at the second one.
		@Override
		public void onClick(final View view) {
			Log.v(tag, "点击头像--------------------");
			if(view instanceof TextView){
				if(view.getTag()!=null){
					Log.v(tag, "点击头像------------TextView--------");
					int position=Integer.valueOf(view.getTag().toString());
					DynamicContent data= (DynamicContent) mDtListData.get(position);
					// Anonymous posts open a profile only when the current user wrote them.
					if(data.getAnony()==1&&data.getObjUserID()!=MyApp.getInstance().getThisUser().getUserID()) {
						Log.v(tag, "匿名用户头像点击无效果");
					}else{
						Intent intent=new Intent();
						intent.setClass(TabCareActivity.this, ActivityMoreOtherProfile.class);
						intent.putExtra("userId", data.getObjUserID());
						TabCareActivity.this.startActivity(intent);
					}
					
				}
			}else if(view instanceof ImageView){
				Log.v(tag, "点击头像--------------ImageView------");
				String []sarray=view.getTag().toString().split(",");
				int position=Integer.valueOf(sarray[0]);
				int imageIndex=Integer.valueOf(sarray[1]);
				DynamicContent data= (DynamicContent) mDtListData.get(position);
				Intent it = new Intent(TabCareActivity.this,
						ImagePagerActivity.class);
				// Every image gets an empty caption, matching the URL array in length.
				String[] imgUrl=new String[data.getBigImageList().size()];
				String[] content=new String[data.getBigImageList().size()];
				for(int i=0;i<data.getBigImageList().size();i++){
					imgUrl[i]=(String) data.getBigImageList().get(i);
					content[i]="";
				}
				it.putExtra("image_index", imageIndex);
				it.putExtra("image_urls", imgUrl);
			    it.putExtra("image_content", content);
				startActivity(it);
				return;
			}
			
		}
	};
	
	/**
	 * Opens the detail screen for a row of the base list. Positions outside mGcListData are
	 * ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position>=0&&position<mGcListData.size()){
			Object obj =mGcListData.get(position);
			DynamicContent item=(DynamicContent)obj;
			Intent intent=new Intent();
			intent.setClass(this, ActivitySquareContentDetail.class);
			intent.putExtra("dynamic", item);
			this.startActivity(intent);
		}
		
	}
	//加载更多
	@Override
	public void loadMore() {
		
	}
	
	/**
	 * Pairs a caption with a view index. Instances are stored in mViewIndexs.
	 */
	public static class BeanSquareViewIndex {
		public String text;
		public int viewIndex;

		public BeanSquareViewIndex(final String text, final int viewIndex) {
			this.text = text;
			this.viewIndex = viewIndex;
		}
	}
	/**
	 * Opens the detail screen for a feed row and remembers its position in currentIndex for the
	 * events that screen sends back.
	 */
	private AdapterView.OnItemClickListener onItemClickListener1=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.v(tag, "--------1051-------");
			if(position>=0&&position<mDtListData.size()){
				currentIndex=position;
				Log.v(tag, "OnItemClickListener");
				DynamicContent item=(DynamicContent) mDtListData.get(position);
				Intent intent=new Intent();
				intent.setClass(TabCareActivity.this,ActivitySquareContentDetail.class);
				intent.putExtra("dynamic", item);
				TabCareActivity.this.startActivity(intent);
				//左右动画
				TabCareActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			
		}
	};
	
	/**
	 * Builds a prompt that shows the version from the given JSON, with OK routed to onClick.
	 */
	private void alert(JSONObject content){
		alertDialog=new CustomAlertDialog(mContext);
		alertDialog.setMsgText(getString(R.string.label_new_version, content.opt("version")));
		alertDialog.setOkBtn(R.string.btn_ok, this);
		alertDialog.setCancelResId(R.string.btn_cancel_update);
		alertDialog.show();
	}
	
	/**
	 * Receives app-wide events from HanderMessage. Each detail-screen event changes only the row
	 * at currentIndex, and only when that row's ObjID equals the event's id.
	 */
	private HanderListener handerListener = new HanderListener() {

		@Override
		public void onSuccess(int type, Object item) {
			switch (type) {
			// Marks the login as automatic so that the LOGIN_SUCCESS that follows shows no toast.
			case HanderMessage.AUTOLOGIN:
				Log.v(tag, "-----657---------自动登录");
				isAutoLogon = true;
				doLogin();
				break;
			case HanderMessage.LOGIN_SUCCESS://登陆成功
				
				MyApp app=(MyApp)getApplication();
				// A user with finish step 0 is sent to pick labels, and none of the data loads
				// below are started.
				if(app.getThisUser().getFinishStep().intValue()==0){
					//跳转到选择标签页面
					Intent intent = new Intent(mContext,
                            ActivityGlobalUserLabel.class);
					//用户选择想要帮助的标签
					intent.putExtra("type", TypeConstant.TYPE_WANT);
					//登陆回调
					intent.putExtra("call", ActivityGlobalUserLabel.CALL_REG);
                    startActivity(intent);
                    if(app.IsLogin){
                    	app.getNotificationManager().cancelAll();
                    }
				}else{
					if (!isAutoLogon) {
						getToast(
								R.string.login_success, 1).show();
					}
					Date now = new Date(System.currentTimeMillis());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					String str=sdf.format(now);
					Log.v("-----------init data beg-----------:", str);
					mDtPageIndex = 0;
					// Shows the cached first page if present; its handler then fetches live data.
					// Otherwise the feed is fetched directly.
					if(mCache.getAsJSONObject(MD5Tools.toMD5(TAG+10))!=null) {
						String json = mCache.getAsJSONObject(MD5Tools.toMD5(TAG+10)).toString();
						try {
							ResponseDo<DynamicContent[]> responseDo = JsonUtils
									.getResult(json, DynamicContent[].class);
							ArrayList<DynamicContent> objs = null;
							if(responseDo.getResult() != null){
							objs = new ArrayList<DynamicContent>();
								for (DynamicContent obj : responseDo.getResult()) {
									objs.add(obj);
								}
							}
							sendMsg(message_dt_huancun, objs);
							mDtListView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					}else{
						getDongtais(labelLevel,labelId);
					}
					
					//更新我的关心事物
					getMyCareThingOne();
					//检查更新
					checkVersion();
					// Refreshes both label lists after login. Each reply replaces the list stored
					// in the application.
					getICanHelpLabels();
					getCanHelpMeLabel();
					// Replays a notification saved by a NOTIFY event that arrived before login
					// finished.
					if(NOTIFY_TYPE>0) {
						HanderMessage.instance().sendMessage(HanderMessage.NOTIFY_ACTION, NOTIFY_TYPE);
						NOTIFY_TYPE=0;
					}
				}
				
				break;
			// Reloads page 0 with the current filter.
			case HanderMessage.DONGTAI_REFRESH:
				mDtPageIndex = 0;
				getDongtais(labelLevel,labelId);
				break;
			// After a new post, clears the filter and reloads page 0 of the unfiltered feed.
			case HanderMessage.DONGTAI_REFRESH_FABU:
					mDtPageIndex = 0;
					labelLevel=-1;
					labelId="";
					getDongtais(labelLevel,labelId);
				break;
			case HanderMessage.DONGTAI_DEL://删除
				// Example: currentIndex 4 and item "1234" remove row 4 only if its ObjID is 1234.
				if(currentIndex>=0&&mDtListData!=null&&currentIndex<mDtListData.size()){
					DynamicContent dy=(DynamicContent)mDtListData.get(currentIndex);
					if(dy.getObjID()==Long.valueOf(item.toString())){
						mDtListData.remove(currentIndex);
						mDtAdapter.notifyDataSetChanged();
					}
				}
				break;
			// The comment counters are adjusted locally by one, without refetching the row.
			case HanderMessage.DONTTAI_COMMENT_ADD:
				if(currentIndex>=0&&mDtListData!=null&&currentIndex<mDtListData.size()){
					DynamicContent dy=(DynamicContent)mDtListData.get(currentIndex);
					if(dy.getObjID()==Long.valueOf(item.toString())){
						dy.setReplyCount(dy.getReplyCount()+1);
						mDtAdapter.notifyDataSetChanged();
					}
				}
				break;
			case HanderMessage.DONGTAI_COMMENT_DEL:
				if(currentIndex>=0&&mDtListData!=null&&currentIndex<mDtListData.size()){
					DynamicContent dy=(DynamicContent)mDtListData.get(currentIndex);
					if(dy.getObjID()==Long.valueOf(item.toString())){
						dy.setReplyCount(dy.getReplyCount()-1);
						mDtAdapter.notifyDataSetChanged();
					}
				}
				break;
			// A good evaluation adds one to the row's count locally.
			case HanderMessage.DONGTAI_PINGJIA:
				if(currentIndex>=0&&mDtListData!=null&&currentIndex<mDtListData.size()){
					DynamicContent dy=(DynamicContent)mDtListData.get(currentIndex);
					if(dy.getObjID()==Long.valueOf(item.toString())){
						int count=dy.getGoodEvaluatesCount();
						dy.setGoodEvaluatesCount(count+1);
						mDtAdapter.notifyDataSetChanged();
					}
				}
				break;
			// Stores the type for replay on the next completed login.
			case HanderMessage.NOTIFY:
				NOTIFY_TYPE=Integer.valueOf(item.toString());
				break;
			default:
				break;
			}

		}

		@Override
		public void onError() {

		}

	};
	
	/**
	 * Set by AUTOLOGIN so that the following LOGIN_SUCCESS skips the login toast.
	 */
	private boolean isAutoLogon = false;
	/**
	 * Allows only one pull-to-refresh request at a time. It is set back to true when message_dt is
	 * handled or a request fails.
	 */
	private boolean isAllowRefresh=true;
	/**
	 * Resets paging and the scroll guard, closes the header at once, and then requests page 0.
	 */
	private PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if(isAllowRefresh){
				isAllowRefresh=false;
				mDtPageIndex = 0;
				// Resetting the guard lets the next scroll to the bottom request more pages again.
				currentDontaiPageIndex=-1;
				mDtListView.onRefreshComplete();
				getDongtais(labelLevel,labelId);
			}
			
		}

	};
	/**
	 * Page number of the last scroll-triggered request. It stops the same page being requested
	 * twice before its response moves mDtPageIndex.
	 */
	private int currentDontaiPageIndex=-1;
	// scroll滚动时监听器
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
	// Set by onScroll when the footer is fully in view, and consumed when scrolling stops.
	boolean isLastRow = false;
	// 分页滑动到底部加载更多数据
	// 滑动状态改变
		@Override
		public void onScrollStateChanged(final AbsListView view,final int scrollState) {
			// Loads more only when scrolling has stopped at the bottom, the page to request
			// differs from the one last requested, and the previous page was full.
			if (isLastRow && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
				// 加载完滑动数据相应位置
				if(currentDontaiPageIndex!=mDtPageIndex){
					if (dtLoadMore){
						isLastRow = false;
						// Records the requested page before the call so a second idle event at the
						// bottom does not repeat it.
						currentDontaiPageIndex=mDtPageIndex;
						getDongtais(labelLevel,labelId);
						
						mDtListView.onFooterRereshing();
					}
				}
			}
		
		}
		// 滑动
		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem,final int visibleItemCount, final int totalItemCount) {
			// The last item is visible when the first visible position plus the visible count
			// equals the total. For example, 12 plus 8 equals 20.
			boolean atLastItem = totalItemCount > 0&& firstVisibleItem + visibleItemCount == totalItemCount;
			if (atLastItem) {
				View itemView = mDtListView.mFooterView;
				if (itemView != null){
					int itemBottom = itemView.getBottom();
					int viewHeight = view.getHeight();
					// The footer's bottom equal to the list's height means the footer is fully
					// shown, not just partly scrolled in.
					if (itemBottom == viewHeight){
						isLastRow = true;
					}
				}
			}
		}
	};
	
}
