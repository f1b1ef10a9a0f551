/*
 * Supplies emoji-panel item views from a list of arbitrary objects, building each view
 * reflectively from a caller-supplied constructor that takes a Context. A recycled view is reused
 * when it is already an ItemViewBase. Each view is then bound with its item, the shared click
 * listener, a page-adjusted global index and the current selection.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.eltetec.custom.view.ItemViewBase;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 表情适配器
 */
public class AdapterFaceCommon extends ArrayAdapter<Object> {

    /**
     * Handed to every bound item view; stays null when the Context-only constructor is used.
     */
    private View.OnClickListener  mOnClickListener = null;//点击事件
    /**
     * Must accept a single Context argument, because getView invokes it with getContext() alone.
     */
    private Constructor<?>        mItemViewClass = null;
    private int                   mSelectedPosition = -1;
    /**
     * Page number used to offset indices, at 21 items per page.
     */
    private int                   mPageIndex = 0;

    public AdapterFaceCommon(Context context) {
        super(context, 0);
    }

    public AdapterFaceCommon(Context context, List<Object> objects,View.OnClickListener listener,Constructor<?> itemViewClass) {
        super(context, 0, objects);//调用android adapter 父类。
        mOnClickListener = listener;
        mItemViewClass = itemViewClass;
    }

    public AdapterFaceCommon(Context context, List<Object> objects, View.OnClickListener listener, Constructor<?> itemViewClass, int pageIndex) {
        super(context, 0, objects);//调用android adapter 父类。
        mOnClickListener = listener;
        mItemViewClass = itemViewClass;
        mPageIndex = pageIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewBase itemBase = null;
        if (!(convertView instanceof ItemViewBase)) {
            try {
                itemBase = (ItemViewBase) mItemViewClass.newInstance(getContext());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            itemBase = ((ItemViewBase) convertView);
        }
        // Any failure in reflective construction, including the NullPointerException from a null
        // constructor, is caught and leaves itemBase null, so a blank View is returned rather than
        // null.
        if (itemBase == null) {
            return new View(getContext());
        }
        // 全局序号：每页 21 项
        itemBase.bindData(getItem(position), mOnClickListener,position+mPageIndex*21,mSelectedPosition);
        return itemBase;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public int getSelectedPosition(){
        return mSelectedPosition;
    }

    @Override
    public void clear() {
        mOnClickListener = null;
    }
}
