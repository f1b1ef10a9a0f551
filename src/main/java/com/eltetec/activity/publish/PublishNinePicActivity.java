/*
 * Lets the user compose a post of text plus up to six pictures, taken with the camera or picked on
 * another screen, shows them in a grid, and publishes it. Picture state lives in static Bimp
 * fields: drr holds file paths, bmp holds loaded bitmaps, and max counts how many paths have been
 * turned into bitmaps. On return from other screens, loading() catches bmp up on a worker thread,
 * and mHandler refreshes the grid. Publishing re-encodes the pictures into files and stores the
 * post locally. It then uploads the files with PublishPostsTask, sends the text with the returned
 * image URL through DynamicPublishPostTextTask, and gets the answer in postDynamicPublishTextExec.
 */
package com.eltetec.activity.publish;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.adapter.DynamicGridViewAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BasePublishNinePicActivity;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.DiscoverDynamicBean;
import com.eltetec.dialog.ActionSheetDialog;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.selectphoto.FileUtils;
import com.eltetec.selectphoto.PhotoActivity;
import com.eltetec.selectphoto.SavaPicToSelfAddressUtils;
import com.eltetec.selectphoto.TestPicActivity;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.Const;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.http.WebPostUtils;
import com.eltetec.utils.task.DynamicPublishPostTextTask;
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
 * 发表动态（文字与图片）
 */
public class PublishNinePicActivity extends BasePublishNinePicActivity
		implements DynamicPublishPostTextTask.DynamicPublishTextCallBack {
	/**
	 * Used both as the log tag and as the analytics page name.
	 */
	private final String TAG = "PublishNinePicActivity";

	private Context mContext = PublishNinePicActivity.this;

	// Data
	private final int REQUEST_CODE_CAM = 10;

	/**
	 * Holds imgUrl from the upload response, which is passed to the text task; it is set to an
	 * empty string when the post has no pictures.
	 */
	private String resultImagePath = null;
	
	/**
	 * Comma-separated absolute paths of the re-encoded picture files, for example "p1.jpg,p2.jpg",
	 * with no comma after the last entry; it is stored in the local post record.
	 */
	private String localImageStr = "";

	/**
	 * Created on the UI thread, so handleMessage runs there; loading()'s worker thread sends
	 * what=1 here because the adapter must only be refreshed on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.v(TAG, "11111111111222222222222121");
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(mContext, "此文件不存在", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViewClick();
		setGridView();
	}

	@Override
	protected void onResume() {
		// Page start and resume are paired with page end and pause in onPause.
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	// 设置点击监听事件
	private void initViewClick() {
		mRightText.setOnClickListener(new PublishClickListener());
		mLeftImage.setOnClickListener(new CancleClickListener());
		// Tapping the text field hides the emoji panel if it is showing.
		mEditPublishContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mLinearEmojiZoom != null
						&& mLinearEmojiZoom.getVisibility() == View.VISIBLE) {
					mLinearEmojiZoom.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when coming back from the camera, the picker or the preview screen; if any paths
		// exist, loading() loads the missing bitmaps, otherwise the grid is only redrawn.
		Log.v(TAG, "------------onRestart()---------------------" + Bimp.drr.size());
		if (Bimp.drr != null && Bimp.drr.size() > 0) {
			loading();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// photo() told the camera to write into the file named localTempImageFileName, so the same
		// name finds the picture again; max is set to the new path count so loading() treats this
		// picture as already loaded.
		case REQUEST_CODE_CAM:
			Log.v(TAG, "-------------------onActivityResult------------------");
			try {
				File f = SavaPicToSelfAddressUtils
						.getFileUnderGXTemp(localTempImageFileName);
				Bitmap bmp = Bimp.revitionImageSize(f.getAbsolutePath());
				Bimp.bmp.add(bmp);
				Bimp.drr.add(f.getAbsolutePath());
				Bimp.max = Bimp.drr.size();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void setGridView() {
		// A transparent selector removes the default press highlight on grid cells.
		mMyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new DynamicGridViewAdapter(this);
		mMyGridView.setAdapter(adapter);
		mMyGridView.setOnItemClickListener(new MyGridViewItemClickListener());
	}
	
	/**
	 * Builds the local record of the post from the current user's data and localImageStr, so it
	 * must run after addPicToArray has filled that string; the create time is the current time
	 * plus 8640000 ms.
	 */
	private void insertDynamicData(String tempContent){
		DiscoverDynamicBean dyBean = new DiscoverDynamicBean();
		dyBean.setDistanceStr("100m");
		dyBean.setHugCount(0);
		dyBean.setHugStatus(10);
		dyBean.setIconUrl(GXApplication.mUsersItem.getIconUrl());
		dyBean.setLocalImageList(localImageStr);
		Log.v("PublishNinePicActivity", "current---245------"+System.currentTimeMillis());
		dyBean.setLongCreateTime(System.currentTimeMillis()+8640000);
		dyBean.setNickName(GXApplication.mUsersItem.getNickName());
		dyBean.setObjUserID(GXApplication.mAppUserId);
		dyBean.setReplyCount(0);
		dyBean.setObjSummary(tempContent);
		GXApplication.mDbUtils.insertDynamic(dyBean);
	}

	
	/**
	 * 关闭发表内容提示
	 * 
	 * @param context
	 */
	protected void closePublishTips(Context context) {
		// The dialog cannot be dismissed with back, so the user must pick one button: "continue
		// editing" only closes it, and "cancel publishing" discards everything through
		// finishCurrentActivity.
		new AlertDialog(context)
				.builder()
				.setCancelable(false)
				.setMsg("确认取消发布这条内容吗？")
				.setPositiveBtnTextColor(mContext,
						mContext.getResources().getColor(R.color.topbar_title_0092ff))
				.setPositiveButton("继续编辑", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.setNegativeButton("取消发布", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishCurrentActivity();
					}
				}).show();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Log.v(TAG, "------返回----------");
        	// With no text after trimming and no picture paths, back leaves at once; otherwise the
        	// confirm dialog is shown and true is returned so the key is consumed.
        	String pubContent = mEditPublishContent.getText().toString().trim();
        	if (StringUtil.isNull(pubContent) && (Bimp.drr == null || Bimp.drr.size() <= 0)) {
				finishCurrentActivity();
				return false;
			} else {
				closePublishTips(mContext);
				return true;
			}
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
	
	/**
	 * 释放相关参数
	 */
	 private void finishCurActivity() {
		// Clears the Bimp state but leaves dataMapfile alone. PublishPostsTask holds a reference
		// to that same list object, so clearing it here would empty the upload.
		Bimp.max = 0;
		Bimp.bmp.clear();
		Bimp.drr.clear();
		finish();
	}
	 
	private void finishCurrentActivity() {
		Bimp.max = 0;
		Bimp.bmp.clear();
		Bimp.drr.clear();
		// Also clears the upload list; this is used when the post is discarded.
		dataMapfile.clear();
		finish();
	}

	class CancleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String pubContent = mEditPublishContent.getText().toString().trim();
			// The cancel button follows the same rule as the back key.
			if (StringUtil.isNull(pubContent) && (Bimp.drr == null || Bimp.drr.size() <= 0)) {
				finishCurrentActivity();
			} else {
				closePublishTips(mContext);
			}
		}
	}

	class MyGridViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position equal to the bitmap count, one past the last picture (e.g. 3 pictures:
			// cells 0-2 preview, cell 3 adds), opens the source chooser with a limit of 6
			// pictures.
			if (position == Bimp.bmp.size()) {
				Const.SELECT_PIC_TOTAL = 6;
				camOrSelectPicDialog();
			} else {
				Intent intent = new Intent(mContext, PhotoActivity.class);
				// Passes the index of the tapped picture to the preview screen.
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		}
	}

	private void camOrSelectPicDialog() {
		new ActionSheetDialog(mContext).builder()
				.addSheetItem("使用手机拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						photo();
					}
				})
				.addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						Intent intent = new Intent(mContext, TestPicActivity.class);
						startActivity(intent);
					}
				}).show();
	}

	private void photo() {
		// Nothing happens when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				localTempImageFileName = "";
				// The name is the current time in milliseconds plus the user id. It is kept in
				// localTempImageFileName so onActivityResult can reopen the same file, and
				// EXTRA_OUTPUT makes the camera write the full image there.
				localTempImageFileName = System.currentTimeMillis()
						+ GXApplication.mAppUserId + ".jpg";
				File mFile = SavaPicToSelfAddressUtils
						.getFileUnderGXTemp(localTempImageFileName);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
				startActivityForResult(intent, REQUEST_CODE_CAM);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Taken on the UI thread in loading() and then used by its worker thread.
	 */
	ContentResolver cr = null;

	/**
	 * Loops until max equals drr's size. Each pass loads drr[max], appends the bitmap to bmp,
	 * advances max and refreshes the grid; a path that yields no bitmap is removed instead.
	 * Example: 3 paths and max 1 load drr[1] and drr[2], then max is 3 and a final refresh ends
	 * the thread. An empty drr returns at once.
	 */
	public void loading() {
		cr = getContentResolver();
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					Log.v(TAG, "---------loading()----");
					Log.v(TAG, "Bimp.max----" + Bimp.max);
					Log.v(TAG, "Bimp.drr.size()----" + Bimp.drr.size());
					if (Bimp.drr == null || Bimp.drr.size() <= 0) {
						return;
					} else if (Bimp.max == Bimp.drr.size()) {
						Log.v(TAG, "---------loading()----到达最大图片数量");
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
						break;
					} else {
						Log.v(TAG, "---------loading()----没有到达最大图片数量");
						if (Bimp.max == Bimp.drr.size()) {
							Bimp.max = Bimp.max - 1;
						} else if (Bimp.max > Bimp.drr.size()) {
							Bimp.max = Bimp.drr.size();
							Bimp.max = Bimp.max - 1;
						}
						if (Bimp.max == -1 || Bimp.max > Bimp.drr.size()) {
							continue;
						}
						String path = Bimp.drr.get(Bimp.max);
						Bitmap bm = null;
						try {
							bm = Bimp.revitionImageSize(path, 150);
						} catch (FileNotFoundException e2) {
							e2.printStackTrace();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
						// bm keeps whatever getBitmap returns; a null result drops the path below.
						try {
							bm = Bimp.getBitmap(cr, path);
						} catch (IOException e) {
							e.printStackTrace();
						}
						Log.v(TAG, "bm=======" + bm);
						if (bm != null) {
							Bimp.bmp.add(bm);
							Log.v(TAG, "Bimp.bmp.size=======" + Bimp.bmp.size());
							// The file name without folder or extension, e.g. "/a/IMG_1.jpg" gives
							// "IMG_1", is the name the bitmap is saved under.
							String newStr = path.substring(path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));
							if (bm != null && newStr != null) {
								FileUtils.saveBitmap(bm, "" + newStr);
							}
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessage(message);
						} else {
							// Removal by index shrinks drr, so on the next pass the same max
							// points at the following path.
							Bimp.drr.remove(Bimp.max);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * The list of "file" entries that PublishPostsTask uploads; addPicToArray rebuilds it on every
	 * publish attempt.
	 */
	List<NameValuePair> dataMapfile = new ArrayList<NameValuePair>();

	/**
	 * 将图片添加到集合中，待服务器调用照片上传接口
	 * 
	 * @return
	 */
	private List<NameValuePair> addPicToArray() {
		// For each path, the picture is downscaled with 720 and written as a JPEG at quality 80
		// into a new file under FileUtils.SDPATH, named by the current milliseconds. That file's
		// path goes into dataMapfile and localImageStr. Pictures that fail to load are skipped, so
		// dataMapfile can hold fewer entries than drr.
		Bitmap photo = null;
		Log.v(TAG, "Bimp.drr.size()----" + Bimp.drr.size());
		// Both dataMapfile and localImageStr are reset here, then entries are appended.
		dataMapfile.clear();
		localImageStr = "";
		if (Bimp.drr.size() >= 1) {
			for (int i = 0; i < Bimp.drr.size(); i++) {
				File file = new File(Bimp.drr.get(i).toString());
				photo = null;
				try {
					photo = Bimp.revitionImageSize(file.toString(),
							720);
				} catch (IOException e1) {
					e1.printStackTrace();
				} // 压缩图片

				Log.v(TAG, "photo=000==" + photo);
				if (photo != null) {
					BufferedOutputStream stream = null;

					File fileTemp = new File(FileUtils.SDPATH);

					String small_path_temp = System.currentTimeMillis() + ".jpg";
					// The file name is resolved as a child of the SDPATH folder.
					File file2 = new File(fileTemp, small_path_temp);

					String small_path = file2.getAbsolutePath();
					try {

						stream = new BufferedOutputStream(new FileOutputStream(file2));

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// 压缩图片
					photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (Bimp.drr.size() - 1 == i) {
						localImageStr = localImageStr + small_path;
					} else {
						localImageStr = localImageStr + small_path + ",";
					}
					NameValuePair paramValuePair_upfile = new BasicNameValuePair(
							"file", small_path);
					
					Log.v(TAG, "dataMapfile.size---" + dataMapfile.size());
					dataMapfile.add(paramValuePair_upfile);
					// Only the written file is needed from here on, so the downscaled bitmap is
					// recycled.
					if (!photo.isRecycled()) {
						photo.recycle();
						System.gc();
					}
				}
				
			}

		}

		return dataMapfile;

	}

	/**
	 * 发布异步类
	 * 
	 */
	class PublishPostsTask extends AsyncTask<String, String, JSONObject> {
		/**
		 * onPreExecute runs on the calling UI thread and stores a reference to dataMapfile.
		 * doInBackground posts those files with the user id and common parameters to the upload
		 * address read from the "eltetec.server" system property. On resultCode 200, onPostExecute
		 * re-checks the text length and then sends the text with the returned imgUrl; any other
		 * code re-enables the publish button and shows the server message.
		 */
		List<NameValuePair> list = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			list = dataMapfile;

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
			beanHttpRequest.put("userID", GXApplication.mAppUserId);
			AppMethod.addCommonParameters(beanHttpRequest, mContext);

			try {
				result = WebPostUtils
						.postFileToServer(list, beanHttpRequest,
								System.getProperty("eltetec.server", "http://upload.example") + "/uploadFile?action=uploadPic&imgType=22");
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
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Log.v(TAG, "result----" + result);
			if (result == null) {
				mRightText.setClickable(true);
				ToastUtils.getToast(mContext, "发布失败错误码：result==null", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					if (result.getInt("resultCode") == 200) {
						resultImagePath = result.getString("imgUrl");
						if (StringUtil.getStrLength(mEditPublishContent.getText()
								.toString().trim()) > 255) {
							ToastUtils.getToast(mContext, "你输入的内容超过了上限！", Toast.LENGTH_SHORT).show();
						} else {
							DynamicPublishPostTextTask publishPostTextTask = new DynamicPublishPostTextTask(
									mContext);
							publishPostTextTask
									.setmDynamicPublishTextCallBack(PublishNinePicActivity.this);
							publishPostTextTask
									.execute(
											mEditPublishContent.getText()
													.toString().trim(),
											resultImagePath);
						}

					} else {
						mRightText.setClickable(true);
						ToastUtils.getToast(mContext,
								"发布失败错误码：" + result.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 发表
	 */
	class PublishClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			Log.v(TAG, "---发布----" + mEditPublishContent.getText().toString().trim());
			// Disabling the button blocks a second submit; every rejected case below enables it
			// again.
			mRightText.setClickable(false);
			addPicToArray();
			String tempContent = mEditPublishContent.getText().toString().trim();
			boolean addFile = false;
			boolean addContent = false;
			if (dataMapfile != null && dataMapfile.size() > 0) {
				// More than 6 prepared picture files are rejected.
				if (dataMapfile.size() > 6) {
					ToastUtils.getToast(mContext, "请输入1-255字内容或上传1-6张照片", Toast.LENGTH_SHORT).show();
					mRightText.setClickable(true);
					return;
				}
				addFile = true;
			} 
			if (!StringUtil.isNull(tempContent)) {
				// Text longer than 255 by StringUtil.getStrLength is rejected; empty text is
				// allowed when pictures are present.
				if (StringUtil.getStrLength(tempContent) > 255) {
					ToastUtils.getToast(mContext, "字数不能超过255", Toast.LENGTH_SHORT).show();
					mRightText.setClickable(true);
					return;
				} else {
					addContent = true;
				}
			}
			if (!addFile && !addContent) {
				ToastUtils.getToast(mContext, "请输入1-255字内容或上传1-6张照片", Toast.LENGTH_SHORT).show();
				mRightText.setClickable(true);
			} else {
				// The local record is stored and the "com.eltetec.dynamic.local" broadcast is sent
				// before any network call.
				insertDynamicData(tempContent);
				Intent intent = new Intent();
				intent.setAction("com.eltetec.dynamic.local");
				sendBroadcast(intent);
				// With pictures, the upload runs first and the text is sent from its
				// onPostExecute; without pictures, the text task runs directly with an empty image
				// path. In both cases the screen closes straight after the task is started.
				if (dataMapfile != null && dataMapfile.size() > 0) {
					new PublishPostsTask().execute("");
					finishCurActivity();
				} else {
					finishCurActivity();
					resultImagePath = "";
					DynamicPublishPostTextTask publishPostTextTask = new DynamicPublishPostTextTask(
							mContext);
					publishPostTextTask.setmDynamicPublishTextCallBack(PublishNinePicActivity.this);
					publishPostTextTask.execute(tempContent, resultImagePath);
				}
			}
		}
	}

	/**
	 * 发布动态文字内容回调
	 */
	@Override
	public void postDynamicPublishTextExec(JSONObject result) {
		// Re-enables the publish button. A resultCode of "200" shows success and sends the
		// "com.eltetec.dynamic.publish" broadcast; any other code shows the server message.
		Log.v(TAG, "js---postPublishTextExec--" + result);
		mRightText.setClickable(true);
		if (result == null) {
			ToastUtils.getToast(mContext, "发布失败错误码：result==null", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				if (result.getString("resultCode").equals("200")) {
					ToastUtils.getToast(mContext, "发布成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setAction("com.eltetec.dynamic.publish");
					sendBroadcast(intent);
				} else {
					ToastUtils.getToast(mContext, "发布失败错误码："+ result.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
