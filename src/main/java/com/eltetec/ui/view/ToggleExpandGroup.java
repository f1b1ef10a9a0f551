/*
 * Horizontal bar of toggle tabs, each tied to a content view that drops down under it in a
 * ToggleExpandPopWindow. setValue builds one ToggleButton per content view, with divider lines
 * between them. A tab click unchecks the previously selected tab and hands the clicked tab's
 * checked state to the popup, which opens or closes that tab's content. onPressBack lets the
 * activity close an open popup on back, and clear drops all references.
 */
package com.eltetec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class ToggleExpandGroup extends LinearLayout {

	/**
	 * Tabs in order; each index matches the content view at the same index in mTabViews.
	 */
	private ArrayList<ToggleButton> mToggleButton = new ArrayList<ToggleButton>();

	/**
	 * 这个是保存ToggleExpandGroup各个View的容器。
	 */
	ArrayList<View> mTabViews;
	/**
	 * 当前选中的ToggleButton
	 */
	private ToggleButton mSelectedButton;
	private View mContentView;
	/**
	 * 显示tab下展开View的弹出窗口
	 */
	private ToggleExpandPopWindow mPopupWindow;
	private View.OnClickListener mOnButtonClickListener;

	public ToggleExpandGroup(Context context) {
		super(context);
		init(context);
	}

	public ToggleExpandGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * 给GroupView中的每个Tab设置名称
	 * 
	 * @param valueText
	 *            GroupView中每个Tab的名称
	 * @param position
	 *            GroupView中每个Tab的位置，第一个位置从0计算。
	 */
	public void setTitle(String valueText, int position) {
		// Positions past the last tab are ignored.
		if (position < mToggleButton.size()) {
			mToggleButton.get(position).setText(valueText);
		}
	}

	/**
	 * 获取GroupView中指定位置Tab的文字
	 * 
	 * @param position
	 *            GroupView中每个Tab的位置，第一个位置从0计算。
	 * @return 指定位置Tab的文字
	 */
	public String getTitle(int position) {
		// Returns "" for a position past the last tab or for a tab whose text is null.
		return (position < mToggleButton.size() && null != mToggleButton
				.get(position).getText()) ? mToggleButton.get(position)
				.getText().toString() : "";
	}

	/**
	 * 具有一个或多个tab的控件，该方法用以设置每一个tab下展开的View。
	 * 
	 * @param viewArray
	 *            tab下展开的view的容器，即tab与tab下展开的view是一一对应的
	 * @param toggleRes
	 *            一个ToggleButton的资源文件（不包括TextView）
	 * @param splitLineDrawable
	 *            标签切分的线
	 */
	public void setValue(ArrayList<View> viewArray, int toggleRes,
			int splitLineDrawable, int animationStyle) {
		// Each call appends tabs after any already added and replaces the popup.
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTabViews = viewArray;
		mPopupWindow = new ToggleExpandPopWindow(getContext(), animationStyle);
		for (int i = 0; i < viewArray.size(); i++) {
			ToggleButton tButton = (ToggleButton) inflater.inflate(toggleRes,
					this, false);
			mToggleButton.add(tButton);
			addView(tButton);

			// 设置tab之间的分隔线
			View line = new View(getContext());
			line.setBackgroundResource(splitLineDrawable);
			// A 2-pixel divider goes after each tab except the last; three views give three tabs
			// and two lines.
			if (i < (viewArray.size() - 1)) {
				LayoutParams lp = new LayoutParams(2,LayoutParams.FILL_PARENT);
				addView(line, lp);
			}

			// The index tag lets the click handler find the tab's content view in mTabViews.
			tButton.setTag(i);
			tButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					ToggleButton tButton = (ToggleButton) view;

					// Keeps one tab checked: the old one is unchecked before the clicked one takes
					// its place.
					if (null != mSelectedButton
							&& mSelectedButton != tButton) {
						mSelectedButton.setChecked(false);
					}

					mSelectedButton = tButton;

					int selectPosition = (Integer) mSelectedButton.getTag();
					mContentView = mTabViews.get(selectPosition);

					// Records the tab as the popup's anchor first; startPopup then shows the
					// content under it when the tab is now checked, or closes it when unchecked.
					mPopupWindow.showAsDropDown(view, 0, 0);
					mPopupWindow.startPopup(mContentView,
							mSelectedButton.isChecked(), false);

					// The outside listener runs after the popup has been updated.
					if (null != mOnButtonClickListener) {
						mOnButtonClickListener.onClick(view);
					}
				}
			});
		}
	}

	/**
	 * 如果有下拉的过滤窗口弹出，这在该Dialog处执行onPressBack()
	 * 
	 * @return true ：该次点击应该被activity消耗，必须在Activity的onPressBack函数中书写如下：
	 *         if(popupGrp && popupGrp.onPressBack()) { return ; }
	 */
	public boolean onPressBack() {
		boolean bRes = false;

		// The tab is unchecked even when no popup is open; the result comes from the popup alone.
		if (null != mSelectedButton) {
			mSelectedButton.setChecked(false);
		}
		if (null != mPopupWindow) {
			bRes = mPopupWindow.onPressBack();
		}
		return bRes;
	}

	public void setOnButtonClickListener(View.OnClickListener l) {
		mOnButtonClickListener = l;
	}

	public void clear() {
		// Neither this nor the popup's clear dismisses a window that is still showing.
		mTabViews = null;
		mToggleButton.clear();
		mToggleButton = null;
		mSelectedButton = null;
		mContentView = null;
		if (null != mPopupWindow)
			mPopupWindow.clear();
		mPopupWindow = null;
		mOnButtonClickListener = null;
	}
}
