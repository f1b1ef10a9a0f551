/*
 * Builds one list row for a nearby group from a GroupItem. It shows the name, a short intro,
 * colored member and topic counts, a type badge, distance with a location pin, a source label and
 * a rounded avatar. Views are looked up once at construction, and bindData overwrites them for
 * each item. Visibility is reset to VISIBLE before each conditional hide, so a row reused for
 * another item does not keep an earlier GONE state. The avatar is taken from the
 * AsyncImageBufferLoader cache or loaded asynchronously behind a placeholder.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.GroupItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

public class ItemViewNearByRing extends ItemViewBase {
	private Context context;

	public ItemViewNearByRing(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewNearByRing(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_view_nearby_ring, this);
		title = (TextView) findViewById(R.id.title);
		sampleIntro = (TextView) findViewById(R.id.sample_intro);
		groupMembers = (TextView) findViewById(R.id.group_members);
		groupArticle = (TextView) findViewById(R.id.group_article);
		distance = (TextView) findViewById(R.id.distance);
		from = (TextView) findViewById(R.id.from);
		location = (ImageView) findViewById(R.id.location);
		groupType = (ImageView) findViewById(R.id.group_type);
	}

	private TextView title;
	private TextView sampleIntro;
	private TextView groupMembers;
	private TextView groupArticle;
	private TextView distance;
	private TextView from;
	private ImageView location;
	private ImageView groupType;

	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {
		final GroupItem data = (GroupItem) obj;
		title.setText(Common.replacePBr(data.getGroupName()));
		sampleIntro.setText(Common.replacePBr(data.getSampleIntro()));
		// Html.fromHtml renders the font tags as colored spans; %s accepts any value type, and a
		// null count prints as null.
		groupMembers.setText(Html.fromHtml(String.format(
				"<font color='black'>成员（</font><font color='#1db999'>%s</font><font color='black'>）</font>",
				data.getMemberCount())));
		groupArticle.setText(Html.fromHtml(String.format(
				"<font color='black'>帖子（</font><font color='#1db999'>%s</font><font color='black'>）</font>",
				data.getTopicCount())));

		// Reset first because a previous bind may have set GONE; only types 20 and 30 have a
		// badge.
		groupType.setVisibility(View.VISIBLE);
		if (data.getGroupType() == 20)
			groupType.setBackgroundResource(R.drawable.group_type_ruzhu);
		else if (data.getGroupType() == 30)
			groupType.setBackgroundResource(R.drawable.group_type_gongyi);
		else
			groupType.setVisibility(View.GONE);

		distance.setVisibility(View.VISIBLE);
		location.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the row's layout stable when the distance is unknown.
		if (data.getDistance() == null) {
			distance.setVisibility(View.INVISIBLE);
			location.setVisibility(View.INVISIBLE);
		} else if (data.getDistance() > 10) {
			// The format string has no specifier, so the argument is ignored; for example 12.5
			// shows ">10km", while 3.2 falls to the next branch and shows "3.2km".
			distance.setText(String.format(">10km",
					String.valueOf(data.getDistance())));

		}
		else {
			distance.setText(String.format("%skm",
					String.valueOf(data.getDistance())));
		}
		// When labels are null, the source text keeps its previous value.
		if (data.getLabels() != null) {
			from.setText(Html.fromHtml("<font color=\"#B3B4B3\">来自 </font>" + data.getLabels()));

		}

		ImageView iv = (ImageView) findViewById(R.id.avatar_group);
		String avatarUrl = ImageUtil.getStoreImgPath(data.getGroupImage(),
				"_90x90");
		String avatarTag = avatarUrl + data.getGroupID();
		// The URL plus group ID tag lets the async callback find this ImageView and ignore it once
		// it has been rebound.
		iv.setTag(avatarTag);
		Bitmap bitmap = AsyncImageBufferLoader.getInstance()
				.getBitmapFromCache(avatarUrl);
		if (bitmap != null) {
			// Bitmaps get a corner radius of 5 both on a cache hit and in the callback, so the two
			// paths look the same.
			iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
			iv.setTag(data);
		} else {
			// The placeholder stays until the load finishes and the tag lookup succeeds.
			iv.setImageResource(R.drawable.icon_default_group);
			AsyncImageBufferLoader.getInstance().loadDrawable(avatarTag,
					avatarUrl, new ImageCallback() {

						@Override
						public void imageLoaded(String tag, Bitmap imageBitmap,
								String imgUrl) {
							ImageView itv = (ImageView) findViewWithTag(tag);
							if (itv != null) {
								itv.setImageBitmap(ImageUtil.toRoundCorner(
										imageBitmap, 5));
								itv.setTag(data);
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
