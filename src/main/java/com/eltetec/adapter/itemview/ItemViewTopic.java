/*
 * List row for a group topic. init inflates the layout once and caches the five child views.
 * bindData then fills them from a TopicsItem with the title, source group, posting time, reply
 * count and an image marker. Because the views are cached in init, bindData does no view lookups
 * when a row is reused.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.TopicsItem;
import com.eltetec.utils.Common;

public class ItemViewTopic extends ItemViewBase {
	private Context context;
	private TextView title;
	private TextView poster;
	private TextView date;
	private TextView reply;
	private ImageView hasImageOrNot;

	public ItemViewTopic(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewTopic(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_view_group_topic, this);
		title = (TextView) findViewById(R.id.title);
		poster = (TextView) findViewById(R.id.poster);
		date = (TextView) findViewById(R.id.post_date);
		reply = (TextView) findViewById(R.id.reply);
		hasImageOrNot = (ImageView)findViewById(R.id.has_image_or_not);
	}

	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {
		TopicsItem data = (TopicsItem) obj;
		String text = data.getTitle();
		text = Common.replacePBr(text);
		title.setText(text);
		// The group name is HTML-escaped before it is joined to the coloured prefix, so markup
		// characters in it show as plain text; String.valueOf turns a null name into the text
		// "null".
		poster.setText(Html
				.fromHtml("<font color=\"#B3B4B3\">来自 </font>"
						+ TextUtils.htmlEncode(String.valueOf(data.getGroupName())) ));
		date.setText(Common.getTimeStr(data.getIssueTime()));
		reply.setText(String.format("%d", data.getPostCount()));
		if(data.isImage()){
			hasImageOrNot.setVisibility(View.VISIBLE);
		}else{
			// GONE takes the marker out of the layout entirely for topics without images.
			hasImageOrNot.setVisibility(View.GONE);
		}
	}

}
