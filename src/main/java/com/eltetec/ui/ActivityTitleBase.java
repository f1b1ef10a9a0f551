/*
 * Wraps every subclass screen in a shared frame: a title strip above a content area. onCreate lets
 * the subclass request window features, inflates activity_base, then installs a default ViewTitle.
 * After that, setContentView replaces the content area instead of the whole window. setBaseTitle
 * can swap the title view at any time, and getBaseTitle returns the last view installed.
 */
package com.eltetec.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eltetec.R;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.ACache;
import com.eltetec.utils.DisplayUtil;

/**
 * Activity通用基类
 */
public abstract class ActivityTitleBase extends ActivityBase {

	// 设置默认的cache时间为半个月
	protected int cacheTime = 15 * 24 * 60 *60;
	/**
	 * 15 × 24 × 60 × 60 = 1,296,000 seconds, which is fifteen days.
	 */
	protected LayoutInflater mInflater;

	// 设置缓存数据
	protected ACache mCache;

	protected abstract void onRequestFeature();

	private LinearLayout mTitle;
	private LinearLayout mContent;
	private View mTitleWrapper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the base layout is set, because window features must be requested before
		// content exists.
		onRequestFeature();
		super.setContentView(R.layout.activity_base);
		mTitle = (LinearLayout) this.findViewById(R.id.base_title);
		mContent = (LinearLayout) this.findViewById(R.id.base_content);
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCache = ACache.get(this);
		setBaseTitle(new ViewTitle(this));
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates against mContent only to get matching layout params, without attaching, then
		// hands the view to the View overload.
		View v = mInflater.inflate(layoutResID, mContent, false);
		setContentView(v);
	}
	
	public void setTitleHidden(boolean hide) {
		if (hide) {
			mTitle.setVisibility(View.GONE);
		} else {
			mTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setContentView(View view) {
		if (view != null) {
			// Before onCreate finds mContent, or after onDestroy clears it, the view goes straight
			// to the window.
			if (mContent == null) {
				super.setContentView(view);
			} else {
				mContent.removeAllViews();
				ViewGroup.LayoutParams p = view.getLayoutParams();
				LinearLayout.LayoutParams lp;
				// Params are converted to LinearLayout params, keeping any margins; a view without
				// params fills the area in both directions.
				if (p instanceof LinearLayout.LayoutParams) {
					lp = (LinearLayout.LayoutParams) p;
				} else if (p instanceof ViewGroup.MarginLayoutParams) {
					lp = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) p);
				} else {
					lp = p != null ? new LinearLayout.LayoutParams(p) : null;
				}
				if (lp == null) {
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
				}
				mContent.addView(view, lp);
			}
		}
	}

	@Override
	protected void onDestroy() {
		mTitle = null;
		mContent = null;
		mInflater = null;
		mTitleWrapper = null;
		super.onDestroy();
	}

	/**
	 * 返回title
	 */
	public View getBaseTitle() {
		return mTitleWrapper;
	}

	public ActivityTitleBase setBaseTitle(int resId) {
		View v = mInflater.inflate(resId, mTitle, false);
		setBaseTitle(v);
		return this;
	}

	public ActivityTitleBase setBaseTitle(View v) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 44));
		mTitle.removeAllViews();
		if (v != null) {
			mTitle.addView(v, param);
			mTitleWrapper = v;
		}
		return this;
	}
	

}
