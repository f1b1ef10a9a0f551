/*
 * Runs the phone-number and verification-code step of registration and hands the confirmed values
 * to ActivityRegRegister. Typing an 11-digit number that passes DataValidate.IsHandset sends
 * request 6043, and its success enables the fetch button. Clicking that button sends 6040, whose
 * success locks the number field, shows the code field and starts a 60-second countdown. A
 * 6-character code sends 6041, whose success reveals the title's right button, which opens the
 * next screen. All three requests share one PtlCallBack, which routes replies by the userContext
 * string built when the request was sent.
 */
package com.eltetec.ui.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.UsersItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.FaceDate;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as the click listener for both the fetch-code button and the title's right button;
 * onClick tells them apart by view id.
 */
public class AvtivityRegVerificationCode extends ActivityProgressBase implements View.OnClickListener {

	private EditText telAccountEt ;
	private EditText verificationCodeEt ;
	/**
	 * Set only when the fetch button is clicked, then reused by the code check, the resend link
	 * and the extras passed to the next screen.
	 */
	private String telAccount = null;
	private String verificationCodeStr = "";
	private Button btnToHaveVerification = null ;
	private TextView verificationCodeTips ;
	private TextView timerCounts ;
	private ImageView verificationCodeSuccess ; 
	ViewTitle viewTitle = null ;
	private ImageView telAccountSuccess ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_verification_code);
		// Fetched here because onTouchEvent uses it to hide the keyboard from the first touch on.
		inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		initTitle();
		init();
		
	}
	
	
	private void init(){
		telAccountEt = (EditText) findViewById(R.id.tel_account);
		// The length caps line up with the watchers, which act only when the text reaches exactly
		// 11 or exactly 6 characters.
		telAccountEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		verificationCodeEt = (EditText) findViewById(R.id.et_verification_code);
		verificationCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		telAccountEt.addTextChangedListener(new MyTelAccountWatcher(telAccountEt));
		verificationCodeEt.addTextChangedListener(new MyVerificatoinCodeWatcher(verificationCodeEt));
		btnToHaveVerification = (Button) findViewById(R.id.btn_to_have_verification);
		// Stays disabled and grey until a 6043 reply succeeds and swaps in the active drawable.
		btnToHaveVerification.setEnabled(false);
		btnToHaveVerification.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_have_verification_togrey));
		btnToHaveVerification.setOnClickListener(this);
		verificationCodeTips = (TextView) findViewById(R.id.verification_code_tips);
		timerCounts = (TextView) findViewById(R.id.timer_counts);
		verificationCodeSuccess = (ImageView) findViewById(R.id.verification_code_success);
		telAccountSuccess = (ImageView) findViewById(R.id.tel_account_success);
		
		
		
	}
	private void initTitle() {
		if(getBaseTitle() instanceof ViewTitle) {
			viewTitle=(ViewTitle)getBaseTitle();
		}
		// The right button stays hidden until a 6041 reply succeeds, so the next screen cannot be
		// opened before the code is checked.
		viewTitle.setBaseTitleText(R.string.title_register).setBaseTitleRightBtnText(R.string.btn_register, this);
		viewTitle.setBaseTitleRightBtn(View.INVISIBLE);
	}
	
	/**
	 * 获取验证码
	 */
	private void getPhoneCodeRegisterType(String tel){
		BeanHttpRequest request = new BeanHttpRequest() ;
		request.put("phone", tel);
		((MyApp)getApplication()).addCommonParameters(request);
		
		// The userContext is TAG with the transaction number appended as text, and
		// callbackListener compares it to pick the branch for this reply.
		HttpDataEngine.getInstance().doRequest(this, TAG + 6040, callbackListener,
				request, 6040);
	}
	
	/**
	 * 验证码匹配
	 */
	private void getCheckPhoneCodeRegType(String tel, String vCode){
		BeanHttpRequest request = new BeanHttpRequest() ;
		request.put("phone", tel);
		request.put("code", vCode);
		((MyApp)getApplication()).addCommonParameters(request);
		
		HttpDataEngine.getInstance().doRequest(this, TAG + 6041, callbackListener,
				request, 6041);
	}
	
	/**
	 * 检查手机号码是否可以注册
	 */
	private void getIsPhoneRegisterType(String tel){
		BeanHttpRequest request = new BeanHttpRequest() ;
		request.put("phone", tel);
		((MyApp)getApplication()).addCommonParameters(request);
		HttpDataEngine.getInstance().doRequest(this, TAG + 6043, callbackListener,
				request, 6043);
	}
	
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread; the timer thread
	 * only posts messages here, and all view changes happen on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage( Message msg){
			switch (msg.what) {
				
				case 100:  //更新时间
					int time = (Integer) msg.obj;
					StringBuilder actionText = new StringBuilder();
					// For example, 37 shows the plain countdown label with 37 filled in; at 0 the
					// label becomes an HTML link whose href is resend.
					if(time>0){
						actionText.append(String.format("重新获取（%d）", time));
					}else{
						actionText.append("<a style=\"text-decoration:none;\" href='resend'>重新发送</a>");
					}
					timerCounts.setText(Html.fromHtml(actionText.toString()));
					// Setting a movement method makes the TextView hold Spannable text, which the
					// cast two lines down relies on.
					timerCounts.setMovementMethod(LinkMovementMethod.getInstance());   
					CharSequence text = timerCounts.getText();  
					int ends = text.length();
					Spannable spannable = (Spannable) timerCounts.getText();  
					URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);  
					// The text is copied without its spans, then each link range gets a
					// TextViewURLSpan and a white background, so a click goes to this activity and
					// not to a browser.
					SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text); 
					stylesBuilder.clearSpans();
					FaceDate.replaceFace(stylesBuilder, mContext);
					for (URLSpan url : urlspan) { 
						TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL(),AvtivityRegVerificationCode.this);  
						stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						//设置点击之后的背景色  
                		stylesBuilder.setSpan(new BackgroundColorSpan(Color.WHITE), spannable.getSpanStart(url), spannable.getSpanEnd(url),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
					} 
					timerCounts.setText(stylesBuilder); 
					timerCounts.setVisibility(View.VISIBLE);
					break;
					
			}
		}
		
	};
	
	
	/**
	 * Replies with a null userContext are ignored, and a context matching none of the three
	 * requests falls through untouched.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext == null)
				return;
			String usercontext = (String) userContext;
		
			//获取验证码
			if (usercontext.equals(TAG + 6040)) {
				// A fetch reply counts as success only when it is non-null and carries HTTP code
				// 200; anything else shows a generic error toast.
				if (message == null
						|| JsonResult.getHttpCode((JSONObject)message) != 200) {
					getToast(getString(R.string.error), Toast.LENGTH_SHORT, 2).show();
				}else{
					message.toString();
					try {
						// The number field is locked so the code checked later belongs to the
						// number that was sent.
						telAccountEt.setLongClickable(false);
						telAccountEt.setFocusable(false);
						verificationCodeEt.setVisibility(View.VISIBLE);
						btnToHaveVerification.setVisibility(View.INVISIBLE);
						verificationCodeTips.setVisibility(View.VISIBLE);
						timerCounts.setVisibility(View.VISIBLE);
						// Each successful fetch, including one from the resend link, restarts the
						// countdown at 60.
						showTime(60);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if(usercontext.equals(TAG + 6041)){//校验验证码是否正确
				if (message == null) {
					getToast(getString(R.string.error), Toast.LENGTH_SHORT, 2).show();
				}else{
					String json = message.toString();
					try {
						// The UI below changes only if JsonUtils.getResult returns without
						// throwing; an exception is printed and leaves the code field editable.
						JsonUtils.getResult(json, UsersItem.class);
						verificationCodeEt.setLongClickable(false);
						verificationCodeEt.setFocusable(false);
						viewTitle.setBaseTitleText(R.string.title_register).setBaseTitleRightBtnText(R.string.btn_register, AvtivityRegVerificationCode.this).setClickable(true);
						viewTitle.setBaseTitleRightBtn(View.VISIBLE);
						verificationCodeSuccess.setVisibility(View.VISIBLE);
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}else if(usercontext.equals(TAG + 6043)){
				if(message == null){
					getToast(getString(R.string.error), Toast.LENGTH_SHORT, 2).show();
					
				}else{
					
					message.toString() ;
					try {
						
						// Enabling the button here is the only way a code fetch can start.
						btnToHaveVerification.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_have_verification_fix));
						btnToHaveVerification.setEnabled(true);
						telAccountSuccess.setVisibility(View.VISIBLE);
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}				
			}
			
		}
		
		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext == null)
				return;
			String usercontext = (String) userContext;
			
			//获取验证码
			if (usercontext.equals(TAG + 6040)) {
				// Error replies are cast to JSONObject, and the toast shows the message and code
				// taken from that object.
				JSONObject jsonObject = (JSONObject)error;
				getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();
				
			}else if(usercontext.equals(TAG + 6041)){//校验验证码是否正确
				JSONObject jsonObject = (JSONObject)error;
				getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();
				
			}else if(usercontext.equals(TAG + 6043)){
				// A failed availability check keeps the fetch button disabled.
				btnToHaveVerification.setEnabled(false);
				JSONObject jsonObject = (JSONObject)error;
				getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();				
			}
			
			
		}
		
	};
	
	/**
	 * 键盘控制
	 */
	InputMethodManager inputManager = null;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				// A touch on empty screen area hides the soft keyboard, provided some view holds
				// focus and is attached to a window.
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	Intent intent = null;
	@Override
	public void onClick(View v) {
		// One Intent is created on the first click and reused for later clicks.
		if(intent == null) intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_to_have_verification:
			telAccountEt.clearFocus();
			inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(findViewById(R.id.tel_account).getWindowToken(), 0);
			telAccount = telAccountEt.getText().toString();
			
			// An empty number, or one for which StringUtil.delContinuSpaceTag returns true, is
			// rejected before the format check.
			if("".equals(telAccount) ||StringUtil.delContinuSpaceTag(telAccount)){
				getToast(getString(R.string.not_allow_tel_null), Toast.LENGTH_SHORT, 2).show();
				
			}else if(!DataValidate.IsHandset(telAccount)){
				getToast(getString(R.string.tel_limit), Toast.LENGTH_SHORT, 2).show();
				
			}else{
				getPhoneCodeRegisterType(telAccount);
			}

			break;			
		case R.id.title_right_text:
			// The code is read at click time; the phone value is the one captured when the fetch
			// button was clicked.
			verificationCodeStr = verificationCodeEt.getText().toString();
			intent.setClass(mContext, ActivityRegRegister.class);
			intent.putExtra("PHONE", telAccount);
			intent.putExtra("verificationCodeStr", verificationCodeStr);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Watches the number field and triggers the availability check.
	 */
	class MyTelAccountWatcher implements TextWatcher {
		private EditText mHolder;
		
		public MyTelAccountWatcher(EditText holder) {
			mHolder = holder;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The check fires each time the text reaches 11 characters; any other length hides the
			// success tick.
			if(s.length()==11){
				if(DataValidate.IsHandset(s.toString())){
					getIsPhoneRegisterType(s.toString());
				}else{
					getToast(getString(R.string.tel_limit), Toast.LENGTH_SHORT, 2).show();
				}
				
			}else{
				telAccountSuccess.setVisibility(View.INVISIBLE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	/**
	 * Watches the code field and triggers verification against telAccount.
	 */
	class MyVerificatoinCodeWatcher implements TextWatcher {
		private EditText mHolder;
		
		public MyVerificatoinCodeWatcher(EditText holder) {
			mHolder = holder;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Dropping below 6 characters hides the right button and tick again, so an edited code
			// must pass 6041 once more.
			if(s.length() == 6){
				getCheckPhoneCodeRegType(telAccount, s.toString());
			}else{
				viewTitle.setBaseTitleRightBtn(View.INVISIBLE);
				verificationCodeSuccess.setVisibility(View.GONE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	/**
	 * 计时器相关变量
	 */
	int allTimeLeft ;
	int thisLeftTime ;
	
	/**
	 * 显示等待时间
	 * @param timeLeft
	 */
	private synchronized void showTime(int timeLeft){
		// Runs under the activity lock, the same lock the timer task and onDestroy take, so the
		// count is not changed halfway through a tick.
		thisLeftTime = timeLeft ;
		startTimer(timeLeft);
	}
	
	
	private void startTimer(int timeLeft){
		// Any earlier timer is cancelled first, so a resend never leaves two countdowns running at
		// once.
		cancelTask();
		cancelTimer();
		sendMsg(100,timeLeft);
		// The first value is posted at once and the first decrement comes after one second. From
		// 60, the label reads 0 after 60 seconds, and at 61 seconds the task sees 0 and cancels
		// itself.
		getTimer().schedule(getTast(), 1000, 1000);
	}
	
	private void sendMsg(int what,Object obj){
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		
		mHandler.sendMessage(msg);
		
	}
	
	
	/**
	 * 倒数计时器
	 */
	Timer timer ;
	/**
	 * A cancelled Timer cannot be scheduled again, so cancelTimer clears the field and this
	 * creates a new one when needed.
	 */
	private Timer getTimer(){
		if(timer==null){
			timer = new Timer();
		}
		return timer;
	}
	private void cancelTimer(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	
	TimerTask task;
	private void cancelTask(){
		if(task!=null){
			task.cancel();
			task=null;
		}
	}
	
	private TimerTask getTast(){
		if(task==null){
			task = new TimerTask() {
				@Override
				public void run() {
					synchronized (AvtivityRegVerificationCode.this) {
						// A task that was replaced but still fires once more exits here without
						// touching the count.
						if(task != this){
							return ;
						}
						if(thisLeftTime<=0){
							cancelTask();
							cancelTimer();
							return ;
						}else if(thisLeftTime>0){
							//剩余时间
							thisLeftTime--;
							sendMsg(100, thisLeftTime);
						}
					}
				}
			};
		}
		return task;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the shared callback so replies that arrive after destruction do not reach
		// this activity's views.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		synchronized (this) {
			cancelTask();
			cancelTimer();
		}
		// Drops countdown messages already queued, so the handler does not update views after
		// destroy.
		mHandler.removeMessages(100);
	}
	
	/**
	 * An inner class, so its click can call getPhoneCodeRegisterType with the activity's current
	 * telAccount.
	 */
	public class TextViewURLSpan extends ClickableSpan {  
        private long userid ;  
        private String clickString;  
        private Activity activity ;
      
        //构造方法，在实例化时将响应的链接传进来  
        public TextViewURLSpan(String clickString,Activity activity) {  
              this.clickString = clickString;  
              this.activity = activity ;
        }  
      
        @Override  
        public void updateDrawState(TextPaint ds) {  
            //设置颜色  
              ds.setColor(activity.getResources().getColor(R.color.green_text));  
              ds.setUnderlineText(false); // 去掉下划线  
        }  
      
        /**
         * Only the resend href starts a new fetch; a successful reply restarts the countdown
         * through showTime.
         */
        @Override  
        public void onClick(View widget) {  
              //当超链接被点击时的处理  
			if (clickString.equals("resend")) {
				// 获取验证码
				getPhoneCodeRegisterType(telAccount);
			}
              
        }  
    }  
}
