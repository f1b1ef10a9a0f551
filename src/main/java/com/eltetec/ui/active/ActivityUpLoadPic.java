/*
 * Lets the user pick pictures from the device's gallery for an activity and hands them to
 * ActivityUpLoadPic. loadBuckets reads every image from the media store once and groups the images
 * by album into mBuckets. The album list and the picture grid share one screen, and mCurrentBucket
 * decides which of the two is shown and what the grid adapter lists. Taps in the grid toggle
 * entries in mSelected, which is keyed by media id and kept in the order of selection. The title
 * button sends mSelected, the activity id and the descriptions to ActivityUpLoadPicDesc, and
 * previews load in the background through BitmapCache.
 */
package com.eltetec.ui.active;

import android.content.Context;
import android.content.Intent;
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

import com.eltetec.R;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.active.view.upload.BitmapCache;
import com.eltetec.ui.active.view.upload.ImageBucket;
import com.eltetec.ui.active.view.upload.ImageItem;
import com.eltetec.ui.view.ViewTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 给活动选择本地照片：先选相册，再在相册里勾选照片，完成后交给ActivityUpLoadPicDesc填写描述并上传。
 * Extras (all optional, passed back and forth with ActivityUpLoadPicDesc): "imagelist"
 * (List<ImageItem>, pictures already picked), "activeID" (int) and "descList"
 * (HashMap<String,String>, imageId to description).
 */
public class ActivityUpLoadPic extends ActivityProgressBase implements
		View.OnClickListener {

	private Context mContext = ActivityUpLoadPic.this;
	/**
	 * Stays -1 when the extra is missing; it is only passed on to the next screen.
	 */
	private int mActiveId = -1;
	/**
	 * This screen never reads or changes it; it is kept only to be handed back to
	 * ActivityUpLoadPicDesc.
	 */
	private HashMap<String, String> mDescList = null;

	/**
	 * 已选照片，按选择顺序
	 */
	private LinkedHashMap<String, ImageItem> mSelected = new LinkedHashMap<String, ImageItem>();
	/**
	 * Albums in the order they are first met in the date-modified-descending query, so the album
	 * holding the newest picture comes first.
	 */
	private List<ImageBucket> mBuckets = new ArrayList<ImageBucket>();
	/**
	 * Null while the album list is shown and set while a grid is shown; the back key and the grid
	 * adapter both branch on it.
	 */
	private ImageBucket mCurrentBucket = null;

	private ListView mBucketList;
	private GridView mImageGrid;
	private BucketAdapter mBucketAdapter;
	private ImageGridAdapter mGridAdapter;
	private BitmapCache mCache = new BitmapCache();
	private ViewTitle viewTitle = null;

	/**
	 * Views are recycled while decodes run, so a view may already show another picture when an
	 * older result arrives. For example, a row reused for picture B gets A's bitmap with params[0]
	 * set to A's path, which differs from the tag B, so that bitmap is dropped.
	 */
	private BitmapCache.ImageCallback mImageCallback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// 只设置仍显示这张图片的视图
			if (imageView != null && bitmap != null && params != null && params.length > 0
					&& params[0] != null && params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_pic);
		mActiveId = getIntent().getIntExtra("activeID", -1);
		mDescList = (HashMap<String, String>) getIntent().getSerializableExtra("descList");
		if (mDescList == null) {
			mDescList = new HashMap<String, String>();
		}
		// Items are keyed by media id, so duplicates in the extra collapse into one entry; a later
		// duplicate replaces the earlier value but keeps its place in the order.
		List<ImageItem> picked = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
		if (picked != null) {
			for (ImageItem item : picked) {
				mSelected.put(item.getImageId(), item);
			}
		}

		mBucketList = (ListView) findViewById(R.id.listview_bucket);
		mImageGrid = (GridView) findViewById(R.id.gridview_image);
		mBucketAdapter = new BucketAdapter();
		mGridAdapter = new ImageGridAdapter();
		mBucketList.setAdapter(mBucketAdapter);
		mImageGrid.setAdapter(mGridAdapter);
		mBucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map straight onto mBuckets because the bucket adapter is built from
				// that list.
				showBucket(mBuckets.get(position));
			}
		});
		mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid only receives taps while it is visible, and showBucket has set
				// mCurrentBucket by then.
				ImageItem item = mCurrentBucket.imageList.get(position);
				if (mSelected.containsKey(item.getImageId())) {
					mSelected.remove(item.getImageId());
				} else {
					mSelected.put(item.getImageId(), item);
				}
				// Redraws the check marks and updates the count shown on the finish button.
				mGridAdapter.notifyDataSetChanged();
				showSelectedCount();
			}
		});

		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_choose_album);
		// The button count is set from the pictures passed in before the media store is read;
		// loading then runs on the main thread.
		showSelectedCount();
		loadBuckets();
	}

	private void showSelectedCount() {
		// Puts the current count into the button text and makes this activity the listener that
		// onClick answers for title_right_text.
		viewTitle.setBaseTitleRightBtnText(
				getString(R.string.btn_choose_finish, mSelected.size()), this);
	}

	/**
	 * 读取媒体库中的图片，按相册分组
	 */
	private void loadBuckets() {
		// Maps media id to thumbnail file path; if several thumbnails exist for one image, the
		// last row read wins.
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor thumbCursor = getContentResolver().query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID,
						MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (thumbCursor != null) {
			while (thumbCursor.moveToNext()) {
				thumbnails.put(thumbCursor.getString(0), thumbCursor.getString(1));
			}
			thumbCursor.close();
		}

		// Keyed by album name, so each album appears once and in the order it was first met; a
		// null name is a valid key, so all unnamed pictures share one bucket.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String path = cursor.getString(1);
				String bucketName = cursor.getString(2);
				// Rows without a file path cannot be previewed or uploaded, so they are skipped.
				if (path == null) {
					continue;
				}
				ImageBucket bucket = buckets.get(bucketName);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketName, bucket);
				}
				// 已选的照片沿用原来的对象，保留描述
				ImageItem item = mSelected.get(id);
				if (item == null) {
					item = new ImageItem();
					item.setImageId(id);
					item.setImagePath(path);
					item.setThumbnailPath(thumbnails.get(id));
				}
				bucket.imageList.add(item);
				// Kept equal to the size of imageList, because both are only increased here.
				bucket.count++;
			}
			cursor.close();
		}
		// The list is cleared before it is filled so that a second load would not duplicate
		// albums.
		mBuckets.clear();
		mBuckets.addAll(buckets.values());
		mBucketAdapter.notifyDataSetChanged();
		if (mBuckets.isEmpty()) {
			getToast(getString(R.string.info_no_album_picture), 3).show();
		}
	}

	/**
	 * Switches to the grid for one album. The grid is redrawn because its count depends on
	 * mCurrentBucket.
	 */
	private void showBucket(ImageBucket bucket) {
		mCurrentBucket = bucket;
		viewTitle.setBaseTitleText(bucket.bucketName);
		mBucketList.setVisibility(View.GONE);
		mImageGrid.setVisibility(View.VISIBLE);
		mGridAdapter.notifyDataSetChanged();
	}

	private void showBucketList() {
		// The grid is hidden rather than redrawn, so its stale contents are never shown.
		mCurrentBucket = null;
		viewTitle.setBaseTitleText(R.string.title_choose_album);
		mImageGrid.setVisibility(View.GONE);
		mBucketList.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 在照片页按返回键回到相册列表
		if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentBucket != null) {
			showBucketList();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			if (mSelected.isEmpty()) {
				getToast(getString(R.string.info_choose_picture), 3).show();
				return;
			}
			Intent intent = new Intent(mContext, ActivityUpLoadPicDesc.class);
			// Copies the picks in selection order into a plain ArrayList so the extra can be
			// serialized.
			intent.putExtra("imagelist", (Serializable) new ArrayList<ImageItem>(mSelected.values()));
			intent.putExtra("activeID", mActiveId);
			intent.putExtra("descList", mDescList);
			startActivity(intent);
			// This screen closes, and the description screen brings the picks back through the
			// same extras if the user returns.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * One row per album with its name, its picture count and the first picture (the newest) as its
	 * cover.
	 */
	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBuckets.size();
		}

		@Override
		public Object getItem(int position) {
			return mBuckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_upload_pic_bucket, null);
			}
			ImageBucket bucket = mBuckets.get(position);
			((TextView) convertView.findViewById(R.id.bucket_name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.bucket_count)).setText(
					String.valueOf(bucket.count));
			ImageView cover = (ImageView) convertView.findViewById(R.id.bucket_cover);
			// Resets the cover first so a recycled row does not show the previous album's picture
			// while the new one loads.
			cover.setImageResource(R.drawable.default_bg);
			if (bucket.imageList.size() > 0) {
				ImageItem first = bucket.imageList.get(0);
				// The tag has to be set before displayBmp, because a cached preview is delivered
				// at once and the callback compares against the tag.
				cover.setTag(first.getImagePath());
				mCache.displayBmp(cover, first.getThumbnailPath(), first.getImagePath(),
						null, mImageCallback);
			}
			return convertView;
		}
	}

	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero while no album is open, which leaves the grid empty.
			return mCurrentBucket == null ? 0 : mCurrentBucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCurrentBucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_upload_pic_grid, null);
			}
			ImageItem item = mCurrentBucket.imageList.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.grid_image);
			image.setImageResource(R.drawable.default_bg);
			image.setTag(item.getImagePath());
			mCache.displayBmp(image, item.getThumbnailPath(), item.getImagePath(), null,
					mImageCallback);
			// INVISIBLE rather than GONE keeps the cell layout the same whether or not the picture
			// is picked.
			convertView.findViewById(R.id.grid_check).setVisibility(
					mSelected.containsKey(item.getImageId()) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
