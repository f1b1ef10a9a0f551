/*
 * Row view for the second label list: it inflates its layout and, in bindData, shows the
 * LabelLibItem's name, with no icon or selection handling. The position, selectedPosition and
 * click-listener arguments are ignored.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.LabelLibItem;

public class ItemViewSquareScreenListView2 extends ItemViewBase{
	/**
	 * Assigned only by the one-argument constructor; the two-argument path leaves it null.
	 */
	private Context context;


	public ItemViewSquareScreenListView2(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewSquareScreenListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		View.inflate(getContext(), R.layout.item_view_square_screen_listview2, this);
	}
	
	@Override
	public void bindData(Object obj, OnClickListener l,int position, int selectedPosition) {
		
		final LinearLayout layout_item= (LinearLayout) this.findViewById(R.id.layout_item);
		final LabelLibItem data=(LabelLibItem)obj;
		
		// Positions 1, 2 and 3 all get the common layout background; other values keep the
		// layout's own.
		if(data.getPosition()==1){
			layout_item.setBackgroundResource(R.drawable.bg_common_layout);
		}else if(data.getPosition()==3){
			layout_item.setBackgroundResource(R.drawable.bg_common_layout);
		}else if(data.getPosition()==2){
			layout_item.setBackgroundResource(R.drawable.bg_common_layout);
		}
		
		final TextView tv = (TextView)this.findViewById(R.id.name);
		tv.setText(data.getLabelName());
	}
	
}
