/*
 * Drives a group chat list: an optional header view built once from a DynamicContentNew, followed
 * by one row per ChatGroupBean drawn from one of two layouts chosen by the message direction.
 * getView maps adapter positions to list indexes by skipping the header, caches row views in a
 * ViewHolder, and passes each row to accordTypeVisibleItem, which shows the text, voice, picture
 * or location block according to the content type. Voice taps go through playVoice, which shares
 * one MediaPlayer, one AnimationDrawable and the isStopVoice/mCurrentPlayPosition pair across all
 * rows. Remote clips are fetched by DownLoadVoiceTask and play only if the tapped row still shows
 * that message. Picture, location and avatar taps start other activities unless
 * GroupChatActivity.mBoolGroupChatActionVoice is set.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.GroupChatActivity;
import com.eltetec.ImageBrowserActivity;
import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.PersonDetailActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.ChatGroupBean;
import com.eltetec.bean.DynamicContentNew;
import com.eltetec.custom.view.ChatImgView;
import com.eltetec.map.activity.ChatMsgMapActivity;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.AudioUtils;
import com.eltetec.utils.comm.Const;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.comm.LayoutInflaterUtils;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.face.FaceDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 群聊适配器
 *
 */
public class GroupChatAdapter extends BaseAdapter {
	private final String TAG = GroupChatAdapter.class.getSimpleName();
	/**
	 * Image loader instance held by the application, shared with the header item.
	 */
	public ImageLoader imageLoader = GXApplication.mImageLoad;
	private Context mContext = null;
	private ArrayList<ChatGroupBean> mArr = null;
	private DynamicContentNew mDyNew=null;
	private LayoutInflater mInflater = null;
	/**
	 * options shows default_icon while loading, on failure and for empty URIs, and is used for
	 * avatars and the header. optionsPic has no placeholders and is used for chat pictures and
	 * location snapshots.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions optionsPic;

	/**
	 * Bounds for the voice bubble width, both set in the constructor from the screen width.
	 */
	private int mMaxItemWidth = 0;
	private int mMinItemWidth = 0;

	private View mAnimView = null;

	/**
	 * True from the moment a clip is started or its download begins until stopAnimation runs.
	 * playVoice reads it to decide between toggling off and starting.
	 */
	private boolean isStopVoice = false;
	private MediaPlayer mPlayer = null;
	/**
	 * mArr index of the clip playing or being fetched. 999 is the initial value and the value
	 * restored after playback ends or fails.
	 */
	private int mCurrentPlayPosition = 999;

	/**
	 * Message id of the last started voice animation. stopAnimation compares against it before
	 * restoring a row's idle image.
	 */
	private int mIntCurrentPlayVoiceCcid = -1;

	private int mCurrentPlayCcid = -1;

	private AnimationDrawable playAudioAnimation = null;
	/**
	 * Null when no DynamicContentNew was given; every position calculation below checks it.
	 */
	private View mChatFirstItem;
	
	public GroupChatAdapter(Context ctx, ArrayList<ChatGroupBean> arr,DynamicContentNew dyNew) {
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnLoading(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.resetViewBeforeLoading(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		this.optionsPic = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.mContext = ctx;
		this.mArr = arr;
		this.mDyNew=dyNew;
		mInflater = LayoutInflaterUtils.getInstance(mContext);
		// Example: on a 1080 px wide screen the maximum is 486 and the minimum is 162.
		mMaxItemWidth = (int) (0.45f * GXApplication.mScreenWidth);// 获取最大宽度
		mMinItemWidth = (int) (0.15f * GXApplication.mScreenWidth);// 获取最小宽度
		if(mDyNew!=null){
			// The header view is built once here, and getView returns this same instance for
			// position 0.
			mChatFirstItem=new GroupChatFirstItem(mContext, imageLoader, options).initView(mContext, mDyNew);
		}
	}

	@Override
	public int getCount() {
		// One extra row for the header slot when there is a header, so an empty or null list
		// still reports the header row.
		if ((mArr == null || mArr.isEmpty()) && mChatFirstItem == null) {
			return 0;
		}
		// Example: five messages with a header give 6 rows, five without a header give 5, and a
		// null list with a header gives 1.
		return mArr ==null? 1 :(mArr.size() + (mChatFirstItem == null ? 0 : 1));
	}

	@Override
	public Object getItem(int arg0) {
		// getItem returns null and getItemId returns 0 for every position, so callers cannot reach
		// beans through the adapter.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two row layouts: type 1 for the item_other layout and type 0 for the item_my layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (mArr == null||mArr.size()==0) {
			return 0;
		}else{
			int directionChat=0;
			// Both branches shift the position by one when a header exists, so the size threshold
			// does not change the mapping. Position 0 is not shifted, so the header row reports
			// the type of mArr.get(0).
			if (mArr.size()<15) {
				//判断有没有第一图项
				if(position>0 && mChatFirstItem != null){
					position--;
				}
			}else{
				if(position>0 && mChatFirstItem != null){
					position--;
				}
			}
			ChatGroupBean chatGroupBean = mArr.get(position);
			// Only direction 21 selects type 1. Every other direction value gives type 0.
			if (chatGroupBean.getDirection() == 21) {
				directionChat = 1;
			}
			return directionChat;
		}
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header's tag is cleared so that, if this view later comes back as convertView, the
		// tag check below rejects it and a fresh row is inflated instead of casting it to
		// ViewHolder.
		if(position==0&&null!=mChatFirstItem){
			convertView=mChatFirstItem;
			convertView.setTag(null);
		}else{
			ViewHolder viewHolder = null;
			// Example with a header: adapter position 3 becomes mArr index 2. From here on,
			// position holds the list index, which is also what accordTypeVisibleItem and the
			// voice listener receive.
			if (mArr.size()<15) {
				if(position!=0 && mChatFirstItem != null){
					position--;
				}
			}else{
				if(position>0 && mChatFirstItem != null){
					position--;
				}
			}
			ChatGroupBean chatGroupBean = mArr.get(position);
			// A recycled view is reused only if it carries a holder. The view type reported by
			// getItemViewType keeps the recycled layout matching the row's direction.
			if (convertView != null&&convertView.getTag()!=null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				// position is already the mArr index here, so add one back for the header row to
				// get the adapter position getItemViewType expects.
				if (getItemViewType(mChatFirstItem == null ? position : position + 1) == 1) {
					// This layout does not look up a progress bar, so mMyProgressBar stays null
					// for these rows.
					convertView = mInflater.inflate(
							R.layout.item_other_group_chat_adapter, null);
					viewHolder.mRelativeVoice = (RelativeLayout) convertView
							.findViewById(R.id.item_other_group_chat_adapter_voice);
					viewHolder.mFrameLayout = (FrameLayout) convertView
							.findViewById(R.id.item_chat_adapter_frame_include_chat_voice);
					viewHolder.mView = convertView
							.findViewById(R.id.item_other_chat_adapter_voice_anim);
					viewHolder.mTextVoiceTime = (TextView) convertView
							.findViewById(R.id.item_chat_adapter_voice_time);
					viewHolder.mImageUnReadFlag = (ImageView) convertView
							.findViewById(R.id.item_chat_adapter_voice_unread_flag);
					viewHolder.mRelativeTextContent = (RelativeLayout) convertView
							.findViewById(R.id.item_other_chat_adapter_text_content);
					
					viewHolder.mRelativePic = (RelativeLayout) convertView
							.findViewById(R.id.item_other_chat_adapter_img);
					
					viewHolder.mImagePic = (ChatImgView) convertView
							.findViewById(R.id.item_chat_adapter_img);
					
					viewHolder.mRelativeAddress = (RelativeLayout)convertView.findViewById(R.id.item_other_group_chat_adapter_address);
					viewHolder.mTextAddress = (TextView)convertView.findViewById(R.id.item_group_chat_adapter_address_tv);
					

				} else {
					// The item_my layout is the only one that fills mMyProgressBar.
					convertView = mInflater.inflate(
							R.layout.item_my_group_chat_adapter, null);
					viewHolder.mRelativeVoice = (RelativeLayout) convertView
							.findViewById(R.id.item_my_chat_adapter_voice);
					viewHolder.mFrameLayout = (FrameLayout) convertView
							.findViewById(R.id.item_chat_adapter_frame_include_chat_voice);
					viewHolder.mView = convertView
							.findViewById(R.id.item_chat_adapter_voice_anim);
					viewHolder.mTextVoiceTime = (TextView) convertView
							.findViewById(R.id.item_chat_adapter_voice_time);
					viewHolder.mImageUnReadFlag = (ImageView) convertView
							.findViewById(R.id.item_chat_adapter_voice_unread_flag);
					viewHolder.mRelativeTextContent = (RelativeLayout) convertView
							.findViewById(R.id.item_my_chat_adapter_text_content);
					
					viewHolder.mRelativePic = (RelativeLayout) convertView
							.findViewById(R.id.item_my_chat_adapter_img);
					viewHolder.mImagePic = (ChatImgView) convertView
							.findViewById(R.id.item_chat_adapter_img);
					viewHolder.mMyProgressBar = (ProgressBar) convertView
							.findViewById(R.id.item_my_chat_adapter_img_progress);
					
					viewHolder.mRelativeAddress = (RelativeLayout)convertView.findViewById(R.id.item_my_group_chat_adapter_address);
					viewHolder.mTextAddress = (TextView)convertView.findViewById(R.id.item_group_chat_adapter_address_tv);
				}
				// These ids are looked up once after the branch because both layouts use them.
				viewHolder.mImageAddress=(ChatImgView)convertView.findViewById(R.id.item_chat_adapter_address);
				viewHolder.mTextTime = (TextView) convertView
						.findViewById(R.id.item_chat_time);
				viewHolder.mImageAvatar = (ImageView) convertView
						.findViewById(R.id.item_chat_adapter_avatar);
				viewHolder.mTextContent = (TextView) convertView
						.findViewById(R.id.item_chat_adapter_text_content);
				
				
				// This second lookup replaces the mTextTime found just above, so the holder keeps
				// the item_group_chat_time view.
				viewHolder.mTextTime = (TextView) convertView
						.findViewById(R.id.item_group_chat_time);
				convertView.setTag(viewHolder);
			}
			// Binding runs for both new and recycled rows, so each call must set every block's
			// visibility again.
			accordTypeVisibleItem(viewHolder, chatGroupBean, position);
		}
		return convertView;
	}

	private void resetView(ViewHolder viewHolder) {
		if (viewHolder.mTextContent != null) {
			viewHolder.mTextContent.setText(null);
		}
	}

	/**
	 * 根据消息类型显示相应的项
	 * 
	 * @param viewHolder
	 * @param chatGroupBean
	 * @param posittion
	 */
	private void accordTypeVisibleItem(ViewHolder viewHolder,
			final ChatGroupBean chatGroupBean, int posittion) {
		// The avatar listener is replaced on each bind so that a recycled row opens the current
		// sender's profile.
		viewHolder.mImageAvatar.setOnClickListener(new AvatarClickListener(chatGroupBean));
		if (viewHolder.mRelativeVoice != null) {
			// The voice container's tag records which bean the row shows. DownLoadVoiceTask
			// compares it before playing a finished download.
			viewHolder.mRelativeVoice.setTag(chatGroupBean);
		}
		int messageType = chatGroupBean.getContentType();
		Log.v(TAG, "");
		// posittion is the mArr index here. Example: indexes 1, 11 and 21 show a timestamp; index
		// 0 and index 10 do not.
		if (posittion % 10 == 1) {
			viewHolder.mTextTime.setVisibility(View.VISIBLE);
			DataValidate.setTextTime(viewHolder.mTextTime,
					chatGroupBean.getCreateTime());
		} else {
			viewHolder.mTextTime.setVisibility(View.GONE);
		}

		Log.v(TAG, "getContent=====" + chatGroupBean.getContent());

		// A non-empty icon is loaded with the "_140x140" suffix added by AppMethod.getImageUrl.
		// Otherwise app_icon is shown directly.
		if (!StringUtil.isNull(chatGroupBean.getSenderUserIcon())) {
			if (viewHolder.mImageAvatar != null) {
				imageLoader.displayImage(
						AppMethod.getImageUrl(
								chatGroupBean.getSenderUserIcon(), "_140x140"),
								viewHolder.mImageAvatar, options);
			}
		} else {
			viewHolder.mImageAvatar.setImageResource(R.drawable.app_icon);
		}
		// Content type 10 shows only the text block. FaceDate.setface writes the content into the
		// text view.
		if (messageType == 10) {
			if (viewHolder.mRelativeVoice != null) {
				viewHolder.mRelativeVoice.setVisibility(View.GONE);
			}
			if (viewHolder.mRelativeTextContent != null) {
				viewHolder.mRelativeTextContent.setVisibility(View.VISIBLE);
			}
			if(viewHolder.mRelativePic!=null){
				viewHolder.mRelativePic.setVisibility(View.GONE);
			}
			if(viewHolder.mRelativeAddress!=null){
				viewHolder.mRelativeAddress.setVisibility(View.GONE);
			}
			
			if(viewHolder.mTextAddress!=null){
				viewHolder.mTextAddress.setVisibility(View.GONE);
			}
			
			if (viewHolder.mTextContent != null) {
				FaceDate.setface(viewHolder.mTextContent,
						chatGroupBean.getContent(), mContext);
			}
		} else if (messageType == 30) {
			Log.v(TAG, "------语音信息-------");
			// Content type 30 shows only the voice block. Unlike the type 10 branch, these views
			// are used without null checks.
			viewHolder.mRelativeVoice.setVisibility(View.VISIBLE);
			viewHolder.mRelativeTextContent.setVisibility(View.GONE);
			viewHolder.mRelativePic.setVisibility(View.GONE);
			if(viewHolder.mRelativeAddress!=null){
				viewHolder.mRelativeAddress.setVisibility(View.GONE);
			}
			
			if(viewHolder.mTextAddress!=null){
				viewHolder.mTextAddress.setVisibility(View.GONE);
			}
			
			
			// Direction 21 gets the left bubble and the receive idle image. Any other direction
			// gets the right bubble and the send idle image.
			if (chatGroupBean.getDirection() == 21) {
				viewHolder.mFrameLayout
				.setBackgroundResource(R.drawable.bg_chat_left);
				viewHolder.mView.setBackgroundResource(R.drawable.chatactivity_audioitem_receive_playvoice3);
			} else {
				viewHolder.mFrameLayout
				.setBackgroundResource(R.drawable.bg_right);
				viewHolder.mView.setBackgroundResource(R.drawable.chatactivity_audioitem_send_playvoice3);
			}
			// The rounded duration is shown followed by an apostrophe.
			viewHolder.mTextVoiceTime.setText(Math
					.round(chatGroupBean.getDuration()) + "'");
			ViewGroup.LayoutParams lp = viewHolder.mFrameLayout.getLayoutParams();
			// Example on a 1080 px screen: a 10 s clip gives 162 + 486 / 60 * 10 = 243 px, and a
			// 60 s clip gives 648 px. The width grows linearly, so durations above 60 exceed min
			// plus max.
			int length = (int) (mMinItemWidth + mMaxItemWidth / 60f
					* Math.round(chatGroupBean.getDuration()));
			
			lp.width = length;
			// The listener captures the holder, the bean and the list index at bind time.
			// playVoice compares that index with mCurrentPlayPosition.
			viewHolder.mRelativeVoice
					.setOnClickListener(new ClickVoiceItem(
							viewHolder, chatGroupBean, posittion));
		} else if (messageType == 20) {
			// Content type 20 shows only the picture block.
			viewHolder.mRelativeVoice.setVisibility(View.GONE);
			viewHolder.mRelativeTextContent.setVisibility(View.GONE);
			viewHolder.mRelativePic.setVisibility(View.VISIBLE);
			Log.v(TAG, "chatBean.getLocalPicAddress()=====" + chatGroupBean.getLocalPicAddress());
			if(viewHolder.mRelativeAddress!=null){
				viewHolder.mRelativeAddress.setVisibility(View.GONE);
			}
			
			if(viewHolder.mTextAddress!=null){
				viewHolder.mTextAddress.setVisibility(View.GONE);
			}
			
			// Direction 20 rows use the item_my layout, which supplies mMyProgressBar. The bar
			// stays visible until ismBoolSendSuccess is true.
			if (chatGroupBean.getDirection() == 20) {
				Log.v(TAG, "403--------------" + chatGroupBean.ismBoolSendSuccess());
				if (chatGroupBean.ismBoolSendSuccess()) {
					viewHolder.mMyProgressBar.setVisibility(View.GONE);
				} else {
					viewHolder.mMyProgressBar.setVisibility(View.VISIBLE);
				}
			}
			// Picture source order: content first, then picAddress, then the local file path.
			if (!StringUtil.isNull(chatGroupBean.getContent())) {
				String tempImageStr = chatGroupBean.getContent();
				// The flag passed to ClickImageListener is always false here, and the listener
				// only logs it.
				boolean boolLocalFlag = false;
				loadPic(chatGroupBean.getContent(), viewHolder.mImagePic);
				viewHolder.mImagePic
						.setOnClickListener(new ClickImageListener(
								boolLocalFlag, tempImageStr));
			} else if (!StringUtil.isNull(chatGroupBean.getPicAddress())) {
				String tempImageStr = chatGroupBean.getPicAddress();
				boolean boolLocalFlag = false;
				loadPic(tempImageStr, viewHolder.mImagePic);
				
				viewHolder.mImagePic
				.setOnClickListener(new ClickImageListener(
						boolLocalFlag, tempImageStr));
				
			} else {
				// A local picture gets no click listener, and it is decoded by
				// Bimp.revitionImageSize with 640 as the size argument.
				viewHolder.mImagePic.setOnClickListener(null);
				try {
					viewHolder.mImagePic.setImage(Bimp
							.revitionImageSize(
									chatGroupBean
											.getLocalPicAddress(), 640));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					viewHolder.mRelativePic.setVisibility(View.GONE);
					// When the file cannot be read, the bean is removed from the shared list and
					// the list is refreshed so the row disappears, then a toast is shown.
					mArr.remove(chatGroupBean);
					notifyDataSetChanged();
					ToastUtils.getToast(mContext, "此图片不存在！", 
                            Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					viewHolder.mRelativePic.setVisibility(View.GONE);
					mArr.remove(chatGroupBean);
					notifyDataSetChanged();
					ToastUtils.getToast(mContext, "此图片不存在！", 
                            Toast.LENGTH_SHORT).show();
				}
			}
			
		} 
		else if(messageType==40){
			// Content type 40 shows the address block with its text and snapshot.
			viewHolder.mRelativeAddress.setVisibility(View.VISIBLE);
			viewHolder.mRelativeVoice.setVisibility(View.GONE);
			viewHolder.mRelativeTextContent.setVisibility(View.GONE);
			viewHolder.mRelativePic.setVisibility(View.GONE);
			viewHolder.mTextAddress.setVisibility(View.VISIBLE);
			
			viewHolder.mTextAddress.setText(chatGroupBean.getAddress());
			if (viewHolder.mImageAddress != null) {
				// The old listener is cleared first so that a recycled row whose content is empty
				// has no map listener.
				viewHolder.mImageAddress.setOnClickListener(null);
			}
			if (!StringUtil.isNull(chatGroupBean.getContent())) {
				Log.v(TAG, "viewHolder.mImageAddress========="+viewHolder.mImageAddress);
				// Content containing "http" is loaded with the "_300x300" suffix. Any other
				// content falls back to decoding the local picture path, and decode failures are
				// only logged.
				if (chatGroupBean.getContent().contains("http")) {
					imageLoader.displayImage(
							AppMethod.getImageUrl(
									chatGroupBean.getContent(),
									"_300x300"),
									viewHolder.mImageAddress,
									optionsPic,
									new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
											
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											
										}
										
										@Override
										public void onLoadingComplete(String imageUri, View view,
												Bitmap loadedImage) {
											((ChatImgView) view).setImage(loadedImage);
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											
										}
									});
				}else{
					try {
						viewHolder.mImageAddress.setImage(Bimp
								.revitionImageSize(
										chatGroupBean
												.getLocalPicAddress(), 640));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				
				viewHolder.mImageAddress.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// The map activity receives the latitude, longitude and address under the
						// keys lat, lng and address.
						if(!GroupChatActivity.mBoolGroupChatActionVoice){
							Intent intent=new Intent(mContext,ChatMsgMapActivity.class);
							intent.putExtra("lat",chatGroupBean.getLatitude());
							intent.putExtra("lng",chatGroupBean.getLongitude());
							intent.putExtra("address",chatGroupBean.getAddress());
							Log.v(TAG, "getLatitude======"+chatGroupBean.getLatitude());
							Log.v(TAG, "getLongitude======="+chatGroupBean.getLongitude());
							Log.v(TAG, "getAddress======"+chatGroupBean.getAddress());
							mContext.startActivity(intent);
						}
					}
				});
			}
			
		}
	}

	/**
	 * 播放语音
	 * 
	 * @param holder
	 * @param position
	 * @param chatBean
	 */
	private void playVoice(ViewHolder holder, int position,
			ChatGroupBean chatBean) {
		Log.v(TAG, "开始播放--------语音-------493----"
						+ chatBean.getDirection());
		// Path fallback order: local voice path, then remote voice path, then content. Playback is
		// attempted only if one of these is non-empty.
		String voicePath = chatBean.getmVoiceLocalPath();
		if (StringUtil.isNull(voicePath)) {
			voicePath = chatBean.getmVoicePath();
		}
		if (StringUtil.isNull(voicePath)) {
			voicePath = chatBean.getContent();
		}
		if (!StringUtil.isNull(voicePath)) {
			Log.v(TAG, "语音地址为空-------voicePath==="
							+ voicePath);
			if (chatBean.getDirection() == 21) {
				Log.v(TAG, "语音-------===接受");
				
			} else {
				Log.v(TAG, "语音-------===我发送");
				
			}
			Log.v(TAG,  "语音-------===isStopVoice----"
									+ isStopVoice
									+ "========mCurrentPlayPosition===="
									+ mCurrentPlayPosition);
			// isStopVoice true means some clip is active. A tap on the same index stops it, and a
			// tap on another index stops it and starts the new one.
			if (isStopVoice) {
				if (mCurrentPlayPosition == position) {
					killMediaPlay();
					stopAnimation(holder, chatBean);
				} else {
					// isStopVoice is set back to true after stopAnimation because stopAnimation
					// clears it.
					killMediaPlay();
					stopAnimation(holder, chatBean);
					isStopVoice = true;
					mCurrentPlayPosition = position;
					// A local file plays at once. showAnimation must run before
					// initPlayAudioAnimation, which casts the background it sets. voicePlayEnd
					// must follow playVoiceFiles, which creates the player it configures.
					if (!StringUtil.isNull(chatBean.getmVoiceLocalPath())) {
						Log.v(TAG, "文件在本地");
						showAnimation(holder, chatBean);
						initPlayAudioAnimation(holder, chatBean.getMessageID());
						playVoiceFiles(chatBean.getmVoiceLocalPath(), holder,
								chatBean);
						voicePlayEnd(holder, chatBean);
					} else {
						Log.v(TAG, "holder.imVoice---服务器----" + holder.mView);
						if (voicePath.contains("http://")) {
							new DownLoadVoiceTask(holder, chatBean)
									.execute(voicePath);
						}
					}
				}
			} else {
				// Nothing active: release any player, reset the animation, then start exactly as
				// in the other-row case above.
				killMediaPlay();
				stopAnimation(holder, chatBean);
				isStopVoice = true;
				mCurrentPlayPosition = position;
				if (!StringUtil.isNull(chatBean.getmVoiceLocalPath())) {
					Log.v(TAG, "文件在本地");
					showAnimation(holder, chatBean);
					initPlayAudioAnimation(holder, chatBean.getMessageID());
					playVoiceFiles(chatBean.getmVoiceLocalPath(),
							holder, chatBean);
					voicePlayEnd(holder, chatBean);
				} else {
					Log.v(TAG, "holder.imVoice---服务器----"
									+ holder.mView);
					if (voicePath.contains("http://")) {
						new DownLoadVoiceTask(holder,
								chatBean).execute(voicePath);
					}
				}
			}
		} else {
			Log.v(TAG, "语音地址为空-------710");
		}
	}

	private void showAnimation(ViewHolder holder, ChatGroupBean chatMessageModel) {
		// Only content type 30 changes the background. Direction 20 gets the voice_bg_animation_to
		// drawable, and any other direction gets voice_bg_animation_from.
		if (chatMessageModel.getContentType() == 30) {
			holder.mView.setBackgroundDrawable(null);
			if (chatMessageModel.getDirection() == 20) {
				holder.mView
						.setBackgroundResource(R.drawable.voice_bg_animation_to);
			} else {
				holder.mView
						.setBackgroundResource(R.drawable.voice_bg_animation_from);
			}
		}
	}

	/**
	 * 播放音频文件
	 * 
	 * @param file
	 *            播放的文件
	 * @param holder
	 *            holder
	 * @param chatMessageModel
	 *            消息
	 */
	private void playVoiceFiles(String file, ViewHolder holder,
			ChatGroupBean chatMessageModel) {
		Log.v(TAG, "file-----" + file);

		// Any previous player is released first, so each clip plays on a newly created
		// MediaPlayer.
		killMediaPlay();
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			mPlayer.setDataSource(file);
			// prepare runs synchronously on the calling thread before start.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			stopAnimation(holder, chatMessageModel);
			mCurrentPlayPosition = 999;
		} catch (SecurityException e2) {
			e2.printStackTrace();
			stopAnimation(holder, chatMessageModel);
			mCurrentPlayPosition = 999;
		} catch (IllegalStateException e3) {
			e3.printStackTrace();
			stopAnimation(holder, chatMessageModel);
			mCurrentPlayPosition = 999;
		} catch (IOException e4) {
			e4.printStackTrace();
			stopAnimation(holder, chatMessageModel);
			mCurrentPlayPosition = 999;
		}
	}

	/**
	 * 语音播放完毕动作
	 * 
	 * @param holder
	 * @param chatMessageModel
	 */
	private void voicePlayEnd(final ViewHolder holder, final ChatGroupBean chatMessageModel) {
		Log.v(TAG, "mPlayer----334--------" + mPlayer);
		// Both listeners attach to the current mPlayer and do the same reset. onError returns
		// true, which tells MediaPlayer the error is handled, so the completion listener is not
		// called afterwards.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 语音播完，处理下之后的事情
				Log.v(TAG, "mPlayer----652--------" + mPlayer);
				stopAnimation(holder, chatMessageModel);
				mCurrentPlayPosition = 999;

			}
		});

		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			// 播放错误监听器
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				Log.v(TAG, "mPlayer----661--------" + mPlayer);
				stopAnimation(holder, chatMessageModel);
				mCurrentPlayPosition = 999;
				return true;
			}
		});
	}

	/**
	 * 初始化语音动画
	 * 
	 * @param holder
	 * @param Ccid
	 */
	private void initPlayAudioAnimation(ViewHolder holder, int Ccid) {

		// The cast requires the background to be an AnimationDrawable, which showAnimation sets.
		// Stopping before starting restarts the animation from its first frame.
		playAudioAnimation = (AnimationDrawable) holder.mView
				.getBackground();
		playAudioAnimation.stop();
		playAudioAnimation.start();
		// Both fields receive the message id. stopAnimation reads mIntCurrentPlayVoiceCcid.
		mCurrentPlayCcid = Ccid;
		mIntCurrentPlayVoiceCcid = Ccid;
		Log.v(TAG, "resetVoidAnimation--------------启动"
				+ "-----------holder.imVoice======" + holder.mView.toString());
	}

	/**
	 * 杀死播放进程
	 */
	public void killMediaPlay() {
		Log.v(TAG, "杀掉播放进程");

		// The player is released and set to null so that playVoiceFiles creates a new one next
		// time.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void stopAnimation(ViewHolder holder, ChatGroupBean chatMessageModel) {
		Log.v(TAG,
				"641=========="
						+ (mIntCurrentPlayVoiceCcid == chatMessageModel
								.getMessageID()));
		// The idle image is restored only when the bean's id matches the last animated id.
		// Direction 20 gets the send image, and any other direction gets the receive image.
		if (mIntCurrentPlayVoiceCcid == chatMessageModel.getMessageID()) {
			holder.mView.setBackgroundResource(0);
			if (chatMessageModel.getDirection() == 20) {
				holder.mView
						.setBackgroundResource(R.drawable.chatactivity_audioitem_send_playvoice3);
			} else {
				holder.mView
						.setBackgroundResource(R.drawable.chatactivity_audioitem_receive_playvoice3);
			}
		}

		// The shared animation is stopped whether or not the ids matched.
		if (playAudioAnimation != null) {
			playAudioAnimation.stop();
		}

		// Clearing isStopVoice makes the next tap in playVoice start playback instead of stopping
		// it.
		isStopVoice = false;
		mCurrentPlayCcid = -1;
	}

	/**
	 * 加载图片
	 * 
	 * @param picUrl
	 * @param image
	 */
	private void loadPic(String picUrl, final ImageView image) {

		// The finished bitmap goes to ChatImgView.setImage, so image must be a ChatImgView for the
		// cast in onLoadingComplete.
		this.imageLoader.displayImage(picUrl, image, optionsPic,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						((ChatImgView) view).setImage(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Click handler for a voice bubble that carries the holder, bean and list index captured when
	 * the row was bound.
	 */
	class ClickVoiceItem implements View.OnClickListener {
		ViewHolder holder;
		ChatGroupBean chatGroupBean;
		int pos;

		public ClickVoiceItem(ViewHolder viewHolder,
				ChatGroupBean chatBean, int posittion) {
			this.holder = viewHolder;
			this.chatGroupBean = chatBean;
			this.pos = posittion;
		}

		@Override
		public void onClick(View arg0) {
			// Taps are ignored while the static GroupChatActivity.mBoolGroupChatActionVoice flag
			// is true.
			if(!GroupChatActivity.mBoolGroupChatActionVoice){
				playVoice(holder, pos, chatGroupBean);
			}
			
		}
	}

	/**
	 * Opens the image browser for one picture. flag is stored but only logged.
	 */
	class ClickImageListener implements View.OnClickListener {
		boolean flag;
		String strImage;

		public ClickImageListener(boolean flag, String imageStr) {
			this.flag = flag;
			this.strImage = imageStr;
		}

		@Override
		public void onClick(View v) {
			Log.v(TAG, "图片预览----------" + strImage);
			Log.v(TAG, "图片预览--------flag--" + flag);
			if(!GroupChatActivity.mBoolGroupChatActionVoice){
				ArrayList<String> picNum = new ArrayList<String>();
				Intent intent = new Intent(mContext, ImageBrowserActivity.class);
				// The browser receives a one-element list under "photos" and starts at position 0.
				picNum.add(strImage);
				intent.putStringArrayListExtra("photos", picNum);
				intent.putExtra("position", 0);
				mContext.startActivity(intent);
			}
			
		}
	}
	
	
	/**
	 * Opens a profile for the message's sender, subject to the same static flag as the other tap
	 * handlers.
	 */
	class AvatarClickListener implements View.OnClickListener{
		ChatGroupBean chatGroupBean;
		public AvatarClickListener(ChatGroupBean chatGroupBean) {
			this.chatGroupBean=chatGroupBean;
		}

		@Override
		public void onClick(View v) {
			if(!GroupChatActivity.mBoolGroupChatActionVoice){
				// If the sender id equals GXApplication.mAppUserId, PersonDetailActivity opens
				// with no extras. Otherwise OtherPersonDetailActivity receives the sender id under
				// "loginUserID".
				if(chatGroupBean.getSenderUserID()==GXApplication.mAppUserId){
					Intent intent=new Intent(mContext,PersonDetailActivity.class);
					mContext.startActivity(intent);
				}else{
					Intent intent=new Intent(mContext,OtherPersonDetailActivity.class);
					intent.putExtra("loginUserID", chatGroupBean.getSenderUserID());
					mContext.startActivity(intent);
				}
			}
			
		}
		
	}
	

	/**
	 * Caches one row's views. Fields a layout does not contain stay null; for example
	 * mMyProgressBar is filled only for item_my rows.
	 */
	class ViewHolder {
		private ImageView mImageAvatar = null;
		private TextView mTextTime = null;
		// 语音信息
		private RelativeLayout mRelativeVoice = null;
		private FrameLayout mFrameLayout = null;
		private View mView = null;
		private TextView mTextVoiceTime = null;
		private ImageView mImageUnReadFlag = null;
		// 文字信息
		private RelativeLayout mRelativeTextContent = null;
		private TextView mTextContent = null;
		
		//图片
		private RelativeLayout mRelativePic=null;
		private ChatImgView mImagePic=null;
		private ProgressBar mMyProgressBar=null;
		//地址
		private RelativeLayout mRelativeAddress=null;
		private ChatImgView mImageAddress=null;
		private TextView mTextAddress=null;
	}

	/**
	 * 下载语音线程
	 * 
	 */
	class DownLoadVoiceTask extends AsyncTask<String, String, String> {
		/**
		 * holder and chatMessageModel belong to the row that was tapped. onPostExecute checks that
		 * they still match before playing.
		 */
		private ViewHolder holder;
		private ChatGroupBean chatMessageModel;

		public DownLoadVoiceTask(ViewHolder holder, ChatGroupBean chatMessageModel) {
			this.holder = holder;
			this.chatMessageModel = chatMessageModel;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.v(TAG, "开始下载语音-----------------");
		}

		@Override
		protected String doInBackground(String... params) {
			// Makes sure the voice directory exists before downloading into it.
			File file = new File(Const.VOICE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Returns the saved file path, or null on failure. The literal "775" is passed through
			// to AudioUtils unchanged.
			return AudioUtils.downloadAudio(params[0],
					Const.VOICE_PATH, "775");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.v(TAG, "下载语音结束-----------------" + result);
				// Storing the local path lets later taps play from disk without downloading again.
				chatMessageModel.setmVoiceLocalPath(result);
				// Plays only if playback is still requested, the requested index is this bean's
				// current index in mArr, and the holder still shows this bean. A stop tap or a
				// scrolled-away row during the download skips playback.
				if (isStopVoice && mCurrentPlayPosition == mArr.indexOf(chatMessageModel)
						&& holder.mRelativeVoice.getTag() == chatMessageModel) {
					showAnimation(holder, chatMessageModel);
					initPlayAudioAnimation(holder, chatMessageModel.getMessageID());
					playVoiceFiles(result, holder, chatMessageModel);
					voicePlayEnd(holder, chatMessageModel);
				}
			}
		}
	}

}
