/*
 * Shows one topic in a group's topic list. init inflates the layout and caches every child view
 * once. bindData then casts the item to TopicsItem and fills the title, poster, time and reply
 * count, and shows or hides the top, cream and image markers.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.TopicsItem;
import com.eltetec.utils.Common;

public class ItemViewGroupInfoTopic extends ItemViewBase {

	private TextView    title;
	private TextView    poster;
	private TextView    date;
	private TextView    reply;
	private TextView    setTop;
	private TextView    setCream;
	private ImageView   hasImageOrNot;
	private Context		context;
	
	public ItemViewGroupInfoTopic(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewGroupInfoTopic(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Looking up the children once here lets bindData run on every reuse without new findViewById
	 * calls.
	 */
	private void init() {
		View.inflate(getContext(), R.layout.item_view_group_topic_nearby, this);
		title = (TextView) findViewById(R.id.title);
		poster = (TextView) findViewById(R.id.poster);
		date = (TextView) findViewById(R.id.post_date);
		reply = (TextView) findViewById(R.id.reply);
		setTop = (TextView) findViewById(R.id.set_top);
		setCream = (TextView) findViewById(R.id.set_cream);
		hasImageOrNot =(ImageView) findViewById(R.id.has_image_or_not);
	}

	@Override
	public void bindData(Object obj, OnClickListener l, int position, int selectedPosition) {
		TopicsItem data = (TopicsItem)obj;
		String text = data.getTitle();
		// The title passes through Common.replacePBr before display.
		text=Common.replacePBr(text);
		title.setText(text);
		poster.setText(data.getNickName());
		date.setText(Common.getTimeStr(data.getIssueTime()));
		reply.setText(String.valueOf(data.getPostCount()));
		// Only a level of exactly 10 shows the marker. Every other value hides it with GONE, so no
		// space is left.
		if (data.getTopLevel()==10) {
			setTop.setVisibility(View.VISIBLE);
		}else{
			setTop.setVisibility(View.GONE);
		}
		if (data.getCreamLevel()==10) {
			setCream.setVisibility(View.VISIBLE);
		}else{
			setCream.setVisibility(View.GONE);
		}
		// The image marker follows isImage, and each branch sets visibility so a reused row never
		// keeps a stale state.
		if (data.isImage()) {
			hasImageOrNot.setVisibility(View.VISIBLE);
		}else{
			hasImageOrNot.setVisibility(View.GONE);
		}
	}
}
