/*
 * Shows one label group with its icon and its child labels. It inflates the row layout once, then
 * bindData picks a grouped background from the item's position, sets the name, joins the child
 * names and sets the icon resource.
 */
package com.eltetec.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.LabelLibItem;

public class ItemViewGlobalUserLabel extends ItemViewBase {
	
	private Context	context;
	
	public ItemViewGlobalUserLabel(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewGlobalUserLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(),
				R.layout.item_view_global_user_label, this);
	}

	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {
		LinearLayout layout_item = (LinearLayout)findViewById(R.id.layout_item);
		LabelLibItem data = (LabelLibItem) obj;
		// Position values 1, 3 and 2 pick the top, bottom and middle backgrounds. Other values
		// leave whatever background the row already had.
		if(data.getPosition() == 1){
			layout_item.setBackgroundResource(R.drawable.bg_setting_item_top);
		}else if(data.getPosition() == 3){
			layout_item.setBackgroundResource(R.drawable.bg_setting_item_buttom);
		}else if(data.getPosition() == 2){
			layout_item.setBackgroundResource(R.drawable.bg_setting_item_noline);
		}
		TextView tv = (TextView) findViewById(R.id.name);
		tv.setText(data.getLabelName());
		tv = (TextView) findViewById(R.id.labels);		
		// Each child name is followed by a space, so children "a" and "b" give "a b ". An empty
		// list gives "", the same as a null list.
		if (data.getChildLabelLibList() != null) {
			String labels = "";
			for (LabelLibItem item : data.getChildLabelLibList()) {
				labels += item.getLabelName() + " ";
			}
			tv.setText(labels);
		} else {
			tv.setText("");
		}
		ImageView iv = (ImageView) findViewById(R.id.icon);
		iv.setImageResource(data.getIconResId());
	}
	
}
