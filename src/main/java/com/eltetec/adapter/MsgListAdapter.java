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
import com.eltetec.bean.MsgListBean;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.FaceDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 消息列表（别人对我发布内容的评论、拥抱）的适配器。左边是对方的头像、昵称和消息，右边是我发布的原内容
 */
public class MsgListAdapter extends BaseAdapter {

	/** 原内容是图片 */
	private static final int PARENT_CONTENT_IMAGE = 2;

	private Context mContext;
	private ArrayList<MsgListBean> mArrMsg;

	//图片加载器
	private ImageLoader mImageLoader = GXApplication.mImageLoad;
	//头像
	private DisplayImageOptions mOptionsForAvatar = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_icon)
			.showImageOnFail(R.drawable.default_icon)
			.showImageOnLoading(R.drawable.default_icon)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();
	//原内容图片
	private DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_image_load_fail)
			.showImageOnFail(R.drawable.icon_image_load_fail)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();

	/**
	 * 直接使用调用方的列表；setData把后面几页追加到这个列表里，调用方按下标取数据时仍然对得上
	 */
	public MsgListAdapter(Context context, ArrayList<MsgListBean> arrMsg) {
		this.mContext = context;
		this.mArrMsg = arrMsg == null ? new ArrayList<MsgListBean>() : arrMsg;
	}

	/** 追加一页数据 */
	public void setData(ArrayList<MsgListBean> arrMsg) {
		if (arrMsg != null) {
			mArrMsg.addAll(arrMsg);
		}
	}

	@Override
	public int getCount() {
		return mArrMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflaterUtils.getInstance(mContext).inflate(R.layout.item_msg_list, parent, false);
			holder.mImageAvatar = (ImageView) convertView.findViewById(R.id.item_msg_list_avatar);
			holder.mTextName = (TextView) convertView.findViewById(R.id.item_msg_list_name);
			holder.mImageAttest = (ImageView) convertView.findViewById(R.id.item_msg_list_attestation_label);
			holder.mTextAttr = (TextView) convertView.findViewById(R.id.item_msg_list_attr);
			holder.mTextContent = (TextView) convertView.findViewById(R.id.item_msg_list_content);
			holder.mImageContent = (ImageView) convertView.findViewById(R.id.item_msg_list_content_iv);
			holder.mTextTime = (TextView) convertView.findViewById(R.id.item_msg_list_time);
			holder.mTextRightContent = (TextView) convertView.findViewById(R.id.item_msg_list_right_content);
			holder.mImageRight = (ImageView) convertView.findViewById(R.id.item_msg_list_right_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToView(holder, mArrMsg.get(position));
		return convertView;
	}

	private void setDataToView(ViewHolder holder, MsgListBean bean) {
		holder.mTextName.setText(bean.getNickName());
		if (!StringUtil.isNull(bean.getGoodLabContent())) {
			holder.mTextAttr.setVisibility(View.VISIBLE);
			holder.mTextAttr.setText("(" + bean.getGoodLabContent() + ")");
		} else {
			holder.mTextAttr.setVisibility(View.GONE);
		}
		// 认证用户（类型里有15）显示认证标记
		if (bean.getUserTypeArr() != null && bean.getUserTypeArr().contains("15")) {
			holder.mImageAttest.setVisibility(View.VISIBLE);
		} else {
			holder.mImageAttest.setVisibility(View.GONE);
		}
		// 没有文字的消息是一个拥抱
		if (!StringUtil.isNull(bean.getContent())) {
			holder.mTextContent.setVisibility(View.VISIBLE);
			holder.mImageContent.setVisibility(View.GONE);
			FaceDate.setface(holder.mTextContent, bean.getContent(), mContext);
		} else {
			holder.mTextContent.setVisibility(View.GONE);
			holder.mImageContent.setVisibility(View.VISIBLE);
			holder.mImageContent.setImageResource(R.drawable.icon_dynamic_hug);
		}
		holder.mTextTime.setText(AppMethod.getTimeStr(bean.getCreateTime()));
		mImageLoader.displayImage(AppMethod.getImageUrl(bean.getIconUrl(), "_140x140"), holder.mImageAvatar, mOptionsForAvatar);

		// 右边：原内容是图片时显示图片，否则显示文字
		if (bean.getParentContentType() == PARENT_CONTENT_IMAGE) {
			holder.mTextRightContent.setVisibility(View.GONE);
			holder.mImageRight.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(AppMethod.getImageUrl(bean.getParentObjTitle(), "_140x140"), holder.mImageRight, mOptionsForPic);
		} else {
			holder.mImageRight.setVisibility(View.GONE);
			holder.mTextRightContent.setVisibility(View.VISIBLE);
			FaceDate.setface(holder.mTextRightContent, bean.getParentObjTitle() == null ? "" : bean.getParentObjTitle(), mContext);
		}
	}

	class ViewHolder {
		private ImageView mImageAvatar;//头像
		private TextView mTextName;//昵称
		private ImageView mImageAttest;//认证标记
		private TextView mTextAttr;//标签
		private TextView mTextContent;//消息内容
		private ImageView mImageContent;//拥抱图标
		private TextView mTextTime;//时间
		private TextView mTextRightContent;//原内容文字
		private ImageView mImageRight;//原内容图片
	}
}
