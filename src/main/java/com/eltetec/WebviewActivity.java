/*
 * Shows a web page whose address, title and share settings come from the launching Intent, with a
 * top-bar button that opens a share sheet. onCreate reads the extras, loads the page and starts a
 * background task whose callback fills shareTitle and shareContent from the server's summary. It
 * then registers the QQ, QZone, WeChat and WeChat Moments handlers through ShareUtils. Picking a
 * row in the share sheet calls back into postReportListener. That method loads the shared
 * UMSocialService with content for one platform, then posts it with mShareListener reporting the
 * outcome.
 */
package com.eltetec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.CarFigInfoBean;
import com.eltetec.dialog.ActionSheetShareDialog;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ShareUtils;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.GetCarFigShareContentTask;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity extends BaseActivity implements ActionSheetShareDialog.ReportShareListener{
	private Context mContext = this;
	private final String TAG = "WebviewActivity";
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private String url = "";
	private String title  = "";
	private int mObjType;
	private int mObjID;
	private String shareImgUrl = "";
	String shareLinkUrl = "";
	String shareTitle   = "";
	String shareContent = "";
	private int mId = 0;

	/**
	 * One social service instance under the "myshare" key carries every share; each share sets its
	 * media and then posts it, so the last content set is the one sent.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	ShareUtils mShareUtils = new ShareUtils();
	/**
	 * Shows a toast only when the status code is 200; any other code just logs the platform and
	 * entity.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
        	if(stCode == 200){
        		Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        	}else{
        		Log.v(TAG, "platform---" + platform);
        		Log.v(TAG, "entity---" + entity);
        	}
        }
    };
	/**
	 * The order matters: initActivity must read objID and objType from the Intent before
	 * getCarFigData sends them to the task.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initTopbar();
		initActivity();
		getCarFigData();
		
		mShareUtils.initQQShare(mContext);
		mShareUtils.initQzoneShare(mContext);
		mShareUtils.initWeixin(mContext);
		mShareUtils.initWeiXinGround(mContext);
	}

	/**
	 * Turns off the lint warning for enabling JavaScript, which the page needs.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initActivity() {
		Intent intent = getIntent();
		// The same address is both loaded and used as the link in every share.
		url = intent.getStringExtra("url");
		shareLinkUrl = url;
		title = intent.getStringExtra("title");
		mObjType = intent.getIntExtra("objType", 0);
		mObjID = intent.getIntExtra("objID", 0);
		shareImgUrl = intent.getStringExtra("shareImageUrl");
		// isShare defaults to 1, and only 0 switches the right top-bar image to the "more"
		// drawable and makes it visible.
		int isShare = intent.getIntExtra("isShare", 1);
		// hasExtra is checked first so equals is not called on an absent "where" extra; the push
		// branch differs from the other only in its logging, and both read "mid" with a default of
		// 0.
		if(intent.hasExtra("where") && intent.getStringExtra("where").equals("push")){
			Log.v(TAG, "从推送进入，where为" + intent.getStringExtra("where"));
			if(intent.hasExtra("mid")){
				mId = intent.getIntExtra("mid", 0);
				Log.v(TAG, "消息的ID为：" + mId);
			}
		}else{
			if(intent.hasExtra("mid")){
				mId = intent.getIntExtra("mid", 0);
			}
		}
		mMiddleText.setText(title);
		if(isShare == 0){
			mRightImage.setImageResource(R.drawable.btn_more_drawable);
			mRightImage.setVisibility(View.VISIBLE);
		}
		mRightText.setVisibility(View.GONE);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftText.setVisibility(View.GONE);
		mRightImage.setOnClickListener(new MoreBtnClickListener());
		mLeftImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.activity_webview_progressBar);
		webView = (WebView) findViewById(R.id.activity_webview_web);
		// JavaScript is enabled and pages may open windows on their own; a plain WebChromeClient
		// is set so the page's JavaScript chrome events are handled.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
		// Shows the progress bar when a load starts and hides it when it finishes or fails; a
		// failure also shows a long toast asking the user to check the network.
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
				// Hiding the progress bar here stops it from spinning after a failed load.
				Toast.makeText(WebviewActivity.this, "网络连接失败，请检查网络。", Toast.LENGTH_LONG).show();
			}
			
		});
		webView.loadUrl(url);
	}
	
	/**
	 * Sends the object ID and type as strings, ID first. For example, objID 15 and objType 2
	 * become {"15", "2"}; the result arrives in GetCarFigShareContentCallBack.
	 */
	private void getCarFigData(){
		GetCarFigShareContentTask dyDetail = new GetCarFigShareContentTask(mContext);
		dyDetail.setmGetCarFigShareContentListener(new GetCarFigShareContentCallBack());
		dyDetail.execute(new String[]{mObjID + "", mObjType + ""});
	}
	/**
	 * The three int parameters are not read here; the dialog is built with zeros, the report row
	 * is hidden and this activity is set as its listener.
	 */
	private void MoreDialog(int pstion,int objID,int objType){
		ActionSheetShareDialog shareDialog = new ActionSheetShareDialog(mContext, 0, 0, 0);
		shareDialog.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setTitle("分享到")
				.setReportTextGone()
				.show();
		shareDialog.setmReportListener(this);
	}
	@Override
	public void postReportListener(int index, int pos, int objType, int objID) {
		Log.v(TAG, "index----" + index);
		switch (index) {
		case 1://新浪微博分享
			SinaShareSetData(shareLinkUrl, shareContent, shareImgUrl, shareTitle);
			mController.postShare(mContext, SHARE_MEDIA.SINA, mShareListener);
			
			
			break;
		case 2://微信分享
			WeiXinShareData(shareLinkUrl, shareContent, shareImgUrl, shareTitle);
			mController.postShare(mContext, SHARE_MEDIA.WEIXIN, mShareListener);
			break;
		case 3://朋友圈
			WeiXinGround(shareLinkUrl, shareContent, shareImgUrl, shareTitle);
			mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mShareListener);
			break;
		case 4://qq分享
		{
			QQShareContent shareContent = new QQShareContent();
			shareContent.setShareContent(this.shareContent);
			shareContent.setTitle("关心");
			// Uses the shared image URL when StringUtil.isNull rejects it as empty, otherwise the
			// bundled app icon; each platform builder below makes the same choice from the field
			// shareImgUrl.
			if(!StringUtil.isNull(shareImgUrl)){
				shareContent.setShareImage(new UMImage(mContext, shareImgUrl));
			}else{
				shareContent.setShareImage(new UMImage(mContext, R.drawable.app_icon));
			}
	        shareContent.setTargetUrl(shareLinkUrl);
            mController.setShareMedia(shareContent);
            mController.postShare(mContext, SHARE_MEDIA.QQ, mShareListener);
			break;
		}
		case 5://qq空间
			QzoneShareSetData(shareLinkUrl, shareContent, shareImgUrl, shareTitle);
			mController.postShare(mContext, SHARE_MEDIA.QZONE, mShareListener);
			break;

		default:
			break;
		}
	}
	/**
	 * 新浪数据设置
	 * @param shareUrl
	 * @param shareContent
	 * @param urlIcon
	 * @param shareTitle
	 */
	private void SinaShareSetData(String shareUrl,String shareContent,String urlIcon,String shareTitle){
		// Registers the link as the Sina app website before building the content.
		mController.setAppWebSite(SHARE_MEDIA.SINA, shareUrl);
		SinaShareContent sinaShareContent = new SinaShareContent();
		// The text carries the link after a comma. For example, content "abc" and link "u" give
		// "abc,u".
		sinaShareContent.setShareContent(shareContent + "," + shareUrl);
		sinaShareContent.setTargetUrl(shareUrl);
		sinaShareContent.setTitle("关心");
		if(!StringUtil.isNull(shareImgUrl)){
			sinaShareContent.setShareMedia(new UMImage(mContext, shareImgUrl));
		}else{
			sinaShareContent.setShareMedia(new UMImage(mContext, R.drawable.app_icon));
		}
		mController.setShareMedia(sinaShareContent);
		// Turns off the library's own toast for this service's config.
		mController.getConfig().closeToast();
	}
	private void initSinaShare(){
	}
	private void initQQShare(){
		
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqHandler = new UMQQSsoHandler((Activity)mContext, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");

        // Adds the QQ handler to the social SDK so QQ becomes a target for postShare.
        qqHandler.addToSocialSDK();
	}
	private void initQzoneShare(){
		/*
		 * 如果开发者集成的平台是QQ和Qzone,
		 * 需要为Qzone单独设置内容,QQ与Qzone应分别设置
		 */
        // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        QZoneSsoHandler qzoneHandler = new QZoneSsoHandler((Activity)mContext,
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // QZone gets its own handler and its own content object, separate from QQ.
        qzoneHandler.addToSocialSDK();
	}

	/**
	 * 设置QQ空间分享内容
	 * @param shareUrl
	 * @param shareContent
	 * @param urlIcon
	 * @param shareTitle
	 */
	private void QzoneShareSetData(String shareUrl,String shareContent,String urlIcon,String shareTitle){
		// Sets a bare image on the controller first, then replaces the shared media with the full
		// QZone content built below.
		if(!StringUtil.isNull(shareImgUrl)){
			mController.setShareMedia(new UMImage(mContext, shareImgUrl));
		}else{
			mController.setShareMedia(new UMImage(mContext, R.drawable.app_icon));
		}
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		if(!StringUtil.isNull(shareImgUrl)){
			qzone.setShareMedia(new UMImage(mContext, shareImgUrl));
		}else{
			qzone.setShareMedia(new UMImage(mContext, R.drawable.app_icon));
		}
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle("关心");
		mController.setShareMedia(qzone);
	}
	private void initWeixin(){
		String appId = "YOUR_WEIXIN_APP_ID";
		// Registers the WeChat handler with the social SDK under the given app ID.
		UMWXHandler wxHandler = new UMWXHandler(mContext, appId);
		wxHandler.addToSocialSDK();
	}
	/**
	 * 设置微信分享内容
	 * @param shareUrl
	 * @param mContent
	 * @param urlIcon
	 * @param shareTitle
	 */
	private void WeiXinShareData(String shareUrl,String mContent,String urlIcon,String shareTitle){
		// Builds the WeChat content with the fixed title and the target link, then sets it as the
		// controller's share media.
		WeiXinShareContent shareContent = new WeiXinShareContent(); 
		shareContent.setTargetUrl(shareUrl);
		shareContent.setShareContent(mContent);
		shareContent.setTitle("关心");
		if(!StringUtil.isNull(shareImgUrl)){
			shareContent.setShareImage(new UMImage(mContext, shareImgUrl));
		}else{
			shareContent.setShareImage(new UMImage(mContext, R.drawable.app_icon));
		}
		mController.setShareMedia(shareContent);
	}
	private void initWeiXinGround(){
		String appId = "YOUR_WEIXIN_APP_ID";
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appId);
        // The same handler type becomes the Moments target once setToCircle(true) is set.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
	}
	/**
	 * 微信朋友圈分享内容
	 * @param shareUrl
	 * @param shareContent
	 * @param urlIcon
	 * @param shareTitle
	 */
	private void WeiXinGround(String shareUrl,String shareContent,String urlIcon,String shareTitle){
		// Builds the Moments content with the link, text, fixed title and image, then sets it on
		// the controller.
		CircleShareContent circleShareContent = new CircleShareContent();
		circleShareContent.setTargetUrl(shareUrl);
		circleShareContent.setShareContent(shareContent);
		circleShareContent.setTitle("关心");
		if(!StringUtil.isNull(shareImgUrl)){
			circleShareContent.setShareImage(new UMImage(mContext, shareImgUrl));
		}else{
			circleShareContent.setShareImage(new UMImage(mContext, R.drawable.app_icon));
		}
		mController.setShareMedia(circleShareContent);
	}
	// 设置返回之前页面
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// A first back press closes the activity outright instead of stepping back through
			// WebView history; repeated key events and other keys go to the superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				finish();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	class GetCarFigShareContentCallBack implements GetCarFigShareContentTask.GetCarFigShareContentListener{

		@Override
		public void postGetCarFigShareContentListener(JSONObject result) {
			// Only a "resultCode" of "200" updates the share fields, and both take the summary. A
			// null result, another code or a parse exception leaves their earlier values in place.
			if (result != null) {
				try {
					if (result.getString("resultCode").equals("200")) {
						ResponseDo<CarFigInfoBean> responseDynamic = JsonUtils
								.getResult(result.toString(),
										CarFigInfoBean.class);
						shareTitle = responseDynamic.getResult().getSummary();
						shareContent = responseDynamic.getResult().getSummary();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	class MoreBtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Passes the type where MoreDialog's signature names objID, and the ID where it names
			// objType.
			MoreDialog(0, mObjType, mObjID);
		}
		
	}
}
