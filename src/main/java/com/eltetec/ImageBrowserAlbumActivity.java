/*
 * Shows the photos of an album in a swipeable pager and lets the user delete the photo currently
 * shown. The intent's "album" list supplies the beans, which hold the photo IDs, and their paths
 * are copied into mPhotos for ImageBrowserAdapter. The two lists are kept index-aligned, so pager
 * page i is the same photo in both. A delete goes through a confirmation dialog and then
 * DelPhotoTask, whose callback removes the entry from both lists, rebuilds the adapter and updates
 * the "n/total" title. Every finish() here is preceded by setResult(RESULT_OK), and onDestroy
 * clears the shared loader's memory cache.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.adapter.ImageBrowserAdapter;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UserImageAlbumBean;
import com.eltetec.custom.view.ScrollViewPager;
import com.eltetec.dialog.AlertDialog;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.DelPhotoTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageBrowserAlbumActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * The activity itself, used as the context for dialogs, the delete task and toasts.
	 */
	private Context mContext = this;
	private ImageBrowserAdapter mAdapter;
	private final String TAG = "ImageBrowserActivity";
	private ScrollViewPager mSvpPager;
	private TextView mPageIndicator = null;
	/**
	 * Photo paths in the same order as mArrUserAlbum; this is the list the adapter displays.
	 */
	private ArrayList<String> mPhotos = new ArrayList<String>();
	private ArrayList<UserImageAlbumBean> mArrUserAlbum;
	/**
	 * Index of the page currently shown; onPageSelected keeps it in step with the pager, and the
	 * delete flow reads it to pick the photo ID.
	 */
	private int mPosition;
	/**
	 * Count shown after the slash in the title; each successful delete decrements it instead of
	 * recounting mPhotos.
	 */
	private int mTotal;
	protected ImageLoader imageLoader = GXApplication.mImageLoad;
	private boolean mHasDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowser_album);
		initTopbar();
		initViews();
		initEvents();
		// Runs last because it fills mSvpPager, which initViews looks up, and writes the title
		// text.
		init();
	}

	protected void initViews() {
		mRightImage.setVisibility(View.VISIBLE);
		mRightImage.setImageResource(R.drawable.icon_delete_pic);
		mRightImage.setOnClickListener(new DeletePicListener());
		mRightText.setVisibility(View.GONE);
		mMiddleText.setText("");
		mLeftText.setVisibility(View.GONE);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setOnClickListener(new BackListener());

		mSvpPager = (ScrollViewPager) this
				.findViewById(R.id.imagebrowser_svp_pager);
		mPageIndicator = (TextView) this
				.findViewById(R.id.imagebrowser_page_indicator);
	}

	protected void initEvents() {
		// Lets onPageSelected keep mPosition and the title in step with swipes.
		mSvpPager.setOnPageChangeListener(this);
	}

	// 获取需要浏览的相册
	private void init() {
		mPosition = this.getIntent().getIntExtra("position", 0);
		mArrUserAlbum = getIntent().getParcelableArrayListExtra("album");
		if (mArrUserAlbum == null || mArrUserAlbum.size() <= 8) {
			mArrUserAlbum.size();
		}
		for (int i = 0; i < mArrUserAlbum.size(); i++) {
			mPhotos.add(mArrUserAlbum.get(i).getPhotoPath());
		}
		Log.v(TAG, "mPhotos-----------" + mPhotos);
		mTotal = mPhotos.size();
		// Clamps an out-of-range start index, e.g. position 5 with 3 photos becomes 2, so the
		// title reads "3/3".
		if (mPosition >= mTotal)
			mPosition = mTotal - 1;
		// The title is hidden only when hide_num is true; otherwise it is 1-based, e.g. index 0 of
		// 4 shows "1/4".
		if (this.getIntent().hasExtra("hide_num")
				&& this.getIntent().getBooleanExtra("hide_num", false))
			mMiddleText.setVisibility(View.GONE);
		else
			mMiddleText.setText((mPosition + 1) + "/" + mTotal);
		mAdapter = new ImageBrowserAdapter(mContext, mPhotos, imageLoader);
		mSvpPager.setAdapter(mAdapter);
		// false jumps straight to the start page without a scroll animation.
		mSvpPager.setCurrentItem(mPosition, false);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		mPosition = arg0;
		mMiddleText.setText((mPosition + 1) + "/" + mTotal);
	}

	@Override
	public void onClick(View v) {
		Log.v(TAG, "onClick--------------" + v);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The confirmed delete uses mPosition as it stands when the button is pressed.
	 */
	protected void deletePicTips(Context context, int position) {
		new AlertDialog(context)
				.builder()
				.setCancelable(false)
				.setMsg("确定将该照片删除吗？")
				.setPositiveBtnTextColor(
						context,
						context.getResources().getColor(
								R.color.topbar_title_0092ff))
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomProgressDialog.createDialog(mContext, "删除中...");
						// mPosition can be -1 after deleting the first page, because the callback
						// decrements it, so it is mapped back to the first photo.
						if (mPosition == -1) {
							mPosition = 0;
						}
						Log.v(TAG, "mPosition======" + mPosition);
						DelPhotoTask dele = new DelPhotoTask(mContext,
								mArrUserAlbum.get(mPosition).getPhotoID());
						// The callback captures the index now, so the entry removed from the lists
						// is the one whose ID was sent, even if the page changes while the task
						// runs.
						dele.setmDeleWinSign(new DelePicCallBack(mPosition));
						dele.execute("");
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	// 删除回调
	class DelePicCallBack implements DelPhotoTask.DelePhotoListener {

		int mPos;

		public DelePicCallBack(int pos) {
			mPos = pos;
		}

		@Override
		public void postmmDelePhotoListener(JSONObject result) {
			Log.v(TAG, "删除-----" + result);
			CustomProgressDialog.stopProgressDialog();
			if (result != null) {
				try {
					// Only resultCode 200 changes the lists; a null result or any other code just
					// dismisses the progress dialog.
					if (result.getInt("resultCode") == 200) {
						Log.v(TAG, "mPosition=====" + mPosition);
						if (mPosition == 1 && mPhotos.size() == 1) {
							mPhotos.remove(0);
						} else {
							mPhotos.remove(mPos);
						}
						if (mArrUserAlbum != null
								&& mArrUserAlbum.size() >= mPos) {
							mArrUserAlbum.remove(mPos);
						}
						if (mPhotos != null && mPhotos.size() != 0) {
							// A new adapter is set because both lists have shrunk and the pager
							// must redraw from the updated mPhotos.
							mAdapter = new ImageBrowserAdapter(mContext,
									mPhotos, imageLoader);
							mSvpPager.setAdapter(mAdapter);
							mTotal--;
							if (mPhotos != null && mPhotos.size() != 0) {
								if (mPhotos.size() == 1) {
									mMiddleText.setText("1/1");
								} else {
									// The title shows the page before the deleted one, matching
									// the decrement below: with mPosition 2 and 4 photos left it
									// reads "2/4".
									if (mPosition == 0) {
										mMiddleText.setText("1/" + mTotal);
									} else {
										mMiddleText.setText(mPosition + "/"
												+ mTotal);
									}
								}
							} else {
								mMiddleText.setText("0/0");
							}
							mPosition--;
							mSvpPager.setCurrentItem(mPosition, false);
						} else {
							setResult(RESULT_OK);
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	class SaveListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Saves only when the adapter has a bitmap for the current page; the file is named
			// after the current time in seconds since the epoch.
			if (mAdapter != null && mAdapter.getBitmap(mPosition) != null) {
				try {
					saveMyBitmap(mAdapter.getBitmap(mPosition),
							String.valueOf(System.currentTimeMillis() / 1000));
				} catch (IOException e) {
					ToastUtils.getToast(mContext, "保存失败！", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
			}
		}
	}

	class BackListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			setResult(RESULT_OK);
			finish();
		}
	}

	class DeletePicListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Log.v(TAG, "删除照片---mPosition----" + mPosition);
			Log.v(TAG, "删除照片======" + mArrUserAlbum.size());
			if (mPhotos == null || mPhotos.size() == 0) {
				return;
			}
			if (mPhotos.size() == 1) {
				mPosition = 0;
			}
			deletePicTips(mContext, mPosition);
		}
	}

	private void saveBitmapMethod(String saveFile, Bitmap bitmapTemp) {
		// insertImage stores the bitmap through the media provider with the timestamp as its
		// title. The ACTION_MEDIA_MOUNTED broadcast on the external storage root asks media apps
		// to rescan.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String photoName = df.format(new Date());
		File rootDir = new File(saveFile);
		if (!rootDir.exists())
			rootDir.mkdirs();
		File photoFile = new File(saveFile, File.separator
				+ df.format(new Date()) + ".jpg");
		if (photoFile.exists())
			photoFile.delete();
		try {
			MediaStore.Images.Media.insertImage(getContentResolver(),
					bitmapTemp, photoName, "");
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
			ToastUtils.getToast(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			ToastUtils.getToast(mContext, "保存失败！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the decoded images held in the shared loader's memory cache when the browser
		// closes.
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
	}

	/**
	 * Writes bmp as a quality-100 JPEG named bitName.jpg under /sdcard/DCIM/ElteTec/. Returns true
	 * only once the stream opened and compress ran; an open failure is logged and gives false,
	 * while a createNewFile failure throws to the caller.
	 */
	public boolean saveMyBitmap(Bitmap bmp, String bitName) throws IOException {
		File mediaStorageDir = new File("/sdcard/DCIM/ElteTec/");
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		File f = new File(mediaStorageDir, bitName + ".jpg");
		FileOutputStream fOut = null;
		boolean flag = false;
		f.createNewFile();
		try {
			fOut = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			flag = true;
			ToastUtils.getToast(mContext, "图片以保存至：" + mediaStorageDir.toString(),
					Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Flush and close are tried separately, so a failed flush still closes the stream.
		if (fOut != null) {
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return flag;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the back image: the result is set and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

}
