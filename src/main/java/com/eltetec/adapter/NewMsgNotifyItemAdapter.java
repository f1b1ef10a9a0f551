package com.eltetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanMsgList;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.FaceDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 消息私信列表的适配器
 * @ClassName: NewMsgNotifyItemAdapter.java
 */
public class NewMsgNotifyItemAdapter extends BaseAdapter {

	private final String TAG = "NewMsgNotifyItemAdapter";

	private LayoutInflater mInflater = null;

	private ArrayList<BeanMsgList> newMsgNotifyArrData = null;

	//图片加载器
	private ImageLoader mImageLoader = GXApplication.mImageLoad;
	//限制图片大小
	protected DisplayImageOptions mOptionsForPic = new DisplayImageOptions.Builder()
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

	private Context mContext;

	/**
	 * Holds the caller's list itself. A null list gives an empty adapter because getCount returns
	 * 0.
	 */
	public NewMsgNotifyItemAdapter(Context context, ArrayList<BeanMsgList> newMsgNotifyArrData){
		this.mContext=context;
		this.mInflater = LayoutInflaterUtils.getInstance(context);
		this.newMsgNotifyArrData = newMsgNotifyArrData;
	}
	
	@Override
	public int getCount() {
		return null == newMsgNotifyArrData ? 0 : newMsgNotifyArrData.size();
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Rows are recycled. Views are looked up once on inflation and kept in the tag, so every
		// field below must be set on every bind, including the empty cases.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_new_msg_notify, null);        
			holder.mImageAvatar =(ImageView) convertView.findViewById(R.id.item_new_msg_notify_avatar);
			holder.mTextName=(TextView)convertView.findViewById(R.id.item_new_msg_notify_name);
			holder.mTextGoodLabel=(TextView)convertView.findViewById(R.id.item_new_msg_notify_goodlabel);
			holder.mTextContent = (TextView) convertView.findViewById(R.id.item_new_msg_notify_content);
			holder.mTextTime =(TextView)convertView.findViewById(R.id.item_new_msg_notify_time);
			holder.mFrameUnread=(FrameLayout)convertView.findViewById(R.id.item_msg_notiify_adapter_frame_unread);
			holder.mImageDouble=(ImageView)convertView.findViewById(R.id.item_msg_notiify_adapter_double);
			holder.mImageSingle=(ImageView)convertView.findViewById(R.id.item_msg_notiify_adapter_single);
			holder.mTextUnReadCount=(TextView)convertView.findViewById(R.id.item_msg_notiify_adapter_unread);
			convertView.setTag(holder);
		} else { 
			holder = (ViewHolder)convertView.getTag();
		}
		BeanMsgList bean = newMsgNotifyArrData.get(position);
		setDataToView(holder,bean);
		return convertView;
	}

	/**
	 * 设置数据到View
	 */
	private void setDataToView(ViewHolder holder,final BeanMsgList bean) {
		holder.mTextName.setText(bean.getTitleName());//标题名称
		Log.v(TAG,"bean.getGoodLabContent()===116==="+bean.getGoodLabContent());
		// The empty branch clears the label so a recycled row does not keep the previous sender's
		// label.
		if(!StringUtil.isNull(bean.getGoodLabContent())){
			holder.mTextGoodLabel.setText("("+bean.getGoodLabContent()+")");//好评标签
		} else {
			holder.mTextGoodLabel.setText("");
		}
		Log.v(TAG,"bean.getLastContent()===117==="+bean.getLastContent());
		Log.v(TAG,"bean.getContentType()===118==="+bean.getContentType());
		// The order of these checks matters. Content ending in ".amr" shows as voice even when the
		// content type is 40. Only after that does type 40 show as location, and then the listed
		// image suffixes. The suffix test is case-sensitive and matches only the listed endings.
		if (bean.getLastContent().endsWith(".amr")) {//语音
			holder.mTextContent.setText("[语音]");
		} else if(bean.getContentType()==40){//位置
			holder.mTextContent.setText("[位置]");
		} else if(bean.getLastContent().endsWith(".jpg")
				||bean.getLastContent().endsWith(".png")
				||bean.getLastContent().endsWith(".JPG")
				||bean.getLastContent().endsWith(".JPEG")
				||bean.getLastContent().endsWith(".PNG")){
			holder.mTextContent.setText("[图片]");
		} else{//文本表情
			// Only content that matched none of the checks above goes through FaceDate.
			FaceDate.setface(holder.mTextContent, bean.getLastContent(), mContext);//内容
		}
		
		// Badge ranges: 1–9 uses the single background, 10–99 the double one, and above 99 the
		// text is capped at "99+". Zero or a negative count hides the whole frame, which also
		// hides its children, so their visibility is left as it was.
		if(bean.getNewsCount()>0&&bean.getNewsCount()<=9){
			holder.mFrameUnread.setVisibility(View.VISIBLE);
			holder.mImageDouble.setVisibility(View.GONE);
			holder.mImageSingle.setVisibility(View.VISIBLE);
			holder.mTextUnReadCount.setVisibility(View.VISIBLE);
			holder.mTextUnReadCount.setText(bean.getNewsCount()+"");
		} else if (bean.getNewsCount() > 9 && bean.getNewsCount() <= 99){
			holder.mFrameUnread.setVisibility(View.VISIBLE);
			holder.mImageDouble.setVisibility(View.VISIBLE);
			holder.mImageSingle.setVisibility(View.GONE);
			holder.mTextUnReadCount.setVisibility(View.VISIBLE);
			holder.mTextUnReadCount.setText(bean.getNewsCount()+"");
		}else if (bean.getNewsCount() > 99){
			holder.mFrameUnread.setVisibility(View.VISIBLE);
			holder.mImageDouble.setVisibility(View.VISIBLE);
			holder.mImageSingle.setVisibility(View.GONE);
			holder.mTextUnReadCount.setVisibility(View.VISIBLE);
			holder.mTextUnReadCount.setText("99+");
		} else{
			holder.mFrameUnread.setVisibility(View.GONE);
		}
		holder.mTextTime.setText(AppMethod.getTimeStr(bean.getLastCreateTime()));//时间
		Log.v(TAG,"bean.getIconUrl()===="+bean.getIconUrl());
		// Requests the "_140x140" variant of the avatar. The default icon shows while loading, on
		// failure and for an empty URL.
		mImageLoader.displayImage(AppMethod.getImageUrl(bean.getIconUrl(),"_140x140"), holder.mImageAvatar,mOptionsForPic);//头像
		// The listener is replaced on every bind so a recycled avatar opens the sender of the
		// current row, not of the row it first showed.
		holder.mImageAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewMsgNotifyItemAdapter.this.mContext,OtherPersonDetailActivity.class);
				intent.putExtra("loginUserID", bean.getSenderUserID());
				NewMsgNotifyItemAdapter.this.mContext.startActivity(intent);
			}
		});
	}

	//视图控件Holder
	class ViewHolder {
		private ImageView mImageAvatar;//头像
		private TextView mTextName;//标题姓名
		private TextView mTextGoodLabel;//好评
		private TextView mTextContent;//内容
		private TextView mTextTime;//时间
		private FrameLayout mFrameUnread;//未读背景
		private ImageView mImageDouble;//大于
		private ImageView mImageSingle;//小于
		private TextView mTextUnReadCount;//未读
	}
}
