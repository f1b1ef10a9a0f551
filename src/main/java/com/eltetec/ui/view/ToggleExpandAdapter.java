/*
 * String list adapter that tracks one selected row, giving it the selected background and every
 * other row the normal one. It also turns row clicks into onItemClick calls on a listener set by
 * the owner.
 */
package com.eltetec.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

public class ToggleExpandAdapter extends ArrayAdapter<String> implements
        View.OnClickListener {

    private AdapterView.OnItemClickListener mOnItemClickListener;
    private int mSelectDrawbleId;
    private int mNormalDrawbleId;
    /**
     * Starts at 0, so row 0 counts as selected before any click; -1 means none.
     */
    private int mSelectedPosition;

    public ToggleExpandAdapter(Context context, int textViewResourceId,
            List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    public void setBackground(int sId, int nId) {
        mSelectDrawbleId = sId;
        mNormalDrawbleId = nId;
    }

    @Override
    public void onClick(View view) {
        // The tag set in getView carries the row's position, so the click knows which row it was.
        ToggleExpandView.ViewTag tag = (ToggleExpandView.ViewTag) view.getTag();
        mSelectedPosition = tag.mPosition;
        if (null != mOnItemClickListener) {
            // Parent is passed as null and id as 0, so listeners can rely only on the position and
            // the view.
            mOnItemClickListener.onItemClick(null, view, tag.mPosition, 0);
        }
        // Redraws so the new selection's background and visibility apply.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        if (position == mSelectedPosition) { // 当前选中的项
            view.setBackgroundResource(mSelectDrawbleId);
        } else {
            view.setBackgroundResource(mNormalDrawbleId);
        }

        // Reapplied on every call because recycled views come back with the old state.
        view.setPadding(20, 0, 0, 0);

        ToggleExpandView.ViewTag tag = new ToggleExpandView.ViewTag();
        tag.mPosition = position;
        tag.mContent = getItem(position);
        tag.mView = view;
        view.setTag(tag);
        view.setOnClickListener(this);
        
        // The selected row is set GONE and all others VISIBLE; with selection 1, rows 0 and 2 show
        // and row 1 is hidden.
        if(position != mSelectedPosition) {
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
        
        return view;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    public void clearSelected() {
        mSelectedPosition = -1;
    }

    @Override
    public void clear() {
        mSelectedPosition = -1;
        mOnItemClickListener = null;
    }

}
