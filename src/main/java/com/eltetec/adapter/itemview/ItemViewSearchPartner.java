/*
 * Builds one row in a partner search list from a UsersItem. It shows the nickname, role badges
 * derived from the user type string, a section header, distance, a sex icon and a rounded avatar.
 * The section headers depend on the app-wide count of recent contacts, which the code treats as
 * filling the first positions of the list. The whole row and the avatar both use the caller's
 * listener but carry different tags, the item and the position. The avatar is loaded from the
 * AsyncImageBufferLoader cache or asynchronously by tag.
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
import com.eltetec.ui.MyApp;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

public class ItemViewSearchPartner extends ItemViewBase {
	private Context context;

	public ItemViewSearchPartner(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewSearchPartner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Only inflates; bindData looks up each child view again on every call.
	 */
	private void init() {
		View.inflate(getContext(), R.layout.item_view_search_partner, this);
	}

	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {
		UsersItem data = (UsersItem) obj;
		LinearLayout ll = (LinearLayout) findViewById(R.id.layout_all_content);
		ll.setOnClickListener(l);
		// The row tag is the UsersItem itself, while avatar_tv below is tagged with the position,
		// so the shared listener receives different tag types.
		ll.setTag(data);
		TextView tv = (TextView) findViewById(R.id.name);
		tv.setText(data.getNickName());

		TextView tvRole = (TextView) findViewById(R.id.role);
		TextView tvRoleDaren = (TextView) findViewById(R.id.role_daren);
		// indexOf matches any substring of the type string. This hides both badges, but the checks
		// below set visibility again, so for "10,20" the expert badge ends up shown.
		if (data.getUserTypeArr().indexOf("10") != -1) {
			tvRole.setVisibility(View.GONE);
			tvRoleDaren.setVisibility(View.GONE);
		}

		// When both 15 and 30 are present, the later check runs last, so the expert icon replaces
		// the verified one.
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
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.layout_type);
		ImageView topLine = (ImageView) findViewById(R.id.top_line);

		// For example, with 3 recent contacts, position 0 shows the recent-contacts header,
		// position 3 shows the followed header, and every other position shows none.
		int lateUserCout = MyApp.getInstance().getThisUser().getLateUserCount();
		TextView tv1 = (TextView) findViewById(R.id.partner_type);
		if (lateUserCout > 0) {
			if (position == 0) {
				ll1.setVisibility(View.VISIBLE);
				topLine.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				tv1.setText("最近联系人");
			} else if (position == lateUserCout) {
				ll1.setVisibility(View.VISIBLE);
				topLine.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				tv1.setText("我关注的人");
			} else {
				ll1.setVisibility(View.GONE);
				topLine.setVisibility(View.GONE);
				tv1.setVisibility(View.GONE);
			}

		} else if (lateUserCout <= 0) {
			if (position == 0) {
				ll1.setVisibility(View.GONE);
				topLine.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				tv1.setText("我关注的人");
			} else {
				ll1.setVisibility(View.GONE);
				topLine.setVisibility(View.GONE);
				tv1.setVisibility(View.GONE);
			}
		}

		ImageView view = (ImageView) findViewById(R.id.location);
		
		TextView tvDistance =  (TextView) findViewById(R.id.distance);
		tvDistance.setVisibility(View.VISIBLE);
		tvDistance.setText(data.getDistanceStr());
		
		ImageView iv = (ImageView) findViewById(R.id.sex);
		// Any other sex value shows no icon.
		if (data.getSex() == UsersItem.SEX_MALE) {
			iv.setBackgroundResource(R.drawable.icon_male);
		} else if (data.getSex() == UsersItem.SEX_FEMALE) {
			iv.setBackgroundResource(R.drawable.icon_female);
		} else {
			// A resource ID of 0 clears the background, so a reused row drops the previous user's
			// icon.
			iv.setBackgroundResource(0);
		}

		TextView avatar_tv = (TextView) findViewById(R.id.avatar_tv);
		avatar_tv.setTag(Integer.valueOf(position));
		avatar_tv.setOnClickListener(l);

		ImageView ivAvatar = (ImageView) findViewById(R.id.avatar);
		// The avatar URL is built from the user ID, and the ID is appended again to form the tag.
		String avatarUrl = Common.getImageUrl(1, "70x70", String.valueOf(data.getUserID()));
		String avatarTag = avatarUrl + data.getUserID();
		ivAvatar.setTag(avatarTag);
		Bitmap bitmap = AsyncImageBufferLoader.getInstance()
				.getBitmapFromCache(avatarUrl);
		if (bitmap != null) {
			// Unlike the other rows, the tag stays as the URL string after a cache hit.
			ivAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap,5));
		} else {
			// The default icon shows until the async load finishes and finds this view by its tag.
			ivAvatar.setImageResource(R.drawable.default_icon);
			AsyncImageBufferLoader.getInstance().loadDrawable(avatarTag,
					avatarUrl, new ImageCallback() {

						@Override
						public void imageLoaded(String tag, Bitmap imageBitmap,
								String imgUrl) {
							ImageView itv = (ImageView) findViewWithTag(tag);
							if (itv != null) {
								itv.setImageBitmap(ImageUtil.toRoundCorner(imageBitmap,5));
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
