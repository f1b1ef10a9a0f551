/*
 * Shows system notifications as list rows with an avatar, the message text and its time. getView
 * inflates item_msg_notify only when the list offers no recycled row. It caches the three child
 * views in a ViewHolder kept as the row's tag, and on every call refills them from the bean at
 * that position. Avatars load asynchronously through the application-wide ImageLoader, with
 * options that show the app icon while loading, on failure and for an empty URL, and that cache in
 * memory and on disk.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.SystemMsgNotifyBean;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.face.FaceDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 系统通知列表的适配器：头像、通知内容、时间
 */
public class MsgNotifyAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference, so later changes to the caller's list show only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SystemMsgNotifyBean> mArrMsg;

	//图片加载器
	private ImageLoader mImageLoader = GXApplication.mImageLoad;
	//限制图片大小
	private DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.app_icon)
			.showImageOnFail(R.drawable.app_icon)
			.showImageOnLoading(R.drawable.app_icon)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();

	/**
	 * 直接使用调用方的列表，列表为null时没有行
	 */
	public MsgNotifyAdapter(Context context, ArrayList<SystemMsgNotifyBean> arrMsg) {
		this.mContext = context;
		this.mArrMsg = arrMsg;
	}

	@Override
	public int getCount() {
		return null == mArrMsg ? 0 : mArrMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when another item is inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent without attaching lets the row keep the layout params from
			// its XML while the list adds it itself.
			convertView = LayoutInflaterUtils.getInstance(mContext).inflate(R.layout.item_msg_notify, parent, false);
			holder.mImageAvatar = (ImageView) convertView.findViewById(R.id.item_msg_notify_avatar);
			holder.mTextContent = (TextView) convertView.findViewById(R.id.item_msg_notify_text_content);
			holder.mTextTime = (TextView) convertView.findViewById(R.id.item_msg_notify_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SystemMsgNotifyBean bean = mArrMsg.get(position);
		// A null content becomes an empty string before FaceDate.setface fills the text view.
		FaceDate.setface(holder.mTextContent, bean.getContent() == null ? "" : bean.getContent(), mContext);
		holder.mTextTime.setText(AppMethod.getTimeStr(bean.getCreateTime()));
		// The icon URL goes through AppMethod.getImageUrl with the suffix "_140x140" before
		// loading.
		mImageLoader.displayImage(AppMethod.getImageUrl(bean.getIconUrl(), "_140x140"), holder.mImageAvatar, mOptionsForPic);
		return convertView;
	}

	/**
	 * Looked up once per inflated row and stored as its tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private ImageView mImageAvatar;//头像
		private TextView mTextContent;//内容
		private TextView mTextTime;//时间
	}
}
