/*
 * Lets a non-expert user fill in expert-certification details (real name, contact phone, ID card
 * number, work unit) and replace their avatar. The profile is requested from the server under
 * request 6045 on create and again on every resume. That reply either hides the form for expert
 * accounts (user type 30) or posts message_call to mHandler, which fills the fields and avatar on
 * the UI thread. Tapping a field row opens ActivityBigEditText, and tapping the avatar row opens a
 * camera/album sheet. The chosen picture is copied to a temp file, cropped in place, test-decoded
 * and uploaded as request 72. All network replies arrive in callbackListener, which routes them by
 * a TAG-plus-number context string.
 */
package com.eltetec.ui.more;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.BeanValue;
import com.eltetec.bean.UsersItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.protocol.PtlConstDef;
import com.eltetec.ui.ActivityBigEditText;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 专家认证资料编辑界面
 * 
 */
@SuppressLint("CutPasteId")
public class ActivityMoreEditExpertcertification extends ActivityProgressBase 
implements View.OnClickListener  {

	/**
	 * 初始化布局
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera writes to photoUri while this activity may be destroyed and recreated;
		// restoring the string saved in onSaveInstanceState keeps the REQUEST_CAMERA_CODE branch
		// of onActivityResult from seeing null.
		if(savedInstanceState!=null && savedInstanceState.getString("URI")!=null){
			photoUri = Uri.parse(savedInstanceState.getString("URI"));
		}

		// The layout must be set before initTitle and init look up views, and both must run before
		// getSelectUserConfirm, whose reply touches viewTitle and the value text views.
		setContentView(R.layout.activity_more_edit_expert);
		initTitle();
		init();
		getSelectUserConfirm();
	}

	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on the album, camera
	 * and crop codes, so results under any other code are ignored.
	 */
	private final int REQUEST_ALBUM_CODE   = 2;
	private final int REQUEST_CAMERA_CODE  = 3;
	private final int REQUEST_ZOOM_CODE    = 4;
	private final int REQUEST_USERNAME_CODE = 5;
	private final int REQUEST_TELPHONE_CODE = 9;
	private final int REQUEST_UNITS_CODE    = 11;
	/**
	 * Shared by the picture flow: set by getPicFromCamera or by the album result, then replaced
	 * with the temp-file Uri that the crop both reads and overwrites, and finally used to find the
	 * file to upload.
	 */
	Uri photoUri;

	/**
	 * 界面销毁时，将照片地址保存到Bundle中。
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(photoUri!=null){
			outState.putString("URI", photoUri.toString());
		}
	}


	private TextView mNameTv = null;
	private UsersItem mUser = null;
	private String mNikeName = null;
	/**
	 * Copies of the fetched phone and work unit, refreshed each time mHandler renders the profile.
	 */
	private String mTelNumber = "";
	private String mUintStr = "";
	/**
	 * Local path of the cropped picture, set in the crop branch of onActivityResult and read by
	 * doUploadPic.
	 */
	private String mAvatarPath = "";

	private MyProgressDialog progressDialog = null;

	/**
	 * Requests the profile shown on this screen; TAG + 6045 concatenates into the context string
	 * that callbackListener compares to route the reply, and nothing is sent when the app has no
	 * current user.
	 */
	private void getSelectUserConfirm() {  
		MyApp BasApp = (MyApp)getApplication();  
		if (null != BasApp.getThisUser()) {  
			BeanHttpRequest tempReq = new BeanHttpRequest(); 
			tempReq.put("userID", String.valueOf(((MyApp) getApplication())
					.getThisUser().getUserID()));
			((MyApp) getApplication()).addCommonParameters(tempReq);
			HttpDataEngine.getInstance().doRequest(this, TAG + 6045, callbackListener,
					tempReq, 6045);
		}
	}

	/**
	 * Evicts each cached copy of the user's avatar so the next load fetches the new picture: the
	 * full image at imgBaseUrl plus uId plus .jpg, and seven sized variants from 55x55 to 320x320,
	 * including the 70x70 one mHandler displays.
	 */
	private void clearCacheWithUrl(String uId){
		String imageUrlBorder   = String.format("%s%s.jpg", PtlConstDef.imgBaseUrl,uId);
		AsyncImageBufferLoader.getInstance().removeWithUrl(imageUrlBorder);

		imageUrlBorder = Common.getImageUrl(1, "55x55",uId);
		AsyncImageBufferLoader.getInstance().removeWithUrl(imageUrlBorder);
		imageUrlBorder = Common.getImageUrl(1, "70x70",uId);
		AsyncImageBufferLoader.getInstance().removeWithUrl(imageUrlBorder);
		imageUrlBorder = Common.getImageUrl(1, "80x80",uId);
		AsyncImageBufferLoader.getInstance().removeWithUrl(imageUrlBorder);
		imageUrlBorder = Common.getImageUrl(1, "85x85",uId);
		AsyncImageBufferLoader.getInstance().removeWithUrl(imageUrlBorder);
		imageUrlBorder = Common.getImageUrl(1, "110x110",uId);
		AsyncImageBufferLoader.getInstance().removeWithUrl(imageUrlBorder);
		imageUrlBorder = Common.getImageUrl(1, "140x140",uId);
		AsyncImageBufferLoader.getInstance().removeWithUrl(imageUrlBorder);
		imageUrlBorder = Common.getImageUrl(1, "320x320",uId);
		AsyncImageBufferLoader.getInstance().removeWithUrl(imageUrlBorder);
	}

	/**
	 * Requests the current user under context TAG + 34 with the same user ID and common parameters
	 * as getSelectUserConfirm; called after a 200 reply under TAG + 4.
	 */
	private void getThisUser() {
		MyApp BasApp = (MyApp)getApplication();
		if (null != BasApp.getThisUser()) {
			BeanHttpRequest tempReq = new BeanHttpRequest();
			tempReq.put("userID", String.valueOf(((MyApp) getApplication())
					.getThisUser().getUserID()));
			((MyApp) getApplication()).addCommonParameters(tempReq);
			HttpDataEngine.getInstance().doRequest(this, TAG + 34, callbackListener, tempReq,
					34);
		}
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("CutPasteId")
	private void init() {

		// Every row reuses the child ids label and value, so lookups go through the row rather
		// than the activity; the value views are kept in fields for mHandler and onClick.
		LinearLayout layout = null;
		layout = (LinearLayout) findViewById(R.id.layout_nickname);
		layout.setOnClickListener(this);
		((TextView) layout.findViewById(R.id.label)).setText(R.string.label_realname);
		mNameTv = (TextView) layout.findViewById(R.id.value);
		mNameTv.setGravity(Gravity.RIGHT);

		layout = (LinearLayout) findViewById(R.id.layout_telphone);
		layout.setOnClickListener(this);
		((TextView) layout.findViewById(R.id.label)).setText(R.string.label_telphone);
		mTelphoneTv = (TextView) layout.findViewById(R.id.value);
		mTelphoneTv.setGravity(Gravity.RIGHT);

		layout = (LinearLayout) findViewById(R.id.layout_ID_card_number);
		layout.setOnClickListener(this);
		((TextView) layout.findViewById(R.id.label)).setText(R.string.label_ID_number);
		mIDNumberTv = (TextView) layout.findViewById(R.id.value);
		mIDNumberTv.setGravity(Gravity.RIGHT);

		layout = (LinearLayout) findViewById(R.id.layout_work_units);
		layout.setOnClickListener(this);
		((TextView) layout.findViewById(R.id.label)).setText(R.string.label_units);
		mUnitsTv = (TextView) layout.findViewById(R.id.value);
		mUnitsTv.setGravity(Gravity.RIGHT);

		((LinearLayout) findViewById(R.id.layout_edit_avatar)).setOnClickListener(this);
		findViewById(R.id.camera_cancle).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_album).setOnClickListener(this);
		findViewById(R.id.layout_alert_camera).setOnClickListener(this);
		avater = (ImageView) findViewById(R.id.avatar);

	}

	/**
	 * Activity关闭时，移除网络回调
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUser = null;
		// Unregisters callbackListener from the engine once the activity is gone.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to the foreground, so the fields show the server's data after
		// coming back from ActivityBigEditText; on first launch this follows right after the
		// identical request from onCreate.
		getSelectUserConfirm();
	}

	/**
	 * 控件的点击事件响应
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		MyApp MyAPP = (MyApp) getApplication();
		// The sheet cases pair a slide animation with a visibility change: layout_alert_camera
		// slides in when the avatar row is tapped and slides out when camera, album or cancel is
		// chosen.
		switch (view.getId()) {
		case R.id.btn_camera:
			findViewById(R.id.layout_alert_camera).setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
			findViewById(R.id.layout_alert_camera).setVisibility(View.INVISIBLE);
			getPicFromCamera();
			break;
		case R.id.btn_album:
			findViewById(R.id.layout_alert_camera).setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
			findViewById(R.id.layout_alert_camera).setVisibility(View.INVISIBLE);
			getPicFromAlbum();
			break;
		case R.id.layout_edit_avatar:
			findViewById(R.id.layout_alert_camera).setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
			findViewById(R.id.layout_alert_camera).setVisibility(View.VISIBLE);
			break;
		// Only the name row is started for a result; the phone, ID and work-unit rows use
		// startActivity and rely on the onResume refetch.
		case R.id.layout_nickname:
			intent.setClass(this, ActivityBigEditText.class);
			intent.putExtra(ActivityBigEditText.mParaContent, mNameTv.getText().toString());
			intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_REALNAME);
			startActivityForResult(intent, REQUEST_USERNAME_CODE);
			break;
		case R.id.layout_telphone:
			intent.setClass(this, ActivityBigEditText.class);
			intent.putExtra(ActivityBigEditText.mParaContent, mTelphoneTv.getText().toString());
			intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_TELPHONE_RENZHENG);
			startActivity(intent);
			break;
		case R.id.layout_ID_card_number:
			intent.setClass(this, ActivityBigEditText.class);
			intent.putExtra(ActivityBigEditText.mParaContent, mIDNumberTv.getText().toString());
			intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_IDCARD_NUMBER_RENZHENG);
			startActivity(intent);
			break;
		case R.id.layout_work_units:
			intent.setClass(this, ActivityBigEditText.class);
			intent.putExtra(ActivityBigEditText.mParaContent, mUnitsTv.getText().toString());
			intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_UNITS_RENZHENG);
			startActivity(intent);
			break;
		case R.id.camera_cancle:
			findViewById(R.id.layout_alert_camera).setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
			findViewById(R.id.layout_alert_camera).setVisibility(View.INVISIBLE);
			break;
		case R.id.title_right_text:
			// Submit checks the fetched mUser, not the text views: the first empty field among
			// name, contact phone, ID card number and work unit, in that order, gets its error
			// toast, and only when all four are present does it toast success and close; nothing
			// happens before the profile has loaded.
			if(null != mUser){

				if(StringUtil.isNull(mUser.getName())){
					getToast(getString(R.string.info_re_realname_error_null), 0,2).show();
				}else if(StringUtil.isNull(mUser.getContactPhone())){
					getToast(getString(R.string.info_re_contractnub_error_null), 0,2).show();
				}else if(StringUtil.isNull(mUser.getIdCardNum())){
					getToast(getString(R.string.info_re_idcard_error_null), 0,2).show();
				}else if(StringUtil.isNull(mUser.getWorkUnits())){
					getToast(getString(R.string.info_re_workunits_error_null), 0,2).show();
				}else{
					getToast("提交成功", 1).show();
					finish();
				}

			}
		default:
			break;
		}
	}

	private boolean checkParams(){
		return true;
	}

	private void doUploadPic() {
		BeanHttpRequest tempReq = new BeanHttpRequest(); 
		File f =new File(mAvatarPath);
		if(f.exists()){
			tempReq.put("setName", "userimg");
			tempReq.put("file", mAvatarPath);
			((MyApp)getApplication()).addCommonParameters(tempReq);
			HttpDataEngine.getInstance().doUploadPic(TAG + 72, callbackListener, tempReq, 72);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are dropped entirely, and super only sees successful results.
		if(resultCode ==RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case REQUEST_ALBUM_CODE:
				if(data!=null){
					// The gallery Uri is resolved to a file path and copied to temp.jpg, so the
					// crop, which writes back to the Uri it reads, overwrites the copy rather than
					// the user's original image.
					photoUri = data.getData();

					String path =  ImageUtil.getPathWithUri(photoUri,this);
					String tmpStr = BeanValue.getTempPath()+"/temp.jpg";
					ImageUtil.copyFile(path, tmpStr);
					try{
						File f = new File(tmpStr);
						photoUri = Uri.fromFile(f);
						System.out.println() ;
					}catch(Exception exc){
						exc.printStackTrace();
					}
					startPhotoZoom(photoUri,REQUEST_ZOOM_CODE);
				}
				break;
			case REQUEST_CAMERA_CODE:
				// photoUri here is the MediaStore entry getPicFromCamera handed to the camera as
				// its output; copying it to the same temp.jpg lets both sources share one crop and
				// upload path.
				if(photoUri!=null){
					String path =  ImageUtil.getPathWithUri(photoUri,this);
					String tmpStr = BeanValue.getTempPath()+"/temp.jpg";
					ImageUtil.copyFile(path, tmpStr);
					try{
						File f = new File(tmpStr);
						photoUri = Uri.fromFile(f);
						System.out.println() ;
					}catch(Exception exc){
						exc.printStackTrace();
					}
					startPhotoZoom(photoUri,REQUEST_ZOOM_CODE);
				}
				break;
			case REQUEST_ZOOM_CODE:
				// photoUri now points at the temp file the crop overwrote. Decoding only proves it
				// is a readable image; the bitmap is discarded, and the Uri's file path is what
				// gets uploaded while the progress dialog waits for the TAG + 72 reply or error.
				if(photoUri!=null){
					Bitmap bm=  decodeUriAsBitmap(photoUri);
					if(bm!=null){						
						mAvatarPath = photoUri.getPath();
						if(mAvatarPath!=null && mAvatarPath.length()>0){
							startProgressDialog();
							doUploadPic();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/** 
	 * 将Uri指向的图片按缩小采样解码为Bitmap
	 *    
	 * @param uri   
	 * @return the bitmap or null   
	 */ 
	private Bitmap decodeUriAsBitmap(Uri uri){
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			// A sample size of 10 asks for about one pixel in ten per side (the decoder may round
			// it to a power of two), so a 500x500 crop decodes to a bitmap tens of pixels wide,
			// enough to test the file without a full-size allocation.
			opts.inSampleSize = 10;
			InputStream is = getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(is, null, opts);
			} finally {
				if(is!=null){
					is.close();
				}
			}
		} catch (Exception e) {
			// Any failure to open or decode leaves bitmap null, which the crop branch treats as no
			// picture.
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 启动系统裁剪界面，裁剪结果写回原Uri
	 */
	public void startPhotoZoom(Uri uri,int requestCode) {
		// Requests a square 1:1 crop scaled to 500x500; because return-data is false and
		// EXTRA_OUTPUT is the input uri, the cropped image overwrites the source file and the
		// result intent carries no bitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);//去除人脸识别
		startActivityForResult(intent,requestCode);

	}

	/**
	 * 从相机获取
	 */
	private void getPicFromCamera() {
		// The camera gets a new MediaStore image row titled with the capture time in
		// yyyyMMdd_HHmmss form; the camera branch of onActivityResult reads photoUri rather than
		// the result intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		String filename = timeStampFormat.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		photoUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("android.intent.extra.screenOrientation", 1);//发送方向
		startActivityForResult(intent, REQUEST_CAMERA_CODE);
	}

	/**
	 * 从相册获取
	 */
	private void getPicFromAlbum(){
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_ALBUM_CODE);
	}

	/**
	 * Passes work to mHandler, so profile rendering runs on the UI thread whichever thread
	 * delivered the network reply.
	 */
	private void sendMsg(int what,Object obj)
	{
		 Message msg = new Message();
		 msg.what = what;
		 msg.obj  = obj;
		 mHandler.sendMessage(msg);
	}
	/**
	 * Created by a field initializer while the activity is constructed, so it binds to the main
	 * thread's looper.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{				
			// Reads mUser, which the TAG + 6045 reply assigned just before posting message_call.
			if (msg.what ==message_call)
			{	
				if (null!=mUser){
					
					mTelNumber = mUser.getContactPhone();
					mUintStr = mUser.getWorkUnits();
					
				mNameTv.setText(mUser.getName());
				// Phone and ID number are written only when non-empty, so the views keep what they
				// show; name and work unit are always overwritten.
				if(!StringUtil.isNull(mUser.getContactPhone())){
					
					mTelphoneTv.setText(mUser.getContactPhone());
				}
				if(!StringUtil.isNull(mUser.getIdCardNum())){
					
					mIDNumberTv.setText(mUser.getIdCardNum());
				}
				mUnitsTv.setText(mUser.getWorkUnits());
				
				// The avatar is the current user's 70x70 variant, tagged with the url plus the
				// user ID; a cached bitmap is drawn at once with corner radius 7, otherwise the
				// loader's callback draws it when the download finishes.
				ImageView iv=(ImageView)findViewById(R.id.avatar);
				String url = Common.getImageUrl(1, "70x70", String.valueOf(MyApp.getInstance().getThisUser().getUserID()));
				String iTag= url+MyApp.getInstance().getThisUser().getUserID();
				iv.setTag(iTag);
				Bitmap bmp = AsyncImageBufferLoader.getInstance().getBitmapFromCache(url);
			
				if(bmp!=null)
				{
					iv.setImageBitmap(ImageUtil.toRoundCorner(bmp, 7));
				}
				else{
					AsyncImageBufferLoader.getInstance().loadDrawable(iTag,url,new ImageCallback() {
	                       @Override
	                       public void imageLoaded(String tag, Bitmap imageDrawable, String imageUrl) {
	                           // 回调成功
	                           iv.setImageBitmap(ImageUtil.toRoundCorner(imageDrawable, 7));
	                       }

						@Override
						public void imageLoaded(ImageView img,
								Bitmap imageDrawable, String imageUrl) {

						}
					});
					}	

				}
			}
		}
		};  


		@Override
		public void onConfigurationChanged(Configuration newConfig) {			 		        
			// Only logs the new orientation and leaves all handling to the superclass.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				System.out.println("ORIENTATION_LANDSCAPE=2");
			}else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{			
				System.out.println("ORIENTATION_PORTRAIT=1");
			}

			super.onConfigurationChanged(newConfig);
		}

		ViewTitle viewTitle = null;

		private void initTitle(){
			// The right title button starts hidden, with this activity as its listener; the TAG +
			// 6045 reply shows it for non-expert users, and onClick's title_right_text case holds
			// the submit checks.
			if (getBaseTitle() instanceof ViewTitle) {
				viewTitle = (ViewTitle) getBaseTitle();
			}
			viewTitle.setBaseTitleText(R.string.title_edit_pro_renzheng)
			.setBaseTitleRightBtn(View.INVISIBLE)
			.setBaseTitleRightBtnText(R.string.btn_tijiao, this);
		}
		private void startProgressDialog()
		{
			// Built lazily and reused until stopProgressDialog dismisses it; the user can cancel
			// it with back.
			if (progressDialog == null)
			{
				progressDialog = MyProgressDialog.createDialog(ActivityMoreEditExpertcertification.this);
				progressDialog.setCancelable(true);
				progressDialog.setMessage("请稍后...");
			}
			progressDialog.show();
		}

		private void stopProgressDialog()
		{
			if (progressDialog != null)
			{
				// Nulling after dismiss makes the next start build a fresh dialog, and a stop with
				// no dialog does nothing.
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		/**
		 * Routes replies by the context string given with each request: TAG + 6045 for the
		 * profile, TAG + 4, and TAG + 72 for the avatar upload.
		 */
		private  PtlCallBack callbackListener = new PtlCallBack() {
			@Override
			public void onSuccess(int transID, Object message,
					Object userContext, Object item) {
				// Replies without a routing context or a body are ignored.
				if(userContext ==null){
					return ;
				}
				String usercontext = (String)userContext;
				JSONObject jsonObject = (JSONObject)message;
				if(message ==null){
					return ;
				}

				if(usercontext.equals(TAG+6045)){

					String json = message.toString();
					ResponseDo<UsersItem> responseDo;
					try {
						// A parse failure throws IOException, which is printed and leaves the
						// screen unchanged.
						responseDo = JsonUtils.getResult(json, UsersItem.class);
						mUser = responseDo.getResult();
						
						// An expert sees the tips instead of the form and has no submit button;
						// any other type, null included, reveals the form and renders it through
						// mHandler.
						if(mUser.getUserType()!= null && mUser.getUserType()==30){
							//专家无编辑权限
							viewTitle.setBaseTitleRightBtn(View.INVISIBLE);
							((ScrollView) findViewById(R.id.all)).setVisibility(View.GONE);
							((TextView)findViewById(R.id.tips_experts)).setVisibility(View.VISIBLE);
							((ImageView)findViewById(R.id.tips_icon)).setVisibility(View.VISIBLE);
						}else{
							viewTitle.setBaseTitleRightBtn(View.VISIBLE);
							((ScrollView) findViewById(R.id.all)).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.tips_experts)).setVisibility(View.GONE);
							((ImageView)findViewById(R.id.tips_icon)).setVisibility(View.GONE);
							sendMsg(message_call, null);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}

				}else if(usercontext.equals(TAG+4)){
					stopProgressDialog();
					if(JsonResult.getHttpCode(jsonObject) == 200){
						clearCacheWithUrl(String.valueOf(mUser.getUserID()));
						getThisUser();
					}
				}else if(usercontext.equals(TAG+72)){
					stopProgressDialog();
					// A failed upload shows the server's message; success only clears the avatar
					// cache, so the next render downloads the new picture.
					if(JsonResult.getHttpCode(jsonObject) != 200){
						getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject),2).show();
					}else{
						clearCacheWithUrl(String.valueOf(MyApp.getInstance().getThisUser().getUserID()));
					}
				}

			}

			@Override
			public void onError(int transID, Object error, Object userContext,
					Object item) {
				if(userContext ==null){
					return ;
				}
				String usercontext = (String)userContext;
				// Any of the three known contexts closes both the upload dialog and the base
				// loading indicator, then toasts the message and code from the error JSON.
				if(usercontext.equals(TAG+6045) || 
						usercontext.equals(TAG+4)||
						userContext.equals(TAG+72)
					)
{
					stopProgressDialog();
					dismissLoading();
					JSONObject jsonObject = (JSONObject)error;
					getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject),2).show();
				}
			}
		};

		private TextView mIDNumberTv;
		private TextView mTelphoneTv;
		private TextView mUnitsTv;
		private ImageView avater=null;		
	}
