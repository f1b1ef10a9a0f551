/*
 * Shows another user's profile and lets the viewer follow, unfollow, chat, ask for help, or add or
 * remove a blacklist entry. onCreate reads the user id and comeFrom extras, then sends several
 * requests through HttpDataEngine: 6018 for the extended profile, 37 for follow state, 76 for the
 * blacklist relation, 80 for the latest footprint, and 6023 for ads. Every reply arrives at
 * callbackListener, which routes it by a context string made of TAG plus the transaction number.
 * Replies that fill large parts of the layout are turned into Messages for mHandler. Other replies
 * directly update isFollow and relationType, and those two fields decide what onClick allows. The
 * three confirmation dialogs report their OK taps back to onClick.
 */
package com.eltetec.ui.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.LabelLibItem;
import com.eltetec.bean.MobileAdItem;
import com.eltetec.bean.UsersExtendItem;
import com.eltetec.bean.UsersItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.ShowImage;
import com.eltetec.ui.active.ActivityOtherActiveList;
import com.eltetec.ui.group.ActivityOtherGroupList;
import com.eltetec.ui.message.ActivityMsgChat;
import com.eltetec.ui.square.SeekHelpActivity;
import com.eltetec.ui.view.CustomAlertDialog;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.EnumConstDef;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.SetFaceText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityMoreOtherProfile extends ActivityProgressBase implements View.OnClickListener {

	/**
	 * Log tag for this class; request contexts use the separate TAG instead.
	 */
	private final String tag = "ActivityMoreOtherProfile";
	
	/**
	 * The activity itself, used as the Context for requests, dialogs, toasts and bitmap rounding.
	 */
	private Context mContext = this;
	
	/**
	 * Intent extra key for the long id of the profile owner, read in onCreate.
	 */
	public final static String mParamUserId = "userId";
	
	/**
	 * Key under which mType is passed to ActivityMoreZuji.
	 */
	public final static String mparamUserType = "userType";
	/**
	 * Intent extra key for the int compared with come_from_main in initTitle.
	 */
	public final static String mparamComeFrom = "comeFrom";
	public static int come_from_main = 1;
	private RelativeLayout mRelativityPullBlack = null;
	private Button mBtnPullBlack = null;
	private Button mBtnCanclePullBlack = null;

	/**
	 * Stays -1 when the extra is absent, and is then sent as "-1" in the 6018, 37, 76 and 80
	 * requests.
	 */
	private long mUserId = -1;
	
	/**
	 * Not changed in this class; it is forwarded unchanged as the userType extra of the footprint
	 * screen.
	 */
	private int mType = 2;
	/**
	 * -1 when the extra is absent, which never equals come_from_main, so the left title button
	 * stays visible.
	 */
	private int mComeFrom = -1;
	
	private LinearLayout mLinearSeekHelp = null;
	
	private Button mFollowBtn = null;
	private boolean mIsFollowed = false;
	/**
	 * Null until a 6018 reply parses. Actions that need the other user's data check it first.
	 */
	private UsersExtendItem mUserExtend;
	/**
	 * Set from the 37 reply, and set again by the delayed tasks after a 38 or 39 success. It
	 * chooses between doFollow and the unfollow dialog.
	 */
	boolean isFollow = false;  //是否关注
	/**
	 * -1 until a 76 reply with code 200 arrives. A 31 success sets it to 10 and a 32 success
	 * resets it to -1. The value 20 can come only from the 76 reply.
	 */
	int relationType = -1;
  	ArrayList<LabelLibItem> myLabelArray = new ArrayList<LabelLibItem>();  //用户的标签
  	private MyApp app=null;
  	private String adUrl = "";
	/**
	 * A non-final static that the handler drops before its switch.
	 */
	public static int message_call = 0;
	private static final int message_follow = 5;
	private static final int message_call_extend = 6; 
	private static final int message_ad = 23;
	private static final int message_footprint = 24;
  	private LinearLayout layoutAd;
 
  	/**
  	 * Built in a field initializer, so it binds to the looper of the thread that creates the
  	 * activity. Its switch draws the views named by each message's what code.
  	 */
  	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Returns early, so no case runs for this code.
			if (msg.what == message_call) {
				return;
			}
			switch (msg.what) {
			case message_follow:
				mFollowBtn.setClickable(true);
				mFollowBtn.setText(mIsFollowed?getString(R.string.del_follow_user):getString(R.string.follow_user));
				
				break;

			// Needs mUserExtend from a 6018 reply. If that parse failed, the field keeps its
			// earlier value or null, and then nothing is redrawn.
			case message_call_extend:
				if(mUserExtend != null){
					// Runs again now that mUserExtend is set, so the title gets the nickname and,
					// for someone else's profile, the menu button.
					initTitle();
					
					// Nicknames longer than 8 characters are cut by StringUtil.getContentSubStr
					// with 8 and get "..." appended. A nickname of 8 characters or fewer is shown
					// whole.
					if(mUserExtend.getNickName().length()>8){
						((TextView)findViewById(R.id.name)).setText(StringUtil.getContentSubStr(mUserExtend.getNickName(), 8) + "...");
					} else {
						((TextView)findViewById(R.id.name)).setText(mUserExtend.getNickName());
					}
					// Only the male and female constants pick an icon. For any other value the
					// view keeps its layout background, but it is still made visible below.
					if(mUserExtend.getSex() == UsersItem.SEX_MALE){
						findViewById(R.id.sex).setBackgroundResource(R.drawable.icon_male);
					} else if(mUserExtend.getSex() == UsersItem.SEX_FEMALE){
						findViewById(R.id.sex).setBackgroundResource(R.drawable.icon_female);
					}
					findViewById(R.id.sex).setVisibility(View.VISIBLE);
					TextView tvRole = ((TextView)findViewById(R.id.role));
					TextView tvRoleDaren = ((TextView)findViewById(R.id.role_daren));
					//判断用户角色类型

					if (mUserExtend.getUserTypeArr().indexOf("10") != -1 ) {
						tvRole.setVisibility(View.GONE);
						tvRoleDaren.setVisibility(View.GONE);
					} 
					 
					if (mUserExtend.getUserTypeArr().indexOf("15") != -1
							|| mUserExtend.getUserTypeArr().indexOf("30") != -1) {
	
						if (mUserExtend.getUserTypeArr().indexOf("15") != -1) {//个人认证用户
							tvRole.setVisibility(View.VISIBLE);
							tvRole.setBackgroundResource(R.drawable.icon_self_renzheng);
						}
						// When both "15" and "30" are present, this background is applied last and
						// replaces the "15" one.
						if (mUserExtend.getUserTypeArr().indexOf("30") != -1) {
							tvRole.setVisibility(View.VISIBLE);
							tvRole.setBackgroundResource(R.drawable.icon_expert);
						}
					}else {
						tvRole.setVisibility(View.GONE);
					}
					if (mUserExtend.getUserTypeArr().indexOf("20") != -1) {
						tvRoleDaren.setVisibility(View.VISIBLE);
						tvRoleDaren.setBackgroundResource(R.drawable.icon_daren);
					} else {
						tvRoleDaren.setVisibility(View.GONE);
					}
					
					((TextView)findViewById(R.id.region)).setText(mUserExtend.getAddress());
					
					// Final so that the click listener and the image callback below can reach it.
					final ImageView iv = (ImageView)findViewById(R.id.avatar);
					
					Bitmap bitmap = null;
					// The 70x70 image is loaded for display. The loader tag is the URL with the
					// user id appended. The 320x320 URL is stored as the view tag and handed to
					// ShowImage on tap.
					String url = Common.getImageUrl(1, "70x70",String.valueOf(mUserExtend.getUserID()));
					String tag = url + mUserExtend.getUserID();
					
					//获取用户头像
					iv.setTag(Common.getImageUrl(1, "320x320",String.valueOf(mUserExtend.getUserID())));
					iv.setOnClickListener(new View.OnClickListener() {					
						public void onClick(View v) {					
							// The view tag is set just above, so any avatar tap after this message
							// opens the large image.
							if (v.getTag() != null) {								
								Intent intent = new Intent();
								intent.putExtra("IMAGEPATH", String.valueOf(v.getTag()));
								intent.setClass(ActivityMoreOtherProfile.this, ShowImage.class);
								startActivity(intent);
							}
						}
					});
												
					if (bitmap != null) {
						iv.setImageBitmap(ImageUtil.toRoundBitmap(mContext, bitmap));	
					} else {					
						// Loads asynchronously. The callback rounds the bitmap with
						// ImageUtil.toRoundBitmap before showing it.
						AsyncImageBufferLoader.getInstance().loadDrawable(tag, url, new ImageCallback() {		
							@Override
							public void imageLoaded(String tag, Bitmap bm, String url) {		
								iv.setImageBitmap(ImageUtil.toRoundBitmap(mContext, bm));				
							}

							public void imageLoaded(ImageView v, Bitmap bm, String url) {}
						});	
					}
						
					((TextView)findViewById(R.id.love_values)).setText(getString(
					R.string.value_profile_love_value, mUserExtend.getRewardLovePercent().intValue() + "%"));
					((TextView)findViewById(R.id.love_value_num)).setText(mUserExtend.getRewardLove()+ "");
					((TextView)findViewById(R.id.concern_num)).setText(mUserExtend.getCareNum()+ "");
					((TextView)findViewById(R.id.fan_num)).setText(mUserExtend.getFanCount()+ "");
					((TextView)findViewById(R.id.good_num)).setText(mUserExtend.getGoodEvaluateCount()+ "");
					((TextView)findViewById(R.id.comment_num)).setText(mUserExtend.getWinSignCount()+ "");
					 
					// A null or empty expert label string shows a fixed placeholder instead of
					// blank text.
					TextView adeptView = (TextView) findViewById(R.id.ta_adept);
					if(mUserExtend.getExpertLabelsStr()!=null&&mUserExtend.getExpertLabelsStr().length()>0){
						adeptView.setText(mUserExtend.getExpertLabelsStr());
					}else{
						adeptView.setText("Ta还没有设置擅长标签");
					}
					
					TextView summaryView = (TextView) findViewById(R.id.ta_summary);
					if(mUserExtend.getIntro()!=null&&mUserExtend.getIntro().length()>0 ){
						summaryView.setText(mUserExtend.getIntro());
					}else{
						summaryView.setText("Ta还没有填写个人说明");
					}
					
					// The create and join counts fill the two %d slots in that order. For example,
					// 3 and 5 read as created 3, joined 5.
					TextView groupCountView = (TextView)findViewById(R.id.his_or_her_group_count);
					groupCountView.setText(String.format("Ta已经创建了%d个,加入了%d个",mUserExtend.getCreateGroupCount(),mUserExtend.getJoinGroupCount()));
					
					TextView  activeCountView =(TextView)findViewById(R.id.his_or_her_active_count);
					activeCountView.setText(String.format("Ta已经创建了%d个,参加了%d个", mUserExtend.getCreateActiveCount(),mUserExtend.getJoinActiveCount()));
				
					TextView rolesView = (TextView) findViewById(R.id.ta_roles);
					// The role row hides only its layout. The phone, university, units and
					// common-ground rows also hide their separator lines.
					if(mUserExtend.getUserTypeDetail()!=null&&mUserExtend.getUserTypeDetail().length()>0){
						rolesView.setText(mUserExtend.getUserTypeDetail());
					}else{
						((LinearLayout)findViewById(R.id.ta_role_layout)).setVisibility(View.GONE);
					}
					
					TextView telView = (TextView) findViewById(R.id.ta_telphone);
					if(mUserExtend.getContactPhone()!=null&&mUserExtend.getContactPhone().length()>0){
						telView.setText(mUserExtend.getContactPhone());
					}else{
						((LinearLayout)findViewById(R.id.ta_telphone_layout)).setVisibility(View.GONE);
						((ImageView)findViewById(R.id.ta_telphone_line)).setVisibility(View.GONE);
					}
					
					TextView universityView = (TextView) findViewById(R.id.ta_university);
					if(mUserExtend.getSchool()!=null&&mUserExtend.getSchool().length()>0){
						universityView.setText(mUserExtend.getSchool());
					}else{
						((LinearLayout)findViewById(R.id.ta_university_layout)).setVisibility(View.GONE);
						((ImageView)findViewById(R.id.ta_university_line)).setVisibility(View.GONE);
					}

					
					TextView unitsView = (TextView) findViewById(R.id.ta_units);
					if(mUserExtend.getWorkUnits()!=null&&mUserExtend.getWorkUnits().length()>0){
						unitsView.setText(mUserExtend.getWorkUnits());
					}else{
						((LinearLayout)findViewById(R.id.ta_units_layout)).setVisibility(View.GONE);
						((ImageView)findViewById(R.id.ta_units_line)).setVisibility(View.GONE);
					}
					
					TextView commomGroundView = (TextView) findViewById(R.id.ta_commom_ground);
					if(mUserExtend.getOftenGround()!=null&&mUserExtend.getOftenGround().length()>0){
						commomGroundView.setText(mUserExtend.getOftenGround());
					}else{
						((LinearLayout)findViewById(R.id.ta_commom_ground_layout)).setVisibility(View.GONE);
						((ImageView)findViewById(R.id.ta_commom_ground_line)).setVisibility(View.GONE);
					}
					
					((LinearLayout)findViewById(R.id.ta_bottom_information)).setVisibility(View.VISIBLE);
					// The bottom block is first made visible, then hidden again only when all four
					// of phone, units, school and often-ground are empty according to
					// StringUtil.isNull. For example, with just a school set, the block stays.
					if(StringUtil.isNull(mUserExtend.getContactPhone())
							&&StringUtil.isNull(mUserExtend.getWorkUnits())
							&&StringUtil.isNull(mUserExtend.getSchool())
							&&StringUtil.isNull(mUserExtend.getOftenGround())){
						((LinearLayout)findViewById(R.id.ta_bottom_information)).setVisibility(View.GONE);
					}
					
					MyApp application = (MyApp)getApplication();
				}
				break;
			
			// Only the other-user ad URL is drawn here, as the background of layoutAd, and
			// nothing is drawn when that URL is empty.
			case message_ad:
					// Read from app when the message is handled, so it draws whatever the last
					// 6023 reply or an earlier screen stored there.
					adUrl=app.getOtherAdUrl();  
					if(!StringUtil.isNull(adUrl))
					{
						// The URL serves as both the loader tag and the address.
						AsyncImageBufferLoader.getInstance().loadDrawable(adUrl, adUrl, new ImageCallback() {				
						@Override
						public void imageLoaded(String tag, Bitmap bm, String url) {				
							layoutAd.setBackgroundDrawable(new BitmapDrawable(bm));
						}	
						public void imageLoaded(ImageView v, Bitmap bm, String url) {}
						});
					}
				break;
				
			case message_footprint:
				// obj is null when the 80 reply had no result array, and then the placeholder text
				// below is shown.
				if(msg.obj != null){
					// The 80 branch of callbackListener always posts an ArrayList or null, so this
					// cast matches.
					ArrayList<DynamicContent> array = (ArrayList<DynamicContent>) msg.obj;
					if(array!=null&&array.size()>0){
						// Only the first entry is shown, matching the pagesize of 1 sent by
						// getZujisWithUserId.
						final DynamicContent dynamicInfo = array.get(0);
						if(dynamicInfo.getObjTitle()!=null&&dynamicInfo.getObjTitle().length()>0){
							dynamicInfo.setObjTitle(Common.replacePBr(dynamicInfo.getObjTitle()));
						}
						if(dynamicInfo.getObjSummary()!=null&&dynamicInfo.getObjSummary().length()>0){
							dynamicInfo.setObjSummary(Common.replacePBr(dynamicInfo.getObjSummary()));
						}
						long childObjUserID = dynamicInfo.getChildObjUserID();
						long objUserID = dynamicInfo.getObjUserID();
						int objType = dynamicInfo.getObjType();
						boolean isChild = false;
						// Marks the entry as a child action by this profile's owner on someone
						// else's object. For example, objUserID 7, childObjUserID 42 and mUserId
						// 42 give true.
						if(objUserID!=mUserId
								&& childObjUserID==mUserId){
							isChild = true;
						}	
						
						// CKSS entries use the trimmed title. QZ and WZ entries use the trimmed
						// summary.
						String TEXT = null ;
						if(objType == EnumConstDef.ObjType.ObjType_CKSS.getValue()){
							TEXT = dynamicInfo.getObjTitle().trim();
						}else if (objType == EnumConstDef.ObjType.ObjType_QZ.getValue()){
							TEXT = dynamicInfo.getObjSummary().trim();
						}else if(objType == EnumConstDef.ObjType.ObjType_WZ.getValue()){
							TEXT = dynamicInfo.getObjSummary().trim();
						}
						List<String> imgArr = new ArrayList<String>();
						// Common.getImageList receives imgArr and the chosen text, and its result
						// goes through replacePBr again before Common.getMoreZujiContent formats
						// it.
						TEXT = Common.replacePBr(Common.getImageList(imgArr,TEXT));
						
						SpannableStringBuilder contentText = Common.getMoreZujiContent(objType,TEXT,isChild,ActivityMoreOtherProfile.this);					
						// zujiTv is looked up in init, which onCreate runs before sending request
						// 80, so the view exists when this message is handled.
						SetFaceText.setface(zujiTv, contentText,mContext);	 
						String labels = dynamicInfo.getLabelStrs();
						// The "from" line and its panel appear only when the entry has label text.
						// Otherwise the panel is hidden.
						if(labels!=null&&labels.length()>0){
							findViewById(R.id.labelPanel).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.from)).setText(String.format("来自 %s", dynamicInfo.getLabelStrs()));
							
						}else{
							findViewById(R.id.labelPanel).setVisibility(View.GONE);
						}
						String time = Common.getTimeStr(dynamicInfo.getCreateTime());
						((TextView)findViewById(R.id.tv_time)).setText(time);
					}else{
						zujiTv.setText(getString(R.string.info_no_description));
					}
				}else{
					zujiTv.setText(getString(R.string.info_no_description));
				}
				break;
			default:
				break;
			}		
		}
	};
	
	TextView zujiTv;
	/**
	 * Wraps what and obj in a new Message for mHandler. obj may be null; only message_footprint
	 * reads it.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	/**
	 * super and the switch run only for RESULT_OK. Under request code 101, only a "type" extra of
	 * 1 leads to logout; other values and codes do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {				
			case 101:
				int nResultType = data.getIntExtra("type", -1);
				if(nResultType == 1) {
					//点击注销
					logout();
				} 
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Clears the cached user and label lists in MyApp, sets its refresh flags, and drops the push
	 * token. It blanks the saved NAME and PSW, then calls appLogout, opens ActivityMain and
	 * finishes this screen.
	 */
	private void logout() {
		((MyApp)getApplication()).setThisUser(null);
		((MyApp)getApplication()).setUserAdeptList(null);
		((MyApp)getApplication()).setUserLibList(null);
		((MyApp)getApplication()).setLibList(null);		
		
		((MyApp)getApplication()).setLibList(null);
		((MyApp)getApplication()).isRefreshCareMe=true;
		((MyApp)getApplication()).isRefreshNeedHelp=true;
		((MyApp)getApplication()).isRefreshMyIndex=true;
		((MyApp)getApplication()).isReg=false;
		((MyApp)getApplication()).pushToken=null;
    	// 清除保存的账号和密码
		SharedPreferences sp = getSharedPreferences("accInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
		editor.putString("NAME", "");
		editor.putString("PSW", "");
		// commit writes the blank credentials synchronously, before the navigation below starts.
		editor.commit(); // 提交修改
		

		appLogout();			
				
		// 跳转到主页
		Intent intent = new Intent(ActivityMoreOtherProfile.this, ActivityMain.class);
		startActivity(intent);					
		finish();	
	}
	
	/**
	 * The order matters: extras and app are read first, and init must look up zujiTv and layoutAd
	 * before any reply can post a message that draws into them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Log.v("ActivityMoreOtherProfile","620-------------onCreate");
		// Cleared here, so onResume closes the screen only if the flag is set again while this
		// screen is in the background.
		MyApp.mBoolPublish = false;
		setContentView(R.layout.activity_more_other_profile);
		mUserId = getIntent().getLongExtra(mParamUserId, -1);
		mComeFrom = getIntent().getIntExtra(mparamComeFrom, -1);
		
		app=(MyApp)getApplication();
		// mUserExtend is still null at this point, so only the comeFrom rule for the left button
		// applies.
		initTitle();
		init();
		
		getUserExtendInfoType(mUserId);
		
		checkFollow(mUserId);
		
		checkBlackRelation(mUserId);
		
		getZujisWithUserId(String.valueOf(mUserId));
        // With no cached other-user ad URL, request 6023 is sent, and its reply stores the URLs
        // and posts message_ad. Otherwise the cached URL is drawn straight away.
        if(StringUtil.isNull(app.getOtherAdUrl())){
              getAd();
        }else{
              sendMsg(message_ad, null);
        }
	}
	/**
	 * Wires the layout's clickable views to onClick. The title's right button is wired separately
	 * in initTitle.
	 */
	private void init(){
		mRelativityPullBlack = (RelativeLayout)findViewById(R.id.activity_more_other_profile_layout_alert_pull_black_relativity);
		mRelativityPullBlack.setOnClickListener(this);
		mBtnPullBlack = (Button)findViewById(R.id.activity_more_other_profile_btn_pull_black);
		mBtnPullBlack.setOnClickListener(this);
		mBtnCanclePullBlack = (Button)findViewById(R.id.activity_more_other_profile_pull_black_cancle);
		mBtnCanclePullBlack.setOnClickListener(this);
		findViewById(R.id.layout_zuji).setOnClickListener(this);
		findViewById(R.id.btn_chat).setOnClickListener(this);
		findViewById(R.id.btn_follow).setOnClickListener(this);
		findViewById(R.id.chat).setOnClickListener(this);
		findViewById(R.id.follow).setOnClickListener(this);
		findViewById(R.id.layout_his_or_her_group).setOnClickListener(this);
		findViewById(R.id.layout_his_or_her_active).setOnClickListener(this);
		findViewById(R.id.layout_his_or_her_hounr).setOnClickListener(this);
		findViewById(R.id.layout_his_or_her_erweima).setOnClickListener(this);
		
		mLinearSeekHelp = (LinearLayout) findViewById(R.id.seek_help_linear);
		mLinearSeekHelp.setOnClickListener(this);
		
		// On the viewer's own profile, the bottom action panel is hidden. The scroll view gets new
		// WRAP_CONTENT params, which carry none of the RelativeLayout rules it had before.
		if(MyApp.getInstance().getThisUser()!=null
				&&MyApp.getInstance().getThisUser().getUserID().longValue() == mUserId){
			((LinearLayout)findViewById(R.id.bottom_panel)).setVisibility(View.GONE);
			ScrollView scrollView = (ScrollView)findViewById(R.id.activity_more_other_profile_scrollview);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(params);
		}
		
		// The header layout whose background becomes the other-user ad image.
		layoutAd =(LinearLayout)findViewById(R.id.profile_top_all);
		zujiTv = (TextView) findViewById(R.id.zuji_content);
	}
	/**
	 * The ad is redrawn from cache only when both the my-ad and other-ad URLs are cached;
	 * otherwise 6023 is sent again. Profile request 6018 is sent on every resume, so first start
	 * sends it from both onCreate and here.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		if(!StringUtil.isNull(app.getMyAdUrl())&&!StringUtil.isNull(app.getOtherAdUrl())){
			sendMsg(message_ad, null);
		}else{
			getAd();
		}
		getUserExtendInfoType(mUserId);
		// When MyApp.mBoolPublish is true on return, it is reset and this screen closes.
		if(MyApp.mBoolPublish){
			MyApp.mBoolPublish = false ;
			finish();
		}
	}
	/**
	 * Sends request 38 with the other user's id. With no profile loaded, no request goes out, so
	 * the button that onClick disabled is enabled here.
	 */
	private void doFollow() {
		if(mUserExtend != null) {					

			BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
			beanHttpRequest.put("otherUserID", String.valueOf(mUserExtend.getUserID()));
			((MyApp) getApplication()).addCommonParameters(beanHttpRequest);

			HttpDataEngine.getInstance().doRequest(mContext, TAG + 38,
					callbackListener, beanHttpRequest, 38);
		} else {
			findViewById(R.id.btn_follow).setClickable(true);
			findViewById(R.id.btn_follow).setEnabled(true);
		}
	}
	/**
	 * Sends request 39, whose reply or error handler re-enables the follow button.
	 */
	private void cancelFollow() { 
		if(mUserExtend != null) {					

			BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
			beanHttpRequest.put("otherUserID", String.valueOf(mUserExtend.getUserID()));
			((MyApp) getApplication()).addCommonParameters(beanHttpRequest);

			HttpDataEngine.getInstance().doRequest(mContext, TAG + 39,
					callbackListener, beanHttpRequest, 39);
		}
	}
	
	/**
	 * Sends request 31 with blackUserID taken from the loaded profile. deleteBlackList uses
	 * mUserId for the same key.
	 */
	private void doBlackList() {
		if(mUserExtend != null) {					

			BeanHttpRequest beanHttpRequest = new BeanHttpRequest();			
			beanHttpRequest.put("blackUserID", String.valueOf(mUserExtend.getUserID()));
			((MyApp) getApplication()).addCommonParameters(beanHttpRequest);

			HttpDataEngine.getInstance().doRequest(mContext, TAG + 31,
					callbackListener, beanHttpRequest, 31);
		}
	}

	/**
	 * Request 37 gets the follow state. Its reply sets isFollow and the label of tv_follow.
	 */
	private void checkFollow(long userId) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("otherUserID", String.valueOf(userId));
		((MyApp) getApplication()).addCommonParameters(beanHttpRequest);

		HttpDataEngine.getInstance().doRequest(mContext, TAG + 37,
				callbackListener, beanHttpRequest, 37);
	}
	
	/**
	 * Request 76 gets the blacklist relation, and its content value is stored in relationType.
	 */
	private void checkBlackRelation(long userId) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("otherUserID", String.valueOf(userId));
		((MyApp) getApplication()).addCommonParameters(beanHttpRequest);

		HttpDataEngine.getInstance().doRequest(mContext, TAG + 76,
				callbackListener, beanHttpRequest, 76);
	}
	
	/**
	 * Shows the loading indicator, which the 6018 reply or its error dismisses.
	 */
	private void getUserExtendInfoType(long userId) {	
		
		showLoading();
		
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", String.valueOf(userId));
		((MyApp) getApplication()).addCommonParameters(beanHttpRequest);

		HttpDataEngine.getInstance().doRequest(mContext, TAG + 6018,
				callbackListener, beanHttpRequest, 6018);	
	}
	/**
	 * Request 6023 carries only the common parameters. Its reply may hold the perHomeAd and
	 * perMainAd entries.
	 */
	private void getAd(){
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		((MyApp) getApplication()).addCommonParameters(beanHttpRequest);

		HttpDataEngine.getInstance().doRequest(mContext, TAG + 6023,
				callbackListener, beanHttpRequest, 6023);
	}
	
	/**
	 * Sent only when a user is logged in. Page 0 with a page size of 1 asks for the single newest
	 * footprint. With no user, zujiTv keeps its layout text.
	 */
	private void getZujisWithUserId(String uid){
		Log.v("ActivityMoreOtherProfile","-----------802----------------");
		MyApp app = (MyApp) getApplication();
		if(app.getThisUser() != null) {
			showLoading();
			BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
			beanHttpRequest.put("userID", uid);
			beanHttpRequest.put("pageno",String.valueOf(0));
			beanHttpRequest.put("pagesize",String.valueOf(1));
			((MyApp) getApplication()).addCommonParameters(beanHttpRequest);
			HttpDataEngine.getInstance().doRequest(mContext, TAG + 80,
					callbackListener, beanHttpRequest, 80);
		}		
	}
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Unregisters callbackListener from the engine when the activity is destroyed.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}
	/**
	 * Routes each reply by comparing userContext with TAG plus the transaction number. Replies
	 * with a null context or a null message are ignored.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {
		@SuppressWarnings("unchecked")
		public void onSuccess(int transID, Object message, Object userContext, Object item) {
			if (userContext != null) {	
				String usercontext = (String)userContext;
				JSONObject jsonObject = (JSONObject) message;
				if(message != null) {
					// Dismisses the loading shown by getUserExtendInfoType, parses the
					// UsersExtendItem, and posts message_call_extend. On IOException, mUserExtend
					// is left unchanged and nothing is posted.
					if(usercontext.equals(TAG + 6018)) {
						dismissLoading();
						String json = message.toString();

						try {
							ResponseDo<UsersExtendItem> responseDo = JsonUtils.getResult(json, UsersExtendItem.class);		
							mUserExtend = responseDo.getResult();
							sendMsg(message_call_extend, null);
						} catch (IOException e) {
							e.printStackTrace();
						}	
						
						ArrayList<String> data = new ArrayList<String>();
						int httpCode = JsonResult.getHttpCode(jsonObject);				
					} else if(usercontext.equals(TAG + 37)) {
						// With code 200, a content value of 1 means already followed, so the label
						// offers to cancel. Any other value offers to follow.
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							TextView tvfollow=(TextView) findViewById(R.id.tv_follow);
							if (jsonObject.optInt("content") == 1) {
								isFollow = true;
								tvfollow.setText("取消");
							}else{
								isFollow = false;
								tvfollow.setText("关注");
							}
						}
					} else if(usercontext.equals(TAG + 76)) {
						// relationType changes only on code 200, but the menu button text is set
						// from the current value either way.
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							relationType = jsonObject.optInt("content");
						}
						if(relationType == 10) {
							
							mBtnPullBlack.setText("恢复");
						} else {
							
							mBtnPullBlack.setText("拉黑");
						}
					} else if(usercontext.equals(TAG + 38)) { //关注
						TextView tvfollow=(TextView) findViewById(R.id.tv_follow);
						// On success the label flips at once, while re-enabling the button and
						// setting isFollow wait 3000 ms. Taps during that wait find the button
						// disabled.
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							tvfollow.setText("取消");
							Toast.makeText(ActivityMoreOtherProfile.this, "关注成功", Toast.LENGTH_SHORT).show();	
							Handler followDelayHandler = new Handler();
							followDelayHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									findViewById(R.id.btn_follow).setEnabled(true);
									findViewById(R.id.btn_follow).setClickable(true);
									isFollow=true;
								}
								
							}, 3000);
							
						} else {
							// On a non-200 reply the server's content text is toasted, the button
							// is enabled again, and isFollow stays as it was.
							Toast.makeText(ActivityMoreOtherProfile.this, jsonObject.optString("content"), Toast.LENGTH_SHORT).show();	
							findViewById(R.id.btn_follow).setClickable(true);
							findViewById(R.id.btn_follow).setEnabled(true);
						}
					} else if(usercontext.equals(TAG + 39)) { //取消关注
						TextView tvfollow=(TextView) findViewById(R.id.tv_follow);
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							tvfollow.setText("关注");
							Toast.makeText(ActivityMoreOtherProfile.this, "取消关注成功", Toast.LENGTH_SHORT).show();
							Handler followDelayHandler = new Handler();
							followDelayHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									findViewById(R.id.btn_follow).setClickable(true);
									findViewById(R.id.btn_follow).setEnabled(true);
									isFollow=false;
								}
								
							}, 3000);
							
						} else {
							Toast.makeText(ActivityMoreOtherProfile.this, jsonObject.optString("content"), Toast.LENGTH_SHORT).show();	
							findViewById(R.id.btn_follow).setClickable(true);
							findViewById(R.id.btn_follow).setEnabled(true);
						}
					}else if(usercontext.equals(TAG + 31)) { //拉黑
						// Setting 10 makes later follow, chat and seek-help taps show a toast
						// instead of acting.
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							relationType = 10;
							getToast(R.string.info_addto_blacklist_success, 1).show();
						}	
					}else if(usercontext.equals(TAG + 80)) { //足迹
						// The result array is copied into a list, or left null when it is absent,
						// and then sent to the handler.
						dismissLoading();
						String json = message.toString();
						Log.v(tag,"json--516----" + json);
						try {
							ResponseDo<DynamicContent[]> responseDo = JsonUtils.getResult(json, DynamicContent[].class);
							List<DynamicContent> dynamicContents = null;
							
							if (responseDo.getResult() != null) {
								dynamicContents = new ArrayList<DynamicContent>();					
								for (DynamicContent dynamicContent : responseDo.getResult()) {	
							        dynamicContents.add(dynamicContent);
								}
							}
							sendMsg(message_footprint, dynamicContents);
						} catch (IOException e) {
							e.printStackTrace();
						}	
					} else if(usercontext.equals(TAG + 32)) { //解除拉黑					

						// Cleared only when the reply to request 32 has code 200.
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							relationType = -1;
							getToast(R.string.info_remove_blacklist_success, 1).show();
						}
					}else if(usercontext.equals(TAG + 6023)){

						String json = message.toString();								
					
						try {
							// Each ad is parsed separately by its label. perHomeAd fills the my-ad
							// URL and perMainAd fills the other-ad URL. message_ad is posted even
							// when neither is present.
							if(jsonObject.optJSONObject("perHomeAd") != null) {
								ResponseDo<MobileAdItem> responseDo = JsonUtils.getResultByLabel(json, MobileAdItem.class,"perHomeAd");	
								MobileAdItem moAdItem= responseDo.getResult();
								app.setMyAdUrl(moAdItem.getImgUrl());
							}
							
							if(jsonObject.optJSONObject("perMainAd") != null) {
								ResponseDo<MobileAdItem> responseDo = JsonUtils.getResultByLabel(json, MobileAdItem.class,"perMainAd");	
								MobileAdItem moAdItem= responseDo.getResult();
								app.setOtherAdUrl(moAdItem.getImgUrl());
							}
							sendMsg(message_ad, null);
						} catch (IOException e) {
							e.printStackTrace();
						}		
					}
				}
			}			
        }

		// Errors carry a JSONObject. 6018 only clears its loading indicator.
		public void onError(int transID, Object error, Object userContext, Object item) {
			if (userContext != null) {
				String usercontext = (String)userContext;	
				if(usercontext.equals(TAG + 6018)) {
					dismissLoading();
				}
				// Only these contexts are handled. Requests 37, 76 and 80 have no error handling
				// here, and 6018 only dismisses loading.
				if(usercontext.equals(TAG + 38) 
						|| usercontext.equals(TAG + 31)
						|| usercontext.equals(TAG + 39)
						|| usercontext.equals(TAG + 34)
						|| usercontext.equals(TAG + 35)
						|| usercontext.equals(TAG + 71)
						|| usercontext.equals(TAG + 6017)
						|| usercontext.equals(TAG + 32)
						|| usercontext.equals(TAG + 6023) ) {
					// For the listed contexts, loading is cleared, btn_follow is enabled again,
					// and the error message and code from the JSONObject are toasted.
					dismissLoading();
					findViewById(R.id.btn_follow).setClickable(true);
					findViewById(R.id.btn_follow).setEnabled(true);
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject),
						JsonResult.getHttpCode(jsonObject),2).show();
				}
			}
		}
	};
	/**
	 * The OK button of this dialog reports to this activity's onClick, which finds the showing
	 * dialog in its btn_dialog_ok case.
	 */
	private CustomAlertDialog alertDialog = null;
	private void alertBlackList() {		
		alertDialog = new CustomAlertDialog(mContext);		
		alertDialog.setMsgText("确定拉黑吗？");
		alertDialog.setOkBtn(R.string.btn_ok, this);
		alertDialog.show();
	}
	
	private CustomAlertDialog alertDialogRestore = null;
	/**
	 * Same as alertBlackList, but its OK leads to deleteBlackList.
	 */
	private void alertRestoreBlackList() {		
		alertDialogRestore = new CustomAlertDialog(mContext);		
		alertDialogRestore.setMsgText("确定恢复吗？");
		alertDialogRestore.setOkBtn(R.string.btn_ok, this);
		alertDialogRestore.show();
	}
	private CustomAlertDialog cancelFollowDialog = null;
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// Needs the loaded profile for the USERID extra, so taps before the 6018 reply do nothing.
		case R.id.layout_zuji:	
			if(mUserExtend!=null){
				bundle.putString("USERID",String.valueOf(mUserExtend.getUserID()));
				bundle.putInt(mparamUserType,mType);
				intent.putExtras(bundle);
				intent.setClass(this, ActivityMoreZuji.class);
				startActivity(intent);
			}
			break;
		// Uses mUserId directly, so it works before the profile loads.
		case R.id.layout_his_or_her_group://他的群组
			intent.setClass(this, ActivityOtherGroupList.class);
			intent.putExtra("userId", mUserId);
			startActivity(intent);
			break;
		
		case R.id.layout_his_or_her_active:
			intent.setClass(this,ActivityOtherActiveList.class);
			intent.putExtra("userId", mUserId);
			startActivity(intent);
			break;
		// Hands the whole profile object to the QR screen as a Serializable.
		case R.id.layout_his_or_her_erweima:
			if(mUserExtend!=null){
				intent.setClass(this,ActivityMoreQrcode.class);
				final Bundle bundle1 = new Bundle();
				bundle1.putSerializable("userItem", mUserExtend);
				intent.putExtras(bundle1);
				startActivity(intent);
			}
			break;
		// The prize and certificate extras are added only when non-empty, so the honor screen may
		// receive neither.
		case R.id.layout_his_or_her_hounr:
			if(mUserExtend!=null){
				intent.setClass(this,ActivityOtherHonor.class);
				intent.putExtra("userId", mUserId);
				if(!StringUtil.isNull(mUserExtend.getWonPrizes())){
					intent.putExtra("WON_PRIZES", mUserExtend.getWonPrizes());
				}
				if(!StringUtil.isNull(mUserExtend.getPerCertificate())){
					intent.putExtra("WON_PERCERTIFICATE", mUserExtend.getPerCertificate());
				}
				startActivity(intent);
			}
			break;
		// Its listener makes the overlay clickable, so taps on it don't reach the views beneath.
		// The case only logs.
		case R.id.activity_more_other_profile_layout_alert_pull_black_relativity:
			Log.v(tag,"浮层----------------");
			break;
		// The menu is hidden first. Then 10 leads to the restore dialog, 20 to a toast, and any
		// other value to the blacklist dialog.
		case R.id.activity_more_other_profile_btn_pull_black:
			mRelativityPullBlack.setAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_bottom_out));
			mRelativityPullBlack.setVisibility(View.GONE);
			
			if(relationType == 10) {//解除拉黑
				
				alertRestoreBlackList();				
			} else if (relationType == 20) {
				Toast.makeText(mContext, "对方已经把你加入黑名单", Toast.LENGTH_SHORT).show();
			} else {//拉黑
				
				alertBlackList();
			}
			break;
		case R.id.activity_more_other_profile_pull_black_cancle:
			//隐藏拉黑菜单
			mRelativityPullBlack.setAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_bottom_out));
			mRelativityPullBlack.setVisibility(View.GONE);			
			
			break;	
		
		// When neither block applies, the button is disabled as the request goes out, at once for
		// follow and on OK for unfollow, so duplicate taps cannot send a second request. It is
		// enabled again by the delayed task after success, by a non-200 reply, or by onError.
		case R.id.btn_follow:
			if(relationType == 10) {
				Toast.makeText(mContext, "你已经将对方加入黑名单", Toast.LENGTH_SHORT).show();
			} else if(relationType == 20) {
				Toast.makeText(mContext, "对方已经把你加入黑名单", Toast.LENGTH_SHORT).show();
			} else {
				Log.v(tag,"关注---取消关注----------------");
				if(isFollow){
					Log.v(tag,"---取消关注----------------");
					alertCancelFollow();
				}else{
					Log.v(tag,"关注--关注----------------");
					findViewById(R.id.btn_follow).setClickable(false);
					findViewById(R.id.btn_follow).setEnabled(false);
					doFollow();
				}
			}
			break;
		// Slides the blacklist menu in with a label that matches the current relationType.
		case R.id.title_right_text:
			Log.v(tag,"-----------------0123000--");
			mRelativityPullBlack.setAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_bottom_in));
			if(relationType == 10) {
				mBtnPullBlack.setText("恢复");
			} else {
				mBtnPullBlack.setText("拉黑");
			}
			mRelativityPullBlack.setVisibility(View.VISIBLE);
			break;
		// Opens a private chat with TYPE 1, MSGID -1L, and the other user's id and nickname,
		// unless either side has blocked the other.
		case R.id.btn_chat:
		case R.id.chat:
			if(mUserExtend!=null){
				if(relationType == 10) {
					Toast.makeText(mContext, "你已经将对方加入黑名单，不能进行私聊", Toast.LENGTH_SHORT).show();
				} else if(relationType == 20) {
					Toast.makeText(mContext, "对方已经把你加入黑名单，不能进行私聊", Toast.LENGTH_SHORT).show();
				} else {
					intent.setClass(mContext,ActivityMsgChat.class);
					intent.putExtra("TYPE", 1);
					intent.putExtra("MSGID", -1L);
					intent.putExtra("USERID", mUserExtend.getUserID().longValue());
					intent.putExtra("NICKNAME", mUserExtend.getNickName());
					startActivity(intent);	
				}
			}
			break;
		// Opens SeekHelpActivity with the profile object and type 4, under the same blacklist
		// checks as chat.
		case R.id.seek_help_linear:
			Log.v(tag,"寻求帮助");
			if(mUserExtend!=null){
				Log.v(tag,"mUserExtend---"+mUserExtend.getName());
				Log.v(tag,"mUserExtend---"+mUserExtend.getNickName());
				if(relationType == 10) {
					Toast.makeText(mContext, "你已经将对方加入黑名单，不能进行求助", Toast.LENGTH_SHORT).show();
				} else if(relationType == 20) {
					Toast.makeText(mContext, "对方已经把你加入黑名单，不能进行求助", Toast.LENGTH_SHORT).show();
				} else {
					//跳转到求助界面
					Intent it = new Intent(mContext, SeekHelpActivity.class);
					//传递用户
					it.putExtra("otherUserInfo", mUserExtend);
					//传递转发类型
					it.putExtra(SeekHelpActivity.mParaType, 4);
					startActivity(it);
				}
			}
			break;
		// Three independent checks: each dialog that is showing is dismissed and its own request
		// is sent.
		case R.id.btn_dialog_ok:
			if(alertDialogRestore != null && alertDialogRestore.isShowing()) {
				alertDialogRestore.dismiss();							
				//从黑名单移除
				deleteBlackList();
			}
			if(alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
				//添加至黑名单
				doBlackList();
			}	
			if(cancelFollowDialog!=null&&cancelFollowDialog.isShowing()){
				cancelFollowDialog.dismiss();
				// Disabled before request 39 goes out, and enabled again by the 39 reply handlers
				// or onError.
				findViewById(R.id.btn_follow).setClickable(false);
				findViewById(R.id.btn_follow).setEnabled(false);
				cancelFollow();
				
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Confirms the unfollow before anything is sent; its OK leads to cancelFollow.
	 */
	private void alertCancelFollow(){
		cancelFollowDialog = new CustomAlertDialog(mContext);
		cancelFollowDialog.setMsgText(R.string.cancle_attention_user);
		cancelFollowDialog.setOkBtn(R.string.sure, this);
		cancelFollowDialog.show();
	}
	/**
	 * Sends request 32 for mUserId. On code 200 its reply sets relationType back to -1.
	 */
	private void deleteBlackList() {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("blackUserID", String.valueOf(mUserId));
		((MyApp) getApplication()).addCommonParameters(beanHttpRequest);
		
		HttpDataEngine.getInstance().doRequest(mContext, TAG + 32,
				callbackListener, beanHttpRequest, 32);
	}
	
	/**
	 * The title shows the nickname cut to 8 characters plus "...", so a 12-character name shows
	 * its first 8. The right menu button, wired to this activity, is added when no one is logged
	 * in or the profile belongs to someone else.
	 */
	private void initTitle() {	
		ViewTitle viewTitle = null;
		if(getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle)getBaseTitle();
		}	
		if(mUserExtend != null) {
			String tempStr = "";
			if(mUserExtend.getNickName().length()>8) {
				tempStr = mUserExtend.getNickName().substring(0,8) + "...";
			} else {	
				tempStr = mUserExtend.getNickName();
			}
			
			if(viewTitle != null && tempStr != null) {		
				viewTitle.setBaseTitleText(tempStr);
			}

			if(MyApp.getInstance().getThisUser() == null
					|| mUserExtend.getUserID().longValue() != MyApp.getInstance().getThisUser().getUserID().longValue()) {
				viewTitle.setBaseTitleRightBtnTextAndBg(R.string.title_button_null, R.drawable.icon_menu, this);
			}
		}
		// Screens opened with comeFrom equal to come_from_main hide the left button.
		if(mComeFrom == come_from_main){
			viewTitle.setBaseTitleLeftBtn(View.INVISIBLE);
		}
	}
}
