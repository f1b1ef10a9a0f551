/*
 * Lets the user pick several images from the device gallery across two screens inside one
 * activity. onCreate reads every image from the media store once, grouped into albums, and shows
 * the album list. Tapping an album swaps the content view to a grid of its images, and back
 * returns to the list before leaving. Taps toggle paths in mArrSelected, capped so that these plus
 * the paths already in Bimp.drr stay within Const.SELECT_PIC_TOTAL, and the done button appends
 * the picks to the shared Bimp.drr list and finishes.
 */
package com.eltetec.selectphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.utils.comm.Const;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选图：先列出相册（文件夹），点进去是该相册的图片格子，可多选；
 * 点“完成”把选中的图片路径追加到 Bimp.drr 后返回，调用方在 onRestart 里读取。
 * 最多可选 Const.SELECT_PIC_TOTAL 张（含 Bimp.drr 里已有的）。
 */
public class TestPicActivity extends BaseActivity {

	private final String TAG = "TestPicActivity";

	private Context mContext = this;

	/**
	 * Albums appear in the order they are first met while scanning newest-modified images first,
	 * so the album holding the most recent image comes first.
	 */
	private ArrayList<ImageBucket> mArrBucket = new ArrayList<ImageBucket>();
	/** 本次选中的图片路径，按选中先后 */
	private ArrayList<String> mArrSelected = new ArrayList<String>();
	/** 当前打开的相册，null 表示在相册列表 */
	private ImageBucket mCurrentBucket = null;

	/**
	 * Rebuilt each time an album opens; clickImage uses it and only runs from that grid's click
	 * listener, so it is set by then.
	 */
	private ImageGridAdapter mGridAdapter = null;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Options: a fallback icon for empty or failed loads, memory caching, exact scaling,
		// RGB_565 at two bytes per pixel, and EXIF orientation applied.
		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_image_load_fail)
		.showImageOnFail(R.drawable.icon_image_load_fail)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		loadBuckets();
		showBucketList();
	}

	/**
	 * 还能选的张数
	 */
	private int getCanSelectCount() {
		// With a total of 9 and 3 paths already in Bimp.drr, 6 remain, and a null Bimp.drr counts
		// as empty. The result can be negative, which updateFinishText shows as 0.
		int drrSize = Bimp.drr == null ? 0 : Bimp.drr.size();
		return Const.SELECT_PIC_TOTAL - drrSize;
	}

	/**
	 * 从媒体库读出所有图片，按相册分组
	 */
	private void loadBuckets() {
		mArrBucket.clear();
		ContentResolver cr = getContentResolver();
		// Maps image ID to thumbnail path so the second query can look thumbnails up directly; if
		// this query fails, images simply have no thumbnail.
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor thumbCursor = null;
		try {
			thumbCursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
					null, null, null);
			if (thumbCursor != null) {
				while (thumbCursor.moveToNext()) {
					thumbnails.put(thumbCursor.getString(0), thumbCursor.getString(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (thumbCursor != null) {
				thumbCursor.close();
			}
		}

		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = null;
		try {
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(1);
					// Rows whose file is missing from disk are skipped, so album counts only
					// include files present at load time.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					String bucketId = cursor.getString(2);
					// Groups by BUCKET_ID, and the album name comes from the first image seen in
					// it.
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(3);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(0);
					item.imagePath = path;
					item.thumbnailPath = thumbnails.get(item.imageId);
					bucket.imageList.add(item);
					// count always equals imageList.size(), since both grow together.
					bucket.count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// If the scan throws, the albums grouped before the failure are still kept.
		mArrBucket.addAll(buckets.values());
		Log.v(TAG, "相册数量----" + mArrBucket.size());
	}

	private void initTitle(String title) {
		initTopbar();
		mMiddleText.setText(title);
		mLeftText.setVisibility(View.GONE);
		mRightImage.setVisibility(View.GONE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishSelect();
			}
		});
		updateFinishText();
	}

	private void updateFinishText() {
		// Shows picks against the remaining quota, for example 完成(2/6); a negative quota shows as
		// 0.
		mRightText.setText("完成(" + mArrSelected.size() + "/" + Math.max(getCanSelectCount(), 0) + ")");
	}

	/**
	 * 相册列表
	 */
	private void showBucketList() {
		// A null mCurrentBucket marks the list screen, which goBack checks.
		mCurrentBucket = null;
		setContentView(R.layout.activity_image_bucket);
		initTitle("相册");
		ListView listView = (ListView) findViewById(R.id.activity_image_bucket_listview);
		TextView textEmpty = (TextView) findViewById(R.id.activity_image_bucket_empty);
		listView.setEmptyView(textEmpty);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImageGrid(mArrBucket.get(position));
			}
		});
	}

	/**
	 * 某个相册的图片
	 */
	private void showImageGrid(ImageBucket bucket) {
		mCurrentBucket = bucket;
		setContentView(R.layout.activity_image_grid);
		initTitle(bucket.bucketName == null ? "相册" : bucket.bucketName);
		GridView gridView = (GridView) findViewById(R.id.activity_image_grid_gridview);
		// The adapter reads the album's own list, while check marks come from mArrSelected, so
		// picks still show when an album is reopened.
		mGridAdapter = new ImageGridAdapter(bucket.imageList);
		gridView.setAdapter(mGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickImage(mCurrentBucket.imageList.get(position));
			}
		});
	}

	/**
	 * 选中或取消一张图片，超过上限时提示
	 */
	private void clickImage(ImageItem item) {
		// Picks are keyed by image path, which keeps toggling and the grid's check marks
		// consistent across album switches.
		if (mArrSelected.contains(item.imagePath)) {
			mArrSelected.remove(item.imagePath);
			item.isSelected = false;
		} else if (mArrSelected.size() >= getCanSelectCount()) {
			ToastUtils.getToast(mContext, "最多选择" + Const.SELECT_PIC_TOTAL + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mArrSelected.add(item.imagePath);
			item.isSelected = true;
		}
		mGridAdapter.notifyDataSetChanged();
		updateFinishText();
	}

	/**
	 * 把选中的图片交给调用方（Bimp.drr）并返回
	 */
	private void finishSelect() {
		// Appends after what Bimp.drr already holds, so earlier picks stay ahead of these.
		Bimp.drr.addAll(mArrSelected);
		Log.v(TAG, "Bimp.drr.size()----" + Bimp.drr.size());
		finish();
	}

	private void goBack() {
		// From an album, back rebuilds the album list; mArrSelected is left alone, so picks
		// survive, and only from the list does back finish.
		if (mCurrentBucket != null) {
			showBucketList();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same two-level route as the topbar arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void displayImage(ImageItem item, ImageView imageView) {
		String path = item.thumbnailPath != null && new File(item.thumbnailPath).exists()
				? item.thumbnailPath : item.imagePath;
		GXApplication.mImageLoad.displayImage("file://" + path, imageView, mOptions);
	}

	class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArrBucket.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrBucket.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflaterUtils.getInstance(mContext).inflate(R.layout.item_image_bucket, null);
			}
			ImageBucket bucket = mArrBucket.get(position);
			ImageView imageCover = (ImageView) convertView.findViewById(R.id.item_image_bucket_image);
			TextView textName = (TextView) convertView.findViewById(R.id.item_image_bucket_name);
			TextView textCount = (TextView) convertView.findViewById(R.id.item_image_bucket_count);
			textName.setText(bucket.bucketName);
			textCount.setText(bucket.count + "张");
			// The album's first image, which is its most recently modified, is used as the cover.
			if (bucket.imageList != null && bucket.imageList.size() > 0) {
				displayImage(bucket.imageList.get(0), imageCover);
			}
			return convertView;
		}
	}

	class ImageGridAdapter extends BaseAdapter {

		private List<ImageItem> mList;

		public ImageGridAdapter(List<ImageItem> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflaterUtils.getInstance(mContext).inflate(R.layout.item_image_grid, null);
			}
			ImageItem item = mList.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			ImageView imageSelected = (ImageView) convertView.findViewById(R.id.isselected);
			displayImage(item, image);
			// The check mark follows mArrSelected and is set or cleared on every bind, so recycled
			// cells never keep a stale mark.
			imageSelected.setVisibility(mArrSelected.contains(item.imagePath) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
