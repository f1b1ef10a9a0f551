/*
 * Shows a reply under a topic as one rich-text line, like the plain reply row but with the topic
 * owner marked. When the commenter id equals the topic owner id held by MyApp, an extra owner link
 * is inserted and later drawn as an icon. bindData builds HTML with marker hrefs, converts it, and
 * copies the text into a builder without spans. It runs FaceDate.replaceFace and rebuilds every
 * link as a TextViewURLSpan with the commenter id and a white background. The text and the delete
 * icon receive the bound object as tag and the supplied click listener.
 */
package com.eltetec.adapter.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.PubComment;
import com.eltetec.ui.MyApp;
import com.eltetec.utils.Common;
import com.eltetec.utils.TextViewURLSpan;
import com.eltetec.utils.face.FaceDate;
import com.eltetec.utils.gif.UnitTransformUtil;

import java.util.Date;

public class ItemViewTwoReplyTopic extends ItemViewBase {
	private Context context;

	public ItemViewTwoReplyTopic(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewTwoReplyTopic(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_view_two_apply, this);
	}

	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {
		String nickName = null;
		Date issueTime = null;
		String contentText = null;
		long userId = 0;

		if (obj instanceof PubComment) {
			PubComment data = (PubComment) obj;
			nickName = data.getNickName();
			issueTime = data.getIssueTime();
			contentText = data.getContent();
			userId = data.getCommentUserID().intValue();
		}

		if (contentText != null) {
			contentText =Common.replacePBr(contentText);
		}

		final TextView tv = (TextView) findViewById(R.id.tv_second_reply_item);
		
		// Built in pieces because the owner link is optional. The colon sits in its own link, so
		// it also gets a TextViewURLSpan and a white background when the links are rebuilt.
		StringBuilder actionText=new StringBuilder();
		actionText.append("<a style=\"text-decoration:none;\" href='username'>"
						+ TextUtils.htmlEncode(String.valueOf(nickName)) + " </a>" );
		// The owner mark reflects whatever topic owner id MyApp holds at the moment the row is
		// bound.
		if (userId == MyApp.getInstance().getTopicOwnerID()) {
			actionText.append("<a style=\"text-decoration:none;\" href='owner'>楼主 </a>");
		}
		
		actionText.append("<a style=\"text-decoration:none;\" href='colon'>" + " ："
								+ "</a>" + contentText
								+ "<a style=\"text-decoration:none;\" href='date'> "
						+ Common.getTimeStr(issueTime) + "</a>");
		tv.setText(Html.fromHtml(actionText.toString()));
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = tv.getText();
		int ends = text.length();
		Spannable spannable = (Spannable) tv.getText();
		URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
		stylesBuilder.clearSpans();// 重设textview的URLSpan
		FaceDate.replaceFace(stylesBuilder, (Activity) getContext());
		for (URLSpan url : urlspan) {
			TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL(),
					userId, (Activity) getContext());
			stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
					spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (url.getURL().equals("date")) {
				stylesBuilder.setSpan(
						new AbsoluteSizeSpan(UnitTransformUtil.dip2px(
								getContext(), 12)),
						spannable.getSpanStart(url), spannable.getSpanEnd(url),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// An ImageSpan covers the owner link's text, so the icon is drawn in place of that
			// text while the click span stays on the same range.
			if(url.getURL().equals("owner")){
				Drawable drawable= context.getResources().getDrawable(R.drawable.icon_topic_owner_small);
				// The bitmap is decoded only to read the icon's pixel size for the aspect ratio;
				// the Drawable is what gets drawn.
				Bitmap myBitmap = BitmapFactory.decodeResource(
				        getResources(), R.drawable.icon_topic_owner_small); 
				int bimpHeight = myBitmap.getHeight(); 
				int bimpWidth = myBitmap.getWidth(); 
				
				int intHeight=(int) tv.getTextSize();  
				
				// 按图标宽高比缩放到文字高度
				int intWidth= (bimpWidth*intHeight/bimpHeight);
			    // For example, a 40x20 icon with 30px text gives a width of 40*30/20 = 60 and
			    // bounds of 60x30; integer division truncates any fraction.
			    drawable.setBounds(0, 0, intWidth, intHeight);
				ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE );
				stylesBuilder.setSpan(span, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
			}
			
			stylesBuilder
					.setSpan(new BackgroundColorSpan(Color.WHITE),
							spannable.getSpanStart(url),
							spannable.getSpanEnd(url),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(stylesBuilder);

		tv.setVisibility(View.VISIBLE);
		tv.setTag(obj);
		tv.setOnClickListener(l);

		ImageView iv = (ImageView) findViewById(R.id.icon_del_reply);
		// The delete icon appears only on the current user's own replies; all other rows hide it
		// with GONE.
		if (userId == MyApp.getInstance().getThisUser().getUserID()) {
			iv.setVisibility(View.VISIBLE);
			iv.setTag(obj);
			iv.setOnClickListener(l);
		} else {
			iv.setVisibility(View.GONE);
		}
	}

}
