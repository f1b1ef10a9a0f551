/*
 * Shows another user's prizes and certificates, which the caller passes as intent text. When a
 * text is empty, its section, title and divider line are hidden. onCreate also sends request 6039
 * for the userId extra. callbackListener reads the userToMedalList array from that reply, copies
 * it into an ArrayList and posts the list through sendMsg to mHandler.
 */
package com.eltetec.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.UserToMedal;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.Common;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.SetFaceText;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 他的荣誉
 */
public class ActivityOtherHonor extends ActivityProgressBase implements View.OnClickListener {

	/**
	 * Message what value used when posting the medal list to mHandler.
	 */
	public static final int message_call_usertomedal = 0;
	
	private TextView otherHonorPrizes;
	private TextView otherHonorPercertificate;
	
	/**
	 * Stays -1 if the caller passed no userId extra, and is then sent as the string "-1".
	 */
	private long userID = -1;
	
	private String prizes = "";
	private String perCertificate = "";
	
	ViewTitle viewTitle = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_honor);
		initTitle();
		userID = getIntent().getLongExtra("userId", -1);
		
		// Either extra may be absent, leaving null here; init checks for that with
		// StringUtil.isNull.
		prizes = getIntent().getStringExtra("WON_PRIZES");
		perCertificate = getIntent().getStringExtra("WON_PERCERTIFICATE");
		// The request is asynchronous, so calling it before init is fine; the reply only reaches
		// mHandler later.
		getOtherHonor();
		init();
	}
	private void init() {
		otherHonorPrizes = (TextView) findViewById(R.id.other_honor_prizes);
		otherHonorPercertificate = (TextView) findViewById(R.id.other_honor_percertificate);
		
		// An empty prize text hides the text view, its title and the top divider, so no empty
		// section is left on screen.
		if(StringUtil.isNull(prizes)){
			otherHonorPrizes.setVisibility(View.GONE);
			((TextView)findViewById(R.id.other_honor_won_prizes_title)).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.top_line)).setVisibility(View.GONE);
		}else{
			// The text goes through Common.replaceN and is wrapped in a SpannableStringBuilder
			// before SetFaceText renders it into the view.
			prizes = Common.replaceN(prizes);
			SpannableStringBuilder builder = new SpannableStringBuilder(prizes);
			SetFaceText.setface(otherHonorPrizes, builder, mContext);
		}
		if (StringUtil.isNull(perCertificate)) {
			otherHonorPercertificate.setVisibility(View.GONE);
			((TextView)findViewById(R.id.other_honor_won_certificate_title)).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.bottom_line)).setVisibility(View.GONE);
		}else{
			perCertificate = Common.replaceN(perCertificate);
			SpannableStringBuilder builder = new SpannableStringBuilder(perCertificate);
			SetFaceText.setface(otherHonorPercertificate, builder, mContext);
		}
		
	}
	
	@Override
	public void onClick(View arg0) {
		
	}
	
	private void initTitle() {
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_ta_honor);
	}

	//他的荣誉
	private void getOtherHonor() {
		BeanHttpRequest requestBean = new BeanHttpRequest();
		// The ID is sent as a string, and MyApp then adds its shared request parameters to the
		// same bean.
		requestBean.put("userID", String.valueOf(userID));
		((MyApp)getApplication()).addCommonParameters(requestBean);
	    HttpDataEngine.getInstance().doRequest(this,TAG+6039, callbackListener, requestBean, 6039);
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == message_call_usertomedal && msg.obj!=null) {
				ArrayList<UserToMedal> arraylist = (ArrayList<UserToMedal>) msg.obj;
			}
		};
	};
	
	/**
	 * The listener matches replies by TAG plus 6039, which is the same tag getOtherHonor passes to
	 * doRequest.
	 */
	private PtlCallBack callbackListener=new PtlCallBack() {
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = ((String) userContext).toString();
				JSONObject jsonObject = (JSONObject) message;
				if (message != null) {
					if (usercontext.equals(TAG+6039)) {
						String json = message.toString();
						try {
							// Reads only the array under the label userToMedalList; an IOException
							// is printed and nothing is posted.
							ResponseDo<UserToMedal[]> responseDo = JsonUtils.getResultByLabel(json,UserToMedal[].class, "userToMedalList");
							ArrayList<UserToMedal> arraylist = new ArrayList<UserToMedal>();
							UserToMedal[] medals = responseDo.getResult();
							// Copies the array into an ArrayList because mHandler casts msg.obj to
							// ArrayList.
							for (UserToMedal userToMedal : medals) {
								arraylist.add(userToMedal);
							}
							sendMsg(message_call_usertomedal, arraylist);
						} catch (IOException e) {
							e.printStackTrace();
						}
						ArrayList<UserToMedal> arraylist = new ArrayList<UserToMedal>();
						int code = JsonResult.getHttpCode(jsonObject);
					}
				}
			}

		}
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = ((String) userContext).toString();
				// Only a failure of request 6039 hides the loading view and shows the server's
				// message and code in a toast.
				if (usercontext.equals(TAG+6039)) {
					dismissLoading();
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject),JsonResult.getHttpCode(jsonObject), 2).show();
				}
			}

		}
	};
	/**
	 * Wraps the list in a Message so mHandler handles it on the thread it was created on.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
}
