/*
 * Binds one user entry in a list row: nickname, sex icon, role badges, an activity count,
 * distance, avatar and a one-line content title. bindData reads a UsersExtendItem, and hideName
 * decides at two points whether the row is masked as anonymous. When it is, the name, badges and
 * sex icon are hidden and a fixed avatar is used. Avatars come from the shared
 * AsyncImageBufferLoader cache, or else load asynchronously and are matched back to the row
 * through a view tag.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.UsersExtendItem;
import com.eltetec.bean.UsersItem;
import com.eltetec.ui.MyApp;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;
import com.eltetec.utils.face.SetFaceText;

public class ItemViewHuobanUser1 extends ItemViewBase {

	private final String tag = "ItemViewHuobanUser1";

	/**
	 * Assigned only by the one-argument constructor; bindData uses it for string resources,
	 * distance formatting and face-text rendering.
	 */
	private Context context;

	public ItemViewHuobanUser1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ItemViewHuobanUser1(Context context) {
		this(context, null);
		this.context = context;
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_view_huoban_user, this);
	}

	/**
	 * The caller passes a UsersExtendItem as obj; selectedPosition is not read here.
	 */
	@Override
	public void bindData(Object obj, OnClickListener l, int position, int selectedPosition) {
		UsersExtendItem data = (UsersExtendItem) obj;

		Log.v(tag, "data.getAnony-----" + data.getAnony());
		TextView tv = (TextView) findViewById(R.id.name);
		TextView tvRole = (TextView) findViewById(R.id.role);
		TextView tvRoleDaren = (TextView) findViewById(R.id.role_daren);
		ImageView iv = (ImageView) findViewById(R.id.sex);
		// -------------加载UsersExtendItem相加字段-----------
		if (hideName(data)) {
			// Masked rows show a fixed anonymous label and hide every identity badge and the sex
			// icon.
			tv.setText("匿名用户");
			tvRole.setVisibility(View.GONE);
			tvRoleDaren.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
		} else {
			iv.setVisibility(View.VISIBLE);
			if (data.getSex() == UsersItem.SEX_MALE) {
				iv.setBackgroundResource(R.drawable.icon_male);
			} else if (data.getSex() == UsersItem.SEX_FEMALE) {
				iv.setBackgroundResource(R.drawable.icon_female);
			} else {
				// An unrecognised sex value clears the background so a recycled row does not keep
				// the previous user's icon.
				iv.setBackgroundResource(0);
			}

			tv.setText(data.getNickName());

			// Type codes are matched by substring search in getUserTypeArr; this first check only
			// hides both badges, and the checks below can show them again.
			if (data.getUserTypeArr().indexOf("10") != -1) {
				tvRole.setVisibility(View.GONE);
				tvRoleDaren.setVisibility(View.GONE);
			}
			// If both "15" and "30" are present, the expert drawable wins because it is applied
			// last.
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

		}

		final TextView tv1 = (TextView) findViewById(R.id.eltetec_count);
		tv1.setText(
				context.getString(R.string.value_huoban_item_count, data.getActiveStatus()));

		tv = (TextView) findViewById(R.id.distance);
		tv.setText(
				Common.GetDistance(context, data.getLatitude().doubleValue(), data.getLongitude().doubleValue()));

		// The count text and the heart icon are shown or hidden together.
		if (!data.isShowEltetecCount()) {
			findViewById(R.id.eltetec_count).setVisibility(View.GONE);
			findViewById(R.id.heart).setVisibility(View.GONE);
		} else {
			findViewById(R.id.eltetec_count).setVisibility(View.VISIBLE);
			findViewById(R.id.heart).setVisibility(View.VISIBLE);
		}

		TextView avatar = (TextView) findViewById(R.id.btn_avatar);
		// The row position is stored on the avatar button so the shared click listener can tell
		// which row was tapped.
		avatar.setTag(position);
		avatar.setOnClickListener(l);
		iv = (ImageView) findViewById(R.id.avatar);
		String picUrl = Common.getImageUrl(1, "70x70", String.valueOf(data.getUserID()));
		// The tag joins the URL and the user ID, so a load finishing after the row was rebound to
		// another user no longer finds a matching view.
		String tag = picUrl + data.getUserID();
		iv.setTag(tag);

		if (hideName(data)) {
			iv.setImageResource(R.drawable.icon_avatar_hide_name);
		} else {
			// A cached bitmap is shown at once with 5-pixel rounded corners; otherwise it is
			// fetched and applied in the callback.
			Bitmap bitmap = AsyncImageBufferLoader.getInstance().getBitmapFromCache(picUrl);
			if (bitmap != null) {
				iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
			} else {
				AsyncImageBufferLoader.getInstance().loadDrawable(tag, picUrl, new ImageCallback() {
					@Override
					public void imageLoaded(ImageView imageView, Bitmap bitmap, String imageUrl) {

					}

					@Override
					public void imageLoaded(String tag, Bitmap bitmap, String imageUrl) {
						// The view is looked up by tag inside this row; if the row now shows
						// someone else, the lookup returns null and the bitmap is dropped.
						ImageView iv = (ImageView) findViewWithTag(tag);
						if (iv != null) {
							iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
						}
					}
				});
			}
		}

		final TextView contentTv = (TextView) findViewById(R.id.content);
		Integer objType = data.getObjType();
		String text = "";
		// Only object types 4000 and 3000 produce content text; any other type clears the field.
		if (objType == 4000) {
			text = "";
			text = text + data.getObjTitle();
			SpannableStringBuilder spbuilder = new SpannableStringBuilder(text);
			spbuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#2699DB")), 0, "".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			SetFaceText.setface(contentTv, spbuilder, context);
		} else if (objType == 3000) {//求助
			text = "求助:";
			text = text + data.getObjTitle();
			SpannableStringBuilder spbuilder = new SpannableStringBuilder(text);
			spbuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#2F8B5A")), 0, "求助:".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			SetFaceText.setface(contentTv, spbuilder, context);
		} else
			contentTv.setText("");

	}

	// Anonymous entries stay hidden unless they belong to the current user
	private boolean hideName(UsersExtendItem data) {
		// The current user is read through null checks, so a flagged entry stays hidden when no
		// signed-in user is available.
		if (data.getAnony() == 1) {
			if (MyApp.getInstance() != null && MyApp.getInstance().getThisUser() != null
					&& data.getUserID() == MyApp.getInstance().getThisUser().getUserID()) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
}
