/*
 * Abstract LinearLayout base for list rows. Each subclass inflates its own layout and fills it in
 * bindData from an item object, a click listener, its position and the selected position.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ItemViewBase extends LinearLayout {

	public ItemViewBase(Context context) {
		this(context, null);
	}
	
	public ItemViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public abstract void bindData(Object obj, OnClickListener listener, int position, int selectedPosition);

}
