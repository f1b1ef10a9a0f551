/*
 * Wraps ViewPager's two touch entry points in a catch for IllegalArgumentException, logging the
 * trace and reporting the event as neither intercepted nor consumed.
 */
package com.eltetec.custom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager。多指缩放PhotoView时ViewPager处理触摸会抛IllegalArgumentException
 * （pointerIndex out of range），这里吞掉这个异常，不让程序崩溃
 */
public class ScrollViewPager extends ViewPager {

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Here false reports the event as unhandled by the pager.
			e.printStackTrace();
			return false;
		}
	}
}
