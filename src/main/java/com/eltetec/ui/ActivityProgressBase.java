/*
 * Base layer whose window-feature hook and loading indicator methods do nothing.
 */
package com.eltetec.ui;

/**
 * Activity通用基类
 */
public class ActivityProgressBase extends ActivityTitleBase {

	@Override
	protected void onRequestFeature() {
	}

	public void showLoading() {
		
	}

	public void dismissLoading() {
		
	}


}
