/*
 * Renders one entry of an answer list as a bubble whose text starts with a coloured role prefix,
 * next to a rounded avatar that opens the poster's profile unless the answer is anonymous. The
 * user category picks the prefix, its colour and the bubble background. The prefix is coloured
 * with a span, and the whole text then goes through SetFaceText.setface. The avatar follows the
 * shared pattern: a cache lookup by URL, a placeholder, and an asynchronous load matched back to
 * the view by its tag.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.AnswerTalkItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.face.SetFaceText;

/**
 * 回答列表
 */
public class ItemViewAnswerOther extends ItemViewBase {
	private Context context;

	
	public ItemViewAnswerOther(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewAnswerOther(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.item_view_answer_other, this);

	}

	@Override
	public void bindData(final Object obj, View.OnClickListener l, final int position,
			int selectedPosition) {
		final AnswerTalkItem data = (AnswerTalkItem) obj;

		
		// 发出时间
		TextView tv_time = (TextView) findViewById(R.id.answer_time);
		tv_time.setVisibility(View.VISIBLE);
		tv_time.setText(Common.getTimeStr(data.getIssueTime()));
		
		

		// 正文
		TextView content = (TextView) findViewById(R.id.talk_content);

		String contentStr = "";

		// If the category is neither 10 nor 20, color stays -1 and tag stays empty, so the span
		// below covers no characters and the text has no prefix.
		int color = -1;
		String tag = "";
		String str = data.getContent();
		
		Log.v("tag", "data=="+data);
		Log.v("tag", "data.getContent()=="+data.getContent());
		Log.v("tag", "data.getUserCategory()=="+data.getUserCategory());
		Log.v("tag", "data.getAnony()=="+data.getAnony());
		
		if(data!=null&&data.getUserCategory()!=null)
		{
			if (data.getUserCategory() == 10) {
				color = context.getResources().getColor(R.color.orange_style);
				tag = "答:";
				content.setBackgroundResource(R.drawable.bubble_left);
			} else if (data.getUserCategory() == 20) {
				color = context.getResources().getColor(R.color.green_text);
				tag = "问:";
				content.setBackgroundResource(R.drawable.bubble_left_blue);
			}
		}
		else
		{
			// A null category is treated like category 10.
			color = context.getResources().getColor(R.color.orange_style);
			tag = "答:";
			content.setBackgroundResource(R.drawable.bubble_left);
		}
		
		ForegroundColorSpan textColorSpan = new ForegroundColorSpan(color);
		contentStr = tag + str;
		SpannableStringBuilder sb = new SpannableStringBuilder(contentStr);
		// Example: for category 20 and content "hi", contentStr is "问:hi" and the green span
		// covers indices 0 to 2, which is the prefix only.
		sb.setSpan(textColorSpan, 0, tag.length(), 0);

		// add 表情
		SetFaceText.setface(content, sb, getContext());

		// 访问其他人资料
		TextView avatar_tv = (TextView) findViewById(R.id.left_avatar_btn);
		// The user ID tag is what the profile listener reads, and anonymous answers clear it
		// below.
		avatar_tv.setTag(data.getUserID());

		// 头像
		ImageView ivAvatar = (ImageView) findViewById(R.id.avatar);

		String url = Common.getImageUrl(1,
				"70x70", String.valueOf(data.getUserID()));

		String uri = url + data.getUserID();
		ivAvatar.setTag(uri);
		
		// Anonymous answers show the hidden-name avatar and clear the click listener and user
		// ID tag, so the profile cannot be opened.
		if(data.getAnony()==1)
		{
			ivAvatar.setImageResource(R.drawable.icon_avatar_hide_name);
			avatar_tv.setOnClickListener(null);
			avatar_tv.setTag(null);
		}else
		{
			avatar_tv.setOnClickListener(l);
			
			Bitmap bitmap = AsyncImageBufferLoader.getInstance()
					.getBitmapFromCache(url);
			if (bitmap != null) {
				ivAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
			} else {
				ivAvatar.setImageResource(R.drawable.default_icon);
				// On a cache miss the placeholder stays until the tag-based callback finds a view
				// in this item still tagged with uri; a rebound row has a different tag and gets
				// no bitmap.
				AsyncImageBufferLoader.getInstance().loadDrawable(uri, url,
						new ImageCallback() {

							@Override
							public void imageLoaded(String myTag, Bitmap image,
									String urlString) {
								ImageView imageViewByTag = (ImageView) findViewWithTag(myTag);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(ImageUtil
											.toRoundCorner(image, 5));
								}
							}

							@Override
							public void imageLoaded(ImageView imageView,
									Bitmap imageDrawable, String imageUrl) {

							}
						});
			}
		}
		
	}
}
