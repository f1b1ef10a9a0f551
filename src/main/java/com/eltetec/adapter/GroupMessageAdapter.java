/*
 * Binds a list of chat messages to rows that show each one in a right-hand panel when the sender
 * ID equals the receiver ID, and in a left-hand panel otherwise. getView inflates a new row,
 * initHolder looks up its child views into a ViewHolder, and setHolder fills that holder from the
 * MsgAcceptItem at the position: time, picture, voice clip, face text and avatar. Pictures and
 * avatars come from the AsyncImageBufferLoader cache, or are fetched through it and set in a
 * callback. Voice lengths are measured by VoiceLengthTask, which writes the length back onto the
 * item and redraws the list. Clicks go to the listeners passed to the constructor.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanDateTime;
import com.eltetec.bean.MsgAcceptItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.cache.loader.ImageWorker;
import com.eltetec.utils.face.SetFaceText;

import java.util.ArrayList;
import java.util.List;

/**
 * 关信消息人Adapter
 */
public class GroupMessageAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater;
	/**
	 * Held by reference and read directly by getCount and setHolder, so the caller's changes to
	 * this list appear after notifyDataSetChanged.
	 */
	private ArrayList<MsgAcceptItem> mData; 

	/**
	 * Set on both avatar buttons, whose tag is the sender ID.
	 */
	private View.OnClickListener button_listener;
	/**
	 * Set on voice views, which carry the clip URL under tag_first and the row position under
	 * tag_second.
	 */
	private View.OnClickListener voice_listener;
	/**
	 * Set on picture views, whose plain tag is the picture URL.
	 */
	private View.OnClickListener image_listener;
	/**
	 * Set on the root of every row.
	 */
	private View.OnClickListener all_view_listener;
	private Context mContext;
	private ImageWorker mImageLoader;

	/**
	 * Only the avatar listener is given; the voice, image and row listeners stay null.
	 */
	public GroupMessageAdapter(Context context, ArrayList<MsgAcceptItem> data,
			View.OnClickListener button) 
	{
		super();
		mInflater = LayoutInflater.from(context);
		this.mData = data;
		mContext = context;
		this.button_listener = button;
		
	}
	
	public GroupMessageAdapter(Context context, ArrayList<MsgAcceptItem> data,
			View.OnClickListener button,View.OnClickListener voice_listener) 
	{
		super();
		mInflater = LayoutInflater.from(context);
		this.mData = data;
		mContext = context;
		this.button_listener = button;
		this.voice_listener = voice_listener;
	}
	
	/**
	 * The only constructor that supplies every listener.
	 */
	public GroupMessageAdapter(Context context, ArrayList<MsgAcceptItem> data,
			View.OnClickListener button,View.OnClickListener voice_listener,
			View.OnClickListener image_listener, View.OnClickListener all_view_listener,
			ImageWorker imageLoader)
	{
		super();
		mInflater = LayoutInflater.from(context);
		this.mData = data;
		mContext = context;
		this.button_listener = button;
		this.voice_listener = voice_listener;
		this.image_listener = image_listener;
		this.all_view_listener = all_view_listener;
		this.mImageLoader = imageLoader;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the position, so it is not stable when items are inserted or removed.
		return position;
	}
	
	/**
	 * Holds references for both halves of one row; setHolder hides one half and fills the other.
	 */
	class ViewHolder 
	{
		private LinearLayout all_root;
		private TextView time;

		LinearLayout leftPanel;
		ImageView leftAvatar;
		LinearLayout leftView;
		TextView leftCount;
		TextView leftContent;
		LinearLayout leftVoiceTag;
		LinearLayout leftVoiceView;
		ImageView leftImage;
		ImageView leftReadTag;
		Button leftAvatarBtn;
		LinearLayout leftImagePanel;

		LinearLayout rightPanel;
		ImageView rightAvatar;
		LinearLayout rightView;
		TextView rightCount;
		TextView rightContent;
		LinearLayout rightVoiceTag;
		LinearLayout rightVoiceView;
		ImageView rightImage;
		ImageView rightReadTag;
		Button rightAvatarBtn;
		LinearLayout rightImagePanel;

		ImageView mIvLoading;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A fresh row is inflated every time; setHolder relies on the layout's default visibilities
		View view = mInflater.inflate(R.layout.item_view_msg_chat_send, null);
		ViewHolder holder = new ViewHolder();
		initHolder(holder, view);
		view.setTag(holder);  
		
		setHolder(holder, position);
		return view;
	}
	
	/**
	 * Every field is filled from item_view_msg_chat_send; an ID missing from that layout leaves
	 * its field null, and setHolder would throw when it uses that field.
	 */
	private void initHolder(ViewHolder holder, View view)
	{
		holder.all_root = (LinearLayout)view.findViewById(R.id.all_root);

		holder.time = (TextView)view.findViewById(R.id.tv_time);


		holder.leftPanel = (LinearLayout)view.findViewById(R.id.left_panel);
		holder.leftAvatar = (ImageView)view.findViewById(R.id.left_avatar);
		holder.leftView = (LinearLayout)view.findViewById(R.id.left_view);
		holder.leftCount = (TextView)view.findViewById(R.id.tv_left_seconds);
		holder.leftContent = (TextView)view.findViewById(R.id.left_content);
		holder.leftVoiceTag = (LinearLayout)view.findViewById(R.id.left_voice_tag);
		holder.leftVoiceView = (LinearLayout)view.findViewById(R.id.left_voice_view);
		holder.leftImage = (ImageView)view.findViewById(R.id.left_image);
		holder.leftReadTag = (ImageView)view.findViewById(R.id.read_tag);
		holder.leftAvatarBtn = (Button)view.findViewById(R.id.left_avatar_btn);

		holder.leftImagePanel = (LinearLayout)view.findViewById(R.id.left_image_panel);



		holder.rightPanel = (LinearLayout)view.findViewById(R.id.right_panel);
		holder.rightAvatar = (ImageView)view.findViewById(R.id.right_avatar);
		holder.rightView = (LinearLayout)view.findViewById(R.id.right_view);
		holder.rightCount = (TextView)view.findViewById(R.id.tv_right_seconds);
		holder.rightContent = (TextView)view.findViewById(R.id.right_content);
		holder.rightVoiceTag = (LinearLayout)view.findViewById(R.id.right_voice_tag);
		holder.rightVoiceView = (LinearLayout)view.findViewById(R.id.rightvoiceview);
		holder.rightImage = (ImageView)view.findViewById(R.id.right_image);
		holder.rightReadTag = (ImageView)view.findViewById(R.id.right_read_tag);
		holder.rightAvatarBtn = (Button)view.findViewById(R.id.right_avatar_btn);

		holder.rightImagePanel = (LinearLayout)view.findViewById(R.id.right_image_panel);


		holder.mIvLoading = (ImageView)view.findViewById(R.id.message_iv_loading);
	}
	
	public int pos = -1;
	/**
	 * The order inside each branch matters: the picture step and the voice step each replace
	 * message with the string returned after extracting links, and only that remainder is shown as
	 * text at the end.
	 */
	private void setHolder(final ViewHolder holder, int position)
	{
		
		final MsgAcceptItem item = mData.get(position);
		
		
		// createTime must be non-null; its millisecond value is formatted to seconds.
		holder.time.setText(BeanDateTime.parseDateTime(item.getCreateTime().getTime(), "yyyy-MM-dd HH:mm:ss"));

		if (item.getShowTime()) {
			holder.time.setVisibility(View.VISIBLE);
		}
		else {
			holder.time.setVisibility(View.GONE);
		}


		String message = item.getMessage();

		// Both checks run on the raw message, before any links are stripped, so one message can
		// enter both the picture step and the voice step.
		boolean isImageMessage = Common.hasImage(message);
		boolean isVoiceMessage = Common.hasAudio(message);
		
	    holder.all_root.setOnClickListener(all_view_listener);
		
		if(item.getSendID() == item.getRecvId())
		{
			//表明是发送者
			holder.leftPanel.setVisibility(View.GONE);
			// Voice and picture parts are hidden first, so only the cases below turn them back on.
			holder.rightAvatar.setVisibility(View.VISIBLE);
			holder.rightAvatarBtn.setOnClickListener(button_listener);
			holder.rightAvatarBtn.setTag(item.getSendID());
			holder.rightVoiceView.setVisibility(View.GONE);
			holder.rightVoiceTag.setVisibility(View.GONE);
			holder.rightImage.setVisibility(View.GONE);
			holder.rightImagePanel.setVisibility(View.GONE);
			
			// A thumbnail path is decoded from the file at full size on the thread that binds the
			// row, before any picture link in the message is handled.
			if(!StringUtil.isNull(item.getThumbnailPath())) 
			{
				holder.rightView.setBackgroundResource(R.drawable.bubble_right_img);
				holder.rightImage.setVisibility(View.VISIBLE);
				holder.rightImagePanel.setVisibility(View.VISIBLE);
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bm1 = BitmapFactory.decodeFile(item.getThumbnailPath(),options);
				holder.rightImage.setImageBitmap(bm1);
				
				if (StringUtil.isNull(message)) {
					holder.rightContent.setVisibility(View.GONE);
				}
				else {
					holder.rightContent.setVisibility(View.VISIBLE);
				}
			}
			// Only the first extracted URL is used. The view is tagged with it before loading, so
			// the loader and image_listener can match the view to that URL.
			if (isImageMessage) {
				holder.rightView.setBackgroundResource(R.drawable.bubble_right_img);
				holder.rightImage.setVisibility(View.VISIBLE);
				holder.rightImagePanel.setVisibility(View.VISIBLE);
				
				
				
				List<String> image_url = new ArrayList<String>();
				message = Common.getImageList(image_url, message);
				if(image_url.size() > 0) {
					String url = image_url.get(0);
					holder.rightImage.setTag(url);
					// A cache hit is shown at once; otherwise loadDrawable gets the view and a
					// callback, and only the overload taking an ImageView sets the bitmap.
					Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(url);
					if (bitmap != null) {
						holder.rightImage.setImageBitmap(bitmap);
					}else {
						AsyncImageBufferLoader.getInstance().loadDrawable( holder.rightImage, 
								url, new ImageCallback() {							    
							public void imageLoaded(String imageTag,Bitmap bitmapCache,String tag) {

							}

							public void imageLoaded(ImageView imageView,
									Bitmap imageDrawable, String imageUrl) {
								if (imageView != null) {
									imageView.setImageBitmap(imageDrawable);
								}
							}
						},mContext);
					    }


					holder.rightImage.setOnClickListener(image_listener);
					// The loading indicator is hidden only here, on the right side, once a picture
					// URL has been found.
					holder.mIvLoading.setVisibility(View.INVISIBLE);
				}
				
				// The text bubble is hidden when nothing is left after the picture links are
				// removed.
				if (StringUtil.isNull(message)) {
					holder.rightContent.setVisibility(View.GONE);
				}
				else {
					holder.rightContent.setVisibility(View.VISIBLE);
				}
			}

			holder.rightVoiceTag.setVisibility(View.GONE);
			// A voice message hides the text bubble. Only the first audio URL is used.
			if(isVoiceMessage)
			{
				holder.rightContent.setVisibility(View.GONE);
				holder.rightVoiceView.setVisibility(View.VISIBLE);
				holder.rightVoiceView.setClickable(true);
				holder.rightVoiceTag.setVisibility(View.VISIBLE);
				List<String> voice_url = new ArrayList<String>();
				message = Common.getAudioList(voice_url, message);
				if(voice_url.size() > 0) {
					String url = voice_url.get(0);
					
					// Duration is measured only while unknown, away from this thread, then stored
					// on the item so later binds skip it. If it cannot be measured, the seconds
					// stay unset and measuring is tried again on the next bind.
					if(item.getSeconds() <= 0 && url != null){
						//需要判断多久 
						new VoiceLengthTask(item).execute(url);
					}
					// Shows the seconds followed by a double quote, so an unmeasured clip reads
					// 0".
					holder.rightCount.setText(item.getSeconds() + "\"");
					// The read tag is hidden when the status is 0 and shown for any other value.
					if(item.getReadStatus() == 0){//语音未读
						holder.rightReadTag.setVisibility(View.GONE);
					} else{
						holder.rightReadTag.setVisibility(View.VISIBLE);
					}
					// Width in dp is (seconds - 2) * 3 + 50, converted to pixels: 10 seconds gives
					// 74 dp, an unmeasured clip at 0 gives 44 dp, and 60 seconds gives 224 dp,
					// with no upper bound in this code.
					int px = (item.getSeconds() - 2) * 3 + 50;
					px = DisplayUtil.dip2px(mContext, px);
					holder.rightVoiceView.setLayoutParams(new LinearLayout.LayoutParams(px,LinearLayout.LayoutParams.WRAP_CONTENT));
					// The URL and position are stored under separate keys so voice_listener can
					// tell which clip and which row were tapped.
					holder.rightVoiceView.setTag(R.id.tag_first, url);
					holder.rightVoiceView.setTag(R.id.tag_second, position);
					holder.rightVoiceView.setOnClickListener(voice_listener);
				}
			}
			
			// On this side the text is passed to SetFaceText unchanged; the left side runs it
			// through Common.replacePBr first.
			if (!StringUtil.isNull(message)) 
			{
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append(message);
				SetFaceText.setface(holder.rightContent, builder,mContext);
			}
			
			// The cache lookup and the download use avatarUrl; only the view tag gets the user
			// ID appended. Both paths round the avatar with corner radius 5.
			String avatarUrl = Common.getImageUrl(1, "70x70", String.valueOf(item.getSendID()));
			String avatarTag = avatarUrl + item.getUserID();
			holder.rightAvatar.setTag(avatarTag);
			Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);
			if (bitmap != null) {
				holder.rightAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
			} else {
				// This call passes no Context, unlike the picture loads above, so a different
				// loadDrawable overload is used.
				AsyncImageBufferLoader.getInstance().loadDrawable( holder.rightAvatar, 
					avatarUrl, new ImageCallback() {							    
				public void imageLoaded(String imageTag,Bitmap bitmapCache,String tag) {
					
			    }
	
				public void imageLoaded(ImageView imageView,
						Bitmap imageDrawable, String imageUrl) {
					if (imageView != null) {
						imageView.setImageBitmap(ImageUtil.toRoundCorner(imageDrawable, 5));
					}
					
				}
			    });
			}

		}
		else
		{
			// Mirrors the right-hand branch, except that there is no thumbnail-path case and the
			// loading indicator is left as it is.
			holder.rightPanel.setVisibility(View.GONE);
			holder.leftAvatar.setVisibility(View.VISIBLE);
			holder.leftAvatarBtn.setOnClickListener(button_listener);
			holder.leftAvatarBtn.setTag(item.getSendID());
			holder.leftVoiceView.setVisibility(View.GONE);
			holder.leftVoiceTag.setVisibility(View.GONE);
			holder.leftImagePanel.setVisibility(View.GONE);
			holder.leftImage.setVisibility(View.GONE);
			
			if (isImageMessage) {
				holder.leftView.setBackgroundResource(R.drawable.bubble_left_img);
				holder.leftImagePanel.setVisibility(View.VISIBLE);
				holder.leftImage.setVisibility(View.VISIBLE);
			
				
				
				List<String> image_url = new ArrayList<String>();
				message = Common.getImageList(image_url, message);
				if(image_url.size() > 0) {
					String url = image_url.get(0);
					holder.leftImage.setTag(url);
					Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(url);
					if (bitmap != null) {
						holder.leftImage.setImageBitmap(bitmap);
					}else {
						AsyncImageBufferLoader.getInstance().loadDrawable( holder.leftImage, 
								url, new ImageCallback() {							    
							public void imageLoaded(String imageTag,Bitmap bitmapCache,String tag) {

							}

							public void imageLoaded(ImageView imageView,
									Bitmap imageDrawable, String imageUrl) {
								if (imageView != null) {
									imageView.setImageBitmap(imageDrawable);
								}
							}
						},mContext);
					    }

					holder.leftImage.setOnClickListener(image_listener);
				}
				
				// Same test as StringUtil.isNull on the right side, written out: a null or empty
				// remainder hides the text bubble.
				if (null != message && message.length() > 0) {
					holder.leftContent.setVisibility(View.VISIBLE);
				}
				else {
					holder.leftContent.setVisibility(View.GONE);
				}
			}
			
			holder.leftVoiceTag.setVisibility(View.GONE);
			if(isVoiceMessage)
			{
				holder.leftContent.setVisibility(View.GONE);
				holder.leftVoiceView.setVisibility(View.VISIBLE);
				holder.leftVoiceView.setClickable(true);
				holder.leftVoiceTag.setVisibility(View.VISIBLE);
				
				
				List<String> voice_url = new ArrayList<String>();
				message = Common.getAudioList(voice_url, message);
				if(voice_url.size() > 0) {
					String url = voice_url.get(0);
					
					// Same rule as on the right: measure only while the stored seconds are zero or
					// less.
					if(item.getSeconds() <= 0 && url != null){
						//需要判断多久 
						new VoiceLengthTask(item).execute(url);
					}
					holder.leftCount.setText(item.getSeconds() + "\"");
					if(item.getReadStatus() == 0){//语音未读
						holder.leftReadTag.setVisibility(View.GONE);
					} else{
						holder.leftReadTag.setVisibility(View.VISIBLE);
					}
					// Same width formula as on the right: (seconds - 2) * 3 + 50 dp.
					int px = (item.getSeconds() - 2) * 3 + 50;
	                px = DisplayUtil.dip2px(mContext, px);
					holder.leftVoiceView.setLayoutParams(new LinearLayout.LayoutParams(px,LinearLayout.LayoutParams.WRAP_CONTENT));
					
					holder.leftVoiceView.setTag(R.id.tag_first, url);
					holder.leftVoiceView.setTag(R.id.tag_second, position);
					holder.leftVoiceView.setOnClickListener(voice_listener);
				}
			}
			
			if (!StringUtil.isNull(message)) 
			{
				SpannableStringBuilder builder = new SpannableStringBuilder();				
				// replacePBr is applied only to incoming text before the face spans are built.
				builder.append(Common.replacePBr(message));
				SetFaceText.setface(holder.leftContent, builder,mContext);
			}
			
			// The avatar is handled as on the right: the cache key and the download use the URL,
			// the tag adds the user ID, and the image is rounded with radius 5.
			String avatarUrl = Common.getImageUrl(1, "70x70", String.valueOf(item.getSendID()));
			String avatarTag = avatarUrl + item.getUserID();
			holder.leftAvatar.setTag(avatarTag);
			Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);
			if (bitmap != null) {
				holder.leftAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
			} else {
				AsyncImageBufferLoader.getInstance().loadDrawable( holder.leftAvatar, 
					avatarUrl, new ImageCallback() {	
							    
				public void imageLoaded(String imageTag,Bitmap bitmapCache,String tag) {

			    }
	
				public void imageLoaded(ImageView imageView,
						Bitmap imageDrawable, String imageUrl) {
					if (imageView != null) {
						imageView.setImageBitmap(ImageUtil.toRoundCorner(imageDrawable, 5));
					}
					
				}
			    });
			}

		}
	}

	
	/**
	 * Measures a voice clip's length in whole seconds, so 4500 ms gives 4. MediaPlayer.create
	 * prepares the source, which for a remote address waits on the network, so it runs here and
	 * not while the list binds its rows. The rows are drawn again once a length is known.
	 */
	class VoiceLengthTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Keeps the item itself, so the result lands on that object even if positions shift while
		 * the task runs.
		 */
		private MsgAcceptItem item;

		VoiceLengthTask(MsgAcceptItem item) {
			this.item = item;
		}

		@Override
		protected Integer doInBackground(String... url) {
			// create returns null when the source cannot be prepared; returning null then leaves
			// the item's seconds untouched.
			MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(url[0]));
			if (mp == null) {
				return null;
			}
			// Integer division truncates, so 4999 ms gives 4 and 800 ms gives 0.
			int second = mp.getDuration() / 1000;
			// The player is released right after reading the duration, since it is used for
			// nothing else.
			mp.release();
			return second;
		}

		@Override
		protected void onPostExecute(Integer second) {
			// Only positive lengths are stored, so a clip under one second keeps 0 and is measured
			// again on every bind; notifyDataSetChanged makes rows rebind and show the new width
			// and count.
			if (second != null && second > 0) {
				item.setSeconds(second);
				notifyDataSetChanged();
			}
		}
	}
}
