/*
 * Fills the inherited horizontal row from a PersonalAlbunAdapter: each adapter position gets one
 * fresh view, and taps report that adapter index.
 */
package com.eltetec.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eltetec.adapter.PersonalAlbunAdapter;

/**我的相册横向列表：把Adapter的每一项横向排开，点击某一项回调OnItemClickListener*/
public class PersonalAlbumHorizontalScrollView extends MyHorizontalScrollView {

	public PersonalAlbumHorizontalScrollView(Context context) {
		this(context, null);
	}

	public PersonalAlbumHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 用Adapter的数据重新生成所有项，之前的项会被清掉
	 */
	public void initDatas(PersonalAlbunAdapter adapter) {
		// Clearing first means a second call replaces the items rather than appending to them.
		LinearLayout container = clearItems();
		for (int i = 0; i < adapter.getCount(); i++) {
			addItem(adapter.getView(i, null, container));
		}
	}
}
