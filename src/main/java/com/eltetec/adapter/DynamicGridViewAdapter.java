package com.eltetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltetec.R;
import com.eltetec.selectphoto.Bimp;

/**
 * 发布动态时已选图片的九宫格：显示Bimp.bmp里的缩略图，最后一格是"添加"，满6张后不再显示"添加"
 */
public class DynamicGridViewAdapter extends BaseAdapter {

	/** 最多可选的图片数 */
	private static final int MAX_PIC = 6;

	private LayoutInflater mInflater;

	public DynamicGridViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int size = Bimp.bmp.size();
		return size >= MAX_PIC ? MAX_PIC : size + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_published_gridview, parent, false);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 下标等于图片数的一格是"添加"
		if (position == Bimp.bmp.size()) {
			holder.mImage.setImageResource(R.drawable.icon_add_photo);
		} else {
			holder.mImage.setImageBitmap(Bimp.bmp.get(position));
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView mImage;
	}
}
