package com.eltetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanMsgList;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.FaceDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 消息页会话列表（单聊和群聊）的适配器：头像、名称、最后一条消息、时间和未读数
 */
public class MsgAdapter extends BaseAdapter {

	/** 会话类型：20群聊，其他为单聊 */
	private static final int MSG_TYPE_GROUP = 20;

	private Context mContext;
	private ArrayList<BeanMsgList> mArrMsg;

	//图片加载器
	private ImageLoader mImageLoader = GXApplication.mImageLoad;
	//单聊头像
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
	//群头像
	private DisplayImageOptions mOptionsForGroup = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_chat_group)
			.showImageOnFail(R.drawable.default_chat_group)
			.showImageOnLoading(R.drawable.default_chat_group)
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
	public MsgAdapter(Context context, ArrayList<BeanMsgList> arrMsg) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflaterUtils.getInstance(mContext).inflate(R.layout.item_msg_adapter, parent, false);
			holder.mImageAvatar = (ImageView) convertView.findViewById(R.id.item_msg_adapter_image_group);
			holder.mTextTitle = (TextView) convertView.findViewById(R.id.item_msg_adapter_title);
			holder.mTextAttr = (TextView) convertView.findViewById(R.id.item_msg_adapter_attr);
			holder.mTextContent = (TextView) convertView.findViewById(R.id.item_msg_adapter_content);
			holder.mTextTime = (TextView) convertView.findViewById(R.id.item_msg_adapter_time);
			holder.mFrameUnread = (FrameLayout) convertView.findViewById(R.id.item_msg_adapter_frame_unread);
			holder.mImageSingle = (ImageView) convertView.findViewById(R.id.item_msg_adapter_single);
			holder.mImageDouble = (ImageView) convertView.findViewById(R.id.item_msg_adapter_double);
			holder.mTextUnread = (TextView) convertView.findViewById(R.id.item_msg_adapter_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToView(holder, mArrMsg.get(position));
		return convertView;
	}

	private void setDataToView(ViewHolder holder, BeanMsgList bean) {
		holder.mTextTitle.setText(bean.getTitleName());
		if (!StringUtil.isNull(bean.getGoodLabContent())) {
			holder.mTextAttr.setVisibility(View.VISIBLE);
			holder.mTextAttr.setText("(" + bean.getGoodLabContent() + ")");
		} else {
			holder.mTextAttr.setVisibility(View.GONE);
		}

		// 最后一条消息：语音、位置、图片显示成文字提示，其余按文字和表情显示
		String lastContent = bean.getLastContent() == null ? "" : bean.getLastContent();
		if (lastContent.endsWith(".amr")) {
			holder.mTextContent.setText("[语音]");
		} else if (bean.getContentType() == 40) {
			holder.mTextContent.setText("[位置]");
		} else if (lastContent.endsWith(".jpg") || lastContent.endsWith(".png") || lastContent.endsWith(".JPG")
				|| lastContent.endsWith(".JPEG") || lastContent.endsWith(".PNG")) {
			holder.mTextContent.setText("[图片]");
		} else {
			FaceDate.setface(holder.mTextContent, lastContent, mContext);
		}
		holder.mTextTime.setText(AppMethod.getTimeStr(bean.getLastCreateTime()));

		if (bean.getMsgType() == MSG_TYPE_GROUP) {
			mImageLoader.displayImage(AppMethod.getImageUrl(bean.getIconUrl(), "_140x140"), holder.mImageAvatar, mOptionsForGroup);
		} else {
			mImageLoader.displayImage(AppMethod.getImageUrl(bean.getIconUrl(), "_140x140"), holder.mImageAvatar, mOptionsForAvatar);
		}

		// 未读数：1-9小圆，10-99大圆，超过99显示99+，没有未读不显示
		int count = bean.getNewsCount();
		if (count > 0) {
			holder.mFrameUnread.setVisibility(View.VISIBLE);
			holder.mImageSingle.setVisibility(count <= 9 ? View.VISIBLE : View.GONE);
			holder.mImageDouble.setVisibility(count <= 9 ? View.GONE : View.VISIBLE);
			holder.mTextUnread.setText(count > 99 ? "99+" : String.valueOf(count));
		} else {
			holder.mFrameUnread.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		private ImageView mImageAvatar;//头像
		private TextView mTextTitle;//名称
		private TextView mTextAttr;//标签
		private TextView mTextContent;//最后一条消息
		private TextView mTextTime;//时间
		private FrameLayout mFrameUnread;//未读
		private ImageView mImageSingle;//一位数背景
		private ImageView mImageDouble;//两位数背景
		private TextView mTextUnread;//未读数
	}
}
