/*
 * Shows applicants to a group, each row with an avatar, nickname, distance, sex icon and agree and
 * disagree buttons. getView inflates a fresh row on every call, fills a ViewHolder in initHolder,
 * then binds the applicant in setHolder. The avatar button and both action buttons carry the row
 * position as their tag, so the shared listeners given to the constructors can find the applicant
 * in the list. Avatars come from the shared image cache if present; otherwise they are loaded
 * asynchronously and drawn with rounded corners.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.GroupMembers;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

import java.util.ArrayList;

public class ApplyGroupAdapter extends BaseAdapter {
	private ArrayList<GroupMembers> mData;
	private LayoutInflater mInflater;
	public int pos = -1;
	private Context mContext;
	private View.OnClickListener avatarListener;
	private View.OnClickListener agree_listener;
	private View.OnClickListener disagree_listener;

	/**
	 * The constructors differ only in which listeners they set; any listener not given stays null,
	 * and clicks on the matching button then have no handler.
	 */
	public ApplyGroupAdapter(Context ctx, ArrayList<GroupMembers> _data,
			View.OnClickListener _avatarListener) {
		mInflater = LayoutInflater.from(ctx);
		mData = _data;
		mContext = ctx;
		avatarListener = _avatarListener;
	}

	public ApplyGroupAdapter(Context ctx, ArrayList<GroupMembers> _data,
			View.OnClickListener _avatarListener,
			View.OnClickListener _agree_listener) {
		mInflater = LayoutInflater.from(ctx);
		mData = _data;
		mContext = ctx;
		avatarListener = _avatarListener;
		agree_listener = _agree_listener;
	}
	public ApplyGroupAdapter(Context ctx, ArrayList<GroupMembers> _data,
			View.OnClickListener _avatarListener,
			View.OnClickListener _agree_listener,
			View.OnClickListener _disagree_listener) {
		mInflater = LayoutInflater.from(ctx);
		mData = _data;
		mContext = ctx;
		avatarListener = _avatarListener;
		agree_listener = _agree_listener;
		disagree_listener = _disagree_listener;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so callers that change it must call notifyDataSetChanged
		// for the rows to follow.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is replaced rather than reused, so every call costs one inflation and the
		// stored holder tag is never read back.
		convertView = mInflater.inflate(R.layout.item_view_group_apply, null);
		ViewHolder viewHolder = new ViewHolder();
		initHolder(viewHolder, convertView);
		convertView.setTag(viewHolder);

		setHolder(viewHolder, position);
		return convertView;
	}

	// holder init
	private void initHolder(ViewHolder viewHolder, View convertView) {
		viewHolder.avatarGroup = (ImageView) convertView
				.findViewById(R.id.avatar);
		viewHolder.avatar_btn = (Button) convertView
				.findViewById(R.id.avatar_btn);
		viewHolder.user_name = (TextView) convertView
				.findViewById(R.id.user_name);
		viewHolder.agree = (TextView) convertView.findViewById(R.id.agree);
		viewHolder.disagree = (TextView) convertView
				.findViewById(R.id.disagree);
		viewHolder.distance = (TextView) convertView
				.findViewById(R.id.distance);
		viewHolder.sex = (ImageView) convertView
				.findViewById(R.id.sex);
		
	}

	// holder data init
	private void setHolder(ViewHolder viewHolder, int pos) {
		GroupMembers applicant = mData.get(pos);

		viewHolder.user_name.setText(applicant.getNickName());
		// Distances up to and including 10 print the value with a "km" suffix, so a distance of 3
		// shows "3km"; anything above 10 shows ">10km".
		if(applicant.getDistance() <=10)
			viewHolder.distance.setText(String.format("%skm", applicant.getDistance() + ""));
		else 
			viewHolder.distance.setText(">10km");
		// Only SEX_MALE gets the male icon; SEX_FEMALE and any other value both get the female
		// icon.
		viewHolder.sex
		.setBackgroundResource(applicant.getSex() == UsersItem.SEX_MALE ? R.drawable.icon_male
				: applicant.getSex() == UsersItem.SEX_FEMALE ? R.drawable.icon_female
						: R.drawable.icon_female);
		

		viewHolder.avatar_btn.setOnClickListener(avatarListener);
		// The position tag lets the avatar listener read the matching GroupMembers entry from the
		// list.
		viewHolder.avatar_btn.setTag(pos);
		String avatarUrl = Common.getImageUrl(1, "70x70",
				applicant.getUserID() + "");
		// The cache is checked by URL alone, while the async load is keyed by the URL with the
		// user ID appended.
		String imageKey = avatarUrl + applicant.getUserID();

		viewHolder.avatarGroup.setTag(pos);
		Bitmap bitmap = (Bitmap) AsyncImageBufferLoader.getInstance()
				.getBitmapFromCache(avatarUrl);
		// A cached bitmap is rounded with radius 5 and drawn at once; a cache miss starts an async
		// load instead.
		if (bitmap != null)
			viewHolder.avatarGroup.setImageBitmap(ImageUtil.toRoundCorner(
					bitmap, 5));
		else {
			AsyncImageBufferLoader.getInstance().loadDrawable(imageKey, avatarUrl,
					new ImageCallback() {

						// The tag-based callback is left empty, so only the ImageView variant
						// below draws the loaded image.
						@Override
						public void imageLoaded(String tag,
								Bitmap loadedBitmap, String imageUrl) {
						}

						@Override
						public void imageLoaded(ImageView imageView,
								Bitmap loadedBitmap, String imageUrl) {
							// The loader may pass a null ImageView, and then nothing is drawn.
							if (imageView != null)
								imageView.setImageBitmap(ImageUtil
										.toRoundCorner(loadedBitmap, 5));
						}
					});
		}
		// Agree and disagree also carry the position, so one listener can serve every row and
		// still know which applicant was chosen.
		viewHolder.agree.setTag(pos);
		viewHolder.agree.setOnClickListener(agree_listener);

		viewHolder.disagree.setTag(pos);
		viewHolder.disagree.setOnClickListener(disagree_listener);

	}

	/**
	 * Holds one row's child views; initHolder fills it and setHolder reads it within the same
	 * getView call.
	 */
	class ViewHolder
	{
		ImageView avatarGroup;// 头像
		Button avatar_btn;// 头像按钮
		ImageView sex;
		TextView user_name;
		TextView distance;
		TextView agree;
		TextView disagree;
	}

}
