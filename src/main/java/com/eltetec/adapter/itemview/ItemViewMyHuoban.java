/*
 * Binds one friend (UsersItem) into a row inflated from the huoban layout, showing the nickname,
 * role badges, distance, sex icon, a chat button and a rounded avatar. The role badges come from
 * substring checks on the user type string. The avatar is read from the AsyncImageBufferLoader
 * cache or loaded in the background and matched back to the row by tag.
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
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

/**
 * 我的好友
 * 
 * 
 */
public class ItemViewMyHuoban extends ItemViewBase {
	private Context context;
	/**
	 * Runs the two-argument constructor, then stores the context used for the distance text.
	 */
	public ItemViewMyHuoban(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewMyHuoban(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_view_my_huoban, this);
	}
	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {

		final UsersItem data = (UsersItem) obj;

		TextView name = (TextView) findViewById(R.id.name);

		name.setText(data.getNickName());

		TextView role = (TextView) findViewById(R.id.role);
		TextView role_daren = (TextView) findViewById(R.id.role_daren);
		
		// Type codes are found with indexOf on a single string, so a code matches wherever it
		// appears as a substring, including inside a longer number.
		if(data.getUserTypeArr().indexOf("10")!=-1){
		   role.setVisibility(View.GONE);
		   
		   role_daren.setVisibility(View.GONE);
		   
		}
		
		// When both 15 and 30 are present, the expert icon is set second and replaces the
		// self-verified one.
		if(data.getUserTypeArr().indexOf("15")!=-1||data.getUserTypeArr().indexOf("30")!=-1){
		   
			if(data.getUserTypeArr().indexOf("15")!=-1){
	           role.setVisibility(View.VISIBLE);
		       role.setBackgroundResource(R.drawable.icon_self_renzheng);
			}
			
		   if(data.getUserTypeArr().indexOf("30")!=-1){
			  role.setVisibility(View.VISIBLE);
	          role.setBackgroundResource(R.drawable.icon_expert);
		   }
		
		}else{
		   role.setVisibility(View.GONE);
		}
		
		// Code 20 alone decides the daren badge, which is shown or hidden on every bind.
		if(data.getUserTypeArr().indexOf("20")!=-1){
		   role_daren.setVisibility(View.VISIBLE);
		   role_daren.setBackgroundResource(R.drawable.icon_daren);
		}else{
		  role_daren.setVisibility(View.GONE);		   
		}
		
		
		

		TextView distance = (TextView) findViewById(R.id.distance);
		distance.setText(Common.GetDistance(context,data.getLatitude(), data.getLongitude()));

		LinearLayout chat = (LinearLayout) findViewById(R.id.btn_chat);
		// The chat button carries the user, so the shared listener l knows whom to chat with.
		chat.setTag(data);
		chat.setOnClickListener(l);

		ImageView sex = (ImageView) findViewById(R.id.sex);
		if (data.getSex() == UsersItem.SEX_MALE) {

			sex.setBackgroundResource(R.drawable.icon_male);
		} else if (data.getSex() == UsersItem.SEX_FEMALE) {
			sex.setBackgroundResource(R.drawable.icon_female);
		} else {
			// Resource 0 removes the background, so an unknown sex shows no icon rather than one
			// left from a previous row.
			sex.setBackgroundResource(0);
		}

		/* 加载头像 */
		ImageView iv = (ImageView) findViewById(R.id.avatar);
		String avatarUrl = Common.getImageUrl(1, "70x70", String
				.valueOf(data.getUserID()));
		// The avatar URL plus the user ID is the tag the loader callback looks for. Here the tag
		// stays the same after loading and is not swapped for the data.
		String avatarTag = avatarUrl + data.getUserID();
		iv.setTag(avatarTag);
		Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);
		if (bitmap != null) {
			iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap,
					5));
		} else {
			AsyncImageBufferLoader.getInstance().loadDrawable(avatarTag, avatarUrl,
					new ImageCallback() {

						@Override
						public void imageLoaded(String tag, Bitmap bitmap,
								String imageUrl) {
							// Returns null if the row has been rebound to another user, so a late
							// bitmap is not drawn on the wrong avatar.
							ImageView iv = (ImageView) findViewWithTag(tag);
							if (iv != null) {
								iv.setImageBitmap(ImageUtil.toRoundCorner(
										bitmap,
										5));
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
