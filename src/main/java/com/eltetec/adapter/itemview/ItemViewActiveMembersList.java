/*
 * Renders one row of an activity's participant list: nickname, role badges, sign-up time, gender
 * icon, a divider on the first row, and a rounded avatar. bindData looks up each view in the
 * layout inflated by init and fills it from an ActiveMembers item. The badge, date, gender and
 * divider views are set in every branch, so a recycled row keeps none of their earlier state. The
 * avatar comes from the shared AsyncImageBufferLoader cache when present; otherwise a placeholder
 * shows while an asynchronous load fills the view found by its tag.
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
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

/**
 * 活动参与者
 */
public class ItemViewActiveMembersList extends ItemViewBase {
	private Context context;

	public ItemViewActiveMembersList(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewActiveMembersList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.item_view_active_members, this);
	}

	@Override
	public void bindData(final Object obj, View.OnClickListener l, final int position,
			int selectedPosition) {
		// The adapter must pass an ActiveMembers item; any other type fails this cast.
		final ActiveMembers data = (ActiveMembers) obj;

		// 姓名
		TextView tv = (TextView) findViewById(R.id.name);
		tv.setText(data.getNickName());
		
		TextView tv_role=(TextView)findViewById(R.id.role);
		TextView tv_role_daren=(TextView)findViewById(R.id.role_daren);

		
		if(data.getUserTypeArr()!=null&&data.getUserTypeArr().indexOf("10")!=-1)
		{
			tv_role.setVisibility(View.GONE);
			tv_role_daren.setVisibility(View.GONE);
		}
		// When the type list holds both 15 and 30, both inner blocks run, and the expert icon, set
		// second, replaces the verified icon on the same badge view.
		if(data.getUserTypeArr()!=null&&(data.getUserTypeArr().indexOf("15")!=-1||data.getUserTypeArr().indexOf("30")!=-1))//实名认证，专家
		{
			if(data.getUserTypeArr().indexOf("15")!=-1)
			{
				
				tv_role.setVisibility(View.VISIBLE);
				tv_role.setBackgroundResource(R.drawable.icon_self_renzheng);
			}
			
			if(data.getUserTypeArr().indexOf("30")!=-1)
			{
				
				tv_role.setVisibility(View.VISIBLE);
				tv_role.setBackgroundResource(R.drawable.icon_expert);
			}
		}
		else
		{
			tv_role.setVisibility(View.GONE);
		}
		if(data.getUserTypeArr()!=null&&(data.getUserTypeArr()!=null&&data.getUserTypeArr().indexOf("20")!=-1))//达人
		{
			tv_role_daren.setVisibility(View.VISIBLE);
			tv_role_daren.setBackgroundResource(R.drawable.icon_daren);
		}
		else
		{
			tv_role_daren.setVisibility(View.GONE);
		}


		// 报名日期
		TextView tv_time = (TextView) findViewById(R.id.date);
		tv_time.setVisibility(View.GONE);
		
		// A missing join time uses INVISIBLE rather than GONE, so the row still reserves the space
		// of the date field.
		if (data.getJoinTime() == null) {
			tv_time.setVisibility(View.INVISIBLE);
		} else {
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(Common.getTimeStr(data.getJoinTime()));
		}

		// 性别：
		ImageView iv = (ImageView) findViewById(R.id.sex);
		if (data.getSex() == UsersItem.SEX_MALE) {
			iv.setBackgroundResource(R.drawable.icon_male);
		} else if (data.getSex() == UsersItem.SEX_FEMALE) {
			iv.setBackgroundResource(R.drawable.icon_female);
		} else {
			// Resource 0 clears the background, so a member of unknown sex does not show a
			// recycled row's icon.
			iv.setBackgroundResource(0);
		}

		ImageView topLine = (ImageView) findViewById(R.id.top_line);
		if (position == 0) {
			topLine.setVisibility(View.VISIBLE);
		} else {
			topLine.setVisibility(View.GONE);
		}

		// 头像按键
		TextView avatarTxt = (TextView) findViewById(R.id.avatar_tv);
		// The row position is stored as the tag so the shared click listener can tell which
		// member's avatar was tapped.
		avatarTxt.setTag(position);
		avatarTxt.setOnClickListener(l);

		// 头像
		ImageView ivAvatar = (ImageView) findViewById(R.id.avatar);

		String url = Common.getImageUrl(1,
				"70x70", String.valueOf(data.getUserID()));

		// Appending the user ID gives a tag for this bind, while the cache lookup below uses the
		// plain url.
		String uri = url + data.getUserID();
		ivAvatar.setTag(uri);

		Bitmap bitmap = AsyncImageBufferLoader.getInstance()
				.getBitmapFromCache(url);
		if (bitmap != null) {
			ivAvatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
		} else {
			ivAvatar.setImageResource(R.drawable.default_icon);
			// Only the tag-based callback sets an image. It searches this item for a view still
			// tagged with uri, so if the row has been rebound to another user in the meantime, no
			// view matches and the stale bitmap is dropped.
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
