/*
 * Wraps a title view and fills its containers with image buttons created in code. It handles the
 * left container, the right container, and the title container, which can be replaced by a
 * caller's view. Buttons get fixed ids, a 30dp square size or a caller-given size in dp, and the
 * caller's click listener. Every setter returns this so calls can be chained.
 */
package com.eltetec.ui.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eltetec.R;
import com.eltetec.utils.DisplayUtil;

public class ViewExpertTitle {	
	private final ViewTitle mViewTitle;
	/**
	 * The four ids are consecutive (73728 to 73731). One listener receives all button clicks, so
	 * getId on the clicked view tells which button fired.
	 */
	public static final int TITLE_LEFT_IMAGE_ID1 = 73728;
	public static final int TITLE_LEFT_IMAGE_ID2 = TITLE_LEFT_IMAGE_ID1 + 1;
	public static final int TITLE_LEFT_IMAGE_ID3 = TITLE_LEFT_IMAGE_ID2 + 1;
	public static final int TITLE_LEFT_IMAGE_ID4 = TITLE_LEFT_IMAGE_ID3 + 1;
	
	public ViewExpertTitle(ViewTitle baseTitle) {
		// A null title is rejected with IllegalArgumentException.
		if (null == baseTitle) {
			throw new IllegalArgumentException();
		}
		mViewTitle = baseTitle;
	}
	
	/**
	 * add the left button
	 * @param firstImageId
	 * @param SecondImageId
	 * @param click
	 * @return
	 */
	public ViewExpertTitle setExpertTitleLeftBtn(int firstImageId,int SecondImageId,View.OnClickListener click) {
		LinearLayout ll = (LinearLayout) mViewTitle.findViewById(R.id.title_left_btn);
		// Old buttons are removed first, so each call replaces the left side. An image id of 0 or
		// less leaves that button out.
		ll.removeAllViews();
		if (0 < firstImageId) {
			// The second button is appended after this one, keeping the first button before the second.
			setExpertTitleBtn(ll, 0, firstImageId, TITLE_LEFT_IMAGE_ID1, click);
		} 
		if (0 < SecondImageId) {
			// Inserting at the child count appends: index 1 after a first button, 0 when the first
			// was skipped.
			setExpertTitleBtn(ll, ll.getChildCount(), SecondImageId, TITLE_LEFT_IMAGE_ID2, click);
		}
		return this;
	}
	
	private void setExpertTitleBtn(LinearLayout ll, int index, int resId, int id, View.OnClickListener click) {
		// The 30dp side is converted to pixels by DisplayUtil.dip2px for the title view's context.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mViewTitle.getContext(), (float) 30), DisplayUtil.dip2px(mViewTitle.getContext(), (float) 30));
		ImageButton bt = new ImageButton(mViewTitle.getContext());
		bt.setId(id);
		bt.setLayoutParams(params);
		bt.setBackgroundResource(resId);
		bt.setOnClickListener(click);
		ll.addView(bt, index);
	}
	
	private void setExpertTitleBtn(LinearLayout ll, int index, int resId, int id, View.OnClickListener click, int width, int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mViewTitle.getContext(), (float) width), DisplayUtil.dip2px(mViewTitle.getContext(), (float) height));
		ImageButton bt = new ImageButton(mViewTitle.getContext());
		bt.setId(id);
		bt.setLayoutParams(params);
		bt.setBackgroundResource(resId);
		bt.setOnClickListener(click);
		ll.addView(bt, index);
	}
	
	public ViewExpertTitle setExpertTitleRightBtnCompose(int firstImageId, int SecondStringId, View.OnClickListener click) {
		LinearLayout ll = (LinearLayout) mViewTitle.findViewById(R.id.title_right_btn);
		// Unlike the other setters, this keeps existing children and inserts the image at index 0,
		// then sets the right text through the title view with the same listener.
		setExpertTitleBtn(ll, 0, firstImageId, TITLE_LEFT_IMAGE_ID3, click);
		mViewTitle.setBaseTitleRightBtnText(SecondStringId, click);
		return this;
	}
	
	public ViewExpertTitle setExpertTitleRightBtn(int firstImageId, int SecondImageId, View.OnClickListener click) {
		LinearLayout ll = (LinearLayout) mViewTitle.findViewById(R.id.title_right_btn);
		ll.setVisibility(View.VISIBLE);
		// Both buttons go in at index 0, so the second ends up before the first: [first], then
		// [second, first].
		ll.removeAllViews();
		if (0 < firstImageId) {
			setExpertTitleBtn(ll, 0, firstImageId, TITLE_LEFT_IMAGE_ID3, click);
		}
		if (0 < SecondImageId) {
			setExpertTitleBtn(ll, 0, SecondImageId, TITLE_LEFT_IMAGE_ID4, click);
		}
		return this;
	}
	
	public ViewExpertTitle setExpertTitleRightBtn(int firstImageId, int SecondImageId, View.OnClickListener click, int width, int height) {
		LinearLayout ll = (LinearLayout) mViewTitle.findViewById(R.id.title_right_btn);
		ll.setVisibility(View.VISIBLE);
		ll.removeAllViews();
		if (0 < firstImageId) {
			setExpertTitleBtn(ll, 0, firstImageId, TITLE_LEFT_IMAGE_ID3, click, width, height);
		}
		if (0 < SecondImageId) {
			setExpertTitleBtn(ll, 0, SecondImageId, TITLE_LEFT_IMAGE_ID4, click, width, height);
		}
		return this;
	}
	
	
	/**
	 * Everything in the title container is replaced by the given view.
	 */
	public ViewExpertTitle setExpertTitleToggleBtn(View view) {
		LinearLayout ll = (LinearLayout) mViewTitle.findViewById(R.id.layout_title);
		ll.removeAllViews();
		ll.addView(view);
		return this;
	}
}
