package com.eltetec;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.adapter.DynamicGridViewAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.DynamicContentNew;
import com.eltetec.dialog.ActionSheetDialog;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.selectphoto.FileUtils;
import com.eltetec.selectphoto.PhotoActivity;
import com.eltetec.selectphoto.SavaPicToSelfAddressUtils;
import com.eltetec.selectphoto.TestPicActivity;
import com.eltetec.utils.comm.Const;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.PublishPostImageTask;
import com.eltetec.utils.task.PublishPostTextTask;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布求助（文字与图片）。发布时先把内容以 objID 0 存进本地 publish_info 再返回
 * RESULT_OK，调用者用 getSingleDyData(0) 立即显示；之后上传图片和文字，
 * 服务器接受后发广播 com.eltetec.publish.success。
 */
public class DialogPublishActivity extends BaseActivity implements
		PublishPostTextTask.PublishTextCallBack {

	private final String TAG = "DialogPublishActivity";
	private Context mContext = this;

	private final int REQUEST_CODE_CAM = 10;
	/** 图片上传的类型 */
	private final int IMG_TYPE = 22;
	/** 最多的图片数 */
	private final int MAX_PIC = 6;
	/** 最多的字数 */
	private final int MAX_NUM = 255;

	private EditText mEditContent = null;
	private TextView mTextPublish = null;
	private GridView mGridView = null;
	private DynamicGridViewAdapter mAdapter = null;

	private String mLocalTempImageFileName = null;
	private String mLocalImageStr = "";
	private List<NameValuePair> mArrFile = new ArrayList<NameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_publish_layout);
		initView();
	}

	@Override
	protected void onResume() {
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

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从相册或图片预览回来
		loadPictures();
	}

	private void initView() {
		mEditContent = (EditText) findViewById(R.id.view_publish_layout_et_content);
		mTextPublish = (TextView) findViewById(R.id.view_publish_layout_tv_publish);
		mTextPublish.setOnClickListener(new PublishClickListener());
		findViewById(R.id.view_publish_layout_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelPublish();
					}
				});
		findViewById(R.id.view_publish_layout_camera).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						camOrSelectPicDialog();
					}
				});

		mGridView = (GridView) findViewById(R.id.view_publish_layout_gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new DynamicGridViewAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new GridViewItemClickListener());
	}

	/**
	 * 读出新选中的图片
	 */
	private void loadPictures() {
		while (Bimp.bmp.size() < Bimp.drr.size()) {
			String path = Bimp.drr.get(Bimp.bmp.size());
			Bitmap bm = null;
			try {
				bm = Bimp.revitionImageSize(path, 150);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bm != null) {
				Bimp.bmp.add(bm);
			} else {
				// 读不出的图片不要
				Bimp.drr.remove(Bimp.bmp.size());
			}
		}
		Bimp.max = Bimp.drr.size();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CAM && resultCode == RESULT_OK) {
			try {
				File f = SavaPicToSelfAddressUtils
						.getFileUnderGXTemp(mLocalTempImageFileName);
				Bimp.drr.add(f.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			loadPictures();
		}
	}

	class GridViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 最后一格是添加图片
			if (position == Bimp.bmp.size()) {
				camOrSelectPicDialog();
			} else {
				Intent intent = new Intent(mContext, PhotoActivity.class);
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		}
	}

	private void camOrSelectPicDialog() {
		if (Bimp.drr.size() >= MAX_PIC) {
			ToastUtils.getToast(mContext, "最多上传6张照片", Toast.LENGTH_SHORT).show();
			return;
		}
		Const.SELECT_PIC_TOTAL = MAX_PIC;
		new ActionSheetDialog(mContext)
				.builder()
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
								startActivity(new Intent(mContext, TestPicActivity.class));
							}
						}).show();
	}

	private void photo() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				mLocalTempImageFileName = System.currentTimeMillis()
						+ GXApplication.mAppUserId + ".jpg";
				File file = SavaPicToSelfAddressUtils
						.getFileUnderGXTemp(mLocalTempImageFileName);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, REQUEST_CODE_CAM);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发布
	 */
	class PublishClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String content = mEditContent.getText().toString().trim();
			if (StringUtil.getStrLength(content) > MAX_NUM) {
				ToastUtils.getToast(mContext, "字数不能超过255", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isNull(content) && Bimp.drr.size() == 0) {
				ToastUtils.getToast(mContext, "请输入1-255字内容或上传1-6张照片",
						Toast.LENGTH_SHORT).show();
				return;
			}
			mTextPublish.setClickable(false);
			addPicToArray();
			insertPublishInfo(content);
			setResult(RESULT_OK);
			if (mArrFile.size() > 0) {
				PublishPostImageTask imageTask = new PublishPostImageTask(mContext,
						mArrFile, IMG_TYPE, 0);
				imageTask.setmPostPublishImageListener(new PublishImageCallBack(content));
				imageTask.execute("");
			} else {
				publishText(content, "");
			}
			finishCurrentActivity();
		}
	}

	/**
	 * 压缩选中的图片，待上传
	 */
	private void addPicToArray() {
		File dir = new File(FileUtils.SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		for (int i = 0; i < Bimp.drr.size(); i++) {
			Bitmap photo = null;
			try {
				photo = Bimp.revitionImageSize(Bimp.drr.get(i), 720);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (photo == null) {
				continue;
			}
			File file = new File(FileUtils.SDPATH + System.currentTimeMillis() + i + ".jpg");
			try {
				BufferedOutputStream stream = new BufferedOutputStream(
						new FileOutputStream(file));
				photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			mLocalImageStr = mLocalImageStr.length() == 0 ? file.getAbsolutePath()
					: mLocalImageStr + "," + file.getAbsolutePath();
			mArrFile.add(new BasicNameValuePair("file", file.getAbsolutePath()));
		}
	}

	/**
	 * 本地先存一条 objID 为 0 的求助，列表页直接显示
	 */
	private void insertPublishInfo(String content) {
		DynamicContentNew dy = new DynamicContentNew();
		dy.setObjID(0);
		dy.setObjUserID(GXApplication.mAppUserId);
		if (GXApplication.mUsersItem != null) {
			dy.setNickName(GXApplication.mUsersItem.getNickName());
			dy.setIconUrl(GXApplication.mUsersItem.getIconUrl());
			dy.setGoodLabContent(GXApplication.mUsersItem.getGoodLabContent());
		}
		dy.setObjSummary(content);
		dy.setLocalImageList(mLocalImageStr);
		dy.setLongCreateTime(System.currentTimeMillis());
		dy.setLatitude(GXApplication.mLat);
		dy.setLongitude(GXApplication.mLng);
		dy.setAddress(GXApplication.mAddress);
		dy.setDistanceStr("0m");
		GXApplication.mDbUtils.insertPublishInfo(dy);
	}

	private void publishText(String content, String imagePaths) {
		PublishPostTextTask textTask = new PublishPostTextTask(mContext);
		textTask.setmPublishTextCallBack(this);
		textTask.execute(content, imagePaths);
	}

	/**
	 * 图片上传回调，成功后发布文字和图片地址
	 */
	class PublishImageCallBack implements PublishPostImageTask.PostPublishImageListener {

		private String mContent;

		public PublishImageCallBack(String content) {
			mContent = content;
		}

		@Override
		public void postPublishImageCallBack(JSONObject json, int mDBID) {
			Log.v(TAG, "上传图片-----json===" + json);
			if (json == null) {
				ToastUtils.getToast(mContext, "发布失败错误码：result==null",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				if (json.getInt("resultCode") == 200) {
					publishText(mContent, json.getString("imgUrl"));
				} else {
					ToastUtils.getToast(mContext, "发布失败错误码：" + json.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发布文字回调
	 */
	@Override
	public void postPublishTextExec(JSONObject result) {
		Log.v(TAG, "发布-----result===" + result);
		if (result == null) {
			ToastUtils.getToast(mContext, "发布失败错误码：result==null",
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (result.getInt("resultCode") == 200) {
				ToastUtils.getToast(mContext, "发布成功", Toast.LENGTH_SHORT).show();
				sendBroadcast(new Intent("com.eltetec.publish.success"));
			} else {
				ToastUtils.getToast(mContext, "发布失败错误码：" + result.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 有内容时确认是否取消发布
	 */
	private void cancelPublish() {
		String content = mEditContent.getText().toString().trim();
		if (StringUtil.isNull(content) && Bimp.drr.size() == 0) {
			finishCurrentActivity();
			return;
		}
		new AlertDialog(mContext)
				.builder()
				.setCancelable(false)
				.setMsg("确认取消发布这条内容吗？")
				.setPositiveBtnTextColor(mContext,
						getResources().getColor(R.color.topbar_title_0092ff))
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
			cancelPublish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 清空选中的图片并关闭
	 */
	private void finishCurrentActivity() {
		Bimp.max = 0;
		Bimp.bmp.clear();
		Bimp.drr.clear();
		finish();
		overridePendingTransition(0, R.anim.share_dialog_exit);
	}
}
