/*
 * Renders one cell of the photo grid used when adding pictures to an activity. Each cell is a
 * square a quarter of the screen width, less a margin. Position 0 is always the add button, and
 * later positions show the item's small photo from the image cache or from an asynchronous load.
 * Once a photo is shown, the view's tag holds the ActivePhotoItem, so click handlers can read the
 * chosen photo from it.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltetec.R;
import com.eltetec.bean.ActivePhotoItem;
import com.eltetec.ui.MyApp;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.DisplayUtil;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.comm.StringUtil;

/**
 * 添加活动图片
 */
public class ItemViewActivePicture extends ItemViewBase {
	private Context context;
	private ImageView avatarActive;

	public ItemViewActivePicture(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewActivePicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.item_view_active_pictures, this);

	}

	@Override
	public void bindData(final Object obj, View.OnClickListener l, final int position,
			int selectedPosition) {
		final ActivePhotoItem data = (ActivePhotoItem) obj;

		// 头像
		ImageView ivPhoto = (ImageView) findViewById(R.id.small_photo);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivPhoto.getLayoutParams();
		// Example: a 720 px wide screen at density 2 gives 720 − 68 = 652 px, so each cell is 163
		// px square.
		int width = MyApp.getInstance().getWidth()
				- DisplayUtil.dip2px(context, 34.0F);
		layoutParams.height = width / 4;
		layoutParams.width = width / 4;
		ivPhoto.setLayoutParams(layoutParams);

		if (position == 0) {
			ivPhoto.setBackgroundResource(R.drawable.btn_plus_picture);
			ivPhoto.setImageDrawable(null);
			// Clearing the image and tag keeps a recycled photo cell from carrying its picture or
			// data into the add button.
			ivPhoto.setTag(null);

		}
		if (position > 0) {
			// An item with no small photo path leaves the cell as it was.
			if (!StringUtil.isNull(data.getSmallPhotoPath())) {
				// 图片名称
				String url = ImageUtil
						.getStoreImgPath(data.getSmallPhotoPath(), "");
				String uri = url + data.getActiveID();
				// This string tag pairs the view with the current load, and it is replaced by the
				// data item once the bitmap is set.
				ivPhoto.setTag(uri);

				Bitmap bitmap = AsyncImageBufferLoader.getInstance()
						.getBitmapFromCache(url);
				if (bitmap != null) {
					ivPhoto.setImageBitmap(bitmap);
					ivPhoto.setTag(data);
				} else {
					AsyncImageBufferLoader.getInstance().loadDrawable(uri, url,
							new ImageCallback() {

								@Override
								public void imageLoaded(String myTag, Bitmap image,
										String urlString) {
									ImageView imageViewByTag = (ImageView) findViewWithTag(myTag);
									if (imageViewByTag != null) {
										imageViewByTag.setImageBitmap(image);
										imageViewByTag.setTag(data);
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
}
