/*
 * Registration step where the user picks an avatar from the camera or the album, crops it square,
 * and saves it along with a chosen sex. A tap on the avatar slides in a chooser panel. Each pick
 * comes back through onActivityResult, which copies the image to a temp file and sends it to a
 * crop screen; after cropping, it shows a preview and keeps the file path. The title's next button
 * uploads the picture as request 72 if one was chosen. Success there triggers the profile update
 * (request 4), and success on that opens the user label screen.
 */
package com.eltetec.ui.register;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.BeanValue;
import com.eltetec.constants.TypeConstant;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.global.ActivityGlobalUserLabel;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.JsonResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ActivityRegAvatar extends ActivityProgressBase implements
		View.OnClickListener {
	// 记忆拍照的路径
	Uri photoUri;

	// 标签分类信息
	List<String> items = null;
	SparseArray<LinkedList<String>> subMainArray = null;

	// 以下定义几个请求码，供startActivityForResult()的时候使用
	private final int REQUEST_ALBUM_CODE = 0x000002;
	private final int REQUEST_CAMERA_CODE = 0x000003;
	private final int REQUEST_ZOOM_CODE = 0x000004;

	private RadioGroup mStyleGroup = null;

	/**
	 * Path of the cropped temp file. It stays null until a crop result decodes, and doSave uploads
	 * only when it is non-empty.
	 */
	private String mAvatarPath = null;
	private ImageView mAvatar = null;

	private RadioGroup mSexGroup = null;
	private RadioButton mSexMale = null;
	private RadioButton mSexFemale = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_avatar);
		initTitle();
		init();
		// After the activity is recreated, photoUri is restored so a camera or crop result
		// arriving now still knows which image to read. Without it the camera and crop branches
		// would see null and drop the picture.
		if (savedInstanceState != null) { // “内存重启”时调用
			String uri = savedInstanceState.getString("URI");
			if (uri != null) {
				photoUri = Uri.parse(uri);
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoUri != null) { // photoUri不为空的话，才保存
			outState.putString("URI", photoUri.toString());
		}
	}

	private void init() {
		mSexGroup = (RadioGroup) findViewById(R.id.group_sex);
		mSexMale = (RadioButton) findViewById(R.id.sex_male);
		mSexFemale = (RadioButton) findViewById(R.id.sex_female);

		mAvatar = (ImageView) findViewById(R.id.avatar);
		mAvatar.setOnClickListener(this);
		// The chooser panel, its cancel button and its two choices all report to onClick. Clicks
		// on the panel background fall to the default branch and do nothing.
		findViewById(R.id.camera_cancle).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_album).setOnClickListener(this);
		findViewById(R.id.layout_alert_camera).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Each chooser action hides the panel with the slide-out animation before launching its
		// picker, and the avatar shows the panel with the slide-in animation. title_right_text is
		// the next button wired up in initTitle.
		switch (v.getId()) {
		case R.id.btn_camera: // 拍照获取图片
			findViewById(R.id.layout_alert_camera).setAnimation(
					AnimationUtils.loadAnimation(this, com.eltetec.R.anim.push_bottom_out));
			findViewById(R.id.layout_alert_camera)
					.setVisibility(View.INVISIBLE);
			getPicFromCamera();
			break;
		case R.id.btn_album: // 从相册中获取图片
			findViewById(R.id.layout_alert_camera).setAnimation(
					AnimationUtils.loadAnimation(this, com.eltetec.R.anim.push_bottom_out));
			findViewById(R.id.layout_alert_camera)
					.setVisibility(View.INVISIBLE);
			getPicFromAlbum();
			break;
		case R.id.avatar: // 添加头像
			// 弹出选择拍照还是选择相册
			findViewById(R.id.layout_alert_camera).setAnimation(
					AnimationUtils.loadAnimation(this, com.eltetec.R.anim.push_bottom_in));
			findViewById(R.id.layout_alert_camera).setVisibility(View.VISIBLE);
			break;
		case R.id.camera_cancle:
			findViewById(R.id.layout_alert_camera).setAnimation(
					AnimationUtils.loadAnimation(this, com.eltetec.R.anim.push_bottom_out));
			findViewById(R.id.layout_alert_camera)
					.setVisibility(View.INVISIBLE);
			break;
		case R.id.title_right_text:
			doSave();
			break;
		default:
			break;
		}
	}

	private void doSave() {
		// A chosen avatar goes through the upload first, and its success callback then calls
		// doUpdate. Without an avatar, only the sex is sent.
		if (mAvatarPath != null && mAvatarPath.length() > 0) {
			doUploadPic();
		} else {
			doUpdate();
		}
	}

	private void doUpdate() {
		showLoading();
		BeanHttpRequest params = new BeanHttpRequest();
		// Male maps to "2" and female to "1"; if neither button is checked, no sex parameter is
		// sent. The context string TAG + 4 is how onSuccess and onError recognise this reply.
		if (mSexGroup.getCheckedRadioButtonId() == mSexMale.getId()) {
			params.put("sex", "2");
		} else if (mSexGroup.getCheckedRadioButtonId() == mSexFemale.getId()) {
			params.put("sex", "1");
		}

		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(this, TAG + 4,
				callbackListener, params, 4);
	}

	private void doUploadPic() {
		BeanHttpRequest params = new BeanHttpRequest();
		File file = new File(mAvatarPath);
		// If the file is missing, nothing is sent and no message appears, so the screen stays as
		// it is.
		if (file.exists()) {
			params.put("setName", "userimg");
			params.put("file", mAvatarPath);
			((MyApp) getApplication()).addCommonParameters(params);
			HttpDataEngine.getInstance().doUploadPic( TAG + 72,
					callbackListener, params, 72);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ALBUM_CODE:
				if (data != null) {
					// The picked image is copied to the shared temp.jpg and photoUri is switched
					// to that file. The crop screen then writes its output over the copy rather
					// than over the album original.
					photoUri = data.getData();
					String path = ImageUtil.getPathWithUri(photoUri, this);
					String tempPath = BeanValue.getTempPath() + "/temp.jpg";
					ImageUtil.copyFile(path, tempPath);
					try {
						File file = new File(tempPath);
						photoUri = Uri.fromFile(file);
						System.out.println();
					} catch (Exception e) {
						e.printStackTrace();
					}
					startPhotoZoom(photoUri, REQUEST_ZOOM_CODE);
				}

				break;
			case REQUEST_CAMERA_CODE:
				// photoUri here is the MediaStore entry created in getPicFromCamera, possibly
				// restored from saved state. It goes through the same temp copy as an album pick.
				if (photoUri != null) {
					String path = ImageUtil.getPathWithUri(photoUri, this);
					String tempPath = BeanValue.getTempPath() + "/temp.jpg";
					ImageUtil.copyFile(path, tempPath);
					try {
						File file = new File(tempPath);
						photoUri = Uri.fromFile(file);
						System.out.println();
					} catch (Exception e) {
						e.printStackTrace();
					}
					startPhotoZoom(photoUri, REQUEST_ZOOM_CODE);
				}
				break;
			case REQUEST_ZOOM_CODE:
				// The crop wrote into photoUri, so the image is decoded from there. A failed
				// decode leaves the previous avatar and path untouched.
				if (photoUri != null) {
					Bitmap bm = decodeUriAsBitmap(photoUri);
					if (bm != null) {
						mAvatarPath = photoUri.getPath();
						ImageView mAvatar = (ImageView) findViewById(R.id.avatar);
						mAvatar.setImageBitmap(bm);
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 访问服务器回调接口
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			// Replies are told apart by the context string given at request time. A profile update
			// that returns 200 also copies the chosen sex into the app's current user before
			// moving on; any other code only hides the loading view.
			if (userContext != null) {
				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;
				if (message != null) {
					if (usercontext.equals(TAG + 4)) {
						dismissLoading();
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							if (mSexGroup.getCheckedRadioButtonId() == mSexMale
									.getId()) {
								((MyApp) getApplication()).getThisUser()
										.setSex(2);
							} else if (mSexGroup.getCheckedRadioButtonId() == mSexFemale
									.getId()) {
								((MyApp) getApplication()).getThisUser()
										.setSex(1);
							}
							goNext();
						}
					} else if (usercontext.equals(TAG + 72)) {
						// Upload success chains into doUpdate, so the sex is saved only after the
						// picture is accepted. An upload failure shows the server message and
						// stops there.
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							doUpdate();
						} else {
							getToast(JsonResult.getHttpMsg(jsonObject),
									JsonResult.getHttpCode(jsonObject), 2).show();
						}
					}
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			// All three context strings hide the loading view and toast the server's message taken
			// from the error object.
			if (userContext != null) {
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + 21)
						|| usercontext.equals(TAG + 4)
						|| usercontext.equals(TAG + 72)) {
					dismissLoading();
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject),
							JsonResult.getHttpCode(jsonObject), 2).show();
				}
			}
		}
	};

	protected void goNext() {
		// Opens the label screen in want mode, flagged as called from registration. It then
		// finishes, so the back stack does not return to this step.
		Intent intent = new Intent(mContext, ActivityGlobalUserLabel.class);
		intent.putExtra("type", TypeConstant.TYPE_WANT);
		intent.putExtra("call", ActivityGlobalUserLabel.CALL_REG);
		startActivity(intent);
		finish();
	}

	/**
	 * 将uri指向的图片解码为缩小的Bitmap
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			// The sample size shrinks only the on-screen preview; the full cropped file at
			// mAvatarPath is what gets uploaded. A missing file is caught and null is returned.
			opts.inSampleSize = 6;
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(in, null, opts);
			} finally {
				ImageUtil.closeQuietly(in);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void startPhotoZoom(Uri uri, int requestCode) {
		// Asks a crop activity for a 1:1 crop scaled to 500 by 500 pixels. Because return-data is
		// false, the result is written back to the same uri instead of the intent. It arrives
		// under REQUEST_ZOOM_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 500);// 输出X方向的像素
		intent.putExtra("outputY", 500);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);// 设置为不返回数据
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照获取图片
	 */
	private void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String filename = timeStampFormat.format(new Date());
		ContentValues values = new ContentValues();  //使用内容提供器的方式创建一个文件
		values.put(MediaStore.Images.Media.TITLE, filename);
		// The MediaStore entry is created before the camera launches, so the photo lands at a
		// known uri held in photoUri for onActivityResult. Its title is the current time formatted
		// as yyyyMMdd_HHmmss.
		photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, REQUEST_CAMERA_CODE);
	}

	/**
	 * 从相册获取图片
	 */
	private void getPicFromAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_ALBUM_CODE);
	}

	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == message_call) {
			}
		}
	};

	private void initTitle() {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		// The left button is hidden and the right text button becomes next, whose clicks land in
		// onClick as title_right_text.
		viewTitle.setBaseTitleText(R.string.title_register_avatar)
				.setBaseTitleLeftBtn(View.INVISIBLE).setBaseTitleRightBtnText(
						R.string.btn_next, this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			// 监听改变屏幕事件,强制设置Activity为竖屏模式

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			} else {
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super leaves the back key unhandled, so it does not
		// close this step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 屏蔽返回键
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
