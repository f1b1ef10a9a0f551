/*
 * Wraps one PopupWindow that shows a tab's content view as a drop-down under an anchor. startPopup
 * creates the window on first use and opens or closes it from the tab's checked state, calling
 * show or hide on content that implements ToggleExpandAction. showAsDropDown must run before
 * startPopup so the anchor is known. onPressBack and dismiss drop the window, so the next
 * startPopup builds a new one.
 */
package com.eltetec.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

public class ToggleExpandPopWindow extends View {

	private PopupWindow mPopupWindow;
	/**
	 * With the default false, startPopup builds a non-focusable window that closes on outside
	 * touches.
	 */
	private boolean mFocusable = false;
	/**
	 * Makes showAtLocation place the window just below the parent, ignoring the given gravity.
	 */
	private boolean mAtLocationAsDropDown = true;
	/**
	 * MATCH_PARENT is -1, so these defaults fail the positive-size check in startPopup and the
	 * window wraps its content until setPopupHW sets positive sizes.
	 */
	private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	/**
	 * 显示popup的锚点。
	 */
	private View mAnchor;
	/**
	 * 相对锚点的偏移
	 */
	private int mXoff = 0;
	private int mYoff = 0;
	/**
	 * 显示在popup的内容
	 */
	private View mContentView;
	private int mAnimationStyle;
	public ToggleExpandPopWindow(Context context,int animationStyle) {
		super(context);
		mAnimationStyle = animationStyle;
	}

	public void startPopup(View contentView,boolean isChecked,boolean isSquare) {
		mContentView = contentView;
		// Size rule: isSquare gives full width and wrapped height; otherwise setPopupHW(300, 400)
		// gives 300 by 400; otherwise both wrap.
		if (null == mPopupWindow) {
			if (isSquare) {
				mPopupWindow = new PopupWindow(contentView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if (mHeight > 0 && mWidth > 0) {
				mPopupWindow = new PopupWindow(contentView, mWidth, mHeight);
			} else {
				mPopupWindow = new PopupWindow(contentView,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			mPopupWindow.setAnimationStyle(mAnimationStyle);
			if (mFocusable) {
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Unchecks the anchor tab so its state matches the closed window.
						setToggleButtonChecked(mAnchor, false);
					}
				});
			} else {
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setFocusable(false);
				mPopupWindow.setOutsideTouchable(true);
			}
		}

		if (isChecked) {
			if (!mPopupWindow.isShowing() ) {
				// Opens at the stored anchor, then tells the content it is shown.
				showPopup(contentView);
				showView(contentView);
			}else {
			    // popwindow 已经显示，但是不清空的话，再次点击按钮的时候还会显示出来一个popwindow
			    mPopupWindow.dismiss();
			    mPopupWindow = null;
			}
		} else {
			// Unchecked with the window open: close it and tell the content it is hidden, keeping
			// the window object for reuse.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				hideView(contentView);
			}
		}
	}

	/**
	 * Takes effect on the next window built. A showing window is closed and rebuilt at the new
	 * size, without background or outside-touch settings, and stays hidden until startPopup is
	 * called with a checked state.
	 */
	public void setPopupHW(int w, int h) {
		mWidth = w;
		mHeight = h;

		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();

			mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
			mPopupWindow.setAnimationStyle(mAnimationStyle);
			mPopupWindow.setFocusable(false);
		}
	}

	/**
	 * Stores the anchor and offsets for later showPopup calls; shows at once only if a window
	 * already exists.
	 */
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		this.mAnchor = anchor;
		this.mXoff = xoff;
		this.mYoff = yoff;
		if (null != mAnchor && null != mPopupWindow) {
			mPopupWindow.showAsDropDown(mAnchor, mXoff, mYoff);
		}
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (null != mPopupWindow) {
			// Example: a parent at screen y 200 and 48 px tall, with y 0, puts the window's top at
			// 248.
			if (mAtLocationAsDropDown) {
				int[] location = new int[2];
				parent.getLocationOnScreen(location);
				int yOff = location[1];

				yOff += parent.getMeasuredHeight();
				mPopupWindow.showAtLocation(parent, Gravity.TOP, x, y + yOff);
			} else {
				mPopupWindow.showAtLocation(parent, gravity, x, y);
			}
		}
	}

	private void showPopup(View contentView) {
		// Content is swapped only when it differs, since the window may have been built for
		// another tab's view.
		if (mPopupWindow.getContentView() != contentView) {
			mPopupWindow.setContentView(contentView);
		}

		if (null != mAnchor) {
			mPopupWindow.showAsDropDown(mAnchor, mXoff, mYoff);
		}
	}

	public void showView(View contentView) {
		View tView = contentView;

		if (tView instanceof ToggleExpandAction) {
			ToggleExpandAction action = (ToggleExpandAction) tView;
			action.show();
		}
	}

	public void hideView(View contentView) {
		View tView = contentView;
		if (tView instanceof ToggleExpandAction) {
			ToggleExpandAction action = (ToggleExpandAction) tView;
			action.hide();
		}
	}

	/**
	 * Applies to the current window only; a window built later by startPopup or setPopupHW does
	 * not get it, and with none built the call does nothing.
	 */
	public void setOnDismiss(PopupWindow.OnDismissListener onDismissListener) {
		if (null != mPopupWindow) {
			mPopupWindow.setOnDismissListener(onDismissListener);
		}
	}

	/**
	 * Walks v and its children, unchecking every ToggleButton found; null and other views are
	 * skipped.
	 */
	private void setToggleButtonChecked(View v, boolean checked) {
		if (v instanceof ToggleButton) {
			((ToggleButton) v).setChecked(false);
		} else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				setToggleButtonChecked(vg.getChildAt(i), checked);
			}
		}
	}

	/**
	 * 如果有下拉的过滤窗口弹出，这在该Dialog处执行onPressBack()
	 * 
	 * @return true ：该次点击应该被activity消耗，必须在Activity的onPressBack函数中书写如下：
	 *         if(popupGrp && popupGrp.onPressBack()) { return ; }
	 */
	public boolean onPressBack() {
		boolean result = false;

		// The anchor is unchecked whether or not a window exists; true is returned only when a
		// window was there to close.
		setToggleButtonChecked(mAnchor, false);

		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;

			if (null != mContentView) {
				hideView(mContentView);
			}
			result = true;
		}

		return result;
	}

	/**
	 * Closes without calling hide on the content view.
	 */
	public void dismiss() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	/**
	 * Drops the references without closing a window that is showing.
	 */
	public void clear() {
		mContentView = null;
		mAnchor = null;
		mPopupWindow = null;
	}

}
