package com.eltetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.UserImageAlbumBean;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class OtherPersonalAlbumAdapter extends BaseAdapter {
	//图片加载器
	public ImageLoader imageLoader = GXApplication.mImageLoad;
	//限制图片大小
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(false)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.EXACTLY)
	.cacheOnDisk(true)
	.cacheInMemory(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	//布局填充器
	private LayoutInflater mInflater;
	//数据源
	private ArrayList<UserImageAlbumBean> mArrUserAlbum;
	//上下文Activity
	private Context mContext;
	
	/**
	 * Stores the caller's list, not a copy. A null list gives zero rows.
	 */
	public OtherPersonalAlbumAdapter(Context context,ArrayList<UserImageAlbumBean> arr){
		this.mContext=context;
		mInflater = LayoutInflaterUtils.getInstance(context);
		this.mArrUserAlbum=arr;
	}
	
	@Override
	public int getCount() {
		return null == mArrUserAlbum ? 0 :mArrUserAlbum.size();
	}

	@Override
	public Object getItem(int id) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// The item is read before inflation, so position must be within the list.
		UserImageAlbumBean album = mArrUserAlbum.get(position);
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_personal_album,null);
			holder.mImageAlbum=(ImageView) convertView.findViewById(R.id.item_personal_album_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Asks for the "_300x300" variant. No loading or failure image is set and views are not
		// reset before loading, so a recycled cell keeps its previous picture until the new one
		// arrives.
		imageLoader.displayImage(AppMethod.getImageUrl(album.getPhotoPath(),"_300x300"),holder.mImageAlbum, options);
		return convertView;
	}

	//ViewHolder 控件视图控件填充器
	class ViewHolder {
		private ImageView mImageAlbum;//查看大图按钮
		
	}
}
