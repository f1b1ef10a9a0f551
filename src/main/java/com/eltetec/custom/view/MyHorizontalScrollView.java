/*
 * Lays out one view per adapter position in a horizontal row and reports taps by position.
 * initDatas empties the row with clearItems, then appends each adapter view with addItem, which
 * fixes the item's index and wraps its click. getContainer finds or creates the row's LinearLayout
 * lazily. The album subclasses reuse clearItems and addItem for their own adapters.
 */
package com.eltetec.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.eltetec.adapter.HorizontalScrollViewAdapter;

/**发现页附近的人横向列表：把Adapter的每一项横向排开，点击某一项回调OnItemClickListener。相册的横向列表继承它*/
public class MyHorizontalScrollView extends HorizontalScrollView {

	/** 横向排列各项的容器 */
	private LinearLayout mContainer;

	private OnItemClickListener mOnItemClickListener;

	public MyHorizontalScrollView(Context context) {
		this(context, null);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * 用Adapter的数据重新生成所有项，之前的项会被清掉
	 */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		LinearLayout container = clearItems();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so every item view is created fresh, with the container
			// given as its parent.
			addItem(adapter.getView(i, null, container));
		}
	}

	/**
	 * 清掉所有项并回到最左边，返回放各项的容器
	 */
	protected LinearLayout clearItems() {
		LinearLayout container = getContainer();
		container.removeAllViews();
		scrollTo(0, 0);
		return container;
	}

	/**
	 * 在末尾加一项，点击时回调它的位置
	 */
	protected void addItem(View view) {
		// The index is read before the view is added, so the first item gets 0 and the third gets
		// 2. This stays right only because items are appended after a clearItems.
		final int position = getContainer().getChildCount();
		// 点击时才读取监听，所以监听设置在initDatas前后都可以
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(v, position);
				}
			}
		});
		getContainer().addView(view);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	/** 布局里有LinearLayout子控件时用它，否则自己建一个 */
	private LinearLayout getContainer() {
		if (mContainer == null) {
			// HorizontalScrollView accepts only one direct child, so a layout child that is not a
			// LinearLayout makes the addView below fail.
			if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				mContainer = new LinearLayout(getContext());
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				addView(mContainer, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		return mContainer;
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}
}
