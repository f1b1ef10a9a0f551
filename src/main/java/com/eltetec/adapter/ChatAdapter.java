/*
 * Binds a list of ChatBean messages to ListView rows, choosing one of three row layouts from each
 * message's direction: a header view built by ChatFirstItem, a received row or a sent row. getView
 * inflates or recycles a row with its ViewHolder, then accordTypeVisibleItem shows the text,
 * voice, picture or location block for content types 10, 30, 20 and 40 and wires the click
 * listeners. Voice playback shares one MediaPlayer and one AnimationDrawable held in adapter
 * fields, so starting a clip stops the previous one. playVoice either plays a local file or starts
 * DownLoadVoiceTask, which plays the file once it is downloaded. Taps open profile, image browser
 * or map screens, and each is skipped while ChatActivity.mBoolActionVoice is set.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableStringBuilder;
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

import com.eltetec.ChatActivity;
import com.eltetec.ImageBrowserActivity;
import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.PersonDetailActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.bean.ChatBean;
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

public class ChatAdapter extends BaseAdapter {
	private final String TAG = "ChatAdapter";

	/**
	 * The caller's list is stored as is, not copied, so removeLater's removals show up in the
	 * owner's list too.
	 */
	private ArrayList<ChatBean> mArr = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private String mGoodLabel = null;
	private int mMaxItemWidth;
	private int mMinItemWidth;
	/**
	 * Holds the header view built when a message of content type 100 is bound in
	 * accordTypeVisibleItem; that view is not attached to the row being bound.
	 */
	private View mChatFirstItem;
	/**
	 * Avatars load through this shared loader with options, which show default_icon for an empty
	 * URI, while loading and on failure.
	 */
	public ImageLoader imageLoader = GXApplication.mImageLoad;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_icon)//图片连接地址为空的时候
			.showImageOnLoading(R.drawable.default_icon)
			.showImageOnFail(R.drawable.default_icon)
			.resetViewBeforeLoading(false)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisk(true).cacheInMemory(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * Used for chat pictures and location snapshots; it has no placeholders, and since views
	 * aren't reset before loading, a recycled row can keep its previous bitmap until the new one
	 * arrives.
	 */
	private DisplayImageOptions optionsPic = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(false)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisk(true).cacheInMemory(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	
	/**
	 * Both widths are fractions of GXApplication.mScreenWidth: on a 1080 px screen mMaxItemWidth
	 * is 486 and mMinItemWidth is 162, the values that size voice bars.
	 */
	public ChatAdapter(Context context, ArrayList<ChatBean> arr,
			String goodLabel) {
		super();
		this.mContext = context;
		this.mArr = arr;
		this.mGoodLabel = goodLabel;
		this.mInflater = LayoutInflaterUtils.getInstance(mContext);
		//数据最大宽度
		this.mMaxItemWidth = (int) (GXApplication.mScreenWidth * 0.45f);
		//数据最小宽度
		this.mMinItemWidth = (int) (GXApplication.mScreenWidth * 0.15f);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return (mArr == null) ? 0 : mArr.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read messages straight from mArr, so no item or id is exposed through these two
		// methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three values getItemViewType returns (0, 1, 2), so the ListView only
		// recycles a row into a position that uses the same layout.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		ChatBean chatBean = mArr.get(position);
		// Direction 21 maps to type 1 (received layout), 20 to type 0 (sent layout) and 2 to type
		// 2 (header); any other direction falls back to type 0.
		if (chatBean.getDirection() == 21) {
			return 1;
		}else if (chatBean.getDirection() == 20) {
			return 0;
		} else if (chatBean.getDirection() == 2) {
			return 2;
		}
		return 0;
	}

	class ViewHolder {
		private ImageView mImageAvatar = null;// 头像
		private TextView mTextTime = null;// 时间
		private RelativeLayout mRelativeVoice = null;// 语音
		private FrameLayout mFrameLayout = null;// 语音条
		private View mView = null;// 动画音量
		private TextView mTextVoiceTime = null;// 语音时间
		private ImageView mImageUnReadFlag = null;// 未点击标志

		private RelativeLayout mRelativeTextContent = null;// 文字内容
		private TextView mTextContent = null;// 文字内容

		private RelativeLayout mRelativePic = null;// 图片
		private ChatImgView mImagePic = null;// 图片
		private ProgressBar mMyProgressBar = null;// 自己发送数据进度条
		private RelativeLayout mRelativeAddress = null;// 地址
		private ChatImgView mImageAddress = null;// 地址图片
		private TextView mTextAddress = null;// 地址内容
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Log.v(TAG, "mArr.size)----" + mArr.size());
		ChatBean chatBean = mArr.get(position);
		// A recycled row is reused only if it carries a ViewHolder; the header is tagged null
		// below, so it is never reused and a fresh header is built each time.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			int msgDirection = getItemViewType(position);
			Log.v(TAG,"chatBean.getDirection()----" + chatBean.getDirection());
			// The header returns early, skipping holder setup and accordTypeVisibleItem.
			if(msgDirection == 2){//头部信息
				convertView = new ChatFirstItem(mContext, imageLoader, options)
						.initView(mContext, chatBean,mGoodLabel);
				convertView.setTag(null);
				Log.v(TAG,"convertView------" + convertView);
				return convertView;
			}else if (msgDirection == 1) {
				// 接收的
				convertView = mInflater.inflate(
						R.layout.item_other_chat_adapter, null);
				// Received rows look up no progress bar, so mMyProgressBar stays null for them;
				// the picture branch only touches it for direction 20, which always gets the sent
				// layout.
				viewHolder.mImageAvatar = (ImageView) convertView
						.findViewById(R.id.item_chat_adapter_avatar);
				viewHolder.mRelativeVoice = (RelativeLayout) convertView
						.findViewById(R.id.item_other_chat_adapter_voice);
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
				viewHolder.mTextContent = (TextView) convertView
						.findViewById(R.id.item_chat_adapter_text_content);
				viewHolder.mRelativePic = (RelativeLayout) convertView
						.findViewById(R.id.item_other_chat_adapter_img);
				viewHolder.mImagePic = (ChatImgView) convertView
						.findViewById(R.id.item_chat_adapter_img);
				viewHolder.mRelativeAddress = (RelativeLayout) convertView
						.findViewById(R.id.item_other_chat_adapter_address);
				viewHolder.mTextAddress = (TextView) convertView
						.findViewById(R.id.item_chat_adapter_address_tv);
			} else {
				// 发出的
				convertView = mInflater.inflate(R.layout.item_my_chat_adapter,
						null);
				viewHolder.mImageAvatar = (ImageView) convertView
						.findViewById(R.id.item_chat_adapter_avatar);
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
				viewHolder.mTextContent = (TextView) convertView
						.findViewById(R.id.item_chat_adapter_text_content);
				viewHolder.mRelativePic = (RelativeLayout) convertView
						.findViewById(R.id.item_my_chat_adapter_img);
				viewHolder.mImagePic = (ChatImgView) convertView
						.findViewById(R.id.item_chat_adapter_img);
				viewHolder.mMyProgressBar = (ProgressBar) convertView
						.findViewById(R.id.item_my_chat_adapter_img_progress);
				viewHolder.mRelativeAddress = (RelativeLayout) convertView
						.findViewById(R.id.item_my_chat_adapter_address);
				viewHolder.mTextAddress = (TextView) convertView
						.findViewById(R.id.item_chat_adapter_address_tv);
			}
			// These two ids are looked up the same way in both layouts, so they are bound once
			// after the branch.
			viewHolder.mImageAddress = (ChatImgView) convertView
					.findViewById(R.id.item_chat_adapter_address);
			viewHolder.mTextTime = (TextView) convertView
					.findViewById(R.id.item_chat_time);
			convertView.setTag(viewHolder);
		}
		// Binding runs on every call, for new and recycled rows alike, so every visible state must
		// be set here rather than at inflate time.
		accordTypeVisibleItem(viewHolder, chatBean, position);
		return convertView;
	}
	
	private void accordTypeVisibleItem(final ViewHolder viewHolder,
			final ChatBean chatBean, int posittion) {
		Log.v(TAG,"chatBean.getContentType()==========" + chatBean.getContentType());
		viewHolder.mImageAvatar.setOnClickListener(new ClickAvatarListener(chatBean));
		// The time label shows on positions 1, 11, 21 and so on; every other row hides it, which
		// also clears a label left from a recycled row.
		if (posittion % 10 == 1) {
			viewHolder.mTextTime.setVisibility(View.VISIBLE);
			DataValidate.setTextTime(viewHolder.mTextTime, chatBean.getCreateTime());
		} else {
			viewHolder.mTextTime.setVisibility(View.GONE);
		}

		if (chatBean.getContentType() == 100) {//判断是否显示顶部信息
			mChatFirstItem = new ChatFirstItem(mContext, imageLoader, options)
					.initView(mContext, chatBean,mGoodLabel);
		} else {
			int messageType = chatBean.getContentType();
			// The message is kept on the voice block's tag so DownLoadVoiceTask can check whether
			// this row still shows that message when its download ends.
			viewHolder.mRelativeVoice.setTag(chatBean);
			Log.v(TAG,"chatBean.getIconUrl()====275=======" + chatBean.getSenderIconUrl());
			// When StringUtil.isNull holds for the icon URL the default icon is set; otherwise the
			// 140x140 variant built by AppMethod.getImageUrl is requested.
			if (StringUtil.isNull(chatBean.getSenderIconUrl())) {
				viewHolder.mImageAvatar.setImageResource(R.drawable.default_icon);
			} else {
				imageLoader.displayImage(AppMethod.getImageUrl(chatBean.getSenderIconUrl(), "_140x140"), viewHolder.mImageAvatar, options);
			}
			// 10 普通文本、 20 图片、30 语音 、40 地理位置
			if (messageType == 10) {
				viewHolder.mRelativeAddress.setVisibility(View.GONE);
				viewHolder.mRelativeVoice.setVisibility(View.GONE);
				viewHolder.mRelativeTextContent.setVisibility(View.VISIBLE);
				viewHolder.mRelativePic.setVisibility(View.GONE);
				if (viewHolder.mTextAddress != null) {
					viewHolder.mTextAddress.setVisibility(View.GONE);
				}
				// 文字处理
				SpannableStringBuilder builder = new SpannableStringBuilder();
				// The content is wrapped in a SpannableStringBuilder and handed with the view to
				// FaceDate.setfaceF, the only call here that fills mTextContent.
				builder.append(chatBean.getContent());
				FaceDate.setfaceF(viewHolder.mTextContent, builder, mContext);
			} else if (messageType == 30) {
				// 语音
				
				Log.v(TAG, "------语音信息-------");
				viewHolder.mRelativeAddress.setVisibility(View.GONE);
				if (viewHolder.mTextAddress != null) {
					viewHolder.mTextAddress.setVisibility(View.GONE);
				}
				viewHolder.mRelativeVoice.setVisibility(View.VISIBLE);
				viewHolder.mRelativeTextContent.setVisibility(View.GONE);
				viewHolder.mRelativePic.setVisibility(View.GONE);
				// 语音背景
				if (chatBean.getDirection() == 21) {
					// 接收消息
					viewHolder.mFrameLayout.setBackgroundResource(R.drawable.bg_chat_left);
					viewHolder.mView.setBackgroundResource(R.drawable.chatactivity_audioitem_receive_playvoice3);
				} else {
					// 发送信息
					viewHolder.mFrameLayout.setBackgroundResource(R.drawable.bg_chat);
					viewHolder.mView.setBackgroundResource(R.drawable.chatactivity_audioitem_send_playvoice3);
				}
				// 设置声音时间
				viewHolder.mTextVoiceTime.setText(""
						+ Math.round(chatBean.getDuration()) + "'");
				// 声音宽度
				ViewGroup.LayoutParams lp = viewHolder.mFrameLayout.getLayoutParams();
				// Width grows by mMaxItemWidth/60 per rounded second above mMinItemWidth: with 162
				// and 486, a 10.4 s clip rounds to 10 and gives 162 + 8.1 * 10 = 243 px, and 60 s
				// gives 648 px.
				lp.width = (int) (mMinItemWidth + mMaxItemWidth
						/ 60f * Math.round(chatBean.getDuration()));
				//添加点击事件
				viewHolder.mFrameLayout.setOnClickListener(new ClickVoiceItem(viewHolder, chatBean, posittion));

			} else if (messageType == 20) {
				// 图片
				viewHolder.mRelativeAddress.setVisibility(View.GONE);
				if (viewHolder.mTextAddress != null) {
					viewHolder.mTextAddress.setVisibility(View.GONE);
				}
				//判断发出的是否发送成功
				if (chatBean.getDirection() == 20) {
					// A sent picture shows its progress bar until ismBoolSendSuccess returns true.
					if (chatBean.ismBoolSendSuccess()) {
						viewHolder.mMyProgressBar.setVisibility(View.GONE);
					} else {
						viewHolder.mMyProgressBar.setVisibility(View.VISIBLE);
					}
				}
				viewHolder.mRelativeVoice.setVisibility(View.GONE);
				viewHolder.mRelativeTextContent.setVisibility(View.GONE);
				viewHolder.mRelativePic.setVisibility(View.VISIBLE);
				Log.v(TAG, "chatBean.getContent()=====" + chatBean.getContent());
				// Sources are tried in order: content, then picAddress, then the local file; the
				// first two load through loadPic and open the image browser on tap.
				if (!StringUtil.isNull(chatBean.getContent())) {
					final String tempImageStr = chatBean.getContent();
					boolean boolLocalFlag = false;
					loadPic(tempImageStr,viewHolder.mImagePic);
					//点击图片
					viewHolder.mImagePic.setOnClickListener(new ClickImageListener(boolLocalFlag,tempImageStr));
				} else if (!StringUtil.isNull(chatBean.getPicAddress())) {
					final String tempImageStr = chatBean.getPicAddress();
					boolean boolLocalFlag = false;
					loadPic(tempImageStr,viewHolder.mImagePic);
					//点击图片
					viewHolder.mImagePic.setOnClickListener(new ClickImageListener(boolLocalFlag,tempImageStr));
				} else {
					// The local-file case clears any tap listener left from a recycled row, then
					// decodes the file on the UI thread through Bimp.revitionImageSize with the
					// argument 640.
					viewHolder.mImagePic.setOnClickListener(null);
					chatBean.getLocalPicAddress();
					try {
						viewHolder.mImagePic.setImage(Bimp.revitionImageSize(
								chatBean.getLocalPicAddress(), 640));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						viewHolder.mRelativePic.setVisibility(View.GONE);
						// A local image that cannot be read removes its message from the list and
						// redraws, so the row vanishes instead of staying blank. Both happen after
						// the layout that binds this row, which must not see the list change.
						removeLater(chatBean);
						ToastUtils.getToast(mContext, "此图片不存在！", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						viewHolder.mRelativePic.setVisibility(View.GONE);
						removeLater(chatBean);
						ToastUtils.getToast(mContext, "此图片不存在！", Toast.LENGTH_SHORT).show();
					}
				}
			
			} else if (messageType == 40) {
				//地理位置
				viewHolder.mRelativeAddress.setVisibility(View.VISIBLE);
				viewHolder.mRelativeVoice.setVisibility(View.GONE);
				viewHolder.mRelativeTextContent.setVisibility(View.GONE);
				viewHolder.mRelativePic.setVisibility(View.GONE);
				viewHolder.mTextAddress.setVisibility(View.VISIBLE);
				viewHolder.mTextAddress.setText(chatBean.getAddress());
				Log.v(TAG, "7///////---" + chatBean.getContent());
				Log.v(TAG, "6///////---" + chatBean.getPicAddress());
				// Content is preferred over picAddress; a value containing "http" loads its
				// 300x300 variant, while anything else decodes getLocalPicAddress rather than the
				// chosen string.
				if (!StringUtil.isNull(chatBean.getContent())||!StringUtil.isNull(chatBean.getPicAddress())) {
					String temp;
					if (StringUtil.isNull(chatBean.getContent())) {
						temp = chatBean.getPicAddress();
					} else {
						temp = chatBean.getContent();
					}
					Log.v(TAG, "viewHolder.mImageAddress=========" + viewHolder.mImageAddress);
					if (temp.contains("http")) {
						imageLoader.displayImage(AppMethod.getImageUrl(temp, "_300x300"), viewHolder.mImageAddress, optionsPic,new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri,View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
										((ChatImgView)view).setImage(loadedImage);
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {

									}
								});
								
					} else {
						try {
							viewHolder.mImageAddress.setImage(Bimp.revitionImageSize(chatBean.getLocalPicAddress(), 640));
						} catch (FileNotFoundException e) {
							// Read failures here are only printed; unlike the picture branch, the
							// message and its row stay in place.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
				//查看地图
				viewHolder.mImageAddress.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The map screen receives the message's latitude, longitude and address as
						// the extras lat, lng and address.
						if (!ChatActivity.mBoolActionVoice) {
							Intent intent = new Intent(mContext, ChatMsgMapActivity.class);
							intent.putExtra("lat", chatBean.getLatitude());
							intent.putExtra("lng", chatBean.getLongitude());
							intent.putExtra("address", chatBean.getAddress());
							Log.v(TAG, "getLatitude======" + chatBean.getLatitude());
							Log.v(TAG, "getLongitude=======" + chatBean.getLongitude());
							Log.v(TAG, "getAddress======" + chatBean.getAddress());
							mContext.startActivity(intent);
						}
					}
				});
			}

		}
	}
	
	/**
	 * Only the completion callback acts, passing the bitmap to ChatImgView.setImage; the view must
	 * be a ChatImgView or the cast throws, and a failed load leaves the view as it was.
	 */
	private void loadPic(String picUrl,ImageView image){
		imageLoader.displayImage(picUrl, image, optionsPic,new ImageLoadingListener() {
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
				((ChatImgView)view).setImage(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	// -------------------------------声音
	private AnimationDrawable playAudioAnimation = null;
	private View mAnimView = null;
	/**
	 * True from the start of a play until stopAnimation; together with mCurrentPlayPosition it
	 * decides whether a tap stops the clip or starts a new one.
	 */
	private  boolean isStopVoice = false;// 是否可以停止
	private  MediaPlayer mPlayer = null;// 播放器
	/**
	 * 999 marks that no row is playing; the completion and error listeners reset it to that value.
	 */
	private int mCurrentPlayPosition = 999;// 当前播放位置
	/**
	 * Message id of the clip whose animation runs; stopAnimation restores the idle icon only on
	 * the row with this id.
	 */
	private int mIntCurrentPlayVoiceCcid = -1;// 当前播放语音id
	private int mCurrentPlayCcid = -1;// 播放语音id
	
	/**
	 * 播放语音
	 * 
	 * @param holder
	 * @param position
	 * @param chatBean
	 */
	private void playVoice(final ViewHolder holder, final int position, final ChatBean chatBean) {
		Log.v(TAG, "开始播放--------语音-------493----" + chatBean.getDirection());
		// The path falls back from the local file to mVoicePath and then to the content; when all
		// are empty the call returns with nothing changed.
		String voicePath = chatBean.getmVoiceLocalPath();
		if (StringUtil.isNull(voicePath)) {
			voicePath = chatBean.getmVoicePath();
		}
		if (StringUtil.isNull(voicePath)) {
			voicePath = chatBean.getContent();
		}
		if (StringUtil.isNull(voicePath)) {
			Log.v(TAG, "语音地址为空-------710");
			return;
		}
		Log.v(TAG, "语音地址为空-------voicePath===" + voicePath);
		if (chatBean.getDirection() == 21) {
			Log.v(TAG, "语音-------===接受");
		} else {
			Log.v(TAG, "语音-------===我发送");
		}
		Log.v(TAG, "语音-------===isStopVoice----" + isStopVoice + "========mCurrentPlayPosition====" + mCurrentPlayPosition);
		// A second tap on the position that is playing only stops it; a tap elsewhere stops the
		// current clip and animation first, then records the new position.
		if (isStopVoice && mCurrentPlayPosition == position) {
			killMediaPlay();
			stopAnimation(holder, chatBean);
		} else {
			killMediaPlay();
			stopAnimation(holder, chatBean);
			isStopVoice = true;
			mCurrentPlayPosition = position;
			if (!StringUtil.isNull(chatBean.getmVoiceLocalPath())) {
				// 有本地文件
				Log.v(TAG, "文件在本地");
				// showAnimation must run before initPlayAudioAnimation, which casts the new
				// background to AnimationDrawable; voicePlayEnd follows playVoiceFiles because the
				// listeners must go on the player that call creates.
				showAnimation(holder, chatBean);
				initPlayAudioAnimation(holder,
						chatBean.getMessageID());
				playVoiceFiles(chatBean.getmVoiceLocalPath());
				voicePlayEnd(holder, chatBean);
			} else {
				Log.v(TAG, "holder.imVoice---服务器----" + holder.mView);
				if (voicePath.contains("http://")) {
					// 没有本地文件,去服务器端下载
					new DownLoadVoiceTask(holder, chatBean).execute(voicePath);
				}
			}
		}

	}

	/**
	 * 开启播放动画
	 */
	private void showAnimation(ViewHolder holder, ChatBean chatMessageModel) {
		// Only voice messages get the animated background: sent (20) uses the outgoing animation,
		// any other direction the incoming one; clearing first drops the previous drawable.
		if (chatMessageModel.getContentType() == 30) {
			holder.mView.setBackgroundDrawable(null);
			if (chatMessageModel.getDirection() == 20) {
				holder.mView.setBackgroundResource(R.drawable.voice_bg_animation_to);
			} else {
				holder.mView.setBackgroundResource(R.drawable.voice_bg_animation_from);
			}
		}
	}

	/**
	 * 播放语音
	 * 
	 * @param file
	 */
	private void playVoiceFiles(String file) {
		Log.v(TAG, "file-----" + file);
		// Releasing first means each play starts on a new MediaPlayer; prepare is synchronous and
		// blocks this thread until the file is ready, and any failure is only printed.
		killMediaPlay();
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			mPlayer.setDataSource(file);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e2) {
			e2.printStackTrace();
		} catch (IllegalStateException e3) {
			e3.printStackTrace();
		} catch (IOException e4) {
			e4.printStackTrace();
		}
	}

	/**
	 * 播放监听
	 */
	private void voicePlayEnd(final ViewHolder holder, final ChatBean chatMessageModel) {
			Log.v(TAG, "mPlayer----334--------" + mPlayer);
			// Both completion and error stop the animation and reset mCurrentPlayPosition to 999,
			// so the next tap on that row starts playback again.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.v(TAG, "mPlayer----652--------" + mPlayer);
					stopAnimation(holder, chatMessageModel);
					mCurrentPlayPosition = 999;
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				// 声音播放出错
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
					Log.v(TAG, "mPlayer----661--------" + mPlayer);
					stopAnimation(holder, chatMessageModel);
					mCurrentPlayPosition = 999;
					// Returning true marks the error handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				}
			});
	}

	/**
	 * 初始化播放语音动画
	 */
	private void initPlayAudioAnimation(ViewHolder holder, int Ccid) {
		// The row's background must already be an AnimationDrawable, as set by showAnimation; stop
		// then start restarts it from its first frame, and the id lets stopAnimation find this
		// row.
		playAudioAnimation = (AnimationDrawable) holder.mView.getBackground();
		// 先停止动画
		playAudioAnimation.stop();
		// 再启动动画
		playAudioAnimation.start();
		mCurrentPlayCcid = Ccid;
		mIntCurrentPlayVoiceCcid = Ccid;
		Log.v(TAG, "resetVoidAnimation--------------启动-----------holder.imVoice======" + holder.mView.toString());
	}
	
	/** Removes the message and redraws the list once the current layout is done. */
	private void removeLater(final ChatBean chatBean) {
		// new Handler() binds to the calling thread's looper, the UI thread when reached from
		// getView, so the removal and redraw run after the current layout pass.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mArr.remove(chatBean);
				notifyDataSetChanged();
			}
		});
	}

	//杀掉播放进程
	public void killMediaPlay() {
		Log.v(TAG, "杀掉播放进程");
		// Release frees the native player; nulling it lets playVoiceFiles build a new one and
		// makes repeated calls do nothing.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}



	/**
	 * 停止动画
	 * 
	 * @param holder
	 */
	private void stopAnimation(ViewHolder holder, ChatBean chatMessageModel) {
		Log.v(TAG, "641==========" + (mIntCurrentPlayVoiceCcid == chatMessageModel.getMessageID()));
		// Only the row showing the animated message gets its idle icon back, chosen by direction;
		// the shared animation stops and isStopVoice clears in every case.
		if (mIntCurrentPlayVoiceCcid == chatMessageModel.getMessageID()) {
			holder.mView.setBackgroundResource(0);
			if (chatMessageModel.getDirection() == 20) {
				holder.mView.setBackgroundResource(R.drawable.chatactivity_audioitem_send_playvoice3);
			} else {
				holder.mView.setBackgroundResource(R.drawable.chatactivity_audioitem_receive_playvoice3);
			}

		}
		if (playAudioAnimation != null) {
			playAudioAnimation.stop();
		}
		isStopVoice = false;
		mCurrentPlayCcid = -1;
	}
	
	
	/**
	 * 监听器
	 * 点头像
	 */
	class ClickAvatarListener implements View.OnClickListener {
		ChatBean chatBean;

		public ClickAvatarListener(ChatBean chatBean) {
			this.chatBean = chatBean;
		}

		@Override
		public void onClick(View v) {
			// A sender matching GXApplication.mAppUserId opens the user's own profile; any other
			// sender opens OtherPersonDetailActivity with the sender's id, icon, object id, object
			// type and name.
			if (!ChatActivity.mBoolActionVoice) {
				if (chatBean.getSenderUserID() == GXApplication.mAppUserId) {
					Intent intent = new Intent(mContext,PersonDetailActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,OtherPersonDetailActivity.class);
					intent.putExtra("loginUserID", chatBean.getSenderUserID());
					intent.putExtra("fromClass", "ChatActivity");
					intent.putExtra("otherUid", chatBean.getSenderUserID());
					intent.putExtra("IconUrl", chatBean.getSenderIconUrl());
					intent.putExtra("objID", chatBean.getObjID());
					intent.putExtra("objType", chatBean.getObjType());
					intent.putExtra("nickName", chatBean.getName());
					mContext.startActivity(intent);
				}
			}
		}

	}
	
	/**
	 * 监听器
	 * 打开VoiceItem
	 */
	class ClickVoiceItem implements View.OnClickListener{
		int pos;
		ChatBean chatBean;
		ViewHolder holder;
		public ClickVoiceItem(ViewHolder holder,ChatBean chatBean,int position) {
			this.pos = position;
			this.chatBean = chatBean;
			this.holder = holder;
		}
		@Override
		public void onClick(View view) {
			Log.v(TAG, "点击语音按钮------------pos----" + pos);
			// The position was captured when the row was bound, and playVoice compares it with
			// mCurrentPlayPosition to decide between stopping and playing.
			if (!ChatActivity.mBoolActionVoice) {
				playVoice(holder, pos, chatBean);
			}
		}
	}

	/**
	 * 下载语音后播放并显示动画
	 */
	class DownLoadVoiceTask extends AsyncTask<String, String, String> {
		private  ViewHolder holder;
		private  ChatBean chatMessageModel;

		public DownLoadVoiceTask(ViewHolder holder, ChatBean chatMessageModel) {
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
			// Runs off the UI thread: creates Const.VOICE_PATH if needed, then downloads the URL
			// there, and the returned local path or null is passed to onPostExecute.
			File file = new File(Const.VOICE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			return AudioUtils.downloadAudio(params[0], Const.VOICE_PATH,"775");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.v(TAG, "下载语音结束-----------------" + result);
				// Storing the downloaded path on the bean makes later taps play the local file
				// without downloading again; a null result plays nothing, and nor does a clip that
				// was stopped or whose row now shows another message.
				chatMessageModel.setmVoiceLocalPath(result);
				// indexOf returns -1 once the message has left mArr, so a removed message never
				// matches the recorded play position.
				if (isStopVoice && mCurrentPlayPosition == mArr.indexOf(chatMessageModel)
						&& holder.mRelativeVoice.getTag() == chatMessageModel) {
					showAnimation(holder, chatMessageModel);
					initPlayAudioAnimation(holder,chatMessageModel.getMessageID());
					playVoiceFiles(result);
					voicePlayEnd(holder, chatMessageModel);
				}
			}
		}

	}

	/**
	 * 监听器
	 * 点图片
	 */
	class ClickImageListener implements View.OnClickListener{
		String strImage;
		/**
		 * Only the path decides what opens; flag is logged and nothing else.
		 */
		boolean flag;
		public ClickImageListener(boolean flag,
				final String imageStr) {
			this.flag = flag;
			this.strImage = imageStr;
		}
		@Override
		public void onClick(View v) {
			if (!ChatActivity.mBoolActionVoice) {
				Log.v(TAG, "图片预览----------"+strImage);
				Log.v(TAG, "图片预览--------flag--"+flag);
				// The browser gets a one-item list holding this path and starts at index 0.
				ArrayList<String> picNum = new ArrayList<String>();
				Intent intent = new Intent(mContext, ImageBrowserActivity.class);
				picNum.add(strImage);
				intent.putStringArrayListExtra("photos", picNum);
				intent.putExtra("position", 0);
				mContext.startActivity(intent);
			}
		}
	}
		
		
}
