/*
 * Shows a web page named in the launching Intent inside a WebView with a progress bar, and lets
 * the user share that page to Sina Weibo, WeChat, WeChat Moments, QQ or QZone through the Umeng
 * social SDK. onCreate reads the Intent, sets up the top bar and WebView, then starts an async
 * task that fetches share text for the object and registers the share handlers through ShareUtils.
 * The task callback fills shareTitle and shareContent. The more button opens an
 * ActionSheetShareDialog whose postReportListener callback builds the chosen platform's content
 * into the shared mController and posts it. Results arrive in mShareListener.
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

import com.eltetec.baseactivity.UnLoginBaseActivity;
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

/**
 * 
 * @ClassName: UnLoginWebviewActivity
 * @Description: 通用的webview
 * 
 */
public class UnLoginWebviewActivity extends UnLoginBaseActivity implements ActionSheetShareDialog.ReportShareListener
{
	/**
	 * Object type and ID from the Intent (default 0). They are sent to the share-content task as
	 * strings, ID first.
	 */
	private int mObjType,mObjID;
	/**
	 * The activity itself; the share handlers cast it back to Activity where the SDK needs one.
	 */
	private Context mContext=this;
	private final String TAG="WebviewActivity";
	private WebView webView=null;

	private ProgressBar progressBar=null;
	
	private String url="";
	private String title="";
	private String shareImgUrl="";
    /**
     * shareLinkUrl starts as the loaded page URL. shareTitle and shareContent stay empty until the
     * share-content task succeeds, so a share posted before then carries empty text.
     */
    String shareLinkUrl="",shareTitle="",shareContent="";
	/**
	 * Read from the "mid" extra whether or not the activity was opened from a push; the push
	 * branch only adds logging.
	 */
	private int mId=0;		//推送的消息ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		initTopbar();
		initActivity();
		// Must run after initActivity, because mObjID and mObjType are only filled from the Intent
		// there.
		getCarFigData();
		mShareUtils.initQQShare(mContext);
		mShareUtils.initQzoneShare(mContext);
		mShareUtils.initWeixin(mContext);
		mShareUtils.initWeiXinGround(mContext);
	}
	
	/**
	 * 初始化界面相关
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initActivity()
	{
		Intent intent=getIntent();
		url=intent.getStringExtra("url");
		shareLinkUrl=url;
		title=intent.getStringExtra("title");
        mObjType=intent.getIntExtra("objType", 0);
        mObjID=intent.getIntExtra("objID", 0);
        shareImgUrl=intent.getStringExtra("shareImageUrl");
        // Defaults to 1 when absent, so the more button is made visible only when the caller
        // passes isShare = 0 explicitly.
        int isShare=intent.getIntExtra("isShare", 1);
        // hasExtra is checked first so equals is not called on a missing "where" extra.
        if(intent.hasExtra("where") && intent.getStringExtra("where").equals("push"))
		{
			Log.v(TAG, "从推送进入，where为"+intent.getStringExtra("where"));
			if(intent.hasExtra("mid"))
			{
				mId=intent.getIntExtra("mid",0);
				Log.v(TAG, "消息的ID为："+mId);
			}
		}
        else {
        	if(intent.hasExtra("mid"))
			{
				mId=intent.getIntExtra("mid",0);
			}
		}
		
		mMiddleText.setText(title);
		// When isShare is not 0, the right image keeps whatever visibility the base activity gave
		// it. Its click listener is still attached below.
		if( isShare == 0 )
		{
			mRightImage.setImageResource(R.drawable.btn_more_drawable);
			mRightImage.setVisibility(View.VISIBLE);
		}
		mRightText.setVisibility(View.GONE);

		//***************左部2个按钮的显示和隐藏的设置********************
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable); //修改背景图片样式--设置图片
		mLeftText.setVisibility(View.GONE);
		
		mRightImage.setOnClickListener(new MoreBtnClickListener());
		
		mLeftImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		progressBar=(ProgressBar)findViewById(R.id.activity_webview_progressBar);
		
		webView=(WebView) findViewById(R.id.activity_webview_web);
		// 使网页可执行js脚本
		webView.getSettings().setJavaScriptEnabled(true);
		// 允许js自动打开新窗口
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// A plain WebChromeClient gives the WebView a chrome handler, so script features such as
		// alert dialogs can be shown.
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// The progress bar is shown on each page start and hidden again on finish or on
				// error. Redirects and links inside the page toggle it too.
				progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
				// Shown on each load error the WebView reports. The progress bar is hidden first
				// so it does not keep spinning.
				Toast.makeText(UnLoginWebviewActivity.this, "网络连接失败，请检查网络。", Toast.LENGTH_LONG).show();
			}
		});
		webView.loadUrl(url);
	}
	
	private void getCarFigData()
	{		
		GetCarFigShareContentTask dyDetail=new GetCarFigShareContentTask(mContext);
		dyDetail.setmGetCarFigShareContentListener(new GetCarFigShareContentCallBack());		
		// Runs the task with params [objID, objType]. With no extras given, this sends "0" and
		// "0".
		dyDetail.execute(new String[]{mObjID+"", mObjType+""});
	}
	
	//***************************************转发对话框*************************************
	private void MoreDialog(final int pstion, int objID, int objType)
	{
		// The dialog's listener is set after show(). Its callback arrives in postReportListener
		// with the tapped row's index.
		ActionSheetShareDialog asd=new ActionSheetShareDialog(mContext, 0, 0, 0);
		asd.builder().setCancelable(false).setCanceledOnTouchOutside(false)
				.setTitle("分享到").setReportTextGone()
				.show();
		
		asd.setmReportListener(this);
	}

	@Override
	public void postReportListener( int index, int pos, int objType, int objID ) 
	{
		 Log.v( TAG, "index----"+index );
		 
		 
		 // Index 1 is Sina, 2 is WeChat, 3 is WeChat Moments, 4 is QQ and 5 is QZone; any other
		 // index does nothing. Each case first loads its content into the shared mController and
		 // then posts. The order matters because postShare sends whatever media was set last.
		 switch (index) 
		 {
			case 1:
            	SinaShareSetData(shareLinkUrl,  shareContent,  shareImgUrl, shareTitle);
            	mController.postShare( mContext, SHARE_MEDIA.SINA, mShareListener );
				break;
			case 2:
		        WeiXinShareData(shareLinkUrl, shareContent, shareImgUrl, shareTitle);
				mController.postShare( mContext, SHARE_MEDIA.WEIXIN, mShareListener );
				break;
			case 3:
				WeiXinGround(shareLinkUrl, shareContent, shareImgUrl, shareTitle);
				mController.postShare( mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mShareListener );
				break;
			case 4:
				QQShareContent qqShareContent = new QQShareContent(); 
				qqShareContent.setShareContent(shareContent);
				// Every platform gets the same fixed title; shareTitle is passed to the helpers
				// but not applied as the title.
				qqShareContent.setTitle("关心");
				// The image comes from the shareImgUrl field. When StringUtil.isNull reports it
				// empty, the bundled app icon is used instead; the other helpers follow the same
				// rule.
				if (!StringUtil.isNull(shareImgUrl)) {
					UMImage qqImage = new UMImage(mContext, shareImgUrl);
					qqShareContent.setShareImage(qqImage);
				} else {
					UMImage qqImage = new UMImage(mContext, R.drawable.app_icon);
					qqShareContent.setShareImage(qqImage);
				}
				qqShareContent.setTargetUrl(shareLinkUrl);
				mController.setShareMedia(qqShareContent);
				mController.postShare( mContext, SHARE_MEDIA.QQ, mShareListener );

				break;
			case 5:
				QzoneShareSetData(shareLinkUrl, shareContent, shareImgUrl, shareTitle); 
				mController.postShare( mContext, SHARE_MEDIA.QZONE, mShareListener );
				break;
			default:
				break;
		}
	}
	
	private void SinaShareSetData(String shareUrl, String shareContent, String urlIcon, String shareTitle){
		mController.setAppWebSite(SHARE_MEDIA.SINA, shareUrl);
		SinaShareContent sinaShareContent = new SinaShareContent();
	    sinaShareContent.setShareContent(shareContent+","+shareUrl);
		sinaShareContent.setTargetUrl(shareUrl);
		sinaShareContent.setTitle("关心");
		if (!StringUtil.isNull(shareImgUrl)) 
		{
			UMImage sinaImage=new UMImage(mContext, shareImgUrl );
			sinaShareContent.setShareMedia(sinaImage);
		} 
		else 
		{
			UMImage sinaImage=new UMImage(mContext, R.drawable.app_icon );
			sinaShareContent.setShareMedia(sinaImage);
		}
		mController.setShareMedia(sinaShareContent);
		// Turns off the SDK's own toast; the success toast comes from mShareListener instead.
		mController.getConfig().closeToast();
	}
	
	private void initSinaShare(){
	}
	
	private void initQQShare(){
		// Builds a QQ SSO handler from these credentials and registers it with the social SDK.
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqHandler = new UMQQSsoHandler((Activity)mContext, appId,appKey);
		qqHandler.addToSocialSDK();
	}
	
	private void initQzoneShare(){
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// Same credential pair as QQ, registered as the QZone handler.
		QZoneSsoHandler qzoneHandler = new QZoneSsoHandler((Activity)mContext,appId,appKey);
		qzoneHandler.addToSocialSDK();
	}
	
	private void QzoneShareSetData(String shareUrl, String shareContent, String urlIcon, String shareTitle)
	{
		if (!StringUtil.isNull(shareImgUrl)) {
			// A bare image is set on the controller first. The full QZone content, carrying the
			// same image, is then set at the end of this method.
			mController.setShareMedia(new UMImage(mContext, shareImgUrl));
		} else {
			mController.setShareMedia(new UMImage(mContext, R.drawable.app_icon));
		}
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		if (!StringUtil.isNull(shareImgUrl)) {
			UMImage qzoneImage = new UMImage(mContext, shareImgUrl);
			qzone.setShareMedia(qzoneImage);
		} else {
			UMImage topImage = new UMImage(mContext, R.drawable.app_icon);
			qzone.setShareMedia(topImage);
		}
	    qzone.setTargetUrl(shareUrl);
	    qzone.setTitle("关心");
	    mController.setShareMedia(qzone);
	}
	
	private void initWeixin()
	{
		String appId="YOUR_WEIXIN_APP_ID";
		// Registers the WeChat chat handler. initWeiXinGround registers a second handler with the
		// same ID for Moments.
		UMWXHandler wxHandler = new UMWXHandler(mContext,appId);
		wxHandler.addToSocialSDK();
	}
	
	private void WeiXinShareData(String shareUrl, String mContent, String urlIcon, String shareTitle) {
		
		WeiXinShareContent shareContent = new WeiXinShareContent();
		shareContent.setTargetUrl(shareUrl);
	    shareContent.setShareContent(mContent);
	    shareContent.setTitle("关心");
	    if (!StringUtil.isNull(shareImgUrl)) 
		{
			UMImage weixinImage=new UMImage(mContext, shareImgUrl );
			shareContent.setShareImage(weixinImage);
		} 
		else 
		{
			UMImage weixinImage=new UMImage(mContext, R.drawable.app_icon );
			shareContent.setShareImage(weixinImage);
		}
		mController.setShareMedia(shareContent);
	}
	
	private void initWeiXinGround()
	{
		String appId="YOUR_WEIXIN_APP_ID";
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext,appId);
		// setToCircle(true) makes this handler post to WeChat Moments instead of a chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	private void WeiXinGround(String shareUrl, String shareContent, String urlIcon, String shareTitle) 
	{
		CircleShareContent circleShareContent = new CircleShareContent();
		circleShareContent.setTargetUrl(shareUrl);
	    circleShareContent.setShareContent(shareContent);
	    circleShareContent.setTitle("关心");
	    if( !StringUtil.isNull( shareImgUrl ) )
	    {
			UMImage cimage=new UMImage(mContext, shareImgUrl );
			circleShareContent.setShareImage(cimage);
		} 
	    else
	    {
			UMImage cimage=new UMImage( mContext, R.drawable.app_icon );
			circleShareContent.setShareImage( cimage );
		}
		mController.setShareMedia(circleShareContent);
	}
  //*******************************************************************************   
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener()
	{
		
		@Override
		public void onStart() 
		{
			
		}
 
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			
			// Only status code 200 counts as success and shows a toast. Any other code just logs
			// the platform and entity, with no message for the user.
			if (stCode == 200) {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Log.v(TAG,"platform---"+platform);
				Log.v(TAG,"entity---"+entity);
			}
		}

	};
	
	/**
	 * One service instance under the descriptor "myshare". All the *SetData helpers write their
	 * content into it, and postShare reads from it.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	ShareUtils mShareUtils=new ShareUtils();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		// The first Back press finishes the activity, so Back never steps back through the
		// WebView's page history. Auto-repeat Back events while the key is held return false
		// without reaching super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finish();
		}
		else
		{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/** 
	 * @ClassName: GetCarFigShareContentCallBack
	 * @Description: 车图分享内容回调
	 * 
	 */
	class GetCarFigShareContentCallBack implements GetCarFigShareContentTask.GetCarFigShareContentListener {

		@Override
		public void postGetCarFigShareContentListener(JSONObject result) {
			try {
				// Only a resultCode of "200" is parsed. If the key is missing, getString throws a
				// JSONException, which is caught and printed, and the share text stays empty.
				if( result != null && result.getString("resultCode").equals("200") )
				{
					ResponseDo<CarFigInfoBean> responseDynamic =JsonUtils.getResult(result.toString(), CarFigInfoBean.class);
					// Title and content are both taken from the result's summary.
					shareTitle=responseDynamic.getResult().getSummary();
					shareContent=responseDynamic.getResult().getSummary();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
     * 
    * @ClassName: MoreBtnClickListener
    * @Description: 第二个按钮--更多按钮点击事件
    *  
    *
     */
     class MoreBtnClickListener implements View.OnClickListener
     {
         /**
          * Opens the share sheet. This listener is attached even when the button has not been made
          * visible.
          */
         @Override
         public void onClick(View v)  
         {
        	 MoreDialog(0, mObjType, mObjID);
         }
     }
}
