/*
 * Lists enterprise bindings with a logo, the enterprise name, the time the binding started and an
 * unbind button whose text follows the apply status. getView inflates a new row each time, looks
 * up the child views in initHolder, then binds the EntExpert in setHolder. The logo and the unbind
 * button are tagged with the row position, so the shared listeners can find the entry. Logos come
 * from the shared image cache, or from an async load drawn with rounded corners.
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
import com.eltetec.bean.EntExpert;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

import java.util.ArrayList;

public class CooperQiYeAdapterAdapter extends BaseAdapter {
	private ArrayList<EntExpert> mData;
	private LayoutInflater mInflater;
	public int pos = -1;
	private Context mContext;
	private View.OnClickListener avatarListener;
	private View.OnClickListener cooper_listener;

	/**
	 * This constructor leaves cooper_listener null, so the unbind button gets no click handler.
	 */
	public CooperQiYeAdapterAdapter(Context ctx, ArrayList<EntExpert> _data,
			View.OnClickListener _avatarListener) {
		mInflater = LayoutInflater.from(ctx);
		mData = _data;
		mContext = ctx;
		avatarListener = _avatarListener;
	}

	public CooperQiYeAdapterAdapter(Context ctx, ArrayList<EntExpert> _data,
			View.OnClickListener _avatarListener,
			View.OnClickListener _cooper_listener) {
		mInflater = LayoutInflater.from(ctx);
		mData = _data;
		mContext = ctx;
		avatarListener = _avatarListener;
		cooper_listener = _cooper_listener;
	}


	@Override
	public int getCount() {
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
		// A new row is inflated on every call, whatever convertView holds.
		convertView = mInflater.inflate(R.layout.item_view_cooper_qiye, null);
		ViewHolder1 viewHolder = new ViewHolder1();
		initHolder(viewHolder, convertView);
		convertView.setTag(viewHolder);

		setHolder(viewHolder, position);
		return convertView;
	}

	// holder init
	private void initHolder(ViewHolder1 viewHolder, View convertView) {
		viewHolder.avatarGroup = (ImageView) convertView
				.findViewById(R.id.avatar);
		viewHolder.avatar_btn = (Button) convertView
				.findViewById(R.id.avatar_btn);
		viewHolder.cooper_name = (TextView) convertView
				.findViewById(R.id.cooper_qiye_name);
		viewHolder.time = (TextView) convertView.findViewById(R.id.time);
		viewHolder.discooper = (TextView) convertView.findViewById(R.id.discooper);
	}

	// holder data init
	private void setHolder(ViewHolder1 viewHolder, int pos) {
		EntExpert entexpert = mData.get(pos);
		// Status 10 labels the button "解绑" and 20 labels it "解绑中"; any other value keeps the
		// layout's default text.
		if(entexpert.getApplyStatus() == 10)
			viewHolder.discooper.setText("解绑");
		else if(entexpert.getApplyStatus() == 20)
			viewHolder.discooper.setText("解绑中");
		viewHolder.cooper_name.setText(entexpert.getEnterpriseName());
		// The bind time is formatted by Common.getTimeStr and followed by "发起绑定".
		viewHolder.time.setText(String.format("%s 发起绑定", Common.getTimeStr(entexpert.getBindTime())));
		//设置头像
		String logoUrl = entexpert.getLogo();
		// The cache lookup uses the logo URL alone, while the async load key appends the
		// enterprise ID.
		String imageKey = logoUrl+entexpert.getEnterpriseID();

		viewHolder.avatarGroup.setTag(pos);
		// Here the avatar listener sits on the image itself, tagged with the position, not on a
		// separate button.
		viewHolder.avatarGroup.setOnClickListener(avatarListener);
		Bitmap bitmap = (Bitmap) AsyncImageBufferLoader.getInstance()
				.getBitmapFromCache(logoUrl);
		// A cache hit is rounded with radius 5 and shown at once; a miss defers drawing to the
		// callback.
		if (bitmap != null)
			viewHolder.avatarGroup.setImageBitmap(ImageUtil.toRoundCorner(
					bitmap, 5));
		else {
			AsyncImageBufferLoader.getInstance().loadDrawable(imageKey, logoUrl,
					new ImageCallback() {

						@Override
						public void imageLoaded(String tag,
								Bitmap loadedBitmap, String imageUrl) {
						}

						@Override
						public void imageLoaded(ImageView imageView,
								Bitmap loadedBitmap, String imageUrl) {
							if (imageView != null)
								imageView.setImageBitmap(ImageUtil
										.toRoundCorner(loadedBitmap, 5));
						}
					});
		}
		// The position tag lets cooper_listener find which EntExpert's unbind was pressed.
		viewHolder.discooper.setTag(pos);
		viewHolder.discooper.setOnClickListener(cooper_listener);

	}

	class ViewHolder1
	{
		ImageView avatarGroup;// 企业logo
		Button avatar_btn;
		TextView cooper_name;
		TextView time;
		TextView discooper;
	}

}
