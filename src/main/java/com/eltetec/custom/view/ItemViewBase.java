package com.eltetec.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base for views reused as list items. Each subclass decides how obj, l, position and row are
 * used.
 */
public abstract class ItemViewBase extends LinearLayout{

	public ItemViewBase(Context context) {
		this(context, null);
	}

	public ItemViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * bindData - 为View绑定数据
	 * 
	 * @param obj
	 *            数据对象
	 * @param l
	 *            监听者, 一般为上层窗口, 如Activity, Fragment
	 * @param position
	 *            数据对象所在的位置
	 * @param row
	 *            当前View所在的行
	 */
	public abstract void bindData(Object obj, OnClickListener l,
			int position, int row);
}
