/*
 * Lists CityItem names as rows of a filter choice. A new row is inflated on every call, and when
 * type is 0 or 1 the row at areaClickIem is colored green and every other row grey. A value of -1
 * in areaClickIem marks no row green. The view fields and labelClickIem are public, so code
 * outside the adapter can set them.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.CityItem;
import com.eltetec.ui.active.view.ActiveShaixuanView;
import com.eltetec.ui.find.view.ElteTecShaixuanView;

import java.util.ArrayList;

public class ShaiXuanAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private ArrayList<CityItem> mData;

	private Context mContext;
	public int pos = -1;
	/**
	 * Only 0 and 1 pick a text color; any other value leaves the layout's default color.
	 */
	private int type = 0;

	public ElteTecShaixuanView elteTecShaixuanView;
	public ActiveShaixuanView activeShaixuanView;
	/**
	 * -1 means no row is selected.
	 */
	public int areaClickIem = -1;
	public int labelClickIem = -1;

	/**
	 * Leaves mData, mInflater and mContext null, so an instance built this way holds only the two
	 * indices.
	 */
	public ShaiXuanAdapter(int areaClickIem, int labelClickIem){
        this.areaClickIem = areaClickIem;
		this.labelClickIem = labelClickIem;
	}

	public ShaiXuanAdapter(Context context, ArrayList<CityItem> data, int type)
	{
		super();
		mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.mContext = context;
		this.type = type;
	}

	public ShaiXuanAdapter(Context context, ArrayList<CityItem> data, int type, int areaClickIem,
							int labelClickIem) {
		super();
		mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.mContext = context;
		this.type = type;
		this.areaClickIem = areaClickIem;
		this.labelClickIem = labelClickIem;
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
		// convertView is ignored and a new row is inflated each time, so the color set below never
		// carries over from another row.
		convertView = mInflater.inflate(R.layout.item_groups_select, null);
		TextView item_name = (TextView) convertView.findViewById(R.id.item_name);
		CityItem item = mData.get(position);

		// With type 0 and areaClickIem 2, row 2 is green and rows 0, 1 and 3 are grey. Type 1 also
		// compares against areaClickIem.
		if (type == 0 && areaClickIem != -1 && areaClickIem == position) {
			item_name.setTextColor(mContext.getResources().getColor(R.color.green_text));
		} else if (type == 0) {
			item_name.setTextColor(mContext.getResources().getColor(R.color.grey_text));
		}

		if (type == 1 && areaClickIem != -1 && areaClickIem == position) {
			item_name.setTextColor(mContext.getResources().getColor(R.color.green_text));
		} else if (type == 1) {
			item_name.setTextColor(mContext.getResources().getColor(R.color.grey_text));
		}

		item_name.setText(item.getCityName());
		return convertView;
	}
}
