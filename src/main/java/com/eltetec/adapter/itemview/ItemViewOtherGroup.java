/*
 * Builds one row in a group list from a GroupItem. It shows the name, colored member and topic
 * counts, a type badge and a rounded avatar. The row background carries the list position as its
 * tag and receives the caller's click listener, so one shared listener can tell which row was
 * tapped. The avatar is taken from the AsyncImageBufferLoader cache or loaded asynchronously and
 * matched back to its view by tag.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.GroupItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

public class ItemViewOtherGroup extends ItemViewBase {
	private Context context;
	public ItemViewOtherGroup(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewOtherGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_view_my_groups, this);
		title = (TextView) findViewById(R.id.title);
		groupMembers = (TextView) findViewById(R.id.group_members);
		groupType = (ImageView) findViewById(R.id.group_type);
		groupCount = (TextView) findViewById(R.id.group_type_count);
		groupTypeLayout = (LinearLayout) findViewById(R.id.group_type_layout);
		groupArticle = (TextView) findViewById(R.id.group_article);
	}

	private TextView title;
	private TextView groupMembers;
	private TextView groupArticle;
	private TextView groupCount;
	private ImageView avatarGroup;
	private ImageView groupType;
	private LinearLayout groupTypeLayout;

	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {
		final GroupItem data = (GroupItem) obj;
		title.setText(Common.replacePBr(data.getGroupName()));
		// The member count uses %d, so getMemberCount must yield an integral value or
		// String.format throws; 12 renders as 12 followed by the person suffix.
		groupMembers.setText(Html.fromHtml(String.format("<font color='black'>成员（</font><font color='#1db999'>%d人</font><font color='black'>）</font>", data.getMemberCount())));
		groupArticle.setText(Html.fromHtml(String.format("<font color='black'>帖子（</font><font color='#1db999'>%s</font><font color='black'>）</font>", data.getTopicCount())));
		// Reset to VISIBLE so an earlier GONE does not persist; only types 20 and 30 show a badge.
		groupType.setVisibility(View.VISIBLE);
		if (data.getGroupType() == 20)
			groupType.setBackgroundResource(R.drawable.group_type_ruzhu);
		else if (data.getGroupType() == 30)
			groupType.setBackgroundResource(R.drawable.group_type_gongyi);
		else
			groupType.setVisibility(View.GONE);
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.my_group_bg);
		// The tag is the position as an Integer, which the listener reads back to find the clicked
		// item.
		ll.setTag(position);
		ll.setOnClickListener(l);

		// With a null image path nothing is written, so the avatar keeps whatever the view showed
		// before.
		if (data.getGroupImage() != null) {
			ImageView iv = (ImageView) findViewById(R.id.avatar_group);
			String avatarUrl = ImageUtil.getStoreImgPath(data.getGroupImage(),
					"_90x90");
			String avatarTag = avatarUrl + data.getGroupID();
			iv.setTag(avatarTag);
			Bitmap bitmap = AsyncImageBufferLoader.getInstance()
					.getBitmapFromCache(avatarUrl);
			if (bitmap != null) {
				iv.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
				iv.setTag(data);
			} else {
				// No placeholder is set before loading, so the old avatar remains visible until
				// the callback replaces it.
				AsyncImageBufferLoader.getInstance().loadDrawable(avatarTag,
						avatarUrl, new ImageCallback() {

							@Override
							public void imageLoaded(String tag,
									Bitmap imageBitmap, String imgUrl) {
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
}
