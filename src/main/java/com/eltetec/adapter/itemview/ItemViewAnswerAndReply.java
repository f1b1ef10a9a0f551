/*
 * Renders one message of a private chat or reply thread as a speech bubble. Messages whose user ID
 * equals the logged-in user's appear on the right with white text; all others appear on the left
 * with black text. An anonymous sender gets a hidden-name avatar and no profile click. Child views
 * are looked up once in init and reused on every bind, so each branch sets the visibility,
 * gravity, colour and listeners of the side it shows. Avatars come from the AsyncImageBufferLoader
 * cache or from an asynchronous load checked against the view's tag.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.AnswerTalkItem;
import com.eltetec.ui.MyApp;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.face.SetFaceText;

/**
 * 私聊或者回复列表
 */
public class ItemViewAnswerAndReply extends ItemViewBase {

	/**
	 * Set only by the one-argument constructor, after the chained constructor returns; bindData
	 * passes it to SetFaceText.
	 */
	private Context context;

	private TextView time;

	LinearLayout allRoot;
	ImageView leftAvatar;
	LinearLayout contentView;
	TextView content;
	Button leftAvatarBtn;
	RelativeLayout leftHeadView;
	ImageView rightAvatar;
	Button rightAvatarBtn;
	RelativeLayout rightHeadView;
	LinearLayout allContentPanel;

	public ItemViewAnswerAndReply(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewAnswerAndReply(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Runs once per instance, and the child references kept here spare a findViewById on each
	 * bind.
	 */
	private void init() {
		inflate(getContext(), R.layout.item_view_answer_and_reply, this);
		allRoot = (LinearLayout) findViewById(R.id.all_root);
		leftAvatar = (ImageView) findViewById(R.id.left_avatar);
		contentView = (LinearLayout) findViewById(R.id.left_view);
		content = (TextView) findViewById(R.id.left_content);
		leftAvatarBtn = (Button) findViewById(R.id.left_avatar_btn);
		leftHeadView = (RelativeLayout) findViewById(R.id.left_head_layout);

		rightAvatar = (ImageView) findViewById(R.id.right_avatar);
		rightAvatarBtn = (Button) findViewById(R.id.right_avatar_btn);
		rightHeadView = (RelativeLayout) findViewById(R.id.right_head_layout);

		allContentPanel = (LinearLayout) findViewById(R.id.all_content_panel);
		time = (TextView) findViewById(R.id.answer_time);
	}

	@Override
	public void bindData(Object obj, View.OnClickListener l, final int position,
			int selectedPosition) {
		AnswerTalkItem data = (AnswerTalkItem) obj;
		
		time.setVisibility(View.VISIBLE);
		time.setText(Common.getTimeStr(data.getIssueTime()));

		final String text = data.getContent();

		// The whole row uses the same listener as the avatar buttons.
		allRoot.setOnClickListener(l);
		Log.v("tag", "data====" + data.getAnony());
		// 自己发的消息显示在右侧
		if (data.getUserID().intValue() == MyApp.getInstance().getThisUser()
				.getUserID().intValue()) {
			// Both IDs are unboxed with intValue, so a null ID on the item or on the current user
			// throws before either side is shown.
			leftHeadView.setVisibility(View.GONE);
			rightHeadView.setVisibility(View.VISIBLE);

			rightAvatarBtn.setOnClickListener(l);
			// The button tag carries the user ID for the click listener to read.
			rightAvatarBtn.setTag(data.getUserID());

			contentView.setBackgroundResource(R.drawable.bubble_right_img);
			contentView.setGravity(Gravity.CENTER);
			allContentPanel.setGravity(Gravity.RIGHT);
			content.setPadding(5, 5, 5, 5);
			content.setGravity(Gravity.LEFT);
			content.setTextColor(Color.WHITE);

			// The message text reaches the view only through SetFaceText.setface, which receives
			// the built span.
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append(text);
			SetFaceText.setface(content, sb, context);

			String url = Common.getImageUrl(
					1,
					"70x70",
					String.valueOf(data.getUserID()));

			// The tag is the url plus the user ID, and it is captured as final for the callback's
			// check.
			final String uri = url + data.getUserID();
			rightAvatar.setTag(uri);

			// The cache is keyed by the plain URL. This branch loads by ImageView; the uri tag
			// lets the callback drop a bitmap for a view since rebound to another user.
			Bitmap bitmap = AsyncImageBufferLoader.getInstance()
					.getBitmapFromCache(url);
			if (bitmap != null) {
				rightAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
			} else {
				rightAvatar.setImageResource(R.drawable.default_icon);
				// This branch uses the ImageView overload of loadDrawable, so only the second
				// callback method does work. It rounds the bitmap with radius 5, but only when the
				// view's tag still equals uri.
				AsyncImageBufferLoader.getInstance().loadDrawable(rightAvatar,
						url, new ImageCallback() {

							@Override
							public void imageLoaded(String myTag, Bitmap image,
									String urlString) {

							}

							@Override
							public void imageLoaded(ImageView imageView,
									Bitmap imageDrawable, String imageUrl) {
								if (imageView != null
										&& uri.equals(imageView.getTag())) {
									imageView.setImageBitmap(ImageUtil
											.toRoundCorner(imageDrawable, 5));

								}

							}
						});
			}

		} else {
			rightHeadView.setVisibility(View.GONE);
			leftHeadView.setVisibility(View.VISIBLE);

			// The user ID tag is set even for anonymous senders, but their button gets no listener
			// below.
			leftAvatarBtn.setTag(data.getUserID());

			contentView.setBackgroundResource(R.drawable.bubble_left_img);
			contentView.setGravity(Gravity.CENTER);
			// The left bubble uses a 10 px left inset, against 5 on the right side.
			content.setPadding(10, 5, 5, 5);
			allContentPanel.setGravity(Gravity.LEFT);
			content.setTextColor(Color.BLACK);

			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append(text);
			SetFaceText.setface(content, sb, context);

			String url = Common.getImageUrl(
					1,
					"70x70",
					String.valueOf(data.getUserID()));

			final String uri = url + data.getUserID();
			leftAvatar.setTag(uri);

			// A getAnony() value of 1 marks an anonymous sender: the hidden-name image replaces
			// any avatar, and the cleared listener disables the profile tap.
			if (data.getAnony() == 1) {
				leftAvatar.setImageResource(R.drawable.icon_avatar_hide_name);
				leftAvatarBtn.setOnClickListener(null);
			} else {

				leftAvatarBtn.setOnClickListener(l);
				Bitmap bitmap = AsyncImageBufferLoader.getInstance()
						.getBitmapFromCache(url);
				if (bitmap != null) {
					leftAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap,
							5));
				} else {
					leftAvatar.setImageResource(R.drawable.default_icon);
					AsyncImageBufferLoader.getInstance().loadDrawable(
							leftAvatar, url, new ImageCallback() {

								@Override
								public void imageLoaded(String myTag,
										Bitmap image, String urlString) {

								}

								@Override
								public void imageLoaded(ImageView imageView,
										Bitmap imageDrawable, String imageUrl) {
									if (imageView != null
											&& uri.equals(imageView.getTag())) {
										imageView.setImageBitmap(ImageUtil
												.toRoundCorner(imageDrawable, 5));

									}
								}
							});
				}
			}
		}
	}
}
