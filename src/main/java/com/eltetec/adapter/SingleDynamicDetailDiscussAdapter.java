package com.eltetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.PersonDetailActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.SingleDynamicDisscusBean;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.face.FaceDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 单条动态详情页的评论适配器 SingleDynamicDetailDiscussAdapter.java
 */
public class SingleDynamicDetailDiscussAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;

	// 图片加载器
	private ImageLoader mImageLoader = null;
	// 限制图片大小
	private DisplayImageOptions mOptionsForPic = null;

	private Context mContext;

	private ArrayList<SingleDynamicDisscusBean> mArrDissBean = null;

	/**
	 * The loader and options come from the caller. The list must be non-null, since getCount reads
	 * its size directly.
	 */
	public SingleDynamicDetailDiscussAdapter(Context context,
			ArrayList<SingleDynamicDisscusBean> arrDissBean,ImageLoader imageloader,DisplayImageOptions options) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflaterUtils.getInstance(context);
		this.mArrDissBean = arrDissBean;
		this.mImageLoader=imageloader;
		this.mOptionsForPic=options;
	}

	@Override
	public int getCount() {
		return mArrDissBean.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Appends to the held list rather than replacing it. Nothing here triggers a redraw.
	 */
	public void setData(ArrayList<SingleDynamicDisscusBean> arrDissBean) {
		mArrDissBean.addAll(arrDissBean);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		SingleDynamicDisscusBean dynamicBean = mArrDissBean.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_dynamic_discuss, null);
			holder.mImageAvatar = (ImageView) convertView.findViewById(R.id.item_dynamic_discuss_avatar);//头像
			holder.mTextName = (TextView) convertView.findViewById(R.id.item_dynamic_discuss_name);//姓名
			holder.mTextAttr = (TextView) convertView.findViewById(R.id.item_dynamic_discuss_attr);//属性
			holder.mTextContent = (TextView) convertView.findViewById(R.id.item_dynamic_discuss_content);//内容
			holder.mTextTime = (TextView) convertView.findViewById(R.id.item_dynamic_discuss_time);//时间
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so a recycled avatar opens the current commenter, not an earlier one.
		holder.mImageAvatar.setOnClickListener(new UserInfoClick(position,dynamicBean.getReplyUserID()));
		setViewData(holder, position);
		return convertView;
	}

	private void setViewData(ViewHolder holder, int position) {
		SingleDynamicDisscusBean bean = mArrDissBean.get(position);
		mImageLoader.displayImage(AppMethod.getImageUrl(bean.getReplyIconUrl(),"_140x140"), holder.mImageAvatar,mOptionsForPic);//头像
		holder.mTextName.setText(bean.getReplyNickName());//姓名
		if (!StringUtil.isNull(bean.getReplyGoodLabelContent())) {//回复评论中的用户的好评
			holder.mTextAttr.setVisibility(View.VISIBLE);
			holder.mTextAttr.setText("(" + bean.getReplyGoodLabelContent()+ ")");
		} else {
			holder.mTextAttr.setVisibility(View.GONE);
		}
		
		// When a replied-to user is named, the text becomes "回复", the name, an optional "(label)",
		// then ":" and the content.
		if (!StringUtil.isNull(bean.getRepliedNickName())) {// 评论中回复的用户的姓名
			if (!StringUtil.isNull(bean.getRepliedGoodLabelContent())) {//被评论中的用户的好评
				holder.mTextContent.setText("回复" + bean.getRepliedNickName()+ "(" + bean.getRepliedGoodLabelContent() + "):"+ bean.getContent());// 内容
			} else {
				holder.mTextContent.setText("回复" + bean.getRepliedNickName() + ":"+ bean.getContent());// 内容
			}
			//添加前景色的SpannableString
			String temp = holder.mTextContent.getText().toString();
			// The colour runs from index 2, right after the two-character "回复" prefix, up to the
			// first ":". Example: "回复Tom(好):hi" colours "Tom(好)", indexes 2 to 8. A ":" inside the
			// name or label ends the span there.
			//解析表情
			FaceDate.setface(holder.mTextContent, temp, mContext);// 内容
			SpannableStringBuilder styleText = new SpannableStringBuilder(holder.mTextContent.getText());
			int linkIndex = styleText.toString().indexOf(":", 0);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
			styleText.setSpan(colorSpan, 2, linkIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.mTextContent.setText(styleText);
		} else {
			FaceDate.setface(holder.mTextContent, bean.getContent(), mContext);// 内容
		}
		holder.mTextTime.setText(AppMethod.getTimeStr(bean.getReplyTime()));// 时间
	}

	class UserInfoClick implements View.OnClickListener {
		int position;
		int objID;

		public UserInfoClick(int position, int objID) {
			this.position = position;
			this.objID = objID;
		}

		@Override
		public void onClick(View v) {
			// The viewer's own avatar opens their own page with no extras. Any other ID opens the
			// other-person page with "loginUserID" set.
			if (objID == GXApplication.mAppUserId) {
				Intent intent = new Intent(mContext,PersonDetailActivity.class);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext,OtherPersonDetailActivity.class);
				intent.putExtra("loginUserID", objID);
				mContext.startActivity(intent);
			}
		}
	}
	//视图UI控件填充
	class ViewHolder {
		private ImageView mImageAvatar;//头像填充器
		private TextView mTextName;//姓名填充器
		private TextView mTextAttr;//属性填充器
		private TextView mTextContent;//内容填充器
		private TextView mTextTime;//时间填充器
	}

}
