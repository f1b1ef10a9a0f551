/*
 * Binds a list of arbitrary objects to rows built by reflection from a given constructor that
 * takes a Context and returns an ItemViewBase. getView reuses a recycled view only if it is
 * already an ItemViewBase, and otherwise creates a new one. Each row then gets its item, the
 * shared click listener, its absolute position and the stored selection through bindData.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.eltetec.adapter.itemview.ItemViewBase;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 适配器的统一单一类
 */
public class AdapterCommon extends ArrayAdapter<Object> {
	private OnClickListener mOnClickListener;
	/**
	 * newInstance is called with getContext() as its only argument, so the constructor must take
	 * exactly one Context; under the Context-only constructor this stays null, and getView then
	 * returns blank views.
	 */
	private Constructor<?> mItemViewClass = null; // 类对应的构造函数对象

	private int mSelectedPosition = -1;// 对于有选中状态的列表
	private int mPageIndex = 0;//列表页的页码数，一般是0

	public AdapterCommon(Context context, List<Object> objects,
			OnClickListener _clickListener, Constructor<?> itemViewClass) {
		super(context, 0, objects);//第二个参数应为item的文本资源id，默认给0
		mOnClickListener = _clickListener;
		mItemViewClass = itemViewClass;
	}

	public AdapterCommon(Context context, List<Object> objects,
            OnClickListener _clickListener, Constructor<?> itemViewClass, int pageIndex) {
        super(context, 0, objects);//第二个参数应为item的文本资源id，默认给0
        mOnClickListener = _clickListener;
        mItemViewClass = itemViewClass;
        mPageIndex = pageIndex;
    }
	
	public AdapterCommon(Context context) {
		super(context, 0);//第二个参数应为item的文本资源id，默认给0
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewBase view = null;

		// Check if an existing view is being reused, otherwise inflate the view
		if (!(convertView instanceof ItemViewBase)) {
			try {
				view = (ItemViewBase) mItemViewClass
						.newInstance(getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			view = (ItemViewBase) convertView;
		}

		// A null view means creation failed, and a plain empty View still gives the list a row;
		// otherwise with page index 2 and position 4 the absolute index bound is 2*15+4 = 34.
		if (view == null) {
			return new View(getContext());
		}

		// 每页15条，计算在整个列表中的位置
		view.bindData(getItem(position), mOnClickListener, mPageIndex*15+position, mSelectedPosition);

		return view;
	}
	/**
	 * 为有选中状态的列表提供的视图刷新接口
	 * @param _selectedPosition
	 */
	public void setSelectedPosition(int _selectedPosition){
		mSelectedPosition = _selectedPosition;
	}
	public int getSelectedPosition(){
		return mSelectedPosition;
	}
	@Override
	public void clear() {
		// Only drops the listener and does not call super, so the items stay; rows bound
		// afterwards receive a null listener.
		mOnClickListener = null;//释放点击监听
	}
}
