/*
 * Renders one participant in a compact preview row, binding only the member's avatar. The avatar
 * is a rounded bitmap taken from the shared AsyncImageBufferLoader cache by URL, or loaded
 * asynchronously when the cache has none.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.ActiveMembers;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

/**
 * 活动参与者
 */
public class ItemViewActiveMembersPre extends ItemViewBase {
	private Context context;
	private ImageView avatarActive;

	public ItemViewActiveMembersPre(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewActiveMembersPre(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.item_view_active_pre_members, this);

	}

	@Override
	public void bindData(final Object obj, View.OnClickListener l, final int position,
			int selectedPosition) {
		final ActiveMembers data = (ActiveMembers) obj;

		
		// 头像按键
				TextView avatarTxt = (TextView) findViewById(R.id.avatar_tv);

				// 头像
				ImageView ivAvatar = (ImageView) findViewById(R.id.avatar);

				String url = Common.getImageUrl(
						1,
						"70x70",
						String.valueOf(data.getUserID()));

				String uri = url + data.getUserID();
				// The tag is the url plus the user ID. The callback finds the view through it, so
				// a row rebound to another member before loading ends does not receive this
				// bitmap.
				ivAvatar.setTag(uri);

				Bitmap bitmap = AsyncImageBufferLoader.getInstance()
						.getBitmapFromCache(url);
				if (bitmap != null) {
					ivAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
				} else {
					// On a cache miss the view keeps its current image until the tag-based
					// callback sets the rounded bitmap; the ImageView overload does nothing here.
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
