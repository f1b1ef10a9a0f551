/*
 * Abstract LinearLayout base for list rows that take three click listeners. Subclasses inflate a
 * layout and fill it in bindData from an item, the listeners, the row position and the selected
 * position.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ItemViewBase1 extends LinearLayout {

	public ItemViewBase1(Context context) {
		this(context, null);
	}
	
	public ItemViewBase1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public abstract void bindData(Object obj, OnClickListener listener1, OnClickListener listener2, OnClickListener listener3,int position, int selectedPosition);

}
