/*
 * Shows one enterprise cooperation application for the current expert and lets the expert accept
 * or reject it. onCreate reads the enterprise ID from the intent and sends request 6052.
 * callbackListener parses the reply into an EntExpert and posts it through sendMsg to mHandler,
 * which fills the views and shows the two buttons only for statuses 40 and 50. A button click
 * sends request 6053 with the enterprise ID, the businessTypeID kept from the last detail reply
 * and a result of 10 or 20. A 200 reply to that request fetches the detail again so the page shows
 * the new status.
 */
package com.eltetec.ui.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.EntExpert;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;

import org.json.JSONObject;

/**
 * 企业合作专家邀请详情
 */
public class ActivityNotifyCooper extends ActivityProgressBase implements View.OnClickListener{
	/**
	 * Intent extra key under which callers pass the enterprise ID that onCreate reads.
	 */
	public static final String mEnterpriseID="mEnterpriseIDPagram";
	/**
	 * Message what value for detail replies; it is a mutable static, so changing it anywhere
	 * changes what mHandler matches.
	 */
	public static int get_cooper_bean = 0;
	private Handler handler = new Handler();
	private JSONObject content = null;
	private TextView cooperTime;//申请时间
	private TextView qiyeName;//企业名称
	private TextView cooperTips;//申请消息说明
	private ImageView cooperLogo;//logo
	private Button btnCooperSure;//接受合作
	private Button btnCooperCancle;//拒绝合作
	private TextView mContent;
	
	/**
	 * One listener serves both requests; the userContext string, TAG plus the request code, tells
	 * which reply arrived, so these tags must match the ones passed to doRequest.
	 */
	private PtlCallBack callbackListener=new PtlCallBack() {
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = ((String) userContext).toString();
				JSONObject jsonObject = (JSONObject) message;
				if (message != null) {
					if (usercontext.equals(TAG+6052)) { //合作详情
						dismissLoading();
						int code = JsonResult.getHttpCode(jsonObject);
						// Only a body code of 200 is parsed; any other code for the detail request
						// leaves the page as it was.
						if(200 == code){
							dismissLoading();
							try {
								String json = message.toString();
								// Parses the whole response into a ResponseDo; a parse exception
								// is printed and nothing is posted.
								ResponseDo<EntExpert> responseDo = com.eltetec.utils.JsonUtils.getResult(json, EntExpert.class);
								EntExpert beanEntExpert = responseDo.getResult();
								// Posting through mHandler runs the view updates on the thread
								// whose looper mHandler was created with, the one that built this
								// activity.
								sendMsg(get_cooper_bean,beanEntExpert);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else if(usercontext.equals(TAG+6053)){ //审核合作申请
						dismissLoading();
						int code = JsonResult.getHttpCode(jsonObject);
						if(200 == code){
							dismissLoading();
							try {
								// Re-fetching the detail after a successful audit makes the status
								// text and buttons follow the server's new state.
								getEntExpertItemByID();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							getToast(JsonResult.getHttpMsg(jsonObject), code, 2).show();
						}
					}
				}
			}

		}

		// Only failures of the detail request are reported here; a failed audit request shows
		// nothing.
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = ((String) userContext).toString();
				 if(usercontext.equals(TAG+6052)){
					dismissLoading();
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject),2).show();
				}
			}

		}
	};
	private EntExpert data=null;
	/**
	 * Stays -1 if the caller passed no extra, and that -1 is then sent in both requests.
	 */
	private int enterpriseID=-1;
	/**
	 * Stays -1 until a detail reply arrives; getAuditEnterprise sends whatever value it holds at
	 * click time.
	 */
	private int businessTypeID=-1;
	
	
	private Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			if (msg.what == get_cooper_bean && msg.obj!=null) {
				data = (EntExpert) msg.obj;
				// Saved because the audit request must send it back with the enterprise ID.
				businessTypeID = data.getBusinessTypeID(); //审核请求中需要用到businessTypeID
				cooperTime.setText(Common.getTimeStr(data.getApplyTime()));
				cooperTips.setText(data.getApplyRemark());
				qiyeName.setText(data.getEnterpriseName());
				// Only statuses 40 and 50 show the buttons. For example, status 40 changes the
				// time line to the apply time followed by the bind-request text. Any status not
				// listed leaves the visibility from the previous reply.
				int status = data.getApplyStatus();
				if(status == 10){ //合作成员
					mContent.setVisibility(View.VISIBLE);
					mContent.setText(String.format("您已经成为%s的合作专家", data.getEnterpriseName()));
					btnCooperSure.setVisibility(View.GONE);
					btnCooperCancle.setVisibility(View.GONE);
				}else if(status == 20){
					mContent.setVisibility(View.GONE);
					btnCooperSure.setVisibility(View.GONE);
					btnCooperCancle.setVisibility(View.GONE);
					mContent.setVisibility(View.GONE);
				}else if(status == 30){ //已解除的合作成员
					mContent.setVisibility(View.VISIBLE);
					btnCooperSure.setVisibility(View.GONE);
					btnCooperCancle.setVisibility(View.GONE);
					mContent.setText(String.format("您已经与%s解除绑定关系", data.getEnterpriseName()));
				}else if(status == 40){ //企业方发起的绑定申请
					mContent.setVisibility(View.GONE);
					btnCooperSure.setVisibility(View.VISIBLE);
					btnCooperCancle.setVisibility(View.VISIBLE);
					cooperTime.setText(String.format("%s 发起绑定", Common.getTimeStr(data.getApplyTime())));
				}else if(status == 50){//企业方发起的解除绑定申请
					mContent.setVisibility(View.GONE);
					btnCooperSure.setVisibility(View.VISIBLE);
					btnCooperCancle.setVisibility(View.VISIBLE);
					cooperTime.setText(String.format("%s 发起解除绑定", Common.getTimeStr(data.getApplyTime())));
				}else if(status == 60){ //已拒绝解除绑定关系的申请
					mContent.setVisibility(View.VISIBLE);
					btnCooperSure.setVisibility(View.GONE);
					btnCooperCancle.setVisibility(View.GONE);
					mContent.setText(String.format("您已拒绝%s解除绑定的申请", data.getEnterpriseName()));
				}else if(status == 70){ //已拒绝的合作邀请
					mContent.setVisibility(View.VISIBLE);
					btnCooperSure.setVisibility(View.GONE);
					btnCooperCancle.setVisibility(View.GONE);
					mContent.setText(String.format("您已拒绝%s的合作邀请", data.getEnterpriseName()));
				}
				
				String avatarUrl = data.getLogo();
				// A cached logo is drawn at once with corner radius 5; otherwise the loader
				// fetches it and the callback draws into the ImageView it was given.
				Bitmap bitCache = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);

				if (bitCache != null) {
					cooperLogo.setImageBitmap(ImageUtil.toRoundCorner(bitCache, 5));
				}else{
					AsyncImageBufferLoader.getInstance().loadDrawable(cooperLogo, avatarUrl,
							new ImageCallback() {

								@Override
								public void imageLoaded(String tag,
										Bitmap imageDrawable, String imageUrl) {}
								// This variant draws the loaded bitmap; the tag-based variant
								// above does nothing.
								@Override
								public void imageLoaded(ImageView imageView,
										Bitmap imageDrawable, String imageUrl) {
									if (imageView != null) {
										imageView.setImageBitmap(ImageUtil.toRoundCorner(imageDrawable , 5));
									}
								}
							});
				}
			}
		};
	};
	
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		mHandler.sendMessage(msg);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notify_cooper);
		enterpriseID = getIntent().getIntExtra(mEnterpriseID, -1);
		initTitle();
		// init must run before the request so that the views exist when mHandler handles the
		// reply.
		init();
		getEntExpertItemByID();
	}
	
	private void init() {
		cooperTime = (TextView) findViewById(R.id.cooper_time);
		qiyeName = (TextView) findViewById(R.id.qiye_name);
		cooperTips = (TextView) findViewById(R.id.cooper_tips);
		mContent = (TextView) findViewById(R.id.content);
		cooperLogo = (ImageView) findViewById(R.id.avatar);
		
		btnCooperSure = (Button) findViewById(R.id.btn_cooper_sure);
		btnCooperSure.setOnClickListener(this);
		
		btnCooperCancle = (Button) findViewById(R.id.btn_cooper_cancle);
		btnCooperCancle.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		// Unregistering stops replies that arrive after destroy from reaching this activity's
		// views.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);	
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cooper_sure: //接受合作
			// The accept button sends result 10 and the reject button sends result 20.
			getAuditEnterprise(10);
			break;
		case R.id.btn_cooper_cancle: //拒绝合作
			getAuditEnterprise(20);
			break;
		default:
			break;
		}
	}
	
	private void getAuditEnterprise(int results){
		BeanHttpRequest requestBean = new BeanHttpRequest();
		requestBean.put("enterpriseID", enterpriseID);
		requestBean.put("businessTypeID", businessTypeID);
		requestBean.put("results", results);
		
		HttpDataEngine.getInstance().doRequest(this,TAG+6053, callbackListener, requestBean, 6053);
	}
	

	/**
	 * 获取合作详情
	 */
	private void getEntExpertItemByID(){  
		BeanHttpRequest requestBean = new BeanHttpRequest();
	    requestBean.put("enterpriseID",enterpriseID);
	    HttpDataEngine.getInstance().doRequest(this,TAG+6052, callbackListener, requestBean, 6052);
	}
	
	private void initTitle() {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_detail);
	}

	
	
}
