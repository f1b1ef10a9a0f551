package com.eltetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.UserImageAlbumBean;
import com.eltetec.utils.comm.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PersonalAlbunAdapter {
	private final String TAG = "PersonalAlbunAdapter";
	private LayoutInflater mInflater;

	// 图片加载器
	private ImageLoader mImageLoader = GXApplication.mImageLoad;
	// 限制图片大小
	protected DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(false).cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

	private ArrayList<UserImageAlbumBean> mArr = null;

	public PersonalAlbunAdapter(Context context,ArrayList<UserImageAlbumBean> arr) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mArr = arr;
	}

	/**
	 * The count includes a trailing camera cell while there is room. No photos gives 1 (camera
	 * only). 3 photos give 4: positions 0–2 are photos and 3 is the camera. 8 or more photos give
	 * exactly 8 photo cells and no camera cell.
	 */
	public int getCount() {
		int count = 0;
		if (null == mArr || mArr.size() == 0) {
			count = 1;
		} else if (mArr.size() >= 8) {// 图片数不少于8张时最多显示8个
			count = 8;
		} else {
			count = mArr.size() + 1;
		}
		return count;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_personal_album,parent, false);
			holder.mImageAlbum=(ImageView) convertView.findViewById(R.id.item_personal_album_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToView(holder, position);
		return convertView;
	}

	private void setDataToView(ViewHolder holder, int position) {

		// getCount never exceeds 8, so positions from 8 up are never bound.
		if (position < 8) {
			Log.v(TAG, "mArr=====" + mArr);
			Log.v(TAG, "mArr.size=====" + (null == mArr ? 0 : mArr.size()));
			if (null == mArr || mArr.size() == 0 ) {
				holder.mImageAlbum.setImageResource(R.drawable.btn_camera_self_page_drawable);
			} else if (mArr.size() < 8 && position == mArr.size()) {
				holder.mImageAlbum.setImageResource(R.drawable.btn_camera_self_page_drawable);
			} else {
				UserImageAlbumBean photo = mArr.get(position);
				// The photo path goes to the loader as is, with no size suffix added.
				mImageLoader.displayImage(photo.getPhotoPath(), holder.mImageAlbum,mOptionsForPic);
			}
		}
	}
	// ViewHolder 控件视图控件填充器
	class ViewHolder {
		private ImageView mImageAlbum;// 查看大图按钮
		
	}

}
