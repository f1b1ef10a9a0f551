package com.eltetec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.GoodLabItem;
import com.eltetec.utils.comm.LayoutInflaterUtils;

import java.util.ArrayList;

/**
 * 擅长标签的网格，每格显示一个标签名
 */
public class GoodLabContentAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GoodLabItem> mArrGoodLabItem;

	public GoodLabContentAdapter(Context context, ArrayList<GoodLabItem> arrGoodLabItem) {
		this.mContext = context;
		this.mArrGoodLabItem = arrGoodLabItem;
	}

	@Override
	public int getCount() {
		return null == mArrGoodLabItem ? 0 : mArrGoodLabItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrGoodLabItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textLabel;
		if (convertView == null) {
			convertView = LayoutInflaterUtils.getInstance(mContext).inflate(R.layout.goodlabcontent_grid_list_item, parent, false);
			textLabel = (TextView) convertView.findViewById(R.id.goodlabcontent_grid_list_item_text);
			convertView.setTag(textLabel);
		} else {
			textLabel = (TextView) convertView.getTag();
		}
		textLabel.setText(mArrGoodLabItem.get(position).getLabelName());
		return convertView;
	}
}
