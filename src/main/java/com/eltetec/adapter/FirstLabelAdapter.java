/*
 * Lists first-level labels as text rows, coloring the row at labelClickIem green and all others
 * grey. getView inflates a new row on each call, so colors reflect the field's value at draw time.
 * After changing labelClickIem, callers need notifyDataSetChanged. The type field only decides
 * whether colors are set at all: 0 and 1 follow the same rule, and any other type keeps the
 * layout's text color.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.FirstLabelLib;
import com.eltetec.ui.active.view.ActiveShaixuanView;
import com.eltetec.ui.find.view.ElteTecShaixuanView;

import java.util.List;

public class FirstLabelAdapter extends BaseAdapter {

	private List<FirstLabelLib> mData;
	private LayoutInflater mInflater;
	public int pos = -1;
	private Context mContext;
    private int type = 0;
    public int areaClickIem = -1;
    public int labelClickIem = -1;
    public ElteTecShaixuanView elteTecShaixuanView;
    public ActiveShaixuanView activeShaixuanView;

    public FirstLabelAdapter(Context ctx, List<FirstLabelLib> _data, int type) {
		mInflater = LayoutInflater.from(ctx);
		mData = _data;
		mContext = ctx;
        this.type = type;
	}
    /**
     * Lets the caller preselect a label, so the first draw already highlights labelClickIem.
     */
    public FirstLabelAdapter(Context ctx, List<FirstLabelLib> _data, int type,int areaClickIem,int labelClickIem) {
        mInflater = LayoutInflater.from(ctx);
        mData = _data;
        mContext = ctx;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row, so no color from an earlier row can carry over.
		convertView = mInflater.inflate(R.layout.item_groups_select, null);

		final TextView name = (TextView) convertView.findViewById(R.id.item_name);

        FirstLabelLib firstLabelLib = mData.get(position);

        // For type 0, and the same for type 1 below, -1 means nothing is selected; with
        // labelClickIem 2 only the third row turns green.
        if(type == 0){
            //点击颜色绿色
            if (labelClickIem != -1 && labelClickIem == position) {
                name.setTextColor(mContext.getResources().getColor(R.color.green_text));
            }else{
                name.setTextColor(mContext.getResources().getColor(R.color.grey_text));
            }
        }
        if(type == 1){
            //点击颜色绿色
            if (labelClickIem != -1 && labelClickIem == position) {
                name.setTextColor(mContext.getResources().getColor(R.color.green_text));
            }else{
                name.setTextColor(mContext.getResources().getColor(R.color.grey_text));
            }
        }

		// The label text is set whatever the type, so rows of other types still show their names.
		name.setText(firstLabelLib.getLabelName());
		return convertView;
	}
}
