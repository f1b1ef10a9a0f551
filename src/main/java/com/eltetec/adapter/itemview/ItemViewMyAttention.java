/*
 * Binds one followed feed entry (DynamicContent) into a row inflated from the my-attention layout,
 * looking up each child view by ID on every bind. The entry's object type picks the colour and
 * label of the type text, and whether the body comes from the summary or the title. If the body
 * contains images, only the first is shown, and it is clickable through the listener passed in;
 * the body text becomes what Common.getImageList returns. SetFaceText then renders that text with
 * face icons. Both the content image and the author avatar are read from the
 * AsyncImageBufferLoader cache or loaded in the background.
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
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.EnumConstDef;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.face.SetFaceText;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注 如果圈子里面有图片，只显示第一张，并且可以点击
 * 
 * 
 */
public class ItemViewMyAttention extends ItemViewBase {
	private Context context;
	/**
	 * Runs the two-argument constructor first, then stores the context used later for face
	 * rendering and the distance text.
	 */
	public ItemViewMyAttention(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewMyAttention(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_view_my_attention, this);
	}

	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {

		final DynamicContent data = (DynamicContent) obj;

		TextView name = (TextView) findViewById(R.id.name);

		name.setText(data.getNickName());

		TextView type = (TextView) findViewById(R.id.type);
		

		// Three object types get their own colour and label. Any other type leaves the type text
		// as it was last bound.
		if (data.getObjType() == EnumConstDef.ObjType.ObjType_QZ.getValue()) {
			
			type.setTextColor(getResources().getColor(
					R.color.green_text));
			type.setText(R.string.title_seek_help);
			
		} else if (data.getObjType() == EnumConstDef.ObjType.ObjType_WZ.getValue()) {
			type.setTextColor(getResources().getColor(
					R.color.orange_style));
			type.setText(R.string.label_type_share);
			

		} else if (data.getObjType() == EnumConstDef.ObjType.ObjType_CKSS.getValue()) {
			
			type.setTextColor(getResources().getColor(
					R.color.blue_style));
			type.setText(R.string.label_type_say);
		}
		TextView time = (TextView) findViewById(R.id.tv_time);
		
		time.setText(Common.getTimeStr(data.getCreateTime()));

		// The cleaned values are written back into the bean, so after the first bind the data
		// object itself holds the cleaned title and summary.
		if(data.getObjTitle()!=null && data.getObjTitle().length()>0){
			data.setObjTitle(Common.replaceIllegalLabel(data.getObjTitle()));
		}
		
		if(data.getObjSummary()!=null && data.getObjSummary().length()>0){
			data.setObjSummary(Common.replaceIllegalLabel(data.getObjSummary()));
		}
		
		int objType=data.getObjType();
		
		// The body text is the summary, or the title for ObjType_CKSS items. A null value becomes
		// an empty string, since hasImage is called on it directly.
		String contentText=data.getObjSummary();
		
		if(objType ==EnumConstDef.ObjType.ObjType_CKSS.getValue()){
			
		    contentText=data.getObjTitle();
		}
		if (contentText == null) {
			contentText = "";
		}

		LinearLayout img_layout = (LinearLayout) findViewById(R.id.img_panel);
		ImageView img = (ImageView) findViewById(R.id.img);
		
		// Image detection uses the cleaned text, and the image list below is built from the same
		// field, chosen by the same type rule.
		boolean exist = Common.hasImage(contentText.toString());

		if (exist) {
			img_layout.setVisibility(View.VISIBLE);
			img.setVisibility(View.VISIBLE);
			List<String> imgList = new ArrayList<String>();
			String title=data.getObjSummary();
			if(objType ==EnumConstDef.ObjType.ObjType_CKSS.getValue()){
				title=data.getObjTitle();		
			}
			// getImageList fills imgList, and its return value replaces the body text shown
			// further down.
			contentText = Common.getImageList(imgList, title);
			if (imgList.size() > 0) {
				String url = imgList.get(0);
				// The URL tag lets the click listener l know which image was tapped. Setting a
				// null bitmap clears any picture left by an earlier bind before the new one
				// arrives.
				img.setTag(url);
				img.setImageBitmap(null);
				img.setOnClickListener(l);
				Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(url);
				if (bitmap != null) {
					img.setImageBitmap(bitmap);
				} else {
					// This load hands back the ImageView itself, so only the ImageView overload of
					// the callback does any work and the String overload is empty.
					AsyncImageBufferLoader.getInstance().loadDrawable(img, url,
							new ImageCallback() {

								@Override
								public void imageLoaded(String tag,
										Bitmap bitmap, String imageUrl) {

								}

								@Override
								public void imageLoaded(ImageView imageView,
										Bitmap bitmap, String imageUrl) {
									if (imageView != null) {
										imageView.setImageBitmap(bitmap);
									}
								}
							});
				}
			}
		} else {
			// Both the panel and the image are hidden, so a row without pictures takes no space.
			img_layout.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
		}
		

		TextView title = (TextView) findViewById(R.id.title);
		
		SpannableStringBuilder ssb =new SpannableStringBuilder(contentText);
		
		SetFaceText.setface(title, ssb, context);
		
		

		TextView from = (TextView) findViewById(R.id.from);
		from.setText(data.getLabelStrs());

		TextView distance = (TextView) findViewById(R.id.distance);
		distance.setText(Common.GetDistance(context,data.getLatitude(), data.getLongitude()));

		TextView comment_num = (TextView) findViewById(R.id.comment_num);
		// Appending an empty string turns the int reply count into text; an int passed straight to
		// setText would be read as a resource ID.
		comment_num.setText(data.getReplyCount() + "");

		ImageView iv = (ImageView) findViewById(R.id.avatar);
		// The avatar shares the listener l, and once its image is shown its tag becomes the data
		// entry.
		iv.setOnClickListener(l);
		
		String avatarUrl = Common.getImageUrl(1, "70x70", String
				.valueOf(data.getObjUserID()));
		// The avatar URL plus the user ID forms the tag that the loader callback uses to find this
		// avatar again.
		String avatarTag = avatarUrl + data.getObjUserID();
		iv.setTag(avatarTag);

		Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);
		if (bitmap != null) {
			iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap,
					5));
			iv.setTag(data);
		} else {
			AsyncImageBufferLoader.getInstance().loadDrawable(avatarTag, avatarUrl,
					new ImageCallback() {

						@Override
						public void imageLoaded(String tag, Bitmap bitmap,
								String imageUrl) {
							// A null result means this row's avatar now carries another tag or the
							// data object, so the bitmap is ignored.
							ImageView iv = (ImageView) findViewWithTag(tag);
							if (iv != null) {
								iv.setImageBitmap(ImageUtil.toRoundCorner(
										bitmap,
										5));
								iv.setTag(data);
							}
						}

						@Override
						public void imageLoaded(ImageView imageView,
								Bitmap bitmap, String imageUrl) {

						}
					});
		}
	}
}
