/*
 * Binds one blocked-user entry (a UsersItem) in a list row: nickname, role badges, sex icon,
 * distance, an expertise label line, a recover button and an avatar. The recover button carries
 * the whole data item as its tag and shares the caller's click listener. The avatar is read from
 * the AsyncImageBufferLoader cache, or shows a default icon while a tagged async load runs.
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
import com.eltetec.utils.comm.StringUtil;

public class ItemViewMoreBlackList extends ItemViewBase {
	/**
	 * Assigned only by the one-argument constructor; bindData uses it for distance formatting and
	 * string resources.
	 */
	private Context context;

	public ItemViewMoreBlackList(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewMoreBlackList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_view_more_blacklist, this);
	}

	@Override
	public void bindData(Object obj, OnClickListener l,
			final int position, int selectedPosition) {
		UsersItem data = (UsersItem) obj;

		final TextView recoverBtn = (TextView) findViewById(R.id.btn_recover);

		final TextView tv = (TextView) findViewById(R.id.name);
		tv.setText(data.getNickName());
		//标识
		final TextView tvRole = (TextView) findViewById(R.id.role);
		final TextView tvRoleDaren = (TextView) findViewById(R.id.role_daren);
		// Type codes are matched by substring search; with both "15" and "30" present, the expert
		// drawable is applied last and shows.
		if (data.getUserTypeArr().indexOf("10") != -1) {
			tvRole.setVisibility(View.GONE);
			tvRoleDaren.setVisibility(View.GONE);
		}
		if (data.getUserTypeArr().indexOf("15") != -1
				|| data.getUserTypeArr().indexOf("30") != -1) {
			if (data.getUserTypeArr().indexOf("15") != -1) {
				tvRole.setVisibility(View.VISIBLE);
				tvRole.setBackgroundResource(R.drawable.icon_self_renzheng);
			}
			if (data.getUserTypeArr().indexOf("30") != -1) {
				tvRole.setVisibility(View.VISIBLE);
				tvRole.setBackgroundResource(R.drawable.icon_expert);
			}
		} else {
			tvRole.setVisibility(View.GONE);
		}
		if (data.getUserTypeArr().indexOf("20") != -1) {
			tvRoleDaren.setVisibility(View.VISIBLE);
			tvRoleDaren.setBackgroundResource(R.drawable.icon_daren);
		} else {
			tvRoleDaren.setVisibility(View.GONE);
		}
		
		final ImageView ivSex = (ImageView) findViewById(R.id.sex);
		// Any sex value other than male, including unknown, gets the female drawable.
		ivSex.setBackgroundResource(data.getSex() == UsersItem.SEX_MALE ? R.drawable.icon_male
				: (data.getSex() == UsersItem.SEX_FEMALE ? R.drawable.icon_female : R.drawable.icon_female));
		
		final TextView tvDistance = (TextView) findViewById(R.id.distance);
		tvDistance.setText(Common.GetDistance(context,data.getLatitude()
				.doubleValue(), data.getLongitude().doubleValue()));
		
		TextView tv1=(TextView)findViewById(R.id.bottomview);
		// The label line is filled from the template only when getExpertLabelsStr is non-null per
		// StringUtil, and is otherwise emptied so a reused row shows no stale text.
		if(!StringUtil.isNull(data.getExpertLabelsStr()))
			tv1.setText(context 
					.getString(R.string.label_adept1, data.getExpertLabelsStr()));
		else
			tv1.setText("");
		// This is the same sex view as above; the same drawable is now set as its image source as
		// well as its background.
		final ImageView iv = (ImageView) findViewById(R.id.sex);			
		iv.setImageResource(data.getSex() == UsersItem.SEX_MALE ? R.drawable.icon_male
				: (data.getSex() == UsersItem.SEX_FEMALE ? R.drawable.icon_female : R.drawable.icon_female));
		recoverBtn.setOnClickListener(l);
		// The tag is the UsersItem itself, so the click handler can take the user to restore
		// straight from the clicked view.
		recoverBtn.setTag(data);

		ImageView ivAvatar = (ImageView) findViewById(R.id.avatar);

		String picUrl = Common.getImageUrl(1, "70x70",
				String.valueOf(data.getUserID()));
		// The URL joined with the user ID forms the tag the load callback searches for.
		String tag = picUrl+data.getUserID();
		ivAvatar.setTag(tag);

		Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(
				picUrl);
		if (bitmap != null) {
			ivAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
		} else {
			// The default icon replaces any previous user's avatar until the async load finishes.
			ivAvatar.setImageResource(R.drawable.default_icon);
			AsyncImageBufferLoader.getInstance().loadDrawable(tag, picUrl,
					new ImageCallback() {
						@Override
						public void imageLoaded(ImageView imageView,
								Bitmap bitmap, String imageUrl) {

						}

						@Override
						public void imageLoaded(String tag, Bitmap bitmap,
								String imageUrl) {
							// If the row was rebound before the load ends, no view carries this
							// tag and the bitmap is not applied.
							ImageView iv = (ImageView) findViewWithTag(tag);
							if (iv != null) {
								iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
							}
						}
					});
		}
	}
}
