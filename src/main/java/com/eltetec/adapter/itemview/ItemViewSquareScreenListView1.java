/*
 * Renders one label-library entry as a row from its own layout. bindData casts the object to
 * LabelLibItem, shows its icon and name, and marks the row whose column equals selectedPosition
 * with a visible triangle, a pressed icon and green text. Selection visuals change only inside
 * bindData, so a row shows a new selection only after it is bound again.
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

/*
 * ListView1标签库条目
 */
public class ItemViewSquareScreenListView1 extends ItemViewBase {
	/**
	 * Assigned only by the one-argument constructor, after the delegated constructor has already
	 * inflated the layout.
	 */
	private Context context;

	public ItemViewSquareScreenListView1(Context context) {
		this(context, null);
		this.context = context;
	}

	public ItemViewSquareScreenListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.item_view_square_screen_listview1,
				this);
	}

	/*
	 * position为当前item在界面上的列数 selectedPosition 当前被选中item的列数（listview1）
	 */
	@Override
	public void bindData(Object obj, OnClickListener l, int position,
			int selectedPosition) {

		final LinearLayout layout_item = (LinearLayout) this
				.findViewById(R.id.layout_item);
		final LabelLibItem data = (LabelLibItem) obj;

		// Only item positions 1, 2 and 3 get the list background; any other value keeps whatever
		// background the layout already has.
		if (data.getPosition() == 1) {
			layout_item
					.setBackgroundResource(R.drawable.bg_square_screen_listview1_item);
		} else if (data.getPosition() == 3) {
			layout_item
					.setBackgroundResource(R.drawable.bg_square_screen_listview1_item);
		} else if (data.getPosition() == 2) {
			layout_item
					.setBackgroundResource(R.drawable.bg_square_screen_listview1_item);
		}

		// INVISIBLE rather than GONE keeps the triangle's space, so selected and unselected rows
		// lay out alike.
		if (selectedPosition == position) {
			this.findViewById(R.id.triangle)
					.setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.triangle)
					.setVisibility(View.INVISIBLE);
		}

		final TextView tv = (TextView) this.findViewById(R.id.name);
		tv.setText(data.getLabelName());
		ImageView iv = (ImageView) this.findViewById(R.id.icon);
		iv.setImageResource(data.getIconResId());

		// The icon's pressed state follows the same selection test as the triangle and the text
		// colour.
		if (selectedPosition == position) {
			iv.setPressed(true);
			tv.setTextColor(this.getResources().getColor(R.color.green_text));
		} else {
			iv.setPressed(false);
			tv.setTextColor(this.getResources().getColor(R.color.black));
		}
	}

}
