/*
 * Runs the identity verification screen: it loads the user's earlier review state and images, lets
 * the user fill three slots (half-body photo, card front, card back) from the camera or the
 * gallery, and submits them. Picking goes through camOrSelectPicDialog, then either
 * onActivityResult for the camera or onRestart for the gallery, and both write the chosen path
 * into the slot named by mPos. Submitting compresses only the local paths in addPicToArray, posts
 * them in PublishPostsTask, maps the returned URLs back onto the slots using the click flags, then
 * sends all three slot strings through submitCheck. The slot strings, click flags, mBoolState and
 * dataMapfile are shared across these steps and their asynchronous callbacks.
 */
package com.eltetec;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.dialog.ActionSheetDialog;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.selectphoto.FileUtils;
import com.eltetec.selectphoto.SavaPicToSelfAddressUtils;
import com.eltetec.selectphoto.TestPicActivity;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.Const;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.http.WebPostUtils;
import com.eltetec.utils.task.GetIdentityDateTask;
import com.eltetec.utils.task.IdentityCheckTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份验证
 */
public class IdentificationCheckActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "IdentificationCheckActivity";
	private Context mContext = this;
	/**
	 * Loader taken from the application; GetCheckData uses it with options to show the server
	 * images, and onDestroy clears its memory cache.
	 */
	private ImageLoader mImageLoader = GXApplication.mImageLoad;
	/**
	 * RGB_565 uses two bytes per pixel instead of four, and EXACTLY scaling fits each image to its
	 * view, which keeps the three server thumbnails small in memory; images are cached both on
	 * disk and in memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(false).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
			.cacheInMemory(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();// 获取图片的配置
	// 上传身份证图片
	private RelativeLayout frontPhotoRl, backPhotoRl, halfPhotoRl;// 前ll,后ll,照ll
	private TextView mTextSave; // 上传按钮
	private ImageView back;// 返回按钮
	private ImageView mImagePhoto1, mImagePhoto2, mImagePhoto3; // 拍照
	/**
	 * Set in photo() and read again in onActivityResult to locate the captured picture, so it must
	 * keep its value between the two calls.
	 */
	private String localTempImageFileName = null;// 缓存文件名
	private final int REQUEST_CODE_CAM = 10;// 相机
	/**
	 * Each slot holds either a local file path (newly picked) or a server URL (from GetCheckData
	 * or an upload); submit uploads only the values without "http".
	 */
	private String mStrBodyImg = "", mStrPositiveImg = "", mStrReverseImg = "";// 半身,前,后
	// 判断点击的是否为上传身份证图片部分
	private boolean mPickingPhoto = false;
	/**
	 * Set when a slot is tapped and cleared only after a successful upload; PublishPostsTask uses
	 * their combination to decide which slot each returned URL belongs to.
	 */
	private boolean mClickBody = false;
	private boolean mClickPositive = false;
	private boolean mClickReverse = false;
	/**
	 * Chooses which slot string and ImageView onRestart and onActivityResult write to; onClick
	 * sets it before the picker opens.
	 */
	private int mPos = 1;// 1:半身,2:前,3:后
	private ImageView mImageCheck1, mImageCheck2, mImageCheck3;// 审核过程中
	// 判断是否可以上传
	private boolean mBoolState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identification_check);
		initTopbar();

		initview();
		// Rows start unclickable in initview and only the GetCheckData callback enables them, so
		// the user cannot pick before the earlier review state is known.
		getCheckData();
	}

	protected void onResume() {
		super.onResume();
		// Page start and end calls are paired with resume and pause so the analytics page named
		// TAG is timed while visible.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 获取验证图片
	 */
	private void getCheckData() {
		// Loads the stored review state; the result arrives in
		// GetCheckData.postGetIdentityDataListener.
		GetIdentityDateTask data = new GetIdentityDateTask(mContext);
		data.setmIdentityCheck(new GetCheckData());
		data.execute("");
	}

	/**
	 * 初始化
	 */
	private void initview() {
		halfPhotoRl = (RelativeLayout) findViewById(R.id.photo_half_ll);
		halfPhotoRl.setOnClickListener(this);
		frontPhotoRl = (RelativeLayout) findViewById(R.id.photo_front_ll);
		frontPhotoRl.setOnClickListener(this);
		backPhotoRl = (RelativeLayout) findViewById(R.id.photo_behind_ll);
		backPhotoRl.setOnClickListener(this);

		mTextSave = (TextView) findViewById(R.id.tv_submit);
		mTextSave.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		mImagePhoto1 = (ImageView) findViewById(R.id.photo_upload_bg_iv);
		mImagePhoto1.setImageResource(R.drawable.photo_upload_bg);
		mImagePhoto2 = (ImageView) findViewById(R.id.photo_upload_bg_iv2);
		mImagePhoto2.setImageResource(R.drawable.photo_upload_bg);
		mImagePhoto3 = (ImageView) findViewById(R.id.photo_upload_bg_iv3);
		mImagePhoto3.setImageResource(R.drawable.photo_upload_bg);

		mImageCheck1 = (ImageView) findViewById(R.id.photo_upload_bg_checking);
		mImageCheck2 = (ImageView) findViewById(R.id.photo_upload_bg_checking_2);
		mImageCheck3 = (ImageView) findViewById(R.id.photo_upload_bg_checking_3);

		// Empties the shared gallery selection so a pick left over from another screen is not
		// taken as this screen's photo in onRestart.
		if (Bimp.drr != null || Bimp.drr.size() > 0) {
			Bimp.drr.clear();
		}
		halfPhotoRl.setClickable(false);
		frontPhotoRl.setClickable(false);
		backPhotoRl.setClickable(false);
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Gallery picks come back here: TestPicActivity fills the shared Bimp.drr, and with
		// SELECT_PIC_TOTAL at 1 only its first entry is used.
		if (mPickingPhoto && Bimp.drr != null && Bimp.drr.size() > 0) {
				String temp = Bimp.drr.get(0);
				try {
					// The bitmap is only the slot preview; the slot keeps the original path, which
					// addPicToArray decodes again at submit time.
					Bitmap bm = Bimp.revitionImageSize(temp, 150);
					if (bm != null) {
						if (mPos == 1) {
							mStrBodyImg = temp;
							mImagePhoto1.setImageBitmap(bm);
						} else if (mPos == 2) {
							mStrPositiveImg = temp;
							mImagePhoto2.setImageBitmap(bm);
						} else if (mPos == 3) {
							mStrReverseImg = temp;
							mImagePhoto3.setImageBitmap(bm);
						}
						// Restores the shared selection limit that the gallery option lowered to
						// 1.
						Const.SELECT_PIC_TOTAL = 6;
					}
					// Clearing drr keeps the next restart from applying the same picture again.
					Bimp.drr.clear();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.back:
			this.finish();
			break;
		// 半身照
		case R.id.photo_half_ll:
			// Each row records its slot in mPos and marks its click flag before the picker dialog;
			// PublishPostsTask later reads the flags to place returned URLs.
			this.mPickingPhoto = true;
			this.mPos = 1;
			mClickBody = true;
			camOrSelectPicDialog();
			break;
		// 前
		case R.id.photo_front_ll:
			this.mPos = 2;
			mClickPositive = true;
			mPickingPhoto = true;
			camOrSelectPicDialog();
			break;
		// 后
		case R.id.photo_behind_ll:
			this.mPos = 3;
			mClickReverse = true;
			mPickingPhoto = true;
			camOrSelectPicDialog();
			break;
		// 上传按钮
		case R.id.tv_submit:
			Log.v(TAG, "mBoolState====" + mBoolState);
			// Until the server has reported an earlier submission (mBoolState), all three slots
			// must be filled; afterwards a partial replacement passes because the other slots hold
			// the earlier URLs.
			if (!mBoolState) {
				if (StringUtil.isNull(mStrBodyImg)
					|| StringUtil.isNull(mStrPositiveImg)
					|| StringUtil.isNull(mStrReverseImg)) {
					ToastUtils.getToast(mContext, "请补齐图片", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// The progress dialog opened here is closed by the no-change branch below, by
			// PublishPostsTask's failure paths, or by IdentityCheckCallBack after a successful
			// upload.
			CustomProgressDialog.createDialog(mContext, "提交中...");
			mArrPicAddress = new ArrayList<String>();
			
			Log.v(TAG, "mStrBodyImg==" + mStrBodyImg);
			Log.v(TAG, "mArrPicAddress=00====" + mArrPicAddress);
			
			if (null != mArrPicAddress && mArrPicAddress.size()>0) {
				mArrPicAddress.clear();
			}

			Log.v(TAG, "mArrPicAddress=11====" + mArrPicAddress);
			// The body, front, back order matters because PublishPostsTask assigns returned URLs
			// in the same order. Example: body and back newly picked, front still a URL, so the
			// list holds two paths and url[0], url[1] later go to body and back.
			if (!StringUtil.isNull(mStrBodyImg) && !mStrBodyImg.contains("http")) {
				mArrPicAddress.add(mStrBodyImg);
			}
			if (!StringUtil.isNull(mStrPositiveImg) && !mStrPositiveImg.contains("http")) {
				mArrPicAddress.add(mStrPositiveImg);
			}
			if (!StringUtil.isNull(mStrReverseImg) && !mStrReverseImg.contains("http")) {
				mArrPicAddress.add(mStrReverseImg);
			}
			// Every slot already holds a server URL, so nothing changed and nothing is sent.
			if(mArrPicAddress == null || mArrPicAddress.size() == 0){
				ToastUtils.getToast(mContext, "没有修改任何图", Toast.LENGTH_SHORT).show();
				CustomProgressDialog.stopProgressDialog();
				return;
			}

			if (dataMapfile != null && dataMapfile.size() > 0) {
				dataMapfile.clear();
			}

			// Fills dataMapfile with compressed copies; the task below posts exactly that list.
			addPicToArray();
			PublishPostsTask postImg = new PublishPostsTask();
            postImg.execute("");
			break;
		default:
			break;
		}
	}

	/**
	 * The camera wrote its photo to the file named by localTempImageFileName, so the path is
	 * rebuilt from that name rather than read from data.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CAM && resultCode == android.app.Activity.RESULT_OK) {
			File f = null;
			try {
				f = SavaPicToSelfAddressUtils.getFileUnderGXTemp(localTempImageFileName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (!f.exists()) {
					f.createNewFile();
				}

				String temp = f.getAbsolutePath();
				Log.v(TAG, "temp====" + temp);
				// Decoded only for the slot preview; the full-size path is what the slot stores.
				Bitmap bm = Bimp.revitionImageSize(temp);

				if (bm != null) {
					if (mPos == 1) {
						mStrBodyImg = temp;
						mImagePhoto1.setImageBitmap(bm);
					} else if (mPos == 2) {
						mStrPositiveImg = temp;
						mImagePhoto2.setImageBitmap(bm);
					} else if (mPos == 3) {
						mStrReverseImg = temp;
						mImagePhoto3.setImageBitmap(bm);
					}
					Const.SELECT_PIC_TOTAL = 6;
				} else {
					mStrBodyImg = "";
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The camera path uses startActivityForResult and returns through onActivityResult; the
	 * gallery uses plain startActivity, and its pick is read in onRestart from Bimp.drr.
	 */
	private void camOrSelectPicDialog() {
		new ActionSheetDialog(IdentificationCheckActivity.this).builder()
				.addSheetItem("使用手机拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								photo();
							}
						})
				.addSheetItem("从手机相册选择",
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// 设置要选择照片的总数
								Const.SELECT_PIC_TOTAL = 1;
								// SELECT_PIC_TOTAL is set to 1 just before this so the picker
								// allows a single image; the pick handlers put it back to 6.
								Intent intent = new Intent(
										IdentificationCheckActivity.this,
										TestPicActivity.class);
								startActivity(intent);
							}
						}).show();
	}

	// 拍照
	private void photo() {
		// Without mounted external storage nothing happens and no message is shown.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		try {
			if (sdCardExist) {
				localTempImageFileName = "";
				// A fresh name for each capture, built from the current time and
				// GXApplication.mAppUserId.
				localTempImageFileName = String.valueOf((System
						.currentTimeMillis() + GXApplication.mAppUserId))
						+ ".jpg";

				File mFile = SavaPicToSelfAddressUtils
						.getFileUnderGXTemp(localTempImageFileName);
				if (mFile.exists()) {
					try {
						mFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// 启动相机
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(
						"orientation", 0);
				// EXTRA_OUTPUT makes the camera write the full image to mFile, which
				// onActivityResult finds again through the same name.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
				startActivityForResult(intent,
						REQUEST_CODE_CAM);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upload parameters, one "file" entry per compressed copy; the list is reused across
	 * submissions and cleared in onClick before refilling.
	 */
	List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();
	private ArrayList<String> mArrPicAddress = null;
	private String localImageStr = "";

	/**
	 * For each local path, decodes it with Bimp.revitionImageSize at 720, writes a JPEG at quality
	 * 80 to a new timestamped file under FileUtils.SDPATH, and adds that path as a "file"
	 * parameter. Paths that fail to decode are skipped, so the list can be shorter than
	 * mArrPicAddress.
	 */
	private List<NameValuePair> addPicToArray() {
		if (mArrPicAddress.size() < 1) {
			return dataMapfile;
		} else {
			Bitmap photo = null;
			Log.v(TAG, "mArrPicAddress439=====" + mArrPicAddress.size());
			for (int i = 0; i < mArrPicAddress.size(); i++) {
				File file = new File(mArrPicAddress.get(i).toString());
				photo = null;
				Log.v(TAG, "mArrPicAddress=====" + mArrPicAddress.get(i).toString());
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					// 压缩图片
					photo = Bimp.revitionImageSize(file.toString(), 720);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				Log.v(TAG, "photo=000==" + photo);
				if (photo != null) {
					BufferedOutputStream stream = null;
					File fileP = new File(FileUtils.SDPATH);
					if (!fileP.exists()) {
						fileP.mkdirs();
					}
					// The timestamped name keeps each compressed copy apart from the original
					// picture, which stays untouched.
					String small_path = FileUtils.SDPATH
							+ System.currentTimeMillis() + ".jpg";

					File file2 = new File(small_path);
					try {
						if (!file2.exists()) {
							file2.createNewFile();
						}
						Log.v(TAG, "file2===" + file2.exists());
						stream = new BufferedOutputStream(
								new FileOutputStream(file2));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Log.v(TAG, "photo======" + photo);
					Log.v(TAG, "stream======" + stream);
					if (stream != null) {
						photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					}
					// 写完后关闭,保证缓冲内容写入文件
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (!(Bimp.drr.size() - 1 == i)) {
						this.localImageStr = this.localImageStr + small_path
								+ ",";
					} else {
						this.localImageStr += small_path;
					}
					NameValuePair paramValuePair_upfile = new BasicNameValuePair(
							"file", small_path);
					Log.v(TAG, "dataMapfile.size---" + dataMapfile.size());
					dataMapfile.add(paramValuePair_upfile);
					// Each bitmap is recycled once written so the decoded pixels of up to three
					// images do not pile up before collection.
					if (!photo.isRecycled()) {
						photo.recycle(); // 回收图片所占的内存
						System.gc(); // 提醒系统及时回收
					}
				}
			}
		}
		return dataMapfile;
	}

	/**
	 * Posts the compressed files off the main thread; on a 200 result it writes the returned URLs
	 * into the slots and chains to submitCheck.
	 */
	class PublishPostsTask extends AsyncTask<String, String, JSONObject> {
		List<NameValuePair> list = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Takes the same list object, not a copy, so dataMapfile must not change until the
			// post has finished.
			this.list = dataMapfile;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
			beanHttpRequest.put("userID", GXApplication.mAppUserId);
			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			JSONObject result = null;
			try {
				// The server base comes from the eltetec.server system property, with a default
				// when unset; any exception leaves result null, which onPostExecute reports as a
				// failure.
				result = WebPostUtils.postFileToServer(this.list,
						beanHttpRequest, System.getProperty("eltetec.server", "http://upload.example") + "/uploadFile?action=uploadPic&imgType=15");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final JSONObject result) {
			super.onPostExecute(result);
			Log.v(TAG, "result--身份认证--图片---" + result);
			if (result == null) {
				CustomProgressDialog.stopProgressDialog();
				ToastUtils.getToast(mContext, "发布失败错误码：" + "result==null", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					if (result.getInt("resultCode") == 200) {
						// imgUrl is a comma list in upload order (body, front, back) covering only
						// the uploaded slots, and the click flags tell which slots those were.
						// Example: front and back tapped gives two URLs, url[0] for front and
						// url[1] for back.
						String[] url = result.getString("imgUrl").split(",");
						if (url.length == 1) {
							if (mClickBody) {
								mStrBodyImg = url[0];
							} else if (mClickPositive) {
								mStrPositiveImg = url[0];
							} else if (mClickReverse) {
								mStrReverseImg = url[0];
							}
						} else if (url.length == 2) {
							if (mClickBody && mClickPositive) {
								mStrBodyImg = url[0];
								mStrPositiveImg = url[1];
							} else if (mClickBody && mClickReverse) {
								mStrBodyImg = url[0];
								mStrReverseImg = url[1];
							} else if (mClickPositive && mClickReverse) {
								mStrPositiveImg = url[0];
								mStrReverseImg = url[1];
							}
						} else if (url.length == 3) {
							mStrBodyImg = url[0];
							mStrPositiveImg = url[1];
							mStrReverseImg = url[2];
						}
						
						// Flags are reset only on success, so after a failed post the next submit
						// still knows which slots were tapped.
						mClickBody = false;
						mClickPositive = false;
						mClickReverse = false;
						submitCheck();
					} else {
						CustomProgressDialog.stopProgressDialog();
						mRightText.setClickable(true);
						ToastUtils.getToast(mContext,
								"发布失败错误码：" + result.getString("message"), Toast.LENGTH_SHORT)
								.show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomProgressDialog.stopProgressDialog();
					ToastUtils.getToast(mContext, "发布失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 提交图片
	 */
	private void submitCheck() {
		Log.v(TAG, "mStrBodyImg===" + mStrBodyImg);
		Log.v(TAG, "mStrPositiveImg==" + mStrPositiveImg);
		Log.v(TAG, "mStrReverseImg=====" + mStrReverseImg);
		
		// Sends the three slot strings in body, front, back order; the result returns to
		// IdentityCheckCallBack.
		IdentityCheckTask identityCheckTask = new IdentityCheckTask(mContext);
		identityCheckTask.setmIdentityCheck(new IdentityCheckCallBack());
		identityCheckTask.execute(mStrBodyImg, mStrPositiveImg, mStrReverseImg);
	}

	/**
	 * 请求验证
	 */
	class IdentityCheckCallBack implements IdentityCheckTask.IdentityCheck {

		@Override
		public void postIdentityCheckListener(JSONObject result) {
			Log.v(TAG, "身份验证==地址======" + result);
			// Slots are cleared whatever the outcome, so after this callback a submit has no
			// earlier URLs to resend.
			mStrBodyImg = "";
			mStrPositiveImg = "";
			mStrReverseImg = "";
			CustomProgressDialog.stopProgressDialog();
			if (result != null) {
				try {
					if (result.getInt("resultCode") == 200) {
						// Success switches to the reviewing state: mBoolState lets later submits
						// replace single photos, and all three markers show the checking icon.
						mBoolState = true;
						uploadImgTips(mContext);
						mImageCheck1.setVisibility(View.VISIBLE);
						mImageCheck2.setVisibility(View.VISIBLE);
						mImageCheck3.setVisibility(View.VISIBLE);
						mImageCheck1.setImageResource(R.drawable.icon_checking);
						mImageCheck2.setImageResource(R.drawable.icon_checking);
						mImageCheck3.setImageResource(R.drawable.icon_checking);
					} else {
						ToastUtils
								.getToast(mContext,
										"发布失败错误码：" + result.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Non-cancelable notice; its button handler does nothing itself.
	 */
	protected void uploadImgTips(Context context) {
		new AlertDialog(context)
				.builder().setCancelable(false).setMsg("保存成功,请等待审核")
				.setPositiveBtnTextColor(context, context.getResources().getColor(R.color.topbar_title_0092ff)).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * 获取验证图片
	 */
	class GetCheckData implements GetIdentityDateTask.GetIdentityData {
		@Override
		public void postGetIdentityDataListener(JSONObject result) {
			Log.v(TAG, "result==获取验证数据====" + result);
			try {
				// Only a 200 result changes the screen; any other result leaves the rows
				// unclickable as set in initview.
				if (result != null && result.getInt("resultCode") == 200) {
					if (result.has("content")) {
						Log.v(TAG, "11--" + result.isNull("content"));
						// Null content means nothing was submitted before: rows open for picking
						// while mBoolState stays false, so all three photos are required.
						if (result.isNull("content")) {
							mImageCheck1.setVisibility(View.VISIBLE);
							mImageCheck2.setVisibility(View.VISIBLE);
							mImageCheck3.setVisibility(View.VISIBLE);
							
							halfPhotoRl.setClickable(true);
							frontPhotoRl.setClickable(true);
							backPhotoRl.setClickable(true);
							return;
						}
						JSONObject js = result.getJSONObject("content");
						// handleStatus picks the marker icon: -10 shows the not-passed icon, 0 the
						// checking icon, 10 the passed icon; -10 and 0 leave every row and submit
						// clickable, while 10 locks them all. Any other value only fills the slots
						// and thumbnails.
						if (js.has("handleStatus")) {
							int handleStatus = js.getInt("handleStatus");
							String bodyUrl = js.getString("bodyImg");
							String positiveCardImg = js
									.getString("positiveCardImg");
							String otherCardImg = js.getString("otherCardImg");
							// The pictures sent before stay, so replacing one sends the other two again.
							mStrBodyImg = bodyUrl;
							mStrPositiveImg = positiveCardImg;
							mStrReverseImg = otherCardImg;

							if (handleStatus == -10) {
								mBoolState = true;
								mImageCheck1
										.setImageResource(R.drawable.icon_check_no_pass);
								mImageCheck2
										.setImageResource(R.drawable.icon_check_no_pass);
								mImageCheck3
										.setImageResource(R.drawable.icon_check_no_pass);
								mImageCheck1.setVisibility(View.VISIBLE);
								mImageCheck2.setVisibility(View.VISIBLE);
								mImageCheck3.setVisibility(View.VISIBLE);
								
								halfPhotoRl.setClickable(true);
								frontPhotoRl.setClickable(true);
								backPhotoRl.setClickable(true);
								mTextSave.setClickable(true);
							}else if (handleStatus == 0) {
								mBoolState = true;
								mImageCheck1
										.setImageResource(R.drawable.icon_checking);
								mImageCheck2
										.setImageResource(R.drawable.icon_checking);
								mImageCheck3
										.setImageResource(R.drawable.icon_checking);
								mImageCheck1.setVisibility(View.VISIBLE);
								mImageCheck2.setVisibility(View.VISIBLE);
								mImageCheck3.setVisibility(View.VISIBLE);
								
								halfPhotoRl.setClickable(true);
								frontPhotoRl.setClickable(true);
								backPhotoRl.setClickable(true);
								mTextSave.setClickable(true);
							} else if (handleStatus == 10) {
								mBoolState = true;
								mImageCheck1
										.setImageResource(R.drawable.icon_check_pass);
								mImageCheck2
										.setImageResource(R.drawable.icon_check_pass);
								mImageCheck3
										.setImageResource(R.drawable.icon_check_pass);
								
								mImageCheck1.setVisibility(View.VISIBLE);
								mImageCheck2.setVisibility(View.VISIBLE);
								mImageCheck3.setVisibility(View.VISIBLE);
								halfPhotoRl.setClickable(false);
								frontPhotoRl.setClickable(false);
								backPhotoRl.setClickable(false);
								mTextSave.setClickable(false);
							}
							// Thumbnails use the "_300x300" variant built by
							// AppMethod.getImageUrl, while the slots keep the plain URLs for
							// resubmission.
							mImageLoader.displayImage(AppMethod
									.getImageUrl(bodyUrl, "_300x300"),
									mImagePhoto1, options);
							mImageLoader.displayImage(AppMethod.getImageUrl(
									positiveCardImg, "_300x300"),
									mImagePhoto2, options);
							mImageLoader.displayImage(AppMethod.getImageUrl(
									otherCardImg, "_300x300"), mImagePhoto3,
									options);

						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// The loader is the application's shared instance, so this clears cached bitmaps for every
		// screen that uses it.
		if (mImageLoader != null) {
			mImageLoader.clearMemoryCache();
		}
	};

}
