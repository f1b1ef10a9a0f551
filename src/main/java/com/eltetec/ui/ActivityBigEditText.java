/*
 * A single screen edits one piece of text for many purposes: posting or replying to a comment,
 * sending feedback, and editing single profile fields or identity-certification fields. The int
 * extra under mParaType picks the case; initEditBox then sets the title, button label, hint and
 * length limit, and init chooses between the large box and the one-line box. Pressing the title's
 * right button makes onClick validate the text and send one request through HttpDataEngine, each
 * tagged with TAG plus a request number. callbackListener matches that tag, toasts or updates the
 * cached user, and finishes the activity when the reply code is 200.
 */
package com.eltetec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.BeanValue;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.comm.StringUtil;

import org.json.JSONObject;

/** 
 * 通用文本编辑页：评论、回复评论、意见反馈及个人资料编辑
 */
public class ActivityBigEditText extends ActivityProgressBase implements
		View.OnClickListener {

	/**
	 * Keys for the Intent extras that onCreate reads; callers must put the type as an int and the
	 * text as a String under these names.
	 */
	public static String mParaContent = "content";
	public static String mParaType = "type";
	public static String mParaTopicId = "topicId";
	public static String mParaToCommentId = "toCommentId";
	public static String mParaUserId = "userId";
	private Context mContext = ActivityBigEditText.this;
	private EditText contentEt;	
	private EditText nikenameEt;	
	/**
	 * Static, so it is shared by every instance; initEditBox sets it for the current type and both
	 * text watchers and the counters read it.
	 */
	private static int MAX_NUM;
	/**
	 * Type codes passed under mParaType; each one drives a branch in initEditBox, init, onClick
	 * and the success callback.
	 */
	public static final int TYPE_ADD_COMMENT = 0;
	public static final int TYPE_NICKNAME = 1;
	public static final int TYPE_TELPHONE = 4;
	public static final int TYPE_UNIVERSITY = 5;
	public static final int TYPE_UNITS = 6;
	public static final int TYPE_COMMOM_GROUNDS = 7;
	public static final int TYPE_WON_PRIZES = 8;
	public static final int TYPE_PERSONAL_CERTIFICATE = 9;
	public static final int TYPE_SUMMARY = 10;
	public static final int TYPE_LIVEROOM_MSG = 11;
	public static final int TYPE_EDIT_USERNAME = 12;
	public static final int TYPE_FEEDBACK = 13;
	public static final int TYPE_POST_SAY = 14;	
	public static  final int TYPE_REALNAME = 15; //真实姓名
	public static  final int TYPE_UNITS_RENZHENG = 16; //工作单位
	public static  final int TYPE_TELPHONE_RENZHENG = 17; //电话号码（认证） 
	public static  final int TYPE_IDCARD_NUMBER_RENZHENG = 18; //身份证号码（认证） 
	public static final int TYPE_EDIT_SUMMARY = 19;//编辑简介
	public static final int TYPE_REPLY_COMMENT = 20;//回复评论
	//帖子id
	private int topicId = -1;
	//回复评论id
	private int toCommentId = -1;
	//用户Id
	private int userId = -1;
	/**
	 * Label and title text filled in by initEditBox and read by init and initTitle.
	 */
	private String contentHint;
	private String rightBtnString;
	private String typeName;
	/**
	 * Set in onCreate; onTouchEvent uses it to hide the keyboard.
	 */
	InputMethodManager inputManager=null;//软键盘管理
	private String content;
	private int type = -1;
	//是否允许空数据。
	private boolean mAllowNull = false;
	private int contentInputType = InputType.TYPE_CLASS_TEXT;

	//真实姓名
	private String mRealName = "";
	//电话号码
	private String mContactPhoneNumber = "";
	//身份证号码
	private String mIdCardNum = "";
	//工作单位
	private String mWorkUnits = "";
	
	/**
	 * Underline and "count/limit" counter views that belong to the large box and to the one-line
	 * box; init shows only one pair per type.
	 */
	private View mLineSmall = null;
	private View mLineBig = null;
	private TextView mTextChangeBig = null;
	private TextView mTextChangeSmall = null;
	
	private final String tag = "ActivityBigEditText";
	
	public ActivityBigEditText(){
		
		
	}

	/**方法描述：按下屏幕时隐藏软键盘。
	* @param event
	* @return boolean
	*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {   
	      // Only the initial press is handled, and only when a focused view with a window token
	      // exists, so the keyboard is hidden once per touch.
	      if (event.getAction() == MotionEvent.ACTION_DOWN) {   
	          if (getCurrentFocus() != null &&  getCurrentFocus().getWindowToken() != null) {   
	        	  inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
	          }   
	      }   
	      return super.onTouchEvent(event);   
	  }
	
	/**
	* @see android.app.Activity#onCreate(android.os.Bundle)
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The type must be read before initEditBox runs, because both it and init branch on the
		// type.
		super.onCreate(savedInstanceState);
		Log.v(tag, "onCreate------------------");
		setContentView(R.layout.activity_big_editbox);
		inputManager = (InputMethodManager)getSystemService(ActivityBigEditText.INPUT_METHOD_SERVICE); 
		Bundle bundle= getIntent().getExtras();		
		type = bundle.getInt(mParaType);
		content = bundle.getString(mParaContent);
		// Only the comment and reply types take topicId, and only a reply also takes toCommentId;
		// every other type reads just type and content.
		switch (type) {
		case TYPE_ADD_COMMENT:
			topicId = bundle.getInt(mParaTopicId);			
			break;
		case TYPE_REPLY_COMMENT: //回复评论
			topicId = bundle.getInt(mParaTopicId);
			toCommentId = bundle.getInt(mParaToCommentId);
			break;
		case TYPE_EDIT_SUMMARY: //编辑简介
			userId = bundle.getInt(mParaTopicId);
			break;
		default:
			break;
		}
		// The order matters: initEditBox sets MAX_NUM, the hint, typeName and rightBtnString, init
		// uses the limit and hint, and initTitle uses the two labels.
		initEditBox();
		init();
		initTitle();
	}
	
	private void initTitle(){
		ViewTitle titile = null;
		if (getBaseTitle() instanceof ViewTitle){
			titile = (ViewTitle) getBaseTitle();
		}
		// Puts the type's title text on the bar and shows the right button with its label, wiring
		// it to onClick with this activity as the listener.
		titile.setBaseTitleText(typeName)
		.setBaseTitleRightBtn(View.VISIBLE)
		.setBaseTitleRightBtnText(rightBtnString,this);
	}
	
	
	/**
	* @Title: initEditBox
	* @Description: 初始化编辑框
	* @return void
	*/
	private void initEditBox(){
		// The resource hint is the default; only the cases that assign contentHint below replace
		// it.
		contentHint = this.getString(R.string.hint_default);
		switch (type) {
		case TYPE_ADD_COMMENT:
			typeName = "发表评论";
			MAX_NUM = BeanValue.topic_comment_max_num;
			rightBtnString = "发送";
			break;
			//昵称
		case TYPE_NICKNAME:			
			typeName = "昵称";
			MAX_NUM = BeanValue.user_name_max_num;
			rightBtnString = "保存";
			contentHint = "昵称";
			break;
		case TYPE_REALNAME://真实姓名
			typeName = "真实姓名";
			MAX_NUM = BeanValue.user_name_max_num;
			rightBtnString ="保存";
			contentHint = "真实姓名";
			break;
		case TYPE_TELPHONE_RENZHENG://电话号码（认证） 
			typeName = "联系电话";
			MAX_NUM = BeanValue.user_name_max_num;
			rightBtnString ="保存";
			contentHint = "请输入联系电话";
			break;
		case TYPE_TELPHONE: //电话号码
			typeName = "联系电话";
			MAX_NUM = BeanValue.club_topic_title_max_num;
			rightBtnString ="保存";
			contentHint = "请输入联系电话";
			break;
		case TYPE_UNIVERSITY: //毕业院校
			typeName  = "毕业院校";
			MAX_NUM = BeanValue.school_name_max_num;
			rightBtnString ="保存";
			contentHint = "输入毕业院校";
			break;
			
		case TYPE_UNITS://工作单位
		case TYPE_UNITS_RENZHENG:
			typeName = "工作单位";
			// Both work-unit types share the title and hint, but the profile edit and the
			// certification edit get different limits.
			if (TYPE_UNITS == type) {
				MAX_NUM = BeanValue.user_name_max_two_bai;
			} else {
				MAX_NUM = BeanValue.user_summary_max_num;
			}
			rightBtnString ="保存";
			contentHint = "请输入工作单位";
			break;
			
		case TYPE_COMMOM_GROUNDS:
			typeName = "常出没地";
			MAX_NUM = BeanValue.school_name_max_num;
			rightBtnString ="保存";
			break;
		case TYPE_WON_PRIZES:
			typeName = "获得奖项";
			MAX_NUM = BeanValue.user_summary_max_num;
			rightBtnString ="保存";
			break;
		case TYPE_PERSONAL_CERTIFICATE:
			typeName = "个人证书";
			MAX_NUM = BeanValue.user_summary_max_num;
			rightBtnString ="保存";
			contentHint = "请说明您获得证书的时间以及证书名称";
			break;
		case TYPE_SUMMARY:
			typeName = "个人说明";
			MAX_NUM = BeanValue.liveroom_msg_max_num;
			rightBtnString ="保存";
			contentHint = "说说你是怎样的一个人";
			break;
			
		case TYPE_LIVEROOM_MSG:
			typeName = "我的直播室";
			MAX_NUM = BeanValue.liveroom_msg_max_num;
			rightBtnString ="发布";
			// Only the live-room type shows these two views.
			findViewById(R.id.label_vip).setVisibility(View.VISIBLE);
			findViewById(R.id.vip).setVisibility(View.VISIBLE);
			break;

		case TYPE_FEEDBACK:
			typeName = "意见反馈";
			MAX_NUM = BeanValue.liveroom_msg_max_num;
			rightBtnString ="提交";
			contentHint = "请输入你要提的意见或建议。";
			break;

		case TYPE_POST_SAY:
			typeName = "我说";
			MAX_NUM = BeanValue.liveroom_msg_max_num;
			rightBtnString ="发布";
			contentHint = "最近有什么困扰...";
			break;
		case TYPE_EDIT_USERNAME:
			typeName = "修改用户名";
			MAX_NUM = BeanValue.user_name_max_num;
			rightBtnString ="保存";
			contentHint = "输入用户名";
			break;
		case TYPE_IDCARD_NUMBER_RENZHENG://身份证号码（认证） 
			typeName = "身份证号码";
			MAX_NUM = BeanValue.user_name_max_shiba;
			rightBtnString ="保存";
			contentHint = "请输入身份证号码";
			break;
		case TYPE_EDIT_SUMMARY: //编辑简介
			typeName = "编辑简介";
			MAX_NUM = BeanValue.user_summary_max_num;
			rightBtnString = "保存";
			break;
		case TYPE_REPLY_COMMENT:
			typeName = "回复评论";
			MAX_NUM = BeanValue.topic_comment_max_num;
			rightBtnString ="发送";
			break;
		}
	}

	/**方法描述：初始化编辑框控件
	*/
	private void init(){
		// Both watchers are attached before any setText below, so the initial text already passes
		// through them and updates the counters.
		contentEt = (EditText)findViewById(R.id.et_big_editbox_editarea);
		contentEt.addTextChangedListener(contentEtTextWatcher);	
		
		nikenameEt = (EditText)findViewById(R.id.et_small_editbox_editarea);
		nikenameEt.addTextChangedListener(nickNameEtTextWatcher);
		
		// The default layout is the large box with its underline; the type checks below switch to
		// the one-line box.
		mLineBig = findViewById(R.id.et_big_editbox_editarea_line);
		mLineBig.setVisibility(View.VISIBLE);
		mLineSmall = findViewById(R.id.et_small_editbox_editarea_line);
		mLineSmall.setVisibility(View.GONE);
		mTextChangeBig = (TextView) findViewById(R.id.text_watch_change_big);
		mTextChangeSmall = (TextView) findViewById(R.id.text_watch_change_small);
		// The four calls end with the large counter hidden and the small counter shown; only the
		// type blocks below change this.
		mTextChangeBig.setVisibility(View.VISIBLE);
		mTextChangeSmall.setVisibility(View.GONE);
		mTextChangeBig.setVisibility(View.GONE);
		mTextChangeSmall.setVisibility(View.VISIBLE);
		// Both boxes start with the same text, so whichever box the type keeps visible shows the
		// existing value.
		nikenameEt.setText(content);
		contentEt.setText(content);
		contentEt.setHint(contentHint);
		contentEt.requestFocus();		
		// A null content leaves the counters as laid out; otherwise the cursor goes to the end and
		// the counter shows, for example, "5/" plus MAX_NUM for a five-character string.
		if ( content != null ) {	
			contentEt.setSelection(content.length());
			mTextChangeSmall.setText(String.valueOf(content.length())+"/"+String.valueOf(MAX_NUM));
			mTextChangeBig.setText(String.valueOf(content.length())+"/"+String.valueOf(MAX_NUM));
		}
		
		//昵称
		if(type == TYPE_NICKNAME){
			// The nickname, real-name, phone and ID-card types each hide the large box and use the
			// one-line box with its own character cap.
			contentEt.setVisibility(View.GONE);
			mLineBig.setVisibility(View.GONE);
			
			mLineSmall.setVisibility(View.VISIBLE);
			mTextChangeBig.setVisibility(View.GONE);
			mTextChangeSmall.setVisibility(View.VISIBLE);
			
			nikenameEt.requestFocus();
			nikenameEt.setVisibility(View.VISIBLE);
			// This filter counts raw characters, while the watcher measures with
			// StringUtil.getStrLength against MAX_NUM, so both limits apply to the nickname box.
			InputFilter lengthfilter = new InputFilter.LengthFilter(24);    
			nikenameEt.setFilters(new InputFilter[] { lengthfilter });
		}
		// The real-name type also shows the real_name_tips text and caps input at 12 characters.
		if(type == TYPE_REALNAME){ //真实姓名
			((TextView)findViewById(R.id.real_name_tips)).setVisibility(View.VISIBLE);
			contentEt.setVisibility(View.GONE);
			mLineBig.setVisibility(View.GONE);
			
			mLineSmall.setVisibility(View.VISIBLE);
			mTextChangeBig.setVisibility(View.GONE);
			mTextChangeSmall.setVisibility(View.VISIBLE);
			
			nikenameEt.requestFocus();
			nikenameEt.setVisibility(View.VISIBLE);
			InputFilter lengthfilter = new InputFilter.LengthFilter(12);    
			nikenameEt.setFilters(new InputFilter[] { lengthfilter });
		}
		//电话号码
		if(type == TYPE_TELPHONE){
			contentEt.setVisibility(View.GONE);
			mLineBig.setVisibility(View.GONE);
			
			mLineSmall.setVisibility(View.VISIBLE);
			mTextChangeBig.setVisibility(View.GONE);
			mTextChangeSmall.setVisibility(View.VISIBLE);
			
			nikenameEt.requestFocus();
			// Switches the keyboard to phone-number input.
			nikenameEt.setInputType(InputType.TYPE_CLASS_PHONE);
			nikenameEt.setVisibility(View.VISIBLE);
			InputFilter lengthfilter = new InputFilter.LengthFilter(30);    
			nikenameEt.setFilters(new InputFilter[] { lengthfilter });
		}
		
		// The certification phone type works like the plain phone type but shows neither counter.
		if (type == TYPE_TELPHONE_RENZHENG) { // 电话号码认证
			contentEt.setVisibility(View.GONE);
			mLineBig.setVisibility(View.GONE);

			mLineSmall.setVisibility(View.VISIBLE);
			mTextChangeBig.setVisibility(View.GONE);
			mTextChangeSmall.setVisibility(View.GONE);

			nikenameEt.requestFocus();
			nikenameEt.setInputType(InputType.TYPE_CLASS_PHONE);
			nikenameEt.setVisibility(View.VISIBLE);
			InputFilter lengthfilter = new InputFilter.LengthFilter(30);
			nikenameEt.setFilters(new InputFilter[] { lengthfilter });
		}
		
		// The ID-card type uses the one-line box with no counter and a 30-character filter; the
		// 18-character check happens in onClick.
		if (type == TYPE_IDCARD_NUMBER_RENZHENG) {// 身份证号认证
			contentEt.setVisibility(View.GONE);
			mLineBig.setVisibility(View.GONE);

			mLineSmall.setVisibility(View.VISIBLE);
			mTextChangeBig.setVisibility(View.GONE);
			mTextChangeSmall.setVisibility(View.GONE);

			nikenameEt.requestFocus();
			nikenameEt.setVisibility(View.VISIBLE);
			InputFilter lengthfilter = new InputFilter.LengthFilter(30);
			nikenameEt.setFilters(new InputFilter[] { lengthfilter });
		}
		
		// These types keep the large box and show its underline and counter in place of the small
		// ones.
		if (type == TYPE_UNIVERSITY || type == TYPE_COMMOM_GROUNDS
				|| type == TYPE_PERSONAL_CERTIFICATE || type == TYPE_SUMMARY
				|| type == TYPE_WON_PRIZES || type == TYPE_UNITS
				|| type == TYPE_UNITS_RENZHENG) {// 使用大编辑框的类型
			mLineBig.setVisibility(View.VISIBLE);
			mLineSmall.setVisibility(View.GONE);
			mTextChangeBig.setVisibility(View.VISIBLE);
			mTextChangeSmall.setVisibility(View.GONE);
		}

	}
	
	/**
	* @Fields nickNameEtTextWatcher : 编辑框变化监听
	*/
	TextWatcher nickNameEtTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Length is measured with StringUtil.getStrLength, not String.length, and compared to
			// MAX_NUM.
			int temp = StringUtil.getStrLength(nikenameEt.getText().toString());
			if( temp > MAX_NUM){
				// setText fires this watcher again; on that pass the cut text falls into the else
				// branch and the counter is refreshed, as long as getContentSubStr returns text
				// that measures no more than MAX_NUM.
				nikenameEt.setText(StringUtil.getContentSubStr(nikenameEt.getText().toString(), MAX_NUM));
				nikenameEt.setSelection(nikenameEt.getText().toString().length());
			} else {
				mTextChangeSmall.setText(String.valueOf(temp)+"/"+String.valueOf(MAX_NUM));
			}
			
		}
	};
	
	
	/**
	* @Fields contentEtTextWatcher : 编辑框变化监听
	*/
	TextWatcher contentEtTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Same truncation and counter logic as the one-line watcher, but for the large box and
			// its counter.
			int temp = StringUtil.getStrLength(contentEt.getText().toString());
			if( temp > MAX_NUM){
				contentEt.setText(StringUtil.getContentSubStr(contentEt.getText().toString(), MAX_NUM));
				contentEt.setSelection(contentEt.getText().toString().length());
			} else {
				mTextChangeBig.setText(String.valueOf(temp)+"/"+String.valueOf(MAX_NUM));
			}
			
		}
	};
	
	@Override
	protected void onDestroy() {
		// Unregisters callbackListener from the shared engine before teardown.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		super.onDestroy();
	}
	
	/**
	* @see android.view.View.OnClickListener#onClick(android.view.View)
	*/
	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		switch (v.getId()) {
		// Only the title's right button is handled; each early return leaves the screen open after
		// showing a toast.
		case R.id.title_right_text:	
			if(type == TYPE_NICKNAME){//昵称
				content = nikenameEt.getText().toString();
				// A nickname is rejected when isNull or delContinuSpaceTag is true, then when its
				// getStrLength is outside 2 to 12: a length of 1 or 13 shows the limit toast,
				// while 2 and 12 pass.
				if(StringUtil.isNull(content) || StringUtil.delContinuSpaceTag(content)){
					getToast(getString(R.string.info_re_nikename_error), Toast.LENGTH_SHORT, 2).show();
					return;
				}
				if(StringUtil.getStrLength(content)<2 ||
						StringUtil.getStrLength(content)>12){
					getToast(getString(R.string.info_re_nikename_limt), Toast.LENGTH_SHORT, 2).show();
					return;
				}
				
			}else if(type == TYPE_FEEDBACK){//意见反馈
				content = contentEt.getText().toString();
				if( StringUtil.isNull(content) || StringUtil.delContinuSpaceTag(content)){
					getToast(getString(R.string.not_allow_null_reply), Toast.LENGTH_SHORT, 2).show();
					return;
				}
			}else if(type == TYPE_TELPHONE){//电话号码
				// The plain phone type reads the one-line box; every other type except nickname
				// and feedback reads the large box here, and the real-name, certification-phone
				// and ID-card cases re-read the one-line box below.
				content = nikenameEt.getText().toString();
			} else{
				content = contentEt.getText().toString();
			}
			// The listed profile and certification types skip the general empty check through the
			// empty branch; for the rest, the condition parses as (not mAllowNull and content is
			// "") or delContinuSpaceTag(content).
			if (type == TYPE_COMMOM_GROUNDS
					|| type == TYPE_PERSONAL_CERTIFICATE
					|| type == TYPE_UNITS || type == TYPE_UNITS_RENZHENG
					|| type == TYPE_WON_PRIZES || type == TYPE_UNIVERSITY
					|| type == TYPE_SUMMARY || type == TYPE_REALNAME || type == TYPE_TELPHONE
					|| type == TYPE_TELPHONE_RENZHENG
					|| type == TYPE_IDCARD_NUMBER_RENZHENG) {
				
			}else if (! mAllowNull && "".equals(content) 
					|| StringUtil.delContinuSpaceTag(content)) {
				getToast(getString(R.string.not_allow_null), Toast.LENGTH_SHORT, 2).show();
				return;
			}
			// The common parameters are added to this map before the case switch, so each request
			// sent directly from the switch carries them.
			BeanHttpRequest parameters = new BeanHttpRequest();
			MyApp app = (MyApp) getApplication();
			app.addCommonParameters(parameters);
			String propertyName ="";
			switch (type) {
			case TYPE_ADD_COMMENT: //发表评论			
				parameters.put("topicId", String.valueOf(topicId));
				parameters.put("content", content);	
				// TAG plus the request number is passed as the user context, and the callback uses
				// the same string to tell the replies apart.
				HttpDataEngine.getInstance().doRequest(mContext,
						TAG+32, callbackListener, parameters,
						32);
				break;
			case TYPE_EDIT_SUMMARY: //编辑简介
				parameters.put("remark", content);
				HttpDataEngine.getInstance().doRequest(mContext,
						TAG+4, callbackListener, parameters,
						4);
				break;
			// A reply sends the same request number as a new comment, plus toCommentId.
			case TYPE_REPLY_COMMENT: //回复评论
				parameters.put("topicId", String.valueOf(topicId));
				parameters.put("content", content);	
				parameters.put("toCommentId", String.valueOf(toCommentId));
				HttpDataEngine.getInstance().doRequest(mContext,TAG+32, 
						callbackListener, parameters, 32);
				break;
			case TYPE_NICKNAME://昵称
				propertyName = "nickName";
				// Profile fields go through doUpdateUserInfo with the field's server property name
				// and the text as its value.
				doUpdateUserInfo(type, propertyName, content);
				break;
			case TYPE_TELPHONE://电话号码
				propertyName = "contactPhone";
				doUpdateUserInfo(type, propertyName, content);
				break;
			case TYPE_REALNAME://真实姓名
				// The real name is checked in two steps: a blank name shows one toast, and a
				// getStrLength outside 2 to 6 shows the limit toast, so 7 fails.
				mRealName = nikenameEt.getText().toString();
				if (StringUtil.isNull(mRealName)
						|| StringUtil.delContinuSpaceTag(mRealName)) {
					getToast(getString(R.string.info_re_realname_error),
							Toast.LENGTH_SHORT, 2).show();
					return;
				}
				if (StringUtil.getStrLength(mRealName) < 2
						|| StringUtil.getStrLength(mRealName) > 6) {
					getToast(getString(R.string.info_re_realename_limt),
							Toast.LENGTH_SHORT, 2).show();
					return;
				}
				doPostUserInfo();
				break;
			case TYPE_TELPHONE_RENZHENG://电话号码认证
				mContactPhoneNumber = nikenameEt.getText().toString();
				if (StringUtil.isNull(mContactPhoneNumber)
						|| StringUtil.delContinuSpaceTag(mContactPhoneNumber)) {
					getToast(getString(R.string.info_re_contractnub_error),
							Toast.LENGTH_SHORT, 2).show();
					return;
				}
				// The certification types store their own field and then post all four
				// certification fields together.
				doPostUserInfo();
				break;
			case TYPE_IDCARD_NUMBER_RENZHENG: //身份证号认证
					// The ID-card number is trimmed, must be non-empty, at most 18 characters
					// long, and must pass DataValidate.IsPassword before it is posted.
					mIdCardNum = nikenameEt.getText().toString().trim();
					if(StringUtil.isNull(mIdCardNum)){
						getToast(getString(R.string.info_re_idcard_error), Toast.LENGTH_SHORT, 2).show();
						return;
					}
					if(mIdCardNum.length() > 18){
						getToast("请输入18位身份证号码", Toast.LENGTH_SHORT, 2).show();
						return;
					}
					if (!DataValidate.IsPassword(mIdCardNum)) {
						getToast("身份证号码格式不正确", Toast.LENGTH_SHORT,
								2).show();
						return;
					}
					doPostUserInfo();
				
				break;
			case TYPE_UNIVERSITY://毕业院校
				propertyName = "school";
				doUpdateUserInfo(type, propertyName, content);
				break;
			case TYPE_COMMOM_GROUNDS://常出没地
				propertyName="oftenGround";
				doUpdateUserInfo(type, propertyName, content);
				break;
			case TYPE_WON_PRIZES://获得奖项
				propertyName = "wonPrizes";
				doUpdateUserInfo(type, propertyName, content);
				break;
			case TYPE_EDIT_USERNAME://修改用户名
				propertyName = "nickname";
				// The username edit sends TYPE_NICKNAME as the type code with the "nickname"
				// property; the field type stays TYPE_EDIT_USERNAME, which the success callback
				// also accepts.
				doUpdateUserInfo(TYPE_NICKNAME, propertyName, content);//按昵称类型提交
				break;
			case TYPE_POST_SAY://我说
				break;
			case TYPE_PERSONAL_CERTIFICATE://个人证书
				propertyName = "perCertificate";
				doUpdateUserInfo(type, propertyName, content);
				break;
			case TYPE_SUMMARY://个人说明
				propertyName = "intro";
				doUpdateUserInfo(type, propertyName, content);
				break;
			case TYPE_UNITS://工作单位
				propertyName = "workUnits";
				doUpdateUserInfo(type, propertyName, content);
				break;
			case TYPE_UNITS_RENZHENG: //工作单位认证
				// Work-unit certification reads the large box, since that type keeps the large box
				// visible.
				mWorkUnits = contentEt.getText().toString();
				if (StringUtil.isNull(mWorkUnits)
						|| StringUtil.delContinuSpaceTag(mWorkUnits)) {
					getToast(getString(R.string.info_re_workunits_error),
							Toast.LENGTH_SHORT, 2).show();
					return;
				}
				doPostUserInfo();
				break;
			case TYPE_FEEDBACK://意见反馈
				// Feedback content was checked for emptiness earlier in this method.
				parameters.put("content", content);
				HttpDataEngine.getInstance().doRequest(mContext,
						TAG+33, callbackListener, parameters,
						33);
				
				break;
				default:
					break;
			}
			
			break;
		}
	}
	/**
	* @Title: doPostUserInfo
	* @Description: 保存用户信息
	* @return void
	*/
	private void doPostUserInfo(){
		// All four certification fields are sent every time; those not filled in during this visit
		// keep their initial empty string.
		BeanHttpRequest parameters = new BeanHttpRequest();
		parameters.put("name", mRealName);
		parameters.put("contactPhone", mContactPhoneNumber);
		parameters.put("idCardNum", mIdCardNum);
		parameters.put("workUnits", mWorkUnits);
		MyApp app = (MyApp) getApplication();
		app.addCommonParameters(parameters);
		HttpDataEngine.getInstance().doRequest(mContext,
				TAG+6046, callbackListener, parameters,
				6046);
	}
	/**
	* @Title: doUpdateUserInfo
	* @Description: 更新用户信息
	* @param type 操作类型
	* @param property
	* @param value     
	* @return void
	*/
	private void doUpdateUserInfo(int type,String property,String value) {		
		// The request holds the operation type code and one property name/value pair, followed by
		// the common parameters.
		BeanHttpRequest parameters = new BeanHttpRequest();
		parameters.put("type", type);
		parameters.put(property, value);
		MyApp app = (MyApp) getApplication();
		app.addCommonParameters(parameters);
		HttpDataEngine.getInstance().doRequest(mContext,
				TAG+6047, callbackListener, parameters,
				6047);
	}
	
	/**
	 * Receives every reply started here; each branch matches the user-context string built from
	 * TAG and the request number.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext!=null){
				String usercontext = (String)userContext;
				// The cast happens before the null check; a null message is then skipped by the
				// check that follows.
				JSONObject jsonObject = (JSONObject)message;
				if (message!=null){
					if (usercontext.equals(TAG+32)) {
						try {
							// Only code 200 leads to a toast and finish; any other code leaves the
							// screen open with no message, and a parse error is just printed.
							if (JsonResult.getHttpCode(jsonObject) == 200) {
								getToast(JsonResult.getHttpMsg(jsonObject),
										Toast.LENGTH_LONG)
										.show();
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else if (usercontext.equals(TAG+4)) {
						try {
							if (JsonResult.getHttpCode(jsonObject) == 200) {
								getToast(JsonResult.getHttpMsg(jsonObject),
										Toast.LENGTH_LONG)
										.show();
								// On success the summary edit returns the current box text to the
								// caller with RESULT_OK.
								Intent data=new Intent();
								data.putExtra("content", contentEt.getText().toString());
								setResult(RESULT_OK, data);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else if (usercontext.equals(TAG+33)){
						try {
							if(JsonResult.getHttpCode(jsonObject) == 200){
								getToast(R.string.info_add_feedback_success, Toast.LENGTH_LONG).show();
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					else if (usercontext.equals(TAG+6046)) {
						try {
							// Certification success closes the screen without a toast.
							if (JsonResult.getHttpCode(jsonObject) == 200) {
									finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (usercontext.equals(TAG+6047)) {
						try {
							if (JsonResult.getHttpCode(jsonObject) == 200) {
								// Copies the saved text into the app's cached current user for the
								// field that was edited; types not listed only finish.
								switch (type) {
								case TYPE_NICKNAME:
								case TYPE_EDIT_USERNAME:
									MyApp.getInstance().getThisUser().setNickName(content);
									break;
								case TYPE_UNIVERSITY:
									MyApp.getInstance().getThisUser().setSchool(content);
									break;
								case TYPE_COMMOM_GROUNDS:
									MyApp.getInstance().getThisUser().setOftenGround(content);
									break;
								case TYPE_WON_PRIZES:
									MyApp.getInstance().getThisUser().setWonPrizes(content);
									break;
								case TYPE_PERSONAL_CERTIFICATE:
									MyApp.getInstance().getThisUser().setPerCertificate(content);
									break;
								case TYPE_UNITS:
									MyApp.getInstance().getThisUser().setWorkUnits(content);
									break;
								case TYPE_SUMMARY:
									MyApp.getInstance().getThisUser().setIntro(content);
									break;
								case TYPE_TELPHONE:
									MyApp.getInstance().getThisUser().setContactPhone(content);
									break;
								default:
									break;
								}
								
								finish();
							}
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
			// For any of the five known request tags, the error object is read as JSON and its
			// message is shown through getToast.
			if (userContext!= null){
				String usercontext = (String)userContext;
				if (usercontext.equals(TAG+32)
						||usercontext.equals(TAG+4)
						||usercontext.equals(TAG+33)
						||usercontext.equals(TAG+6046)
						||usercontext.equals(TAG+6047)) {
					JSONObject jsonObject = (JSONObject)error;
					getToast(JsonResult.getHttpMsg(jsonObject),
							JsonResult.getHttpCode(jsonObject), 2).show();
				}
			}
			
		}
	};
}
