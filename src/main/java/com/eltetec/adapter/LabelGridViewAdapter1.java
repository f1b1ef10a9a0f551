/*
 * Shows a grid of LabelLibItem names, recycling cells through a ViewHolder in the view tag. Unlike
 * LabelGridViewAdapter, it never reads the check flag: every cell gets the single bg_label_item
 * background.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.LabelLibItem;

import java.util.ArrayList;

public class LabelGridViewAdapter1 extends BaseAdapter{
	Context context;
	ArrayList<LabelLibItem> allLabelArray;
	LayoutInflater inflater;
	public LabelGridViewAdapter1( Context context,
			ArrayList<LabelLibItem> allLabelArray) {
		super();
		this.allLabelArray = allLabelArray;
		inflater=LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return allLabelArray.size();
	}

	@Override
	public Object getItem(int position) {
		return allLabelArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder
	{
		TextView label_select;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_label_gv_layout_item, null);
			holder.label_select = (TextView)convertView.findViewById(R.id.item_label_select);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		// The same background is set on every bind, whatever the item's check state.
		holder.label_select.setBackgroundResource(R.drawable.bg_label_item);
		holder.label_select.setText(allLabelArray.get(position).getLabelName());
		
		return convertView;
	}

}
