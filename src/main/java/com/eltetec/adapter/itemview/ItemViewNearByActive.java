/*
 * Builds one list row for an activity from an ActiveItem. It shows a type label, the title, time,
 * address, interest and signup counts, gift and status icons, and a cover image. The constructors
 * inflate the layout and look up the child views once, and bindData then only writes values into
 * them. Because of that, bindData may run many times on the same row, and any branch that sets
 * nothing leaves the previous item's value showing. The cover comes from the
 * AsyncImageBufferLoader cache when present; otherwise it loads asynchronously and is matched back
 * to its ImageView by tag.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.ActiveItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.comm.StringUtil;

public class ItemViewNearByActive extends ItemViewBase {
	private Context context;

	/**
	 * Inflation happens in the two-argument constructor this delegates to; the context field is
	 * set only on this path.
	 */
	public ItemViewNearByActive(Context context){
		this(context, null);
		this.context = context;
	}

	public ItemViewNearByActive(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init()
	{
		// Inflates into this view itself and caches the children; bindData dereferences these
		// fields, so init must have run first.
		View.inflate(getContext(), R.layout.item_view_nearby_active, this);
		activeType = (TextView) findViewById(R.id.active_type);
		title = (TextView) findViewById(R.id.active_title);
		activeTime = (TextView) findViewById(R.id.active_time);
		address = (TextView) findViewById(R.id.active_address);
		interests = (TextView) findViewById(R.id.active_interests);
		members = (TextView) findViewById(R.id.active_members);
		activeStatus = (ImageView) findViewById(R.id.avatar_active_status);
		showGift = (ImageView) findViewById(R.id.show_gift);
		linerAddress = (LinearLayout) findViewById(R.id.linear_address);
	}
	
	private TextView activeType;
	private TextView title;
	private TextView activeTime;
	private TextView address;
	private TextView interests;
	private TextView members;
	private ImageView activeStatus;
	private ImageView showGift;
	private LinearLayout linerAddress;
	
	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {
		final ActiveItem data = (ActiveItem)obj;
		// Only codes 10 and 20 write a label; any other code leaves whatever text the row last
		// held.
		if(data.getActiveType() == 10)
		{
			activeType.setText("[主题]");
		}else if(data.getActiveType() == 20)
		{
			activeType.setText("[公益]");
		}
		title.setText(Common.replacePBr(data.getTitle()));
		activeTime.setText(data.getActiveTimeStr());
		address.setText(data.getAddress());
		// The count goes in through %d, so for example 5 becomes the number 5 followed by the
		// fixed suffix.
		interests.setText(String.format("%d个人感兴趣",data.getInterestCount()));
		members.setText(String.format("%d个人报名",data.getMemberCount()));
		
		// GONE removes the address row from the layout entirely when there is no address, so it
		// takes no space.
		if(StringUtil.isNull(data.getAddress()))
		{
			linerAddress.setVisibility(View.GONE);
		}else
		{
			linerAddress.setVisibility(View.VISIBLE);
		}
		
		// Style 10 shows the gift icon and style 0 hides it with INVISIBLE, which keeps its space;
		// other values keep the previous visibility.
		if(data.getShowGiftStyle()==10)
		{
			showGift.setVisibility(View.VISIBLE);
		}else if(data.getShowGiftStyle()==0)
		{
			showGift.setVisibility(View.INVISIBLE);
		}
		// Status codes 10, 20 and 30 pick the start, ready and end icons; other codes keep the old
		// background.
		if(data.getProcessStatus() == 10)
		{
			activeStatus.setBackgroundResource(R.drawable.icon_active_start);
		}else if(data.getProcessStatus() == 20)
		{
			activeStatus.setBackgroundResource(R.drawable.icon_active_ready);
		}else if(data.getProcessStatus() == 30)
		{
			activeStatus.setBackgroundResource(R.drawable.icon_active_end);
		}
		if(!StringUtil.isNull(data.getShowImg()))
		{
			ImageView iv = (ImageView)findViewById(R.id.avatar_active);
			String avatarUrl = ImageUtil.getStoreImgPath(data.getShowImg(), "_110x140");
			// The tag joins the URL and activity ID so the loader callback can find this exact
			// ImageView; if the row is rebound first, its tag changes and the late bitmap finds no
			// view.
			String avatarTag = avatarUrl+data.getActiveID();
			iv.setTag(avatarTag);
			Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
				// Once the image is set, the tag is replaced with the item, so the URL-based tag
				// no longer matches this view.
				iv.setTag(data);
			} else {
				AsyncImageBufferLoader.getInstance().loadDrawable(avatarTag, avatarUrl, new ImageCallback() {
					
					@Override
					public void imageLoaded(String tag, Bitmap imageBitmap, String imgUrl) {
						// Searches this row's subtree for the tag given to loadDrawable; a null
						// result means the view now shows another item, and the bitmap is dropped.
						ImageView itv = (ImageView)findViewWithTag(tag);
						if(itv!=null){
							itv.setImageBitmap(imageBitmap);
							itv.setTag(data);
						}
					}

					@Override
					public void imageLoaded(ImageView imageView, Bitmap bitmap,
							String imageUrl) {
					}
				});
			}
		}else
		{
			// With no image path, the default background is shown and the view is tagged with the
			// item directly.
			ImageView iv = (ImageView)findViewById(R.id.avatar_active);
			iv.setImageResource(R.drawable.default_bg);
			iv.setTag(data);
		}
	}
}
