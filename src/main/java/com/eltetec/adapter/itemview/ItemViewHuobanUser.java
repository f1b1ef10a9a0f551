/*
 * Shows one nearby user in a list. bindData casts the item to UsersExtendItem and fills the name,
 * role badges, label text, follow count, distance, sex icon and avatar. Badges come from substring
 * searches in the user-type string, and later checks override earlier ones. The avatar uses the
 * same cache-then-load pattern as other rows, keyed by a tag made of the URL and the user id. The
 * string lookups use the context field, which only the one-argument constructor sets.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.UsersExtendItem;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

public class ItemViewHuobanUser extends ItemViewBase {
	private final String tag = "ItemViewHuobanUser";
	private Context context;

	public ItemViewHuobanUser(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public ItemViewHuobanUser(Context context) {
		this(context, null);
		// The layout is already inflated by the delegated constructor; only context is stored
		// here.
		this.context = context;
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_view_huoban_user, this);
	}

	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {
		UsersExtendItem data = (UsersExtendItem) obj;
		Log.v(tag, "data.getAnony()====" + data.getAnony());
		TextView tvRole = null;
		TextView tvRoleDaren = null;
		ImageView iv = null;
		TextView tv = (TextView) findViewById(R.id.name);
		tv.setText(data.getNickName());
		tvRole = (TextView) findViewById(R.id.role);
		tvRoleDaren = (TextView) findViewById(R.id.role_daren);
		// indexOf is a substring test, so "10" also matches inside a longer code such as "100".
		if (data.getUserTypeArr().indexOf("10") != -1) {
			tvRole.setVisibility(View.GONE);
			tvRoleDaren.setVisibility(View.GONE);
		}
		// 自认证或专家
		if ((data.getUserTypeArr().indexOf("15") == -1)
				&& (data.getUserTypeArr().indexOf("30") == -1)) {
			tvRole.setVisibility(View.GONE);
		} else {
			if ((data.getUserTypeArr().indexOf("15") != -1)) {
				tvRole.setVisibility(View.VISIBLE);
				tvRole.setBackgroundResource(R.drawable.icon_self_renzheng);
			}
			if ((data.getUserTypeArr().indexOf("30") != -1)) {
				tvRole.setVisibility(View.VISIBLE);
				tvRole.setBackgroundResource(R.drawable.icon_expert);
			}
		}
		// -- 达人
		if (data.getUserTypeArr().indexOf("20") != -1) {
			tvRoleDaren.setVisibility(View.VISIBLE);
			tvRoleDaren.setBackgroundResource(R.drawable.icon_daren);
		} else {
			tvRoleDaren.setVisibility(View.GONE);
		}
		tv = (TextView) findViewById(R.id.content);
		tv.setText(context.getString(R.string.value_huoban_item_content,
				data.getExpertLabelsStr()));
		tv = (TextView) findViewById(R.id.eltetec_count);
		tv.setText(context.getString(R.string.value_huoban_item_count,
				data.getCareNum()));
		tv = (TextView) findViewById(R.id.distance);
		// Distance text comes from Common.GetDistance with this user's latitude and longitude.
		tv.setText(Common.GetDistance(context, data.getLatitude(),
				data.getLongitude()));
		iv = (ImageView) findViewById(R.id.sex);
		// Any other sex value shows no icon.
		if (data.getSex() == UsersItem.SEX_MALE) {
			iv.setBackgroundResource(R.drawable.icon_male);
		} else if (data.getSex() == UsersItem.SEX_FEMALE) {
			iv.setBackgroundResource(R.drawable.icon_female);
		} else {
			// Resource 0 clears any icon left from a previous binding of a reused row.
			iv.setBackgroundResource(0);
		}
		// The count and the heart icon are shown or hidden together.
		if (!data.isShowEltetecCount()) {
			findViewById(R.id.eltetec_count).setVisibility(View.GONE);
			findViewById(R.id.heart).setVisibility(View.GONE);
		}else{
			findViewById(R.id.eltetec_count).setVisibility(View.VISIBLE);
			findViewById(R.id.heart).setVisibility(View.VISIBLE);
		}
		
		iv = (ImageView) findViewById(R.id.avatar);
		// 取得图像的完整路径，ID号码必须有
		String key = Common.getImageUrl(3, "c",
				String.valueOf(data.getUserID()));
		String tabString = key + data.getUserID();
		iv.setTag(tabString);
		// 根据路径获得图片并缓存，首先应该在缓存中找，找不到再加载
		Bitmap cacheImage = AsyncImageBufferLoader.getInstance()
				.getBitmapFromCache(key);
		// A cache hit is shown at once; only a miss starts a background load.
		if (cacheImage != null) {
			iv.setImageBitmap(ImageUtil.toRoundCorner(cacheImage, 5));
		} else {
			AsyncImageBufferLoader.getInstance().loadDrawable(tabString, key,
					new ImageCallback() {

						@Override
						public void imageLoaded(String tab,
								Bitmap imageDrawable, String imageUrl) {
							ImageView iv = (ImageView) findViewWithTag(tab);
							if (iv != null) {
								iv.setImageBitmap(ImageUtil.toRoundCorner(
										imageDrawable, 5));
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
