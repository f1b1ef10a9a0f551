/*
 * Feeds a group chat list with rows for time stamps and left-side text, image and voice messages,
 * using one row layout per message kind. getView inflates a layout for the row's view type and
 * caches its child views in a holder stored as the view's tag. Recycled rows read that holder back
 * instead of looking the children up again. Nine holder classes describe left and right text,
 * image, voice and map rows plus the time row, but only the time and left-side layouts are
 * inflated here.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;

public class Beat_GroupChatAdapter extends BaseAdapter{
	/**
	 * Fetched once from the context's system service and reused for every inflate call.
	 */
	private LayoutInflater mInflater = null;

	public Beat_GroupChatAdapter(Context context){
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return 0;
	}
	@Override
	public int getViewTypeCount() {
		// Nine, the same as the number of holder classes below; ListView keeps a separate recycle
		// pool for each view type.
		return 9;
	}

	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		// New rows: inflate the type's layout, run findViewById once to fill a holder, and attach
		// the holder as the tag so later reuse can skip the lookups.
		if(convertView == null){
			switch (type) {
				case 99: // 时间
					ViewHolderTime holderTime = new ViewHolderTime();
					// Inflating with a null root attaches no parent, so the layout's own root
					// layout parameters are not resolved against the list at inflate time.
					convertView = mInflater.inflate(R.layout.layout_group_chat_time,null);
					holderTime.mTextTimeTips = 
							(TextView)convertView.findViewById(R.id.Layout_group_chat_time_time);
					holderTime.mTextTimeTips.setText("2015-9-28 11:20:55");

					// The recycle branch reads this tag back and casts it, so the tag type must
					// match the row type.
					convertView.setTag(holderTime);
					break;
				case 100: // 左侧文本
					ViewHolderLeftText leftHolderText = new ViewHolderLeftText();
					convertView = mInflater.inflate(R.layout.layout_group_left_chat_text,null);
					leftHolderText.mImageLeftAvatar = 
							(ImageView)convertView.findViewById(R.id.layout_group_left_chat_text_avatar);
					leftHolderText.mBtnLeftText = 
							(Button)convertView.findViewById(R.id.layout_group_left_chat_text_content);

					convertView.setTag(leftHolderText);
					break;
				case 101: // 左侧图片
					ViewHolderLeftImage leftHolderImage = new ViewHolderLeftImage();
					convertView = mInflater.inflate(R.layout.layout_group_left_chat_image,null);
					leftHolderImage.mImageLeftAvatar = 
							(ImageView)convertView.findViewById(R.id.layout_group_left_chat_image_avatar);
					leftHolderImage.mBtnLeftImage = 
							(Button)convertView.findViewById(R.id.layout_group_left_chat_image_img);

					convertView.setTag(leftHolderImage);
					break;
				case 102: // 左侧语音
					ViewHolderLeftVoice leftHolderVoice = new ViewHolderLeftVoice();
					convertView = mInflater.inflate(R.layout.layout_group_left_chat_voice,null);
					leftHolderVoice.mImageLeftAvatar = 
							(ImageView)convertView.findViewById(R.id.item_other_chat_adapter_voice_anim);

					break;
				default:
					break;
			}
		}else{
			// ListView returns a convertView only to a row of the view type it was created for, so
			// the tag cast here matches the holder set in the creation branch.
			switch (type) {
				case 99: // 时间
					ViewHolderTime holderTime = (ViewHolderTime)convertView.getTag();
					holderTime.mTextTimeTips.setText("2015-9-28 12:20:55");

					break;
				default:
					break;
			}
		}
		return convertView;
	}

	/**
	 * Holders keep references to a row's child views so that recycled rows are updated without
	 * searching the view tree again.
	 */
	class ViewHolderTime {
		private TextView mTextTimeTips; //会话时间提示条目
	}

	class ViewHolderLeftText {
		private ImageView  mImageLeftAvatar;
		private Button  mBtnLeftText;
	}

	class ViewHolderLeftImage {
		private ImageView  mImageLeftAvatar;
		private Button  mBtnLeftImage;
	}

	/**
	 * Unlike the other left-side holders, the voice holder also has a frame field.
	 */
	class ViewHolderLeftVoice {
		private ImageView  mImageLeftAvatar;
		private Button  mBtnLeftVoice;
		private FrameLayout mFrameLeftVoice;
	}

	class ViewHolderLeftMap {
		private ImageView  mImageLeftAvatar;
		private Button  mBtnLeftMap;
	}

	class ViewHolderRightText {
		private ImageView  mImageRightAvatar;
		private Button  mBtnRightText;
	}

	class ViewHolderRightImage {
		private ImageView  mImageRightAvatar;
		private Button  mBtnRightImage;
	}

	class ViewHolderRightVoice {
		private ImageView  mImageRightAvatar;
		private Button  mBtnRightVoice;
	}

	class ViewHolderRightMap {
		private ImageView  mImageRightAvatar;
		private Button  mBtnRightMap;
	}
}
