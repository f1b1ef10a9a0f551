/*
 * A list row that shows one user search result: it inflates a fixed layout into itself, and
 * bindData fills that layout from a UsersItem passed in as Object. Role badges come from substring
 * matches on the user type string, and the top divider shows only in the first row. The avatar
 * comes from a shared bitmap cache when it is there. Otherwise a load is started under a tag
 * stored on the avatar ImageView, and the callback finds the view again by that tag.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

public class ItemViewSearchUsers extends ItemViewBase {
	private Context context;
	public ItemViewSearchUsers(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewSearchUsers(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init() {
		View.inflate(getContext(), R.layout.item_view_search_partner, this);
	}

	@Override
	public void bindData(Object obj, OnClickListener l, int position, int clickPosition) {
		UsersItem data = (UsersItem)obj;
		TextView tv = ((TextView) findViewById(R.id.name));
		tv.setText(data.getNickName());
		
		TextView tvRole = ((TextView) findViewById(R.id.role));
		TextView tvRoleDaren = ((TextView) findViewById(R.id.role_daren));
		if(data.getUserTypeArr().indexOf("10")!=-1){
			tvRole.setVisibility(View.GONE);
			tvRoleDaren.setVisibility(View.GONE);
		}
		// indexOf matches substrings, so a type string such as "150" also counts as "15". When
		// both "15" and "30" match, the expert icon wins because it is set second.
		if(data.getUserTypeArr().indexOf("15")!=-1||data.getUserTypeArr().indexOf("30")!=-1){
			if(data.getUserTypeArr().indexOf("15")!=-1){
				tvRole.setVisibility(View.VISIBLE);
				tvRole.setBackgroundResource(R.drawable.icon_self_renzheng);
			}
			if(data.getUserTypeArr().indexOf("30")!=-1){
				tvRole.setVisibility(View.VISIBLE);
				tvRole.setBackgroundResource(R.drawable.icon_expert);
			}
		}else{
			tvRole.setVisibility(View.GONE);
		}
		
		// The second badge depends only on "20", independent of the first badge.
		if(data.getUserTypeArr().indexOf("20")!=-1){
			tvRoleDaren.setVisibility(View.VISIBLE);
			tvRoleDaren.setBackgroundResource(R.drawable.icon_daren);
		}else{
			tvRoleDaren.setVisibility(View.GONE);
		}
		
		
		ImageView topLine = ((ImageView) findViewById(R.id.top_line));
		if(position == 0) {
			topLine.setVisibility(View.VISIBLE);
		}else {
			topLine.setVisibility(View.GONE);
		}
		
		ImageView view = ((ImageView) findViewById(R.id.location));
		TextView tv1 = ((TextView)findViewById(R.id.distance));
		tv1.setVisibility(View.VISIBLE);
		tv1.setText(data.getDistanceStr());
		
		ImageView iv = ((ImageView) findViewById(R.id.sex));
		// Any other sex value shows no icon.
		if (data.getSex()==UsersItem.SEX_MALE) {
			iv.setBackgroundResource(R.drawable.icon_male);
		}else if (data.getSex()==UsersItem.SEX_FEMALE) {
			iv.setBackgroundResource(R.drawable.icon_female);
		}else {
			iv.setBackgroundResource(0);
		}
		TextView avatar_tv = (TextView) findViewById(R.id.avatar_tv);
		// The row position goes into the tag so the shared listener can tell which row's avatar
		// was tapped.
		avatar_tv.setTag(position);
		avatar_tv.setOnClickListener(l);
		
		ImageView ivAvatar = (ImageView) findViewById(R.id.avatar);
		String avatarUrl = Common.getImageUrl(1, "70x70", String.valueOf(data.getUserID()));
		// Putting the user ID after the URL gives each avatar request its own tag, which the load
		// callback uses to find the view.
		String tag = avatarUrl + data.getUserID();
		ivAvatar.setTag(tag);
		Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(avatarUrl);
		if (bitmap != null) {
			ivAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
		} else {
			AsyncImageBufferLoader.getInstance().loadDrawable(tag, avatarUrl, new ImageCallback() {
				@Override
				public void imageLoaded(ImageView imageView, Bitmap bitmap, String imageUrl) {

				}
				
				@Override
				public void imageLoaded(String tag, Bitmap bitmap, String imageUrl) {
					// If this row has since been bound to another user, its avatar tag has
					// changed, the lookup returns null and the late bitmap is dropped.
					ImageView imageView = (ImageView)findViewWithTag(tag);
					if (imageView != null) {
						imageView.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
					}
				}
			});
		}
	}

}
