/*
 * Shows one label in a selectable label list. It inflates the row layout once, then bindData picks
 * a grouped background from the item's position and shows a check icon when the label is checked.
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

public class ItemViewGlobalSelectUserLabel extends ItemViewBase {
	
	private Context	context;
	
	public ItemViewGlobalSelectUserLabel(Context context) {
		this(context, null);
		// The delegated constructor has already inflated the layout, so context is only stored
		// here.
		this.context = context;
	}

	public ItemViewGlobalSelectUserLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(),
				R.layout.item_view_global_select_user_label, this);
	}

	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {
		LinearLayout layout_item = (LinearLayout)findViewById(R.id.layout_item);
		LabelLibItem data = (LabelLibItem) obj;
		// Position 1 gives the top background, 2 the middle one and 3 the bottom one. Any other
		// value leaves the previous background, which a reused row keeps.
		if(data.getPosition() == 1){
			layout_item.setBackgroundResource(R.drawable.bg_setting_item_top);
		}else if(data.getPosition() == 3){
			layout_item.setBackgroundResource(R.drawable.bg_setting_item_buttom);
		}else if(data.getPosition() == 2){
			layout_item.setBackgroundResource(R.drawable.bg_setting_item_noline);
		}
		TextView tv = (TextView) findViewById(R.id.name);
		tv.setText(data.getLabelName());
		ImageView iv = (ImageView) findViewById(R.id.icon);
		if (data.isCheck()) {
			iv.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so text stays aligned whether or not the label is
			// checked.
			iv.setVisibility(View.INVISIBLE);
		}
		
	}
	
}
