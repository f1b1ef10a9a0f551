/*
 * Binds one activity entry (a DynamicContent) in a list row: time, source label, like count, a
 * content line, reply count and up to nine pictures. init inflates the layout and sizes nine
 * square picture views from the screen width. bindData hides them all each time, then uses a
 * single large image view for one picture or the grid for several. Each picture is tagged
 * "position,index" for the shared click listener and for checking that an async load still belongs
 * to this row.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.DynamicContent;
import com.eltetec.ui.MyApp;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.EnumConstDef;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.face.SetFaceText;

import java.util.ArrayList;

public class ItemViewMoreZuji extends ItemViewBase {

	private Context context;
	/**
	 * These fields are never assigned; the postPicture array below is built from them while they
	 * are still null, and init then fills its slots directly.
	 */
	private ImageView post_picture0, post_picture1, post_picture2,
			post_picture3, post_picture4, post_picture5, post_picture6,
			post_picture7, post_picture8;

	private ImageView[] postPicture = { post_picture0, post_picture1,
			post_picture2, post_picture3, post_picture4, post_picture5,
			post_picture6, post_picture7, post_picture8 };
	/**
	 * Side length of each grid picture: a quarter of the screen width, e.g. 1080 / 4 = 270 pixels.
	 */
	private int pictureItemWith;

	public ItemViewMoreZuji(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewMoreZuji(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_view_more_zuji, this);
		postPicture[0] = (ImageView) findViewById(R.id.post_picture00);
		// MyApp.getInstance() must be available when the view is constructed, or this line fails.
		pictureItemWith = MyApp.getInstance().getWidth() / 4;
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				pictureItemWith, pictureItemWith);
		linearParams.setMargins(0, 0, 0, 0);
		postPicture[0].setLayoutParams(linearParams);

		postPicture[1] = (ImageView) findViewById(R.id.post_picture01);
		// Slots 2 to 8 below reuse this same LayoutParams object, so they all share its 10-pixel
		// left and top margins, and any change to it affects every slot from 1 to 8.
		linearParams = new LinearLayout.LayoutParams(pictureItemWith,
				pictureItemWith);
		linearParams.setMargins(10, 10, 0, 0);
		postPicture[1].setLayoutParams(linearParams);

		postPicture[2] = (ImageView) findViewById(R.id.post_picture02);
		linearParams.height = pictureItemWith;
		linearParams.width = pictureItemWith;
		postPicture[2].setLayoutParams(linearParams);

		postPicture[3] = (ImageView) findViewById(R.id.post_picture03);
		linearParams.height = pictureItemWith;
		linearParams.width = pictureItemWith;
		postPicture[3].setLayoutParams(linearParams);

		postPicture[4] = (ImageView) findViewById(R.id.post_picture04);
		linearParams.height = pictureItemWith;
		linearParams.width = pictureItemWith;
		postPicture[4].setLayoutParams(linearParams);

		postPicture[5] = (ImageView) findViewById(R.id.post_picture05);
		linearParams.height = pictureItemWith;
		linearParams.width = pictureItemWith;
		postPicture[5].setLayoutParams(linearParams);

		postPicture[6] = (ImageView) findViewById(R.id.post_picture06);
		linearParams.height = pictureItemWith;
		linearParams.width = pictureItemWith;
		postPicture[6].setLayoutParams(linearParams);

		postPicture[7] = (ImageView) findViewById(R.id.post_picture07);
		linearParams.height = pictureItemWith;
		linearParams.width = pictureItemWith;
		postPicture[7].setLayoutParams(linearParams);

		postPicture[8] = (ImageView) findViewById(R.id.post_picture08);
		linearParams.height = pictureItemWith;
		linearParams.width = pictureItemWith;
		postPicture[8].setLayoutParams(linearParams);
	}

	@Override
	public void bindData(Object obj, OnClickListener l, final int position,
			int selectedPosition) {

		final DynamicContent data = (DynamicContent) obj;

		// The row is recycled, so all nine grid slots are hidden first and only those with a
		// picture are shown again.
		for (int i = 0; i < 9; i++) {
			postPicture[i].setVisibility(View.GONE);
		}
		int objType = data.getObjType();
		TextView tv = (TextView) findViewById(R.id.tv_time);
		tv.setText(Common.getTimeStr(data.getCreateTime()));

		TextView tvFrom = (TextView) findViewById(R.id.from);
		// The source line appears only for a non-empty label string.
		if (data.getLabelStrs() != null && data.getLabelStrs().length() > 0) {
			tvFrom.setVisibility(View.VISIBLE);
			tvFrom.setText(String.format("来自 %s", data.getLabelStrs()));
		} else {
			tvFrom.setVisibility(View.GONE);
		}

		TextView tv1 = (TextView) findViewById(R.id.good_num);
		ImageView goodicon = (ImageView) findViewById(R.id.icon_good);
		// The like icon and count show only for ObjType_WZ entries.
		if (data.getObjType() == EnumConstDef.ObjType.ObjType_WZ.getValue()) {
			goodicon.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
			tv1.setText("" + data.getGoodEvaluatesCount());
		} else {
			goodicon.setVisibility(View.GONE);
			tv1.setVisibility(View.GONE);
		}

		final TextView tv2 = (TextView) findViewById(R.id.title);

		if (data.getObjTitle() != null && data.getObjTitle().length() > 0) {
			// The cleaned title and summary are written back into data, so later reads of this
			// item see the replaced text.
			data.setObjTitle(Common.replacePBr(data.getObjTitle()));
		}
		if (data.getObjSummary() != null && data.getObjSummary().length() > 0) {
			data.setObjSummary(Common.replacePBr(data.getObjSummary()));
		}
		// The content text is built from the cleaned title and summary, so it must come after the
		// replacements above.
		final SpannableStringBuilder contentText = Common
				.getMoreZujiContent1(data.isChild, data, context);
		final LinearLayout imgPanle = (LinearLayout) findViewById(R.id.img_panel);
		final ImageView imgPic = (ImageView) findViewById(R.id.img);
		imgPic.setVisibility(View.GONE);

		boolean enabled = false;
		if (data.getImageList() != null)
			if (data.getImageList().size() > 0)
				enabled = true;

		if (enabled) {
			imgPanle.setVisibility(View.VISIBLE);
			// Exactly one picture uses the large image view; two or more fill the grid instead.
			if (data.getImageList().size() == 1) {
				imgPic.setVisibility(View.VISIBLE);

				ArrayList<String> arrImgList = new ArrayList<String>();
				String summary = data.getObjSummary();
				String originalUrl = "";
				if (objType == EnumConstDef.ObjType.ObjType_CKSS.getValue()) {
					originalUrl = data.getObjTitle();
				}

				String imgUrl = originalUrl;

				arrImgList = data.getImageList();
				// The URL shown is always the first list entry.
				imgUrl = arrImgList.get(0);
				// The tag "position,0" tells the click listener which row and picture were tapped,
				// e.g. "3,0" for row 3.
				final String tag = position + "," + 0;
				imgPic.setTag(tag);
				// Clearing the bitmap stops a recycled row from briefly showing an earlier entry's
				// picture.
				imgPic.setImageBitmap(null);
				imgPic.setOnClickListener(l);
				Bitmap bitmap = AsyncImageBufferLoader.getInstance()
						.getBitmapFromCache(imgUrl);
				if (bitmap != null) {
					imgPic.setImageBitmap(bitmap);
				} else {
					AsyncImageBufferLoader.getInstance().loadDrawable(imgPic,
							imgUrl, new ImageCallback() {
								@Override
								public void imageLoaded(String tag,
										Bitmap bitmap, String imageUrl) {

								}

								@Override
								public void imageLoaded(ImageView imageView,
										Bitmap bitmap, String imageUrl) {

									// The captured tag must still equal the view's tag; if the row
									// was rebound meanwhile, the late bitmap is ignored.
									if (imageView != null
											&& tag.equals(imageView.getTag())) {
										imageView.setImageBitmap(bitmap);
									}
								}

							});
				}
			} else {
				// The list must hold no more than nine URLs, since index i addresses the fixed
				// nine-slot postPicture array.
				for (int i = 0; i < data.getImageList().size(); i++) {
					postPicture[i].setVisibility(View.VISIBLE);
					// The tag encodes row and picture index, e.g. the third picture in row 5 is
					// "5,2".
					final String tag = position + "," + i;
					postPicture[i].setTag(tag);
					postPicture[i].setOnClickListener(l);
					postPicture[i].setImageBitmap(null);
					Bitmap bitmap = AsyncImageBufferLoader.getInstance()
							.getBitmapFromCache(data.getImageList().get(i));
					if (bitmap != null) {
						postPicture[i].setImageBitmap(bitmap);
					} else {
						AsyncImageBufferLoader.getInstance().loadDrawable(
								postPicture[i], data.getImageList().get(i),
								new ImageCallback() {
									@Override
									public void imageLoaded(String tag,
											Bitmap bitmap, String imageUrl) {

									}

									@Override
									public void imageLoaded(ImageView imageView,
											Bitmap bitmap, String imageUrl) {

										// Same stale-load check as for the single image: the
										// bitmap is applied only if the slot's tag is unchanged.
										if (imageView != null
												&& tag.equals(imageView.getTag())) {
											imageView.setImageBitmap(bitmap);
										}
									}

								});
					}
				}
			}
		} else {
			// With no pictures, the whole panel is hidden along with the large image.
			imgPanle.setVisibility(View.GONE);
			imgPic.setVisibility(View.GONE);

		}

		// setface renders the built content into the title view, turning face markup into images.
		SetFaceText.setface(tv2, contentText, context);
		tv1 = (TextView) findViewById(R.id.comment_num);
		tv1.setText(data.getReplyCount() + "");

	}
}
