/*
 * Feeds a ViewPager from a fixed list of views so it can be swiped endlessly: the page count is
 * Integer.MAX_VALUE and page n shows view n % size. Views are reused across pages rather than
 * destroyed.
 */
package com.eltetec.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 发现页顶部循环轮播的Adapter。页数取很大的值，第position页显示mViews.get(position % 页面数)，
 * 所以可以一直向两边翻
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public ViewPagerAdapter(List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero pages, so instantiateItem never takes a modulo by zero.
		return (mViews == null || mViews.isEmpty()) ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position % mViews.size());
		// 页面少时同一个View会轮到相邻的页，先从原来的位置拿下来
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不移除：这个View可能已经被别的页重新用上了，instantiateItem里会处理
	}
}
